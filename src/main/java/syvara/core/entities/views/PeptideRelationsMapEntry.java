package syvara.core.entities.views;

import com.mitaren.general.FastaParser;

import java.util.ArrayList;
import java.util.List;

/**
 * The relations of one peptide in a PeptideRelationsMap. The lists start empty and are filled by
 * the map's initialize steps and by the callers.
 */
public class PeptideRelationsMapEntry
{
	/** longer peptides containing this peptide */
	public List<String> derivationSources = new ArrayList<String>();
	/** shorter peptides contained in this peptide */
	public List<String> sourceDerivates = new ArrayList<String>();
	/** peptides sharing at least one protein with this peptide */
	public List<String> siblings = new ArrayList<String>();
	/** aligned features annotated with this peptide */
	public List<AlignedFeatureInterface> alignmentObjects = new ArrayList<AlignedFeatureInterface>();
	/** proteins of the fasta file containing this peptide */
	public List<FastaParser.FastaRecord> proteinsFromFasta = new ArrayList<FastaParser.FastaRecord>();
	/**
	 * Set once proteinsFromFasta is sorted by accession. It is reset to false whenever the FASTA
	 * step clears and refills that list.
	 */
	public boolean proteinsFromFastaSorted = false;
}
