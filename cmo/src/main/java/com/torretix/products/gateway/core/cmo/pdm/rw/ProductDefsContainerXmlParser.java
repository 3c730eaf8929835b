/*
 * Builds a ProductDefsContainer from a product-definition XML document read through JDOM, and
 * turns the xml-id cross references between its sections into object links. The ProductDefs
 * section is read first into maps from xml-id to name, and an empty pending-relation list is
 * created for every folder, dataset and file id. Items and their revisions are built next.
 * Relations that point at folders, datasets or files not yet built are queued in those lists, and
 * each Folder, Dataset and File fills in its queued relations when it is parsed. All lookup state
 * lives in instance fields shared by the parse steps, so the fixed section order in parse(Element,
 * String) is required, and the two public lookups answer only after a parse.
 */
package com.torretix.products.gateway.core.cmo.pdm.rw;

import com.torretix.products.gateway.core.cmo.BaseObject;
import com.torretix.products.gateway.core.cmo.pdm.AccessPermission;
import com.torretix.products.gateway.core.cmo.pdm.AssemblyRelation;
import com.torretix.products.gateway.core.cmo.pdm.ConditionalValue;
import com.torretix.products.gateway.core.cmo.pdm.Dataset;
import com.torretix.products.gateway.core.cmo.pdm.DocFileRelation;
import com.torretix.products.gateway.core.cmo.pdm.Effectivity;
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
import com.torretix.products.gateway.core.cmo.pdm.SavedVariant;
import com.torretix.products.gateway.core.cmo.pdm.Transform;
import com.torretix.products.gateway.core.util.DataType;
import com.torretix.products.gateway.core.util.DateTime;
import com.torretix.products.gateway.core.util.LoggerUtil;
import com.torretix.products.gateway.core.util.TransferMode;
import com.torretix.products.gateway.core.util.Value;
import com.torretix.products.gateway.core.util.condition.ConditionStringParser;
import com.torretix.products.gateway.core.util.rw.AttributeParserException;
import com.torretix.products.gateway.core.util.rw.ParserException;
import com.torretix.products.gateway.core.util.rw.XmlUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.slf4j.Logger;
import org.xml.sax.InputSource;

/**
 * No field is ever cleared, so entries left by an earlier parse on the same instance stay visible
 * to any later parse and to the public lookups.
 */
public class ProductDefsContainerXmlParser implements CmoXmlElements
{
    /**
     * Filled from the ItemRevisionMap of each Item. parseItemRevisionsElement rejects any
     * ItemRevision whose xml-id is not a key here, so every revision must be listed under some
     * Item first.
     */
    private HashMap itemRevisionMap = new HashMap() ;//stores <xml-id,ItemRevisionName>
    /**
     * Shares its keys with itemRevisionMap. The value is -1 when the map entry's Key has no Index,
     * or an empty one.
     */
    private HashMap itemRevisionIndexMap = new HashMap() ;//stores <xml-id,ItemRevision-RevisionIndex>
    /**
     * Being a key here makes parseItemElement call addProductDef instead of addItem. The name
     * lookup also falls back to this map for ids that are missing from itemMap.
     */
    private HashMap productDefMap = new HashMap() ;//stores <Xml-id,ItemName>
    /**
     * Besides naming items, this map resolves non-precise AssemblyRelation children. Their
     * ChildRefId is looked up here, and the name found is passed to productDefsContainer.getItem.
     */
    private HashMap itemMap = new HashMap() ;//stores <Xml-id,ItemName>
    /**
     * Each key also receives an empty list in fileToDocFileRelationMap, so any file id known here
     * can collect DocFileRelations before its File element is parsed.
     */
    private HashMap fileMap = new HashMap() ;//stores <Xml-id,FileName>
    private HashMap folderMap = new HashMap() ;//stores <Xml-id,FolderName>
    private HashMap datasetMap = new HashMap() ;//stores <Xml-id,DatasetName>

    /**
     * Holds the Item whose ItemRevisionMap listed each revision ref. parseItemRevisionElement
     * reads it to decide which Item the new ItemRevision is added to.
     */
    private HashMap itemRevisionRefToItemMap = new HashMap() ;//stores <Xml-id,Item>

    /**
     * The lists are created empty in parseProductDefsElement and filled while datasets are parsed.
     * When the matching File element is parsed, setFile is called on each relation in the list.
     */
    private HashMap fileToDocFileRelationMap = new HashMap() ;//stores <Xml-id,List<DocFileRelation>>  Xml-id:file
    /**
     * Each FolderDocRelation is appended here while its folder is parsed. When the dataset with
     * that xml-id is parsed, it is set as the dataset of every queued relation.
     */
    private HashMap datasetToFolderDocRelationMap = new HashMap() ;
    /**
     * PartDocRelations are appended while item revisions are parsed, which happens before any
     * dataset exists. addDatasetToPartDocRelation then gives each of them its Dataset.
     */
    private HashMap datasetToPartDocRelationMap = new HashMap() ;
    /**
     * PartFolderRelations are queued here during item revision parsing.
     * addFolderToPartFolderRelation sets the Folder on each of them once the folder element is
     * reached.
     */
    private HashMap folderToPartFolderRelationMap = new HashMap() ; 
    /**
     * Filled from the comma-separated AssemblyRelationRefs attribute of each ProductStructure.
     * Every AssemblyRelation element must appear as a key here, or parsing stops.
     */
    private HashMap assemblyRelationRefToProductStructMap = new HashMap() ; 
    /**
     * Filled as soon as each ItemRevision is created. Precise AssemblyRelation children and
     * getItemRevisionAtXmlId both resolve their ids through this map.
     */
    private HashMap itemRevisionXmlIdToItemRevisionMap = new HashMap() ; 
    /**
     * Only files whose attributes all parsed without error are stored here, because the put comes
     * after the last attribute check in parserAttributesOfFileElement.
     */
    private HashMap fileXmlIdToFileMap = new HashMap();
    
    private Logger logger = LoggerUtil.getLogger() ;
    private ObjectModelXmlParserUtils objectModelParseUtils = new ObjectModelXmlParserUtils();
    private XmlUtils utils = new XmlUtils() ;
    private final boolean IS_PRODUCT_DEF_TRUE = true ;
    private final boolean IS_PRODUCT_DEF_FALSE = false ;


    /**
     * The string goes to SAXBuilder.build as a system id, so it must be a URI or file path, not
     * XML text. The whole built tree is then handed to parse(Element, String).
     */
    public ProductDefsContainer  parse (String xmlFileLocation,String sourceSiteId) throws ParserException
    {
    	try
        {
           logger.debug("Parsing ProductContainer started") ;
           SAXBuilder sb = new SAXBuilder();
           // avoid DOCTYPE declaration
           sb.setFeature("http://apache.org/xml/features/disallow-doctype-decl",true);
           // external entities are not resolved
           sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
           sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
           // Input that carries a DOCTYPE declaration fails here under the feature set above and
           // comes out as a ParserException. Malformed XML fails the same way.
           Document doc = sb.build(xmlFileLocation);
           Element root = doc.getRootElement();
           ProductDefsContainer productDefsContainer = parse(root,sourceSiteId);
           logger.debug("Parsing ProductContainer finished") ;
           return productDefsContainer;

        } catch(JDOMException jdomException)
        {
        	// A JDOMException is wrapped as a whole, but an IOException below passes on only its
        	// message, so the original stack trace of an I/O failure is lost.
        	throw new ParserException(jdomException);
        } catch(IOException ioException)
        {
        	throw new ParserException(ioException.getMessage());
        }
    }

    
    /**
     * Builder setup and error handling match the String overload. Only the source passed to build
     * differs.
     */
    public ProductDefsContainer  parse (File xmlFile,String sourceSiteId) throws ParserException
    {
    	try
        {
            logger.debug("Parsing ProductContainer started") ;
            SAXBuilder sb = new SAXBuilder();
            sb.setFeature("http://apache.org/xml/features/disallow-doctype-decl",true);
            sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
            sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            Document doc = sb.build(xmlFile);
            Element root = doc.getRootElement();
            ProductDefsContainer productDefsContainer = parse(root,sourceSiteId);
            logger.debug("Parsing ProductContainer finished") ;
            return productDefsContainer;

        } catch(JDOMException jdomException)
        {
        	throw new ParserException(jdomException);
        } catch(IOException ioException)
        {
        	throw new ParserException(ioException.getMessage());
        }
    }



    public ProductDefsContainer  parse (InputStream xmlStream,String sourceSiteId) throws ParserException
    {
    	try
        {
            logger.debug("Parsing ProductContainer started") ;
            SAXBuilder sb = new SAXBuilder();
            sb.setFeature("http://apache.org/xml/features/disallow-doctype-decl",true);
            sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
            sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // The stream is wrapped in a SAX InputSource, so the same feature-restricted builder
            // reads it without any system id.
            Document doc = sb.build(new InputSource(xmlStream));
            Element root = doc.getRootElement();
            ProductDefsContainer productDefsContainer = parse(root,sourceSiteId);
            logger.debug("Parsing ProductContainer finished") ;
            return productDefsContainer;

        } catch(JDOMException jdomException)
        {
        	throw new ParserException(jdomException);
        } catch(IOException ioException)
        {
        	throw new ParserException(ioException.getMessage());
        }
    }

    
    
//  Before parsing 1-M   relationship  e.g. ProductStructure elements ,  most of the above maps are parsed and loaded.
    public ProductDefsContainer parse (Element productContainerElement,String sourceSiteId) throws ParserException
    {
        logger.debug("Parsing of  elements in ProductDefsContainer started") ;
        // Every object built below is added through this one container, which is what the method
        // returns. Any ParserException thrown partway through means no container is returned at
        // all.
        ProductDefsContainer productDefsContainer = new ProductDefsContainer(sourceSiteId) ;
        Element productDefsElement = utils.getChildElement(productContainerElement,"ProductDefs" ,true) ;
        // ProductDefs has to come first. Every later step checks ids against the maps this call
        // fills and appends to the empty relation lists it creates.
        parseProductDefsElement(productDefsElement) ;


        Element itemsElement = utils.getChildElement(productContainerElement,"Items" ,true) ;
        parseItemsElement(itemsElement,productDefsContainer) ;


        Element itemRevisionsElement = utils.getChildElement(productContainerElement,"ItemRevisions" ,true) ;
        // Revisions depend on itemRevisionMap and itemRevisionRefToItemMap, which only the Items
        // pass fills. That is why this call must follow parseItemsElement.
        parseItemRevisionsElement(itemRevisionsElement,productDefsContainer) ;


        Element productStructuresElement = utils.getChildElement(productContainerElement,"ProductStructure" ,true) ;
        // The "ProductStructure" child holds AssemblyRelation elements. They need the assembly
        // refs registered by each revision's ProductStructureMap, and precise children need the
        // ItemRevisions already created.
        parseProductStructureElement(productStructuresElement,productDefsContainer) ;

        Element foldersElement = utils.getChildElement(productContainerElement,"Folders" ,true) ;
        // Folders go before datasets because each FolderDocRelation is queued under its dataset id
        // here, ready to receive the dataset later. Folders also fill in the PartFolderRelations
        // queued by revisions.
        parseFoldersElement(foldersElement,productDefsContainer) ;

        Element datasetsElement = utils.getChildElement(productContainerElement,"Datasets" ,true) ;
        // Datasets fill in every queued FolderDocRelation and PartDocRelation, and queue
        // DocFileRelations under file ids. So they must come after folders and revisions and
        // before files.
        parseDatasetsElement(datasetsElement,productDefsContainer) ;

        Element filesElement = utils.getChildElement(productContainerElement,"Files",true) ;
        // Files come last, so all DocFileRelations are already queued when
        // addFileToDocFileRelation runs for each file.
        parseFilesElement(filesElement,productDefsContainer) ;

        logger.debug("Parsing of elements in ProductDefsContainer Finished") ;
        return productDefsContainer ;
    }


    /**
     * Reads the five name maps and then creates the pending-relation lists. For example, a
     * ProductDefMap entry with Key Name="Frame" and ItemRef="p1" puts "p1"->"Frame" into
     * productDefMap.
     */
    private void parseProductDefsElement(Element productDefsElement) throws ParserException
    {
        Element productDefMapElement = utils.getChildElement(productDefsElement,"ProductDefMap",true) ;
        // ProductDefMap and ItemMap both use ItemRef as the reference child and attribute name, so
        // an xml-id can sit in both maps. parseItemElement resolves that case.
        parseMapEntryElements( productDefMapElement,productDefMap,"ItemRef") ;
        

        Element itemMapElement = utils.getChildElement(productDefsElement,"ItemMap",true) ;
        parseMapEntryElements( itemMapElement,itemMap,"ItemRef") ;


        Element folderMapElement = utils.getChildElement(productDefsElement,"FolderMap",true) ;
        parseMapEntryElements(folderMapElement,folderMap,"FolderRef" ) ;


        Element datasetMapElement = utils.getChildElement(productDefsElement,"DatasetMap",true) ;
        parseMapEntryElements( datasetMapElement , datasetMap ,   "DatasetRef") ;

        Element fileMapElement = utils.getChildElement(productDefsElement,"FileMap",true) ;
        parseMapEntryElements( fileMapElement , fileMap , "FileRef") ;

        //populating the relation maps with an empty list per xml-id
        populateMapOfFolderToPartFolderRelation();
        // These lists are keyed only from the ProductDefs maps. A later reference to a folder,
        // dataset or file id missing from those maps therefore fails its containsKey check and
        // stops the parse.
        populatedMapOfFileToDocRelation();
        populateMapOfDatasetToFolderDocRelation();
        populateMapOfDatasetToPartDocRelation();
    }

    /**
     * Gives each folder id its own new ArrayList, so relations queued for one folder never show up
     * under another. An empty FolderMap leaves this map empty.
     */
    private void populateMapOfFolderToPartFolderRelation()
    {
        Set folderRefSet = folderMap.keySet();
        ArrayList listOfPartFolderRelation = null;
        for(Iterator iterator = folderRefSet.iterator();iterator.hasNext();)
        {
            String folderXmlRefId = (String)iterator.next();
            listOfPartFolderRelation = new ArrayList();
            folderToPartFolderRelationMap.put(folderXmlRefId,listOfPartFolderRelation);
        }
    }

    /**
     * This list is separate from the FolderDocRelation list for the same dataset id, so part and
     * folder relations to one dataset are queued and filled in independently.
     */
    private void populateMapOfDatasetToPartDocRelation()
    {
        Set datasetRefSet =datasetMap.keySet();
        ArrayList listOfPartDocRelation = null;
        for(Iterator iterator = datasetRefSet.iterator();iterator.hasNext();)
        {
            String datasetXmlRefId = (String)iterator.next();
            listOfPartDocRelation = new ArrayList();
            datasetToPartDocRelationMap.put(datasetXmlRefId,listOfPartDocRelation);
        }
    }

    private void populateMapOfDatasetToFolderDocRelation()
    {
        Set datasetRefSet =datasetMap.keySet();
        ArrayList listOfFolderDocRelation = null;
        for(Iterator iterator = datasetRefSet.iterator();iterator.hasNext();)
        {
            String datasetXmlRefId = (String)iterator.next();
            listOfFolderDocRelation = new ArrayList();
            datasetToFolderDocRelationMap.put(datasetXmlRefId,listOfFolderDocRelation);
        }
    }

    /**
     * Only ids already in fileMap get a list. A File element or FileRef with any other id is
     * rejected later.
     */
    private void populatedMapOfFileToDocRelation()
    {
        Set fileRefSet = fileMap.keySet();
        ArrayList listOfFileDocRelation = null;
        for(Iterator iterator = fileRefSet.iterator();iterator.hasNext();)
        {
            String fileXmlRefId = (String)iterator.next();
            listOfFileDocRelation = new ArrayList();
            fileToDocFileRelationMap.put(fileXmlRefId,listOfFileDocRelation);
        }
    }



    /**
     * The xml-id is read only so the error message can name the element. Only ObjectType is
     * returned, and callers pass it on as the type of the object they create.
     */
    private String getObjectType(Element cmoElement)  throws ParserException
    {
        String xmlId = "" ;
        String objectType = "" ;
        try
        {
            xmlId = utils.getAttributeValue(cmoElement,"xml-id",false,false) ;
            objectType = utils.getAttributeValue(cmoElement,"ObjectType",false,false) ;
        }catch(AttributeParserException ape)
        {
            String errorMsg = "Following error occured while parsing element ["+cmoElement.getName() +"] having xml-id [" + xmlId +"]" ;
            throw new ParserException(errorMsg) ;
        }
        return objectType ;
    }


    /**
     * Every object this parser creates passes through here with its own element, so
     * ObjectModelXmlParserUtils.parseBase sees each one once, after the object exists.
     */
    private void parseAttributeElements(Element elm,BaseObject obj) throws ParserException
    {
              objectModelParseUtils.parseBase(obj,elm);
    }


    /**
     * getChildren returns only direct Item children, in document order. Any Item nested deeper is
     * ignored.
     */
    private void parseItemsElement(Element itemsElement, ProductDefsContainer productDefsContainer)  throws ParserException
    {
    	List items = itemsElement.getChildren("Item") ;
     	for (int i=0 ; i< items.size() ; i++ )
     	{
            Element itemElement = (Element)items.get(i) ;
            parseItemElement(itemElement,productDefsContainer) ;
        }
    }

    /**
     * Creates an Item or product def in the container, applies its base attributes, and records
     * its revisions in the shared revision maps. An xml-id missing from both ProductDefMap and
     * ItemMap stops the parse.
     */
    private void parseItemElement(Element itemElement , ProductDefsContainer productDefsContainer)  throws ParserException
    {
        Item item = null ;
        String objectType = "" ;
        String xmlId = "" ;
        String name = "" ;
        try
        {
            // The xml-id is read in its own try block, so a failure on ObjectType below can still
            // name the xml-id in its message.
            xmlId = utils.getAttributeValue(itemElement,"xml-id",false,false) ;
		}catch(AttributeParserException ape)
        {
         	String errorMsg = "Following error occured while parsing element ["+itemElement.getName() +"]"+"\n"+ape ;
          throw new ParserException(errorMsg) ;
        }
        try
        {
            objectType = utils.getAttributeValue(itemElement,"ObjectType",false,false) ;
		}catch(AttributeParserException ape)
        {
         	String errorMsg = "Following error occured while parsing element ["+itemElement.getName() +"]"+" "+"having xml-id [" + xmlId +"]"+"\n"+ape ;
          throw new ParserException(errorMsg) ;
        }
			// The name comes from ItemMap, or from ProductDefMap for an id listed there alone.
			// ProductDefMap decides whether a product def or a plain item is created, and it wins
			// when an id appears in both maps.
			name = (String)(itemMap.containsKey(xmlId) ? itemMap.get(xmlId) : productDefMap.get(xmlId)) ;

        //creating Item  Obj
        if(productDefMap.containsKey(xmlId))
				{
            item = productDefsContainer.addProductDef(objectType,name) ;

				}else if(itemMap.containsKey(xmlId))
        {
            item = productDefsContainer.addItem( objectType,name) ;
				}else
        {
            throw new ParserException("Item element is not found in  ProductDefMap or ItemMap in  ProductDefsContainer xmlReferenceId: "+xmlId) ;
				}

        // Base attributes are applied only after the container has created the object, because the
        // container call is what produces the Item instance.
        parseAttributeElements(itemElement,item) ;

				//  PARSE <ItemRevisionMap>
			  Element itemRevisionMapElm = utils.getChildElement(itemElement,"ItemRevisionMap",true) ;
        // The three field maps are passed in as arguments, but they are the same instance fields,
        // so the entries are shared with parseItemRevisionElement.
        parseItemRevisionMapElement(itemRevisionMapElm,itemRevisionMap,itemRevisionIndexMap,itemRevisionRefToItemMap,item) ;

    }



    /**
     * For each MapEntry it records the revision ref's name, its index and the owning Item under
     * the same ref id. For example, Key Name="A" Index="2" with ItemRevisionRef="r7" stores
     * "r7"->"A", "r7"->2 and "r7"->item.
     */
    private void parseItemRevisionMapElement(Element itemRevisionMapElm , HashMap itemRevisionMap,HashMap itemRevisionIndexMap,HashMap itemRevisionRefToItemMap,Item item ) throws ParserException
    {
     	List entries = itemRevisionMapElm.getChildren("MapEntry") ;
     	for(int i=0 ; i< entries.size() ; i++)
     	{
	        Element entryElm = (Element)entries.get(i) ;
	        Element keyElm  = utils.getChildElement(entryElm,"Key",true) ;
	        Element itemRevisionRefElm = utils.getChildElement(entryElm,"ItemRevisionRef",true) ;
	        String refId = "" ,  name = "" , indexStr = "" ;
          // Stays -1 when Index is missing or empty. A value such as "B" throws
          // NumberFormatException and is reported as an invalid Index.
          Integer index = new Integer(-1);
	        try
	        {
            name     = utils.getAttributeValue(keyElm,"Name",true,true) ;
            indexStr = utils.getAttributeValue(keyElm,"Index",false,false) ;
            if(indexStr!=null && indexStr.length()>0)
						{
							try
							{
		                index = new Integer(indexStr);
							}catch(NumberFormatException nfe)
							{
								// This is thrown as an AttributeParserException so that the outer
								// catch wraps it into a ParserException naming the ItemRevisionRef
								// element.
								throw new AttributeParserException("Invalid value for attribute [Index]. Expected integer value.");
							}
            }

            refId   = utils.getAttributeValue(itemRevisionRefElm,"ItemRevisionRef",false,false) ;
	        }catch(AttributeParserException ape)
	        {
            String errorMsg = "Following error occured while parsing element ["+itemRevisionRefElm.getName() +"]"+"\n"+ape ;
            throw new ParserException(errorMsg) ;
	        }

        // A ref id listed again, under this or another Item, overwrites all three entries, so the
        // last listing decides the name, index and parent Item.
        itemRevisionMap.put(refId ,  name) ;
				itemRevisionIndexMap.put(refId,index);
        itemRevisionRefToItemMap.put(refId , item) ;
     }

    }



    /**
     * Only direct ItemRevision children are read. Each one must have been listed in an Item's
     * ItemRevisionMap, otherwise the parse stops at that revision.
     */
    private void parseItemRevisionsElement(Element itemRevisionsElement , ProductDefsContainer productDefsContainer)throws ParserException
    {
        List ItemRevisionsLst =  itemRevisionsElement.getChildren("ItemRevision") ;
        for(int i = 0 ; i<ItemRevisionsLst.size() ; i++)
        {
            Element itemRevisionElm = (Element)ItemRevisionsLst.get(i) ;
            String xmlId = "" ;
            try
            {
              xmlId = utils.getAttributeValue(itemRevisionElm,"xml-id",false,false) ;
            }catch(AttributeParserException ape)
            {
                String errorMsg = "Following error occured while parsing element ["+itemRevisionElm.getName() +"]" +" "+"\n"+ape ;
								throw new ParserException(errorMsg) ;
            }

            if(itemRevisionMap.containsKey(xmlId))
            {
                parseItemRevisionElement(itemRevisionElm,productDefsContainer,xmlId) ;

            }else
            {
               throw new ParserException("ItemRevision is not found in ItemRevisionMap under Items element in ProductDefsContainer.xmlReferenceId:"+xmlId) ;
            }
        }
     }



     //this method assume itemRevisionRefToItemMap is populated
     private void parseItemRevisionElement(Element itemRevisionElm , ProductDefsContainer productDefsContainer,String xmlId) throws ParserException
     {

        // This relies on itemRevisionRefToItemMap being filled for this xml-id, and
        // parseItemRevisionsElement has already checked itemRevisionMap. Both maps are written
        // together, so this branch throws only if they have drifted apart.
        Item parentItem = null ;
        String ir_ObjectType = "" ;
        ItemRevision itemRevision = null ;
        if(itemRevisionRefToItemMap.containsKey(xmlId))
        {
           parentItem = (Item)itemRevisionRefToItemMap.get(xmlId) ;

        }else
        {
            throw new ParserException("ItemRevision element is not found in ItemRevisionMap elementunder Items in ProductDefsContainer. xmlReferenceId: "+xmlId) ;
        }

        ir_ObjectType = getObjectType(itemRevisionElm);
        String itemRevisionName = (String)itemRevisionMap.get(xmlId)  ;

			  // -1 is passed when no index was recorded. parseItemRevisionMapElement always stores
			  // one, so from that path an absent Index also ends up as -1.
			  int revisionIndex = -1;
				if(itemRevisionIndexMap.containsKey(xmlId))
				{
				 revisionIndex=((Integer)itemRevisionIndexMap.get(xmlId)).intValue();
				}
				//create ItemRevision
        itemRevision = parentItem.addItemRevision(ir_ObjectType,itemRevisionName,revisionIndex) ;
        // The revision is registered before its children are parsed, so later AssemblyRelations
        // with isPrecise can find it by xml-id.
        itemRevisionXmlIdToItemRevisionMap.put(xmlId , itemRevision) ;

				//PARSE ATTRIBUTEs
        parseAttributeElements(itemRevisionElm,itemRevision) ;



      	//2. PARSE <ProductStructureMap> 1->M relation
        Element productStructureMapElm  = utils.getChildElement(itemRevisionElm,"ProductStructureMap",true) ;
        // Besides creating ProductStructures, this registers their AssemblyRelationRefs. The
        // ProductStructure section, parsed after all revisions, depends on that registration.
        parseProductStructureMapElement(productStructureMapElm,productDefsContainer,itemRevision) ;


        //3. PARSE <RevisionEffectivities> 1->M relation
        Element revEffElm  = utils.getChildElement(itemRevisionElm,"RevisionEffectivities",true) ;
        parseRevisionEffectivitiesElement(revEffElm,itemRevision) ;


      	//4. PARSE <Options> 1->M relation
        Element optionsElm  = utils.getChildElement(itemRevisionElm,"Options",true) ;
        parseOptionsElement(optionsElm,itemRevision) ;


        //5. PARSE <OptionConstraints> 1->M relation
        Element optionConstraintsElm  = utils.getChildElement(itemRevisionElm,"OptionConstraints",true) ;
        parseOptionContraintsElement(optionConstraintsElm,itemRevision) ;


        //6. PARSE <SavedVariantMap> 1->M relation
        Element savedVariantMapElm  = utils.getChildElement(itemRevisionElm,"SavedVariantMap",true) ;
        parseSavedVariantMapElement(savedVariantMapElm,itemRevision) ;


    		//7.  // PARSE   <PartDocRelations> 1->M relation
        Element partDocRelationsElm  = utils.getChildElement(itemRevisionElm,"PartDocRelations",true) ;
        // The PartDocRelations get no Dataset here. They are queued under their DatasetRef id
        // until parseDatasetElement fills them in.
        parsePartDocRelationsElement(partDocRelationsElm,itemRevision) ;


    		//8.  // PARSE   <PartFolderRelations> 1->M relation
        Element partFolderRelationsElm  = utils.getChildElement(itemRevisionElm,"PartFolderRelations",true) ;
        // The PartFolderRelations are likewise queued under their FolderRef id and get their
        // Folder when parseFolderElement runs.
        parsePartFolderRelationsElement(partFolderRelationsElm,itemRevision) ;

    }


    /**
     * Builds each File and then gives it to every DocFileRelation queued under its xml-id. This
     * only works because datasets, which queue those relations, are parsed earlier.
     */
    private void parseFilesElement(Element filesElm , ProductDefsContainer productDefsContainer) throws ParserException
    {
        List filesLst =  filesElm.getChildren("File") ;
        for(int i = 0 ; i<filesLst.size() ; i++)
        {
            String xmlId ="" ;
            Element fileElm = (Element)filesLst.get(i) ;
            try
            {
              xmlId = utils.getAttributeValue(fileElm,"xml-id",false,false) ;
            }catch(AttributeParserException ape)
            {
                String errorMsg = "Following error occured while parsing element ["+fileElm.getName() +"]" +"\n"+ape ;
                throw new ParserException(errorMsg) ;
            }


            if(fileMap.containsKey(xmlId))
            {
                com.torretix.products.gateway.core.cmo.pdm.File file = parseFileElement(fileElm,productDefsContainer,xmlId) ;
                // Runs after the file is fully built, so each DocFileRelation receives a File
                // whose access, location and transfer settings are already set.
                addFileToDocFileRelation(file,xmlId) ;


            }else
            {
                throw new ParserException("File element is not found in FileMap element in ProductDefsContainer. xmlReferenceId: "+xmlId);
            }
         }
     }


    /**
     * xmlId is declared outside the loop, but each iteration overwrites it before any use.
     */
    private void parseFoldersElement(Element foldersElement ,   ProductDefsContainer productDefsContainer) throws ParserException
    {
        String xmlId = "" ;
        List folderList =  foldersElement.getChildren("Folder") ;
        for(int i = 0 ; i<folderList.size() ; i++)
        {
            Element folderElement = (Element)folderList.get(i) ;
            try
            {
               xmlId = utils.getAttributeValue(folderElement,"xml-id",false,false) ;
            }catch(AttributeParserException ape)
            {
                String errorMsg = "Following error occured while parsing element ["+folderElement.getName() +"]" +"\n"+ape ;
								throw new ParserException(errorMsg) ;
            }

            if(folderMap.containsKey(xmlId))
            {
                parseFolderElement(folderElement,productDefsContainer,xmlId) ;

            }else
            {
                throw new ParserException("Folder element is not found in FolderMap in ProductDefsContainer. xmlReferenceId: "+xmlId);
            }

         }
     }



    /**
     * The folder's name comes from folderMap, not from the element. The xml-id is read again only
     * to name the element in an error.
     */
    private void parseFolderElement(Element folderElement ,   ProductDefsContainer productDefsContainer,String xmlId) throws ParserException
    {
        String folderObjectType = "" ;
        String xmlIdAttr        = "" ;
        String folderName       = "" ;
        Folder folder = null ;

        folderName = (String)folderMap.get(xmlId) ;
        try
				{
             xmlIdAttr   = utils.getAttributeValue(folderElement,"xml-id",false,false) ;
             folderObjectType = utils.getAttributeValue(folderElement,"ObjectType",false,false) ;
						}
					catch(AttributeParserException ape)
						{
            String errorMsg = "Following error occured while parsing element ["+folderElement.getName() +"]" +" "+ "having xml-id [" + xmlIdAttr +"]"+"\n"+ape ;
						throw new ParserException(errorMsg) ;
            }


        //creating Folder obj
        folder = productDefsContainer.addFolder(folderObjectType,folderName) ;

				//PARSE ATTRIB
        parseAttributeElements(folderElement,folder) ;


        // The folder is given to the queued PartFolderRelations before its own FolderDocRelations
        // are parsed. Those relations go the other way and wait for a dataset.
        addFolderToPartFolderRelation(folder,xmlId);
    		//PARSE   <FolderDocRelations>
        Element folderDocRelationsElm  = utils.getChildElement(folderElement,"FolderDocRelations",true) ;
        parseFolderDocRelationsElement(folderDocRelationsElm,folder) ;

    }


    /**
     * Adds each FolderDocRelation to the folder and then queues it under its DatasetRef id. The
     * Dataset itself is set later by addDatasetToFolderDocRelation.
     */
    private void parseFolderDocRelationsElement(Element folderDocRelationsElement ,Folder folder ) throws ParserException
    {
     	List folderDocRelationsLst =  folderDocRelationsElement.getChildren("FolderDocRelation") ;
     	for(int j=0 ; j< folderDocRelationsLst.size() ; j++)
     	{
	        Element folderDocRelationElement = (Element)folderDocRelationsLst.get(j) ;
	        String folderDocRelObjectType = getObjectType(folderDocRelationElement) ;
	        FolderDocRelation folderDocRelation = folder.addFolderDocRelation(folderDocRelObjectType) ;
	        parseAttributeElements(folderDocRelationElement,folderDocRelation) ;
	        // <DatasetRef>
	        Element datasetRefElement = utils.getChildElement(folderDocRelationElement,"DatasetRef",true) ;
	        String xmlId = "" ,datasetName = "";
	        String datasetRefId  = "" ;

	        try
	        {
	            xmlId = utils.getAttributeValue(folderDocRelationElement,"xml-id",false,false) ;
	            // The dataset id comes from the DatasetRef attribute of the DatasetRef child
	            // element, not from the relation element itself.
	            datasetRefId =  utils.getAttributeValue(datasetRefElement,"DatasetRef",true,true) ;
	        }catch(AttributeParserException ape)
	        {
	            String errorMsg = "Following error occured while parsing element ["+folderDocRelationElement.getName() +"]" +" "+ "having xml-id [" + xmlId +"]"+"\n"+ape ;
	            throw new ParserException(errorMsg) ;
	        }

	        // datasetName is only fetched to confirm the id exists, and it is not used afterward.
	        // The check below repeats it on the relation map, which has the same keys.
	        if(datasetMap.containsKey(datasetRefId))
	        {
	           datasetName = (String)datasetMap.get(datasetRefId) ;

	        }else
	        {
	            throw new ParserException("Dataset element is not found in DatasetMap in ProductDefsContainer. xmlReferenceId: "+datasetRefId);

	        }

	        // Both maps are keyed from datasetMap, so this branch matches whenever the check above
	        // passed.
	        if(datasetToFolderDocRelationMap.containsKey(datasetRefId))
	        {
	            List relationLst = (List)datasetToFolderDocRelationMap.get(datasetRefId) ;
	            relationLst.add(folderDocRelation) ;

	        }else
	        {
	            throw new ParserException("Dataset element is not found in  DatasetMap in ProductDefsContainer. xmlReferenceId: "+datasetRefId);

	        }
        }//end of for
    }





    /**
     * A Dataset whose xml-id is not in DatasetMap stops the whole parse, just as unknown folders
     * and files do.
     */
    private void parseDatasetsElement(Element datassetsElement ,   ProductDefsContainer productDefsContainer) throws ParserException
    {
        logger.debug("Parsing Datasets element in ProductContainer Started") ;
        List dataSets = datassetsElement.getChildren("Dataset") ;
     	for(int i = 0 ; i< dataSets.size() ; i++)
     	{
	        Element datasetElement = (Element)dataSets.get(i) ;
	        String xmlId = "" ;
	        try
	        {
	            xmlId = utils.getAttributeValue(datasetElement,"xml-id" ,true,true) ;
	        }catch(AttributeParserException ape)
	        {
	            String errorMsg = "Following error occured while parsing element ["+datasetElement.getName()+"]" +"\n"+ape ;
	            throw new ParserException(errorMsg) ;
	        }

	        if(datasetMap.containsKey(xmlId))
	        {
	          parseDatasetElement(datasetElement,productDefsContainer,xmlId) ;

	        }else
	        {
	           throw new ParserException("Dataset element is not found in  DatasetMap in ProductDefsContainer. xmlReferenceId: "+xmlId) ;
	        }
       }  // end of for loop
       logger.debug("Parsing Datasets element in ProductContainer Finished") ;
    }



    /**
     * Each constraint is added to the revision before its attributes are read. An empty or absent
     * Condition leaves the constraint with no condition set.
     */
    private void parseOptionContraintsElement(Element optionConstraintsElement ,   ItemRevision itemRevision) throws ParserException
    {
     		List optionContraintsLst = optionConstraintsElement.getChildren("OptionConstraint") ;
        for(int i = 0 ; i< optionContraintsLst.size() ; i++)
        {
             Element optionContraintElm = (Element)optionContraintsLst.get(i) ;

             OptionConstraint optionConstraint = itemRevision.addOptionConstraint() ;
             String xmlId = "" ;
             String condition = "" ;
             try
             {
                xmlId = utils.getAttributeValue(optionContraintElm , "xml-id", false , false) ;
                condition = utils.getAttributeValue(optionContraintElm , "Condition", false , false) ;
								if(condition != null && condition.length()!=0)
								{
                    ConditionStringParser conditionParser = new ConditionStringParser();
                    // A new ConditionStringParser is created for each constraint, and its result
                    // replaces the attribute string as the constraint's condition.
                    optionConstraint.setCondition(conditionParser.parseCondition(condition)) ;
                }

             }catch(AttributeParserException ape)
             {
                 String errorMsg = "Following error occured while parsing element ["+optionContraintElm.getName() +"]" +" "+"having xml-id ["+xmlId+"]"+"\n"+ape ;
	                throw new ParserException(errorMsg) ;
             }
        }
    }


    /**
     * Sets this folder on every PartFolderRelation queued under its xml-id. With an empty list
     * nothing changes, and an id without a list stops the parse.
     */
    private void addFolderToPartFolderRelation(Folder folder,String xmlId) throws ParserException
    {
     	if(folderToPartFolderRelationMap.containsKey(xmlId))
     	{
           List listOfPartFolderRelation = (List)folderToPartFolderRelationMap.get(xmlId) ;
           for(Iterator iterator = listOfPartFolderRelation.iterator();iterator.hasNext();)
           {
                 PartFolderRelation partFolderRelation = (PartFolderRelation)iterator.next();
                 partFolderRelation.setFolder(folder) ;
           }
   		}
    		else
      {
          throw new  ParserException("Folder element is not found in  FolderMap in ProductDefsContainer. xmlReferenceId: "+xmlId);
      }
    }

    /**
     * Creates the dataset, fills in both queues of relations waiting for it, then applies its base
     * attributes and DocFileRelations.
     */
    private void parseDatasetElement(Element datasetElement , ProductDefsContainer productDefsContainer ,String xmlId) throws ParserException
    {
        String datasetName = "" ;
        datasetName = (String)datasetMap.get(xmlId) ;

        //creating dataset obj
        Dataset dataset = productDefsContainer.addDataset(getObjectType(datasetElement),datasetName) ;
        // Both fill-ins happen before the DocFileRelations are parsed, so the relations that point
        // at this dataset are complete before any relation from it is queued for files.
        addDatasetToFolderDocRelation(dataset,xmlId);

        addDatasetToPartDocRelation(dataset,xmlId);

        //PARSE ATTRIB
        parseAttributeElements(datasetElement,dataset) ;

        //PARSE 	<DocFileRelations>
        Element docFileRelationsElm =  utils.getChildElement(datasetElement,"DocFileRelations" ,true) ;
        parseDocFileRelationsElement(docFileRelationsElm,dataset) ;
        
        
    }


    /**
     * Each DocFileRelation gets an optional transform, then is queued under its FileRef id.
     * setFile happens later, when the File element is parsed.
     */
    private void parseDocFileRelationsElement(Element docFileRelationsElement ,   Dataset dataset) throws ParserException
    {
     	List docFileRelations = docFileRelationsElement.getChildren("DocFileRelation") ;
     	for(int j=0 ; j<docFileRelations.size() ; j++)
     	{
	        Element docFileRelationElement = (Element)docFileRelations.get(j) ;
	        DocFileRelation docFileRelation = dataset.addDocFileRelation(getObjectType(docFileRelationElement)) ;
	        parseAttributeElements(docFileRelationElement,docFileRelation) ;

	        // <TransformData>
       		Element transformDataElement = utils.getChildElement(docFileRelationElement,"TransformData",false) ;
	        // TransformData is looked up with the false flag, and a missing element gives null, so
	        // the relation then keeps no transform.
	        if(transformDataElement != null)
	        {
	           Transform transform =  parseTransformDataElement(transformDataElement) ;
	           docFileRelation.setTransform(transform) ;
	        }

	        // <FileRef>
	        Element fileRefElement = utils.getChildElement(docFileRelationElement,"FileRef" ,true) ;
	        String fileRefId = "" ;
	        try
	        {
	            fileRefId = utils.getAttributeValue(fileRefElement,"FileRef",true,true) ;
	            // The ParserException for an unknown file id is not an AttributeParserException,
	            // so it passes through the catch below unchanged.
	            if (fileToDocFileRelationMap.containsKey(fileRefId))
	            {
	              List fileDocRelations = (List)fileToDocFileRelationMap.get(fileRefId) ;
	              fileDocRelations.add(docFileRelation) ;

	            }else
	            {
	                 throw new ParserException("File element is not found in  FileMap in ProductDefsContainer. xmlReferenceId: "+fileRefId);

	            }
	          }catch(AttributeParserException ape)
	          {
	            String errorMsg = "Following error occured while parsing element ["+fileRefElement.getName() +"]" +" "+ "under parent element [" + docFileRelationElement.getName() + "]"+"\n"+ape ;
	            throw new ParserException(errorMsg) ;
	          }
        }

    }


    /**
     * Gives the dataset to every PartDocRelation that revisions queued under this xml-id. The list
     * was created in parseProductDefsElement, so any DatasetMap id has one.
     */
    private void addDatasetToPartDocRelation(Dataset dataset,String xmlId) throws ParserException
    {

     	if(datasetToPartDocRelationMap.containsKey(xmlId))
      {
          List listOfPartDocRelation = (List)datasetToPartDocRelationMap.get(xmlId) ;
          for(Iterator iterator = listOfPartDocRelation.iterator();iterator.hasNext();)
          {
                PartDocRelation partDocRelation = (PartDocRelation)iterator.next();
                partDocRelation.setDataset(dataset) ;
          }
      }	else
      {

          throw new  ParserException("Dataset element is not found in  DatasetMap in ProductDefsContainer. xmlReferenceId: "+xmlId);
      }

    }


    /**
     * Same fill-in for the FolderDocRelations queued while folders were parsed. That is why
     * folders must be parsed before datasets.
     */
    private void addDatasetToFolderDocRelation(Dataset dataset,String xmlId) throws ParserException
    {
     	if(datasetToFolderDocRelationMap.containsKey(xmlId))
      {
          List listOfFolderDocRelation = (List)datasetToFolderDocRelationMap.get(xmlId) ;

          for(Iterator iterator = listOfFolderDocRelation.iterator();iterator.hasNext();)
          {
                FolderDocRelation folderDocRelation = (FolderDocRelation)iterator.next();
                folderDocRelation.setDataset(dataset) ;
          }
      }	else
      {
          throw new  ParserException("Dataset element is not found in  DatasetMap in ProductDefsContainer. xmlReferenceId: "+xmlId);
      }
    }



    /**
     * The container object is created and its fixed attributes are set first, then parseBase is
     * applied. Only the File is returned, and parseFilesElement links it to relations.
     */
    private com.torretix.products.gateway.core.cmo.pdm.File parseFileElement(Element fileElm , ProductDefsContainer productDefsContainer , String xmlId) throws ParserException
    {
        com.torretix.products.gateway.core.cmo.pdm.File file = parserAttributesOfFileElement(fileElm,productDefsContainer,xmlId) ;
        parseAttributeElements(fileElm,file) ;
     	
        return file ;
    }



    private com.torretix.products.gateway.core.cmo.pdm.File parserAttributesOfFileElement(Element fileElm , ProductDefsContainer productDefsContainer , String xmlId) throws ParserException
    {
        // accessPermission, location and transferMode start as null rather than "", and each stays
        // null until its attribute is read below.
        String isToBeTransferred = "" , location  = null , transferMode = null , isToBeDeleted = "" , accessPermission = null ;
        String fileName  = "" , objectType = "";
        fileName =  (String)fileMap.get(xmlId) ;
        objectType = getObjectType(fileElm);

        // The file is added to the container before any attribute is checked, using the name from
        // fileMap and the element's ObjectType.
        com.torretix.products.gateway.core.cmo.pdm.File file = productDefsContainer.addFile(objectType,fileName) ;

        try
        {

           //Setting  access permision
           accessPermission = utils.getAttributeValue(fileElm,"AccessPermision",true,true) ;
           if(accessPermission != null)
           {
               AccessPermission accessPerm = null ;
               // Matching ignores case, so "readwrite" and "READONLY" are accepted. Any other
               // non-null text stops the parse with the two allowed values listed.
               if(accessPermission.equalsIgnoreCase("ReadWrite"))
               {
                    accessPerm = AccessPermission.READ_WRITE ;

               }else if(accessPermission.equalsIgnoreCase("ReadOnly"))
               {
                   accessPerm = AccessPermission.READ_ONLY ;
               }else
               {
                  throw new ParserException("Invalid value ["+accessPermission+"]"+" "+"for attribute"+" "+"[AccessPermision]"+" "+"of"+" "+"["+fileElm.getName()+"]"+" "+"with xml-id :"+xmlId+"."+"Expected one of the following:"+"ReadWrite,ReadOnly.");

               }
               file.setAccessPermission(accessPerm) ;

           }


           //Setting location
           location = utils.getAttributeValue(fileElm,"Location",true,true) ;
           // The location is stored as read, with no check of its form.
           file.setFileLocation(location) ;


           // Setting toBeDeleted
           isToBeDeleted = utils.getAttributeValue(fileElm,"ToBeDeleted",true,true) ;
           if(isToBeDeleted!=null && isToBeDeleted.length()!=0)
           {
              // Boolean.valueOf gives true only for "true" in any case. Values such as "yes" or
              // "1" set false, and an empty attribute leaves the file's default untouched.
              file.setToBeDeleted(Boolean.valueOf(isToBeDeleted)) ;
           }


           //Setting TransferMode
           transferMode =  utils.getAttributeValue(fileElm,"TransferMode",true,true) ;
           TransferMode transferModeEnum = null ;
           // TransferMode is required to be Ascii or Binary, ignoring case. Any other value
           // throws, and the message includes the element itself.
           if(transferMode.equalsIgnoreCase("Ascii"))
           {
                transferModeEnum = TransferMode.ASCII;

           }else if(transferMode.equalsIgnoreCase("Binary"))
           {
               transferModeEnum=  TransferMode.BINARY;

           }else
           {
              throw new ParserException("Invalid value"+" "+"["+transferMode+"]"+" "+"for attribute"+" "+"[TransferMode]"+" "+"of"+" "+"["+fileElm+"]"+" "+"element under"+" "+"[Files]"+" "+"element.Expected Value is one of the following:"+"Ascii,Binary.");
           }
           file.setTransferMode(transferModeEnum) ;


            // Setting toBeTransferred
            isToBeTransferred = utils.getAttributeValue(fileElm,"ToBeTransferred",false,false) ;
            // The file is put into fileXmlIdToFileMap only after this last attribute, so a failure
            // on any earlier attribute keeps it out of getFileAtXmlId.
            if(isToBeTransferred!=null && isToBeTransferred.length()!=0)
            {
              file.setToBeTransferred(Boolean.valueOf(isToBeTransferred)) ;
            }
            //key = xml-id   , value = cmo.File obj
            fileXmlIdToFileMap.put(xmlId,file);
            return file ;
          
        }catch(AttributeParserException ape)
        {
            String errorMsg = "Following error occured while parsing element ["+fileElm.getName() +"]" + " "+"with xml-id :"+" "+xmlId + "."+"\n"+ape ;
            throw new ParserException(errorMsg) ;
        }

    }



    /**
     * Sets the file on every DocFileRelation queued by datasets under this xml-id. A file that no
     * dataset references has an empty list and is left unlinked.
     */
    private void addFileToDocFileRelation(com.torretix.products.gateway.core.cmo.pdm.File file,String xmlId) throws ParserException
    {
      if(fileToDocFileRelationMap.containsKey(xmlId))
      {
          List listOfFileDocRelation = (List)fileToDocFileRelationMap.get(xmlId) ;

          for(Iterator iterator = listOfFileDocRelation.iterator();iterator.hasNext();)
          {
                DocFileRelation docFileRelation = (DocFileRelation)iterator.next();
                docFileRelation.setFile(file) ;
          }
      }else
      {
          throw new  ParserException("File element is not found in  FileMap in ProductDefsContainer. xmlReferenceId: "+xmlId) ;
      }
    }




    /**
     * Adds one Effectivity to the revision for each RevisionEffectivity child, then fills it from
     * that child's date and unit effectivities.
     */
    private void parseRevisionEffectivitiesElement(Element revEffElmParent ,   ItemRevision itemRevision) throws ParserException
    {
     	List revEffLst = revEffElmParent.getChildren("RevisionEffectivity") ;
     	for(int i=0 ; i< revEffLst.size() ; i++)
     	{
	        Element revEffElm = (Element)revEffLst.get(i) ;
	        Effectivity  effectivity =  itemRevision.addRevisionEffectivity() ;
        	parseEffectivityElement(revEffElm,effectivity) ;
        }
    }

    /**
     * Each Option needs Values, DefaultValues and DerivedValues children. Values and DefaultValues
     * share one parser, which decides where a value goes from its parent's name.
     */
    private void parseOptionsElement(Element optionsElement ,   ItemRevision itemRevision) throws ParserException
    {
     	List optionsLst = optionsElement.getChildren("Option") ;
     	for(int i=0 ; i< optionsLst.size() ; i++)
     	{
	        Element optionElement = (Element)optionsLst.get(i) ;
	        Option option = itemRevision.addOption(getObjectType(optionElement)) ;
	        parseAttributeElements(optionElement,option) ;

	        //<Values>
        	Element ValuesElement = utils.getChildElement(optionElement,"Values",true) ;
        	parseOptionValuesElement(ValuesElement,option) ;

	        //<DefaultValues>
           
        	Element defValuesElement = utils.getChildElement(optionElement,"DefaultValues",true) ;
        	parseOptionValuesElement(defValuesElement,option) ;

          //<DerivedValues>
       		Element derivedValuesElement  = utils.getChildElement(optionElement,"DerivedValues",true) ;
        	parseDerivedValuesElement(derivedValuesElement,option) ;

        }

    }


    /**
     * The branch depends on the name of the container element, so the same Value children go to
     * addValue under "Values" and to addDefaultValue under "DefaultValues".
     */
    private void parseOptionValuesElement(Element valuesElement  , Option option) throws ParserException
    {
        Value value = null;
     	List valuesLst =  valuesElement.getChildren("Value") ;
     	for(int i=0 ; i< valuesLst.size() ; i++)
     	{
	        Element valueElement = (Element)valuesLst.get(i) ;
		        value = parseValueElement(valueElement) ;
		        String elementName = valuesElement.getName() ;
		        if(elementName.equals("Values"))
		        {
		            option.addValue(value) ;
		        }else if (elementName.equals("DefaultValues"))
		        {
		            option.addDefaultValue(value) ;
		        }
        }

    }



    /**
     * Each ConditionalValue becomes a typed value with an optional parsed condition and is
     * appended to the option's derived values in document order.
     */
    private void parseDerivedValuesElement(Element derivedValuesElm , Option option) throws ParserException
    {
    	String derivedDataTypeStr="" , dataValStr = "" , condition = "";
	    DataType derivedDataType = null ;
	    ConditionalValue conditionalVal = null ;
     	List derivedValuesLst =  derivedValuesElm.getChildren("ConditionalValue") ;
     	for(int i=0 ; i< derivedValuesLst.size() ; i++)
     	{
	        Element conditionalValueElement = (Element)derivedValuesLst.get(i) ;
	        try
	        {
	            derivedDataTypeStr = utils.getAttributeValue(conditionalValueElement,"DataType",false,false) ;
	            // The DataType text is converted by utils.getDataTypeFromString before the value
	            // is built, so the value string is paired with that type in the ConditionalValue.
	            derivedDataType = utils.getDataTypeFromString(derivedDataTypeStr) ;
	            dataValStr = utils.getAttributeValue(conditionalValueElement,"Value",false,false) ;
	            conditionalVal = new ConditionalValue(dataValStr ,derivedDataType) ;
              condition = utils.getAttributeValue(conditionalValueElement , "Condition", false , false) ;
	            if(condition != null && condition.length()!=0)
							{
                  ConditionStringParser conditionParser = new ConditionStringParser();
	                conditionalVal.setCondition(conditionParser.parseCondition(condition)) ;
	            }

	        }catch(AttributeParserException ape)
	        {
	             String errorMsg = "Following error occured while parsing element ["+conditionalValueElement.getName() +"]" + "\n"+ape ;
								throw new ParserException(errorMsg) ;
	        }
          //Adding conditional val to derived value list
          option.addDerivedValue( conditionalVal) ;
        }
    }




    /**
     * Each MapEntry's Key name creates a SavedVariant on the revision. Its SavedVariant child
     * supplies base attributes and a ValuesMap of named value lists.
     */
    private void parseSavedVariantMapElement(Element savedVariantMapElm , ItemRevision itemRevision ) throws ParserException
    {
     	List savedVariantMapLst  =  savedVariantMapElm.getChildren("MapEntry") ;
     	for(int i=0 ; i< savedVariantMapLst.size() ; i++)
     	{
        	SavedVariant savedVariant = null ;
	        String name = "" ;
	        Element keyElement = null ;
	        Element savedVariantMapEntryElm = (Element)savedVariantMapLst.get(i) ;
        	keyElement = utils.getChildElement(savedVariantMapEntryElm,"Key",true) ;
	        try
	        {
	            name = utils.getAttributeValue(keyElement, "Name",true,true) ;
	        }catch(AttributeParserException ape)
	        {
	            String errorMsg = "Following error occured while parsing element ["+savedVariantMapEntryElm.getName() +"]" +" "+"under parent element  [" + savedVariantMapElm.getName() + "]"+"\n"+ape ;
	            throw new ParserException(errorMsg) ;
	        }
 	        // The variant is created from the Key name before its SavedVariant element is looked
 	        // up, so the name is required even when the variant has no values.
 	        savedVariant = itemRevision.addSavedVariant(name) ;

    	    Element savedVariantElement = utils.getChildElement(savedVariantMapEntryElm,"SavedVariant",true) ;
            parseAttributeElements(savedVariantElement,savedVariant) ;

	        Element valuesMapElm = utils.getChildElement(savedVariantElement,"ValuesMap",true) ;
        	parseValuesMapElement(valuesMapElm,savedVariant) ;

        }
    }


    /**
     * Each ValuesMap entry pairs a Key name with a Values list. Every value is added to the saved
     * variant under that name.
     */
    private void parseValuesMapElement(Element valuesMapElement , SavedVariant savedVariant) throws ParserException
    {
     	List valuesMapLst =  valuesMapElement.getChildren("MapEntry") ;
     	for(int i=0 ; i<  valuesMapLst.size() ; i++)
     	{
        	Element valuesMapEntryElm = (Element)valuesMapLst.get(i) ;
        	String name = "" ;
        	Element keyElm = utils.getChildElement(valuesMapEntryElm,"Key",true) ;
	        try
	        {
	            name   =    utils.getAttributeValue (keyElm ,  "Name",true,true) ;
	        }catch(AttributeParserException ape)
	        {
            String errorMsg = "Following error occured while parsing element ["+keyElm.getName() +"]" +" "+"under parent element [" +  valuesMapElement.getName() + "]"+"\n"+ape ;
						throw new ParserException(errorMsg) ;
        	}
	        Element valuesElement = utils.getChildElement(valuesMapEntryElm,"Values",true) ;
	        parseValuesOfValuesMapElement(valuesElement,savedVariant,name) ;
        }
    }


    /**
     * The same name is passed for every Value, so one name can carry several values. For example,
     * two Value children under Key "Color" give two addValue calls with "Color".
     */
    private void parseValuesOfValuesMapElement(Element valuesElment , SavedVariant savedVariant,String name) throws ParserException
    {
     	List valuesLst =  valuesElment.getChildren("Value")  ;
     	for(int i=0 ; i<  valuesLst.size() ; i++)
     	{
	        Element valueElm = (Element)valuesLst.get(i) ;
	        Value val = parseValueElement(valueElm) ;
	  	    savedVariant.addValue(name , val) ;
        }
    }


    /**
     * Adds each PartDocRelation to the revision, then queues it under its DatasetRef id. A ref
     * that is not a DatasetMap id stops the parse with the element path in the message.
     */
    private void parsePartDocRelationsElement(Element partDocRelationsElm , ItemRevision itemRevision) throws ParserException
    {
     	List partDocRelationsLst =  partDocRelationsElm.getChildren("PartDocRelation") ;
     	for(int i=0 ; i<  partDocRelationsLst.size() ; i++)
     	{

        	Element partDocRelationElm = (Element)partDocRelationsLst.get(i) ;
        	PartDocRelation partDocRelation = itemRevision.addPartDocRelation(getObjectType(partDocRelationElm)) ;
    	    parseAttributeElements(partDocRelationElm,partDocRelation) ;
	        //parse <DatasetRef>
        	Element datasetRefElm = utils.getChildElement(partDocRelationElm,"DatasetRef",true) ;
	        String datasetXmlRefId = "" ;
	        try
	        {
	            datasetXmlRefId = utils.getAttributeValue(datasetRefElm,"DatasetRef",false,false) ;

	        }catch(AttributeParserException ape)
	        {
            String errorMsg = "Following error occured while parsing element ["+datasetRefElm.getName() +"]" +" "+"under parent element"+" "+"["+partDocRelationElm.getName()+"]"+"\n"+ape ;
						throw new ParserException(errorMsg) ;
        	}
	        // The list exists only for DatasetMap ids. An unknown ref is reported as an invalid
	        // DataSetRef, not as a missing dataset.
	        if(datasetToPartDocRelationMap.containsKey(datasetXmlRefId))
          {
            List listOfPartDocRelation = (List)datasetToPartDocRelationMap.get(datasetXmlRefId) ;
            listOfPartDocRelation.add(partDocRelation) ;
          }else
					{
            throw new ParserException("Invalid DataSetRef ["+datasetXmlRefId+"] found in"+" "+"ItemRevision/PartDocRelations/PartDocRelation/DatasetRef");
					}
        }
    }


    /**
     * Each PartFolderRelation gets an optional variant condition, its base attributes and an
     * optional transform. It is then queued under its FolderRef id until its Folder is parsed.
     */
    private void parsePartFolderRelationsElement(Element partFolderRelationsElm , ItemRevision itemRevision) throws ParserException
    {
     	List partFolderRelationsLst =  partFolderRelationsElm.getChildren("PartFolderRelation") ;
     	for(int i=0 ; i<  partFolderRelationsLst.size() ; i++)
     	{
		        Element partFolderRelationElm = (Element)partFolderRelationsLst.get(i) ;
             PartFolderRelation  partFolderRelation = itemRevision.addPartFolderRelation(getObjectType(partFolderRelationElm)) ;
             String variantCondition = "" , xmlId ="" ;
             try
             {
                 xmlId = utils.getAttributeValue(partFolderRelationElm,"xml-id",false,false) ;
         	    variantCondition  = utils.getAttributeValue(partFolderRelationElm,"VariantCondition",false,false) ;
                  if(variantCondition != null && variantCondition.length()!=0)
								{
                   ConditionStringParser conditionParser = new ConditionStringParser();
	                 partFolderRelation.setVariantCondition(conditionParser.parseCondition(variantCondition)) ;
                }

	        }catch(AttributeParserException ape)
	        {
                 String errorMsg = "Following error occured while parsing element ["+partFolderRelationElm.getName() +"]" +" "+"having xml-id ["+xmlId+"]"+"\n"+ape ;
            throw new ParserException(errorMsg) ;
					}

                // Base attributes are applied after the variant condition is set, and outside that
                // try block, so their failures are not reworded with the relation's xml-id.
                parseAttributeElements(partFolderRelationElm,partFolderRelation) ;

                //Parse <TransformData>
		        Element transformDataElm = utils.getChildElement(partFolderRelationElm,"TransformData",false) ;
		        if(transformDataElm != null)
		        {
		           Transform transform =  parseTransformDataElement(transformDataElm) ;
		           partFolderRelation.setTransform(transform) ;
		        }


        		Element folderRefElm = utils.getChildElement(partFolderRelationElm,"FolderRef",true) ;
	        	String folderRefXmlId = "" ;

	        	try
	        	{
	        	  folderRefXmlId = utils.getAttributeValue(folderRefElm,"FolderRef",false,false) ;
	        	}catch(AttributeParserException ape)
	        	{
	        	   String errorMsg = "Following error occured while parsing element ["+folderRefElm.getName() +"]" +" "+"under parent element"+" "+"["+partFolderRelationElm.getName()+"]"+" "+"having xml-id ["+xmlId+ "]"+"\n"+ape ;
	        	   throw new ParserException(errorMsg) ;
        	    }

	        	// The FolderRef must be a FolderMap id, because only those ids received a list in
	        	// populateMapOfFolderToPartFolderRelation.
	        	if(folderToPartFolderRelationMap.containsKey(folderRefXmlId))
	            {
	                List listOfPartFolderRelation = (List)folderToPartFolderRelationMap.get(folderRefXmlId) ;
	                listOfPartFolderRelation.add(partFolderRelation) ;
	            }else
					  	{
	                throw new ParserException("Invalid FolderRef ["+folderRefXmlId+"] found in"+" "+"ItemRevision/PartFolderRelations/PartFolderRelation/FolderRef");
					  	}
        	}

    }



    //parses <Value> element
    private Value parseValueElement(Element valueElement) throws ParserException
    {
        // Shared by option values, default values and saved-variant values. The data type string
        // is converted by utils.getDataTypeFromString and paired with the raw value text.
        String dataTypeStr = "", valVal = "" ;
  	    DataType valueType = null ;
        Value value  = null ;
        try
        {
	            dataTypeStr = utils.getAttributeValue(valueElement,"DataType",false,false) ;
              valVal = utils.getAttributeValue(valueElement,"Value",false,false) ;
	            valueType = utils.getDataTypeFromString(dataTypeStr) ;
	            value = new Value(valVal,valueType) ;
        }catch(AttributeParserException ape)
        {
              String errorMsg = "Following error occured while parsing element ["+valueElement.getName() +"]"+"\n"+ape ;
              throw new ParserException(errorMsg) ;
        }
        return value ;
    }




    /**
     * Each MapEntry adds a named ProductStructure to the revision, registers the assembly relation
     * ids it lists, and then applies its base attributes.
     */
    private void parseProductStructureMapElement(Element prodStructureMapElm , ProductDefsContainer productDefsContainer, ItemRevision itemRevision) throws ParserException
    {
        ProductStructure productStructure = null  ;
     	  List prodStrctrMapLst =  prodStructureMapElm.getChildren("MapEntry") ;
     	  for(int i=0 ; i<  prodStrctrMapLst.size() ; i++)
     	  {
        	   Element mapEntryElm = (Element)prodStrctrMapLst.get(i) ;

					   Element keyElm = utils.getChildElement(mapEntryElm,"Key",true) ;
	           String name = "" ;
	           try
	           {
	               name = utils.getAttributeValue(keyElm, "Name",true,true) ;
	           }catch(AttributeParserException ape)
	           {
                    String errorMsg = "Following error occured while parsing element ["+keyElm.getName() +"]" +" "+"under parent element"+" "+"["+prodStructureMapElm.getName()+"]"+"\n"+ape ;
            											throw new ParserException(errorMsg) ;
        	   }
	        	 productStructure = itemRevision.addProductStructure(name) ;

        	 	//parse  ProductStructure  element and its relationship
	           Element productStructureElement = utils.getChildElement(mapEntryElm ,"ProductStructure",true) ;
	           // Registration happens here, during revision parsing. The AssemblyRelation elements
	           // that use it are read later, from the container's ProductStructure section.
	           parseProductStructureOfProductStructureMapElement(productStructureElement,productStructure) ;
	           parseAttributeElements(productStructureElement,productStructure) ;
        }


    }

		//  parses the  <ProductStructure> element and maps its AssemblyRelationRefs to it
    private void parseProductStructureOfProductStructureMapElement(Element prodStructureElm, ProductStructure productStructure) throws ParserException
    {
        // Maps every id listed in AssemblyRelationRefs to this ProductStructure. An empty
        // attribute yields no tokens and registers nothing.
        String assemblyRelationRef = "", assemblyRelationRefXmlId = "";
        try
        {
       		assemblyRelationRef = utils.getAttributeValue(prodStructureElm,"AssemblyRelationRefs",false,false) ;

        }catch(AttributeParserException ape)
        {
            String errorMsg = "Following error occured while parsing element ["+prodStructureElm.getName() +"]" +" "+"having xml-id ["+"\n"+ape ;
            throw new ParserException(errorMsg) ;
        }

        // Splits on commas only, and whitespace is kept as part of the id. For example, "ar1,ar2"
        // registers "ar1" and "ar2", while "ar1, ar2" registers "ar1" and " ar2".
        StringTokenizer assemblyRelationTokenizer = new StringTokenizer(assemblyRelationRef,",");
  	    while(assemblyRelationTokenizer.hasMoreTokens())
  	    {
     	   		assemblyRelationRefXmlId = assemblyRelationTokenizer.nextToken();
     	   		// An id listed by two ProductStructures is kept only for the one parsed last,
     	   		// because put replaces the earlier entry.
     	   		assemblyRelationRefToProductStructMap.put(assemblyRelationRefXmlId ,  productStructure);
    	}
   }


    /**
     * Every AssemblyRelation child is parsed in document order, and each must already be claimed
     * by some ProductStructure's AssemblyRelationRefs.
     */
    private void parseProductStructureElement(Element prodStructuresElement ,   ProductDefsContainer productDefsContainer) throws ParserException
    {
     	List prodStructureLst =  prodStructuresElement.getChildren("AssemblyRelation") ;
     	for(int i=0 ; i< prodStructureLst.size() ; i++  )
     	{
	        Element assemblyRelationElm = (Element)prodStructureLst.get(i) ;
	        parseAssemblyRelationElement(assemblyRelationElm,productDefsContainer) ;
    	}
    }





    /**
     * Finds the owning ProductStructure through the relation's xml-id, resolves its child as an
     * ItemRevision or an Item depending on isPrecise, then adds a condition, attributes, an
     * optional transform and structure effectivities.
     */
    private void parseAssemblyRelationElement(Element assemblyRelationElm , ProductDefsContainer productDefsContainer) throws ParserException
    {
 	     AssemblyRelation assemblyRelation = null ;
	     String childId = "", xmlId = "", objectType = "", isPrecise = "", variantCondition = "";
	     Item child ;
	     ProductStructure structure;
	     ItemRevision childToItemRevision = null ;
        try
        {
   		 	 childId  =  utils.getAttributeValue(assemblyRelationElm,"ChildRefId",false,false) ;
		     xmlId    =  utils.getAttributeValue(assemblyRelationElm,"xml-id",false,false) ;
		     isPrecise = utils.getAttributeValue(assemblyRelationElm,"isPrecise",false,false) ;

         // The xml-id must have appeared in a ProductStructure's AssemblyRelationRefs. Otherwise
         // the relation has no owner and the parse stops.
         if (assemblyRelationRefToProductStructMap.containsKey(xmlId))
         {
		        structure = (ProductStructure)assemblyRelationRefToProductStructMap.get(xmlId);
		        objectType = getObjectType(assemblyRelationElm);
		        // An absent or empty ObjectType is rejected here, whereas elsewhere the ObjectType
		        // is passed on unchecked.
		        if(objectType != null && objectType.length()!=0)
		        {
     	      		// Boolean.valueOf gives true only for "true", ignoring case. "True" links the
     	      		// child to a specific ItemRevision, while "false", "yes" or an empty value
     	      		// links it to an Item.
     	      		if(Boolean.valueOf(isPrecise).booleanValue()  )
     	      		{
     	      			  if ( itemRevisionXmlIdToItemRevisionMap.containsKey(childId) )
     	      			    {
		                        childToItemRevision =  (ItemRevision)itemRevisionXmlIdToItemRevisionMap.get(childId) ;
		                        assemblyRelation = structure.addAssemblyRelation(objectType,childToItemRevision) ;

     	      			  	}else
     	      			  	{

                               throw new ParserException("Invalid ChildRefId ["+childId+"] found on AssemblyRelation having xml-id ["+xmlId+"]"+"."+" "+"No ItemRevision is found having xml-id ["+childId+"]");
     	      			  	}
     	    		}else
     	    		{
			            	  if (itemMap.containsKey(childId) )
			            	  {
     		                       // The child id is first turned into a name through itemMap, and
     		                       // the container then returns the Item by that name. Ids found
     		                       // only in ProductDefMap are rejected above.
     		                       child = productDefsContainer.getItem((String)itemMap.get(childId) ) ;
     		                       assemblyRelation =  structure.addAssemblyRelation(objectType,child) ;

  				              }else
  				              {

                                  throw new ParserException("Invalid ChildRefId ["+childId+"] found on AssemblyRelation having xml-id ["+xmlId+"]"+"."+" "+"No Item is found having xml-id ["+childId+"]");
  				     		  }
     	      		    }
     	      	}else
     	      	{
                      throw new ParserException("ObjectType is missing on AssemblyRelation having xml-id ["+xmlId+"]");
     	      	}
     	    }
     	    else
     	    {
                      throw new ParserException("AssemblyRelation element is not found in attribute AssemblyRelationRefs of element  ProductStructure in ProductDefsContainer. xmlReferenceId : "+ xmlId);
         	}

             // The variant condition is read after the relation exists. Each error branch above
             // throws before this point, so assemblyRelation is set whenever this line runs.
             variantCondition = utils.getAttributeValue(assemblyRelationElm,"VariantCondition",false,false) ;
   		     if(variantCondition != null && variantCondition.length()!=0)
   		     {
               ConditionStringParser conditionParser = new ConditionStringParser();
	         	 assemblyRelation.setVariantCondition(conditionParser.parseCondition(variantCondition)) ;
         	}

        }catch(AttributeParserException ape)
        {
               String errorMsg = "Following error occured while parsing element ["+assemblyRelationElm.getName() +"]"+"\n"+ape ;
    	   		   throw new ParserException(errorMsg) ;
        }

		// Base attributes are applied outside the try block, so an AttributeParserException from
		// here is not reworded with this element's name.
		parseAttributeElements(assemblyRelationElm,assemblyRelation) ;
	      //parse <TransformData>
         Element transformDataElm = utils.getChildElement(assemblyRelationElm,"TransformData",false) ;
         if(transformDataElm != null)
         {
   	        Transform transform =  parseTransformDataElement(transformDataElm) ;
       	    assemblyRelation.setTransform(transform) ;
  	     }

	     //parse <StructureEffectivities>
         Element structureEffElm  = utils.getChildElement(assemblyRelationElm,"StructureEffectivities",true) ;
         parseStructureEffectivitiesElement(structureEffElm,assemblyRelation) ;

    }



    /**
     * One Effectivity is added to the assembly relation per StructureEffectivity child and filled
     * by the same routine used for revision effectivities.
     */
    private void parseStructureEffectivitiesElement(Element structureEffParentElm , AssemblyRelation assemblyRelation)  throws ParserException
    {
      Effectivity effectivity = null ;
   		List structureEffLst =  structureEffParentElm.getChildren("StructureEffectivity") ;
   		for(int i=0 ; i< structureEffLst.size() ; i++)
   		{
	      Element structureEffElm = (Element)structureEffLst.get(i) ;
	      effectivity = assemblyRelation.addStructureEffectivity() ;
          parseEffectivityElement(structureEffElm ,effectivity) ;
      	}
    }





    /**
     * Parses a comma-separated list of up to 16 decimal numbers into a 16-slot array. For example,
     * "1,0,0,5" fills slots 0 to 3, and the other twelve stay 0.0.
     */
    private Transform parseTransformDataElement(Element transformDataElm) throws ParserException
    {
        Transform transform = new Transform() ;
        String value = "" ;
        try
        {
       	 value = utils.getAttributeValue(transformDataElm,"Value",false,false) ;
       	 StringTokenizer valueTokenizer = new StringTokenizer(value,",");
         // The size is fixed at 16 whatever the token count, so setTransformationData always
         // receives a 16-element array.
         double transformMatrix[]  = new double[16];
 	     int i = 0;
 	     while(valueTokenizer.hasMoreTokens())
 	     {
     	   		String num = valueTokenizer.nextToken();
     	   		// This check runs before the write, so a 17th token is reported while i equals 16,
     	   		// before that index is used.
     	   		if(i == transformMatrix.length)
     	   		{
                    utils.assertInvalidAttrValue( transformDataElm.getName() ,"Value",value,"at most 16 Decimal Numbers") ;
     	   		}
     	   		try
     	   		{
             	   // i is advanced only inside the parse expression. A token that fails to parse
             	   // leaves its slot at 0.0 and does not advance i.
             	   transformMatrix[i++] = Double.parseDouble(num) ;

     	   		}catch(NumberFormatException ne)
     	   		{
                    utils.assertInvalidAttrValue( transformDataElm.getName() ,"Value",num,"Decimal Number") ;

     	   		}
 	     }
   		 transform.setTransformationData(transformMatrix) ;

        }catch(AttributeParserException ape)
        {
               String errorMsg = "Following error occured while parsing element ["+transformDataElm.getName() +"]" + " "+"having xml-id ["+"\n"+ape ;
    	   		   throw new ParserException(errorMsg) ;
        }
        return transform ;
    }



    /**
     * DateEffectivities and UnitEffectivities must both be present as children. Empty ones add
     * nothing, and all date ranges are added before any unit ranges.
     */
    private void parseEffectivityElement(Element elm , Effectivity effectivity)  throws ParserException
    {
     	List dateEffList =  utils.getChildElement(elm,"DateEffectivities",true).getChildren("DateEffectivity") ;
     	for(int i = 0  ; i< dateEffList.size() ; i++)
     	{
	        Element DateEffectivityElm = (Element)dateEffList.get(i) ;
    	    parseDateEffectivityElement(DateEffectivityElm ,effectivity) ;
        }

        List unitEffList = utils.getChildElement(elm,"UnitEffectivities",true).getChildren("UnitEffectivity") ;
     	for(int i = 0  ; i< unitEffList.size() ; i++)
     	{
	        Element UnitEffectivityElm = (Element)unitEffList.get(i) ;
    	    parseUnitEffectivityElement(UnitEffectivityElm ,effectivity) ;
        }
    }




    /**
     * Reads an integer unit range, where an empty or absent bound stays 0. For example,
     * FromUnit="10" with no ToUnit adds the range (10, 0).
     */
    private void parseUnitEffectivityElement(Element UnitEffectivityElm , Effectivity effectivity)throws ParserException
    {
        String fromUnit = "" , toUnit = "" , xmlId = "";
        int fromUnitVal = 0, toUnitVal = 0 ;
        try
        {
          xmlId = utils.getAttributeValue(UnitEffectivityElm,"xml-id",false,false) ;
          fromUnit = utils.getAttributeValue(UnitEffectivityElm,"FromUnit",false,false) ;
          toUnit   = utils.getAttributeValue(UnitEffectivityElm,"ToUnit",false,false) ;
					//parse fromUnitVal
					if(fromUnit !=null && fromUnit.length()!=0)
					{
    			     try
    			     {
    			   		 fromUnitVal = Integer.parseInt(fromUnit) ;
    			   	 }catch(NumberFormatException ne)
    			   	 {
                           utils.assertInvalidAttrValue("UnitEffectivity" , "FromUnit",fromUnit,"Number") ;
    			     }
    		   }
    		//parse toUnitVal
					if(toUnit !=null && toUnit.length()!=0)
					{
              try
              {
    			      toUnitVal = Integer.parseInt(toUnit) ;
    			   }catch(NumberFormatException ne)
    			   {
                  utils.assertInvalidAttrValue("UnitEffectivity" , "ToUnit",toUnit,"Number") ;
    			   }
    		   }
       	  // Both bounds are passed exactly as parsed. No check is made that FromUnit is at most
       	  // ToUnit.
       	  effectivity.addUnitEffectivity(fromUnitVal,toUnitVal) ;

        }catch(AttributeParserException ape)
        {
              String errorMsg = "Following error occured while parsing element ["+UnitEffectivityElm.getName() +"]" + " "+"having xml-id ["+xmlId+"]"+"\n"+ape ;
              throw new ParserException(errorMsg) ;
        }

    }




    /**
     * Builds From and To DateTime values using the same DateFormat attribute for both, and adds
     * them as one date range.
     */
    private void parseDateEffectivityElement(Element dateEffectivityElm , Effectivity effectivity) throws ParserException
    {
        String fromDate = "", toDate = "", dateFormat = "" , xmlId = "";

        try
        {
          xmlId = utils.getAttributeValue(dateEffectivityElm,"xml-id",false,false) ;
          dateFormat = utils.getAttributeValue(dateEffectivityElm,"DateFormat",false,false) ;
          fromDate = utils.getAttributeValue(dateEffectivityElm,"From",false,false) ;
          toDate = utils.getAttributeValue(dateEffectivityElm,"To",false,false) ;
					DateTime from = new DateTime();
     	    // The format string is passed along with each date, so how the From and To texts are
     	    // read depends entirely on DateFormat.
     	    from.setDate(fromDate , dateFormat) ;
					DateTime to = new DateTime();
			    to.setDate(toDate , dateFormat);
     	    effectivity.addDateEffectivity(from,to);

        }catch(AttributeParserException ape)
        {
              String errorMsg = "Following error occured while parsing element ["+dateEffectivityElm.getName() +"]" + " "+"having xml-id ["+xmlId+"]"+"\n"+ape ;
    	   		   throw new ParserException(errorMsg) ;
        }

    }



    /**
     * For each MapEntry it reads the Key's Name and the reference child named by referenceValue,
     * whose attribute has that same name.
     */
    private void parseMapEntryElements(Element mapElement , HashMap map,String referenceValue) throws ParserException
    {

 	       String name = "" , value = "" ;
         List entries = mapElement.getChildren("MapEntry") ;
         for(int i=0 ; i< entries.size(); i++)
         {
	      	 Element MapEntryElement = (Element)entries.get(i) ;
	         Element keyElement = utils.getChildElement(MapEntryElement,"Key",true) ;
	         try
	         {
		  			        name = utils.getAttributeValue(keyElement, "Name",true,true) ;

         	 }catch(AttributeParserException ape)
         	 {
                 String errorMsg = "Following error occured while parsing element ["+keyElement.getName() +"]" +" "+"under parent element"+" "+"["+mapElement.getName()+"]"+"\n"+ape ;
								 throw new ParserException(errorMsg) ;
         	}
         	// The reference child and its attribute share one name, such as a FolderRef element
         	// with a FolderRef attribute, so one parameter serves for both lookups.
         	Element refElement = utils.getChildElement(MapEntryElement,referenceValue,true);
         	try
         	{
         	   value = utils.getAttributeValue(refElement,referenceValue,true,true) ;
         	}catch(AttributeParserException ape)
         	{
                 String errorMsg = "Following error occured while parsing element ["+refElement.getName() +"]" +" "+"under parent element"+"["+mapElement.getName()+"]"+"\n"+ape ;
								throw new ParserException(errorMsg) ;
            }

 	       // The reference id is the key and the name is the value, the reverse of the document's
 	       // Key/ref layout. A repeated id overwrites the earlier name.
 	       map.put(value  , name) ;
        }
    }

    /**
      * Retrieves the cmo.ItemRevision at the given xml-id.
      */
    public ItemRevision getItemRevisionAtXmlId(String xml_id)throws ParserException
    {
        // Answers only from itemRevisionXmlIdToItemRevisionMap, so it works only after a parse on
        // this instance. An unknown id throws instead of returning null.
        ItemRevision itemRevision = null;
        if(itemRevisionXmlIdToItemRevisionMap.containsKey(xml_id))
        {
             itemRevision = (ItemRevision)itemRevisionXmlIdToItemRevisionMap.get(xml_id);
             return itemRevision ;
        }
        else
        {
            throw new ParserException("ItemRevision element is not found in  in ProductDefsContainer. xmlReferenceId: "+xml_id) ;

         }
    }
    /**
      * Retrieves the cmo.File at the given xml-id.
      */
    public com.torretix.products.gateway.core.cmo.pdm.File getFileAtXmlId(String xml_id)throws ParserException{
      // Only files that passed every attribute check are present here. Unknown or failed ids throw
      // a ParserException rather than returning null.
      com.torretix.products.gateway.core.cmo.pdm.File file = null;
      if(fileXmlIdToFileMap.containsKey(xml_id))
      {
        file = (com.torretix.products.gateway.core.cmo.pdm.File)fileXmlIdToFileMap.get(xml_id) ;
        return file;
      }
      else
      {
        throw new ParserException("File element is not found in in ProductDefsContainer.xmlReferenceId:"+xml_id) ;
      }

    }

}
