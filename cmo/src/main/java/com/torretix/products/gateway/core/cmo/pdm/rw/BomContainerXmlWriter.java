/*
 * Serializes a ProductDefsContainer into two XML files: an EBOM structure document and an
 * attachment list. write builds a root XPDMXML element holding one EBOMStructure, whose children
 * come in order from parts, assembly relationships, part-document relationships and documents;
 * File elements are placed beside EBOMStructure under the root. Every object element is built by
 * writeAttributes, which gets the remote element name and attribute mapping from the
 * CfgConfigManager singleton and sends each attribute through processAttributes. Both documents
 * are created in the constructor and filled by write, and a DOM document takes only one root
 * element, so one writer instance serves one write call.
 */
package com.torretix.products.gateway.core.cmo.pdm.rw;

import com.torretix.products.gateway.core.cmo.BaseObject;
import com.torretix.products.gateway.core.cmo.pdm.AssemblyRelation;
import com.torretix.products.gateway.core.cmo.pdm.Dataset;
import com.torretix.products.gateway.core.cmo.pdm.File;
import com.torretix.products.gateway.core.cmo.pdm.Item;
import com.torretix.products.gateway.core.cmo.pdm.ItemRevision;
import com.torretix.products.gateway.core.cmo.pdm.PartDocRelation;
import com.torretix.products.gateway.core.cmo.pdm.ProductDefsContainer;
import com.torretix.products.gateway.core.config.CfgAttribute;
import com.torretix.products.gateway.core.config.CfgObject;
import com.torretix.products.gateway.core.config.CfgObjectList;
import com.torretix.products.gateway.core.config.pdm.CfgConfigManager;
import com.torretix.products.gateway.core.util.Attribute;
import com.torretix.products.gateway.core.util.LoggerUtil;
import com.torretix.products.gateway.core.util.ModelerCoreEBOMAtttribte;
import com.torretix.products.gateway.core.util.rw.WriterException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.slf4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BomContainerXmlWriter
{
	private Logger logger = LoggerUtil.getLogger();
	private DocumentBuilderFactory _builderFactory = DocumentBuilderFactory.newInstance();
	/**
	 * Holds the EBOM tree; every helper creates its nodes from this document, because DOM nodes
	 * can only be inserted into the document that created them.
	 */
	private Document dom;
	
	// document holding the attachment list
	private Document attachmentDom;	
	/**
	 * Supplies the local-to-remote type and attribute mappings used by writeAttributes and
	 * processAttributes.
	 */
	private CfgConfigManager configManager=  CfgConfigManager.getInstance() ;
	public BomContainerXmlWriter() throws WriterException
	{
		// Both documents exist before write runs; a builder configuration failure surfaces here as
		// the WriterException from CreateDoc.
		this.dom = CreateDoc();
		this.attachmentDom = CreateDoc();
	}
	
	public void write(ProductDefsContainer productDefsContainer,String xmlFileLocation, String attachmentFileLocation) throws WriterException{
		
		Element rootElement =dom.createElement("XPDMXML");
		Element ebomStructureElement =dom.createElement("EBOMStructure");
		ebomStructureElement.setAttribute("id", "ID1");
		// the parser keeps updateChildMode as a gateway attribute, false for IgnoreExistingNotProvided
		Attribute updateChildMode = productDefsContainer.getGatewayAttribute("updateChildMode");
		// A missing updateChildMode attribute, or a true value, gives RemoveExistingNotProvided;
		// only an explicit false gives IgnoreExistingNotProvided.
		ebomStructureElement.setAttribute("updateChildMode", updateChildMode != null && !updateChildMode.getValue().getBoolValue() ? "IgnoreExistingNotProvided" : "RemoveExistingNotProvided");
		rootElement.appendChild(ebomStructureElement);
		rootElement.setAttribute("xsi:schemaLocation", "http://www.3ds.com/xsd/XPDMXML XPDMXML.xsd");
		rootElement.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
		rootElement.setAttribute("xmlns", "http://www.3ds.com/xsd/XPDMXML");
		rootElement.setAttribute("schemaVersion", "2");
		// The item count is read once and shared by the three item-driven passes.
		int ItemCount=productDefsContainer.numItems();
		// The order of these calls fixes the order of EBOMStructure children: all parts, then
		// assembly relationships, then part-document relationships, then documents.
		writePart(productDefsContainer, ebomStructureElement, ItemCount);
		writeEBOMRelationShip(productDefsContainer, ebomStructureElement, ItemCount);
		writePartDocRelationShip(productDefsContainer, ebomStructureElement, ItemCount);
		writeDocuments(productDefsContainer, ebomStructureElement);
		
		// The root is attached to the document only after its children are built; writeDocuments
		// finds existing File ids through the parent of ebomStructureElement, which is this root
		// element.
		dom.appendChild(rootElement);
		WriteXMLFile(xmlFileLocation, dom);
		
		// The attachment list is built in its own document and saved to the second path.
		Element attachmentRootElement = new AttachmentListWriter().createAttachmentListXmlTree(productDefsContainer, attachmentDom);
		attachmentDom.appendChild(attachmentRootElement);
		WriteXMLFile(attachmentFileLocation, attachmentDom);



	}

	private void writePart(ProductDefsContainer productDefsContainer, Element ebomStructureElement, int ItemCount) throws WriterException {
		Element PartElement;
		Item producetDefParentItem=null;
		// Only the first product definition marks the structure root; with none, EBOMStructure
		// gets no rootRefs attribute.
		if( productDefsContainer.numProductDefs() > 0 ){
			producetDefParentItem=productDefsContainer.getProductDefAt(0);
		}
		for(int k=0;k<ItemCount;k++){
			PartElement=null;
			Item item = productDefsContainer.getItemAt(k);
			// writeAttributes receives null here, so it creates a fresh element for every item.
			PartElement=writeAttributes(item, PartElement);
			
			// rootRefs is set from the item that equals the first product definition, using its
			// reference id.
			if( producetDefParentItem != null && producetDefParentItem.equals(item))
				ebomStructureElement.setAttribute("rootRefs",item.getXpgXmlReferenceId());
			
			ebomStructureElement.appendChild(PartElement);
		}
	}


	
	

	private void writeEBOMRelationShip(ProductDefsContainer productDefsContainer, Element ebomStructureElement, int ItemCount) throws WriterException {
		Element eBOMRelationShipElement;
		AssemblyRelation assemblyRelation;
		for(int k=0;k<ItemCount;k++)
		{
			Item item=productDefsContainer.getItemAt(k);
			eBOMRelationShipElement=null;
			int numOfRelations=item.numWhereUsedAssemblyRelations();
			
			for(int l=0;l<numOfRelations;l++){
			assemblyRelation=item.getWhereUsedAssemblyRelationAt(l);
			// The element is null on entry for each relation, so writeAttributes creates a new one
			// instead of adding attributes to the previous relation's element.
			eBOMRelationShipElement=writeAttributes(assemblyRelation, eBOMRelationShipElement);
			// Owned is the item that owns the parent revision and Instancing is the child item,
			// both given by their reference ids.
			eBOMRelationShipElement=writeRelationshipAttributes(eBOMRelationShipElement, assemblyRelation.getParentItemRevision().getParentItem().getXpgXmlReferenceId(),assemblyRelation.getChildItem().getXpgXmlReferenceId());
			ebomStructureElement.appendChild(eBOMRelationShipElement);
			// Resetting to null keeps the next relation from reusing this element, which
			// writeAttributes would do when the type has a single mapping.
			eBOMRelationShipElement=null;
			}
		}	
	}



	private void writePartDocRelationShip(ProductDefsContainer productDefsContainer, Element ebomStructureElement, int ItemCount) throws WriterException {
		Element partDocRelationShipElement;
		PartDocRelation partDocRelation;
		for(int k=0;k<ItemCount;k++)
		{
			Item item=productDefsContainer.getItemAt(k);
			int NumOfPartRev=item.numItemRevisions();
			for(int i=0;i<NumOfPartRev;i++){
			partDocRelationShipElement=null;

			ItemRevision itemRevisionByRevIndex = item.getItemRevisionByRevIndex(i);
			int numOfRelations = itemRevisionByRevIndex.numPartDocRelations();
			for(int l=0;l<numOfRelations;l++){
			partDocRelation=itemRevisionByRevIndex.getPartDocRelation(l);
			partDocRelationShipElement=writeAttributes(partDocRelation, partDocRelationShipElement);
			// Owned is the item that holds this revision, not the revision itself, and Instancing
			// is the dataset.
			partDocRelationShipElement=writeRelationshipAttributes(partDocRelationShipElement, partDocRelation.getItemRevision().getParentItem().getXpgXmlReferenceId(), partDocRelation.getDataset().getXpgXmlReferenceId());

			ebomStructureElement.appendChild(partDocRelationShipElement);
			partDocRelationShipElement=null;
			}
			}
		}
	}

	private void writeDocuments(ProductDefsContainer productDefsContainer, Element ebomStructureElement) throws WriterException {
		
		Element DocumentElement;
		File file=null;
		Dataset dataset=null;
		
		int Numofdatasets=productDefsContainer.numDatasets();
		for(int i=0;i<Numofdatasets;i++){
		DocumentElement=null;
		dataset=productDefsContainer.getDatasetAt(i);		
		// The document element comes from the dataset's mapping; the loop below adds one FileRef
		// for each of its file relations.
		DocumentElement=writeAttributes(dataset, DocumentElement);
		int numOfFileRelations=dataset.numDocFileRelations();
		for(int l=0;l<numOfFileRelations;l++){
					file = dataset.getDocFileRelation(l).getFile();
	
					String rootRef=file.getXpgXmlReferenceId();
					// a File element is written only once, even if several documents refer to it
					List<String> eids=new ArrayList<String>();
					// Every child of the root is an Element created here, either EBOMStructure
					// with id ID1 or a File written earlier, so the cast holds. This lets a File
					// already written for an earlier dataset be found.
					NodeList ndlist= ebomStructureElement.getParentNode().getChildNodes();
					for(int k=0;k<ndlist.getLength();k++){
						eids.add(((Element)ndlist.item(k)).getAttribute("id"));
					}
					// A new id gets a File element with a Name taken from the file's name key
					// attribute and a Location from the file. It is appended to the root as a
					// sibling of EBOMStructure.
					if(!eids.contains(rootRef)){
						Element fileElement=dom.createElement("File");
						fileElement.setAttribute("id",rootRef);
							String name = file.getKeyAttribute("name").getValue().getStrValue();
							String location = file.getFileLocation();
							Element fname=dom.createElement("Name");
							Element flocation=dom.createElement("Location");
							fname.setTextContent(name);
							flocation.setTextContent(location);
							fileElement.appendChild(fname);
							fileElement.appendChild(flocation);
						ebomStructureElement.getParentNode().appendChild(fileElement);
					}

					Element eleFileRef=dom.createElement("FileRef");
					eleFileRef.setTextContent(rootRef);
					
					// The FileRef lands right after a child named Project, compared
					// case-insensitively. With no such child, it is appended.
					NodeList chdList = DocumentElement.getChildNodes();
					if(chdList!=null){
						// With several Project children, each match moves the same FileRef, so it
						// ends up after the last one. A Project that is the last child has a null
						// next sibling, and insertBefore then appends.
						for(int k=0;k<chdList.getLength();k++){
							Node nd = chdList.item(k);
							if(nd.getNodeName().equalsIgnoreCase("Project"))
								DocumentElement.insertBefore(eleFileRef, chdList.item(k).getNextSibling());
						}
					}
					if(eleFileRef.getParentNode()==null)
						DocumentElement.appendChild(eleFileRef);
				}
			// The document element is appended only after all its FileRefs are in place, after
			// every part and relationship element.
			ebomStructureElement.appendChild(DocumentElement);
			
			}
	}

	
	private Element writeRelationshipAttributes(Element element, String owned, String instancing) {

		Element instanceElement = dom.createElement("Instancing");		
		instanceElement.setTextContent(instancing);
		
		Element ownedElement = dom.createElement("Owned");		
		ownedElement.setTextContent(owned);
		
		// getElementsByTagName searches all descendants, so the first UniqueID anywhere under the
		// element is used.
		Element uniqueIdElement=(Element) element.getElementsByTagName("UniqueID").item(0);
		Element firstEleInserted=null;
		// Instancing goes directly after UniqueID, which means it is appended when UniqueID is the
		// last child. With no UniqueID, insertBefore with a null reference also appends.
		if(uniqueIdElement!=null)
			firstEleInserted=(Element) element.insertBefore(instanceElement, uniqueIdElement.getNextSibling());
		else
			firstEleInserted=(Element) element.insertBefore(instanceElement, uniqueIdElement);
		// Owned is inserted directly before Instancing, which gives the sequence UniqueID, Owned,
		// Instancing.
		element.insertBefore(ownedElement, firstEleInserted);
		
		return element;
	
	
	}



	/**
	 * With exactly one mapping for the local type, a passed element is reused, and a new element
	 * gets mappingType when the mapping has one. Otherwise the first mapping is used and a new
	 * element is always created without mappingType. A local type with no mapping has no element
	 * name and raises WriterException.
	 */
	private Element writeAttributes(BaseObject baseObject,Element element) throws WriterException {
		CfgObject cfgobject=null;
		String localObjectType = baseObject.getObjectType();
		CfgObjectList cfgObjectList = configManager.getObjectsByLocalType(localObjectType);
		String remoteObjectType="";
		String mappingType="";
		// When one mapping exists and an element is passed in, only attributes are added to it;
		// its id and mappingType stay as they were.
		if(cfgObjectList!=null&&cfgObjectList.size()==1){
				remoteObjectType = cfgObjectList.get(0).getRemoteCustomType();
				mappingType=cfgObjectList.get(0).getMappingType();
				cfgobject=cfgObjectList.get(0);
				if(element==null){
				element=dom.createElement(remoteObjectType);
				element.setAttribute("id",baseObject.getXpgXmlReferenceId());
				if(!mappingType.isEmpty())
					element.setAttribute("mappingType", mappingType);
				}
		}
		else{
		if(cfgObjectList==null||cfgObjectList.size()==0)
			throw new WriterException("No object is configured for local type "+localObjectType);
		remoteObjectType = cfgObjectList.get(0).getRemoteCustomType();
		cfgobject=cfgObjectList.get(0);
		element=dom.createElement(remoteObjectType);
		element.setAttribute("id",baseObject.getXpgXmlReferenceId());
		}
		
		
		// Key attributes are processed before non-key attributes.
		int numKeyAttributes = baseObject.numKeyAttributes();		
		
		// writing keys
		for(int l=numKeyAttributes;l>0;l--){
		// Keys are walked from the last index to the first, so three keys are visited as 2, 1, 0,
		// and elements appended by processAttributes appear in reverse key order.
		Attribute keyAttribute = baseObject.getKeyAttribute(l-1);	
		processAttributes(element,cfgobject, keyAttribute);
		}
		// getting non key attributes
		int numNonKeyAttrs = baseObject.numNonKeyAttrs();
		for(int k=0;k<numNonKeyAttrs;k++){			
			Attribute nonKeyAttribute = baseObject.getNonKeyAttr(k);		
			processAttributes(element,cfgobject, nonKeyAttribute);
		}
		return element;

	}



	private void processAttributes(Element element, CfgObject cfgobject,Attribute attribute) {
		String remoteAttribute;
		Element existneElement=null;
		// The raw value is read before any mapping check; a dateTime mapping rewrites it below.
		String value = attribute.getValue().getValue();
		// The mapping is looked up by the attribute's local name on the object's configuration; an
		// attribute with no mapping is dropped without logging.
		CfgAttribute attributeByLocalName = cfgobject.getAttributeByLocalName(attribute.getName());
		if(attributeByLocalName==null)
			return;
		// Only an Export flag of false, in any case, is logged and skipped; an absent flag lets
		// the attribute through.
		if("false".equalsIgnoreCase(attributeByLocalName.getOptionalAttribute("Export"))){
			logger.debug("attribute "+attributeByLocalName.getRemoteName()+" is ignored as Export flag is false");
			return;
		}
		remoteAttribute=attributeByLocalName.getRemoteName();
		// An empty remote name also drops the attribute.
		if(("").equals(remoteAttribute)){
			return;
		}
		else{
			if(attributeByLocalName.getOptionalAttribute("type")!=null&&attributeByLocalName.getOptionalAttribute("type").equalsIgnoreCase("dateTime")){
				value = ConvertToXSDDateTime(value);
			}
			// A FileRef mapping reuses the first FileRef already under the element rather than
			// creating a second one.
			if(remoteAttribute.equalsIgnoreCase("FileRef"))
				existneElement=(Element) element.getElementsByTagName("FileRef").item(0);
		if(existneElement==null)
			existneElement = dom.createElement(remoteAttribute);
		ModelerCoreEBOMAtttribte modelerCoreEBOMAtttribte = new ModelerCoreEBOMAtttribte();
		// The Property form needs three conditions: neither the local nor the remote name is a
		// modeler or core attribute, and Export is explicitly true. With an absent Export flag the
		// attribute falls to the plain-element branch.
		if(!modelerCoreEBOMAtttribte.isModelerOrCoreAttribute(attribute.getName())&&!modelerCoreEBOMAtttribte.isModelerOrCoreAttribute(remoteAttribute)&&"true".equalsIgnoreCase(attributeByLocalName.getOptionalAttribute("Export"))){
			// custom attributes are written as Property elements
			Element PropertyElement = dom.createElement("Property");		
			// Without a configured type, the Property is declared as string.
			String type = attributeByLocalName.getOptionalAttribute("type");
			if(type==null)
				type="string";
			PropertyElement.setAttribute("name", attributeByLocalName.getRemoteName());
			PropertyElement.setAttribute("type", type);
			
			Element uniqueIdElement=(Element) element.getElementsByTagName("UniqueID").item(0);
			Element ValueElement = dom.createElement("Value");
			ValueElement.setTextContent(value);
			PropertyElement.appendChild(ValueElement);
			// Properties go before the first UniqueID, so they stay ahead of it; with no UniqueID,
			// insertBefore with null appends.
			element.insertBefore(PropertyElement,uniqueIdElement);
		}
		else{
			
			// XID and External are written as attributes of one shared UniqueID element, not as
			// child elements.
			if(remoteAttribute.equalsIgnoreCase("XID")||remoteAttribute.equalsIgnoreCase("External")){
			
			NodeList ids = element.getElementsByTagName("UniqueID");
			// The list from getElementsByTagName is live, so item(0) below also sees a UniqueID
			// appended here.
			if(ids.getLength()==0){
				Element idele=dom.createElement("UniqueID");
				element.appendChild(idele);
			}
			remoteAttribute=remoteAttribute.replaceFirst("", "");
			Element Eletmp=(Element) ids.item(0);
			// If UniqueID already has text, that text replaces the value being written and is
			// cleared from the element, so the attribute receives the earlier text.
			if(!"".equalsIgnoreCase(Eletmp.getTextContent())){
				value=Eletmp.getTextContent();
				Eletmp.setTextContent("");
			}
			Eletmp.setAttribute(remoteAttribute, value);
			
			
			}else{
			
			// appendChild moves a reused FileRef to the end, so the most recently mapped attribute
			// decides its position.
			existneElement.setTextContent(value);
			element.appendChild(existneElement);
			
			// An ID on any element that isDocument rejects also gets a Name child with the same
			// text.
			if(remoteAttribute.equalsIgnoreCase("ID") && !isDocument(element.getNodeName())){
				Element name = dom.createElement("Name");
				name.setTextContent(value);
				element.appendChild(name);
			}
			}
		}
		
	
	}
}

	private boolean isDocument(String nodeName) {
		// The four document element names are compared case-insensitively.
		if(nodeName.equalsIgnoreCase("DrawingPrint")||nodeName.equalsIgnoreCase("Document")||nodeName.equalsIgnoreCase("TechnicalSpecification")||nodeName.equalsIgnoreCase("PartSpecification"))
			return true;
		else
			return false;
	}

	private String ConvertToXSDDateTime(String strDate) {
		try {
			// The input must match month/day/year with 12-hour time and an AM/PM marker. The
			// result is a local timestamp in XSD form, followed by the default time zone's offset.
			Date parse = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a").parse(strDate);
			strDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(parse);
			
			// The offset is taken at the parsed instant, so daylight saving is included. Example:
			// -19800000 ms gives hours abs(-5) = 5 and minutes abs(-330) % 60 = 30, which are
			// padded to 05 and 30 with the delimiter '-', producing the suffix -05:30.
			int offsetMillis = GregorianCalendar.getInstance().getTimeZone().getOffset(parse.getTime());
			int offsetHrs = Math.abs( offsetMillis / 3600000);
			int offsetMins = Math.abs(offsetMillis / 60000) % 60;
			String offsetHrstr = Integer.toString(offsetHrs);
			String offsetMinstr = Integer.toString(offsetMins);
			
			if(offsetHrs < 10 ){
				offsetHrstr = "0"+offsetHrstr;
			}
			
			if(offsetMins < 10 ){
				offsetMinstr = "0"+offsetMinstr;
			}
			
			String delimiter = "+";
			if(offsetMillis < 0){
				delimiter = "-";			
			}
			
			strDate = strDate + delimiter + offsetHrstr+":"+offsetMinstr;
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// When parsing fails, the original input is returned, because strDate is reassigned only
		// after parse succeeds.
		return strDate;
	}

	private void WriteXMLFile(String fileName, Document dom) throws WriterException{
		TransformerFactory transformerFactory = TransformerFactory.newInstance();
		Transformer transformer;
		try {
			// An identity transform with indentation writes the DOM unchanged; the file name is
			// given to StreamResult as a system id.
			transformer = transformerFactory.newTransformer();		
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			DOMSource source = new DOMSource(dom);
			StreamResult result = new StreamResult(fileName);
			transformer.transform(source, result);
		} catch (Exception e) {
			// Any failure, including transformer setup, is printed, logged at debug level and
			// rethrown as a WriterException that carries only the message.
			e.printStackTrace();
			
			logger.debug("WriteXMLFile: Unable to write xml due to "+e.getMessage());
			throw new WriterException("Unable to write xml due to " + e.getMessage());
		}
		

	}

	

	/*returns a Document for writing data into the e-bom document */
	private Document CreateDoc() throws WriterException {
		Document doc = null;
		try {
			// Each call takes a new builder from the shared factory.
			DocumentBuilder db = _builderFactory.newDocumentBuilder();
			// Create a new document
			doc = db.newDocument();
			
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			logger.debug("CreateDoc: Unable to write xml due to "+e.getMessage());
			throw new WriterException("Unable to write xml due to " +  e.getMessage());
		} 
		return doc;
	}
}
