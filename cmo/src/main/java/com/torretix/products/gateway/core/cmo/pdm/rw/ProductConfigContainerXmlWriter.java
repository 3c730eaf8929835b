package com.torretix.products.gateway.core.cmo.pdm.rw;

import com.torretix.products.gateway.core.cmo.BaseObject;
import com.torretix.products.gateway.core.cmo.pdm.ConfigFilter;
import com.torretix.products.gateway.core.cmo.pdm.Configuration;
import com.torretix.products.gateway.core.cmo.pdm.DateEffectivity;
import com.torretix.products.gateway.core.cmo.pdm.Item;
import com.torretix.products.gateway.core.cmo.pdm.ProductConfigsContainer;
import com.torretix.products.gateway.core.cmo.pdm.SavedVariant;
import com.torretix.products.gateway.core.cmo.pdm.UnitEffectivity;
import com.torretix.products.gateway.core.util.DateTime;
import com.torretix.products.gateway.core.util.LoggerUtil;
import com.torretix.products.gateway.core.util.Value;
import com.torretix.products.gateway.core.util.ValueList;
import com.torretix.products.gateway.core.util.rw.WriterException;
import com.torretix.products.gateway.core.util.rw.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.Element;
import org.slf4j.Logger;

/**
 * This is the class for writing the object ProductConfigsContainer of
 * ProductConfigsContainer Object Model into Intermediate XML.
 * <p>
 * ProductConfigsContainer has references to Items, ConfigFilters and to
 * SavedVariants. A Map that maps the unique identifier of each item, filters and
 * saved variants to each Element in each Object Collection is created.<br>
 * XmlUtils is a utility class used to write the root Element created from the
 * ProductConfigContainer to the file using <code>JDOM</code>.
 * <p>
 * In JDOM for each element to be created in XML a respective Element class
 * should be instantiated and its attributes and content can be set using
 * <code>setAttribute()</code> and <code>setContent()</code> methods. The
 * finally created Element object(called <b>root</b>) is written into the
 * xml-file by the method
 * {@link #write(ProductConfigsContainer, String)}.
 * </p>
 *
 */
public class ProductConfigContainerXmlWriter implements CmoXmlElements {
    /**
     * Logger object
     */
    private Logger logger = LoggerUtil.getLogger();

    /**
     * ObjectModelXmlWriterUtils is the utilities class used by
     * ObjectModelXmlWriter which creates Elements for ProductDefContainer such
     * as Map Elements,AttachmentElements.
     */
    private ObjectModelXmlWriterUtils writerUtils = new ObjectModelXmlWriterUtils();

    /**
     * This holds the map of Confiuration Elements with the key as the
     * configuration reference Id
     */
    private HashMap mapXmlIdToConfiguration = new HashMap();

    /**
     * This is the driver method to write the intermediate Xml file of
     * ProductConfigsContainer by creating a root Element "ProductConfigurations",
     * which will hold all the Elements of ProductConfigsContainer
     * <p>
     * <i>Details of the writing methods can be viewed in the respective method
     * javadoc</i>
     *
     * @param pdm
     *            ProductConfigContainer which served as input to write
     * @param fileName
     *            name of the xml file into which Container is written into
     * @throws WriterException
     *             if one of its attributes is set to an invalid value
     */

    public void write(final ProductConfigsContainer pdm, final String fileName)
            throws WriterException {
        // The whole tree is built in memory before the file is opened. A WriterException or
        // runtime exception raised while building therefore leaves the target file untouched.
        logger.debug("Writing of (ProductConfigContainer) started");
        Element root = createProductConfigurationsXmlTree(pdm);
        XmlUtils xmlUtils = new XmlUtils();
        try {
            xmlUtils.writeTofile(fileName, root);
        } catch (IOException e) {
            throw new WriterException("Exception in Writing to DataFile"
                    + e.getMessage());
        }
        logger.debug("Writing of ProductConfigContainer xml finished");
    }

    /**
     * This is the driver method to create all other elements of the
     * ProductConfigurationContainer method and assembling them in the root
     * element. For every child element of the ProductConfigurationsContainer a
     * separate method is invoked and the root for that specific element is
     * added to the root Element object.
     *
     * @param container
     *            to produce the ProductConfigurationsContainerTree
     * @return the root Element of the ProductConfigurationsContainer
     * @throws WriterException
     *             if one of its attributes is set to an invalid value
     */

    public Element createProductConfigurationsXmlTree(
            final ProductConfigsContainer container) throws WriterException {
        Element root = new Element("ProductConfigurations");

        // Each section is built separately here and then attached below in a fixed order: ItemMap,
        // SavedVariantMap, ConfigFilterMap, Items, SavedVariants, ConfigFilters, Configurations.
        // The document order follows the addContent calls, not these create calls.
        Element eleItemMap = createItemMapElement(container);
        Element eleSavedVarMap = createSavedVariantMapElement(container);
        Element eleConfigFilterMap = createConfigFilterMapElement(container);
        Element eleItems = createItemsElement(container);
        Element eleSavedVariant = createSavedVariants(container);
        Element eleConfigFilters = createConfigFiltersElement(container);
        // Configurations are built last and carry only xml-id references to items, filters and
        // saved variants. The full content of those objects is in the sections built above.
        Element eleConfigurations = createConfigurationsElement(container);

        root.addContent(eleItemMap);
        root.addContent(eleSavedVarMap);
        root.addContent(eleConfigFilterMap);
        root.addContent(eleItems);
        root.addContent(eleSavedVariant);
        root.addContent(eleConfigFilters);
        root.addContent(eleConfigurations);
        return root;
    }

    /**
     * Creates the Element from the ProductConfigsContainer parent
     * 
     * @param container
     *            which holds all the Configuration Objects
     * @return the root Element holding all the ConfigurationsContainer data
     */
    private Element createConfigurationsElement(
            final ProductConfigsContainer container) {
        Element root = new Element("Configurations");
        // the lookup holds the elements of this tree only, not those of an earlier write
        mapXmlIdToConfiguration.clear();

        // Configurations are reached only through the container's items, so a configuration
        // attached to no item is never written. The first item holding a shared configuration
        // decides where its element sits among the Configurations children.
        for (int i = 0; i < container.numItems(); i++) {
            Item item = container.getItemAt(i);
            for (int j = 0; j < item.numConfigurations(); j++) {
                Configuration configuration = item.getConfigurationAt(j);
                String associatedItemRef = item.getXmlReferenceId();
                String key = configuration.getXmlReferenceId();
                // A configuration shared by several items is written once, under the xml-id seen
                // at its first occurrence. Each later item only appends another AssociatedItemRef
                // to that existing element. Example: configuration C under items A then B gives
                // one Configuration with AssociatedItemRef A, C's ConfigFilterRef and
                // SavedVariantRef children, then AssociatedItemRef B.
                if (mapXmlIdToConfiguration.get(key) != null) {
                    Element eleConfiguration = (Element) mapXmlIdToConfiguration
                            .get(key);
                    Element eleAssociatedItem = new Element(
                            "AssociatedItemRef");
                    eleAssociatedItem.setAttribute(new Attribute(
                            "AssociatedItemRef", associatedItemRef));
                    eleConfiguration.addContent(eleAssociatedItem);
                } else {
                    // createConfigurationElement registers the new element in the lookup map
                    // before returning. That registration is what lets later items find it.
                    Element eleConfiguration = createConfigurationElement(
                            configuration, associatedItemRef);
                    root.addContent(eleConfiguration);
                }
            }
        }
        return root;
    }

    /**
     * Creates the Configuration Element from the input parent
     * 
     * @param configuration
     *            Data Object from which Element is sought
     * @param associatedItemRef
     *            is the Item id of the parent Item
     * @return the configuration Element of the input parent
     */
    private Element createConfigurationElement(
            final Configuration configuration, final String associatedItemRef) {
        Element root = new Element("Configuration");
        String key = configuration.getXmlReferenceId();
        root.setAttribute(new Attribute("xml-id", key));
        Element eleAssociatedItem = new Element("AssociatedItemRef");
        eleAssociatedItem.setAttribute(new Attribute("AssociatedItemRef",
                associatedItemRef));
        // Registering under the xml-id here makes later occurrences of the same configuration
        // append to this element instead of producing a duplicate Configuration.
        mapXmlIdToConfiguration.put(key, root);
        root.addContent(eleAssociatedItem);

        // Filters and saved variants appear here only as xml-id references. Their full content is
        // written in the ConfigFilters and SavedVariants sections.
        for (int i = 0; i < configuration.numConfigFilters(); i++) {
            ConfigFilter configFilter = configuration.getConfigFilterAt(i);
            Element eleConfigFilterRef = new Element("ConfigFilterRef");
            String key1 = configFilter.getXmlReferenceId();
            eleConfigFilterRef.setAttribute(new Attribute("ConfigFilterRef",
                    key1));
            root.addContent(eleConfigFilterRef);
        }

        for (int j = 0; j < configuration.numSavedVariants(); j++) {
            SavedVariant savedVariant = configuration.getSavedVariantAt(j);
            Element eleSavedVariantRef = new Element("SavedVariantRef");
            String key2 = savedVariant.getXmlReferenceId();
            eleSavedVariantRef.setAttribute(new Attribute("SavedVariantRef",
                    key2));
            root.addContent(eleSavedVariantRef);
        }

        return root;
    }

    /**
     * creates the Items root Element which acts as a collection of containers
     * for the items
     * 
     * @param container
     *            its parent which holds the collection of items
     * @return the Items root Element
     * @throws WriterException
     *             if one of its attributes is set to an invalid value
     */
    private Element createItemsElement(final ProductConfigsContainer container)
            throws WriterException {
        Element root = new Element("Items");

        // Items are written in container index order, which is the same order as the ItemMap
        // entries.
        int numItems = container.numItems();
        for (int i = 0; i < numItems; ++i) {
            Item item = container.getItemAt(i);
            Element eleItem = createItemElement(item);
            root.addContent(eleItem);
        }
        return root;
    }

    /**
     * creates the ConfigFilters root Element which acts as a collection of the
     * configFilter elements
     * 
     * @param container
     *            parent from which configfilter element is sought
     * @return ConfigFilters root Element
     * @throws WriterException
     *             if one of its attributes is set to an invalid value
     */
    private Element createConfigFiltersElement(
            final ProductConfigsContainer container) throws WriterException {
        Element root = new Element("ConfigFilters");

        int numConfigFilters = container.numConfigFilters();
        for (int i = 0; i < numConfigFilters; ++i) {
            ConfigFilter configFilter = container.getConfigFilterAt(i);
            Element eleConfigFilter = new Element("ConfigFilter");

            String name = configFilter.getName();
            eleConfigFilter.setAttribute(new Attribute("Name", name));

            String xmlId = configFilter.getXmlReferenceId();
            eleConfigFilter.setAttribute(new Attribute("xml-id", xmlId));

            // View is always written, its Name and ViewNetwork only when set. DateEffectivity,
            // UnitEffectivity and RevisionRule are written only when set, so readers must treat
            // those three as optional.
            Element eleView = new Element("View");

            String viewName = configFilter.getView();
            if (viewName != null) {
                eleView.setAttribute(new Attribute("Name", viewName));
            }

            String viewNetwork = configFilter.getViewNetwork();
            if (viewNetwork != null) {
                eleView.setAttribute(new Attribute("ViewNetwork", viewNetwork));
            }

            eleConfigFilter.addContent(eleView);

            DateEffectivity dateEffectivity = configFilter
                    .getDateEffectivity();
            if (dateEffectivity != null) {
                Element eleDateEffectivity = createDateEffectivityElement(dateEffectivity);
                eleConfigFilter.addContent(eleDateEffectivity);
            }
            UnitEffectivity unitEffectivity = configFilter.getUnitEffectivity();
            if (unitEffectivity != null) {
                Element eleUnitEffectivity = createUnitEffectivityElement(unitEffectivity);
                eleConfigFilter.addContent(eleUnitEffectivity);
            }

            // LifecycleStates is always added. A filter with no states yields an empty
            // LifecycleStates element rather than none.
            Element eleStates = new Element("LifecycleStates");
            int numLifeCycleStates = configFilter.numLifecycleStates();
            for (int j = 0; j < numLifeCycleStates; ++j) {
                String lifecycleState = configFilter.getLifecycleStateAt(j);
                Element eleState = new Element("LifecycleState");
                eleState.setAttribute(new Attribute("Name", lifecycleState));
                eleStates.addContent(eleState);
            }
            eleConfigFilter.addContent(eleStates);

            String revRule = configFilter.getRevisionRule();
            if (revRule != null) {
                Element eleRevRule = new Element("RevisionRule");
                eleRevRule.setAttribute(new Attribute("Name", revRule));
                eleConfigFilter.addContent(eleRevRule);
            }
            root.addContent(eleConfigFilter);
        }
        return root;
    }

    /**
     * This method is a utility method used to create the Map Elements for
     * ProductConfigsContainer such as ItemMap,SavedVariantMap,ConfigFilterMap.
     *
     * @param root
     *            is the Element to which the content should be added
     * @param object
     *            is the object for which the MapEntry should be created
     * @param nameAttrVal
     *            is the name attribute for the MapEntry
     */
    private void addMapEntryToMap(final Element root,
            final BaseObject object, final String nameAttrVal) {

        // Each MapEntry holds a Key named by the container's unique identifier and a reference
        // element pointing at the object's xml-id.
        Element eleEntry = new Element("MapEntry");
        Element eleKey = new Element("Key");
        Element eleKeyRef = null;
        Attribute attr = new Attribute("Name", nameAttrVal);
        String xmlReferenceVal = object.getXmlReferenceId();
        Attribute xmlRef = null;
        // Only Item, SavedVariant and ConfigFilter are handled. For any other BaseObject,
        // eleKeyRef stays null and the setAttribute call below throws NullPointerException.
        if (object instanceof Item) {
            eleKeyRef = new Element("ItemRef");
            xmlRef = new Attribute("ItemRef", xmlReferenceVal);
        } else if (object instanceof SavedVariant) {
            eleKeyRef = new Element("SavedVariantRef");
            xmlRef = new Attribute("SavedVariantRef", xmlReferenceVal);
        } else if (object instanceof ConfigFilter) {
            eleKeyRef = new Element("ConfigFilterRef");
            xmlRef = new Attribute("ConfigFilterRef", xmlReferenceVal);
        }
        eleKeyRef.setAttribute(xmlRef);

        eleKey.setAttribute(attr);
        eleEntry.addContent(eleKey);
        eleEntry.addContent(eleKeyRef);

        root.addContent(eleEntry);
    }

    /**
     * Creates the SavedVariantsMap Element
     *
     * @param container
     *            to identify the savedVariants
     * @return eleMap
     * @throws WriterException
     *             if one of its attributes is set to an invalid value
     */
    private Element createSavedVariantMapElement(
            final ProductConfigsContainer container) throws WriterException {
        Element eleMap = new Element("SavedVariantMap");
        for (int i = 0; i < container.numSavedVariants(); i++) {
            addMapEntryToMap(eleMap, container.getSavedVariantAt(i), container
                    .getUniqueIdentifierOfSavedVariantAt(i));
        }
        return eleMap;
    }

    /**
     * Creates the ConfigFiltersMap Element
     *
     * @param container
     *            to identify the filters
     * @return eleMap
     * @throws WriterException
     *             if one of its attributes is set to an invalid value
     */
    private Element createConfigFilterMapElement(
            final ProductConfigsContainer container) throws WriterException {
        Element eleMap = new Element("ConfigFilterMap");
        for (int i = 0; i < container.numConfigFilters(); i++) {
            addMapEntryToMap(eleMap, container.getConfigFilterAt(i), container
                    .getUniqueIdentifierOfConfigFilterAt(i));
        }
        return eleMap;
    }

    /**
     * Creates the ItemMap Element
     *
     * @param container
     *            is the source object for the Map
     * @return eleMap the Item root Element
     * @throws WriterException
     *             if one of its attributes is set to an invalid value
     */
    private Element createItemMapElement(final ProductConfigsContainer container)
            throws WriterException {
        Element eleMap = new Element("ItemMap");
        // Index i selects both the object and its unique identifier, so the container must keep
        // the two lists aligned. The same holds for the saved-variant and filter maps.
        for (int i = 0; i < container.numItems(); i++) {
            addMapEntryToMap(eleMap, container.getItemAt(i), container
                    .getUniqueIdentifierOfItemAt(i));
        }
        return eleMap;
    }

    /**
     * This method documents how the Item container should be created from the
     * input Item.
     *
     * @param item
     *            From which item container is sought
     * @return root the the Element for the Item
     * @throws WriterException
     *             if one of its attributes is set to an invalid value
     */
    private Element createItemElement(final Item item) throws WriterException {
        Element root = new Element("Item");
        // ObjectType and xml-id are the only XML attributes of Item. All data attributes of the
        // item become child Attribute elements.
        String val = item.getXmlReferenceId();
        Attribute attr = new Attribute("xml-id", val);
        val = item.getObjectType();
        Attribute objectType = new Attribute("ObjectType", val);
        root.setAttribute(objectType);
        root.setAttribute(attr);
        List content = new ArrayList();
        content = addAttributeElements(item);
        // setContent replaces all children. The item has none yet, so afterwards it holds exactly
        // the attribute elements.
        root.setContent(content);
        return root;
    }

    /**
     * creates the DateEffectivity Element for the intermediate Xml
     *
     * @param os
     *            from which the DateEffectivity Element should be created
     * @return the DateEffectivity Element
     */
    private Element createDateEffectivityElement(final DateEffectivity os) {
        Element dateEff = new Element("DateEffectivity");
        // The pattern is also written into the DateFormat attribute, so a reader can parse From
        // and To with the same pattern.
        String dateFormat = "dd/MM/yyyy::kk-mm-ss";
        Attribute attr = new Attribute("DateFormat", dateFormat);
        dateEff.setAttribute(attr);
        DateTime fromDT = os.getFromDate();
        // Both ends are read unconditionally. A null from or to date throws NullPointerException
        // here instead of omitting the attribute.
        String from = fromDT.getDate(dateFormat);
        attr = new Attribute("From", from);
        dateEff.setAttribute(attr);

        DateTime toDT = os.getToDate();
        String to = toDT.getDate(dateFormat);
        attr = new Attribute("To", to);
        dateEff.setAttribute(attr);

        return dateEff;
    }

    /**
     * creates the UnitEffectivity
     * 
     * @param os
     *            is the source object
     * @return the UnitEffectivity Element for the intermediate Xml
     */
    private Element createUnitEffectivityElement(final UnitEffectivity os) {
        Element unitEff = new Element("UnitEffectivity");
        String unit = String.valueOf(os.getFromUnit());
        Attribute attr = new Attribute("FromUnit", unit);
        unitEff.setAttribute(attr);

        unit = String.valueOf(os.getToUnit());
        attr = new Attribute("ToUnit", unit);
        unitEff.setAttribute(attr);
        return unitEff;
    }

    /**
     * Adds the attribute Element's to the list of elements, since the list of
     * attributes of the attribute is checked for key and non key and gateway
     * attributes.
     * 
     * @param os
     *            is the source object
     * @return the List of Elements for the Attribute
     * @throws WriterException
     *             if one of its attributes is set to an invalid value
     */
    private List addAttributeElements(final BaseObject os)
            throws WriterException {
        com.torretix.products.gateway.core.util.Attribute attr;
        List list = new ArrayList();
        // Attributes are emitted as non-key, then key, then gateway, into one flat list. Nothing
        // in the output records which group each came from.
        int numNonKeys = os.numNonKeyAttrs();
        for (int i = 0; i < numNonKeys; i++) {
            attr = os.getNonKeyAttr(i);
            addAttributeToListofAttributes(list, attr);
        }
        int numKeys = os.numKeyAttributes();
        for (int j = 0; j < numKeys; j++) {
            attr = os.getKeyAttribute(j);
            addAttributeToListofAttributes(list, attr);
        }
        int numGtwys = os.numGatewayAttributes();
        for (int k = 0; k < numGtwys; k++) {
            attr = os.getGatewayAttribute(k);
            addAttributeToListofAttributes(list, attr);
        }
        return list;
    }

    /**
     * creates the Attribute Element for the intermediate Xml and adds it to the
     * list of Elements
     * 
     * @param list
     *            to which Element should be added
     * @param attr
     *            from which element has to be constructed
     * @throws WriterException
     *             if one of its attributes is set to an invalid value
     */
    private void addAttributeToListofAttributes(final List list,
            final com.torretix.products.gateway.core.util.Attribute attr)
            throws WriterException {
        Element root = new Element("Attribute");
        Value val = attr.getValue();

        // The data type string is written beside each value so a reader can rebuild the typed
        // Value. A null value or data type throws NullPointerException here.
        String dataType = val.getDataType().getDataType();
        Attribute dataTypeAttr = new Attribute("DataType", dataType);
        root.setAttribute(dataTypeAttr);

        String name = attr.getName();
        Attribute nameAttr = new Attribute("Name", name);
        root.setAttribute(nameAttr);

        String value = val.getValue();
        Attribute valueAttr = new Attribute("Value", value);
        root.setAttribute(valueAttr);

        list.add(root);
    }

    /**
     * creates the SavedVariants root Element which acts as a collection of the
     * SavedVariant elements
     * 
     * @param container
     *            parent from which the savedvariant is sought
     * @return the savedVariants root Element
     * @throws WriterException
     *             if one of its attributes is set to an invalid value
     */
    private Element createSavedVariants(final ProductConfigsContainer container)
            throws WriterException {
        Element root = new Element("SavedVariants");
        for (int i = 0; i < container.numSavedVariants(); i++) {
            SavedVariant savedVariant = container.getSavedVariantAt(i);
            Element ele = new Element("SavedVariant");
            String objectType = savedVariant.getObjectType();
            Attribute attr;
            // No container call gives a SavedVariant a type, so ObjectType is written only when set.
            if (objectType != null) {
                ele.setAttribute(new Attribute("ObjectType", objectType));
            }

            String xmlRefId = savedVariant.getXmlReferenceId();
            attr = new Attribute("xml-id", xmlRefId);
            ele.setAttribute(attr);
            List content = new ArrayList();
            // setContent replaces every child, so it must run before ValuesMap is added below.
            // Moving it later would drop the ValuesMap.
            content = addAttributeElements(savedVariant);
            ele.setContent(content);

            Element eleValuesMap = new Element("ValuesMap");
            // Option j pairs with the value list at index j. Each option becomes one MapEntry with
            // a Key and a Values element; Values is empty when the option has no values.
            for (int j = 0; j < savedVariant.numOptions(); j++) {
                ValueList values = savedVariant.getValuesAtIndex(j);
                Element eleEntry = new Element("MapEntry");
                Element eleKey = new Element("Key");
                String option = savedVariant.getOptionAtIndex(j);
                attr = new Attribute("Name", option);
                eleKey.setAttribute(attr);
                eleEntry.addContent(eleKey);
                Element eleValues = new Element("Values");
                List list = new ArrayList();
                for (int k = 0; k < values.numValues(); k++) {
                    Value value = values.getValueAtIndex(k);
                    Element eleValue = new Element("Value");
                    String dataType = value.getDataType().getDataType();
                    attr = new Attribute("DataType", dataType);
                    eleValue.setAttribute(attr);
                    String value1 = value.getValue();
                    attr = new Attribute("Value", value1);
                    eleValue.setAttribute(attr);
                    list.add(eleValue);
                }
                eleValues.setContent(list);
                eleEntry.addContent(eleValues);
                eleValuesMap.addContent(eleEntry);
            }
            ele.addContent(eleValuesMap);
            root.addContent(ele);
        }
        return root;
    }
}
