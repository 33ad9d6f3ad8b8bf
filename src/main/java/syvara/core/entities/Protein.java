/*
 * Describes a protein by accession number and sequence length, together with the list of places
 * where matched peptides sit in its sequence. Each location keeps start and end positions plus
 * substitution and detail strings that default to empty. It also renders its range as a
 * "start,end" string that callers use to tell locations apart.
 */
package syvara.core.entities;

import java.util.ArrayList;
import java.util.List;

public class Protein
{
	//-------------------------------------------------------------------------
	private String accessionNum;
    
    public int sequenceLength = 0;

    public List<PeptideSequenceLocation> peptideSequenceLocations = new ArrayList<>();
    
    //-------------------------------------------------------------------------
    public static class PeptideSequenceLocation
    {
    	public int start, end;
    	
    	private String substitutions = "";
    	public String type;
    	private String otherDetails = "";
    	
    	//---------------------------------------------------------------------
    	public String getStartEnd()
    	{
    		// For start 12 and end 25 this gives "12,25"; IdentificationsView compares these
    		// strings to skip a location a protein already holds.
    		return start+","+end;
    	}
    	
    	//---------------------------------------------------------------------
    	public String getSubstitutions()
    	{
    		return substitutions;
    	}
    	
    	public void setSubstitutions(String substitutions)
    	{
    		// Null is rejected, so getSubstitutions never returns null.
    		if(substitutions==null)
    		{
    			throw new RuntimeException("substitutions should have a value when set via PeptideSequenceLocation.setSubstitutions");
    		}
    		this.substitutions = substitutions;
    	}
    	
    	//---------------------------------------------------------------------
    	public String getOtherDetails()
    	{
    		return otherDetails;
    	}
    	
    	public void setOtherDetails(String otherDetails)
    	{
    		if(substitutions==null)
    		{
    			throw new RuntimeException("otherDetails should have a value when set via PeptideSequenceLocation.setOtherDetails");
    		}
    		this.otherDetails = otherDetails;
    	}
    }

    //-------------------------------------------------------------------------
    public List<String> getStartEndList()
    {
    	// Gives one "start,end" string per location in list order, duplicates included.
    	List<String> result = new ArrayList<String>();
    	for(PeptideSequenceLocation seqLoc : peptideSequenceLocations)
    		{result.add(seqLoc.getStartEnd());}
    	return result;
    }
    
    //-------------------------------------------------------------------------
    public String getAccessionNum()
    {
        return accessionNum;
    }

    public void setAccessionNum(String accessionNumToSet)
    {
    	accessionNum = accessionNumToSet;
    }
}
