package com.mitaren.bradarel.tool;

import com.mitaren.general.CsvReader;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import syvara.core.entities.AnnotatedFeatureCoordinate;
import syvara.core.entities.Protein;
import syvara.io.OutputUtils;
import syvara.parsers.apml.jaxb.FeatureType;

/**
 * Builds peptide identifications (ppids) from one row of a peptide and protein match list. The
 * column names are given by nameMapping with the keys pepSequence, ppidScore, modifications,
 * proteinAccession, scoringSchemeName and statisticalMeasure; the last two may map to null.
 */
public class BradaRel {

	/**
	 * Adds the ppid of the given row to the feature; a row with an empty sequence adds nothing.
	 * The ppid takes the feature's m/z, rt and charge.
	 */
	public static void addAnnotation(CsvReader reader, String line, FeatureType feature, String annotationSourceType, Map<String,String> nameMapping) {
		// A null ppid means the row's sequence cell is empty, and the feature is then left
		// untouched.
		final AnnotatedFeatureCoordinate.Ppid internalPpid = getPpid(reader, line, annotationSourceType, nameMapping);
		if (internalPpid == null) {
			return;
		}
		final FeatureType.Coordinate coordinate = feature.getCoordinate();
		// A coordinate without a charge gives charge 0.
		final int charge = (coordinate.getCharge() != null) ? coordinate.getCharge().intValue() : 0;
		if (feature.getPpids() == null) {
			feature.setPpids(new FeatureType.Ppids());
		}
		// APML carries rt in minutes, the translation expects seconds.
		feature.getPpids().getPpid().add(OutputUtils.translateInternalPpidToApmlPpid(internalPpid, coordinate.getRt() * 60.0, charge, coordinate.getMz()));
		// The count is rewritten after every add, so it always equals the list size; a second ppid
		// on the same feature sets it to 2.
		feature.getPpids().setCount(new BigInteger(feature.getPpids().getPpid().size() + ""));
	}

	/**
	 * Returns the ppid of the given row, or null when the row's sequence is empty.
	 */
	public static AnnotatedFeatureCoordinate.Ppid getPpid(CsvReader reader, String line, String annotationSourceType, Map<String,String> nameMapping) {
		// Per getCellValue an empty cell gives null, so a row without a sequence yields no ppid
		// and none of the other columns are read.
		final String sequence = getCellValue(reader, line, nameMapping.get("pepSequence"));
		if (sequence == null) {
			return null;
		}
		
		// The score is named after the scoring scheme column's value, or after its own column when
		// no scoring scheme column is mapped. Values stay as text.
		final List<AnnotatedFeatureCoordinate.Ms2SearchScore> scores = new ArrayList<AnnotatedFeatureCoordinate.Ms2SearchScore>();
		final AnnotatedFeatureCoordinate.Ms2SearchScore score = new AnnotatedFeatureCoordinate.Ms2SearchScore();
		score.name = (nameMapping.get("scoringSchemeName") != null) ? reader.getFieldValue(line, nameMapping.get("scoringSchemeName")) : nameMapping.get("ppidScore");
		score.value = reader.getFieldValue(line, nameMapping.get("ppidScore"));
		score.setType(annotationSourceType);
		scores.add(score);
		
		final List<AnnotatedFeatureCoordinate.Ms2SearchScore> statisticalMeasures = new ArrayList<AnnotatedFeatureCoordinate.Ms2SearchScore>();
		final String statisticalMeasureColumn = nameMapping.get("statisticalMeasure");
		// The statistical measure is optional twice over: its column may be unmapped and its cell
		// may be empty; either way the list stays empty.
		if (statisticalMeasureColumn != null && getCellValue(reader, line, statisticalMeasureColumn) != null) {
			final AnnotatedFeatureCoordinate.Ms2SearchScore statisticalMeasure = new AnnotatedFeatureCoordinate.Ms2SearchScore();
			// The measure is named after its column, unlike the score, which may take its name
			// from a cell.
			statisticalMeasure.name = statisticalMeasureColumn;
			statisticalMeasure.value = getCellValue(reader, line, statisticalMeasureColumn);
			statisticalMeasure.setType(annotationSourceType);
			statisticalMeasures.add(statisticalMeasure);
		}
		
		// Several accessions in one cell are separated by ";".
		final List<Protein> proteins = new ArrayList<Protein>();
		final String accessions = getCellValue(reader, line, nameMapping.get("proteinAccession"));
		if (accessions != null) {
			for (String accession : accessions.split(";")) {
				final Protein protein = new Protein();
				// Each piece is trimmed, so "P1; P2" gives the accessions P1 and P2.
				protein.setAccessionNum(accession.trim());
				proteins.add(protein);
			}
		}
		
		// A null modifications cell gives an empty modification list.
		final AnnotatedFeatureCoordinate.Ppid ppid = new AnnotatedFeatureCoordinate.Ppid(sequence, 0, 0, proteins, parseModifications(getCellValue(reader, line, nameMapping.get("modifications"))), scores, statisticalMeasures);
		ppid.setAnnotationSourceType(annotationSourceType);
		return ppid;
	}

	/**
	 * Parses a cell such as "[2] Oxidation M|[7] Carbamidomethyl C" into modifications with
	 * position 2 and 7; an empty cell (null) gives an empty list.
	 */
	private static List<AnnotatedFeatureCoordinate.Ppid.Modification> parseModifications(String modificationsCell) {
		final List<AnnotatedFeatureCoordinate.Ppid.Modification> result = new ArrayList<AnnotatedFeatureCoordinate.Ppid.Modification>();
		if (modificationsCell == null) {
			return result;
		}
		for (String item : modificationsCell.split("\\|")) {
			final AnnotatedFeatureCoordinate.Ppid.Modification modification = new AnnotatedFeatureCoordinate.Ppid.Modification();
			// The position is the number between the first "[" and the first "]"; an item without
			// "]" throws StringIndexOutOfBoundsException and a non-numeric position throws
			// NumberFormatException.
			modification.position = Integer.parseInt(item.substring(item.indexOf('[') + 1, item.indexOf(']')).trim());
			// Everything after the first "]" becomes the description, e.g. "[2] Oxidation M" gives
			// "Oxidation M".
			modification.description = item.substring(item.indexOf(']') + 1).trim();
			result.add(modification);
		}
		return result;
	}

	/**
	 * The column must exist in the last header line; an empty cell gives null.
	 */
	private static String getCellValue(CsvReader reader, String line, String columnName) {
		// The column position is looked up in the last header line, so with several header lines
		// the earlier ones are ignored.
		return reader.getFieldValue(line, reader.getFieldPosition(columnName, reader.getNumberOfHeaderLines()));
	}
}
