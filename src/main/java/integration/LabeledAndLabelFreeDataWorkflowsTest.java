/*
 * Drives whole command-line pipelines end to end by calling each tool's main method in turn. Each
 * step reads files that an earlier step wrote to disk. The labeled workflows run EvroLin on zipped
 * mzIdentML and mzML inputs, then GalroRexTool, RenberelTool and CytoExportTool. The label free
 * workflow first converts Progenesis MS1 data and two BradaRel peptide match lists to APML before
 * the same chain. Only test_labeled_workflow asserts on results; the other two tests have no
 * assertions. The steps must run in the order written, since each path built from an earlier
 * output is read by a later step.
 */
package integration;

import com.mitaren.bradarel.tool.BradaRelTool;
import com.mitaren.cytoexport.tool.CytoExportTool;
import com.mitaren.general.CsvReader;
import com.mitaren.general.Utils;
import com.mitaren.jaxb.JaxbUtils;
import com.mitaren.galrorex.tool.GalroRexTool;
import com.mitaren.evrolin.tool.EvroLin;
import com.mitaren.zaldato.tool.ProgenesisConversionTool;
import com.mitaren.renberel.tool.RenberelTool;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.bind.Unmarshaller;

import junit.framework.TestCase;

import syvara.parsers.apml.jaxb.AlignedFeatureType;
import syvara.parsers.apml.jaxb.Apml;
import syvara.parsers.apml.jaxb.ObjectFactory;
import syvara.parsers.apml.jaxb.PpidCollectionType;

/**
 * Tests the steps for standard workflows involving galrorex and renberel on
 * labeled and label free data.
 */
public class LabeledAndLabelFreeDataWorkflowsTest extends TestCase {

    /**
     * Tests the labeled data workflow.
     */
    public void test_labeled_workflow() throws Exception {
        // Both inputs are zip archives given to EvroLin: identifications in the format named by
        // -ppidsInputFormat MZID, and peak lists as spectra data.
        String ppidsFileName = "test/data_integration_tests/labeled_data_workflow/mzIdentML_files.zip";
        String spectraDataFile = "test/data_integration_tests/labeled_data_workflow/mzML_format_peaklists.zip";
        // This exact string is the -apmlFile input of GalroRex below, so it is what links the
        // first two steps.
        String quantilineOutputFile = "test/data_integration_tests/labeled_data_workflow/quantiline_out/identifications_and_quantif.apml";
        // The four label m/z values are matched with a tolerance of 0.5, which sets the four label
        // columns checked later in the Renberel output.
        String[] args = {"-ppidsFileName", ppidsFileName, "-ppidsInputFormat", "MZID", 
                         "-spectraDataFile", spectraDataFile, 
                         "-labelMzValues", "114.0,115.0,116.0,117.0", "-labelmTol", "0.5",
                         "-outputFile", quantilineOutputFile};
        // Must return before GalroRexTool.main runs, because GalroRex reads the APML file written
        // to quantilineOutputFile.
        EvroLin.main(args);


        //----- GalroRex -------------
        String galroRexAnnotationsOut = "test/data_integration_tests/labeled_data_workflow/galrorex_out/galroRexOut.apml";
        // Ranking metadata for GalroRex only, while the statistical measures config on the next
        // line is also passed to Renberel later.
        String rankingMetadataFile ="test/data_integration_tests/labeled_data_workflow/rankingMetadataCSVFile.csv";
        String statisticalMeasuresConfigFile = "test/data_integration_tests/labeled_data_workflow/statisticalMeasuresConfigFile.csv";
        // Here the annotation source list is a fixed text file in the test data, whereas the label
        // free test builds its list at run time with Utils.string2file.
        String ppidsFileNamesConfig = "test/data_integration_tests/labeled_data_workflow/ms2filesList.txt";;
        // Both false-positive expressions have the same two branches, differing only in spacing.
        // Under the boolean syntax shown, a row with qmDMP -0.6 and qmBSCR -0.7 meets the first
        // branch. A row with qmDMP -0.6 and qmBSCR -0.4 meets it only through the second branch,
        // which needs smXTD to be a number (not NaN) above 0.01.
        String[] argsGalroRex = new String[] {"-apmlFile", quantilineOutputFile,
                      "-rankingMetadataFile", rankingMetadataFile,
                      "-statisticalMeasuresConfigFile", statisticalMeasuresConfigFile,
                      "-annotationSourceConfigFile", ppidsFileNamesConfig,
                      "-outApml", galroRexAnnotationsOut,
                      "-outNewIdsApml", (galroRexAnnotationsOut + "_identifications_filtered.apml"),
                      "-outFullCSV", galroRexAnnotationsOut + "_fullCsv.csv",
                      "-outRankingTable", galroRexAnnotationsOut + "_rankingTable.csv",
                      "-outProteinCoverageCSV", galroRexAnnotationsOut + "_proteinCoverage.csv",
                      "-fpCriteriaExpression", "(qmDMP <-0.5 and qmBSCR <-0.5) or (!isNaN(smXTD) and smXTD >0.01)",
                      "-filterOutFPAnnotations", "true",
                      "-fpCriteriaExpressionForIds", "(qmDMP <-0.5 and qmBSCR<-0.5) or (!isNaN(smXTD) and smXTD >0.01)",
                      "-filterOutFPIds", "true",
                      "-filterOutUnannotatedAlignments", "true",
                      "-addRawRankingInfo", "true",
                      "-addScaledIntensityInfo", "true",
                      "-addRawIntensityInfo", "true",
                      "-outReport", galroRexAnnotationsOut + "_report.htm",
                      "-outReportPicturesPath", "test/data_integration_tests/labeled_data_workflow/galrorex_out/"};
        // Reads the Quantiline APML written above and writes every output whose path is built from
        // galroRexAnnotationsOut, all of which are read back by the checks below.
        GalroRexTool.main(argsGalroRex);

        //-- check if the number of peptides/proteins in the ouptut is
        //    as expected when filtering results below a specified threshold.
        Unmarshaller unmarshaller = JaxbUtils.getNewUnmarshaller(Apml.class, new ObjectFactory());
        // The same unmarshaller is reused for both GalroRex APML outputs. The cast to Apml
        // requires each file's root element to map to the Apml class registered through the
        // ObjectFactory.
        Apml apml = (Apml) unmarshaller.unmarshal(new File(galroRexAnnotationsOut+"_identifications_filtered.apml"));
        assertEquals(3, apml.getData().getPeakLists().getPeakList().size()); // checks the number of spectra records read
        //-- number of alignments:
        apml = (Apml)unmarshaller.unmarshal(new File(galroRexAnnotationsOut));
        // The alignment count depends on the filter expressions and the unannotated-alignment
        // filter set in argsGalroRex; changing any of them changes this number.
        assertEquals(274, apml.getData().getAlignment().getAlignedFeatures().getAlignedFeature().size());
        
        // Maps each peptide sequence to the set of protein accessions seen with it across every
        // ppid of every aligned feature. The inner maps hold empty strings as values, so only
        // their keys count and repeats collapse. For example, if two features both give peptide X
        // with protein A, and one of them also gives B, X maps to {A, B} of size 2.
        Map<String, Map<String, String>> apmlPeptides = new HashMap();
        // Collects every distinct accession over all peptides, later compared with the distinct
        // protein count of the full CSV.
        Map<String, String> apmlProteins = new HashMap();
        // getPpids() is dereferenced without a null check, so every aligned feature left in the
        // output must carry a ppid collection or the test ends with a NullPointerException.
        for (AlignedFeatureType alignedFeature : apml.getData().getAlignment().getAlignedFeatures().getAlignedFeature()) {
          for (PpidCollectionType.Ppid ppid : alignedFeature.getPpids().getPpid()) {
              // Creates the inner map on the first sighting of a sequence, so later ppids with the
              // same peptide add their proteins to the same set.
              Map<String, String> peptideProteinMap = apmlPeptides.get(ppid.getPeptideSequence());
              if (peptideProteinMap == null) {
                  peptideProteinMap = new HashMap();
                  apmlPeptides.put(ppid.getPeptideSequence(), peptideProteinMap);
              }
              // Every ppid must name at least one protein. Otherwise a peptide could end up with
              // an empty set, and the ranking table check below would then compare its count
              // against 0.
              assertTrue(ppid.getProteins().getProtein().size() > 0);
              for (PpidCollectionType.Ppid.Proteins.Protein protein : ppid.getProteins().getProtein()) {
                  apmlProteins.put(protein.getAccessionNum(), "");
                  peptideProteinMap.put(protein.getAccessionNum(), "");
              }
          }
        }
        // Guards the size comparisons below, which would otherwise pass trivially with zero on
        // both sides if the alignment held no identifications.
        assertTrue(apmlPeptides.keySet().size() > 0);
        assertTrue(apmlProteins.keySet().size() > 0);
        
        //-- check against CSV outputs:
        CsvReader reader = new CsvReader(galroRexAnnotationsOut + "_rankingTable.csv", 1);
        // Maps each ranking table peptide to its "nr proteins" text. A peptide repeated on several
        // lines keeps the value from its last line.
        Map<String, String> csvPeptides = new HashMap();
        while (reader.hasMoreLines()) {
            String line = reader.getNextLine();
            csvPeptides.put(reader.getFieldValue(line, "peptide sequence"), reader.getFieldValue(line,"nr proteins"));
        }
        // The ranking table must hold the same number of distinct peptides as the APML. Each
        // peptide's count must also equal the size of its APML protein set.
        assertEquals(apmlPeptides.keySet().size(), csvPeptides.keySet().size());
        for (Iterator<String> it = apmlPeptides.keySet().iterator(); it.hasNext(); ) {
            String nextPeptide = it.next();
            // The count is compared as text, so the CSV must write a plain integer such as "2";
            // "2.0" would fail. A peptide missing from the CSV yields null and also fails.
            assertEquals(csvPeptides.get(nextPeptide), apmlPeptides.get(nextPeptide).keySet().size()+"");
        }
        
        //-- check against CSV outputs:
        csvPeptides = new HashMap();
        // Collects the distinct sequences and accessions of the full CSV, with csvPeptides
        // re-created empty just above.
        Map<String, String> csvProteins = new HashMap();
        reader = new CsvReader(galroRexAnnotationsOut + "_fullCsv.csv", 1);
        while (reader.hasMoreLines()) {
            String line = reader.getNextLine();
            csvPeptides.put(reader.getFieldValue(line, "peptide sequence"), "");
            csvProteins.put(reader.getFieldValue(line, "proteinAccession"), "");
            // Every peptide and accession pair in the full CSV must exist in the APML maps. A
            // peptide absent from the APML makes the first get return null, so the chained get
            // throws a NullPointerException instead of failing the assertion.
            String match = apmlPeptides.get(reader.getFieldValue(line, "peptide sequence")).get(reader.getFieldValue(line, "proteinAccession"));
            assertTrue(match != null);
        }
        // Every CSV peptide and protein was shown above to be in the APML sets, so equal sizes
        // here mean the CSV sets and the APML sets are identical.
        assertEquals(apmlPeptides.keySet().size(), csvPeptides.keySet().size());
        assertEquals(apmlProteins.keySet().size(), csvProteins.keySet().size());
        // The full CSV was just shown to match the APML sets, so these presence checks hold for
        // the GalroRex APML output as well.
        assertTrue(csvPeptides.get("EGYLQIGATTQQAQR") == null); //peptide expected to be filtered out
        assertTrue(csvProteins.get("P23953") != null); //expected protein still present
        assertTrue(csvProteins.get("Q5FWH4") != null); //expected protein still present
        //----------------------------
        
        
        
        //------------- renberel -------------
        String annotatedQuantificationFilesList = Utils.string2file(galroRexAnnotationsOut);
        // The list file holds the filtered identifications path on one line and the format "apml"
        // on the next; the quantification list beside it names only the GalroRex APML output.
        String identificationFilesList = Utils.string2file(galroRexAnnotationsOut+"_identifications_filtered.apml"+"\napml"); 
        
        // Cluster annotation CSV passed to Renberel as -functionalAnnotationCSV.
        String functionalAnnotationCSV = "test/data_integration_tests/labeled_data_workflow/clusters_annotation.csv";
        // Every Renberel output except the pictures directory is this path with a suffix appended.
        // For example, outputCSV + "out_inference_log.csv" gives
        // .../outputCSV.csvout_inference_log.csv. The checks below and CytoExport read those exact
        // names.
        String outputCSV = "test/data_integration_tests/labeled_data_workflow/renberel_out/outputCSV.csv";
        // statisticalMeasuresConfigFile is the same file given to GalroRex above, so both tools
        // read one measure configuration.
        String[] argsRenberel = new String[] {"-annotatedQuantificationFilesList", annotatedQuantificationFilesList,
                      "-identificationFilesList", identificationFilesList,
                      "-statisticalMeasuresConfigFile", statisticalMeasuresConfigFile, 
                      "-minCorrel", "0.85",
                      "-minProtCoverage", "3.0",
                      "-minAboveAverageHits", "1",
                      "-minNrIdsForInferencePeptide", "1",
                      "-refineModel", "true",
                      "-functionalAnnotationCSV", functionalAnnotationCSV,
                      "-outputCSV", outputCSV,
                      "-outputInferenceLogCSV", outputCSV + "out_inference_log.csv",
                      "-outputSummaryAnnotationCSV", outputCSV + "out_summary_annotation.csv",
                      "-outReport", outputCSV + "out_report.htm",
                      "-outReportPicturesPath", "test/data_integration_tests/labeled_data_workflow/renberel_out/"};
        // Consumes the GalroRex outputs; the assertions that follow depend on minCorrel 0.85 and
        // minProtCoverage 3.0.
        RenberelTool.main(argsRenberel);

        // Index i is compared with column ps_peps_SAMPLE_LABEL_i of the row whose protein group is
        // Q6XL50_and_alikes.
        double[] expected = new double[] {7400001,7166667,15266663,21366670}; // Q6XL50_and_alikes
        CsvReader reader2 = new CsvReader(outputCSV, 1);
        // Scans rows until the wanted protein group is reached. If it never appears, the loop
        // stops on the last row, and the values read below come from that row, so the test then
        // fails on wrong numbers.
        String proteinGroup = null;
        String line = null;
        while (reader2.hasMoreLines()) {
            line = reader2.getNextLine();
            proteinGroup = reader2.getFieldValue(line, "protein group");
            if (proteinGroup.equals("Q6XL50_and_alikes")) break;
        }
        // Double.parseDouble throws NumberFormatException if any of the four columns is empty or
        // not numeric.
        double[] result = new double[] {Double.parseDouble(reader2.getFieldValue(line, "ps_peps_SAMPLE_LABEL_0")),
                                        Double.parseDouble(reader2.getFieldValue(line, "ps_peps_SAMPLE_LABEL_1")),
                                        Double.parseDouble(reader2.getFieldValue(line, "ps_peps_SAMPLE_LABEL_2")),
                                        Double.parseDouble(reader2.getFieldValue(line, "ps_peps_SAMPLE_LABEL_3"))};
        // Closed before reader2 is reassigned to a new reader for the inference log.
        reader2.close();                                
        // Boxing into Double makes assertEquals use Double.equals, so each value must match
        // exactly with no tolerance; 7400001.0 against 7400001.0000001 would fail.
        assertEquals(Double.valueOf(expected[0]), Double.valueOf(result[0]));
        assertEquals(Double.valueOf(expected[1]), Double.valueOf(result[1]));
        assertEquals(Double.valueOf(expected[2]), Double.valueOf(result[2]));
        assertEquals(Double.valueOf(expected[3]), Double.valueOf(result[3]));
        
        //ensure as expected in the most relevant output files that all the expected proteins are there and the others absent.
        csvProteins = new HashMap();
        // Reads the distinct "protein group" values of the inference log, the same file CytoExport
        // takes as its CSV input below.
        reader2 = new CsvReader(outputCSV + "out_inference_log.csv", 1);
        while (reader2.hasMoreLines()) {
            line = reader2.getNextLine();
            csvProteins.put(reader2.getFieldValue(line, "protein group"), "");
        }
        // The inference log must keep Q924V7 as a protein group, while Q5FWH4, still present after
        // GalroRex, must be left out by the Renberel thresholds.
        assertTrue(csvProteins.get("Q924V7") != null); 
        assertTrue(csvProteins.get("Q5FWH4") == null);
        
        // Same collection as above, but over the main output and keyed by the "protein" column
        // instead of "protein group".
        csvProteins = new HashMap();
        reader2 = new CsvReader(outputCSV, 1);
        while (reader2.hasMoreLines()) {
            line = reader2.getNextLine();
            csvProteins.put(reader2.getFieldValue(line, "protein"), "");
        }
        // Q924V7 must be present in both Renberel outputs, as a protein group in the log and as a
        // protein in the main CSV.
        assertTrue(csvProteins.get("Q924V7") != null); 
        // These proteins must be missing from the main Renberel output; P23953 and Q5FWH4 made
        // it through GalroRex, so their removal rests on the minCorrel and minProtCoverage settings.
        assertTrue(csvProteins.get("Q9QWU1") == null);
        // Like Q9QWU1 above, these accessions must be absent from the main output's "protein"
        // column.
        assertTrue(csvProteins.get("Q8BY82") == null);
        assertTrue(csvProteins.get("Q3TT41") == null);
        assertTrue(csvProteins.get("P23953") == null);
        assertTrue(csvProteins.get("Q5FWH4") == null);
        
        
            
        //----- cytoexport-------------------------------------
        String cysOut = "test/data_integration_tests/labeled_data_workflow/cytoexport_out/cys_file.cys";
        // Builds the network from the Renberel inference log; the layout and table config paths
        // are resources on the classpath rather than files under test.
        String[] argsCyto = new String[] {"-networkName", "iprg2008_ids",
                                          "-csvDataFile", outputCSV+"out_inference_log.csv",
                                          "-configInputMode", "existingTemplate",
        		                          "-vizMapPropsFile", "/com/mitaren/cytoexport/resources/renberel_network_layout.props",
        		                          "-vizStyleName", "default",
        		                          "-alternativeTableImportJsonFile", "/com/mitaren/cytoexport/resources/renberel_network_config.json",
        		                          "-cysOutFile", cysOut,
        		                          "-htmlReportFile", cysOut + "out_report.htm",
                                          "-picturesPath", "test/data_integration_tests/labeled_data_workflow/cytoexport_out/",
                                          "-logFile", cysOut + "out_log.txt"
                                         };
        // Final step; none of its outputs are checked, so this part only requires the call to
        // return without throwing.
        CytoExportTool.main(argsCyto);
    }
    
    
    /**
     * Tests the label free 1D data workflow on the var1 data files.
     */
    public void test_label_free_workflow_var1() throws Exception {
        

        //------------------------------
        //preliminary conversion step from progenesis format to apml
        String ms1ProgenesisFile = "test/data_integration_tests/label_free_1D_var1_data_workflow/supplemental_table_S3_in_progenesis_format.csv";
        // Output APML of the Progenesis conversion, later given to GalroRex as its -apmlFile, the
        // MS1 quantification input.
        String ms1ApmlFile = "test/data_integration_tests/label_free_1D_var1_data_workflow/zaldato_out/supplemental_table_S3.apml";
        String[] args = new String[] {"-progenesisFile", ms1ProgenesisFile,
                                "-apmlFile",ms1ApmlFile,
                                "-scoringSchemeNameColumn","Scoring_scheme_name"};
        // The MS1 APML written here becomes the apmlFile input for GalroRex below.
        ProgenesisConversionTool.main(args);
        
        
        
        //----- BRADAREL -----
        //conversion of peptide match lists to apml files
        String csvFile = "test/data_integration_tests/label_free_1D_var1_data_workflow/supplemental_table_S1_DDA_results.csv";
        // The same attribute mapping CSV serves both BradaRel runs, one for the DDA match list and
        // one for the MSE match list.
        String attributesMappingCSV = "test/data_integration_tests/label_free_1D_var1_data_workflow/nameMapping.csv";
        // This path is also written into the annotation source list built for GalroRex below.
        String dda_apmlFile = "test/data_integration_tests/label_free_1D_var1_data_workflow/bradarel_out/supplemental_table_S1_DDA_results.apml";
        String[] argsBradaRel = new String[] {"-peptideAndProteinMatchListCSV", csvFile,
                                               "-attributesMappingCSV",attributesMappingCSV,
                                               "-apmlFile",dda_apmlFile};
        // Must return before the annotation source list is used, since GalroRex reads the DDA APML
        // written here.
        BradaRelTool.main(argsBradaRel);
        
        
        // csvFile is reused for the MSE input. The first run has already completed with the array
        // holding the DDA path, so changing the variable does not affect it.
        csvFile = "test/data_integration_tests/label_free_1D_var1_data_workflow/supplemental_table_S1_MSE_results.csv";
        String mse_apmlFile = "test/data_integration_tests/label_free_1D_var1_data_workflow/bradarel_out/supplemental_table_S1_MSE_results.apml";
        String[] argsBradaRel2 = new String[] {"-peptideAndProteinMatchListCSV", csvFile,
                                               "-attributesMappingCSV",attributesMappingCSV,
                                               "-apmlFile", mse_apmlFile
                                              };
        // Writes the MSE APML, the second entry of the annotation source list.
        BradaRelTool.main(argsBradaRel2);
 
        //------galroRex-------
        String galroRexAnnotationsOut = "test/data_integration_tests/label_free_1D_var1_data_workflow/galrorex_out/galroRexOut.apml";
        // Ranking metadata and statistical measures config for this workflow's own data directory;
        // the config is passed again to Renberel.
        String rankingMetadataFile ="test/data_integration_tests/label_free_1D_var1_data_workflow/rankingMetadataCSVFile.csv";
        String statisticalMeasuresConfigFile = "test/data_integration_tests/label_free_1D_var1_data_workflow/statisticalMeasuresConfigFile.csv";
        // Two (path, format) pairs, each on its own line, so GalroRex reads annotations from both
        // the DDA and the MSE APML files made by the BradaRel steps above; both conversions must
        // have finished before this list is used.
        String ppidsFileNamesConfig = Utils.string2file(dda_apmlFile +"\napml"+"\n"+mse_apmlFile+"\napml"+"\n");
        // The two expressions differ in this test. The annotation one holds when qmBSCR is below
        // -0.5. The identification one holds when the sum qmDMP + qmBSCR is below -1.0. For
        // example, qmDMP -0.3 with qmBSCR -0.8 meets both (the sum is -1.1). qmDMP -0.8 with
        // qmBSCR -0.3 meets only the identification expression.
        String[] argsGalroRex = new String[] {"-apmlFile", ms1ApmlFile,
                      "-rankingMetadataFile", rankingMetadataFile,
                      "-statisticalMeasuresConfigFile", statisticalMeasuresConfigFile,
                      "-annotationSourceConfigFile", ppidsFileNamesConfig,
                      "-outApml", galroRexAnnotationsOut,
                      "-outNewIdsApml", (galroRexAnnotationsOut + "_identifications_filtered.apml"),
                      "-outFullCSV", galroRexAnnotationsOut + "_fullCsv.csv",
                      "-outRankingTable", galroRexAnnotationsOut + "_rankingTable.csv",
                      "-outProteinCoverageCSV", galroRexAnnotationsOut + "_proteinCoverage.csv",
                      "-fpCriteriaExpression", "(qmBSCR <-0.5)",
                      "-filterOutFPAnnotations", "true",
                      "-fpCriteriaExpressionForIds", "(qmDMP + qmBSCR < -1.0)",
                      "-filterOutFPIds", "true",
                      "-filterOutUnannotatedAlignments", "true",
                      "-addRawRankingInfo", "true",
                      "-addScaledIntensityInfo", "true",
                      "-addRawIntensityInfo", "true",
                      "-outReport", galroRexAnnotationsOut + "_report.htm",
                      "-outReportPicturesPath", "test/data_integration_tests/label_free_1D_var1_data_workflow/galrorex_out/"};
        // Reads the Progenesis APML and both BradaRel APMLs. Its outputs, named by suffixes on
        // galroRexAnnotationsOut, feed Renberel.
        GalroRexTool.main(argsGalroRex);

        //---renberel--------------
        String annotatedQuantificationFilesList = Utils.string2file(galroRexAnnotationsOut);
        // The identifications list is the path, then "apml" as its format on the following line,
        // so RenberelTool reads the GalroRex filtered identifications as APML.
        String identificationFilesList = Utils.string2file(galroRexAnnotationsOut+"_identifications_filtered.apml"+"\napml"); 
        
        // The functional annotation comes from a shared test data file outside this workflow's
        // directory, unlike the labeled tests.
        String functionalAnnotationCSV = "test/data/renberel/RIBO_study/protein_codes_and_names.txt";
        // Output paths below are this path plus suffixes, as in the labeled test, and CytoExport
        // reads the inference log name.
        String outputCSV = "test/data_integration_tests/label_free_1D_var1_data_workflow/renberel_out/outputCSV.csv";
        String[] argsRenberel = new String[] {"-annotatedQuantificationFilesList", annotatedQuantificationFilesList,
                      "-identificationFilesList", identificationFilesList,
                      "-statisticalMeasuresConfigFile", statisticalMeasuresConfigFile, 
                      "-minCorrel", "0.85",
                      "-minProtCoverage", "3.0",
                      "-minAboveAverageHits", "1",
                      "-minNrIdsForInferencePeptide", "1",
                      "-refineModel", "true",
                      "-functionalAnnotationCSV", functionalAnnotationCSV,
                      "-outputCSV", outputCSV,
                      "-outputInferenceLogCSV", outputCSV + "out_inference_log.csv",
                      "-outputSummaryAnnotationCSV", outputCSV + "out_summary_annotation.csv",
                      "-outReport", outputCSV + "out_report.htm",
                      "-outReportPicturesPath", "test/data_integration_tests/label_free_1D_var1_data_workflow/renberel_out/"};
        // No assertions follow in this test; each step only has to complete.
        RenberelTool.main(argsRenberel);

        
        //----- cytoexport-------------------------------------
        String cysOut = "test/data_integration_tests/label_free_1D_var1_data_workflow/cytoexport_out/cys_file.cys";
        // Same CytoExport template and resources as the labeled test, with a different network
        // name and this workflow's paths.
        String[] argsCyto = new String[] {"-networkName", "ribo_ids",
                                          "-csvDataFile", outputCSV+"out_inference_log.csv",
                                          "-configInputMode", "existingTemplate",
        		                          "-vizMapPropsFile", "/com/mitaren/cytoexport/resources/renberel_network_layout.props",
        		                          "-vizStyleName", "default",
        		                          "-alternativeTableImportJsonFile", "/com/mitaren/cytoexport/resources/renberel_network_config.json",
        		                          "-cysOutFile", cysOut,
        		                          "-htmlReportFile", cysOut + "out_report.htm",
                                          "-picturesPath", "test/data_integration_tests/label_free_1D_var1_data_workflow/cytoexport_out/",
                                          "-logFile", cysOut + "out_log.txt"
                                         };
        CytoExportTool.main(argsCyto);
        //----------------------------
        
    }
    
 
 
    /**
     * Tests the labeled data workflow on the full data set.
     */
    public void test_labeled_workflow_FULL_SET() throws Exception {
        // Repeats the chain of test_labeled_workflow on the _FULL data directory with no
        // assertions. Its Renberel -minCorrel differs.
        String ppidsFileName = "test/data_integration_tests/labeled_data_workflow_FULL/mzIdentML_files.zip";
        String spectraDataFile = "test/data_integration_tests/labeled_data_workflow_FULL/mzML_format_peaklists.zip";
        String quantilineOutputFile = "test/data_integration_tests/labeled_data_workflow_FULL/quantiline_out/identifications_and_quantif.apml";
        String[] args = {"-ppidsFileName", ppidsFileName, "-ppidsInputFormat", "MZID", 
                         "-spectraDataFile", spectraDataFile, 
                         "-labelMzValues", "114.0,115.0,116.0,117.0", "-labelmTol", "0.5",
                         "-outputFile", quantilineOutputFile};
        EvroLin.main(args);

        
        //----- GalroRex -------------
        String galroRexAnnotationsOut = "test/data_integration_tests/labeled_data_workflow_FULL/galrorex_out/galroRexOut.apml";
        String rankingMetadataFile ="test/data_integration_tests/labeled_data_workflow_FULL/rankingMetadataCSVFile.csv";
        String statisticalMeasuresConfigFile = "test/data_integration_tests/labeled_data_workflow_FULL/statisticalMeasuresConfigFile.csv";
        // A fixed list file in the _FULL directory, as in the smaller labeled test.
        String ppidsFileNamesConfig = "test/data_integration_tests/labeled_data_workflow_FULL/ms2filesList.txt";;
        String[] argsGalroRex = new String[] {"-apmlFile", quantilineOutputFile,
                      "-rankingMetadataFile", rankingMetadataFile,
                      "-statisticalMeasuresConfigFile", statisticalMeasuresConfigFile,
                      "-annotationSourceConfigFile", ppidsFileNamesConfig,
                      "-outApml", galroRexAnnotationsOut,
                      "-outNewIdsApml", (galroRexAnnotationsOut + "_identifications_filtered.apml"),
                      "-outFullCSV", galroRexAnnotationsOut + "_fullCsv.csv",
                      "-outRankingTable", galroRexAnnotationsOut + "_rankingTable.csv",
                      "-outProteinCoverageCSV", galroRexAnnotationsOut + "_proteinCoverage.csv",
                      "-fpCriteriaExpression", "(qmDMP <-0.5 and qmBSCR <-0.5) or (!isNaN(smXTD) and smXTD >0.01)",
                      "-filterOutFPAnnotations", "true",
                      "-fpCriteriaExpressionForIds", "(qmDMP <-0.5 and qmBSCR<-0.5) or (!isNaN(smXTD) and smXTD >0.01)",
                      "-filterOutFPIds", "true",
                      "-filterOutUnannotatedAlignments", "true",
                      "-addRawRankingInfo", "true",
                      "-addScaledIntensityInfo", "true",
                      "-addRawIntensityInfo", "true",
                      "-outReport", galroRexAnnotationsOut + "_report.htm",
                      "-outReportPicturesPath", "test/data_integration_tests/labeled_data_workflow_FULL/galrorex_out/"};
        // Filter settings match the smaller labeled run, so only the input data differ up to this
        // step.
        GalroRexTool.main(argsGalroRex);
        
     
        
        
        //------------- renberel -------------
        String annotatedQuantificationFilesList = Utils.string2file(galroRexAnnotationsOut);
        // The file-list arguments are built the same way as in the smaller labeled run: the
        // GalroRex APML for quantification, and the filtered identifications path followed by
        // "apml".
        String identificationFilesList = Utils.string2file(galroRexAnnotationsOut+"_identifications_filtered.apml"+"\napml"); 
        
        String functionalAnnotationCSV = "test/data_integration_tests/labeled_data_workflow_FULL/clusters_annotation.csv";
        String outputCSV = "test/data_integration_tests/labeled_data_workflow_FULL/renberel_out/outputCSV.csv";
        // Uses -minCorrel 0.88 instead of the 0.85 of the smaller run; the other Renberel
        // thresholds are unchanged.
        String[] argsRenberel = new String[] {"-annotatedQuantificationFilesList", annotatedQuantificationFilesList,
                      "-identificationFilesList", identificationFilesList,
                      "-statisticalMeasuresConfigFile", statisticalMeasuresConfigFile, 
                      "-minCorrel", "0.88",
                      "-minProtCoverage", "3.0",
                      "-minAboveAverageHits", "1",
                      "-minNrIdsForInferencePeptide", "1",
                      "-refineModel", "true",
                      "-functionalAnnotationCSV", functionalAnnotationCSV,
                      "-outputCSV", outputCSV,
                      "-outputInferenceLogCSV", outputCSV + "out_inference_log.csv",
                      "-outputSummaryAnnotationCSV", outputCSV + "out_summary_annotation.csv",
                      "-outReport", outputCSV + "out_report.htm",
                      "-outReportPicturesPath", "test/data_integration_tests/labeled_data_workflow_FULL/renberel_out/"};
        // Must finish before CytoExport, which reads the inference log written at outputCSV +
        // "out_inference_log.csv".
        RenberelTool.main(argsRenberel);

        
            
        //----- cytoexport-------------------------------------
        String cysOut = "test/data_integration_tests/labeled_data_workflow_FULL/cytoexport_out/cys_file.cys";
        // Network and template settings match the smaller labeled run; only the output and
        // pictures paths point into the _FULL directory.
        String[] argsCyto = new String[] {"-networkName", "iprg2008_ids",
                                          "-csvDataFile", outputCSV+"out_inference_log.csv",
                                          "-configInputMode", "existingTemplate",
        		                          "-vizMapPropsFile", "/com/mitaren/cytoexport/resources/renberel_network_layout.props",
        		                          "-vizStyleName", "default",
        		                          "-alternativeTableImportJsonFile", "/com/mitaren/cytoexport/resources/renberel_network_config.json",
        		                          "-cysOutFile", cysOut,
        		                          "-htmlReportFile", cysOut + "out_report.htm",
                                          "-picturesPath", "test/data_integration_tests/labeled_data_workflow_FULL/cytoexport_out/",
                                          "-logFile", cysOut + "out_log.txt"
                                         };
        // Last step of the full-set run; its outputs are not checked.
        CytoExportTool.main(argsCyto);
    }
 }
