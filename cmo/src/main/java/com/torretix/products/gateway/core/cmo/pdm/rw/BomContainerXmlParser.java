package com.torretix.products.gateway.core.cmo.pdm.rw;

import com.torretix.products.gateway.core.cmo.BaseObject;
import com.torretix.products.gateway.core.cmo.pdm.AssemblyRelation;
import com.torretix.products.gateway.core.cmo.pdm.Dataset;
import com.torretix.products.gateway.core.cmo.pdm.File;
import com.torretix.products.gateway.core.cmo.pdm.Item;
import com.torretix.products.gateway.core.cmo.pdm.ItemRevision;
import com.torretix.products.gateway.core.cmo.pdm.PartDocRelation;
import com.torretix.products.gateway.core.cmo.pdm.ProductDefsContainer;
import com.torretix.products.gateway.core.cmo.pdm.ProductStructure;
import com.torretix.products.gateway.core.config.CfgAttribute;
import com.torretix.products.gateway.core.config.CfgObject;
import com.torretix.products.gateway.core.config.CfgObjectList;
import com.torretix.products.gateway.core.config.pdm.CfgConfigManager;
import com.torretix.products.gateway.core.util.Attribute;
import com.torretix.products.gateway.core.util.LoggerUtil;
import com.torretix.products.gateway.core.util.ModelerCoreEBOMAtttribte;
import com.torretix.products.gateway.core.util.Value;
import com.torretix.products.gateway.core.util.rw.ParserException;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * This class is the defines the parser of BOMContainerXml The sole objective of
 * this class is to convert the XML into an object model known as
 * ProductDefsContainer. The parsing result contains the following main entities.
 * <ul>
 * <li>Item</li>
 * <li>Item Revision</li>
 * <li>Assembly Relation</li>
 * </ul>
 * 
 */

public class BomContainerXmlParser {

	/**
	 * logger instance used for logging the application log
	 */
	private Logger logger = LoggerUtil.getLogger();

	/***************************************************************************
	 * mapItemXMLID is used to store the XML Object id vs the corresponding
	 * Item
	 **************************************************************************/
	private HashMap mapItemXMLID = new HashMap();
	/**
	 * mapItemRevXMLID is used to stored the PlmXML Object id vs Corresponding
	 * PLMXML ItemRevision
	 * 
	 */
	private HashMap mapItemRevXMLID = new HashMap();

	/***************************************************************************
	 * mapDocXMLID is used to stored the PlmXML Object id vs Corresponding PLMXML
	 * Document
	 *
	 */
	private HashMap mapDocXMLID = new HashMap();

	/***************************************************************************
	 * mapFileXMLID is used to store the FileRef id vs the corresponding
	 * Document dataset
	 *
	 */
	private HashMap mapFileXMLID = new HashMap();
	/***************************************************************************
	 * cfgmgr Instance of Config Manager for Dynamic Mapping And Optimized
	 * Configuration
	 **************************************************************************/
	private CfgConfigManager cfgConfigMgr = CfgConfigManager.getInstance();

	private Item item = null;
	private ItemRevision itemRev = null;
	private AssemblyRelation ar = null;
	private ProductDefsContainer productDefsContainerXPG = null;

	public BomContainerXmlParser() {
	}

	/**
	 * It takes a Valid BOMContainer Input Stream object to convert the
	 * structure into ProductDefsContainer .
	 * 
	 * @param input
	 *            The Input stream containg the BOMContainerXML data
	 * @param exportid
	 *            The PNS Unique Id. This process is carried out by using the
	 *            Native Java DOM API
	 * @return ProductDefsContainer The Result of BOMContainer XML Parsing
	 * @throws ParserException
	 */
	public ProductDefsContainer parse(final InputStream input,
			final String exportid) throws ParserException, Exception {

		logger.debug("Parsing BOM Container Started");
		try {
			DocumentBuilderFactory builderfactory = DocumentBuilderFactory
					.newInstance();
			// external entities and external DTDs are not resolved
			builderfactory.setFeature(
					"http://xml.org/sax/features/external-general-entities", false);
			builderfactory.setFeature(
					"http://xml.org/sax/features/external-parameter-entities", false);
			builderfactory.setFeature(
					"http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder documentbuilder = builderfactory
					.newDocumentBuilder();
			Document document = documentbuilder.parse(input);
			Element root = document.getDocumentElement();
			return parse(root, exportid);

		} catch (SAXException e) {
			throw new ParserException(e);
		} catch (IOException e) {
			throw new ParserException(e.getMessage());
		} catch (ParserConfigurationException e) {

			throw new ParserException(e);
		}
	}

	/**
	 * This method is used to Parse all the DataSet Related Information from
	 * BOMContainerXML into a generic object model <code>ProductsDefsContainer</code>
	 * 
	 * @param element
	 *            The root element of the BOMContainerXML data
	 * @param exportId
	 *            The PNS Unique Id
	 */

	public ProductDefsContainer parse(final Element element,
			final String exportId) throws Exception {
		logger.debug("Parsing of  elements in BOM Container started");
		// A new container is made on each call, but the id maps are not cleared. Ids from an
		// earlier parse on the same instance still resolve.
		productDefsContainerXPG = new ProductDefsContainer(exportId);
		/**
		 * Parse EBOMStructure and the related Elements
		 */
		parseEBOMStructure(element);
		/**
		 * Parse File Element
		 */
		parseFileElement(element.getElementsByTagName("File"));
		return productDefsContainerXPG;
	}

	/**
	 * This method is used to Parse EBOMSTructure Node And The Related Elements
	 * Beneath That ,
	 * 
	 * @param element
	 */
	private void parseEBOMStructure(final Element element) {
		Element ebomStructure;
		NodeList ebomStructureList = element
				.getElementsByTagName("EBOMStructure");
		// Multi Structure elements, once for the whole document
		parseMultiStructure(element);
		for (int i = 0; i < ebomStructureList.getLength(); i++) {
			ebomStructure = (Element) ebomStructureList.item(i);
			/**
			 * updateChildMode is false only for IgnoreExistingNotProvided
			 */
			boolean updateChildMode = true;
			String updateChildModeValue = ebomStructure
					.getAttribute("updateChildMode");
			// An absent or empty updateChildMode leaves the flag true. Only
			// IgnoreExistingNotProvided, in any case, sets it false. One gateway attribute is
			// added per EBOMStructure.
			if (updateChildModeValue != null
					&& !updateChildModeValue.equalsIgnoreCase("")) {
				updateChildMode = !updateChildModeValue
						.equalsIgnoreCase("IgnoreExistingNotProvided");
			}
			Attribute updateChildModeAttribute = new Attribute(
					"updateChildMode", new Value(updateChildMode));
			productDefsContainerXPG.addGatewayAttribute(updateChildModeAttribute);

			NodeList ebomRelationships = ebomStructure
					.getElementsByTagName("EBOMRelationship");
			/**
			 * Without rootRefs the root is derived from the relationships
			 */
			String rootRefs = ebomStructure.getAttribute("rootRefs");
			if (rootRefs == null || rootRefs.isEmpty()) {
				rootRefs = getRootEntity(ebomRelationships);
			}
			/**
			 * type_Part
			 */
			parsePartElement(ebomStructure, rootRefs);
			/**
			 * EBOMRelationship
			 */
			parseEBOMElement(ebomRelationships);

			/**
			 * Parse Document
			 */
			parseDocElement(ebomStructure);
			/**
			 * type_PartSpecification
			 */
			NodeList PartSpecificationRelationshipList = ebomStructure
					.getElementsByTagName("PartSpecificationRelationship");

			NodeList PartReferenceDocumentRelationship = ebomStructure
					.getElementsByTagName("PartReferenceDocumentRelationship");
			/**
			 * relationship_PartSpecification
			 */
			parsePartDocRelationElement(PartSpecificationRelationshipList);

			/**
			 * relationship_PartReferenceDocument
			 */
			parsePartDocRelationElement(PartReferenceDocumentRelationship);

		} // for
	}

	
	private void parseMultiStructure(Element element) {
		NodeList multiStr = element.getElementsByTagName("MultiStructure");
		Element docList;
		for(int i=0;i<multiStr.getLength();i++){
			docList = (Element) multiStr.item(i);
			NodeList documentList = docList
					.getElementsByTagName("Document");
			parseDocElement(documentList);
		}
		
	}

	/**
	 * Collects Owned ids that never appear as Instancing. For relationships (B owns C) then (A
	 * owns B): after the first, roots = [B]; the second removes B and adds A, so A is returned.
	 * Returns null for a null or empty list, or when every Owned id is also instanced.
	 */
	private String getRootEntity(final NodeList Relation) {

		if (Relation == null)
			return null;
		List<String> rootList = new ArrayList<String>();
		List<String> instancingList = new ArrayList<String>();
		String childOwned;
		String childInstancing;
		for (int i = 0; i < Relation.getLength(); i++) {

			Element e = (Element) Relation.item(i);

			childOwned = getChildNodeValue(e, "Owned");
			childInstancing = getChildNodeValue(e, "Instancing");
			instancingList.add(childInstancing);

			if (rootList.contains(childInstancing)) {
				rootList.remove(childInstancing);
			}
			if (!instancingList.contains(childOwned)
					&& !rootList.contains(childOwned)) {
				rootList.add(childOwned);
			}
		}
		/*
		 * above logic will give one peprent as roots if there are more then one
		 * then based on UI selection we can display in drop down. Assumption is
		 * that only parts matter not the way they are connect in XML. For so
		 * just pickup first one as root
		 */
		if (rootList != null && rootList.size() > 0)
			return rootList.get(0);
		else
			return null;
	}

	/**
	 * This method is used to parse the <code>Part</code> Elementand creates Item
	 * and ItemRevision objects
	 * 
	 * @param element
	 */
	private void parsePartElement(final Element element, final String rootRef) {

		// Each call walks all descendants with one tag name, so parts are processed grouped by tag
		// in this order, not in document order.
		parsePartElement(element.getElementsByTagName("Part"), rootRef);
		parsePartElement(element.getElementsByTagName("SoftwarePart"), rootRef);
		parsePartElement(element.getElementsByTagName("HardwarePart"), rootRef);
		parsePartElement(element.getElementsByTagName("ElectricalPart"),
				rootRef);
		parsePartElement(element.getElementsByTagName("TransistorPart"),
				rootRef);
		parsePartElement(element.getElementsByTagName("CircuitCardPart"),
				rootRef);
		parsePartElement(element.getElementsByTagName("CapacitorPart"), rootRef);
		parsePartElement(element.getElementsByTagName("ResistorPart"), rootRef);
		parsePartElement(element.getElementsByTagName("ConnectorPart"), rootRef);
		parsePartElement(element.getElementsByTagName("MechanicalPart"),
				rootRef);
		parsePartElement(element.getElementsByTagName("MoldedPart"), rootRef);
		parsePartElement(element.getElementsByTagName("MachinedPart"), rootRef);
		parsePartElement(element.getElementsByTagName("BracketPart"), rootRef);
		parsePartElement(element.getElementsByTagName("FastenerPart"), rootRef);
		parsePartElement(element.getElementsByTagName("WasherPart"), rootRef);
		parsePartElement(element.getElementsByTagName("BoltPart"), rootRef);
		parsePartElement(element.getElementsByTagName("NutPart"), rootRef);
		parsePartElement(element.getElementsByTagName("ScrewPart"), rootRef);
		parsePartElement(element.getElementsByTagName("OtherPartType"), rootRef);
		parsePartElement(element.getElementsByTagName("FramePart"), rootRef);
		parsePartElement(element.getElementsByTagName("ExtrudedPart"), rootRef);
		parsePartElement(element.getElementsByTagName("CapitalExpenditurePart"),
				rootRef);
		parsePartElement(element.getElementsByTagName("DocumentPart"), rootRef);
		parsePartElement(element.getElementsByTagName("ToolingPart"), rootRef);
	}

	/**
	 * This method is used to parse the <code>Part</code> Element and creates Item
	 * and ItemRevision objects
	 * 
	 * @param partList
	 * @param rootRef
	 */
	private void parsePartElement(final NodeList partList,
			final String rootRef) {
		if (partList == null) {
			return;
		}
		for (int i = 0; i < partList.getLength(); i++) {
			Element partElement = (Element) partList.item(i);
			CfgObjectList cfgObjectList = null;
			/**
			 * Checking to see if the object has a mapping type, if yes the map
			 * to that type , else the type is dynamically created based on the
			 * plm xml type
			 */
			String localType = partElement.getAttribute("mappingType");

			// DOM getAttribute returns "" for a missing attribute, so the empty check detects an
			// absent mappingType. The local type is then "type_" plus the tag name, e.g. BoltPart
			// gives type_BoltPart.
			if (localType.isEmpty()) {// no mapping type

				localType = partElement.getTagName().replaceFirst("",
						"");
				localType = "type_" + localType;

				cfgObjectList = cfgConfigMgr.getObjectsByLocalType(localType);

			} else {// mapping type

				cfgObjectList = cfgConfigMgr
						.getObjectsByMappingType(localType);

				// With a mappingType, the local type comes from the first configured object. When
				// none is configured, the mappingType text itself is used as the local type.
				if (cfgObjectList != null && cfgObjectList.size() != 0) {
					localType = cfgObjectList.get(0).getLocalCustomType();
				}
			}
			/**
			 * get Element Id
			 */
			String xmlId = partElement.getAttribute("id");
			/**
			 * From UniqueId extract the XID
			 */

			String external = ((Element) partElement.getElementsByTagName(
					"UniqueID").item(0)).getAttribute("XID");
			if (external == null || external.equalsIgnoreCase("")) {
				external = ((Element) partElement.getElementsByTagName(
						"UniqueID").item(0)).getAttribute("External");
			}

			/**
			 * Create a product definition for the root part, an Item otherwise
			 */
			if (rootRef == null
					|| (rootRef != null && rootRef.equalsIgnoreCase(xmlId))) {

				item = productDefsContainerXPG.addProductDef(localType,
						external);				
			} else {
				item = productDefsContainerXPG.addItem(localType, external);
				}
			/**
			 * Create ItemRevision based on Item
			 */
			itemRev = item.addItemRevision(localType, external);

			/**
			 * Save (xmlId,item) and (xmlId,itemRev)
			 */
			mapItemXMLID.put(xmlId, item);
			mapItemRevXMLID.put(xmlId, itemRev);

			NodeList subNodes = partElement.getChildNodes();
			parseSubElements(item, itemRev, subNodes, cfgObjectList);

		}
	}

	/**
	 * This method is used to parse the <code>EBOMRelationship</code> Element and
	 * creates AssemblyRelation objects
	 * 
	 * @param relationshipList
	 */
	private void parseEBOMElement(final NodeList relationshipList) {
		if (relationshipList == null) {
			return;
		}
		String ownedChild = "";
		String instancingChild = "";
		for (int i = 0; i < relationshipList.getLength(); i++) {
			Element relationshipElement = (Element) relationshipList.item(i);
			/**
			 * The Owned attribute of the relationship refers to the parent
			 * ItemRevision
			 */
			ownedChild = getChildNodeValue(relationshipElement, "Owned");
			/**
			 * The Instancing attribute of the relationship refers to the child
			 * Item and not the child Item-Revision
			 */
			instancingChild = getChildNodeValue(relationshipElement,
					"Instancing");
			/**
			 * Obtain parent and child items from the mapping
			 */
			ItemRevision parentItemRev = (ItemRevision) mapItemRevXMLID
					.get(ownedChild);
			/**
			 * childItemRef is the child Item
			 */
			Item childItem = (Item) mapItemXMLID.get(instancingChild);
			/**
			 * Create ProductStructure for the BOM Line
			 */
			ProductStructure produstStructure = parentItemRev
					.addProductStructure("Enterprise");
			/**
			 * Create AssembilyRelation for the ProductStructure
			 */
			String nodeName = relationshipElement.getNodeName();
			CfgObjectList cfgObjectList = cfgConfigMgr
					.getObjectsByRemoteType(nodeName);
			// The relation type is the local custom type of the first configured object for the
			// element name, so that list must not be empty.
			ar = produstStructure.addAssemblyRelation(cfgObjectList.get(0)
					.getLocalCustomType(), childItem);
			NodeList subNodes = relationshipElement.getChildNodes();
			parseSubElements(ar, null, subNodes, cfgObjectList);

		}
	}

	/**
	 * This method is used to parse <code>Document</code> Element
	 * 
	 * @param element
	 */
	private void parseDocElement(final Element element) {
		NodeList docElementList;

		docElementList = element.getElementsByTagName("DrawingPrint");
		parseDocElement(docElementList);

		docElementList = element.getElementsByTagName("Document");
		parseDocElement(docElementList);

		docElementList = element
				.getElementsByTagName("TechnicalSpecification");
		parseDocElement(docElementList);

		docElementList = element.getElementsByTagName("PartSpecification");
		parseDocElement(docElementList);

		// Viewable elements are parsed only if the XPGExportViewable flag is true
		if (System.getenv("XPGExportViewable") != null && System.getenv("XPGExportViewable").equalsIgnoreCase("true")) {
		docElementList = element.getElementsByTagName("Viewable");
		parseDocElement(docElementList);
		} 
		
	}

	/**
	 * This method is used to parse <code>Document</code> Element and creates
	 * Dataset objects
	 * 
	 * @param docElementList
	 */
	private void parseDocElement(final NodeList docElementList) {
		if (docElementList == null) {
			return;
		}
		for (int i = 0; i < docElementList.getLength(); i++) {
			Element docElement = (Element) docElementList.item(i);
			/**
			 * Extract Document ID
			 */
			String docXMLID = docElement.getAttribute("id");
			CfgObjectList cfgObjectList = null;
			String docName = "";
			/**
			 * Reads if mappingType is getting passed from the XML
			 */
			String mappingType = docElement.getAttribute("mappingType");
			/**
			 * If mappingType is getting passed from the XML
			 */
			if (mappingType != null && !mappingType.equalsIgnoreCase("")) {
				cfgObjectList = cfgConfigMgr
						.getObjectsByMappingType(mappingType);
				docName = mappingType;
			}
			/**
			 * If no mappingType is getting passed from the XML
			 */
			else {
				mappingType = docElement.getNodeName();
				cfgObjectList = cfgConfigMgr.getObjectsByRemoteType(mappingType);
				docName = mappingType;
			}
			// as for parts, the dataset takes the local type of the first configured object
			if (cfgObjectList != null && cfgObjectList.size() != 0) {
				docName = cfgObjectList.get(0).getLocalCustomType();
			}
			Dataset dataset = productDefsContainerXPG.addDataset(docName,
					docXMLID);
			// Datasets are keyed by document id for part-document relations. Each FileRef text,
			// including ones in nested elements, is keyed to this dataset, and a later document
			// with the same FileRef text replaces it.
			mapDocXMLID.put(docXMLID, dataset);
			/**
			 * parse Sub elements
			 */
			NodeList subNodes = docElement.getChildNodes();
			parseSubElements(dataset, null, subNodes, cfgObjectList);
			/**
			 * parse FileRef Element
			 */
			NodeList fileRefElements = docElement
					.getElementsByTagName("FileRef");
			if (fileRefElements != null) {
				for (int i2 = 0; i2 < fileRefElements.getLength(); i2++) {
					Element fileRef = (Element) fileRefElements.item(i2);
					String fileRefName = fileRef.getTextContent();
					mapFileXMLID.put(fileRefName, dataset);

				}
			}
		}
	}

	/**
	 * This method is used to parse <code>PartSpecificationRelationship</code> Element and
	 * <code>PartReferenceDocumentRelationship</code> Element and Set the
	 * appropriate mappings for the dataset
	 * 
	 * @param PartDocRelationList
	 */
	private void parsePartDocRelationElement(
			final NodeList PartDocRelationList) {
		if (PartDocRelationList == null) {
			return;
		}
		for (int i = 0; i < PartDocRelationList.getLength(); i++) {
			Element partDocElement = (Element) PartDocRelationList.item(i);
			/**
			 * Extract relationshipName
			 */
			String localType = null;
			String relationshipName = partDocElement.getNodeName();
			if (relationshipName != null
					&& !relationshipName.equalsIgnoreCase("")) {
				CfgObjectList cfgObjectList = cfgConfigMgr
						.getObjectsByRemoteType(relationshipName);
				// The relation type is the local custom type of the first configured object for
				// the element name, the type the writer looks objects up by.
				localType = cfgObjectList.get(0).getLocalCustomType();
			} else {
				/**
				 * Since we are not able to get the relationshipName value we
				 * reset it as PartSpecification
				 */

				localType = "relationship_PartSpecification";
			}
			String xmlId = partDocElement.getAttribute("id");

			/**
			 * Get ItemRev Reference
			 */
			String ownedChild = getChildNodeValue(partDocElement, "Owned");
			ItemRevision parentItemRev = (ItemRevision) mapItemRevXMLID
					.get(ownedChild);

			/**
			 * Get Doc Reference
			 */
			String instancingChild = getChildNodeValue(partDocElement,
					"Instancing");
			Dataset docRef = (Dataset) mapDocXMLID.get(instancingChild);


			// When the Instancing id does not name a parsed document, no relation is created and
			// nothing is logged.
			if (docRef != null) {
				PartDocRelation partDocRel = parentItemRev
						.addPartDocRelation(localType);

				Value relValue = new Value(localType);
				partDocRel.addNonKeyAttribute(new Attribute("relationship",
						relValue));
				/**
				 * Add Mapping Dataset to the PartDocRelation
				 */
				partDocRel.setDataset(docRef);
				CfgObjectList cfgObjectList = cfgConfigMgr
						.getObjectsByRemoteType(partDocElement.getNodeName());
				parseSubElements(partDocRel, null,
						partDocElement.getChildNodes(), cfgObjectList);
			}
		}
	}

	
	/**
	 * This method is used to parse <code>File</code> Element.
	 * 
	 * @param fileRefFileList
	 * @throws Exception
	 */
	private void parseFileElement(final NodeList fileRefFileList)
			throws Exception {
		if (fileRefFileList == null) {
			return;
		}
		for (int i = 0; i < fileRefFileList.getLength(); i++) {
			Element fileElement = (Element) fileRefFileList.item(i);

			String xmlId = fileElement.getAttribute("id");
			/**
			 * Get file Name
			 */
			NodeList fileRefNameList = fileElement.getElementsByTagName("Name");
			/**
			 * Get file Location
			 */
			NodeList fileLocationList = fileElement
					.getElementsByTagName("Location");

			// A File without Location is skipped. A Name without a dot stops the whole parse with
			// an exception. A missing or empty Name falls back to the Location text.
			if (fileLocationList == null || fileLocationList.getLength() == 0) {
				logger.debug("Ignoring File Element in XPDMXML with ID "
						+ xmlId + ". Since mandatory attribute \""
						+ "Location" + "\" is missing in it.");
				continue;
			}

			String fileLocation = fileLocationList.item(0).getTextContent();
			String fileRefName = "";
			if (fileRefNameList != null && fileRefNameList.getLength() > 0) {

				fileRefName = fileRefNameList.item(0).getTextContent();
				// The name specified below element <Name> must contain an
				// extension; the export is stopped immediately if it is
				// missing.
				if (!fileRefName.contains(".")) {

					logger.debug("Ignoring File Element in XPDMXML with ID "
							+ xmlId
							+ ". Since extension for name is missing in it.");

					throw new Exception();
				}
			}

			if (fileRefName.equalsIgnoreCase(""))
				fileRefName = fileLocation;

			File theFile = productDefsContainerXPG.addFile("File", fileLocation);
			// the path from the File element is set on the file object so it
			// can be added as attachment file
			
			theFile.setFileLocation(fileLocation);
			
			
			if (theFile == null) {
				logger.debug("FileRef not present below  DOCUMENTS  element in XPGXML");
				continue;
			}
			Value fileRefValue = new Value(fileRefName);
			theFile.addKeyAttribute("name", new Attribute("name",
					fileRefValue));

			// The File id must equal the FileRef text inside a parsed document to be linked to its
			// dataset.
			Dataset dataset = (Dataset) mapFileXMLID.get(xmlId);
			if (dataset == null) {
				logger.debug("No Dataset assoiated with with :" + fileRefName
						+ " attachment file");
				continue;
			}
			dataset.addDocFileRelation("DocFileRelationMapping")
					.setFile(theFile);
		}
	}

	/**
	 * This method returns the text content of the first element with the
	 * given name below the child element.
	 * 
	 * @param child
	 * @return
	 */
	private String getChildNodeValue(final Element child, final String element) {
		// Returns the text of the first descendant with that name. The caller must ensure one
		// exists, because item(0) is null when there is none.
		String strRef = "";
		NodeList ownedList = child.getElementsByTagName(element);
		strRef = ownedList.item(0).getTextContent();
		return strRef;
	}

	/**
	 * This method is used to set the local to object based on the mapping
	 * configuration
	 * 
	 * @param target1
	 * @param target2
	 * @param subNodeList
	 */
	private void parseSubElements(final BaseObject target1,
			final BaseObject target2, final NodeList subNodeList,
			final CfgObjectList cfgObjectList) {
		// A null configuration list leaves both targets untouched. Each configured object is set
		// on the targets in turn, so the last one remains set.
		if (cfgObjectList == null) {
			return;
		}
		for (int i = 0; i < cfgObjectList.size(); i++) {
			CfgObject cfgObject = cfgObjectList.get(i);
			target1.setCfgObject(cfgObject);
			if (target2 != null) {
				target2.setCfgObject(cfgObject);
			}
			Value value = null;
			for (int j = 0; j < subNodeList.getLength(); j++) {
				Node subNode = subNodeList.item(j);
				// a custom attribute comes as <Property name="remote name"><Value>..</Value></Property>
				String remoteSubName = subNode.getNodeName().equals("Property") ? ((Element) subNode).getAttribute("name") : subNode.getNodeName();
				/**
				 * Ignore Element
				 */
				if (remoteSubName.equalsIgnoreCase("Owned")) {
					continue;
				} // if
				if (remoteSubName.equalsIgnoreCase("Instancing")) {
					continue;
				} // if
				/**
				 * Check to see if product name ,item-revision id and other
				 * object attributes needs to be substituted in the ootb or
				 * admin workbook mapped property
				 */
				CfgAttribute cfgAttribute = cfgObject
						.getAttributeByRemoteName(remoteSubName);
				/**
				 * If no mapping between the local and remote attributes are
				 * found, it means no attribute mapping has been provided for
				 * the attribute , so theit is not persisted in the source
				 * obejct, currently being created and corresponding
				 * SourceToTarget mapping is not created
				 */
				if (cfgAttribute == null
						&& !remoteSubName.equalsIgnoreCase("UniqueID")) {
					/**
					 * Trace the key and empty attributes from the pdmXML that
					 * do not have corresponding configuration entries in the
					 * file
					 */
					if (subNode.getNodeType() == Node.ELEMENT_NODE) {
						logger.debug("Attribute: " + remoteSubName
								+ " not found on mapping object");
					}
					continue;
				}
				if (cfgAttribute != null) {
					String importFlag = cfgAttribute
							.getOptionalAttribute("Import");
					if ("false".equalsIgnoreCase(importFlag)) {
						logger.debug("attribute "
								+ cfgAttribute.getRemoteName()
								+ " is ignored as Import flag is false");
						continue;
					}
				}
				String localSubName = null;
				/***************************************************************
				 * uniqueID from PDMxml is in the following format
				 * <UniqueID ID="DwgRef.:78J660.0" External="XID-8598.0"/>
				 * XMLINDEXE_11 This External=".." has to be placed on the
				 * Attribute with ootb property as xxx_id
				 **************************************************************/

				if (remoteSubName.equalsIgnoreCase("UniqueID")) {
					// For UniqueID, the External attribute value is stored under the attribute
					// mapped to the remote name External.
					String xmlIndex = ((Element) subNode)
							.getAttribute("External");

					if (xmlIndex == null || xmlIndex.equalsIgnoreCase("")) {
						logger.debug("Attribute External is not populated in UniqueID");
					}
					value = new Value(xmlIndex);
					cfgAttribute = cfgObject
							.getAttributeByRemoteName("External");
					// with no attribute mapped to External, UniqueID is not persisted either
					if (cfgAttribute == null) {
						continue;
					}
				} else {
					value = new Value(subNode.getTextContent());
				}
				localSubName = cfgAttribute.getLocalName();

				/*******************************************************************************************************************************
				 * this call will return whether the attribute is of type model
				 * or Kernel Attribute
				 ******************************************************************************************************************************/
				boolean bIsModelOrKernAttr = new ModelerCoreEBOMAtttribte()
						.isModelerOrCoreAttribute(remoteSubName);

				if (!bIsModelOrKernAttr) {
					/**
					 * Some BOMline properties such as mea_object_string and
					 * mea_pop_lov_values each have a subnode called Value
					 * attached to it. These needs to be captured into value as
					 * a string and the sub node gets ignored
					 */
					NodeList childNodeList = subNode.getChildNodes();
					// A Value child replaces the element text. When several exist, the last one
					// wins.
					if (childNodeList != null) {
						for (int ci = 0; ci < childNodeList.getLength(); ci++) {
							Node childNode = childNodeList.item(ci);
							if (childNode != null
									&& childNode.getNodeName()
											.equalsIgnoreCase("Value")) {

								value.setStrValue(childNode.getTextContent());
							}

						}
					}
					localSubName = cfgAttribute.getLocalName();
					cfgAttribute = cfgObject
							.getAttributeByLocalName(localSubName);

				}

				/**
				 * Date-Time values are converted to the EM1 date format
				 */
				if (cfgAttribute.getOptionalAttribute("type") != null
						&& cfgAttribute.getOptionalAttribute("type")
								.equalsIgnoreCase("dateTime")) {

					value = ConvertToEM1Format(value);
				}

				// The same Attribute instance is added to both targets.
				Attribute fAttribute = new Attribute(localSubName, value);
				target1.addNonKeyAttribute(fAttribute);
				if (target2 != null) {
					target2.addNonKeyAttribute(fAttribute);
				}
			}
		}
	}

	/**
	 * This method will convert format of date string YYYY-MM-DC'T'HH:MM:SS'Z'
	 * or YYYY-MM-DC'T'HH:MM:SS'+'05:30 or YYYY-MM-DC'T'HH:MM:SS to MM/DD/YYYY
	 * HH:MM:SS AM||PM
	 * 
	 * @param value
	 * @return
	 */
	private Value ConvertToEM1Format(final Value value) {

		// A parse failure prints the stack trace and returns the value unchanged.
		try {

			String dateStr = value.getStrValue();
			int indexOfZ = dateStr.indexOf('Z');
			int indexOfPlus = dateStr.indexOf('+');
			int indexOfMinus = dateStr.indexOf('-');
			int indexOfDot = dateStr.indexOf('.');
			// we are removing .SSSS part if found
			if (indexOfDot != -1) {
				String ssss = "";
				if (indexOfZ != -1)
					ssss = dateStr.substring(indexOfDot, indexOfZ);
				else if (indexOfPlus != -1)
					ssss = dateStr.substring(indexOfDot, indexOfPlus);
				else if (indexOfMinus != -1) {
					int indexMinus = dateStr.lastIndexOf('-');
					if (dateStr.substring(indexMinus + 1).indexOf('T') == -1)
						ssss = dateStr.substring(indexOfDot, indexMinus);
					else
						ssss = dateStr.substring(indexOfDot);
				}

				dateStr = dateStr.replace(ssss, "");
			}
			// replacing (:) with ('') in timezone offset
			boolean dash07 = false;
			String timeZone = "";
			// The Z pattern needs offsets without a colon, so Z becomes +0000 and +05:30 becomes
			// +0530.
			if (indexOfZ != -1) {
				dateStr = dateStr.replaceFirst("Z", "+0000");
			} else if (indexOfPlus != -1) {
				int indexPlus = dateStr.lastIndexOf('+');
				timeZone = dateStr.substring(indexPlus + 1);
				timeZone = timeZone.replaceFirst(":", "");
				dateStr = dateStr.substring(0, indexPlus + 1) + timeZone;
			} else if (indexOfMinus != -1) {
				String minus = "";
				int indexMinus = dateStr.lastIndexOf('-');
				minus = dateStr.substring(indexMinus + 1);
				// if there is another minus sign then it is part of date hence
				// ignore it
				if (minus.indexOf('T') != -1) {

					dash07 = true;
				} else {
					minus = minus.replaceFirst(":", "");
					dateStr = dateStr.substring(0, indexMinus + 1) + minus;
				}

			}

			// if no offset provided then default +0000 will be associated
			if (dash07)
				dateStr = dateStr.concat("+0000");

			// kk reads hours 1-24, and Z reads an offset such as +0530.
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd'T'kk:mm:ssZ");
			Date date = sdf.parse(dateStr);
			// The output uses the JVM default time zone and locale, e.g. 12:30:45+0000 printed in
			// UTC gives 12:30:45 PM.
			SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");

			dateStr = formatter.format(date);

			value.setStrValue(dateStr);

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return value;

	}
}
