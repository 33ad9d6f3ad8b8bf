/*
 * Groups each protein's aligned features by how alike their expression profiles are, using
 * bottom-up average-linkage clustering. clusterFeatures walks every protein in the container's
 * identification view and starts with one cluster per aligned feature the container returns for
 * that protein's peptides. It then keeps merging the pair of clusters whose mean pairwise
 * correlation is highest. Pairwise values come from the shared CorrelationCache, so each feature
 * pair is computed once across all proteins and rounds. The final clusters are stored on the
 * container per protein and registered for their features.
 */
package com.mitaren.renberel.tool;

import com.mitaren.renberel.entities.AlignedFeature;
import com.mitaren.renberel.entities.Cluster;
import com.mitaren.renberel.entities.ERContainer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import syvara.core.entities.views.ProteinView;

public class CorrelationClusterer
  {
  private ERContainer dataInErFormat;
  private CorrelationCache correlationCache;

  public CorrelationClusterer (ERContainer dataInErFormat, CorrelationCache correlationCache)
    {
    this.dataInErFormat = dataInErFormat;
    this.correlationCache = correlationCache;
    }
  
  /**
   * Merging stops once the best pair's correlation is at or below minCorrelation, so equal to the
   * threshold does not merge.
   */
  public void clusterFeatures (double minCorrelation)
    {
    Iterator<Map.Entry<String, ProteinView>> proteins = 
      this.dataInErFormat.getIdentificationsView().getProteinViewMap().entrySet().iterator();
    
    while (proteins.hasNext())
      {
      ProteinView protein = proteins.next().getValue();
      
      List<AlignedFeature> alignedFeatures = this.dataInErFormat.getActiveRank1AlignedFeatureItems(
        protein.getPeptides());
      
      // Proteins with no aligned features get no clusters set.
      if (alignedFeatures.size() > 0)
        {
        List<Cluster> clusters = this.getInitialClusters (protein, alignedFeatures);
        
        // A lone cluster has no couple, and getBestClusterCouple reads couples.get(0), so at least
        // two clusters are required.
        if (clusters.size() > 1)
          {
          double bestCorrelation = Double.MAX_VALUE;
          // Example with minCorrelation 0.5 and pairs AB=0.9, AC=0.2, BC=0.4: AB merges first,
          // then {A,B} against C averages (0.2+0.4)/2 = 0.3, and the loop stops.
          while (true)
            {
            ClusterCouple bestClusterCouple = this.getBestClusterCouple(clusters);
            bestCorrelation = bestClusterCouple.getCorrelation (this.correlationCache);
            if (bestCorrelation <= minCorrelation)
              break;
            this.mergeAndUpdateClustersList (bestClusterCouple, clusters); 
            if (clusters.size() <= 1)
              break;
            }
          }
        
        // Clusters are stored even when no merge happened, one per feature.
        this.dataInErFormat.setClustersForProtein (protein, clusters);
        this.dataInErFormat.registerClustersForAlignedFeatures(clusters);
        }
      }
    }
  
  private List<Cluster> getInitialClusters (ProteinView protein, List<AlignedFeature> alignedFeatures)
    {
    List<Cluster> result = new ArrayList<Cluster>();
    for (AlignedFeature alignedFeature : alignedFeatures)
      {
      Cluster cluster = new Cluster (protein);
      cluster.addItem (alignedFeature);
      result.add(cluster);
      }
    return result;
    }
  
  /**
   * Uses a strict greater-than, so on ties the earliest couple in pair order is kept.
   */
  private ClusterCouple getBestClusterCouple (List<Cluster> clusters)
    {
    List<ClusterCouple> couples = this.getClusterCouples(clusters);
    ClusterCouple bestCouple = couples.get(0);
    for (int i = 1; i < couples.size(); i++)
      {
      ClusterCouple couple = couples.get(i);
      if (couple.getCorrelation(this.correlationCache) > bestCouple.getCorrelation(this.correlationCache))
        bestCouple = couple;
      }
    return bestCouple;
    }
  
  /**
   * Builds every unordered pair i<j, n(n-1)/2 couples, so 4 clusters give 6.
   */
  private List<ClusterCouple> getClusterCouples (List<Cluster> clusters)
    {
    List<ClusterCouple> result = new ArrayList<ClusterCouple>();
    for (int i = 0; i < clusters.size(); i++)
      {
      Cluster cluster1 = clusters.get(i);
      for (int j = i + 1; j < clusters.size(); j++)
        {
        Cluster cluster2 = clusters.get(j);
        result.add (new ClusterCouple(cluster1, cluster2));
        }
      }
    return result;
    }

  /**
   * Cluster1 grows in place and keeps its list position; cluster2 is dropped from the list.
   */
  private void mergeAndUpdateClustersList (ClusterCouple clusterCouple, List<Cluster> clusters)
    {
    clusterCouple.getCluster1().getItems().addAll(clusterCouple.getCluster2().getItems());
    clusters.remove(clusterCouple.getCluster2());
    }
  
  /**
   * A couple holds references to its clusters, so its correlation reflects their current items.
   */
  public static class ClusterCouple 
    {
    private Cluster cluster1;
    private Cluster cluster2;
    
    public ClusterCouple (Cluster cluster1, Cluster cluster2)
      {
      this.cluster1 = cluster1;
      this.cluster2 = cluster2;
      }
    
    public double getCorrelation (CorrelationCache correlationCache)
      {
      return correlationCache.getCorrelation (this.cluster1.getItems(), this.cluster2.getItems());
      }

    public Cluster getCluster1()
      {
      return this.cluster1;
      }

    public Cluster getCluster2()
      {
      return this.cluster2;
      }
    }
  }
