/*
 * Writes the matching results back into the same unmarshalled peak-list object that was read, then
 * marshals it to the output file. For APML, features gain annotation flags and ppid entries. For
 * MPL, rows gain identity entries. Each annotated peak's inputRef must be the APML feature or MPL
 * row it was read from, since the writers cast it and modify it in place. Optionally, it also
 * writes a CSV of the MS2 peaks the matcher left unmatched, sorted per source.
 */
package syvara.io;

import com.mitaren.general.CsvWriter;
import com.mitaren.jaxb.JaxbUtils;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import syvara.core.PeaksAndPeptidesMatcher;
import syvara.core.entities.AnnotatedFeatureCoordinate;
import syvara.core.entities.AnnotatedFeatureCoordinate.Ppid;
import syvara.parsers.apml.jaxb.Apml;
import syvara.parsers.apml.jaxb.FeatureType;
import syvara.parsers.apml.jaxb.PpidCollectionType;
import syvara.parsers.mzminempl.jaxb.ObjectFactory;
import syvara.parsers.mzminempl.jaxb.Peaklist;
import syvara.parsers.mzminempl.jaxb.Peaklist.Row;

public class SyvaRaOutput
{
	/**
	 * Sorts ascending by charge state, then m/z, then retention time; the unmatched-peak CSV uses
	 * this order within each source.
	 */
	private static class UnmatchedMs2Comparator implements Comparator<AnnotatedFeatureCoordinate>
	{
		@Override
		public int compare(AnnotatedFeatureCoordinate af1, AnnotatedFeatureCoordinate af2)
		{
			if (af1.getChargeState() > af2.getChargeState())
				return 1;
			else if (af1.getChargeState() < af2.getChargeState())
				return -1;
			else if (af1.mz > af2.mz)
				return 1;
			else if (af1.mz < af2.mz)
				return -1;
			else if (af1.rt > af2.rt)
				return 1;
			else if (af1.rt < af2.rt)
				return -1;
			else
				return 0;
		}	
	}
	
	public String warnings = "";
	
	/**
	 * unmarshalledMsPeaks must be an Apml for "APML" and a Peaklist for "MPL", or the cast fails.
	 * The CSV step runs only after the main output has been written.
	 */
	public void writeToOutput(PeaksAndPeptidesMatcher matcher, Object unmarshalledMsPeaks, String plInputFormat, String ppidsInputFormat,
						List<AnnotatedFeatureCoordinate> annotatedPeaks, String outputFile, String outUnmatchedMS2, String annotationSource) throws JAXBException, IOException
	{
		if ("APML".equalsIgnoreCase(plInputFormat))
			this.writeToApml((Apml)unmarshalledMsPeaks, annotatedPeaks, outputFile, annotationSource);
		else if ("MPL".equalsIgnoreCase(plInputFormat))
			this.writeToMPL((Peaklist)unmarshalledMsPeaks, annotatedPeaks, outputFile);
		else
			throw new RuntimeException("Output file format ["+ plInputFormat +"] not yet supported");
		
		// A null or empty path skips the unmatched-MS2 CSV.
		if (outUnmatchedMS2 != null && outUnmatchedMS2.length() > 0)
		{
			this.writeUnmatchedMS2CSV(matcher, ppidsInputFormat, outUnmatchedMS2);
		}
	}

	private void addNewIdentityToPeaksRow(Peaklist.Row peaksRow, Ppid internalPpid)
	{
		String identificationMethod = "";
		// Only the first search score names the identification method; with no usable score the
		// method text becomes " / SyvaRa".
		if (internalPpid.ms2SearchScores != null && !internalPpid.ms2SearchScores.isEmpty() && internalPpid.ms2SearchScores.get(0) != null) //just take the first one here
			identificationMethod = internalPpid.ms2SearchScores.get(0).getType(); 
		
		// With no proteins, a single empty accession is used so that one identity is still
		// written, with an ID such as "PEPTIDE@".
		List<String> accessions = new ArrayList<String>();
		for (int i = 0; i < internalPpid.proteins.size(); i++)
		{
			accessions.add(internalPpid.proteins.get(i).getAccessionNum());
		}
		if (accessions.size() == 0)
			accessions.add("");
		
		// The row comment is filled only when it is exactly empty; a null comment or existing text
		// is left as it is.
		if ("".equals(peaksRow.getComment()))
			peaksRow.setComment(accessions.get(0)); //put the first protein accession into the row comment
		
		for (int i = 0; i < accessions.size(); i++)
		{
			Row.Identity.IdentityProperty seq;
			String idValue = internalPpid.peptideSequence +"@"+ accessions.get(i);
						
			// Identities are deduplicated by their "ID" property value (sequence@accession), so
			// re-adding the same peptide and protein to a row adds nothing.
			if (!containsIdValue(peaksRow.getIdentity(), idValue))
			{
				Row.Identity newIdentity = new Row.Identity();
			
				seq = new Peaklist.Row.Identity.IdentityProperty();
				seq.setName("Name");
				seq.setValue(internalPpid.peptideSequence);
				newIdentity.getIdentityProperty().add(seq);
				
				seq = new Peaklist.Row.Identity.IdentityProperty();
				seq.setName("ID");
				seq.setValue(idValue);
				newIdentity.getIdentityProperty().add(seq);
				
				seq = new Peaklist.Row.Identity.IdentityProperty();
				seq.setName("Molecular formula");
				seq.setValue(internalPpid.peptideSequence);
				newIdentity.getIdentityProperty().add(seq);
				
				seq = new Peaklist.Row.Identity.IdentityProperty();
				seq.setName("Identification method");
				seq.setValue(identificationMethod +" / SyvaRa");
				newIdentity.getIdentityProperty().add(seq);
				
				// The new id is the identity count before adding, so with two existing identities
				// the new one gets "2".
				newIdentity.setId(""+ peaksRow.getIdentity().size());
				peaksRow.getIdentity().add(newIdentity);
			}
		}
	}
	
	/**
	 * Scans every property of every identity on the row, not only the first.
	 */
	private boolean containsIdValue(List<Row.Identity> identityList, String idValue)
	{
		for (int i = 0; i < identityList.size(); i++)
		{
			for (int j = 0; j < identityList.get(i).getIdentityProperty().size(); j++)
			{
				Row.Identity.IdentityProperty idProp = identityList.get(i).getIdentityProperty().get(j);
				if (idProp.getName().equals("ID") && idProp.getValue().equals(idValue))
					return true;
			}
		}
		return false;
	}
	
	private void writeToMPL(Peaklist originalMPL, List<AnnotatedFeatureCoordinate> annotatedPeaks, String outputFile) throws JAXBException
	{
		OutputUtils.initWorkingDir(outputFile);
		
		for (int i = 0; i < annotatedPeaks.size(); i++)
		{
			AnnotatedFeatureCoordinate annotatedFeature = annotatedPeaks.get(i);
			// Rows are modified in place, and originalMPL is what gets marshalled, so these edits
			// are what reach the file.
			Row peaksRow = (Row)annotatedFeature.inputRef;
			
			//save new identities
			for (int k = 0; k < annotatedFeature.getAnnotations().size(); k++)
			{
				Ppid internalPpid = annotatedFeature.getAnnotations().get(k);
				addNewIdentityToPeaksRow(peaksRow, internalPpid);
			}
		}
		
		// The whole original peak list is written, including rows that received no new identity.
		Marshaller marshaller = JaxbUtils.getNewMarshaller(Peaklist.class, new ObjectFactory(), true);
		marshaller.marshal(originalMPL, new File(outputFile));
	}
	
	/**
	 * Features are edited in place through inputRef, and originalApml is then written as a whole.
	 */
	private void writeToApml(Apml originalApml, List<AnnotatedFeatureCoordinate> annotatedPeaks, String outputFile, String annotationSource) throws JAXBException
	{
		for (int i = 0; i < annotatedPeaks.size(); i++)
		{
			AnnotatedFeatureCoordinate annotatedFeature = annotatedPeaks.get(i);
			FeatureType apmlFeature = (FeatureType)annotatedFeature.inputRef;
			
			// A feature that is both matched and annotated ends up with "...;
			// MATCHED_BY_MS2,ANNOTATED_BY_MS2".
			if (annotatedFeature.matched)
			{
				String currentAnnotation = (apmlFeature.getAnnotation() != null && apmlFeature.getAnnotation().length() != 0) ? apmlFeature.getAnnotation() + "; " : "";
				apmlFeature.setAnnotation(currentAnnotation + "MATCHED_BY_MS2");
			}
			
			if (annotatedFeature.getAnnotations().size() > 0)
			{
				// This appends to whatever annotation is there, if any.
				apmlFeature.setAnnotation((apmlFeature.getAnnotation() != null ? apmlFeature.getAnnotation() + "," : "") + "ANNOTATED_BY_MS2");
			}
			
			//save new annotations of the feature
			for (int k = 0; k < annotatedFeature.getAnnotations().size(); k++)
			{
				Ppid internalPpid = annotatedFeature.getAnnotations().get(k);
				// Source fields are set on the internal ppid before translation, so the APML ppid
				// carries this run's source.
				internalPpid.setAnnotationSourceType("SYVARA");
				internalPpid.setAnnotationSource(annotationSource);
				PpidCollectionType.Ppid apmlPpid = OutputUtils.translateInternalPpidToApmlPpid(internalPpid, true);
				// Created lazily, for features that had no ppid collection in the input.
				if (apmlFeature.getPpids() == null)
				{
					apmlFeature.setPpids(new FeatureType.Ppids());
				}
				apmlFeature.getPpids().getPpid().add(apmlPpid);
				// The count covers the ppids the input feature already had.
				apmlFeature.getPpids().setCount(new BigInteger(""+ apmlFeature.getPpids().getPpid().size()));
			}
		}
		
		OutputUtils.marshalApmlToFile(originalApml, outputFile);
	}
	
	/**
	 * Writes one CSV row per unmatched MS2 peak, grouped by source in the matcher's source order
	 * and sorted within each source by UnmatchedMs2Comparator.
	 */
	private void writeUnmatchedMS2CSV(PeaksAndPeptidesMatcher matcher, String ppidsInputFormat, String outUnmatchedMS2) throws IOException
	{
		CsvWriter csvWriter = new CsvWriter(outUnmatchedMS2);
		try
		{
			csvWriter.writeHeader("ms2Source,feature,charge,rt,m/z,intensity,generatedChargeState,(1st)identification,identificationUsedAtAll");
			List<String> msmsSourceList = matcher.getMsmsSources();
			for (String ms2Source : msmsSourceList)
			{
				List<AnnotatedFeatureCoordinate> ms2Peaks = matcher.getUnmatchedAnnotatedMs2Peaks(ms2Source, true);
				Collections.sort(ms2Peaks, new UnmatchedMs2Comparator());
				for (AnnotatedFeatureCoordinate ms2Peak : ms2Peaks) 
				{
					// Only the first annotation is reported. A peak without annotations gets an
					// empty identification, which is looked up like any other key.
					String identification = "";
					if (ms2Peak.getAnnotations().size() > 0)
						identification = ms2Peak.getAnnotations().get(0).peptideSequence;
					Boolean identificationUsed = matcher.getPeptidesAndMatchInfo().get(identification);
					// A peptide missing from the matcher's map is reported as unused.
					if (identificationUsed == null)
						identificationUsed = Boolean.FALSE;
					
					// Intensity is read only for APML input, from the feature's coordinate; other
					// formats, or a missing intensity, give 0.
					double intensity = 0;
					if ("APML".equalsIgnoreCase(ppidsInputFormat))
					{
						FeatureType apmlFeature = (FeatureType)ms2Peak.inputRef;
						if (apmlFeature.getCoordinate().getIntensity() != null)
							intensity = apmlFeature.getCoordinate().getIntensity().doubleValue();
					}
					
					// The "feature" column is always left empty.
					csvWriter.writeLine(ms2Source, "", ""+ ms2Peak.getChargeState(), ""+ ms2Peak.rt, ""+ ms2Peak.mz, ""+ intensity, ""+ ms2Peak.generatedFromOtherChargeState, identification, ""+ identificationUsed);		
				}
			}
		}
		finally
		{
			// Closed in finally, so the file handle is released even if a write fails partway.
			csvWriter.close();
		}
	}
}
