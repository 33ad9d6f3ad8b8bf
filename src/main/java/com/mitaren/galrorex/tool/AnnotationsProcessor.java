package com.mitaren.galrorex.tool;

import com.mitaren.general.CustomDescriptiveStatistics;
import com.mitaren.general.MathUtils;
import com.mitaren.galrorex.entities.AnnotationsMap;
import com.mitaren.galrorex.entities.AnnotationsMap.AlignmentAnnotationDetails;
import com.mitaren.galrorex.entities.PeptideAnnotationDetails;
import com.mitaren.galrorex.entities.PeptideDetails;
import com.mitaren.galrorex.entities.RankingMetadata;
import com.mitaren.galrorex.entities.StatisticalMeasuresMetadata;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.math3.stat.descriptive.SummaryStatistics;

import syvara.core.entities.AnnotatedFeatureCoordinate;
import syvara.core.entities.AnnotatedFeatureCoordinate.Ms2SearchScore;
import syvara.core.entities.AnnotatedFeatureCoordinate.Ppid;
import syvara.core.entities.Protein;
import syvara.core.entities.views.IdentificationsView;
import syvara.core.entities.views.PeptideRelationsMap;
import syvara.core.entities.views.PeptideRelationsMapEntry;
import syvara.core.entities.views.ProteinTemplateInfo;
import syvara.io.InputUtils;
import syvara.parsers.apml.jaxb.AlignedFeatureType;

/**
 * This class is responsible for organizing and computing detailed statistics on the data parsed from 
 * the APML and PPID files (mass spec data and peptide identifications/annotations)
 */
public class AnnotationsProcessor {
	
	private static final String TYPE_ANNOTATION = "Annotation";
	private static final String TYPE_IDENTIFICATION = "Identification";
	
	// score values and statistics for peptide identifications (MS/MS)
	// score statistics are organized in HashMaps by score scheme name
	private Map<String, CustomDescriptiveStatistics> globalAnnotationScoreStatistics = new HashMap<String, CustomDescriptiveStatistics>(); // peptide annotation details by search engine score type
	private Map<String, CustomDescriptiveStatistics> globalIdentificationScoreStatistics = new HashMap<String, CustomDescriptiveStatistics>(); // peptide identification details by search engine score type
	
	private Map<String, Integer> globalAnnotationScoreMissingValues = new HashMap<String, Integer>(); // peptide annotation details by search engine score type
	private Map<String, Integer> globalIdentificationScoreMissingValues = new HashMap<String, Integer>(); // peptide identification details by search engine score type
	
	// statistical measure values and statistics for peptide identifications (MS/MS)
	// statistical measure statistics are organized in HashMaps by statistical measure scheme name
	private Map<String, CustomDescriptiveStatistics> globalAnnotationStatisticalMeasureStatistics = new HashMap<String, CustomDescriptiveStatistics>(); // peptide annotation details by search engine statistical measure
	private Map<String, CustomDescriptiveStatistics> globalIdentificationStatisticalMeasureStatistics = new HashMap<String, CustomDescriptiveStatistics>(); // peptide identification details by search engine statistical measure
	
	private Map<String, Integer> globalAnnotationStatisticalMeasureMissingValues = new HashMap<String, Integer>(); // peptide annotation details by statistical measure name
	private Map<String, Integer> globalIdentificationStatisticalMeasureMissingValues = new HashMap<String, Integer>(); // peptide identification details by statistical measure name
	
	// DeltaMass and Delta RT for peptide annotations between precursor masses
	// NOTE: deltaMass and deltaRt for annotations is calculated between the Annotation (Consistency Group) and the PPID
	// the precursor m/z is the one in the PPID, the retention time is the corrected one
	private Map<String, CustomDescriptiveStatistics> globalDeltaMassAnnotationStatistics = new HashMap<String, CustomDescriptiveStatistics>();
	private Map<String, CustomDescriptiveStatistics> globalAnnotationDeltaMassPsmStatistics = new HashMap<String, CustomDescriptiveStatistics>(); // delta mass PSM
	private Map<String, CustomDescriptiveStatistics> globalIdentificationDeltaMassPsmStatistics = new HashMap<String, CustomDescriptiveStatistics>(); // delta mass PSM
	private Map<String, CustomDescriptiveStatistics> globalDeltaRtStatistics = new HashMap<String, CustomDescriptiveStatistics>();
	
	private AnnotationsMap annotationsMap;
	private Map<AnnotatedFeatureCoordinate, Map<String, PeptideDetails>> identificationsMap; // ms2 spectra and their details related to identifications from search engine(s)
	
	private int alignmentSize;
	
	private PeptideRelationsMap globalAnnotationPeptideRelationsMap;
	private PeptideRelationsMap globalIdentificationPeptideRelationsMap;
	
	/**
	 * This map is keyed by the alignment object, so expression data for an alignment group is
	 * found by identity with the APML alignment reference.
	 */
	private Map<Object, double[]> expressionDataMap;
	
	private List<RankingMetadata> rankingMetadataItems;
	private List<StatisticalMeasuresMetadata> smMetadataItems;

	/**
	 * Warnings are accumulated as newline-terminated lines, and each distinct message appears only
	 * once.
	 */
	private String logAndWarnings = "";

	private IdentificationsView annotationsView;
	private IdentificationsView identificationsView;
	
	public AnnotationsProcessor(Map<Object, double[]> expressionDataMap,
								List<AnnotatedFeatureCoordinate> annotatedFeatures,
								List<AnnotatedFeatureCoordinate> ms2SourceFeatures,
								List<RankingMetadata> rankingMetadataItems,
								List<StatisticalMeasuresMetadata> smMetadataItems,
								int alignmentSize,
								boolean addRawRankingInfo) throws IOException {
		
		// validate the ranking entries in the metadata (name must match one of the names of ranking fields in the annotations or identifications
		validateRankingMetadata(rankingMetadataItems);
		this.rankingMetadataItems = rankingMetadataItems;
		this.smMetadataItems = smMetadataItems;
		
		// initialize and fill organized identifications and match maps based on the raw identification data
		if (ms2SourceFeatures != null) {
			identificationsView = new IdentificationsView();
			identificationsView.initProteinStatsAndMatchMaps(ms2SourceFeatures, false);
			// Identifications are organized before annotations so that identificationsView exists
			// when the annotations pass looks up identification protein coverage; with no MS2
			// features, identificationsView stays null and that coverage lookup is skipped.
			identificationsMap = this.organizeStatisticsIntoIdentificationsMap(ms2SourceFeatures,
																addRawRankingInfo,
																identificationsView);
		}

		if (annotatedFeatures != null) {
			this.expressionDataMap = expressionDataMap;
			this.alignmentSize = alignmentSize;

			// initialize and fill organized annotations and match maps based on the raw annotation data
			annotationsView = new IdentificationsView();
			annotationsView.initProteinStatsAndMatchMaps(annotatedFeatures, false);
			// The annotations pass receives identificationsView, which may be null;
			// updatePeptideStatistics tolerates that, but the annotation-specific step uses
			// annotationsView, which is always set in this branch.
			annotationsMap = this.organizeStatisticsIntoAnnotationsMap(annotatedFeatures,
																addRawRankingInfo,
																annotationsView,
																identificationsView);
		}
		
	}
	
	/**
	 * The rankingMetadata List should only contain values that match an attribute of the PeptideDetails or
	 * the PeptideAnnotationDetails objects
	 * @param rankingMetadata
	 */
	private void validateRankingMetadata(List<RankingMetadata> rankingMetadata) {
		// Each ranking name must be valid for at least one of the two detail types. An unknown
		// name aborts construction before any data is organized.
		for (int i = 0; i < rankingMetadata.size(); i++) {
			// make sure the name of the attribute is one in the valid list of attributes
			// in either one of the filter types
			if (!PeptideDetails.getValidRankingAttributeNames().contains(rankingMetadata.get(i).getName()) &&
				!PeptideAnnotationDetails.getValidRankingAttributeNames().contains(rankingMetadata.get(i).getName())) {
				throw new RuntimeException("Ranking attribute name not recognized: " + rankingMetadata.get(i).getName());
			}
		}
	}
	
	/**
	 * Method to organize the individual raw scores and statistical measurements for all PSMs of every peptide
	 * clustered according to the alignment (consistency group) and comparison group clusters
	 * @param annotatedFeatures
	 * @param addRawRankingInfo
	 * @param annotationsView
	 * @param identificationsView
	 * @return the annotations organized by alignment object
	 */
	@SuppressWarnings("unchecked")
	private AnnotationsMap organizeStatisticsIntoAnnotationsMap(List<AnnotatedFeatureCoordinate> annotatedFeatures,
																boolean addRawRankingInfo,
																IdentificationsView annotationsView,
																IdentificationsView identificationsView) throws IOException {

		// initialize the statistics objects for each score type
		initGlobalScoreStatisticsByNameAndType(annotatedFeatures, 
										globalAnnotationScoreStatistics,
										globalAnnotationScoreMissingValues);

		// initialize the statistics objects for each statisticalMeasure type
		initGlobalStatisticalMeasureStatisticsByNameAndType(annotatedFeatures, 
										globalAnnotationStatisticalMeasureStatistics,
										globalAnnotationStatisticalMeasureMissingValues);

		// initialize the statistics objects for DeltaMass and DeltaRt of annotations and PSMs
		initGlobalDeltaMassAndDeltaRtStatistics(annotatedFeatures, 
										globalAnnotationDeltaMassPsmStatistics,
										globalDeltaMassAnnotationStatistics,
										globalDeltaRtStatistics,
										TYPE_ANNOTATION);

		// compute all peptide relations for ranking
		globalAnnotationPeptideRelationsMap = new PeptideRelationsMap(annotationsView, null);
				
		// use the common objects to organize all the data for the filtering method
		AnnotationsMap annotationsMap = new AnnotationsMap();
		
		// keep a temporary array of all unique peptide relations for the global map
		List<PeptideAnnotationDetails> temp_allPepDetailsList = new ArrayList<PeptideAnnotationDetails>();
		// in this first loop a temporary allPepDetailsList data structure is used to fill the pep details with all the basic data
		// (score values and sources) and then compute the standard scores
		for (AnnotatedFeatureCoordinate ms1Peak : annotatedFeatures) {
			// MS1 peaks without annotations create no alignment entry. As a result,
			// updateAlignmentStatistics is only ever reached with annotated peaks in this path.
			if (ms1Peak.getAnnotations().size() > 0) {
				AlignedFeatureType alignmentObject = (AlignedFeatureType)ms1Peak.alignmentRef;
				AlignmentAnnotationDetails alignmentDetails = annotationsMap.get(alignmentObject);
				
				// if the alignment details do not exist yet, create and initialize the entry
				if (alignmentDetails == null) {
					alignmentDetails = new AlignmentAnnotationDetails(alignmentObject.getId().intValue());
					alignmentDetails.setExpressionData(expressionDataMap.get(alignmentObject));

					if (alignmentObject.getCoordinate().getCharge() != null) {
						alignmentDetails.setChargeState(alignmentObject.getCoordinate().getCharge());
					}

					annotationsMap.put(alignmentObject, alignmentDetails);
				}
				
				// compute alignment statistics with the new MS1 peak information (indirectly due to annotation)
				updateAlignmentStatistics(alignmentDetails, ms1Peak);
				
				for (int i = 0; i < ms1Peak.getAnnotations().size(); i++) {
					String pepSequence = ms1Peak.getAnnotations().get(i).peptideSequence;
					
					PeptideAnnotationDetails pepDetails = alignmentDetails.peptideSequenceMap.get(pepSequence);

					// if no entry yet initialize a new Peptide Details Object
					if (pepDetails == null) {
						pepDetails = new PeptideAnnotationDetails(alignmentDetails,
													pepSequence,
													alignmentSize,
													globalAnnotationScoreStatistics.keySet().size());
						alignmentDetails.peptideSequenceMap.put(pepSequence, pepDetails);
						
						// add new pepDetails to all unique pep details list for later processing
						temp_allPepDetailsList.add(pepDetails);
						
						// This assumes the relations map built from annotationsView already holds
						// an entry for every annotated sequence; the result is not checked for
						// null.
						PeptideRelationsMapEntry pepRelationsEntry = globalAnnotationPeptideRelationsMap.get(pepSequence);
						pepRelationsEntry.alignmentObjects.add(alignmentDetails);
					}

					updatePeptideStatistics(ms1Peak,
											pepDetails, 
											ms1Peak.getAnnotations().get(i),
											globalAnnotationScoreStatistics,
											globalAnnotationDeltaMassPsmStatistics,
											TYPE_ANNOTATION,
											identificationsView);
					
					updatePeptideAnnotationSpecificStatistics(ms1Peak,
															pepDetails, 
															ms1Peak.getAnnotations().get(i));
				}
				
			}
		}

		// lastly, fill the ranking attributes and statistical measures of each peptide
		for (PeptideAnnotationDetails pepDetails : temp_allPepDetailsList) {
			// Ranking attributes are filled only after every PSM has been merged, because they
			// depend on each peptide's complete accumulated statistics and on the global relations
			// map.
			pepDetails.fillRankingAttributes(rankingMetadataItems,
											addRawRankingInfo,
											globalAnnotationPeptideRelationsMap);

			if (smMetadataItems != null) {
				pepDetails.fillStatisticalMeasures(smMetadataItems);
			}
		}
		
		return annotationsMap;
	}

	/**
	 * Method to organize the individual raw scores and statistical measurements for all PSMs of every peptide
	 * clustered according to the MS/MS Identification (MS2 spectrum) clusters
	 * (like the annotations organized into AnnotationsMap)
	 * @param ms2SourceFeatures
	 * @param addRawRankingInfo
	 * @param identificationsView
	 * @return the peptide details of each MS2 feature, by peptide sequence
	 */
	private HashMap<AnnotatedFeatureCoordinate, Map<String, PeptideDetails>> organizeStatisticsIntoIdentificationsMap(List<AnnotatedFeatureCoordinate> ms2SourceFeatures,
																boolean addRawRankingInfo,
																IdentificationsView identificationsView) throws IOException {

		// use the common global objects to organize all the data for the filtering method
		HashMap<AnnotatedFeatureCoordinate, Map<String, PeptideDetails>> resultIdentificationsMap = new HashMap<AnnotatedFeatureCoordinate, Map<String, PeptideDetails>>();
		
		// initialize the statistics objects for each score type
		initGlobalScoreStatisticsByNameAndType(ms2SourceFeatures,
											globalIdentificationScoreStatistics,
											globalIdentificationScoreMissingValues);

		// initialize the statistics objects for each statisticalMeasure type
		initGlobalStatisticalMeasureStatisticsByNameAndType(ms2SourceFeatures, 
											globalIdentificationStatisticalMeasureStatistics,
											globalIdentificationStatisticalMeasureMissingValues);
		
		// initialize the statistics objects for DeltaMass of PSMs
		initGlobalDeltaMassAndDeltaRtStatistics(ms2SourceFeatures, 
											globalIdentificationDeltaMassPsmStatistics,
											null,
											null,
											TYPE_IDENTIFICATION);
		
		// compute all peptide relations for ranking
		globalIdentificationPeptideRelationsMap = new PeptideRelationsMap(identificationsView, null);
		
		// keep a temporary array of all pep details objects for the global map
		List<PeptideDetails> temp_allPepDetailsList = new ArrayList<PeptideDetails>();
		// in this first loop a temporary allPepDetailsList data structure is used to fill the pep details with all the basic data
		// (score values and sources) and then compute the standard scores
		for (AnnotatedFeatureCoordinate ms2Peak : ms2SourceFeatures) {
			// Each MS2 feature object is its own key, so peptides are grouped per spectrum. The
			// same sequence on different spectra gives separate PeptideDetails.
			Map<String, PeptideDetails> peptideSequenceMap = resultIdentificationsMap.get(ms2Peak);

			// if no entry yet for this MS2 initialize a new Map of peptide details
			if (peptideSequenceMap == null) {
				peptideSequenceMap = new HashMap<String, PeptideDetails>();
				resultIdentificationsMap.put(ms2Peak, peptideSequenceMap);
			}

			for (int i = 0; i < ms2Peak.getAnnotations().size(); i++) {
				String pepSequence = ms2Peak.getAnnotations().get(i).peptideSequence;
				
				PeptideDetails pepDetails = peptideSequenceMap.get(pepSequence);

				// if no entry yet initialize a new Peptide Details Object
				if (pepDetails == null) {
					// The per-peptide score capacity comes from the number of global score keys,
					// so the global statistics must be initialized before this point.
					pepDetails = new PeptideDetails(pepSequence,
													globalIdentificationScoreStatistics.keySet().size());
					peptideSequenceMap.put(pepSequence, pepDetails);
					
					// add new pepDetails to all unique pep details list for later processing
					temp_allPepDetailsList.add(pepDetails);
				}

				updatePeptideStatistics(ms2Peak, 
										pepDetails, 
										ms2Peak.getAnnotations().get(i),
										globalIdentificationScoreStatistics,
										globalIdentificationDeltaMassPsmStatistics,
										TYPE_IDENTIFICATION,
										identificationsView);
			
			}
		}

		// lastly, fill the ranking attributes and statistical measures of each peptide
		for (PeptideDetails pepDetails : temp_allPepDetailsList) {
			pepDetails.fillRankingAttributes(rankingMetadataItems,
											addRawRankingInfo,
											globalIdentificationPeptideRelationsMap);

			if (smMetadataItems != null) {
				pepDetails.fillStatisticalMeasures(smMetadataItems);
			}
		}
		
		return resultIdentificationsMap;
	}
	
	/**
	 * Method to compute statistics on the score values for all the scores in the annotated features,
	 * divided by score scheme name
	 * @param annotatedFeatures AnnotatedFeatureCoordinate objects from the parsed ppid files
	 */
	private void initGlobalScoreStatisticsByNameAndType(List<AnnotatedFeatureCoordinate> annotatedFeatures,
														Map<String, CustomDescriptiveStatistics> scoreStatistics, 
														Map<String, Integer> scoreMissingValues) {
		for (AnnotatedFeatureCoordinate annotatedPeak : annotatedFeatures) {
			// go through the list of annotations on the MS1 peak
			for (Ppid ppid : annotatedPeak.getAnnotations()) {
				
				// go through the list of scores inside each annotation item
				for (Ms2SearchScore score : ppid.ms2SearchScores) {
					String key = InputUtils.getScoreKey(score);

					// get the CustomDescriptiveStatistics for the key type
					CustomDescriptiveStatistics statistics = scoreStatistics.get(key);
					Integer countMissingValues = scoreMissingValues.get(key); 

					// check if stats objects have not been initialized yet
					if (statistics == null) {
						// initialize the statistics objects for score values
						statistics = new CustomDescriptiveStatistics();
						countMissingValues = 0;

						// add the stats objects to the map
						scoreStatistics.put(key, statistics);
						scoreMissingValues.put(key, countMissingValues);
					}
					
					// if the score value is 0, it is a missing value
					if (Double.parseDouble(score.value) != 0) {
						statistics.addValue(Double.parseDouble(score.value));
					} else {
						countMissingValues++;
						scoreMissingValues.put(key, countMissingValues);
					}
				}
			}
		}
		
		// Score statistics must exist for at least one scheme because per-peptide score arrays are
		// sized from this key count. An input with no scores at all stops processing here.
		if (scoreStatistics.keySet().size() == 0) {
			throw new RuntimeException("Unexpected error: no scoring scheme found in parsed data.");
		}
	}
	
	/**
	 * Method to compute statistics on the statistical measure values in the annotated features,
	 * divided by statistical measure name
	 * @param annotatedFeatures AnnotatedFeatureCoordinate objects from the parsed ppid files
	 */
	private void initGlobalStatisticalMeasureStatisticsByNameAndType(List<AnnotatedFeatureCoordinate> annotatedFeatures,
														Map<String, CustomDescriptiveStatistics> statisticalMeasuresStatistics, 
														Map<String, Integer> statisticalMeasuresMissingValues) {
		for (AnnotatedFeatureCoordinate annotatedPeak : annotatedFeatures) {
			
			for (Ppid ppid : annotatedPeak.getAnnotations()) {
				
				// go through list of statistical measures inside each annotation
				for (Ms2SearchScore sm : ppid.ms2SearchStatisticalMeasures) {
					
					String key = InputUtils.getScoreKey(sm);

					// get the CustomDescriptiveStatistics for the key type
					CustomDescriptiveStatistics statistics = statisticalMeasuresStatistics.get(key);
					Integer countMissingValues = statisticalMeasuresMissingValues.get(key); 

					// check if stats objects have not been initialized yet
					if (statistics == null) {
						// initialize the statistics objects for statisticalMeasure values and missing values
						statistics = new CustomDescriptiveStatistics();
						countMissingValues = 0;

						// add the stats objects to the map
						statisticalMeasuresStatistics.put(key, statistics);
						statisticalMeasuresMissingValues.put(key, countMissingValues);
					}

					// if the score value is 0, it is a missing value
					if (Double.parseDouble(sm.value) != 0) {
						// NOTE: For standard score computation, duplicates must be counted
						statistics.addValue(Double.parseDouble(sm.value));
					} else {
						countMissingValues++;
						statisticalMeasuresMissingValues.put(key, countMissingValues);
					}
				}
				
			}
		}
		
	}
	
	/**
	 * Method to compute the global statistics by source on the DeltaMass PSM values (theoretical m/z vs. PPID precursor m/z)
	 * and, when statsType is Annotation, also on the DeltaMass Annotation values (PPID precursor m/z vs. MS1 m/z)
	 * and the corrected DeltaRt values
	 * @param annotatedFeatures AnnotatedFeatureCoordinate objects from the parsed ppid files
	 */
	private void initGlobalDeltaMassAndDeltaRtStatistics(List<AnnotatedFeatureCoordinate> annotatedFeatures,
														Map<String, CustomDescriptiveStatistics> deltaMassPsmStatisticsMap,
														Map<String, CustomDescriptiveStatistics> deltaMassAnnotationStatisticsMap,
														Map<String, CustomDescriptiveStatistics> deltaRtStatisticsMap,
														String statsType) {
		
		// go through the list of annotated features
		for (AnnotatedFeatureCoordinate annotatedPeak : annotatedFeatures) {
			
			// go through each annotation of the feature
			for (Ppid ppid : annotatedPeak.getAnnotations()) {
				
				// get the label for the DeltaXX calculation
				// PPID label is used to separate datasets and different search parameters
				// Annotation label is used to refer to the annotation source
				String source = statsType.equals(TYPE_ANNOTATION) ? ppid.getAnnotationSource() : ppid.getSource().sourceName;

				// precursor m/z used for the delta mass computations
				double ppidPrecursorMz = statsType.equals(TYPE_ANNOTATION) ? ppid.getAnnotationSourcePrecursorMz() : ppid.getSource().mz;
				
				// compute one single parts per million value: PPM = error / (x / 1000000)
				double onePpm = ppidPrecursorMz / 1000000;
				
				// DeltaMassPSM statistics by source name
				CustomDescriptiveStatistics deltaMassPsmStatistics = deltaMassPsmStatisticsMap.get(source);
				
				// in case the deltaMassPsmStatistics object does not exist yet, create it and add it to the map
				if (deltaMassPsmStatistics == null) {
					deltaMassPsmStatistics = new CustomDescriptiveStatistics();
					deltaMassPsmStatisticsMap.put(source, deltaMassPsmStatistics);
				}
				
				// only when a theoretical and a precursor m/z are available
				if (ppid.theoreticalMz > 0 && ppidPrecursorMz > 0) {
					// the difference always considers the theoretical minus the precursor mass
					double deltaMassPsmInPpm = -1 * Math.abs(ppid.theoreticalMz - ppidPrecursorMz) / onePpm;
					deltaMassPsmStatistics.addValue(deltaMassPsmInPpm);
				}
				
				// When statsType is TYPE_ANNOTATION, other global deltaValue statistics must be computed
				if (statsType.equals(TYPE_ANNOTATION)) {
					
					// lastly, try to compute the DeltaMassAnnotation and DeltaRt only if it's of type ANNOTATION
					CustomDescriptiveStatistics deltaMassAnnotationStatistics = 
							deltaMassAnnotationStatisticsMap.get(source);
					
					// in case the deltaMassAnnotationStatistics object does not exist yet, create it and add it to the map
					if (deltaMassAnnotationStatistics == null) {
						deltaMassAnnotationStatistics = new CustomDescriptiveStatistics();
						deltaMassAnnotationStatisticsMap.put(source, deltaMassAnnotationStatistics);
					}
					
					if (ppidPrecursorMz > 0) {
						// As with the PSM delta, the sign is forced negative so that closer
						// matches score higher. The ppm unit is based on the PPID precursor m/z,
						// not on the MS1 peak m/z.
						double deltaMassAnnotationInPpm = -1 * Math.abs(ppidPrecursorMz - annotatedPeak.mz) / onePpm;
						deltaMassAnnotationStatistics.addValue(deltaMassAnnotationInPpm);
					}
					
					// get the global statistics for the deltaRt 
					CustomDescriptiveStatistics deltaRtStatistics = deltaRtStatisticsMap.get(source);
					
					// in case the deltaRtStatistics object does not exist yet, create it and add it to the map
					if (deltaRtStatistics == null) {
						deltaRtStatistics = new CustomDescriptiveStatistics();
						deltaRtStatisticsMap.put(source, deltaRtStatistics);
					}

					if (!Double.isNaN(ppid.getAnnotationCorrectedDeltaRt())) {
						// Delta RT is stored as a negative absolute value so that, like the delta
						// masses, a value nearer zero ranks as better.
						double deltaRt = -1 * Math.abs(ppid.getAnnotationCorrectedDeltaRt());
						deltaRtStatistics.addValue(deltaRt);
					}
				}
				
			}
		}
		
	}
	
	/**
	 * Updates the annotation specific values (delta rt, charge, delta mass, source types, protein coverage)
	 * of the peptide details with one annotation of the MS1 peak
	 * @param ms1Peak
	 * @param pepDetails
	 * @param ppid
	 */
	private void updatePeptideAnnotationSpecificStatistics(AnnotatedFeatureCoordinate ms1Peak,
														PeptideAnnotationDetails pepDetails, 
														Ppid ppid) {
		
		CustomDescriptiveStatistics globalDeltaStat;
		
		// get the source name for this annotation
		String annotationSource = ppid.getAnnotationSource();
		
		// make sure each MS1 peak is added only once
		if (!pepDetails.getListOfMs1Peaks().contains(ms1Peak)) {
			pepDetails.getListOfMs1Peaks().add(ms1Peak);
		}
		
		// for the Delta RT in each annotation set (consistency group)
		if (!Double.isNaN(ppid.getAnnotationCorrectedDeltaRt())) {
			double deltaRt = -1 * Math.abs(ppid.getAnnotationCorrectedDeltaRt());
			
			// computation global standard score for delta rt metric
			globalDeltaStat = globalDeltaRtStatistics.get(annotationSource);
			
			double deltaRtInSd = MathUtils.getStandardScore(deltaRt, globalDeltaStat);
			pepDetails.getAnnotationCorrectedDeltaRts().addValue(deltaRtInSd);
			pepDetails.getRawAnnotationCorrectedDeltaRt().addValue(deltaRt);
		}

		// get the charge of the peptide sequence
		if (ppid.getAnnotationSourceCharge() > 0) {
			pepDetails.getRawAnnotationSourceCharge().addValue(ppid.getAnnotationSourceCharge());
		}

		// if this annotation contains a precursor m/z, compute the global delta mass statistic
		if (ppid.getAnnotationSourcePrecursorMz() > 0) {
			double onePpm = ppid.getAnnotationSourcePrecursorMz() / 1000000;
			double deltaMassAnnotationInPpm = -1 * Math.abs(ppid.getAnnotationSourcePrecursorMz() - ms1Peak.mz) / onePpm;
			
			// computation global standard score for delta mass metric
			globalDeltaStat = globalDeltaMassAnnotationStatistics.get(annotationSource);
			
			double deltaMassAnnotationPpmInSd = MathUtils.getStandardScore(deltaMassAnnotationInPpm, globalDeltaStat);
			pepDetails.getDeltaMassAnnotations().addValue(deltaMassAnnotationPpmInSd);
			pepDetails.getRawDeltaMassAnnotations().addValue(deltaMassAnnotationInPpm);
			pepDetails.getRawAnnotationSourcePrecursorMz().addValue(ppid.getAnnotationSourcePrecursorMz());
		}

		// if this annotation contains a scan retention time value, compute the uncorrected delta rt of the RT (of PPID)
		if (!Double.isNaN(ppid.getAnnotationSourceScanRt())) {
			// only set the best scan RT if it's > 0
			if (ppid.getAnnotationSourceScanRt() > 0) {
				
				// uncorrected delta rt between the PPID scan and the MS1 peak
				double uncorrectedDeltaRt = Math.abs(ppid.getAnnotationSourceScanRt() - ms1Peak.rt);
				
				// The peptide keeps only the largest uncorrected RT gap across its annotations;
				// scan RTs that are NaN or not positive are ignored.
				if (uncorrectedDeltaRt > pepDetails.getMaxDeltaRt()) {
					pepDetails.setMaxDeltaRt(uncorrectedDeltaRt);
				}
			}
		}		

		// add the annotation source type only once
		if (ppid.getAnnotationSourceType() != null && 
			ppid.getAnnotationSourceType().length() > 0 &&
			!pepDetails.getAnnotationSourceTypes().contains(ppid.getAnnotationSourceType())) {
			pepDetails.getAnnotationSourceTypes().add(ppid.getAnnotationSourceType());
		}
		
		// update the proteins map and the best protein annotation coverage of the peptide
		for (int i = 0; i < ppid.proteins.size(); i++) {
			
			Protein proteinEntry = ppid.proteins.get(i);
			
			// make sure the protein entry is added to the map
			if (pepDetails.getProteinsMap().get(proteinEntry.getAccessionNum()) == null) {
				pepDetails.getProteinsMap().put(proteinEntry.getAccessionNum(), proteinEntry);
			}
			
			// This lookup assumes every protein in an annotation is present in the annotations
			// coverage map built from the same features.
			ProteinTemplateInfo proteinTemplateInfo = annotationsView.getProteinCoverageMap().
					get(ppid.proteins.get(i).getAccessionNum());	// protein accession without description
			
			// get the protein coverage based on all the PSMs of all assays and accessions
			double proteinCoverage = proteinTemplateInfo.getProteinCoverage();
			
			// save as the peptide coverage (out of protein) value if it's the highest coverage among all proteins
			if (proteinCoverage > pepDetails.getBestProteinAnnotationCoverage()) {
				pepDetails.setBestProteinAnnotationCoverage(proteinCoverage);

				// global statistics based on all PSMs (for global standard scores)
				pepDetails.setBestProteinAnnotationCoverageInSd(MathUtils.getStandardScore(proteinCoverage, annotationsView.getProteinCoverageStatistics()));
			}
		}
		
	}
	
	/**
	 * Updates the delta mass PSM, score, statistical measure and protein coverage values
	 * of the peptide details with one PPID
	 * @param ms1Peak
	 * @param pepDetails
	 * @param ppid
	 * @param scoreStatistics
	 * @param deltaMassPsmStatistics
	 * @param statsType
	 * @param identificationsView
	 */
	private void updatePeptideStatistics(AnnotatedFeatureCoordinate ms1Peak,
										PeptideDetails pepDetails, 
										Ppid ppid,
										Map<String, CustomDescriptiveStatistics> scoreStatistics,
										Map<String, CustomDescriptiveStatistics> deltaMassPsmStatistics,
										String statsType,
										IdentificationsView identificationsView) {
		
		double score;
		
		SummaryStatistics scoreTypeStatistics;
		SummaryStatistics smStatistics;

		CustomDescriptiveStatistics globalScoreTypeStats;

		CustomDescriptiveStatistics globalDeltaStat;
		
		// get the precursor m/z that will be used to compute delta mass values
		double ppidPrecursorMz = statsType.equals(TYPE_ANNOTATION) ? ppid.getAnnotationSourcePrecursorMz() : ppid.getSource().mz;
		
		// make sure there are valid values for the theoretical and the precursor m/z
		if (ppid.theoreticalMz > 0 && ppidPrecursorMz > 0) {
			
			// get the label for the DeltaXX calculation
			String source = statsType.equals(TYPE_ANNOTATION) ? ppid.getAnnotationSource() : ppid.getSource().sourceName;
			
			// compute one single parts per million value
			// ONE PPM = x / 1,000,000
			double onePpm = ppidPrecursorMz / 1000000;
			
			// compute the difference between the observed and theoretical (M+H)+ values
			// Observed minus Theoretical is the same as abs. value Theoretical minus Observed
			double deltaMassPsmInPpm = -1 * Math.abs(ppid.theoreticalMz - ppidPrecursorMz) / onePpm;
			
			// computation global standard score for delta mass (PSMs) metric
			globalDeltaStat = deltaMassPsmStatistics.get(source);
			double deltaMassPsmPpmInSd = MathUtils.getStandardScore(deltaMassPsmInPpm, globalDeltaStat);
			pepDetails.getDeltaMassPsms().addValue(deltaMassPsmPpmInSd);
			pepDetails.getRawDeltaMassPsms().addValue(deltaMassPsmInPpm);
			pepDetails.getRawTheoreticalMz().addValue(ppid.theoreticalMz);
		}
		
		// update the statistics related to each score
		// the scores statistics are also cumulative for each peptide
		for (int i = 0; i < ppid.ms2SearchScores.size(); i++) {
			try {
				score = Double.parseDouble(ppid.ms2SearchScores.get(i).value);
			} catch (Exception e) {
				score = 0.0;
			}
			
			// get the score statistics object for this peptide in this score type
			String scoreKey = InputUtils.getScoreKey(ppid.ms2SearchScores.get(i));
			
			scoreTypeStatistics = pepDetails.getPeptideScoreTypeStatistics().get(scoreKey);
			
			if (scoreTypeStatistics == null) {
				scoreTypeStatistics = new SummaryStatistics();
				pepDetails.getPeptideScoreTypeStatistics().put(scoreKey, scoreTypeStatistics);
			}
			
			// computation global standard score for this peptide's score metric
			// the PSM standard scores are computed based on the global peptides for all assays
			globalScoreTypeStats = scoreStatistics.get(scoreKey);
			
			double scoreInSd = 0.0;
			// A score of zero, whether missing or unparseable, keeps a standard score of 0.0
			// instead of being scored against a distribution that excluded zeros.
			if (score != 0) {
				scoreInSd = MathUtils.getStandardScore(score, globalScoreTypeStats);
			}
			
			scoreTypeStatistics.addValue(scoreInSd);
			
			// add the score value in standard score to the score values of this peptide
			pepDetails.getScores().addValue(scoreInSd);
			
			// also, if this score is the best at this point, then add the modifications to the peptide detail
			// only update the modifications to the highest score
			if (scoreInSd >= pepDetails.getScores().getMax()) {
				pepDetails.setBestMs2SearchScoreMods(ppid.modifications);
				pepDetails.setBestScoreDetails(ppid.ms2SearchScores.get(i));
			}
			
		}

		// update the statistics related to each sm
		// the scores statistics are also cumulative for each peptide
		for (int i = 0; i < ppid.ms2SearchStatisticalMeasures.size(); i++) {
			try {
				score = Double.parseDouble(ppid.ms2SearchStatisticalMeasures.get(i).value);
			} catch (Exception e) {
				score = 0.0;
			}

			// get the score statistics object for this peptide in this score type
			String scoreKey = InputUtils.getScoreKey(ppid.ms2SearchStatisticalMeasures.get(i));
			
			smStatistics = pepDetails.getPeptideStatisticalMeasuresStatistics().get(scoreKey);
			
			if (smStatistics == null) {
				smStatistics = new SummaryStatistics();
				pepDetails.getPeptideStatisticalMeasuresStatistics().put(scoreKey, smStatistics);
			}
			
			// Unlike scores, statistical measures are stored raw, with no standard score, and zero
			// or unparseable values are added as 0.0.
			smStatistics.addValue(score);
		}

		// update the proteins map and the best protein identification coverage of the peptide
		for (int i = 0; i < ppid.proteins.size(); i++) {
			Protein proteinEntry = ppid.proteins.get(i);

			// make sure the protein entry is added to the map
			if (pepDetails.getProteinsMap().get(proteinEntry.getAccessionNum()) == null) {
				pepDetails.getProteinsMap().put(proteinEntry.getAccessionNum(), proteinEntry);
			}
			
			/*
			 * Compute the best peptide coverage and coverage in SD only if the identification view is initialized
			 */
			if (identificationsView != null) {
				// get the protein template coverage object based on the accession num
				// this template stores all peptide coverage positions
				ProteinTemplateInfo proteinTemplateInfo = 
						identificationsView.getProteinCoverageMap().
						get(ppid.proteins.get(i).getAccessionNum());	// protein accession without description
				
				// a peptide in an annotation may belong to a protein that is not in any
				// of the identification files; the protein template info object will be null then
				if (proteinTemplateInfo == null) {
					String newWarning = "WARNING: protein found in annotation but NOT in given identification files [" 
							+ ppid.proteins.get(i).getAccessionNum() + "] \n";
					// The same missing-protein warning is appended only once, however many PSMs
					// reference that accession.
					if (!logAndWarnings.contains(newWarning)) {
						logAndWarnings += newWarning;
					}
				}
				else {
					// get the fraction of peptide coverage this PSM produces based on all its assays and searches
					double proteinCoverage = proteinTemplateInfo.getProteinCoverage();

					// save to the peptide details object if this is the highest coverage level among all proteins 
					if (proteinCoverage > pepDetails.getBestProteinIdentificationCoverage()) {
						pepDetails.setBestProteinIdentificationCoverage(proteinCoverage);
		
						// global statistics based on all PSMs (for global standard scores)
						pepDetails.setBestProteinIdentificationCoverageInSd(MathUtils.getStandardScore(
								proteinCoverage, 
								identificationsView.getProteinCoverageStatistics()));
					}
				}
			}
		}
	}
	
	
	/**
	 * Method to update counters and account for this MS1 feature
	 * this method should be called ONLY ONCE per MS1 feature, otherwise the counters will be erroneous
	 * @param alignmentDetails
	 * @param ms1Peak
	 */
	private void updateAlignmentStatistics(AlignmentAnnotationDetails alignmentDetails, 
											AnnotatedFeatureCoordinate ms1Peak) {
		if (ms1Peak.getAnnotations().size() > 0) {
			alignmentDetails.nrMs1PeaksWithAnnotation++;
		} else {
			alignmentDetails.nrMs1PeaksWithNoAnnotation++;
		}
		
	}

	public IdentificationsView getAnnotationsView() {
		return annotationsView;
	}

	public IdentificationsView getIdentificationsView() {
		return identificationsView;
	}

	public AnnotationsMap getAnnotationsMap() {
		return annotationsMap;
	}

	public Map<AnnotatedFeatureCoordinate, Map<String, PeptideDetails>> getIdentificationsMap() {
		return identificationsMap;
	}

	/**
	 * Counts distinct peptide sequences per MS2 feature, summed over all features. Returns 0 when
	 * no identifications were given.
	 */
	public int getTotalNrPeptideIdentifications() {
		int count = 0;
		
		if (getIdentificationsMap() != null) {
			for (AnnotatedFeatureCoordinate ms2Feature : getIdentificationsMap().keySet()) {
				count += getIdentificationsMap().get(ms2Feature).values().size();
			}
		}
		
		return count;
	}

	public Map<String, CustomDescriptiveStatistics> getGlobalAnnotationScoreStatistics() {
		return globalAnnotationScoreStatistics;
	}

	public Map<String, Integer> getGlobalAnnotationScoreMissingValues() {
		return globalAnnotationScoreMissingValues;
	}

	public Map<String, CustomDescriptiveStatistics> getGlobalAnnotationStatisticalMeasureStatistics() {
		return globalAnnotationStatisticalMeasureStatistics;
	}

	public Map<String, Integer> getGlobalAnnotationStatisticalMeasureMissingValues() {
		return globalAnnotationStatisticalMeasureMissingValues;
	}

	public Map<String, CustomDescriptiveStatistics> getGlobalDeltaMassAnnotationStatistics() {
		return globalDeltaMassAnnotationStatistics;
	}

	public Map<String, CustomDescriptiveStatistics> getGlobalAnnotationDeltaMassPsmStatistics() {
		return globalAnnotationDeltaMassPsmStatistics;
	}

	public Map<String, CustomDescriptiveStatistics> getGlobalIdentificationScoreStatistics() {
		return globalIdentificationScoreStatistics;
	}

	public Map<String, Integer> getGlobalIdentificationScoreMissingValues() {
		return globalIdentificationScoreMissingValues;
	}

	public Map<String, CustomDescriptiveStatistics> getGlobalIdentificationStatisticalMeasureStatistics() {
		return globalIdentificationStatisticalMeasureStatistics;
	}

	public Map<String, Integer> getGlobalIdentificationStatisticalMeasureMissingValues() {
		return globalIdentificationStatisticalMeasureMissingValues;
	}

	public Map<String, CustomDescriptiveStatistics> getGlobalIdentificationDeltaMassPsmStatistics() {
		return globalIdentificationDeltaMassPsmStatistics;
	}

	public Map<String, CustomDescriptiveStatistics> getGlobalDeltaRtStatistics() {
		return globalDeltaRtStatistics;
	}

	/**
	 * This throws if no annotated features were given, because annotationsView is then null; the
	 * sibling getters return null instead.
	 */
	public CustomDescriptiveStatistics getGlobalProteinAnnotationCoverageStatistics() {
		return annotationsView.getProteinCoverageStatistics();
	}

	public CustomDescriptiveStatistics getGlobalProteinIdentificationCoverageStatistics() {
		if (identificationsView == null) {
			return null;
		}
		
		return identificationsView.getProteinCoverageStatistics();
	}

	public Map<String, ProteinTemplateInfo> getGlobalProteinAnnotationCoverageMap() {
		if (annotationsView == null) {
			return null;
		}
		
		return annotationsView.getProteinCoverageMap();
	}

	public Map<String, ProteinTemplateInfo> getGlobalProteinIdentificationCoverageMap() {
		if (identificationsView == null) {
			return null;
		}
		
		return identificationsView.getProteinCoverageMap();
	}

	public PeptideRelationsMap getGlobalAnnotationPeptideRelationsMap() {
		return globalAnnotationPeptideRelationsMap;
	}

	public PeptideRelationsMap getGlobalIdentificationPeptideRelationsMap() {
		return globalIdentificationPeptideRelationsMap;
	}

	public List<RankingMetadata> getRankingMetadataItems() {
		return rankingMetadataItems;
	}

	public List<StatisticalMeasuresMetadata> getStatisticalMeasuresMetadataItems() {
		return smMetadataItems;
	}

	public String getLogAndWarnings() {
		return logAndWarnings;
	}
}
