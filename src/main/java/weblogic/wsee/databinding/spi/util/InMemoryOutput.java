package weblogic.wsee.databinding.spi.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.transform.Result;
import javax.xml.transform.stream.StreamResult;

import weblogic.wsee.databinding.spi.ToolOutput;

/**
 * Keeps every generated file in memory, keyed by its file name in creation order. When a directory
 * is given, each file is also written there as it is generated.
 */
public class InMemoryOutput extends ToolOutput {
    private final File dir;
    private final Map<String, ByteArrayOutputStream> outputs = new LinkedHashMap<String, ByteArrayOutputStream>();

    public InMemoryOutput(File dir) {
        this.dir = dir;
    }

    public Result createOutput(String namespaceUri, String suggestedFileName) throws IOException {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        outputs.put(suggestedFileName, bytes);
        if (dir == null) {
            StreamResult r = new StreamResult(bytes);
            r.setSystemId(suggestedFileName);
            return r;
        }
        File f = new File(dir, suggestedFileName);
        // Every byte goes to the file and to memory alike.
        StreamResult r = new StreamResult(new FilterOutputStream(new FileOutputStream(f)) {
            public void write(int b) throws IOException {
                out.write(b);
                bytes.write(b);
            }

            public void write(byte[] b, int off, int len) throws IOException {
                out.write(b, off, len);
                bytes.write(b, off, len);
            }
        });
        r.setSystemId(f.toURI().toString());
        return r;
    }

    /**
     * File name to content of every file created so far.
     */
    public Map<String, byte[]> getInMemoryFiles() {
        Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
        for (Map.Entry<String, ByteArrayOutputStream> e : outputs.entrySet()) {
            files.put(e.getKey(), e.getValue().toByteArray());
        }
        return files;
    }
}
