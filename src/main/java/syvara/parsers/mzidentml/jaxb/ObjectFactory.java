package syvara.parsers.mzidentml.jaxb;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * Registers the mzIdentML binding classes with JAXB, so a JAXBContext built on this package can
 * make each type. A class without a create method here is not known to a context built from this
 * registry.
 */
@XmlRegistry
public class ObjectFactory {

    private final static QName _MzIdentML_QNAME = new QName("http://psidev.info/psi/pi/mzIdentML/1.1", "MzIdentML");

    /**
     * JAXB needs a public no-argument constructor to create the registry reflectively. The factory
     * holds no state, so one instance can be shared.
     */
    public ObjectFactory() {
    }

    /**
     * Create a new MzIdentMLType object.
     * @return the MzIdentMLType object
     */
    public MzIdentMLType createMzIdentMLType() {
        // Every create method returns a new, empty instance; nothing is cached. Fields start null,
        // and list getters on the generated types build their lists on first access.
        return new MzIdentMLType();
    }

    /**
     * Create a new ResidueType object.
     * @return the residueType
     */
    public ResidueType createResidueType() {
        return new ResidueType();
    }

    /**
     * Create a new ParamType object.
     * @return the ParamType
     */
    public ParamType createParamType() {
        return new ParamType();
    }

    /**
     * Create a new AmbiguousResidueType object.
     * @return the ambiguousResidueType
     */
    public AmbiguousResidueType createAmbiguousResidueType() {
        return new AmbiguousResidueType();
    }

    /**
     * Create a new CVParamType object.
     * @return the CVParamType
     */
    public CVParamType createCVParamType() {
        return new CVParamType();
    }

    /**
     * Create a new EnzymeType object.
     * @return the enzymeType
     */
    public EnzymeType createEnzymeType() {
        return new EnzymeType();
    }

    /**
     * Create a new DatabaseTranslationType object.
     * @return the databaseTranslationType
     */
    public DatabaseTranslationType createDatabaseTranslationType() {
        return new DatabaseTranslationType();
    }

    /**
     * Create a new InputsType object.
     * @return the inputsType
     */
    public InputsType createInputsType() {
        return new InputsType();
    }

    /**
     * Create a new UserParamType object.
     * @return the userParamType
     */
    public UserParamType createUserParamType() {
        return new UserParamType();
    }

    /**
     * Create a new FragmentationType object.
     * @return the fragmentationType
     */
    public FragmentationType createFragmentationType() {
        return new FragmentationType();
    }

    /**
     * Create a new SpectraDataType object.
     * @return the spectraDataType
     */
    public SpectraDataType createSpectraDataType() {
        return new SpectraDataType();
    }

    /**
     * Create a new IonTypeType object.
     * @return the ionTypeType
     */
    public IonTypeType createIonTypeType() {
        return new IonTypeType();
    }

    /**
     * Create a new TranslationTableType object.
     * @return the translationTableType
     */
    public TranslationTableType createTranslationTableType() {
        return new TranslationTableType();
    }

    /**
     * Create a new SpectrumIdentificationItemRefType object.
     * @return the spectrumIdentificationItemRefType
     */
    public SpectrumIdentificationItemRefType createSpectrumIdentificationItemRefType() {
        return new SpectrumIdentificationItemRefType();
    }

    /**
     * Create a new ParamListType object.
     * @return the paramListType
     */
    public ParamListType createParamListType() {
        return new ParamListType();
    }

    /**
     * Create a new AnalysisSoftwareType object.
     * @return the analysisSoftwareType
     */
    public AnalysisSoftwareType createAnalysisSoftwareType() {
        return new AnalysisSoftwareType();
    }

    /**
     * Create a new PeptideEvidenceRefType object.
     * @return the peptideEvidenceRefType
     */
    public PeptideEvidenceRefType createPeptideEvidenceRefType() {
        return new PeptideEvidenceRefType();
    }

    /**
     * Create a new AnalysisCollectionType object.
     * @return the analysisCollectionType
     */
    public AnalysisCollectionType createAnalysisCollectionType() {
        return new AnalysisCollectionType();
    }

    /**
     * Create a new SpecificityRulesType object.
     * @return the specificityRulesType
     */
    public SpecificityRulesType createSpecificityRulesType() {
        return new SpecificityRulesType();
    }

    /**
     * Create a new BibliographicReferenceType object.
     * @return the BibliographicReferenceType
     */
    public BibliographicReferenceType createBibliographicReferenceType() {
        return new BibliographicReferenceType();
    }

    /**
     * Create a new ExternalDataType object.
     * @return the ExternalDataType
     */
    public ExternalDataType createExternalDataType() {
        return new ExternalDataType();
    }

    /**
     * Create a new ProteinDetectionListType object.
     * @return the proteinDetectionListType
     */
    public ProteinDetectionListType createProteinDetectionListType() {
        return new ProteinDetectionListType();
    }

    /**
     * Create a new PeptideHypothesisType object.
     * @return the peptideHypothesisType
     */
    public PeptideHypothesisType createPeptideHypothesisType() {
        return new PeptideHypothesisType();
    }

    /**
     * Create a new ModificationType object.
     * @return the modificationType
     */
    public ModificationType createModificationType() {
        return new ModificationType();
    }

    /**
     * Create a new FileFormatType object.
     * @return the fileFormatType
     */
    public FileFormatType createFileFormatType() {
        return new FileFormatType();
    }

    /**
     * Create a new SpectrumIdentificationType object.
     * @return the spectrumIdentificationType
     */
    public SpectrumIdentificationType createSpectrumIdentificationType() {
        return new SpectrumIdentificationType();
    }

    /**
     * Create a new InputSpectrumIdentificationsType object.
     * @return the inputSpectrumIdentificationsType
     */
    public InputSpectrumIdentificationsType createInputSpectrumIdentificationsType() {
        return new InputSpectrumIdentificationsType();
    }

    /**
     * Create a new PeptideType object.
     * @return the peptideType
     */
    public PeptideType createPeptideType() {
        return new PeptideType();
    }

    /**
     * Create a new FragmentArrayType object.
     * @return the fragmentArrayType
     */
    public FragmentArrayType createFragmentArrayType() {
        return new FragmentArrayType();
    }

    /**
     * Create a new SourceFileType object.
     * @return the sourceFileType
     */
    public SourceFileType createSourceFileType() {
        return new SourceFileType();
    }

    /**
     * Create a new DBSequenceType object.
     * @return the DBSequenceType
     */
    public DBSequenceType createDBSequenceType() {
        return new DBSequenceType();
    }

    /**
     * Create a new SpectrumIDFormatType object.
     * @return the spectrumIDFormatType
     */
    public SpectrumIDFormatType createSpectrumIDFormatType() {
        return new SpectrumIDFormatType();
    }

    /**
     * Create a new ModificationParamsType object.
     * @return the modificationParamsType
     */
    public ModificationParamsType createModificationParamsType() {
        return new ModificationParamsType();
    }

    /**
     * Create a new SpectrumIdentificationListType object.
     * @return the spectrumIdentificationListType
     */
    public SpectrumIdentificationListType createSpectrumIdentificationListType() {
        return new SpectrumIdentificationListType();
    }

    /**
     * Create a new SequenceCollectionType object.
     * @return the sequenceCollectionType
     */
    public SequenceCollectionType createSequenceCollectionType() {
        return new SequenceCollectionType();
    }

    /**
     * Create a new MassTableType object.
     * @return the massTableType
     */
    public MassTableType createMassTableType() {
        return new MassTableType();
    }

    /**
     * Create a new DatabaseFiltersType object.
     * @return the databaseFiltersType
     */
    public DatabaseFiltersType createDatabaseFiltersType() {
        return new DatabaseFiltersType();
    }

    /**
     * Create a new ProteinAmbiguityGroupType object.
     * @return the proteinAmbiguityGroupType
     */
    public ProteinAmbiguityGroupType createProteinAmbiguityGroupType() {
        return new ProteinAmbiguityGroupType();
    }

    /**
     * Create a new AnalysisSampleCollectionType object.
     * @return the analysisSampleCollectionType
     */
    public AnalysisSampleCollectionType createAnalysisSampleCollectionType() {
        return new AnalysisSampleCollectionType();
    }

    /**
     * Create a new ParentOrganizationType object.
     * @return the parentOrganizationType
     */
    public ParentOrganizationType createParentOrganizationType() {
        return new ParentOrganizationType();
    }

    /**
     * Create a new SubstitutionModificationType object.
     * @return the substitutionModificationType
     */
    public SubstitutionModificationType createSubstitutionModificationType() {
        return new SubstitutionModificationType();
    }

    /**
     * Create a new EnzymesType object.
     * @return the enzymesType
     */
    public EnzymesType createEnzymesType() {
        return new EnzymesType();
    }

    /**
     * Create a new SubSampleType object.
     * @return the subSampleType
     */
    public SubSampleType createSubSampleType() {
        return new SubSampleType();
    }

    /**
     * Create a new PersonType object.
     * @return the PersonType
     */
    public PersonType createPersonType() {
        return new PersonType();
    }

    /**
     * Create a new MeasureType object.
     * @return the measureType
     */
    public MeasureType createMeasureType() {
        return new MeasureType();
    }

    /**
     * Create a new ProteinDetectionProtocolType object.
     * @return the proteinDetectionProtocolType
     */
    public ProteinDetectionProtocolType createProteinDetectionProtocolType() {
        return new ProteinDetectionProtocolType();
    }

    /**
     * Create a new SpectrumIdentificationItemType object.
     * @return the spectrumIdentificationItemType
     */
    public SpectrumIdentificationItemType createSpectrumIdentificationItemType() {
        return new SpectrumIdentificationItemType();
    }

    /**
     * Create a new ContactRoleType object.
     * @return the contactRoleType
     */
    public ContactRoleType createContactRoleType() {
        return new ContactRoleType();
    }

    /**
     * Create a new ToleranceType object.
     * @return the toleranceType
     */
    public ToleranceType createToleranceType() {
        return new ToleranceType();
    }

    /**
     * Create a new SampleType object.
     * @return the sampleType
     */
    public SampleType createSampleType() {
        return new SampleType();
    }

    /**
     * Create a new DataCollectionType object.
     * @return the dataCollectionType
     */
    public DataCollectionType createDataCollectionType() {
        return new DataCollectionType();
    }

    /**
     * Create a new CvType object.
     * @return the cvType
     */
    public CvType createCvType() {
        return new CvType();
    }

    /**
     * Create a new PeptideEvidenceType object.
     * @return the peptideEvidenceType
     */
    public PeptideEvidenceType createPeptideEvidenceType() {
        return new PeptideEvidenceType();
    }

    /**
     * Create a new SearchModificationType object.
     * @return the searchModificationType
     */
    public SearchModificationType createSearchModificationType() {
        return new SearchModificationType();
    }

    /**
     * Create a new AuditCollectionType object.
     * @return the auditCollectionType
     */
    public AuditCollectionType createAuditCollectionType() {
        return new AuditCollectionType();
    }

    /**
     * Create a new SearchDatabaseRefType object.
     * @return the searchDatabaseRefType
     */
    public SearchDatabaseRefType createSearchDatabaseRefType() {
        return new SearchDatabaseRefType();
    }

    /**
     * Create a new SpectrumIdentificationResultType object.
     * @return the spectrumIdentificationResultType
     */
    public SpectrumIdentificationResultType createSpectrumIdentificationResultType() {
        return new SpectrumIdentificationResultType();
    }

    /**
     * Create a new ProteinDetectionHypothesisType object.
     * @return the proteinDetectionHypothesisType
     */
    public ProteinDetectionHypothesisType createProteinDetectionHypothesisType() {
        return new ProteinDetectionHypothesisType();
    }

    /**
     * Create a new FragmentationTableType object.
     * @return the fragmentationTableType
     */
    public FragmentationTableType createFragmentationTableType() {
        return new FragmentationTableType();
    }

    /**
     * Create a new SearchDatabaseType object.
     * @return the searchDatabaseType
     */
    public SearchDatabaseType createSearchDatabaseType() {
        return new SearchDatabaseType();
    }

    /**
     * Create a new AnalysisSoftwareListType object.
     * @return the analysisSoftwareListType
     */
    public AnalysisSoftwareListType createAnalysisSoftwareListType() {
        return new AnalysisSoftwareListType();
    }

    /**
     * Create a new SpectrumIdentificationProtocolType object.
     * @return the spectrumIdentificationProtocolType
     */
    public SpectrumIdentificationProtocolType createSpectrumIdentificationProtocolType() {
        return new SpectrumIdentificationProtocolType();
    }

    /**
     * Create a new AffiliationType object.
     * @return the AffiliationType
     */
    public AffiliationType createAffiliationType() {
        return new AffiliationType();
    }

    /**
     * Create a new CVListType object.
     * @return the CVListType
     */
    public CVListType createCVListType() {
        return new CVListType();
    }

    /**
     * Create a new AnalysisDataType object.
     * @return the analysisDataType
     */
    public AnalysisDataType createAnalysisDataType() {
        return new AnalysisDataType();
    }

    /**
     * Create a new InputSpectraType object.
     * @return the InputSpectraType
     */
    public InputSpectraType createInputSpectraType() {
        return new InputSpectraType();
    }

    /**
     * Create a new AnalysisProtocolCollectionType object.
     * @return the analysisProtocolCollectionType
     */
    public AnalysisProtocolCollectionType createAnalysisProtocolCollectionType() {
        return new AnalysisProtocolCollectionType();
    }

    /**
     * Create a new OrganizationType object.
     * @return the OrganizationType
     */
    public OrganizationType createOrganizationType() {
        return new OrganizationType();
    }

    /**
     * Create a new RoleType object.
     * @return the roleType
     */
    public RoleType createRoleType() {
        return new RoleType();
    }

    /**
     * Create a new FilterType object.
     * @return the filterType
     */
    public FilterType createFilterType() {
        return new FilterType();
    }

    /**
     * Create a new ProviderType object.
     * @return the providerType
     */
    public ProviderType createProviderType() {
        return new ProviderType();
    }

    /**
     * Create a new ProteinDetectionType object.
     * @return the proteinDetectionType
     */
    public ProteinDetectionType createProteinDetectionType() {
        return new ProteinDetectionType();
    }

    /**
     * Create an instance of JAXBElement for the MzIdentMLType 
     * @param value the MzIdentMLType
     * @return the JAXBElement
     */
    @XmlElementDecl(namespace = "http://psidev.info/psi/pi/mzIdentML/1.1", name = "MzIdentML")
    public JAXBElement<MzIdentMLType> createMzIdentML(MzIdentMLType value) {
        // The null scope declares the element globally, so it is accepted as a document root and
        // not only inside a parent type. The wrapper carries the root name that MzIdentMLType
        // itself does not declare. A null value is wrapped as is and is not rejected here.
        return new JAXBElement<MzIdentMLType>(_MzIdentML_QNAME, MzIdentMLType.class, null, value);
    }

}
