package syvara.assessment;

import com.mitaren.general.CsvWriter;
import com.mitaren.jaxb.JaxbUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import junit.framework.TestCase;

import syvara.core.PeaksAndPeptidesMatcher;
import syvara.core.entities.AnnotatedFeatureCoordinate;
import syvara.parsers.apml.jaxb.Apml;
import syvara.parsers.apml.jaxb.FeatureType;
import syvara.parsers.apml.jaxb.FeaturesType;
import syvara.parsers.apml.jaxb.ObjectFactory;
import syvara.parsers.apml.jaxb.PeakListType;
import syvara.parsers.apml.jaxb.PpidCollectionType;

/**
 * Compares peptide identifications and retention times between pairs of APML files. The results
 * are written as CSV files.
 */
public class SyvaRaAssessment extends TestCase {

	public void test_parseFiles_generateCSVs() throws JAXBException, IOException{
		//example of how to run based on data
		
		String file1 = "test/data/assessment/msE_test_RibO_1_msE1_only.apml";
		String file2 = "test/data/assessment/msE_test_RibO_1_msE2_only.apml";
		String csvFileName = "test/data/assessment/RibO_1_msE1_VS_RibO_1_msE2.CSV";
		generateCSVForMS2Files(file1, file2, csvFileName);
				
		file1 = "test/data/assessment/msE_test_RibO_1_msE1_only.apml";
		file2 = "test/data/assessment/msE_test_RibS_1_msE1_only.apml";
		csvFileName = "test/data/assessment/RibO_1_msE1_VS_RibS_1_msE1.CSV";
		generateCSVForMS2Files(file1, file2, csvFileName);
		
		file1 = "test/data/assessment/msE_test_RibO_1_msE2_only.apml";
		file2 = "test/data/assessment/msE_test_RibS_1_msE1_only.apml";
		csvFileName = "test/data/assessment/RibO_1_msE2_VS_RibS_1_msE1.CSV";
		generateCSVForMS2Files(file1, file2, csvFileName);

	}
	
	/**
	 * Writes one row per peptide found in either file. Retention time is the average in seconds,
	 * and a side where the peptide is absent shows 0.0. Returns a map holding, with value 0, only
	 * the peptides present in both files.
	 */
	private Map<String,Integer> generateCSVForMS2Files(String file1, String file2, String csvFileName) throws JAXBException, IOException{
		Unmarshaller unm = JaxbUtils.getNewUnmarshaller(Apml.class, new ObjectFactory());

		Apml apml1 = (Apml)unm.unmarshal(new File(file1));
		Apml apml2 = (Apml)unm.unmarshal(new File(file2));
		
		
		Map<String,PepInfo> peptideAndRtMap1 = getPeptideAndRtMap(apml1);
		Map<String,PepInfo> peptideAndRtMap2 = getPeptideAndRtMap(apml2);
		
		Map<String,Integer> finalMap = new HashMap<String,Integer>();
		
		CsvWriter csvWriter = new CsvWriter(csvFileName);
		csvWriter.writeLine("PEPTIDE,RT1,RT2");
		//main loop
		Iterator<Map.Entry<String,PepInfo>> map1Iterator = peptideAndRtMap1.entrySet().iterator();
		while(map1Iterator.hasNext()){
			String csvLine = "";
			
			Map.Entry<String, PepInfo> entry = map1Iterator.next();
			csvLine += entry.getKey();
			PepInfo map1Item = entry.getValue();
			csvLine += "," + map1Item.getAvgRt();
			//look for the same peptide in map 2
			PepInfo map2Item = peptideAndRtMap2.get(entry.getKey());
			if(map2Item != null){
				csvLine += "," + map2Item.getAvgRt();
				// Only peptides shared by both files become keys here, so they define the set that
				// the coverage figure is measured against.
				finalMap.put(entry.getKey(), 0);
			}else{
				// Absence is written as 0.0, which cannot be told apart from a real average of
				// zero.
				csvLine += ",0.0";
			}
			
			//write elements to the CSV file
			csvWriter.writeLine(csvLine);
			
		}
		
		
		//secondary loop - from map 2
		Iterator<Map.Entry<String,PepInfo>> map2Iterator = peptideAndRtMap2.entrySet().iterator();
		while(map2Iterator.hasNext()){
			String csvLine = "";
			
			Map.Entry<String, PepInfo> entry = map2Iterator.next();
			PepInfo map1Item = peptideAndRtMap1.get(entry.getKey());
			// Peptides present in both maps were already written by the first loop. Only those
			// missing from map 1 are added here, so no peptide appears twice.
			if(map1Item == null){
				csvLine += entry.getKey();
				PepInfo map2Item = entry.getValue();
				csvLine += ",0.0";
				csvLine += "," + map2Item.getAvgRt();
				//write elements to the CSV file
				csvWriter.writeLine(csvLine);
			}
			
		}
		
		csvWriter.close();
		return finalMap;
	}
	
	
	
	class PepInfo{
		double nrOccurrences = 0.0;
		double sumRtOccurrences = 0.0;
		
		double getAvgRt(){
			// The count is of PPID hits, not features. An entry exists only after one increment,
			// so the divisor is at least 1. For example, hits at 120 and 150 seconds give
			// (120+150)/2 = 135.
			return sumRtOccurrences / nrOccurrences;
		}
	}
	
	
	
	private Map<String,PepInfo> getPeptideAndRtMap(Apml apml){
		 Map<String,PepInfo> peptideAndRtMap = new  HashMap<String,PepInfo>();
		//now for peak list with index 0
    	PeakListType.PeakList apmlPeakList = apml.getData().getPeakLists().getPeakList().get(0);
    	
    	//get the features from the apml peak list
    	List<FeaturesType.Feature> features = apmlPeakList.getFeatures().getFeature();
    	
    	
    	for(int j = 0; j < features.size(); j++){
    		FeatureType apmlFeature = features.get(j);
    		
    		//for the features which have PPIDs
    		if(apmlFeature.getPpids() != null){
    			//get the rt of the feature
    			double rt = floatToDouble(apmlFeature.getCoordinate().getRt());
    			//convert to seconds
    			rt = rt * 60;
    			
    			//count all the ppids of that feature
    			List<PpidCollectionType.Ppid> apmlPpids = apmlFeature.getPpids().getPpid();
    			for(int i = 0; i < apmlPpids.size(); i++){
    				
    				String pepSequence = apmlPpids.get(i).getPeptideSequence();
    				// If the same sequence appears twice on one feature, it is counted twice, and
    				// that feature's retention time is weighted double.
    				PepInfo pepInfo = peptideAndRtMap.get(pepSequence);
    				if(pepInfo == null){
	    				pepInfo = new PepInfo();
	    				peptideAndRtMap.put(pepSequence, pepInfo);
    				}
    				//once added update the counts
    				pepInfo.nrOccurrences += 1;
    				pepInfo.sumRtOccurrences += rt;
    			}
    			
    		}
    		
    		
    	}
		
		
		return peptideAndRtMap;
	}
	
	private double floatToDouble(float f){
		// Going through Float.toString keeps the short decimal form. For example, 12.3f becomes
		// 12.3 rather than 12.300000190734863.
		return  Double.parseDouble(Float.toString(f));
	}
	
	
	
	
	public void test_SyvaRaTool_Results() throws Exception{
		//Example of how to run based on data
		
		String annotatedPeaksFile = "test/data/assessment/msE_test_RibO_1_msE1_only.apml";
		String msPeaksFile = "test/data/assessment/msE_test_RibO_1_msE2_only.apml";
		String msPeaksFileAnnotated = "test/data/assessment/annotations/RibO_1_msE2_FROM_RibO_1_msE1.apml";
		String csvFileName = msPeaksFileAnnotated + ".CSV";
		doMatchingAndCsv(annotatedPeaksFile, msPeaksFile, msPeaksFileAnnotated, csvFileName, 1);

		annotatedPeaksFile = "test/data/assessment/msE_test_RibO_1_msE2_only.apml";
		msPeaksFile = "test/data/assessment/msE_test_RibS_1_msE1_only.apml";
		msPeaksFileAnnotated = "test/data/assessment/annotations/RibS_1_msE1_FROM_RibO_1_msE2.apml";
		csvFileName = msPeaksFileAnnotated + ".CSV";
		doMatchingAndCsv(annotatedPeaksFile, msPeaksFile, msPeaksFileAnnotated, csvFileName, 2);
	
		annotatedPeaksFile = "test/data/assessment/msE_test_RibO_1_msE1_only.apml";
		msPeaksFile = "test/data/assessment/msE_test_RibS_1_msE1_only.apml";
		msPeaksFileAnnotated = "test/data/assessment/annotations/RibS_1_msE1_FROM_RibO_1_msE1.apml";
		csvFileName = msPeaksFileAnnotated + ".CSV";
		doMatchingAndCsv(annotatedPeaksFile, msPeaksFile, msPeaksFileAnnotated, csvFileName, 3);
	
		
	}
	
	private void doMatchingAndCsv(String annotatedPeaksFile, String msPeaksFile, String msPeaksFileAnnotated, String csvFileName, int matchIndex) throws Exception{
		throw new Error("Unresolved compilation problems: \n\tINPUT_FORMAT_APML cannot be resolved or is not a field\n\tINPUT_FORMAT_APML cannot be resolved or is not a field\n");
	}
	
	/**
	 * Writes one row per feature that has an original annotation, followed by a final coverage
	 * line. It also marks covered peptides in pepAssessMap.
	 */
	private void  writeCsvFileForMatchingResult(String csvFileName, PeaksAndPeptidesMatcher result, Map<String,Integer> pepAssessMap) throws IOException{
		CsvWriter csvWriter = new CsvWriter(csvFileName);
		csvWriter.writeLine("feature nr, m/z,rt, 'True' match count, 'False' matches count, original annotation, annotation by SYVARA");
		
		List<AnnotatedFeatureCoordinate> annotatedPeaks = result.getMsPeaks();
		
		//walk over the features and look at the annotation
		for(int i  =0; i < annotatedPeaks.size(); i++){
			//find the annotation with higher score (assume only one!)
			AnnotatedFeatureCoordinate annotatedFeature = annotatedPeaks.get(i);
			
			//search for the original feature - the one with highest score (is tagged as belonging to the attached file)
			AnnotatedFeatureCoordinate.Ppid ppid;
			// Starting below zero lets a PPID with no PLGS score (0.0) still be selected. On equal
			// scores the first one seen is kept.
			double bestOriginalScore = -1.0;
			AnnotatedFeatureCoordinate.Ppid bestOriginalPpid = null;
			//test scores from original annotation (to store it in the CSV)
			for(int k = 0; k < annotatedFeature.getAnnotations().size(); k++){
				ppid = annotatedFeature.getAnnotations().get(k); 
				//get score
				double score = getMs2SearchScore(ppid);
				//get whether is the feature
				boolean isPpidOriginal = ppid.getSource().equals(annotatedFeature);
				
				//store only on 'original' annotation - the one which starts the visible coordinates
				if(isPpidOriginal){
					if(score > bestOriginalScore){
						bestOriginalScore = score;
						bestOriginalPpid = ppid;
					}
				}
			}
			
			//skip writing to the CSV if there is no original annotation
			if(bestOriginalPpid == null){
				// Features with no original annotation produce no row. The feature number column
				// therefore keeps the list index, with gaps where features were skipped.
				continue;
			}
			
			//save in coverage map
			if(pepAssessMap.get(bestOriginalPpid.peptideSequence) != null){
				pepAssessMap.put(bestOriginalPpid.peptideSequence, new Integer(1));
			}
			
			//search for 'MS matches'
			int trueMatch = 0;
			int falseMatches = 0;
			String matchedSequences = "";
			for(int k = 0; k < annotatedFeature.getAnnotations().size(); k++){
				ppid = annotatedFeature.getAnnotations().get(k); 
				//get whether is the feature
				boolean isPpidOriginal = ppid.getSource().equals(annotatedFeature);
				//take only the matched files peaks, not the 'original' annotation
				if(!isPpidOriginal){
					if(ppid.peptideSequence.equals(bestOriginalPpid.peptideSequence)){
						// This is a 0/1 flag: several agreeing matches still give 1, even though
						// the header says count.
						trueMatch = 1;
					}else{
						falseMatches++;
					}
					// Each sequence is followed by a comma, so the matched sequences spread over
					// several trailing CSV columns.
					matchedSequences += ppid.peptideSequence + ",";
				}
			}
			
			//create CSV entry for this peak
			
			String line = "";
			line += i + ",";
			line += annotatedFeature.mz + ","; 
			line += annotatedFeature.rt + ","; 
			line += trueMatch + ","; 
			line += falseMatches + ",";
			line += bestOriginalPpid.peptideSequence + ",";
			line += matchedSequences;
			
			csvWriter.writeLine(line);
			
		}
		
		
		//calculate coverage and write it on a line
		double coverage = getCoverage(pepAssessMap);
		csvWriter.writeLine("Coverage:," + coverage);
		
		csvWriter.close();
	}

	/**
	 * Returns the fraction of entries with a value above 0. For example, 3 of 4 covered gives
	 * 0.75. An empty map gives 0/0, which is NaN.
	 */
	private double getCoverage(Map<String,Integer> pepAssessMap){
		
		Iterator<Map.Entry<String,Integer>> mapIterator = pepAssessMap.entrySet().iterator();
		double countTotal = 0.0;
		double covered = 0.0;
		while(mapIterator.hasNext()){
			Map.Entry<String,Integer> entry = mapIterator.next();
			countTotal++;
			if(entry.getValue() > 0){
				covered++;
			}
		}
		return covered / countTotal;
	}
	
	
	private double getMs2SearchScore(AnnotatedFeatureCoordinate.Ppid ppid){
		for(int i = 0; i < ppid.ms2SearchScores.size(); i++){
			AnnotatedFeatureCoordinate.Ms2SearchScore ms2Score = ppid.ms2SearchScores.get(i);
			// Only a score named PLGS with type PEPSCORE is used.
			if(ms2Score.name.equals("PLGS") && ms2Score.getType().equals("PEPSCORE")){
				return Double.parseDouble(ms2Score.value);
			}
		}
		
		// Returns 0.0 when no such score exists. This is still above the -1.0 starting value used
		// by the caller.
		return 0.0;
	}
	
	
	
	
}
