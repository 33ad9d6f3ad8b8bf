/*
 * Static helpers that turn identification and alignment files into lists of
 * AnnotatedFeatureCoordinate and into per-sample intensity arrays. parseMs2Features reads a flat
 * array of file-spec/format pairs, passes each pair to an APML, mzML+mzIdentML, mzIdentML-only or
 * pepXML reader, and joins the results. The APML alignment helpers unmarshal each file with a
 * fresh JAXB unmarshaller, can strip fraction codes from source names, and check that all files
 * list the same samples. organizeExpressionDataIntoMap then maps each annotated feature's
 * alignment row to an intensity array in source-list order. Most parse failures are rethrown as
 * RuntimeException with a format hint.
 */
package syvara.io;

import com.mitaren.general.MzUtils;
import com.mitaren.general.Utils;
import com.mitaren.jaxb.JaxbUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import syvara.core.entities.AnnotatedFeatureCoordinate;
import syvara.parsers.apml.jaxb.AlignedFeatureType;
import syvara.parsers.apml.jaxb.AlignmentType;
import syvara.parsers.apml.jaxb.Apml;
import syvara.parsers.apml.jaxb.ObjectFactory;

public class InputUtils {

	/**
	 * Format codes are matched case-insensitively against the second entry of each
	 * identificationFilesConfig pair in parseMs2Features. INPUT_FORMAT_MPL has no branch there, so
	 * it reaches the unsupported-datatype error.
	 */
	public static final String INPUT_FORMAT_APML = "APML";

	public static final String INPUT_FORMAT_MZIDENTML = "MZID";

	public static final String INPUT_FORMAT_MZML_MZIDENTML_COMBI = "MZML_MZIDENTML_COMBI";

	public static final String INPUT_FORMAT_PEPXML = "PEPXML";

	public static final String INPUT_FORMAT_MPL = "MPL";

	/**
	 * These getter names are passed as fieldGetterName to getValuesForApmlIntensityType, which
	 * reads that value from each feature coordinate and casts it to Float. INTENSITY_NORMALIZED is
	 * the default used by the two-argument organizeExpressionDataIntoArray.
	 */
	public static final String INTENSITY_NORMALIZED = "getNormalizedIntensity";

	public static final String INTENSITY_INTEGRATED = "getIntensity";

	public static final String INTENSITY_APEX = "getApexIntensity";

	/**
	 * The original feature is always added. Extra copies are added only when its charge is
	 * positive and a charge list is given: one copy per listed charge other than its own, with m/z
	 * recomputed from the same MH+ value. For example, charge 2 with list {1,2,3} adds the
	 * original plus generated features for z=1 and z=3.
	 */
	public static void addFeatureToResult(List<AnnotatedFeatureCoordinate> result, AnnotatedFeatureCoordinate annotatedFeature,
			int[] listOfChargeStatesToGenerate) {
		result.add(annotatedFeature);
		// With a zero or negative charge no MH+ is computed, so only the original is kept. A null
		// list gives the same result.
		if (annotatedFeature.getChargeState() <= 0 || listOfChargeStatesToGenerate == null) {
			return;
		}
		double mhp = MzUtils.getMhp(annotatedFeature.mz, annotatedFeature.getChargeState());
		// generate mz values from other charge states
		int skipZ = annotatedFeature.getChargeState();
		// mzValues is read in parallel with the charge list: entry i is the m/z for charge
		// listOfChargeStatesToGenerate[i].
		double[] mzValues = MzUtils.getMzValues(mhp, listOfChargeStatesToGenerate);
		for (int i = 0; i < mzValues.length; i++) {
			int z = listOfChargeStatesToGenerate[i];
			// The feature's own charge is skipped so the original isn't added twice. A charge that
			// appears twice in the list produces two generated features.
			if (z != skipZ) {
				// use this charge state
				AnnotatedFeatureCoordinate genAnnotatedFeature = cloneAnnotatedFeature(annotatedFeature);
				genAnnotatedFeature.setChargeState(z);
				genAnnotatedFeature.mz = mzValues[i];
				// cloneAnnotatedFeature doesn't copy inputRef, so it is set here to point at the
				// same input object.
				genAnnotatedFeature.inputRef = annotatedFeature.inputRef;
				// adjust theoretical mz to use the same charge state of the feature
				for (int j = 0; j < genAnnotatedFeature.getAnnotations().size(); j++) {
					AnnotatedFeatureCoordinate.Ppid ppid = genAnnotatedFeature.getAnnotations().get(j);
					ppid.theoreticalMz = MzUtils.convertMzToNewChargeState(ppid.theoreticalMz, ppid.getChargeStateTheoreticalMz(), z);
					ppid.setChargeStateTheoreticalMz(z);
				}
				// This flag marks the copy as derived, as opposed to observed in the input.
				genAnnotatedFeature.generatedFromOtherChargeState = true;
				result.add(genAnnotatedFeature);
			}
		}
	}

	/**
	 * Returns the distinct sourceName values in first-seen order. contains() makes the search
	 * quadratic in the list size, and a null name is kept once like any other value.
	 */
	public static List<String> getSources(List<AnnotatedFeatureCoordinate> peakList) {
		List<String> sources = new ArrayList<String>();
		for (int i = 0; i < peakList.size(); i++) {
			String source = peakList.get(i).sourceName;
			if (!sources.contains(source)) {
				sources.add(source);
			}
		}
		return sources;
	}

	/**
	 * Copies mz, rt, charge, sourceName and annotations. It does not copy inputRef, alignmentRef
	 * or generatedFromOtherChargeState, so callers must set any of these they need.
	 */
	private static AnnotatedFeatureCoordinate cloneAnnotatedFeature(AnnotatedFeatureCoordinate originalAnnotatedFeature) {
		AnnotatedFeatureCoordinate annotatedFeature = new AnnotatedFeatureCoordinate();
		annotatedFeature.mz = originalAnnotatedFeature.mz;
		annotatedFeature.rt = originalAnnotatedFeature.rt;
		annotatedFeature.setChargeState(originalAnnotatedFeature.getChargeState());
		annotatedFeature.sourceName = originalAnnotatedFeature.sourceName;
		annotatedFeature.addParsedAnnotations(originalAnnotatedFeature.getAnnotations(), annotatedFeature, true);
		return annotatedFeature;
	}

	/**
	 * convenience method: parse the aligned features of all files into a
	 * single list
	 */
	public static List<AlignedFeatureType> parseAlignmentsInApmlFiles(String[] apmlFiles, String[] namingConventionCodesForFractions) throws JAXBException {
		// Any exception raised while unmarshalling or walking down to the aligned features is
		// wrapped in a RuntimeException. A failure therefore surfaces unchecked rather than as the
		// declared JAXBException.
		try {
			List<AlignedFeatureType> result = new ArrayList<AlignedFeatureType>();
			for (int i = 0; i < apmlFiles.length; i++) {
				// parse file as APML
				Unmarshaller unmarshaller = JaxbUtils.getNewUnmarshaller(Apml.class, new ObjectFactory());
				Apml apml = (Apml) unmarshaller.unmarshal(new File(apmlFiles[i]));
				List<AlignedFeatureType> alignmentItems = apml.getData().getAlignment().getAlignedFeatures().getAlignedFeature();
				if (namingConventionCodesForFractions != null) {
					// remove naming convention codes for fractions, if needed
					for (AlignedFeatureType apmlAlignmentItem : alignmentItems) {
						for (AlignedFeatureType.Features.Feature alignedFeature : apmlAlignmentItem.getFeatures().getFeature()) {
							for (String namingConventionCode : namingConventionCodesForFractions) {
								// Only the first code in the array that matches is removed from a
								// source, and replace removes every occurrence of it. With codes
								// {"_F1","_F10"}, the source "sampleA_F10" matches "_F1" first and
								// becomes "sampleA0", so order longer codes first.
								if (alignedFeature.getSource().contains(namingConventionCode)) {
									// erase naming convention code fractions list
									alignedFeature.setSource(alignedFeature.getSource().replace(namingConventionCode, ""));
									break;
								}
							}
						}
					}
				}
				// Aligned features from all files are concatenated in file order without removing
				// duplicates.
				result.addAll(alignmentItems);
			}
			return result;
		} catch (Exception e) {
			throw new RuntimeException("Error while parsing APML file. Make sure your files are really in APML format. Error: ", e);
		}

	}

	/**
	 * convenience method: validate all files to guarantee they come from the same
	 * samples
	 */
	public static List<AlignmentType.FeatureSourceList.Source> parseAndValidateListOfSourcesInAlignmentFiles(String[] apmlFiles, String[] namingConventionCodesForFractions) {
		// parse and validate list of sources
		try {
			// The result is the source list of the last file; since every file must name the same
			// samples, it stands for all of them. An empty file array returns null.
			List<AlignmentType.FeatureSourceList.Source> lastListOfSources = null;
			List<String> lastListOfSourceNames = null;
			for (int i = 0; i < apmlFiles.length; i++) {
				// parse file as APML
				Unmarshaller unmarshaller = JaxbUtils.getNewUnmarshaller(Apml.class, new ObjectFactory());
				Apml apml = (Apml) unmarshaller.unmarshal(new File(apmlFiles[i]));
				List<AlignmentType.FeatureSourceList.Source> listOfMs1Sources = null;
				List<String> listOfMs1SourceNames = new ArrayList<String>();
				// Any failure while reading or renaming sources is replaced by a generic message,
				// and the original cause is not attached.
				try {
					listOfMs1Sources = apml.getData().getAlignment().getFeatureSourceList().getSource();
					if (namingConventionCodesForFractions != null) {
						// remove naming convention codes for fractions, if needed
						for (AlignmentType.FeatureSourceList.Source source : listOfMs1Sources) {
							for (String namingConventionCode : namingConventionCodesForFractions) {
								if (source.getLocation().contains(namingConventionCode)) {
									// erase naming convention code fractions list
									source.setLocation(source.getLocation().replace(namingConventionCode, ""));
									break;
								}
							}
						}
					}
					// every source is named, with its fraction code taken off
					for (AlignmentType.FeatureSourceList.Source source : listOfMs1Sources) {
						listOfMs1SourceNames.add(source.getLocation());
					}
				} catch (Exception e) {
					throw new Exception("Error while trying to read the sample names from APML file. Check if the file is really an alignment file.");
				}
				// The first file only sets the reference. Each later file is compared with the one
				// before it, so in the end all files must match the first.
				if (lastListOfSourceNames != null) {
					// validate if source files are the same
					Collections.sort(listOfMs1SourceNames);
					Collections.sort(lastListOfSourceNames);
					if (!Utils.listToString(listOfMs1SourceNames, ",").equalsIgnoreCase(Utils.listToString(lastListOfSourceNames, ","))) {
						throw new Exception("The alignment files do not refer to the same samples. Check your data files. Found: \n" + Utils.listToString(listOfMs1SourceNames, ",") + "\nand\n" + Utils.listToString(lastListOfSourceNames, ","));
					}
				}
				// The kept Source objects already have their fraction codes stripped, because
				// their locations were changed in place above.
				lastListOfSources = listOfMs1Sources;
				lastListOfSourceNames = listOfMs1SourceNames;
			}
			return lastListOfSources;
		} catch (Exception e) {
			throw new RuntimeException("Error while parsing and validating the APML files. Error: ", e);
		}

	}
	
	public static List<AnnotatedFeatureCoordinate> parseMs2Features(String[] identificationFilesConfig, boolean rtRequired, boolean parseSpectrum, List<String> statisticalMeasuresNames) throws JAXBException {
	
		// pepXML files are read as written by tools other than Proteome Discoverer 1.4, one run per
		// run summary (its base_name)
		return parseMs2Features(identificationFilesConfig, rtRequired, parseSpectrum, statisticalMeasuresNames, PepXmlInput.DATA_TYPE_SINGLE_1D, PepXmlInput.GENERATED_BY_OTHER);
	
	}

	/**
	 * identificationFilesConfig is a flat array of pairs: a file spec at each even index and its
	 * format code right after it. An example is
	 * {"run.apml","APML","ids.zip|spectra.zip","MZML_MZIDENTML_COMBI"}, where the mzIdentML part
	 * comes before the pipe. Results of all pairs are appended in array order.
	 */
	public static List<AnnotatedFeatureCoordinate> parseMs2Features(String[] identificationFilesConfig, boolean rtRequired, boolean parseSpectrum, List<String> statisticalMeasuresNames, String pepxmlDataType, String pepxmlGeneratedBy) throws JAXBException {
		Object[] annotationSourceFileParsed;
		// An odd length is rejected before any file is parsed.
		if (identificationFilesConfig.length % 2 != 0) {
			throw new RuntimeException("Error: in method parseMs2Features both the file name and the FILE TYPE are expected for each identificationFilesConfig entry.");
		}
		List<AnnotatedFeatureCoordinate> result = new ArrayList<AnnotatedFeatureCoordinate>();
		for (int i = 0; i < identificationFilesConfig.length; i = i + 2) {
			// parse search source files
			String apmlFileName, mzIdentMLFile, mzMLFile;
			if (identificationFilesConfig[i + 1].equalsIgnoreCase(InputUtils.INPUT_FORMAT_APML)) {
				// set filename		
				apmlFileName = "";
				// For APML, a spec with exactly one pipe keeps only the part before it; any other
				// spec is used whole. String.split drops trailing empty parts, so "a.apml|" splits
				// into one part and the whole string "a.apml|" is used as the file name.
				if (identificationFilesConfig[i].split("\\|").length == 2) {
					apmlFileName = identificationFilesConfig[i].split("\\|")[0];
				} else {
					apmlFileName = identificationFilesConfig[i];
				}
				// parse APML
				annotationSourceFileParsed = InputUtils.parseApmlFile(apmlFileName, statisticalMeasuresNames);
				// parseApmlFile returns a pair array; index 1 holds the peak list.
				List<AnnotatedFeatureCoordinate> annotatedPeaks = (List<AnnotatedFeatureCoordinate>) annotationSourceFileParsed[1];
				result.addAll(annotatedPeaks);
			} else if (identificationFilesConfig[i + 1].equalsIgnoreCase(InputUtils.INPUT_FORMAT_MZML_MZIDENTML_COMBI)) {
				// The combined format needs exactly two non-empty parts: the mzIdentML file set,
				// then the mzML file set.
				if (identificationFilesConfig[i].split("\\|").length != 2) {
					throw new RuntimeException("For annotation sources that are NOT APML (e.g. mzIdentML) the respective spectra file should also be provided.");
				}
				mzIdentMLFile = identificationFilesConfig[i].split("\\|")[0];
				mzMLFile = identificationFilesConfig[i].split("\\|")[1];
				// parse mzML and mzIdentML
				List<AnnotatedFeatureCoordinate> annotatedPeaks = InputUtils.parseMzMLAndMzIdentMLFiles(mzMLFile, mzIdentMLFile, rtRequired, parseSpectrum, statisticalMeasuresNames);
				result.addAll(annotatedPeaks);
			} else if (identificationFilesConfig[i + 1].equalsIgnoreCase(InputUtils.INPUT_FORMAT_MZIDENTML)) {
				mzIdentMLFile = "";
				// Only a spec with exactly one pipe is rejected here. A spec with more pipes is
				// passed on whole as the file name.
				if (identificationFilesConfig[i].split("\\|").length == 2) {
					throw new RuntimeException("For MZID only mzIdentML filename should be provided.");
				} else {
					mzIdentMLFile = identificationFilesConfig[i];
				}
				// parse mzIdentML
				List<AnnotatedFeatureCoordinate> annotatedPeaks = InputUtils.parseMzIdentMLFiles(mzIdentMLFile, statisticalMeasuresNames);
				result.addAll(annotatedPeaks);		
			} else if (identificationFilesConfig[i + 1].equalsIgnoreCase(InputUtils.INPUT_FORMAT_PEPXML)) {
				String pepxmlFileName = "";
				if (identificationFilesConfig[i].split("\\|").length == 2) {
					pepxmlFileName = identificationFilesConfig[i].split("\\|")[0];
				} else {
					pepxmlFileName = identificationFilesConfig[i];
				}
				// parse PEPXML
				List<AnnotatedFeatureCoordinate> annotatedPeaks = InputUtils.parsePepxmlFile(pepxmlFileName, statisticalMeasuresNames, pepxmlDataType, pepxmlGeneratedBy);
				result.addAll(annotatedPeaks);		
			} else {
				throw new RuntimeException("Datatype [" + identificationFilesConfig[i + 1] + "] not supported. Expected " + INPUT_FORMAT_APML + ", " + INPUT_FORMAT_PEPXML + " or " + INPUT_FORMAT_MZIDENTML);
			}
		}
		return result;
	}
	
	public static Object[] parseApmlFile(String apmlFile) throws JAXBException {
		return parseApmlFile(apmlFile, null);
	}
	
	/**
	 * Returns a two-element array: [0] is the unmarshalled Apml and [1] is the List of
	 * AnnotatedFeatureCoordinate. Callers cast each element by its position.
	 */
	public static Object[] parseApmlFile(String apmlFile, List<String> statisticalMeasuresNames) throws JAXBException {
		try {
			ApmlInput apmlInput = new ApmlInput(null, statisticalMeasuresNames);
			Unmarshaller unmarshaller = JaxbUtils.getNewUnmarshaller(Apml.class, new ObjectFactory());
			Apml apml = (Apml) unmarshaller.unmarshal(new File(apmlFile));
			List<AnnotatedFeatureCoordinate> msPeakLists = apmlInput.parseApmlPeaks(apml, null, true);
			Object[] result = new Object[] { apml, msPeakLists };
			return result;
		} catch (Exception e) {
			throw new RuntimeException("Error while parsing APML file. Make sure your files are really in APML format. Error: ", e);
		}
	}
	
	/**
	 * Works on an Apml that is already unmarshalled. Unlike parseApmlFile, it does not wrap
	 * exceptions from the parser.
	 */
	public static List<AnnotatedFeatureCoordinate> parseApmlPeaks(Apml apml, List<String> statisticalMeasuresNames) throws JAXBException {
		ApmlInput apmlInput = new ApmlInput(null, statisticalMeasuresNames);
		return apmlInput.parseApmlPeaks(apml, null, true);
	}
	
	public static List<AnnotatedFeatureCoordinate> parseMzMLAndMzIdentMLFiles(String mzMLFileSet, String mzIdentMLFileSet, boolean rtRequired, boolean parseSpectrum) {
		return parseMzMLAndMzIdentMLFiles(mzMLFileSet, mzIdentMLFileSet, rtRequired, parseSpectrum, null);
	}
	
	/**
	 * generate annotated peaks based on a pair of MS1 and MS2 files (as zipped fileset)
	 */
	
	public static List<AnnotatedFeatureCoordinate> parseMzMLAndMzIdentMLFiles(String mzMLFileSet, String mzIdentMLFileSet, boolean rtRequired, boolean parseSpectrum, List<String> statisticalMeasuresNames) {
		try {
			MzMLAndOrMzIdentMLInput combiInput = new MzMLAndOrMzIdentMLInput(null, statisticalMeasuresNames);
			return combiInput.parseAsAnnotatedPeaks(mzMLFileSet, mzIdentMLFileSet, true, null, rtRequired, parseSpectrum);
		} catch (Exception e) {
			throw new RuntimeException("Error while parsing MzIdentML file. Make sure your files are really in MzIdentML and MzML format and are packaged as .zip (and uploaded as 'prims.fileset.zip' if in Galaxy). Error: ", e);
		}
	}
	
	/**
	 * generate annotated peaks based on MS2 (mzIdentML) files only (as zipped fileset)
	 */
	public static List<AnnotatedFeatureCoordinate> parseMzIdentMLFiles(String mzIdentMLFileSet, List<String> statisticalMeasuresNames) {
		try {
			MzMLAndOrMzIdentMLInput mzIdentMLInput = new MzMLAndOrMzIdentMLInput(null, statisticalMeasuresNames);
			return mzIdentMLInput.parseAsAnnotatedPeaks(mzIdentMLFileSet, true, null);
		} catch (Exception e) {
			throw new RuntimeException("Error while parsing MzIdentML file. Make sure your files are really in MzIdentML format and are packaged as .zip (and uploaded as 'prims.fileset.zip' if in Galaxy). Error: ", e);
		}
	}
	
	public static List<AnnotatedFeatureCoordinate> parsePepxmlFile(String pepxmlFileName, List<String> statisticalMeasuresNames, String pepxmlDataType, String pepxmlGeneratedBy) {
		try {
			PepXmlInput pepxmlInput = new PepXmlInput(null, statisticalMeasuresNames);
			return pepxmlInput.parseAsAnnotatedPeaks(pepxmlFileName, null, pepxmlDataType, pepxmlGeneratedBy);
		} catch (Exception e) {
			throw new RuntimeException("Error while parsing pepxml file. Make sure your file is really in pepxml format. Error: ", e);
		}
	}
	
	public static String getScoreKey(AnnotatedFeatureCoordinate.Ms2SearchScore score) {
		return getScoreKey(score.name, score.getType());
	}
	
	/**
	 * Builds the key as name followed by the type in parentheses. For example, name "score" and
	 * type "A" give "score (A)".
	 */
	public static String getScoreKey(String name, String type) {
		return name + " (" + type + ")";
	}
	
	/**
	 * organize all data loaded from MS1-related files as a Map, which
	 * has the alignment objects as keys and arrays of numeric values as values
	 */
	public static Map<Object, double[]> organizeExpressionDataIntoMap(List<AlignmentType.FeatureSourceList.Source> listOfMs1Sources, List<AnnotatedFeatureCoordinate> annotatedFeatures) throws Exception {
		// The map is keyed by the alignment object itself, so all features that point to the same
		// alignment row share one array, computed the first time that row is seen. Each annotated
		// feature's alignmentRef must hold the AlignedFeatureType it was parsed from; features
		// without annotations are skipped.
		Map<Object, double[]> resultMap = new HashMap<Object, double[]>(); 
		for (AnnotatedFeatureCoordinate ms1Peak : annotatedFeatures) {
			// ignore if no annotation is available
			if (ms1Peak.getAnnotations().size() <= 0) {
				continue;
			}
			AlignedFeatureType alignmentObject = (AlignedFeatureType) ms1Peak.alignmentRef;
			if (resultMap.get(alignmentObject) == null) {
				// put dataset in map if it was not already done
				double[] expressionArray = organizeExpressionDataIntoArray(listOfMs1Sources, alignmentObject);
				resultMap.put(alignmentObject, expressionArray);
			}			
		}
		return resultMap;
	}
	
	public static double[] organizeExpressionDataIntoArray(List<AlignmentType.FeatureSourceList.Source> listOfMs1Sources, AlignedFeatureType alignedFeature) throws Exception {
		return organizeExpressionDataIntoArray(listOfMs1Sources, alignedFeature, INTENSITY_NORMALIZED);
	}
	
	public static double[] organizeExpressionDataIntoArray(List<AlignmentType.FeatureSourceList.Source> listOfMs1Sources, AlignedFeatureType alignedFeature, String fieldGetterName) throws Exception {
		return getValuesForApmlIntensityType(listOfMs1Sources, alignedFeature, fieldGetterName);
	}
	
	public static double[] getValuesForApmlIntensityType(List<AlignmentType.FeatureSourceList.Source> listOfMs1Sources, AlignedFeatureType apmlAlignmentItem, String fieldGetterName) throws Exception {
		// result[i] belongs to listOfMs1Sources[i]. A source with no matching feature, or whose
		// value is null, gets 0. For sources [A,B,C] and a row with features only for A and C, the
		// result is [intensity of A, 0, intensity of C].
		double[] result = new double[listOfMs1Sources.size()];
		for (int i = 0; i < listOfMs1Sources.size(); i++) {
			AlignmentType.FeatureSourceList.Source source = listOfMs1Sources.get(i);
			double intensity = 0;
			for (AlignedFeatureType.Features.Feature alignedFeature : apmlAlignmentItem.getFeatures().getFeature()) {
				// Matching uses exact string equality between the feature source and the source
				// location. Fraction codes must therefore have been stripped from both sides in
				// the same way, as the two APML parsing helpers do.
				if (alignedFeature.getSource().equals(source.getLocation())) {						
					Float intensityValue = (Float)Utils.getFieldValueByName(alignedFeature.getCoordinate(), fieldGetterName);
					if (intensityValue != null) {
						intensity = intensityValue.doubleValue();
					}
					// Only the first feature that matches a source is used.
					break;
				}
			}
			result[i] = intensity;
		}
		return result;
	}
	
	/**
	 * Returns the source locations in list order, duplicates included.
	 */
	public static List<String> getSampleNames(List<AlignmentType.FeatureSourceList.Source> apmlListOfSamples) {
		List<String> result = new ArrayList<String>();
		for (AlignmentType.FeatureSourceList.Source source : apmlListOfSamples) {
			result.add(source.getLocation());
		}
		return result;
	}
	
	/**
	 * checks if a source name duplicates the name of another source;
	 * returns the first duplicated name, or null if there is none
	 */
	public static String searchForDuplicatedSourceName(List<AlignmentType.FeatureSourceList.Source> listOfMs1Sources) {
		// The map acts as a set: put returns a non-null previous value only when the location was
		// already seen. Two null locations return null, which looks the same as finding no
		// duplicate.
		Map<String, String> usedNames = new HashMap<String, String>();
		for (AlignmentType.FeatureSourceList.Source source : listOfMs1Sources) {		
			if (usedNames.put(source.getLocation(), "") != null) {
				return source.getLocation();
			}
		}
		return null;
	}
	
}
