/*
 * Builds R scripts that draw PNG plots from data files and runs them with the R executable. Each
 * public plotting method picks a file name stem, writes an .r script into the working directory,
 * and passes it to execCommands; the PNG path it returns lies in the output directory. The script
 * reads the data, opens a png device, draws, and ends with dev.off(). Options such as plot type,
 * size, text sizes, legend position, naming and cleanup live in instance fields, so they must be
 * set before the plotting call and apply to every later call. A finally block deletes the script
 * and the input data files when the cleanup flags allow, whether or not R succeeded.
 */
package com.mitaren.general;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

public class RWrapper {
	private String workingDir = null;
	private String outputDir = null;
	/**
	 * Replaced by the constructor argument, which is wrapped in double quotes when it contains a
	 * space so the command line keeps it as one token.
	 */
	private String rCommand = "R"; //by default it is expected that full path to  "R" is added to system PATH 

	public static final int PLOT_TYPE_DISTRIBUTION = 1;
	public static final int PLOT_TYPE_SCATTER = 2;
	
	public static final int TEXT_SIZE_DEFAULT = 1;
	public static final int TEXT_SIZE_LARGE = 2;
	
	public static final int LEGEND_POS_DEFAULT = 1;
	public static final int LEGEND_POS_BOTTOM = 2;
	
	/**
	 * Read by plotSeries and getLegend only; boxPlotSeries and cmdScaleAndPlot ignore it.
	 */
	private int plotType = PLOT_TYPE_SCATTER;
			
	/**
	 * When null, each plot gets a random UUID stem; when set, every call reuses the same stem, so
	 * a later plot overwrites the earlier script and PNG.
	 */
	private String fileNaming = null;
	
	/**
	 * Public fields, so they can be changed directly as well as through setCleanUpScripts and
	 * setCleanUpData.
	 */
	public boolean cleanUpScripts = true;
	public boolean cleanUpData = true;
	
	/**
	 * Takes effect only in plotSeries when the plot type is PLOT_TYPE_DISTRIBUTION.
	 */
	public boolean showZscoreColoring = false;
	
	/**
	 * Zero means the png device uses R's default size; the height is written only when the width
	 * is non-zero, and only plotSeries reads these.
	 */
	private int plotWidth = 0;
	private int plotHeight = 0;
	
	/**
	 * Only plotSeries and getLegend read these three settings.
	 */
	private int legendPos = LEGEND_POS_DEFAULT;
	private int titleSize = TEXT_SIZE_DEFAULT;
	private int axisLabelSize = TEXT_SIZE_DEFAULT;

	
	
/**
 * 
 * @param workingDir  - output folder for temporary data
 * @param outputDir   - folder where output plots are saved as PNG images
 * @param rCommand    - if just "R" or full path to R binary file must be given (in this case, full path to R must be added to system PATH)
 */
	public RWrapper( String workingDir, String outputDir, String rCommand ){
		this.workingDir = workingDir;
		
		// Backslashes become forward slashes because the paths are embedded in R string literals,
		// where a backslash starts an escape; for example C:\tmp becomes C:/tmp.
		if( this.workingDir.contains("\\") ){
			this.workingDir = this.workingDir.replaceAll("\\\\", "/");	
		}
		
		this.outputDir = outputDir ;
		if( this.outputDir.contains("\\") ){
			this.outputDir = this.outputDir.replaceAll("\\\\", "/");	
		}
		
		// Receives the arguments as passed, before the slash conversion.
		Utils.makeOutputFolderStructure(workingDir);
		Utils.makeOutputFolderStructure(outputDir);
		
		this.rCommand = rCommand;
		//add quotes if R command contains whitespaces
		if( this.rCommand.contains(" ")){
			this.rCommand = "\"" + this.rCommand+ "\"";
		}
		
	}
	/**
	 * Width 0 keeps the default size even if a height is given.
	 */
	public void setPlotSize(int width, int height){
		plotWidth = width;
		plotHeight = height;
	}
	
	/**   
	 * TEXT_SIZE_DEFAULT
		 * TEXT_SIZE_LARGE
	 * @param sizeType
	 */
	public void setTitleTextSize( int sizeType){
		// TEXT_SIZE_LARGE doubles cex.main in plotSeries; any other value leaves it at 1.0.
		titleSize = sizeType;
	}
	/**   
	 * TEXT_SIZE_DEFAULT
		 * TEXT_SIZE_LARGE
	 * @param sizeType
	 */
	public void setAxisLabelsTextSize( int sizeType){
		axisLabelSize = sizeType;
	}
	
	/**   
	 * LEGEND_POS_DEFAULT
		 * LEGEND_POS_BOTTOM
	 * @param legendPos
	 */
	public void setLegendPosition( int legendPos){
		// LEGEND_POS_BOTTOM reserves an outer bottom margin and places the legend below the plot;
		// any other value puts it top right.
		this.legendPos = legendPos;
	}
	
	/**
	 * Draws one box or violin per series in a single PNG; each data file is read whole, so all its
	 * columns become one group of values.
	 */
	public String boxPlotSeries(List<RSeries> seriesList, String title, String subtitle, boolean plotOutliers, double dummyOutlierValue, boolean useVioplot, String xLabel, String yLabel) throws Exception {
		String scriptFile = null;
		
		try{
			// Whitespace is stripped from a custom name, so "My Plot" gives working/MyPlot.r and
			// output/MyPlot.png.
			String fileNamePart = UUID.randomUUID().toString();
			if( fileNaming != null ){
				fileNamePart = this.fileNaming;
				fileNamePart = fileNamePart.replaceAll("\\s", "");
			}
			
			scriptFile = workingDir + "/" + fileNamePart + ".r";
			
			String pngFile = outputDir + "/" + fileNamePart + ".png";
			
			// The writer is closed in the inner finally before R runs, so R reads a complete
			// script.
			FileWriter writer = new FileWriter(scriptFile);	
			try{
			
				long maxNrLines = 0;
				
	  		 	for(int i=0; i<seriesList.size(); i++){
	  		 		RSeries series = seriesList.get(i);
	  		 		
	  		 		String dataFileName = series.dataFile;
	  		 		if( series.dataFile .contains("\\") ){
	  		 			dataFileName = dataFileName.replaceAll("\\\\", "/");	
	  		 		}  		 		
	  	  		 		  	  		 	  	  	
	  		 		// Series are bound to R variables s0, s1 and so on by list position, and later
	  		 		// lines refer to them by these names.
	  		 		writer.write( "s" + i + "= read.table( \"" + dataFileName+ "\" )\n" );
	  		 		
	  		 		long nrLines = Utils.getNrLinesInFile( series.dataFile );
	  		 		if( nrLines > maxNrLines ){
	  		 			maxNrLines = nrLines;
	  		 		}  		 		
	  		 	}
	  		 	
	  		 	// Opened with R's default size; setPlotSize has no effect here.
	  		 	writer.write( "png( \"" + pngFile + "\" ) \n" );  	  		 	  	  		 	
	  		 	
	  		 	for(int i=0; i<seriesList.size(); i++){
	  		 		// unlist flattens all columns of a table into one vector, which boxplot and
	  		 		// vioplot take as one group.
	  		 		writer.write( "s" + i + "<-unlist(s" + i + ")" + "\n");
	  		 	}
	  		 				  		 	
	  		 	if( useVioplot ){  
	  		 		// Warnings are switched off only while vioplot loads, then restored. The call
	  		 		// is left open so the series arguments can follow.
	  		 		writer.write( "options( warn = -1 )\n suppressWarnings(suppressMessages(library(vioplot)))\n options( warn = 0 )\n vioplot(" );  	  		 		
	  		 		
	  		 	} else {
	  		 		// xLabel and yLabel are written only in this branch; the vioplot call never
	  		 		// receives them.
	  		 		writer.write( "boxplot( cex.lab=1.2, cex.axis=1.2, " );
		  		 	
		  		 	//This  writes labels for X and Y axis into the plot
	  		 		if (xLabel!=null )
	  		 		{
	  		 			writer.write( "xlab=" +  "\"" + Utils.escapeStringForR(xLabel)  + "\", " );
	  		 		}
	  		 		if (yLabel!=null )
	  		 		{
	  		 			writer.write( "ylab=" +  "\"" + Utils.escapeStringForR(yLabel) + "\", " );
	  		 		}
	  		 		
	  		 	}
		  		 	
	  		 	// Builds the group labels in series order, with commas only between entries.
	  		 	String seriesTitles = "names=c(";  	  		 
		  		 	for(int seriesIdx=0; seriesIdx<seriesList.size(); seriesIdx++){
		  		 		writer.write( "s" + seriesIdx + "," );
		  		 		
		  		 		seriesTitles += "\"" + Utils.escapeStringForR(seriesList.get(seriesIdx).legendLabel)+ "\"";
		  		 		if( seriesIdx+1 < seriesList.size() ){
		  		 			seriesTitles += ",";
		  		 		}
		  		 	}
		  		 	
		  		 	seriesTitles += ")";
		  		 	
		  		 	// For two series the boxplot line reads: boxplot( cex.lab=1.2, cex.axis=1.2,
		  		 	// s0,s1, main = "T", names=c("A","B"), outline = 1).
		  		 	if( useVioplot ){
		  		 		writer.write("col=\"grey\", "+seriesTitles+ ")\n" );
		  		 		writer.write("title(" + "\"" + Utils.escapeStringForR(title) + "\")\n");
		  		 		
		  		 	}else{
			  		 	// outline is 1 or 0, so plotOutliers decides whether points beyond the
			  		 	// whiskers are drawn.
			  		 	writer.write( " main = " +  "\"" + Utils.escapeStringForR(title) + "\", " + seriesTitles );  	  		 
			  		 		  
					  	if( plotOutliers ){
					  		writer.write( ", outline = 1) \n" );
					  	}else{
					  		writer.write( ", outline = 0) \n" );
					  	}
		  		 	}
	  		 	
	  		 	// Side 3 places the subtitle in the top margin, under the main title.
	  		 	if ( subtitle!=null ){
	  		 		writer.write( "mtext("+ "\"" + Utils.escapeStringForR(subtitle) + "\",3)\n" );
	  		 	}
	  		 	
			 	// dev.off() is what writes the PNG; assigning its result stops R from printing the
			 	// device name.
			 	writer.write( "devname = dev.off() \n" );
			}finally{
				writer.close(); 
			}
			
			execCommands(scriptFile);
			 
			return pngFile;
		}finally{
			// Runs even when writing or R fails, so the caller's data files are gone after any
			// call while cleanUpData is true.
			if( cleanUpData == true ){
				for( RSeries rSeries : seriesList ){
					if (rSeries.dataFile!= null) {
						new File(rSeries.dataFile).delete();
					}
				}	
			}
			
			if( cleanUpScripts ==true  && scriptFile != null){
				new File(scriptFile).delete();
			}			
		}		 
	}
		
	/**
	 * Each series is one layer on a shared set of axes, and its look comes from RSeries.type. Axis
	 * ranges are computed over all data series before the png device opens, because the plot call
	 * needs xlim and ylim.
	 */
	public String plotSeries(List<RSeries> seriesList, String title, String xLabel, String yLabel) throws Exception {
		String scriptFile = null;
		
		try{
			String fileNamePart = UUID.randomUUID().toString();
			if( fileNaming != null ){
				fileNamePart = this.fileNaming;
				fileNamePart = fileNamePart.replaceAll("\\s", "");
			}
			
			scriptFile = workingDir + "/" + fileNamePart + ".r";
			
			String pngFile = outputDir + "/" + fileNamePart + ".png";
			
			FileWriter writer = new FileWriter(scriptFile);	
			try{
			
				// c(NULL, NULL) is NULL in R, so the first range(x0, xrange) call is just the
				// range of x0. Each later series widens it.
				writer.write( "xrange = c( NULL, NULL )\n" );
				writer.write( "yrange = c( NULL, NULL )\n" );
	  		 	
				String boundaries = "";
	  		 	for(int i=0; i<seriesList.size(); i++){
	  		 		RSeries series = seriesList.get(i);
	  		 		
	  		 		// Boundary series read no file. They only queue two abline calls, drawn after
	  		 		// the legend.
	  		 		if( series.type == RSeries.TYPE_BOUNDARY ){
	  		 			
		  		 		// boundaryType becomes the abline argument name, so 'v' with start 2 and
		  		 		// end 5 draws vertical lines at x=2 and x=5.
		  		 		boundaries += "abline(" + series.boundaryType + " = " + series.boundaryStart + ", col = \""+ Utils.escapeStringForR(series.color) + "\")\n";
		  		 		boundaries += "abline(" + series.boundaryType + " = " + series.boundaryEnd + ", col = \""+ Utils.escapeStringForR(series.color) + "\")\n";
	  		 		
	  		 		} else{
		  		 		String dataFileName = series.dataFile;
		  		 		if( series.dataFile .contains("\\") ){
		  		 			dataFileName = dataFileName.replaceAll("\\\\", "/");	
		  		 		}
		  		 		
		  		 		writer.write( "s" + i + "= read.table( \"" + dataFileName+ "\" )\n" );
		  		 		
		  		 		// Distribution plots sort x so the density curve and the shading in
		  		 		// writeZscoreColoring run left to right.
		  		 		if( plotType == PLOT_TYPE_DISTRIBUTION ){  	  		 			
		  		 			writer.write( "x" + i + "= sort(s" + i+ "[,"+series.xColumn + "])\n" );
		  		 			
		  		 		} else{
		  		 			writer.write( "x" + i + "= s" + i+ "[,"+series.xColumn + "]\n" );
		  		 		}
		  		 		
		  		 		// The expression is written verbatim, so it must assign y followed by the
		  		 		// series index itself, because the range and drawing lines refer to that
		  		 		// name.
		  		 		if( series.yExpression!= null){
		  		 			
		  		 			writer.write( series.yExpression + "\n" );
		  		 			
		  		 		}else if( plotType == PLOT_TYPE_DISTRIBUTION ){		  		 			
		  		 			// y is the normal density at each x, using the mean and standard
		  		 			// deviation of that same series.
		  		 			writer.write( "y" + i +" <- dnorm(x" +i + ", mean(x" +i + "), sd(x" +i + "))\n" );
		  		 			
		  		 		} else{
		  		 			writer.write( "y" + i + "= s" + i+ "[,"+series.yColumn + "]\n" );
		  		 		}  		 		
		  		 				  		 		
			  		 	writer.write( "xrange = range( x" + i+ ", xrange )\n" );  	  		 		
			  		 	writer.write( "yrange = range( y" + i+ ", yrange )\n" );  	  		 		
			  		 	
	  		 		}
	  		 	}

				// An example: width 800 and height 600 write png("out/a.png", width = 800, height
				// = 600).
				if( plotWidth != 0 ){
					writer.write( "png(\"" + pngFile + "\", width = " + plotWidth + ", height = " + plotHeight + ")\n" );  	  		 		
				}else{
					writer.write( "png( \"" + pngFile + "\" ) \n" );  	  		 		
				}
				  
				
				// With large labels and the legend at the bottom, the result is oma=c(6,1,0,0) and
				// cex.lab=2.0. xpd=NA allows drawing in the outer margin, where the bottom legend
				// goes.
				int leftPar = 0;
				double labelSizeFactor = 1.0;
				if( axisLabelSize == TEXT_SIZE_LARGE ){
					leftPar = 1;
					labelSizeFactor = 2.0;
				}
				int bottomPar = 0;
				if( legendPos == LEGEND_POS_BOTTOM ){
					bottomPar = 6;					
				}
				writer.write( "par(xpd=NA,oma=c(" + bottomPar + "," + leftPar + ",0,0))\n");
				
				double titleSizeFactor = 1.0;
				if( titleSize == TEXT_SIZE_LARGE){
					titleSizeFactor = 2.0;
				}
				
			 	// An empty plot fixes the axes, titles and label sizes; the series are then added
			 	// layer by layer.
			 	writer.write( "plot( NULL, type=\"n\", xlim=xrange, ylim=yrange, main=\"" + Utils.escapeStringForR(title) + "\", cex.main="+titleSizeFactor+", cex.lab="+labelSizeFactor+", xlab=\"" + Utils.escapeStringForR(xLabel) + "\", ylab=\"" + Utils.escapeStringForR(yLabel) + "\" ) \n" );  	  		 
			 	
			 	for(int i=0; i<seriesList.size(); i++){
			 		RSeries series = seriesList.get(i);
			 		
			  		// TYPE_LINE and any type not matched here is drawn with lines; boundary series
			  		// are skipped.
			  		if( series.type == RSeries.TYPE_CIRCLE ){  		 		
			  			writer.write( "points( x" +i+ ", y" +i+ ", pch=1, cex=1.0, col=\""+ Utils.escapeStringForR(series.color) + "\")\n" );  	  		 		
			  		}else if( series.type == RSeries.TYPE_DOT ){  		 		
			  			writer.write( "points( x" +i+ ", y" +i+ ", pch=20, cex=0.1, col=\""+ Utils.escapeStringForR(series.color) + "\")\n" );  	  		 		
			  		}else if( series.type == RSeries.TYPE_MEDIUM_DOT ){  		 		
			  			writer.write( "points( x" +i+ ", y" +i+ ", pch=20, cex=0.5, col=\""+ Utils.escapeStringForR(series.color) + "\")\n" );  	  		 		
			  		}else if( series.type == RSeries.TYPE_LARGE_DOT ){  		 		
			  			writer.write( "points( x" +i+ ", y" +i+ ", pch=20, cex=1.0, col=\""+ Utils.escapeStringForR(series.color) + "\")\n" );  	  		 		
			  		}else if( series.type == RSeries.TYPE_CROSS ){  		 		
			  			writer.write( "points( x" +i+ ", y" +i+ ", pch=3, cex=1.0, col=\""+ Utils.escapeStringForR(series.color) + "\")\n" );  	  		 		
			  		}else if( series.type == RSeries.TYPE_MEDIUM_CROSS ){  		 		
			  			writer.write( "points( x" +i+ ", y" +i+ ", pch=3, cex=0.5, col=\""+ Utils.escapeStringForR(series.color) + "\")\n" );  	  		 		
			  		}else if( series.type == RSeries.TYPE_TRIANGLE ){  		 		
			  			writer.write( "points( x" +i+ ", y" +i+ ", pch=24, cex=0.8, col=\""+ Utils.escapeStringForR(series.color) + "\", bg=\""+ Utils.escapeStringForR(series.color) + "\")\n" );  	  		 		
			  		}
			  		else if( series.type != RSeries.TYPE_BOUNDARY ){
			  			writer.write( "lines( x" +i+ ", y" +i+ ", lty=1, lwd=1.0, col=\""+ Utils.escapeStringForR(series.color) + "\")\n" );  	  		 		
			  		}
			  		
			  		// Boundary series have no x or y variables, so shading must skip them.
			  		if( showZscoreColoring && plotType == PLOT_TYPE_DISTRIBUTION && series.type != RSeries.TYPE_BOUNDARY ){
				  		//shade the area under the distribution, highlighting values below the mean
				  		writeZscoreColoring( writer, i );
			  		}
			  	}
			 	
			 	// The legend is written before the boundary lines, so it is drawn with xpd=NA
			 	// still in effect.
			 	writer.write( this.getLegend(seriesList) );
			 	
			 	//draw boundary lines
			 	if( boundaries.length() > 0 ){
			 		// xpd=FALSE clips the boundary lines to the plot region instead of running
			 		// across the margins.
			 		writer.write( "par(xpd=FALSE)\n" );  	  		 		
			 		writer.write( boundaries );
			 	}
			 	
			 	// Without this line the PNG is never finalized.
			 	writer.write( "devname = dev.off() \n" );
			}finally{
				writer.close(); 
			}
			
			execCommands(scriptFile);
			 
			return pngFile;
		}finally{
			if( cleanUpData == true ){
				for( RSeries rSeries : seriesList ){
					if (rSeries.dataFile!= null) {
						new File(rSeries.dataFile).delete();
					}
				}	
			}
			
			if( cleanUpScripts ==true  && scriptFile != null){
				new File(scriptFile).delete();
			}			
		}		 
	}

	/**
	 * Prepare distances table upfront(!) with method like Levenstein, dawson, 
	 * or etc.
	 * 
	 * @param distancesTableFile      - table of distances with Columns specified using labelColNr param
	 * @param xStartValue 			  - 0 is possible too
	 * @param yStartValue 			  - 0 is possible too
	 * 
	 * @return returns PNG file where multidimensional scaling plot is plotted/ rendered
	 */
	public String cmdScaleAndPlot(String distancesTableFile , int xStartValue, int yStartValue, String title , String xLabel, String yLabel, int width, int height, boolean hideAxes, boolean showScale) throws Exception{
		// With no label column, the table is read without row names and no point labels are drawn.
		return cmdScaleAndPlot( distancesTableFile, null, xStartValue, yStartValue, title , xLabel, yLabel, width, height, hideAxes, showScale);
	}
	
	/**
	 * Prepare distances table upfront(!) with method like Levenstein, dawson, 
	 * or etc.
	 * 
	 * @param distancesTableFile      - table of distances with Columns specified using labelColNr param
	 * @param xStartValue 			  - 0 is possible too
	 * @param yStartValue 			  - 0 is possible too
	 * 
	 * @return returns PNG file where multidimensional scaling plot is plotted/ rendered
	 */
	public String cmdScaleAndPlot(String distancesTableFile , Integer labelColNr, int xStartValue, int yStartValue, String title , String xLabel, String yLabel, int width, int height, boolean hideAxes, boolean showScale ) throws Exception{
		// Lays out a distance table in two dimensions with classical multidimensional scaling and
		// plots each row as a point, with its label when labelColNr is given.
		String scriptFile = null;
		
		try{
			String fileNamePart = UUID.randomUUID().toString();
			if( fileNaming != null ){
				fileNamePart = this.fileNaming;
				fileNamePart = fileNamePart.replaceAll("\\s", "");
			}
			
			scriptFile = workingDir + "/" + fileNamePart + ".r";
			
			String pngFile = outputDir + "/" + fileNamePart + ".png";
			
			FileWriter writer = new FileWriter(scriptFile);	
			try{
			
				if(  distancesTableFile.contains("\\") ){
					distancesTableFile = distancesTableFile.replaceAll("\\\\", "/");
		  	  	 }
	  		 	
	  		 	// row.names takes that column as row labels, so they are not read as distances.
	  		 	if( labelColNr != null ){
	  		 		writer.write( "s0= read.table(\"" + distancesTableFile+ "\", row.names=" + labelColNr + ")\n" );			  		 		
			 	}else{
			 		writer.write( "s0= read.table(\"" + distancesTableFile+ "\")\n" );
			 	}
			 	
			 	// k=2 asks for two coordinates per row: column 1 becomes x0 and column 2 becomes
			 	// y0.
			 	writer.write( "s1 <- cmdscale(s0, k=2) \n" );			
				 	
			 	writer.write( "y0= s1[,2]\n" );
			 	writer.write( "x0= s1[,1]\n" ); 
			 	
			 	// Shifts each axis by the absolute value of its minimum plus the start value. For
			 	// x0 = (-1.2, 0.5) with start 0 this gives (0, 1.7); a positive minimum is doubled
			 	// instead.
			 	writer.write( "x0 <- x0+abs(min(x0))+" + xStartValue+ "\n" );
			 	writer.write( "y0 <- y0+abs(min(y0))+" + yStartValue+ "\n" );
			 			

			 		// With a scale the axes start at 0 and run 0.3 past the largest coordinate,
			 		// leaving room for the scale bar at the origin.
			 		if( showScale ){				 			
				 		writer.write( "xrange = c( 0, max(x0)+0.3 )\n" );  	  		 					 		
				 		writer.write( "yrange = c( 0, max(y0)+0.3 )\n" );  	  		 			
			 		}else{
				 		writer.write( "xrange = c( NULL, NULL )\n" );  	  		 					 		
				 		writer.write( "yrange = c( NULL, NULL )\n" );  	  		 				
			 		
				 		writer.write( "xrange = range( x0, xrange )\n" );  	  		 					 		
				 		writer.write( "yrange = range( y0, yrange )\n" );  	  		 						
			 		}
  		 		
			 	writer.write( "\n# plot all points:\n"  );

				// Width and height are always written here; the setPlotSize values are not used.
				writer.write( "png(\"" + pngFile + "\", width = " + width + ", height = " + height + ")\n" );  	  		 		
				
			 	writer.write( "plot( NULL, type=\"n\", " + (hideAxes?"axes = FALSE," : "") + " xlim=xrange, ylim=yrange, main=\"" + Utils.escapeStringForR(title) + "\", xlab=\"" + Utils.escapeStringForR(xLabel) + "\", ylab=\"" + Utils.escapeStringForR(yLabel) + "\")\n" );  	  		 
			 	writer.write( "points( x0, y0, pch=20, cex=0.6, col=\"blue\")\n");
			 	
			 	if( labelColNr != null ){
			 		// Labels sit above each point by one thirtieth of the largest y.
			 		writer.write( "text(x0, y0+(max(y0)/30), row.names(s1), cex = 0.8)\n\n");
			 	}			 		
			 		

			 	
			 	// Draws tick marks at fixed positions from -2.5 to 2.5 with empty labels, so the
			 	// axes show ticks but no numbers.
			 	if( hideAxes ){
				 	writer.write( "axpts <- c(-2.5,-2.0,-1.5,-1.0,-0.5,0.0,0.5,1.0,1.5,2.0,2.5)\n" );
				 	writer.write( "axlbls <- c(\"\",\"\",\"\",\"\",\"\",\"\",\"\",\"\",\"\",\"\",\"\")\n" );
				 				 	
				 	writer.write( "axis(1, at = axpts, labels = axlbls, las = 1)\n" );
				 	writer.write( "axis(2, at = axpts, labels = axlbls, las = 1)\n" );
			 	}

			 	// Draws a two-headed bar from x=0 to 0.5 at height yStartValue, labelled "0.5", as
			 	// a distance scale.
			 	if( showScale ){				 				
				 	writer.write( "x <- c(0.0,0.5)\n" );
				 	writer.write( "y <- c(" + yStartValue + "," + yStartValue + ")\n" );
				 	writer.write( "arrows(x[1], y[1], x[2], y[2], col = 1:3, length = 0.15)\n" );
				 	writer.write( "arrows(x[2], y[1], x[1], y[2], col = 1:3, length = 0.15)\n" );
			 	
				 	writer.write( "text(0.2, max(y0)*0.03, \"0.5\", col = \"black\", adj = c(-.1, -.1))\n" );
			 	}
			 	
			 	writer.write( "devname = dev.off() \n" );
			}finally{
				writer.close(); 
			}
			
			execCommands(scriptFile);
			 
			return pngFile;
		}finally{
			if( cleanUpData == true ){
				// Deletes the file at the slash-converted path once the try block has converted
				// it.
				new File(distancesTableFile).delete();
			}
			
			if( cleanUpScripts ==true  && scriptFile != null){
				new File(scriptFile).delete();
			}			
		}		 
	}

	/**
	 * Shades the area under the density curve of series i: all of it in green, then the part left
	 * of the mean in red.
	 */
	private void writeZscoreColoring(FileWriter writer, int i) throws IOException {
		// Adding the first and last x at min(y) closes the polygon along the bottom of the curve.
		writer.write( "polygon(c(x" + i+ "[1],x" + i+ ",x" + i+ "[length(x" + i+ ")]), c(min(y" + i+ "), y" + i+ ", min(y" + i+ ")), col='green2') \n" );  	  		 		
		// Since x is sorted, the values below the mean are the first length(subx) entries, which
		// is why head(y, length(subx)) pairs each with its y.
		writer.write( "subx <- subset(x" + i+ ", x" + i+ "<mean(x" + i+ ")) \n" );  	  		 		
		writer.write( "polygon(c(subx[1],subx,subx[length(subx)]), c(min(y" + i+ "), head(y" + i+ ", length(subx)),min(y" + i+ ")), col='firebrick1') \n" );  	  		 				 					  	  			
	}
	
	/**
	 * Returns R code for the legend, or "" when every label is empty. It has one entry per series,
	 * boundary series included, in list order.
	 */
	private String getLegend(List<RSeries> seriesList) {
		String result = "";
		
		//e.g. colors <- c("red", "blue", "green3", "green3")
		String colors = "";
		
		//e.g. labels <- c("SD=10", "SD=50", "Sorted on iris attribute", "2nd random run")
		String labels = "";
		
		// An empty legendLabel still keeps its slot in colors and labels, so entries stay aligned
		// with their series.
		int nrLabels = 0;					
		for(int i=0; i<seriesList.size(); i++){
			String comma = (i+1 == seriesList.size()) ? "" : ",";
			
			RSeries series = seriesList.get(i);

			colors += "\"" + Utils.escapeStringForR(series.color) + "\"" +comma;
			
			// Distribution labels become R expressions so the legend shows a sigma symbol, with
			// the standard deviation and mean rounded to two decimals.
			if( plotType == PLOT_TYPE_DISTRIBUTION && series.type != RSeries.TYPE_BOUNDARY ){
				String newLabelId = "label" + i;
				result +=  newLabelId + " <- substitute(paste(\"" + Utils.escapeStringForR(series.legendLabel) + ": \", sigma==k, \", avg=\", me), "+ "list(k = round(sd(x" + i + "),2), me = round(mean(x" + i + "),2))) \n";
						
				labels += newLabelId + comma;					
			} else{
				labels += "\"" + Utils.escapeStringForR(series.legendLabel) + "\"" +comma;					
			}
			
			if( !"".equals(series.legendLabel) ){
				nrLabels++;
			}
		}
		
		// sapply turns the list of substituted calls into an expression vector that legend can
		// render.
		if( plotType == PLOT_TYPE_DISTRIBUTION ){
			result +=  "tempLabels <- c(" + labels + ") \n";			
			labels = "sapply(tempLabels, function(x) as.expression(substitute(x,list(x=x) )) )";
		}else{
			labels = "c(" + labels + ")";
		}
		
		//dont add legend if nothing available
		if( nrLabels == 0 ){
			// Returning here also drops the label definitions built so far.
			return "";
		}
		
		//e.g. colors <- c("red", "blue", "green3")
		result += "colors <- c(" + colors + ") \n";				
		result += "finalLabels <- " + labels + "\n";
		
		if( legendPos == LEGEND_POS_BOTTOM ){				
			String yjust = "3.2";
			
			// yjust depends on the number of series: 1 gives 3.2, 2 gives 3.0, and 3 or more give
			// 2.2. It moves the legend further below the plot's lower left corner when there are
			// fewer entries.
			if( seriesList.size() == 2  ){
				yjust = "3.0";
			} else if( seriesList.size() >= 3  ){
				yjust = "2.2";
			}			
			
			result += "legend(par(\"usr\")[1],par(\"usr\")[3],legend=finalLabels,col=colors,lty=1,xjust=0, yjust=" + yjust + ")\n";
		} else {
			// Top right, inset by 5% of the plot region.
			result += "legend(\"topright\", inset=.05, title=\"Legend\", legend=finalLabels, lwd=2, lty=1, col=colors)\n";
		}
		
		return result;
	}	

	/**
	 * Runs R on an already written script. Callers clean up in their own finally blocks, so the
	 * script is deleted even if this throws.
	 */
	public void execCommands(String scriptFile) throws Exception{
		// For example, a working directory of C:/my data fails here, after the script has been
		// written.
		if( scriptFile.contains(" ") ){
			throw new RuntimeException("White spaces in folder names is not supported now...seems to be a problem in R -f parameter");				
		}
				
		// --vanilla skips saved workspaces and profile files; --slave keeps R's console output
		// quiet.
		String command = rCommand + " --vanilla --slave -f " + scriptFile; 
		
		Utils.execCommand(command, null, true, 20000);
	}	

	/**
	 * Settings for one plotted series; every field is read directly by the RWrapper plotting
	 * methods.
	 */
	public static class RSeries
	{
		
		//file where actual data is saved with column numbers/ ids
		public String dataFile;
		
		//starts from 1 to n
		public int xColumn = 1;

		//starts from 1 to n
		public int yColumn = 2;

		public static final int TYPE_CIRCLE = 1;
		public static final int TYPE_LINE = 2;
		public static final int TYPE_DOT = 3;
		public static final int TYPE_MEDIUM_DOT = 4;
		public static final int TYPE_LARGE_DOT = 5;
		public static final int TYPE_CROSS = 6;
		public static final int TYPE_MEDIUM_CROSS = 7;
		public static final int TYPE_TRIANGLE = 8;
		public static final int TYPE_BOUNDARY = 9;
		
		//one of the TYPE_ constants
		public int type = TYPE_CIRCLE;

		//e.g. "red", "blue", "green3"
		public String color = "blue";

		/**
		 * Package-private; set through setYAsExpression, and when non-null it replaces yColumn and
		 * the density calculation.
		 */
		String yExpression = null;
		
		//legend label
		public String legendLabel = "";
		
		//mandatory in boundary case
		public char boundaryType;
		
		/**
		 * Mandatory in the boundary case; with boundaryEnd it gives the two positions where lines
		 * are drawn.
		 */
		public double boundaryStart = 0;
		
		//mandatory in boundary case
		public double boundaryEnd = 0;
		
		//R expression that computes the y values of the series
		public void setYAsExpression(String expression){
			yExpression = expression;
		}		
	}

	public int getPlotType() {
		return plotType;
	}

	/**
	 * PLOT_TYPE_DISTRIBUTION switches plotSeries to sorted x, density y and expression legends;
	 * any other value draws columns as given.
	 */
	public void setPlotType( int plotType) {
		this.plotType = plotType;
	}

	/**
	 * Whitespace in the name is removed when file names are built.
	 */
	public void setPlotFileNaming(String fileNaming) {
		this.fileNaming = fileNaming;
	}

	public void setCleanUpScripts( boolean enable) {
		this.cleanUpScripts = enable;
	}	
	
	public void setCleanUpData( boolean enable) {
		this.cleanUpData = enable;
	}
	
}
