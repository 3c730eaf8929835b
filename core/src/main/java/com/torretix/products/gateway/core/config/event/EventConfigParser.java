/*
 * Reads an event configuration XML file into an EventConfig. parse(File) records the file's
 * absolute path and builds a DOM, and parse(Document) reads the root-level flags. Events then come
 * from the root itself or, when DomainImport elements are present, from one file per referenced
 * domain. parseEvents turns each Event element into a CfgEvent, and its LocalProcessing and
 * RemoteProcessing children are built by parseProcessingElement and the handler helpers. The
 * fields _eventFilepath, _eventName and _eventIndex carry state between these methods, so an
 * instance should run one parse at a time, and domain imports rely on parse(File) having set the
 * path.
 */
package com.torretix.products.gateway.core.config.event;

import com.torretix.products.gateway.core.util.rw.ParserException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Parser class for Event Config
 */
public class EventConfigParser implements EventConfigElements {

    /**
     * Named values for the mandatory flag passed to getAttributeValue and getChildElement, so call
     * sites read as required or optional.
     */
    private static final boolean REQUIRED_TRUE = true;
    private static final boolean REQUIRED_FALSE = false;

    /**
     * Compared ignoring case in validBooleanValue, so "TRUE" and "False" are both accepted.
     */
    public static final String TRUE = "true";
    public static final String FALSE = "false";

    /**
     * Put into error messages by getAttributeValue, getChildElement and getChildText; parseEvents
     * resets it to 0.
     */
    private transient int _eventIndex;
    /**
     * Name of the Event being parsed, set before its other attributes are read so that error
     * messages can name it; it keeps the last name between calls.
     */
    private transient String _eventName;
    /**
     * Set only by parse(File); parseDomainEvents derives the domain file paths from it.
     */
    private String _eventFilepath;

    public EventConfig parse(File file) throws IOException, ParserException {
        // Must be stored before parsing, because parseDomainEvents later builds sibling paths from
        // this value.
        _eventFilepath = file.getAbsolutePath();
        try {
            DocumentBuilderFactory dbf = newDocumentBuilderFactory();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(file);
            return parse(doc);
        } catch (Exception e) {
            // Every failure is wrapped, including a ParserException raised by parse(Document),
            // which therefore arrives nested inside another ParserException.
            throw new ParserException(e);
        }
    }

    public EventConfig parse(Document doc) throws IOException, ParserException {
        // The root flags and every event from every domain file go into this one object, so the
        // duplicate-name check in parseEvents also spans domain files.
        EventConfig eventConfig = EventConfig.getInstance();
        // get the document root element.
        Element rootElement = doc.getDocumentElement();

        boolean isDomainConfigFound = false;
        // getElementsByTagName matches descendants at any depth, so a DomainImport nested anywhere
        // under the root switches to domain mode.
        NodeList nodeListDomainConfig = rootElement.getElementsByTagName("DomainImport");
        if (nodeListDomainConfig != null && nodeListDomainConfig.getLength() > 0) {
            isDomainConfigFound = true;
        }
        if (!isDomainConfigFound) {
            // Root-level HasMetaData and HasBulkData are read only without domain imports; in
            // domain mode each Event must carry them instead.
            String hasMetaData = getAttributeValue(rootElement, "HasMetaData", REQUIRED_TRUE);
            // Element is mandatory. Check for its value.
            if (!validBooleanValue(hasMetaData)) {
                assertInvalidAttrValue(rootElement.getTagName(), "HasMetaData", hasMetaData, "True/False");
            }
            // Boolean.valueOf ignores case, and the value has already been checked as true or
            // false, so "TRUE" gives true and "false" gives false.
            eventConfig.setHasMetaData(Boolean.valueOf(hasMetaData));

            String hasBulkData = getAttributeValue(rootElement, "HasBulkData", REQUIRED_TRUE);
            // Element is mandatory. Check for its value.
            if (!validBooleanValue(hasBulkData)) {
                assertInvalidAttrValue(rootElement.getTagName(), "HasBulkData", hasBulkData, "True/False");
            }
            eventConfig.setHasBulkData(Boolean.valueOf(hasBulkData));
        }

        // Required in both modes, so a root without DeleteShadowDir fails even when it only
        // imports domains.
        String deleteShadowDir = getAttributeValue(rootElement, "DeleteShadowDir", REQUIRED_TRUE); // it is mandatory at root

        // Element is mandatory. Check for its value.
        if (!validBooleanValue(deleteShadowDir)) {
            assertInvalidAttrValue(rootElement.getTagName(), "DeleteShadowDir", deleteShadowDir, "True/False");
        }
        eventConfig.setDeleteShadowDir(Boolean.valueOf(deleteShadowDir));
        // Parse Events
        if (isDomainConfigFound) {
            parseDomainEvents(rootElement, eventConfig);
        } else {
            parseEvents(rootElement, eventConfig, false);
        }
        return eventConfig;
    }

    // Factory with external entity resolution disabled
    private static DocumentBuilderFactory newDocumentBuilderFactory() {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
            // Turns off external general and parameter entities. If the parser rejects a feature,
            // the exception is swallowed and parsing continues with the parser's defaults.
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // the parser does not support these features; keep its defaults
        }
        return dbf;
    }

    /**
     * Parses the events of every domain event config referenced by the root event config.
     *
     * @param rootElement
     * @param eventConfig
     * @throws ParserException
     */
    private void parseDomainEvents(Element rootElement, EventConfig eventConfig) throws ParserException {
        NodeList nodeListDomainImport = rootElement.getElementsByTagName("DomainImport");
        Document doc = null;
        // Splits the absolute path at its last separator. The file part keeps its leading
        // separator, so a root file /cfg/event-config.xml with ref "sales" resolves to
        // /cfg/sales/event-config.xml.
        int lastSlashInPath = _eventFilepath.lastIndexOf(File.separator);
        String pathMinusFileName = _eventFilepath.substring(0, lastSlashInPath);
        String fileName = _eventFilepath.substring(lastSlashInPath, _eventFilepath.length());
        DocumentBuilderFactory dbf = newDocumentBuilderFactory();
        DocumentBuilder db;
        if (nodeListDomainImport != null && nodeListDomainImport.getLength() >= 1) {
            for (int i = 0; i < nodeListDomainImport.getLength(); i++) {
                Element elementDomainImport = (Element) nodeListDomainImport.item(i);
                // A missing ref gives an empty string, which leaves a path with two separators
                // next to each other.
                String domainName = elementDomainImport.getAttribute("ref");
                String eventConfigPathWithDomain = pathMinusFileName + File.separator
                        + domainName + fileName;
                File eventConfigFileWithDomain = new File(eventConfigPathWithDomain);
                try {
                    db = dbf.newDocumentBuilder();
                    doc = db.parse(eventConfigFileWithDomain);
                    Element rootElementWithDomain = doc.getDocumentElement();
                    // Domain files are parsed with isDomainPresent true, which makes IsSynchronous
                    // optional, skips Priority and makes HasMetaData and HasBulkData mandatory.
                    parseEvents(rootElementWithDomain, eventConfig, true);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // The trace is printed and the error is rethrown, so the first failing domain
                    // file stops the whole parse and later domains are not read.
                    throw new ParserException(e);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new ParserException(e);
                }
            }
        } else {
            throw new ParserException("Incorrect Domain entries in Root Event Config");
        }

    }

    /**
     * Parses the Event elements below the given root element and adds them to the event config.
     *
     * @param rootElement
     * @param eventConfig
     * @param isDomainPresent
     * @throws ParserException
     */
    private void parseEvents(Element rootElement, EventConfig eventConfig, boolean isDomainPresent) throws ParserException {
        // events
        NodeList nodeListEvents = rootElement.getElementsByTagName("Event");

        CfgEvent cfgEvent = null;

        // While this stays 0, getAttributeValue leaves the event name and index suffix out of its
        // messages.
        _eventIndex = 0;

        // Initialised here because it is only assigned when there are no domain imports; domain
        // events therefore get an empty priority.
        String eventPriority = "";
        String eventProcessingLocation;
        String eventName;
        String eventType;
        boolean eventIsSyncrhonous;
        String eventDeleteShadowDirectories;
        String eventHasMetaData;
        String eventHasBulkData;
        String eventRemotelyProcessed;

        // Retrieve all events
        for (int event = 0; event < nodeListEvents.getLength(); event++) {
            // Events are taken from all descendants in document order, not only from direct
            // children of the root.
            Element elementEvent = (Element) nodeListEvents.item(event);

            // check event attributes
            eventName = getAttributeValue(elementEvent, "Name", REQUIRED_TRUE);

            _eventName = eventName;

            eventType = getAttributeValue(elementEvent, "Type", REQUIRED_TRUE);

            String eventIsSyncrhonousStr;
            // A root-level Event must state IsSynchronous and may give a Priority; a domain Event
            // may omit IsSynchronous.
            if (isDomainPresent) {
                eventIsSyncrhonousStr = getAttributeValue(elementEvent, "IsSynchronous", REQUIRED_FALSE);
            } else {
                eventPriority = getAttributeValue(elementEvent, "Priority", REQUIRED_FALSE);
                eventIsSyncrhonousStr = getAttributeValue(elementEvent, "IsSynchronous", REQUIRED_TRUE);
            }
            // The value is not checked as true or false, so any value other than "true" in any
            // case, including an empty one, gives false.
            eventIsSyncrhonous = Boolean.valueOf(eventIsSyncrhonousStr);
            eventProcessingLocation = getAttributeValue(elementEvent, "ProcessingLocations", REQUIRED_TRUE);
            eventDeleteShadowDirectories = getAttributeValue(elementEvent, "DeleteShadowDir", REQUIRED_FALSE);

            // Absent and empty are treated alike and stored as "not_specified"; any other value
            // must be true or false, ignoring case.
            if (eventDeleteShadowDirectories == null || eventDeleteShadowDirectories.length() <= 0) {
                eventDeleteShadowDirectories = "not_specified";
            } else if (!validBooleanValue(eventDeleteShadowDirectories)) {
                assertInvalidAttrValue("Event[" + _eventName + "]", "DeleteShadowDir", eventDeleteShadowDirectories, "True/False");
            }

            // The mandatory flag is isDomainPresent itself: required in domain files and optional
            // at the root, where an empty value becomes "not_specified".
            eventHasMetaData = getAttributeValue(elementEvent, "HasMetaData", isDomainPresent);

            if (eventHasMetaData == null || eventHasMetaData.length() <= 0) {
                eventHasMetaData = "not_specified";
            } else if (!validBooleanValue(eventHasMetaData)) {
                assertInvalidAttrValue("Event[" + _eventName + "]", "HasMetaData", eventHasMetaData, "True/False");
            }

            eventHasBulkData = getAttributeValue(elementEvent, "HasBulkData", isDomainPresent);

            if (eventHasBulkData == null || eventHasBulkData.length() <= 0) {
                eventHasBulkData = "not_specified";
            } else if (!validBooleanValue(eventHasBulkData)) {
                assertInvalidAttrValue("Event[" + _eventName + "]", "HasBulkData", eventHasBulkData, "True/False");
            }

            // The duplicate check runs after attribute validation, so a bad attribute value is
            // reported before a repeated Name is.
            if (eventConfig.containsEvent(eventName)) {
                throw new ParserException("More than one entries found in event config for Event '" + eventName + "'");
            }

            // Unlike the other optional flags, this one is parsed to a boolean when set, so
            // "not_specified" becomes false.
            eventRemotelyProcessed = getAttributeValue(elementEvent, "RemotelyProcessed", REQUIRED_FALSE);
            if (eventRemotelyProcessed == null || eventRemotelyProcessed.length() <= 0) {
                eventRemotelyProcessed = "not_specified";
            } else if (!validBooleanValue(eventRemotelyProcessed)) {
                assertInvalidAttrValue("Event[" + _eventName + "]", "RemotelyProcessed", eventRemotelyProcessed, "True/False");
            }

            // The gateway's settings for the event; all optional.
            String eventKillProcessorAfterCompletion = getFlagAttributeValue(elementEvent, KILL_PROCESSOR_AFTER_COMPLETION_ATTR);
            String eventSendNotificationOnSuccess = getFlagAttributeValue(elementEvent, SEND_NOTIFICATION_ON_SUCCESS_ATTR);
            String eventRetryOnBusinessFailure = getFlagAttributeValue(elementEvent, RETRY_ON_BUSINESS_FAILURE_ATTR);
            // Both default to 0 when absent; a value such as "3" parses, while "3.5" or " 3" is
            // rejected as not a whole number.
            long eventNumOfBusinessFailureRetries = getNumberAttributeValue(elementEvent, NUM_OF_BUSINESS_FAILURE_RETRIES_ATTR);
            long eventBusinessFailureRetryInterval = getNumberAttributeValue(elementEvent, BUSINESS_FAILURE_RETRY_INTERVAL_ATTR);

            //All validations successful. Create an cfgEvent object
            cfgEvent = new CfgEvent();
            cfgEvent.setName(eventName);
            cfgEvent.setType(eventType);
            cfgEvent.setPriority(eventPriority);
            cfgEvent.setProcessingLocations(eventProcessingLocation);
            cfgEvent.setSynchronous(eventIsSyncrhonous);
            cfgEvent.setDeleteShadowDir(eventDeleteShadowDirectories);
            cfgEvent.setHasMetaData(eventHasMetaData);
            cfgEvent.setHasBulkData(eventHasBulkData);
            cfgEvent.setRemotelyProcessed(Boolean.parseBoolean(eventRemotelyProcessed));
            // Kept as the raw string ("true", "False" or "not_specified"), while the next two
            // flags become booleans through a case-insensitive parseBoolean.
            cfgEvent.setKillProcessorAfterCompletion(eventKillProcessorAfterCompletion);
            cfgEvent.setSendNotificationOnSuccess(Boolean.parseBoolean(eventSendNotificationOnSuccess));
            cfgEvent.setRetryOnBusinessFailure(Boolean.parseBoolean(eventRetryOnBusinessFailure));
            // Read as a long and narrowed to int by the cast.
            cfgEvent.setNumOfBusinessFailureRetries((int) eventNumOfBusinessFailureRetries);
            cfgEvent.setBusinessFailureRetryInterval(eventBusinessFailureRetryInterval);

            // LocalProcessing element
            CfgLocalEventProcessing cfgLocalEventProcessing =
                    (CfgLocalEventProcessing) parseProcessingElement(
                            elementEvent, "LocalProcessing", cfgEvent);
            // parseProcessingElement returns null when the Event has no such direct child, and in
            // that case the setter is not called.
            if (cfgLocalEventProcessing != null) {
                cfgEvent.setLocalEventProcessing(cfgLocalEventProcessing);
            }

            // RemoteProcessing element
            CfgRemoteEventProcessing cfgRemoteEventProcessing =
                    (CfgRemoteEventProcessing) parseProcessingElement(
                            elementEvent, "RemoteProcessing", cfgEvent);
            if (cfgRemoteEventProcessing != null) {
                cfgEvent.setRemoteEventProcessing(cfgRemoteEventProcessing);
            }

            // Add CfgEvent to EventConfig
            eventConfig.addEvent(eventName, cfgEvent);
        }
    }

    /**
     * Case-insensitive; callers only pass strings from getAttributeValue, which returns an empty
     * string rather than null, so "yes" or "" returns false.
     */
    private boolean validBooleanValue(String bool) {
        return (bool.equalsIgnoreCase(TRUE) || bool.equalsIgnoreCase(FALSE));
    }

    // Get attribute value, optionally enforcing that it is present
    private String getAttributeValue(Element elementEvent,
                                     String attributeName,
                                     boolean checkForMandatoryAttributes)
            throws ParserException {

        // Returned as is when an optional attribute is absent, so callers test length rather than
        // null.
        String returnValue = "";
        StringBuffer errorStmtPre = new StringBuffer();
        errorStmtPre.append("Required attribute ")
                .append(attributeName).append(" not provided for element ")
                .append(elementEvent.getTagName());
        StringBuffer errorStmtPost = new StringBuffer();
        errorStmtPost.append(" having EventName ").append(_eventName)
                .append(" at index ").append(_eventIndex);

        // check for existence of required attributes
        String value = elementEvent.getAttribute(attributeName);
        // DOM getAttribute returns an empty string for a missing attribute, so the empty-value
        // branch below handles both missing and blank attributes.
        if (value != null) {
            if (value == null || value.length() == 0) {
                if (checkForMandatoryAttributes) {
                    // With _eventIndex at 0 the message is, for example, "Value for Required
                    // attribute Name not provided for element Event", with no event name or index.
                    String errorTxt = (_eventIndex <= 0)
                            ? ("Value for " + errorStmtPre)
                            : ("Value for " + errorStmtPre.append(errorStmtPost));
                    throw new ParserException(errorTxt);
                } else {
                    returnValue = value;
                }
            } else {
                returnValue = value;
            }
        } else {
            if (checkForMandatoryAttributes) {
                String errorTxt = (_eventIndex <= 0)
                        ? errorStmtPre.toString()
                        : errorStmtPre.append(errorStmtPost).toString();
                throw new ParserException(errorTxt);
            }
        }

        return returnValue;

    }

    // Get first Child element from passed parent node
    private Element getChildElement(Element parentElement,
                                    String childName, boolean exceptionIfNotFound)
            throws ParserException {

        // Only a direct child counts, so the EventHandler inside PreProcessing is not taken for
        // the main one. When nothing matches and the child is optional, null is returned.
        NodeList childList = parentElement.getElementsByTagName(childName);
        // Stops at the first match whose parent is this element; deeper matches, such as a Name
        // inside a nested handler, are skipped.
        Element child = null;
        for (int i = 0; i < childList.getLength() && child == null; i++) {
            if (childList.item(i).getParentNode() == parentElement) {
                child = (Element) childList.item(i);
            }
        }
        if (exceptionIfNotFound && child == null) {
            // Required lookups that find no direct child throw, naming the parent tag, the current
            // event and the index.
            String exceptTxt = "Required child element '" + childName
                    + "' not provided below element "
                    + parentElement.getTagName()
                    + " for Event " + _eventName
                    + " at index " + _eventIndex;
            throw new ParserException(exceptTxt);
        }

        return child;
    }

    // Get Child text from passed parent node
    private String getChildText(Element parentElement, String childName, boolean exceptionIfNotFound)
            throws ParserException {

        String textValue = null;
        // Only ever called with the required flag set, so a missing child throws inside
        // getChildElement before childNode is used.
        Element childNode = getChildElement(parentElement, childName, exceptionIfNotFound);
        NodeList textChildNodeList = childNode.getChildNodes();
        // Only the first text node counts, trimmed, so <Name>  Foo  </Name> gives "Foo"; a child
        // holding no text node leaves textValue null.
        for (int j = 0; j < textChildNodeList.getLength(); j++) {
            Node textChildNode = textChildNodeList.item(j);
            if (textChildNode.getNodeType() == Node.TEXT_NODE) {
                textValue = textChildNode.getNodeValue();
                textValue = textValue.trim();
                break;
            }
        }

        if (exceptionIfNotFound && textValue == null) {
            String exceptTxt = "Required child element '" + childName
                    + "' not provided below element "
                    + parentElement.getTagName()
                    + " for Event " + _eventName
                    + " at index " + _eventIndex;
            throw new ParserException(exceptTxt);
        }
        // The null check above must run first, or this length check would fail on a child with no
        // text node.
        if (exceptionIfNotFound && textValue.length() == 0) {
            String exceptTxt = "Value for required child element '" + childName
                    + "' not provided below element "
                    + parentElement.getTagName()
                    + " for Event " + _eventName
                    + " at index " + _eventIndex;
            throw new ParserException(exceptTxt);
        }

        return textValue;
    }

    // Get Processing Object
    private CfgEventProcessing parseProcessingElement(Element elementEvent, String eventProcessingNode, CfgEvent cfgEvent)
            throws ParserException {

        CfgEventProcessing cfgEventProcessing = null;

        // Optional: when the Event has no such direct child, the method returns null without
        // building anything.
        Element elementEventProcessing =
                getChildElement(elementEvent, eventProcessingNode, REQUIRED_FALSE);
        if (elementEventProcessing != null) {

            // EventHandler
            CfgEventHandler cfgEventEventHandler = parseEventHandlerElement(elementEventProcessing);

            // PreProcessing element
            CfgEventHandler cfgEventPreProcessing = parsePrePostProcessingElement(
                    elementEventProcessing, "PreProcessing");

            // PostProcessing element
            CfgEventHandler cfgEventPostProcessing = parsePrePostProcessingElement(
                    elementEventProcessing, "PostProcessing");

            // Any node name other than LocalProcessing, ignoring case, builds a remote processing
            // object.
            if ("LocalProcessing".equalsIgnoreCase(eventProcessingNode)) {
                cfgEventProcessing = new CfgLocalEventProcessing();
                // The main handler may be missing; pre- and post-processing handlers are set even
                // when null.
                if (cfgEventEventHandler != null) {
                    cfgEventProcessing.setEventHandler(cfgEventEventHandler);
                }
                ((CfgLocalEventProcessing) cfgEventProcessing).
                        setPreProcessingHandler(cfgEventPreProcessing);
                ((CfgLocalEventProcessing) cfgEventProcessing).
                        setPostProcessingHandler(cfgEventPostProcessing);
            } else {
                cfgEventProcessing = new CfgRemoteEventProcessing();
                if (cfgEventEventHandler != null) {
                    cfgEventProcessing.setEventHandler(cfgEventEventHandler);
                }
                ((CfgRemoteEventProcessing) cfgEventProcessing).
                        setPreProcessingHandler(cfgEventPreProcessing);
                ((CfgRemoteEventProcessing) cfgEventProcessing).
                        setPostProcessingHandler(cfgEventPostProcessing);
            }
        }

        return cfgEventProcessing;
    }

    // Get EventHandler with its sub-elements populated
    private CfgEventHandler parseEventHandlerElement(Element elementEventProcessing)
            throws ParserException {

        CfgEventHandler cfgEventHandler = null;
        Element elementEventHandler =
                getChildElement(elementEventProcessing, "EventHandler", REQUIRED_FALSE);
        if (elementEventHandler != null) {
            // Once an EventHandler element is present, both Name and EntryPoint become mandatory,
            // non-empty children.
            String ehName = getChildText(elementEventHandler, "Name", REQUIRED_TRUE);
            String ehEntryPoint = getChildText(elementEventHandler, "EntryPoint", REQUIRED_TRUE);

            // All tags found. Create object of EventHandler type
            cfgEventHandler = new CfgEventHandler();
            cfgEventHandler.setName(ehName);
            cfgEventHandler.setEntryPoint(ehEntryPoint);
        }
        return cfgEventHandler;

    }

    // Get EventHandler of the pre/post processing element with its sub-elements populated
    private CfgEventHandler parsePrePostProcessingElement(Element elementEventProcessing,
                                                          String ppProcessingNode) throws ParserException {
        CfgEventHandler cfgEventHandler = null;
        Element childElement =
                getChildElement(elementEventProcessing, ppProcessingNode, REQUIRED_FALSE);
        // An EventHandler is looked up only directly under PreProcessing or PostProcessing. A
        // wrapper with no handler inside gives null, the same as no wrapper.
        if (childElement != null) {
            // EventHandler
            cfgEventHandler = parseEventHandlerElement(childElement);
        }
        return cfgEventHandler;
    }

    // Optional True/False attribute of an event; absent or empty gives "not_specified".
    private String getFlagAttributeValue(Element elementEvent, String attributeName) throws ParserException {
        String value = getAttributeValue(elementEvent, attributeName, REQUIRED_FALSE);
        // getAttributeValue never returns null here, so an empty or absent attribute gives
        // "not_specified"; a valid value keeps its case, such as "TRUE".
        if (value.length() <= 0) {
            return "not_specified";
        } else if (!validBooleanValue(value)) {
            assertInvalidAttrValue("Event[" + _eventName + "]", attributeName, value, "True/False");
        }
        return value;
    }

    // Optional whole-number attribute of an event; absent or empty gives 0.
    private long getNumberAttributeValue(Element elementEvent, String attributeName) throws ParserException {
        String value = getAttributeValue(elementEvent, attributeName, REQUIRED_FALSE);
        long number = 0;
        if (value.length() > 0) {
            try {
                // Long.parseLong accepts a leading sign, so "-2" is accepted while "2s" is
                // reported as invalid.
                number = Long.parseLong(value);
            } catch (NumberFormatException e) {
                assertInvalidAttrValue("Event[" + _eventName + "]", attributeName, value, "a whole number");
            }
        }
        return number;
    }

    private void assertInvalidAttrValue(String elementName, String attrName,
                                        String attrValue, String expectedValue)
            throws ParserException {

        // Compose exception string
        StringBuffer exception = new StringBuffer();
        // Builds a message such as "Invalid value [yes] for attribute [HasBulkData] of
        // Event[Order] element in config file [event-config.xml]. Expected True/False."
        exception.append("Invalid value [").append(attrValue)
                .append("] for attribute [").append(attrName).append("] of ")
                .append(elementName)
                .append(" element in config file [").append("event-config.xml")
                .append("]. Expected ").append(expectedValue).append(".");

        // Always throws, so callers can treat a failed check as ending the parse.
        throw new ParserException(exception.toString());

    }

}
