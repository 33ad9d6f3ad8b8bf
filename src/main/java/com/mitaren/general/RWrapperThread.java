package com.mitaren.general;

import java.util.List;

/**
 * Runs plotSeries on its own thread. Errors are stored, not thrown, so call succeeded() and
 * getGeneratedPlotFile() after join().
 */
public class RWrapperThread extends Thread {
	private String threadError = "";
	
	private RWrapper rapper;
	private List<RWrapper.RSeries> seriesList;
	private String title;
	private String xLabel;
	private String yLabel;
	private String plotFile;
	
	/**
	 * see details for constructor in RWrapper class
	 * 
	 * @param rapper
	 * @param seriesList
	 * @param title
	 * @param xLabel
	 * @param yLabel
	 */
	public RWrapperThread( RWrapper rapper, List<RWrapper.RSeries> seriesList, String title, String xLabel, String yLabel){
		this.rapper = rapper;
		this.seriesList = seriesList;
		// Only the title is escaped here. The escaped form goes to plotSeries and into getError.
		this.title = escape(title);
		this.xLabel = xLabel;
		this.yLabel = yLabel;
	}
	
	@Override
	public void run() {
		try{
			plotFile = rapper.plotSeries(seriesList, title, xLabel, yLabel);

		} catch(Exception e){
			// Falls back to the stack trace when the message is null, so a failure always leaves
			// threadError non-empty.
			if( e.getMessage() != null ){
				threadError = e.getMessage();				
			} else{
				threadError = Utils.getStackTraceString(e);
			}
		}
	}
	
	/**
	 * must be called once thread is completed to get generated PNG filename 
	 * @return
	 */
	public String getGeneratedPlotFile(){
		return plotFile;
	}
	
	private String escape( String value ){
		return Utils.escapeStringForR(value);
	}
	
	
	/**
	 * verifies if everything in thread was good or not
	 * @return
	 */
	public boolean succeeded(){
		// Reads true until an error is recorded, so it is meaningful only after the thread has
		// finished.
		if( threadError.length() == 0 ){
			return true;
		} else{
			return false;			
		}
	}
	
	/**
	 * if not succeeded() - error can be got. it provides title and error details
	 * @return
	 */
	public String getError(){
		return "Error processing plot " + title + " . Error details: " + threadError;
	}
}
