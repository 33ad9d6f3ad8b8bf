/*
 * Runs EvroLin's main on a zipped mzIdentML and mzML pair with four reporter-ion m/z labels and a
 * tolerance, then reads the alignment in the APML output. Each identified spectrum with at least
 * one reporter peak becomes an aligned feature with one feature per label, whose apex intensity is
 * the highest peak found within the tolerance, or 0 if there is none. zip builds each archive once
 * per test folder and reuses it on later calls, and apexIntensities checks that the label features
 * come in label order.
 */
package com.mitaren.evrolin.tool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.mitaren.jaxb.JaxbUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import syvara.parsers.apml.jaxb.AlignedFeatureType;
import syvara.parsers.apml.jaxb.Apml;
import syvara.parsers.apml.jaxb.ObjectFactory;
import syvara.parsers.apml.jaxb.PpidCollectionType;

/**
 * run1.mzML has four MS/MS spectra; run1.mzid identifies spectra 0 (PEPTIDEK), 1 (LVNELTEFAK) and 3 (AEFVEVTK,
 * no reporter peaks). Spectrum 0 has peaks 114.11 (1000), 115.08 (2000), 115.12 (3000), 115.2 (9000), 116.11 (4000);
 * spectrum 1 has 114.09 (500), 116.1 (800), 117.12 (1200).
 */
public class EvroLinJobsTest {

	private static final String DATA = "src/test/resources/evrolin/";

	/**
	 * Four labels give four features per aligned feature, with sources SAMPLE_LABEL_0 to
	 * SAMPLE_LABEL_3.
	 */
	private static final String LABELS = "114.1,115.1,116.1,117.1";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void quantifiesReporterIonsPerIdentifiedSpectrum() throws Exception {
		// At 0.05, spectrum 0 gives 114.11 for 114.1 (1000). For 115.1, both 115.08 and 115.12 lie
		// 0.02 off, 115.2 lies 0.1 off, and the higher of the two, 3000, is taken. 116.11 gives
		// 4000, and 117.1 has no peak, so it gets 0.
		List<AlignedFeatureType> alignedFeatures = runEvroLin("0.05");

		// Spectrum 3 is identified but has no reporter peaks, so three identifications give two
		// aligned features.
		assertEquals(2, alignedFeatures.size());
		AlignedFeatureType first = alignedFeatures.get(0);
		assertEquals(500.25, first.getCoordinate().getMz(), 1e-9);
		assertEquals(1.5f, first.getCoordinate().getRt(), 1e-6f);
		assertEquals(2, first.getCoordinate().getCharge().intValue());
		assertArrayEquals(new float[] { 1000, 3000, 4000, 0 }, apexIntensities(first), 0f);
		// The identification sits on the fourth label's feature even though its intensity is 0.
		PpidCollectionType.Ppid ppid = first.getFeatures().getFeature().get(3).getPpids().getPpid().get(0);
		assertEquals("PEPTIDEK", ppid.getPeptideSequence());
		assertEquals("run1.mzML", ppid.getAnnotationSource());
		assertEquals("P00001", ppid.getProteins().getProtein().get(0).getAccessionNum());
		assertEquals("0.044", ppid.getMs2SearchScore().get(0).getValue());

		AlignedFeatureType second = alignedFeatures.get(1);
		assertEquals("LVNELTEFAK", second.getFeatures().getFeature().get(0).getPpids().getPpid().get(0).getPeptideSequence());
		// Spectrum 1: 114.09 and 117.12 lie 0.01 and 0.02 from their labels, 116.1 matches
		// exactly, and 115.1 has no peak.
		assertArrayEquals(new float[] { 500, 0, 800, 1200 }, apexIntensities(second), 0f);
	}

	@Test
	public void takesHighestPeakWithinLabelTolerance() throws Exception {
		// 115.2 lies within 0.2 of 115.1 and is the highest there
		List<AlignedFeatureType> alignedFeatures = runEvroLin("0.2");
		assertArrayEquals(new float[] { 1000, 9000, 4000, 0 }, apexIntensities(alignedFeatures.get(0)), 0f);

		// only 116.1 of spectrum 1 lies within 0.001 of a label; spectrum 0 has no label left and is dropped
		alignedFeatures = runEvroLin("0.001");
		assertEquals(1, alignedFeatures.size());
		// After spectrum 0 is dropped, the remaining aligned feature has id 1.
		assertEquals(1, alignedFeatures.get(0).getId().intValue());
		assertArrayEquals(new float[] { 0, 0, 800, 0 }, apexIntensities(alignedFeatures.get(0)), 0f);
	}

	private List<AlignedFeatureType> runEvroLin(String labelmTol) throws Exception {
		// The tolerance is part of the file name, so two runs in one test write separate outputs.
		File out = new File(tmp.getRoot(), "labels_" + labelmTol + ".apml");
		EvroLin.main(new String[] { "-ppidsFileName", zip("run1.mzid"), "-ppidsInputFormat", "MZML_MZIDENTML_COMBI",
				"-spectraDataFile", zip("run1.mzML"), "-labelMzValues", LABELS, "-labelmTol", labelmTol,
				"-outputFile", out.getPath() });
		Apml apml = (Apml) JaxbUtils.getNewUnmarshaller(Apml.class, new ObjectFactory()).unmarshal(out);
		// The feature source list holds one source per label, and the fourth one's location is
		// SAMPLE_LABEL_3.
		assertEquals("SAMPLE_LABEL_3", apml.getData().getAlignment().getFeatureSourceList().getSource().get(3).getLocation());
		return apml.getData().getAlignment().getAlignedFeatures().getAlignedFeature();
	}

	private float[] apexIntensities(AlignedFeatureType alignedFeature) {
		List<AlignedFeatureType.Features.Feature> features = alignedFeature.getFeatures().getFeature();
		float[] result = new float[features.size()];
		for (int i = 0; i < result.length; i++) {
			// Fails unless the features come in label order, so index i of the result is label i.
			assertEquals("SAMPLE_LABEL_" + i, features.get(i).getSource());
			result[i] = features.get(i).getCoordinate().getApexIntensity();
		}
		return result;
	}

	/** EvroLin reads both inputs as zipped file sets. */
	private String zip(String fileName) throws Exception {
		// The archive is named after the input plus .zip and holds one entry under the plain file
		// name.
		File zip = new File(tmp.getRoot(), fileName + ".zip");
		// Only built once per temporary folder; later calls in the same test return the existing
		// archive.
		if (!zip.exists()) {
			ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip.toPath()));
			try {
				out.putNextEntry(new ZipEntry(fileName));
				out.write(Files.readAllBytes(new File(DATA + fileName).toPath()));
				out.closeEntry();
			} finally {
				out.close();
			}
		}
		return zip.getPath();
	}
}
