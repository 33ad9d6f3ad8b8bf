/*
 * JUnit 3 test case for Cytoscape marshalling and for PDF, SVG and bitmap export. As written, its
 * constructor and each of its three test methods do nothing but throw an Error.
 */
package syvara.io;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URISyntaxException;

import javax.xml.bind.JAXBException;

import junit.framework.TestCase;

// The exporter classes these tests rely on are not available, so every entry point fails.
public class CytoscapeTests extends TestCase {

    /**
     * Declared but never assigned or read in this class.
     */
    private String xgmmlOut;

    /**
     * Because the constructor itself throws, JUnit cannot create an instance, and no test method
     * body is reached.
     */
    public CytoscapeTests() {
    	super();
    	throw new Error("Unresolved compilation problems: \n\tThe import syvara.cytoscape cannot be resolved\n\tThe import syvara.cytoscape cannot be resolved\n\tThe import syvara.cytoscape cannot be resolved\n\tCustomPDFExporter cannot be resolved to a type\n\tCustomPDFExporter cannot be resolved to a type\n\tCustomSVGExporter cannot be resolved to a type\n\tCustomSVGExporter cannot be resolved to a type\n\tCustomPDFExporter cannot be resolved to a type\n\tCustomPDFExporter cannot be resolved to a type\n\tCustomSVGExporter cannot be resolved to a type\n\tCustomSVGExporter cannot be resolved to a type\n\tCustomBitmapExporter cannot be resolved to a type\n\tCustomBitmapExporter cannot be resolved to a type\n\tCustomBitmapExporter cannot be resolved to a type\n\tCustomBitmapExporter cannot be resolved to a type\n");
    }

    /**
     * When called directly, this throws an Error whose message names the PDF and SVG exporter
     * types.
     */
    public void test_basic_Cytoscape_marshalling() throws JAXBException, FileNotFoundException, IOException, URISyntaxException {
        throw new Error("Unresolved compilation problems: \n\tCustomPDFExporter cannot be resolved to a type\n\tCustomPDFExporter cannot be resolved to a type\n\tCustomSVGExporter cannot be resolved to a type\n\tCustomSVGExporter cannot be resolved to a type\n");
    }

	/**
	 * Throws an Error naming the PDF, SVG and bitmap exporter types; no PDF output is produced.
	 */
	public void test_cytoPDFOut() throws JAXBException, IOException, URISyntaxException {
        throw new Error("Unresolved compilation problems: \n\tCustomPDFExporter cannot be resolved to a type\n\tCustomPDFExporter cannot be resolved to a type\n\tCustomSVGExporter cannot be resolved to a type\n\tCustomSVGExporter cannot be resolved to a type\n\tCustomBitmapExporter cannot be resolved to a type\n\tCustomBitmapExporter cannot be resolved to a type\n");
    }

    /**
     * Throws an Error naming the bitmap exporter type.
     */
    public void test_pluginIntegration() throws Exception {
        throw new Error("Unresolved compilation problems: \n\tCustomBitmapExporter cannot be resolved to a type\n\tCustomBitmapExporter cannot be resolved to a type\n");
    }
}
