/*
 * Reads an APML XML peak file with JAXB and turns its features into AnnotatedFeatureCoordinate
 * objects. Features are taken first from every peak list and then from every aligned feature of
 * the alignment section. Each one passes through translateToFeatureCoordinate and the optional
 * Troubleshooter filter before InputUtils.addFeatureToResult adds it. When annotations are
 * requested, each feature's ppids are also translated, with their proteins, sequence locations,
 * modifications and scores, and the scores are split by statisticalMeasuresNames.
 */
package syvara.io;

import com.mitaren.jaxb.JaxbUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import syvara.core.entities.AnnotatedFeatureCoordinate;
import syvara.core.entities.Protein;
import syvara.parsers.apml.jaxb.AlignedFeatureType;
import syvara.parsers.apml.jaxb.Apml;
import syvara.parsers.apml.jaxb.FeatureType;
import syvara.parsers.apml.jaxb.FeaturesType;
import syvara.parsers.apml.jaxb.ObjectFactory;
import syvara.parsers.apml.jaxb.PeakListType;
import syvara.parsers.apml.jaxb.PpidCollectionType;
import syvara.parsers.apml.jaxb.SequenceLocationType;
import syvara.tool.Troubleshooter;

public class ApmlInput {

	/**
	 * Holds the tree from the latest parseAsSimplePeaks call; it stays null until that call, and
	 * parseAsAnnotatedPeaks never sets it.
	 */
	private Apml unmarshalledMsPeaks = null;

	/**
	 * Score names that go to the statistical-measures list rather than the search-score list; null
	 * sends every score to the search-score list.
	 */
	private List<String> statisticalMeasuresNames;

	/**
	 * Optional feature filter; when null, every translated feature is added.
	 */
	private Troubleshooter troubleshooter;

	public ApmlInput(Troubleshooter troubleshooter, List<String> statisticalMeasuresNames) {
		this.troubleshooter = troubleshooter;
		this.statisticalMeasuresNames = statisticalMeasuresNames;
	}

	public Object getUnmarshalledMsPeaks() {
		return unmarshalledMsPeaks;
	}

	/**
	 * Parses without ppid annotations and passes a null charge-state list. It keeps the parsed
	 * tree for getUnmarshalledMsPeaks.
	 */
	@SuppressWarnings("unchecked")
	public List<AnnotatedFeatureCoordinate> parseAsSimplePeaks(String peaksFileName) throws JAXBException {
		Unmarshaller unmarshaller = JaxbUtils.getNewUnmarshaller(Apml.class, new ObjectFactory());
		// Fails with JAXBException if the file cannot be read or does not match the Apml schema.
		Apml apml = (Apml) (unmarshaller.unmarshal(new File(peaksFileName)));
		unmarshalledMsPeaks = apml;
		return parseApmlPeaks(apml, null, false);
	}

	/**
	 * Same parse as parseAsSimplePeaks, but ppids are translated and the charge states are passed
	 * on. The parsed tree is not kept.
	 */
	@SuppressWarnings("unchecked")
	public List<AnnotatedFeatureCoordinate> parseAsAnnotatedPeaks(String peaksFileName, int[] listOfChargeStatesToGenerate) throws JAXBException {
		Unmarshaller unmarshaller = JaxbUtils.getNewUnmarshaller(Apml.class, new ObjectFactory());
		Apml apml = (Apml) (unmarshaller.unmarshal(new File(peaksFileName)));
		return parseApmlPeaks(apml, listOfChargeStatesToGenerate, true);
	}


	/**
	 * Expects apml.getData() to be non-null. Peak-list features take their source from their peak
	 * list. Alignment features take it from the feature itself and also keep a reference to their
	 * aligned feature.
	 */
	public List<AnnotatedFeatureCoordinate> parseApmlPeaks(Apml apml, int[] listOfChargeStatesToGenerate, boolean addAnnotations) throws JAXBException {
		List<AnnotatedFeatureCoordinate> result = new ArrayList<AnnotatedFeatureCoordinate>();

		if(apml.getData().getPeakLists() != null) {
			for(int i=0;i<apml.getData().getPeakLists().getPeakList().size();i++) {
				PeakListType.PeakList apmlPeakList = apml.getData().getPeakLists().getPeakList().get(i);
				// Each peak list must have a features element, since getFeatures() is dereferenced
				// without a check.
				List<FeaturesType.Feature> features = apmlPeakList.getFeatures().getFeature();

				for(int j=0;j<features.size();j++) {
					AnnotatedFeatureCoordinate annotatedFeature = translateToFeatureCoordinate(features.get(j), addAnnotations);
					annotatedFeature.inputRef = features.get(j);
					annotatedFeature.sourceName = apmlPeakList.getSource();

					if((troubleshooter==null) || troubleshooter.select(annotatedFeature)) {
						InputUtils.addFeatureToResult(result, annotatedFeature, listOfChargeStatesToGenerate);
					}
				}
			}
		}

		if(apml.getData().getAlignment() != null) {
			for(int i=0;i<apml.getData().getAlignment().getAlignedFeatures().getAlignedFeature().size();i++) {
				AlignedFeatureType alignedFeature = apml.getData().getAlignment().getAlignedFeatures().getAlignedFeature().get(i);
				List<AlignedFeatureType.Features.Feature> features = alignedFeature.getFeatures().getFeature();

				for(int j=0;j<features.size();j++) {
					AnnotatedFeatureCoordinate annotatedFeature = translateToFeatureCoordinate(features.get(j), addAnnotations);
					annotatedFeature.inputRef = features.get(j);
					annotatedFeature.alignmentRef = alignedFeature;
					annotatedFeature.sourceName = features.get(j).getSource();

					if((troubleshooter==null) || troubleshooter.select(annotatedFeature)) {
						InputUtils.addFeatureToResult(result, annotatedFeature, listOfChargeStatesToGenerate);
					}
				}
			}
		}
		else {
			return result;
		}

		return result;
	}

	/**
	 * Goes through the float's decimal string so the double matches the printed float value. For
	 * example, 0.1f widened directly gives 0.10000000149011612, but this returns 0.1.
	 */
	private double floatToDouble(float f) {
		return Double.parseDouble(Float.toString(f));
	}

	private AnnotatedFeatureCoordinate translateToFeatureCoordinate(FeatureType apmlFeature, boolean addAnnotations) {
		AnnotatedFeatureCoordinate annotatedFeature = new AnnotatedFeatureCoordinate();
		annotatedFeature.mz = apmlFeature.getCoordinate().getMz();
		// The APML retention time is scaled by 60, so 12.5 becomes 750.0.
		annotatedFeature.rt = floatToDouble(apmlFeature.getCoordinate().getRt()) * 60.0D;
		// A missing charge is stored as 0.
		annotatedFeature.setChargeState(((apmlFeature.getCoordinate().getCharge()!=null)?apmlFeature.getCoordinate().getCharge().intValue():0));
		// Intensities that are absent keep the default values of AnnotatedFeatureCoordinate.
		if(apmlFeature.getCoordinate().getApexIntensity()!=null) annotatedFeature.apexIntensity = apmlFeature.getCoordinate().getApexIntensity().floatValue();
		if(apmlFeature.getCoordinate().getIntensity()!=null) annotatedFeature.intensity = apmlFeature.getCoordinate().getIntensity().floatValue();
		if(apmlFeature.getCoordinate().getNormalizedIntensity()!=null) annotatedFeature.normalizedIntensity = apmlFeature.getCoordinate().getNormalizedIntensity().floatValue();
		// Without addAnnotations, or when the feature has no ppids, only the coordinate values are
		// set.
		if(addAnnotations && (apmlFeature.getPpids() != null)) {
			List<PpidCollectionType.Ppid> apmlPpids = apmlFeature.getPpids().getPpid();
			List<AnnotatedFeatureCoordinate.Ppid> internalPpids = new ArrayList<AnnotatedFeatureCoordinate.Ppid>();
			for(int i=0;i<apmlPpids.size();i++) {
				PpidCollectionType.Ppid apmlPpid = apmlPpids.get(i);
				// A missing theoretical m/z becomes 0.
				double theoreticalMz = ((apmlPpid.getTheoreticalMz()==null)?0D:floatToDouble(apmlPpid.getTheoreticalMz().floatValue()));
				// The charge for the theoretical m/z is kept only when both the theoretical m/z
				// and the charge are present; otherwise it is 0.
				int chargeStateTheoreticalMz = (((apmlPpid.getTheoreticalMz()!=null)&&(apmlPpid.getCharge()!=null))?apmlPpid.getCharge().intValue():0);
				String peptideSequence = apmlPpid.getPeptideSequence();
				List<Protein> proteins = getTranslatedProteinList(apmlPpid);
				List<AnnotatedFeatureCoordinate.Ppid.Modification> modifications = getTranslatedModificationsList(apmlPpid);
				// These two calls split the ppid's scores into two lists that never overlap. For
				// example, with names ["qvalue"] and scores xcorr and qvalue, xcorr goes to the
				// first list and qvalue to the second.
				List<AnnotatedFeatureCoordinate.Ms2SearchScore> ms2SearchScores = getMs2SearchScores(apmlPpid, statisticalMeasuresNames);
				List<AnnotatedFeatureCoordinate.Ms2SearchScore> ms2SearchStatisticalMeasures = getMs2SearchStatisticalMeasures(apmlPpid, statisticalMeasuresNames);
				AnnotatedFeatureCoordinate.Ppid newPpid = new AnnotatedFeatureCoordinate.Ppid(peptideSequence, theoreticalMz, chargeStateTheoreticalMz, proteins, modifications, ms2SearchScores, ms2SearchStatisticalMeasures);
				// Scan retention time is scaled by 60 like the feature rt, but it is converted
				// with doubleValue rather than floatToDouble.
				if(apmlPpid.getMs2ScanRt() != null) newPpid.setAnnotationSourceScanRt(apmlPpid.getMs2ScanRt().doubleValue() * 60.0D);
				if(apmlPpid.getPrecursorMz() != null) newPpid.setAnnotationSourcePrecursorMz(apmlPpid.getPrecursorMz().doubleValue());
				if(apmlPpid.getCharge() != null) newPpid.setAnnotationSourceCharge(apmlPpid.getCharge().intValue());
				if(apmlPpid.getAnnotationCorrectedDeltaRt() != null) newPpid.setAnnotationCorrectedDeltaRt(apmlPpid.getAnnotationCorrectedDeltaRt().floatValue());
				if(apmlPpid.getRank() != null) newPpid.setRank(apmlPpid.getRank());
				newPpid.setAnnotationSourceType(apmlPpid.getAnnotationSourceType());
				newPpid.setAnnotationSource(apmlPpid.getAnnotationSource());
				internalPpids.add(newPpid);
			}

			// The feature receives its ppids only once all of them are translated, in their file
			// order.
			annotatedFeature.addParsedAnnotations(internalPpids, annotatedFeature, false);
			return annotatedFeature;
		}
		else {
			return annotatedFeature;
		}
	}

	private List<AnnotatedFeatureCoordinate.Ms2SearchScore> getMs2SearchScores(PpidCollectionType.Ppid ppid, List<String> statisticalMeasuresNames) {
		List<AnnotatedFeatureCoordinate.Ms2SearchScore> result = new ArrayList<AnnotatedFeatureCoordinate.Ms2SearchScore>();
		// Keeps every score whose name is not listed, and keeps all of them when no name list is
		// set.
		for(int i=0;i<ppid.getMs2SearchScore().size();i++) {
			PpidCollectionType.Ppid.Ms2SearchScore item = ppid.getMs2SearchScore().get(i);
			if((statisticalMeasuresNames == null) || !statisticalMeasuresNames.contains(item.getName())) {
				AnnotatedFeatureCoordinate.Ms2SearchScore internalMs2Score = new AnnotatedFeatureCoordinate.Ms2SearchScore();
				internalMs2Score.name = item.getName();
				internalMs2Score.setType(item.getType());
				internalMs2Score.value = item.getValue();
				result.add(internalMs2Score);
			}
		}
		return result;
	}

	private List<AnnotatedFeatureCoordinate.Ms2SearchScore> getMs2SearchStatisticalMeasures(PpidCollectionType.Ppid ppid, List<String> statisticalMeasuresNames) {
		List<AnnotatedFeatureCoordinate.Ms2SearchScore> result = new ArrayList<AnnotatedFeatureCoordinate.Ms2SearchScore>();
		// Keeps only the scores whose names are listed, and returns an empty list when no name
		// list is set.
		for(int i=0;i<ppid.getMs2SearchScore().size();i++) {
			PpidCollectionType.Ppid.Ms2SearchScore item = ppid.getMs2SearchScore().get(i);
			if((statisticalMeasuresNames != null) && statisticalMeasuresNames.contains(item.getName())) {
				AnnotatedFeatureCoordinate.Ms2SearchScore internalMs2Sm = new AnnotatedFeatureCoordinate.Ms2SearchScore();
				internalMs2Sm.name = item.getName();
				internalMs2Sm.setType(item.getType());
				internalMs2Sm.value = item.getValue();
				result.add(internalMs2Sm);
			}
		}
		return result;
	}

	private List<Protein> getTranslatedProteinList(PpidCollectionType.Ppid ppid) {
		List<Protein> result = new ArrayList<Protein>();
		// A ppid without proteins gives an empty list.
		if((ppid.getProteins() != null) && (ppid.getProteins().getProtein()!=null)) {
			List<PpidCollectionType.Ppid.Proteins.Protein> apmlProteins = ppid.getProteins().getProtein();
			for(int i=0;i<apmlProteins.size();i++) {
				Protein protein = new Protein();
				protein.setAccessionNum(apmlProteins.get(i).getAccessionNum());
				// A missing protein length becomes 0.
				protein.sequenceLength= (apmlProteins.get(i).getLength()!=null)?apmlProteins.get(i).getLength().intValue():0;
				protein.peptideSequenceLocations.addAll(getTranslatedSequenceLocations(apmlProteins.get(i)));
				result.add(protein);
			}
			return result;
		}
		else {
			return result;
		}
	}

	private List<Protein.PeptideSequenceLocation> getTranslatedSequenceLocations(PpidCollectionType.Ppid.Proteins.Protein protein) {
		List<Protein.PeptideSequenceLocation> result = new ArrayList<Protein.PeptideSequenceLocation>();
		if((protein.getSequenceLocations() != null) && (protein.getSequenceLocations().getSequenceLocation()!=null)) {
			List<SequenceLocationType> apmlSequenceLocations = protein.getSequenceLocations().getSequenceLocation();
			for(int i=0;i<apmlSequenceLocations.size();i++) {
				Protein.PeptideSequenceLocation peptideSequenceLocation = new Protein.PeptideSequenceLocation();
				peptideSequenceLocation.start = apmlSequenceLocations.get(i).getStart();
				peptideSequenceLocation.end = apmlSequenceLocations.get(i).getEnd();
				// Substitutions and other details are set only when present, so the defaults of
				// PeptideSequenceLocation remain otherwise.
				if(apmlSequenceLocations.get(i).getSubstitutions() != null) {
					peptideSequenceLocation.setSubstitutions(apmlSequenceLocations.get(i).getSubstitutions());
				}
				peptideSequenceLocation.type = apmlSequenceLocations.get(i).getType();
				if(apmlSequenceLocations.get(i).getOtherDetails() != null) {
					peptideSequenceLocation.setOtherDetails(apmlSequenceLocations.get(i).getOtherDetails());
				}
				result.add(peptideSequenceLocation);
			}
		}
		return result;
	}

	private List<AnnotatedFeatureCoordinate.Ppid.Modification> getTranslatedModificationsList(PpidCollectionType.Ppid ppid) {
		List<AnnotatedFeatureCoordinate.Ppid.Modification> result = new ArrayList<AnnotatedFeatureCoordinate.Ppid.Modification>();
		// A ppid without modifications gives an empty list.
		if((ppid.getModifications() != null) && (ppid.getModifications().getModification()!=null)) {
			List<PpidCollectionType.Ppid.Modifications.Modification> apmlModifications = ppid.getModifications().getModification();
			for(int i=0;i<apmlModifications.size();i++) {
				AnnotatedFeatureCoordinate.Ppid.Modification modification = new AnnotatedFeatureCoordinate.Ppid.Modification();
				// The position is unboxed without a null check, so every modification must carry
				// one.
				modification.position = apmlModifications.get(i).getPosition().intValue();
				// Converted through floatToDouble so the mass value keeps its decimal form.
				modification.value = floatToDouble(apmlModifications.get(i).getValue());
				modification.description = apmlModifications.get(i).getDescription();
				modification.ms2SearchType = apmlModifications.get(i).getMs2SearchType();
				result.add(modification);
			}
			return result;
		}
		else {
			return result;
		}
	}
}
