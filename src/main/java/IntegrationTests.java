/*
 * Runs end-to-end checks that chain the term mapper with the ontology-and-observations parser on
 * test data files, then inspect the JSON trees the parser writes. The protein test maps UniProt
 * identifiers to GO terms and feeds the resulting evidence file into the parser twice, first with
 * looser and then with stricter flags. After each parse it compares per-protein annotation sets
 * read back from the evidence file and from the output JSON folder. The metabolomics and OTU tests
 * turn tabular hierarchies into simple OBO ontologies: each row becomes parent–child links in a
 * map keyed by child, and each key is then written as one term stanza. Later steps read files that
 * earlier steps wrote, so the order of calls inside each test matters.
 */
import com.mitaren.general.CsvReader;
import com.mitaren.general.Utils;
import com.mitaren.mo.annotation.utils.OntologyAndObservationsParser;
import com.mitaren.mo.annotation.utils.SizeCalculator;
import com.mitaren.mo.annotation.utils.TermMapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import org.junit.Assert;
import org.junit.Test;

/**
 * a very roughly implemented integration test.. to be improved.... 
 *
 */
public class IntegrationTests {


	
	/**
	 * Order matters here: the evidence file written by the first addTerms call is the observations
	 * file the parser reads. Both parses write into the same output folder, and that folder is
	 * read back after each one.
	 */
	@Test
	public void test_proteinID2GO_PHAEODACTYLUM() throws Exception {
		
		//************ join with mapping file using mapper tool: *************************************************/
		
		String inputFileName = "test/data/integration/uniprot2GO/Renberel_on_data_24_and_data_27__Proteins_list.csv";
		String uniprotIdColumnName = "protein";
		
		String fullUniProt2GOmappingFileName = "test/data/integration/uniprot2GO/uniprot-taxonomy-2850_Phaeodactylum_tricornutum.tsv"; //actually this is PHAEODACTYLUM based mapping
		String outputFileName = "test/data/integration/uniprot2GO/result/renberel_PHAEODACTYLUM_WITH_GO_terms.csv";
		String outputGOEvidenceFileName ="test/data/integration/uniprot2GO/result/ontology_PHAEODACTYLUM_observations_file.tsv";
		String quantifColumn = "all_peps__n1_";
		// Names the key and term columns of a mapping file that has a header, with 1 as the last
		// argument; the header-less run below pairs numeric column indexes with 0.
		TermMapper mapper = new TermMapper("Entry", null, "Gene ontology IDs", fullUniProt2GOmappingFileName, 1);
		// Writes the joined table and the evidence file; the evidence file becomes the parser's
		// observations input further down.
		mapper.addTerms(inputFileName, uniprotIdColumnName, null, outputFileName, outputGOEvidenceFileName, quantifColumn, "Mapped terms");
		
		//test without header using column indexes:
		String fullUniProt2GOmappingFileName_NOHEADER = "test/data/integration/uniprot2GO/uniprot-taxonomy-2850_Phaeodactylum_tricornutum_NOHEADER.tsv"; //actually this is PHAEODACTYLUM based mapping
		// Same join against a header-less copy of the mapping file, addressing columns as "1" and
		// "9". Its table goes to a separate "_test2" file and no evidence file is requested, so it
		// does not feed the later steps.
		TermMapper mapper2 = new TermMapper("1", null, "9", fullUniProt2GOmappingFileName_NOHEADER, 0);
		mapper2.addTerms(inputFileName, uniprotIdColumnName, null, outputFileName + "_test2", null, quantifColumn, "Mapped terms");
		
		
		
		//*********** join with ontology and observation file using parser tool: ********************************************/
		String ontologyFileName = "test/data/GOAndObservationsParser/gene_ontology.1_2.obo";
		String observationsFileName = outputGOEvidenceFileName;
		String outputFolder = "test/data/integration/GOAndObsParser/results_with_observations";
		
		//test no observation values
		OntologyAndObservationsParser ontoParser = new OntologyAndObservationsParser(true, false, false);
		int maxDepth = 20;
		ontoParser.parseOntologyAndObservations(ontologyFileName, observationsFileName, outputFolder, maxDepth,
				null, SizeCalculator.SIMPLE_SIZING, -1);
		
		// Counts distinct protein codes across every JSON file in the output folder; 174 is the
		// expected count for this data set.
		int nrUniqueCodes = getNrUniqueUniprotCodes(outputFolder);
		Assert.assertEquals(174, nrUniqueCodes);

		//fetch annotations in original file:
		Map<String, List<String>> annotationsAccordingToInput = getAnnotationsAccordingToInput(observationsFileName);

		//fetch annotations in JSON files generated:
		Map<String, List<String>> annotationsAccordingToJSONOutput = getAnnotationsAccordingToOutput(outputFolder);
		
		//test if for each protein code, the number of annotations is equal in input and output:
		Iterator<String> proteinCodeIterator = annotationsAccordingToInput.keySet().iterator();
		
		// Summed over all proteins so the strict run's total can be compared against it at the
		// end.
		int totalNrAnnotations = 0;
		
		while (proteinCodeIterator.hasNext()){
			String proteinCode = proteinCodeIterator.next();
			int nrOriginalAnnotations = annotationsAccordingToInput.get(proteinCode).size();
			int nrAnnotationsInJSONOutput = annotationsAccordingToJSONOutput.get(proteinCode).size();
			// Comparing "code:count" strings instead of bare counts puts the protein code into the
			// failure message, e.g. "ABC123:3" vs "ABC123:2".
			Assert.assertEquals(proteinCode + ":" + nrOriginalAnnotations, proteinCode + ":" + nrAnnotationsInJSONOutput);
			
			totalNrAnnotations += nrAnnotationsInJSONOutput;
		}
		

		//test more stringent settings on all fields:
		ontoParser = new OntologyAndObservationsParser(true, true, false);
		ontoParser.parseOntologyAndObservations(ontologyFileName, observationsFileName, outputFolder, maxDepth,
				null, SizeCalculator.SIMPLE_SIZING, -1);
		
		nrUniqueCodes = getNrUniqueUniprotCodes(outputFolder);
		Assert.assertEquals(174, nrUniqueCodes);
		//fetch annotations in original file:
		annotationsAccordingToInput = getAnnotationsAccordingToInput(observationsFileName);

		//fetch annotations in JSON files generated:
		annotationsAccordingToJSONOutput = getAnnotationsAccordingToOutput(outputFolder);
		
		//test if for each protein code, the output has no more annotations than the input:
		proteinCodeIterator = annotationsAccordingToInput.keySet().iterator();
		
		// Total for the stricter run, compared against the first run's total after this loop.
		int totalNrAnnotations_WithStrictParams = 0;
		
		while (proteinCodeIterator.hasNext()){
			String proteinCode = proteinCodeIterator.next();
			int nrOriginalAnnotations = annotationsAccordingToInput.get(proteinCode).size();
			int nrAnnotationsInJSONOutput = annotationsAccordingToJSONOutput.get(proteinCode).size();
			// With stricter flags a protein may lose annotations but must not gain any: 5 in the
			// input and 3 in the output passes, 6 in the output fails.
			Assert.assertEquals(Boolean.valueOf(true), Boolean.valueOf(nrAnnotationsInJSONOutput <= nrOriginalAnnotations));
			
			totalNrAnnotations_WithStrictParams += nrAnnotationsInJSONOutput;
		}
		
		
		System.out.println("totalNrAnnotations: " +totalNrAnnotations);
		System.out.println("totalNrAnnotations_WithStrictParams: " +totalNrAnnotations_WithStrictParams);
		
		// Requires strictly fewer annotations overall, so at least one must be dropped; equal
		// totals would show that the stricter flag changed nothing.
		Assert.assertEquals(Boolean.valueOf(true), Boolean.valueOf(totalNrAnnotations_WithStrictParams < totalNrAnnotations));
		

	
	System.out.println("testing the MAPPER tool");
	String fullUniProt2KEGGKOmappingFileName = "test/data/FUEL_files/uniprot_orthology_list.tsv"; 
	// Maps the same protein list to KEGG orthology codes, passing "up:" as the second argument
	// where the GO mapping passed null.
	mapper = new TermMapper("uniprot", "up:", "kegg ko code", fullUniProt2KEGGKOmappingFileName,  1);
	outputFileName = "test/data/integration/uniprot2KEGG/result/renberel_PHAEODACTYLUM_WITH_KEGG_KO_terms.csv";
	String outputEvidenceFileName ="test/data/integration/uniprot2KEGG/result/ontology_PHAEODACTYLUM_KEGG_KO_observations_file.tsv";
	System.out.println("adding terms with the MAPPER tool");
	mapper.addTerms(inputFileName, uniprotIdColumnName, null, outputFileName, outputEvidenceFileName, quantifColumn, "Mapped terms");

	
	String fullGOt2KEGGKOmappingFileName = "test/data/FUEL_files/orthology_go.list"; 
	// Chains on the GO evidence file written in the first step: its "Term Code" column is the key,
	// "GO:" is passed where earlier calls passed null, and "Quantification value" is the value
	// column.
	mapper = new TermMapper("go term", "go:", "kegg ko code", fullGOt2KEGGKOmappingFileName,  1);
	inputFileName = outputGOEvidenceFileName;
	outputFileName = "test/data/integration/GO2KEGG/result/renberel_PHAEODACTYLUM_WITH_KEGG_KO_terms.csv";
	outputEvidenceFileName ="test/data/integration/GO2KEGG/result/ontology_PHAEODACTYLUM_KEGG_KO_observations_file.tsv";
	mapper.addTerms(inputFileName, "Term Code", "GO:", outputFileName, outputEvidenceFileName, "Quantification value", "Mapped terms");
	

	}

	
	
	
	
	/**
	 * Counts keys of the output annotation map, so a protein is counted once however many JSON
	 * files or nodes mention it.
	 */
	private int getNrUniqueUniprotCodes(String OUTPUT_ROOT_FOLDER) throws IOException, ParseException {
		Map<String, List<String>> proteinAnnotations = getAnnotationsAccordingToOutput(OUTPUT_ROOT_FOLDER);
		return proteinAnnotations.keySet().size();
	}

	
	/**
	 * Returns a map where the keys are the uniprot codes and the values are a list of GO terms
	 * @param OUTPUT_ROOT_FOLDER
	 * @return
	 * @throws IOException
	 * @throws ParseException 
	 */
	private Map<String, List<String>> getAnnotationsAccordingToOutput(String OUTPUT_ROOT_FOLDER) throws IOException, ParseException {
		//map of observationcode vs annotation(uniprot code, annotation) 
		Map<String, List<String>> proteinAnnotations = new HashMap<String, List<String>>();
		
		//iterating all the JSON files in folder results:
		String[] fileNames = new File(OUTPUT_ROOT_FOLDER).list();
		// Every entry in the folder is parsed as JSON, so the folder must exist and hold only
		// parser output files.
		for(String fileName : fileNames) {
            
    		JSONParser parser=new JSONParser();
    		String jsonString = Utils.file2String(new FileInputStream(OUTPUT_ROOT_FOLDER + "/" + fileName));
                        	
        	JSONObject jsonObject = (JSONObject) parser.parse(jsonString);
        	// The root's own name is the annotation credited to its direct children; the recursive
        	// call handles deeper levels.
        	JSONArray children = (JSONArray) jsonObject.get("children");
        	
        	
        	updateProteinAnnotationsMap(proteinAnnotations, jsonObject, children);
        
        
		}
		return proteinAnnotations;
	}

	/**
	 * Walks a JSON tree depth-first. A child whose name looks like a protein code gets the parent
	 * node's name recorded as one of its annotations. The walk then recurses into that child's
	 * children with the child as the new parent, so a protein leaf is credited only to its
	 * immediate parent term, not to all ancestors.
	 */
	private void updateProteinAnnotationsMap(
			Map<String, List<String>> proteinAnnotations,
			JSONObject parentJsonObject, JSONArray children) {
    	String annotationCode = (String) parentJsonObject.get("name");
		
    	//iterate through children:
		Iterator it = children.iterator();
	    while (it.hasNext()) {
	        JSONObject jsonChild = (JSONObject)it.next();
			String itemName = (String) jsonChild.get("name");
			
			// extract the name using regular expressions
			//   only capitals and digits allowed, at least one.
			String pattern = "[A-Z0-9]+";
			Pattern expr = Pattern.compile(pattern);
			Matcher matcher = expr.matcher(itemName);
			
			// Only names exactly six characters long count, and the code is the first run of
			// capitals and digits in the name: "P12345" yields "P12345", while "ab12CD" yields
			// "12CD".
			if (itemName.length() == 6 && matcher.find()) {
				String proteinCode = matcher.group(0);
				
				List<String> annotations = proteinAnnotations.get(proteinCode);
				if(annotations == null) {
					annotations = new ArrayList<String>();
					proteinAnnotations.put(proteinCode, annotations);
				}
				// Duplicates are skipped, so a protein found under the same term in several files
				// or branches counts once, matching the de-duplication on the input side.
				if(!annotations.contains(annotationCode))annotations.add(annotationCode);
			}
			
			//get the child's children:
			Object grandChildren = jsonChild.get("children");
			// A node with no "children" key is a leaf and ends the recursion along that branch.
			if(grandChildren != null){
				updateProteinAnnotationsMap(proteinAnnotations, jsonChild, (JSONArray)grandChildren);
			}
			
		}
	}

	
	
	/**
	 * Returns a map where the keys are the uniprot codes and the values are a list of GO terms
	 * @param fileWithAnnotations
	 * @return
	 * @throws IOException
	 */
	private Map<String, List<String>> getAnnotationsAccordingToInput(String fileWithAnnotations) throws IOException {

		CsvReader reader = new CsvReader(fileWithAnnotations, 1);
		Map<String, List<String>> proteinAnnotations = new HashMap<String, List<String>>();

		while (reader.hasMoreLines()){
			String line = reader.getNextLine(); 
			
			// Each row is one protein–term pair. Rows are grouped by "Observation Code", and a
			// term repeated for the same protein collapses to one entry, so these counts compare
			// like-for-like with the JSON side.
			String proteinCode = reader.getFieldValue(line,"Observation Code");			
			String annotation = reader.getFieldValue(line,"Term Code");
			

			List<String> annotations = proteinAnnotations.get(proteinCode);
			if(annotations == null) {
				annotations = new ArrayList<String>();
				proteinAnnotations.put(proteinCode, annotations);
			}
			if(!annotations.contains(annotation))annotations.add(annotation);

		}
		return proteinAnnotations;
	}
	
	/**
	 * Runs three mappings: molecular formula to the four LIPID MAPS hierarchy columns, then those
	 * mapped terms to KEGG compounds, then a separate subclass list to KEGG compounds. Between the
	 * first two, the LIPID MAPS table is converted to OBO and parsed together with the first
	 * evidence file.
	 */
	@Test
	public void test_METABOLOMICS_PHAEODACTYLUM() throws Exception {
		
		//Join with lipidmaps db:
		String inputFileName ="test/data/integration/metabolomics/lipodomics__masses_RT_algae.tsv";
		String idColumnName = "Molecular formula (Neutral)";
		String fullMappingFileName ="test/data/integration/metabolomics/LMSD_20130306_All_FIXED.tsv";
		String outputFileName="test/data/integration/metabolomics/result/ids_WITH_LIPIDMAPS_terms.tsv";
		String outputEvidenceFileName="test/data/integration/metabolomics/result/OBS_ids_WITH_LIPIDMAPS_terms.tsv";
		String quantifColumn = "";
		// Several term columns are passed as one comma-separated string: the four hierarchy levels
		// that lipidMapsToObo later links into a tree.
		TermMapper mapper = new TermMapper("FORMULA", null, "CATEGORY,MAIN_CLASS,SUB_CLASS,CLASS_LEVEL4", fullMappingFileName, 1);
		mapper.addTerms(inputFileName, idColumnName, null, outputFileName, outputEvidenceFileName, quantifColumn, "Mapped terms");
		
		
		//join with obo-file
		String outputObo = fullMappingFileName +"_simple.obo";
		// Written next to the mapping table and used as the ontology for the parse that follows.
		lipidMapsToObo(fullMappingFileName, outputObo);
		
		
		String ontologyFileName = outputObo;
		String observationsFileName = outputEvidenceFileName;
		// Unlike the protein test, the third flag is true here.
		OntologyAndObservationsParser ontoParser = new OntologyAndObservationsParser(true, false, true);
		ontoParser.parseOntologyAndObservations(ontologyFileName, observationsFileName, "test/data/integration/metabolomics/result_lipidmaps_onto", 10, 
				null, SizeCalculator.SIMPLE_SIZING, -1);
		
		

		
		
		
		
		//Join with KEGG/LIPIDMAPS/
		inputFileName = outputEvidenceFileName;
		// Chains on the evidence file from the first mapping, keyed by its "Term Code" column.
		idColumnName = "Term Code";
		fullMappingFileName ="test/data/integration/metabolomics/Galaxy8-[Galaxy28-[lipidmaps_compound_(1).list].tabular].tabular";
		outputFileName="test/data/integration/metabolomics/result/ids_WITH_KEGG_COMPOUND_terms.tsv";
		outputEvidenceFileName="test/data/integration/metabolomics/result/OBS_ids_WITH_KEGG_COMPOUND_terms.tsv";
		quantifColumn = "";
		mapper = new TermMapper("LIPIDMAPS ID", "lipidmaps:", "KEGG COMPOUND", fullMappingFileName, 1);
		mapper.addTerms(inputFileName, idColumnName, null, outputFileName, outputEvidenceFileName, quantifColumn, "Mapped terms");
		
		
		
		
		
		
		
		
		
		
		//Mapping with subclasses:
		inputFileName ="test/data/integration/metabolomics/Galaxy7-[Galaxy40-[Set_26_simplified_to_subclasses.txt].tabular]-";
		// A separate input keyed by "Ontology Code", mapped with the same LIPID MAPS to KEGG table
		// as the previous step.
		idColumnName = "Ontology Code";
		fullMappingFileName ="test/data/integration/metabolomics/Galaxy8-[Galaxy28-[lipidmaps_compound_(1).list].tabular].tabular";
		outputFileName="test/data/integration/metabolomics/result/SUBCLASS_IDS_WITH_KEGG_COMPOUND_terms.tsv";
		outputEvidenceFileName="test/data/integration/metabolomics/result/SUBCLASS_OBS_ids_WITH_KEGG_COMPOUND_terms.tsv";
		quantifColumn = "";
		mapper = new TermMapper("LIPIDMAPS ID", "lipidmaps:", "KEGG COMPOUND", fullMappingFileName, 1);
		mapper.addTerms(inputFileName, idColumnName, null, outputFileName, outputEvidenceFileName, quantifColumn, "Mapped terms");
		
		
		

	}

	/**
	 * Turns each row of the tab-separated table into the chain Lipidmaps → CATEGORY → MAIN_CLASS →
	 * SUB_CLASS → CLASS_LEVEL4, where each level is the parent of the next. The union of all rows'
	 * links is then written as OBO.
	 */
	private void lipidMapsToObo(String lipidMapsFile, String outputObo) throws IOException {


		Map<String, List<String>> mapSuperClassesOfATerm = new HashMap<String, List<String>>();
		// Seeded with an empty parent list because storeParentChild creates entries only for
		// children; without this the root would get no stanza of its own.
		mapSuperClassesOfATerm.put("Lipidmaps", new ArrayList<String>()); //Lipidmaps is class that has no super class!
		//read file:
		CsvReader reader = new CsvReader(lipidMapsFile, "\t", 1);


		while (reader.hasMoreLines()){
			String line = reader.getNextLine(); 

			//parent--child
			String parentTerm = "Lipidmaps";
			String childTerm = reader.getFieldValue(line,"CATEGORY");
			storeParentChild(mapSuperClassesOfATerm, parentTerm, childTerm);	

			parentTerm = reader.getFieldValue(line,"CATEGORY");
			childTerm= reader.getFieldValue(line,"MAIN_CLASS");
			storeParentChild(mapSuperClassesOfATerm, parentTerm, childTerm);	

			parentTerm = reader.getFieldValue(line,"MAIN_CLASS");
			// The three deeper levels are read with the extra true argument. A null child makes
			// storeParentChild skip that link, while a null parent with a non-null child makes it
			// throw.
			childTerm = reader.getFieldValue(line,"SUB_CLASS", true);
			storeParentChild(mapSuperClassesOfATerm, parentTerm, childTerm);	

			parentTerm = reader.getFieldValue(line,"SUB_CLASS", true);
			childTerm = reader.getFieldValue(line,"CLASS_LEVEL4", true);
			storeParentChild(mapSuperClassesOfATerm, parentTerm, childTerm);

		}

		
		
		// write obo:
		
		String header = "format-version: 0.1 \n" +
				"data-version: 2014-06-20 \n" +
				"date: 17:11:2013 14:11 \n" +
				"saved-by: alex morgan \n" +
				"auto-generated-by: lipidmaps2obo\n" +
				"default-namespace: lipidmaps_ontology\n" +
				"ontology: lipidmapso\n" +
				"\n";
		
		String namespace = "lipidmaps_ontology";
		// Every term stanza gets this namespace value, independent of the default-namespace line
		// in the header.
		writeMapOfClassRelationsToObo(header, namespace, mapSuperClassesOfATerm, outputObo);
	}

	
	/**
	 * Passes as long as the conversion completes without an exception; the written file is not
	 * inspected.
	 */
	@Test
	public void test_otu2Obo () throws IOException {
		String otuFile = "test/data/OTU/otu_id_to_greengenes.txt";
		String outputObo = otuFile +"_simple.obo";
		otuToObo(otuFile, outputObo);
	}
	
	/**
	 * Same pattern as lipidMapsToObo, but reads a ";"-separated file with seven levels, kingdom
	 * through species, under the root LIFE.
	 */
	private void otuToObo(String otuFile, String outputObo) throws IOException {


		Map<String, List<String>> mapSuperClassesOfATerm = new HashMap<String, List<String>>();
		// Root seeded with no parents so it is still written as a term, just as Lipidmaps is in
		// the LIPID MAPS conversion.
		mapSuperClassesOfATerm.put("LIFE", new ArrayList<String>()); //LIFE is class that has no super class!
		//read file:
		CsvReader reader = new CsvReader(otuFile, ";", 1);


		while (reader.hasMoreLines()){
			String line = reader.getNextLine(); 

			//parent--child
			String parentTerm = "LIFE";
			String childTerm = reader.getFieldValue(line,"kingdom");
			storeParentChild(mapSuperClassesOfATerm, parentTerm, childTerm);
			
			parentTerm = reader.getFieldValue(line,"kingdom");
			childTerm= reader.getFieldValue(line,"phylus");
			storeParentChild(mapSuperClassesOfATerm, parentTerm, childTerm);	

			parentTerm = reader.getFieldValue(line,"phylus");
			childTerm = reader.getFieldValue(line,"class", true);
			storeParentChild(mapSuperClassesOfATerm, parentTerm, childTerm);	

			parentTerm = reader.getFieldValue(line,"class", true);
			childTerm = reader.getFieldValue(line,"order", true);
			storeParentChild(mapSuperClassesOfATerm, parentTerm, childTerm);

			parentTerm = reader.getFieldValue(line,"order", true);
			childTerm= reader.getFieldValue(line,"family",true);
			storeParentChild(mapSuperClassesOfATerm, parentTerm, childTerm);	

			parentTerm = reader.getFieldValue(line,"family",true);
			childTerm = reader.getFieldValue(line,"genus", true);
			storeParentChild(mapSuperClassesOfATerm, parentTerm, childTerm);
			
			parentTerm = reader.getFieldValue(line,"genus",true);
			childTerm = reader.getFieldValue(line,"species", true);
			storeParentChild(mapSuperClassesOfATerm, parentTerm, childTerm);

		}

		
		
		// write obo:
		
		String header = "format-version: 0.1 \n" +
				"data-version: 2014-06-20 \n" +
				"date: 17:11:2013 14:11 \n" +
				"saved-by: alex morgan \n" +
				"auto-generated-by: OTU2obo\n" +
				"default-namespace: OTU_ontology\n" +
				"ontology: OTU_LIFE\n" +
				"\n";
		
		String namespace = "otu_ontology";
		writeMapOfClassRelationsToObo(header, namespace, mapSuperClassesOfATerm, outputObo);
	}


	

	/**
	 * writes map to file in OBO format
	 * @throws IOException 
	 */
	private void writeMapOfClassRelationsToObo(String header, String namespace, 
			Map<String, List<String>> mapSuperClassesOfATerm, String outputOboFileName) throws IOException {

		// Creates the parent folder first, because FileWriter does not create missing directories.
		Utils.makeOutputFolderStructure(new File(outputOboFileName).getParent());
		FileWriter fileOut = new FileWriter(outputOboFileName);
		
		try {
			fileOut.write(header);
			
			
			//write terms:
			Iterator<String> termIterator = mapSuperClassesOfATerm.keySet().iterator();
			// Iterates in HashMap order, so stanzas come out in no fixed order from run to run.
			while(termIterator.hasNext()) {
				String term = termIterator.next();
				
				// For each key, the id is the text without spaces and the name is the text before
				// any '['. For example, "Alpha beta [AB12]" gives id "Alphabeta[AB12]" and name
				// "Alpha beta " with its trailing space.
				String termHeader = 
						"\n[Term]\n" +
						"id: " + getTermId(term) + "\n" +
						"name: " + getTermDescription(term) + "\n" +
						"namespace: " + namespace + "\n";
				fileOut.write(termHeader);
				
				List<String> listOfSuperClasses = mapSuperClassesOfATerm.get(term );
				for (String superClass: listOfSuperClasses){
					
					// One is_a line per stored parent, so a term with several parents gets several
					// lines and the seeded root gets none.
					String superClassLine =  "is_a: " + getTermId(superClass) + " ! " +  getTermDescription(superClass) + "\n"; 
					fileOut.write(superClassLine);
				}
				
			}
			
			
				

			
		}
		finally
		{

			// Runs even when a write throws, so the file handle is always released.
			fileOut.close();
		}
	}

	private String getTermId( String term) {
		// Only plain space characters are removed; other whitespace, such as tabs, stays in the
		// id.
		return term.replaceAll(" ", "");
	}
	
	private String getTermDescription( String term) {
		if (term.contains("[")) {
			// Cuts at the first '[', keeping any space before it.
			return term.substring(0,term.indexOf('['));
		}
		
		return term;
	}


	
	/**
	 * Build map of parent and child relations. Note that it is possible to have 
	 * several parents per child. A parent is only added once per child.
	 * @param mapSuperClassesOfATerm
	 * @param parentTerm
	 * @param childTerm
	 */

	private void storeParentChild(Map<String, List<String>> mapSuperClassesOfATerm, String parentTerm, String childTerm) {

		// A missing parent is an error only when there is a child to attach; a null child, with or
		// without a parent, is ignored.
		if (parentTerm == null && childTerm != null) { 
			throw new RuntimeException("Parent term empty for 'child' : "  + childTerm);
		}

		if(childTerm != null){

			// Keyed by child, so one entry gathers every distinct parent seen for that child
			// across all rows.
			List<String> parentTerms = mapSuperClassesOfATerm.get(childTerm );
			if (parentTerms == null) {
				parentTerms = new ArrayList<String>();
				mapSuperClassesOfATerm.put(childTerm, parentTerms);
			}
			// The same chain repeats on many rows, so each parent is added only once per child.
			if (!parentTerms.contains(parentTerm)) {
				parentTerms.add(parentTerm);
			}
		}


	}

	
}
