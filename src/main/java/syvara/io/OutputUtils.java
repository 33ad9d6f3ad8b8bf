/*
 * Converts internal annotated features and their peptide identifications (PPIDs) into
 * JAXB-generated APML objects and writes them to an XML file. Each feature becomes a coordinate
 * plus PPIDs, and each PPID carries its search scores, protein hits with sequence locations, and
 * modifications. There are two write paths. The alignment path places aligned features the caller
 * has already translated under one source list. The peak-list path translates the features here
 * and groups them into one peak list per sorted, unique source name. Both paths record a single
 * software entry and then call marshalApmlToFile, which creates the parent folders before writing.
 */
package syvara.io;

import com.mitaren.general.Utils;
import com.mitaren.jaxb.JaxbUtils;

import java.io.File;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import syvara.core.entities.AnnotatedFeatureCoordinate;
import syvara.core.entities.Protein;
import syvara.parsers.apml.jaxb.AlignedFeatureType;
import syvara.parsers.apml.jaxb.AlignedFeaturesType;
import syvara.parsers.apml.jaxb.AlignmentType;
import syvara.parsers.apml.jaxb.Apml;
import syvara.parsers.apml.jaxb.DataProcessingType;
import syvara.parsers.apml.jaxb.FeatureType;
import syvara.parsers.apml.jaxb.FeaturesType;
import syvara.parsers.apml.jaxb.ObjectFactory;
import syvara.parsers.apml.jaxb.PeakListType;
import syvara.parsers.apml.jaxb.PpidCollectionType;
import syvara.parsers.apml.jaxb.SequenceLocationType;
import syvara.parsers.apml.jaxb.SequenceLocationsType;
import syvara.parsers.apml.jaxb.SoftwareType;

public class OutputUtils {
	/**
	 * The translation method compares its featureType argument with this value; any other string,
	 * including FEATURE_TYPE_PEAK_ALIGNMENT, produces an aligned feature, and a null type throws
	 * at the equals call.
	 */
	private final static String FEATURE_TYPE_PEAK_LIST = "FEATURE_TYPE_PEAK_LIST";
	private final static String FEATURE_TYPE_PEAK_ALIGNMENT = "FEATURE_TYPE_PEAK_ALIGNMENT";

	/**
	 * Callers must cast the result to the subtype that matches featureType: FeaturesType.Feature
	 * for a peak list, AlignedFeatureType.Features.Feature otherwise. Every annotation is
	 * translated with the feature's own rt, charge and mz, not with the values of the annotation's
	 * source scan.
	 */
	public static FeatureType translateInternalFeatureToApmlFeature(AnnotatedFeatureCoordinate internalFeature, int featureId, String featureType) {
		FeatureType apmlFeature = null;
		if (featureType.equals(FEATURE_TYPE_PEAK_LIST))
			apmlFeature = new FeaturesType.Feature();
		else
			apmlFeature =  new AlignedFeatureType.Features.Feature();
		// The int id is turned into a BigInteger through its decimal string, so an id of 7 becomes
		// BigInteger 7.
		apmlFeature.setId(new BigInteger(featureId+""));
		FeatureType.Coordinate apmlCoordinate = new FeatureType.Coordinate();
		apmlCoordinate.setMz(internalFeature.mz);
		// Internal rt is in seconds; dividing by 60.0 and parsing the double's string as a float
		// gives minutes, so 90 seconds becomes "1.5" and then 1.5f.
		apmlCoordinate.setRt(Float.parseFloat((internalFeature.rt/60.0)+"")); // Convert rt into minutes again
		apmlCoordinate.setCharge(internalFeature.getChargeState());
		apmlCoordinate.setApexIntensity((float) internalFeature.apexIntensity);
		apmlCoordinate.setNormalizedIntensity((float) internalFeature.normalizedIntensity);
		apmlCoordinate.setIntensity((float) internalFeature.intensity);
		apmlFeature.setCoordinate(apmlCoordinate);

		for (int k=0; k<internalFeature.getAnnotations().size(); k++) {
			AnnotatedFeatureCoordinate.Ppid internalPpid = internalFeature.getAnnotations().get(k);
			PpidCollectionType.Ppid apmlPpid = translateInternalPpidToApmlPpid(internalPpid,internalFeature.rt, internalFeature.getChargeState(), internalFeature.mz);
			// The Ppids container is created lazily on the first annotation, so a feature without
			// annotations has no ppids element. Its count is set once to the total number of
			// annotations; for example, three annotations give count 3 on the first pass.
			if (apmlFeature.getPpids() == null){
				apmlFeature.setPpids(new FeatureType.Ppids());
				apmlFeature.getPpids().setCount(new BigInteger(internalFeature.getAnnotations().size()+""));
			}
			apmlFeature.getPpids().getPpid().add(apmlPpid); //add PPID
		}
		return apmlFeature;
	}


	//adds aligned-feature specific attributes to the regular apml feature translation
	public static AlignedFeatureType.Features.Feature translateInternalFeatureToApmlAlignedFeature (AnnotatedFeatureCoordinate ms2Feature, int featureId){
		// The cast holds because FEATURE_TYPE_PEAK_ALIGNMENT fails the peak-list check, so the
		// aligned-feature class is instantiated.
		AlignedFeatureType.Features.Feature apmlFeature = (AlignedFeatureType.Features.Feature) translateInternalFeatureToApmlFeature(ms2Feature, featureId, FEATURE_TYPE_PEAK_ALIGNMENT);
		apmlFeature.setSource(ms2Feature.sourceName);
		return apmlFeature;
	}


	/** 
	 * Translates a single annotation to apml ppid.
	 * @param internalPpid
	 * @param ppidHasNewAnnotationSource - if true then rt, charge and mz are taken from the annotation's source feature instead of the annotation source scan
	 * @return the apml ppid
	 */
	public static PpidCollectionType.Ppid translateInternalPpidToApmlPpid(AnnotatedFeatureCoordinate.Ppid internalPpid, boolean ppidHasNewAnnotationSource) {
		double rt;
		int charge; 
		double mz;
		// Both branches pass rt in seconds to the four-value overload, which converts it to
		// minutes.
		if (ppidHasNewAnnotationSource) {
			rt = internalPpid.getSource().rt;
			charge = internalPpid.getSource().getChargeState();
			mz = internalPpid.getSource().mz;
		}
		else {
			rt = internalPpid.getAnnotationSourceScanRt();
			charge = internalPpid.getAnnotationSourceCharge();
			mz = internalPpid.getAnnotationSourcePrecursorMz();
		}
		return translateInternalPpidToApmlPpid(internalPpid, rt, charge, mz);
	}

	/**
	 * Optional parts are written only when present. The annotation source is set when it is
	 * non-null, and the theoretical mz when it is nonzero, so zero counts as unknown. Proteins and
	 * modifications are set when their lists are non-empty, and rank and rank score when the rank
	 * is not -1.
	 */
	public static PpidCollectionType.Ppid translateInternalPpidToApmlPpid(AnnotatedFeatureCoordinate.Ppid internalPpid, double rt, int charge, double mz) {
		PpidCollectionType.Ppid apmlPpid = new PpidCollectionType.Ppid();
		apmlPpid.setPeptideSequence(internalPpid.peptideSequence);
		apmlPpid.setAnnotationSourceType(internalPpid.getAnnotationSourceType());
		if(internalPpid.getAnnotationSource() != null)
			apmlPpid.setAnnotationSource(internalPpid.getAnnotationSource());
		// The same seconds-to-minutes conversion as the feature coordinate, so 120 seconds is
		// written as 2.0.
		apmlPpid.setMs2ScanRt(Float.parseFloat((rt/60.0)+"")); // Convert rt into minutes again
		apmlPpid.setCharge(BigInteger.valueOf(charge));
		apmlPpid.setPrecursorMz(Float.parseFloat(mz+""));
		apmlPpid.setAnnotationCorrectedDeltaRt(Float.parseFloat(internalPpid.getAnnotationCorrectedDeltaRt()+""));
		if (internalPpid.theoreticalMz!=0)
			apmlPpid.setTheoreticalMz(new Float(internalPpid.theoreticalMz));
	
		// Search scores and statistical measures go into the same ms2SearchScore list, scores
		// first, each group keeping its input order.
		apmlPpid.getMs2SearchScore().addAll(getApmlMs2SearchScores(internalPpid.ms2SearchScores));
		apmlPpid.getMs2SearchScore().addAll(getApmlMs2SearchScores(internalPpid.ms2SearchStatisticalMeasures));
		
		if (internalPpid.proteins.size()>0)
			apmlPpid.setProteins(getApmlProteinHits(internalPpid));
		if(internalPpid.modifications.size()>0)
			apmlPpid.setModifications(getApmlModifications(internalPpid));
		// A rank of -1 marks an unranked identification, so both rank attributes are omitted for
		// it.
		if(internalPpid.getRank() != -1) {
			apmlPpid.setRank(internalPpid.getRank());
			apmlPpid.setRankScore(new Float(internalPpid.getRankScore()));
		}
		return apmlPpid;
	}


	/**
	 * Builds one modification element per internal modification, in list order, and appends a
	 * terminal marker to the description of terminal positions.
	 */
	private static PpidCollectionType.Ppid.Modifications getApmlModifications(
			AnnotatedFeatureCoordinate.Ppid internalPpid) {
		PpidCollectionType.Ppid.Modifications result = new PpidCollectionType.Ppid.Modifications();
		List<PpidCollectionType.Ppid.Modifications.Modification> modificationsList = new ArrayList<PpidCollectionType.Ppid.Modifications.Modification>();

		for (int i=0; i<internalPpid.modifications.size(); i++) {
			PpidCollectionType.Ppid.Modifications.Modification modification = new PpidCollectionType.Ppid.Modifications.Modification();
			modification.setPosition(new BigInteger(internalPpid.modifications.get(i).position+""));
			modification.setValue(Float.parseFloat(internalPpid.modifications.get(i).value+""));
			modification.setMs2SearchType(internalPpid.modifications.get(i).ms2SearchType);
			// The description is trimmed before any terminal suffix is added, so " Oxidation " at
			// position -1 ends up as "Oxidation (C-TERM)".
			modification.setDescription(internalPpid.modifications.get(i).description.trim());
			//Adding terminal position information to the description
			if ("-1".equalsIgnoreCase(internalPpid.modifications.get(i).position+""))
				modification.setDescription(modification.getDescription()+" ("+"C-TERM"+")");
			else if ("-10".equalsIgnoreCase(internalPpid.modifications.get(i).position+""))
				modification.setDescription(modification.getDescription()+" ("+"N-TERM"+")");
			//adding the modification to the result list
			modificationsList.add(modification);
		}
		
		result.getModification().addAll(modificationsList);
		return result;
	}

	public static PpidCollectionType.Ppid.Proteins getApmlProteinHits(AnnotatedFeatureCoordinate.Ppid internalPpid) {
		return getApmlProteinHits(internalPpid.proteins);
	}

	/**
	 * Produces one protein hit per internal protein, in list order, with accession number and
	 * sequence length; sequence locations are attached only when the protein has at least one.
	 */
	public static PpidCollectionType.Ppid.Proteins getApmlProteinHits(List<Protein> internalFormatProteins) {
		PpidCollectionType.Ppid.Proteins result = new PpidCollectionType.Ppid.Proteins();
		List<PpidCollectionType.Ppid.Proteins.Protein> proteinHits = new ArrayList<PpidCollectionType.Ppid.Proteins.Protein>();
		
		for (int i=0; i<internalFormatProteins.size(); i++) {
			PpidCollectionType.Ppid.Proteins.Protein proteinHit = new PpidCollectionType.Ppid.Proteins.Protein();
			proteinHit.setAccessionNum((internalFormatProteins.get(i).getAccessionNum()));
			proteinHit.setLength(new Integer(internalFormatProteins.get(i).sequenceLength));
			// The hit is added to the list before its sequence locations are set; this works
			// because the list holds the same object reference.
			proteinHits.add(proteinHit);
			//add sequence locations
			if (internalFormatProteins.get(i).peptideSequenceLocations.size()>0) {
				proteinHit.setSequenceLocations(getApmlSequenceLocations(internalFormatProteins.get(i)));
			}
		}
		
		result.getProtein().addAll(proteinHits);
		return result;
	}

	/**
	 * Copies each peptide location's start, end, substitutions, type and other details into a
	 * SequenceLocationType, keeping the input order.
	 */
	public static SequenceLocationsType getApmlSequenceLocations(
			Protein protein) {
		SequenceLocationsType result = new SequenceLocationsType();
		List<SequenceLocationType> sequenceLocations = new ArrayList<SequenceLocationType>();
		
		for (int i=0; i<protein.peptideSequenceLocations.size(); i++) {
			SequenceLocationType seqLocation = new SequenceLocationType();
			seqLocation.setStart(protein.peptideSequenceLocations.get(i).start);
			seqLocation.setEnd(protein.peptideSequenceLocations.get(i).end);
			seqLocation.setSubstitutions(protein.peptideSequenceLocations.get(i).getSubstitutions());
			seqLocation.setType(protein.peptideSequenceLocations.get(i).type);
			seqLocation.setOtherDetails(protein.peptideSequenceLocations.get(i).getOtherDetails());
			sequenceLocations.add(seqLocation);
		}
		
		result.getSequenceLocation().addAll(sequenceLocations);
		return result;
	}

	/**
	 * Maps name, value and type of each score one to one; an empty input list yields an empty
	 * collection, which adds nothing to the PPID.
	 */
	private static Collection<PpidCollectionType.Ppid.Ms2SearchScore> getApmlMs2SearchScores(
			List<AnnotatedFeatureCoordinate.Ms2SearchScore> internalms2SearchScores) {
		List<PpidCollectionType.Ppid.Ms2SearchScore> result = new ArrayList<PpidCollectionType.Ppid.Ms2SearchScore>();
		for (int i=0; i<internalms2SearchScores.size(); i++) {
			AnnotatedFeatureCoordinate.Ms2SearchScore internalMs2Score = internalms2SearchScores.get(i);
			PpidCollectionType.Ppid.Ms2SearchScore apmlMs2Score = new PpidCollectionType.Ppid.Ms2SearchScore();
			apmlMs2Score.setName(internalMs2Score.name);
			apmlMs2Score.setValue(internalMs2Score.value);
			apmlMs2Score.setType(internalMs2Score.getType());
			result.add(apmlMs2Score);
		}
		return result;
	}	

	/**
	 * Copies the array into a list in order and delegates to the list overload.
	 */
	public static void writeOutApml(String outputFile, List<AlignedFeatureType> apmlAlignedFeatures, String[] sourceNames, String softwareType, String softwareName) throws JAXBException {
		List<String> sourceNamesList = new ArrayList<String>();
		for (String sourceName: sourceNames)
			sourceNamesList.add(sourceName);
		
		writeOutApml(outputFile, apmlAlignedFeatures, sourceNamesList, softwareType, softwareName);
	}

	/**
	 * The aligned features are added exactly as supplied; translating them is up to the caller,
	 * for example through translateInternalFeatureToApmlAlignedFeature.
	 */
	public static void writeOutApml(String outputFile, List<AlignedFeatureType> apmlAlignedFeatures, List<String> sourceNames, String softwareType, String softwareName) throws JAXBException {
		// Output apml
		Apml outputApml = new Apml();

		// Create DataProcessing
		DataProcessingType dataProcessing = new DataProcessingType();
		SoftwareType software = new SoftwareType();
		software.setType(softwareType);
		software.setName(softwareName);
		dataProcessing.getSoftware().add(software);
		outputApml.setDataProcessing(dataProcessing);

		
		// Create data
		Apml.Data apmlData = new Apml.Data();
		outputApml.setData(apmlData);
		Apml.Data.Alignment alignment = new Apml.Data.Alignment();
		alignment.setFeatureSourceList(new AlignmentType.FeatureSourceList());
		alignment.setAlignedFeatures(new AlignedFeaturesType());
		apmlData.setAlignment(alignment);
		

		// Sources are listed in the order given, and the feature source count is set to the number
		// of names, duplicates included.
		for (int i=0; i<sourceNames.size(); i++) {
			AlignmentType.FeatureSourceList.Source source = new AlignmentType.FeatureSourceList.Source();
			source.setLocation(sourceNames.get(i));
			apmlData.getAlignment().getFeatureSourceList().getSource().add(source);
		}
		apmlData.getAlignment().getFeatureSourceList().setCount(sourceNames.size());

		apmlData.getAlignment().getAlignedFeatures().getAlignedFeature().addAll(apmlAlignedFeatures);
		// The aligned-features count is the size of the supplied list, so an empty list writes an
		// alignment with count 0.
		apmlData.getAlignment().getAlignedFeatures().setCount(new BigInteger(apmlAlignedFeatures.size()+""));
		
		marshalApmlToFile(outputApml, outputFile);
	}
	
	/*** Writes out the features as apml, one peak list per source.
	 * Each feature carries its annotations as PPIDs.
	 */
	public static void writeOutApmlAsPeakLists(String outputFile, List<AnnotatedFeatureCoordinate> internalFeatures, String softwareType, String softwareName) throws JAXBException {
		Apml outputApml = new Apml();
		DataProcessingType dataProcessing = new DataProcessingType();
		SoftwareType software = new SoftwareType();
		software.setType(softwareType);
		software.setName(softwareName);
		dataProcessing.getSoftware().add(software);
		outputApml.setDataProcessing(dataProcessing);
		
		// Create data
		Apml.Data apmlData = new Apml.Data();
		outputApml.setData(apmlData);
		Apml.Data.PeakLists peakLists = new Apml.Data.PeakLists();
		apmlData.setPeakLists(peakLists);
		
		
		// The sorted, unique source names fix the order of the peak lists. The map links each name
		// to its features container so that each feature can be placed in the list for its source.
		List<String> sourcesList = getSourcesList(internalFeatures);
		HashMap<String, FeaturesType> sourcesMap = new HashMap<String, FeaturesType>();
		//initialize all peak lists
		for (int i=0;i<sourcesList.size();i++){
			PeakListType.PeakList peakList = new PeakListType.PeakList();
			String sourceName = sourcesList.get(i);
			peakList.setSource(sourceName);
			FeaturesType features = new FeaturesType();
			peakList.setFeatures(features);
			sourcesMap.put(sourceName, features);
			outputApml.getData().getPeakLists().getPeakList().add(peakList);
		}
		outputApml.getData().getPeakLists().setCount(new BigInteger(outputApml.getData().getPeakLists().getPeakList().size()+""));
		
		
		// The id counter runs across all features, not per source, so features from sources A, B,
		// A receive ids 1, 2, 3 and ids are unique in the whole document.
		int featureId=0;
		for (AnnotatedFeatureCoordinate internalFeature: internalFeatures) {
			featureId++;
			FeaturesType.Feature apmlFeature = (FeaturesType.Feature) translateInternalFeatureToApmlFeature(internalFeature, featureId, FEATURE_TYPE_PEAK_LIST);
			// The lookup always finds a container, because sourcesList was built from the
			// sourceName of these same features.
			FeaturesType featuresList = sourcesMap.get(internalFeature.sourceName);
			featuresList.getFeature().add(apmlFeature);
			// The count is rewritten after every addition, so it ends as the final size of the
			// list.
			featuresList.setCount(new BigInteger(featuresList.getFeature().size()+""));
		}
		
		marshalApmlToFile(outputApml, outputFile);
	}

	/**
	 * The HashMap keys act as a set, so repeated source names collapse to one; sorting then gives
	 * a stable, lexicographic order that does not depend on the map's iteration order.
	 */
	public static List<String> getSourcesList(List<AnnotatedFeatureCoordinate> internalFeatures) {
		Map<String,String> uniqueSourceNames = new HashMap<String,String>();
		for (AnnotatedFeatureCoordinate internalFeature: internalFeatures){
			String sourceName = internalFeature.sourceName;
			uniqueSourceNames.put(sourceName, "");
		}
		List<String> resultList = new ArrayList<String>(uniqueSourceNames.keySet());
		Collections.sort(resultList);
		return resultList;
	}
	
	/**
	 * The output folders must exist before marshalling to the File, so initWorkingDir runs first;
	 * a new marshaller is built on each call.
	 */
	public static void marshalApmlToFile(Apml outputApml, String outputFileName) throws JAXBException{
		initWorkingDir(outputFileName);
		Marshaller marshaller = JaxbUtils.getNewMarshaller(Apml.class, new ObjectFactory(),true);
		marshaller.marshal(outputApml, new File(outputFileName));		
	}
	
	public static void initWorkingDir(String outputFile){
		File file = new File(outputFile);
		// Taking the absolute file first means a bare relative file name still has a parent
		// directory, the current working directory, to create.
		Utils.makeOutputFolderStructure	(file.getAbsoluteFile().getParent());
	}

}
