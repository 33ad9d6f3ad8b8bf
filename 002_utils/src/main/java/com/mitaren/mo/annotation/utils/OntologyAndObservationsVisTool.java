package com.mitaren.mo.annotation.utils;

import com.mitaren.general.Utils;

import java.util.Date;
import java.util.List;

/**
 * CLI executor class for the ontology + observations visualization tool functionality
 * 
 * 
 */
public class OntologyAndObservationsVisTool {
	
	public static void main(String[] args) throws Exception {
		
		if (args.length == 0) {
			System.err.println("Usage: java -jar OntologyAndObservationsVis.jar parameters...");
			throw new RuntimeException("wrong arguments");
		}
		
		Date startDate = new Date();
		String ontologyFile = Utils.getCmdParameter(args, "ontologyFile", true);
		String ontologyObservationsFile = Utils.getCmdParameter(args, "ontologyObservationsFile", true);
		// An empty value or the literal None both mean no observations file. Sizing and filtering
		// then run without observation data.
		if(ontologyObservationsFile == null || ontologyObservationsFile.equals("") || ontologyObservationsFile.equals("None")) {
			ontologyObservationsFile = null;
		}
		int maxDepth = Integer.parseInt(Utils.getCmdParameter(args, "maxDepth", true));
		String allowedOntologySubsets = Utils.getCmdParameter(args, "allowedOntologySubsets", false);
		// An empty value becomes null, which the parser treats as allowing every subset.
		if(allowedOntologySubsets == null || allowedOntologySubsets.equals("")) {
			allowedOntologySubsets = null;
		}
		String htmlReportFile = Utils.getCmdParameter(args, "htmlReportFile", true);
		String htmlReportFilesPath = Utils.getCmdParameter(args, "htmlReportFilesPath", true);
		
		boolean showObservationItems = Utils.getBooleanCmdParameter(args, "showObservationItems", true);
		boolean oneTermOnlyAnnotation = Utils.getBooleanCmdParameter(args, "oneTermOnlyAnnotation", true);
		boolean allowMultipleSuperClasses = Utils.getBooleanCmdParameter(args, "allowMultipleSuperClasses", true);
		
		String sizingMethod = Utils.getCmdParameter(args, "sizingMethod", true);
		// circleSizeScale is read only for quantification sizing. Other methods keep -1, which
		// matches neither log constant, so sizes are written unscaled.
		int circleSizeScale = -1; // Default. Do not use scale
		if(sizingMethod.equals(SizeCalculator.QUANTIFICATION_SIZING)) {
			circleSizeScale = Integer.parseInt(Utils.getCmdParameter(args, "circleSizeScale", true));
		}
		OntologyAndObservationsParser ontoParser = new OntologyAndObservationsParser(showObservationItems, oneTermOnlyAnnotation, allowMultipleSuperClasses);
		// The JSON goes into htmlReportFilesPath because the report links to it relative to the
		// HTML report.
		List<String> ontologyRoots = ontoParser.parseOntologyAndObservations(ontologyFile, ontologyObservationsFile, htmlReportFilesPath, maxDepth, allowedOntologySubsets, sizingMethod, circleSizeScale);
		OntologyAndObservationsVisReport report = new OntologyAndObservationsVisReport(htmlReportFile, htmlReportFilesPath, ontologyRoots, ontoParser);
		report.writeReport();
		
		Date endDate = new Date();
		System.out.println("Took " + ((endDate.getTime() - startDate.getTime())/1000) + " seconds");
	}

}
