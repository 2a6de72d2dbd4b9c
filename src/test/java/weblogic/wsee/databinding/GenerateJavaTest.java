package weblogic.wsee.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GenerateJavaTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void generatesEndpointAndValueTypesIntoTheirPackages() throws Exception {
        File dir = tmp.getRoot();
        WsdlToJavaInfo info = new WsdlToJavaInfo();
        info.setWsdl(getClass().getResource("/echo.wsdl"));
        info.setBaseDir(dir.getPath());
        info.setEndpointPackageName("test.ep");
        info.setValueTypePackageName("test.vt");

        GenerationStatus status = WsFactory.newInstance().createTool().generateJava(info);

        assertEquals(GenerationStatus.Status.Succeed, status.getStatus());
        assertTrue(new File(dir, "test/ep/Echo.java").isFile());
        assertTrue(new File(dir, "test/vt/Item.java").isFile());
        List<String> args = new ArrayList<String>(Arrays.asList(
            "-nowarn", "-d", dir.getPath(), "-cp", System.getProperty("java.class.path")));
        for (Object source : status.getResult()) {
            args.add(source.toString());
        }
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])));
    }

    @Test
    public void missingWsdlFailsWithNote() throws Exception {
        WsdlToJavaInfo info = new WsdlToJavaInfo();
        info.setWsdl(new File(tmp.getRoot(), "missing.wsdl").toURI().toURL());
        info.setBaseDir(tmp.getRoot().getPath());

        GenerationStatus status = WsFactory.newInstance().createTool().generateJava(info);

        assertEquals(GenerationStatus.Status.Failed, status.getStatus());
        assertFalse(status.getNotes().isEmpty());
    }
}
