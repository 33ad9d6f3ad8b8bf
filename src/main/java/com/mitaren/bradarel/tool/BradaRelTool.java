package com.mitaren.bradarel.tool;

import com.mitaren.general.CsvReader;
import com.mitaren.general.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import syvara.core.entities.AnnotatedFeatureCoordinate;
import syvara.core.entities.Protein;
import syvara.io.OutputUtils;

/**
 * Converts a peptide and protein match list (one row per identified feature) into an APML file
 * with one peak list per sample. The attributes mapping file (key, column name; no header) names
 * the columns: BradaRel's pepSequence, ppidScore, modifications, proteinAccession,
 * scoringSchemeName and statisticalMeasure, and sampleName, mz, rt (minutes), charge, start and
 * end (sequence location of the peptide in its protein; optional).
 */
public class BradaRelTool {

	/**
	 * With no arguments the usage is printed and the run fails; the three parameters are looked up
	 * as required.
	 */
	public static void main(String[] args) throws Exception {
		if (args.length == 0) {
			System.err.println("Usage: java -jar BradaRel.jar -peptideAndProteinMatchListCSV filename -attributesMappingCSV filename -apmlFile apmlFilename");
			throw new RuntimeException("wrong arguments");
		}
		
		Date startDate = new Date();
		
		String peptideAndProteinMatchListCSV = Utils.getCmdParameter(args, "peptideAndProteinMatchListCSV", true);
		String attributesMappingCSV = Utils.getCmdParameter(args, "attributesMappingCSV", true);
		String apmlFile = Utils.getCmdParameter(args, "apmlFile", true);
		
		int nrFeatures = runBradaRelTool(peptideAndProteinMatchListCSV, attributesMappingCSV, apmlFile);
		
		Date endDate = new Date();
		System.out.println("Features written=[" + nrFeatures + "]");
		System.out.println("Took " + ((endDate.getTime() - startDate.getTime()) / 1000) + " seconds");
	}
	
	/**
	 * Returns the number of features written, which is one per data row, including rows that carry
	 * no ppid.
	 */
	public static int runBradaRelTool(String peptideAndProteinMatchListCSV, String attributesMappingCSV, String apmlFile) throws Exception {
		final Map<String,String> nameMapping = CsvReader.csv2map(attributesMappingCSV);
		final List<AnnotatedFeatureCoordinate> features = new ArrayList<AnnotatedFeatureCoordinate>();
		final CsvReader reader = new CsvReader(peptideAndProteinMatchListCSV, 1);
		int linePosition = reader.getNumberOfHeaderLines();
		
		try {
			while (reader.hasMoreLines()) {
				final String line = reader.getNextLine();
				linePosition++;
				
				final AnnotatedFeatureCoordinate feature = new AnnotatedFeatureCoordinate();
				feature.sourceName = reader.getFieldValue(line, nameMapping.get("sampleName"));
				feature.mz = Double.parseDouble(reader.getFieldValue(line, nameMapping.get("mz")));
				// rt is given in minutes and kept in seconds internally
				feature.rt = Double.parseDouble(reader.getFieldValue(line, nameMapping.get("rt"))) * 60;
				// Charge must be an integer cell; an empty or non-numeric cell fails the whole run
				// at this line.
				feature.setChargeState(Integer.parseInt(reader.getFieldValue(line, nameMapping.get("charge"))));
				
				// The same source type "BRADAREL" is set on the ppid and on all of its scores.
				final AnnotatedFeatureCoordinate.Ppid ppid = BradaRel.getPpid(reader, line, "BRADAREL", nameMapping);
				if (ppid != null) {
					addSequenceLocations(reader, line, ppid, nameMapping);
					feature.getAnnotations().add(ppid);
				}
				// Rows without a ppid still become features, keeping their m/z, rt and charge.
				features.add(feature);
			}
		} catch (Exception e) {
			// Any failure aborts the conversion with the line number; nothing is written because
			// the APML is only written after every row is read.
			throw new RuntimeException("Error while processing line [" + linePosition + "]. Details: ", e);
		} finally {
			reader.close();
		}
		
		// Features are written in row order.
		OutputUtils.writeOutApmlAsPeakLists(apmlFile, features, "Peptide and protein match list conversion", "BradaRel");
		return features.size();
	}
	
	/**
	 * Start and end cells may hold one value per protein, separated by ";" as the accessions are.
	 * Nothing is added when start or end is not mapped or empty.
	 */
	private static void addSequenceLocations(CsvReader reader, String line, AnnotatedFeatureCoordinate.Ppid ppid, Map<String,String> nameMapping) {
		if (nameMapping.get("start") == null || nameMapping.get("end") == null) {
			return;
		}
		final String starts = reader.getFieldValue(line, nameMapping.get("start"), true);
		final String ends = reader.getFieldValue(line, nameMapping.get("end"), true);
		if (starts == null || ends == null) {
			return;
		}
		final String[] startValues = starts.split(";");
		final String[] endValues = ends.split(";");
		// The loop runs over the starts, so there must be at least as many ends and proteins as
		// starts; otherwise an index exception fails the row. The i-th start and end go to the
		// i-th accession of the same row.
		for (int i = 0; i < startValues.length; i++) {
			final Protein.PeptideSequenceLocation location = new Protein.PeptideSequenceLocation();
			location.start = Integer.parseInt(startValues[i].trim());
			location.end = Integer.parseInt(endValues[i].trim());
			ppid.proteins.get(i).peptideSequenceLocations.add(location);
		}
	}
}
