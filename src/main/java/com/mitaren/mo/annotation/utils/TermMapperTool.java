/*
 * Maps the items of an input file to ontology terms, driven from the command line. Parameters are
 * read first, then the TermMapper constructor loads the mapping file, and addTerms writes the
 * annotated copy of the input file and, when an observations file name is given, the observations
 * file. The HTML report, if one is asked for, is built only after addTerms, because it reads the
 * counters and the warning log that addTerms fills. The elapsed time and the number of annotated
 * items are printed last.
 */
package com.mitaren.mo.annotation.utils;

import com.mitaren.general.Utils;

import java.util.Date;

/**
 * This class provides a command line interface to the TermMapper.
 */
public class TermMapperTool {

	/**
	 * @param args
	 * @throws Exception if the arguments are missing or the mapping fails
	 */
	public static void main(String args[]) throws Exception {
		if (args.length == 0) {
			System.err.println("Usage: java -jar Results2O.jar parameters...");
			throw new RuntimeException("wrong arguments");
		}
		
		Date startDate = new Date();

		String inputFileName = Utils.getCmdParameter(args, "inputFileName", true);
		String inputIdColumnName = Utils.getCmdParameter(args, "inputIdColumnName", true);
		String inputIdPrefix = Utils.getCmdParameter(args, "inputIdPrefix", false);
		String quantifColumn = Utils.getCmdParameter(args, "quantifColumn", false);
		// A quantification column makes multipleMappingSolution and filterZeros mandatory, since
		// they decide how the quantified observations mapped to one term are combined and which
		// are filtered out.
		boolean multipleMappingSolutionAndFilterZerosReq = false;
		if (quantifColumn != null && quantifColumn.trim().length() > 0)
			multipleMappingSolutionAndFilterZerosReq = true;
		String multipleMappingSolution = Utils.getCmdParameter(args, "multipleMappingSolution", multipleMappingSolutionAndFilterZerosReq);
		// not given: observations mapped to the same term are not combined
		if (multipleMappingSolution.trim().length() == 0)
			multipleMappingSolution = TermMapper.MULTI_MAPPING_NOTHING;
		boolean filterZeros = Utils.getBooleanCmdParameter(args, "filterZeros", multipleMappingSolutionAndFilterZerosReq);
		String mappingFileName = Utils.getCmdParameter(args, "mappingFileName", true);
		String mappingFileIdColName = Utils.getCmdParameter(args, "mappingFileIdColName", true);
		String mappingIdPrefix = Utils.getCmdParameter(args, "mappingIdPrefix", false);
		String mappingFileTermColName = Utils.getCmdParameter(args, "mappingFileTermColName", true);
		String mappedTermsColName = Utils.getCmdParameter(args, "mappedTermsColName", true);
		String outputFileName = Utils.getCmdParameter(args, "outputFileName", true);
		String outputObservationsFileName = Utils.getCmdParameter(args, "outputObservationsFileName", false);
		// With 0 header lines, TermMapper requires the mapping file's id and term column names to
		// be column numbers and fails early otherwise.
		int numberOfHeaderLines = Integer.parseInt(Utils.getCmdParameter(args, "numberOfHeaderLines", true)); // header lines of the mapping file
		String htmlReportFile = Utils.getCmdParameter(args, "htmlReportFile", false);
		String htmlReportFilesPath = Utils.getCmdParameter(args, "htmlReportFilesPath", false);
				
		TermMapper mapper = new TermMapper(mappingFileIdColName, mappingIdPrefix, mappingFileTermColName, mappingFileName, numberOfHeaderLines);
		mapper.addTerms(inputFileName, inputIdColumnName, inputIdPrefix, outputFileName, outputObservationsFileName, quantifColumn, mappedTermsColName, multipleMappingSolution, filterZeros);
		
		if (htmlReportFile != null && htmlReportFile.trim().length() > 0) {
			// htmlReportFilesPath is optional here, but TermMapperReport throws when it is null or
			// empty, so writing a report needs both parameters.
			TermMapperReport report = new TermMapperReport(htmlReportFile, htmlReportFilesPath, mapper);
			report.writeReport();
		}
		
		Date endDate = new Date();
		// Long division truncates, so 2,500 ms prints as 2 seconds.
		System.out.println("Took " + (endDate.getTime() - startDate.getTime()) / 1000 + " seconds");
		System.out.println(mapper.getTotalAnnotatedEntries() + " out of " + mapper.getTotalNrEntries() + " have been annotated");
	}

}
