/*
 * Command-line entry point that matches MS peak lists against peptide-identified peaks. main reads
 * named parameters with Utils.getCmdParameter and works out which ones are required from the
 * chosen input formats. It hands everything to runSyvaRaTool, then prints the elapsed time.
 * runSyvaRaTool parses both inputs through one SyvaRaInput and filters them through a MatchTable.
 * It then runs PeaksAndPeptidesMatcher, writes the annotated output with SyvaRaOutput and, when
 * asked, writes an HTML report that reuses the match table and the output warnings.
 */
package syvara.tool;

import com.mitaren.general.Utils;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Date;
import java.util.List;

import javax.xml.bind.JAXBException;

import syvara.core.PeaksAndPeptidesMatcher;
import syvara.core.entities.AnnotatedFeatureCoordinate;
import syvara.io.SyvaRaInput;
import syvara.io.SyvaRaOutput;
import syvara.io.report.SyvaRaReport;

public class SyvaRaTool {

	
	/*
	 * Required command line arguments
	 * 
	 * plInputFormat, pl, ppidsInputFormat, ppids, ppidsFileDescription, out,
	 * mtol, rttol, rtShiftDetectionWindow
	 * 
	 * PPIDSFILEGROUPING - Values: single, fileSet. With fileSet a set of files
	 * is read in.
	 * 
	 * SPECTRADATAFILE is required when PPIDSINPUTFORMAT is MZML_MZIDENTML_COMBI.
	 * 
	 * PEPXMLDATATYPE and PEPXMLGENERATEDBY are required when PPIDSINPUTFORMAT
	 * is PEPXML.
	 * 
	 * Optional command line arguments
	 * 
	 * OUTUNMATCHEDMS2
	 * 
	 * OUTREPORT The value None means no report is written.
	 * 
	 * OUTREPORTPICTURESPATH
	 * 
	 * matchOnSameSourceOnly: TRUE or FALSE. Default is FALSE.
	 * 
	 * CHARGESTATESTOGENERATE Specify with a string of values i.e. "1,2,3",
	 * or None.
	 * 
	 * TROUBLESHOOTPEAKLOCATIONS yes requires mStart, mEnd, rtStart, rtEnd and
	 * optionally filterSourceName.
	 * 
	 * MATCHONNAMINGCONVENTION yes requires namingConventionCodesForMatching.
	 */
	public static void main(String[] args) throws JAXBException, IOException, URISyntaxException, Exception 
	{
		// With no arguments at all, the usage text goes to stderr and a RuntimeException is thrown
		// instead of exiting, so a caller in the same JVM sees a failure.
		if (args.length == 0) 
		{
            System.err.println("Usage: java -jar SyvaRaTool.jar " +
                               "-plInputFormat format -pl filename " + 
                               "-ppidsInputFormat format -ppids filename " +
                               "[-spectraDataFile filename -ppidsFileGrouping ppidsFileGrouping] " + 
                               "-out filename -mtol value -rttol value " +
                               "-outReport outReportHtmlfilename");
            throw new RuntimeException("wrong arguments");
        }
		
		// Captured before any parsing so the printed duration covers argument handling, input
		// parsing, matching and writing.
		Date startDate = new Date();
		
		String plInputFormat = Utils.getCmdParameter(args, "plInputFormat", true);
		String peaksFileName = Utils.getCmdParameter(args, "pl", true);
		
		String ppidsInputFormat = Utils.getCmdParameter(args, "ppidsInputFormat", true);
		String peaksWithPeptideIdsFileName = Utils.getCmdParameter(args, "ppids", true);
		String peaksWithPeptideIdsFileDescription = Utils.getCmdParameter(args, "ppidsFileDescription", true);
		
		String outputFile = Utils.getCmdParameter(args, "out", true);
		
		// mtol may be fractional, while rttol and rtShiftDetectionWindow must be whole numbers; a
		// non-numeric value stops the run with a NumberFormatException.
		double mTol = Double.parseDouble(Utils.getCmdParameter(args, "mtol", true));
		
		int rtTol = Integer.parseInt(Utils.getCmdParameter(args, "rttol", true));
		
		int rtShiftDetectionWindow = Integer.parseInt(Utils.getCmdParameter(args, "rtShiftDetectionWindow", true));
		
		// "-spectraDataFile spectraDataFileName"
		// Params that need this are
		// -ppidsInputFormat MZML_MZIDENTML_COMBI
		boolean spectraFileRequired = false;
		// The format check ignores case, so "mzml_mzidentml_combi" also makes -spectraDataFile
		// mandatory; for any other format it may be left out.
		if (ppidsInputFormat.equalsIgnoreCase("MZML_MZIDENTML_COMBI"))
		{
			spectraFileRequired = true;
		}
		String spectraDataFile = Utils.getCmdParameter(args, "spectraDataFile", spectraFileRequired);
		
		String ppidsFileGrouping = Utils.getCmdParameter(args, "ppidsFileGrouping", true); 
		
		boolean pepxmlDataTypeRequired = false;
		boolean pepxmlGeneratedByRequired = false;
		// Both pepXML parameters become mandatory together, and only when the identification
		// format is PEPXML.
		if (ppidsInputFormat.equalsIgnoreCase("PEPXML"))
		{
			pepxmlDataTypeRequired = true;
			pepxmlGeneratedByRequired = true;
		}
		String pepxmlDataType = Utils.getCmdParameter(args, "pepxmlDataType", pepxmlDataTypeRequired);
		String pepxmlGeneratedBy = Utils.getCmdParameter(args, "pepxmlGeneratedBy", pepxmlGeneratedByRequired);
		
		String outUnmatchedMS2 = Utils.getCmdParameter(args, "outUnmatchedMS2", false);  // make this optional
		
		String outReport = Utils.getCmdParameter(args, "outReport", false);  // make this optional
		String outReportPicturesPath = Utils.getCmdParameter(args, "outReportPicturesPath", false);
		// "None" is turned into an empty string, which runSyvaRaTool treats the same as no report.
		if ("None".equalsIgnoreCase(outReport))
		{
			outReport = "";
		}
		
		String sameSourceOnly = Utils.getCmdParameter(args, "matchOnSameSourceOnly", false);
		// Only "true" in any letter case enables same-source matching; any other value leaves it
		// off.
		boolean matchOnSameSourceOnly = sameSourceOnly.equalsIgnoreCase("true");
		
		String chargeStatesToGenerate = Utils.getCmdParameter(args, "chargeStatesToGenerate", false);
		int[] listOfChargeStatesToGenerate = null;
		// The array stays null unless a non-empty value other than "None" is given; then it is
		// split on commas into ints, so "1,2,3" gives three charge states.
		if (chargeStatesToGenerate.length() > 0 && !chargeStatesToGenerate.equalsIgnoreCase("None"))
			listOfChargeStatesToGenerate = Utils.intSplit(chargeStatesToGenerate, ",");
		
		String troubleshootPeakLocations = Utils.getCmdParameter(args, "troubleshootPeakLocations", false);
		
		// The troubleshooter stays null unless the value is "yes". In that case the mass and
		// retention-time bounds become mandatory integers, and filterSourceName stays optional.
		Troubleshooter troubleshooter = null;
		if (troubleshootPeakLocations.equalsIgnoreCase("yes"))
		{
			int mStart = Integer.parseInt(Utils.getCmdParameter(args, "mStart", true));
			int mEnd = Integer.parseInt(Utils.getCmdParameter(args, "mEnd", true));
			
			int rtStart = Integer.parseInt(Utils.getCmdParameter(args, "rtStart", true));
			int rtEnd = Integer.parseInt(Utils.getCmdParameter(args, "rtEnd", true));
			String filterSourceName = Utils.getCmdParameter(args, "filterSourceName", false);
			
			troubleshooter = new Troubleshooter(mStart, mEnd, rtStart, rtEnd, filterSourceName);
		}
		
		String matchOnNamingConvention = Utils.getCmdParameter(args, "matchOnNamingConvention", false);
		
		// Stays null unless matchOnNamingConvention is "yes"; the MatchTable receives it as given.
		String namingConventionCodesForMatching = null;
		if (matchOnNamingConvention.equalsIgnoreCase("yes"))
		{
			namingConventionCodesForMatching = Utils.getCmdParameter(args, "namingConventionCodesForMatching", true);
		}
		
		// Arguments are positional. rtTol comes before mTol here, even though mtol is read first,
		// so any new parameter must keep this order in step with the method signature.
		runSyvaRaTool(ppidsFileGrouping, peaksFileName, plInputFormat, 
				peaksWithPeptideIdsFileName, peaksWithPeptideIdsFileDescription, 
				pepxmlDataType, pepxmlGeneratedBy, 
				ppidsInputFormat, spectraDataFile,
				rtTol, mTol, rtShiftDetectionWindow, matchOnSameSourceOnly,
				namingConventionCodesForMatching,
				listOfChargeStatesToGenerate,
				outputFile, outUnmatchedMS2, outReport, outReportPicturesPath, troubleshooter);
			
		Date endDate = new Date();
		
		// The millisecond difference is integer-divided by 1000, so a run of 2999 ms prints "Took
		// 2 seconds".
		System.out.println("Took " + ((endDate.getTime() - startDate.getTime())/1000) + " seconds"  );
	}
	
	
	/**
	 * Runs one full matching pass and returns the matcher so callers can query its counts. Steps
	 * must stay in this order: both inputs are parsed before the MatchTable can filter them, and
	 * matching runs on the filtered lists. Output is written before the report because the report
	 * takes output.warnings. pepXML and spectra arguments, the naming codes, charge states,
	 * unmatched-MS2 file and troubleshooter may be null when their options are not used.
	 */
	public static PeaksAndPeptidesMatcher runSyvaRaTool(String ppidsFileGrouping, String peaksFileName, String plInputFormat, 
			String peaksWithPeptideIdsFileName, String peaksWithPeptideIdsFileDescription, 
			String pepxmlDataType, String pepxmlGeneratedBy,
			String ppidsInputFormat, String spectraDataFile, 
			int rtTol, double mTol, int rtShiftDetectionWindow, boolean matchOnSameSourceOnly,
			String namingConventionCodesForMatching,
			int[] listOfChargeStatesToGenerate, String outputFile, String outUnmatchedMS2, String outReport, String outReportPicturesPath, 
			Troubleshooter troubleshooter)
			throws Exception {
		
		SyvaRaInput input = new SyvaRaInput(troubleshooter);
		// Only "fileSet" in any case switches on file-set reading; "single", null or any other
		// value keeps the reader's default.
		if ("fileSet".equalsIgnoreCase(ppidsFileGrouping)) {
    		input.setReadAsFileSets(true);
    	}
		
		// Read in mass spec output
		List<AnnotatedFeatureCoordinate> msPeakLists = input.parsePeaksFile(peaksFileName, plInputFormat);
		
		// The format-specific arguments pass straight through, so a null spectraDataFile or null
		// pepXML settings are fine only for formats that do not need them.
		List<AnnotatedFeatureCoordinate> annotatedPeakLists = input.parseAnnotatedPeaksFile(peaksWithPeptideIdsFileName, 
				pepxmlDataType, pepxmlGeneratedBy, 
				ppidsInputFormat, spectraDataFile,
				listOfChargeStatesToGenerate);

			
		// The match table restricts both lists by naming-convention codes and same-source
		// matching. The matcher and the report both use this one instance.
		SyvaRaInput.MatchTable matchTable = 
				new SyvaRaInput.MatchTable(msPeakLists, annotatedPeakLists, namingConventionCodesForMatching, matchOnSameSourceOnly);
		
		// Read from the reader only after both files are parsed, then passed untouched to the
		// writer alongside plInputFormat.
		Object unmarshalledMsPeaks = input.unmarshalledMsPeaks;
		
		// The matcher is given the filtered lists from the match table, not the raw parsed lists.
		PeaksAndPeptidesMatcher matcher = new PeaksAndPeptidesMatcher(
					matchTable.getFilteredMsPeakLists(),		
					matchTable.getFilteredAnnotatedPeakList() 	
					);
		
		// Below is a list of the peak lists with annotations where appropriate
		List<AnnotatedFeatureCoordinate> result = matcher.process(rtTol, mTol, rtShiftDetectionWindow, matchTable);

		
		SyvaRaOutput output = new SyvaRaOutput();
		
		// The output writer gets the matcher as well as the result list. It also collects the
		// warnings that the report below reads.
		output.writeToOutput(matcher, unmarshalledMsPeaks, plInputFormat, ppidsInputFormat, result, outputFile, outUnmatchedMS2, peaksWithPeptideIdsFileDescription);
		
		// A null or empty report name skips the report; main turns "None" into "" for this check.
		if ( (outReport != null) && !outReport.equals(""))
		{
			SyvaRaReport report = new SyvaRaReport(
					outReport, 
					outReportPicturesPath, 
					matchTable, 
					mTol, 
					rtShiftDetectionWindow,
					output.warnings);
			report.writeReport(matcher, result);
		}
		
		return matcher;		
	}
	
	

}
