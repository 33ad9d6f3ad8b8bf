package com.mitaren.renberel.tool;

import com.mitaren.general.MathUtils;
import com.mitaren.renberel.entities.AlignedFeature;

import java.util.Hashtable;
import java.util.List;

/**
 * Memoizes pairwise correlations between aligned features so that repeated cluster comparisons
 * compute each pair at most once while the cache lives.
 */
public class CorrelationCache
  {
  Hashtable<AlignedFeature, Hashtable<AlignedFeature, Double>> cache = 
    new Hashtable<AlignedFeature, Hashtable<AlignedFeature, Double>>();
  
  public double getCorrelation (AlignedFeature item1, AlignedFeature item2)
    {
    // a feature is perfectly correlated with itself
    if (item1.equals(item2))
      return 1.0;
    
    Hashtable<AlignedFeature, Double> secondLevelCache = cache.get(item1);
    // we use this slightly different method because we want to save space in the first level
    // by inserting each pair only once in cache, rather than twice, if the correlation
    // distance between A and B is the same as the one between B and A  
    AlignedFeature secondLevelCacheIndex = item2;
    // When item1 has no entry, item2's table is tried with item1 as key, so a pair stored as (B,A)
    // also answers (A,B).
    if (secondLevelCache == null)
      {
      secondLevelCache = cache.get(item2);
      secondLevelCacheIndex = item1;
      if (secondLevelCache == null)
        {
        secondLevelCache = new Hashtable<AlignedFeature, Double>();
        // New tables are keyed by item2 only when neither feature has one yet; later lookups for
        // either order still find this entry through the fallback above.
        cache.put(item2, secondLevelCache);
        }
      }
    
    Double cachedCorrelation = secondLevelCache.get(secondLevelCacheIndex);
    if (cachedCorrelation == null)
      {
      double[] set1 = item1.getExpressionData();
      double[] set2 = item2.getExpressionData();
      cachedCorrelation = MathUtils.getCorrelation (set1, set2, true);
      secondLevelCache.put(secondLevelCacheIndex, cachedCorrelation);
      }
    return cachedCorrelation;
    }
  
  /**
   * Average linkage: the mean of all cross-pair correlations, e.g. sizes 2 and 3 give six pairs
   * whose sum is divided by 6. An empty list divides zero by zero and yields NaN.
   */
  public double getCorrelation (List<AlignedFeature> items1, List<AlignedFeature> items2)
    {
    double sum = 0.0;
    for (int i = 0; i < items1.size(); i++)
      {
      AlignedFeature itemCluster1 = items1.get(i);
      for (int j = 0; j < items2.size(); j++)
        {
        AlignedFeature itemCluster2 = items2.get(j);
        sum += this.getCorrelation(itemCluster1, itemCluster2);
        }
      }
    double avgCorrelation = sum / (items1.size() * items2.size());
    return avgCorrelation;
    }
  }
