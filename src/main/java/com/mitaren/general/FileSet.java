package com.mitaren.general;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * This is a wrapper for ZipReader and ZipWriter. 
 * It handles one or more files encapsulation
 * into one formatted open-zip file called here a FileSet.
 *
 */
public class FileSet {
	
	/**
	 * Holds every member path, both the unzipped ones and the ones added with addFile.
	 */
	private List<String> fileNames;
	private List<String> newFileNames = new ArrayList<>();
	private File targetOutputFile;
	private String tempOutputDir = null;

	public FileSet(File targetOutputFile) {
		fileNames = new ArrayList<>();
		this.targetOutputFile = targetOutputFile;
	}
	
	/**
	 * Creates a fileSet from a give ZIP file with all its components files.
	 * @param existingFileSetFileName
	 * @throws Exception 
	 */
	public FileSet(String existingFileSetFileName) throws Exception {
		// Unzips into a new folder "<tmpdir>/<zipname>_unzipped<random>/" of its own.
		tempOutputDir = Files.createTempDirectory(Paths.get(System.getProperty("java.io.tmpdir")), new File(existingFileSetFileName).getName() + "_unzipped") + "/";
		fileNames = ZipReader.unzip(existingFileSetFileName, tempOutputDir);
		if (fileNames.size() == 0) {
			throw new RuntimeException("Error reading file as .zip/fileSet. The given [" + existingFileSetFileName + "] is either an empty .zip file or is not a .zip/fileSet file");
		}
		targetOutputFile = new File(existingFileSetFileName);
	}	

	public void addFile(String fileName){
		fileNames.add(fileName);
		newFileNames.add(fileName);
	}
	
	
	public List<String> getFileNames() {
		return fileNames;
	}
	
	public void excludeFileName(String fileNamePart) {
		
		String fileName;
		for (int i = 0; i< fileNames.size(); i++) {
			
			fileName = fileNames.get(i);
			if (fileName.contains(fileNamePart)) {
				// The list element is removed before the file on disk is deleted. i-- makes the
				// loop re-check the element that shifted into slot i.
				fileNames.remove(fileName);
				File file = new File(fileName);
				file.delete();
				i--;
			}			
		}
	}
	
	
	/**
	 * Rewrites the zip from all members, but only if files were added since the last flush.
	 */
	public void flushToZip() throws IOException {
		
		if (newFileNames.size() > 0) {
			ZipWriter.zip(fileNames,targetOutputFile,true);
			newFileNames = new ArrayList<>();
		}
	}


	public void cleanUp() {
		for (int i = 0; i < fileNames.size(); i++){
			File file = new File(fileNames.get(i));					
			file.delete();				
		}
		
		if (tempOutputDir != null) {
			File file = new File(tempOutputDir);
			// File.delete removes a directory only when it is empty, so this succeeds only if
			// every unzipped file was deleted above.
			file.delete();		
		}
		
	}
	
}
