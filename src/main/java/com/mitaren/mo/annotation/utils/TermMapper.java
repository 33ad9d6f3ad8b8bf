package com.mitaren.mo.annotation.utils;

import com.mitaren.general.CsvReader;
import com.mitaren.general.CsvWriter;
import com.mitaren.general.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class simply maps IDs to Ontology terms
 * Can also use 3rd party map files for this mapping.
 * 
 */
public class TermMapper {
	/**
	 * Accepted values of multipleMappingSolution in addTerms.
	 */
	public static final String MULTI_MAPPING_NOTHING = "not";
	public static final String MULTI_MAPPING_MAX = "max";
	public static final String MULTI_MAPPING_MIN = "min";
	public static final String MULTI_MAPPING_AVG = "avg";
	
	private String idColName; //name of the id column which is used as key to the file
	private String mappingIdPrefix;
	private String termColName;
	private int totalNrEntries;
	private int totalAnnotatedEntries;
	private int totalEmptyOrZeros;
	private int termsWithTwoOrMoreItems;
	private Map<String, List<String>> ids2TermsGlobalMap;
	// this list is a log for any warnings e.g. when a particular data item mapped to two or more term IDs and the framework
	// was instructed to combine them based on the minimum/max/average quantification values
	public List<String> logsAndWarnings; 
	
	public TermMapper(String idColName,
						String mappingIdPrefix, 
						String termColName, 
						String mappingFileName, 
						int numberOfHeaderLines) throws IOException {
		if (numberOfHeaderLines == 0)
			// without a header the id column must be given as a number; fail early otherwise
			Integer.parseInt(idColName); 

		this.idColName = idColName;
		this.mappingIdPrefix = mappingIdPrefix;
		this.termColName = termColName;
		
		this.ids2TermsGlobalMap = new HashMap<String, List<String>>();
		// file names with several ontology terms mapped to a data item
		if (this.termColName.split(",").length >= 2) {
			String[] termColNames = this.termColName.split(",");
			for (String termColNameEntry: termColNames)
			{
				if (numberOfHeaderLines == 0)
					// this will make sure the term column is a number, before doing anything else
					// because otherwise it will read the entries in the file and later, for each data item it will fail misserably to write anything because the term 'doesn't exist'
					Integer.parseInt(termColNameEntry); 

				// no overwrite: the terms of each column are added to those of the columns before
				CsvReader.updateMapWithCsv(ids2TermsGlobalMap,  mappingFileName, this.idColName, true, termColNameEntry, true, ";", ";", false, numberOfHeaderLines);								
			}
		} else {
			// file name with one ontology term mapped to a data item
			if (numberOfHeaderLines == 0)
				// this will make sure the term column is a number, before doing anything else
				// because otherwise it will read the entries in the file and later, for each data item it will fail misserably to write anything because the term 'doesn't exist'
				Integer.parseInt(termColName);
			
			CsvReader.updateMapWithCsv(ids2TermsGlobalMap,  mappingFileName, this.idColName, true, this.termColName, true, ";", ";", true, numberOfHeaderLines);				
		} 
		
		// replaceAll treats the prefix as a regular expression and removes every match, not only a
		// leading one.
		if (this.mappingIdPrefix != null && !this.mappingIdPrefix.trim().equals(""))
			this.ids2TermsGlobalMap = removePrefixFromKey(ids2TermsGlobalMap, this.mappingIdPrefix);
	}
	
	/**
	 * Defaults: observations mapped to the same term are not combined, and zero quantifications
	 * are filtered out.
	 */
	public void addTerms(String inputFileName, 
							String inputIdColumnName,
							String inputIdPrefix, 
							String outputFileName,
							String outputObservationsFileName,
							String quantifColumn, 
							String mappedTermsColName) throws IOException {
		addTerms(inputFileName, 
				inputIdColumnName,
				inputIdPrefix, 
				outputFileName, 
				outputObservationsFileName,
				quantifColumn, 
				mappedTermsColName,
				MULTI_MAPPING_NOTHING,
				true);
	}

	/**
	 * This method processes the input TSV/CSV file and decorates it with extra information according to ontology
	 * 
	 * @param inputFileName
	 * @param inputIdColumnName
	 * @param inputIdPrefix
	 * @param outputFileName
	 * @param outputObservationsFileName
	 * @param quantifColumn
	 * @param mappedTermsColName
	 * @param multipleMappingSolution how to combine several observations mapped to the same term
	 * @param filterZeros whether observations with a zero quantification value are filtered out
	 * @throws IOException
	 */
	public void addTerms(String inputFileName, 
						String inputIdColumnName,
						String inputIdPrefix, 
						String outputFileName,
						String outputObservationsFileName,
						String quantifColumn, 
						String mappedTermsColName,
						String multipleMappingSolution,
						boolean filterZeros) throws IOException {
		
		// A fresh list on each call, so a report shows only the warnings of the last run.
		this.logsAndWarnings = new ArrayList<String>();
		CsvReader reader = new CsvReader(inputFileName, 1);
		CsvWriter writer = null;
		CsvWriter observationsFileWriter = null;
		Map<String, List<ObservationItem>> termMap = null;  // term - > quantification values
		try {
			writer = new CsvWriter(outputFileName);
			if (outputObservationsFileName != null && outputObservationsFileName.length() > 0) {
				observationsFileWriter = new CsvWriter(outputObservationsFileName);
				termMap = new HashMap<String, List<ObservationItem>>();
			}
			// read the file
			String header = reader.getHeaderLine(1) + reader.getSeparator() + mappedTermsColName;
			writer.writeLine(header);
			if (observationsFileWriter != null)
				observationsFileWriter.writeLine("Term Code\tQuantification value\tQuantification code\tObservation Code");
			
			// Counters restart on each call, so the getters describe the last run only.
			this.totalNrEntries = 0;
			this.totalAnnotatedEntries = 0;
			this.totalEmptyOrZeros = 0;
			this.termsWithTwoOrMoreItems = 0;
			while (reader.hasMoreLines()) {
				this.totalNrEntries++;
				String line = reader.getNextLine();
				String inputItemId = reader.getFieldValue(line, inputIdColumnName);
				// destroy any existing prefixes
				if (inputIdPrefix != null && !inputIdPrefix.trim().equals(""))
					inputItemId = inputItemId.replaceAll(inputIdPrefix, "");
				List<String> oTermsList = ids2TermsGlobalMap.get(inputItemId);
				if (oTermsList == null) {
					// Only the last dot-separated part is dropped, and only once: an ID "A.B.C"
					// falls back to "A.B", never to "A".
					if (inputItemId.indexOf('.') > -1) {
						// try removing the last dot-separated portion of the ID and try again
						String moreGenericOrSuperClassId = inputItemId.substring(0, inputItemId.lastIndexOf('.'));
						oTermsList = ids2TermsGlobalMap.get(moreGenericOrSuperClassId);
					}					
				}
				if (oTermsList != null) {
					this.totalAnnotatedEntries++;
					String oTerms = Utils.listToString(oTermsList, "; ");
					// write line
					line = line + reader.getSeparator() + "\"" + oTerms + "\"";
					if (observationsFileWriter != null) {
						// write line in the observations file
						String quantificationValue = "";
						String quantificationCode = "";
						if (quantifColumn == null || quantifColumn.equals("")) {
							// skip quantification and assume there are as many observations as genes mapping to the term ID
							quantificationValue = "1";
							quantificationCode = "dummy";
						}
						else {
							// the column must exist; an empty cell reads as null and is counted below
							quantificationValue = reader.getFieldValue(line, reader.getFieldPosition(quantifColumn, 1));
							quantificationCode = quantifColumn;
						}
						// An empty value is always counted as filtered, while zero is filtered
						// only when filterZeros is set. A non-numeric value throws
						// NumberFormatException, and the finally block still closes the files.
						if (quantificationValue == null || quantificationValue.trim().length() <= 0 || 
								(filterZeros == true && Double.parseDouble(quantificationValue) == 0) ) {
							// filter out the item in the obserbvations file if the quantfication value is empty or zero
							this.totalEmptyOrZeros++;
							
						} else {							
							// One observation is added per mapped term, so an input row mapped to
							// three terms adds three observations.
							for (String oTerm: oTermsList) {
								List<ObservationItem> valuesList = termMap.get(oTerm);
								if (valuesList == null) {
									valuesList = new ArrayList<ObservationItem>();
									termMap.put(oTerm, valuesList);
								}
								valuesList.add(new ObservationItem(inputItemId, Double.parseDouble(quantificationValue), quantificationCode, null));
							}
						}
					}
				}
				
				// Rows with no mapping are written unchanged, so the output keeps one row per
				// input row.
				writer.writeLine(line);
			}
			
			if (observationsFileWriter != null) {
				// Terms are written in HashMap order, not in input order.
				for (Iterator<String> termsIterator = termMap.keySet().iterator(); termsIterator.hasNext();) {
					String oTerm = termsIterator.next();
					List<ObservationItem> observationItems = getObservationItemsForTerm(oTerm, termMap.get(oTerm), multipleMappingSolution);
					for (ObservationItem observationItem: observationItems) {
						observationsFileWriter.writeLine(oTerm + "\t" + observationItem.getQuantificationValue() + "\t" + observationItem.getQuantificationCode() + "\t" + observationItem.getObservationCode());
					}
				}
			}
		} finally {
			reader.close();
			if (writer != null)
				writer.close();
			if (observationsFileWriter != null)
				observationsFileWriter.close();
		}
	}

	private List<ObservationItem> getObservationItemsForTerm(String oTerm, List<ObservationItem> listObservationItems, String multipleMappingSolution) {
		List<ObservationItem> result = new ArrayList<ObservationItem>();
		
		// This is counted whatever the combining method, including "not".
		if (listObservationItems.size() > 1)
			this.termsWithTwoOrMoreItems++;
		
		if (MULTI_MAPPING_NOTHING.equals(multipleMappingSolution) || listObservationItems.size() == 1) {
			result = listObservationItems;
			return result;
		}
		
		// there is more than one observation for this term and a multiple mapping solution has been asked
		this.logsAndWarnings.add("WARN: The following observations were combined into one term ["+ oTerm + "] using the ["+ multipleMappingSolution + " value] as the 'Quantification value' in " + " observations file output: [" + getListOfObservationCodes(listObservationItems) + "]");
		// A null or unrecognised method matches none of the branches below and returns an empty
		// list, so the term gets no rows in the observations file.
		if (MULTI_MAPPING_MAX.equals(multipleMappingSolution)) {
			double max = Double.NEGATIVE_INFINITY;
			ObservationItem selectedItem = null;
			for (ObservationItem observationItem: listObservationItems) {
				// The strict comparison keeps the first of equal maxima.
				if (observationItem.getQuantificationValue() > max) {
					max = observationItem.getQuantificationValue();
					selectedItem = observationItem;
			 	}
			}
			result.add(selectedItem);
		} else if (MULTI_MAPPING_MIN.equals(multipleMappingSolution)) {
			double min = Double.POSITIVE_INFINITY;
			ObservationItem selectedItem = null;
			for (ObservationItem observationItem: listObservationItems) {
				// The strict comparison keeps the first of equal minima.
				if (observationItem.getQuantificationValue() < min) {
					min = observationItem.getQuantificationValue();
					selectedItem = observationItem;
			 	}
			}
			result.add(selectedItem);
		} else if (MULTI_MAPPING_AVG.equals(multipleMappingSolution)) {
			double sum = 0.0;
			String quantCode = "";
			for (ObservationItem observationItem: listObservationItems) {
				sum += observationItem.getQuantificationValue();
				quantCode = observationItem.getQuantificationCode();
			}
			// Example: values 2, 4 and 9 give 5.0. The combined item takes as its code the codes of
			// the items it combines (so one code always carries one value) and the quantification
			// code of the last item.
			double avg = sum / (listObservationItems.size() * 1.0);
			ObservationItem avgItem = new ObservationItem(getListOfObservationCodes(listObservationItems), avg, quantCode, null);
			result.add(avgItem);
		}
		
		return result;
	}

	private String getListOfObservationCodes(
			List<ObservationItem> listObservationItems) {
		String result = "";
		// Codes are joined with ", " and no trailing separator, e.g. "a, b, c".
		for (int i=0; i<listObservationItems.size(); i++) {
			result += listObservationItems.get(i).getObservationCode(); 
			if (i < listObservationItems.size() - 1)
				result += ", ";
		}
		
		return result;
	}

	/**
	 * @param prefix
	 *            e.g. "HP:0" for HPO
	 */
	private Map<String, List<String>> removePrefixFromKey(Map<String, List<String>> map,
			String prefix) {
		Map<String, List<String>> result = new HashMap<String, List<String>>();
		for (Iterator<Map.Entry<String, List<String>>> entriesIterator = map.entrySet()
				.iterator(); entriesIterator.hasNext();) {
			Map.Entry<String, List<String>> entry = entriesIterator.next();
			// Example: prefix "HP:0" turns key "HP:0001250" into "001250". If two keys become
			// equal, only one list is kept, and which one depends on HashMap order.
			result.put(entry.getKey().replaceAll(prefix, ""), entry.getValue());
		}

		return result;
	}

	public int getTotalNrEntries() {
		return this.totalNrEntries;
	}

	public int getTotalAnnotatedEntries() {
		return this.totalAnnotatedEntries;
	}

	public int getTotalFilteredOut() {
		return this.totalEmptyOrZeros;
	}

	public int getNrTermsWithTwoOrMoreItems() {
		return this.termsWithTwoOrMoreItems;
	}

}
