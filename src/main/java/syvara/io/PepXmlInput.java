package syvara.io;

import com.mitaren.general.MzUtils;
import com.mitaren.jaxb.JaxbUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import org.w3c.dom.Element;

import syvara.core.entities.AnnotatedFeatureCoordinate;
import syvara.core.entities.AnnotatedFeatureCoordinate.Ms2SearchScore;
import syvara.core.entities.AnnotatedFeatureCoordinate.Ppid;
import syvara.core.entities.AnnotatedFeatureCoordinate.Ppid.Modification;
import syvara.core.entities.Protein;
import syvara.core.entities.Protein.PeptideSequenceLocation;
import syvara.parsers.apml.jaxb.ObjectFactory;
import syvara.parsers.apml.jaxb.PpidCollectionType;
import syvara.parsers.apml.jaxb.SequenceLocationType;
import syvara.parsers.pepxml.jaxb.MsmsPipelineAnalysis;
import syvara.parsers.pepxml.jaxb.MsmsPipelineAnalysis.MsmsRunSummary;
import syvara.parsers.pepxml.jaxb.MsmsPipelineAnalysis.MsmsRunSummary.SpectrumQuery;
import syvara.parsers.pepxml.jaxb.MsmsPipelineAnalysis.MsmsRunSummary.SpectrumQuery.SearchResult;
import syvara.parsers.pepxml.jaxb.MsmsPipelineAnalysis.MsmsRunSummary.SpectrumQuery.SearchResult.SearchHit;
import syvara.parsers.pepxml.jaxb.MsmsPipelineAnalysis.MsmsRunSummary.SpectrumQuery.SearchResult.SearchHit.AlternativeProtein;
import syvara.parsers.pepxml.jaxb.MsmsPipelineAnalysis.MsmsRunSummary.SpectrumQuery.SearchResult.SearchHit.AnalysisResult;
import syvara.parsers.pepxml.jaxb.MsmsPipelineAnalysis.MsmsRunSummary.SpectrumQuery.SearchResult.SearchHit.ModificationInfo.ModAminoacidMass;
import syvara.parsers.pepxml.jaxb.NameValueType;
import syvara.tool.Troubleshooter;

/**
 * Turns pepXML search output into AnnotatedFeatureCoordinate objects, one per spectrum_query,
 * optionally carrying its peptide identifications as Ppid annotations.
 */
public class PepXmlInput {
	private MsmsPipelineAnalysis unmarshalledData = null;
	private List<String> statisticalMeasuresNames;
	private Troubleshooter troubleshooter;
	
	public static final String DATA_TYPE_SINGLE_1D="single_1d";
	public static final String DATA_TYPE_SINGLE_2D="single_2d";
	public static final String DATA_TYPE_MULTI_2D="multi_2d";
	public static final String GENERATED_BY_PROTEOMEDISC_1_4="proteome_discoverer_v1.4";
	public static final String GENERATED_BY_OTHER="other";
	
	private static final String ANALYSIS_PERCOLATOR = "percolator";
	
	/**
	 * A null troubleshooter keeps every feature. A null statisticalMeasuresNames sends every
	 * search score to the MS/MS score list and none to the statistical measures.
	 */
	public PepXmlInput(Troubleshooter troubleshooter, List<String> statisticalMeasuresNames)
	{
		this.troubleshooter=troubleshooter;
		this.statisticalMeasuresNames=statisticalMeasuresNames;
	}
	
	/**
	 * Set only by parseAsSimplePeaks. parseAsAnnotatedPeaks leaves the previous value in place.
	 */
	public Object getUnmarshalledData() {
		return unmarshalledData;
	}

	/**
	 * Parses a pepxml file as a peak list, without annotations.
	 * 
	 */
	
	public List<AnnotatedFeatureCoordinate> parseAsSimplePeaks(String peaksFileName, String pepxmlDataType,
			String pepxmlGeneratedBy) throws JAXBException {
		Unmarshaller unmarshaller = JaxbUtils.getNewUnmarshaller(
				MsmsPipelineAnalysis.class, new ObjectFactory());
		MsmsPipelineAnalysis msmsPipelineAnalysis = (MsmsPipelineAnalysis) unmarshaller
				.unmarshal(new File(peaksFileName));
		// Kept so callers can reach the unmarshalled tree after parsing.
		unmarshalledData=msmsPipelineAnalysis;
		return parsePepXmlData(msmsPipelineAnalysis, null, false, pepxmlDataType, 
				pepxmlGeneratedBy);
	}

	/**
	 * Parses a pepxml file including its annotations.
	 * 
	 */
	
	public List<AnnotatedFeatureCoordinate> parseAsAnnotatedPeaks(
			String pepxmlFileName, int[] listOfChargeStatesToGenerate, String pepxmlDataType,
			String pepxmlGeneratedBy) throws JAXBException {
		Unmarshaller unmarshaller = JaxbUtils.getNewUnmarshaller(
				MsmsPipelineAnalysis.class, new ObjectFactory());
		MsmsPipelineAnalysis msmsPipelineAnalysis = (MsmsPipelineAnalysis) unmarshaller
				.unmarshal(new File(pepxmlFileName));
		// "parseAnnotations" is always true when called from this function.
		return parsePepXmlData(msmsPipelineAnalysis, listOfChargeStatesToGenerate, true, pepxmlDataType,
				pepxmlGeneratedBy);
	}
	
	/*
	* Parse a MsmsPipelineAnalysis object, produced either from a pepxml file, or from a peaks list 
	* gathered from pepxml itself
	* If the message was produced by a peaks list, parseAnnotations is false, else it is true
	* ListOfChargeStatesToGenerate specifies the list of charge states that SyvaRa will generate, in 
	* addition to scoping the input of charge states.
	*/
	public List<AnnotatedFeatureCoordinate> parsePepXmlData(MsmsPipelineAnalysis msmsPipelineAnalysis,
			int[] listOfChargeStatesToGenerate, boolean parseAnnotations, String pepxmlDataType,
			String pepxmlGeneratedBy) throws JAXBException {
		if (pepxmlDataType==null || pepxmlDataType.trim().length()==0 || pepxmlGeneratedBy==null || pepxmlGeneratedBy.trim().length()==0)
		{
			throw new RuntimeException("For pepxml format the parameters "
					+ "pepxmlDataType and pepxmlGeneratedBy are mandatory. ");
		} 
		// Only these two generator values are accepted, case-insensitively. They choose which
		// MzUtils conversion is used for both precursor and theoretical m/z, and the rt unit.
		if (!pepxmlGeneratedBy.equalsIgnoreCase(GENERATED_BY_PROTEOMEDISC_1_4) && 
				!pepxmlGeneratedBy.equalsIgnoreCase(GENERATED_BY_OTHER))
		{
			throw new RuntimeException("Wrong value for parameter pepxmlGeneratedBy: "+pepxmlGeneratedBy);
		}
		
		List<AnnotatedFeatureCoordinate> result = new ArrayList<AnnotatedFeatureCoordinate>();
		// A file with no run summaries yields an empty list rather than an error.
		if (msmsPipelineAnalysis.getMsmsRunSummary() == null) return result;

		// For multiple pepxml sources, the source name is in the id per precursor (spectrum)
		// For single pepxml source, the source name is in the base_name attribute
		boolean getSourceNameFromSummary = true;
		// Only multi_2d takes the source name from each spectrum id. Every other data type,
		// including unknown strings, uses the run summary base_name.
		if (pepxmlDataType.equalsIgnoreCase(DATA_TYPE_MULTI_2D))
		{
			getSourceNameFromSummary = false;
		}
		
		for (int i=0; i<msmsPipelineAnalysis.getMsmsRunSummary().size(); i++)
		{
			MsmsRunSummary runSummary = msmsPipelineAnalysis.getMsmsRunSummary().get(i);
			List<SpectrumQuery> features =runSummary.getSpectrumQuery();
			for (int j=0; j<features.size();j++)
			{
				AnnotatedFeatureCoordinate annotatedFeature = translateToFeatureCoordinate(features.get(j), 
						parseAnnotations, pepxmlGeneratedBy);
				// Keeps a link back to the originating spectrum_query node.
				annotatedFeature.inputRef=features.get(j);
				if (getSourceNameFromSummary)
				{
					annotatedFeature.sourceName = runSummary.getBaseName();
				}
				else
				{
					// Requires spectrum ids with at least three dots; see
					// getSourceNameFromSpectrumId.
					annotatedFeature.sourceName = getSourceNameFromSpectrumId(features.get(j).getSpectrum());
				}
				// Only features that pass the troubleshooter filter reach InputUtils, which also
				// applies the requested charge states.
				if (troubleshooter == null || troubleshooter.select(annotatedFeature)) {
					InputUtils.addFeatureToResult(result, annotatedFeature,
							listOfChargeStatesToGenerate);
				}
				
			}
		}
		return result;
	}

	/*
	* Returns the source name from a spectrum ID (scan name). 
	* Works if the parameter has the form sourcename.scannumber.scannumber.charge_state 
	*/
	private String getSourceNameFromSpectrumId(String spectrumId) {
		int lastDot = spectrumId.lastIndexOf('.');
		String result = spectrumId.substring(0,lastDot);
		lastDot = result.lastIndexOf('.');
		result = result.substring(0,lastDot);
		lastDot = result.lastIndexOf('.');
		result = result.substring(0,lastDot);
		return result;
	}
	
	
	/**
	 * Goes through the float's shortest decimal text, so 0.1f becomes 0.1 rather than
	 * 0.10000000149011612, which a direct widening cast would give.
	 */
	private double floatToDouble (float f){
		return Double.parseDouble(Float.toString(f));
	}
	
	/**
	 * @param spectrumQuery
	 * The unmarshalled value of a spectrum query node in the input pepxml file
	 * @param addAnnotations true if the annotated data will be generated (this data is in nodes 
	 * "search_result" and "search_hit" in the input pepxml)
	 *  
	 * @return an AnnotatedFeatureCoordinate object containg the
	 * data in the spectrumQuery (feature coordinate data and annotations) 
	 */
	private AnnotatedFeatureCoordinate translateToFeatureCoordinate(SpectrumQuery spectrumQuery, boolean addAnnotations, 
			String pepxmlGeneratedBy) {
		AnnotatedFeatureCoordinate annotatedFeature = new AnnotatedFeatureCoordinate();

		// Proteome Discoverer 1.4 output uses getMzValue and writes minutes into retention_time_sec.
		// All other generators use getMzValueForNeutralMass and write seconds there.
		if (pepxmlGeneratedBy.equalsIgnoreCase(GENERATED_BY_PROTEOMEDISC_1_4))
		{
			annotatedFeature.mz = MzUtils.getMzValue(spectrumQuery.getPrecursorNeutralMass(),spectrumQuery
					.getAssumedCharge().intValue());
			annotatedFeature.rt = floatToDouble(spectrumQuery.getRetentionTimeSec())*60.0;
		}
		else
		{
			annotatedFeature.mz = MzUtils.getMzValueForNeutralMass(spectrumQuery.getPrecursorNeutralMass(),spectrumQuery
					.getAssumedCharge().intValue());
			annotatedFeature.rt = floatToDouble(spectrumQuery.getRetentionTimeSec());
		}
		
		// The assumed charge is read three times and must be present; a missing value throws
		// NullPointerException on intValue.
		annotatedFeature.setChargeState(spectrumQuery.getAssumedCharge().intValue());
		// Intensity is optional in pepXML, so the feature keeps its default when it is absent.
		if (spectrumQuery.getPrecursorIntensity()!=null)
		{
			annotatedFeature.intensity = spectrumQuery.getPrecursorIntensity().floatValue();
		} 
		// If the pepxml didn't have any annotations, no need to continue
		if (addAnnotations && spectrumQuery.getSearchResult()!=null) 
		{
			List<SearchResult> searchResults 
				= spectrumQuery.getSearchResult();
			// Hits from all search_result elements of this query are pooled into one list and
			// attached in a single call below.
			List<Ppid> internalPpids = new ArrayList<Ppid>();
			for (int i=0; i<searchResults.size();i++)
			{
				SearchResult searchResult = searchResults.get(i);
				if (searchResult.getSearchHit() !=null)
				{
					for (int j=0; j<searchResult.getSearchHit().size();j++)
					{
						SearchHit searchHit = searchResult.getSearchHit().get(j);
						double theoreticalMz;
						if (pepxmlGeneratedBy.equalsIgnoreCase(GENERATED_BY_PROTEOMEDISC_1_4))
						{
							// The theoretical m/z uses the spectrum's assumed charge, not a charge
							// of its own, so the Ppid charge always equals the feature charge.
							theoreticalMz = MzUtils.getMzValue(searchHit.getCalcNeutralPepMass(), annotatedFeature.getChargeState());
						}
						else
						{
							theoreticalMz = MzUtils.getMzValueForNeutralMass(floatToDouble(searchHit.getCalcNeutralPepMass()), 
									annotatedFeature.getChargeState());
						}

						int chargeStateTheoreticalMz = annotatedFeature.getChargeState();
						
						
						String peptideSequence=searchHit.getPeptide();
						List<Protein> proteins = getTranslatedProteinList(searchHit);
						List<Modification> modifications = getTranslatedModificationsList(searchHit);
						// The two score lists partition search_score entries by name. Each entry
						// lands in exactly one of them, depending on whether its name is in
						// statisticalMeasuresNames.
						List<Ms2SearchScore> ms2SearchScores= getMs2SearchScores(searchHit, this.statisticalMeasuresNames);
						List<Ms2SearchScore> ms2SearchStatisticalMeasures= getMs2SearchStatisticalMeasures(searchHit, this.statisticalMeasuresNames);
						Ppid newPpid = new Ppid(peptideSequence, theoreticalMz, chargeStateTheoreticalMz, proteins, 
								modifications, ms2SearchScores, ms2SearchStatisticalMeasures);
						// A rank is set only when hit_rank is positive; otherwise the Ppid keeps
						// its default rank.
						if (searchHit.getHitRank()>0)
						{
							newPpid.setRank((int)searchHit.getHitRank());
						}
						internalPpids.add(newPpid);
					}
				}
			}
			annotatedFeature.addParsedAnnotations(internalPpids, annotatedFeature, false);	
		}
		return annotatedFeature;
	}
	
	/** Creates and populates a list of Ms2SearchScore objects, using the data in a SearchHit elements, for the 
	* entries whose name doesn't exist in the statisticalMeasuresNames list
	* Used simultaneously with the getMs2SearchStatisticalMeasures function. 
	*/	
	private List<Ms2SearchScore> getMs2SearchScores (SearchHit searchHit, List<String> statisticalMeasuresNames)
	{
		// Takes the value attribute, as the statistical-measure variant does.
		List<Ms2SearchScore> result = new ArrayList<Ms2SearchScore>();
		for (int i=0;i<searchHit.getSearchScore().size();i++)
		{
			NameValueType item =searchHit.getSearchScore().get(i);
			if (statisticalMeasuresNames==null || !statisticalMeasuresNames.contains(item.getName()))
			{
				Ms2SearchScore internalMs2Score = new Ms2SearchScore();
				internalMs2Score.name = item.getName();
				// Entries are tagged by type so downstream code can tell them apart from
				// statistical measures.
				internalMs2Score.setType("MS/MS search score");
				internalMs2Score.value = item.getValueAttribute();
				result.add(internalMs2Score);	
			}
		}
		return result;
	}
	
	/** Creates and populates a list of Ms2SearchScore objects, using the data in a SearchHit elements, for the 
	* entries whose name exists in the statisticalMeasuresNames list
	* Used simultaneously with the getMs2SearchScores function. 
	*/	
	private List<Ms2SearchScore> getMs2SearchStatisticalMeasures (SearchHit searchHit, 
			List<String> statisticalMeasuresNames)
	{
		List<Ms2SearchScore> result = new ArrayList<Ms2SearchScore>();
		for (int i=0;i<searchHit.getSearchScore().size();i++)
		{
			NameValueType item =searchHit.getSearchScore().get(i);
			if (statisticalMeasuresNames!=null && statisticalMeasuresNames.contains(item.getName()))
			{
				Ms2SearchScore internalMs2Sm = new Ms2SearchScore();
				internalMs2Sm.name = item.getName();
				internalMs2Sm.setType("Statistical measure");
				internalMs2Sm.value = item.getValueAttribute();
				result.add(internalMs2Sm);	
			}
		}
		// Each percolator analysis_result adds three entries: probability, PEP and q-Value, in
		// that order. Missing attributes come back from DOM getAttribute as empty strings, not
		// null.
		if(searchHit.getAnalysisResult() != null){
			for(AnalysisResult analysisResult : searchHit.getAnalysisResult()){
				// The analysis name is matched case-insensitively. Other analyses are skipped
				// entirely.
				if(analysisResult.getAnalysis().equalsIgnoreCase(ANALYSIS_PERCOLATOR)){
					// Assumes the analysis_result payload is a single DOM Element; anything else
					// throws ClassCastException.
					Element percolatorResult = (Element) analysisResult.getAny();
					String percolProb = percolatorResult.getAttribute("probability");
					Ms2SearchScore internalMs2Sm = new Ms2SearchScore();
					internalMs2Sm.name = "Percolator: probability";
					internalMs2Sm.setType("Percolator probability");
					internalMs2Sm.value = percolProb;
					result.add(internalMs2Sm);
					String percolPEP = percolatorResult.getAttribute("PEP");
					internalMs2Sm = new Ms2SearchScore();
					internalMs2Sm.name = "Percolator: PEP";
					internalMs2Sm.setType("Percolator PEP"); 
					internalMs2Sm.value = percolPEP;
					result.add(internalMs2Sm);
					String percolQval = percolatorResult.getAttribute("q-Value");
					internalMs2Sm = new Ms2SearchScore();
					internalMs2Sm.name = "Percolator: q-Value";
					internalMs2Sm.setType("Percolator q-Value"); 
					internalMs2Sm.value = percolQval;
					result.add(internalMs2Sm);
				}
			}
		}
		return result;
	}
	
	/** Creates and populates a list of Protein objects, using the data in a SearchHit element. 
	*/	
	private List<Protein> getTranslatedProteinList (SearchHit searchHit){
		// The primary protein is always first, followed by alternative proteins in file order.
		// Sequence length is unknown in pepXML, so it is set to 0.
		List<Protein> result =  new ArrayList<Protein>(); 
		Protein protein = new Protein();
		protein.setAccessionNum(searchHit.getProtein());
		protein.sequenceLength=0;
		result.add(protein);
		if (searchHit.getAlternativeProtein()!=null)
		{
			for (AlternativeProtein altProt: searchHit.getAlternativeProtein())
			{
				protein = new Protein();
				protein.setAccessionNum(altProt.getProtein());
				protein.sequenceLength=0;
				result.add(protein);
			}
		}
		return result;
	}

	/** Creates and populates a list of PeptideSequenceLocation objects, using the data in a Ppid.Proteins.Protein 
	* element. 
	*/	
	private List<PeptideSequenceLocation> getTranslatedSequenceLocations (
			PpidCollectionType.Ppid.Proteins.Protein protein)
	{
		List<PeptideSequenceLocation> result = new ArrayList<PeptideSequenceLocation>();
		// A missing wrapper or a missing inner list both yield an empty list.
		if (protein.getSequenceLocations()==null || 
				protein.getSequenceLocations().getSequenceLocation() == null)
		{
			return result;
		}
		List<SequenceLocationType> 
			apmlSequenceLocations=protein.getSequenceLocations().getSequenceLocation();
		for (int i=0; i<apmlSequenceLocations.size();i++)
		{
			PeptideSequenceLocation peptideSequenceLocation = new PeptideSequenceLocation();
			peptideSequenceLocation.start=apmlSequenceLocations.get(i).getStart();
			peptideSequenceLocation.end=apmlSequenceLocations.get(i).getEnd();
			// Substitutions and other details are copied only when present, leaving the location's
			// defaults otherwise.
			if (apmlSequenceLocations.get(i).getSubstitutions() != null)
			{
				peptideSequenceLocation.setSubstitutions(apmlSequenceLocations.get(i).getSubstitutions());
			}
			peptideSequenceLocation.type=apmlSequenceLocations.get(i).getType();
			if (apmlSequenceLocations.get(i).getOtherDetails() !=null)
			{
				peptideSequenceLocation.setOtherDetails(apmlSequenceLocations.get(i).getOtherDetails());
			}
			result.add(peptideSequenceLocation);
		}
		return result;
	}
	
	/** Creates and populates a list of Modification objects, using the data in a SearchHit element 
	*/	
	private List<Modification> getTranslatedModificationsList (SearchHit searchHit)
	{
		List<Modification> result = new ArrayList<Modification>();
		// A hit without modification info gets an empty list, never null.
		if (searchHit.getModificationInfo()==null || searchHit.getModificationInfo().getModAminoacidMass()==null)
		{
			return result;
		}
		for (ModAminoacidMass modAminoAcidMass: searchHit.getModificationInfo().getModAminoacidMass())
		{
			Modification modification = new Modification();
			// The position must be present, or intValue throws NullPointerException.
			modification.position=modAminoAcidMass.getPosition().intValue();
			modification.value=modAminoAcidMass.getMass();
			// pepXML gives only position and mass here, so the text fields are set to empty
			// strings rather than left null.
			modification.description="";
			modification.ms2SearchType="";
			result.add(modification);
		}
		return result;
	}
	
}
