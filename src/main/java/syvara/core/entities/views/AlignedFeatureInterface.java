package syvara.core.entities.views;

/**
 * An aligned feature as seen by the peptide relations: its id, charge and expression data.
 */
public interface AlignedFeatureInterface {

	public int getAlignmentId();

	/**
	 * PeptideRelationsMap correlates features with this no-argument form only.
	 */
	public double[] getExpressionData();

	public double[] getExpressionData(String type);

	public int getChargeState();
}
