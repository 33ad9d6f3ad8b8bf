package syvara.tool;

import syvara.core.entities.AnnotatedFeatureCoordinate;

/**
 * Restricts the features read by the input classes to a window of m/z and retention time
 * (seconds), and optionally to sources whose name contains a given text, so that the matching of a
 * few peak locations can be followed.
 */
public class Troubleshooter
{
	private int mStart;
	private int mEnd;
	private int rtStart;
	private int rtEnd;
	private String filterSourceName;
	
	public Troubleshooter(int mStart, int mEnd, int rtStart, int rtEnd, String filterSourceName)
	{
		this.mStart = mStart;
		this.mEnd = mEnd;
		this.rtStart = rtStart;
		this.rtEnd = rtEnd;
		this.filterSourceName = filterSourceName;
	}
	
	/**
	 * Keeps a feature when mStart <= mz <= mEnd and rtStart <= rt <= rtEnd; with a non-empty
	 * filterSourceName its source name must also contain that text.
	 */
	public boolean select(AnnotatedFeatureCoordinate feature)
	{
		// The bounds are inclusive integers, widened for the comparison. For example, mz 500.5
		// passes with mStart 500 and mEnd 501, but 501.2 does not.
		if (feature.mz < mStart || feature.mz > mEnd || feature.rt < rtStart || feature.rt > rtEnd)
			return false;
		// filterSourceName must not be null because length() is called on it. Pass an empty string
		// to turn the source filter off.
		if (filterSourceName.length() > 0)
			return feature.sourceName != null && feature.sourceName.contains(filterSourceName);
		return true;
	}
}
