/*
 * JUnit tests that run TermMapper over stored protein lists to attach GO terms or KEGG codes. Each
 * run writes an annotated copy of the input and a separate observations file. The KEGG test calls
 * addTerms repeatedly with the same output paths, so each assertion checks the file written by the
 * call just before it. It checks line counts and, through getColForTermCode, single cells of the
 * observations file under the "not", "max", "min" and "avg" ways of combining values. A last test
 * drives the same mapping through TermMapperTool's command-line arguments.
 */
import com.mitaren.general.CsvReader;
import com.mitaren.general.Utils;
import com.mitaren.mo.annotation.utils.TermMapper;
import com.mitaren.mo.annotation.utils.TermMapperTool;

import java.io.IOException;

import org.junit.Assert;
import org.junit.Test;

public class TermMapperTests {
	
	@Test
	public void test_proteinID2GO() throws Exception{

		String inputFileName = "test/data/uniprot2GO/renberel_MOUSE_outputCSV.tsv";
		String uniprotIdColumnName = "protein";
		String fullUniProt2GOmappingFileName = "test/data/uniprot2GO/uniprot_GO_associations_MOUSE.tsv";
		
		String outputFileName = "test/data/uniprot2GO/result/renberel_MOUSE_outputCSV_WITH_GO_terms.tsv";
		String outputEvidenceFileName = "test/data/uniprot2GO/result/ontology_MOUSE_observations_file.tsv";
		String quantifColumn = "all_peps_SAMPLE_LABEL_0";
		
		String MAPPING_PROTEIN_ID_COLNAME = "ID";
		String MAPPING_GO_TERM_COLNAME = "GO ID";
		
		// The mapping file is addressed by its header names "ID" and "GO ID", with no ID prefix
		// and a trailing 1. The KEGG tests instead pass a trailing 0.
		TermMapper mapper = new TermMapper(MAPPING_PROTEIN_ID_COLNAME, null, MAPPING_GO_TERM_COLNAME, fullUniProt2GOmappingFileName, 1);

		// This shorter overload takes no combine mode and no zero filter. The test has no
		// assertions, so it passes as long as no exception is thrown.
		mapper.addTerms(inputFileName, uniprotIdColumnName,  null, outputFileName, outputEvidenceFileName, quantifColumn, "Mapped terms");       
		
	}
	
	

	
	@Test
	public void test_protein_2_kegg() throws Exception{

		String inputFileName = "test/data/uniprot2KEGG/Galaxy14-[Proteins_list.csv].csv";
		String uniprotIdColumnName = "protein";
		String fullUniProt2KEGGmappingFileName = "test/data/uniprot2KEGG/Galaxy25-[http___rest.genome.jp_link_uniprot_pti].tabular";
		
		String outputFileName = "test/data/uniprot2KEGG/result/protein_list_with_KEGG_codes.csv";
		String outputEvidenceFileName = "test/data/uniprot2KEGG/result/protein_list_observations_file.tsv";
		String quantifColumn = "CORRELATION_VAL";
		
		String MAPPING_PROTEIN_ID_COLNAME = "2";
		String MAPPING_GO_TERM_COLNAME = "1";
		
		// The mapping columns are given as "2" and "1" rather than header names, together with a
		// trailing 0. The command-line test pairs the same values with "-numberOfHeaderLines 0".
		// The "up:" value is the mapping ID prefix.
		TermMapper mapper = new TermMapper(MAPPING_PROTEIN_ID_COLNAME, "up:", MAPPING_GO_TERM_COLNAME, fullUniProt2KEGGmappingFileName, 0);
		
        boolean filterZeros = true;		
        
		//"not" means don't combine values
		mapper.addTerms(inputFileName, uniprotIdColumnName,  null, outputFileName, outputEvidenceFileName, quantifColumn, "Mapped terms", "not", filterZeros);       
		Assert.assertEquals(359L, Utils.getNrLinesInFile(outputEvidenceFileName));
		
		
		filterZeros = false;
		
		mapper.addTerms(inputFileName, uniprotIdColumnName,  null, outputFileName, outputEvidenceFileName, quantifColumn, "Mapped terms", "not", filterZeros);       
		// Keeping zero quantification values adds exactly one observation line, going from 359 to
		// 360.
		Assert.assertEquals(360L, Utils.getNrLinesInFile(outputEvidenceFileName));
		
		
		//choose the maximum
		mapper.addTerms(inputFileName, uniprotIdColumnName,  null, outputFileName, outputEvidenceFileName, quantifColumn, "Mapped terms", "max", filterZeros);       
		// Combining repeated terms shrinks the file from 360 lines in "not" mode to 358. Both
		// checked terms keep one row, along with the observation that supplied the chosen value.
		Assert.assertEquals(358L, Utils.getNrLinesInFile(outputEvidenceFileName));
		
		String value = getColForTermCode("pti:PHATRDRAFT_47835", outputEvidenceFileName, "Quantification value");
		Assert.assertEquals("0.48", value);
		value = getColForTermCode("pti:PHATRDRAFT_47835", outputEvidenceFileName, "Observation Code");
		Assert.assertEquals("B7G531", value);
		
		value = getColForTermCode("pti:PHATRDRAFT_45333", outputEvidenceFileName, "Quantification value");
		Assert.assertEquals("0.97", value);
		value = getColForTermCode("pti:PHATRDRAFT_45333", outputEvidenceFileName, "Observation Code");
		Assert.assertEquals("B7FXB6", value);
		
		
		//choose the minimum
		mapper.addTerms(inputFileName, uniprotIdColumnName,  null, outputFileName, outputEvidenceFileName, quantifColumn, "Mapped terms", "min", filterZeros);       
		Assert.assertEquals(358L, Utils.getNrLinesInFile(outputEvidenceFileName));
		
		value = getColForTermCode("pti:PHATRDRAFT_47835", outputEvidenceFileName, "Quantification value");
		Assert.assertEquals("-0.8", value);
		value = getColForTermCode("pti:PHATRDRAFT_47835", outputEvidenceFileName, "Observation Code");
		Assert.assertEquals("B7G532", value);
		
		value = getColForTermCode("pti:PHATRDRAFT_45333", outputEvidenceFileName, "Quantification value");
		Assert.assertEquals("-0.56", value);
		
		//assign the average of the mapped values
		mapper.addTerms(inputFileName, uniprotIdColumnName,  null, outputFileName, outputEvidenceFileName, quantifColumn, "Mapped terms", "avg", filterZeros);       
		Assert.assertEquals(358L, Utils.getNrLinesInFile(outputEvidenceFileName));
		
		value = getColForTermCode("pti:PHATRDRAFT_47835", outputEvidenceFileName, "Quantification value");
		// A delta of 0.0 demands exact double equality, so the expected value keeps its rounding
		// noise. It is the mean of the max and min asserted above: (0.48 + -0.8) / 2 = -0.16.
		Assert.assertEquals(-0.16000000000000003, Double.parseDouble(value), 0.0);
		
		value = getColForTermCode("pti:PHATRDRAFT_45333", outputEvidenceFileName, "Quantification value");
		// Likewise (0.97 + -0.56) / 2 = 0.205, which as a double prints as 0.20499999999999996.
		Assert.assertEquals(0.20499999999999996, Double.parseDouble(value), 0.0);

	}
	
	@Test
	public void test_cmd_line() throws Exception{

		String inputFileName = "test/data/uniprot2KEGG/Galaxy14-[Proteins_list.csv].csv";
		String uniprotIdColumnName = "protein";
		String fullUniProt2KEGGmappingFileName = "test/data/uniprot2KEGG/Galaxy25-[http___rest.genome.jp_link_uniprot_pti].tabular";
		
		// The outputs go to a separate result_cmd_line directory, so this test does not overwrite
		// the files the other KEGG test checks.
		String outputFileName = "test/data/uniprot2KEGG/result_cmd_line/protein_list_with_KEGG_codes.csv";
		String outputEvidenceFileName = "test/data/uniprot2KEGG/result_cmd_line/protein_list_observations_file.tsv";
		String quantifColumn = "CORRELATION_VAL";
		
		String MAPPING_PROTEIN_ID_COLNAME = "2";
		String MAPPING_GO_TERM_COLNAME = "1";
		
		
		String[] args = {
				"-inputFileName", inputFileName,
				"-inputIdColumnName", uniprotIdColumnName,
				"-inputIdPrefix", "",
				"-mappingFileName", fullUniProt2KEGGmappingFileName,
				"-mappingFileIdColName", MAPPING_PROTEIN_ID_COLNAME,
				"-mappingIdPrefix", "up:",
				"-mappingFileTermColName", MAPPING_GO_TERM_COLNAME,
				"-outputFileName", outputFileName,
				"-outputObservationsFileName", outputEvidenceFileName,
				"-quantifColumn", quantifColumn,
				"-multipleMappingSolution", "max",
				"-filterZeros", "True",
				"-mappedTermsColName", "Mapped terms",
				"-numberOfHeaderLines", "0",
				"-htmlReportFile", "test/data/uniprot2KEGG/result_cmd_line/report.html",
				"-htmlReportFilesPath", "test/data/uniprot2KEGG/result_cmd_line/"
		};
		// These arguments repeat the "max" run of test_protein_2_kegg and add an HTML report.
		// Nothing is asserted, so the test only fails if main throws.
		TermMapperTool.main(args);

	}
	
	/**
	 * Scans the observations file row by row and returns the colName cell of the first row whose
	 * "Term Code" equals termCode. It returns null when no row matches, and the reader is closed
	 * on both paths.
	 */
	private String getColForTermCode(String termCode, String outputEvidenceFileName, String colName) throws IOException{
		CsvReader reader = new CsvReader(outputEvidenceFileName, 1);
		while(reader.hasMoreLines()){
			String line = reader.getNextLine();
			String termCodeValue = reader.getFieldValue(line, "Term Code");
			// Both cells are read before the comparison, so a colName that is absent from the
			// header is met on the first row, not only on the matching row.
			String colValue = reader.getFieldValue(line, colName);
			if(termCodeValue.equals(termCode)){
				reader.close();
				return colValue;
			}
		}
		reader.close();
		return null;
	}
	
	
}
