package com.mitaren.general;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {
	public static void makeOutputFolderStructure(String outputFolder) {
		File outputFolderStructure = new File(outputFolder);
		if (!outputFolderStructure.exists() && !outputFolderStructure.mkdirs())		
			throw new IllegalArgumentException("Unable to create the output folder [" + outputFolder + "]. Check the user rigths to this folder.");					
	}
	
	/**
	 * Replaces all ${name} occurrences from a string with the values of environment variables ${name}
	 * (must run under the container that defines the environment)
	 * @param text
	 * @return
	 */
	public static String replaceEnvironmentVariables(String text) {
		Map<String, String> envMap = System.getenv();
		String pattern = "\\$\\{([A-Za-z0-9_]+)\\}"; 
		Pattern expr = Pattern.compile(pattern);
		Matcher matcher = expr.matcher(text);	
		while (matcher.find()) {
			// Placeholder names are upper-cased before the lookup, so ${home} and ${HOME} both
			// read the HOME variable; an unset variable turns into an empty string.
			String envValue = envMap.get(matcher.group(1).toUpperCase());

			if (envValue == null)
				envValue = "";
			else 
				//escape the characters that are special in a replacement string
				envValue = envValue.replace("\\", "\\\\").replace("$", "\\$");

			// The matched placeholder is quoted so its literal text is replaced, and every
			// occurrence of it is replaced at once; the matcher keeps scanning the original text,
			// not the rewritten one.
			Pattern subexpr = Pattern.compile(Pattern.quote(matcher.group(0)));			
			text = subexpr.matcher(text).replaceAll(envValue);
		}
		
		return text;
	}
	
	/**
	 * Execute a command as sub-process. Checks to see if something is written into the error stream.
	 * 
	 * @param command
	 *            Command to be executed as sub-process.
	 * @param errorToIgnore
	 *            Error text that does not make the execution fail when found in the output.
	 * @param waitForSubprocess
	 *            Specifies if we wait for the sub-process to finish it's job before proceeding or not.
	 * @param timeout
	 *            If waitForSubprocess is true, it will be stopped with an exception after this number of milliseconds.
	 * @return The process resulted from executing the commands
	 * @throws Exception
	 *             Thrown if the is a problem with the script or the command execution.
	 */
	public static Process execCommand(String command, String errorToIgnore, boolean waitForSubprocess, int timeout)
			throws Exception {
		Process proc = null;

		try {
			proc = Runtime.getRuntime().exec(command, null, null);

			boolean finished = false;
			String finalErrorString = "";
			String finalOtherOutput = "";
			int exitValue = 0;

			int runningTime = 0;
			int interval = 50;
			// When waitForSubprocess is false this loop never runs: exitValue stays 0, no output
			// is read, and the process is returned while still running.
			while (!finished && waitForSubprocess) {
				if (waitForSubprocess) {
					Thread.sleep(interval);
				}

				runningTime += interval;

				// The exit check comes before the stream reads, so output written just before the
				// process exits is still collected in the same iteration.
				try {
					// We'll get here if the sub-process has finished it's job.
					exitValue = proc.exitValue();
					finished = true;
				} catch (IllegalThreadStateException e) {
					// We'll get here if the sub-process is still running.
				}

				// available() returns only what is already buffered, so each poll reads without
				// blocking and the error text builds up across iterations.
				InputStream procout = proc.getErrorStream();
				int nrBytes = procout.available();

				if (nrBytes > 0) {
					byte[] b = new byte[nrBytes];
					procout.read(b, 0, nrBytes);
					String errorString = new String(b);
					finalErrorString += errorString;
				}

				procout = proc.getInputStream();
				nrBytes = procout.available();

				if (nrBytes > 0) {
					byte[] b = new byte[nrBytes];
					procout.read(b, 0, nrBytes);
					String otherOutput = new String(b);
					finalOtherOutput += otherOutput;
				}

				if (!finished) {
					// runningTime counts only the 50 ms sleeps, not the time spent reading. The
					// message divides by 1000 with integer division, so a 1500 ms timeout is
					// reported as 1 second.
					if (timeout > 0 && runningTime > timeout) {
						proc.destroy();
						throw new Exception("Command timed-out after [" + (timeout / 1000)
								+ "] seconds. Last observed output: " + finalErrorString + "\n" + finalOtherOutput);
					}
				}
			}

			// Any non-blank text on the error stream fails the command unless it contains
			// errorToIgnore.
			if (finalErrorString.trim().length() > 0
					&& (errorToIgnore == null || !finalErrorString.contains(errorToIgnore))) {
				throw new Exception("Error: " + finalErrorString);
			}

			// Standard output containing "error" in any letter case, or a non-zero exit code,
			// fails the command unless errorToIgnore appears in either stream.
			if (finalOtherOutput.toLowerCase().contains("error") || exitValue != 0) {
				if(errorToIgnore == null) {
					throw new RuntimeException("Error in sub-process: " + finalOtherOutput);
				} else {
					if(!finalErrorString.contains(errorToIgnore) && !finalOtherOutput.contains(errorToIgnore)) {
						throw new Exception("Error in sub-process: " + finalOtherOutput);
					}
				}
			}
		} catch (Exception e) {
			// Every failure, the timeout included, is rethrown with only its message; the original
			// exception type and stack trace are dropped.
			throw new Exception("Script did not succeed: " + e.getMessage());
		}

		return proc;
	}
	
	public static boolean isWindows(){
		String os = System.getProperty("os.name").toLowerCase();
		 
		//windows
	    if (os.indexOf("win") >= 0) {	 
			return true;
	 
		} 
	    
	    return false;
	} 
	
	/**
	 * Detect a command line parameter from the large list.
	 * @param args
	 * @param name
	 * @param required If set to true, a parameter MUST HAVE a value specified AFTER the parameter name. 
	 * @return The value of the parameter as string. Returns empty string of the parameter was not found or
	 * has no value set.
	 */
	public static String getCmdParameter(String[] args,String name,boolean required) {
		String argValue = "";
		String argName = "";
		for(int i=0;i<args.length;i++) {
			argName = args[i];
			if(argName.equals("-" + name)) {
				argValue = "";
				if(i+1 < args.length)
					argValue = args[i+1]; 
				
				// The parameter name is given without the leading "-". A following token that
				// starts with "-" counts as the next parameter, so a value such as "-5" is treated
				// as missing.
				if(required && (argValue.trim().length() ==0 || argValue.startsWith("-"))) {
					System.err.println("Parameter value expected for " + argName);					
					throw new RuntimeException("Expected parameter value not found: " + argName);
				}
				if(argValue.trim().length() ==0 || argValue.startsWith("-")) {
					//seems that either is the end of parameters, or that a new parameter is following
					//in both cases, we have no value for the parameter
					argValue = "";
				}
				// Only the first occurrence of the parameter is used.
				break;
			}
		}

		if(argValue.length() == 0 && required) {
			System.err.println("Parameter -" + name + " expected ");					
			throw new RuntimeException("Expected parameter not found: " + name);
		}
		return argValue;
	}
	
	/**
	 * Will read a command line parameter with String type value that represents
	 * true/false and convert this value to Boolean. The string is verified against the
	 * representation of "true" word. If equal, will return true, false otherwise.
	 * @param args
	 * @param name
	 * @param required
	 * @return
	 */
	public static boolean getBooleanCmdParameter(String[] args,String name,boolean required) {
		// A missing parameter yields "", which gives false.
		String booleanValue = getCmdParameter(args, name, required);
		return booleanValue.equalsIgnoreCase("true");
	}
	
	public static <T> String listToString(List<T> valuesList, String separator) {
		String result = "";
		for(T value : valuesList) {
			result += value.toString() + separator;
		}
		return result;
	}
	
	/**
	 * Utility function to log a matrix to a temp folder.<br/>
	 * Will insert spaces between values and newlines when called on matrix lines.
	 * @param matrix
	 * @param fileNameSuffix
	 * @param useUUID
	 * @return
	 * @throws IOException 
	 */
	public static String printMatrix(double[][] matrix, String fileNameSuffix, boolean useUUID) throws IOException {
		return printMatrix(matrix, fileNameSuffix, useUUID, 2, " ");
	}

	/**
	 * Utility function to log a matrix to a temp folder.
	 * @param matrix
	 * @param fileNameSuffix
	 * @param useUUID
	 * @param valueSpacer The element added after each double value from each line.
	 * @return
	 * @throws IOException 
	 */
	public static String printMatrix(double[][] matrix, String fileNameSuffix, boolean useUUID, String valueSpacer) throws IOException {
		return printMatrix(matrix, fileNameSuffix, useUUID, 2, valueSpacer);
	}
	
	/**
	 * Utility function to log a matrix to a temp folder.<br/>
	 * Will insert spaces between values and newlines when called on matrix lines.
	 * @param matrix
	 * @param fileNameSuffix
	 * @param useUUID If true, a unique identifier is appended to the file name.
	 * @return
	 * @throws IOException 
	 */
	public static String printMatrix(byte[][] matrix, String fileNameSuffix, boolean useUUID) throws IOException {
		return printMatrix(matrix, fileNameSuffix, useUUID, 3, " ");
	}
	
	/**
	 * Will un-list the lists into values for the matrix lines where they correspond
	 * (the size of the first list gives the number of lines).
	 * @param fileNameSuffix
	 * @param useUUID
	 * @param skipNaN
	 * @param valuesLists
	 * @return
	 * @throws IOException 
	 */
	public static String printLists(String fileNameSuffix, boolean useUUID, boolean skipNaN, List<Double>... valuesLists) throws IOException {
		// Rows come from the first list's size and columns from the number of lists. A longer
		// later list throws ArrayIndexOutOfBoundsException, and a shorter one leaves 0.0 in its
		// remaining cells.
		double[][] matrix = new double[valuesLists[0].size()][valuesLists.length];
		
		for(int i=0;i<valuesLists.length;i++) {
			List<Double> valueList = valuesLists[i];
			for(int j=0;j<valueList.size();j++) {
				if(matrix[j] != null) {
					matrix[j][i] = valueList.get(j);
					// With skipNaN, the whole row is dropped once any list has NaN at that index;
					// the null check above keeps later lists from writing into it.
					if(skipNaN && valueList.get(j).isNaN())
						matrix[j] = null;
				}
			}
		}
		
		// skipNulls is true so that the rows dropped for NaN are left out of the file.
		return printMatrix(matrix, fileNameSuffix, useUUID, 2, " ", true);
	}

	/**
	 * 
	 * @param matrix
	 * @param fileNameSuffix
	 * @param useUUID
	 * @param contentType
	 * 		Specifies the type of elements inside the matrix, according to the following:<br/>
	 * 		2 - decimal number matrix<br/>
	 * 		any other value - short number matrix (we use byte int this case)
	 * @param valueSpacer Object that will be put in between the values of a row.
	 * @return
	 * @throws IOException
	 */
	private static String printMatrix(Object[] matrix, String fileNameSuffix, boolean useUUID, int contentType, String valueSpacer) throws IOException {
		return printMatrix(matrix, fileNameSuffix, useUUID, contentType, valueSpacer, false);
	}
	
	/**
	 * A contentType of 2 means every row is double[]; any other value means byte[]. A row of the
	 * other type fails the cast.
	 */
	private static String printMatrix(Object[] matrix, String fileNameSuffix, boolean useUUID, int contentType, String valueSpacer, boolean skipNulls) throws IOException {
		String tempOutputDir = System.getProperty("java.io.tmpdir") + "/";
		// The UUID is appended to the suffix with no separator. Without it, a second call with the
		// same suffix overwrites the file.
		String fileName = tempOutputDir + "matrix_log_" + fileNameSuffix;
		if (useUUID)
			fileName += UUID.randomUUID().toString();

		FileWriter logFile = new FileWriter(fileName);		
		try 
		{
			for (int i = 0; i < matrix.length; i++) 
			{
				// A null row without skipNulls throws NullPointerException below.
				if (matrix[i] == null && skipNulls)
					continue;
				
				if(contentType == 2) {
					double[] matrixLine = (double[])matrix[i];
					// The spacer follows every value, the last one too, and a newline ends each
					// row.
					for (int j = 0; j < matrixLine.length; j++) 
						logFile.write(matrixLine[j] + valueSpacer);
				} else {
					byte[] matrixLine = (byte[])matrix[i];
					for (int j = 0; j < matrixLine.length; j++) 
						logFile.write(matrixLine[j] + valueSpacer);
				}
				
				logFile.write("\n");
			}
			
			return fileName;
		} finally {
			logFile.close();
		}
	}
	
	/**
	 * Utility function to log an array to a temp folder, one value per line.
	 * @param array
	 * @param fileNameSuffix
	 * @param useUUID
	 * @return
	 * @throws IOException 
	 */
	public static String printArray(double[] array, String fileNameSuffix, boolean useUUID) throws IOException {
		double[][] arrayAs1LineMatrix = new double[1][];
		arrayAs1LineMatrix[0] = array;
		// "\n" as spacer puts one value per line, and the row's own newline adds a trailing empty
		// line.
		return printMatrix(arrayAs1LineMatrix, fileNameSuffix, useUUID, "\n");
	}
	
	/**
	 * Returns the number of lines in a text file
	 * (or at least an estimation when big numbers are involved)
	 * @param fileName
	 * @return
	 * @throws IOException 
	 */
	public static long getNrLinesInFile(String fileName) throws IOException {
		LineNumberReader  lnr = new LineNumberReader(new FileReader(new File(fileName)));
		try {
		  // getLineNumber counts line terminators, so a final line with no terminator is not
		  // counted: "a\nb" gives 1.
		  lnr.skip(Long.MAX_VALUE);
		  return lnr.getLineNumber();
		} finally {
		   lnr.close();
		}		
	}
	
	/**
	 * Will return the number of CPU cores that are available on the system,
	 * reduced by 20% (rounding down) to make sure all cores will not be used by the
	 * application.
	 * 
	 * @return
	 */
	public static int getNrAvailableCPUCores() {
		int cores = Runtime.getRuntime().availableProcessors();
		//leave this many free in case something else needs to use them
		int reservedForOsAndOtherServices = (cores / 10) * 2;
		cores -= reservedForOsAndOtherServices;
		return cores;
	}
	
	/**
	 * Will replace the character at the specified location with the specified string.
	 * @param value
	 * @param location
	 * @param replacementString
	 * @return
	 */
	public static String replaceAtLocation(String value, int location, String replacementString) {
		// location must be in 0..length-1. Exactly one character is replaced: ("abc", 1, "XY")
		// gives "aXYc".
		return value.substring(0, location) + replacementString + value.substring(location + 1);
	}
	
	public static String[] getListOfSubstrings(String value, int n) {		
		Map<String,String> result = new HashMap<>();

		int beginIndex = 0;
		int endIndex = n;

		// Returns the distinct substrings of length n. A value no longer than n gives an empty
		// array; "abab" with n=2 gives "ab" and "ba".
		if(value.length() > n) {
			do{
				String substring = value.substring(beginIndex, endIndex);
				result.put(substring, "");
				beginIndex++;
				endIndex++;
			}while(endIndex <= value.length());
		}
		
		// The order follows HashMap iteration and is unspecified.
		return result.keySet().toArray(new String[0]);
	}
	
	public static String getStackTraceString(Throwable t) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		t.printStackTrace(pw);
		return sw.toString();
	}
	

	public static String getStackTraceString(Throwable t, int nrLines) {
		String stackTrace = getStackTraceString(t);
		String result = "";
		String[] lines = stackTrace.split("\\n");
		// Each kept line gets a "\n" ending. On platforms whose line separator is "\r\n", the "\r"
		// stays at the end of each line.
		for(int i=0;i<lines.length && i<nrLines;i++) {
			result += lines[i] + "\n"; 
		}
		
		return result;
	}
	
	public static boolean arrayContains(String[] array, String valueToCheck) {
		for(String value : array) {
			if(value.equals(valueToCheck))
				return true;
		}
		return false;
	}
	
	public static boolean arrayContains(double[] array, double valueToCheck) {
		for(double value : array) {
			// Uses ==, so NaN is never found and 0.0 matches -0.0.
			if(value == valueToCheck)
				return true;
		}
		return false;
	}
	
	public static String getStringOfSameChar(char letter, int repeatCount) {
		String result = "";
		for(int i=0 ;i < repeatCount;i++) {
			result += letter;
		}
		return result;
	}
	
		
	public static void copyFile(File in, File out) throws Exception {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(in);
			copyFile(fis, out);
		}finally {
			if(fis != null)
				fis.close();
		}		
	}
	
	public static void copyFile(InputStream is, File out) throws Exception {

		FileOutputStream fos = null;

		try {			
			fos = new FileOutputStream(out);
			byte[] buf = new byte[1024];
			int i = 0;
			// The caller's stream is read to its end and closed here, on success or failure.
			while ((i = is.read(buf)) != -1) {
				fos.write(buf, 0, i);
			}
		} finally {
			is.close();
			if(fos != null)
				fos.close();
		}
	}

	public static void renameFile(String oldName, String newName) {
		File oldFile = new File(oldName);
		if(!oldFile.exists())
			throw new RuntimeException("Given file " + oldName + " does not exist");
		
		File newFile = new File(newName);
		boolean renamed = oldFile.renameTo(newFile);
		
		// A failed rename is retried once after deleting the target. If there is no target to
		// delete, it throws without retrying.
		if(!renamed) {
			boolean deleted = newFile.delete();
			if(deleted)
				renamed = oldFile.renameTo(new File(newName));
			
			if(!deleted || !renamed)
				throw new RuntimeException("Could not rename file: " + oldName + " to: " + newName);
		}
	}
		
	/**
	 * Will replace the escape sequences *** with their equivalent characters (e.g. if __ob__ found on a location,
	 * it will be replaced by the open bracket "["
	 * @param value
	 * @return
	 */
	public static String unescapeGalaxyString(String value) {
		String result = value;
		
		result = result.replaceAll("__ob__", "["); 
		result = result.replaceAll("__pd__", "#");
		result= result.replaceAll("__at__", "@");
		result = result.replaceAll("__cb__", "]");
		result = result.replaceAll("__oc__", "{");
		result = result.replaceAll("__cc__", "}"); 
		result = result.replaceAll("__sq__", "'");
		result = result.replaceAll("__gt__", ">");
		result = result.replaceAll("__lt__", "<");
		
		// The plain words are regex patterns replaced wherever they occur, also inside longer
		// words.
		result = result.replaceAll("PIPE", "|");
		// In a replacement string "\\\\" stands for one literal backslash.
		result = result.replaceAll("SLASH", "\\\\");
		// quoteReplacement is needed because a bare "$" would be read as a group reference.
		result = result.replaceAll("DOLLAR", Matcher.quoteReplacement("$"));
		result = result.replaceAll("AMP", "&");
		
		return result;
	}
	
	/**
	 * Will return a string that can be used in R code: the escaped "!" is unescaped and
	 * every remaining backslash is replaced by an underscore.
	 * @param value
	 * @return
	 */
	public static String escapeStringForR(String value) {		
		String result = value;
		
		//drop the escape in front of "!"
		result = result.replaceAll("\\\\!", "!");
		
		 // This runs after the "\!" step so that backslash is dropped rather than turned into "_":
		 // "a\!b\c" gives "a!b_c".
		 result = result.replaceAll("\\\\", "_"); //(everything with \ will end up as _)
               
		return result;
	}
	
	
	/**
	 * Will return the contents of the file as string.
	 * Will close the FileInputStream at the end.
	 * @param fileInputStream
	 * @return
	 * @throws IOException
	 */
	public static String file2String(InputStream fileInputStream) throws IOException {
		 ByteArrayOutputStream result = new ByteArrayOutputStream();
		try {
			 byte[] buf = new byte[2048];
			 int i = 0;
			 
			 // Bytes are decoded once at the end, with the platform default charset, so a
			 // character split between two reads stays whole.
			 while((i=fileInputStream.read(buf)) != -1) {
				 result.write(buf,0,i);
			 }
		}finally {
			fileInputStream.close();
		}
		
		 return result.toString(); 
	}
	
	public static String string2file(String value) throws IOException {
		String tempOutputDir = System.getProperty("java.io.tmpdir") + "/";
		String fileName = tempOutputDir + UUID.randomUUID().toString();
		FileWriter outFile = new FileWriter(fileName);
		try {
			outFile.write(value);
			//set a policy to delete this file
			File tempFile = new File(fileName);
			tempFile.deleteOnExit();
			
			return fileName;
		}finally {
			outFile.close();
		}
	}
	
	/**
	 * Will return the contents of the file as lines.
	 * Will close the FileInputStream at the end.
	 * @param fileInputStream
	 * @param trimLines
	 * @param skipEmptyLines
	 * @return
	 * @throws IOException
	 */
	public static String[] file2StringArray(InputStream fileInputStream, boolean trimLines,boolean skipEmptyLines) throws IOException {
		String fileContents = file2String(fileInputStream);
		// split drops trailing empty strings, so trailing blank lines are neither returned nor
		// counted. Lines keep a "\r" unless trimLines is set.
		String[] result = fileContents.split("\\n");
		
		int countEmptyLines = 0;
		for(int i=0;i<result.length;i++) {
			if(trimLines)
				result[i] = result[i].trim();
			
			if(result[i].length() == 0)
				countEmptyLines++;
		}
		
		if(!skipEmptyLines)
			return result;
		
		String[] finalResult = null;
		// If every line is empty, the result is null, not an empty array.
		if(countEmptyLines < result.length) {
			int j = 0;
			finalResult = new String[result.length - countEmptyLines];
			for(int i=0;i<result.length;i++) {
				if(result[i].length() > 0) {
					finalResult[j] = result[i];
					j++;
				}
			}
		}
		
		return finalResult;
	}
	
	
	/**
	 * Use reflection to invoke getter methods on fields given their name
	 * @param fieldName
	 * @return the value of the field
	 * @throws Exception 
	 */
	public static Object getFieldValueByName(Object object, String fieldName) throws Exception {
		Class<?> c = object.getClass();
		// fieldName is used as the method name itself; no "get" prefix is added. The method must
		// be public and take no arguments.
		Method method = c.getMethod(fieldName);
		return method.invoke(object);
	}
	
	public static int[] intSplit(String csvString, String splitter) {
		// splitter is a regular expression.
		String[] splitString = csvString.split(splitter);
		int[] result = new int[splitString.length];
		for(int i=0;i<splitString.length;i++) {
			result[i] = Integer.parseInt(splitString[i]);
		}
		
		return result;
	}
	
	/**
	 * Will return the values separated by comma
	 * @param array
	 * @return
	 */
	public static String doubleArray2CSVString(double[] array) {
		String result = "";
		for(double value: array) {
			// Every value gets a trailing comma; getDoubleArray accepts this because split drops
			// the trailing empty piece. For example {1.0, 2.5} gives "1.0,2.5,".
			result += value + ",";
		}
		return result;
	}
	
	public static double[] getDoubleArray(String csvString) {
		// An empty string splits into one empty piece, and parseDouble throws
		// NumberFormatException on it.
		String[] values = csvString.split(",");
		double[] result = new double[values.length];
		
		for(int i=0;i<values.length;i++)
			result[i] = Double.parseDouble(values[i]);
		
		return result;
	}
	
	/**
	 * Will merge the rest of the sourceSequence with
	 * the subsequence, respecting the order. (wrap the start and end into { } for extra visibility)
	 * @param subsequence
	 * @param sourceSequence
	 * @return
	 */
	public static String mergeSubSequence(String subsequence, String sourceSequence) {
		// subsequence must occur in sourceSequence, or substring throws; the first occurrence is
		// used. ("cd", "abcdef") gives "ab}cd{ef".
		int startSubSeq = sourceSequence.indexOf(subsequence);
				
		String pre = sourceSequence.substring(0, startSubSeq);
		String post = sourceSequence.substring(startSubSeq + subsequence.length());
		
		if(pre.length() > 0)
			pre += "}";
		if(post.length() > 0)
			post = "{" + post;
		return pre + subsequence + post;
	}
	
	public static Map<String, String> listToMap(List<?> list) {
		Map<String,String> result = new HashMap<>();
		for(Object item : list) {
			result.put(item.toString(), ""); 
		}
		return result;
	}
	
	public static LinkedHashMap<Object, Object> listToLinkedHashMap(List<?> list) {
		LinkedHashMap<Object, Object> result = new LinkedHashMap<Object, Object>();
		// Equal items are kept once, at their first position.
		for(Object item : list) {
			result.put(item, item); 
		}
		return result;
	}
	
	/**
	 * Will return the unique list of unique values of given map 
	 * @param map
	 * @return
	 */
	public static List<String> mapValuesToUniqueList(Map<?,?> map) {
		Map<String,String> tempMap = new HashMap<>();
		
		for(Object item : map.values()) 
			tempMap.put(item.toString(),"");
		return new ArrayList<>(tempMap.keySet());
	}
	
	/**
	 * Will return the unique list of unique values of given map BUT in the initial format, so only
	 * representative items are preserved (values with the same string representation are kept only once).
	 * @param map
	 * @return
	 */
	public static List<Object> mapValuesToUniqueListOfObjects(Map<?,?> map) {
		Map<Object,Object> tempMap = new HashMap<>();
		
		// When several values share the same string form, the last one iterated is kept.
		for(Object item : map.values()) 
			tempMap.put(item.toString(),item);
		
		return new ArrayList<>(tempMap.values());
	}
	
	public static Map<String,List<String>> invertMap(Map<String,String> map) {
		Map<String,List<String>> newMap = new HashMap<>();
		for(String key : map.keySet()) {
			String value = map.get(key);			
			
			List<String> keyList = newMap.get(value);
			if(keyList == null) {
				keyList = new ArrayList<>();
				newMap.put(value, keyList);
			}
			keyList.add(key);
		}
		
		return newMap;
	}
	
	/**
	 * Will return true if any value is NaN or if all values are zeros.
	 * If no values are specified, it will also return true.
	 * @param values
	 * @return
	 */
	public static boolean allZerosOrNaN(double[] values) {
		boolean foundValue = false;
		
		// NaN returns true at once. -0.0 counts as zero, and an empty array returns true.
		for(double value : values) {
			if(Double.isNaN(value))
				return true;
			else if(value != 0)
				foundValue = true;
		}
		if(foundValue)
			return false;
		
		return true;
	}
	
	/**
	 * Will return a file path inside the temporary folder of the system.<br/>
	 * The file path is built using a newly generated unique identifier, so the file does not exist until a write is made into
	 * it.
	 * @return an absolute file name to a new temporary file
	 */
	public static String getNewTempFile() {
		String tempOutputDir = System.getProperty("java.io.tmpdir") + "/";
		return tempOutputDir + UUID.randomUUID().toString();
	}
	
	/**
	 * Will compute and return an absolute file path for a new temporary file, set like
	 * specified in regards to the deleteOnExit policy of the file.
	 * @param deleteOnExit If set to true, the file will be removed when the JVM for the application 
	 * ends. If set to false, the file will not be deleted by the operating system, but someone else 
	 * may take responsibility with monitoring it and have it removed.
	 * @return
	 */
	public static String getNewTempFile(boolean deleteOnExit) {
		// The file is not created here; deleteOnExit only registers the path.
		String fileName = getNewTempFile();		

		//set a policy to delete this file
		File tempFile = new File(fileName);
		if(deleteOnExit)
			tempFile.deleteOnExit();
		
		return fileName;
	}
	
	public static String getTempFileFromResource(String resourcePath,boolean setExecutable) throws Exception {
		InputStream  resource=null; 
		// A path without a leading "/" is resolved against Utils' package, so resource paths
		// must be absolute.
		resource = Utils.class.getResourceAsStream(resourcePath);
		try {
			String fileName = getNewTempFile();
			File tempFile = new File(fileName);
			copyFile(resource, tempFile);
			
			//now just change the permissions only to be executable by current user
			tempFile = new File(fileName);
			tempFile.setExecutable(setExecutable);
			
			//set a policy to delete this file
			tempFile.deleteOnExit();
			
			return fileName;
		}finally {
			resource.close();
		}
	}
	
	/**
	 * Will deploy the resources from inside the resourcesPath package to all the resource
	 * names given as param.
	 * @param resourcesPath
	 * @param resourceNames
	 * @throws Exception 
	 */
	public static void deployFromResource(String resourcesPath, String[] resourceNames) throws Exception {
		
		for(int i=0;i<resourceNames.length;i++) {
			
			InputStream  resource=null; 
			resource = Utils.class.getResourceAsStream(resourcesPath + "/" + resourceNames[i]);
			String resourceName = resourceNames[i];
			try {				
				String tempOutputDir = System.getProperty("java.io.tmpdir") + "/";
				// Files are written to the temp folder under their own names. An existing file of
				// that name is overwritten, and it is not removed on exit.
				String fileName = tempOutputDir + resourceName;
				File tempFile = new File(fileName);
				copyFile(resource, tempFile);
				
				tempFile = new File(fileName);				
				
			}finally {
				resource.close();
			}	
		}
	}
	
	public static String[] getTrimmedSplit(String xsvString, String separator) {
		// Trimming comes after the split, so whitespace-only pieces stay in the result as "".
		String[] result = xsvString.split(separator);
				
		for(int i=0;i<result.length;i++)
			result[i] = result[i].trim();
		return result;
	}
}
