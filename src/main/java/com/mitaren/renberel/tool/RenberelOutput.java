/*
 * Writes the results of an inference run held in an ERContainer to CSV files: a per-protein
 * summary with quantification columns, an optional functional-annotation count table, a detailed
 * per-peptide log and a per-group summarized log. Proteins with the same distinct peptide list are
 * grouped into ProteinGroup objects, which are built once and cached in proteinsAndGroupsIndex.
 * That index supplies group names, proteospecific peptide selection and the group-level outputs.
 * Per-sample intensity vectors come from getSumOfIntensitiesForPeptide, which adds up the
 * expression data of the aligned features where a peptide ranks first. writeToOutput is the entry
 * point and expects classifications and inference results to be set on the container's proteins
 * already, because the cached index is never rebuilt.
 */
package com.mitaren.renberel.tool;

import com.mitaren.general.CsvReader;
import com.mitaren.general.CsvWriter;
import com.mitaren.general.MathUtils;
import com.mitaren.general.Utils;
import com.mitaren.renberel.entities.AlignedFeature;
import com.mitaren.renberel.entities.Annotation;
import com.mitaren.renberel.entities.ERContainer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.math3.stat.descriptive.SummaryStatistics;

import syvara.core.entities.views.PeptideView;
import syvara.core.entities.views.ProteinView;

public class RenberelOutput {
	/**
	 * Source of every protein, peptide, sample name and aligned feature read here; all output
	 * column counts follow its sample list.
	 */
	private ERContainer dataInErFormat;
	/**
	 * Passed on to every inference score computation, for single proteins and for ProteinGroup.
	 */
	private CorrelationCache correlationCache;
	
	public RenberelOutput(ERContainer dataInErFormat, CorrelationCache correlationCache){
		this.dataInErFormat=dataInErFormat;
		this.correlationCache=correlationCache;
	}
	
	/**
	 * The annotation summary is written only when an annotation file is given, and then before the
	 * other outputs. Without that file the map stays null, and the summary and group log print
	 * empty annotation columns. The detailed log goes to the log path with "_detailed.csv"
	 * appended, so "log.csv" also produces "log.csv_detailed.csv". The summarized log overwrites
	 * the path itself.
	 */
	public void writeToOutput(String functionalAnnotationCSV, String outputCSV, String outputInferenceLogCSV,String outputSummaryAnnotationCSV) throws Exception{
		Map<String,String> accessionAnnotationMap=null;
		if(functionalAnnotationCSV!=null){
			accessionAnnotationMap=getAccessionAnnotationMap(functionalAnnotationCSV);
			//write functional annotation summary.
			this.writeSummaryForFunctionalAnnotation(accessionAnnotationMap,outputSummaryAnnotationCSV);
		}

		this.writeSummaryCSV(accessionAnnotationMap,outputCSV);

		this.writeInferenceLogCSV(outputInferenceLogCSV+"_detailed.csv");
		this.writeSummarizedInferenceLogCSV(outputInferenceLogCSV,accessionAnnotationMap);
	}
	
	/**
	 * Builds an accession-to-annotation map from the "accession" and "annotation" columns. When an
	 * accession repeats, the later line's annotation replaces the earlier one. The reader is
	 * closed even when a read fails.
	 */
	private Map<String,String> getAccessionAnnotationMap(String functionalAnnotationCSV) throws IOException{
		CsvReader csvReader=new CsvReader(functionalAnnotationCSV, 1);
		try{
			Map<String,String> accessionAnnotationMap=new HashMap<String,String>();
			while(csvReader.hasMoreLines()){
				String line= csvReader.getNextLine();
				String accession=csvReader.getFieldValue(line, "accession");
				String annotation=csvReader.getFieldValue(line, "annotation");
				// Commas become semicolons so the annotation can later be placed into a
				// comma-joined output line without adding columns.
				annotation=annotation.replace(',', ';');
				accessionAnnotationMap.put(accession, annotation);
			}
			return accessionAnnotationMap;
		}
		finally{
			csvReader.close();
		}

	}
	
	/**
	 * Writes one line per container protein. The seven quantification column blocks in the header
	 * must stay in the same order as the values built by getProteinQuantification, followed by the
	 * single stddev column.
	 */
	private void writeSummaryCSV(Map<String,String> accessionAnnotationMap, String outputCSV) throws Exception{
		CsvWriter csvWriter=new CsvWriter(outputCSV);
		try{
			csvWriter.writeHeader("protein group,group size,protein,classification,inference,inference score,nr inference peptides,nr quantified peptides,nr peptides,coverage,functional annotation,functional annotations in group,"
					+getQuantificationColumnNames("ps_peps_")+getQuantificationColumnNames("all_peps_")+getQuantificationColumnNames("top3_all_peps_")
					+getQuantificationColumnNames("STDZ_ps_peps_")+getQuantificationColumnNames("NORM_ps_peps_")+getQuantificationColumnNames("NORM_all_peps_")+getQuantificationColumnNames("NORM_top3_all_peps_")
					+"variation in ps_peps_ values (stddev)");
			for(ProteinView protein:dataInErFormat.getProteins()){
				// Every container protein is a key, because the index is built by iterating the
				// same protein list.
				ProteinGroup proteinGroup=this.getProteinsAndGroupsIndex().get(protein.getAccessionNum());
				String proteinGroupName=proteinGroup.getGroupName();
				// Only Secondary proteins compute a score and report their own inference result;
				// all others print score 0 and "Selected".
				double inferenceScore=0;
				String inferenceResult="Selected";
				if(protein.getClassification().equals("Secondary")){
					inferenceScore=protein.getInferenceScore(dataInErFormat, correlationCache);
					inferenceResult=protein.getInferenceResult();
				}
				int groupSize=proteinGroup.getProteins().size();
				String classification=protein.getClassification();
				// Indistinguishable is renamed Primary_group. Secondary gets "_group" appended
				// only in groups of more than one, so a group of 3 prints "Secondary_group". Any
				// other classification is printed unchanged.
				if(classification.equals("Indistinguishable")) classification="Primary_group";
				else if(classification.equals("Secondary")) classification=classification+(groupSize==1 ? "" : "_group");
				// With no map, both annotation columns are empty. With a map but no entry for this
				// accession, the annotation column prints "UNKNOWN" through the null check below.
				// Group annotations are joined with "/".
				String annotationValue=(accessionAnnotationMap==null ? "" : accessionAnnotationMap.get(protein.getAccessionNum()));
				String groupAnnotation=(accessionAnnotationMap==null ? "" : Utils.listToString(getGroupAnnotations(proteinGroup, accessionAnnotationMap),"/"));
				String annotation= (annotationValue == null ? "UNKNOWN" : annotationValue);
				// Commas in the accession are turned into underscores to keep the columns aligned;
				// annotations already had theirs replaced when the file was read.
				String line=proteinGroupName+","+groupSize+","+protein.getAccessionNum().replaceAll(",", "_")+","+classification+","+inferenceResult+","+inferenceScore+","
						+protein.getInferencePeptides().size()+","+protein.getQuantifiedPeptides(dataInErFormat).size()+","+protein.getPeptides().size()+","+protein.getCoverage()+","+annotation+","+groupAnnotation+","+getProteinQuantification(protein);
				csvWriter.writeLine(line);
			}
		}
		finally{
			csvWriter.close();
		}
	}
	
	
	/** 
	 * Only counts proteospecific peptides.
	 */
	public double[][] getAveragePatternDeviationForProteSpecificPeptides(String expressionType){
		// For each protein, every quantified proteospecific peptide with a nonzero pattern
		// contributes its autoscaled pattern to per-sample statistics. The variance across those
		// peptides then measures how far they disagree at each sample. Row i of the result holds
		// sample number i+1 and the mean of these variances over all proteins with at least two
		// such peptides. Example: two peptides scaled to 1 and -1 at one sample give a sample
		// variance of 2 for that protein.
		List<String> sampleNames=dataInErFormat.getSampleNames();
		SummaryStatistics[] sampleStats=new SummaryStatistics[sampleNames.size()];
		int totalNrPeps=0;
		for(ProteinView protein:dataInErFormat.getProteins()){
			SummaryStatistics[] sampleStatsForProtein=new SummaryStatistics[sampleNames.size()];
			int nrPeps=0;
			for(PeptideView peptide:this.getProteospecificPeptides(false,protein)){
				if(dataInErFormat.hasQuantification(peptide)){
					double[] scaledSumOfPeptideExpressionData=getSumOfIntensitiesForPeptide(peptide, expressionType, RenberelOutput.SUM_AUTOSCALED);
					// Peptides without rank-1 features come back as all-zero vectors and are
					// skipped here, so they neither count nor distort the variance.
					if(!Utils.allZerosOrNaN(scaledSumOfPeptideExpressionData)){
						nrPeps++;
						totalNrPeps++;
						
						// A sum of several autoscaled feature vectors is no longer on unit scale,
						// so it is scaled again before peptides are compared.
						scaledSumOfPeptideExpressionData=MathUtils.autoscale(scaledSumOfPeptideExpressionData,true,MathUtils.STDEV_POPULATION);
						
						for(int i=0;i<scaledSumOfPeptideExpressionData.length;i++){
							if(sampleStatsForProtein[i]==null) sampleStatsForProtein[i]=new SummaryStatistics();
							sampleStatsForProtein[i].addValue(scaledSumOfPeptideExpressionData[i]);
						}
					}
				}
			}
			//We only use pattern deviations for more than 1 peptide.
			if(nrPeps>1){
				for(int i=0;i<sampleStatsForProtein.length;i++){
					if(sampleStats[i]==null) sampleStats[i]=new SummaryStatistics();
					sampleStats[i].addValue(sampleStatsForProtein[i].getVariance());
				}
			}
		}
		double[][] result=new double[sampleNames.size()][2];
		// With no protein of more than 1 quantified peptide every row stays all zeros, the
		// sample-number column included.
		if(totalNrPeps>0 && sampleStats[0]!=null){
			for(int i=0;i<sampleStats.length;i++){
				result[i][0]=i+1; //sample number as x value
				result[i][1]=sampleStats[i].getMean();
			}
			return result;
		}
		return result;
	}
	/**
	 * Adds up the raw (non-autoscaled) summed intensities of every container peptide per sample
	 * and returns rows of (sample number, total). Peptides without rank-1 features add zeros.
	 */
	public double[][] getSampleTIC(String expressionType){
		List<String> sampleNames=dataInErFormat.getSampleNames();
		double[] sumOfExpressionData=new double[sampleNames.size()];
		for(PeptideView peptide:dataInErFormat.getPeptides()){
			sumOfExpressionData=MathUtils.sum(sumOfExpressionData,getSumOfIntensitiesForPeptide(peptide, expressionType, RenberelOutput.SUM_NORMAL));
		}
		double[][] result=new double[sampleNames.size()][2];
		for(int i=0;i<sumOfExpressionData.length;i++){
			result[i][0]=i+1; //sample number as x value
			result[i][1]=sumOfExpressionData[i];
		}
		return result;
	}

	/**
	 * Returns a csv string with quantification data.
	 */
	private String getProteinQuantification(ProteinView protein){
		// Produces the trailing quantification part of a summary line. The expression type strings
		// select raw or normalized intensities from each feature.
		List<String> sampleNames=dataInErFormat.getSampleNames();

		//Calculate several types of quantification for proteospecific peptides:
		double[] sumOfPsExpressionData=new double[sampleNames.size()];
		double[] sumOfPsExpressionDataNorm=new double[sampleNames.size()];
		// Peptides are picked with considerAlsoNotEvidencedProteins false, so a protein whose own
		// result is "Not evidenced" gets all-zero ps and STDZ columns.
		for(PeptideView peptide:this.getProteospecificPeptides(false,protein)){
			sumOfPsExpressionData=MathUtils.sum(sumOfPsExpressionData,getSumOfIntensitiesForPeptide(peptide,"getIntensity",RenberelOutput.SUM_NORMAL));
			sumOfPsExpressionDataNorm=MathUtils.sum(sumOfPsExpressionDataNorm,getSumOfIntensitiesForPeptide(peptide,"getNormalizedIntensity",RenberelOutput.SUM_NORMAL));
		}

		//Calculate several types of quantification for all peptides:
		double[] sumOfAllExpressionData=new double[sampleNames.size()];
		double[] sumOfAllExpressionDataNorm=new double[sampleNames.size()];
		List<PeptideAndQuantif> peptideQuant= new ArrayList<PeptideAndQuantif>();
		List<PeptideAndQuantif> peptideQuantNorm= new ArrayList<PeptideAndQuantif>();
		// Unlike the loop above, this one includes shared peptides, and it keeps each peptide's
		// vector so the top three can be picked afterwards.
		for(PeptideView peptide:protein.getPeptides()){
			double[] peptideIntensitySum = getSumOfIntensitiesForPeptide(peptide,"getIntensity",RenberelOutput.SUM_NORMAL);
			double[] peptideIntensitySumNorm = getSumOfIntensitiesForPeptide(peptide,"getNormalizedIntensity",RenberelOutput.SUM_NORMAL);

			PeptideAndQuantif peptideQuantItem=new PeptideAndQuantif(peptide, peptideIntensitySum);
			PeptideAndQuantif peptideQuantItemNorm=new PeptideAndQuantif(peptide, peptideIntensitySumNorm);
			peptideQuant.add(peptideQuantItem);
			peptideQuantNorm.add(peptideQuantItemNorm);
			sumOfAllExpressionData=MathUtils.sum(sumOfAllExpressionData,peptideIntensitySum);
			sumOfAllExpressionDataNorm=MathUtils.sum(sumOfAllExpressionDataNorm,peptideIntensitySumNorm);
		}
		// Both lists are sorted by each peptide's total across samples, largest first. For
		// example, totals 10, 50, 30 and 20 give a top-3 sum of the 50, 30 and 20 peptides. With
		// fewer than three peptides, all of them are summed. Raw and normalized lists are sorted
		// separately, so they may pick different peptides.
		Collections.sort(peptideQuant, new PeptideQuantComparator());
		Collections.sort(peptideQuantNorm, new PeptideQuantComparator());

		double[] sumOfTop3ExpressionData=new double[sampleNames.size()];
		int counter=0;
		for (PeptideAndQuantif peptideAndQuantif : peptideQuant) {
			sumOfTop3ExpressionData=MathUtils.sum(sumOfTop3ExpressionData,peptideAndQuantif.peptideIntensities);
			counter++;
			if(counter==3) break;
		}

		double[] sumOfTop3ExpressionDataNorm=new double[sampleNames.size()];
		counter=0;
		for (PeptideAndQuantif peptideAndQuantif : peptideQuantNorm) {
			sumOfTop3ExpressionDataNorm=MathUtils.sum(sumOfTop3ExpressionDataNorm,peptideAndQuantif.peptideIntensities);
			counter++;
			if(counter==3) break;
		}

		//We now merge the data for all samples, in a csv line.
		String resultLine=Utils.doubleArray2CSVString(sumOfPsExpressionData)+Utils.doubleArray2CSVString(sumOfAllExpressionData)+Utils.doubleArray2CSVString(sumOfTop3ExpressionData)
				+Utils.doubleArray2CSVString(MathUtils.autoscale(sumOfPsExpressionData,true,MathUtils.STDEV_POPULATION))
				+Utils.doubleArray2CSVString(sumOfPsExpressionDataNorm)+Utils.doubleArray2CSVString(sumOfAllExpressionDataNorm)+Utils.doubleArray2CSVString(sumOfTop3ExpressionDataNorm)
				+MathUtils.getStandardDeviation(sumOfPsExpressionData,MathUtils.STDEV_POPULATION);

		// The last value is the population standard deviation of the proteospecific raw sums
		// across samples, which fills the final header column.
		return resultLine;
	}
	/**
	 * This is the basis for the quantification of proteins and protein groups.
	 * Returns ONLY PROTEOSPECIFIC peptides (peptides covering other protein groups are not taken into account).
	 */
	public List<PeptideView> getProteospecificPeptides(boolean considerAlsoNotEvidencedProteins, ProteinView protein){
		// Two filters. With true, a peptide is kept only when every protein it matches lies in
		// this protein's group, compared by group name. With false, matches in other groups are
		// ignored when their result is "Not evidenced", and nothing is returned when this protein
		// itself is "Not evidenced". Example: a peptide shared with another group's "Not
		// evidenced" protein is kept with false and dropped with true. Every matched protein is
		// looked up in the index, so matches must be container proteins.
		List<PeptideView> result=new ArrayList<PeptideView>();

		ProteinGroup proteinGroup=getProteinsAndGroupsIndex().get(protein.getAccessionNum());

		for(PeptideView peptide:protein.getPeptides()){
			if(considerAlsoNotEvidencedProteins){
				//we only take into account peptides that do not belong to other protein groups.
				int count=0;
				// The peptide's own protein is among its matches; it has the same group name and
				// so adds nothing to the count.
				for(ProteinView peptideProteinMatch:peptide.getProteins()){
					ProteinGroup matchProteinGroup=this.getProteinsAndGroupsIndex().get(peptideProteinMatch.getAccessionNum());
					if(!proteinGroup.getGroupName().equals(matchProteinGroup.getGroupName())){
						count++;
					}
				}
				if(count==0) result.add(peptide);
			}
			else{
				//only peptides whose matches in other protein groups all lack evidence, for a protein that does not lack evidence itself.
				int countNotLackingEvidenceAndInOtherGroup=0;
				for(ProteinView peptideProteinMatch:peptide.getProteins()){
					ProteinGroup matchProteinGroup=this.getProteinsAndGroupsIndex().get(peptideProteinMatch.getAccessionNum());
					if(!"Not evidenced".equals(peptideProteinMatch.getInferenceResult()) && !proteinGroup.getGroupName().equals(matchProteinGroup.getGroupName())){
						countNotLackingEvidenceAndInOtherGroup++;
					}
				}
				if(countNotLackingEvidenceAndInOtherGroup==0 && !"Not evidenced".equals(protein.getInferenceResult())){
					result.add(peptide);
				}
			}
		}
		return result;
	}
	/**
	 * Collects Primary or Indistinguishable proteins that have a shared peptide, meaning one with
	 * more than one match, where any matched protein, the protein itself included, is "Not
	 * evidenced". The contains check keeps each protein once, in container order.
	 */
	public List<ProteinView> getListOfPrimaryProteinsLinkedToNotEvidencedSecondaryProteins(){
		List<ProteinView> result=new ArrayList<ProteinView>();
		for(ProteinView protein:dataInErFormat.getProteins()){
			if(protein.getClassification().equals("Primary") || protein.getClassification().equals("Indistinguishable")){
				for(PeptideView peptide:protein.getPeptides()){
					if(peptide.getProteins().size()>1){
						for(ProteinView peptideProteinMatch:peptide.getProteins()){
							if("Not evidenced".equals(peptideProteinMatch.getInferenceResult())){
								if(!result.contains(protein)) result.add(protein);
							}
						}
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * For each distinct annotation, sorted alphabetically, this counts index groups that carry it.
	 * A group counts as primary when its best protein is Primary or Indistinguishable. It counts
	 * as below or at-or-above the average when the best protein is "Inferred", and is not counted
	 * otherwise. The last column adds primary and at-or-above-average counts. A footer line
	 * records the average used.
	 */
	private void writeSummaryForFunctionalAnnotation(Map<String,String> accessionAnnotationMap, String outputCSV) throws Exception{
		CsvWriter csvWriter=new CsvWriter(outputCSV);
		try{
			csvWriter.writeHeader("annotation,count primary, count infered < avg. inference score, count infered >= avg. inference score,total count,count primary+infered>=avg.inference score");
			String[] annotations=Utils.invertMap(accessionAnnotationMap).keySet().toArray(new String[1]);
			Arrays.sort(annotations);
			// Computed once, before the loops, so every annotation is compared against the same
			// threshold.
			double avgInferenceScore=getAvgInferenceScore();
			
			List<Object> proteinGroupsList=Utils.mapValuesToUniqueListOfObjects(this.getProteinsAndGroupsIndex());
			
			for (String annotation : annotations) {
				int countPrimary=0, countAboveOrEqAvg=0, countUnderAvg=0; 
				for (Object proteinGroup : proteinGroupsList) {
					List<String> groupAnnotations=getGroupAnnotations((ProteinGroup)proteinGroup, accessionAnnotationMap);
					if(groupAnnotations.contains(annotation)){
						ProteinView representingProtein=((ProteinGroup)proteinGroup).getBestProteinInGroup();
						if(representingProtein.getClassification().equals("Primary") || representingProtein.getClassification().equals("Indistinguishable"))
							countPrimary++;
						else{
							if(representingProtein.getInferenceResult() != null && representingProtein.getInferenceResult().equals("Inferred")) {
								if(representingProtein.getInferenceScore(dataInErFormat, correlationCache)<avgInferenceScore) 
									countUnderAvg++;
								else countAboveOrEqAvg++;
							}
						}							
					}
				}
				String line=annotation+","+countPrimary+","+countUnderAvg+","+countAboveOrEqAvg+","+(countPrimary+countUnderAvg+countAboveOrEqAvg)+","+(countPrimary+countAboveOrEqAvg);
				csvWriter.writeLine(line);
			}
			csvWriter.writeLine("Avg. inference score: "+avgInferenceScore);
		}
		finally{
			csvWriter.close();
		}
	}
	
	/**
	 * Averages inference scores over proteins whose result is "Inferred", and returns 0 when there
	 * are none. For example, scores 0.4 and 0.8 give 0.6.
	 */
	private double getAvgInferenceScore() throws Exception{
		double sumInferenceScores=0;
		int nrInfered=0;
		for(ProteinView protein:dataInErFormat.getProteins()){
			if(protein.getInferenceResult() != null && protein.getInferenceResult().equals("Inferred")) {
				nrInfered++;
				sumInferenceScores += protein.getInferenceScore(dataInErFormat, correlationCache);
			}
		}
		if(nrInfered>0) return sumInferenceScores/nrInfered;
		else return 0;
	}

	/**
	 * Returns the distinct annotations of the group's members in member order, skipping members
	 * without an entry. The list is empty when no member is annotated.
	 */
	private List<String> getGroupAnnotations(ProteinGroup proteinGroup, Map<String,String> accessionAnnotationMap){
		List<String> annotations=new ArrayList<String>();
		for (ProteinView protein : proteinGroup.getProteins()) {
			String proteinAnnotation=accessionAnnotationMap.get(protein.getAccessionNum());
			if(proteinAnnotation!=null){
				if(!annotations.contains(proteinAnnotation)) annotations.add(proteinAnnotation);
			}
		}
		return annotations;
	}

	/**
	 * For the key = accession the value ProteinGroup is returned.
	 */
	Map<String,ProteinGroup> proteinsAndGroupsIndex=null;
	/**
	 * Built on first call and cached; later changes to the container are not reflected. The first
	 * pass groups proteins by their distinct-peptide-list string and tracks the highest-coverage
	 * member of each group. The second pass maps each accession to a group built from those
	 * results. A repeated accession keeps only its last group.
	 */
	public Map<String,ProteinGroup> getProteinsAndGroupsIndex(){
		if(proteinsAndGroupsIndex==null){
			Map<String,List<ProteinView>> proteinTemplates=new HashMap<String, List<ProteinView>>();
			Map<String,ProteinView> proteinTemplateBestProtein=new HashMap<String, ProteinView>();
			for(ProteinView protein:dataInErFormat.getProteins()){
				String peptideList=protein.getDistinctPeptideListAsString();
				List<ProteinView> proteinsListForTemplate=proteinTemplates.get(peptideList);
				if(proteinsListForTemplate==null){
					proteinsListForTemplate=new ArrayList<ProteinView>();
					proteinTemplates.put(peptideList, proteinsListForTemplate);
					proteinTemplateBestProtein.put(peptideList, protein);
				}
				proteinsListForTemplate.add(protein);
				// The strict comparison keeps the earliest protein on ties. For coverages 0.5, 0.7
				// and 0.7, the second protein becomes best.
				if(protein.getCoverage()>proteinTemplateBestProtein.get(peptideList).getCoverage()) proteinTemplateBestProtein.put(peptideList,protein);
			}
			
			Map<String,ProteinGroup> resultMap=new HashMap<String,ProteinGroup>();
			for(ProteinView protein:dataInErFormat.getProteins()){
				String proteinTemplateKey=protein.getDistinctPeptideListAsString();
				ProteinView bestProteinInGroup=proteinTemplateBestProtein.get(proteinTemplateKey);
				List<ProteinView> proteinsInGroup=proteinTemplates.get(proteinTemplateKey);
				// Each accession gets its own ProteinGroup instance, though all members of one
				// group share the same list object and best protein.
				resultMap.put(protein.getAccessionNum(), new ProteinGroup(proteinsInGroup,bestProteinInGroup));
			}
			proteinsAndGroupsIndex=resultMap;
		}
		return proteinsAndGroupsIndex;
	}
	
	

	/** 
	 * protein group = {proteins with fully identical lists of peptide identifications }. Represent the group by the best representative (max coverage).
	 */
	public class ProteinGroup{
		private String groupName;
		private List<ProteinView> proteins; //including the best protein in group
		private ProteinView bestProteinInGroup; //protein with max coverage of all proteins in the group

		/**
		 * The name is the best protein's accession, plus "_and_alikes" when the group has more
		 * than one member. Best protein "P1" in a group of 3 gives "P1_and_alikes"; "A,B" alone
		 * gives "A_B".
		 */
		public ProteinGroup(List<ProteinView> proteins, ProteinView bestProteinInGroup){
			String proteinGroupName=bestProteinInGroup.getAccessionNum();

			if(proteins.size()>1) proteinGroupName+="_and_alikes";
			this.groupName=proteinGroupName.replaceAll(",", "_");
			this.bestProteinInGroup=bestProteinInGroup;
			this.proteins=proteins;
		}
		public String getGroupName() {
			return groupName;
		}
		public List<ProteinView> getProteins() {
			return proteins;
		}
		@Override
		public String toString(){
			return groupName;
		}
		public ProteinView getBestProteinInGroup() {
			return bestProteinInGroup;
		}
		
		/**
		 * Returns the highest member score, but never less than 0, because the running maximum
		 * starts at 0.
		 */
		public double getBestInferenceScore() throws Exception{
			double bestInferenceScore=0;
			for(ProteinView protein:this.getProteins()){
				if(protein.getInferenceScore(dataInErFormat, correlationCache)>bestInferenceScore) bestInferenceScore=protein.getInferenceScore(dataInErFormat, correlationCache);
			}
			return bestInferenceScore;
		}
		/**
		 * returns sum of variations in nr of copies of peptides identified in the group.
		 */
		public double getPeptideCopyNumberVariation(){
			// Takes the first member's peptides as the group's peptide list. For each peptide, it
			// computes the population standard deviation of how many locations each member covers,
			// then sums these over peptides. Members covering a peptide at 1 and 3 locations add
			// 1; equal copy numbers add 0.
			double sumVariations=0;
			//Calculate the sum of accumulated differences of all peptide copy numbers in the given protein group.
			//separate for every peptide.
			List<PeptideView> peptides=this.getProteins().get(0).getPeptides();
			for(PeptideView peptide:peptides){
				double[] values=new double[this.getProteins().size()];
				for(int i=0;i<this.getProteins().size();i++){
					ProteinView protein=this.getProteins().get(i);
					values[i]=protein.getNrDifferentLocationsCovered(peptide);
				}
				sumVariations+=MathUtils.getStandardDeviation(values, MathUtils.STDEV_POPULATION);
			}
			return sumVariations;
		}
		/**
		 * Gives the average locations per peptide per member: total matches divided by peptides
		 * times members. For example, 2 members, 3 peptides and 9 matches give 1.5. The first
		 * member's peptide count is used for every member.
		 */
		public double getAvgPeptideCopyNumber(){
			int totalNrPeptideMatches=0;
			for(ProteinView protein:this.getProteins()){
				for(PeptideView peptide:protein.getPeptides()){
					totalNrPeptideMatches+=protein.getNrDifferentLocationsCovered(peptide);
				}
			}
			int nrPeptides=this.getProteins().get(0).getPeptides().size();
			return totalNrPeptideMatches/(nrPeptides*this.getProteins().size()*1.0);
		}
		/**
		 * Returns 0 when no member covers the peptide.
		 */
		public int getMaxDifferentLocationsCovered(PeptideView peptide){
			int max=0;
			for(ProteinView protein:this.getProteins()){
				if(protein.getNrDifferentLocationsCovered(peptide)>max) max=protein.getNrDifferentLocationsCovered(peptide);
			}
			return max;
		}
	}

	
	/**
	 * Writes info about every detected peptide (for every protein belonging to it).
	 */
	private void writeInferenceLogCSV(String outputInferenceLogCSV) throws IOException {
		// Writes one row per protein, peptide and rank-1 feature, or a shorter row with no feature
		// columns when the peptide has no rank-1 feature. The alignmentUid column holds the
		// sequence plus a counter running across the whole file, such as "PEPTIDE_7", so repeated
		// sequences stay distinguishable.
		CsvWriter csvWriter=new CsvWriter(outputInferenceLogCSV);
		try{
			csvWriter.writeHeader("protein,classification,inference,peptide,nr identifications,avg qm score peptide,best qm score peptide,pep length,is inference peptide,alignmentUid,annotQs,"
					+getQuantificationColumnNames(null));
			int idx=0;
			for(ProteinView protein:dataInErFormat.getProteins()){
				String proteinPart=protein.getAccessionNum().replaceAll(",", "_")+","+protein.getClassification()+","+protein.getInferenceResult()+",";
				for(PeptideView peptide:protein.getPeptides()){
					String peptidePart=peptide.getPeptideSequence()+","+peptide.getNrIdentifications()+","+peptide.getAvgStdScore()+","+peptide.getBestStdScore()+","+peptide.getPeptideSequence().length()+","
							+((peptide.getInferedProteins().size() > 0)) + ",";
					if(dataInErFormat.getAlignedFeatureItemsWherePeptideIsRank1(peptide).size() > 0){
						for(AlignedFeature feature:dataInErFormat.getAlignedFeatureItemsWherePeptideIsRank1(peptide)){
							String line=proteinPart+peptidePart;
							// Each feature must have exactly one active annotation. More than one
							// throws here, and get(0) below needs at least one.
							if(feature.getActiveAnnotations().size()>1){
								throw new RuntimeException("More than one active annotation still found for feature: "+feature.getAlignmentId());
							}
							idx++;
							line=line+peptide.getPeptideSequence()+"_"+idx+","+calculateAnnotQs(feature.getActiveAnnotations().get(0))+","+Utils.doubleArray2CSVString(MathUtils.autoscale(feature.getExpressionData(),true,MathUtils.STDEV_POPULATION));
							csvWriter.writeLine(line);	
						}
					}
					else{
						csvWriter.writeLine(proteinPart+peptidePart);
					}
				}
			}
		}
		finally{
			csvWriter.close();
		}
		
	}
	
	/**
	 * Writes info about every detected peptide match (for the representing protein of every protein group),
	 * including scoring metric.
	 */
	private void writeSummarizedInferenceLogCSV(String outputInferenceLogCSV,Map<String,String> accessionAnnotationMap) throws Exception{
		// Writes one row per peptide of each group's best protein, numbered by matchId from 1.
		// Rows are repeated for peptides that cover extra locations within the group. The three
		// expression blocks must follow the header order std_z_, raw_, scaled_raw_.
		CsvWriter csvWriter=new CsvWriter(outputInferenceLogCSV);
		List<Object> proteinGroupsList=Utils.mapValuesToUniqueListOfObjects(this.getProteinsAndGroupsIndex());
		
		try{
			csvWriter.writeHeader("matchId,protein group,group size,classification,inference,best coverage,protein inference score,(min)protein length,functional annotations in group,nr inference peptides,nr peptides,peptide copy number variation,avg peptide copy number,peptide,"
					+ "nr identifications,avg qm score peptide,best qm score peptide,pep length,is inference peptide,was inference peptide (before refine),is inference for this protein,peptide inference score,"
					+getQuantificationColumnNames("std_z_")+getQuantificationColumnNames("raw_")+getQuantificationColumnNames("scaled_raw_")
					+"has quantification"
					);
			
			int matchId=1;
			for (Object proteinGroup : proteinGroupsList) {
				ProteinView representingProtein=((ProteinGroup)proteinGroup).getBestProteinInGroup();
				int groupSize=((ProteinGroup)proteinGroup).getProteins().size();
				String classification=representingProtein.getClassification();
				if(classification.equals("Indistinguishable")) classification="Primary_group";
				else if(classification.equals("Secondary")) classification=classification+(groupSize==1 ? "" : "_group");
				
				String groupAnnotation=(accessionAnnotationMap==null ? "" : Utils.listToString(getGroupAnnotations((ProteinGroup)proteinGroup, accessionAnnotationMap),"/"));
				String proteinGroupPart=((ProteinGroup)proteinGroup).getGroupName()+","+groupSize+","+classification+","+representingProtein.getInferenceResult()+","+((ProteinGroup)proteinGroup).getBestProteinInGroup().getCoverage()+","
						+((ProteinGroup)proteinGroup).getBestInferenceScore()+","+representingProtein.getLength()+","+groupAnnotation+","+representingProtein.getInferencePeptides().size()+","
						+representingProtein.getPeptides().size()+","+((ProteinGroup)proteinGroup).getPeptideCopyNumberVariation()+","+((ProteinGroup)proteinGroup).getAvgPeptideCopyNumber()+",";
				for(PeptideView peptide:representingProtein.getPeptides()){
					String peptidePart=peptide.getPeptideSequence()+","+peptide.getNrIdentifications()+","+peptide.getAvgStdScore()+","+peptide.getBestStdScore()+","+peptide.getPeptideSequence().length()+","
							+((peptide.getInferedProteins().size() > 0)) + "," 
							+peptide.getWasInferencePeptide()+","+(representingProtein.getInferencePeptides().contains(peptide)) +","+peptide.getInferenceScore(representingProtein)+",";
					
					String line=proteinGroupPart+peptidePart;
					// The sum of per-feature autoscaled normalized intensities is autoscaled
					// again, the same way as in the pattern deviation method.
					double[] sumOfExpressionData=getSumOfIntensitiesForPeptide(peptide,"getNormalizedIntensity",RenberelOutput.SUM_AUTOSCALED); //scaled zscores
					line=line+Utils.doubleArray2CSVString(MathUtils.autoscale(sumOfExpressionData,true,MathUtils.STDEV_POPULATION));
					
					sumOfExpressionData=getSumOfIntensitiesForPeptide(peptide,"getIntensity",RenberelOutput.SUM_NORMAL);
					line=line+Utils.doubleArray2CSVString(sumOfExpressionData);
					line=line+Utils.doubleArray2CSVString(MathUtils.autoscale(sumOfExpressionData,true,MathUtils.STDEV_POPULATION));
					
					// Quantification presence is reported even though the expression columns above
					// are filled either way; peptides with no features print zeros.
					if(dataInErFormat.hasQuantification(peptide)){
						line=line+"true,";
					}
					else line=line+"false,";
					
					csvWriter.writeLine(matchId+","+line);
					matchId++;

					// A peptide whose maximum copy number in the group is k gets k rows in total.
					// With k=3 and matchId n, the copies get ids n+1 and n+2.
					if(((ProteinGroup)proteinGroup).getMaxDifferentLocationsCovered(peptide) > 1){
						//the peptide should be counted for all the different locations in the group.
						for(int i=0;i<((ProteinGroup)proteinGroup).getMaxDifferentLocationsCovered(peptide)-1;i++){
							csvWriter.writeLine(matchId+","+line);
							matchId++;
						}
					}
				}
			}
		}
		finally{
			csvWriter.close();
		}
	}
	
	/**
	 * Only compared by equality in getSumOfIntensitiesForPeptide, and any value other than
	 * SUM_NORMAL takes the autoscaled branch.
	 */
	public static final int SUM_NORMAL = 2;
	public static final int SUM_AUTOSCALED = 3;

	/**
	 * sumType is RenberelOutput.SUM_NORMAL or RenberelOutput.SUM_AUTOSCALED.
	 */
	public double[] getSumOfIntensitiesForPeptide(PeptideView peptide, String expressionType, int sumType){
		// Adds up, element by element, the expression vectors of every feature where the peptide
		// ranks first, using the named expression type. In autoscaled mode each feature vector is
		// scaled before adding, so high-intensity features do not dominate the sum. A peptide
		// without such features gets a zero vector as long as the sample list.
		if(dataInErFormat.getAlignedFeatureItemsWherePeptideIsRank1(peptide).size() > 0){
			double[] sumOfExpressionData=new double[dataInErFormat.getSampleNames().size()];
			for(AlignedFeature feature:dataInErFormat.getAlignedFeatureItemsWherePeptideIsRank1(peptide)){
				if(feature.getActiveAnnotations().size()>1){
					throw new RuntimeException("More than one active annotation still found for feature: "+feature.getAlignmentId());
				}
				if(sumType==RenberelOutput.SUM_NORMAL) sumOfExpressionData=MathUtils.sum(sumOfExpressionData, feature.getExpressionData(expressionType));
				else sumOfExpressionData=MathUtils.sum(sumOfExpressionData,MathUtils.autoscale(feature.getExpressionData(expressionType),true,MathUtils.STDEV_POPULATION));
			}
			return sumOfExpressionData;
		}
		else{
			return new double[dataInErFormat.getSampleNames().size()];
		}
	}

	
	/**
	 * Average peptide score, weighted by the annotation rank and the best sibling correlation.
	 */
	private double calculateAnnotQs(Annotation annotation) {
		// The rank weight (10-(rank-1))/10 gives 1.0 for rank 1 and 0.8 for rank 3. For example,
		// average score 2.0 at rank 3 with best sibling correlation 0.5 gives 2.0*0.8*0.5=0.8.
		return annotation.getPeptide().getAvgStdScore()*(10-(annotation.getRank()-1))*1d/10d*dataInErFormat.getBestSiblingCorrelation(annotation);
	}
	
	/**
	 * Adds the prefix to every sample name, or leaves names bare when the prefix is null, then
	 * joins them with commas. For example, "raw_" with samples A and B gives raw_A and raw_B.
	 */
	private String getQuantificationColumnNames(String prefix){
		List<String> sampleNames=dataInErFormat.getSampleNames();
		if(prefix!=null) {
			List<String> newSampleNames=new ArrayList<String>();
			for(String sampleName:sampleNames){
				newSampleNames.add(prefix+sampleName);
			}
			sampleNames=newSampleNames;
		}
		
		return Utils.listToString(sampleNames,",");
	}
	

	
	/**
	 * Pairs a peptide's per-sample intensities with their total, which serves as the sort key for
	 * top-3 selection.
	 */
	public static class PeptideAndQuantif{
		public double[] peptideIntensities;
		private PeptideView peptide;
		private double quantif;

		public PeptideAndQuantif(PeptideView peptide, double[] peptideIntensities) {
			super();
			this.peptide = peptide;
			this.peptideIntensities = peptideIntensities;
			this.quantif=MathUtils.sum(peptideIntensities);
		}

	}
	/**
	 * Orders by total, largest first, so the first three entries after sorting are the three most
	 * intense peptides; equal totals keep their order.
	 */
	public static class PeptideQuantComparator implements Comparator<PeptideAndQuantif> {
		@Override
		public int compare(PeptideAndQuantif o1, PeptideAndQuantif o2)
		{
			if(o1.quantif > o2.quantif) return -1;
			else if(o1.quantif < o2.quantif) return 1;
			else return 0;
		}
	}

}
