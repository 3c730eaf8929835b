/*
 * Defines the text of the XML element and attribute names used by this package's CMO XML code,
 * plus a few fixed attribute values and separators. Classes get them by implementing the
 * interface, as ChangeMgmtWfTaskXmlWriter does, and can then use them by simple name. Names from
 * XmlElements are inherited as well. Many constants share the same text, such as "ItemRef" for
 * both an element and an attribute, so a constant's role comes from its _ELE, _ATTR or _STRING
 * suffix, not from its value. Changing any value changes the XML format that gets written.
 */
package com.torretix.products.gateway.core.cmo.pdm.rw;

import com.torretix.products.gateway.core.util.rw.XmlElements;

/**
 * Interface fields are implicitly public, static and final, so every value here is a compile-time
 * constant. Implementers inherit each one by simple name, and the explicit modifiers add nothing.
 */
public interface CmoXmlElements extends XmlElements {

    /**
     * "UTF-8" is a standard Java charset name.
     */
    public static final String XML_ENCODING = "UTF-8";

    /**
     * ChangeMgmtWfTaskXmlWriter puts this id on the task and ChangeObject elements. Reference
     * attributes such as ItemRevisionRef and FileRef carry the same kind of id values.
     */
    public static final String XML_ID_ATTR = "xml-id";
    public static final String OBJECT_TYPE_ATTR = "ObjectType";

    // ---------- ATTRIBUTE
    public static final String ATTRIBUTE_ELE = "Attribute";
    /**
     * An Attribute element carries a name, a value and a data type, all as attributes.
     */
    public static final String ATTRIBUTE_NAME_ATTR = "Name";
    public static final String ATTRIBUTE_VALUE_ATTR = "Value";
    public static final String ATTRIBUTE_DATA_TYPE_ATTR = "DataType";

    // ---------- MAP
    public static final String MAP_ENTRY_ELE = "MapEntry";
    /**
     * A map entry's key is written as a Key element with Name and Index attributes.
     */
    public static final String MAP_KEY_ELE = "Key";
    public static final String MAP_KEY_NAME_ATTR = "Name";
    public static final String MAP_KEY_INDEX_ATTR = "Index";

    // ---------- ProductEngineeringContainer
    public static final String PRODUCT_CONTAINER_ELE = "ProductContainer";
    /**
     * SourceSiteId is an attribute name, while the other two constants in this group are element
     * names.
     */
    public static final String PRODUCT_DEFS_ELE = "ProductDefs";
    public static final String SOURCE_SITE_ID_ATTR = "SourceSiteId";

    // ---------- PRODUCT DEF
    public static final String PRODUCT_DEF_MAP_ELE = "ProductDefMap";
    /**
     * This has the same text as MAP_KEY_ELE but is used as an attribute name.
     */
    public static final String PRODUCT_DEF_KEY_ATTR = "Key";

    // ---------- ITEM
    public static final String ITEM_MAP_ELE = "ItemMap";
    public static final String ITEM_REF_ELE = "ItemRef";
    /**
     * Element and attribute names share the text "ItemRef", and ITEM_REF_STRING below repeats it
     * once more.
     */
    public static final String ITEM_REF_ATTR = "ItemRef";

    // ---------- DATASET
    public static final String DATASET_MAP_ELE = "DatasetMap";

    // ---------- FOLDER
    public static final String FOLDER_MAP_ELE = "FolderMap";

    // ---------- FILE
    public static final String FILE_MAP_ELE = "FileMap";

    // ---------- ITEM
    public static final String ITEM_REF_STRING = "ItemRef";

    // ---------- Folder
    public static final String FOLDER_REF_STRING = "FolderRef";

    // ----------- Dataset
    public static final String DATASET_REF_STRING = "DatasetRef";

    // ---------- FILE
    public static final String FILE_REF_STRING = "FileRef";

    // ---------- ITEM

    public static final String ITEMS_ELE = "Items";
    public static final String ITEM_ELE = "Item";

    // ---------- ITEM REVISION

    public static final String ITEM_REVISION_MAP_ELE = "ItemRevisionMap";
    public static final String ITEM_REVISION_REF_ELE = "ItemRevisionRef";
    /**
     * ChangeMgmtWfTaskXmlWriter sets this attribute on every problem, affected, solution and
     * referenced item revision element.
     */
    public static final String ITEM_REVISION_REF_ATTR = "ItemRevisionRef";
    public static final String ITEM_REVISIONS_ELE = "ItemRevisions";
    public static final String ITEM_REVISION_ELE = "ItemRevision";

    // ---------- Product Structure

    public static final String PRODUCT_STRUCTURE_MAP_ELE = "ProductStructureMap";
    public static final String PRODUCT_STRUCTURE_ELE = "ProductStructure";

    // ---------- Assembly Relation

    public static final String ASSEMBLY_RELATION_REFS_ELE = "AssemblyRelationRefs";
    public static final String RELATION_REFS_ATTR = "RelationRefs";
    public static final String ASSEMBLY_RELATION_REFS_ATTR = "AssemblyRelationRefs";
    /**
     * This separator is a comma, the same text as CHANGE_MGMT_WF_TASK_SEPARATOR_CHAR.
     */
    public static final String ASSEMBLY_RELATIONS_REFERENCE_SEPARATOR = ",";

    // ---------- Revision Effectivities

    public static final String REVISION_EFFECTIVITIES_ELE = "RevisionEffectivities";
    public static final String REVISION_EFFECTIVITY_ELE = "RevisionEffectivity";

    // ---------- Structure Effectivities

    public static final String STRUCTURE_EFFECTIVITIES_ELE = "StructureEffectivities";
    public static final String STRUCTURE_EFFECTIVITY_ELE = "StructureEffectivity";

    // ---------- Date Effectivities
    public static final String DATE_EFFECTIVITIES_ELE = "DateEffectivities";
    public static final String DATE_EFFECTIVITY_ELE = "DateEffectivity";
    /**
     * These three attribute texts match DATE_FORMAT_ATTR, DATE_FROM_ATTR and DATE_TO_ATTR below,
     * so either set yields the same XML.
     */
    public static final String DATE_EFFECTIVITY_DATE_FORMAT_ATTR = "DateFormat";
    public static final String DATE_EFFECTIVITY_FROM_DATE_ATTR = "From";
    public static final String DATE_EFFECTIVITY_TO_DATE_ATTR = "To";

    // ---------- Unit Effectivities
    public static final String UNIT_EFFECTIVITIES_ELE = "UnitEffectivities";
    public static final String UNIT_EFFECTIVITY_ELE = "UnitEffectivity";
    /**
     * Unit effectivities use FromUnit and ToUnit, unlike the From and To used by date
     * effectivities.
     */
    public static final String UNIT_EFFECTIVITY_FROM_UNIT_ATTR = "FromUnit";
    public static final String UNIT_EFFECTIVITY_TO_UNIT_ATTR = "ToUnit";

    // ---------- Dates
    public static final String DATE_FORMAT_ATTR = "DateFormat";

    public static final String DATE_FROM_ATTR = "From";

    public static final String DATE_TO_ATTR = "To";

    // ---------- Options

    public static final String OPTIONS_ELE = "Options";
    public static final String OPTION_ELE = "Option";

    // ---------- Values
    public static final String OPTION_VALUES_ELE = "Values";
    /**
     * Option values reuse the generic texts "Values" and "Value", which the saved-variant
     * constants below reuse as well.
     */
    public static final String OPTION_VALUE_ELE = "Value";

    // ---------- Default Values
    public static final String OPTION_DEFAULT_VALUES_ELE = "DefaultValues";
    public static final String OPTION_DEFAULT_VALUE_ELE = "DefaultValue";

    // ---------- Derived Values
    public static final String OPTION_DERIVED_VALUES_ELE = "DerivedValues";
    public static final String OPTION_DERIVED_VALUE_ELE = "DerivedValue";
    /**
     * Both the attribute and the element are named "Condition", as with the option-constraint pair
     * below.
     */
    public static final String OPTION_DERIVED_VALUE_CONDITION_ATTR = "Condition";
    public static final String OPTION_DERIVED_VALUE_CONDITION_ELE = "Condition";

    // ---------- Option Constraint
    public static final String OPTION_CONSTRAINTS_ELE = "OptionConstraints";
    public static final String OPTION_CONSTRAINT_ELE = "OptionConstraint";
    public static final String OPTION_CONSTRAINT_CONDITION_ATTR = "Condition";
    public static final String OPTION_CONSTRAINT_CONDITION_ELE = "Condition";

    // ---------- Saved Variant
    public static final String SAVED_VARIANT_MAP_ELE = "SavedVariantMap";
    public static final String SAVED_VARIANT_ELE = "SavedVariant";

    // ---------- Values Map
    public static final String SAVED_VARIANT_VALUES_MAP_ELE = "ValuesMap";
    /**
     * This has the same text as OPTION_VALUES_ELE, and VALUE_ELE matches OPTION_VALUE_ELE.
     */
    public static final String SAVED_VARIANT_VALUES_ELE = "Values";
    public static final String VALUE_ELE = "Value";
    public static final String CONDITIONAL_VALUE_ELE = "ConditionalValue";
    public static final String CONDITIONAL_VALUE_CONDITION_ATTR = "Condition";
    public static final String VALUE_DATA_TYPE_ATTR = "DataType";
    /**
     * DataType and Value repeat the texts of ATTRIBUTE_DATA_TYPE_ATTR and ATTRIBUTE_VALUE_ATTR.
     */
    public static final String VALUE_VALUE_ATTR = "Value";

    // ---------- Part Doc Relations

    public static final String PART_DOC_RELATIONS_ELE = "PartDocRelations";
    public static final String PART_DOC_RELATION_ELE = "PartDocRelation";
    public static final String DATASET_REF_ELE = "DatasetRef";
    /**
     * Dataset and folder references again pair an element and an attribute with identical text.
     */
    public static final String DATASET_REF_ATTR = "DatasetRef";
    public static final String FOLDER_REF_ELE = "FolderRef";
    public static final String FOLDER_REF_ATTR = "FolderRef";
    public static final String PART_DOC_RELATION_TRANSFORM_DATA_ELE = "TransformData";

    // ---------- Part Folder Relations
    public static final String PART_FOLDER_RELATIONS_ELE = "PartFolderRelations";
    public static final String PART_FOLDER_RELATION_ELE = "PartFolderRelation";
    /**
     * This shares the text "VariantCondition" with AR_VARIANT_CONDITION_ATTR below.
     */
    public static final String PART_FOLDER_VARIANT_CONDITION_ATTR = "VariantCondition";

    // ---------- Folder
    public static final String FOLDERS_ELE = "Folders";
    public static final String FOLDER_ELE = "Folder";

    // ---------- Folder Doc Relations
    public static final String FOLDER_DOC_RELATIONS_ELE = "FolderDocRelations";
    public static final String FOLDER_DOC_RELATION_ELE = "FolderDocRelation";

    // ---------- Assembly Relation
    public static final String ASSEMBLY_RELATION_ELE = "AssemblyRelation";

    // ---------- Assembly Relation VariantCondition
    public static final String AR_VARIANT_CONDITION_ATTR = "VariantCondition";
    public static final String AR_VARIANT_CONDITION_ELE = "VariantCondition";
    /**
     * The nested condition element reuses the generic "Condition" text.
     */
    public static final String AR_VARIANT_CONDITION_CONDITION_ELE = "Condition";

    // ---------- Assembly Relation
    public static final String AR_PARENT_REF_ID_ATTR = "ParentRefId";
    public static final String AR_IS_PRECISE_ATTR = "isPrecise";
    /**
     * The isPrecise flag values are capitalized "True" and "False", not the lowercase text that
     * Boolean.toString produces, so the literal strings matter.
     */
    public static final String AR_IS_PRECISE_TRUE_STR = "True";
    public static final String AR_IS_PRECISE_FALSE_STR = "False";

    // ---------- Assembly Relation TransformData
    public static final String AR_TRANSFORM_DATA_ELE = "TransformData";
    public static final String AR_TRANSFORM_DATA_VALUE_ATTR = "Value";
    public static final String AR_TRANSFORM_DATA_VALUE_SEPARATOR = ",";

    /**
     * This holds the same comma as AR_TRANSFORM_DATA_VALUE_SEPARATOR; both names give the same
     * text.
     */
    public static final String AR_TRANSFORM_DATA_VALUE_SEPARATOR_CHAR = ",";

    public static final String AR_CHILD_REFID_ATTR = "ChildRefId";

    // ---------- Datasets

    public static final String DATASETS_ELE = "Datasets";
    public static final String DATASET_ELE = "Dataset";

    // ---------- Doc File Relations

    public static final String DOC_FILE_RELATIONS_ELE = "DocFileRelations";
    public static final String DOC_FILE_RELATION_ELE = "DocFileRelation";
    public static final String FILE_REF_ELE = "FileRef";
    /**
     * ChangeMgmtWfTaskXmlWriter fills this attribute on ReferencedFile with the comma-joined xml
     * ids of every referenced file.
     */
    public static final String FILE_REF_ATTR = "FileRef";
    public static final String DOC_FILE_RELATION_TRANSFORM_DATA_ELE = "TransformData";

    // ---------- Files
    public static final String FILES_ELE = "Files";
    public static final String FILE_ELE = "File";
    public static final String FILE_LOCATION_ATTR = "Location";
    public static final String FILE_TRANSFER_MODE_ATTR = "TransferMode";
    public static final String FILE_ACCESS_PERMISSION_ATTR = "AccessPermision";
    /**
     * These are the two values allowed for the access-permission attribute named above.
     */
    public static final String FILE_ACCESS_PERMISSION_READONLY = "ReadOnly";
    public static final String FILE_ACCESS_PERMISSION_READWRITE = "ReadWrite";
    public static final String FILE_TO_BE_DELETED_ATTR = "ToBeDeleted";
    public static final String FILE_TO_BE_DELETED_TRUE = "True";
    public static final String FILE_TO_BE_DELETED_FALSE = "False";
    public static final String FILE_TO_BE_TRANSFERRED_ATTR = "ToBeTransferred";
    public static final String FILE_TO_BE_TRANSFERRED_TRUE = "True";
    public static final String FILE_TO_BE_TRANSFERRED_FALSE = "False";
    /**
     * File elements spell transfer modes as "Ascii" and "Binary", while the attachment list below
     * uses the upper-case "ASCII" and "BINARY". The two sets are not interchangeable in text
     * comparisons, because equals is case-sensitive.
     */
    public static final String FILE_TRANSFER_MODE_ASCII = "Ascii";
    public static final String FILE_TRANSFER_MODE_BINARY = "Binary";

    // ---------- Attachment List
    public static final String ATTACHMENT_LIST_ELE = "AttachmentList";
    public static final String ATTACHMENT_ELE = "Attachment";
    public static final String ATTACHMENT_FILE_PATH_ELE = "FilePath";
    public static final String ATTACHMENT_FILE_TRANSFER_MODE_ELE = "FileTransferMode";
    public static final String ATTACHMENT_FILE_TRANSFER_MODE_ASCII = "ASCII";
    public static final String ATTACHMENT_FILE_TRANSFER_MODE_BINARY = "BINARY";
    public static final String ATTACHMENT_TO_BE_DELETED_ELE = "ToBeDeleted";
    /**
     * Attachment flags are the upper-case "TRUE" and "FALSE", unlike the "True" and "False" used
     * on File elements.
     */
    public static final String ATTACHMENT_TO_BE_DELETED_TRUE = "TRUE";
    public static final String ATTACHMENT_TO_BE_DELETED_FALSE = "FALSE";
    /**
     * Attachment data is written as child elements, with uuid as an attribute on FilePath.
     */
    public static final String ATTACHMENT_FILE_PATH_LOCATION_ATTR = "uuid";

    // ---------- Change Mgmt WfTask
    public static final String CHANGE_MGMT_WF_TASK_ELE = "ChangeMgmtWfTask";
    public static final String CHANGE_OBJECT_ELE = "ChangeObject";
    public static final String CHANGE_OBJECT_ORIGIN_ATTR = "Origin";
    public static final String PROBLEM_ITEM_REVISIONS_ELE = "ProblemItemRevisions";
    public static final String PROBLEM_ITEM_REVISION_ELE = "ProblemItemRevision";
    public static final String AFFECTED_ITEM_REVISIONS_ELE = "AffectedItemRevisions";
    public static final String AFFECTED_ITEM_REVISION_ELE = "AffectedItemRevision";
    public static final String SOLUTION_ITEM_REVISIONS_ELE = "SolutionItemRevisions";
    public static final String SOLUTION_ITEM_REVISION_ELE = "SolutionItemRevision";
    public static final String REFERENCED_ITEM_REVISIONS_ELE = "ReferencedItemRevisions";
    public static final String REFERENCED_ITEM_REVISION_ELE = "ReferencedItemRevision";
    public static final String REFERENCED_FILES_ELE = "ReferencedFiles";
    public static final String REFERENCED_FILE_ELE = "ReferencedFile";

    /**
     * Joins several file ids into one FileRef value; for example, ids a and b become "a,b".
     */
    public static final String CHANGE_MGMT_WF_TASK_SEPARATOR_CHAR = ",";

    // ---------- Release Mgmt Workflow Task

    public static final String RELEASE_MGMT_WF_TASK_ELE = "ReleaseMgmtWfTask";
    /**
     * A release workflow task carries its target lifecycle state as an attribute.
     */
    public static final String TARGET_LCM_STATE_ATTR = "TargetLCMState";

    // ---------- Transfer LOC Workflow Task

    public static final String TRANSFER_LOC_WF_TASK_ELE = "TransferLOCWfTask";
    /**
     * These have the same texts as ITEM_MAP_ELE and ITEM_ELE, so the element names alone do not
     * tell this task's items from general ones.
     */
    public static final String TRANSFER_LOC_ITEM_MAP_ELE = "ItemMap";
    public static final String TRANSFER_LOC_ITEM_ELE = "Item";
    public static final String TARGET_LOC_ATTR = "TargetLOC";

    // ---------- CMO Package

    public static final String PACKAGE_ELE = "Package";
    /**
     * A package has name, type and source-id attributes, one DestinationIds element holding
     * DestinationId children keyed by ID, and a Files list.
     */
    public static final String PACKAGE_NAME_ATTR = "PackageName";
    public static final String PACKAGE_TYPE_ATTR = "PackageType";
    public static final String PACKAGE_SOURCE_ID_ATTR = "SourceId";
    public static final String PACKAGE_DESTINATION_IDS_ELE = "DestinationIds";
    public static final String PACKAGE_DESTINATION_ID_ELE = "DestinationId";
    public static final String PACKAGE_DESTINATION_ID_ATTR = "ID";
    public static final String PACKAGE_FILES_ELE = "Files";
    public static final String PACKAGE_FILE_ELE = "File";

    /**
     * These are the four texts used for the package type attribute.
     */
    public static final String PACKAGE_TYPE_UNDEFINED_STR = "Undefined";
    public static final String PACKAGE_TYPE_REPLICATION_STR = "Replication";
    public static final String PACKAGE_TYPE_ENGINEERING_STR = "Engineering";
    public static final String PACKAGE_TYPE_ACKNOWLEDGEMENT_STR = "Acknowledgement";

    // ---------- Protocol Condition (Any part of Configuration Condition)

    public static final String AND_CONDITION_ELE = "AndCondition";

    public static final String OR_CONDITION_ELE = "OrCondition";

    public static final String NOT_CONDITION_ELE = "NotCondition";

    public static final String EQUALS_CONDITION_ELE = "EqualsCondition";

    public static final String NOT_EQUALS_CONDITION_ELE = "NotEqualsCondition";

    public static final String GREATER_THAN_CONDITION_ELE = "GreaterThanCondition";

    public static final String GREATER_THAN_EQUALS_CONDITION_ELE = "GreaterThanEqualsCondition";

    public static final String LESS_THAN_CONDITION_ELE = "LessThanCondition";

    public static final String LESS_THAN_EQUALS_CONDITION_ELE = "LessThanEqualsCondition";

    /**
     * The left and right sides of a comparison condition are given as the LHSOperand and
     * RHSOperand attributes.
     */
    public static final String LHS_OPERAND_ATTR = "LHSOperand";

    public static final String RHS_OPERAND_ATTR = "RHSOperand";

    // ---------- Product Configuration

    public static final String PRODUCT_CONFIGURATIONS_ELE = "ProductConfigurations";

    public static final String SAVED_VARIANT_REF_ELE = "SavedVariantRef";

    /**
     * Saved-variant and config-filter references each repeat one text across element, attribute
     * and string constants.
     */
    public static final String SAVED_VARIANT_REF_ATTR = "SavedVariantRef";

    public static final String SAVED_VARIANT_REF_STRING = "SavedVariantRef";

    public static final String CONFIG_FILTER_REF_ELE = "ConfigFilterRef";

    public static final String CONFIG_FILTER_REF_ATTR = "ConfigFilterRef";

    public static final String CONFIG_FILTER_REF_STRING = "ConfigFilterRef";

    // ----------- Config Filter Map

    public static final String CONFIG_FILTER_MAP_ELE = "ConfigFilterMap";
    public static final String SAVED_VARIANTS_ELE = "SavedVariants";
    public static final String CONFIG_FILTERS_ELE = "ConfigFilters";
    public static final String CONFIG_FILTER_ELE = "ConfigFilter";
    /**
     * A config filter is named through a Name attribute.
     */
    public static final String CONFIG_FILTER_NAME_ATTR = "Name";

    public static final String CONFIGURATIONS_ELE = "Configurations";
    public static final String CONFIGURATION_ELE = "Configuration";

    public static final String ASSOCIATED_REF_ELE = "AssociatedItemRef";
    /**
     * The associated item reference uses the text "AssociatedItemRef" for both the element and the
     * attribute.
     */
    public static final String ASSOCIATED_REF_ATTR = "AssociatedItemRef";

    public static final String VIEW_ELE = "View";
    /**
     * Its value is the attribute name "Name".
     */
    public static final String VIEW_NANE_ATTR = "Name";

    public static final String VIEW_VIEW_NETWORK_ELE = "ViewNetwork";

    /**
     * The filter type attribute takes one of the two values below, "Date" or "Unit".
     */
    public static final String CONFIG_FILTER_TYPE_ATTR = "ConfigFilterType";

    public static final String CONFIG_EFF_TYPE_ATTR_DATE_VALUE = "Date";

    public static final String CONFIG_EFF_TYPE_ATTR_UNIT_VALUE = "Unit";

    // -------------- LifeCycle

    public static final String LIFE_CYCLE_STATES_ELE = "LifecycleStates";

    public static final String LIFE_CYCLE_STATE_ELE = "LifecycleState";

    /**
     * Lifecycle states are named through a Name attribute.
     */
    public static final String LIFE_CYCLE_STATE_NAME_ATTR = "Name";

    public static final String REVISION_RULE_ELE = "RevisionRule";

    /**
     * Revision rules are named through a Name attribute as well.
     */
    public static final String REVISION_RULE_NAME_ATTR = "Name";
}
