/*
 * Builds an HTML quality-control report for a peak-to-peptide matching run. writeReport first
 * checks that the MS1 peak list agrees with the matcher, then writes tables of input and matching
 * counts, then calls helper methods that write R data files and render plots. Each helper returns
 * a list of strings: either bare image file names or messages starting with NO_MATCHES or "ERROR".
 * writeReport turns each entry into an image link or a heading. The retention-time helpers prepare
 * data on the calling thread, submit rendering tasks to a MultiThreadJob and collect every result
 * before returning.
 */
package syvara.io.report;

import com.mitaren.general.MultiThreadJob;
import com.mitaren.general.RWrapper;
import com.mitaren.general.RWrapper.RSeries;
import com.mitaren.general.RWrapperThread;
import com.mitaren.general.Utils;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;

import syvara.core.MatchMap;
import syvara.core.PeaksAndPeptidesMatcher;
import syvara.core.entities.AnnotatedFeatureCoordinate;
import syvara.io.SyvaRaInput;

/**
 * Holds the output locations and matching settings used by all report methods; the constructor
 * validates and prepares the directories, so it must succeed before writeReport is called.
 */
public class SyvaRaReport {
	
	/**
	 * Prefix that marks a plot-list entry as a text message rather than an image. writeReport
	 * tests entries with startsWith, so a message such as "NO_MATCHES for MSMS file run1.raw" is
	 * shown as a heading.
	 */
	private static final String NO_MATCHES = "NO_MATCHES";
	/**
	 * Absolute directory containing the report file; relative image names in the HTML resolve
	 * against it, and the retention-time data files are written under it.
	 */
	private String workingDir;
	private String reportHTMLFileName;
	private String picturesPath;
	/**
	 * Free text shown under a Warnings heading; null or empty leaves the section out.
	 */
	private String warnings = null;

	private SyvaRaInput.MatchTable matchTable;
	
	/**
	 * Only passed on to getDeltaPpmList when the ppm plots are built.
	 */
	private int rtShiftDetectionWindow;
	/**
	 * m/z tolerance used to place the boundary lines of the ppm plots at plus/minus one and two
	 * tolerances.
	 */
	private double mTol;
	
	/**
	 * Rejects a null or empty pictures path before any field is set. It then derives workingDir
	 * from the report file's absolute path: for "out/report.html" resolved from /data, it becomes
	 * /data/out.
	 */
	public SyvaRaReport( String reportHTMLFileName, String outReportPicturesPath, SyvaRaInput.MatchTable matchTable, double mTol, int rtShiftDetectionWindow, String warnings) {
		this.reportHTMLFileName = reportHTMLFileName;
		if( outReportPicturesPath == null || outReportPicturesPath.length() == 0 ) {
			throw new RuntimeException( "The argument outReportPicturesPath is mandatory for generating the HTML report" );
		}
		this.picturesPath = outReportPicturesPath;
		this.workingDir = new File(new File(reportHTMLFileName).getAbsoluteFile().getParent()).getAbsolutePath();
		this.matchTable = matchTable;
		this.rtShiftDetectionWindow = rtShiftDetectionWindow;
		this.mTol = mTol;
		this.warnings = warnings;
		
		// Both directories go through makeOutputFolderStructure here, before any data file, plot
		// or report file is written into them.
		Utils.makeOutputFolderStructure( this.workingDir );
		Utils.makeOutputFolderStructure( this.picturesPath );		
	}
	
	public String getWorkingDir() {
		return this.workingDir;
	}
	
	/**
	 * Assembles the whole page in one String and writes it once at the end. The plot sections run
	 * in order: heat maps, retention-time distributions, then per-pair retention-time scatter
	 * plots, each followed by its elapsed time. Exceptions from the helpers reach the caller after
	 * the finally block has closed the writer.
	 */
	public void writeReport( PeaksAndPeptidesMatcher matcher, List<AnnotatedFeatureCoordinate> ms1Peaks ) throws Exception{
		FileWriter writerHtml = null;
		try{
			// The check runs before the file is opened, so a mismatch throws without touching the
			// report file. The heat maps are drawn from ms1Peaks while the counts come from
			// matcher, so both must describe the same peaks.
			if( ms1Peaks.size() != matcher.getNrMsPeaks() ) {
				throw new RuntimeException("Error in statistics/matching part: expected " + matcher.getNrMsPeaks() + " peaks but found " + ms1Peaks.size() );
			}
			
			// Share of unique peptides never matched; above 15% the count in the annotation usage
			// table turns red. Example: 20 of 100 gives 0.2, red; 15 of 100 gives exactly 0.15,
			// not greater, so green. With zero unique peptides the double division gives NaN
			// (green) when nothing is unused, or Infinity (red) otherwise.
			String qcColor = (matcher.getNrNotUsedPeptides() * 1.0 / matcher.getNrUniquePeptides() > 0.15)? "red" : "green";  
			
			// FileWriter creates or truncates the report here, before the slow plotting steps.
			// Because content is written only at the end, an exception in between leaves the file
			// empty once the finally block closes it.
			writerHtml = new FileWriter( this.reportHTMLFileName );
			String html = "<html><body style=\"font-family: arial,verdana,helvetica,sans-serif;\">";
			
			// This table takes its counts from the match table; the next table shows the same
			// kinds of counts taken from the matcher, so the two can be compared row by row.
			html += "<h3>Summary of input files</h3>";
			html += "<table style='border=0;font-size:12'>\n";
			// "%,d" adds the default locale's grouping separators, e.g. 1234567 shows as 1,234,567
			// in an English locale.
			html += "<tr><td>Nr MS peaks: </td><td>" + String.format("%,d", matchTable.getNrMsPeaks()) + "</td><td>(total nr of MS1 peaks in input file)</td></tr>\n";
			html += "<tr><td>Nr MS/MS peaks: </td><td>" + String.format("%,d", matchTable.getNrMs2Peaks()) + "</td><td>(total nr of MS2 peaks in input file)</td></tr>\n";
			html += "<tr><td>Nr annotated MS/MS peaks: </td><td>" + String.format("%,d", matchTable.getNrSourceAnnotatedPeaks()) + "</td><td>(total nr of annotated MS2 peaks in input file)</td></tr>\n";
			html += "<tr><td>Nr unique peptide sequences: </td><td>" + String.format("%,d", matchTable.getNrUniquePeptides()) + "</td><td>(total number of unique peptide sequences)</td></tr>\n";
			html += "<tr><td>MS source/run names: </td><td>" + matchTable.getMsSources().size() + "</td><td>" + Utils.listToString(matchTable.getMsSources(), ", ") + "</td></tr>\n";
			html += "<tr><td>MS/MS source/run names: </td><td>" + matchTable.getMsmsSources().size() + "</td><td>" + Utils.listToString(matchTable.getMsmsSources(), ", ") + "</td></tr>\n";
			html += "</table></br>\n";
			
			html += "<h3>Summary of input used/filtered for matching</h3>";
			html += "<table style='border=0;font-size:12'>\n";
			html += "<tr><td>Nr MS peaks: </td><td>" + String.format("%,d", matcher.getNrMsPeaks()) + "</td><td>(total nr of MS1 peaks used for matching)</td></tr>\n";
			html += "<tr><td>Nr MS/MS peaks: </td><td>" + String.format("%,d", matcher.getNrMs2Peaks()) + "</td><td>(total nr of MS2 peaks used for matching)</td></tr>\n";
			html += "<tr><td>Nr annotated MS/MS peaks: </td><td>" + String.format("%,d", matcher.getNrSourceAnnotatedPeaks()) + "</td><td>(total nr of annotated MS2 peaks used for matching)</td></tr>\n";
			html += "<tr><td>Nr unique peptide sequences: </td><td>" + String.format("%,d", matcher.getNrUniquePeptides()) + "</td><td>(total number of unique peptide sequences available for matching)</td></tr>\n";
			html += "<tr><td>Nr EXTRA generated MS/MS peaks: </td><td>" + String.format("%,d", matcher.getNrGeneratedMs2Peaks()) + "</td><td>(total nr of generated MS2 copies at different charge states)</td></tr>\n";
			html += "<tr><td>Used MS source/run names: </td><td>" + matcher.getMsSources().size() + "</td><td>" + Utils.listToString(matcher.getMsSources(), ", ") + "</td></tr>\n";
			html += "<tr><td>Used MS/MS source/run names: </td><td>" + matcher.getMsmsSources().size() + "</td><td>" + Utils.listToString(matcher.getMsmsSources(), ", ") + "</td></tr>\n";
			html += "</table></br>\n";
			
			html += "<h3>QC at alignment level</h3>";
			html += "<a tyle='font-size:12'>(i) run the result set through GalroRex tool to get this extra information. E.g. if your MS1 data is aligned data (aligned features), GalroRex should ";
			html += "                     show whether aligned features in the same alignment also got annotated with the same peptide annotation in this SYVARA run.</a>\n";
			
			html += "<h3>QC at feature level</h3>";
						
			html += "<table style='border=0;font-size:12'>\n";
			html += "<tr><td>Nr MS matched peaks: </td><td>" + String.format("%,d", matcher.getNrMatchedMsPeaks()) + "</td><td>(total nr of MS1 peaks matched to one or more MS2 peaks)</td></tr>\n";
			html += "<tr><td>Nr MS annotated peaks: </td><td>" + String.format("%,d", matcher.getNrAnnotatedMsPeaks()) + "</td><td>(total nr of MS1 peaks matched AND ANNOTATED by one or more MS2 peaks)</td></tr>\n";
			html += "<tr><td>Total nr of matches: </td><td>" + String.format("%,d", matcher.getTotalNrMatches()) + "</td><td>(total nr of MS1 x MS2 matches, including secondary matches - see below)</td></tr>\n";
			html += "<tr><td>...of which are from generated MS/MS peaks: </td><td>" + String.format("%,d", matcher.getTotalChargeStateMatches()) + "</td><td>(total generated charge state MS2 peak matches)</td></tr>\n";
			html += "<tr><td>Total nr of secondary matches: </td><td>" + String.format("%,d", matcher.getTotalNrSecondaryMatches()) + "</td><td>(total nr of secondary MS1 x MS2 matches)</td></tr>\n";
			html += "</table></br>\n";
			
			html += "<h3>QC annotations usage</h3>";
			html += "<table style='border=0;font-size:12'>\n";
			html += "<tr><td>Nr MS/MS matched peaks: </td><td>" + String.format("%,d", matcher.getNrMatchedMs2Peaks()) + "</td><td>(total nr of MS2 peaks, including EXTRA generated ones, matched to one or more MS1 peaks)</td></tr>\n";
			html += "<tr><td>Nr annotated MS/MS peaks matched: </td><td>" + String.format("%,d", matcher.getNrMatchedAnnotatedMs2Peaks()) + "</td><td>(total nr of ANNOTATED MS2 peaks, including EXTRA generated ones, matched to one or more MS1 peaks)</td></tr>\n";
			html += "<tr><td>Nr unique peptide sequences: </td><td>" + String.format("%,d", matcher.getNrUniquePeptides()) + "</td><td>(total number of unique peptide sequences)</td></tr>\n";
			html += "<tr><td>...of which were not matched anywhere: </td><td style='color:" + qcColor + "'>" + String.format("%,d", matcher.getNrNotUsedPeptides()) + "</td><td>(total number of peptide sequences that are NOT found in any of the annotations)</td></tr>\n";
			html += "</table></br>\n";
			
			html += "<h3>Coverage heat maps</h3></br>\n";
			Date startDateTime = new Date();
			
			// writeCoverageHeatMaps returns exactly two entries, one per heat map, each either an
			// image name or an "ERROR" message. The loop still handles all three kinds the same
			// way as the other sections.
			List<String> plotFiles = this.writeCoverageHeatMaps( ms1Peaks );
			// Messages become headings. Anything else is taken as a file name relative to the
			// report's directory, shown as a thumbnail and linked to open at full size in a new
			// tab.
			for( int i = 0; i < plotFiles.size(); i++ ) {
				if( plotFiles.get(i).startsWith(NO_MATCHES) ) {
					html += "<div frameborder='1' ><h5>" + plotFiles.get(i) + "</h5></div>\n";
				}
				else if( plotFiles.get(i).startsWith("ERROR") ) {
					html += "<div frameborder='1' ><h5>" + plotFiles.get(i) + "</h5></div>\n";
				}
				else {
					html += "<a href='"+ plotFiles.get(i) + "' target='_blank'><img style='border:1px solid #021a40; width: 300px; height: 300px;' "
					+ "src='" + plotFiles.get(i) + "'></img></a>\n";
				}
			}
			// Elapsed time since startDateTime, truncated to whole seconds by getTimeInfo.
			html += this.getTimeInfo(startDateTime);
			
			html += "<h3>QC plots on m/z</h3></br>\n";
			boolean plotDeltappm = false;
			if( plotDeltappm ) {
				plotFiles = this.writeDeltaPpmPlots( matcher, this.getWorkingDir() + "/deltappm_plot" );
				for( int i = 0; i < plotFiles.size(); i++ ) {
					if( plotFiles.get(i).startsWith(NO_MATCHES) ) {
						html += "<div frameborder='1' ><h5>" + plotFiles.get(i) + "</h5></div>\n";
					}
					else if( plotFiles.get(i).startsWith("ERROR") ) {
						html += "<div frameborder='1' ><h5>" + plotFiles.get(i) + "</h5></div>\n";
					}
					else {
						html += "<a href='"+ plotFiles.get(i) + "' target='_blank'><img style='border:1px solid #021a40; width: 210px; height: 210px;' "
							+ "src='" + plotFiles.get(i) + "'></img></a>\n";
					}
				}			
				html += this.getTimeInfo(startDateTime);
				startDateTime = new Date();
			}
			
			html += "<h3>Retention time Plots</h3></br>\n";
			// Restarting the clock makes the timing line below cover only the distribution plots.
			startDateTime = new Date();
			// The prefix yields data files such as "<workingDir>/rtVsSourceRt_plot_delta_init_1.r"
			// for the first MS/MS source.
			plotFiles = this.writeDeltaRtDistributionPlots( matcher, this.getWorkingDir() + "/rtVsSourceRt_plot" );
			for( int i = 0; i < plotFiles.size(); i++ ) {
				if( plotFiles.get(i).startsWith(NO_MATCHES) ) {
					html += "<div frameborder='1' ><h5>" + plotFiles.get(i) + "</h5></div>\n";
				}
				else if( plotFiles.get(i).startsWith("ERROR") ) {
					html += "<div frameborder='1' ><h5>" + plotFiles.get(i) + "</h5></div>\n";
				}
				else {
					html += "<a href='"+ plotFiles.get(i) + "' target='_blank'><img style='border:1px solid #021a40; width: 210px; height: 210px;' "
						+ "src='" + plotFiles.get(i) + "'></img></a>\n";
				}
			}
			html += this.getTimeInfo(startDateTime);
			
			html += "<h3>Extra RT information</h3></br>\n";
			startDateTime = new Date();
			// Same entry handling as above, but with wide, short thumbnails matching the 1800x400
			// scatter plots.
			plotFiles = this.writeDeltaRtPlots( matcher, this.getWorkingDir() + "/rtDelta_plot" );
			for( int i = 0; i < plotFiles.size(); i++ ) {
				if( plotFiles.get(i).startsWith(NO_MATCHES) ) {
					html += "<div frameborder='1' ><h5>" + plotFiles.get(i) + "</h5></div>\n";
				}
				else if( plotFiles.get(i).startsWith("ERROR") ) {
					html += "<div frameborder='1' ><h5>" + plotFiles.get(i) + "</h5></div>\n";
				}
				else {
					html += "<a href='"+ plotFiles.get(i) + "' target='_blank'><img style='border:1px solid #021a40; width: 210px; height: 140px;' "
						+ "src='" + plotFiles.get(i) + "'></img></a>\n";
				}
			}
			html += this.getTimeInfo(startDateTime);

			if( this.warnings != null && this.warnings.length() > 0 ) {
				html += "<h3 style='color:red'>Warnings</h3></br>\n";
				// The regex "\\n" matches each newline; replacing it with a break tag plus newline
				// keeps the multi-line text's line breaks visible in the browser.
				html += "<p style='font-size:12'>\n" + this.warnings.replaceAll("\\n", "</br>\n") + "</p></br>\n";
			}
			
			html += "<h3>Other tool log/stats</h3></br>\n";
			// The match map's statistics text is inserted with the same newline-to-break
			// conversion.
			html += "<p style='font-size:12'>\n" + matcher.getMatchMap().getStatsString().replaceAll("\\n", "</br>\n") + "</p></br>\n";

			html += "</body></html>";
			writerHtml.write(html);
		}
		finally{
			// The null check covers failures that happen before the writer exists, such as the
			// peak-count mismatch; otherwise closing here flushes the single write on success and
			// releases the file on every exception path.
			if( writerHtml != null ) writerHtml.close();
		}
		
	}
	
	/**
	 * Integer division by 1000 truncates, so 1999 ms shows as "Took 1 seconds" and anything under
	 * a second as 0.
	 */
	private String getTimeInfo( Date startDateTime ) {
		Date endDateTime = new Date();
		return "<a style='font-color:grey;font-size:8'>Took " + ((endDateTime.getTime() - startDateTime.getTime())/1000) + " seconds</a>";
	}
	
	/**
	 * Builds two plotters over the same peaks: flag false for the match coverage map, true for the
	 * annotation coverage map. Successful paths are reduced to the bare file name because the HTML
	 * links are relative. Error strings are kept whole so writeReport still sees the "ERROR"
	 * prefix.
	 */
	private List<String> writeCoverageHeatMaps( List<AnnotatedFeatureCoordinate> ms1Peaks ) {
		List<String> plotFiles = new ArrayList<String>();
		String plotFile = "";
		CoverageHeatMapPlotter coveragePlotter = new CoverageHeatMapPlotter(ms1Peaks, false);
		plotFile = coveragePlotter.writeCoverageHeatMapPlot(this.workingDir, this.picturesPath, "MS1 match coverage heat map");
		if( plotFile.startsWith("ERROR") ) {
			plotFiles.add( plotFile );
		}
		else {
			plotFiles.add( new File(plotFile).getName() );
		}
		
		coveragePlotter = new CoverageHeatMapPlotter(ms1Peaks, true);
		plotFile = coveragePlotter.writeCoverageHeatMapPlot(this.workingDir, this.picturesPath, "MS1 annotation coverage heat map");
		if( plotFile.startsWith("ERROR") ) {
			plotFiles.add( plotFile );
		}
		else {
			plotFiles.add( new File(plotFile).getName() );
		}
		
		return plotFiles;
	}
	
	/**
	 * For each MS/MS source, writes the initial and current retention-time delta lists of its
	 * matches against the used MS1 sources to two files, joined with newlines, and submits an R
	 * density plot comparing them. Preparation runs sequentially; rendering runs in MultiThreadJob
	 * tasks gathered after the loop. As a result, no-match messages come first in the returned
	 * list, followed by one entry per submitted task.
	 */
	public List<String> writeDeltaRtDistributionPlots(PeaksAndPeptidesMatcher matcher, String outputFile) throws InterruptedException, ExecutionException {
		List<String> plotFiles = new ArrayList<String>();
		MatchMap matchMap = matcher.getMatchMap();		
		MultiThreadJob threadsJob = new MultiThreadJob();
		List<String> msmsSourceList = matcher.getMsmsSources();
		List<String> ms1SourceList = matcher.getMsSources();
		for (int i = 0; i < msmsSourceList.size(); i++) {
			try{
				//skip ms/ms files that have no matching ms1 source
				boolean hasCouple = this.matchTable.hasCouple(ms1SourceList, msmsSourceList.get(i) );
				// Both filters use the same test: a source is skipped when same-source-only
				// matching is on, or naming-convention codes are set, and hasCouple finds no
				// partner among the used MS1 sources. With neither setting, every MS/MS source is
				// processed even without a partner.
				if( this.matchTable.getMatchOnSameSourceOnly() && !hasCouple ) continue;
				if( this.matchTable.getNamingConventionCodesForMatching() != null && !hasCouple ) {
					continue;
				}
				
				String shortSourceName = this.getShortSourceName(msmsSourceList.get(i));
				String deltaRtInitData = Utils.listToString(matchMap.getDeltaRtInitialList(msmsSourceList.get(i), matcher.getMsSources(), false), "\n");
				// An empty joined string means the initial list had no elements, so no files or
				// plot task are made and a message is recorded instead.
				if( deltaRtInitData.equals("") ) {
					plotFiles.add( NO_MATCHES + " for MSMS file " + shortSourceName);
				}
				else {
					//write init file
					String deltaRtInitFile = outputFile + "_delta_init_" + (i + 1) + ".r";
					String deltaRtCurrentFile = outputFile + "_delta_current_" + (i + 1) + ".r";
					// Each writer closes in its own finally, so the file is complete on disk
					// before the task that reads it is submitted.
					FileWriter writer = new FileWriter( deltaRtInitFile );
					try {
						writer.write(deltaRtInitData);
					}
					finally {
						writer.close();	
					}
					
					//write current file
					writer = new FileWriter( deltaRtCurrentFile );
					try {
						writer.write( Utils.listToString(matchMap.getDeltaRtCurrentList(msmsSourceList.get(i), matcher.getMsSources(), false), "\n") );
					}
					finally {
						writer.close();
					}

				
					List<RSeries> seriesList = new ArrayList<RWrapper.RSeries>();
					RSeries series1 = new RSeries();
					series1.dataFile = deltaRtInitFile;
					series1.type = 2;
					series1.legendLabel = "Before shift";
					series1.color = "red";
					seriesList.add(series1);
					
					RSeries series2 = new RSeries();
					series2.dataFile = deltaRtCurrentFile;
					series2.type = 2;
					series2.legendLabel = "After shift";
					series2.color = "blue";
					seriesList.add(series2);
					
					// Each task gets its own RWrapper, so plot size and file naming are not shared
					// between concurrently rendered plots.
					RWrapper rapper = new RWrapper(workingDir, picturesPath, "R");
					rapper.setPlotSize(300, 300);
					rapper.setLegendPosition(2);
					rapper.setPlotType(1);
					rapper.setPlotFileNaming("ms2file_" + (i + 1) + "_vs_ms1_deltaRt");
					
					RWrapperThread rapperThread = new RWrapperThread(rapper, seriesList, "Result of rt shifts \n(ms2 file " + shortSourceName + ")", "delta rt", "density");				
					threadsJob.submitTask(rapperThread);
				}
			}
			catch (Throwable e) {
				// Any failure while preparing a source, including an I/O error on a data file,
				// aborts the whole method with a RuntimeException carrying only the message; the
				// remaining sources are not prepared.
				throw new RuntimeException("Error while initializing R plots data: " + e.getMessage());
			}
		}
		
		// The checked InterruptedException and ExecutionException this method declares can come
		// from the job calls and propagate to writeReport. Each failed task becomes "ERROR"
		// followed by its error text; each success becomes its bare file name.
		List<Runnable> threadResults = threadsJob.getResults();
		for( Runnable threadResult : threadResults ) {
			RWrapperThread rapperResult = (RWrapperThread) threadResult;
			String plotFile = "";
			if( rapperResult.succeeded() ) {
				plotFile = rapperResult.getGeneratedPlotFile();
				plotFiles.add( new File(plotFile).getName() );
			}
			else {
				plotFiles.add( "ERROR" + rapperResult.getError() );
			}
		}
		
		return plotFiles;
	}
	
	
	
	/**
	 * Unlike the distribution plots, works per pair of MS/MS and MS1 source, so 3 MS/MS and 4 MS1
	 * sources allow up to 12 scatter plots. For each allowed pair it writes the initial, current
	 * and discovered retention-time delta lists to three files and submits one R task. Results are
	 * collected the same way as in writeDeltaRtDistributionPlots.
	 */
	public List<String> writeDeltaRtPlots( PeaksAndPeptidesMatcher matcher, String outputFile ) throws InterruptedException, ExecutionException {
		List<String> plotFiles = new ArrayList<String>();
		MatchMap matchMap = matcher.getMatchMap();
		List<String> msmsSourceList = matcher.getMsmsSources();
		List<String> ms1SourceList = matcher.getMsSources();
		MultiThreadJob threadsJob = new MultiThreadJob();
		for( int i = 0; i < msmsSourceList.size(); i++ ) {
			for( int j = 0; j < ms1SourceList.size(); j++ ) {
				try{
					String shortSourceNameMs2 = this.getShortSourceName( msmsSourceList.get(i) );
					String shortSourceNameMs1 = this.getShortSourceName( ms1SourceList.get(j) );
					// Short names are computed before the filters. Same-source-only mode then
					// requires isSameSource, and naming-convention codes require
					// isMatchableAccordingToNamingConvention; a pair failing either is skipped
					// without a message.
					if( this.matchTable.getMatchOnSameSourceOnly() && !this.matchTable.isSameSource(ms1SourceList.get(j), msmsSourceList.get(i)) ) continue;
					if( this.matchTable.getNamingConventionCodesForMatching() != null && 
							!this.matchTable.isMatchableAccordingToNamingConvention(ms1SourceList.get(j), msmsSourceList.get(i)) ) {
						continue;
					}

					String deltaRtInitData = Utils.listToString(matchMap.getDeltaRtInitialListMs2xMs1(msmsSourceList.get(i), ms1SourceList.get(j), true), "\n");
					if( deltaRtInitData.equals("") ) {
						plotFiles.add( NO_MATCHES + " for " + shortSourceNameMs2 + " vs " + shortSourceNameMs1);
					}
					else {
						//write init file
						String deltaRtInitFile = outputFile + "_delta_init_i" + (i + 1 ) + "_j" + (j+1) + ".r";
						String deltaRtCurrentFile = outputFile + "_delta_current_i" + (i + 1 ) + "_j" + (j+1) + ".r";
						String deltaRtDiscoveredFile = outputFile + "_delta_discovered_i" + (i + 1 ) + "_j" + (j+1) + ".r";
						FileWriter writer = new FileWriter( deltaRtInitFile );
						try {
							writer.write(deltaRtInitData);
						}
						finally {
							writer.close();	
						}		
						
						//write current file
						writer = new FileWriter( deltaRtCurrentFile );
						try {
							writer.write( Utils.listToString(matchMap.getDeltaRtCurrentListMs2xMs1(msmsSourceList.get(i), ms1SourceList.get(j), true), "\n") );
						}
						finally {
							writer.close();
						}

						//write discovered file
						writer = new FileWriter( deltaRtDiscoveredFile );
						try {
							writer.write( Utils.listToString(matchMap.getDeltaRtDiscoveredListMs2xMs1(msmsSourceList.get(i), ms1SourceList.get(j), true), "\n") );
						}
						finally {
							writer.close();
						}
						
						List<RSeries> seriesList = new ArrayList<RWrapper.RSeries>();
						RSeries series1 = new RSeries();
						series1.dataFile = deltaRtInitFile;
						// The initial series gets a different type code depending on whether
						// matching is restricted to the same source.
						if( this.matchTable.getMatchOnSameSourceOnly() ) {
							series1.type = 4;
						}
						else {
							series1.type = 5;
						}
						series1.legendLabel = "Before shift";
						series1.color = "red";
						seriesList.add(series1);
						
						RSeries series2 = new RSeries();
						series2.dataFile = deltaRtCurrentFile;
						series2.type = 7;
						series2.legendLabel = "After shift";
						series2.color = "blue";
						seriesList.add(series2);
						
						// The discovered series is added only when its file has at least one line,
						// so a pair where shifting found nothing gets a two-series plot.
						if( Utils.getNrLinesInFile(deltaRtDiscoveredFile) > 0 ) {
							RSeries series3 = new RSeries();
							series3.dataFile = deltaRtDiscoveredFile;
							series3.type = 8;
							series3.legendLabel = "Discovered by shifting";
							series3.color = "green";
							seriesList.add(series3);
						}
						
						RWrapper rapper = new RWrapper(workingDir, picturesPath, "R");
						rapper.setAxisLabelsTextSize(2);
						rapper.setTitleTextSize(2);
						rapper.setPlotSize(1800, 400);
						rapper.setPlotType(2);
						rapper.setPlotFileNaming("ms2file_" + (i + 1) + "_vs_ms1_" + (j + 1) + "_rtDelta_scatter");
						RWrapperThread rapperThread = new RWrapperThread(rapper, seriesList, "Matching " + shortSourceNameMs1 + "(ms1) to \n" + shortSourceNameMs2 + "(ms2)",
								"rt (ms1.rt)", "delta rt (ms2.rt - ms1.rt)");				
						threadsJob.submitTask(rapperThread);
					}
				}
				catch (Throwable e) {
					// As in the distribution plots, one failing pair aborts preparation of every
					// later pair.
					throw new RuntimeException("Error while initializing R plots data: " + e.getMessage());
				}
			}
		}
		
		List<Runnable> threadResults = threadsJob.getResults();
		for( Runnable threadResult : threadResults ) {
			RWrapperThread rapperResult = (RWrapperThread) threadResult;
			String plotFile = "";
			if( rapperResult.succeeded() ) {
				plotFile = rapperResult.getGeneratedPlotFile();
				plotFiles.add( new File(plotFile).getName() );
			}
			else {
				plotFiles.add( "ERROR" + rapperResult.getError() );
			}
		}

		return plotFiles;
	}

	
	
	
	/**
	 * Per MS/MS source, with the same partner filter as the distribution plots, writes the ppm
	 * deltas from getDeltaPpmList, which also receives the matcher, the match table and the
	 * detection window. Two extra series carry no data file, only symmetric boundaries derived
	 * from mTol. Unlike the other two R helpers, the wrapping RuntimeException here keeps the
	 * original exception as its cause.
	 */
	private List<String> writeDeltaPpmPlots( PeaksAndPeptidesMatcher matcher, String outputFile ) throws InterruptedException, ExecutionException {
		List<String> plotFiles = new ArrayList<String>();
		MatchMap matchMap = matcher.getMatchMap();		
		MultiThreadJob threadsJob = new MultiThreadJob();
		List<String> msmsSourceList = matcher.getMsmsSources();
		List<String> ms1SourceList = matcher.getMsSources();
		for (int i = 0; i < msmsSourceList.size(); i++) {
			try{
				//skip ms/ms files that have no matching ms1 source
				boolean hasCouple = this.matchTable.hasCouple(ms1SourceList, msmsSourceList.get(i) );
				if( this.matchTable.getMatchOnSameSourceOnly() && !hasCouple ) continue;
				if( this.matchTable.getNamingConventionCodesForMatching() != null && !hasCouple ) {
					continue;
				}
				
				String shortSourceNameMs2 = this.getShortSourceName(msmsSourceList.get(i));
				String deltaPpmData = Utils.listToString(matchMap.getDeltaPpmList(matcher, msmsSourceList.get(i), this.matchTable, this.rtShiftDetectionWindow ), "\n");
				if( deltaPpmData.equals("") ) {
					plotFiles.add( NO_MATCHES + " for MSMS file " + shortSourceNameMs2);
				}
				else {
					//write data file
					String deltaPpmDataFile = outputFile + "_delta_ppm_" + (i + 1) + ".r";
					FileWriter writer = new FileWriter( deltaPpmDataFile );
					try {
						writer.write(deltaPpmData);
					}
					finally {
						writer.close();	
					}
				
					List<RSeries> seriesList = new ArrayList<RWrapper.RSeries>();
					RSeries series1 = new RSeries();
					series1.dataFile = deltaPpmDataFile;
					series1.type = 5;
					series1.legendLabel = "Unmatched annotated ms/ms peaks";
					series1.color = "red";
					seriesList.add(series1);
					
					RSeries series2 = new RSeries();
					series2.dataFile = null;
					series2.type = 9;
					// With mTol 10, this series spans -10 to 10 and the next one -20 to 20.
					series2.boundaryStart = -1 * this.mTol;
					series2.boundaryEnd = this.mTol;
					series2.boundaryType = 'v';
					series2.legendLabel = "Current m/z tolerance";
					series2.color = "green";
					seriesList.add(series2);
					
					RSeries series3 = new RSeries();
					series3.dataFile = null;
					series3.type = 9;
					series3.boundaryStart = -2 * this.mTol;
					series3.boundaryEnd = 2 * this.mTol;
					series3.boundaryType = 'v';
					series3.legendLabel = "2x Current m/z tolerance";
					series3.color = "blue";
					seriesList.add(series3);				
					
					RWrapper rapper = new RWrapper(workingDir, picturesPath, "R");
					rapper.setPlotSize(500, 600);
					rapper.setLegendPosition(2);
					rapper.setPlotType(2);
					rapper.setPlotFileNaming("ms2file_" + (i + 1) + "_vs_ms1_deltaPpm");
					
					RWrapperThread rapperThread = new RWrapperThread(rapper, seriesList, "Delta ppm needed to match the unmatched annotated ms/ms peaks \n(ms2 file " + shortSourceNameMs2 + ")",
							"ppm", "m/z");				
					threadsJob.submitTask(rapperThread);
				}
			}
			catch (Throwable e) {
				throw new RuntimeException("Error while initializing R plots data: " + e.getMessage(), e);
			}
		}
		
		List<Runnable> threadResults = threadsJob.getResults();
		for( Runnable threadResult : threadResults ) {
			RWrapperThread rapperResult = (RWrapperThread) threadResult;
			String plotFile = "";
			if( rapperResult.succeeded() ) {
				plotFile = rapperResult.getGeneratedPlotFile();
				plotFiles.add( new File(plotFile).getName() );
			}
			else {
				plotFiles.add( "ERROR" + rapperResult.getError() );
			}
		}
		
		return plotFiles;
	}
	
	/**
	 * Reduces a source name to its last path element, accepting forward slashes, backslashes and
	 * the URL-encoded backslash "%5C" as separators.
	 */
	private String getShortSourceName( String sourceName ) {
		String shortSourceName = sourceName;
		// The regex "\\\\" matches one backslash. Converting backslashes first lets File.getName
		// split Windows-style names, e.g. "C:\data\run1.raw" becomes "C:/data/run1.raw" and then
		// "run1.raw".
		if( shortSourceName.contains("\\") ) {
			shortSourceName = shortSourceName.replaceAll("\\\\", "/");
		}
		shortSourceName = new File(shortSourceName).getName();
		// The second pass handles encoded separators that survive the first:
		// "share%5Cruns%5Crun2.raw" becomes "share/runs/run2.raw" and then "run2.raw".
		if( shortSourceName.contains("%5C") ) {
			shortSourceName = shortSourceName.replaceAll("%5C", "/");
		}
		shortSourceName = new File(shortSourceName).getName();
		return shortSourceName;
	}

}
