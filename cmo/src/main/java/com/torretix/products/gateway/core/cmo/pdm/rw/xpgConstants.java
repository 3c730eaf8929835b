/*
 * Holds the string constants for reading and writing an XML exchange format: the root element
 * name, namespace and schema attributes, element names for part, document and relationship types,
 * property and file element names, and date patterns. There are no methods and no state. Every
 * field is a static final String set to a constant expression, so Java copies the values into each
 * class that uses them, and those classes must be recompiled after a value changes.
 */
package com.torretix.products.gateway.core.cmo.pdm.rw;

public class xpgConstants {

    public static final String XPG_ROOT_CONTAINER = "XPDMXML";

    public static final String XML_SCHEMA_LOCATION = "xsi:schemaLocation";

    /**
     * The value is a namespace name and a schema file name separated by a space, because
     * xsi:schemaLocation holds whitespace-separated pairs of namespace and location.
     */
    public static final String XML_SCHEMA_LOCATION_URL = "http://www.3ds.com/xsd/XPDMXML XPDMXML.xsd";

    /**
     * This attribute binds the xsi prefix to the namespace in XML_SCHEMA_INSTANCE_URL, and that
     * binding must be present on an element before xsi:schemaLocation can be used there.
     */
    public static final String XML_SCHEMA_INSTANCE = "xmlns:xsi";

    public static final String XML_SCHEMA_INSTANCE_URL = "http://www.w3.org/2001/XMLSchema-instance";

    public static final String XML_SCHEMA_VERSION = "schemaVersion";

    public static final String XML_SCHEMA_VERSION_VALUE = "2";

    public static final String XML_NS_XS3DS = "xmlns";

    public static final String XPG_NS_XS3DS = "";

    public static final String XML_NS_XS3DS_URL = "http://www.3ds.com/xsd/XPDMXML";

    /**
     * This holds the same text as XML_NS_XS3DS, but the two are separate fields, so changing one
     * leaves the other as it is.
     */
    public static final String XML_NS_ATTR = "xmlns";

    public static final String XML_ID = "id";

    public static final String XPG_ATT_ROOT = "rootRefs";

    public static final String XPG_EBOM_STRUCTURE = "EBOMStructure";

    public static final String XPG_PART = "Part";

    public static final String XPG_SOFTWARE_PART = "SoftwarePart";

    public static final String XPG_HARDWARE_PART = "HardwarePart";

    public static final String XPG_ELECTRICAL_PART = "ElectricalPart";

    public static final String XPG_TRANSISTOR_PART = "TransistorPart";

    public static final String XPG_CIRCUIT_CARD_PART = "CircuitCardPart";

    public static final String XPG_CAPACITOR_PART = "CapacitorPart";

    public static final String XPG_RESISTOR_PART = "ResistorPart";

    public static final String XPG_CONNECTOR_PART = "ConnectorPart";

    public static final String XPG_MECHANICAL_PART = "MechanicalPart";

    public static final String XPG_MOLDED_PART = "MoldedPart";

    public static final String XPG_MACHINED_PART = "MachinedPart";

    public static final String XPG_BRACKET_PART = "BracketPart";

    public static final String XPG_FASTENER_PART = "FastenerPart";

    public static final String XPG_WASHER_PART = "WasherPart";

    public static final String XPG_BOLT_PART = "BoltPart";

    public static final String XPG_NUT_PART = "NutPart";

    public static final String XPG_SCREW_PART = "ScrewPart";

    public static final String XPG_OTHER_PART = "OtherPartType";

    public static final String XPG_FRAME_PART = "FramePart";

    public static final String XPG_EXTRUDED_PART = "ExtrudedPart";

    public static final String XPG_CAPITAL_EXP_PART = "CapitalExpenditurePart";

    public static final String XPG_DOCUMENT_PART = "DocumentPart";

    public static final String XPG_TOOLING_PART = "ToolingPart";

    public static final String XPG_UNIQUE_ID = "UniqueID";

    public static final String XPG_SCHEMA_XID = "XID";

    public static final String XPG_SCHEMA_EXTERNALID = "External";

    public static final String XPG_MAPPING_TYPE = "mappingType";

    /**
     * XPG_SCHEMA_XID has the same value; the two do not track each other if one is edited.
     */
    public static final String XPG_XID = "XID";

    /**
     * This matches XPG_SCHEMA_EXTERNALID in value but is a separate field.
     */
    public static final String XPG_EXTERNAL_ID = "External";

    public static final String XPG_SCHEMA_NAME = "Name";

    public static final String XPG_SCHEMA_ID = "ID";

    public static final String XPG_EBOM_RELATIONSHIP = "EBOMRelationship";

    public static final String XPG_PARTDOC_RELATIONSHIP = "PartDocumentRelationship";
    
    public static final String XPG_PARTSPEC_RELATIONSHIP = "PartSpecificationRelationship";
    
    public static final String XPG_PARTREFDOC_RELATIONSHIP = "PartReferenceDocumentRelationship";

    public static final String XPG_DOCUMENTS = "DOCUMENTS";

    public static final String XPG_DOCUMENT = "Document";
    
    public static final String XPG_CADDRAWING = "CADDrawing";
    
    public static final String XPG_CADMODEL = "CADModel";
    
    public static final String XPG_DRAWINGPRINT = "DrawingPrint";
    
    public static final String XPG_VIEWABLE = "Viewable";
    
    public static final String XPG_TECHNICAL_SPECIFICATION = "TechnicalSpecification";
    
    public static final String XPG_PART_SPECIFICATION = "PartSpecification";

    public static final String XPG_RELATIONSHIP_FROM = "Owned";

    public static final String XPG_RELATIONSHIP_TO = "Instancing";

    public static final String XPG_PARTDOC_REL_NAME = "RelationshipName";

    public static final String XPG_FILE_LOCATION_ELEM = "FileRef";

    public static final String XPG_USER_PROPERTY = "Property";

    public static final String XPG_USER_PROPERTY_VALUE = "Value";

    public static final String XPG_USER_PROPERTY_NAME = "name";

    public static final String XPG_USER_PROPERTY_TYPE = "type";

    public static final String XPG_USER_PROPERTY_TYPE_DEFAULT_VAL = "string";

    /**
     * SimpleDateFormat's HH is the 0-23 hour field, so midnight prints as 00 as XSD dateTime
     * requires (kk would print 24).
     */
    public static final String XPG_XSD_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * In SimpleDateFormat, the trailing Z prints an RFC 822 offset without a colon, so a GMT time
     * ends in +0000, the same text as XPG_XSD_GMT_TIME_OFFSET.
     */
    public static final String XPG_XSD_DATE_FORMAT_WTZ = "yyyy-MM-dd'T'HH:mm:ssZ";

    public static final String XPG_PLUS_SIGN = "+";

    public static final String XPG_MINUS_SIGN = "-";

    public static final String XPG_ZEE = "Z";

    public static final String XPG_TIME_SEPERATOR = "T";

    public static final String XPG_COLON = ":";

    public static final String XPG_DOT = ".";

    /**
     * hh is the 1-12 hour field and a is the AM/PM marker, so 13:05:00 on 3 March 2021 formats as
     * 03/03/2021 01:05:00 PM.
     */
    public static final String XPG_V6_DATE_FORMAT = "MM/dd/yyyy hh:mm:ss a";

    public static final String XPG_DATE_TIME = "dateTime";

    public static final String XPG_DOC_TITLE = "Title";

    public static final String XPG_POLICY = "LifeCycle";
    
    public static final String XPG_ELEMENT_BEFORE_FILEREF = "Project";
    
    /**
     * This is built from XPG_ZEE, so it still evaluates at compile time to the constant text .0Z.
     */
    public static final String XPG_XSD_GMT_TIME_REP = ".0"+XPG_ZEE;
    
    /**
     * This is the offset that a Z pattern letter prints for GMT, so text formatted with
     * XPG_XSD_DATE_FORMAT_WTZ ends with it.
     */
    public static final String XPG_XSD_GMT_TIME_OFFSET = "+0000";
    
    /**
     * The plus sign is escaped because String.split and the other regex methods treat a bare + as
     * a quantifier. A pattern of "+" alone would throw PatternSyntaxException.
     */
    public static final String XPG_DELIMIT_PLUS = "\\+";
    
    public static final String XPG_SPACE_PLUS = " +";
    
    public static final String XPG_FILE = "File";
    
    public static final String XPG_FILE_NAME = "Name";
    
    public static final String XPG_FILE_LOCATION = "Location";
    
    public static final String XPG_FILE_FORMAT = "Format";
    
    /**
     * Unlike the other element names, this value carries the xs3ds: namespace prefix inside the
     * string itself.
     */
    public static final String XPG_DOC_FILE_TYPE = "xs3ds:Document_file_type";
    
    /**
     * This attribute takes one of the two mode values that follow.
     */
    public static final String XPG_UPDATE_CHILD_MODE_ATT = "updateChildMode";
    
    public static final String XPG_UPDATE_MODE_IGNORE_VALUE = "IgnoreExistingNotProvided";
    
    /**
     * This value and XPG_UPDATE_MODE_IGNORE_VALUE differ only in their first word.
     */
    public static final String XPG_REMOVE_MODE_IGNORE_VALUE = "RemoveExistingNotProvided";

    public static final String XPG_INSTANCE_DELETE_FLAG="XPG_INSTANCE_DELETE";

    public static final String XPG_MULTISTRUCTURE = "MultiStructure";

    /**
     * XPG Export type
     */
    public static final String XPG_VIEWABLE_EXPORT = "XPGExportViewable";
}
