/*
 * Drives RWrapper with test/data/R/ as both directory arguments and a command string that is "R"
 * in every test. Each test builds a list of RSeries pointing at data files in that directory, sets
 * a plot file name, switches both clean-up flags off and calls one plotting method. Only the basic
 * plot test inspects a return value. The others pass as long as no exception is thrown.
 */
package general;

import com.mitaren.general.RWrapper;

import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

public class RWrapperTests extends TestCase{
	
	/**
	 * The first three tests pass this as the third constructor argument; the cmd-scaling tests
	 * repeat the literal instead, so changing this field does not affect them.
	 */
	private String rCommand="R";

	public void test_basic_Plot() throws Exception {
		String dir="test/data/R/";
		RWrapper rapper=new RWrapper(dir, dir, rCommand);
		
		rapper.setPlotFileNaming("basicplot");
		
		rapper.setCleanUpScripts(false);
		rapper.setCleanUpData(false);
		
		List<RWrapper.RSeries> seriesList=new ArrayList<RWrapper.RSeries>();
		RWrapper.RSeries series1=new RWrapper.RSeries();

		series1.dataFile=dir+"data1.dat";

		seriesList.add(series1);
		
		// Only a non-empty returned name is required; the plot content is not checked.
		String pdfFile=rapper.plotSeries(seriesList, "basic plot", "basic xLabel", "basic yLabel");
		
		assertTrue(pdfFile.length()>0);
	}

	public void test_basic_dnormPlot() throws Exception {
		String dir="test/data/R/";
		RWrapper rapper=new RWrapper(dir, dir,rCommand);
		
		rapper.setPlotType(1);
		rapper.setPlotFileNaming("dnormplot");
		
		rapper.setCleanUpScripts(false);
		rapper.setCleanUpData(false);
		
		List<RWrapper.RSeries> seriesList=new ArrayList<RWrapper.RSeries>();
		RWrapper.RSeries series1=new RWrapper.RSeries();

		series1.dataFile=dir+"data2.dat";
		// The other tests set only dataFile, or dataFile and legend. Here type and column are set
		// too, and series2 also overrides color while series1 keeps its default.
		series1.type=2;
		series1.xColumn=2;
		series1.legendLabel="After shift";

		seriesList.add(series1);	
		
		RWrapper.RSeries series2=new RWrapper.RSeries();
		series2.dataFile=dir+"data1.dat";
		series2.type=2;
		series2.xColumn=1;
		series2.color="red";
		series2.legendLabel="Before shift";
		
		seriesList.add(series2);	
		
		
		// The returned name is ignored, so the test passes as long as the call throws nothing.
		rapper.plotSeries(seriesList, "dnorm plot", "basic xLabel", "basic yLabel");

	}
	

	public void test_boxPlot_and_vioPlot() throws Exception {
		String dir="test/data/R/";
		RWrapper rapper=new RWrapper(dir, dir, rCommand);
		
		rapper.setPlotFileNaming("boxplot");
		
		rapper.setCleanUpScripts(false);
		rapper.setCleanUpData(false);
		
		List<RWrapper.RSeries> seriesList=new ArrayList<RWrapper.RSeries>();
		RWrapper.RSeries series1=new RWrapper.RSeries();

		series1.dataFile=dir+"membership1.txt";
		series1.legendLabel="series1";

		seriesList.add(series1);	
		
		RWrapper.RSeries series2=new RWrapper.RSeries();
		series2.dataFile=dir+"membership2.txt";
		series2.legendLabel="series2";
		
		seriesList.add(series2);
		
		// Double.MIN_VALUE is the smallest positive double, not the most negative value.
		rapper.boxPlotSeries(seriesList, "boxplot", "subtitle", true, Double.MIN_VALUE, false, "", "");

		// The same series list is reused. The file naming is changed first so the second call gets
		// its own name prefix, and this call also passes a null subtitle and true in place of
		// false.
		rapper.setPlotFileNaming("vioplot");
		rapper.boxPlotSeries(seriesList, "vioplot", null, true, Double.MIN_VALUE, true,"","");
	}
	
	public void test_cmd_scalling() throws Exception {
		String workingDir="test/data/R/";
		String distancesTableFile="test/data/R/outReport_distances.txt";
		
		RWrapper rapper=new RWrapper(workingDir, workingDir,"R");

		// The clean-up flags are set directly as fields here, not through the setters used above.
		rapper.cleanUpData=false;
		rapper.cleanUpScripts=false;

		rapper.setPlotFileNaming("pattern_similarity_distance");
		
		
		rapper.cmdScaleAndPlot(distancesTableFile , 0, 0, "Protein quantification pattern similarity", "Pattern similarity distance", "Pattern similarity distance", 600, 600, true, true);
	}

	
	public void test_cmd_scalling2() throws Exception {
		String workingDir="test/data/R/";
		String distancesTableFile="test/data/R/city_distances_simple.txt";
		
		RWrapper rapper=new RWrapper(workingDir, workingDir,"R");

		rapper.cleanUpData=false;
		rapper.cleanUpScripts=false;

		rapper.setPlotFileNaming("city_distances");
		
		
		// The explicit Integer makes this an eleven-argument call, against ten in the previous
		// test, so a different cmdScaleAndPlot overload is used.
		rapper.cmdScaleAndPlot(distancesTableFile , new Integer(1), 0, 0, "Europe city distances", "distance", "distance", 600, 600, false, false);
	}

}
