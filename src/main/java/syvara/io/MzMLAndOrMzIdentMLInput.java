/*
 * Reads peptide identifications from mzIdentML, optionally paired with mzML spectra, and turns
 * each spectrum identification result into an AnnotatedFeatureCoordinate carrying its peptide
 * hits, proteins, modifications and search scores. The public parseAsAnnotatedPeaks overloads
 * unmarshal the files via JAXB, either singly or from file sets, and collect them into a
 * key-to-pair map or a plain list. Both routes end in parseSpectrumIdentificationListToApml, which
 * builds an id index of the sequence collection and calls translateToAnnotatedFeatureCoordinate
 * once per result. When an mzML document is present, precursor m/z, retention time, charge and
 * optionally peaks come from the mzML spectrum addressed by the result's index. Otherwise those
 * values come from the identification items themselves. Features pass through the optional
 * troubleshooter filter before InputUtils adds them to the shared result list.
 */
package syvara.io;

import com.mitaren.general.FileSet;
import com.mitaren.general.Utils;
import com.mitaren.jaxb.JaxbUtils;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import syvara.core.entities.AnnotatedFeatureCoordinate;
import syvara.core.entities.Protein;
import syvara.core.entities.SpectrumPeak;
import syvara.parsers.mzidentml.jaxb.AbstractParamType;
import syvara.parsers.mzidentml.jaxb.AnalysisSoftwareType;
import syvara.parsers.mzidentml.jaxb.CVParamType;
import syvara.parsers.mzidentml.jaxb.DBSequenceType;
import syvara.parsers.mzidentml.jaxb.ModificationType;
import syvara.parsers.mzidentml.jaxb.MzIdentMLType;
import syvara.parsers.mzidentml.jaxb.PeptideEvidenceRefType;
import syvara.parsers.mzidentml.jaxb.PeptideEvidenceType;
import syvara.parsers.mzidentml.jaxb.PeptideType;
import syvara.parsers.mzidentml.jaxb.SequenceCollectionType;
import syvara.parsers.mzidentml.jaxb.SpectraDataType;
import syvara.parsers.mzidentml.jaxb.SpectrumIdentificationItemType;
import syvara.parsers.mzidentml.jaxb.SpectrumIdentificationListType;
import syvara.parsers.mzidentml.jaxb.SpectrumIdentificationProtocolType;
import syvara.parsers.mzidentml.jaxb.SpectrumIdentificationResultType;
import syvara.parsers.mzidentml.jaxb.SubstitutionModificationType;
import syvara.parsers.mzml.jaxb.BinaryDataArrayType;
import syvara.parsers.mzml.jaxb.MzMLType;
import syvara.parsers.mzml.jaxb.ObjectFactory;
import syvara.parsers.mzml.jaxb.ParamGroupType;
import syvara.parsers.mzml.jaxb.PrecursorType;
import syvara.parsers.mzml.jaxb.ScanType;
import syvara.parsers.mzml.jaxb.SpectrumType;
import syvara.tool.Troubleshooter;

/**
 * MzMLAndOrMzIdentMLInput is the overall container class for reading the files containing search engine output,
 * which is in the mzIdentML format.
 * It can also get a file set that corresponds to the mzIdentML file set, in mzML format.
 * It iterates through the whole mzIdentML file/s and collects all
 * identified peptides paired with their identification spectra.
 * It creates AnnotatedFeatureCoordinate/Ppid objects.
 */
public class MzMLAndOrMzIdentMLInput {

	/**
	 * When non-null, each built feature is kept only if select returns true for it; when null,
	 * every feature is kept.
	 */
	private Troubleshooter troubleshooter;
	/**
	 * Accessions listed here are routed into the statistical-measure list of a peptide hit and
	 * excluded from its score list; null routes every cvParam into the scores.
	 */
	private List<String> statisticalMeasuresNames;
	
	/**
	 * Holds the mzML and mzIdentML documents stored under one map key; both halves must be filled
	 * before parseAsMzMLAndMzIdentMLAnnotatedPeaks runs, or it throws.
	 */
	private class MzMLMzIdentMLCombi {
		String sourceName;
		MzMLType mzML;
		MzIdentMLType mzIdentML;
	}
	
	public MzMLAndOrMzIdentMLInput(Troubleshooter troubleshooter, List<String> statisticalMeasuresNames) {
		this.troubleshooter = troubleshooter;
		this.statisticalMeasuresNames = statisticalMeasuresNames;
	}

	
	public Object getUnmarshalledMsPeaks() {
		return null;
	}

	public List<AnnotatedFeatureCoordinate> parseAsSimplePeaks(String peaksFileName) throws JAXBException {
		throw new RuntimeException("mzML format not yet supported for MS1 data");
	}
	
	/**
	 * Builds the key-to-pair map from either two file sets or two single files, then parses every
	 * pair into one shared result list. In single-file mode both documents are stored under the
	 * fixed key ".", so exactly one pair results.
	 */
	public List<AnnotatedFeatureCoordinate> parseAsAnnotatedPeaks(String mzMLPeaksFileName, String mzIdentMLFileName, boolean readAsFileSets, int[] listOfChargeStatesToGenerate, boolean rtRequired, boolean parseSpectrum) throws Exception {
		Map<String, MzMLMzIdentMLCombi> rawAnnotatedDataCouplesMap = new HashMap<String, MzMLMzIdentMLCombi>();
		if(readAsFileSets) {
			// Files of both sets are paired by their position in the set.
			FileSet mzMLFileSet = new FileSet(mzMLPeaksFileName);
			// The set descriptor file is excluded from both sets so that only data files are
			// counted and paired by position.
			mzMLFileSet.excludeFileName("fileSetFile.xml");
			FileSet mzIdentFileSet = new FileSet(mzIdentMLFileName);
			mzIdentFileSet.excludeFileName("fileSetFile.xml");
			try {
				// Pairing is purely positional, so unequal counts cannot be matched and are
				// rejected before any file is read.
				if(mzMLFileSet.getFileNames().size() != mzIdentFileSet.getFileNames().size()) {
					throw new Exception("The given mzML and mzIdentML datasets are incompatible because they have different number of files");
				}
				for(int i = 0; i < mzMLFileSet.getFileNames().size(); i++) {
					String fsMzMLPeaksFileName = mzMLFileSet.getFileNames().get(i);
					String fsMzIdentMLFileName = mzIdentFileSet.getFileNames().get(i);
					// Passing a null key makes the pair's key the mzML file's name.
					unmarshalAndArrangeInCouplesMap(fsMzMLPeaksFileName, fsMzIdentMLFileName, rawAnnotatedDataCouplesMap, null);
				}
			}
			finally{
				// cleanUp runs in finally, so it happens whether pairing succeeds or throws part
				// way through.
				mzMLFileSet.cleanUp();
				mzIdentFileSet.cleanUp();
			}
		}
		else {
			unmarshalAndArrangeInCouplesMap(mzMLPeaksFileName, mzIdentMLFileName, rawAnnotatedDataCouplesMap, ".");
		}
		return parseAsMzMLAndMzIdentMLAnnotatedPeaks(rawAnnotatedDataCouplesMap, listOfChargeStatesToGenerate, rtRequired, parseSpectrum);
	}
	
	/**
	 * Works from mzIdentML alone. Each document is parsed with no mzML, no retention-time
	 * requirement and no spectrum peaks, so m/z and charge come from the identification items and
	 * retention time is 0.
	 */
	public List<AnnotatedFeatureCoordinate> parseAsAnnotatedPeaks(String mzIdentMLFileName, boolean readAsFileSet, int[] listOfChargeStatesToGenerate) throws Exception {
		// Parsing annotated peaks NOT from MS1 peaks and MzML data, but from MzIdentML data only,
		// so we do NOT require a companion mzML file here.
		List<MzIdentMLType> mzIdentMLList = new ArrayList<MzIdentMLType>();
		if(readAsFileSet) {
			FileSet mzIdentFileSet = new FileSet(mzIdentMLFileName);
			mzIdentFileSet.excludeFileName("fileSetFile.xml");
			try {
				// An empty set is rejected here, so at least one document reaches parsing in
				// file-set mode.
				if(mzIdentFileSet.getFileNames().size() == 0) {
					throw new Exception("Error: empty file set.");
				}
				for(int i = 0; i < mzIdentFileSet.getFileNames().size(); i++) {
					String fsMzIdentMLFileName = mzIdentFileSet.getFileNames().get(i);
					unmarshalAndAddToList(fsMzIdentMLFileName, mzIdentMLList);
				}
			}
			finally{
				mzIdentFileSet.cleanUp();
			}
		}
		else {
			unmarshalAndAddToList(mzIdentMLFileName, mzIdentMLList);
		}		
		return parseAsMzIdentMLAnnotatedPeaks(mzIdentMLList, listOfChargeStatesToGenerate);
	}
	
	
	@SuppressWarnings("unchecked")
	private void unmarshalAndArrangeInCouplesMap(String mzMLPeaksFileName, String mzIdentMLFileName, Map<String, MzMLMzIdentMLCombi> rawAnnotatedDataCouplesMap, String key) throws JAXBException {
		try{
			Unmarshaller unmarshaller = JaxbUtils.getNewUnmarshaller(MzMLType.class, new ObjectFactory());
			MzMLType mzML = (MzMLType)unmarshaller.unmarshal(new File(mzMLPeaksFileName));
			if(key == null) key = new File(mzMLPeaksFileName).getName();
			addMzMLToCorrectMapLocation(key, mzML, rawAnnotatedDataCouplesMap);
		}
		catch(Exception e){
			// Any failure, including a JAXBException, is rethrown as a RuntimeException that
			// carries only the caught exception's message.
			throw new RuntimeException("Error while parsing MzML file. Make sure your files are really in MzML format; and indexed mzML is not (yet) supported. Error: " + e.getMessage());
		}
		
		try{
			Unmarshaller mzidUnmarshaller = JaxbUtils.getNewUnmarshaller(MzIdentMLType.class, new ObjectFactory());
			MzIdentMLType mzIdentML = (MzIdentMLType)mzidUnmarshaller.unmarshal(new File(mzIdentMLFileName));
			if(key == null) key = getSourceNameForMzIdentML(mzIdentML);
			addMzIdentMLToCorrectMapLocation(key, mzIdentML, rawAnnotatedDataCouplesMap);
		}
		catch(Exception e){
			throw new RuntimeException("Error while parsing MzIdentML file. Make sure your files are really in MzIdentML format. Error: " + e.getMessage());
		}
	}
	
	@SuppressWarnings("unchecked")
	private void unmarshalAndAddToList(String mzIdentMLFileName, List<MzIdentMLType> mzIdentMLList) {
		try{
			Unmarshaller mzidUnmarshaller = JaxbUtils.getNewUnmarshaller(MzIdentMLType.class, new ObjectFactory());
			MzIdentMLType mzIdentML = (MzIdentMLType)mzidUnmarshaller.unmarshal(new File(mzIdentMLFileName));
			mzIdentMLList.add(mzIdentML);
		}
		catch(Exception e){
			throw new RuntimeException("Error while parsing MzIdentML file. Make sure your files are really in MzIdentML format. Error: " + e.getMessage());
		}
	}
	
	/**
	 * Creates the pair on first use of a key and otherwise overwrites only the mzML half, leaving
	 * any stored mzIdentML in place.
	 */
	private void addMzMLToCorrectMapLocation(String key, MzMLType mzML, Map<String, MzMLMzIdentMLCombi> rawAnnotatedDataCouplesMap) {
		MzMLMzIdentMLCombi result = rawAnnotatedDataCouplesMap.get(key);
		if(result == null) {
			result = new MzMLMzIdentMLCombi();
		}
		result.mzML = mzML;
		result.sourceName = key;
		rawAnnotatedDataCouplesMap.put(key, result);
	}

	/**
	 * Mirror of addMzMLToCorrectMapLocation for the mzIdentML half. The put is harmless when the
	 * pair already existed, because it stores the same object again.
	 */
	private void addMzIdentMLToCorrectMapLocation(String key, MzIdentMLType mzIdentML, Map<String, MzMLMzIdentMLCombi> rawAnnotatedDataCouplesMap) {
		MzMLMzIdentMLCombi result = rawAnnotatedDataCouplesMap.get(key);
		if(result == null) {
			result = new MzMLMzIdentMLCombi();
		}
		result.mzIdentML = mzIdentML;
		result.sourceName = key;
		rawAnnotatedDataCouplesMap.put(key, result);
	}
	
	/**
	 * Processes pairs in HashMap iteration order, so the order of features across pairs does not
	 * follow file order. A pair missing either half aborts the whole parse.
	 */
	private List<AnnotatedFeatureCoordinate> parseAsMzMLAndMzIdentMLAnnotatedPeaks(Map<String, MzMLMzIdentMLCombi> rawAnnotatedDataCouplesMap, int[] listOfChargeStatesToGenerate, boolean rtRequired, boolean parseSpectrum) {
		List<AnnotatedFeatureCoordinate> result = new ArrayList<AnnotatedFeatureCoordinate>();
		Iterator<MzMLMzIdentMLCombi> rawAnnotatedDataCouples = rawAnnotatedDataCouplesMap.values().iterator();
		while(rawAnnotatedDataCouples.hasNext()) {
			MzMLMzIdentMLCombi rawAnnotatedDataCouple = rawAnnotatedDataCouples.next();
			if(rawAnnotatedDataCouple.mzIdentML == null || rawAnnotatedDataCouple.mzML == null) {
				// We expect to have a full couple of data here for this key, where the key corresponds to the base name of the files we looked at.
				throw new RuntimeException("Error while trying to couple the mzIdentML and mzML datasets. The names of the files in both sets are not compatible.");
			}
			parseSpectrumIdentificationListToApml(rawAnnotatedDataCouple.mzIdentML, rawAnnotatedDataCouple.mzML, rtRequired, parseSpectrum, rawAnnotatedDataCouple.sourceName, listOfChargeStatesToGenerate, result);
		}
		return result;
	}
	
	/**
	 * Directly transforms & adds new values read out from the given mzIdentML to the given list of annotated features.
	 */
	private void parseSpectrumIdentificationListToApml(MzIdentMLType mzIdentML, MzMLType mzML, boolean rtRequired, boolean parseSpectrum, String sourceName, int[] listOfChargeStatesToGenerate, List<AnnotatedFeatureCoordinate> parsedAnnotatedPeaks) {
		if(mzIdentML.getDataCollection().getAnalysisData().getSpectrumIdentificationList().size() > 1) {
			System.out.println("WARNING: parsing only first SpectrumIdentificationList item although more are found in your file(s)");
		}
		List<SpectrumIdentificationResultType> identificationResults = mzIdentML.getDataCollection().getAnalysisData().getSpectrumIdentificationList().get(0).getSpectrumIdentificationResult();
		String msmsSearchEngineName = getMsMsSearchEngineName(mzIdentML);
		boolean fragmentIsMono = isMsMsFragmentMassTypeMono(mzIdentML);
		Map<String, Object> indexedSequenceCollection = getIndexedSequenceCollection(mzIdentML.getSequenceCollection());
		for(int i = 0; i < identificationResults.size(); i++) {
			AnnotatedFeatureCoordinate annotatedFeature = translateToAnnotatedFeatureCoordinate(msmsSearchEngineName, mzML, identificationResults.get(i), indexedSequenceCollection, fragmentIsMono, rtRequired, parseSpectrum);
			// sourceName is set after translation, so the troubleshooter can also select on it.
			annotatedFeature.sourceName = sourceName;
			if(troubleshooter == null || troubleshooter.select(annotatedFeature)) {
				InputUtils.addFeatureToResult(parsedAnnotatedPeaks, annotatedFeature, listOfChargeStatesToGenerate);
			}
		}
	}
	
	/**
	 * Source names come from each document's first SpectraData location, so features from
	 * different files can share a name if their spectra files have the same base name.
	 */
	private List<AnnotatedFeatureCoordinate> parseAsMzIdentMLAnnotatedPeaks(List<MzIdentMLType> mzIdentMLList, int[] listOfChargeStatesToGenerate) {
		List<AnnotatedFeatureCoordinate> result = new ArrayList<AnnotatedFeatureCoordinate>();
		Iterator<MzIdentMLType> mzIdentMLs = mzIdentMLList.iterator();
		while(mzIdentMLs.hasNext()) {
			MzIdentMLType mzIdentML = mzIdentMLs.next();
			String sourceName = getSourceNameForMzIdentML(mzIdentML);
			parseSpectrumIdentificationListToApml(mzIdentML, null, false, false, sourceName, listOfChargeStatesToGenerate, result);
		}
		return result;
	}
	
	private String getSourceNameForMzIdentML(MzIdentMLType mzIdentML) {
		// Only the file-name part of the location is kept, e.g. a location of /data/run1.mzML
		// gives run1.mzML.
		return new File(mzIdentML.getDataCollection().getInputs().getSpectraData().get(0).getLocation()).getName();
	}
	
	/**
	 * Reads only the first protocol's additional search params. It returns false as soon as a
	 * CVParamType with accession MS:1001255 is found, and true otherwise, including when the list
	 * has no CVParamType at all. The result decides whether modification deltas are read as
	 * monoisotopic or average masses.
	 */
	private boolean isMsMsFragmentMassTypeMono(MzIdentMLType mzIdentML) {
		if(mzIdentML.getAnalysisProtocolCollection().getSpectrumIdentificationProtocol().size() > 1) {
			System.out.println("WARNING: parsing only first SpectrumIdentificationProtocol item although more are found in your file(s)");
		}
		List<AbstractParamType> cvParams = mzIdentML.getAnalysisProtocolCollection().getSpectrumIdentificationProtocol().get(0).getAdditionalSearchParams().getParamGroup();
		for(int i = 0; i < cvParams.size(); i++) {
			Object item = cvParams.get(i);
			// The exact class is compared, so only plain CVParamType entries are inspected and
			// other param kinds are skipped.
			if(item.getClass().equals(CVParamType.class)) {
				CVParamType cvParam = (CVParamType)item;
				String accession = cvParam.getAccession();
				if(accession.equals("MS:1001255")) {
					return false;
				}
			}
		}
		return true;
	}
	
	private String getMsMsSearchEngineName(MzIdentMLType mzIdentML) {
		// Falls back to a generic label when the software list is absent or empty. Otherwise the
		// first software's name is used as the modification and sequence-location type.
		String result = "MS/MS search engine";
		if(mzIdentML.getAnalysisSoftwareList() != null &&
			mzIdentML.getAnalysisSoftwareList().getAnalysisSoftware().size() > 0) {
			result = mzIdentML.getAnalysisSoftwareList().getAnalysisSoftware().get(0).getName();
		}
		return result;
	}
	
	/**
	 * Puts DBSequence, Peptide and PeptideEvidence elements into one map keyed by id, so later
	 * references can be resolved by a single lookup and a cast. If ids repeat across the three
	 * kinds, the later kind replaces the earlier entry, evidence over peptide over sequence.
	 */
	private HashMap<String, Object> getIndexedSequenceCollection(SequenceCollectionType sequenceCollection) {
		HashMap<String, Object> result = new HashMap<String, Object>();
		
		for(int i = 0; i < sequenceCollection.getDBSequence().size(); i++) {
			DBSequenceType item = sequenceCollection.getDBSequence().get(i);
			result.put(item.getId(), item);
		}
		
		for(int i = 0; i < sequenceCollection.getPeptide().size(); i++) {
			PeptideType item = sequenceCollection.getPeptide().get(i);
			result.put(item.getId(), item);
		}
		
		for(int i = 0; i < sequenceCollection.getPeptideEvidence().size(); i++) {
			PeptideEvidenceType item = sequenceCollection.getPeptideEvidence().get(i);
			result.put(item.getId(), item);
		}
		
		return result;
	}
	
	/**
	 * Create a set of PPIDs every time a spectrum has been identified, carrying all possible
	 * peptide hits as well as details about the spectrum itself.
	 * For this we iterate through all possible "spectrumIdentificationResult" elements:
	 * each of those contains all possible spectrum identification items, so peptides.
	 * Each spectrum identification result also contains details about the spectrum file
	 * where likewise details about each spectrum are contained.
	 */
	private AnnotatedFeatureCoordinate translateToAnnotatedFeatureCoordinate(
			String msmsSearchEngineName, MzMLType mzML, SpectrumIdentificationResultType spectrumIdentificationResult,
			Map<String, Object> indexedSequenceCollection, boolean fragmentIsMono, boolean rtRequired, boolean parseSpectrum) {
		
		// Assumes the spectrum ID holds the spectrum index in the form "index=<n>".
		String sourceSpectrumIndex = spectrumIdentificationResult.getSpectrumID().split("index=")[1];
		int index = Integer.parseInt(sourceSpectrumIndex);
		
		AnnotatedFeatureCoordinate annotatedFeature = new AnnotatedFeatureCoordinate();
		if(mzML != null) {
			// The index is used directly as the position in the mzML spectrum list, so the mzML
			// must list spectra in the order they were indexed for the search.
			SpectrumType mzMLSpectrum = mzML.getRun().getSpectrumList().getSpectrum().get(index);
			annotatedFeature.mz = getMassToCharge(mzMLSpectrum);
			annotatedFeature.rt = getRetentionTime(mzMLSpectrum, rtRequired);
			annotatedFeature.setChargeState(getChargeState(mzMLSpectrum));
			if(parseSpectrum) {
				annotatedFeature.spectrum = getSpectrumPeaks(mzMLSpectrum);
			}
		}
		
		// Ppids are merged by real sequence, so several items whose sequences resolve to the same
		// string become one Ppid; internalPpids keeps their first-seen order.
		Map<String, AnnotatedFeatureCoordinate.Ppid> ppidsMap = new HashMap<String, AnnotatedFeatureCoordinate.Ppid>();
		List<SpectrumIdentificationItemType> spectrumIdentificationItems = spectrumIdentificationResult.getSpectrumIdentificationItem();
		List<AnnotatedFeatureCoordinate.Ppid> internalPpids = new ArrayList<AnnotatedFeatureCoordinate.Ppid>();
		
		for(int i = 0; i < spectrumIdentificationItems.size(); i++) {
			SpectrumIdentificationItemType spectrumIdentificationItem = spectrumIdentificationItems.get(i);
			// Without mzML, the first item supplies m/z, charge and a zero retention time for the
			// whole feature.
			if(mzML == null) {
				if(i == 0) {
					annotatedFeature.mz = spectrumIdentificationItem.getExperimentalMassToCharge();
					annotatedFeature.rt = 0d; // no information in mzid about RT
					annotatedFeature.setChargeState(spectrumIdentificationItem.getChargeState());
				}
				else {
					// Later items must match the first item's m/z and charge exactly, because a
					// single feature carries only one precursor.
					if(annotatedFeature.mz != spectrumIdentificationItem.getExperimentalMassToCharge() || annotatedFeature.getChargeState() != spectrumIdentificationItem.getChargeState()) {
						throw new RuntimeException("Unexpected values: expected SpectrumIdentificationItem in a SpectrumIdentificationResult to have the same experimentalMassToCharge and chargeState. For: SpectrumIdentificationResult spectrumID=" + spectrumIdentificationResult.getSpectrumID());
					}
				}
			}
			
			// A missing calculated m/z is stored as 0.
			double theoreticalMz = spectrumIdentificationItem.getCalculatedMassToCharge() == null ? 0d : spectrumIdentificationItem.getCalculatedMassToCharge().doubleValue();
			int chargeStateTheoreticalMz = spectrumIdentificationItem.getChargeState();
			// The peptide ref is resolved through the shared index; a missing or non-peptide entry
			// fails here, at the cast or at the following getModification call.
			PeptideType mzIdentMlPeptide = (PeptideType)indexedSequenceCollection.get(spectrumIdentificationItem.getPeptideRef());
			List<Protein> proteins = getProteinHits(msmsSearchEngineName, spectrumIdentificationItem.getPeptideEvidenceRef(), indexedSequenceCollection);
			List<AnnotatedFeatureCoordinate.Ppid.Modification> modifications = getTranslatedModificationsList(msmsSearchEngineName, mzIdentMlPeptide.getModification(), fragmentIsMono);
			List<AnnotatedFeatureCoordinate.Ms2SearchScore> ms2SearchScores = getMs2SearchScores(spectrumIdentificationItem.getParamGroup(), this.statisticalMeasuresNames);
			List<AnnotatedFeatureCoordinate.Ms2SearchScore> ms2SearchStatisticalMeasures= getMs2SearchStatisticalMeasures(spectrumIdentificationItem.getParamGroup(), this.statisticalMeasuresNames);
			String realPeptideSequence = getRealPeptideSequence(mzIdentMlPeptide);
			
			AnnotatedFeatureCoordinate.Ppid ppid = ppidsMap.get(realPeptideSequence);
			if(ppid == null) {
				// The first item for a sequence fixes theoretical m/z, charge, modifications and
				// scores of the Ppid. Later items with the same real sequence contribute only
				// their proteins.
				ppid = new AnnotatedFeatureCoordinate.Ppid(realPeptideSequence, theoreticalMz, chargeStateTheoreticalMz, proteins, modifications, ms2SearchScores, ms2SearchStatisticalMeasures);
				internalPpids.add(ppid);
				ppidsMap.put(realPeptideSequence, ppid);
			}
			else { // There can be indeed several APML peptide sequence strings with the same real sequences due to different protein substitutions and localizations of these
				ppid.proteins.addAll(proteins);
			}
		}
		
		annotatedFeature.addParsedAnnotations(internalPpids, annotatedFeature, false);
		
		return annotatedFeature;
	}
	
	/**
	 * Applies each substitution to the stored sequence in list order, converting the 1-based
	 * location to a 0-based position, so location 2 is passed as position 1.
	 */
	private String getRealPeptideSequence(PeptideType mzIdentMlPeptide) {
		String proteinPeptideSequence = mzIdentMlPeptide.getPeptideSequence();
		String result = proteinPeptideSequence;
		for(SubstitutionModificationType substitution : mzIdentMlPeptide.getSubstitutionModification()) {
			int location = substitution.getLocation() - 1;
			result = Utils.replaceAtLocation(result, location, substitution.getReplacementResidue());
		}
		return result;
	}
	
	/**
	 * Builds one Modification per mzIdentML modification. A null list yields an empty result.
	 */
	private List<AnnotatedFeatureCoordinate.Ppid.Modification> getTranslatedModificationsList(String msmsSearchEngineName, List<ModificationType> modifications, boolean fragmentIsMono) {
		List<AnnotatedFeatureCoordinate.Ppid.Modification> result = new ArrayList<AnnotatedFeatureCoordinate.Ppid.Modification>();
		if(modifications != null) {
			for(int i = 0; i < modifications.size(); i++) {
				AnnotatedFeatureCoordinate.Ppid.Modification modification = new AnnotatedFeatureCoordinate.Ppid.Modification();
				modification.position = modifications.get(i).getLocation();
				// The delta matching the mass type chosen by isMsMsFragmentMassTypeMono must be
				// present. Otherwise the parse throws instead of silently using the other delta.
				if(fragmentIsMono && modifications.get(i).getMonoisotopicMassDelta() == null || !fragmentIsMono && modifications.get(i).getAvgMassDelta() == null) {
					throw new RuntimeException("Unexpected error: correct massdelta attribute not filled in Peptide/Modification. Expected " + (fragmentIsMono ? "monoisotopicMassDelta " : "avgMassDelta ") + "attribute to be filled");
				}
				if(fragmentIsMono) {
					modification.value = modifications.get(i).getMonoisotopicMassDelta();
				}
				else {
					modification.value = modifications.get(i).getAvgMassDelta();
				}
				List<CVParamType> cvParams = modifications.get(i).getCvParam();
				modification.description = "";
				// Every cvParam name is appended followed by a semicolon, so names A and B give
				// "A;B;", and a modification without cvParams gets an empty description.
				for(int j = 0; j < cvParams.size(); j++) {
					modification.description += cvParams.get(j).getName() + ";";
				}
				modification.ms2SearchType = msmsSearchEngineName;
				result.add(modification);
			}
		}
		return result;
	}
	
	/**
	 * Groups peptide evidences by the accession of their DB sequence, so one Protein is built per
	 * accession, in first-seen order. Each evidence adds one sequence location to it, which lets a
	 * peptide matching a protein twice yield one protein with two locations.
	 */
	private List<Protein> getProteinHits(String msmsSearchEngineName,
			List<PeptideEvidenceRefType> peptideEvidenceRefs, Map<String, Object> indexedSequenceCollection) {
		List<Protein> result = new ArrayList<Protein>();
		Map<String, Protein> proteinsMap = new HashMap<String, Protein>();
		for(int i = 0; i < peptideEvidenceRefs.size(); i++) {
			String pepEvidence = peptideEvidenceRefs.get(i).getPeptideEvidenceRef();
			PeptideEvidenceType pepEvidenceItem = (PeptideEvidenceType)indexedSequenceCollection.get(pepEvidence);
			// Both refs of the evidence are resolved through the shared index; an evidence missing
			// from the index fails at the next dereference.
			DBSequenceType dbSequenceItem = (DBSequenceType)indexedSequenceCollection.get(pepEvidenceItem.getDBSequenceRef());
			PeptideType peptideItem = (PeptideType)indexedSequenceCollection.get(pepEvidenceItem.getPeptideRef());
			Protein protein = proteinsMap.get(dbSequenceItem.getAccession());
			if(protein == null) {
				protein = new Protein();
				proteinsMap.put(dbSequenceItem.getAccession(), protein);
				result.add(protein);
				protein.setAccessionNum(dbSequenceItem.getAccession());
				protein.sequenceLength = dbSequenceItem.getLength();
			}
			protein.peptideSequenceLocations.add(getTranslatedSequenceLocation(msmsSearchEngineName, pepEvidenceItem, peptideItem));
		}
		return result;
	}
	
	/**
	 * Copies start and end from the evidence and records the peptide's substitutions and stored
	 * sequence as extra details, typed with the search engine name.
	 */
	private Protein.PeptideSequenceLocation getTranslatedSequenceLocation(String msmsSearchEngineName,
			PeptideEvidenceType pepEvidenceItem, PeptideType peptideItem) {
		Protein.PeptideSequenceLocation peptideSequenceLocation = new Protein.PeptideSequenceLocation();
		peptideSequenceLocation.start = pepEvidenceItem.getStart();
		peptideSequenceLocation.end = pepEvidenceItem.getEnd();
		peptideSequenceLocation.setSubstitutions(getSubstitutionsString(peptideItem.getSubstitutionModification()));
		peptideSequenceLocation.type = msmsSearchEngineName;
		peptideSequenceLocation.setOtherDetails("protein_subsequence=" + peptideItem.getPeptideSequence());
		return peptideSequenceLocation;
	}
	
	/**
	 * Encodes each substitution as original, a closing brace, replacement and location in
	 * parentheses, then a semicolon, e.g. D replaced by N at location 3 gives "D}N(3);". An empty
	 * list gives an empty string.
	 */
	public String getSubstitutionsString(List<SubstitutionModificationType> substitutions) {
		String result = "";
		for(SubstitutionModificationType substitution : substitutions) {
			result += substitution.getOriginalResidue() + "}" + substitution.getReplacementResidue() + "(" + substitution.getLocation() + ");";
		}
		return result;
	}
	
	/**
	 * Keeps every plain CVParamType whose accession is not in statisticalMeasuresNames, using the
	 * accession as name, the cvParam name as type and the raw string value.
	 */
	private List<AnnotatedFeatureCoordinate.Ms2SearchScore> getMs2SearchScores(List<AbstractParamType> cvParams, List<String> statisticalMeasuresNames) {
		List<AnnotatedFeatureCoordinate.Ms2SearchScore> result = new ArrayList<AnnotatedFeatureCoordinate.Ms2SearchScore>();
		for(int i = 0; i < cvParams.size(); i++) {
			Object item = cvParams.get(i);
			if(item.getClass().equals(CVParamType.class)) {
				CVParamType cvParam = (CVParamType)item;
				AnnotatedFeatureCoordinate.Ms2SearchScore internalMs2Score = new AnnotatedFeatureCoordinate.Ms2SearchScore();
				internalMs2Score.name = cvParam.getAccession();
				// Together with getMs2SearchStatisticalMeasures this splits the same params into
				// two disjoint lists; a null names list sends all of them here.
				if(statisticalMeasuresNames == null || !statisticalMeasuresNames.contains(internalMs2Score.name)) {
					internalMs2Score.setType(cvParam.getName());
					internalMs2Score.value = cvParam.getValue();
					result.add(internalMs2Score);
				}
			}
		}
		return result;
	}
	
	/**
	 * Complement of getMs2SearchScores: keeps only accessions listed in statisticalMeasuresNames,
	 * and returns an empty list when that list is null.
	 */
	private List<AnnotatedFeatureCoordinate.Ms2SearchScore> getMs2SearchStatisticalMeasures(List<AbstractParamType> cvParams, List<String> statisticalMeasuresNames) {
		List<AnnotatedFeatureCoordinate.Ms2SearchScore> result = new ArrayList<AnnotatedFeatureCoordinate.Ms2SearchScore>();
		for(int i = 0; i < cvParams.size(); i++) {
			Object item = cvParams.get(i);
			if(item.getClass().equals(CVParamType.class)) {
				CVParamType cvParam = (CVParamType)item;
				AnnotatedFeatureCoordinate.Ms2SearchScore internalMs2Sm = new AnnotatedFeatureCoordinate.Ms2SearchScore();
				internalMs2Sm.name = cvParam.getAccession();
				if(statisticalMeasuresNames != null && statisticalMeasuresNames.contains(internalMs2Sm.name)) {
					internalMs2Sm.setType(cvParam.getName());
					internalMs2Sm.value = cvParam.getValue();
					result.add(internalMs2Sm);
				}
			}
		}
		return result;
	}
	
	/**
	 * Takes the first selected ion of the first precursor and requires a "selected ion m/z"
	 * cvParam, parsed as a double. A spectrum without a precursor list throws.
	 */
	private double getMassToCharge(SpectrumType mzMLSpectrum) {
		if(mzMLSpectrum != null && mzMLSpectrum.getPrecursorList() != null) {
			if(mzMLSpectrum.getPrecursorList().getPrecursor().size() > 1) {
				System.out.println("WARNING: parsing only first Precursor item although more are found in your file(s)");
			}
			List<syvara.parsers.mzml.jaxb.CVParamType> params = mzMLSpectrum.getPrecursorList().getPrecursor().get(0).getSelectedIonList().getSelectedIon().get(0).getCvParam();
			syvara.parsers.mzml.jaxb.CVParamType mzMLCvParam = getParamByName(params, "selected ion m/z", true);
			return Double.parseDouble(mzMLCvParam.getValue());
		}
		else {
			throw new RuntimeException("Unexpected error while searching for the mzML spectrum. Make sure the mzML data is the same as the data submitted to the peptide identification tool");
		}
	}
	
	/**
	 * Charge is read from the same selected ion. It returns 0 when no "charge state" cvParam
	 * exists, and accepts integral decimals, so "2.0" becomes 2 while "2.5" throws.
	 */
	private int getChargeState(SpectrumType mzMLSpectrum) {
		if(mzMLSpectrum != null && mzMLSpectrum.getPrecursorList() != null) {
			List<syvara.parsers.mzml.jaxb.CVParamType> params = mzMLSpectrum.getPrecursorList().getPrecursor().get(0).getSelectedIonList().getSelectedIon().get(0).getCvParam();
			syvara.parsers.mzml.jaxb.CVParamType mzMLCvParam = getParamByName(params, "charge state", false);
			if(mzMLCvParam != null) {
				String chargeStateString = mzMLCvParam.getValue();
				if(chargeStateString.contains(".")) {
					if(!chargeStateString.split("\\.")[1].equals("0")) {
						throw new RuntimeException("Invalid charge state " + chargeStateString);
					}
					else {
						chargeStateString = chargeStateString.split("\\.")[0];
					}
				}
				return Integer.parseInt(chargeStateString);
			}
			else {
				return 0;
			}
		}
		else {
			throw new RuntimeException("Unexpected error while searching for the mzML spectrum. Make sure the mzML data is the same as the data submitted to the peptide identification tool");
		}
	}
	
	/**
	 * Requires a precursor list like the other getters but reads the first scan's "scan start
	 * time", returning seconds. For example 1.5 with unit minute gives 90.0. When rtRequired is
	 * false a missing value yields 0, and units other than minute or second throw.
	 */
	private double getRetentionTime(SpectrumType mzMLSpectrum, boolean rtRequired) {
		if(mzMLSpectrum != null && mzMLSpectrum.getPrecursorList() != null) {
			if(mzMLSpectrum.getScanList().getScan().size() > 1) {
				System.out.println("WARNING: parsing only first Scan item from each ScanList although more are found in your file(s)");
			}
			List<syvara.parsers.mzml.jaxb.CVParamType> params = mzMLSpectrum.getScanList().getScan().get(0).getCvParam();
			syvara.parsers.mzml.jaxb.CVParamType mzMLCvParam = getParamByName(params, "scan start time", rtRequired);
			if(mzMLCvParam == null) return 0; // only possible if "rtRequired" is false
			if(mzMLCvParam.getUnitName().equals("minute")) {
				double result = Double.parseDouble(mzMLCvParam.getValue());
				result = result * 60d;
				return result;
			}
			else if(mzMLCvParam.getUnitName().equals("second")){
				return Double.parseDouble(mzMLCvParam.getValue());
			}
			else {
				throw new RuntimeException("Unexpected time format in scanList/scan cvParam: " + mzMLCvParam.getUnitName());
			}
		}
		else {
			throw new RuntimeException("Unexpected error while searching for the mzML spectrum. Make sure the mzML data is the same as the data submitted to the peptide identification tool");
		}
	}
	
	/**
	 * Picks the first binary array tagged "m/z array" and the first tagged "intensity array"; one
	 * array could satisfy both checks if it carried both names. Each is decoded as 64-bit when a
	 * "64-bit float" cvParam is present and as 32-bit otherwise.
	 */
	private SpectrumPeak[] getSpectrumPeaks(SpectrumType mzMLSpectrum) {
		List<BinaryDataArrayType> dataArrays = mzMLSpectrum.getBinaryDataArrayList().getBinaryDataArray();
		syvara.parsers.mzml.jaxb.CVParamType mzArrayCvParam = null;
		syvara.parsers.mzml.jaxb.CVParamType intensityArrayCvParam = null;
		int mzArrayEncoding = 0;
		int intensityArrayEncoding = 0;
		byte[] mzArray = null;
		byte[] intensityArray = null;
		boolean mzArrayCompressed = false; // for the moment
		boolean intensityArrayCompressed = false;
		for(BinaryDataArrayType dataArray : dataArrays) {
			List<syvara.parsers.mzml.jaxb.CVParamType> params = dataArray.getCvParam();
			if(mzArrayCvParam == null) {
				mzArrayCvParam = getParamByName(params, "m/z array", false);
				if(mzArrayCvParam != null) {
					mzArrayEncoding = getParamByName(params, "64-bit float", false) != null ? 64 : 32;
					mzArray = dataArray.getBinary();
				}
			}
			if(intensityArrayCvParam == null) {
				intensityArrayCvParam = getParamByName(params, "intensity array", false);
				if(intensityArrayCvParam != null) {
					intensityArrayEncoding = getParamByName(params, "64-bit float", false) != null ? 64 : 32;
					intensityArray = dataArray.getBinary();
				}
			}
		}
		if(mzArray != null && intensityArray != null) {
			int expectedLength = mzMLSpectrum.getDefaultArrayLength();
			double[] mzValuesArray = getDecodedArray(mzArray, mzArrayEncoding, mzArrayCompressed);
			double[] intensityValuesArray = getDecodedArray(intensityArray, intensityArrayEncoding, intensityArrayCompressed);
			// Both decoded arrays must have exactly the spectrum's defaultArrayLength entries. For
			// example, 10 peaks stored as 64-bit floats need 80 bytes per array.
			if(mzValuesArray.length != expectedLength || intensityValuesArray.length != expectedLength) {
				throw new RuntimeException("Error while parsing the m/z and intensity arrays from mzML. Not the expected length");
			}
			SpectrumPeak[] result = new SpectrumPeak[expectedLength];
			for(int i = 0; i < mzValuesArray.length; i++) {
				result[i] = new SpectrumPeak(mzValuesArray[i], intensityValuesArray[i]);
			}
			return result;
		}
		else {
			throw new RuntimeException("Error while parsing the m/z and intensity arrays from mzML.");
		}
	}
	
	/**
	 * Interprets the bytes as little-endian values. With encoding 64, eight bytes form each
	 * double; otherwise four bytes form each float, widened to double. So 16 bytes give 2 doubles
	 * or 4 floats, and trailing bytes short of a full value are dropped.
	 */
	private double[] getDecodedArray(byte[] array, int arrayEncoding, boolean compressed) {
		ByteBuffer byteBuffer = ByteBuffer.wrap(array);
	
		if (compressed) {
		      // Inflates the data into a buffer ten times the input size, and decoding then uses
		      // only the bytes actually produced.
		      Inflater decompresser = new Inflater();
		      decompresser.setInput(array);
		      byte [] decompressedData = new byte[byteBuffer.capacity() * 10];
		      try {
		        int usedLength = decompresser.inflate(decompressedData);
		        byteBuffer = ByteBuffer.wrap(decompressedData, 0, usedLength);
		      }
		      catch (DataFormatException e) {
		        throw new RuntimeException("Failed to decompress spectra data.", e);
		      }
		}
		byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
		if (arrayEncoding == 64) {
			double[] values = new double[byteBuffer.asDoubleBuffer().capacity()];
			byteBuffer.asDoubleBuffer().get(values);
			return values;
		} else { // encoding = 32 bits
		    FloatBuffer floats = byteBuffer.asFloatBuffer();
		    double[] values = new double[floats.capacity()];
		    for (int index = 0; index < floats.capacity(); index++) {
		      values[index] = new Double(floats.get(index));
		    }
		    return values;
		}
	}	

	
	/**
	 * Returns the first cvParam whose name equals the given name exactly. When none matches, it
	 * throws if required and otherwise returns null, which callers treat as absent.
	 */
	private syvara.parsers.mzml.jaxb.CVParamType getParamByName(List<syvara.parsers.mzml.jaxb.CVParamType> params, String name, boolean required) {
		for(int i = 0; i < params.size(); i++) {
			syvara.parsers.mzml.jaxb.CVParamType item = params.get(i);
			if(item.getName().equals(name)) return item;
		}
		if(required) 	throw new RuntimeException("MzML input error: cvParam item not found for name: " + name);
		return null;
	}
}
