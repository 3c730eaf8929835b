/*
 * Reads a package description from XML into a Package object, from either a file or a stream. Both
 * public entry points build a JDOM document with DOCTYPE declarations refused and external
 * entities turned off, then pass the root element to one private parse. That parse reads the
 * package attributes, then the shared base content, the destination ids and the File children, in
 * that order. Each File child gets a file object from the package, which is then filled attribute
 * by attribute. Attribute and value errors come out as ParserException, with the element name in
 * the message and, for files, the xml-id.
 */
package com.torretix.products.gateway.core.cmo.pdm.rw;

import com.torretix.products.gateway.core.cmo.pdm.AccessPermission;
import com.torretix.products.gateway.core.cmo.pdm.Package;
import com.torretix.products.gateway.core.cmo.pdm.PackageType;
import com.torretix.products.gateway.core.util.LoggerUtil;
import com.torretix.products.gateway.core.util.TransferMode;
import com.torretix.products.gateway.core.util.rw.AttributeParserException;
import com.torretix.products.gateway.core.util.rw.ParserException;
import com.torretix.products.gateway.core.util.rw.XmlUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.slf4j.Logger;
import org.xml.sax.InputSource;

public class PackageXmlParser implements CmoXmlElements {

    private Logger logger = LoggerUtil.getLogger();
    private ObjectModelXmlParserUtils objectModelParseUtils = new ObjectModelXmlParserUtils();
    private XmlUtils utils = new XmlUtils();

    /**
     * Named flags for the boolean arguments of the XmlUtils lookups; every call in this class
     * passes REQUIRED_TRUE.
     */
    private static final boolean REQUIRED_TRUE = true;
    private static final boolean REQUIRED_FALSE = false;

    /**
     * JDOM parse errors are wrapped together with their cause, while I/O errors keep only their
     * message text.
     */
    public Package parse(File file) throws ParserException {

        logger.debug("Parsing Package xml started");
        Element root = null;

        try {
            SAXBuilder builder = new SAXBuilder();
            // With this feature set, any document that declares a DOCTYPE fails in build, and the
            // next two settings stop external entities from being resolved.
            builder.setFeature(
                    "http://apache.org/xml/features/disallow-doctype-decl", true);
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            Document doc = builder.build(file);
            root = doc.getRootElement();
        } catch(JDOMException e) {
            throw new ParserException(e);
        } catch(IOException e) {
            throw new ParserException(e.getMessage());
        }

        logger.debug("Parsing Package xml finished");
        return parse(root);
    }

    public Package parse(InputStream inputStream) throws ParserException {

        try {
            logger.debug("Parsing of Package xml started");

            SAXBuilder builder = new SAXBuilder();
            // Same three parser settings as the File variant.
            builder.setFeature(
                    "http://apache.org/xml/features/disallow-doctype-decl", true);
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

            // A byte-stream InputSource lets the SAX parser take the encoding from the XML
            // declaration.
            Document doc = builder.build(new InputSource(inputStream));
            Package packageObj = parse(doc.getRootElement());

            logger.debug("Parsing of Package xml finished");
            return packageObj;
        } catch (JDOMException e) {
            throw new ParserException(e);
        } catch (IOException e) {
            throw new ParserException(e.getMessage());
        }
    }

    /**
     * Reads the three required root attributes first and rethrows any AttributeParserException as
     * a ParserException naming the root element; the base content, DestinationIds and Files are
     * handled only after all three succeed.
     */
    private Package parse(Element rootElement) throws ParserException {

        Package packageObject = new Package();
        try {
            packageObject.setPackageName(utils.getAttributeValue(rootElement, "PackageName", REQUIRED_TRUE, REQUIRED_TRUE));

            String packageTypeString = utils.getAttributeValue(rootElement, "PackageType", REQUIRED_TRUE, REQUIRED_TRUE);
            // Type text that is not recognised falls back to UNDEFINED_PACKAGE instead of failing
            // the parse.
            PackageType packageType = getPackageTypeFromString(packageTypeString);
            packageObject.setPackageType(packageType);

            packageObject.setSourceSiteId(utils.getAttributeValue(rootElement, "SourceId", REQUIRED_TRUE, REQUIRED_TRUE));

        } catch (AttributeParserException e) {
            throw new ParserException("Following error occured while parsing element [" + rootElement.getName() + "]\n" + e);
        }

        // Common content is parsed by ObjectModelXmlParserUtils, the same helper that is applied
        // to each File element.
        objectModelParseUtils.parseBase(packageObject, rootElement);

        // Both container elements are looked up as required, and the destination ids are added
        // before any file is parsed.
        Element destinationIdsElement = utils.getChildElement(rootElement, "DestinationIds", REQUIRED_TRUE);
        parseDestinationIdsElement(packageObject, destinationIdsElement);

        Element filesElement = utils.getChildElement(rootElement, "Files", REQUIRED_TRUE);
        parseFilesElement(filesElement, packageObject);

        return packageObject;
    }

    /**
     * Every child of DestinationIds is read whatever its tag name, and each one needs an ID
     * attribute; ids are added in document order, and an empty DestinationIds adds none.
     */
    private void parseDestinationIdsElement(Package packageObject, Element destinationIdsElement) throws ParserException {

        List<Element> childElements = destinationIdsElement.getChildren();
        for (Element element : childElements) {
            String id = null;
            try {
                id = utils.getAttributeValue(element, "ID", REQUIRED_TRUE, REQUIRED_TRUE);
                packageObject.addDestinationId(id);
            } catch (AttributeParserException e) {
                throw new ParserException("Following error occured while parsing element [" + element.getName() + "]\n" + e);
            }
        }
    }

    /**
     * Matches the four type names without regard to case, so "ENGINEERING" gives
     * ENGINEERING_PACKAGE while any other text, such as "Replica", gives UNDEFINED_PACKAGE; a null
     * argument throws NullPointerException from equalsIgnoreCase.
     */
    public PackageType getPackageTypeFromString(String packageTypeString) {
        PackageType packageType = PackageType.UNDEFINED_PACKAGE;
        if (packageTypeString.equalsIgnoreCase("Undefined")) {
            packageType = PackageType.UNDEFINED_PACKAGE;
        } else if (packageTypeString.equalsIgnoreCase("Replication")) {
            packageType = PackageType.REPLICATION_PACKAGE;
        } else if (packageTypeString.equalsIgnoreCase("Engineering")) {
            packageType = PackageType.ENGINEERING_PACKAGE;
        } else if (packageTypeString.equalsIgnoreCase("Acknowledgement")) {
            packageType = PackageType.ACKNOWLEDGEMENT_PACKAGE;
        }
        return packageType;
    }

    private void parseFilesElement(Element filesElement, Package packageObject) throws ParserException {
        // Only children named File are parsed, and any other children of Files are ignored.
        List<Element> childElements = filesElement.getChildren("File");
        for (Element fileElement : childElements) {
            parseFileElement(fileElement, packageObject);
        }
    }

    private com.torretix.products.gateway.core.cmo.pdm.File parseFileElement(Element fileElement, Package packageObject) throws ParserException {
        com.torretix.products.gateway.core.cmo.pdm.File fileObject = parseAttributesOfFileElement(fileElement, packageObject);
        // The attributes are set before the base content is parsed into the same file object.
        objectModelParseUtils.parseBase(fileObject, fileElement);
        return fileObject;
    }

    private com.torretix.products.gateway.core.cmo.pdm.File parseAttributesOfFileElement(Element fileElement, Package packageObject) throws ParserException {

        String xmlIdString = "";
        com.torretix.products.gateway.core.cmo.pdm.File fileObject = null;
        String objectTypeString;

        // ObjectType is read first because it is needed to get the file object from
        // packageObject.addFile; xml-id has not been read yet, so an ObjectType failure cannot
        // quote it.
        try {
            objectTypeString = utils.getAttributeValue(fileElement, "ObjectType", REQUIRED_TRUE, REQUIRED_TRUE);
        } catch (AttributeParserException e) {
            throw new ParserException("Following error occured while parsing element [" + fileElement.getName() +
                    "] having xml-id [" + xmlIdString + "] :\n" + e);
        }
        fileObject = packageObject.addFile(objectTypeString);

        try {
            // xml-id is read before the other attributes so that the later error messages can
            // include it.
            xmlIdString = utils.getAttributeValue(fileElement, "xml-id", REQUIRED_TRUE, REQUIRED_TRUE);

            String accessPermissionStr = utils.getAttributeValue(fileElement, "AccessPermision", REQUIRED_TRUE, REQUIRED_TRUE);
            AccessPermission accessPermission = null;
            // AccessPermision, spelled that way in the XML, accepts ReadWrite or ReadOnly in any
            // case; any other value throws a ParserException that lists both.
            if (accessPermissionStr.equalsIgnoreCase("ReadWrite")) {
                accessPermission = AccessPermission.READ_WRITE;
            } else if (accessPermissionStr.equalsIgnoreCase("ReadOnly")) {
                accessPermission = AccessPermission.READ_ONLY;
            } else {
                throw new ParserException("Invalid value [" + accessPermissionStr + "] for attribute [" +
                        "AccessPermision" + "] of [" + fileElement.getName() + "] with xml-id :" + xmlIdString +
                        ".Expected one of the following:ReadWrite,ReadOnly.");
            }
            fileObject.setAccessPermission(accessPermission);

            String fileLocationStr = utils.getAttributeValue(fileElement, "Location", REQUIRED_TRUE, REQUIRED_TRUE);
            fileObject.setFileLocation(fileLocationStr);

            String toBeDeletedStr = utils.getAttributeValue(fileElement, "ToBeDeleted", REQUIRED_TRUE, REQUIRED_TRUE);
            if (toBeDeletedStr != null) {
                // Boolean.valueOf gives true only for "true" in any case, so text such as "yes" or
                // "1" becomes false without any error.
                boolean toBeDeleted = Boolean.valueOf(toBeDeletedStr);
                fileObject.setToBeDeleted(toBeDeleted);
            }

            String transferModeStr = utils.getAttributeValue(fileElement, "TransferMode", REQUIRED_TRUE, REQUIRED_TRUE);
            if (transferModeStr != null) {

                TransferMode transferMode = null;
                // Unlike the boolean flags, a TransferMode value other than Ascii or Binary (in
                // any case) is an error rather than a default.
                if(transferModeStr.equalsIgnoreCase("Ascii")) {
                     transferMode = TransferMode.ASCII;
                }
                else if(transferModeStr.equalsIgnoreCase("Binary")) {
                    transferMode = TransferMode.BINARY;
                }
                else {
                    throw new ParserException("Invalid value [" + transferModeStr + "] for attribute [" +
                            "TransferMode" + "] of [" + fileElement.getName() +
                            "] with xml-id :" + xmlIdString +
                            ".Expected value one of the following: Ascii,Binary.");
                }
                fileObject.setTransferMode(transferMode) ;
            }

            String toBeTransferredStr = utils.getAttributeValue(fileElement, "ToBeTransferred", REQUIRED_TRUE, REQUIRED_TRUE);
            if (toBeTransferredStr != null) {
                // Uses the same lenient conversion as ToBeDeleted.
                boolean toBeTransferred = Boolean.valueOf(toBeTransferredStr);
                fileObject.setToBeTransferred(toBeTransferred);
            }

        } catch (AttributeParserException e) {
            throw new ParserException("Following error occured while parsing element [" + fileElement.getName() +
                    "] having xml-id [" + xmlIdString + "]\n" + e);
        }
        return fileObject;
    }
}
