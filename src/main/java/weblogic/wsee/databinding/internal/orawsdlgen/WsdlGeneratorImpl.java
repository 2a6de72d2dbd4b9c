/*
 * Entry point for WSDL generation: picks a schema tool for the mapping's databinding mode,
 * defaults the WSDL file name to the service's local name, and runs the definitions generator over
 * a fresh context. An exception thrown by that generator becomes an error note on the result. The
 * result is returned either way.
 */
package weblogic.wsee.databinding.internal.orawsdlgen;

import weblogic.wsee.databinding.GenerationNote;
import weblogic.wsee.databinding.GenerationStatus;
import weblogic.wsee.databinding.spi.GenerationResult;
import weblogic.wsee.databinding.spi.JavaToWsdlExInfo;
import weblogic.wsee.databinding.spi.WsPluginFactory;
import weblogic.wsee.databinding.spi.WsdlGenerator;
import weblogic.wsee.databinding.spi.XsToolEx;
import weblogic.wsee.databinding.spi.mapping.EndpointMapping;
import weblogic.wsee.databinding.spi.util.Helper;

public class WsdlGeneratorImpl implements WsdlGenerator {
    protected WsPluginFactory parent;

    public WsdlGeneratorImpl(WsPluginFactory parent) {
        this.parent = parent;
    }

    public GenerationStatus generate(JavaToWsdlExInfo info) {
        GenerationResult result = info.getResult();
        EndpointMapping epmap = info.getEndpointMapping();
        XsToolEx xsTool = parent.createXsToolEx(epmap.getDatabindingMode());
        // Example: service {urn:x}EchoService gives the file name EchoService.
        if (Helper.empty(info.getWsdlFileName())) {
            info.setWsdlFileName(epmap.getWsdlService().getLocalPart());
        }

        WsdlGenContext ctx = new WsdlGenContext(info, xsTool);
        WsdlDefinitionsGenerator gen = new WsdlDefinitionsGenerator(ctx);

        try {
            gen.generate(result);
        } catch (Exception e) {
            result.addNote(-1, e, e.getMessage(), GenerationNote.Severity.Error, e);
        }

        return result;
    }
}
