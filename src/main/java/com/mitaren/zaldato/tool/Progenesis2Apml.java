/*
 * Converts a Progenesis CSV export with three header lines into an APML object. Source names are
 * read from the sample block of the third header line and must be unique. Each data row becomes
 * one aligned feature, holding one feature per sample with retention time, intensity, normalized
 * abundance and raw abundance. When the export has a "Best peptide match" column, each per-sample
 * feature also gets a peptide annotation. The column names for that annotation come from
 * convert2Apml's arguments. Any failure is rethrown with the current line number, and the reader
 * is closed in every case.
 */
package com.mitaren.zaldato.tool;

import com.mitaren.bradarel.tool.BradaRel;
import com.mitaren.general.CsvReader;
import com.mitaren.general.MathUtils;

import java.io.IOException;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBException;

import syvara.io.InputUtils;
import syvara.parsers.apml.jaxb.AlignedFeatureType;
import syvara.parsers.apml.jaxb.AlignedFeaturesType;
import syvara.parsers.apml.jaxb.AlignmentType;
import syvara.parsers.apml.jaxb.Apml;
import syvara.parsers.apml.jaxb.DataProcessingType;
import syvara.parsers.apml.jaxb.FeatureType;
import syvara.parsers.apml.jaxb.SoftwareType;

/**
 * This class is used to parse Progenesis files to APML format
 */
public class Progenesis2Apml {
	
	/**
	 * Set by convert2Apml before parsing and passed into the annotation name mapping; either may
	 * be null.
	 */
	private String statisticalMeasureColumn;
	private String scoringSchemeNameColumn;
	
	public Apml convert2Apml(String progenesisFile, String scoringSchemeNameColumn, String statisticalMeasureColumn) throws JAXBException, IOException {
		this.scoringSchemeNameColumn = scoringSchemeNameColumn;
		this.statisticalMeasureColumn= statisticalMeasureColumn;
		// The 3 tells the reader the export has three header lines.
		final CsvReader reader = new CsvReader(progenesisFile, 3);
		
		return parseAsProgenesisAnnotatedPeaksAndConvert(reader);
	} 
	
	private Apml parseAsProgenesisAnnotatedPeaksAndConvert(final CsvReader reader) throws NumberFormatException, IOException {
		Apml outputApml = null;
		// Starts at the header count and is raised per data row, so error messages point at the
		// row that failed.
		int linePosition = reader.getNumberOfHeaderLines();
		
		try {
			outputApml = new Apml();
			
			DataProcessingType dataProcessing = new DataProcessingType();
			SoftwareType software = new SoftwareType();
			software.setType("Post-processing / alignment "); //@@TODO define a vocabulary for this?
			software.setName("Progenesis"); //@@TODO define a vocabulary for this?
			dataProcessing.getSoftware().add(software); 
			outputApml.setDataProcessing(dataProcessing);
			
			Apml.Data apmlData = new Apml.Data();
			outputApml.setData(apmlData);
			
			Apml.Data.Alignment alignment = new Apml.Data.Alignment();
			alignment.setFeatureSourceList(new AlignmentType.FeatureSourceList());
			alignment.setAlignedFeatures(new AlignedFeaturesType());
			apmlData.setAlignment(alignment);
			
			//retrieve names of the MS source and add them to the resulting APML
			final String rtStartColumnName = "Sample retention time (min)";
			final int rtArraySize = reader.getFieldPosition(rtStartColumnName, 1) - reader.getFieldPosition("Intensity", 1);
			final String[] ms1SourceNames =  reader.getArrayOfSubHeaderNames(rtStartColumnName, rtArraySize, 3); //Third sub-header line holds the source names
			final int numberOfMs1Sources = ms1SourceNames.length;
			
			for (int i = 0; i < numberOfMs1Sources; i++ ){
				AlignmentType.FeatureSourceList.Source source = new AlignmentType.FeatureSourceList.Source();
				source.setLocation(ms1SourceNames[i]);
				apmlData.getAlignment().getFeatureSourceList().getSource().add(source);
			}
		
			final List<AlignmentType.FeatureSourceList.Source> listOfMs1Sources = apmlData.getAlignment().getFeatureSourceList().getSource();
			// A repeated source name would make per-source features ambiguous, so it aborts. That
			// exception is also wrapped by the catch below, which reports the header line count.
			final String duplicatedSource = InputUtils.searchForDuplicatedSourceName(listOfMs1Sources);
			
			if (duplicatedSource != null) {
				throw new RuntimeException("Error in input file: source name [" + duplicatedSource + "] found more than once");
			}
			
			apmlData.getAlignment().getFeatureSourceList().setCount(ms1SourceNames.length);
			
			// countAlignedFeatures counts rows. totalCount runs across all rows, so per-sample
			// feature ids are unique in the file; for example, the second row's first sample gets
			// id 7 when there are 6 samples.
			int countAlignedFeatures = 0, totalCount = 0;
			
			while (reader.hasMoreLines()) {
				final String line = reader.getNextLine();
				
				linePosition++;
				countAlignedFeatures++;
				
				final double mzValue = Double.parseDouble(reader.getFieldValue(line, "m/z"));
				final int charge = Integer.parseInt(reader.getFieldValue(line, "Charge"));
				

				AlignedFeatureType alignedFeature = new AlignedFeatureType();
				// The id comes from the "#" column and must parse as an integer.
				alignedFeature.setId(new BigInteger(reader.getFieldValue(line, "#")));
				apmlData.getAlignment().getAlignedFeatures().getAlignedFeature().add(alignedFeature);
				
				alignedFeature.setFeatures(new AlignedFeatureType.Features());
				alignedFeature.getFeatures().setCount(new BigInteger(rtArraySize + ""));
				
				AlignedFeatureType.Coordinate coordinate = new AlignedFeatureType.Coordinate();
				alignedFeature.setCoordinate(coordinate);
				coordinate.setMz(mzValue);
				//Use "Retention Time" column (peak apex) instead on "Sample Retention time" column
				coordinate.setRt(Float.parseFloat(reader.getFieldValue(line, "Retention time (min)")));
				// The row-level coordinate uses the apex "Retention time (min)" column. Each
				// per-sample feature below takes its own value from the sample retention time
				// block.
				coordinate.setCharge(new Integer(charge));
				coordinate.setOtherDetails(reader.getFieldValue(line, "Notes",true));
				
				// All four blocks are read with the same width. Index j is taken as the same
				// sample in each block and in ms1SourceNames.
				final String[] rtValues = reader.getArrayOfValues(line, rtStartColumnName, rtArraySize);
				final String[] intensityValues = reader.getArrayOfValues(line, "Intensity", rtArraySize);
				final String[] normalizedAbundanceValues = reader.getArrayOfValues(line, "Normalized abundance", rtArraySize);
				final String[] rawAbundanceValues = reader.getArrayOfValues(line, "Raw abundance", rtArraySize);
				
				for (int j = 0; j < rtValues.length; j++) {
					totalCount++;
					final double rt = Double.parseDouble(rtValues[j]);
					// Optional parsing lets empty cells through; the sample retention time above
					// uses plain parsing, so an empty cell there fails the row.
					final double intensity = MathUtils.parseOptionalDouble(intensityValues[j]);
					final double normalizedAbundance = MathUtils.parseOptionalDouble(normalizedAbundanceValues[j]);
					final double rawAbundance = MathUtils.parseOptionalDouble(rawAbundanceValues[j]);
					
					final AlignedFeatureType.Features.Feature apmlFeature = new AlignedFeatureType.Features.Feature();
					apmlFeature.setId(new BigInteger(totalCount + ""));
					apmlFeature.setSource(ms1SourceNames[j]);
					final FeatureType.Coordinate apmlCoordinate = new FeatureType.Coordinate();
					apmlCoordinate.setMz(mzValue);
					apmlCoordinate.setRt((float) rt);
					apmlCoordinate.setApexIntensity((float) intensity);
					apmlCoordinate.setNormalizedIntensity((float) normalizedAbundance);
					apmlCoordinate.setIntensity((float) rawAbundance);
					apmlCoordinate.setCharge(new Integer(charge));
						
					apmlFeature.setCoordinate(apmlCoordinate);
					
					alignedFeature.getFeatures().getFeature().add(apmlFeature);
					
					if(reader.getFieldPosition("Best peptide match", 2, true)!=-1){
						final Map<String,String> nameMapping = new HashMap<String,String>();
						
						nameMapping.put("pepSequence","Sequence");
						nameMapping.put("ppidScore","Score");
						nameMapping.put("modifications","Variable modifications ([position] description)");
						nameMapping.put("proteinAccession","Protein");
						nameMapping.put("scoringSchemeName",this.scoringSchemeNameColumn);
						nameMapping.put("statisticalMeasure",this.statisticalMeasureColumn);
						
						BradaRel.addAnnotation(reader, line,apmlFeature,"PROGENESIS",nameMapping);	
					}
				}
			}

			apmlData.getAlignment().getAlignedFeatures().setCount(new BigInteger(countAlignedFeatures + ""));
						
		} catch (Exception e) {
			throw new RuntimeException("Error while processing line [" + linePosition + "]. Details: ", e);
		} finally {
			reader.close();
		}
		return outputApml;
	}
}
