/*
 * Reads a Progenesis CSV export and builds one feature per sample column in each data row.
 * parseAsSimplePeaks opens the reader and the private parser finds the sample count from the
 * header. For each row it reads m/z and charge, converts each sample's retention time from minutes
 * to seconds, and keeps the features the troubleshooter selects, or all of them when it is null.
 */
package syvara.io;

import com.mitaren.general.CsvReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBException;

import syvara.core.entities.AnnotatedFeatureCoordinate;
import syvara.tool.Troubleshooter;

public class ProgenesisInput {

	private String unmarshalledMsPeaks = null;
	private Troubleshooter troubleshooter;

	public ProgenesisInput(Troubleshooter troubleshooter) {
		this.troubleshooter = troubleshooter;
	}

	public Object getUnmarshalledMsPeaks() {
		return unmarshalledMsPeaks;
	}

	public List<AnnotatedFeatureCoordinate> parseAsSimplePeaks(
			String peaksFileName) throws JAXBException, IOException {
		CsvReader reader = new CsvReader(peaksFileName,"\",\"",3);
		// Only the file name is stored here, not the parsed content.
		unmarshalledMsPeaks =peaksFileName;
		return parseAsProgenesisAnnotatedPeaks(reader);
	}
	
	/*
	 * Parsing a Progenesis csv file; annotations are not parsed.
	 * One feature is created per sample retention time column.
	 */
	private List<AnnotatedFeatureCoordinate> parseAsProgenesisAnnotatedPeaks(CsvReader reader)
			throws JAXBException, NumberFormatException, IOException {
		try
			{
		String rtStartColumnName = "Sample retention time (min)";
		// The sample count is the column gap between the two headers in header row 1, e.g.
		// Intensity at 10 and retention time at 14 gives 4 samples.
		int rtArraySize = reader.getFieldPosition(rtStartColumnName, 1) - reader
				.getFieldPosition("Intensity", 1);
		System.out.println("Alignment size in Progenesis file=["+rtArraySize+" samples]");
		// Index j of these source names lines up with index j of each row's rtValues.
		String[] ms1SourceNames = reader.getArrayOfSubHeaderNames(rtStartColumnName,
				rtArraySize, 3);
		List<AnnotatedFeatureCoordinate> result = new ArrayList<AnnotatedFeatureCoordinate>();
		while (reader.hasMoreLines()) {
			String line = reader.getNextLine();
			double mzValue = Double.parseDouble(reader.getFieldValue(line, "m/z"));
			int charge = Integer.parseInt(reader.getFieldValue(line, "Charge"));
			String[] rtValues = reader.getArrayOfValues(line, rtStartColumnName, rtArraySize);
			for (int j = 0; j < rtValues.length; j++) {
				double rt = Double.parseDouble(rtValues[j]);
				AnnotatedFeatureCoordinate annotatedFeature = new AnnotatedFeatureCoordinate();
				annotatedFeature.mz = mzValue;
				// Minutes to seconds, e.g. 12.5 becomes 750.0.
				annotatedFeature.rt = rt * 60;
				annotatedFeature.setChargeState(charge);
				annotatedFeature.inputRef = line;
				annotatedFeature.sourceName = ms1SourceNames[j];
				if (troubleshooter == null
						|| troubleshooter.select(annotatedFeature)) {
					// Features are added directly, so no charge-state list is applied here.
					result.add(annotatedFeature);
					addAnnotations(reader, line, annotatedFeature);
				}

			}
		}

		return result;
		} finally {	
			// Runs even when a malformed number aborts parsing, so the reader is always closed.
			reader.close();
		}
	}


	private void addAnnotations(CsvReader reader, String line,
			AnnotatedFeatureCoordinate annotatedFeature) {
	// Annotations are ignored
	}

}
