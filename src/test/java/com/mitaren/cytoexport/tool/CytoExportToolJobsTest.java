/*
 * Runs CytoExportTool's main on a peptide and protein CSV with a network configuration, then opens
 * the resulting .cys file as a zip and checks the session file, the style properties and the
 * network XGMML, which it parses with DOM. The nodes and edges helpers share a map from node id to
 * label: nodes fills it and edges reads it, so nodes must run first on the same document. The
 * first test also checks the HTML report, the network picture and the log. The others use
 * configuration files given by path and cover repeated or unusable rows, and a two-byte character
 * that straddles the tool's first read of the configuration.
 */
package com.mitaren.cytoexport.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CytoExportToolJobsTest {

	private static final String DATA = "src/test/resources/cytoexport/";
	/**
	 * Entries in the session zip sit under this folder; the "net" in it matches the -networkName
	 * passed to main.
	 */
	private static final String SESSION = "CytoscapeSession-net/";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** the XGMML of the session zip, parsed */
	private static Document xgmml(File cys) throws Exception {
		// The document is parsed inside the try, so parsing ends before the zip closes; a missing
		// entry makes getEntry return null and getInputStream fail.
		try (ZipFile zip = new ZipFile(cys)) {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(zip.getInputStream(zip.getEntry(SESSION + "net.xgmml")));
		}
	}

	/** node label to its attributes as "name=type:value" */
	private static Map<String, Set<String>> nodes(Document xgmml, Map<String, String> labelsById) {
		Map<String, Set<String>> nodes = new HashMap<String, Set<String>>();
		NodeList list = xgmml.getElementsByTagName("node");
		for (int i = 0; i < list.getLength(); i++) {
			Element node = (Element) list.item(i);
			Set<String> atts = new TreeSet<String>();
			// getElementsByTagName finds att elements at any depth below the node, nested ones
			// included.
			NodeList attList = node.getElementsByTagName("att");
			for (int j = 0; j < attList.getLength(); j++) {
				Element att = (Element) attList.item(j);
				atts.add(att.getAttribute("name") + "=" + att.getAttribute("type") + ":" + att.getAttribute("value"));
			}
			nodes.put(node.getAttribute("label"), atts);
			labelsById.put(node.getAttribute("id"), node.getAttribute("label"));
		}
		return nodes;
	}

	/** edges as "source label-target label" */
	private static Set<String> edges(Document xgmml, Map<String, String> labelsById) {
		Set<String> edges = new TreeSet<String>();
		NodeList list = xgmml.getElementsByTagName("edge");
		for (int i = 0; i < list.getLength(); i++) {
			Element edge = (Element) list.item(i);
			edges.add(labelsById.get(edge.getAttribute("source")) + "-" + labelsById.get(edge.getAttribute("target")));
		}
		// The TreeSet drops duplicate pairs, so its size equals the number of edge elements only
		// when no two edges join the same labels.
		assertEquals("one edge element per distinct pair", list.getLength(), edges.size());
		return edges;
	}

	@Test
	public void sessionFromInferenceLogThroughMain() throws Exception {
		File out = tmp.getRoot();
		// The configuration paths start with a slash and, in existingTemplate mode, name the same
		// files that the file-mode run below reads from src/main/resources.
		CytoExportTool.main(new String[] { "-networkName", "net", "-csvDataFile", DATA + "inference_log.csv",
				"-configInputMode", "existingTemplate",
				"-vizMapPropsFile", "/com/mitaren/cytoexport/resources/renberel_network_layout.props", "-vizStyleName", "default",
				"-alternativeTableImportJsonFile", "/com/mitaren/cytoexport/resources/renberel_network_config.json",
				"-cysOutFile", out + "/x.cys", "-htmlReportFile", out + "/r.html", "-picturesPath", out + "/pics",
				"-logFile", out + "/log.txt" });

		try (ZipFile zip = new ZipFile(new File(out, "x.cys"))) {
			// Entries are read whole and decoded as UTF-8 before looking for fixed fragments.
			String cySession = new String(zip.getInputStream(zip.getEntry(SESSION + "cysession.xml")).readAllBytes(), "UTF-8");
			assertTrue(cySession.contains("<network id=\"net\" filename=\"net.xgmml\" visualStyle=\"default\" viewAvailable=\"true\">"));
			String vizMap = new String(zip.getInputStream(zip.getEntry(SESSION + "session_vizmap.props")).readAllBytes(), "UTF-8");
			assertTrue(vizMap.contains("nodeAppearanceCalculator.default.nodeFillColorCalculator="));
		}

		Document xgmml = xgmml(new File(out, "x.cys"));
		Map<String, String> labelsById = new HashMap<String, String>();
		Map<String, Set<String>> nodes = nodes(xgmml, labelsById);
		// Eight nodes: four protein groups and four peptides, as the log line checked below
		// reports.
		assertEquals(new TreeSet<String>(Set.of("P1", "P2_and_alikes", "P3", "P4", "AAAK", "CCCR", "DDDK", "EEEK")), new TreeSet<String>(nodes.keySet()));
		// the protein groups carry the interpreted columns, typed; the peptides only their type
		assertEquals(new TreeSet<String>(Set.of("node type=string:protein group", "classification=string:Secondary",
				"inference=string:Inferred", "group size=integer:1", "best coverage=real:5.0", "protein inference score=real:0.92",
				"nr inference peptides=integer:1", "nr peptides=integer:2")), nodes.get("P3"));
		assertTrue(nodes.get("P1").contains("functional annotations in group=string:kinase/"));
		assertEquals(Set.of("node type=string:peptide"), nodes.get("AAAK"));
		// P1 holds CCCR twice (two locations), which gives one edge
		assertEquals(new TreeSet<String>(Set.of("AAAK-P1", "CCCR-P1", "DDDK-P2_and_alikes", "CCCR-P2_and_alikes",
				"EEEK-P3", "AAAK-P3", "AAAK-P4")), edges(xgmml, labelsById));

		String report = new String(Files.readAllBytes(new File(out, "r.html").toPath()));
		assertTrue(report.contains("<h3>Network net</h3>"));
		// The peptide row's 4 and 7 match the log's 4 peptide nodes and 7 edges, so the columns
		// give nodes and edges per class.
		assertTrue(report.contains("<tr><td>Primary</td><td>1</td><td>2</td></tr>"));
		assertTrue(report.contains("<tr><td>Secondary</td><td>2</td><td>3</td></tr>"));
		assertTrue(report.contains("<tr><td>peptide</td><td>4</td><td>7</td></tr>"));
		assertTrue(report.contains("src='net_network.png'"));
		// The picture is both referenced by the report and written under the pictures path with a
		// width of 1000 pixels.
		assertEquals(1000, ImageIO.read(new File(out, "pics/net_network.png")).getWidth());

		String log = new String(Files.readAllBytes(new File(out, "log.txt").toPath()));
		assertTrue(log.contains("Read 8 rows"));
		// 8 rows give 7 edges because the two CCCR-P1 rows merge into one edge.
		assertTrue(log.contains("Network: 4 peptide nodes, 4 protein group nodes, 7 edges"));
	}

	/** a run with the config files given by path, no report; returns the session's network */
	private Document runWithConfigFiles(String csvDataFile, String tableImportJsonFile) throws Exception {
		// Every run writes to the same temporary root and the same x.cys, so each test reads only
		// its own single run.
		File out = tmp.getRoot();
		CytoExportTool.main(new String[] { "-networkName", "net", "-csvDataFile", csvDataFile,
				"-configInputMode", "file",
				"-vizMapPropsFile", "src/main/resources/com/mitaren/cytoexport/resources/renberel_network_layout.props",
				"-vizStyleName", "default", "-alternativeTableImportJsonFile", tableImportJsonFile,
				"-cysOutFile", out + "/x.cys", "-htmlReportFile", "None", "-logFile", out + "/log.txt" });
		return xgmml(new File(out, "x.cys"));
	}

	@Test
	public void repeatedPairsGiveOneEdgeAndUnusableRowsAreLogged() throws Exception {
		File out = tmp.getRoot();
		Document xgmml = runWithConfigFiles(DATA + "repeats.csv", DATA + "repeats_config.json");
		Map<String, String> labelsById = new HashMap<String, String>();
		Map<String, Set<String>> nodes = nodes(xgmml, labelsById);
		// AAAK-P1 comes three times, the last with another score: one edge, and P1 keeps its first row's values
		assertEquals(new TreeSet<String>(Set.of("AAAK-P1", "CCCR-P1", "DDDK-P3")), edges(xgmml, labelsById));
		// Of the three AAAK-P1 rows, only the first one's score, 1.5, shows on P1.
		assertTrue(nodes.get("P1").contains("score=real:1.5"));
		// the row without peptide and the row whose score is no number are left out; so is P2, which has no other row
		assertEquals(new TreeSet<String>(Set.of("AAAK", "CCCR", "DDDK", "P1", "P3")), new TreeSet<String>(nodes.keySet()));
		String log = new String(Files.readAllBytes(new File(out, "log.txt").toPath()));
		assertTrue(log.contains("Row 6 not used: Mandatory field with name peptide found empty"));
		assertTrue(log.contains("Row 7 not used: For input string: \"high\""));
		// The two repeated AAAK-P1 rows are counted in the log even though they add no edge.
		assertTrue(log.contains("2 of them repeat a peptide and protein group pair already read"));
		assertTrue(!new File(out, "r.html").exists());
	}

	@Test
	public void configWithACharacterAcrossTheReadBoundary() throws Exception {
		File out = tmp.getRoot();
		// the "\u00e9" (two bytes) starts at the last byte of the config's first 2048-byte read
		String start = "{\"targetInteraction\": \"prot";
		// new String(new char[n]) holds n NUL characters, turned into spaces as padding. start is
		// 27 characters, so the padding is 2020; "{" plus the padding plus the 26 characters after
		// start's first one makes 2047 ASCII bytes, and é occupies bytes 2047 and 2048.
		String config = "{" + new String(new char[2047 - start.length()]).replace('\0', ' ') + start.substring(1)
				+ "\u00e9ine\", \"sourceInteraction\": \"peptide\", \"interpretation\": {}}";
		Files.write(new File(out, "config.json").toPath(), config.getBytes("UTF-8"));
		// The table's header uses the same accented column name, so the target column is found
		// only if é survives the read intact.
		Files.write(new File(out, "table.csv").toPath(), "peptide,prot\u00e9ine\nAAAK,P1\n".getBytes("UTF-8"));
		Document xgmml = runWithConfigFiles(out + "/table.csv", out + "/config.json");
		Map<String, String> labelsById = new HashMap<String, String>();
		nodes(xgmml, labelsById);
		// A single AAAK-P1 edge shows the configuration was read and the column matched.
		assertEquals(Set.of("AAAK-P1"), edges(xgmml, labelsById));
	}
}
