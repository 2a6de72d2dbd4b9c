/*
 * Runs WSDL-to-Java generation through the tool from WsFactory with a WsdlToJavaInfo, then checks
 * the returned GenerationStatus and the files under the base directory. The cases cover where
 * endpoint and value types are placed and whether the output compiles. They also test how info
 * packages and a customization file compete with and without binding-file priority. A SOAP 1.2
 * WSDL is covered, and so is a missing WSDL, which fails with notes instead of throwing.
 */
package weblogic.wsee.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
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
        // Package names map to directories under the base dir, so test.ep and test.vt become
        // test/ep and test/vt.
        assertTrue(new File(dir, "test/ep/Echo.java").isFile());
        assertTrue(new File(dir, "test/vt/Item.java").isFile());
        // The generated sources are compiled with this test's own class path so they can resolve
        // the runtime types they refer to; this needs a JDK, since getSystemJavaCompiler gives
        // null without one.
        List<String> args = new ArrayList<String>(Arrays.asList(
            "-nowarn", "-d", dir.getPath(), "-cp", System.getProperty("java.class.path")));
        for (Object source : status.getResult()) {
            args.add(source.toString());
        }
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])));
    }

    @Test
    public void infoPackagesReachImportedSchemasAndWinOverCustomizationFilesUnlessThoseHavePriority() throws Exception {
        File custom = tmp.newFile("custom.xml");
        Files.write(custom.toPath(), "<bindings xmlns='http://java.sun.com/xml/ns/jaxws'><package name='org.cust.ws'/></bindings>".getBytes("UTF-8"));
        // wsimport applies customization files in no fixed order, which shows over several runs
        for (int i = 0; i < 10; i++) {
            // Only the tenth run gives the customization file priority; the nine runs before it
            // check that the info packages win every time.
            boolean priority = i == 9;
            File dir = tmp.newFolder();
            WsdlToJavaInfo info = new WsdlToJavaInfo();
            info.setWsdl(getClass().getResource("/echo-import.wsdl"));
            info.setBaseDir(dir.getPath());
            info.setEndpointPackageName("test.ep");
            info.setValueTypePackageName("test.vt");
            info.setCustomizationFiles(new URL[] {custom.toURI().toURL()});
            info.setBindingFilePriority(priority);

            assertEquals(GenerationStatus.Status.Succeed, WsFactory.newInstance().createTool().generateJava(info).getStatus());
            // With priority, the service class lands in the customization package org.cust.ws,
            // otherwise in test.ep; Item from the imported schema lands in test/vt only without
            // priority.
            assertTrue(new File(dir, (priority ? "org/cust/ws" : "test/ep") + "/EchoImportService.java").isFile());
            assertEquals(!priority, new File(dir, "test/vt/Item.java").isFile());
        }
    }

    @Test
    public void soap12WsdlGivesAServiceWithItsPort() throws Exception {
        File wsdl = new File(tmp.getRoot(), "echo12.wsdl");
        String soap11 = new String(Files.readAllBytes(new File(getClass().getResource("/echo.wsdl").toURI()).toPath()), "UTF-8");
        // Switching the SOAP binding namespace path turns the SOAP 1.1 copy into a SOAP 1.2 WSDL;
        // no package names are set here, so the classes are expected in the echo package.
        Files.write(wsdl.toPath(), soap11.replace("/wsdl/soap/", "/wsdl/soap12/").getBytes("UTF-8"));
        WsdlToJavaInfo info = new WsdlToJavaInfo();
        info.setWsdl(wsdl.toURI().toURL());
        info.setBaseDir(tmp.getRoot().getPath());

        GenerationStatus status = WsFactory.newInstance().createTool().generateJava(info);

        assertEquals(GenerationStatus.Status.Succeed, status.getStatus());
        assertTrue(new String(Files.readAllBytes(new File(tmp.getRoot(), "echo/EchoService.java").toPath()), "UTF-8")
            .contains("public Echo getEchoPort()"));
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
