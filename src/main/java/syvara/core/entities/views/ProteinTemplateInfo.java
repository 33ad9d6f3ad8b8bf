package syvara.core.entities.views;

import com.mitaren.general.Utils;

import java.util.HashMap;
import java.util.Map;

import syvara.core.entities.Protein;

public class ProteinTemplateInfo {
	public static final char COVERED_AA_MARK = 'X'; // character marking one covered amino acid
	private int sequenceLength;
	private char[] sequenceTemplate;
	private int nrCoveredAminoAcids;
	private boolean proteinLocationsStartingAtZero;
	private Map<String, Map<String, String>> peptideSequenceLocations = new HashMap<String, Map<String, String>>();

	public ProteinTemplateInfo(int sequenceLength, boolean proteinLocationsStartingAtZero) {
		this.setSequenceLength(sequenceLength);
		nrCoveredAminoAcids = 0;
		this.proteinLocationsStartingAtZero = proteinLocationsStartingAtZero;
	}

	public void registerMatchLocation(Protein.PeptideSequenceLocation seqLoc, String peptideSequence) {
		// With length zero or less there is no template to mark, but the location is still
		// recorded.
		if (sequenceLength > 0) {
			int indexCorrection = 0;
			if (!proteinLocationsStartingAtZero) {
				indexCorrection = 1; // we have to subtract one if protein coordinates are starting at 1
			}
			// Locations span start to end minus one; with 1-based coordinates both shift down by
			// one, so start 1 and end 4 mark indices 0 to 2.
			for (int i = seqLoc.start - indexCorrection; i < seqLoc.end - indexCorrection; i++) {
				// the current location is from start [included] to end [not-included]
				if (sequenceTemplate[i] != COVERED_AA_MARK) {
					sequenceTemplate[i] = COVERED_AA_MARK;
					nrCoveredAminoAcids++;
				}
			}
			// A peptide of length 4 at start 10 and end 13 has end - start = 3, so end is
			// inclusive and the residue at end is also marked.
			if ((seqLoc.end - seqLoc.start) == (peptideSequence.length() - 1)) {
				// end index is inclusive here, so the amino acid at end is covered as well
				int i = seqLoc.end - indexCorrection;
				// The bounds check keeps an inclusive end at the last residue from writing past
				// the template.
				if (i < sequenceTemplate.length && sequenceTemplate[i] != COVERED_AA_MARK) {
					sequenceTemplate[i] = COVERED_AA_MARK;
					nrCoveredAminoAcids++;
				}
			}
		}
		// also keep track of different locations
		Map<String, String> peptideSequenceLocationsMap = peptideSequenceLocations.get(peptideSequence);
		if (peptideSequenceLocationsMap == null) {
			peptideSequenceLocationsMap = new HashMap<String, String>();
			peptideSequenceLocations.put(peptideSequence, peptideSequenceLocationsMap);
		}
		// Keyed by "start,end", so a repeated location for the same peptide counts once.
		peptideSequenceLocationsMap.put(seqLoc.start + "," + seqLoc.end, "");
	}
	
	public double getProteinCoverage() {
		if (sequenceLength > 0) {
			// Multiplying by 1.0 forces floating-point division; 30 covered of 120 gives 0.25.
			return (nrCoveredAminoAcids / (sequenceLength * 1.0));
		} // else
		return 0d;
	}
	
	public int getNrDifferentLocationsCovered(String peptideSequence) {
		Map<String, String> peptideSequenceLocationsMap = peptideSequenceLocations.get(peptideSequence);
		if (peptideSequenceLocationsMap == null) {
			// not found at all
			return 1;
		} // else
		return peptideSequenceLocationsMap.keySet().size();
	}

	/**
	 * @return the sequenceLength
	 */
	public int getSequenceLength() {
		return sequenceLength;
	}

	/**
	 * @param sequenceLength the sequenceLength to set
	 */
	public void setSequenceLength(int sequenceLength) {
		this.sequenceLength = sequenceLength;
		// Replacing the length resets the template to all '-' without resetting the covered count.
		this.sequenceTemplate = Utils.getStringOfSameChar('-', sequenceLength).toCharArray();
	}
}
