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
 * Ontology + observations reader/parser
 *
 */
public class OntologyAndObservationsParser {
	
	/**
	 * Values accepted for circleSizeScale: 2 gives log base 2 of each size and 10 gives log base
	 * 10. Any other value, such as the -1 default, leaves sizes unscaled.
	 */
	public static final int SCALE_LOG2 = 2; // Base 2
	public static final int SCALE_LOG10 = 10;
	
	/**
	 * Shared with OntologyAndObservationsVisReport, which reads this list directly to print the
	 * log section. Messages added after the report is built therefore still show up in it.
	 */
	List<String> logsAndWarnings = new ArrayList<String>();
	private boolean showObservationItems;
	private boolean oneTermOnlyAnnotation;
	private boolean allowMultipleSuperClasses;
	/**
	 * Stays null when no observations file is given. The report uses that null to omit its Info
	 * section.
	 */
	private String quantificationCodeUsed = null;
	
	public OntologyAndObservationsParser(boolean showObservationItems, boolean oneTermOnlyAnnotation, boolean allowMultipleSuperClasses) {
		this.showObservationItems = showObservationItems;
		this.oneTermOnlyAnnotation = oneTermOnlyAnnotation;
		this.allowMultipleSuperClasses = allowMultipleSuperClasses;
	}
	
	public String getQuantificationCodeUsed() {
		return quantificationCodeUsed;
	}

	/**
	 * Main method to perform parsing and building of the JSON output file according to the given parameter values
	 * 
	 * @param ontologyFileName
	 * @param ontologyObservationsFileName
	 * @param outputDir
	 * @param maxDepth
	 * @param allowedOntologySubsets
	 * @throws Exception
	 */
	public List<String> parseOntologyAndObservations(String ontologyFileName, String ontologyObservationsFileName, String outputDir,
			int maxDepth, String allowedOntologySubsets, String sizingMethod, int circleSizeScale) throws Exception {
		
		// The one-argument overload already throws if there are no term frames, so the check below
		// only catches a null term frame collection.
		OBODoc obodoc = parseOBOFile(ontologyFileName);
		if(obodoc.getTermFrames() == null || obodoc.getTermFrames().size() == 0) {
			throw new RuntimeException("Error while parsing OBO file. No terms found. File: " + ontologyFileName);
		}

		List<Frame> listOfTerms = getFilteredListOfFrames(obodoc, allowedOntologySubsets);
		Ontology ontology = new Ontology(listOfTerms);
		
		// Are there any ontology observations?
		Map<String, List<ObservationItem>> mapOfOntologyObservations = null;
		List<ObservationItem> ontologyObservationsList = null;
		// Without an observations file both structures stay null. The later steps must then handle
		// a null map: getFilteredChildrenList falls back to the unfiltered children, and
		// showObservationItems must be false or writeJSONFormatForTerm dereferences null.
		if(ontologyObservationsFileName != null) {
			mapOfOntologyObservations = getOntologyObservationsMap(ontologyObservationsFileName, ontology);
			ontologyObservationsList = getOntologyObservationsList(mapOfOntologyObservations);
			
			ontology.validateObservations(mapOfOntologyObservations, allowedOntologySubsets, logsAndWarnings);
		}
		
		// The output folder is created before roots are checked, so it exists even when the run
		// then fails for lack of a root.
		Utils.makeOutputFolderStructure(outputDir);
		
		// Mandatory to have at least one ontology root
		if(ontology.ontologyRoots.size() == 0) {
			throw new RuntimeException("Ontology has no root item");
		} else {
		
			/**
			 * For every root found, calculate sizes and build the JSON output tree with the result when visualizing with OnToVis
			 */
			for(int i=0; i<ontology.ontologyRoots.size(); i++) {
				
				OntologyRoot ontologyRootItem = ontology.ontologyRoots.get(i);
				
				SizeCalculator sizeCalculator = new SizeCalculator(ontologyRootItem, mapOfOntologyObservations, ontologyObservationsList, oneTermOnlyAnnotation, allowMultipleSuperClasses);
				ontologyRootItem.mapOfSizes = sizeCalculator.getMapOfSizes(sizingMethod);
				
				// File names are indexed by root position (onto_tree0.json, onto_tree1.json, ...).
				// The report builds its links with the same index, so both loops must iterate
				// roots in the same order.
				writeOntologyAsJSONForOntologyCircles(ontologyRootItem, ontology.mapOfTermNames,
						ontologyRootItem.mapOfSizes, outputDir + "/onto_tree" + i + ".json", maxDepth, mapOfOntologyObservations, showObservationItems, circleSizeScale);

			}
			
			return ontology.ontologyRootNames;
		
		}
	}

	/**
	 * Get a list of ontology observations (a quantification/observation item, such as a gene or a recording)
	 * 
	 * @param mapOfOntologyObservations
	 * @return
	 * @throws NumberFormatException
	 * @throws IOException
	 */
	private static List<ObservationItem> getOntologyObservationsList(Map<String, List<ObservationItem>> mapOfOntologyObservations) throws NumberFormatException, IOException {
		
		List<ObservationItem> result = new ArrayList<ObservationItem>();
		
		// This is the point where each item learns its terms. An item listed under N terms gets N
		// entries in getTermsList, and a term repeated for the same item in the input also repeats
		// here.
		Iterator<String> termsIterator = mapOfOntologyObservations.keySet().iterator();
		while (termsIterator.hasNext()) {
			String term = (String) termsIterator.next();
			List<ObservationItem> items = mapOfOntologyObservations.get(term);
			for(ObservationItem item : items) {
				// contains uses ObservationItem equality, so the result holds each shared item
				// once. This is a linear scan, so the whole pass is quadratic in the number of
				// items.
				if(!result.contains(item)) {
					result.add(item);
				}
				item.getTermsList().add(term);
			}
		}
		
		return result;
	}

	/**
	 * Parse observations and organize by term
	 * 
	 * @param ontologyObservationsFileName
	 * @param ontology 
	 * @return Map
	 * @throws NumberFormatException
	 * @throws IOException
	 */
	private Map<String, List<ObservationItem>> getOntologyObservationsMap(String ontologyObservationsFileName, Ontology ontology) throws NumberFormatException, IOException {
		
		// The 1 is passed to CsvReader as given. The header names used below, such as
		// "Quantification code" and "Term Code", must match the file's headers exactly, including
		// case.
		CsvReader reader = new CsvReader(ontologyObservationsFileName, 1);
		try {
			Map<String, ObservationItem> observationsMap = new HashMap<String, ObservationItem>();
			Map<String, List<ObservationItem>> result = new HashMap<String, List<ObservationItem>>();
			
			int lineNr = 0;
			String quantificationCodeToUse = "";
			
			// Read all entries from the observations file
			while(reader.hasMoreLines()) {
				lineNr++;
				String line = reader.getNextLine();
				
				String quantificationCode = reader.getFieldValue(line, "Quantification code");
				// Only rows carrying the first row's quantification code are used. For example, if
				// row 1 has code A, every row with code B is skipped and a single warning is
				// logged for B.
				if(lineNr == 1) { // The first line decides which quantification code is used
					quantificationCodeToUse = quantificationCode;
					quantificationCodeUsed = quantificationCode;
				}
				if(quantificationCode.equals(quantificationCodeToUse)) {
					// Resolve quantification
					String key = reader.getFieldValue(line, "Term Code");
					
					// Limitation in OBO file format/parser: no white space in term codes
					if(key.contains(" ")) {
						throw new RuntimeException("Invalid character in 'Term Code' field: [" + key
									+ "]. CAUSE: White space not allowed, because this is also a limitation in the "
									+ "OBO format/parser at this moment. SOLUTION: Make sure your values in the 'Term Code' "
									+ "field in the 'Observations' input file CONTAIN NO white spaces. ");
					}
					String observationCode = reader.getFieldValue(line, "Observation Code");
					
					// Items are keyed by observation code, so one code appearing under several
					// terms yields one shared ObservationItem. A second row for the same code with
					// a different value aborts the whole parse.
					ObservationItem observationItem = observationsMap.get(observationCode);
					// Throws NumberFormatException on a non-numeric value. Lines with other
					// quantification codes are never parsed, because they take the else branch
					// before reaching here.
					double quantificationValue = Double.parseDouble(reader.getFieldValue(line, "Quantification value"));
					
					if(observationItem == null) {
						observationItem = new ObservationItem(observationCode, quantificationValue, quantificationCode, ontology);
						observationsMap.put(observationCode, observationItem);
					} else if(observationItem.getQuantificationValue() != quantificationValue) {
						throw new RuntimeException("Error in data: unexpected ambiguity. Observation item [" + observationItem + "] has more than one quantification value.");
					}
					
					List<ObservationItem> observationItems = result.get(key);
					if(observationItems == null) {
						observationItems = new ArrayList<ObservationItem>();
						result.put(key, observationItems);
					}
					observationItems.add(observationItem);
		
				} else {
					String message = "WARNING: data rows with quantification code " + quantificationCode + " ignored";
					if(!logsAndWarnings.contains(message)) {
						logsAndWarnings.add(message);
					}
				}
			}
			
			return result;
		} finally {
			reader.close();
		}
	}

	private static void writeOntologyAsJSONForOntologyCircles(OntologyRoot ontologyRootItem,
			Map<String, String> mapOfNames, Map<String, Double> mapOfSizes, String outputJSONFileName, int maxDepth, Map<String, List<ObservationItem>> mapOfOntologyObservations, boolean showObservationItems, int circleSizeScale) throws IOException {
		
		// The writer is only closed on the success path. An exception during the recursive write
		// leaves the file open and the file incomplete.
		FileWriter writer = new FileWriter(outputJSONFileName);
		writeJSONFormatForTerm(writer, ontologyRootItem.rootTermId, ontologyRootItem, mapOfNames, mapOfSizes, 0, maxDepth, mapOfOntologyObservations, showObservationItems, circleSizeScale);

		writer.close();
	}
	

	private static void writeJSONFormatForTerm(FileWriter writer,
			String term, OntologyRoot ontologyRootItem, Map<String, String> mapOfNames,
			Map<String, Double> mapOfSizes, int currentDepth, int maxDepth, Map<String, List<ObservationItem>> mapOfOntologyObservations, boolean showObservationItems, int circleSizeScale) throws IOException {
		
		List<String> children = getFilteredChildrenList(term, ontologyRootItem, mapOfSizes, mapOfOntologyObservations);
		
		boolean wroteHeaderPart = false;

		// Depth counts from 1 at the root. With maxDepth 1, only the root is expanded, and its
		// children are written as leaves marked maxDepthReached.
		currentDepth++;
		// A term expands only if it has filtered children and is within maxDepth. Otherwise it
		// becomes a leaf: it lists its observations when showObservationItems is set, or gets a
		// size when it is not.
		if (children != null && children.size() > 0 && currentDepth <= maxDepth) {
			
			writeHeaderPart(writer, term, mapOfNames, ontologyRootItem);
			wroteHeaderPart = true;

			writer.write("\"children\":[");
			for (int i=0; i < children.size(); i++) {
				String childTerm = children.get(i);
				
				writeJSONFormatForTerm(writer, childTerm, ontologyRootItem, mapOfNames,
						mapOfSizes, currentDepth, maxDepth, mapOfOntologyObservations, showObservationItems, circleSizeScale);
				if(i+1 < children.size()) {
					writer.write(",");
				}
			}
			
			// Allow observation items, if any
			if(showObservationItems) {
				if(mapOfOntologyObservations.get(term) != null) {
					
					List<ObservationItem> observations = mapOfOntologyObservations.get(term);
					
					for(int observationIndex=0; observationIndex < observations.size(); observationIndex++) {
					
						ObservationItem ontologyObservation = observations.get(observationIndex);
						// The leading comma assumes at least one child was already written. That
						// holds because this branch requires a non-empty children list.
						writer.write("," + getJSONFormatForObservationItem(ontologyObservation));
						
					}
				}
			}
			
			writer.write("]");
			
		} else if(showObservationItems) {
			
			List<ObservationItem> observations = null;
			// Past maxDepth the leaf shows every observation of its whole subtree, not just its
			// own. An item annotated on several subtree terms appears once per term.
			if(currentDepth > maxDepth) {
				observations = getObservationItemsForSubTree(mapOfOntologyObservations, term, ontologyRootItem);
			} else {
				observations = mapOfOntologyObservations.get(term);
			}
			
			if(observations != null && observations.size() > 0) {
			
				writeHeaderPart(writer, term, mapOfNames, ontologyRootItem);
				wroteHeaderPart = true;
				
				if(currentDepth > maxDepth) {
					writer.write("\"maxDepthReached\":true,");
				}
				
				writer.write("\"children\":[");
				
				for(int i=0; i < observations.size(); i++) {
	
					ObservationItem ontologyObservation = observations.get(i);
					writer.write(getJSONFormatForObservationItem(ontologyObservation));
					if(i + 1 < observations.size()) {
						writer.write(",");
					}
				
				}
				writer.write("]");
			
			} else {
				// A leaf with showObservationItems on must have observations. Without observations
				// filtering, a childless term with no observations ends up here.
				throw new RuntimeException("Unexpected error: term has no children, no obs: " + term);
			}
			
		} else {
			
			// Do not allow observation items
			double finalSize = mapOfSizes.get(term);
			
			writeHeaderPart(writer, term, mapOfNames, ontologyRootItem);
			
			if(currentDepth > maxDepth) {
				writer.write("\"maxDepthReached\":true,");
			}
			
			wroteHeaderPart = true;
			if(circleSizeScale == SCALE_LOG2) {
				// A size of 0 gives -Infinity, and negative sizes give NaN. Either way the written
				// JSON number is not valid.
				finalSize = Math.log(finalSize)/Math.log(2);
			} else if(circleSizeScale == SCALE_LOG10) {
				finalSize = Math.log10(finalSize);
			}
			writer.write("\"size\":" + finalSize);
		}
		
		if(wroteHeaderPart) {
			// Every branch that writes output sets wroteHeaderPart and opens a brace in
			// writeHeaderPart, so this closes that brace. The n terminates each object.
			writer.write("}\n");
		}
	}

	private static void writeHeaderPart(FileWriter writer, String term,
			Map<String, String> mapOfNames,
			OntologyRoot ontologyRootItem) throws IOException {
		
		String topPart = "{\"name\":\""
				+ getJSONsafeString(mapOfNames.get(term)) + "\","
				+ "\"nrSuperclasses\":"
				+ "\""
				+ (term.equals(ontologyRootItem.rootTermId) ? 0 : ontologyRootItem.mapSuperClassesOfATerm.get(term).size())
				+ "\"," ;
		writer.write(topPart + "\n");
	}

	private static String getJSONsafeString(String string) {
		
		// Only double quotes are escaped, with a backslash. A null name throws here.
		String result = string;
		if(string.contains("\"")) {
			result = string.replaceAll("\"", "\\\\\"");
		}
		return result;
	}

	/**
	 * Observation items associated with a subtree when no direct children are selected
	 * 
	 * @param mapOfOntologyObservations
	 * @param term
	 * @param ontologyRootItem
	 * @return
	 */
	private static List<ObservationItem> getObservationItemsForSubTree(Map<String, List<ObservationItem>> mapOfOntologyObservations, String term,
			OntologyRoot ontologyRootItem) {
		
		List<ObservationItem> result = new ArrayList<ObservationItem>();
		
		List<ObservationItem> observationItems = mapOfOntologyObservations.get(term);
		if(observationItems != null) {
			result.addAll(observationItems);
		}
		
		List<String> children = ontologyRootItem.mapSubClassesOfATerm.get(term);
		if(children != null) {
			for(String childTerm : children) {
				result.addAll(getObservationItemsForSubTree(mapOfOntologyObservations, childTerm, ontologyRootItem));
			}
		} else {
			return result;
		}
		
		return result;
	}

	private static String getJSONFormatForObservationItem(ObservationItem ontologyObservation) {
		
		// Every observation leaf gets the same size of 2 and reports one superclass, whatever its
		// quantification value is.
		int fixedSize = 2;
		String result = "{\"name\":\""
				+ ontologyObservation.getObservationCode() + "\","
				+ "\"nrSuperclasses\":"
				+ "\""
				+ 1
				+ "\","
				+ "\"size\":"
				+ fixedSize
				+ "}\n";
		return result;
	}

	/**
	 * Get list of children to write out in the JSON output file
	 * 
	 * @param term
	 * @param ontologyRootItem
	 * @param mapOfSizes 
	 * @param mapOfOntologyObservations 
	 * @return
	 */
	private static List<String> getFilteredChildrenList(String term, OntologyRoot ontologyRootItem, Map<String, Double> mapOfSizes, Map<String, List<ObservationItem>> mapOfOntologyObservations) {
		

		List<String> children = ontologyRootItem.mapSubClassesOfATerm.get(term);
		if(children == null) {
			return null;
		}
		
		if(mapOfOntologyObservations != null) {
			List<String> result = new ArrayList<String>();
			for(String child : children) {
				// A child is kept only if it or any descendant has observations. The subtree is
				// rewalked for each child at every level, so the cost grows with depth.
				if(getObservationItemsForSubTree(mapOfOntologyObservations, child, ontologyRootItem).size() > 0) {
					result.add(child);
				}
			}
			return result;
		} else {
			return children;
		}
	}
	
	/**
	 * Parses the given OBO file to return an OBODoc object.
	 *
	 * @param fileName the file name
	 * @return the OBO doc
	 * @throws IOException Signals that an I/O exception has occurred.
	 * @throws OBOFormatParserException 
	 */
	protected static OBODoc parseOBOFile(String fileName) throws IOException, OBOFormatParserException {
		
		return parseOBOFile(fileName, false);
	}
	
	/**
	 * Parses the OBO file.
	 *
	 * @param fileName the file name
	 * @param allowEmptyFrames Allow OBO without any terms
	 * @return the OBO doc
	 * @throws IOException Signals that an I/O exception has occurred.
	 * @throws OBOFormatParserException 
	 */
	protected static OBODoc parseOBOFile(String fileName, boolean allowEmptyFrames) throws IOException, OBOFormatParserException {
		
		InputStream inputStream = new FileInputStream(new File(fileName));

		OBOFormatParser parser = new OBOFormatParser();

		OBODoc obodoc = parser.parse(new BufferedReader(new InputStreamReader(inputStream)));

		// Just a safe check, in case the parser changes behavior in the future
		if (obodoc == null) {
			throw new RuntimeException("The obodoc should not be null");
		}
		if((obodoc.getTermFrames().size() == 0) && !allowEmptyFrames) {
			throw new RuntimeException("Term frames should not be empty.");
		}
		
		return obodoc;
	}
	
	/**
	 * Filter out frames that are outside a given set of subsets
	 * 
	 * @param obodoc
	 * @param allowedSubsetsCSV
	 * @return
	 */
	private List<Frame> getFilteredListOfFrames(OBODoc obodoc, String allowedSubsetsCSV) {
		
		List<Frame> result = new ArrayList<Frame>();
		
		// Add all frames (terms)
		Iterator<Frame> termFrameIterator = obodoc.getTermFrames().iterator();
		int count = 0;
		while (termFrameIterator.hasNext()) {
		
			Frame termFrame = termFrameIterator.next();
			
			Collection<Clause> subset_clauses = termFrame.getClauses(OBOFormatConstants.OboFormatTag.TAG_SUBSET.getTag());
			if(subset_clauses == null || (subset_clauses.size() == 0)) {
				// Cool, accept it
				result.add(termFrame);
			} else {
				
				for(Clause subset_clause : subset_clauses) {
					// This is a substring test on the raw CSV string, not a split. With an allowed
					// value of "abc,def", a subset named "bc" also passes. A null CSV accepts
					// every subset.
					if(allowedSubsetsCSV == null || (allowedSubsetsCSV.contains((String)subset_clause.getValue()))) {
						// Cool, accept it
						result.add(termFrame);
						break;
					}
				}
			}
			count++;
		}
		// Counts are of term frames before and after subset filtering. For example, 120 of 150
		// means 30 terms were tagged only with disallowed subsets.
		logsAndWarnings.add("INFO: Continuing with " + result.size() + " of " + count + " after filtering...");
		
		return result;
	}

}
