/*
 * Builds a gnuplot script that draws one or more matrix data files as heat maps, runs it with the
 * configured command and returns the path of the image it wrote. The constructor normalises the
 * directory paths and quotes the command, and the setters set the image size, palette, aspect
 * ratio, animation delay and file name before plotHeatMap is called. Several series give an
 * animated GIF with one frame per splot, while one series gives a PNG. Whether the run succeeds or
 * throws, a finally block deletes the series data files and the script, depending on the two
 * clean-up flags.
 */
package com.mitaren.general;

import java.io.File;
import java.io.FileWriter;
import java.util.List;
import java.util.UUID;

/**
 * Writes gnuplot scripts for heat maps and runs them with the given gnuplot command. On Windows, either add the gnuplot bin folder to
 * the PATH or pass the full command to the constructor.
 */
public class GnuplotWrapper
{
	private String										workingDir;

	private String										outputDir;

	private String										gnuplotCommand				= "gnuplot";

	public final static int								PLOT_TYPE_HEATMAP			= 1;

	private int											plotType					= PLOT_TYPE_HEATMAP;

	private String										fileNaming					= null;

	public boolean										cleanUpScripts				= true;

	public boolean										cleanUpData					= true;

	private int											animationDelay				= 2;

	private double										sizeRatio					= 0.5;

	private String										palette						= "rgbformulae 23,13,10";

	private int											width						= 400;

	private int											height						= 400;

	private String										scriptFile					= null;

	public GnuplotWrapper(String workingDir, String outputDir, String gnuplotCommand)
	{
		this.workingDir = workingDir;
		// Backslashes become forward slashes, e.g. C:\tmp turns into C:/tmp, because this path is
		// joined with "/" to form the script path.
		if (this.workingDir.contains("\\"))
			this.workingDir = this.workingDir.replaceAll("\\\\", "/");
		this.outputDir = outputDir;
		if (this.outputDir.contains("\\"))
			this.outputDir = this.outputDir.replaceAll("\\\\", "/");
		// Made absolute so the path written into "set output" does not depend on gnuplot's working
		// directory; getAbsolutePath can bring back backslashes on Windows, so the replacement is
		// repeated.
		this.outputDir = new File(this.outputDir).getAbsolutePath();
		if (this.outputDir.contains("\\"))
			this.outputDir = this.outputDir.replaceAll("\\\\", "/");

		Utils.makeOutputFolderStructure(workingDir);
		Utils.makeOutputFolderStructure(outputDir);

		this.gnuplotCommand = gnuplotCommand;
		// A command containing spaces, such as a full install path, is quoted so it stays one
		// token when execCommands appends the script path.
		if (this.gnuplotCommand.contains(" "))
			this.gnuplotCommand = "\"" + this.gnuplotCommand + "\"";
	}

	public String plotHeatMap(List<GnuplotSeries> seriesList, String xLabel, String yLabel, int heatMin, int heatMax, int xMin, int xMax, int yMin,
			int yMax) throws Exception
	{
		// Reset first so that if naming fails, getScriptFile reports null and the clean-up step
		// skips deleting the script.
		scriptFile = null;
		try
		{
			// Without a fixed name, a random UUID gives each call its own script and image; a
			// fixed name has all whitespace removed, so "run 1" gives run1.gnuplot, and later
			// calls overwrite those files.
			String fileNamePart = UUID.randomUUID().toString();
			if (fileNaming != null)
			{
				fileNamePart = fileNaming;

				fileNamePart = fileNamePart.replaceAll("\\s", "");
			}
			scriptFile = workingDir + "/" + fileNamePart + ".gnuplot";
			String pictureFile = outputDir + "/" + fileNamePart;
			// The extension matches the terminal chosen below; an empty list also takes the PNG
			// branch.
			if (seriesList.size() > 1)
				pictureFile = pictureFile + ".gif";
			else
				pictureFile = pictureFile + ".png";

			FileWriter writer = new FileWriter(scriptFile);
			try
			{
				if (seriesList.size() > 1)
				{
					// gnuplot's gif delay is in hundredths of a second, so the default of 2 is
					// written as 200, which is two seconds per frame.
					writer.write("set terminal gif  animate optimize delay " + (animationDelay * 100) + "\n");
				} else
				{
					// width and height only affect the PNG branch; the GIF terminal line sets no
					// size.
					writer.write("set terminal png size " + width + "," + height + "\n");
				}
				writer.write("set output \"" + pictureFile + "\"" + "\n");

				writer.write("set size ratio " + sizeRatio + " \n"); // relative size of X/Y axis
				writer.write("set xlabel \"" + xLabel + "\"" + "\n");
				writer.write("set ylabel \"" + yLabel + "\"" + "\n");
				writer.write("set tic scale 0 \n");
				writer.write("set palette " + palette + "\n");

				writer.write("set palette positive \n");

				// A fixed colour range gives every frame of an animation the same mapping from
				// heat value to colour.
				writer.write("set cbrange [" + heatMin + ":" + heatMax + "] \n"); // range of heat value shown in the graph, eg, [0:40]

				writer.write("set xrange [" + xMin + ":" + xMax + "]\n");
				writer.write("set yrange [" + yMin + ":" + yMax + "]\n");

				writer.write("set view map \n");

				// Each series becomes one splot, and under the animated gif terminal each splot is
				// one frame titled by the set title before it.
				for (int i = 0; i < seriesList.size(); i++)
				{
					GnuplotSeries series = seriesList.get(i);
					// Only the path written into the script is normalised; clean-up deletes the
					// dataFile exactly as given.
					String dataFileName = series.dataFile;
					if (series.dataFile.contains("\\"))
						dataFileName = dataFileName.replaceAll("\\\\", "/");
					writer.write("set title '" + series.legendLabel + "'\n");
					writer.write("splot '" + dataFileName + "' matrix with image title ''" + "\n");
				}
			} finally
			{
				// Closed before execCommands so gnuplot reads the complete script.
				writer.close();
			}

			// The image path is returned only if running the script does not throw.
			execCommands(scriptFile);
			return pictureFile;
		} finally
		{
			// Runs on failure as well, so the data files are removed even when plotting throws;
			// series with a null dataFile are skipped.
			if (cleanUpData)
			{
				for (GnuplotSeries series : seriesList)
					if (series.dataFile != null)
						new File(series.dataFile).delete();
			}
			if (cleanUpScripts)
			{
				if (scriptFile != null)
					new File(scriptFile).delete();
			}
		}
	}

	public void execCommands(String scriptFile) throws Exception
	{
		// A script path with spaces is quoted so it stays one argument after the command.
		if (scriptFile.contains(" "))
			scriptFile = "\"" + scriptFile + "\"";
		String command = gnuplotCommand + " " + scriptFile;

		Utils.execCommand(command, "End of animation sequence", true, 60 * 1000);

	}

	/**
	 * One heat-map input: the path of a matrix data file and the title of its frame; plotHeatMap
	 * does not read type.
	 */
	public static class GnuplotSeries
	{
		public final static int	TYPE_HEAT_MATRIX	= 1;

		public String			dataFile;

		public int				type				= TYPE_HEAT_MATRIX;

		public String			legendLabel			= "";
	}

	public int getPlotType()
	{
		return plotType;
	}

	public void setPlotType(int plotType)
	{
		this.plotType = plotType;
	}

	public void setPlotFileNaming(String fileNaming)
	{
		this.fileNaming = fileNaming;
	}

	public void setCleanUpScripts(boolean cleanUpScripts)
	{
		this.cleanUpScripts = cleanUpScripts;
	}

	public void setCleanUpData(boolean cleanUpData)
	{
		this.cleanUpData = cleanUpData;
	}

	public int getAnimationDelay()
	{
		return animationDelay;
	}

	public void setAnimationDelay(int animationDelay)
	{
		this.animationDelay = animationDelay;
	}

	public double getSizeRatio()
	{
		return sizeRatio;
	}

	public void setSizeRatio(double sizeRatio)
	{
		this.sizeRatio = sizeRatio;
	}

	public void setPalette(String customPalette)
	{
		this.palette = customPalette;
	}

	public void setWidth(int width)
	{
		this.width = width;
	}

	public void setHeight(int height)
	{
		this.height = height;
	}

	/**
	 * Path of the script from the last plotHeatMap call; the file may already be deleted when
	 * cleanUpScripts is true.
	 */
	public String getScriptFile()
	{
		return scriptFile;
	}

}
