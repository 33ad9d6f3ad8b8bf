/*
 * Reads a FASTA-style file into FastaRecord objects: a line starting with the header prefix opens
 * a record, and the lines after it are trimmed and joined into its sequence. The accession code is
 * the word at a 1-based position in the header after the prefix. A record is built when the next
 * header arrives or the file ends. Any failure, including a repeated header or code, is rethrown
 * as a RuntimeException that carries the line count.
 */
package com.mitaren.general;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FastaParser {
	private String headerPrefix;
	private int accessionCodePosition;
	
	public FastaParser(int accessionCodePosition) {
		this(">",accessionCodePosition);
	}
	
	public FastaParser(String headerPrefix, int accessionCodePosition) {
		this.headerPrefix = headerPrefix;
		this.accessionCodePosition = accessionCodePosition;
	}
	
	public static class FastaRecord{
		private String headerLine;
		private String accessionCode;
		private String sequence;
		

		/**
		 * Rejects a null or blank header, code or sequence, so a header with no sequence lines
		 * fails.
		 */
		public FastaRecord(String headerLine, String accessionCode, String sequence) throws Exception {
			if (headerLine == null ||  accessionCode == null || sequence == null
					|| headerLine.trim().length() == 0 || accessionCode.trim().length() == 0 || sequence.trim().length() == 0
					) {
				throw new Exception("Invalid record : " + headerLine);
			}
			this.headerLine = headerLine;
			this.accessionCode = accessionCode;
			this.sequence = sequence;
		}
		
		public String getHeaderLine() {
			return headerLine;
		}
		public String getAccessionCode() {
			return accessionCode;
		}
		public String getSequence() {
			return sequence;
		}
		
		
		
	}
	
	public List<FastaRecord> parseFile(String fastaFile) throws IOException {
		
		BufferedReader reader = null;
		List<FastaRecord> records = new ArrayList<>();
		int lineCount = 1;
			
		try {
			reader = new BufferedReader(new FileReader(fastaFile));
			String line;
			String headerLine = null;
			String accessionCode = null;
			String sequence = "";
			
			Map<String,String> accessionCodes = new HashMap<>();
			while ((line = reader.readLine()) != null) {
				if (line.startsWith(this.headerPrefix)) {
					// Compares only with the previous header; an identical header further away is
					// caught by the accession check, since it yields the same code.
					if (line.equals(headerLine)) {
						throw new RuntimeException("Duplicated entry at line " + lineCount + " : " + line);
					}
					if (headerLine != null) {
						records.add(new FastaRecord(headerLine, accessionCode, sequence));
						sequence = "";
					}
					
					headerLine = line;
					// Words are split on non-word characters: ">sp|P12345|NAME" gives sp, P12345,
					// NAME, and position 2 picks P12345.
					String[] headerWords = line.substring(this.headerPrefix.length()).split("\\W");
					
					if (headerWords.length < this.accessionCodePosition) {
						throw new RuntimeException("Unexpected header format at line " + lineCount + " : " + line);
					}					
					accessionCode = headerWords[this.accessionCodePosition-1];
					
					// put returns the earlier value, so a non-null result means the code was
					// already seen.
					if (accessionCodes.put(accessionCode, "") != null) {
						throw new RuntimeException("Duplicated accessionCode entry at line " + lineCount + " : " + line);
					}
					
				}else {
					sequence += line.trim();
				}
				lineCount++;
			}
			
			// Lines before the first header end up in the first record's sequence; an empty file
			// fails here because headerLine is still null.
			records.add(new FastaRecord(headerLine, accessionCode, sequence));
			
		}catch(Exception e) {
			throw new RuntimeException("Error at line " + lineCount + " : ",e);
			
		}finally {
			if (reader != null) {
				reader.close();
			}
		}
		return records;
	}

}
