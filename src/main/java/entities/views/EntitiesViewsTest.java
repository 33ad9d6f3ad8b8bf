/*
 * Checks the identification views built from one annotated-feature file. Each test parses the file
 * and takes the list at index 1 of the parsed result. The first two tests build an
 * IdentificationsView from that list and assert protein coverage and protein–peptide links. The
 * last test hands the same list, along with aligned features and samples, to RenberelTool and
 * checks the returned container. All tests read the same file, so a change to it shifts every
 * expected count. The tests share no state, and each parses its inputs anew.
 */
package entities.views;

import com.mitaren.renberel.entities.ERContainer;
import com.mitaren.renberel.tool.RenberelTool;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

import syvara.core.entities.AnnotatedFeatureCoordinate;
import syvara.core.entities.views.IdentificationsView;
import syvara.core.entities.views.PeptideView;
import syvara.core.entities.views.ProteinView;
import syvara.io.InputUtils;
import syvara.parsers.apml.jaxb.AlignedFeatureType;
import syvara.parsers.apml.jaxb.AlignmentType;

public class EntitiesViewsTest extends TestCase{
        
	public void test_protein_coverage() throws Exception {
		String testFile="test/data/entitiesViews/apml_identifications.apml";

		Object[] apmlFileParsed=InputUtils.parseApmlFile(testFile,null);
		
		// The cast is unchecked: it fails at once only if index 1 is not a List, and a list
		// holding other element types fails later, when an element is used.
		List<AnnotatedFeatureCoordinate> annotatedFeatures=(List<AnnotatedFeatureCoordinate>) apmlFileParsed[1];
		
		IdentificationsView idsView=new IdentificationsView();
		idsView.initProteinStatsAndMatchMaps(annotatedFeatures, true);
		
		ProteinView protein=idsView.getProteinViewMap().get("P20029");
		
		// With two double arguments, JUnit 3 falls back to the boxed object overload, so this
		// comparison is exact, with no tolerance; any change in how coverage is computed or
		// rounded breaks it.
		assertEquals(0.03969465648854962, protein.getCoverage());

	}
	

	
	
	public void test_protein_peptide_matches() throws Exception {
		String testFile="test/data/entitiesViews/apml_identifications.apml";

		Object[] apmlFileParsed=InputUtils.parseApmlFile(testFile,null);
		
		List<AnnotatedFeatureCoordinate> ms2Features=(List<AnnotatedFeatureCoordinate>) apmlFileParsed[1];
		
		IdentificationsView idsView=new IdentificationsView();
		idsView.initProteinStatsAndMatchMaps(ms2Features, true);
		
		ProteinView protein=idsView.getProteinViewMap().get("P20029");
		
		assertEquals(2, protein.getPeptides().size());
		
		// Nine proteins and two peptides in all. The loops below require every protein to list
		// both peptides and every peptide to list all nine proteins, so this data forms a complete
		// pairing of 18 links, seen from both sides.
		assertEquals(9,idsView.getProteinViewMap().keySet().size());
		assertEquals(2, idsView.getPeptideViewMap().keySet().size());
		
		assertTrue(idsView.getPeptideViewMap().get("ITPSYVAFTPEGER")!=null);
		assertTrue(idsView.getPeptideViewMap().get("TWNDPSVQQDIK")!=null);
		
		Iterator<Map.Entry<String, ProteinView>> iterator=idsView.getProteinViewMap().entrySet().iterator();
		while (iterator.hasNext()) {
			 ProteinView proteinItem = iterator.next().getValue();
			 assertEquals(2, proteinItem.getPeptides().size());
		}
		
		Iterator<Map.Entry<String, PeptideView>> peptideIterator=idsView.getPeptideViewMap().entrySet().iterator();
		while (peptideIterator.hasNext()) {
			PeptideView peptideItem=peptideIterator.next().getValue();
			assertEquals(9, peptideItem.getProteins().size());
		}

	}
	
public void test_renberel_entities() throws Exception {
		
		String testFile="test/data/entitiesViews/apml_identifications.apml";
		
		String[] peptideQuantificationFiles={"test/data/entitiesViews/annotated_and_quantified_peptides_in_aligned_features.apml"};
		
		//annotated features
		Object[] apmlFileParsed=InputUtils.parseApmlFile(testFile,null);
		
		List<AnnotatedFeatureCoordinate> ms2Features=(List<AnnotatedFeatureCoordinate>) apmlFileParsed[1];
		
		//aligned features			
		String[] listOfNamingConventionCodesForFractions="_F1,_F2".split(",");
		
		List<AlignedFeatureType> annotatedAlignedFeatures=InputUtils.parseAlignmentsInApmlFiles(peptideQuantificationFiles, listOfNamingConventionCodesForFractions);
		
		List<AlignmentType.FeatureSourceList.Source> listOfSamples= InputUtils.parseAndValidateListOfSourcesInAlignmentFiles(peptideQuantificationFiles, listOfNamingConventionCodesForFractions);
		
		ArrayList<String> logsAndWarnings = new ArrayList<String>();

		ERContainer erContainer=RenberelTool.parseDataToEntitiesFormat(annotatedAlignedFeatures, ms2Features, listOfSamples, "getNormalizedIntensity", logsAndWarnings);
		
		// The single quantification file must yield four sources.
		assertEquals(4, listOfSamples.size());
		
		assertEquals(2, erContainer.getIdentificationsView().getPeptideViewMap().keySet().size());
		assertEquals(9,erContainer.getIdentificationsView().getProteinViewMap().keySet().size());

		// Both counts below are taken for this one peptide, looked up by its sequence.
		PeptideView peptide=erContainer.getIdentificationsView().getPeptideViewMap().get("ITPSYVAFTPEGER");
		assertEquals(4, erContainer.getPeptideAnnotations().get(peptide).size());
		assertEquals(4, erContainer.getAlignedFeatureItemsWherePeptideIsRank1(peptide).size());
		
		// Warnings are printed before their count is asserted, so when 186 no longer matches, the
		// run output shows which messages changed.
		for (String warning:logsAndWarnings) System.out.println(warning);
		assertEquals(186, logsAndWarnings.size());
	}
	
	
}
