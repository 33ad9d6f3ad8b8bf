/*
 * Parses zipped spectra and identification test archives into annotated feature coordinates, then
 * checks the counts and match maps that an identifications view builds for one source file. It
 * then runs the EvroLin tool with four label values and 0.5 to write an APML file. That file is
 * read back two ways: unmarshalled with JAXB and reparsed into features, and read through the
 * alignment parsers. Both paths must give the same four apex intensities in the same order. Small
 * private helpers filter feature lists by source name, by first annotation source or by exact m/z,
 * and find an aligned feature by id.
 */
package evrolin.tool;

import com.mitaren.jaxb.JaxbUtils;
import com.mitaren.evrolin.tool.EvroLin;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.Unmarshaller;

import junit.framework.TestCase;

import syvara.core.entities.AnnotatedFeatureCoordinate;
import syvara.core.entities.views.IdentificationsView;
import syvara.io.InputUtils;
import syvara.parsers.apml.jaxb.AlignedFeatureType;
import syvara.parsers.apml.jaxb.AlignmentType;
import syvara.parsers.apml.jaxb.Apml;
import syvara.parsers.apml.jaxb.ObjectFactory;

public class EvroLinToolTest extends TestCase {

	
	public void test_evrolin_basic() throws Exception {

		String ppidsFileName = "test/data/evrolin/mzIdentML_files.zip";
		String spectraDataFile = "test/data/evrolin/mzML_format_peaklists.zip";
		String outputFile = "test/data/evrolin/out/identifications_and_quantif.apml";
		String outReport = null;
		
		//Parsing
		List<AnnotatedFeatureCoordinate> parsedFeatures =
				InputUtils.parseMzMLAndMzIdentMLFiles(spectraDataFile, ppidsFileName, false, true);

		// Only features whose sourceName equals this mzML name are kept, and every count asserted
		// below refers to this one source.
		List<AnnotatedFeatureCoordinate> parsedFeatures_of_01_CEX1_3uL = 
				getFeatures(parsedFeatures, "01_CEX1_3uL_DBS_EMC.mzML");
		
		//Test identifications view
		IdentificationsView idsView = new IdentificationsView();
		idsView.initProteinStatsAndMatchMaps(parsedFeatures_of_01_CEX1_3uL, true);
		
		assertEquals(196, parsedFeatures_of_01_CEX1_3uL.size());
		assertEquals(195, idsView.getPeptideViewMap().keySet().size());
		assertEquals(508, idsView.getProteinViewMap().keySet().size());
		
		// Map keys are the full protein description strings, including the trailing dots, so a
		// lookup succeeds only on an exact match; a missing key gives null and the size() call
		// throws.
		assertEquals(7, idsView.getProteinMatchMap().get("P20029|GRP78_MOUSE 78 kDa glucose-regulated protein precursor (GRP 78) (Heat shock...").size());
		assertEquals(1, idsView.getPeptideMatchMap().get("IMDPNIVGNEHYDVAR").size());
		
		assertEquals("P56480|ATPB_MOUSE ATP synthase subunit beta, mitochondrial precursor (EC 3.6.3.14).",
				idsView.getPeptideMatchMap().get("IMDPNIVGNEHYDVAR").get(0).getAccessionNum());
		
		assertEquals(3, idsView.getProteinMatchMap().get("P56480|ATPB_MOUSE ATP synthase subunit beta, mitochondrial precursor (EC 3.6.3.14).").size());
		assertEquals(6, idsView.getPeptideMatchMap().get("EAESSPFVER").size());
		
		assertEquals(1, idsView.getPeptidePpids().get("IMDPNIVGNEHYDVAR").size());
		// The scores are read from a public field, and their order matters: index 0 and 1 are
		// checked by name and by value, both compared as strings.
		List<AnnotatedFeatureCoordinate.Ms2SearchScore> ms2SearchScores = idsView.getPeptidePpids().get("IMDPNIVGNEHYDVAR").get(0).ms2SearchScores;
		assertEquals(2, ms2SearchScores.size());
		assertEquals("MS:1001330", ms2SearchScores.get(0).name);
		assertEquals("0.044", ms2SearchScores.get(0).value);
		assertEquals("MS:1001331", ms2SearchScores.get(1).name);
		assertEquals("47.1", ms2SearchScores.get(1).value);
		
	    // With four labels, each input feature is expected to become four output features, so 196
	    // parsed features must give 4 × 196 = 784 features for this source below.
	    double[] labels = {114.0, 115.0, 116.0, 117.0};
	    
	    EvroLin.runEvroLinTool(
	    		ppidsFileName,
	    		"MZID",
	    		spectraDataFile,
	    		"labeling",
	    		labels,
	    		0.5,
	    		outputFile,
	    		outReport);
        
		//validate
	    //identifications
        Unmarshaller unmarshaller = 
        		JaxbUtils.getNewUnmarshaller(Apml.class, new ObjectFactory());
        // The file read here is the one runEvroLinTool has just written to outputFile, so the tool
        // run must finish first.
        Apml apml = (Apml)unmarshaller.unmarshal(new File(outputFile));
        
        parsedFeatures = InputUtils.parseApmlPeaks(apml, null);
        
		// Output features are selected by the source of their first annotation rather than by
		// sourceName.
		List<AnnotatedFeatureCoordinate> parsedFeatures_of_01_CEX1_3uL_in_Quantiline_APML = 
				getFeaturesByPpidSource(parsedFeatures, "01_CEX1_3uL_DBS_EMC.mzML");
				
		assertEquals(parsedFeatures_of_01_CEX1_3uL_in_Quantiline_APML.size(), 
				4*parsedFeatures_of_01_CEX1_3uL.size());
		
		// The m/z filter uses exact double equality, so it matches only features whose parsed m/z
		// is exactly 855.9392.
		List<AnnotatedFeatureCoordinate> parsedFeatures_with_mz_855_9392 = 
				getFeatures(parsedFeatures_of_01_CEX1_3uL_in_Quantiline_APML, 855.9392);
		
		assertEquals(4, parsedFeatures_with_mz_855_9392.size());
		
		// The indices follow the order in which the parser returns the four matching features; one
		// label slot carries 0.0.
		assertEquals(6233334.0, parsedFeatures_with_mz_855_9392.get(0).apexIntensity);
		assertEquals(0.0,   	parsedFeatures_with_mz_855_9392.get(1).apexIntensity);
		assertEquals(5233334.0, parsedFeatures_with_mz_855_9392.get(2).apexIntensity);
		assertEquals(11333330.0,parsedFeatures_with_mz_855_9392.get(3).apexIntensity);
		
		//alignments
		String[] annotatedQuantificationFiles = {outputFile};
		       	
    	List<AlignmentType.FeatureSourceList.Source> listOfSamples = 
    			InputUtils.parseAndValidateListOfSourcesInAlignmentFiles(annotatedQuantificationFiles, null);
    	
    	List<AlignedFeatureType> apmlAlignmentItems =
    			InputUtils.parseAlignmentsInApmlFiles(annotatedQuantificationFiles, null);
		
		// Id 2015 is expected to be the aligned feature for m/z 855.9392, because its four
		// expression values must equal the four apex intensities checked above.
		AlignedFeatureType apmlAlignedFeature = getAlignedFeature(apmlAlignmentItems, 2015);
		
		// Array positions follow the order of listOfSamples, so index 0 to 3 line up with the
		// per-feature order asserted earlier.
		double[] expressionArray_apexValues = 
				InputUtils.organizeExpressionDataIntoArray(listOfSamples, apmlAlignedFeature, "getApexIntensity");
		
		assertEquals(6233334.0, expressionArray_apexValues[0]);
		assertEquals(0.0,   	expressionArray_apexValues[1]);
		assertEquals(5233334.0, expressionArray_apexValues[2]);
		assertEquals(11333330.0,expressionArray_apexValues[3]);
	}
	
	/**
	 * Scans linearly and returns the first feature whose id, taken as an int, equals id; it
	 * returns null when none matches.
	 */
	private AlignedFeatureType getAlignedFeature(List<AlignedFeatureType> apmlAlignmentItems, int id) {
		for(AlignedFeatureType apmlAlignmentItem : apmlAlignmentItems) {
			if(apmlAlignmentItem.getId().intValue() == id) {
				return apmlAlignmentItem;
			}
		}
		return null;
	}

	
	/**
	 * Compares with sourceName.equals, so a feature with a null sourceName throws; this overload
	 * is chosen over the double one by the String argument.
	 */
	private List<AnnotatedFeatureCoordinate> getFeatures(
			List<AnnotatedFeatureCoordinate> parsedFeatures, String source) {
		List<AnnotatedFeatureCoordinate> result = new ArrayList<AnnotatedFeatureCoordinate>();
		
		for(AnnotatedFeatureCoordinate parsedFeature: parsedFeatures) {
			if(parsedFeature.sourceName.equals(source)) {
				result.add(parsedFeature);
			}
		}
		return result;
	}
	
	/**
	 * Only the first annotation of each feature is compared, so later annotations from other
	 * sources are ignored.
	 */
	private List<AnnotatedFeatureCoordinate> getFeaturesByPpidSource(
			List<AnnotatedFeatureCoordinate> parsedFeatures, String ppidAnnotationSource) {
		List<AnnotatedFeatureCoordinate> result = new ArrayList<AnnotatedFeatureCoordinate>();
		
		for(AnnotatedFeatureCoordinate parsedFeature: parsedFeatures) {
			// Every feature must carry at least one annotation, or this throws.
			AnnotatedFeatureCoordinate.Ppid ppid = parsedFeature.getAnnotations().get(0);
			if(ppid.getAnnotationSource().equals(ppidAnnotationSource)) {
				result.add(parsedFeature);
			}
		}
		return result;
	}

	
	/**
	 * Uses == on doubles, so values that differ only by rounding are not matched.
	 */
	private List<AnnotatedFeatureCoordinate> getFeatures(
			List<AnnotatedFeatureCoordinate> parsedFeatures, double mz) {
		List<AnnotatedFeatureCoordinate> result = new ArrayList<AnnotatedFeatureCoordinate>();
		
		for(AnnotatedFeatureCoordinate parsedFeature: parsedFeatures) {
			if(parsedFeature.mz == mz) {
				result.add(parsedFeature);
			}
		}
		return result;
	}

	
	/**
	 * Runs the same parse-and-tool pipeline on an accessions-only archive with the same labels and
	 * 0.5, and passes if every call returns without throwing, since no assertion is made.
	 */
	public void test_evrolin_basic_JUST_ACCESSIONS() throws Exception {

		String ppidsFileName = "test/data/evrolin/mzIdentML_files_JUST_ACCESSIONS.zip";
		String spectraDataFile = "test/data/evrolin/mzML_format_peaklists.zip";
		String outputFile = "test/data/evrolin/out/identifications_and_quantif_JUST_ACCESSIONS.apml";
		String outReport = null;
		
		//Parsing
		InputUtils.parseMzMLAndMzIdentMLFiles(spectraDataFile, ppidsFileName, false, true);
		
	    double[] labels = {114.0, 115.0, 116.0, 117.0};
	    
	    EvroLin.runEvroLinTool(
	    		ppidsFileName,
	    		"MZID",
	    		spectraDataFile,
	    		"labeling",
	    		labels,
	    		0.5,
	    		outputFile,
	    		outReport);
        
		//validate
        JaxbUtils.getNewUnmarshaller(Apml.class, new ObjectFactory());
	}
	
}
