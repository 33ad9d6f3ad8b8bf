package com.mitaren.general;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipReader 
{
	/**
	 * Will unzip the zipfile into outputDir and return a list with the newly created paths for the
	 * unzipped files.
	 * @param fileName
	 * @param outputDir
	 * @throws Exception
	 */
	public static List<String> unzip(String fileName, String outputDir) throws Exception
	{
		byte[] buffer = new byte[2048];

		InputStream theFile = new FileInputStream(fileName);
		ZipInputStream stream = new ZipInputStream(theFile);
		String outdir = outputDir;

		// create output directory if not exists
		Utils.makeOutputFolderStructure(outdir);
		// get the zipped file list entry
		try 
		{ 		
			ZipEntry entry;
			List<String> result = new ArrayList<>();
			// The trailing separator stops a sibling folder such as "out2" from matching the "out"
			// prefix.
			String canonicalOutdir = new File(outdir).getCanonicalPath() + File.separator;
			while ((entry = stream.getNextEntry()) != null) 
			{
				String outFile = outdir + "/" + entry.getName();

				// refuse entries that would be written outside the output directory
				if (!new File(outFile).getCanonicalPath().startsWith(canonicalOutdir))
					throw new IOException("Zip entry is outside of the output folder: " + entry.getName());

				// folders are made for the files in them and are not listed
				if (entry.isDirectory())
					continue;
				new File(outFile).getParentFile().mkdirs();

				FileOutputStream output = null;
				try {
					output = new FileOutputStream(outFile);

					int len = 0;
					// read returns -1 at the end of the current entry, so each file gets only its
					// own entry's bytes.
					while ((len = stream.read(buffer)) > 0) {
						output.write(buffer, 0, len);
					}
				} finally {
					// we must always close the output file
					if (output != null)
						output.close();
				}
				
				// Paths are returned as outdir + "/" + entry name, not canonicalized.
				result.add(outFile);

			}
			return result;
		} finally {
			stream.close();
		}
	}
}
