package com.mitaren.mo.annotation.utils;

import com.mitaren.general.Utils;

import java.util.Date;
import java.util.List;

/**
 * Visualization tool for ontology roots, based on statistics (number of items
 * per term).
 * 
 */
public class OntologyAndObservationsVisTool {
    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.err
                    .println("Usage: java -jar OntologyAndObservationsVis.jar parameters...");
            throw new RuntimeException(
                    "wrong arguments");
        }

        Date startDate = new Date();

        String ontologyFile = Utils.getCmdParameter(args, "ontologyFile", true);
        String ontologyObservationsFile = Utils.getCmdParameter(args,
                "ontologyObservationsFile", true);
        // Empty or "None" means no observations; the parser then skips observation loading.
        if ((ontologyObservationsFile == null)
                || (ontologyObservationsFile.equals(""))
                || (ontologyObservationsFile.equals("None"))) {
            ontologyObservationsFile = null;
        }

        int maxDepth = Integer.parseInt(Utils.getCmdParameter(args,
                "maxDepth", true));
        String allowedOntologySubsets = Utils.getCmdParameter(args,
                "allowedOntologySubsets", false);

        // An empty subsets value becomes null, which keeps every term.
        if ((allowedOntologySubsets == null)
                || (allowedOntologySubsets.equals(""))) {
            allowedOntologySubsets = null;
        }

        String htmlReportFile = Utils.getCmdParameter(args, "htmlReportFile",
                true);
        String htmlReportFilesPath = Utils.getCmdParameter(args,
                "htmlReportFilesPath", true);

        boolean showObservationItems = Utils.getBooleanCmdParameter(args,
                "showObservationItems", true);
        boolean oneTermOnlyAnnotation = Utils.getBooleanCmdParameter(args,
                "oneTermOnlyAnnotation", true);
        boolean allowMultipleSuperClasses = Utils.getBooleanCmdParameter(args,
                "allowMultipleSuperClasses", true);

        // simple or quantification
        /* simple sizing strategy just considers the counts (nr nodes) per term
         * (no use of quantification values linked to observation items) */
        String sizingMethod = Utils.getCmdParameter(args, "sizingMethod", true);

        // 2 for log2, 10 for log10
        int circleSizeScale = -1;

        // sizingMethod is required, so it is non-null here, and it is compared against the
        // quantification constant.
        if (sizingMethod
                .equals(SizeCalculator.QUANTIFICATION_SIZING)) {

            // scaling strategy for circle sizes
            circleSizeScale = Integer.parseInt(Utils.getCmdParameter(args,
                    "circleSizeScale", true));
        }

        OntologyAndObservationsParser ontoParser = new OntologyAndObservationsParser(
                showObservationItems, oneTermOnlyAnnotation,
                allowMultipleSuperClasses);

        // parse ontology and observations and write JSON files with results for
        // vis
        // (each ontology root creates one Json file)
        List<String> ontologyRoots = ontoParser
                .parseOntologyAndObservations(ontologyFile,
                        ontologyObservationsFile, htmlReportFilesPath,
                        maxDepth, allowedOntologySubsets, sizingMethod,
                        circleSizeScale);
        OntologyAndObservationsVisReport report = new OntologyAndObservationsVisReport(
                htmlReportFile, htmlReportFilesPath, ontologyRoots,
                ontoParser, sizingMethod);

        // write HTML report
        report.writeReport();

        Date endDate = new Date();

        System.out.println("Took "
                + ((endDate.getTime() - startDate.getTime()) / 1000)
                + " seconds");
    }
}
