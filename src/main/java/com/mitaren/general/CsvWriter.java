/*
 * Writes comma-separated lines to a text file, creating the parent folders first through
 * Utils.makeOutputFolderStructure. writeHeader(String) splits the header on commas and keeps the
 * names in fields, which writeLine(String...) uses to check the value count, so that header call
 * must come before any varargs write. Every line ends with "\n", and close must be called to
 * release the file.
 */
package com.mitaren.general;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class CsvWriter {
	
	private FileWriter fileOut;
	private String[] fields;
	private boolean validateEachLine = false;
	
	
	public CsvWriter(String outputFileName) throws IOException{
		Utils.makeOutputFolderStructure(new File(outputFileName).getAbsoluteFile().getParent());
		fileOut = new FileWriter(outputFileName);
	}
	
	
	
	public void writeHeader(String fieldNames) throws IOException {
		
		fields = fieldNames.split(",");
		if (fields.length == 0){
			throw new IOException("Invalid header format. Expected: field1,fiel2,etc, but found no comma.");
		}
		writeln(fieldNames);
	}
	
	
	/**
	 * Joins the names with the given separator, so {"a","b"} with ";" gives "a;b"; needs at least
	 * one name and does not set fields.
	 */
	public void writeHeader(String[] fieldNames,String separator) throws IOException {
		String line = "";
		for (int i = 0; i < fieldNames.length-1; i++) {
			line += fieldNames[i] + separator;
		}		
		line += fieldNames[fieldNames.length-1];
		writeln(line);
	}
	
	public void writeLine(String... values) throws IOException{
		
		if (values.length != fields.length){
			throw new IOException("Invalid line. Expected " + fields.length + " values but received " + values.length);
		}
		String line = "";
		for (int i = 0; i < values.length-1; i++){
			
			if (values[i].contains(",")){
				throw new IOException("Invalid field value. The comma is not allowed. Error at field: " + fields[i]);
			}
			line += values[i] + ",";	
		}
		line += values[values.length-1];
		writeln(line);
		
	}
	
	
	/**
	 * validateEachLine is never set to true here, so the string is written as given, without
	 * checks.
	 */
	public void writeLine(String values) throws IOException{
		if (validateEachLine){
			writeLine(values.split(","));
		}else{

			writeln(values);
		}
		
	}
	
	public int getFieldsListLength(){
		return fields.length;
	}
	
	private void writeln(String line) throws IOException {
		fileOut.write(line + "\n");		
	}
	
	public void close() throws IOException{
		fileOut.close();
	}
	
}
