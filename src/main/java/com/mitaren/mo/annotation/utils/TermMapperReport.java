package com.mitaren.mo.annotation.utils;

import com.mitaren.general.Utils;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

/**
 * Produces an HTML report for the mapping of terms from 3rd party files.
 * 
 */
public class TermMapperReport {

	private String outReport;
	private String reportFilesPath;
	private String workingDir;
	private List<String> logsAndWarnings;
	private TermMapper mapper;
	
	/**
	 * Build this only after TermMapper.addTerms has run. The log list is read here once, and
	 * addTerms replaces it with a new list on each call.
	 */
	public TermMapperReport(String outReport, String outReportFilesPath, TermMapper mapper) {
		this.outReport = outReport;
		if (outReportFilesPath == null || outReportFilesPath.length() == 0)
			throw new RuntimeException("The argument outReportFilesPath is mandatory for generating the HTML report");
		this.reportFilesPath = outReportFilesPath;
		
		File f = new File(outReport);
		// the parent of the absolute file, so a bare file name works too
		File workingDirFile = new File(f.getAbsoluteFile().getParent());
		this.workingDir = workingDirFile.getAbsolutePath();
		this.logsAndWarnings = mapper.logsAndWarnings;
		this.mapper = mapper;
		
		Utils.makeOutputFolderStructure(this.workingDir);
		Utils.makeOutputFolderStructure(this.reportFilesPath);
	}
	
	public void writeReport() throws Exception {
		FileWriter writerHtml = new FileWriter(outReport);
		try {
			// write html file
			String html = "<html><body style=\"font-family: arial,verdana,helvetica,sans-serif;\">" +
							"<h3>Term mapping results </h3>" + 
							"<table style='border=0;font-size:12'>\n"; 
			// %,d groups digits using the default locale, e.g. 12345 is shown as "12,345".
			html += "<tr><td>Total nr of items: </td><td>" + String.format("%,d", this.mapper.getTotalNrEntries()) + "</td><td>(total nr of items in input file)</td></tr>\n";
			html += "<tr><td>Annotated/mapped items: </td><td>" + String.format("%,d", this.mapper.getTotalAnnotatedEntries()) + "</td><td>(total nr of items that got a term mapped to it)</td></tr>\n";
			html += "<tr><td>Nr items filtered out because of no quantification: </td><td>" + String.format("%,d", this.mapper.getTotalFilteredOut()) + "</td><td>(filtered out from observations output file because quantification was empty / OR zero [depending on the zero constraing setting])</td></tr>\n";
			html += "<tr><td>Nr terms that mapped to 2 or more items: </td><td>" + String.format("%,d", this.mapper.getNrTermsWithTwoOrMoreItems()) + "</td><td>(total nr of annotation terms to which 2 or more input data items)</td></tr>\n";
			html += "</table></br>\n";
			html += "<h3>Other tool log/stats/warnings</h3></br>\n";
			if (this.logsAndWarnings.size() == 0)
				html += "<p style='font-size:12'>None.</p>";
			else {
				// log entries contain values from the input files, so they are escaped before being written as HTML
				List<String> escapedLogs = new java.util.ArrayList<String>();
				for (String logEntry : this.logsAndWarnings)
					escapedLogs.add(escapeHtml(logEntry));
				html += "<p style='font-size:12'>\n" + Utils.listToString(escapedLogs, "</br>\n") + "</p></br>\n";
			}

			html += "</body></html>";
			writerHtml.write(html);
		} finally {
			if (writerHtml != null)
				writerHtml.close();
		}
	}

	private static String escapeHtml(String text) {
		if (text == null)
			return null;
		// & is replaced first so the entities added by the later replacements are not escaped
		// again. Example: a<b becomes a&lt;b.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}
}
