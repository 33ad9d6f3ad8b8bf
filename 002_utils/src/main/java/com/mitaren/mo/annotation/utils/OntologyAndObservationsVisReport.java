package com.mitaren.mo.annotation.utils;

import com.mitaren.general.Utils;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Report builder from built JSON file using D3 library
 *
 */
public class OntologyAndObservationsVisReport {
	
	private String outReport;
	private String workingDir;
	private String reportFilesPath;
	private List<String> logsAndWarnings;
	private List<String> ontologyRoots;
	private String quantificationCodeUsed;
	
	public OntologyAndObservationsVisReport(String outReport, String outReportFilesPath, List<String> ontologyRoots, OntologyAndObservationsParser ontoParser) {

		this.outReport = outReport;
		
		if(outReportFilesPath == null || outReportFilesPath.length() == 0) {
			throw new RuntimeException("The argument outReportFilesPath is mandatory for generating the HTML report");
		}
		this.reportFilesPath = outReportFilesPath;
		// outReport must have a parent directory. A bare file name gives a null parent, and the
		// File constructor then throws.
		workingDir = (new File(new File(outReport).getParent())).getAbsolutePath();
		
		this.ontologyRoots = ontologyRoots;
		// This keeps a reference to the parser's list rather than a copy, so the report shows
		// whatever it holds when writeReport runs.
		this.logsAndWarnings = ontoParser.logsAndWarnings;
		this.quantificationCodeUsed = ontoParser.getQuantificationCodeUsed();
		
		Utils.makeOutputFolderStructure(workingDir);
		Utils.makeOutputFolderStructure(reportFilesPath);
	}

	/**
	 * Build the HTML report
	 * 
	 * @throws Exception
	 */
	public void writeReport() throws Exception {

		FileWriter writerHtml = new FileWriter(outReport);
		try {
		
			String html = "<html><body style=\"font-family: arial,verdana,helvetica,sans-serif;\">"
					+ "<h3>Ontology roots (click icons to visualize results) </h3>"
					+"<table style='border=0;font-size:12'>\n";
			for(int i=0; i<this.ontologyRoots.size(); i++) {
				String ontologyRoot = ontologyRoots.get(i);
				// The links point to pack-hierarchy2.html and onto_tree{i}.json relative to the
				// report. They resolve only if the report file sits in the same folder as
				// reportFilesPath, where the parser wrote the JSON.
				html += "<tr><td>" + escapeHtml(ontologyRoot) + "</td>"
						+ "<td><a href='pack-hierarchy2.html?oResults=onto_tree" + i + ".json'>View circles</a></td>"
								+ "<td><a href='onto_tree" + i + ".json'>View raw</a></td>"
										+ "</tr>\n";
				
			}
			html += "</table></br>\n";
			
			if(quantificationCodeUsed != null) {
				html += "<h3>Info</h3></br>\n"
						+ "<p style='font-size:12'>"
						+ "Circle sizes based on values found in [<b>" + escapeHtml(quantificationCodeUsed) + "</b>]\n"
						+ "</p></br>\n";
			}
			List<String> escapedLogs = new ArrayList<String>();
			for(String logLine : logsAndWarnings) {
				escapedLogs.add(escapeHtml(logLine));
			}
			html += "<h3>Other tool log/stats/warnings</h3></br>\n"
					+ "<p style='font-size:12'>\n"
					+ Utils.listToString(escapedLogs, "</br>\n")
					+ "</p></br>\n"
					+ "</body></html>";
			
			writerHtml.write(html);
			
			// The viewer page, the d3 script and the stylesheet are copied next to the JSON so the
			// links work offline. The copies happen after the HTML is written, so a failure here
			// leaves a report with dead links.
			String tempFile = Utils.getTempFileFromResource("/com/mitaren/mo/annotation/utils/resources/pack-hierarchy2.html", false);
			Utils.copyFile(new File(tempFile), new File(reportFilesPath + "/pack-hierarchy2.html"));
			
			tempFile = Utils.getTempFileFromResource("/com/mitaren/mo/annotation/utils/resources/d3.v3.js", false);
			Utils.copyFile(new File(tempFile), new File(reportFilesPath + "/d3.v3.js"));
			
			tempFile = Utils.getTempFileFromResource("/com/mitaren/mo/annotation/utils/resources/style.css", false);
			Utils.copyFile(new File(tempFile), new File(reportFilesPath + "/style.css"));
		} finally {
			if (writerHtml != null) {
				writerHtml.close();
			}
		}
	}

	private static String escapeHtml(String text) {
		// String.valueOf turns null into the text "null" rather than throwing.
		String value = String.valueOf(text);
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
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
