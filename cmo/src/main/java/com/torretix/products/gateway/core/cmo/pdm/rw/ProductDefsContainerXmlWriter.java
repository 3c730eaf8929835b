/*
 * Serializes a ProductDefsContainer object graph into a JDOM element tree and writes it to an XML
 * file, together with an attachment list built by AttachmentListWriter in a second file.
 * createProductContainerXmlTree drives the work. It first emits lookup maps from unique
 * identifiers to xml reference ids, then the items, and while doing so it collects every item
 * revision into a list that the next step turns into ItemRevision elements. That step in turn
 * collects the assembly relations of each revision's product structures, which are written in a
 * flat ProductStructure section, so these three steps must run in that order. Objects refer to one
 * another by their xml reference ids throughout, and most sections follow the same pattern of
 * ObjectType and xml-id attributes followed by Attribute child elements.
 */
package com.torretix.products.gateway.core.cmo.pdm.rw;

import com.torretix.products.gateway.core.cmo.BaseObject;
import com.torretix.products.gateway.core.cmo.pdm.AssemblyRelation;
import com.torretix.products.gateway.core.cmo.pdm.ConditionalValue;
import com.torretix.products.gateway.core.cmo.pdm.Dataset;
import com.torretix.products.gateway.core.cmo.pdm.DateEffectivity;
import com.torretix.products.gateway.core.cmo.pdm.DocFileRelation;
import com.torretix.products.gateway.core.cmo.pdm.Effectivity;
import com.torretix.products.gateway.core.cmo.pdm.File;
import com.torretix.products.gateway.core.cmo.pdm.Folder;
import com.torretix.products.gateway.core.cmo.pdm.FolderDocRelation;
import com.torretix.products.gateway.core.cmo.pdm.Item;
import com.torretix.products.gateway.core.cmo.pdm.ItemRevision;
import com.torretix.products.gateway.core.cmo.pdm.Option;
import com.torretix.products.gateway.core.cmo.pdm.OptionConstraint;
import com.torretix.products.gateway.core.cmo.pdm.PartDocRelation;
import com.torretix.products.gateway.core.cmo.pdm.PartFolderRelation;
import com.torretix.products.gateway.core.cmo.pdm.ProductDefsContainer;
import com.torretix.products.gateway.core.cmo.pdm.ProductStructure;
import com.torretix.products.gateway.core.cmo.pdm.RevisionEffectivity;
import com.torretix.products.gateway.core.cmo.pdm.SavedVariant;
import com.torretix.products.gateway.core.cmo.pdm.StructureEffectivity;
import com.torretix.products.gateway.core.cmo.pdm.Transform;
import com.torretix.products.gateway.core.cmo.pdm.UnitEffectivity;
import com.torretix.products.gateway.core.util.DateTime;
import com.torretix.products.gateway.core.util.LoggerUtil;
import com.torretix.products.gateway.core.util.Value;
import com.torretix.products.gateway.core.util.ValueList;
import com.torretix.products.gateway.core.util.condition.Condition;
import com.torretix.products.gateway.core.util.condition.ConditionStringWriter;
import com.torretix.products.gateway.core.util.rw.WriterException;
import com.torretix.products.gateway.core.util.rw.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.Element;
import org.slf4j.Logger;

/**
 * Holds no state between calls besides the logger and the Files helper; the lists that link items,
 * revisions and assembly relations are created fresh inside each createProductContainerXmlTree
 * call and passed between methods as arguments.
 */
public class ProductDefsContainerXmlWriter implements CmoXmlElements {
	/**
	 * Used only for the debug messages that mark the start and end of write.
	 */
	private Logger logger = LoggerUtil.getLogger();
	/**
	 * Helper whose createFilesElement produces the Files section of the container tree.
	 */
	private ObjectModelXmlWriterUtils writerUtils = new ObjectModelXmlWriterUtils();

	/**
	 * Both trees are built in memory before any file is opened, so a failure while building leaves
	 * neither file written. The data file is written first; if that write throws IOException, it
	 * is rethrown as WriterException and the attachment file is never attempted. Each IOException
	 * message is appended directly to the WriterException text.
	 */
	public void write(ProductDefsContainer container, String dataFileName,
			String attachmentFileName) throws WriterException {
		logger.debug("Writing of data xml(ProductDefsContainer) started");
		Element dataTree = createProductContainerXmlTree(container);
		Element attachmentTree = new AttachmentListWriter()
				.createAttachmentListXmlTree(container);
		XmlUtils utils = new XmlUtils();
		try {
			utils.writeTofile(dataFileName, dataTree);
		} catch (IOException e) {
			throw new WriterException("Exception in Writing to DataFile"
					+ e.getMessage());
		}

		try {
			utils.writeTofile(attachmentFileName, attachmentTree);
		} catch (IOException e) {
			throw new WriterException(
					"Exception in Writing to Attachment File of ProducDefsContainer"
							+ e.getMessage());
		}

		logger.debug("Writing of data xml(ProductDefsContainer) finished");
	}

	/**
	 * Builds the root ProductContainer element, whose children appear in a fixed order:
	 * ProductDefs, Items, ItemRevisions, ProductStructure, Folders, Datasets, Files. The tree is
	 * only returned, not written, so write and any other caller decide where it goes.
	 */
	public Element createProductContainerXmlTree(ProductDefsContainer container)
			throws WriterException {

		// Filled by createItemsElement with every revision of every item, then read by
		// createItemRevisionsElement. It is a raw list, so only these calls fix what type its
		// entries have.
		ArrayList itemRevisions = new ArrayList();
		// Filled by createItemRevisionsElement with the assembly relations of every product
		// structure, then read by createProductStructureElement.
		ArrayList assemblyRelations = new ArrayList();
		Element productContainer = new Element("ProductContainer");

		Element productDefsElement = createProductDefsElement(container);
		// Must run before the ItemRevisions step because it is the only place itemRevisions gets
		// populated; run later, it would leave the ItemRevisions and ProductStructure sections
		// empty.
		Element itemsElement = createItemsElement(container, itemRevisions);
		Element itemRevisionsElement = createItemRevisionsElement(itemRevisions,
				assemblyRelations);
		// Sees the assembly relations only because createItemRevisionsElement has already filled
		// the list; the container argument is not read inside this method.
		Element productStructureElement = createProductStructureElement(
				container, assemblyRelations);
		Element foldersElement = createFoldersElement(container);
		Element datasetsElement = createDatasetsElement(container);
		Element filesElement = writerUtils.createFilesElement(container);

		productContainer.addContent(productDefsElement);
		productContainer.addContent(itemsElement);
		productContainer.addContent(itemRevisionsElement);
		productContainer.addContent(productStructureElement);
		productContainer.addContent(foldersElement);
		productContainer.addContent(datasetsElement);
		productContainer.addContent(filesElement);

		return productContainer;
	}

	/**
	 * Groups the five lookup maps (product defs, items, folders, datasets, files) under
	 * ProductDefs and tags that element with the container's source site id as an attribute.
	 */
	private Element createProductDefsElement(ProductDefsContainer container)
			throws WriterException {

		Element productDefs = new Element("ProductDefs");

		Element productDefMapElement = createProductDefMapElement(container);
		Element itemMapElement = createItemMapElement(container);
		Element folderMapElement = createFolderMapElement(container);
		Element datasetMapElement = createDatasetMapElement(container);
		Element fileMapElement = createFileMapElement(container);

		productDefs.addContent(productDefMapElement);
		productDefs.addContent(itemMapElement);
		productDefs.addContent(folderMapElement);
		productDefs.addContent(datasetMapElement);
		productDefs.addContent(fileMapElement);

		String siteId = container.getSourceSiteId();
		productDefs.setAttribute("SourceSiteId", siteId);
		return productDefs;
	}

	/**
	 * Writes one Item element per container item, in index order. Each createItemElement call also
	 * appends that item's revisions to itemRevisions, so after this loop the list holds all
	 * revisions grouped by item in the same order.
	 */
	private Element createItemsElement(ProductDefsContainer container,
			ArrayList itemRevisions) throws WriterException {
		Element items = new Element("Items");
		for (int i = 0; i < container.numItems(); i++) {
			Item item = container.getItemAt(i); 
			Element itemElement = createItemElement(item,itemRevisions);
			items.addContent(itemElement);
		}
		return items;
	}

	/**
	 * Turns each collected revision into an ItemRevision element. As a side effect it appends to
	 * assemblyRelations every assembly relation of every product structure of that revision; for
	 * example, a revision with two structures holding three and one relations adds four entries.
	 * No duplicate check is made, so a relation found in two structures is added once per
	 * structure.
	 */
	private Element createItemRevisionsElement(ArrayList itemRevisions,
			List assemblyRelations) throws WriterException {

		Element itemRevisionsElement = new Element("ItemRevisions");

		Iterator iterator = itemRevisions.iterator();
		List contentItemRevisions = new ArrayList();
		ItemRevision itemRevision;
		int count;
		while (iterator.hasNext()) {
			itemRevision = (ItemRevision) iterator.next();
			Element itemRevisionElement = createItemRevisionElement(
					itemRevision);
			
			count = itemRevision.numProductStructures();
			for (int i = 0; i < count; i++) {
				ProductStructure ps = itemRevision.getProductStructureAt(i);
				int assemblyRelationCount = ps.numAssemblyRelations();
				for (int j = 0; j < assemblyRelationCount; j++) {
					assemblyRelations.add(ps
							.getAssemblyRelation(j));
				}
			}
			contentItemRevisions.add(itemRevisionElement);
		}
		// setContent replaces any existing children with the collected elements, keeping the
		// revision order.
		itemRevisionsElement.setContent(contentItemRevisions);
		return itemRevisionsElement;
	}

	/**
	 * Emits the full AssemblyRelation elements in the order they were collected; product structure
	 * map entries refer to them only by xml id.
	 */
	private Element createProductStructureElement(
			ProductDefsContainer container, List assemblyRelations)
			throws WriterException {
		Element productStructureElement = new Element(
				"ProductStructure");
		AssemblyRelation assemblyRel;
		for (Iterator it = assemblyRelations.iterator(); it.hasNext();) {
			assemblyRel = (AssemblyRelation) it.next();
			Element assemblyRelElement = createAssemblyRelationElement(assemblyRel);
			productStructureElement.addContent(assemblyRelElement);
		}
		return productStructureElement;
	}

	/**
	 * Writes each folder with ObjectType and xml-id, its own Attribute elements, and a
	 * FolderDocRelations child listing its folder-document relations, each of which points at a
	 * dataset.
	 */
	private Element createFoldersElement(ProductDefsContainer container)
			throws WriterException {
		Element foldersElement = new Element("Folders");
		List contentFolders = new ArrayList();
		for (int i = 0; i < container.numFolders(); i++) {
			Folder folder = container.getFolderAt(i);
			Element folderElement = new Element(
					"Folder");

			@SuppressWarnings("unused")
			String uniqueId = container.getUniqueIdentifierOfFolderAt(i);

			// Add type of the Element i.e property named Obect Type
			Attribute type = new Attribute("ObjectType",
					folder.getObjectType());
			folderElement.setAttribute(type);

			// Add the xml reference id of the folder as xml-id
			String xmlRefId = folder.getXmlReferenceId();
			Attribute xmlId = new Attribute("xml-id", xmlRefId);
			folderElement.setAttribute(xmlId);

			// Set the object attributes
			List contentFolderElement = new ArrayList();
			contentFolderElement = addAttributeElements(folder);
			// setContent has to come before the addContent below, because setContent replaces all
			// existing children and would otherwise drop FolderDocRelations.
			folderElement.setContent(contentFolderElement);
			Element folderDocRelationsElement = new Element(
					"FolderDocRelations");

			FolderDocRelation folderDocRelation;
			List contentFolderDocRelations = new ArrayList();
			// Each relation gets ObjectType, xml-id, its Attribute elements and a DatasetRef
			// holding the related dataset's xml id. getDataset() is dereferenced without a check,
			// so every relation needs a dataset.
			for (int j = 0; j < folder.numFolderDocRelations(); j++) {
				folderDocRelation = folder.getFolderDocRelationAt(j);
				Element folderDocRelationElement = new Element(
						"FolderDocRelation");

				String fDocObjectType = folderDocRelation.getObjectType();
				Attribute objectType = new Attribute("ObjectType",
						fDocObjectType);
				folderDocRelationElement.setAttribute(objectType);

				String fDocxMLFileRefId = folderDocRelation.getXmlReferenceId();
				xmlId = new Attribute("xml-id", fDocxMLFileRefId);
				folderDocRelationElement.setAttribute(xmlId);
				folderDocRelationElement.setContent(addAttributeElements(folderDocRelation));
				Element datasetRefElement = new Element("DatasetRef");
                String DatasetRef = folderDocRelation.getDataset().getXmlReferenceId();
				Attribute datasetRefAttribute = new Attribute(
						"DatasetRef", DatasetRef);
				datasetRefElement.setAttribute(datasetRefAttribute);
				folderDocRelationElement.addContent(datasetRefElement);
				contentFolderDocRelations.add(folderDocRelationElement);
			}
			folderDocRelationsElement.setContent(contentFolderDocRelations);
			folderElement.addContent(folderDocRelationsElement);
			contentFolders.add(folderElement);
		}
		foldersElement.setContent(contentFolders);
		return foldersElement;
	}

	/**
	 * Writes each dataset with ObjectType, xml-id and its Attribute elements, followed by a
	 * DocFileRelations child built from its document-file relations.
	 */
	private Element createDatasetsElement(ProductDefsContainer container)
			throws WriterException {
		Element datasetsElement = new Element("Datasets");
		List contentDatasets = new ArrayList();
		for (int i = 0; i < container.numDatasets(); i++) {
			Dataset dataset = container.getDatasetAt(i);
			Element datasetElement = new Element("Dataset");

			@SuppressWarnings("unused")
			String uniqueId = container.getUniqueIdentifierOfDatasetAt(i);

			// Add type of the Element i.e property named Obect Type
			Attribute type = new Attribute("ObjectType",
					dataset.getObjectType());
			datasetElement.setAttribute(type);

			// Add the xml reference id of the Dataset as xml-id
			String xmlRefId = dataset.getXmlReferenceId();
			Attribute xmlId = new Attribute("xml-id", xmlRefId);
			datasetElement.setAttribute(xmlId);

			// Set the object attributes
			List contentDatasetDefElement = new ArrayList();
			contentDatasetDefElement = addAttributeElements(dataset);
			// The Attribute elements go in first through setContent, and DocFileRelations is
			// appended afterwards so that it is not replaced.
			datasetElement.setContent(contentDatasetDefElement);

			Element docFileRelationElement = createDocFileRelationsElement(dataset);
			datasetElement.addContent(docFileRelationElement);

			contentDatasets.add(datasetElement);
		}
		datasetsElement.setContent(contentDatasets);
		return datasetsElement;
	}

	/**
	 * Each DocFileRelation has its children in this order: Attribute elements, an optional
	 * TransformData, then a FileRef holding the linked file's xml id. The relation's file is
	 * dereferenced without a check, so each relation needs a file.
	 */
	private Element createDocFileRelationsElement(Dataset dataset)
			throws WriterException {
		Element docFileRelationsElement = new Element(
				"DocFileRelations");

		List contentDocFileRels = new ArrayList();
		DocFileRelation docFileRel;
		File file;
		for (int i = 0; i < dataset.numDocFileRelations(); i++) {
			docFileRel = dataset.getDocFileRelation(i);
			Element docFileRelElement = new Element("DocFileRelation");
			String docObjectType = docFileRel.getObjectType();
			Attribute type = new Attribute("ObjectType", docObjectType);
			docFileRelElement.setAttribute(type);
			String xmlRefId = docFileRel.getXmlReferenceId();
			Attribute id = new Attribute("xml-id", xmlRefId);
			docFileRelElement.setAttribute(id);

			List contentAttrElements = addAttributeElements(docFileRel);
			// setContent is skipped for an empty list. The element is new, so either path leaves
			// it with no children before the Transform and FileRef are added.
			if (contentAttrElements.size() != 0) {
				docFileRelElement.setContent(contentAttrElements);
			}
			
			Transform t = docFileRel.getTransform();
			// Here TransformData comes before FileRef; part-folder relations put their
			// TransformData after FolderRef instead.
			if(t!=null){
				docFileRelElement.addContent(createTransformDataElement(t));
			}

			file = docFileRel.getFile();
			Element fileRefElement = new Element("FileRef");
			String fileXmlRefId = file.getXmlReferenceId();
			Attribute fileXmlRefIdAttr = new Attribute("FileRef",
					fileXmlRefId);
			fileRefElement.setAttribute(fileXmlRefIdAttr);
			docFileRelElement.addContent(fileRefElement);
			contentDocFileRels.add(docFileRelElement);
		}
		docFileRelationsElement.setContent(contentDocFileRels);
		return docFileRelationsElement;
	}

	/**
	 * Stores the transform's string form in a single Value attribute; the format of that string is
	 * decided by Transform.
	 */
	private Element createTransformDataElement(Transform t)
	throws WriterException {
		Element transformDataElement = new Element("TransformData");
		String transformStr = t.getTransformationDataString();
		Attribute transformAttr = new Attribute("Value", transformStr);
		transformDataElement.setAttribute(transformAttr);
		return transformDataElement;
	}

	/**
	 * Appends a MapEntry holding Key with Name set to uniqueId, plus a reference element whose tag
	 * and attribute name depend on the runtime type of bo. For example, an Item with unique id A
	 * and xml id r1 becomes a MapEntry containing Key Name=A and ItemRef ItemRef=r1. bo must be
	 * one of the five types tested here; for any other type refElement stays null, and the
	 * setAttribute call below throws NullPointerException.
	 */
	private void addMapEntryToMap(Element mapElement, BaseObject bo,
			String uniqueId) {
		Element mapEntryElement = new Element("MapEntry");
		Element keyElement = new Element("Key");
		Element refElement = null;

		Attribute nameAttr = new Attribute("Name", uniqueId);
		String refId = bo.getXmlReferenceId();
		Attribute refIdAttr = null;

		// The tests run in this order and the first match wins, so an object that is an instance
		// of more than one listed type gets the tag of the earliest one.
		if (bo instanceof Item) {
			refElement = new Element("ItemRef");
			refIdAttr = new Attribute("ItemRef", refId);
		} else if (bo instanceof Folder) {
			refElement = new Element ("FolderRef");
			refIdAttr = new Attribute("FolderRef", refId);
		} else if (bo instanceof Dataset) {
			refElement = new Element("DatasetRef");
			refIdAttr = new Attribute("DatasetRef", refId);
		} else if (bo instanceof File) {
			refElement = new Element("FileRef");
			refIdAttr = new Attribute("FileRef", refId);
		} else if (bo instanceof ItemRevision) {
			refElement = new Element("ItemRevisionRef");
			refIdAttr = new Attribute("ItemRevisionRef", refId);
		}

		refElement.setAttribute(refIdAttr);
		keyElement.setAttribute(nameAttr);
		mapEntryElement.addContent(keyElement);
		mapEntryElement.addContent(refElement);
		mapElement.addContent(mapEntryElement);
	}

	/**
	 * Works like addMapEntryToMap but always writes an ItemRevisionRef, and it may add an Index
	 * attribute to the Key. A revIndex of -1 means no index, and the Key then carries only Name;
	 * for revIndex 2 the Key gets Index="2". bo is read only for its xml reference id.
	 */
	private void addItemRevisionMapEntry(Element mapElement, BaseObject bo,
			String uniqueId, int revIndex) {
		Element mapEntryElement = new Element("MapEntry");
		Element keyElement = new Element("Key");
		Element refElement = null;

		Attribute nameAttr = new Attribute("Name", uniqueId);
		Attribute revIndexAttr = null;
		if (revIndex != -1) {
			String revIndexValue = (new Integer(revIndex)).toString();
			revIndexAttr = new Attribute("Index", revIndexValue);
		}
		String refId = bo.getXmlReferenceId();

		refElement = new Element("ItemRevisionRef");
		Attribute refIdAttr = new Attribute("ItemRevisionRef", refId);
		refElement.setAttribute(refIdAttr);
		keyElement.setAttribute(nameAttr);
		if (revIndexAttr != null) {
			keyElement.setAttribute(revIndexAttr);
		}
		mapEntryElement.addContent(keyElement);
		mapEntryElement.addContent(refElement);
		mapElement.addContent(mapEntryElement);
	}

	/**
	 * Product defs can be any of the object types handled by addMapEntryToMap, so the reference
	 * tag can differ from entry to entry depending on each object's type.
	 */
	private Element createProductDefMapElement(ProductDefsContainer container)
			throws WriterException {
		Element productDefMapElement = new Element("ProductDefMap");

		for (int i = 0; i < container.numProductDefs(); i++) {
			BaseObject pd = container.getProductDefAt(i);
			String pdUniqueId = container.getUniqueIdentifierOfProductDefAt(i);
			addMapEntryToMap(productDefMapElement, pd, pdUniqueId);
		}
		return productDefMapElement;
	}

	/**
	 * One entry per item, pairing the container's unique identifier at index i with that item's
	 * xml id.
	 */
	private Element createItemMapElement(ProductDefsContainer container)
			throws WriterException {
		Element itemMapElement = new Element("ItemMap");

		for (int i = 0; i < container.numItems(); i++) {
			Item item = container.getItemAt(i);
			String itemUniqueId = container.getUniqueIdentifierOfItemAt(i);
			addMapEntryToMap(itemMapElement, item, itemUniqueId);
		}
		return itemMapElement;
	}

	/**
	 * One entry per dataset, keyed by the container's unique identifier at the same index.
	 */
	private Element createDatasetMapElement(ProductDefsContainer container)
			throws WriterException {
		Element datasetMapElement = new Element(
				"DatasetMap");

		for (int i = 0; i < container.numDatasets(); i++) {
			Dataset dataset = container.getDatasetAt(i);
			String uniqueId = container.getUniqueIdentifierOfDatasetAt(i);
			addMapEntryToMap(datasetMapElement, dataset, uniqueId);
		}
		return datasetMapElement;
	}

	/**
	 * One entry per folder, keyed by the container's unique identifier at the same index.
	 */
	private Element createFolderMapElement(ProductDefsContainer container)
			throws WriterException {
		Element folderMapElement = new Element("FolderMap");

		for (int i = 0; i < container.numFolders(); i++) {
			Folder folder = container.getFolderAt(i);
			String uniqueId = container.getUniqueIdentifierOfFolderAt(i);
			addMapEntryToMap(folderMapElement, folder, uniqueId);
		}
		return folderMapElement;
	}

	/**
	 * One entry per file, keyed by the container's unique identifier at the same index.
	 */
	private Element createFileMapElement(ProductDefsContainer container)
			throws WriterException {
		Element fileMapElement = new Element(
				"FileMap");

		for (int i = 0; i < container.numFiles(); i++) {
			File file = container.getFileAt(i);
			String uniqueId = container.getUniqueIdentifierOfFileAt(i);
			addMapEntryToMap(fileMapElement, file, uniqueId);
		}
		return fileMapElement;
	}

	/**
	 * Writes the item's ObjectType, xml-id and Attribute elements, followed by an ItemRevisionMap
	 * with one entry per revision. It also appends each revision to the caller's itemRevisions
	 * list, which is how revisions reach the ItemRevisions section.
	 */
	private Element createItemElement(Item item, ArrayList itemRevisions)
			throws WriterException {

		Element itemElement = new Element("Item");

		// Add the xml reference id of the item as xml-id
		String xmlRefId = item.getXmlReferenceId();
		Attribute xmlId = new Attribute("xml-id", xmlRefId);

		// Add type of the Element i.e property named Obect Type
		Attribute type = new Attribute("ObjectType", item.getObjectType());

		itemElement.setAttribute(type);
		itemElement.setAttribute(xmlId);

		// Set the object attributes
		List contentItemElement = new ArrayList();
		contentItemElement = addAttributeElements(item);
		// setContent comes before ItemRevisionMap is added, so the map is not overwritten.
		itemElement.setContent(contentItemElement);

		// Add ItemRevisionMap element
		Element itemRevisionMapElement = new Element(
				"ItemRevisionMap");
		List contentItemRevisionMapElement = new ArrayList();
		ItemRevision itemRevision;
		int numRev = item.numItemRevisions();
		// The same index i selects the revision, its unique identifier and its rev index, so these
		// three item accessors must use the same ordering.
		for (int i = 0; i < numRev; i++) {
			itemRevision = item
					.getItemRevisionByRevIndex(i);
			addItemRevisionMapEntry(itemRevisionMapElement, itemRevision, item
					.getUniqueIdentifierOfItemRevisionAt(i), item
					.getRevIndexOfItemRevisionAt(i));
			// This side effect is shared with createProductContainerXmlTree: revisions are
			// appended in item order, then in revision index order.
			itemRevisions.add(itemRevision);
		}
		itemElement.addContent(itemRevisionMapElement);

		return itemElement;
	}

	/**
	 * The element carries xml-id, isPrecise, ChildRefId and ObjectType as attributes, plus
	 * VariantCondition when a variant condition exists. Its children are Attribute elements, an
	 * optional TransformData and a StructureEffectivities element, which is always present even
	 * when empty.
	 */
	private Element createAssemblyRelationElement(AssemblyRelation ar)
			throws WriterException {

		Element assemblyRelationElement = new Element("AssemblyRelation");

		// Add name Ref Id as xml-id

		String arXmlRef = ar.getXmlReferenceId();
		Attribute arXmlRefAttr = new Attribute("xml-id", arXmlRef);
		assemblyRelationElement.setAttribute(arXmlRefAttr);

		// Add the isPrecise attribute
		boolean isPrecise = ar.isPrecise();
		String pr = String.valueOf(isPrecise);
		Attribute preciseAttr = new Attribute("isPrecise", pr);
		assemblyRelationElement.setAttribute(preciseAttr);

		// Add the refId of the child item or itemRevision
		String childRefId = null;
		// A precise relation points at a specific child ItemRevision; otherwise it points at the
		// child Item. A reader therefore has to check isPrecise to know which kind of object
		// ChildRefId names.
		if (!isPrecise) {
			Item alternateChild = ar.getChildItem();
			childRefId = alternateChild.getXmlReferenceId();
		} else {
			ItemRevision childRev = ar.getChildItemRevision();
			childRefId = childRev.getXmlReferenceId();
		}
		Attribute childRefIdAttr = new Attribute("ChildRefId",
				childRefId);
		assemblyRelationElement.setAttribute(childRefIdAttr);

		// Set the object type
		String arType = ar.getObjectType();
	    Attribute arAttr = new Attribute("ObjectType", arType);
		assemblyRelationElement.setAttribute(arAttr);

		// Add attributes of the AssemblyRelation Object
		List contentAttribute = new ArrayList();
		contentAttribute = addAttributeElements(ar);
		// setContent replaces only child content, so the attributes set above survive;
		// TransformData and the effectivities are added after this call.
		assemblyRelationElement.setContent(contentAttribute);

		Transform t = ar.getTransform();
		if(t!=null){
			assemblyRelationElement.addContent(createTransformDataElement(t));
		}
		// Always appended, so every AssemblyRelation has a StructureEffectivities element to read.
		assemblyRelationElement.addContent(createStructureEffectivitiesElement(ar));

		Condition varCond = ar.getVariantCondition();
		if (varCond != null) {
			// The condition is turned into text by ConditionStringWriter, the same conversion used
			// for derived values, option constraints and part-folder relations.
			String varCondExpr = new ConditionStringWriter().createConditionString(varCond);
			Attribute varCondAttr = new Attribute("VariantCondition", varCondExpr);
			assemblyRelationElement.setAttribute(varCondAttr);
		}
		return assemblyRelationElement;
	}

	/**
	 * Each StructureEffectivity gets its xml-id plus a DateEffectivities and a UnitEffectivities
	 * child, both written even when empty.
	 */
	private Element createStructureEffectivitiesElement(AssemblyRelation ar)
			throws WriterException {
		Element structureEffectivitiesElement = new Element(
				"StructureEffectivities");

		StructureEffectivity se;
		List contentSEElements = new ArrayList();
		for (int i = 0; i < ar.numStructureEffectivities(); i++) {
			Element structureEffectivityElement = new Element(
					"StructureEffectivity");

			// Get a Structure Effectivity
			se = ar.getStructureEffectivityAt(i);

			// Add the name ref Id as the xml-id tag
			String seXmlRef = se.getXmlReferenceId();
			Attribute seXmlRefAttr = new Attribute("xml-id", seXmlRef);
			structureEffectivityElement.setAttribute(seXmlRefAttr);

			Element datEffectivitiesElement = createDateEffectivitiesElement(se);
			Element unitEffectivitiesElement = createUnitEffectivitiesElement(se);

			structureEffectivityElement.addContent(datEffectivitiesElement);
			structureEffectivityElement.addContent(unitEffectivitiesElement);

			contentSEElements.add(structureEffectivityElement);
		}
		structureEffectivitiesElement.setContent(contentSEElements);
		return structureEffectivitiesElement;
	}

	/**
	 * Takes the Effectivity base type so that structure and revision effectivities can share it.
	 * Each DateEffectivity records its own DateFormat pattern next to its From and To strings, so
	 * a reader can parse the dates with the pattern that produced them.
	 */
	private Element createDateEffectivitiesElement(Effectivity effectivity)
			throws WriterException {
		Element dateEffectivitiesElement = new Element(
				"DateEffectivities");

		DateEffectivity dateEffectivity;
		List contentDEElements = new ArrayList();
		for (int i = 0; i < effectivity.numDateEffectivities(); i++) {
			dateEffectivity = effectivity.getDateEffectivity(i);

			Element dateEffectivityElement = new Element(
					"DateEffectivity");

			// Add the name ref Id as the xml-id tag
			String deXmlRef = dateEffectivity.getXmlReferenceId();
			Attribute deXmlRefAttr = new Attribute("xml-id", deXmlRef);
			dateEffectivityElement.setAttribute(deXmlRefAttr);

			// The same pattern is passed to DateTime.getDate for both bounds; changing it here
			// changes both the written DateFormat and the date strings.
			String dateFormat = "dd/MM/yyyy::kk-mm-ss";
			Attribute deDateFormatAttr = new Attribute("DateFormat", dateFormat);
            dateEffectivityElement.setAttribute(deDateFormatAttr);

            // Both the from date and the to date are dereferenced without a check, so each date
            // effectivity needs both bounds.
            DateTime fromDate = dateEffectivity.getFromDate();
            String fDate = fromDate.getDate(dateFormat);
            Attribute fromDateAttr = new Attribute("From", fDate);
            dateEffectivityElement.setAttribute(fromDateAttr);

            DateTime toDate = dateEffectivity.getToDate();
            String tDate = toDate.getDate(dateFormat);
            Attribute toDateAttr = new Attribute("To", tDate);
            dateEffectivityElement.setAttribute(toDateAttr);

            contentDEElements.add(dateEffectivityElement);
		}
		dateEffectivitiesElement.setContent(contentDEElements);
		return dateEffectivitiesElement;
	}

	/**
	 * Each UnitEffectivity writes its FromUnit and ToUnit bounds as strings through
	 * String.valueOf, then its xml-id.
	 */
	private Element createUnitEffectivitiesElement(Effectivity effectivity)
			throws WriterException {
		Element unitEffectivitiesElement = new Element(
				"UnitEffectivities");

		UnitEffectivity unitEffectivity;

		List contentUEElements = new ArrayList();
		for (int i = 0; i < effectivity.numUnitEffectivities(); i++) {
			unitEffectivity = effectivity.getUnitEffectivity(i);
			
			Element unitEffectivityElement = new Element("UnitEffectivity");

			// Add the From Unit Attribute
			String fromUnitValue = String.valueOf(unitEffectivity
					.getFromUnit());
			Attribute fromUnitAttr = new Attribute("FromUnit",
					fromUnitValue);
			unitEffectivityElement.setAttribute(fromUnitAttr);

			// Add the To Unit Attribute
			String toUnitValue = String
					.valueOf(unitEffectivity.getToUnit());
			Attribute toUnitAttr = new Attribute("ToUnit",
					toUnitValue);
			unitEffectivityElement.setAttribute(toUnitAttr);

			// Add the name ref Id as the attribute named xml-id
			String ueXmlRef = unitEffectivity.getXmlReferenceId();
			Attribute ueXmlRefAttr = new Attribute("xml-id", ueXmlRef);
			unitEffectivityElement.setAttribute(ueXmlRefAttr);
			contentUEElements.add(unitEffectivityElement);
		}
		unitEffectivitiesElement.setContent(contentUEElements);
		return unitEffectivitiesElement;
	}

	/**
	 * Collects Attribute elements for the non-key attributes first, then the key attributes, then
	 * the gateway attributes; the list is empty when the object has none. Callers pass the result
	 * to setContent, so these elements become the leading children of their parent.
	 */
	private List addAttributeElements(BaseObject bo) throws WriterException {
		List attributeElements = new ArrayList();
		int count = bo.numNonKeyAttrs();
		for (int i = 0; i < count; i++) {
			com.torretix.products.gateway.core.util.Attribute cmoAttr = bo
					.getNonKeyAttr(i);
			addAttributeToListofAttributes(attributeElements, cmoAttr);
		}

		count = bo.numKeyAttributes();
		for (int i = 0; i < count; i++) {
			com.torretix.products.gateway.core.util.Attribute cmoAttr = bo
					.getKeyAttribute(i);
			addAttributeToListofAttributes(attributeElements, cmoAttr);
		}

		count = bo.numGatewayAttributes();
		for (int i = 0; i < count; i++) {
			com.torretix.products.gateway.core.util.Attribute cmoAttr = bo
					.getGatewayAttribute(i);
			addAttributeToListofAttributes(attributeElements, cmoAttr);
		}
		return attributeElements;
	}

	/**
	 * Writes the DataType, Name and Value attributes of one model attribute. The model Attribute
	 * type is fully qualified because the JDOM Attribute import already uses the short name.
	 */
	private void addAttributeToListofAttributes(List list,
			com.torretix.products.gateway.core.util.Attribute cmoAttr)
			throws WriterException {
		Element attrElement = new Element("Attribute");

		com.torretix.products.gateway.core.util.Value value = cmoAttr.getValue();
		String dataType = value.getDataType().getDataType();
		Attribute dataTypeAttr = new Attribute("DataType", dataType);
		attrElement.setAttribute(dataTypeAttr);
		
		Attribute nameAttr = new Attribute("Name", cmoAttr.getName());
		attrElement.setAttribute(nameAttr);

		// The value is written in its string form, and the DataType attribute beside it tells a
		// reader how to interpret that string.
		String valueString = value.getValue();
		Attribute valAttr = new Attribute("Value", valueString);
		attrElement.setAttribute(valAttr);

		list.add(attrElement);
	}

	/**
	 * Builds all child sections first, then sets the attributes and content. The children end up
	 * in this order: Attribute elements, ProductStructureMap, RevisionEffectivities, Options,
	 * OptionConstraints, SavedVariantMap, PartDocRelations, PartFolderRelations.
	 */
	private Element createItemRevisionElement(ItemRevision ir)
			throws WriterException {

		Element irElement = new Element("ItemRevision");

		Element productStructureMap = createProductStructureMapElement(ir);
		Element revisionEffs = createRevisionEffectivitiesElement(ir);
		Element optionsElement = createOptionsElement(ir);
		Element optionConstraintsElement = createOptionConstraintsElement(ir);
		Element savedVariantMap = createSavedVariantMapElement(ir);

		Element partDocRelElement = createPartDocRelationsElement(ir);
		Element partFolderRelElement = createPartFolderRelationsElement(ir);

		// Add type of the Element i.e property named Obect Type
		Attribute arAttr = new Attribute("ObjectType", ir
				.getObjectType());
		irElement.setAttribute(arAttr);

		String irXmlRefId = ir.getXmlReferenceId();
		Attribute irRefIdAttr = new Attribute("xml-id", irXmlRefId);
		irElement.setAttribute(irRefIdAttr);

		List irAttrElements = addAttributeElements(ir);
		// setContent is called only for a non-empty list. Either way the fresh element has no
		// children yet, and the sections below are appended after any Attribute elements.
		if (irAttrElements.size() != 0) {
			irElement.setContent(irAttrElements);
		}

		irElement.addContent(productStructureMap);
		irElement.addContent(revisionEffs);
		irElement.addContent(optionsElement);
		irElement.addContent(optionConstraintsElement);
		irElement.addContent(savedVariantMap);

		irElement.addContent(partDocRelElement);
		irElement.addContent(partFolderRelElement);
		return irElement;
	}

	/**
	 * Each saved variant becomes a MapEntry keyed by its unique identifier, holding a SavedVariant
	 * with xml-id, Attribute elements and a ValuesMap. The ValuesMap has one MapEntry per option,
	 * keyed by option name, containing that option's Values. For example, a variant that chooses
	 * Red and Blue for option Color yields one entry, Key Name=Color, containing two Value
	 * elements.
	 */
	private Element createSavedVariantMapElement(ItemRevision ir)
			throws WriterException {
		Element savedVariantMapElement = new Element(
				"SavedVariantMap");

		for (int i = 0; i < ir.numSavedVariants(); i++) {
			SavedVariant sv = ir.getSavedVariantAt(i);

			Element mapEntryElement = new Element("MapEntry");
			Element keyElement = new Element("Key");
			String savedVariantName = ir
					.getUniqueIdentifierOfSavedVariantAt(i);
			Attribute savedVarNameAttr = new Attribute("Name",
					savedVariantName);
			keyElement.setAttribute(savedVarNameAttr);
			mapEntryElement.addContent(keyElement);

			Element savedVariantElement = new Element(
					"SavedVariant");
			String savedVariantRef = sv.getXmlReferenceId();
			Attribute svarRef = new Attribute("xml-id", savedVariantRef);
			savedVariantElement.setAttribute(svarRef);
			List attributeElements = addAttributeElements(sv);
			if (attributeElements.size() != 0) {
				savedVariantElement.setContent(attributeElements);
			}

			Element valuesMapElement = new Element("ValuesMap");

			for (int j = 0; j < sv.numOptions(); j++) {
				// Index j pairs the value list with the option name, so the saved variant's option
				// names and value lists must stay aligned.
				ValueList vl = sv.getValuesAtIndex(j);
				Element valuesMapEntryElement = new Element("MapEntry");
				Element vl_KeyElement = new Element("Key");
				String optionName = sv.getOptionAtIndex(j);
				Attribute optionNameAttr = new Attribute("Name", optionName);
				vl_KeyElement.setAttribute(optionNameAttr);
				valuesMapEntryElement.addContent(vl_KeyElement);

				Element valuesElement = new Element("Values");
				List valuesElementContent = new ArrayList();
				for (int k = 0; k < vl.numValues(); k++) {
					Value value = vl.getValueAtIndex(k);
					Element valueElement = new Element("Value");
					String dataType = value.getDataType().getDataType();
					Attribute dataTypeAttr = new Attribute("DataType",
							dataType);
					valueElement.setAttribute(dataTypeAttr);
					
					String valueString = value.getValue();
					Attribute valueAttr = new Attribute("Value",
							valueString);
					valueElement.setAttribute(valueAttr);
					valuesElementContent.add(valueElement);
				}
				valuesElement.setContent(valuesElementContent);
                valuesMapEntryElement.addContent(valuesElement);
                valuesMapElement.addContent(valuesMapEntryElement);
			}
		    // Added after the Attribute elements, so the setContent call above cannot discard it.
		    savedVariantElement.addContent(valuesMapElement);

		    mapEntryElement.addContent(savedVariantElement);
		    savedVariantMapElement.addContent(mapEntryElement);
	    }
		return savedVariantMapElement;
	}

	/**
	 * Each Option has ObjectType, xml-id and optional Attribute elements, followed by Values,
	 * DefaultValues and DerivedValues children; these last three are always present even when
	 * empty.
	 */
	private Element createOptionsElement(ItemRevision ir)
			throws WriterException {
		Element optionsElement = new Element("Options");

		Option option;
		List contentOptionElements = new ArrayList();
		for (int i = 0; i < ir.numOptions(); i++) {

			option = ir.getOptionAt(i);
			Element optionElement = new Element("Option");

			String optType = option.getObjectType();
			Attribute optionAttr = new Attribute("ObjectType", optType);
			optionElement.setAttribute(optionAttr);

			String optRefId = option.getXmlReferenceId();
			Attribute optRefIdAttr = new Attribute("xml-id", optRefId);
			optionElement.setAttribute(optRefIdAttr);

			List contentOptionAttrElements = new ArrayList();
			contentOptionAttrElements = addAttributeElements(option);

			if (contentOptionAttrElements.size() != 0) {
				optionElement.setContent(contentOptionAttrElements);
			}

			Element valElement = createValuesElement(option);
			optionElement.addContent(valElement);

			Element defValElement = createDefaultValuesElement(option);
			optionElement.addContent(defValElement);

			Element derivedValuesElement = createDerivedValuesElement(option);
			optionElement.addContent(derivedValuesElement);

			contentOptionElements.add(optionElement);
		}
		optionsElement.setContent(contentOptionElements);
		return optionsElement;
	}

	/**
	 * Each derived value becomes a ConditionalValue with Value and DataType attributes. When the
	 * value has a condition, that condition is added as a Condition attribute in text form;
	 * otherwise no Condition attribute is written.
	 */
	private Element createDerivedValuesElement(Option option)
			throws WriterException {
		Element derivedValuesElement = new Element("DerivedValues");

		ConditionalValue cv;
		int num = option.numDerivedValues();
		for (int i = 0; i < num; i++) {
			cv = option.getDerivedValueAt(i);

			Element conditionalValueElement = new Element(
					"ConditionalValue");
			String valueString = cv.getValue();
			Attribute valStrAttr = new Attribute("Value",
					valueString);
			conditionalValueElement.setAttribute(valStrAttr);

			String dataType = cv.getDataType().getDataType();
			Attribute dataTypeAttr = new Attribute("DataType",
					dataType);
			conditionalValueElement.setAttribute(dataTypeAttr);

			Condition c = cv.getCondition();
			if (c != null) {
				String condExpr = new ConditionStringWriter().createConditionString(c);
				Attribute condExprAttr = new Attribute("Condition", condExpr);
				conditionalValueElement.setAttribute(condExprAttr);
			}
			derivedValuesElement.addContent(conditionalValueElement);
		}
		return derivedValuesElement;
	}

	/**
	 * The element name DefaultValues is what makes createlistOfValueElements read the default
	 * values.
	 */
	private Element createDefaultValuesElement(Option option)
			throws WriterException {
		Element defValElement = new Element("DefaultValues");
		List contentDefValElement = createlistOfValueElements(option,
				defValElement);
		defValElement.setContent(contentDefValElement);
		return defValElement;
	}

	/**
	 * The element name Values makes createlistOfValueElements read the option's regular values.
	 */
	private Element createValuesElement(Option option) throws WriterException {
		Element valElement = new Element("Values");
		List contentValElement = createlistOfValueElements(option, valElement);
		valElement.setContent(contentValElement);
		return valElement;
	}

	/**
	 * The element is used only for its name, which selects the source list: Values reads
	 * getValueAt and DefaultValues reads getDefaultValueAt. Any other name leaves num at 0 and
	 * yields an empty list.
	 */
	private List createlistOfValueElements(Option option, Element element)
			throws WriterException {
		Value value;
		int num = 0;

		// true reads the option's values, false its default values
		boolean determinePath = true;
		String type = element.getName();
		if (type.equals("Values")) {
			num = option.numValues();
			determinePath = true;
		} else if (type.equals("DefaultValues")) {
			num = option.numDefaultValues();
			determinePath = false;
		}

		List valueElements = new ArrayList();

		for (int i = 0; i < num; i++) {
			value = null;
			if (determinePath) {
				value = option.getValueAt(i);
			} else {
				value = option.getDefaultValueAt(i);
			}
			Element valueElement = new Element("Value");
			String dataType = value.getDataType().getDataType();
			Attribute dataTypeAttr = new Attribute("DataType",
					dataType);
			valueElement.setAttribute(dataTypeAttr);

			String valueString = value.getValue();
			Attribute valueAttr = new Attribute("Value", valueString);
			valueElement.setAttribute(valueAttr);
			valueElements.add(valueElement);
		}
		return valueElements;
	}

	/**
	 * Each OptionConstraint carries only its xml-id and, if set, a Condition attribute; it has no
	 * child elements.
	 */
	private Element createOptionConstraintsElement(ItemRevision ir)
			throws WriterException {
		Element optionConstraintsElement = new Element(
				"OptionConstraints");

		OptionConstraint ocons;
		List contentOCons = new ArrayList();
		for (int i = 0; i < ir.numOptionConstraints(); i++) {
			ocons = ir.getOptionConstraintAt(i);
			Element optionConstraintElement = new Element(
					"OptionConstraint");

			String oconXmlId = ocons.getXmlReferenceId();
			Attribute oconXmlIdAttr = new Attribute("xml-id", oconXmlId);
			optionConstraintElement.setAttribute(oconXmlIdAttr);

			Condition oconCondition = ocons.getCondition();
			if (oconCondition != null) {
				String condExpr = new ConditionStringWriter().createConditionString(oconCondition);
				Attribute conditionAttr = new Attribute("Condition",
						condExpr);
				optionConstraintElement.setAttribute(conditionAttr);
			}
			contentOCons.add(optionConstraintElement);
		}
		optionConstraintsElement.setContent(contentOCons);
		return optionConstraintsElement;
	}

	/**
	 * Each PartDocRelation has ObjectType, xml-id, Attribute elements and a DatasetRef holding the
	 * linked dataset's xml id. The dataset is dereferenced without a check, so each relation needs
	 * one.
	 */
	private Element createPartDocRelationsElement(ItemRevision ir)
			throws WriterException {
		Element partDocRelationsElement = new Element(
				"PartDocRelations");

		PartDocRelation partDocRel;
		List contentPDRElement = new ArrayList();
		for (int i = 0; i < ir.numPartDocRelations(); i++) {
			partDocRel = ir.getPartDocRelation(i);
			Element partDocRelElement = new Element("PartDocRelation");
			String pdrObjectType = partDocRel.getObjectType();
			Attribute objTypeAttr = new Attribute("ObjectType",
					pdrObjectType);
			partDocRelElement.setAttribute(objTypeAttr);

			String pdrRefId = partDocRel.getXmlReferenceId();
			Attribute xmlRefIdAttr = new Attribute("xml-id", pdrRefId);
			partDocRelElement.setAttribute(xmlRefIdAttr);
			// setContent runs before the DatasetRef is appended, so the reference follows the
			// Attribute elements.
			partDocRelElement.setContent(addAttributeElements(partDocRel));

			Element datasetRefElement = new Element("DatasetRef");

			String DatasetRef = partDocRel.getDataset().getXmlReferenceId();
			Attribute datasetRefAttribute = new Attribute("DatasetRef", DatasetRef);
			datasetRefElement.setAttribute(datasetRefAttribute);
			partDocRelElement.addContent(datasetRefElement);
			contentPDRElement.add(partDocRelElement);
		}
		partDocRelationsElement.setContent(contentPDRElement);
		return partDocRelationsElement;
	}

	/**
	 * The children are ordered Attribute elements, FolderRef, then an optional TransformData. A
	 * variant condition is written as the VariantCondition attribute rather than as a child.
	 */
	private Element createPartFolderRelationsElement(ItemRevision ir)
			throws WriterException {
		Element partFolderRelationsElement = new Element(
				"PartFolderRelations");

		PartFolderRelation pfr;
		List contentPFRelements = new ArrayList();

		for (int i = 0; i < ir.numPartFolderRelations(); i++) {
			pfr = ir.getPartFolderRelation(i);
			Element partFolderRelationElement = new Element(
					"PartFolderRelation");

			String pfrObjectType = pfr.getObjectType();
			Attribute objTypeAttr = new Attribute("ObjectType",
					pfrObjectType);
			partFolderRelationElement.setAttribute(objTypeAttr);

			String pfrRefId = pfr.getXmlReferenceId();
			Attribute xmlRefIdAttr = new Attribute("xml-id", pfrRefId);
			partFolderRelationElement.setAttribute(xmlRefIdAttr);

			List contentPFRAttrs = new ArrayList();
			contentPFRAttrs = addAttributeElements(pfr);

			if (contentPFRAttrs.size() != 0) {
				partFolderRelationElement.setContent(contentPFRAttrs);
			}

			Element folderRefElement = new Element("FolderRef");
			// The folder is dereferenced without a check, so each part-folder relation needs a
			// folder.
			String folderRefIdString = pfr.getFolder().getXmlReferenceId();

			Attribute folderRefIdAttr = new Attribute("FolderRef",
					folderRefIdString);

			folderRefElement.setAttribute(folderRefIdAttr);
			partFolderRelationElement.addContent(folderRefElement);

			// Converted to text with ConditionStringWriter; a relation without a condition gets no
			// VariantCondition attribute.
			Condition c = pfr.getVariantCondition();
			if (null != c) {
				String condExpr = new ConditionStringWriter().createConditionString(c);
				Attribute conditionAttr = new Attribute("VariantCondition", condExpr);
				partFolderRelationElement.setAttribute(conditionAttr);
			}
			
			Transform t = pfr.getTransform();
			if(t!=null){
				partFolderRelationElement.addContent(createTransformDataElement(t));
			}
			
			contentPFRelements.add(partFolderRelationElement);
		}
		partFolderRelationsElement.setContent(contentPFRelements);
		return partFolderRelationsElement;
	}

	/**
	 * Writes one MapEntry per product structure, keyed by the view name at the same index. The
	 * structure element does not nest its assembly relations; it lists their xml ids in
	 * AssemblyRelationRefs, while the full relations are written in the top-level ProductStructure
	 * section.
	 */
	private Element createProductStructureMapElement(ItemRevision ir)
			throws WriterException {
		Element productStructureMapElement = new Element(
				"ProductStructureMap");

		ProductStructure ps;
		List mapEntryElements = new ArrayList();
		for (int i = 0; i < ir.numProductStructures(); i++) {
			ps = ir.getProductStructureAt(i);
			Element mapEntryElement = new Element("MapEntry");
			Element keyElement = new Element("Key");
			String viewNameOfPS = ir.getViewNameOfProductStructureAt(i);
			Attribute viewNameAttr = new Attribute("Name", viewNameOfPS);
			keyElement.setAttribute(viewNameAttr);

			Element productStructureElement = new Element(
					"ProductStructure");

			String assemblyRelationRefIds = new String();
			AssemblyRelation arRef;
			int numAR = ps.numAssemblyRelations();
			// Joins the ids with commas and no spaces: relations ar1, ar2 and ar3 give
			// ar1,ar2,ar3, and a structure with no relations gives an empty string.
			for (int j = 0; j < numAR; j++) {
				arRef = ps.getAssemblyRelation(j);
				if (j == 0) {
					assemblyRelationRefIds = arRef.getXmlReferenceId();
				} else {
					assemblyRelationRefIds += ("," + arRef.getXmlReferenceId());
				}
			}
			Attribute assemblyRefIdsAttribute = new Attribute(
					"AssemblyRelationRefs", assemblyRelationRefIds);
			productStructureElement.setAttribute(assemblyRefIdsAttribute);
			List attributeElements = addAttributeElements(ps);
			if (attributeElements.size() != 0) {
				productStructureElement.setContent(attributeElements);
			}
			mapEntryElement.addContent(keyElement);
			mapEntryElement.addContent(productStructureElement);
			mapEntryElements.add(mapEntryElement);
		}
		productStructureMapElement.setContent(mapEntryElements);
		return productStructureMapElement;
	}

	/**
	 * Works like createStructureEffectivitiesElement for revision effectivities: each gets its
	 * xml-id plus DateEffectivities and UnitEffectivities children, even when those are empty.
	 */
	private Element createRevisionEffectivitiesElement(ItemRevision ir)
			throws WriterException {
		Element revisionEffectivitiesElement = new Element(
				"RevisionEffectivities");

		RevisionEffectivity revisionEffectivity;
		List revisionEffectivityElements = new ArrayList();
		for (int i = 0; i < ir.numRevisionEffectivities(); i++) {
			revisionEffectivity = ir
					.getRevisionEffectivityAt(i);

			Element revisionEffectivityElement = new Element(
					"RevisionEffectivity");

			// Add the revision Effectivity refId
			String revEffXmlRef = revisionEffectivity.getXmlReferenceId();
			Attribute revEffXmlRefAttr = new Attribute("xml-id", revEffXmlRef);
			revisionEffectivityElement.setAttribute(revEffXmlRefAttr);

			Element datEffectivitiesElement = createDateEffectivitiesElement(revisionEffectivity);
			Element unitEffectivitiesElement = createUnitEffectivitiesElement(revisionEffectivity);

			revisionEffectivityElement.addContent(datEffectivitiesElement);
			revisionEffectivityElement.addContent(unitEffectivitiesElement);

			revisionEffectivityElements.add(revisionEffectivityElement);
		}
		revisionEffectivitiesElement.setContent(revisionEffectivityElements);
		return revisionEffectivitiesElement;
	}
}
