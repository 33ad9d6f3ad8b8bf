/*
 * Builds a self-contained HTML QC report from peptide quantifications keyed by peptide, then
 * sample, with a CumulativePeptide per pair. The constructor checks the pictures path, derives the
 * working directory from the report path, creates both folders and renders the experimental-setup
 * text up front. writeReport then reads the sample names from the first peptide and, for more than
 * two samples, writes a sample-by-sample distance table and asks the R wrapper to plot it.
 * writeHTML assembles the page from that plot name, the logs and the setup text. The peptide map
 * must be non-empty, because the first peptide is read without a check.
 */
package com.mitaren.napq.tool;

import com.mitaren.general.MathUtils;
import com.mitaren.general.RWrapper;
import com.mitaren.general.Utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NapQReport {
    private String outReport;
    private String workingDir;
    private String picturesPath;
    private String inferredExpSetup;
    private List<String> logsAndWarnings;
    /**
     * Outer key is the peptide and inner key is the sample; every inner map is expected to use
     * only sample names that appear in the first peptide's inner map.
     */
    private Map<String, Map<String, CumulativePeptide>> peptideBySamplesMap;

    public NapQReport(String outReport, String outReportPicturesPath,
                      Map<String, Map<String, String>> samplesAndReplicates,
                      Map<String, Map<String, CumulativePeptide>> peptideBySamplesMap,
                      List<String> logsAndWarnings) {
        this.outReport = outReport;
        // The pictures path is required here even when writeReport later skips the plot for two or
        // fewer samples.
        if (outReportPicturesPath == null || outReportPicturesPath.length() == 0) {
            throw new RuntimeException("The argument outReportPicturesPath is mandatory for" +
                    " generating the HTML report");
        } else {
            picturesPath = outReportPicturesPath;
        }
        // Intermediate files are written beside the report.
        this.workingDir = new File(outReport).getAbsoluteFile().getParent();
        this.peptideBySamplesMap = peptideBySamplesMap;
        this.logsAndWarnings = logsAndWarnings;
        this.inferredExpSetup = getInferredExperimentalSetup(samplesAndReplicates);
        Utils.makeOutputFolderStructure(workingDir);
        Utils.makeOutputFolderStructure(picturesPath);
    }

    /**
     * Renders each sample and its replicate run names as HTML lines, numbered from 1 in map
     * iteration order, and prefixes a header built from the smallest and largest replicate counts.
     * For example, samples with 2 and 3 replicates give "between 2 and 3 replicate runs", while
     * samples that all have 1 give "each with 1 run".
     */
    private String getInferredExperimentalSetup(Map<String, Map<String, String>> samplesAndReplicates) {
        String result = "";
        int i = 0;
        int minRep = Integer.MAX_VALUE;
        int maxRep = 0;
        for (String sampleCode : samplesAndReplicates.keySet()) {
            i++;
            result += "\n</br>Sample(" + i + "): " + sampleCode + "</br>\n";
            Map<String, String> listOfReplicates = samplesAndReplicates.get(sampleCode);
            int j = 0;
            for (String replicateRunName : listOfReplicates.keySet()) {
                j++;
                result += "|-->Replicate(" + j + "): " + replicateRunName + "</br>\n";
            }
            if (listOfReplicates.keySet().size() < minRep) {
                minRep = listOfReplicates.keySet().size();
            }
            if (listOfReplicates.keySet().size() > maxRep) {
                maxRep = listOfReplicates.keySet().size();
            }
        }
        String headerTitle = "Total of " + samplesAndReplicates.keySet().size() + " samples, ";
        if (minRep == maxRep) {
            if (minRep == 1) {
                headerTitle += "each with 1 run";
            } else {
                headerTitle += "each with " + minRep + " replicate runs";
            }
        } else {
            headerTitle += "each with: between " + minRep + " and " + maxRep + " replicate runs";
        }
        result = headerTitle + "\n</br></br>\n" + result;
        return result;
    }

    public void writeReport() throws Exception {
        List<String> sampleList = getSampleList();

        String sampleCmdPlot = "";
        // The distance plot is only attempted for three or more samples; with fewer, sampleCmdPlot
        // stays empty and writeHTML leaves out the plot section.
        if (sampleList.size() > 2) {
            sampleCmdPlot = getPatternVariationPlot(sampleList);
            // Only the file name is kept, so the img and link in the HTML resolve relative to the
            // report's own folder; an ERROR string is passed on unchanged so it can be shown as
            // text.
            if (!sampleCmdPlot.startsWith("ERROR")) {
                sampleCmdPlot = new File(sampleCmdPlot).getName();
            }
        }

        Map<String, String> statisticsMap = getStatisticsMap();

        writeHTML(sampleCmdPlot, statisticsMap);
    }

    private List<String> getSampleList() {
        List<String> sampleList = new ArrayList<String>();
        // Sample names come only from the first peptide's inner map, so its key order sets the row
        // and column order of the distance table.
        String firstPeptide = peptideBySamplesMap.keySet().iterator().next();
        Iterator<String> sampleSetIterator = peptideBySamplesMap.get(firstPeptide).keySet().iterator();
        while (sampleSetIterator.hasNext()) {
            String sampleName = sampleSetIterator.next();
            sampleList.add(sampleName);
        }
        return sampleList;
    }

    private Map<String, String> getStatisticsMap() throws Exception {
        Map<String, String> result = new HashMap<String, String>();
        return result;
    }

    private void writeHTML(String patternVariationPlot,
                           Map<String, String> statisticsMap) throws IOException {
        FileWriter writerHtml = new FileWriter(outReport);
        try {
            String html = "<html>" +
                    "<body style=\"font-family: arial,verdana,helvetica,sans-serif;\">" +
                    "<h3>Summary</h3><table style='border=0;font-size:12'>\n";
            html += "</table></br>\n";
            // Only an ERROR-prefixed message is printed as text; any other non-empty value is
            // treated as an image file name and shown as a 400x400 thumbnail that links to the
            // full picture.
            if (patternVariationPlot != null && patternVariationPlot != "") {
                html += "<h3>QC: Pattern variation plot</h3></br>\n";
                if (patternVariationPlot.startsWith("ERROR")) {
                    html += "<p style='font-size:12'>" + patternVariationPlot + "</p>\n";
                } else {
                    html += "<a href='" + patternVariationPlot + "' target='_blank'>" +
                            "<img style='border:1px solid #021a40; width: 400px; height: 400px;' " +
                            "src='" + patternVariationPlot + "'></img>" +
                            "</a>\n" +
                            "<p style='font-size:12'>How this plot can be used for QC: use this to check whether the samples " +
                            " cluster according to what is expected. </p>\n";
                }
            }
            html += "<h3>Other tool log/stats/warnings</h3></br>\n<p style='font-size:12'>\n" +
                    Utils.listToString(logsAndWarnings, "</br>\n") + "</p>" +
                    "</br>\n";
            html += "<h3>Inferred experimental setup based on given sample code names</h3>" +
                    "</br>\n<p style='font-size:12;font-family:monospace'>\n" +
                    this.inferredExpSetup + "</p></br>\n";
            html += "</body></html>";
            writerHtml.write(html);
        } finally {
            if (writerHtml != null) {
                writerHtml.close();
            }
        }
    }

    private String getPatternVariationPlot(List<String> sampleList) throws Exception {
        String outReportName = new File(outReport).getName();
        // The temporary table is named after the report, so reports written to the same folder
        // under different names do not overwrite each other's tables.
        String distancesTableFile = workingDir + "/outReport_distances_tmp_" + outReportName + ".txt";
        FileWriter distanceWriter = new FileWriter(distancesTableFile);

        try {
            // Maps each sample to a vector with one slot per peptide, so that the same index
            // refers to the same peptide in every sample's vector.
            Map<String, double[]> pepQuantInSample = new HashMap<String, double[]>();

            //creating the array for each individual sample
            String firstPeptide = peptideBySamplesMap.keySet().iterator().next();
            Iterator<String> sampleSetIterator = peptideBySamplesMap.get(firstPeptide).keySet().iterator();
            while (sampleSetIterator.hasNext()) {
                String sampleName = sampleSetIterator.next();
                // Slots of a peptide that has no entry for a sample keep Java's default of 0.
                pepQuantInSample.put(sampleName,
                        new double[peptideBySamplesMap.keySet().size()]);
            }

            //loop through all peptides to fill the arrays
            Iterator<String> peptidesIterator = peptideBySamplesMap.keySet().iterator();
            int i = 0; //index of the peptide in the arrays
            while (peptidesIterator.hasNext()) {
                String peptide = peptidesIterator.next();

                Iterator<Map.Entry<String, CumulativePeptide>> peptideQuantInSamplesIterator =
                        peptideBySamplesMap.get(peptide).entrySet().iterator();
                while (peptideQuantInSamplesIterator.hasNext()) {
                    Map.Entry<String, CumulativePeptide> entry = peptideQuantInSamplesIterator.next();
                    String sample = entry.getKey();
                    CumulativePeptide pepQuant = entry.getValue();
                    // A sample that is absent from the first peptide's inner map has no vector
                    // here, so this lookup would return null for it.
                    pepQuantInSample.get(sample)[i] = pepQuant.getSampleLevelIntensity();
                }
                i++;
            }



            //now launch the correlation calculation
            for (String sample : sampleList) {
                // Each row starts with the quoted sample name, followed by one distance per sample
                // in sampleList order, giving a square matrix with zeros on the diagonal.
                distanceWriter.write("\"" + sample + "\" ");
                for (String otherSample : sampleList) {
                    if (sample.equals(otherSample)) {
                        distanceWriter.write("0 ");
                        continue;
                    }
                    double[] pepQuantSample = pepQuantInSample.get(sample);
                    double[] pepQuantOtherSample = pepQuantInSample.get(otherSample);

                    double correlation;
                    // Two vectors that are both all zero or NaN get correlation 1 and distance 0,
                    // a single such vector gets correlation 0 and distance 1, and otherwise a
                    // correlation of 0.8 gives a distance of 1 - 0.8 = 0.2.
                    if (Utils.allZerosOrNaN(pepQuantSample) && Utils.allZerosOrNaN(pepQuantOtherSample)) {
                        //hard to say, but two 0's should be considered equal
                        correlation = 1;
                    } else if (Utils.allZerosOrNaN(pepQuantSample) || Utils.allZerosOrNaN(pepQuantOtherSample)) {
                        correlation = 0;
                    } else {
                        correlation = MathUtils.getCorrelation(pepQuantSample, pepQuantOtherSample, true);
                    }
                    double correlationDistance = 1 - correlation;
                    distanceWriter.write(correlationDistance + " ");
                }
                distanceWriter.write("\n");
            }
        } finally {
            distanceWriter.close();
        }

        String plotFile;
        try {
            // Any exception from the R call is turned into a string starting with ERROR, falling
            // back to the stack trace when the exception has no message, so writeReport and
            // writeHTML can detect the failure without the report itself failing.
            RWrapper rapper = new RWrapper(workingDir, picturesPath, "R");
            rapper.setPlotFileNaming("sample_pattern_similarity_distance");
            rapper.cleanUpData = false;
            rapper.cleanUpScripts = false;
            plotFile = rapper.cmdScaleAndPlot(distancesTableFile, 1, 0, 0,
                    "Samples similarity based on peptide quantifications",
                    "Pattern similarity distance",
                    "Pattern similarity distance",
                    800, 800, true, true);
        } catch (Exception e) {
            String errorMessage = e.getMessage();
            if (errorMessage == null) {
                errorMessage = Utils.getStackTraceString(e);
            }
            plotFile = "ERROR" + errorMessage;
        }
        return plotFile;
    }
}
