package syvara.io;

import com.mitaren.jaxb.JaxbUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import syvara.core.entities.AnnotatedFeatureCoordinate;
import syvara.parsers.mzminempl.jaxb.ObjectFactory;
import syvara.parsers.mzminempl.jaxb.Peaklist;
import syvara.tool.Troubleshooter;

public class MPLInput {

	/**
	 * Stays null until parseAsSimplePeaks has run. After that it holds the last peak list that was
	 * parsed.
	 */
	private Peaklist unmarshalledMsPeaks = null;
	private Troubleshooter troubleshooter;
	
	public MPLInput(Troubleshooter troubleshooter) {
		this.troubleshooter = troubleshooter;
	}
	
	public Object getUnmarshalledMsPeaks() {
		return this.unmarshalledMsPeaks;
	}
	
	/**
	 * parse input data into a standardized format
	 */
	public List<AnnotatedFeatureCoordinate> parseAsSimplePeaks(String peaksFileName) throws JAXBException {
		// parse peaks
		Unmarshaller unmarshaller = JaxbUtils.getNewUnmarshaller(Peaklist.class, new ObjectFactory());
		Peaklist peakList = (Peaklist) unmarshaller.unmarshal(new File(peaksFileName));
		// put in a standardized data structure (simple peaks)
		unmarshalledMsPeaks = peakList;
		return parseAsMPLAnnotatedPeaks(peakList);
	}
	
	/**
	 * not supported: MPL format has no MS2 data
	 */
	public List<AnnotatedFeatureCoordinate> parseAsAnnotatedPeaks(String peaksFileName) throws JAXBException {
		throw new RuntimeException("MPL format not yet supported for MS2 data");
	}
	
	/**
	 * parse peaks in standardized data structure (simple peaks), 
	 * possibly discarding whatever is not selected
	 */
	private List<AnnotatedFeatureCoordinate> parseAsMPLAnnotatedPeaks(Peaklist peakList) throws JAXBException {
		AnnotatedFeatureCoordinate annotatedFeature;
		// parse peaks		
		List<AnnotatedFeatureCoordinate> result = new ArrayList<AnnotatedFeatureCoordinate>();
		for (int i = 0; i < peakList.getRow().size(); i++) {
			for (int j = 0; j < peakList.getRow().get(i).getPeak().size(); j++) {
				// parse it
				Peaklist.Row.Peak peak = peakList.getRow().get(i).getPeak().get(j);
				annotatedFeature = new AnnotatedFeatureCoordinate();
				annotatedFeature.mz = peak.getMz();
				annotatedFeature.rt = peak.getRt();
				annotatedFeature.inputRef = peakList.getRow().get(i);
				annotatedFeature.sourceName = peak.getColumnId();
				// is this feature selected?
				if (troubleshooter == null || troubleshooter.select(annotatedFeature)) {
					result.add(annotatedFeature);				
				}				
			}
		}
		return result;
	}
	
}
