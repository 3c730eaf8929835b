/*
 * Reads the customization XML, either from a fixed classpath resource or from a caller's stream,
 * into a CfgConfigManager obtained from CfgConfigManager.getInstance(). It walks three required
 * sections in a fixed order: ObjectConfig (Object then FileObject entries), LifecycleConfig (state
 * graph then state map per object type) and ViewConfig. Each child element becomes a Cfg value
 * object that is filled from XML attributes and handed to the manager one at a time.
 * Attribute-level failures are rethrown as ParserException naming the failing element, so one bad
 * entry aborts the parse after earlier entries have already been added.
 */
package com.torretix.products.gateway.core.config.pdm;

import com.torretix.products.gateway.core.config.CfgAttribute;
import com.torretix.products.gateway.core.config.CfgObject;
import com.torretix.products.gateway.core.util.DataType;
import com.torretix.products.gateway.core.util.LoggerUtil;
import com.torretix.products.gateway.core.util.TransferMode;
import com.torretix.products.gateway.core.util.condition.ConditionStringParser;
import com.torretix.products.gateway.core.util.rw.AttributeParserException;
import com.torretix.products.gateway.core.util.rw.ParserException;
import com.torretix.products.gateway.core.util.rw.XmlUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.slf4j.Logger;
import org.xml.sax.InputSource;

public class ConfigParser implements CfgXmlElements {
  private static final boolean REQUIRED_TRUE = true;
  private static final boolean REQUIRED_FALSE = false;
  private Logger logger = LoggerUtil.getLogger();
  /**
   * One XmlUtils instance shared by every parse step for child lookup, attribute reading, data
   * type conversion and invalid-value reporting.
   */
  XmlUtils              utils  = new XmlUtils();

  /**
   * Default constructor.
   */
  public ConfigParser() {
  }

  /**
   * Loads /VXB/pdm-cust-config.xml from the classpath. A missing resource raises a plain
   * Exception, which the last catch turns into a ParserException carrying its message. A
   * ParserException from the tree walk is itself an Exception, so it also lands there and is
   * rethrown with only its message. The finally block closes the stream on every path and ignores
   * a failure to close it.
   */
  public CfgConfigManager parse() throws ParserException {
    logger.debug("Parsing pdm customization configuration started");
    InputStream inputStream = null;
    try {
      inputStream = ConfigParser.class.getResourceAsStream("/VXB/pdm-cust-config.xml");
      if (inputStream == null) {
       throw new Exception("pdm-cust-config.xml file is not present in PATH");
      }     
      SAXBuilder builder = new SAXBuilder();  
      // With DOCTYPE declarations disallowed and both kinds of external entities off, any input
      // carrying a DTD fails in build with a JDOMException, and no outside entity is ever fetched.
      builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
      builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      Document doc = builder.build(inputStream);
      CfgConfigManager configManager = parse(doc.getRootElement(), false);
      logger.debug("Parsing pdm customization configuration finished");
      return configManager;
    } catch (JDOMException e) {
      // The resource was found to get this far, so getResource is looked up again only to print
      // its path in the warning.
      logger.warn(ConfigParser.class.getResource("/VXB/pdm-cust-config.xml").getPath()+" is empty.");
      logger.error("Following error occured during parsing pdm customization configuration",e) ;
      throw new ParserException(e.getMessage());
    } catch (IOException ex) {
      throw new ParserException(ex.getMessage());
    }catch(Exception e){
      e.printStackTrace();
      throw new ParserException(e.getMessage());
    } finally {
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (IOException e) {
        }
      }
    }
    
}
  /**
   * Same feature settings and tree walk as the no-argument parse, but on a caller-supplied stream.
   * The stream is not closed here, so the caller keeps ownership of it. A JDOMException is wrapped
   * whole, while an IOException keeps only its message.
   */
  public CfgConfigManager parse(InputStream XMLSrc) throws ParserException{
    CfgConfigManager confManager;
    try {
      logger.debug("Parsing pdm customization configuration started");
      SAXBuilder builder = new SAXBuilder();  
      builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
      builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      Document doc = builder.build(new InputSource(XMLSrc));
      Element root = doc.getRootElement();
      confManager  = parse(root,REQUIRED_FALSE);
      logger.debug("Parsing pdm customization configuration finished");
    } catch (JDOMException e) {
      throw new ParserException(e);
    }catch (IOException IOe){
      throw new ParserException(IOe.getMessage());
    }
    return confManager;
  }
  
  /**
   * The three sections are parsed in document-independent order: objects first, then lifecycles,
   * then views. Each one is looked up with REQUIRED_TRUE. The fileRequired argument is not read in
   * this body.
   */
  private CfgConfigManager parse(Element element,boolean fileRequired) throws ParserException {
    CfgConfigManager configManager = CfgConfigManager.getInstance();
    Element objectConfigElement = utils.getChildElement(element,"ObjectConfig",REQUIRED_TRUE);
    parseObjectConfigElement(objectConfigElement, configManager);
    Element lifecycleConfigElement = utils.getChildElement(element,"LifecycleConfig",REQUIRED_TRUE);
    parseLifecycleConfigElement(lifecycleConfigElement, configManager);
    Element viewConfigElement = utils.getChildElement(element,"ViewConfig",REQUIRED_TRUE);
    parseViewConfigElement(viewConfigElement, configManager);
    return configManager;
  }

  /**
   * Object entries are all added before any FileObject entry, whatever their order in the XML.
   */
  private void parseObjectConfigElement(Element objectConfigElement, CfgConfigManager configManager) throws ParserException {
    // parse Object elements
    parseObjectElements(objectConfigElement, configManager);
    // parse File elements
    parseFileObjectElement(objectConfigElement, configManager);
  }
  
  private void parseObjectElements(Element objectConfigElement, CfgConfigManager configManager) throws ParserException {
    logger.debug("Parsing Objects in ObjectConfig element started");
    // getChildren returns only direct children named Object, in document order. An ObjectConfig
    // with none simply adds nothing.
    List objectElements = objectConfigElement.getChildren("Object");
    Iterator iterator = objectElements.iterator();
    while (iterator.hasNext()) {
      CfgObject object = new CfgObject();
      Element objectElement = (Element)iterator.next();
      try {
        // The mapping type is always set to an empty string; no attribute feeds it.
        String mappingType="";
        String oOTBType = utils.getAttributeValue(objectElement,"OOTBType",REQUIRED_FALSE,REQUIRED_FALSE);
        String localCustType = utils.getAttributeValue(objectElement,"LocalCustType",REQUIRED_FALSE,REQUIRED_FALSE);
        String remoteCustType = utils.getAttributeValue(objectElement,"RemoteCustType",REQUIRED_FALSE,REQUIRED_FALSE);
        object.setOotbType(oOTBType);
        object.setLocalCustomType(localCustType);
        object.setRemoteCustomType(remoteCustType);
        object.setMappingType(mappingType);
      } catch (AttributeParserException e) {
        throw new ParserException("Following error occured while parsing element ["+objectElement.getName()+"]"+"\n"+ e);      
      }
      
      //parse MappingRule value.
      Element mappingRuleElement = utils.getChildElement(objectElement,"MappingRule",REQUIRED_FALSE);
      // JDOM's getText returns an empty string for an element with no text, so the length test
      // skips an empty MappingRule. Text made only of whitespace is not trimmed and still goes to
      // the condition parser.
      if((mappingRuleElement!=null) && 
          (mappingRuleElement.getText()!=null) && 
          (mappingRuleElement.getText().length() > 0))
      {
        object.setMappingRule(new ConditionStringParser().parseCondition (mappingRuleElement.getText()));        
      }
      // parse Attribute elements
      try {
          // Attributes are read after the mapping rule. The object reaches the manager only when
          // both succeed, so a failing Object is never added, though the objects before it already
          // are.
          parseAttributeElements(objectElement, object);
      } catch (AttributeParserException e) {
        throw new ParserException("Following error occured while parsing element [" + objectElement.getName() +"] having xml-id [\n"+e);
      }
      // Add the newly parsed object to the config manager object.
      configManager.addObject(object);
    }
    logger.debug("Parsing Objects in ObjectConfig element finished");
  }
  
  private void parseLifecycleConfigElement(Element lifecycleConfigElement, CfgConfigManager configManager) throws ParserException {
    logger.debug("Parsing LifecycleConfig element started");
    List lifecycleElements = lifecycleConfigElement.getChildren("Lifecycle");
    Iterator iterator = lifecycleElements.iterator();
    while (iterator.hasNext()) {
      Element lifecycleElement = (Element)iterator.next();
      String objectType = "";
      try{
        // ObjectType is read as required; the empty initial value is only a placeholder until this
        // call returns.
        objectType = utils.getAttributeValue(lifecycleElement,"ObjectType",REQUIRED_TRUE,REQUIRED_TRUE);
      } catch ( AttributeParserException e ) {
        throw new ParserException("Following error occured while parsing element ["+lifecycleElement.getName()+"]"+"\n"+ e);      
      }
      Element lifecycleGraphElement = utils.getChildElement(lifecycleElement,"LifecycleGraph",REQUIRED_TRUE);
      // The graph is parsed before the state map of the same Lifecycle element, so the states for
      // objectType are registered before any local-to-remote mapping is added for them.
      parseLifecycleGraphElement(lifecycleGraphElement, configManager, objectType);
      Element lifecycleStateMapElement = utils.getChildElement(lifecycleElement,"LifecycleStateMap",REQUIRED_TRUE);
      parseLifecycleStateMapElement(lifecycleStateMapElement, configManager, objectType);
    }
    logger.debug("Parsing LifecycleConfig element finished");
  }
  
  /**
   * Each LcmState gets its Name as the local name, an optional numeric Index, and a Key. Its
   * outgoing transitions are attached before the state is handed to the manager under objectType.
   */
  private void parseLifecycleGraphElement(Element lifecycleGraphElement, CfgConfigManager configManager, String objectType) throws ParserException {
    List lcmStateElements = lifecycleGraphElement.getChildren("LcmState");
    Iterator iterator = lcmStateElements.iterator();
    while (iterator.hasNext()) {
      CfgLcmState lcmState = new CfgLcmState();
      Element lcmStateElement = (Element)iterator.next();
      try {
        String localName = utils.getAttributeValue(lcmStateElement, "Name", REQUIRED_FALSE, REQUIRED_FALSE);
        String index = utils.getAttributeValue(lcmStateElement,"Index",REQUIRED_FALSE,REQUIRED_FALSE);
        // Index is optional; it is only set when present.
        if (index != null && index.length() != 0) {
          // Starting at 0 keeps i definitely assigned after the catch. Index="3" stores 3,
          // Index="x" goes to assertInvalidAttrValue, and an empty or absent Index leaves the
          // state's index untouched.
          int i = 0;
          try {
            i = Integer.parseInt(index);
          } catch (NumberFormatException e) {
            utils.assertInvalidAttrValue("LcmState","Index", index, "Number");
          }
          lcmState.setIndex(i);
        }
        String key = utils.getAttributeValue(lcmStateElement, "Key", REQUIRED_FALSE, REQUIRED_FALSE);
        lcmState.setKey(key);
        lcmState.setLocalName(localName);
        // The transitions' from-state is the Key attribute, not Name, so a state without Key
        // produces transitions whose from-state name is whatever getAttributeValue returned for
        // it.
        parseOutgoingTransitionElements(lcmStateElement, key, lcmState);
      } catch (AttributeParserException e) {
        throw new ParserException("Following error occured while parsing element ["+lcmStateElement.getName()+"]"+"\n"+ e);      
      }
      // Reached only when every attribute and transition of this state parsed.
      configManager.addLcmState(lcmState, objectType);
    }
  }
  
  /**
   * Every OutgoingTransition child becomes a CfgTransition carrying the caller's from-state name
   * plus optional Name, Type and ToState. Nothing here checks that ToState names a state present
   * in the graph.
   */
  private void parseOutgoingTransitionElements(Element lcmStateElement, String fromStateName, CfgLcmState lcmState) throws ParserException {
    List outgoingTransitionElements = lcmStateElement.getChildren("OutgoingTransition");
    Iterator iterator = outgoingTransitionElements.iterator();
    while (iterator.hasNext()) {
      CfgTransition transition = new CfgTransition();
      transition.setFromStateName(fromStateName);
      Element outgoingTransitionElement = (Element)iterator.next();
      try{
        String name = utils.getAttributeValue(outgoingTransitionElement, "Name", REQUIRED_FALSE, REQUIRED_FALSE);
        String type = utils.getAttributeValue(outgoingTransitionElement, "Type", REQUIRED_FALSE, REQUIRED_FALSE);
        String toStateName = utils.getAttributeValue(outgoingTransitionElement, "ToState", REQUIRED_FALSE, REQUIRED_FALSE);
        transition.setName(name);
        transition.setType(type);
        transition.setToStateName(toStateName);
      } catch (AttributeParserException e) {
        throw new ParserException("Following error occured while parsing element ["+outgoingTransitionElement.getName()+"]"+"\n"+ e);      
      }
      lcmState.addOutgoingTransition(transition);
    }
  }
  
  /**
   * Both LocalName and RemoteName are read as required for each MapEntry, and each pair is passed
   * to the manager under the lifecycle's object type.
   */
  private void parseLifecycleStateMapElement(Element lifecycleStateMapElement, CfgConfigManager configManager, String objectType) throws ParserException {
    List mapEntryElements = lifecycleStateMapElement.getChildren("MapEntry");
    Iterator iterator = mapEntryElements.iterator();
    while (iterator.hasNext()) {
      Element mapEntryElement = (Element)iterator.next();
      String localName, remoteName;
      try {
        localName = utils.getAttributeValue(mapEntryElement, "LocalName", REQUIRED_TRUE, REQUIRED_TRUE);
        remoteName = utils.getAttributeValue(mapEntryElement, "RemoteName", REQUIRED_TRUE, REQUIRED_TRUE);
      } catch (AttributeParserException e) {
        // The message uses the element names MapEntry and LifecycleStateMap, not any identifying
        // attribute value.
        throw new ParserException("Following error occured while parsing element ["+mapEntryElement.getName()+"]"
            +" under parent element["+ lifecycleStateMapElement.getName() +"\n"+ e);
      }
      configManager.addLcmStateByRemoteName(objectType, localName, remoteName);
    }    
  }
  
  /**
   * For each FileObject the three type attributes, its Attribute children and its optional
   * AllowedExtns are all parsed inside one try. The file is added only after its extensions are
   * attached, so the manager receives it complete.
   */
  private void parseFileObjectElement(Element objectConfigElement, CfgConfigManager configManager) throws ParserException {
    logger.debug("Parsing FileObjects in ObjectConfig element started");
    List fileObjectElements = objectConfigElement.getChildren("FileObject");
    Iterator iterator = fileObjectElements.iterator();
    while (iterator.hasNext()) {
      CfgFile file = new CfgFile();
      Element fileObjectElement = (Element)iterator.next();
      try {
        String oOTBType = utils.getAttributeValue(fileObjectElement,"OOTBType",REQUIRED_FALSE,REQUIRED_FALSE);
        String localCustType = utils.getAttributeValue(fileObjectElement,"LocalCustType",REQUIRED_FALSE,REQUIRED_FALSE);
        String remoteCustType = utils.getAttributeValue(fileObjectElement,"RemoteCustType",REQUIRED_FALSE,REQUIRED_FALSE);        
        file.setOotbType(oOTBType);
        file.setLocalCustomType(localCustType);
        file.setRemoteCustomType(remoteCustType);
        // parse Attribute elements
        parseAttributeElements(fileObjectElement, file);
        // parse AllowedExtns elements
        Element allowedExtnsElement = utils.getChildElement(fileObjectElement,"AllowedExtns",REQUIRED_FALSE);
        if (allowedExtnsElement != null) {
          parseAllowedExtnElementsOfFileObject(allowedExtnsElement,file);
        }
        // Add the newly parsed file object to the config manager object.
        configManager.addFile(file);
      } catch (AttributeParserException e) {
        throw new ParserException("Following error occured while parsing element ["+fileObjectElement.getName()+"]"+"\n"+ e);      
      }
    }
    logger.debug("Parsing FileObjects in ObjectConfig element finished");
  }
  
  /**
   * Reads each Extn child into a CfgFileExtension. Optional flags that are absent or empty keep
   * the extension's defaults.
   */
  private void parseAllowedExtnElementsOfFileObject(Element parentElement, CfgFile file) throws ParserException {
    List extnElements = parentElement.getChildren("Extn");
    Iterator iterator = extnElements.iterator();
    
    while (iterator.hasNext()) {
      CfgFileExtension extension = new CfgFileExtension();
      Element extnElement = (Element)iterator.next();
      try {
        String name = utils.getAttributeValue(extnElement, "Name", REQUIRED_TRUE, REQUIRED_TRUE);
        // Set the extension name
        if (name != null && name.length() != 0) {
          extension.setName(name);
        }
        // Set import allowed optional attribute
        String importallowed = utils.getAttributeValue(extnElement, "Import", REQUIRED_FALSE, REQUIRED_FALSE);
        if (importallowed != null && importallowed.length() != 0) {
          // Boolean.valueOf is true only for "true" in any case, so Import="yes" or Import="1"
          // sets import to false rather than failing.
          extension.setImportAllowed(Boolean.valueOf(importallowed));
        }
        // Set export allowed optional attribute
        String exportallowed = utils.getAttributeValue(extnElement, "Export", REQUIRED_FALSE, REQUIRED_FALSE);
        if (exportallowed != null && exportallowed.length() != 0) {
          extension.setExportAllowed(Boolean.valueOf(exportallowed));
        }
        // Set transfer mode optional attribute
        String transferMode = utils.getAttributeValue(extnElement, "TransferMode", REQUIRED_FALSE, REQUIRED_FALSE);
        if (transferMode != null && transferMode.length() != 0) {
          TransferMode mode = null;
          // Matching ignores case, so "binary" gives BINARY. Any other value, such as "FTP",
          // raises ParserException directly; it is not an AttributeParserException, so it bypasses
          // the catch below and carries its own message.
          if (transferMode.equalsIgnoreCase("ASCII")) {
            mode = TransferMode.ASCII;
          } else if (transferMode.equalsIgnoreCase("BINARY")) {
            mode = TransferMode.BINARY;  	
          } else {
            throw new ParserException("Invalid value ["+transferMode+"] for attribute [TransferMode] of [Extn] element under [FileObject] element");
          }
          extension.setTransferMode(mode);
        }
      } catch (AttributeParserException e) {
        throw new ParserException("Following error occured while parsing element ["+extnElement.getName()+"]"
            +" under parent element["+ parentElement.getName() +"]\n"+ e);      
      }
      // Add the newly parsed file extension to the config file object.
      file.addFileExtension(extension);
      // parse Attribute elements
      try {
          // Attribute children of an Extn are added to the owning file, not to the extension,
          // alongside the FileObject's own attributes.
          parseAttributeElements(extnElement, file);
      } catch (AttributeParserException e) {
        throw new ParserException("Following error occured while parsing element ["+extnElement.getName()+"]"+"\n"+ e);    
      }
    }
  }
  
  /**
   * Converts each direct Attribute child in document order. AttributeParserException is left to
   * the caller, which wraps it with the parent element's name.
   */
  private void parseAttributeElements(Element parentElement, CfgObject object) throws AttributeParserException {
    List attributeElements = parentElement.getChildren("Attribute");
    Iterator iterator = attributeElements.iterator();
    while (iterator.hasNext()) {
      Element attributeElement = (Element)iterator.next();
        CfgAttribute attribute = parseAttributeElement(attributeElement);
        object.addAttribute(attribute);
    }
  }
  
  /*
   * method called only in context of CfgObject
   */
  private CfgAttribute parseAttributeElement(Element attributeElement) throws AttributeParserException {
    // LocalName is read once up front, and the loop then sorts every XML attribute by name.
    // LocalName and V6Name are skipped. RemoteName or XPGName set the remote name, so when both
    // appear the later one in attribute order wins. DefaultValue, Key and DataType set their
    // fields, and any other name is kept as an optional attribute. For example, LocalName="a"
    // XPGName="b" Size="10" gives local a, remote b, optional Size=10 and, with no DataType,
    // STRING_DATA_TYPE.
    CfgAttribute cfgAttribute = new CfgAttribute();
    List attributeList = attributeElement.getAttributes();
    Iterator iterator = attributeList.iterator();
    boolean isDataTypeSet=false;
    String localName = new XmlUtils().getAttributeValue(attributeElement, "LocalName", REQUIRED_FALSE, REQUIRED_FALSE);
    
      if (localName != null && localName.length() != 0) {
        cfgAttribute.setLocalName(localName);
      }
    while (iterator.hasNext()) {
      
      Attribute attribute = (Attribute)iterator.next();
      String value = attribute.getValue();
      String name = attribute.getName();
      if ((name.equals("LocalName")) || 
          (name.equals("V6Name"))){
        // local name is already handled above
      } else if((name.equals("RemoteName")) || 
                (name.equals("XPGName"))){
        cfgAttribute.setRemoteName(value);
      } else if (name.equals("DefaultValue")) {
        cfgAttribute.setDefaultValue(value);
      } else if (name.equals("Key")) {
        cfgAttribute.setKeyName(value);
      } else if (name.equals("DataType")) {
        DataType dType = utils.getDataTypeFromString(value);
        cfgAttribute.setDataType(dType);
        isDataTypeSet=true;
      } else {
        // unknown name, consider it optional attribute
        cfgAttribute.addOptionalAttribute(attribute.getName(), value);
      }
    }
    // Without a DataType attribute the attribute defaults to string, so every parsed attribute
    // leaves here with a data type.
    if(!isDataTypeSet)
    {
      cfgAttribute.setDataType(DataType.STRING_DATA_TYPE);
    }
    return cfgAttribute;
  }
  
  /**
   * Each ViewCollection's optional Name becomes the network name of every View under it. An empty
   * or absent Name leaves the views' network name unset. Views are added to the manager one by one
   * as they parse.
   */
  private void parseViewConfigElement(Element viewConfigElement, CfgConfigManager configManager) throws ParserException {
    logger.debug("Parsing ViewConfig element started");
    List viewCollectionElements = viewConfigElement.getChildren("ViewCollection");
    Iterator viewCollectionIterator = viewCollectionElements.iterator();
    while (viewCollectionIterator.hasNext()) {
      Element viewCollectionElement = (Element)viewCollectionIterator.next();
      String networkName = "";
      try{
        networkName = utils.getAttributeValue(viewCollectionElement, "Name", REQUIRED_FALSE, REQUIRED_FALSE);
      } catch ( AttributeParserException e ) {
        throw new ParserException("Following error occured while parsing element ["+viewCollectionElement.getName()
                                 +"] under parent element ["+ viewConfigElement.getName() +"]\n"+ e)      ;
      }
      List viewElements = viewCollectionElement.getChildren("View");
      Iterator viewIterator = viewElements.iterator();
      while (viewIterator.hasNext()) {
        Element viewElement = (Element)viewIterator.next();
        CfgView view = new CfgView();
        if (networkName != null && networkName.length() != 0) {
          view.setNetworkName(networkName);
        }
        try {
          String localName = utils.getAttributeValue(viewElement, "LocalName", REQUIRED_FALSE, REQUIRED_FALSE);
          view.setLocalName(localName);
          String remoteName = utils.getAttributeValue(viewElement, "RemoteName", REQUIRED_FALSE, REQUIRED_FALSE);
          view.setRemoteName(remoteName);
          String index = utils.getAttributeValue(viewElement, "Index", REQUIRED_FALSE, REQUIRED_FALSE);
          // Index is optional; it is only set when present.
          if (index != null && index.length() != 0) {
            // Same Index handling as for lifecycle states: Index="2" stores 2, a non-numeric value
            // goes to assertInvalidAttrValue, and an absent Index is not set.
            int i = 0;
            try {
              i = Integer.parseInt(index);
            } catch (NumberFormatException e) {
              utils.assertInvalidAttrValue("View","Index", index, "Number");
            }
            view.setIndex(i);
          }
        } catch (AttributeParserException e) {
          throw new ParserException("Following error occured while parsing element ["+viewElement.getName()
                                                             +"] under parent element ["+ viewCollectionElement.getName() +"]\n"+ e);    
        }
        // Add the parsed view to the config manager object.
        configManager.addView(view);
      }
    }
    logger.debug("Parsing ViewConfig element finished");
  }
  
}
