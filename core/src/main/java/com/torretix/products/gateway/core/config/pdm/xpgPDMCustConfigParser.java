package com.torretix.products.gateway.core.config.pdm;

import com.torretix.products.gateway.core.config.CfgAttribute;
import com.torretix.products.gateway.core.config.CfgObject;
import com.torretix.products.gateway.core.util.DataType;
import com.torretix.products.gateway.core.util.LoggerUtil;
import com.torretix.products.gateway.core.util.TransferMode;
import com.torretix.products.gateway.core.util.condition.ConditionStringParser;
import com.torretix.products.gateway.core.util.rw.AttributeParserException;
import com.torretix.products.gateway.core.util.rw.ParserException;
import com.torretix.products.gateway.core.util.rw.xpgXmlUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.slf4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/**
 * Reads the bundled OOTB configuration first, then one customization file. Both passes fill the
 * same CfgConfigManager singleton.
 */
public class xpgPDMCustConfigParser implements CfgXmlElements{
	
	/** constant for mandatory required attributes. */
	private static final boolean REQUIRED_TRUE = true;
	/** constant for optional attributes. */
	private static final boolean REQUIRED_FALSE = false;
	/** Global logger object to be used for logging. */
	private Logger logger;
	/** object of xpgXmlUtils class, used to parse xml elements/values. */
	xpgXmlUtils utils = new xpgXmlUtils();
	
	public xpgPDMCustConfigParser() {
		logger = LoggerUtil.getLogger();
	}

	/** 
	 * Parses the OOTB configuration and the pdm customization configuration.
	 * @return config manager created by parsing configuration elements.
	 * @throws ParserException 
	 */
	public CfgConfigManager parse() throws ParserException{
		logger.debug("Parsing pdm customization configuration started");
		CfgConfigManager retVal = null;
		//obtain document factory
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		
		try{
			// do not resolve external entities
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			
			//create document and parse
			InputStream inOOTB = xpgPDMCustConfigParser.class.getResourceAsStream( "pdm-ootb-config.xml" );
	        DocumentBuilder db = dbf.newDocumentBuilder();
	        Document document = db.parse(inOOTB);
	        Element docroot = document.getDocumentElement();
	        // OOTB objects are registered as OOTB, and the lifecycle section is not read from this
	        // file.
	        retVal = parse(docroot,REQUIRED_TRUE);
			
	        InputStream in = null;
			
	        // The file-system lookup happens only when ADL_ODT_TMP is set and non-empty. Otherwise
	        // the classpath copy is used.
	        String sXPGInDirPath = System.getenv("ADL_ODT_TMP");
	        
	        // look for a test specific customization file under the ODT input directory
	        if (sXPGInDirPath != null && !"".equalsIgnoreCase(sXPGInDirPath)) {
				String sCurrentVPLMRev = "";
				
				// sCurrentVPLMRev is still empty, so this resolves to ADL_ODT_TMP, a separator,
				// then currentODT.txt.
				File odtFile = new File(sXPGInDirPath + File.separator + sCurrentVPLMRev + "currentODT.txt");
				if (odtFile.exists()) {
					BufferedReader br = new BufferedReader(new FileReader(odtFile));
	        		// Only the first line of the marker file is used as the revision folder name.
					try {
						sCurrentVPLMRev = br.readLine();
					} finally {
						br.close();
					}
				} else {
					sCurrentVPLMRev = System.getenv("ODT_LOG_NAME");
				}
				if (sCurrentVPLMRev == null) {
					sCurrentVPLMRev = "";
				}
				
				String sXPGSubTestName = System.getenv("ODT_XPG_SUB_TEST_NAME");
				if (sXPGSubTestName == null) {
					sXPGSubTestName = "";
				}
				
				// Example: ADL_ODT_IN=in, revision R1, no sub-test gives
				// in/R1//pdm-cust-config.xml. The empty sub-test name leaves two adjacent
				// separators.
				String sXPGpdmCustConfigPath = System.getenv("ADL_ODT_IN") + File.separator + sCurrentVPLMRev + File.separator + sXPGSubTestName + File.separator +
										"pdm-cust-config.xml";
				
				System.out.println("sXPGpdmCustConfigPath: "+ sXPGpdmCustConfigPath);
				
				if (sXPGpdmCustConfigPath != null && !sXPGpdmCustConfigPath.equalsIgnoreCase("")) {
					File sXPGpdmCustConfigFile = new File(sXPGpdmCustConfigPath);
					if(sXPGpdmCustConfigFile.exists()) {
						in = new FileInputStream(sXPGpdmCustConfigFile);
					}
				}
	        }
	        
	        // Falls back to the classpath copy when no test-specific file exists, or when
	        // ADL_ODT_TMP is unset.
	        if (in == null) {
	        	in = ConfigParser.class.getResourceAsStream( "/XPG/pdm-cust-config.xml" );
	        }
			
	        //create document and parse
			if(in!=null){
		        db = dbf.newDocumentBuilder();
		        document = db.parse(in);
		        docroot = document.getDocumentElement();
		        // The result is the same singleton as after the OOTB pass, now also holding custom
		        // objects and lifecycle states.
		        retVal = parse(docroot,REQUIRED_FALSE);
			} else{
				// Thrown as a plain Exception, so it reaches the general catch and surfaces as
				// ParserException.
				throw new Exception("pdm-cust-config.xml is not present in the PATH");
			}
			logger.debug("Parsing pdm customization configuration finished");
		} catch(IOException ie){
			// Reached for I/O failures while reading the marker file or parsing either document.
			// XML syntax errors go to the general branch instead.
			logger.warn(ConfigParser.class.getResource("/XPG/pdm-cust-config.xml") + " is empty. Only OOTB entities & attributes will be considered for data exchange");
			throw new ParserException(ie.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			throw new ParserException(e.getMessage());
		}
		return retVal;
	}
	
	/** Parse all the configuration elements, and build the configuration classes.
	 * @param aIsOOTB whether the OOTB configuration is parsed
	 * @throws ParserException*/
	private CfgConfigManager parse(Element aRoot, boolean aIsOOTB) throws ParserException{
		// get configuration manager
		CfgConfigManager retVal = CfgConfigManager.getInstance();
		// get child element under root
		Element child = utils.getChildElement(aRoot,"ObjectsConfig",true);
		// parse Object config element
		parseObjectConfigElement(child, retVal, aIsOOTB);
		// LifecycleConfig is mandatory in the customization file and ignored in the OOTB file.
		if(!aIsOOTB){
			// get child element under root
			child = utils.getChildElement(aRoot,"LifecycleConfig",true);
			// parse Lifecycle config element
			parseLifecycleConfigElement(child, retVal);
		}
		// return constructed configuration
		return retVal;
	}

	/** Parse and construct configuration class objects for "ObjectsConfig" element.
	 * @param aAel  Xml element to parse	
	 * @param aConfig  configuration to contain the constructed objects	
	 * @param aIsOOTB whether the OOTB configuration is parsed
	 * @throws ParserException */
	private void parseObjectConfigElement(Element aAel, CfgConfigManager aConfig, boolean aIsOOTB) throws ParserException {
		// parse "Object" element
		parseObjectElements(aAel, aConfig, aIsOOTB);
		// parse "FileObject" element
		parseFileObjectElement(aAel, aConfig, aIsOOTB);
	}
	
	/** Parse and construct configuration class objects for "Object" element.
	 * @param aAel        Xml element to parse	
	 * @param aConfig  configuration to contain the constructed objects	
	 * @param aIsOOTB whether the OOTB configuration is parsed
	 * @throws ParserException */
	private void parseObjectElements(Element aAel, CfgConfigManager aConfig, boolean aIsOOTB) throws ParserException {
		// Each Object element becomes one CfgObject. An attribute error on any element aborts the
		// whole parse with that element's name in the message.
		logger.debug("Parsing Objects in ObjectConfig element started");
		// get all Object child elements
		List colChildren = utils.getElementsByTagName(aAel, "Object");
		// parse Object element one by one
		for (Iterator citr = colChildren.iterator(); citr.hasNext();) {
			CfgObject cfgObject = new CfgObject();
			Element child = ((Element) citr.next());
			try {
				String ootbType, localCustomType, remoteCustomType;
				ootbType = localCustomType = remoteCustomType = "";
				// get V6Type attribute
				ootbType = utils.getAttributeValue(child, "V6Type", REQUIRED_FALSE, false);
				// get V6CustoName attribute
				localCustomType = utils.getAttributeValue(child,"V6CustoName",REQUIRED_FALSE, false);
				// get XPGXMLType attribute
				remoteCustomType = utils.getAttributeValue(child,"XPGXMLType", REQUIRED_FALSE, false);
				
				//get Mapping type attribute
				String sMappingType = utils.getAttributeValue(child,"MappingType", REQUIRED_FALSE, false);
				
				// set Object props
				cfgObject.setOotbType(ootbType);
				cfgObject.setLocalCustomType(localCustomType);
				cfgObject.setRemoteCustomType(remoteCustomType);
				cfgObject.setMappingType(sMappingType);
			} catch (AttributeParserException e) {
				throw new ParserException("Following error occured while parsing element [" + child.getNodeName() + "]\n" + e);
			}
			// Process "MappingRule" element
			Element mappingRuleElem = utils.getChildElement(child,"MappingRule",REQUIRED_FALSE);
			// parse "MappingRule" element
			if(mappingRuleElem != null && mappingRuleElem.getTextContent()!=null && mappingRuleElem.getTextContent().length()>0){
				// An absent or empty MappingRule leaves the object's rule unset.
				cfgObject.setMappingRule(new ConditionStringParser().parseCondition(mappingRuleElem.getTextContent()));
			}
			// parse attributes
			try {
				parseAttributeElements(child,cfgObject);
			} catch (AttributeParserException e) {
				throw new ParserException("Following error occured while parsing element [" + child.getNodeName() + "] having xml-id [\n" + e);
			}
			// add Object to configuration
			if(aIsOOTB)
				aConfig.addOOTBObject(cfgObject);
			else
				aConfig.addObject(cfgObject);
		}
		logger.debug("Parsing Objects in ObjectConfig element finished");
	}
	
	/** Parse and construct configuration class objects for "LifecycleConfig" element.
	 * @param aAel  Xml element to parse	
	 * @param aConfig  configuration to contain the constructed objects	
	 * @throws ParserException */
	private void parseLifecycleConfigElement(Element aAel, CfgConfigManager aConfig) throws ParserException {
		logger.debug("Parsing LifecycleConfig element started");
		// get "Lifecycle" child nodes
		List colChildren = utils.getElementsByTagName(aAel,"Lifecycle");
		for (Iterator citr = colChildren.iterator(); citr.hasNext();) {
			Element child = ((Element) citr.next());
			String objectType = "";
			try {
				// ObjectType is mandatory. Its value keys every state mapping under this Lifecycle
				// element.
				objectType = utils.getAttributeValue(child,"ObjectType",REQUIRED_TRUE, true);
			} catch (AttributeParserException e) {
				throw new ParserException("Following error occured while parsing element [" + child.getNodeName() + "]\n" + e);
			}
			
			// Each Lifecycle element must contain a LifecycleStateMap.
			Element stateMapElem = utils.getChildElement(child,"LifecycleStateMap",REQUIRED_TRUE);
			// parse "LifecycleStateMap" element
			parseLifecycleStateMapElement(stateMapElem,aConfig, objectType);
		}
		logger.debug("Parsing LifecycleConfig element finished");
	}
	
	/** Parse and construct configuration class objects for "LifecycleStateMap" element.
	 * @param aAel  Xml element to parse	
	 * @param aConfig  configuration to contain the constructed objects
	 * @param objectType	object type the lifecycle states belong to
	 * @throws ParserException */
	private void parseLifecycleStateMapElement(Element aAel, CfgConfigManager aConfig, String objectType) throws ParserException {
		// get "MapEntry" child nodes
		List colChildren = utils.getElementsByTagName(aAel,"MapEntry");
		for (Iterator citr = colChildren.iterator(); citr.hasNext();) {
			Element child = ((Element) citr.next());
			String localstate="",remotestate="";
			try {
				localstate = utils.getAttributeValue(child,"LocalName",REQUIRED_TRUE, true);
				remotestate = utils.getAttributeValue(child,"RemoteName",REQUIRED_TRUE, true);
			} catch (AttributeParserException e) {
				throw new ParserException("Following error occured while parsing element [" + child.getNodeName() + "] under parent element[" + aAel.getNodeName() + "\n" + e);
			}
			// Arguments go in the order type, local, remote, and the remote name becomes the
			// lookup key. A duplicate remote name overwrites the earlier mapping.
			aConfig.addLcmStateByRemoteName_XPG(objectType, localstate, remotestate);
		}
	}
	
	/** Parse and construct configuration class objects for "FileObject" element.
	 * @param aAel        Xml element to parse	
	 * @param aConfig  configuration to contain the constructed objects	
	 * @param aIsOOTB whether the OOTB configuration is parsed
	 * @throws ParserException */
	private void parseFileObjectElement(Element aAel, CfgConfigManager aConfig, boolean aIsOOTB) throws ParserException {
		logger.debug("Parsing FileObjects in ObjectConfig element started");
		// get all FIle Object child elements
		List colChildren = utils.getElementsByTagName(aAel, "FileObject");
		// parse FIle Object elements one by one
		for (Iterator citr = colChildren.iterator(); citr.hasNext();) {
			CfgFile fileObj = new CfgFile();
			Element child = ((Element) citr.next());
			try {
				String ootbType, localName, networkname;
				ootbType = localName = networkname = "";
				ootbType = utils.getAttributeValue(child, "V6Type", REQUIRED_FALSE, false);
				localName = utils.getAttributeValue(child,"V6CustoName",REQUIRED_FALSE, false);
				networkname = utils.getAttributeValue(child,"XPGXMLType",REQUIRED_FALSE, false);
				
				fileObj.setOotbType(ootbType);
				fileObj.setLocalCustomType(localName);
				fileObj.setRemoteCustomType(networkname);
				
				// Attribute elements are read before the extensions, so attributes found under
				// FileExtension are added after these.
				parseAttributeElements(child, fileObj);
				
				Element allowedExtnsElem = utils.getChildElement(child,"AllowedExtns", REQUIRED_FALSE);
				if (allowedExtnsElem != null) {
					parseAllowedExtnElementsOfFileObject(allowedExtnsElem,fileObj);
				} else {
					// Without an AllowedExtns wrapper, FileExtension elements are searched for
					// directly under the FileObject.
					parseAllowedExtnElementsOfFileObject(child,fileObj);
				}
				
				// add Object to configuration
				if(aIsOOTB)
					aConfig.addOOTBFile(fileObj);
				else
					aConfig.addFile(fileObj);
			} catch (AttributeParserException e) {
				throw new ParserException("Following error occured while parsing element [" + child.getNodeName() + "]\n" + e);
			}
		}
		logger.debug("Parsing FileObjects in ObjectConfig element finished");
	}
	
	/** Parse and construct configuration class objects for "FileExtension" child elements of a file object.
	 * @param aAel        Xml element under which "FileExtension" element is to be parsed
	 * @param aobj  configuration xPGObject to contain the constructed objects
	 * @throws ParserException */
	private void parseAllowedExtnElementsOfFileObject(Element aAel, CfgFile aobj) throws ParserException {
		// get "FileExtension" child nodes
		List colExtnChildren = utils.getElementsByTagName(aAel,"FileExtension");
		for (Iterator iterator = colExtnChildren.iterator(); iterator.hasNext();) {
			Element childExtn = ((Element) iterator.next());
			CfgFileExtension fileExtn = new CfgFileExtension();
			String name;
			try {
				String importExport = "";
				// Name is mandatory for every FileExtension.
				name = utils.getAttributeValue(childExtn,"Name",REQUIRED_TRUE, true);
				if(name!=null && name.length()!=0)
					fileExtn.setName(name);
				// get "import/export" attribute
				importExport = utils.getAttributeValue(childExtn,"Import",REQUIRED_FALSE, false);
				if(importExport!=null && importExport.length()!=0)
					fileExtn.setImportAllowed(Boolean.valueOf(importExport));
				importExport = utils.getAttributeValue(childExtn,"Export",REQUIRED_FALSE, false);
				if(importExport!=null && importExport.length()!=0)
					fileExtn.setExportAllowed(Boolean.valueOf(importExport));
				
				String transferMode = utils.getAttributeValue(childExtn,"TransferMode",REQUIRED_FALSE, false);
				if(transferMode!=null && transferMode.length()!=0){
					TransferMode transferModeVal = null;
					// Only ASCII and BINARY are accepted, in any case. Any other non-empty value
					// is thrown directly as ParserException, not wrapped by the catch below.
					if(transferMode.equalsIgnoreCase("ASCII")){
						transferModeVal = TransferMode.ASCII;
					} else if(transferMode.equalsIgnoreCase("BINARY")){
						transferModeVal = TransferMode.BINARY;
					} else{
						throw new ParserException("Invalid value ["+transferMode+"] for attribute [TransferMode] of [Extn] element under [FileObject] element");
					}
					fileExtn.setTransferMode(transferModeVal);
				}
			} catch (AttributeParserException e) {
				throw new ParserException("Following error occured while parsing element [" + childExtn.getNodeName() + "] under parent element[" + aAel.getNodeName() + "]\n" + e);
			}
 
			// The extension is added before its attribute children are parsed. Those attributes go
			// onto the file object, not onto the extension.
			aobj.addFileExtension(fileExtn);
			// parse attributes
			try {
				parseAttributeElements(childExtn, aobj);
			} catch (AttributeParserException e) {
				throw new ParserException("Following error occured while parsing element [" + childExtn.getNodeName() + "]\n" + e);
			}
		}
	}
	
	/** Parse and construct configuration class objects for attribute elements.
	 * @param aAel        Element having attribute children	
	 * @param aObj  xPGObjectclass object to contain parsed attribute class objects
	 */
	private void parseAttributeElements(Element aAel, CfgObject aObj) throws AttributeParserException {
		// get all attribute child elements
		List colChildren = utils.getElementsByTagName(aAel,"attribute");
		// parse attribute elements one by one
		for (Iterator citr = colChildren.iterator(); citr.hasNext();) {
			Element child = ((Element) citr.next());
			// only direct children: those of a FileExtension are added when it is parsed
			if (child.getParentNode() == aAel)
				aObj.addAttribute(parseAttributeElement(child));
		}
	}
	
	/** Parse and construct configuration class objects for "Attribute" element.
	 * @param aAel        xml element to parse
	 * @throws AttributeParserException */
	private CfgAttribute parseAttributeElement(Element aAel) throws AttributeParserException {
		CfgAttribute retval = new CfgAttribute();
		// obtain nodemap
		NamedNodeMap nodeMap = aAel.getAttributes();
		// get local name attribute
		String name = (new xpgXmlUtils()).getAttributeValue(aAel,"V6Name",REQUIRED_FALSE, false);
		if(name!=null && name.length()!=0)
			retval.setLocalName(name);
		// get rest of attributes
		String extransname = null;
		// Every XML attribute is classified once. LocalName and V6Name are skipped, recognised
		// names set their field, and all other names become optional attributes. If both
		// RemoteName and XPGName are present, the one visited later wins, and NamedNodeMap order
		// is unspecified.
		for (int index = 0; index < nodeMap.getLength(); index++) {
			String strVal = nodeMap.item(index).getNodeValue();
			String strName = nodeMap.item(index).getNodeName();
			// local name attribute
			if (strName.equals("LocalName") || strName.equals("V6Name")) {
			}
			// remote name attribute
			else if (strName.equals("RemoteName") || strName.equals("XPGName")) {
				retval.setRemoteName(strVal);
			}
			// default value attribute
			else if (strName.equals("DefaultValue")) {
				retval.setDefaultValue(strVal);
			}
			// key attribute
			else if (strName.equals("Key")) {
				retval.setKeyName(strVal);
			}
			else {
				retval.addOptionalAttribute(strName,strVal);
			}
		}
		// extransname is never assigned above, so every attribute parsed here gets the string data
		// type.
		if(extransname==null)
			retval.setDataType(DataType.STRING_DATA_TYPE);
		
		return retval;
	}
	
}
