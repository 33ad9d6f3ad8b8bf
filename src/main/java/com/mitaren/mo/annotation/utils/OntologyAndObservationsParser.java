package com.mitaren.mo.annotation.utils;

import com.mitaren.general.CsvReader;
import com.mitaren.general.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.obolibrary.oboformat.model.Clause;
import org.obolibrary.oboformat.model.Frame;
import org.obolibrary.oboformat.model.OBODoc;
import org.obolibrary.oboformat.parser.OBOFormatConstants;
import org.obolibrary.oboformat.parser.OBOFormatParser;
import org.obolibrary.oboformat.parser.OBOFormatParserException;

/**
 * Class used to call an OBO parser to parse the
 * vocabulary document, and to store that information in objects.
 * 
 */
public class OntologyAndObservationsParser {
    // for log(2) scale
	public static final int SCALE_LOG2 = 2;

	// for log(10) scale
	public static final int SCALE_LOG10 = 10;

	/**
	 * Collects INFO/WARN lines for the HTML report, which reads this list directly after parsing.
	 * Later messages are appended in processing order.
	 */
	List<String> logsAndWarnings = new ArrayList<>();

	private boolean showObservationItems;
	private boolean oneTermOnlyAnnotation;
	private boolean allowMultipleSuperClasses;

	// will hold the quantification code used to calculate the circle sizes
	private String quantificationCodeUsed = null;

	public OntologyAndObservationsParser(boolean showObservationItems,
			boolean oneTermOnlyAnnotation, boolean allowMultipleSuperClasses) {
		this.showObservationItems = showObservationItems;
		this.oneTermOnlyAnnotation = oneTermOnlyAnnotation;
		this.allowMultipleSuperClasses = allowMultipleSuperClasses;
	}

	public String getQuantificationCodeUsed() {
		return quantificationCodeUsed;
	}

	/**
	 * Same as the two-argument form, with empty term frames rejected.
	 */
	protected static OBODoc parseOBOFile(String fn) throws IOException,
			OBOFormatParserException {
		return parseOBOFile(fn, false);
	}

	protected static OBODoc parseOBOFile(String fn, boolean allowEmptyFrames)
			throws IOException, OBOFormatParserException {
		InputStream inputStream = new FileInputStream(new File(fn));
		OBOFormatParser parser;

		parser = new OBOFormatParser();
		OBODoc obodoc;
		try {
			obodoc = parser.parse(new BufferedReader(new InputStreamReader(
					inputStream)));
		} finally {
			inputStream.close();
		}
		if (obodoc == null) {
			throw new RuntimeException("The obodoc should not be null");
		}
		// A null or empty document is rejected with an unchecked exception, so callers see it
		// alongside IOException and the parser's own exception.
		if ((obodoc.getTermFrames().size() == 0) && (allowEmptyFrames == false)) {
			throw new RuntimeException("Term frames should not be empty.");
		}
		return obodoc;
	}

	/**
	 * Keeps a term that has no subset clause, or one whose subset value appears in
	 * allowedSubsetsCSV. A null CSV keeps every term. The match is on whole values, so a subset
	 * "GO" does not match a CSV of "GO_slim".
	 */
	private List<Frame> getFilteredListOfFrames(OBODoc obodoc,
			String allowedSubsetsCSV) {
		List<Frame> result = new ArrayList<Frame>();
		int count = 0;
		Frame termFrame;

		Iterator<Frame> termFrameIterator = obodoc.getTermFrames().iterator();

		while (termFrameIterator.hasNext()) {
			termFrame = termFrameIterator.next();

			Collection<Clause> subset_clauses = termFrame
					.getClauses(OBOFormatConstants.OboFormatTag.TAG_SUBSET.getTag());
			if ((subset_clauses == null) || (subset_clauses.size() == 0)) {
				result.add(termFrame);
			} else {
				// One matching subset is enough, and the break stops the same frame being added
				// once per matching clause.
				for (Clause subset_clause : subset_clauses) {
					if ((allowedSubsetsCSV == null)
							|| (Arrays.asList(allowedSubsetsCSV.split(",")).contains(
									(String) subset_clause.getValue()))) {
						result.add(termFrame);
						break;
					}
				}
			}
			count++;

		}

		logsAndWarnings.add("INFO: Continuing with " + result.size() + " of "
				+ count + " after filtering...");

		return result;
	}

	/**
	 * Parse ontology and observations, get sizes, write JSON files with
	 * results.
	 * 
	 * @param ontologyFileName
	 * @param observationsFileName
	 * @param outputDir
	 * @param maxDepth
	 * @param allowedSubsetsCSV
	 * @param sizingMethod
	 * @param circleSizeScale
	 * @return list with roots of the ontology
	 * @throws Exception
	 */
	public List<String> parseOntologyAndObservations(String ontologyFileName,
			String observationsFileName, String outputDir, int maxDepth,
			String allowedSubsetsCSV, String sizingMethod, int circleSizeScale)
			throws Exception {

		OntologyRoot ontologyRootItem;
		SizeCalculator sizeCalculator;
		// map with key=ontology term, value=list of observation items
		Map<String, List<ObservationItem>> mapOfOntologyObservations = null;

		// Stays null when there is no observations file. Sizing and writing must then cope with
		// both this and the map being null.
		List<ObservationItem> ontologyObservationsList=null;

		// parse ontology
		OBODoc obodoc = parseOBOFile(ontologyFileName);

		// The same check is also made inside parseOBOFile. It is kept here so the error message
		// names the file.
		if ((obodoc.getTermFrames() == null)
				|| (obodoc.getTermFrames().size() == 0)) {
			throw new RuntimeException(
					"Error while parsing OBO file. No terms found. File: "
							+ ontologyFileName);
		}

		List<Frame> listOfTerms = getFilteredListOfFrames(obodoc,
				allowedSubsetsCSV);

		Ontology ontology = new Ontology(listOfTerms);

		// parse observations items, add items to ontology
		if (observationsFileName != null) {

			// The observations must be read before validation and before any sizing, because the
			// size calculators and the JSON writer all take this map.
			mapOfOntologyObservations = getOntologyObservationsMap(
					observationsFileName, ontology);

			// get list of unique observation items
			ontologyObservationsList = getOntologyObservationsList(mapOfOntologyObservations);

			ontology.validateObservations(mapOfOntologyObservations,
					allowedSubsetsCSV, logsAndWarnings);
		}

		// The output folder is created before the root check, so a folder can exist even when the
		// run then fails.
		Utils.makeOutputFolderStructure(outputDir);
		// write JSON files with statistics
		// (each output file correspond to one root item of the ontology in
		// study)

		// main loop here.
		if (ontology.ontologyRoots.size() == 0) {
			throw new RuntimeException("Ontology has no root item");
		}

		// The position of a root in the returned list is part of its file name onto_tree<i>.json.
		// The report builds its links from the same index, so the two stay in the same order.
		List<String> writtenRootNames = new ArrayList<String>();
		for (int i = 0; i < ontology.ontologyRoots.size(); i++) {
			ontologyRootItem = ontology.ontologyRoots.get(i);

			// like the branches without observations, a root that no observation reaches is left out
			if ((mapOfOntologyObservations != null)
					&& (getObservationItemsForSubTree(mapOfOntologyObservations,
							ontologyRootItem.rootTermId, ontologyRootItem).size() == 0)) {
				logsAndWarnings.add("INFO: ontology root "
						+ ontology.ontologyRootNames.get(i)
						+ " left out: no observations under it");
				continue;
			}

			sizeCalculator = new SizeCalculator(ontologyRootItem,
					mapOfOntologyObservations, ontologyObservationsList,
					oneTermOnlyAnnotation, allowMultipleSuperClasses);
			// The sizes are stored on the root as well as passed on, so the writer and the root
			// see the same map.
			ontologyRootItem.mapOfSizes = sizeCalculator
					.getMapOfSizes(sizingMethod);

			writeOntologyAsJSONForOntologyCircles(ontologyRootItem,
					ontology.mapOfTermNames, ontologyRootItem.mapOfSizes,
					outputDir + "/onto_tree" + writtenRootNames.size() + ".json", maxDepth,
					mapOfOntologyObservations, showObservationItems,
					sizingMethod, circleSizeScale, logsAndWarnings);
			writtenRootNames.add(ontology.ontologyRootNames.get(i));
		}

		return writtenRootNames;
	}

	/**
	 * Get list of observation items from Map Of observation items (map in which
	 * the key is a term code, and the value is a list of observations
	 * associated)
	 * 
	 * @param mapOfOntologyObservations
	 * @return
	 * @throws NumberFormatException
	 * @throws IOException
	 */
	private static List<ObservationItem> getOntologyObservationsList(
			Map<String, List<ObservationItem>> mapOfOntologyObservations)
			throws NumberFormatException, IOException {
		// Builds the distinct items in first-seen order and, as a side effect, records on each
		// item every term it is filed under. For example, item X under terms A and B appears once
		// in the result and ends with terms [A, B].
		String term;

		List<ObservationItem> result = new ArrayList<ObservationItem>();

		Iterator<String> termsIterator = mapOfOntologyObservations.keySet()
				.iterator();
		while (termsIterator.hasNext()) {
			term = termsIterator.next();

			List<ObservationItem> items = mapOfOntologyObservations.get(term);
			for (ObservationItem item : items) {
				// The contains check relies on ObservationItem equality and costs a linear scan
				// per item, so the whole step is quadratic in the number of items.
				if (!result.contains(item)) {
					result.add(item);
				}

				item.getTermsList().add(term);
			}
		}

		return result;
	}

	/**
	 * Get map in which key=Term code,
	 * value=ArrayList(ontologyObservationItems), (together with list of
	 * ObservationItems we have the content of the input file:
	 * DTS(rows)->(columns)-DS)
	 * 
	 * @param observationsFileName
	 * @return
	 * @throws NumberFormatException
	 * @throws IOException
	 */
	private Map<String, List<ObservationItem>> getOntologyObservationsMap(
			String observationsFileName, Ontology ontology)
			throws NumberFormatException, IOException {
		// Only rows whose quantification code equals the code on the first data row are used. Rows
		// with any other code are skipped, with one warning per distinct code. A file with no data
		// rows returns an empty map and leaves quantificationCodeUsed null.
		ObservationItem observationItem;

		// read all observations, store in a Map in which key=Term code,
		// value=ArrayList(ontologyObservationItems)
		CsvReader reader = new CsvReader(observationsFileName, 1);
		try {
			// Map of unique observation items
			Map<String, ObservationItem> observationsMap = new HashMap<String, ObservationItem>();
			Map<String, List<ObservationItem>> result = new HashMap<String, List<ObservationItem>>();

			// number the line of the input file whe reading contents of file
			int lineNr = 0;
			// row values
			String line;
			// term code
			String key;

			// observation code
			String observationCode;

			// quantification value
			double quantificationValue;
			String quantificationCode;
			List<ObservationItem> observationItems;

			String quantificationCodeToUse = "";

			while (reader.hasMoreLines()) {
				lineNr++;

				line = reader.getNextLine();

				quantificationCode = reader.getFieldValue(line,
						"Quantification code");

				// initialize trigger
				if (lineNr == 1) {
					// The first row fixes the code for the whole file. The same value is kept on
					// the parser so the report can name it.
					quantificationCodeToUse = quantificationCode;
					quantificationCodeUsed = quantificationCode;
				}

				if (quantificationCode.equals(quantificationCodeToUse)) {
					key = reader.getFieldValue(line, "Term Code");

					// Only the space character is rejected here; other whitespace in a term code
					// passes.
					if (key.contains(" ")) {
						throw new RuntimeException(
								"Invalid character in 'Term Code' field: ["
										+ key
										+ "]. "
										+ "CAUSE: White space not allowed, because this is also a limitation in the "
										+ "OBO format/parser at this moment. "
										+ "SOLUTION: Make sure your values in the 'Term Code' field in the 'Observations' input file CONTAIN NO white spaces. ");
					}

					observationCode = reader
							.getFieldValue(line, "Observation Code");

					observationItem = observationsMap.get(observationCode);
					// This is parsed before the lookup, so a malformed value fails with
					// NumberFormatException even for an item already seen.
					quantificationValue = Double.parseDouble(reader
							.getFieldValue(line, "Quantification value"));
					if (observationItem == null) {
						observationItem = new ObservationItem(observationCode,
								quantificationValue, quantificationCode,
								ontology);

						observationsMap.put(observationCode, observationItem);
					} else {
						// The same observation code may repeat across terms, but only with an
						// identical value. The values are compared with exact double equality, so
						// 1.0 and 1.00 are equal while 0.1 and 0.10000001 are not.
						if (observationItem.getQuantificationValue() != quantificationValue) {
							throw new RuntimeException(
									"Error in data: unexpected ambiguity. Observation item ["
											+ observationItem
											+ "] has more than one quantification value.");
						}
					}

					observationItems = result.get(key);

					if (observationItems == null) {
						observationItems = new ArrayList<ObservationItem>();
						result.put(key, observationItems);
					}

					// add observation item (note that the same can be added
					// under different terms!)
					observationItems.add(observationItem);
				} else {
					String message = "WARNING: data rows with quantification code "
							+ quantificationCode + " ignored";
					// Warnings are deduplicated so that a thousand ignored rows with the same code
					// give one message.
					if (!logsAndWarnings.contains(message)) {
						logsAndWarnings.add(message);
					}
				}
			}

			return result;
		} finally {
			reader.close();
		}
	}

	/**
	 * Output as JSON file the ontology info and statistics (circles version).
	 * 
	 * @param ontologyRootItem
	 * @param mapOfNames
	 * @param mapOfSizes
	 * @param outputJSONFileName
	 * @param maxDepth
	 * @param mapOfOntologyObservations
	 * @param showObservationItems
	 * @param sizingMethod
	 * @param circleSizeScale
	 * @param logsAndWarnings
	 * @throws IOException
	 */
	private static void writeOntologyAsJSONForOntologyCircles(
			OntologyRoot ontologyRootItem, Map<String, String> mapOfNames,
			Map<String, Double> mapOfSizes, String outputJSONFileName,
			int maxDepth, Map<String, List<ObservationItem>> mapOfOntologyObservations,
			boolean showObservationItems, String sizingMethod,
			int circleSizeScale, List<String> logsAndWarnings) throws IOException {

		// An exception thrown during the recursion leaves the file partly written.
		FileWriter writer = new FileWriter(outputJSONFileName);
		try {
			writeJSONFormatForTerm(writer, ontologyRootItem.rootTermId, ontologyRootItem,
					mapOfNames, mapOfSizes, 0, maxDepth,
					mapOfOntologyObservations, showObservationItems, sizingMethod,
					circleSizeScale, logsAndWarnings);
		} finally {
			writer.close();
		}
	}

	/**
	 * Recursive, depth first search writting a JSON format file
	 * 
	 * @param writer
	 * @param term
	 * @param ontologyRootItem
	 * @param mapOfNames
	 * @param mapOfSizes
	 * @param currentDepth
	 * @param maxDepth
	 * @param mapOfOntologyObservations
	 * @param showObservationItems
	 * @param sizingMethod
	 * @param circleSizeScale
	 * @param logsAndWarnings
	 * @throws IOException
	 */
	private static void writeJSONFormatForTerm(FileWriter writer, String term,
			OntologyRoot ontologyRootItem, Map<String, String> mapOfNames,
			Map<String, Double> mapOfSizes, int currentDepth, int maxDepth,
			Map<String, List<ObservationItem>> mapOfOntologyObservations,
			boolean showObservationItems, String sizingMethod,
			int circleSizeScale, List<String> logsAndWarnings) throws IOException {

		// get list of children
		List<String> children = getFilteredChildrenList(term, ontologyRootItem,
				mapOfSizes, mapOfOntologyObservations);

		// variable to control if the header part ("name"/"size"/"children") ==>
		// is written
		// (avoid problems with empty terms)
		boolean wroteHeaderPart = false;
		// (depth starts with zero)
		currentDepth++;
		// A term is expanded only if it has filtered children and the depth allows it. Otherwise
		// it is written as a leaf: either its observations, or its aggregated size.
		if ((children != null) && (children.size() > 0)
				&& (currentDepth <= maxDepth)) {
			// normal term, with sub-terms
			writeHeaderPart(writer, term, mapOfNames, ontologyRootItem);
			wroteHeaderPart = true;

			writer.write("\"children\":[");
			for (int i = 0; i < children.size(); i++) {
				String childTerm = children.get(i);
				writeJSONFormatForTerm(writer, childTerm, ontologyRootItem,
						mapOfNames, mapOfSizes, currentDepth, maxDepth,
						mapOfOntologyObservations, showObservationItems,
						sizingMethod, circleSizeScale, logsAndWarnings);

				// separator
				if ((i + 1) < children.size())
					writer.write(",");
			}

			// The observations are appended after the child terms. Each one is preceded by a
			// comma, which assumes at least one child was written, as the condition above
			// guarantees.
			if ((showObservationItems) && (mapOfOntologyObservations.get(term)) != null) {
				List<ObservationItem> observations = mapOfOntologyObservations
						.get(term);

				for (int j = 0; j < observations.size(); j++) {
					ObservationItem ontologyObservation = observations.get(j);
					writer.write(","
							+ getJSONFormatForObservationItem(
									ontologyObservation, sizingMethod,
									circleSizeScale, logsAndWarnings, ontologyRootItem));
				}
			}

			writer.write("]");
		}
		// bottom of the hierarchy
		else {

			if (showObservationItems) {
				List<ObservationItem> observations;
				// Past maxDepth, the collapsed circle holds every observation of its whole
				// subtree, not just the term's own.
				if (currentDepth > maxDepth) {
					// go through sub-tree and gather observations (if any)
					// of items that are at bottom of tree (non-expanded circle)
					observations = getObservationItemsForSubTree(
							mapOfOntologyObservations, term, ontologyRootItem);
				} else {
					observations = mapOfOntologyObservations.get(term);
				}

				// With children filtered to branches that have observations, a leaf reached here
				// should always have some. The exception marks the case where it does not.
				if ((observations == null) || (observations.size() <= 0)) {
					throw new RuntimeException(
							"Unexpected error: term has no children, no obs: "
									+ term);
				}

				writeHeaderPart(writer, term, mapOfNames, ontologyRootItem);
				wroteHeaderPart = true;

				if (currentDepth > maxDepth) {

					writer.write("\"maxDepthReached\":true,");
				}

				writer.write("\"children\":[");
				for (int i = 0; i < observations.size(); i++) {
					ObservationItem ontologyObservation = observations.get(i);
					writer.write(getJSONFormatForObservationItem(
							ontologyObservation, sizingMethod, circleSizeScale,
							logsAndWarnings, ontologyRootItem));
					if ((i + 1) < observations.size())
						writer.write(",");
				}
				writer.write("]");
			} else {
				// Unboxing throws a NullPointerException if the term has no size entry.
				double finalSize = mapOfSizes.get(term);

				if (finalSize < 0) {
					throw new RuntimeException(
							"Error: negative values not allowed in 'Quantification value' column ");
				}

				writeHeaderPart(writer, term, mapOfNames, ontologyRootItem);

				if (currentDepth > maxDepth) {
					writer.write("\"maxDepthReached\":true,");
				}

				wroteHeaderPart = true;

				// use a small value below 1, whose log would be negative (or, for zero, not a
				// number JSON can hold); else convert to log2 (or log10)
				if (finalSize < 1) {
					finalSize = 0.0001;
				} else if (circleSizeScale == SCALE_LOG2) {
					finalSize = Math.log(finalSize) / Math.log(2.0);
				} else if (circleSizeScale == SCALE_LOG10) {
					finalSize = Math.log10(finalSize);
				}

				writer.write("\"size\":" + finalSize);
			}
		}

		// Every branch above writes a header, so the closing brace always pairs with the one
		// opened in writeHeaderPart.
		if (wroteHeaderPart) {
			writer.write("}\n");
		}
	}

	/**
	 * Write part of info for term (used to not repeat same command in many
	 * places)
	 * 
	 * @param writer
	 * @param term
	 * @param mapOfNames
	 * @param ontologyRootItem
	 * @throws IOException
	 */
	private static void writeHeaderPart(FileWriter writer, String term,
			Map<String, String> mapOfNames, OntologyRoot ontologyRootItem) throws IOException {
		// first part
		String topPart = "{" + "\"name\":\""
				+ getJSONsafeString(mapOfNames.get(term)) + "\",";

		// add nr of terms (for tool-tip only !!!)
		if (!term.equals(ontologyRootItem.rootTermId)) {
			// This assumes every non-root term has an entry in mapSuperClassesOfATerm; otherwise a
			// NullPointerException is thrown. The count is written as a JSON string, not a number.
			topPart += "\"nrSuperclasses\":\""
					+ ontologyRootItem.mapSuperClassesOfATerm.get(term).size() + "\",";
		} else {
			topPart += "\"nrSuperclasses\":\"0\",";
		}
		writer.write(topPart + "\n");
	}

	/**
	 * Clean string of '"' characters.
	 * 
	 * @param string
	 * @return
	 */
	private static String getJSONsafeString(String string) {
		// Backslashes and double quotes are escaped. Control characters pass through unchanged,
		// and a null name throws a NullPointerException.
		String result = string.replace("\\", "\\\\");

		if (string.contains("\"")) {
			result = result.replaceAll("\"", "\\\\\"");
		}

		return result;
	}

	/**
	 * Recursively go through sub-tree of term, gather all items under the term
	 * and also under all of its children.
	 * 
	 * @param mapOfOntologyObservations
	 * @param term
	 * @param ontologyRootItem
	 * @return
	 */
	private static List<ObservationItem> getObservationItemsForSubTree(
			Map<String, List<ObservationItem>> mapOfOntologyObservations,
			String term, OntologyRoot ontologyRootItem) {
		// Items reachable through several paths are added once per path, so duplicates are
		// possible. The recursion assumes the subclass map has no cycles.
		List<ObservationItem> result = new ArrayList<ObservationItem>();

		// get observation items for this term
		List<ObservationItem> observationItems = mapOfOntologyObservations
				.get(term);

		if (observationItems != null) {
			result.addAll(observationItems);
		}

		// gather observation items from sub-classes
		// go through sub-classes (either simple or complex sub-classes) =>
		// depth-first search
		List<String> children = ontologyRootItem.mapSubClassesOfATerm.get(term);

		if (children != null) {

			for (String childTerm : children) {
				result.addAll(getObservationItemsForSubTree(
						mapOfOntologyObservations, childTerm, ontologyRootItem));
			}

			return result;
		} else {
			return result;
		}

	}

	/**
	 * Get node (JSON fragment) for a leaf
	 * 
	 * @param ontologyObservation
	 * @param sizingMethod
	 * @param circleSizeScale
	 * @param logsAndWarnings
	 * @return
	 */
	private static String getJSONFormatForObservationItem(
			ObservationItem ontologyObservation, String sizingMethod,
			int circleSizeScale, List<String> logsAndWarnings,
			OntologyRoot ontologyRootItem) {
		String result;

		// In simple sizing mode every observation gets the fixed size 2 and a superclass count of
		// 1.
		if (SizeCalculator.SIMPLE_SIZING.equals(sizingMethod)) {
			// ==> "observation items mode" can only work for "simple" size
			// strategy
			result = "{" + "\"name\":\""
					+ getJSONsafeString(ontologyObservation.getObservationCode()) + "\","
					+ "\"nrSuperclasses\":\"" + 1 + "\"," + "\"size\":" + 2
					+ "}\n";
		} else {
			// use the quantification value of the leaf
			double finalSize = ontologyObservation.getQuantificationValue();

			if (finalSize < 0) {
				throw new RuntimeException(
						"Error: negative values not allowed in 'Quantification value' column ");
			}

			// use a small value instead of "zero"
			if (finalSize == 0) {
				logsAndWarnings
						.add("WARN: item with 'Quantification value'= 0 (zero) found. "
								+ "Item["
								+ ontologyObservation.getObservationCode()
								+ "] is therefore added to plot with small circle size.");

				finalSize = 0.0001;
			} else if (finalSize < circleSizeScale) {
				logsAndWarnings
						.add("WARN: item with 'Quantification value' < "
								+ circleSizeScale
								+ ". "
								+ "Item["
								+ ontologyObservation.getObservationCode()
								+ "] is therefore added to plot with small circle size.");

				finalSize = 0.0001;
			} else // convert to log2 (or log10)
			if (circleSizeScale == SCALE_LOG2) {
				finalSize = Math.log(finalSize) / Math.log(2.0);
			} else if (circleSizeScale == SCALE_LOG10) {
				finalSize = Math.log10(finalSize);
			}

			result = "{" + "\"name\":\""
					+ getJSONsafeString(ontologyObservation.getObservationCode()) + "\","
					+ "\"nrSuperclasses\":\""
					+ ontologyObservation.getTermsForOntologyRoot(ontologyRootItem)
					+ "\"," + "\"size\":" + finalSize + "}\n";
		}

		return result;
	}

	/**
	 * Get filtered list of children
	 * 
	 * @param term
	 * @param ontologyRootItem
	 * @param mapOfSizes
	 * @param mapOfOntologyObservations
	 * @return
	 */
	private static List<String> getFilteredChildrenList(String term,
			OntologyRoot ontologyRootItem,
			Map<String, Double> mapOfSizes,
			Map<String, List<ObservationItem>> mapOfOntologyObservations) {
		// go through sub-classes, get list of filtered terms
		List<String> children = ontologyRootItem.mapSubClassesOfATerm.get(term);
		// With observations present, only children whose subtree holds at least one observation
		// are kept. This repeats the subtree walk for every child at every level.
		if (children == null) {
			return null;
		} else if (mapOfOntologyObservations != null) {
			// filter: allow only sub-branches in which the leaves include at
			// least one observation
			List<String> result = new ArrayList<String>();

			for (String child : children) {
				List<ObservationItem> observations = getObservationItemsForSubTree(
						mapOfOntologyObservations, child, ontologyRootItem);

				if (observations.size() > 0) {
					result.add(child);
				}
			}

			return result;
		} else {
			// the filtered list of children is exactly the list from the
			// ontology
			return children;
		}
	}
}
