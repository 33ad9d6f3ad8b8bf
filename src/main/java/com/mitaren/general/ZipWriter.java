package com.mitaren.general;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipWriter 
{
	public static void zip(List<String> fileNames, String outputZipFile, boolean simpleNames) throws Exception {
		zip(fileNames, new File(outputZipFile), simpleNames);
	}
	
	public static void zip(List<String> fileNames, File targetOutputFile, boolean simpleNames) throws IOException {
		zip(fileNames, null, targetOutputFile, simpleNames);
	}
	
	/**
	 * Will write fileNames information to a zip file 
	 * @param inputStreams If not null, will use the input streams as the source of information; the
	 * <b>fileNames</b> then only give the entry names.
	 * A null for the whole list would mean that we explicitly read from physical files.
	 * @param fileNames
	 * @param targetOutputFile
	 * @param simpleNames If true, only the last path part of each file name is used as entry name.
	 * @throws IOException 
	 */
	public static void zip(List<String> fileNames, List<InputStream> inputStreams, File targetOutputFile, boolean simpleNames) throws IOException 
	{
		byte[] buffer = new byte[2048];		

		OutputStream theFile = new FileOutputStream(targetOutputFile);
		ZipOutputStream zipStream = new ZipOutputStream(theFile);
		try 
		{ 		
			for(int i=0;i<fileNames.size();i++) {
				InputStream in;
				// inputStreams is read by the same index as fileNames and must be at least as
				// long.
				if(inputStreams != null)
					in = inputStreams.get(i);
				else
					in = new FileInputStream(fileNames.get(i));
				
				try {
					String entryName = fileNames.get(i);
					if(simpleNames) {
						// Only "/" is split on, so a backslash path keeps its full name. Two
						// inputs with the same last part make putNextEntry throw a duplicate-entry
						// ZipException.
						String[] pathParts = entryName.split("/");
						entryName = pathParts[pathParts.length-1];						
					}
					zipStream.putNextEntry(new ZipEntry(entryName)); 
					int len;
					while ((len = in.read(buffer)) > 0)
					{
						zipStream.write(buffer, 0, len);
					}
				}
				finally {
					// Each source stream is closed after its entry, including streams passed in by
					// the caller.
					if(in != null)
						in.close();
				}
			}
		}		
		finally {
			zipStream.close();
		}
	}
}
