package com.mitaren.general;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Line reader for delimited text files that keeps the parsed header lines and looks data values up
 * by header name or by 0-based column position.
 */
public class CsvReader {

	private BufferedReader reader;
	/**
	 * Holds a line that has been read but not yet handed out. getNextLine returns it before
	 * reading further, so hasMoreLines and header inference can look ahead without losing a line.
	 */
	private String prefetched = null;
	private String separator;
	private String[][] headerFields;
	private String[] headerLines;
	/**
	 * When true, getFieldValue trims each value before its empty check, so a blank-only cell comes
	 * back as null.
	 */
	public boolean trimValues = true;
	
	/**
	 * Creates a general purpose reader for CSV or CSV-based files
	 * such as tab or space delimited.<BR>
	 * Will automatically try to identify the separator by searching for "\",\"" (quoted separator), "\t" and ","
	 * 
	 * @param csvFileName
	 * @param numberOfHeaderLines
	 * @throws IOException
	 */
	public CsvReader(String csvFileName, int numberOfHeaderLines) throws IOException{
		this.reader = new BufferedReader(new FileReader(csvFileName));
		try{
			// Sniffing uses its own reader, so this.reader still starts at line one for parseHeaders.
			this.separator = findSeparatorType(csvFileName);
			parseHeaders(numberOfHeaderLines);
		}catch (IOException | RuntimeException e){
			reader.close();
			throw e;
		}
	}
	
	/**
	 * Creates a general purpose reader for CSV or CSV-based files
	 * such as tab or space delimited.<BR>
	 * 
	 * @param csvFileName
	 * @param separator (use "\",\"" for a quoted comma or "\t" for tabs)
	 * @param numberOfHeaderLines
	 * @throws IOException
	 */
	public CsvReader(String csvFileName,String separator, int numberOfHeaderLines) throws IOException{
		this.reader = new BufferedReader(new FileReader(csvFileName));
		this.separator = separator;
		try{
			parseHeaders(numberOfHeaderLines);
		}catch (IOException | RuntimeException e){
			reader.close();
			throw e;
		}
	}
	
	/**
	 * Decides from the first line only. A quoted-comma line also contains commas, so that test
	 * must run before the plain comma default. Tab is tried before comma. An empty file reads as
	 * comma separated.
	 */
	private String findSeparatorType(String csvFileName) throws IOException {
		BufferedReader reader = new BufferedReader(new FileReader(csvFileName));
		try {
			String firstLine = reader.readLine();
			if (firstLine == null) {
				return ",";
			}else if (firstLine.split("\",\"").length > 1) {
				return "\",\"";
			}else if (firstLine.split("\\t").length > 1) {
				return "\t";
			}
			else {
				return ",";
			}
		}finally {
			reader.close();
		}
	}

	public String getSeparator() {
		return separator;
	}
	
	public void close() throws IOException {
		reader.close();
		
	}

	
	public int getNumberOfHeaderLines() {
		return headerFields.length;
	}

		
	/**
	 * With 0 header lines, names "1", "2", ... are generated from the first line's column count.
	 * That line is put back as prefetched, so it is still returned as data.
	 */
	private void parseHeaders(int numberOfHeaderLines) throws IOException {
		
		if (numberOfHeaderLines == 0 ){
			headerFields = new String[1][];
			headerLines = new String[1];
			headerLines[0] = "";
			//infer headers from first line
			String line = getNextLine();
			prefetched = line;
			String[] cols = splitOnSeparator(line,true);
			int nrCols = cols.length;
			headerFields[0] = new String[nrCols];
			
			for (int j = 0; j < nrCols; j++){
				headerFields[0][j] = j + 1 + "";
				// The generated header line keeps a trailing separator, e.g. "1,2,3," for three
				// columns.
				headerLines[0] += (j+1) + separator;
			}
				
		}else {	
			
			headerFields = new String[numberOfHeaderLines][];
			headerLines = new String[numberOfHeaderLines];
			for (int i = 0; i < numberOfHeaderLines; i++){
				String line = getNextLine();
				headerLines[i] = line;
	
				if (line == null) {
					throw new RuntimeException("Unnexpected end of file during the parsing of the header lines!");
				}
				String[] names = splitOnSeparator(line,true);
				int nrCols = names.length;
				headerFields[i] = new String[nrCols];
				for (int j = 0; j < nrCols; j++){
					headerFields[i][j] = names[j];
				}
				// Every header line must split into the same number of columns as the one before
				// it.
				if (i > 0 && headerFields[i].length != headerFields[i-1].length) {
					throw new RuntimeException("All lines in CSV should have same number of colums");
				}
			}
		}
	}
	
	public boolean hasMoreLines() throws IOException {
		if (prefetched == null){
			prefetched =  reader.readLine();
		}

		if (prefetched != null){
			return true;
		}
		return false;
	}
	
	/**
	 * Returns null at end of input. A quoted multiline field left open at the end of input is
	 * returned as far as it goes.
	 */
	public String getNextLine() throws IOException {		
		
		String result;
		if (prefetched != null){
			result = prefetched;
		}else{
			result = reader.readLine();
		}
		
		prefetched = null;
		
		//make sure to return complete multiline quoted fields into one entity
		if (result != null && separator.equals("\",\"") && (!result.endsWith("\",") && !result.endsWith("\""))){
			String nextLine = getNextLine();
			if (nextLine != null){
				result += " " + nextLine;
			}
		}
		
		return result; 
	}
	

	public String getFieldValue(String line, String fieldName){
		return getFieldValue(line,fieldName,false);
	}
	
	public String getFieldValue(String line, String fieldName, boolean optional){
		
		// Names are looked up in the last header line.
		int fieldPosition = getFieldPosition(fieldName,headerFields.length,optional);
		if (fieldPosition == -1)
			return null;
		
		String value = getFieldValue(line,fieldPosition);
		if (value == null  && !optional)
			throw new RuntimeException("Mandatory field with name " + fieldName + " found empty ");
		return value;
	}
			
	
	
	public String getFieldValue(String line, int fieldPosition){
		return getFieldValue(line,fieldPosition,true);
	}
	
	/**
	 * Returns null both for an empty (or, when trimming, blank) cell and, when equalSizedDataLines
	 * is false, for a position past the end of the line.
	 */
	public String getFieldValue(String line, int fieldPosition,boolean equalSizedDataLines){
	
		String[] values = splitOnSeparator(line,true);
	
		// The split adds one extra trailing element, which is no column of the line.
		if (fieldPosition > values.length-2 ) {
			if (equalSizedDataLines){
				throw new RuntimeException("Error in xsvReader: data line not the same size as header line");
			}else{
				return null;
			}
		}
		
		String value;
		
		if (trimValues){
			value = values[fieldPosition].trim();
		}else{
			value = values[fieldPosition];
		}
	
		if (value.length() == 0){
			return null;
		}	
		return value;
	}


	/**
	 * Splits the given line on the separator.<br>
	 * If the last value is empty it will properly create an array element for it.<br>
	 * Handles correctly a corner case where a value is surrounded by quotes and contains commas.
	 * 
	 * @param line
	 * @return array of strings
	 */
	private String[] splitOnSeparator(String line, boolean includeEmptyTrailing) {
		
		if (includeEmptyTrailing) {
			// String.split drops trailing empty strings. Appending a sentinel keeps them: "a,b,"
			// becomes "a,b,,dummyEnd" and splits to [a, b, "", dummyEnd]. The result is one
			// element longer than the real columns.
			line += separator + "dummyEnd";
		}
		
	    String[] values = line.split(separator);
	    int lastColumn = includeEmptyTrailing ? values.length-2 : values.length-1;
			    
	    // With the "," separator in quotes, only the outer quotes of the whole line survive the
	    // split, on the first and last columns (the sentinel is no column).
	    values[0] = fixOnFirstValueColumn(values[0]);
	    values[lastColumn] = fixOnLastValueColumn(values[lastColumn]);
	    
		// In plain comma mode, pieces of a quoted value that held commas are glued back together
		// with ",". Once glued, every quote character in that value is removed.
		if (separator.equals(",") && (line.contains(",\"") || line.contains("\",")    ) ) {
			
			ArrayList<String> tempArray = new ArrayList<>();
		
			for (int i =0; i < values.length; i++) {
				
				String value = values[i];
			
				if (value.startsWith("\"") && ! value.endsWith("\"") && i < lastColumn) {				
											
					String nextValue;
					// Consumes following pieces until one ends with a quote. An unterminated quote
					// runs to the last column.
					do {
						i++;
						nextValue = values[i];						 
						value += "," + nextValue;						
					}while(!nextValue.endsWith("\"") && i < lastColumn);
				}
				
				
				if (value.startsWith("\"") && value.endsWith("\"")) {
					//fix strange thing that if you have a quoted value then sometime it ends with quote sometimes not
					value = value.replaceAll("\"","");
				}
				
				
				tempArray.add(value);				
			}
			values = tempArray.toArray(new String[tempArray.size()]);	
			return values;
		}else{		
		    return values;
		}
	}

	private String fixOnLastValueColumn(String value) {		
		if (separator.equals("\",\"")) {			
			if (value.endsWith("\",")) {
				value = value.substring(0,value.length()-2);				
			}else if (value.endsWith("\"")) {
				value = value.substring(0,value.length()-1);			
			}			
		}
		return value;
	}
	
	private String fixOnFirstValueColumn(String value) {		
		if (separator.equals("\",\"")) {			
			value = value.substring(1,value.length());				
		}	
		return value;
	}
	
	/**
	 * The array start is found in header line 1. Values are copied raw, without trimming or
	 * empty-to-null conversion.
	 */
	public String[] getArrayOfValues(String line, String arrayName, int arraySize){
		int arrayStartPosition = getFieldPosition(arrayName,1);
		String[] result = new String[arraySize];
		String[] values = splitOnSeparator(line,true);
		int r = 0;
		for (int i = arrayStartPosition; i < arrayStartPosition + arraySize; i++){
			result[r] = values[i];
			r++;
		}
		return result;
	}
	
	
	/**
	 * headerLineForSubNames is 1-based.
	 */
	public String[] getArrayOfSubHeaderNames(String arrayName, int arraySize, int headerLineForSubNames){
		
		int arrayStartPosition = getFieldPosition(arrayName,1);
		String[] result = new String[arraySize];
		String[] values = headerFields[headerLineForSubNames-1];
		int r = 0;
		for (int i = arrayStartPosition; i < arrayStartPosition + arraySize;  i++){
			result[r] = values[i];
			r++;
		}
		return result;
	}
	
	
	/**
	 * headerLineNr is 1-based; only the upper bound is checked.
	 */
	public String[] getArrayOfHeaderNames(int headerLineNr) {
		if (headerLineNr > headerFields.length) {
			throw new RuntimeException("The given header line number is too large in getArrayOfHeaderNames : " + headerLineNr);
		}
		return headerFields[headerLineNr-1];
	}
	
	public String getHeaderLine(int headerLineNr) {
		if (headerLineNr > headerLines.length) {
			throw new RuntimeException("The given header line number is too large in getHeaderLine : " + headerLineNr);
		}
		return headerLines[headerLineNr-1];
	}
	
	public int getFieldPosition(String fieldName, int headerLineNr){
		return getFieldPosition(fieldName, headerLineNr,false);
	}
	
	/**
	 * headerLineNr is 1-based. The first exact, case-sensitive match wins. Returns -1 for a
	 * missing name only when optional is true.
	 */
	public int getFieldPosition(String fieldName, int headerLineNr, boolean optional){
		String[] fieldNames = headerFields[headerLineNr-1];
		for (int i = 0; i < fieldNames.length; i++){
			if (fieldNames[i].equals(fieldName)){
				return i;
			}
		}
		if (optional) {			
			return -1;
		}else {
			throw new RuntimeException("Field with name " + fieldName + " not found in header line " + headerLineNr);
		}
	}
	
	/**
	 * Reads a key/value map from the first two columns of a CSV file without header lines.
	 * 
	 * @param nameMappingCSV
	 * @return
	 * @throws IOException
	 */
	public static Map<String,String> csv2map(String nameMappingCSV) throws IOException{
		return csv2map(nameMappingCSV, null, null);
	}
	
	/**
	 * Read in an array of headers provides CSV file
	 * 
	 * @param nameMappingCSV (need to have only one header line)
	 * @param keyColName if null position of first column is taken
	 * @param valueColName if null position of second column is taken
	 * @return
	 * @throws IOException
	 */
	public static Map<String,String> csv2map(String nameMappingCSV, String keyColName, String valueColName) throws IOException{
		CsvReader reader;
		// Without column names the file is read as having no header line, so its first row is
		// data.
		if (keyColName == null && valueColName == null) {
			reader = new CsvReader(nameMappingCSV, 0);
		} else {
			reader = new CsvReader(nameMappingCSV, 1);
		}
	
		try{
			Map<String,String> result = new HashMap<>();
			while (reader.hasMoreLines()) {
	
				String line = reader.getNextLine();
				String key;
				if (keyColName == null) {
					key = reader.getFieldValue(line, 0);
				}else{
					key = reader.getFieldValue(line,keyColName);		
				}
				String value;
				if (valueColName == null) {
					value = reader.getFieldValue(line, 1);
				}else {
					value = reader.getFieldValue(line,valueColName);
				}		
				// A repeated key keeps the value of its last row.
				result.put(key, value);
			}
			return result;
		}finally{
			reader.close();
		}
	}
	
	/**
	 *  Read in an array of headers provides CSV file. <br>
	 *  
	 *  This method does the same as csv2map 
	 * 
	 * @param nameMappingCSV (need to have only one header line)
	 * @param keyColName if null position of first column is taken
	 * @param valueColName if null position of second column is taken
	 * @return
	 * @throws IOException
	 */
	public static Map<String,List<String>> csv2ListMap(String nameMappingCSV, String keyColName, String valueColName) throws IOException{
		return csv2ListMap(nameMappingCSV, keyColName, valueColName, false);
	}
		
	/**
	 * Read in an array of headers provides CSV file. Will remove duplicates values for the same key.
	 * 
	 * @param nameMappingCSV (need to have only one header line)
	 * @param keyColName if null position of first column is taken
	 * @param valueColName if null position of second column is taken
	 * @return Map<String,List<String>> or created from the given CSV file.
	 * @throws IOException
	 */
	public static Map<String,List<String>> csv2ListMap(String nameMappingCSV, String keyColName, String valueColName, boolean valueColOptional) throws IOException{
		return csv2ListMap(nameMappingCSV, keyColName,false, valueColName,valueColOptional,null);
	}
	
	/**
	 * Read in an array of headers provides CSV file. Will remove duplicates values for the same key.
	 * 
	 * @param nameMappingCSV (need to have only one header line)
	 * @param keyColName if null position of first column is taken
	 * @param valueColName if null position of second column is taken
	 * @return Map<String,List<String>> created from the given CSV file.
	 * @throws IOException
	 */
	public static Map<String,List<String>> csv2ListMap(String nameMappingCSV, String keyColName,boolean keyColOptional, String valueColName, boolean valueColOptional,String separatorInValueCol) throws IOException{
		return csv2ListMap(nameMappingCSV, keyColName, keyColOptional, valueColName, valueColOptional, null, separatorInValueCol);
	}
	
	/**
	 * Read in an array of headers provides CSV file. Will remove duplicates values for the same key.
	 * 
	 * @param nameMappingCSV (need to have only one header line)
	 * @param keyColName if null position of first column is taken
	 * @param keyColOptional to ignore rows with undefined key values
	 * @param valueColName if null position of second column is taken
	 * @param separatorInKeyCol to split key values. Use null if no split is needed. No trimming is performed after the split
	 * @param separatorInValueCol to split multi values from one cell (use null if no split is needed). Trimming is performed and duplicates are skipped.
	 * @return Map<String,List<String>> created from the given CSV file.
	 * @throws IOException
	 */
	public static Map<String,List<String>> csv2ListMap(String nameMappingCSV, String keyColName,boolean keyColOptional, String valueColName, boolean valueColOptional,String separatorInKeyCol,String separatorInValueCol) throws IOException{
		Map<String,List<String>> result = new HashMap<>();
		
		updateMapWithCsv(result, nameMappingCSV, keyColName, keyColOptional, valueColName, valueColOptional, separatorInKeyCol, separatorInValueCol, false,1);		
		return result;
	}
	
	
	
	/**
	 * Read in an array of headers provides CSV file. Will remove duplicates values for the same key.
	 * 
	 * @param nameMappingCSV (need to have only one header line)
	 * @param keyColName if null position of first column is taken
	 * @param keyColOptional to ignore rows with undefined key values
	 * @param valueColName if null position of second column is taken
	 * @param separatorInKeyCol to split key values. Use null if no split is needed. No trimming is performed after the split
	 * @param separatorInValueCol to split multi values from one cell (use null if no split is needed). Trimming is performed and duplicates are skipped.
	 * @param overwriteValues to overwrite values from the map with values from the CSV
	 * @param numberOfHeaderLines use 1 or 0 only.  
	 * @throws IOException
	 */
	public static void updateMapWithCsv(Map<String,List<String>> mapToUpdate,String nameMappingCSV, String keyColName,boolean keyColOptional, String valueColName, boolean valueColOptional,String separatorInKeyCol,String separatorInValueCol, boolean overwriteValues,int numberOfHeaderLines) throws IOException{
		
		CsvReader reader = new CsvReader(nameMappingCSV,numberOfHeaderLines);
	
		Map<String, String> mapResetKeys = new HashMap<>();
		try{
			while (reader.hasMoreLines()) {
	
				String line = reader.getNextLine();
				String keys;
				if (keyColName == null) {
					keys = reader.getFieldValue(line, 0);
				}else{
					
					keys = reader.getFieldValue(line,keyColName,keyColOptional);
				}
					
				if (keys == null || keys.equals("")) {
					continue;
				}
				String[] keysArray;
				
				if (separatorInKeyCol != null) {
					// Both split separators are regular expressions.
					keysArray = keys.split(separatorInKeyCol);
				}else {
					keysArray = new String[1];
					keysArray[0] = keys;
				
				}
				String value;
				if (valueColName == null) {
					value = reader.getFieldValue(line, 1);
				}else {
					value = reader.getFieldValue(line,valueColName,valueColOptional);
				}
				
				if (value == null) {
					continue;
				}
	
				for (String key : keysArray) {
					// With overwriteValues, the first time a key appears in this file its existing
					// list is discarded. Later rows of the same file append to the fresh list.
					if (overwriteValues) {
						if (mapResetKeys.get(key) == null) {
							mapResetKeys.put(key, "");
							mapToUpdate.put(key, null);
						}
					}
					List<String> valueList = mapToUpdate.get(key);
					if (valueList == null) {
						valueList = new ArrayList<>();
						mapToUpdate.put(key, valueList);
					}						
					List<String> tempValueList = new ArrayList<>();
					if (separatorInValueCol != null && value.contains(separatorInValueCol)) {
						// Arrays.asList gives a fixed-size list, which is fine here because it is
						// only iterated.
						tempValueList = Arrays.asList(value.split(separatorInValueCol));
					}else {
						tempValueList.add(value);
					}
					for (String valueToAdd : tempValueList) {
						valueToAdd = valueToAdd.trim();
						if (!valueList.contains(valueToAdd)) {
							valueList.add(valueToAdd);
						}
					}
					
				}
			}
		}finally {
			reader.close();
		}		
	}

}
