/*
 * Builds the HTML index page for the per-root JSON files and copies the viewer page, a d3 script
 * and a stylesheet into the report files folder. The constructor takes the root names returned by
 * the parser, together with the parser's log list and quantification code, and creates the output
 * folders. writeReport then writes one table row per root, an info section and the escaped log
 * messages, in that order. Root names, the quantification code and log text all pass through
 * escapeHtml before entering the page.
 */
package com.mitaren.mo.annotation.utils;

import com.mitaren.general.Utils;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Helper class to build the HTML report.
 * 
 */
public class OntologyAndObservationsVisReport {
    private String outReport;
    private String workingDir;
    private String reportFilesPath;

    private List<String> logsAndWarnings;
    private List<String> ontologyRoots;

    private String quantificationCodeUsed;

    // simple or quantification
    private String sizingMethod;

    public OntologyAndObservationsVisReport(String outReport,
            String outReportFilesPath, List<String> ontologyRoots,
            OntologyAndObservationsParser ontoParser, String sizingMethod) {
        this.outReport = outReport;

        // The check runs before workingDir is computed or any folder is made, so an empty path
        // fails without side effects.
        if ((outReportFilesPath == null) || (outReportFilesPath.length() == 0)) {
            throw new RuntimeException(
                    "The argument outReportFilesPath is mandatory for generating the HTML report");
        }

        this.reportFilesPath = outReportFilesPath;
        // the parent of the absolute file, so a bare file name works too
        this.workingDir = new File(new File(outReport).getAbsoluteFile()
                .getParent()).getAbsolutePath();
        this.ontologyRoots = ontologyRoots;

        // The field holds the parser's own list, not a copy, so messages the parser adds after
        // this point still reach the report.
        this.logsAndWarnings = ontoParser.logsAndWarnings;
        // This is read once, here, so the report must be built after parsing has run; before that
        // the code is null and the info section is skipped.
        this.quantificationCodeUsed = ontoParser.getQuantificationCodeUsed();
        this.sizingMethod = sizingMethod;

        Utils.makeOutputFolderStructure(workingDir);
        Utils.makeOutputFolderStructure(reportFilesPath);
    }

    public void writeReport() throws Exception {
        FileWriter writerHtml = new FileWriter(outReport);
        try {
            String html = "<html><body style=\"font-family: arial,verdana,helvetica,sans-serif;\"><h3>Ontology roots (click icons to visualize results) </h3><table style='border=0;font-size:12'>\n";

            // ontology roots
            for (int i = 0; i < this.ontologyRoots.size(); i++) {
                // The row index i must match the parser's file numbering: the parser names each
                // file onto_tree plus the number of roots already written, in the same order as
                // the returned list, so row i links to the right file.
                String ontologyRoot = this.ontologyRoots.get(i);
                html += "<tr>" + "<td>" + escapeHtml(ontologyRoot) + "</td>";

                // first link (with visualization)
                html += "<td><a href='pack-hierarchy2.html?oResults=onto_tree"
                        + i + ".json'>View circles</a></td>";

                // second link (simple Json content)
                html += "<td><a href='onto_tree" + i + ".json'>View raw</a></td>";
                html += "</tr>\n";
            }
            html += "</table></br>\n";

            // other info
            if ((this.quantificationCodeUsed != null)
                    && (this.sizingMethod
                            .equals(SizeCalculator.QUANTIFICATION_SIZING))) {
                html += "<h3>Info</h3></br>\n<p style='font-size:12'>"
                        + "Circle sizes based on values found in [<b>"
                        + escapeHtml(this.quantificationCodeUsed) + "</b>]\n" + "</p></br>\n";
            }

            List<String> escapedLogs = new ArrayList<String>();
            if (logsAndWarnings != null) {
                for (String message : logsAndWarnings) {
                    escapedLogs.add(escapeHtml(message));
                }
            }

            html += "<h3>Other tool log/stats/warnings</h3></br>\n<p style='font-size:12'>\n"
                    + Utils.listToString(escapedLogs, "</br>\n")
                    + "</p></br>\n";

            html += "</body></html>";

            // The page is written before the assets are copied; if a copy throws, the finally
            // block still closes the HTML file.
            writerHtml.write(html);

            // get files
            String tempFile = Utils.getTempFileFromResource(
                    "/com/mitaren/mo/annotation/utils/resources/pack-hierarchy2.html",
                    false);
            Utils.copyFile(new File(tempFile), new File(this.reportFilesPath
                    + "/pack-hierarchy2.html"));

            tempFile = Utils.getTempFileFromResource(
                    "/com/mitaren/mo/annotation/utils/resources/d3.v3.js", false);
            Utils.copyFile(new File(tempFile), new File(this.reportFilesPath
                    + "/d3.v3.js"));

            tempFile = Utils.getTempFileFromResource(
                    "/com/mitaren/mo/annotation/utils/resources/style.css", false);
            Utils.copyFile(new File(tempFile), new File(this.reportFilesPath
                    + "/style.css"));
        } finally {
            if (writerHtml != null) {
                writerHtml.close();
            }

        }
    }

    /**
     * Each of the five listed characters becomes an entity; for example, "a<b & 'c'" becomes
     * "a&lt;b &amp; &#39;c&#39;". A null input returns null, which string concatenation then
     * renders as "null".
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': sb.append("&quot;"); break;
            case '\'': sb.append("&#39;"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
