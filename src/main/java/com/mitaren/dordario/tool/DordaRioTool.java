/*
 * Marks peptide identifications in an APML file that come from a longer peptide, then writes the
 * file back with the merged sequence and that source's proteins. The command line is parsed into
 * runDordaRioTool, which reads the features and runs two passes over the same Ppid objects. The
 * in-source decay pass links a peptide to a longer one seen in the same source within rtTol; the
 * optional general-source pass links it to a longer one with the same protein hits in a FASTA
 * database. Links are stored on each Ppid (decaySource, generalSource), and writeToApml reads them
 * to edit the parsed APML tree.
 */
package com.mitaren.dordario.tool;

import com.mitaren.general.FastaParser;
import com.mitaren.general.Utils;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBException;

import syvara.core.entities.AnnotatedFeatureCoordinate;
import syvara.core.entities.views.IdentificationsView;
import syvara.core.entities.views.PeptideRelationsMap;
import syvara.io.InputUtils;
import syvara.io.OutputUtils;
import syvara.parsers.apml.jaxb.Apml;
import syvara.parsers.apml.jaxb.FeatureType;
import syvara.parsers.apml.jaxb.PpidCollectionType;

public class DordaRioTool {

    public static void main(String[] args) throws Exception {

        // With no arguments at all the usage text is printed and the run stops with an exception.
        if(args.length==0){
            System.err.println("Usage: java -jar DordaRio.jar -identificationsFile filename -format [apml|mzid] -rtTol seconds -outputFile filename [-fastaFile filename] [-logFile filename]");
            throw new RuntimeException("wrong arguments");
        }
        Date startDate = new Date();
        String identificationsFile = Utils.getCmdParameter(args, "identificationsFile", true);
        String format = Utils.getCmdParameter(args, "format", true);
        String outputFile = Utils.getCmdParameter(args, "outputFile", true);
        String logFile = Utils.getCmdParameter(args, "logFile", false);
        // An empty or "None" value (any case) turns the optional log file off, so no writer is
        // opened later.
        if("".equals(logFile)|| "None".equalsIgnoreCase(logFile))
            logFile = null;
        // A non-numeric tolerance makes Integer.parseInt throw NumberFormatException before any
        // file is read.
        int rtTol = Integer.parseInt(Utils.getCmdParameter(args, "rtTol", true));
        String fastaFile = Utils.getCmdParameter(args, "fastaFile", false);
        // Same "None" handling as the log file; a null FASTA path skips the general-source pass.
        if("".equals(fastaFile)|| "None".equalsIgnoreCase(fastaFile))
            fastaFile = null;
        int nrInSourceDecays = runDordaRioTool(identificationsFile, format, rtTol, fastaFile, outputFile, logFile);
        Date endDate = new Date();
        System.out.println("Identified ["+nrInSourceDecays+"] in-source decay products");
        // Integer division truncates, so a 2999 ms run prints 2 seconds.
        System.out.println("Took "+(endDate.getTime()-startDate.getTime())/1000+" seconds");
    }

    public static int runDordaRioTool(String identificationsFile, String format, int rtTol, String fastaFile, String outputFile, String logFile) throws JAXBException, IOException {
        // Only APML is handled; any other format value, such as mzid, ends in the RuntimeException
        // below.
        if(format.equalsIgnoreCase("APML")){
            // The parse result is read by position: element 0 is the APML root later written back,
            // element 1 the list of MS2 features.
            Object[] parseResult = InputUtils.parseApmlFile(identificationsFile);
            Object outputRoot = parseResult[0];
            List<AnnotatedFeatureCoordinate> ms2Features = (List<AnnotatedFeatureCoordinate>) parseResult[1];

            FileWriter logFileWriter = null;
            if(logFile!=null){
                logFileWriter = new FileWriter(logFile);
            }
            try{
                // Decay sources must be set first, because the general-source pass skips every
                // Ppid whose decaySource is already set.
                int nrInSourceDecays = identifyInSourceDecays(ms2Features, rtTol, logFileWriter);
                int nrGeneralSources = 0;
                if(fastaFile!=null)
                    nrGeneralSources = identifyGeneralSources(ms2Features, fastaFile, logFileWriter);
                if(format.equalsIgnoreCase("APML"))
                    writeToApml((Apml)outputRoot, ms2Features, outputFile);
                // The returned count is the sum of both passes, though main reports it as
                // in-source decays only.
                return nrInSourceDecays+nrGeneralSources;
            }finally{
                if(logFileWriter!=null)
                    logFileWriter.close();
            }

        }
        else
            throw new RuntimeException("mzidentml not supported yet here");
    }

    private static int identifyInSourceDecays(List<AnnotatedFeatureCoordinate> ms2Features, int rtTol, FileWriter logFileWriter) throws IOException {
        int nrInSourceDecays = 0;
        IdentificationsView identificationsView = new IdentificationsView();
        identificationsView.initProteinStatsAndMatchMaps(ms2Features, false);
        // A null FASTA path is passed, so relations here come only from the identified peptides
        // themselves.
        PeptideRelationsMap globalPeptideRelationsMap = new PeptideRelationsMap(identificationsView, null);

        for(AnnotatedFeatureCoordinate ms2Feature: ms2Features){
            for(AnnotatedFeatureCoordinate.Ppid ppid: ms2Feature.getAnnotations()) {
                AnnotatedFeatureCoordinate.Ppid decaySource = getDecaySource(ppid, identificationsView, globalPeptideRelationsMap, rtTol);
                // getDecaySource returns the Ppid itself when no coeluting source exists, so
                // inequality means a source was found.
                if (!decaySource.equals(ppid)) {
                    ppid.decaySource = decaySource;
                    nrInSourceDecays++;
                    if(logFileWriter!=null)
                        logFileWriter.append(Utils.mergeSubSequence(ppid.peptideSequence, decaySource.peptideSequence)+"("+ppid.getSource().rt+", "+ppid.getSource().sourceName.hashCode()+")"+" <- ("+decaySource.getSource().rt+", "+decaySource.getSource().sourceName.hashCode()+") "+decaySource.peptideSequence+"\n");

                }
            }
        }

        return nrInSourceDecays;
    }

    private static int identifyGeneralSources(List<AnnotatedFeatureCoordinate> ms2Features, String fastaFile, FileWriter logFileWriter) throws IOException {
        int nrGeneralSources = 0;
        IdentificationsView identificationsView = new IdentificationsView();
        identificationsView.initProteinStatsAndMatchMaps(ms2Features, false);
        // Unlike the decay pass, this map gets the FASTA file, so protein-level sources can be
        // looked up.
        PeptideRelationsMap globalPeptideRelationsMap = new PeptideRelationsMap(identificationsView, fastaFile);
        if(logFileWriter!=null)
            logFileWriter.append("initializing protein/peptide relations...."+new Date()+"\n");
        // Loads all relations up front; the log lines around it record when it started and
        // finished.
        globalPeptideRelationsMap.initializeAllRelations();
        if(logFileWriter!=null)
            logFileWriter.append("done initializing protein/peptide relations...."+new Date()+"\n");
        // One cache is shared by every getGeneralSource call in this pass, so a chain resolved for
        // one Ppid is reused by others.
        Map<AnnotatedFeatureCoordinate.Ppid, AnnotatedFeatureCoordinate.Ppid> generalSourceCache = new HashMap<AnnotatedFeatureCoordinate.Ppid, AnnotatedFeatureCoordinate.Ppid>();
        for(AnnotatedFeatureCoordinate ms2Feature: ms2Features){
            for(AnnotatedFeatureCoordinate.Ppid ppid: ms2Feature.getAnnotations()) {
                if(ppid.decaySource==null) {//only identify general source of peptides that are not marked as in-source decay
                    AnnotatedFeatureCoordinate.Ppid generalSource = getGeneralSource(ppid, identificationsView, globalPeptideRelationsMap, generalSourceCache, logFileWriter);
                    if (!generalSource.equals(ppid)) {
                        ppid.generalSource = generalSource;
                        nrGeneralSources++;
                        if (logFileWriter != null) {
                            logFileWriter.append(Utils.mergeSubSequence(ppid.peptideSequence, generalSource.peptideSequence) + "(" + ppid.getSource().rt + ", " + ppid.hashCode() + ")" + " <- (" + generalSource.getSource().rt + ", " + generalSource.hashCode() + ") " + generalSource.peptideSequence + "\n");
                        }
                    }
                }
            }
        }
        return nrGeneralSources;
    }

    /**
     * Finds the longest peptide this one may have decayed from, following sources of sources
     * recursively. For example, if C derives from B and B from A, all coeluting, C resolves to A.
     */
    private static AnnotatedFeatureCoordinate.Ppid getDecaySource(AnnotatedFeatureCoordinate.Ppid ppid, IdentificationsView identificationsView, PeptideRelationsMap globalPeptideRelationsMap, int rtTol) throws IOException {
        List<AnnotatedFeatureCoordinate.Ppid> finalCandidates = new ArrayList<AnnotatedFeatureCoordinate.Ppid>();
        List<String> derivationSources = globalPeptideRelationsMap.getPossibleDerivationSources(ppid);
        for(String pepSequence: derivationSources){
            List<AnnotatedFeatureCoordinate.Ppid> candidatePpids = identificationsView.getPeptidePpids().get(pepSequence);
            for(AnnotatedFeatureCoordinate.Ppid candidate: candidatePpids){
                // Coelution means the same source file name and a retention time difference
                // strictly below rtTol; with rtTol 10, times 100 and 110 do not qualify.
                if(Math.abs(candidate.getSource().rt-ppid.getSource().rt)<rtTol&&candidate.getSource().sourceName.equals(ppid.getSource().sourceName)) //coelution
                    finalCandidates.add(getDecaySource(candidate, identificationsView, globalPeptideRelationsMap, rtTol));
            }
        }
        // With no coeluting candidate the Ppid is its own source, which callers detect through
        // equals.
        if(finalCandidates.size()==0)
            return ppid;
        else{ //identify largest decay source
            int maxLength = 0;
            AnnotatedFeatureCoordinate.Ppid best = null;
            for(AnnotatedFeatureCoordinate.Ppid candidate: finalCandidates){
                // Strict comparison keeps the first of equally long candidates: lengths 12, 15, 15
                // pick the first 15.
                if(candidate.peptideSequence.length()>maxLength){
                    maxLength = candidate.peptideSequence.length();
                    best = candidate;
                }
            }
            return best;
        }
    }

    /**
     * Works like getDecaySource, but a candidate must share the same protein hits instead of
     * coeluting, and results are cached.
     */
    private static AnnotatedFeatureCoordinate.Ppid getGeneralSource(AnnotatedFeatureCoordinate.Ppid ppid, IdentificationsView identificationsView, PeptideRelationsMap globalPeptideRelationsMap, Map<AnnotatedFeatureCoordinate.Ppid, AnnotatedFeatureCoordinate.Ppid> generalSourceCache, FileWriter logFileWriter) throws IOException {
        // Only Ppids that found a source are cached; ones that resolve to themselves are computed
        // again on each visit.
        AnnotatedFeatureCoordinate.Ppid sourceFromCache = generalSourceCache.get(ppid);
        if(sourceFromCache!=null)
            return sourceFromCache;
        List<AnnotatedFeatureCoordinate.Ppid> finalCandidates = new ArrayList<AnnotatedFeatureCoordinate.Ppid>();
        List<String> derivationSources = globalPeptideRelationsMap.getPossibleDerivationSources(ppid);
        for(String pepSequence: derivationSources){
            List<AnnotatedFeatureCoordinate.Ppid> candidatePpids = identificationsView.getPeptidePpids().get(pepSequence);
            for(AnnotatedFeatureCoordinate.Ppid candidate: candidatePpids){
                    // No retention time or source file check applies here, so candidates may come
                    // from any run.
                    if(proteinHitsAreEqual(candidate, ppid, globalPeptideRelationsMap, logFileWriter)) {//same protein hits
                        finalCandidates.add(getGeneralSource(candidate, identificationsView, globalPeptideRelationsMap, generalSourceCache, logFileWriter));
                    }
            }
        }
        if(finalCandidates.size()==0)
            return ppid;
        else{ //identify largest general source
            int maxLength = 0;
            AnnotatedFeatureCoordinate.Ppid best = null;
            for(AnnotatedFeatureCoordinate.Ppid candidate: finalCandidates){
                if(candidate.peptideSequence.length()>maxLength){
                    maxLength = candidate.peptideSequence.length();
                    best = candidate;
                }
            }
            // The cache key is the starting Ppid, so later lookups for it skip the recursion.
            generalSourceCache.put(ppid, best);
            return best;
        }
    }

    /**
     * True only when both peptides map to the same number of proteins, at least one, and each
     * protein at the same list position has the same accession (case ignored) and the same number
     * of occurrences.
     */
    private static boolean proteinHitsAreEqual(AnnotatedFeatureCoordinate.Ppid candidate, AnnotatedFeatureCoordinate.Ppid ppid, PeptideRelationsMap globalPeptideRelationsMap, FileWriter logFileWriter) throws IOException {
        List<FastaParser.FastaRecord> proteinSources = globalPeptideRelationsMap.getPossibleProteinDerivationSources(ppid, false, logFileWriter);
        List<FastaParser.FastaRecord> candidateProteinSources = globalPeptideRelationsMap.getPossibleProteinDerivationSources(candidate, false, logFileWriter);
        // Zero proteins on both sides counts as not equal, so peptides absent from the FASTA file
        // get no general source.
        if(candidateProteinSources.size()==proteinSources.size()&& candidateProteinSources.size()!=0&& proteinSources.size()!=0) {//at least one source per peptide

            // Proteins are compared by position, so equal sets in a different order return false.
            for (int i = 0; i < proteinSources.size(); i++) {
                FastaParser.FastaRecord proteinSource = proteinSources.get(i);
                FastaParser.FastaRecord candidateProteinSource = candidateProteinSources.get(i);
                if (!proteinSource.getAccessionCode().equalsIgnoreCase(candidateProteinSource.getAccessionCode()))
                    return false;
                if (getNrHits(candidate, candidateProteinSource) != getNrHits(ppid, proteinSource)) {
                    return false;
                }
            }
            return true;
        }
        else{
            return false;
        }
    }

    /**
     * Counts occurrences by removing every match of the peptide and dividing the lost length by
     * the peptide length; the peptide string is used as a regular expression.
     */
    private static int getNrHits(AnnotatedFeatureCoordinate.Ppid candidate, FastaParser.FastaRecord candidateProteinSource) {
        String sequence = candidateProteinSource.getSequence();
        int initialLength = sequence.length();
        int finalLength = sequence.replaceAll(candidate.peptideSequence, "").length();
        // The result is the count negated: a 20-residue protein with "PEP" twice gives (14-20)/3 =
        // -2. Callers only compare two such values for equality.
        return (finalLength-initialLength)/candidate.peptideSequence.length();
    }

    /**
     * Edits the parsed APML tree in place, then marshals the whole root, so features and Ppids
     * without a source are written as they were read.
     */
    private static void writeToApml(Apml originalApml, List<AnnotatedFeatureCoordinate> ms2Features, String outputFile) throws JAXBException {
        for(int i=0; i<ms2Features.size(); i++) {
            AnnotatedFeatureCoordinate ms2Feature = ms2Features.get(i);
            // inputRef is expected to hold the FeatureType this feature was parsed from; the cast
            // ties each feature to its APML node.
            FeatureType apmlFeature = (FeatureType)ms2Feature.inputRef;
            for(AnnotatedFeatureCoordinate.Ppid ppid: ms2Feature.getAnnotations()){
                // A decay source takes precedence; generalSource is used only when no decay source
                // was set.
                if(ppid.decaySource!=null){
                    // The APML Ppid is found by the unchanged peptide sequence, before the
                    // sequence is overwritten.
                    PpidCollectionType.Ppid apmlPpid = findApmlPpid(apmlFeature.getPpids().getPpid(), ppid.peptideSequence);
                    apmlPpid.setPeptideSequence(Utils.mergeSubSequence(ppid.peptideSequence, ppid.decaySource.peptideSequence));
                    resetProteins(apmlPpid, ppid.decaySource);
                }
                else if(ppid.generalSource!=null){
                    PpidCollectionType.Ppid apmlPpid = findApmlPpid(apmlFeature.getPpids().getPpid(), ppid.peptideSequence);
                    apmlPpid.setPeptideSequence(Utils.mergeSubSequence(ppid.peptideSequence, ppid.generalSource.peptideSequence));
                    resetProteins(apmlPpid, ppid.generalSource);
                }
            }
        }
        OutputUtils.marshalApmlToFile(originalApml,outputFile);

    }

    /**
     * Returns the first Ppid whose sequence matches exactly, case included.
     */
    private static PpidCollectionType.Ppid findApmlPpid(List<PpidCollectionType.Ppid> ppids, String peptideSequence) {
        for(PpidCollectionType.Ppid ppid: ppids){
            if(ppid.getPeptideSequence().equals(peptideSequence))
                return ppid;
        }
        // A feature with no Ppid of that sequence stops the whole output with this exception.
        throw new RuntimeException("Unexpected error: peptideSequence ["+peptideSequence+"] not found in ppids list of expected apml Feature");
    }

    /**
     * Replaces the APML protein list with the hits of the source Ppid, so the merged peptide
     * carries its source's proteins.
     */
    private static void resetProteins(PpidCollectionType.Ppid apmlPpid, AnnotatedFeatureCoordinate.Ppid ppid) {
        apmlPpid.setProteins(OutputUtils.getApmlProteinHits(ppid));
    }

}
