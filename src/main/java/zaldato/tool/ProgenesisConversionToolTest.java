/*
 * Checks conversion of Progenesis exports into APML. test_basic_Tool runs the command-line main
 * and then unmarshals the written file with JAXB. It walks from data through alignment, aligned
 * features, features and ppids to assert counts, peptide sequences, modifications and search
 * scores. The API tests call runProgenesisConversionTool directly with positional arguments. The
 * no-quotes test runs main on an unquoted CSV and passes as long as conversion does not throw.
 */
package zaldato.tool;

import com.mitaren.jaxb.JaxbUtils;
import com.mitaren.zaldato.tool.ProgenesisConversionTool;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import javax.xml.bind.Unmarshaller;

import junit.framework.TestCase;

import syvara.parsers.apml.jaxb.AlignedFeatureType;
import syvara.parsers.apml.jaxb.Apml;
import syvara.parsers.apml.jaxb.ObjectFactory;
import syvara.parsers.apml.jaxb.PpidCollectionType;
import syvara.parsers.apml.jaxb.PpidCollectionType.Ppid.Modifications.Modification;

public class ProgenesisConversionToolTest extends TestCase {

	
	public void test_basic_Tool() throws Exception {
		
		String ms1ProgenesisFile = "test/data/zaldato/SMALL_PLGS_with_IDs.csv";
		String ms1ApmlFile = "test/data/zaldato/SMALL_PLGS_with_IDs.apml";

		// The p_value flag names the column that becomes an extra ms2 search score, and the loops
		// below look for a score under that name.
		String [] args = new String []{
				"-progenesisFile", ms1ProgenesisFile, 
				"-apmlFile", ms1ApmlFile,
				"-statisticalMeasureColumn", "p_value",
			};		
		ProgenesisConversionTool.main(args);
		
		// The unmarshaller is built for the Apml root with its ObjectFactory. It reads the file
		// main just wrote, so this must come after the conversion.
		Unmarshaller u = JaxbUtils.getNewUnmarshaller(Apml.class, new ObjectFactory());
		Apml apml = (Apml)u.unmarshal(new File(ms1ApmlFile));
		
		// The small fixture is expected to give 497 aligned features. The two spot-checked
		// alignments each hold 24 features.
		assertEquals(apml.getData().getAlignment().getAlignedFeatures().getAlignedFeature().size(), 497);

		assertEquals(apml.getData().getAlignment().getAlignedFeatures().getAlignedFeature().get(0).getFeatures().
				getFeature().size(), 24);
		assertEquals(apml.getData().getAlignment().getAlignedFeatures().getAlignedFeature().get(469).getFeatures().
				getFeature().size(), 24);
		
		// ALIGNMENT 0
		AlignedFeatureType.Features.Feature alignedFeature0F1 = apml.getData().getAlignment().getAlignedFeatures().
				getAlignedFeature().get(0).getFeatures().getFeature().get(0);
		
		// check that there is a single ppid
		assertEquals(alignedFeature0F1.getPpids().getPpid().size(), 1);
		
		// check feature data
		assertEquals(alignedFeature0F1.getPpids().getPpid().get(0).getPeptideSequence(), "DHDGDYKDHDIDYKDDDDK");
		// A ppid with no modifications has a null container, not an empty list, and this assertion
		// relies on that.
		assertEquals(alignedFeature0F1.getPpids().getPpid().get(0).getModifications(), null);
		assertEquals(2, alignedFeature0F1.getPpids().getPpid().get(0).getMs2SearchScore().size());
		
		Iterator<PpidCollectionType.Ppid.Ms2SearchScore> iterPpids = alignedFeature0F1.getPpids().getPpid().get(0).
			getMs2SearchScore().iterator();
		// Each score named p_value must read 0.01. Any score with a different name must read 9.93,
		// which covers the second of the two scores asserted above.
		while (iterPpids.hasNext()) {
			PpidCollectionType.Ppid.Ms2SearchScore score = iterPpids.next();
			if (score.getName().equals("p_value"))
				assertEquals("0.01", score.getValue());
			else 
				assertEquals("9.93", score.getValue());
		}
		
		// ALIGNMENT 7
		AlignedFeatureType.Features.Feature alignedFeature7F1 = apml.getData().getAlignment().getAlignedFeatures().
		getAlignedFeature().get(7).getFeatures().getFeature().get(0);

		// check that there is a single ppid
		assertEquals(alignedFeature7F1.getPpids().getPpid().size(), 1);

		// check peptide, modification and search scores
		assertEquals(alignedFeature7F1.getPpids().getPpid().get(0).getPeptideSequence(), "MDYKDHDGDYKDHDIDYKDDDDK");
		// Modification positions are 1-based residue indices: the oxidised M is the first letter
		// of MDYK..., giving position 1.
		List<Modification> mod7 = alignedFeature7F1.getPpids().getPpid().get(0).getModifications().getModification();
		assertEquals(mod7.size(), 1); 
		assertEquals(mod7.get(0).getPosition().intValue(), 1);
		assertEquals(mod7.get(0).getDescription(), "Oxidation M");
		assertEquals(2, alignedFeature7F1.getPpids().getPpid().get(0).getMs2SearchScore().size());
		
		iterPpids = alignedFeature7F1.getPpids().getPpid().get(0).getMs2SearchScore().iterator();
		while (iterPpids.hasNext()) {
			PpidCollectionType.Ppid.Ms2SearchScore score = iterPpids.next();
			if (score.getName().equals("p_value"))
				assertEquals("0.08", score.getValue());
			else 
				assertEquals("9.63", score.getValue());		
		}

		// ALIGNMENT 374
		AlignedFeatureType.Features.Feature alignedFeature374F1 = apml.getData().getAlignment().getAlignedFeatures().
		getAlignedFeature().get(374).getFeatures().getFeature().get(0);
		
		// check that there is a single ppid
		assertEquals(alignedFeature374F1.getPpids().getPpid().size(), 1);
		
		// check peptide and modifications
		assertEquals(alignedFeature374F1.getPpids().getPpid().get(0).getPeptideSequence(), "KMEVPYCIVK");
		// In KMEVPYCIVK the M is the second residue and the C the seventh, which matches positions
		// 2 and 7 and the order in which they are listed.
		List<Modification> mod374 = alignedFeature374F1.getPpids().getPpid().get(0).getModifications().getModification();
		assertEquals(mod374.size(), 2);
		assertEquals(mod374.get(0).getPosition().intValue(), 2);
		assertEquals(mod374.get(0).getDescription(), "Oxidation M");
		assertEquals(mod374.get(1).getPosition().intValue(), 7);
		assertEquals(mod374.get(1).getDescription(), "Carbamidomethyl C");
	}
	
	
	public void test_basic_API_and_large_file() throws Exception {
		
		String ms1ProgenesisFile = "test/data/zaldato/LARGE_PLGS_no_IDs.csv";
		String ms1ApmlFile = "test/data/zaldato/LARGE_PLGS_no_IDs.apml";

		// The returned value is expected to be 24, the same per-alignment feature count seen in
		// the small quoted fixture. The two nulls fill the trailing parameters by position.
		int alignmentSize = ProgenesisConversionTool.runProgenesisConversionTool(ms1ProgenesisFile, ms1ApmlFile, null, null);
		
		assertEquals(alignmentSize, 24);
	}
	
	
	public void test_basic_API_and_small_file() throws Exception {
		
		String ms1ProgenesisFile = "test/data/zaldato/NEW_SMALL_wIds.txt";
		String ms1ApmlFile = "test/data/zaldato/NEW_SMALL_wIds.txt.apml";
		// This small fixture uses the tab-style .txt input; the test has no assertion and only
		// requires the conversion to return.
		ProgenesisConversionTool.runProgenesisConversionTool(ms1ProgenesisFile, ms1ApmlFile, null, null);
	}

	
	// Test that the tool works for Progenesis files that use no quotes 
	public void test_basic_Tool_NO_QUOTES() throws Exception {
		
		// The fixture matches the quoted small file except for quoting. Unlike test_basic_Tool, no
		// statistical-measure column flag is passed here.
		String ms1ProgenesisFile = "test/data/zaldato/NO_QUOTES_SMALL_PLGS_with_IDs.csv";
		String ms1ApmlFile = "test/data/zaldato/NO_QUOTES_SMALL_PLGS_with_IDs.apml";

		String [] args = new String []{
				"-progenesisFile", ms1ProgenesisFile, 
				"-apmlFile", ms1ApmlFile,
			};
		
		ProgenesisConversionTool.main(args);
	}
	
}
