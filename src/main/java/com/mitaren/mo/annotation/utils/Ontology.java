package com.mitaren.mo.annotation.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.obolibrary.oboformat.model.Clause;
import org.obolibrary.oboformat.model.Frame;
import org.obolibrary.oboformat.parser.OBOFormatConstants.OboFormatTag;

public class Ontology{
	//for each term, we keep the list of direct children and parents
	Map<String, List<String>> mapSubClassesOfATerm = new HashMap<String, List<String>>(); //one to many
	Map<String, List<String>> mapSuperClassesOfATerm = new HashMap<String, List<String>>(); 
	
	//the name of each term
	Map<String, String> mapOfTermNames = new HashMap<String, String>();
	
	Map<String, List<String>> mapOfSynonyms = new HashMap<String, List<String>>(); //one to many
	
	Map<String, Frame> validTermsMap; //a map of all the terms in the given ontology, by id

	List<String> ontologyRootTerms = new ArrayList<String>(); //all the roots of the ontology
	List<String> ontologyRootNames = new ArrayList<String>(); //all the root names of the ontology
	
	List<OntologyRoot> ontologyRoots = new ArrayList<OntologyRoot>();

	
	public Ontology(List<Frame> listOfTerms){
		initialize(listOfTerms);
	}
	
	@SuppressWarnings("unchecked")
	private void initialize(List<Frame> listOfTerms){
		// Built from every frame, obsolete ones included, so validation and is_a filtering still
		// accept obsolete ids.
		validTermsMap = Ontology.getListOfTermsAsMap(listOfTerms);
		
		Iterator<Frame> termFrameIterator = listOfTerms.iterator();
		while(termFrameIterator.hasNext()){
			Frame termFrame = termFrameIterator.next();
			
			String termId = termFrame.getId();
			String name = (String)termFrame.getTagValue(OboFormatTag.TAG_NAME);
			
			// Obsolete terms are skipped before any links are made, so they never become parents,
			// children or roots; their superclass entry is not created either.
			Clause isObsolete = termFrame.getClause(OboFormatTag.TAG_IS_OBSELETE.getTag());
			if(isObsolete != null && isObsolete.getValue().toString().equals("true")){
				continue;
			}
			
			/*
			 *  Process is_a if and only if no relationship=part_of exists, 
			 *  so we avoid following both is_a and relationship=part_of branches of the tree
			 */
			Collection<Clause> isA_clauses = termFrame.getClauses(OboFormatTag.TAG_IS_A.getTag());
			List<String> partOf_Terms = Ontology.getPartOfTerms(termFrame, validTermsMap);
			
		    List<String> superClasses = new ArrayList<String>();
	        // The list is registered before it is filled, so every non-obsolete term gets an
	        // entry, even one with no parents.
	        mapSuperClassesOfATerm.put(termId, superClasses);
			
		    int contIsA = 0;
		    int contFilteredIsA = 0;
		    
		    int contPartOf = 0;
			// Since is_a is ignored whenever part_of exists, a term that has both hangs only under
			// its part_of parents.
			if(partOf_Terms.size() > 0){ // if relationship=part_of exists, start with these
				for(String term: partOf_Terms){
					contPartOf++;
					//register the direct child and parent
					List<String> subclasses = mapSubClassesOfATerm.get(term);
		   	        if(subclasses==null){
		   	        	subclasses = new ArrayList<String>();
		   	        	mapSubClassesOfATerm.put(term, subclasses);
		   	        }
		   	        subclasses.add(termId);
			   	    superClasses.add(term);
				}
				
			}else{
			    Iterator<Clause> isA_clausesIterator = isA_clauses.iterator();
			    
			    //who's parent ? parents are all the is_a mappings
			    while(isA_clausesIterator.hasNext()){ //for each Term
			    	contIsA++;
			    	
			    	Clause cl = isA_clausesIterator.next();
			    	String clId = (String) cl.getValue();
			    	
			    	//process the is_a term if the ontology knows about it
			    	if(validTermsMap.get(clId)!= null){
			    		contFilteredIsA++;
			    		
			    		//register the direct child and parent
					    List<String> subclasses = mapSubClassesOfATerm.get(clId);
			   	        if(subclasses==null){
			   	        	subclasses = new ArrayList<String>();
			   	        	mapSubClassesOfATerm.put(clId, subclasses);
			   	        }
			   	        subclasses.add(termId);
			   	        superClasses.add(clId);
			   	        
			    	}
			    }
			}
		    
		    //OK, let's see if a term is a root (in theory it should have no parent but in reality it may have some, even if the parents are not to be considered)
	        if(contIsA == 0 && contPartOf == 0){ //let's say that root are terms that ONTHOLOGY doesn't find any is_a for (rather than not superClasses === 0)
	                System.out.println("Found root : " + name);
	                ontologyRootTerms.add(termId);
	                ontologyRootNames.add(name);
	                
	                mapOfTermNames.put(termId, name);    
	        }

			// Names are recorded only for terms linked into the tree; a leaf with only unknown
			// is_a parents stays unnamed.
			if(contFilteredIsA > 0 || contPartOf > 0){
				mapOfTermNames.put(termId, name);
			}
			
		}

		//Now, create a OntologyRoot object for each Ontology Root
		Iterator<String> rootTermsIterator = ontologyRootTerms.iterator();
		while(rootTermsIterator.hasNext()){
			String termId = rootTermsIterator.next();
			// Runs after all frames are processed, so mapSubClassesOfATerm is complete before each
			// root object receives it.
			ontologyRoots.add(new OntologyRoot(termId, mapOfTermNames.get(termId), mapSubClassesOfATerm));
		}
		
	}
	

	@SuppressWarnings("unchecked")
	private static List<String> getPartOfTerms(Frame termFrame, Map<String, Frame> validTermsMap){
		
		Collection<Clause> relationship_clauses = termFrame.getClauses(OboFormatTag.TAG_RELATIONSHIP.getTag());
	    Iterator<Clause> relationship_clausesIterator = relationship_clauses.iterator();
	    List<String> result = new ArrayList<String>();
	    
	    //collect the terms this term is part_of
	    while(relationship_clausesIterator.hasNext()){ //for each relationship
	    	Clause cl = relationship_clausesIterator.next();
	    	String type = (String) cl.getValue();
	    	// Only part_of relationships count; other relationship types are dropped here and also
	    	// do not stop the is_a fallback.
	    	if(type.equals("part_of")){
		    	String partOfTerm = (String) cl.getValue2();
		    	
		    	//keep the part_of term if the ontology knows about it
		    	if(validTermsMap.get(partOfTerm)!= null){
		    		result.add(partOfTerm);
		    	}
	    	}
	    	
	    }
		
	    return result;
	}
	
	private static Map<String, Frame> getListOfTermsAsMap(List<Frame> listOfTerms){
		Map<String, Frame> result = new HashMap<String, Frame>();
		
		Iterator<Frame> it = listOfTerms.iterator();
		while(it.hasNext()){
			Frame term = it.next();
			// A duplicate id keeps the last frame.
			result.put(term.getId(), term);
		}
		
		return result;
	}
	
	
	/**
	 * Adds one warning per observed term missing from the ontology and then a total line; when
	 * none are missing, nothing is added. allowedSubsetsCSV only changes the warning text.
	 */
	public void validateObservations(Map<String, List<ObservationItem>> mapOfOntologyObservations, String allowedSubsetsCSV, List<String> logsAndWarnings){
		//making sure all the observed terms are part of the ontology
		Iterator<String> observedTerms = mapOfOntologyObservations.keySet().iterator();
		int countMismatches = 0;

		String subsetWarning = "";
		if(allowedSubsetsCSV != null){
			subsetWarning = "/allowed subset configuration";
		}
		
		while(observedTerms.hasNext()){
			String observedTerm = observedTerms.next();
			
			if(validTermsMap.get(observedTerm)== null){
				logsAndWarnings.add("WARNING: term [" + observedTerm + "] not found to be part of the given ontology" + subsetWarning);
				countMismatches++;
			}
			
		}
		if(countMismatches > 0) logsAndWarnings.add("WARNING: " + countMismatches + " terms not found to be part of the given ontology" + subsetWarning);
	}
	
}
