package com.mitaren.mo.annotation.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Each instance of the Class Observation Item is related to one observation made in the quantified dataset. 
 */
public class ObservationItem{
	private String observationCode; //is a code to identify the observation and context of observation (i.e. row id)
	private double quantificationValue; //quantification value, describes the quantification value of an observation in the context of an observation
	private String quantificationCode; //is a code that to identify the data point that is the source of quantification. 
									   //For example, a sample id, a column of data or a combination of both

	private List<String> terms = new ArrayList<String>();
	private Ontology ontology;
	
	
	public ObservationItem(String observationCode, double quantificationValue, String quantificationCode, Ontology ontology){
		this.observationCode = observationCode;
		this.quantificationValue = quantificationValue;
		this.quantificationCode = quantificationCode; 
		this.ontology = ontology;
	}
	
	public List<String> getTermsList(){
		return this.terms;
	}
	
	public List<String> getTermsForOntologyRoot(OntologyRoot ontologyRootItem){
		List<String> result = new ArrayList<String>();
		Iterator<String> it = this.getTermsList().iterator();
		while(it.hasNext()){
			String term = it.next();
			// A term belongs to this root when the root's mapOfTerms has a non-null entry for it.
			if(ontologyRootItem.mapOfTerms.get(term) != null){
				result.add(term);
			}
		}
		
		return result;
	}
	
	public double getMaxTermSize(OntologyRoot ontologyRootItem, Map<String, Double> mapOfSizes){
		// Starting at 0 means negative sizes are never returned, and an empty term list gives 0.
		double maxSize = 0;
		List<String> termsForOntologyRoot = this.getTermsForOntologyRoot(ontologyRootItem);
		
		Iterator<String> it = termsForOntologyRoot.iterator();
		while(it.hasNext()){ //for each term
			String term = it.next();
			
			// A root term is skipped only while another term in the same root is also present, so
			// a lone root term still yields its own size.
			if(ontology.ontologyRootTerms.contains(term) && getTermsForOntologyRoot(ontologyRootItem).size()>1){
				continue;   //so we ignore an ontology root term if it is in the termsForOntologyRoot list, 
							//unless it is the only term in the termsForOntologyRoot list
			}
			
			// Unboxing throws if mapOfSizes lacks the term, so every term filtered for this root
			// needs a size entry.
			double sizeTerm = mapOfSizes.get(term);
			if(sizeTerm > maxSize){
				maxSize = sizeTerm;
			}
		}
		
		return maxSize;
	}
	
	public double getQuantificationValue(){
		return quantificationValue;
	}
	public String getObservationCode(){
		return observationCode;
	}
	
	public String getQuantificationCode(){
		return quantificationCode;
	}
	
}
