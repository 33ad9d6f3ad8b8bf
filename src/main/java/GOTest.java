/*
 * Runs an ontology-and-observations parser and a command-line visualisation tool against a GO
 * ontology file in OBO format kept under PARSER_DIR. Each JUnit test builds its own inputs and
 * writes to its own output folder. The first four tests construct OntologyAndObservationsParser
 * with different boolean flag combinations and call parseOntologyAndObservations directly, with or
 * without an observations TSV. The last two go through OntologyAndObservationsVisTool.main with
 * option-value argument pairs. No state passes between tests, and each one passes when its call
 * returns without throwing.
 */
import com.mitaren.mo.annotation.utils.OntologyAndObservationsParser;
import com.mitaren.mo.annotation.utils.OntologyAndObservationsVisTool;
import com.mitaren.mo.annotation.utils.SizeCalculator;

import org.junit.Test;

/**
 * Every path here is relative, so it resolves against the JVM working directory; the tests must
 * run from the directory that contains test/data.
 */
public class GOTest {

  @Test
  public void testParseGO_detailed() throws Exception{
    // This test parses the ontology alone, since it passes null where the other direct tests pass
    // an observations file, and it limits depth to 3 instead of 7.
    String ontologyFileName = PARSER_DIR + "gene_ontology.1_2.obo";
    // The flag combination (false, false, true) is unique to this test; the other three direct
    // tests use (false, false, false), (true, false, false) and (true, true, false).
    OntologyAndObservationsParser ontoParser = new OntologyAndObservationsParser(false, false, true);
    int maxDepth = 3;
    // The two literals concatenate into one comma-separated list of subset names with no spaces.
    String ontologySubsets = "goslim_generic,gocheck_do_not_annotate,gocheck_do_not_manually_annotate," +
      "Cross_product_review,mf_needs_review,termgenie_unvetted";
    String outputDir = PARSER_DIR + "results";
    String sizingMethod = SizeCalculator.SIMPLE_SIZING;
    // The arguments are, in order: ontology file, observations file, output directory, max depth,
    // subset list, sizing method, and -1.
    ontoParser.parseOntologyAndObservations(ontologyFileName, null, outputDir, maxDepth, ontologySubsets, sizingMethod, -1);    
  }
  
  @Test
  public void testParseGO_detailed_with_observationsFile_noShow() throws Exception{
    String ontologyFileName = PARSER_DIR + "gene_ontology.1_2.obo";
    String observationsFileName = "test/data/uniprot2GO/result/ontology_MOUSE_observations_file.tsv";
    OntologyAndObservationsParser ontoParser = new OntologyAndObservationsParser(false, false, false);
    int maxDepth = 7;
    String ontologySubsets = "goslim_generic,gocheck_do_not_annotate,gocheck_do_not_manually_annotate," +
      "Cross_product_review,mf_needs_review,termgenie_unvetted";
    // The sibling tests write to the noshow, show and show_oneterm subfolders, so each flag
    // combination's output stays apart.
    String outputDir = PARSER_DIR + "results_with_observations/noshow";
    String sizingMethod = SizeCalculator.SIMPLE_SIZING;
    ontoParser.parseOntologyAndObservations(ontologyFileName, observationsFileName, outputDir, maxDepth, ontologySubsets, sizingMethod, -1);    
  }

  @Test
  public void testParseGO_detailed_with_observationsFile_show() throws Exception{
    String ontologyFileName = PARSER_DIR + "gene_ontology.1_2.obo";
    String observationsFileName = "test/data/uniprot2GO/result/ontology_MOUSE_observations_file.tsv";
    OntologyAndObservationsParser ontoParser = new OntologyAndObservationsParser(true, false, false);
    int maxDepth = 7;
    String ontologySubsets = "goslim_generic,gocheck_do_not_annotate,gocheck_do_not_manually_annotate," +
      "Cross_product_review,mf_needs_review,termgenie_unvetted";
    String outputDir = PARSER_DIR + "results_with_observations/show";
    String sizingMethod = SizeCalculator.SIMPLE_SIZING;
    ontoParser.parseOntologyAndObservations(ontologyFileName, observationsFileName, outputDir, maxDepth, ontologySubsets, sizingMethod, -1);    
  }

  @Test
  public void testParseGO_detailed_with_observationsFile_show_oneTermOnly() throws Exception{
    String ontologyFileName = PARSER_DIR + "gene_ontology.1_2.obo";
    String observationsFileName = "test/data/uniprot2GO/result/ontology_MOUSE_observations_file.tsv";
    OntologyAndObservationsParser ontoParser = new OntologyAndObservationsParser(true, true, false);
    int maxDepth = 7;
    String ontologySubsets = "goslim_generic,gocheck_do_not_annotate,gocheck_do_not_manually_annotate," +
      "Cross_product_review,mf_needs_review,termgenie_unvetted";
    String outputDir = PARSER_DIR + "results_with_observations/show_oneterm";
    String sizingMethod = SizeCalculator.SIMPLE_SIZING;
    ontoParser.parseOntologyAndObservations(ontologyFileName, observationsFileName, outputDir, maxDepth, ontologySubsets, sizingMethod, -1);    
  }

  @Test
  public void test_cmd_line() throws Exception {
    // The array alternates option names with their values, so numbers and booleans are passed as
    // text, for example "-maxDepth", "7".
    String[] args = { "-ontologyFile", PARSER_DIR + "gene_ontology.1_2.obo",
                      "-ontologyObservationsFile", "test/data/uniprot2GO/result/ontology_MOUSE_observations_file.tsv",
                      "-maxDepth", "7", 
                      "-showObservationItems", "true", 
                      "-oneTermOnlyAnnotation", "false", 
                      "-allowMultipleSuperClasses", "false", 
                      "-sizingMethod", SizeCalculator.SIMPLE_SIZING, 
                      "-allowedOntologySubsets", "goslim_generic,gocheck_do_not_annotate,gocheck_do_not_manually_annotate,Cross_product_review,mf_needs_review,termgenie_unvetted",
                      "-htmlReportFile", PARSER_DIR + "results_with_observations/html/report.html",
                      "-htmlReportFilesPath", PARSER_DIR + "results_with_observations/html"};

    OntologyAndObservationsVisTool.main(args);
  }


  @Test
  public void test_cmd_line2() throws Exception {
    // The observations file name is built by concatenation and contains brackets and parentheses,
    // so this run feeds such a path to the tool.
    String[] args = { "-ontologyFile", PARSER_DIR + "gene_ontology.1_2.obo",
      "-ontologyObservationsFile", "test/data/debug" + "/" + "Galaxy13-[Results2O_on_data_2_and_data_1__ontology_observations_file_(TSV)].tabular",
                      "-maxDepth", "10", 
                      "-allowedOntologySubsets", "",
                      "-sizingType", "simple",
                      "-showObservationItems", "true", 
                      "-oneTermOnlyAnnotation", "false",
                      "-allowMultipleSuperClasses", "false", 
                      "-sizingMethod", SizeCalculator.SIMPLE_SIZING, 
                      "-htmlReportFile", PARSER_DIR + "results_with_observations/html_debug" + "" + "/report_debug.html",
                      "-htmlReportFilesPath", PARSER_DIR + "results_with_observations/html_debug"};
    OntologyAndObservationsVisTool.main(args);
  }

  /**
   * Because the field is static final, it is set when the class loads, so the test methods
   * declared above it can use it; its trailing slash lets callers append bare file names.
   */
  private final static String PARSER_DIR = "test/data/GOAndObservationsParser/";
}
