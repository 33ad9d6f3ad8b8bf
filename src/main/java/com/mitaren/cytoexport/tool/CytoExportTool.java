/*
 * Turns a CSV table into a two-part network and writes it as a zipped Cytoscape session, with an
 * optional HTML report and log file. main calls readNetwork, writeSession and, when a report file
 * is given, writeReport, in that order. The later steps read the node maps, the edge set and the
 * positions that readNetwork and its closing layout call fill in. Nodes are kept once per label in
 * one map per column, and edges are distinct source/target pairs in the order they were first
 * read. Every step appends to the shared logs list, which the report and the log file print.
 */
package com.mitaren.cytoexport.tool;

import com.mitaren.general.CsvReader;
import com.mitaren.general.Utils;
import com.mitaren.general.ZipWriter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.imageio.ImageIO;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.json.simple.parser.JSONParser;

/**
 * Exports Renberel's inference log as a Cytoscape session: one node per distinct peptide and
 * protein group, one edge per distinct peptide / protein group pair, the visual style given as
 * Cytoscape vizmap props, and an HTML report with a picture of the network.
 */
public class CytoExportTool {

	/**
	 * Attribute of the protein group nodes that the report counts by and the picture colours by.
	 */
	private static final String CLASSIFICATION = "classification";
	/**
	 * Side of the PNG in pixels, and also the space layout places nodes in: both circles are
	 * centred on 500,500, with radii 250 and 400, and the XGMML graphics coordinates use the same
	 * units.
	 */
	private static final int PICTURE_SIZE = 1000;

	/**
	 * id is given by layout (targets first, from 1) and is what XGMML edges refer to; type is the
	 * name of the column the label came from; attributes are filled for target nodes only.
	 */
	private static class Node {
		int id;
		String label;
		String type;
		Map<String, String> attributes = new LinkedHashMap<String, String>();
		double x, y;
	}

	/**
	 * Orders nodes by their classification.
	 */
	private static class ClassificationComparator implements Comparator<Node> {
		/**
		 * Nodes without a classification compare as "" and so sort first; Collections.sort is
		 * stable, so nodes with equal classifications keep the order in which they were first
		 * read.
		 */
		@Override
		public int compare(Node node1, Node node2) {
			return getClassification(node1).compareTo(getClassification(node2));
		}
	}

	/**
	 * Keyed by label; the insertion order fixes the order of the nodes in the XGMML, the legend
	 * and the picture.
	 */
	private Map<String, Node> sourceNodes = new LinkedHashMap<String, Node>();
	private Map<String, Node> targetNodes = new LinkedHashMap<String, Node>();
	/**
	 * Each edge is a two-element list [source, target]. List equality compares the nodes with
	 * Node's inherited identity equals, and getNode hands out one Node per label, so a repeated
	 * label pair counts as a duplicate.
	 */
	private Set<List<Node>> edges = new LinkedHashSet<List<Node>>();
	/**
	 * Column name to XGMML attribute type, for the columns the table-import config interprets.
	 */
	private Map<String, String> attributeTypes = new LinkedHashMap<String, String>();
	private List<String> logs = new ArrayList<String>();
	/**
	 * Set by readNetwork; writeReport and drawNetwork use it as the label of the source nodes, so
	 * they must run after it.
	 */
	private String sourceColumn;
	private String targetColumn;

	public static void main(String[] args) throws Exception {
		if (args.length == 0) {
			System.err.println("Usage: java -jar CytoExport.jar -networkName $networkName -csvDataFile $inferenceLogCsv " +
					"-configInputMode existingTemplate|file -vizMapPropsFile $vizMapProps -vizStyleName $vizStyleName " +
					"-alternativeTableImportJsonFile $tableImportJson -cysOutFile $cysFile " +
					"[-htmlReportFile $htmlReportFile -picturesPath $htmlReportFile.files_path] [-logFile $logFile]");
			throw new RuntimeException("wrong arguments");
		}

		Date startDate = new Date();

		String networkName = Utils.getCmdParameter(args, "networkName", true);
		String csvDataFile = Utils.getCmdParameter(args, "csvDataFile", true);
		String configInputMode = Utils.getCmdParameter(args, "configInputMode", true);
		String vizMapPropsFile = Utils.getCmdParameter(args, "vizMapPropsFile", true);
		String vizStyleName = Utils.getCmdParameter(args, "vizStyleName", true);
		String tableImportJsonFile = Utils.getCmdParameter(args, "alternativeTableImportJsonFile", true);
		String cysOutFile = Utils.getCmdParameter(args, "cysOutFile", true);
		String htmlReportFile = Utils.getCmdParameter(args, "htmlReportFile", false);
		String picturesPath = Utils.getCmdParameter(args, "picturesPath", false);
		String logFile = Utils.getCmdParameter(args, "logFile", false);

		// Galaxy passes "None" for an unset optional parameter
		if ("None".equalsIgnoreCase(htmlReportFile)) htmlReportFile = "";
		if ("None".equalsIgnoreCase(picturesPath)) picturesPath = "";
		if ("None".equalsIgnoreCase(logFile)) logFile = "";

		// With existingTemplate both config files are resource paths of the templates that ship
		// with the tool; in any other mode they are files.
		if (configInputMode.equals("existingTemplate")) {
			// From here on both variables hold file paths, the form readNetwork, writeSession and
			// drawNetwork open them in.
			vizMapPropsFile = Utils.getTempFileFromResource(vizMapPropsFile, false);
			tableImportJsonFile = Utils.getTempFileFromResource(tableImportJsonFile, false);
		}

		CytoExportTool tool = new CytoExportTool();
		tool.readNetwork(tableImportJsonFile, csvDataFile);
		tool.writeSession(networkName, vizMapPropsFile, vizStyleName, cysOutFile);
		// The session is always written; the report comes before the log file, so the log file
		// also holds the report's own log line.
		if (htmlReportFile.length() > 0) {
			tool.writeReport(networkName, vizMapPropsFile, vizStyleName, htmlReportFile, picturesPath);
		}
		if (logFile.length() > 0) {
			// The log file's folder is created first so that FileWriter can open it.
			Utils.makeOutputFolderStructure(new File(logFile).getAbsoluteFile().getParent());
			FileWriter writer = new FileWriter(logFile);
			try {
				writer.write(Utils.listToString(tool.logs, "\n"));
			} finally {
				writer.close();
			}
		}

		Date endDate = new Date();
		System.out.println("Took " + ((endDate.getTime() - startDate.getTime()) / 1000) + " seconds");
	}

	/**
	 * Reads the table-import config, points its tableFile at csvDataFile and reads that table:
	 * each usable row adds its source and target node and, once per distinct pair, an edge. A
	 * protein group takes its interpreted attributes from its first usable row.
	 */
	private void readNetwork(String tableImportJsonFile, String csvDataFile) throws Exception {
		// Any tableFile the config held is replaced by csvDataFile, and the logged JSON shows the
		// replaced value.
		JSONObject config = (JSONObject) new JSONParser().parse(Utils.file2String(new FileInputStream(tableImportJsonFile)));
		config.put("tableFile", csvDataFile);
		logs.add("Table import config: " + JSONValue.toJSONString(config));

		// sourceInteraction and targetInteraction name the two node columns; interpretation maps a
		// column name to a Java class name, e.g. "java.lang.Double" becomes "real".
		sourceColumn = (String) config.get("sourceInteraction");
		targetColumn = (String) config.get("targetInteraction");
		JSONObject interpretation = (JSONObject) config.get("interpretation");
		for (Object column : interpretation.keySet()) {
			attributeTypes.put((String) column, getXgmmlType((String) interpretation.get(column)));
		}

		CsvReader reader = new CsvReader((String) config.get("tableFile"), 1);
		try {
			// every configured column must be in the header
			reader.getFieldPosition(sourceColumn, 1);
			reader.getFieldPosition(targetColumn, 1);
			for (String column : attributeTypes.keySet()) {
				reader.getFieldPosition(column, 1);
			}

			// Starts at 1 for the header, so the first data row is numbered 2; the closing log
			// uses rowNr - 1, which counts unusable rows as read too.
			int rowNr = 1;
			int nrRepeatedPairs = 0;
			while (reader.hasMoreLines()) {
				String line = reader.getNextLine();
				rowNr++;
				try {
					String source = reader.getFieldValue(line, sourceColumn);
					String target = reader.getFieldValue(line, targetColumn);
					Map<String, String> attributes = new LinkedHashMap<String, String>();
					for (String column : attributeTypes.keySet()) {
						// A null value leaves the column out of this row's attributes instead of
						// storing an empty value.
						String value = reader.getFieldValue(line, column, true);
						if (value != null) {
							// a value that is not of its interpreted type makes the row unusable
							if (attributeTypes.get(column).equals("real")) Double.parseDouble(value);
							else if (attributeTypes.get(column).equals("integer")) Integer.parseInt(value);
							attributes.put(column, value);
						}
					}
					// Nodes are only created after every attribute has passed its type check, so a
					// row that fails adds no node and no edge.
					Node sourceNode = getNode(sourceNodes, source, sourceColumn);
					Node targetNode = getNode(targetNodes, target, targetColumn);
					// Only an empty map counts as unset, so a protein group whose earlier rows had
					// no interpreted values takes those of a later row.
					if (targetNode.attributes.isEmpty()) targetNode.attributes = attributes;
					// Set.add returns false for a pair already present, which is how repeated rows
					// are counted.
					if (!edges.add(Arrays.asList(sourceNode, targetNode))) nrRepeatedPairs++;
				} catch (RuntimeException e) {
					logs.add("Row " + rowNr + " not used: " + e.getMessage());
				}
			}
			logs.add("Read " + (rowNr - 1) + " rows from " + csvDataFile + "; " + nrRepeatedPairs + " of them repeat a " + sourceColumn + " and " + targetColumn + " pair already read");
		} finally {
			reader.close();
		}
		logs.add("Network: " + sourceNodes.size() + " " + sourceColumn + " nodes, " + targetNodes.size() + " " + targetColumn + " nodes, " + edges.size() + " edges");
		// Runs only after every row is read, because positions depend on all nodes and edges.
		layout();
	}

	/**
	 * Returns the existing node for the label or creates it; the type stored is the column name,
	 * later written as the "node type" attribute.
	 */
	private Node getNode(Map<String, Node> nodes, String label, String type) {
		Node node = nodes.get(label);
		if (node == null) {
			node = new Node();
			node.label = label;
			node.type = type;
			nodes.put(label, node);
		}
		return node;
	}

	/**
	 * Any class other than these three, java.lang.String included, is written as "string".
	 */
	private static String getXgmmlType(String javaType) {
		if (javaType.equals("java.lang.Double")) return "real";
		if (javaType.equals("java.lang.Integer")) return "integer";
		if (javaType.equals("java.lang.Boolean")) return "boolean";
		return "string";
	}

	/**
	 * Places the protein groups, ordered by classification, on an inner circle and their peptides
	 * in the same order on an outer circle, so that linked nodes lie close together. Numbers the
	 * nodes in the same order.
	 */
	private void layout() {
		// Every source node has at least one edge, since each usable row adds its pair, so sources
		// ends up with all of them, each placed in the order of the first sorted target it links
		// to. The nested loop scans all edges once per target.
		List<Node> targets = new ArrayList<Node>(targetNodes.values());
		Collections.sort(targets, new ClassificationComparator());
		Set<Node> sources = new LinkedHashSet<Node>();
		for (Node target : targets) {
			for (List<Node> edge : edges) {
				if (edge.get(1) == target) sources.add(edge.get(0));
			}
		}
		// Targets take ids 1 to T and sources T+1 to T+S, in the order they are placed.
		int id = 1;
		for (int i = 0; i < targets.size(); i++) {
			// Target i of T sits at angle 2πi/T on the radius 250 circle; with T = 4, i = 1 gives
			// angle π/2 and the point 500,750.
			place(targets.get(i), id++, i, targets.size(), 0.25);
		}
		// started half a step round, so that peptides do not line up behind the protein groups
		double i = 0.5;
		for (Node source : sources) {
			place(source, id++, i++, sources.size(), 0.4);
		}
	}

	private static void place(Node node, int id, double index, int nrNodes, double radius) {
		node.id = id;
		double angle = 2 * Math.PI * index / nrNodes;
		// Image y grows downward, so angles run clockwise on the picture; PICTURE_SIZE / 2 is
		// integer division and gives 500.
		node.x = PICTURE_SIZE / 2 + radius * PICTURE_SIZE * Math.cos(angle);
		node.y = PICTURE_SIZE / 2 + radius * PICTURE_SIZE * Math.sin(angle);
	}

	/**
	 * Writes the session zip as Cytoscape saves one: a folder holding cysession.xml, the network
	 * as XGMML and the visual style as session_vizmap.props.
	 */
	private void writeSession(String networkName, String vizMapPropsFile, String vizStyleName, String cysOutFile) throws Exception {
		// The network name goes through getFileName for both names, so "a/b" gives a_b.xgmml
		// inside the folder CytoscapeSession-a_b/, while cysession.xml keeps "a/b" as the network
		// id.
		String xgmmlFileName = getFileName(networkName) + ".xgmml";
		String sessionFolder = "CytoscapeSession-" + getFileName(networkName) + "/";
		String cySession = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n"
				+ "<cysession id=\"" + xml(networkName) + "\" documentVersion=\"0.9\">\n"
				+ "\t<sessionNote>Network of " + xml(networkName) + " written by CytoExportTool</sessionNote>\n"
				+ "\t<networkTree>\n"
				+ "\t\t<network id=\"Network Root\" filename=\"Network Root.xgmml\" visualStyle=\"" + xml(vizStyleName) + "\" viewAvailable=\"false\">\n"
				+ "\t\t\t<parent id=\"NULL\"/>\n"
				+ "\t\t\t<child id=\"" + xml(networkName) + "\"/>\n"
				+ "\t\t</network>\n"
				+ "\t\t<network id=\"" + xml(networkName) + "\" filename=\"" + xml(xgmmlFileName) + "\" visualStyle=\"" + xml(vizStyleName) + "\" viewAvailable=\"true\">\n"
				+ "\t\t\t<parent id=\"Network Root\"/>\n"
				+ "\t\t</network>\n"
				+ "\t</networkTree>\n"
				+ "</cysession>\n";

		// Entry names and streams are paired by index, so the two lists must stay in the same
		// order.
		List<String> entryNames = Arrays.asList(sessionFolder + "cysession.xml", sessionFolder + "session_vizmap.props", sessionFolder + xgmmlFileName);
		List<InputStream> entries = Arrays.asList(new ByteArrayInputStream(cySession.getBytes("UTF-8")),
				new FileInputStream(vizMapPropsFile), new ByteArrayInputStream(getXgmml(networkName).getBytes("UTF-8")));
		// The output folder is created before the zip is written into it.
		Utils.makeOutputFolderStructure(new File(cysOutFile).getAbsoluteFile().getParent());
		ZipWriter.zip(entryNames, entries, new File(cysOutFile), false);
		logs.add("Wrote the Cytoscape session " + cysOutFile + " (network " + xgmmlFileName + ", visual style " + vizStyleName + ")");
	}

	private String getXgmml(String networkName) {
		StringBuilder xgmml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n");
		xgmml.append("<graph label=\"" + xml(networkName) + "\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" "
				+ "xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\" xmlns:cy=\"http://www.cytoscape.org\" xmlns=\"http://www.cs.rpi.edu/XGMML\" directed=\"1\">\n");
		// Targets are written before sources; edges refer to the ids layout gave, so layout must
		// have run.
		List<Node> nodes = new ArrayList<Node>(targetNodes.values());
		nodes.addAll(sourceNodes.values());
		for (Node node : nodes) {
			xgmml.append("\t<node label=\"" + xml(node.label) + "\" id=\"" + node.id + "\">\n");
			xgmml.append("\t\t<att name=\"node type\" type=\"string\" value=\"" + xml(node.type) + "\"/>\n");
			for (Map.Entry<String, String> attribute : node.attributes.entrySet()) {
				// Every key here has a type, because a node's attributes are only ever built from
				// the keys of attributeTypes.
				xgmml.append("\t\t<att name=\"" + xml(attribute.getKey()) + "\" type=\"" + attributeTypes.get(attribute.getKey()) + "\" value=\"" + xml(attribute.getValue()) + "\"/>\n");
			}
			xgmml.append("\t\t<graphics x=\"" + node.x + "\" y=\"" + node.y + "\"/>\n");
			xgmml.append("\t</node>\n");
		}
		for (List<Node> edge : edges) {
			// The label joins both node labels with the interaction name, e.g. "PEPTIDE (pp)
			// group1".
			xgmml.append("\t<edge label=\"" + xml(edge.get(0).label) + " (pp) " + xml(edge.get(1).label) + "\" source=\"" + edge.get(0).id + "\" target=\"" + edge.get(1).id + "\">\n");
			xgmml.append("\t\t<att name=\"interaction\" type=\"string\" value=\"pp\"/>\n");
			xgmml.append("\t</edge>\n");
		}
		xgmml.append("</graph>\n");
		return xgmml.toString();
	}

	/**
	 * Writes the HTML report: the network's name, its numbers of nodes and edges per
	 * classification, its picture and the log.
	 */
	private void writeReport(String networkName, String vizMapPropsFile, String vizStyleName, String htmlReportFile, String picturesPath) throws Exception {
		// Checked before anything is written, so a missing path leaves no partial report.
		if (picturesPath == null || picturesPath.length() == 0) {
			throw new RuntimeException("The argument picturesPath is mandatory for generating the HTML report");
		}
		Utils.makeOutputFolderStructure(picturesPath);
		Utils.makeOutputFolderStructure(new File(htmlReportFile).getAbsoluteFile().getParent());

		// protein groups and their edges per classification; the peptides on a row of their own
		Map<String, int[]> counts = new LinkedHashMap<String, int[]>();
		for (Node target : targetNodes.values()) {
			String classification = getClassification(target);
			int[] count = counts.get(classification);
			if (count == null) {
				count = new int[2];
				counts.put(classification, count);
			}
			count[0]++;
		}
		for (List<Node> edge : edges) {
			// Every edge target is in targetNodes, so its classification always has an entry here.
			counts.get(getClassification(edge.get(1)))[1]++;
		}
		String table = "<tr><th>classification</th><th>nodes</th><th>edges</th></tr>\n";
		for (Map.Entry<String, int[]> count : counts.entrySet()) {
			table += "<tr><td>" + xml(count.getKey()) + "</td><td>" + count.getValue()[0] + "</td><td>" + count.getValue()[1] + "</td></tr>\n";
		}
		// Each edge has exactly one source, so the source row shows all edges, and the total row
		// counts each edge once.
		table += "<tr><td>" + xml(sourceColumn) + "</td><td>" + sourceNodes.size() + "</td><td>" + edges.size() + "</td></tr>\n";
		table += "<tr><td>total</td><td>" + (sourceNodes.size() + targetNodes.size()) + "</td><td>" + edges.size() + "</td></tr>\n";

		// The picture goes into picturesPath while the HTML links it by its bare file name.
		File picture = new File(picturesPath, getFileName(networkName) + "_network.png");
		drawNetwork(picture, vizMapPropsFile, vizStyleName);
		// Logged before the HTML is built, so this line appears in the report's own log.
		logs.add("Wrote the report " + htmlReportFile + " with the picture " + picture);

		FileWriter writerHtml = new FileWriter(htmlReportFile);
		try {
			String html = "<html><body style=\"font-family: arial,verdana,helvetica,sans-serif;\">\n"
					+ "<h3>Network " + xml(networkName) + "</h3>\n<table style='border=0;font-size:12'>\n" + table + "</table></br>\n"
					+ "<a href='" + picture.getName() + "' target='_blank'><img style='border:1px solid #021a40; width: 600px; height: 600px;' src='" + picture.getName() + "'></img></a>\n"
					+ "<p style='font-size:12'>Protein groups are the squares on the inner circle, coloured by classification; peptides are the circles on the outer circle.</p>\n"
					+ "<h3>Tool log</h3>\n<p style='font-size:12'>\n" + Utils.listToString(logs, "</br>\n") + "</p>\n"
					+ "</body></html>";
			writerHtml.write(html);
		} finally {
			writerHtml.close();
		}
	}

	/**
	 * Draws the network with Java's own 2D graphics, in the fill colours the visual style gives
	 * each classification.
	 */
	private void drawNetwork(File picture, String vizMapPropsFile, String vizStyleName) throws Exception {
		Properties vizMap = new Properties();
		FileInputStream vizMapStream = new FileInputStream(vizMapPropsFile);
		try {
			vizMap.load(vizMapStream);
		} finally {
			vizMapStream.close();
		}
		String nodeAppearance = "nodeAppearanceCalculator." + vizStyleName + ".";
		// With style S, the property nodeAppearanceCalculator.S.nodeFillColorCalculator names a
		// calculator C, and the colours are read from
		// nodeFillColorCalculator.C.mapping.map.<classification>. When the property is absent the
		// prefix holds "null", no key matches, and every node gets the default colour.
		String colorMap = "nodeFillColorCalculator." + vizMap.getProperty(nodeAppearance + "nodeFillColorCalculator") + ".mapping.map.";
		Color defaultColor = getColor(vizMap, nodeAppearance + "defaultNodeFillColor", Color.LIGHT_GRAY);

		// Lets AWT draw into the image on a machine without a display.
		System.setProperty("java.awt.headless", "true");
		BufferedImage image = new BufferedImage(PICTURE_SIZE, PICTURE_SIZE, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		graphics.setColor(Color.WHITE);
		graphics.fillRect(0, 0, PICTURE_SIZE, PICTURE_SIZE);
		graphics.setColor(Color.GRAY);
		// Edges are drawn first so that the nodes are painted over their line ends.
		for (List<Node> edge : edges) {
			graphics.drawLine((int) edge.get(0).x, (int) edge.get(0).y, (int) edge.get(1).x, (int) edge.get(1).y);
		}
		// labels only while they can still be read
		boolean labels = sourceNodes.size() + targetNodes.size() <= 60;
		// Ordered: the source column comes first with the default colour, then each classification
		// once, in the order its first group is drawn.
		Map<String, Color> legend = new LinkedHashMap<String, Color>();
		for (Node node : sourceNodes.values()) {
			drawNode(graphics, node, defaultColor, false, labels);
		}
		legend.put(sourceColumn, defaultColor);
		for (Node node : targetNodes.values()) {
			// A classification with no mapped colour gets the default, the same colour as the
			// peptides.
			Color color = getColor(vizMap, colorMap + getClassification(node), defaultColor);
			drawNode(graphics, node, color, true, labels);
			legend.put(getClassification(node), color);
		}
		// One row per legend entry, 18 pixels apart from the top left, with a 12 pixel swatch and
		// its text.
		int y = 20;
		for (Map.Entry<String, Color> entry : legend.entrySet()) {
			graphics.setColor(entry.getValue());
			graphics.fillRect(10, y - 10, 12, 12);
			graphics.setColor(Color.BLACK);
			graphics.drawString(entry.getKey(), 28, y);
			y += 18;
		}
		graphics.dispose();
		ImageIO.write(image, "png", picture);
	}

	private static void drawNode(Graphics2D graphics, Node node, Color color, boolean square, boolean label) {
		// Targets are 14 pixel squares and sources 8 pixel circles, centred on the node's
		// position, with the outline drawn over the fill.
		int size = square ? 14 : 8;
		int x = (int) node.x - size / 2;
		int y = (int) node.y - size / 2;
		graphics.setColor(color);
		if (square) graphics.fillRect(x, y, size, size);
		else graphics.fillOval(x, y, size, size);
		graphics.setColor(Color.DARK_GRAY);
		if (square) graphics.drawRect(x, y, size, size);
		else graphics.drawOval(x, y, size, size);
		if (label) {
			graphics.setColor(Color.BLACK);
			graphics.drawString(node.label, x + size + 2, y + size);
		}
	}

	private static Color getColor(Properties vizMap, String key, Color defaultColor) {
		String rgb = vizMap.getProperty(key);
		if (rgb == null) return defaultColor;
		// The value is "r,g,b", e.g. "255,0,0" for red; the Color constructor throws
		// IllegalArgumentException for a part outside 0 to 255.
		int[] values = Utils.intSplit(rgb.trim(), ",");
		return new Color(values[0], values[1], values[2]);
	}

	private static String getClassification(Node node) {
		String classification = node.attributes.get(CLASSIFICATION);
		// Returning "" keeps null out of the comparator and out of the count and legend map keys.
		return classification == null ? "" : classification;
	}

	/**
	 * Replaces the characters that Cytoscape replaces in the file names of its networks.
	 */
	private static String getFileName(String networkName) {
		// The class covers backslash, slash, colon, asterisk, question mark, double quote, angle
		// brackets and bar; "run 1: A/B" becomes "run 1_ A_B".
		return networkName.replaceAll("[\\\\/:*?\"<>|]", "_");
	}

	private static String xml(String value) {
		// The ampersand is replaced first so that the entities added by the later replacements are
		// not escaped again; single quotes are left alone, which is enough for the double-quoted
		// attributes written here.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
