/*
 * Runs the tool's command-line entry end to end on study CSV inputs and then checks the APML file
 * it writes. Each test passes a peptide and protein match CSV, an attribute-mapping CSV and an
 * output path as flag and value pairs, then reads that same path back with a JAXB unmarshaller
 * built for Apml. The first test flattens every peak list with the private helpers and checks the
 * totals for features, annotated features and distinct peptide sequences. It then looks up peak
 * lists by source name to check single features. The checks rely on main having written the file
 * before it returns.
 */
package bradarel.tool;

import com.mitaren.bradarel.tool.BradaRelTool;
import com.mitaren.jaxb.JaxbUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.Unmarshaller;

import junit.framework.TestCase;

import syvara.parsers.apml.jaxb.Apml;
import syvara.parsers.apml.jaxb.FeaturesType;
import syvara.parsers.apml.jaxb.ObjectFactory;
import syvara.parsers.apml.jaxb.PeakListType;
import syvara.parsers.apml.jaxb.PpidCollectionType;
import syvara.parsers.apml.jaxb.SequenceLocationType;

public class BradaRelToolTest extends TestCase
  {
  public void test_basic_Tool_file1() throws Exception
    {
    // Relative paths resolve against the process working directory, so the test must run from the
    // project root.
    String csvFile = "test/data/renberel/RIBO_study/supplemental_table_S1_DDA_results.csv";
    String attributesMappingCSV = "test/data/renberel/RIBO_study/nameMapping.csv";
    // This path is the tool's output and, after main returns, the input that is parsed and
    // checked.
    String apmlFile = "test/data/renberel/RIBO_study/apml/supplemental_table_S1_DDA_results.apml";

    // Arguments are given as flag and value pairs.
    String[] args = { 
            "-peptideAndProteinMatchListCSV", csvFile,
            "-attributesMappingCSV", attributesMappingCSV,
            "-apmlFile", apmlFile
        }; 
    BradaRelTool.main(args);
    
    // The unmarshaller is built for the Apml root with the generated ObjectFactory, so the XML
    // maps onto the jaxb classes.
    Unmarshaller unmarshaller = JaxbUtils.getNewUnmarshaller(Apml.class, new ObjectFactory());
    Apml apml = (Apml) unmarshaller.unmarshal(new File(apmlFile));
    
    // Features of all peak lists are gathered into one list, in peak-list order.
    List<FeaturesType.Feature> allFeatures = this.getAllFeatures(apml.getData().getPeakLists().getPeakList());
    
    // check number of total features
    assertEquals (5291, allFeatures.size());
    
    // check number of features annotated
    int nrAnnotatedFeatures = this.getNrAnnotatedFeatures(allFeatures);
    // The annotated count equals the total, so every written feature carries at least one ppid.
    assertEquals (	5291, nrAnnotatedFeatures);
    
    // &  nr of unique peptide sequences
    int nrUniquePepsInApml= this.getNrUniquePepsInApmlFeatures(allFeatures);
    // Distinct sequences are counted across every ppid of every feature, not per peak list.
    assertEquals (	464, nrUniquePepsInApml);

    // first feature of RibO12_F1to7
    PeakListType.PeakList RibO12_F1to7_list = this.getPeakListForName("RibO12_F1to7", 
            apml.getData().getPeakLists().getPeakList());
    // Index 0 is the first feature in document order within that peak list.
    FeaturesType.Feature firstFeature = 
            RibO12_F1to7_list.getFeatures().getFeature().get(0);
    assertEquals (2, firstFeature.getCoordinate().getCharge().intValue());
    // Both sides are boxed, so equals compares them exactly, with no tolerance.
    assertEquals (Double.valueOf(519.7613), Double.valueOf(firstFeature.getCoordinate().getMz()));
    assertEquals (Float.valueOf(43.8F), Float.valueOf(firstFeature.getCoordinate().getRt()));
    assertEquals ("TLSDQFEAK", firstFeature.getPpids().getPpid().get(0).getPeptideSequence());
    // The first ppid of this feature has no modifications element.
    assertEquals (null, firstFeature.getPpids().getPpid().get(0).getModifications());
    
    // annotated feature of RibS456_F1to7 with protein and sequence location
    PeakListType.PeakList RibS456_F1to7_list = this.getPeakListForName("RibS456_F1to7", 
            apml.getData().getPeakLists().getPeakList());
    // Index 6 is the seventh feature of the list.
    FeaturesType.Feature annotatedFeature1 = 
            RibS456_F1to7_list.getFeatures().getFeature().get(6);
    assertEquals (2, annotatedFeature1.getCoordinate().getCharge().intValue());
    assertEquals (Double.valueOf(523.7394), Double.valueOf(annotatedFeature1.getCoordinate().getMz()));
    assertEquals (Float.valueOf(53.89F), Float.valueOf(annotatedFeature1.getCoordinate().getRt()));
    assertEquals (1, annotatedFeature1.getPpids().getPpid().size());
    PpidCollectionType.Ppid firstPpid = annotatedFeature1.getPpids().getPpid().get(0);
    assertEquals ("ECADLWPR", firstPpid.getPeptideSequence());
    assertEquals (1, firstPpid.getMs2SearchScore().size());
    assertEquals (1, firstPpid.getProteins().getProtein().size());
    PpidCollectionType.Ppid.Proteins.Protein firstProtein = firstPpid.getProteins().getProtein().get(0);
    assertEquals ("AT1G04480.1", firstProtein.getAccessionNum());
    // The span 123 to 130 covers 130 - 123 + 1 = 8 positions, the length of ECADLWPR.
    SequenceLocationType locationDetails = firstProtein.getSequenceLocations().getSequenceLocation().get(0);
    assertEquals (1, firstProtein.getSequenceLocations().getSequenceLocation().size());
    assertEquals (123, locationDetails.getStart().intValue());
    assertEquals (130, locationDetails.getEnd().intValue());
    
    // verifying last feature of the RibS12_F1to7 peak list
    PeakListType.PeakList RibS12_F1to7_list = this.getPeakListForName("RibS12_F1to7", 
            apml.getData().getPeakLists().getPeakList());
    List<FeaturesType.Feature> RibS12_F1to7_list_features = RibS12_F1to7_list.getFeatures().getFeature();
    // size() - 1 selects the last feature in document order.
    FeaturesType.Feature lastFeature = 
            RibS12_F1to7_list_features.get(RibS12_F1to7_list_features.size() - 1);
    assertEquals ("VINALANPIDGR", lastFeature.getPpids().getPpid().get(0).getPeptideSequence());
    assertEquals (null, lastFeature.getPpids().getPpid().get(0).getModifications());
    }
  
  /**
   * Linear search on the source attribute returns the first peak list that matches, or null when
   * none does.
   */
  private PeakListType.PeakList getPeakListForName (String name, List<PeakListType.PeakList> peakLists)
    {
    for (PeakListType.PeakList peakList : peakLists)
      if (peakList.getSource().equals(name))
        return peakList;
    
    return null;
    }
  
  /**
   * Feature order is kept: all features of the first peak list come first, then those of the next.
   */
  private List<FeaturesType.Feature> getAllFeatures (List<PeakListType.PeakList> peakLists)
    {
    List<FeaturesType.Feature> result = new ArrayList<FeaturesType.Feature>();
    for (PeakListType.PeakList peakList : peakLists)
      result.addAll (peakList.getFeatures().getFeature());
    return result;
    }
  
  /**
   * A feature counts only when its ppids element exists and holds at least one ppid.
   */
  private int getNrAnnotatedFeatures (List<FeaturesType.Feature> features)
    {
    int count = 0;
    for (FeaturesType.Feature feature : features)
      {
      if (feature.getPpids() != null && feature.getPpids().getPpid().size() > 0)
        count++;
      }
    return count;
    }
  
  /**
   * The map serves as a set: put returns null only on the first insert of a sequence, so sequences
   * A, B, A give a count of 2.
   */
  private int getNrUniquePepsInApmlFeatures (List<FeaturesType.Feature> features)
    {
    int count = 0;
    Map<String, String> peptideMap = new HashMap<String, String>();
    
    for (FeaturesType.Feature feature : features)
      if (feature.getPpids() != null)
        for (PpidCollectionType.Ppid ppid : feature.getPpids().getPpid())
          {
          String pepSeq = ppid.getPeptideSequence();
          if (peptideMap.put (pepSeq, pepSeq) == null)
            count++;
          }
    
    return count;
    }
  
  /**
   * This test has no assertions: it passes when the tool run and the parse of its output both
   * finish without throwing.
   */
  public void test_basic_Tool_file2() throws Exception
    {
    String csvFile = "test/data/renberel/RIBO_study/supplemental_table_S1_MSE_results.csv";
    String attributesMappingCSV = "test/data/renberel/RIBO_study/nameMapping.csv";
    String apmlFile = "test/data/renberel/RIBO_study/apml/supplemental_table_S1_MSE_results.apml";

    String[] args = { 
            "-peptideAndProteinMatchListCSV", csvFile,
            "-attributesMappingCSV", attributesMappingCSV,
            "-apmlFile", apmlFile
        }; 
    BradaRelTool.main(args);
    
    Unmarshaller unmarshaller = JaxbUtils.getNewUnmarshaller(Apml.class, new ObjectFactory());
    Apml apml = (Apml) unmarshaller.unmarshal(new File(apmlFile));
   }
  }
