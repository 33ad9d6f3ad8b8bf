/*
 * Command-line entry that reads the parameters, converts the Progenesis file to APML, writes it to
 * the given path, and prints the number of samples and the elapsed seconds.
 * runProgenesisConversionTool can also be called directly and returns that sample count.
 */
package com.mitaren.zaldato.tool;

import com.mitaren.general.Utils;

import java.util.Date;

import syvara.io.OutputUtils;
import syvara.parsers.apml.jaxb.Apml;

public class ProgenesisConversionTool {
	
	public static void main(String[] args) throws Exception {
		if (args.length == 0) {
			System.err.println("Usage: java -jar ZaldaTo.jar -progenesisFile filename -apmlFile apmlFilename [-scoringSchemeNameColumn scoringSchemeNameColumn -statisticalMeasureColumn statisticalMeasureColumn]");
			throw new RuntimeException("wrong arguments");
		}
		
		Date startDate = new Date();
		
		String progenesisFile = Utils.getCmdParameter(args, "progenesisFile", true);
		String apmlFile = Utils.getCmdParameter(args, "apmlFile", true);
		String scoringSchemeNameColumn = Utils.getCmdParameter(args, "scoringSchemeNameColumn", false);
				
		// An empty value is turned into null so the converter gets null for an omitted column.
		if (scoringSchemeNameColumn == null || scoringSchemeNameColumn.length() == 0) {
			scoringSchemeNameColumn = null;
		}
		
		String statisticalMeasureColumn = Utils.getCmdParameter(args, "statisticalMeasureColumn", false);
		
		if (statisticalMeasureColumn == null || statisticalMeasureColumn.length() == 0) {
			statisticalMeasureColumn = null;
		}
		
		int alignmentSize = runProgenesisConversionTool(progenesisFile, apmlFile, scoringSchemeNameColumn, statisticalMeasureColumn);
		
		Date endDate = new Date();
		
		
		System.out.println("Alignment size in Progenesis file=[" + alignmentSize + " samples]");
		// Integer division drops the fraction; for example, 2500 ms prints 2.
		System.out.println("Took " + ((endDate.getTime() - startDate.getTime()) / 1000) + " seconds");
	}
	
	public static int runProgenesisConversionTool(String progenesisFile, String apmlFile, String scoringSchemeNameColumn, String statisticalMeasureColumn) throws Exception {
		Progenesis2Apml converter = new Progenesis2Apml();
		final Apml apmlOut = converter.convert2Apml(progenesisFile, scoringSchemeNameColumn, statisticalMeasureColumn);
		// The file is written before the emptiness check below, so an input with no data rows
		// still leaves an output file before the exception.
		OutputUtils.marshalApmlToFile(apmlOut, apmlFile);
	
		int alignmentSize = 0;
		
		if(apmlOut.getData().getAlignment().getAlignedFeatures().getAlignedFeature().size()>0){
			// The sample count is the number of features in the first aligned feature, which
			// equals the sample block width used for every row.
			alignmentSize = apmlOut.getData().getAlignment().getAlignedFeatures().getAlignedFeature().get(0).getFeatures().getFeature().size();
		} else { 
			throw new RuntimeException("Generated file is empty. Check your input file for problems!");
		}
			
		return alignmentSize;
	}

}
