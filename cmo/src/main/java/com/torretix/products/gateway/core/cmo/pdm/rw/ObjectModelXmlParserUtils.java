/*
 * Fills a BaseObject from a JDOM element's Attribute children, translating remote names to local
 * ones through the configuration manager when the element carries an ObjectType. The configuration
 * entry is found by remote custom type. When several entries share that type, the element's
 * attributes are collected into a Context and the first entry whose mapping rule evaluates true is
 * used. With an entry, each attribute is renamed and filed as key, non-key or gateway attribute,
 * and configured defaults the element did not supply are added afterwards. Without an ObjectType
 * or a matching entry, every attribute is added as a non-key attribute under its own name.
 */
package com.torretix.products.gateway.core.cmo.pdm.rw;

import com.torretix.products.gateway.core.cmo.BaseObject;
import com.torretix.products.gateway.core.config.CfgAttribute;
import com.torretix.products.gateway.core.config.CfgObject;
import com.torretix.products.gateway.core.config.CfgObjectList;
import com.torretix.products.gateway.core.config.pdm.CfgConfigManager;
import com.torretix.products.gateway.core.util.Attribute;
import com.torretix.products.gateway.core.util.DataType;
import com.torretix.products.gateway.core.util.LoggerUtil;
import com.torretix.products.gateway.core.util.Value;
import com.torretix.products.gateway.core.util.condition.Condition;
import com.torretix.products.gateway.core.util.condition.Context;
import com.torretix.products.gateway.core.util.rw.AttributeParserException;
import com.torretix.products.gateway.core.util.rw.ParserException;
import com.torretix.products.gateway.core.util.rw.XmlUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.jdom2.Element;
import org.slf4j.Logger;

public class ObjectModelXmlParserUtils implements CmoXmlElements
{

    private static final boolean REQUIRED_TRUE = true;

    private static final boolean REQUIRED_FALSE = false;

    private Logger logger = LoggerUtil.getLogger();

    private XmlUtils utils = new XmlUtils();

    /**
     * An AttributeParserException from any step is rethrown as ParserException naming the element
     * and its xml-id. xmlId starts as "" so the message still has a value if the failure happens
     * before the id is read.
     */
    void parseBase(BaseObject mo, Element element) throws ParserException
    {
        String xmlId = "";

        try
        {

            String objectType = utils.getAttributeValue( element, "ObjectType", REQUIRED_FALSE, REQUIRED_FALSE );
            xmlId = utils.getAttributeValue( element, "xml-id", REQUIRED_FALSE, REQUIRED_FALSE );
            logger.debug( "Parsing object with type [" + objectType + "] and xml-id [" + xmlId + "]" );

            /* Object params for configuration file aware scenario */
            CfgObject cfgObject = null;

            // A null or empty ObjectType skips the configuration lookup and takes the plain
            // non-key path below.
            if ( (objectType != null) && (objectType.length() != 0) )
            {
                // Returns null when no entry exists for the type, and throws ParserException when
                // several exist and no mapping rule matches.
                cfgObject = getObjectByRemoteCustType( objectType, element );

                // Set before the null check, so a lookup miss is also recorded on the object as a
                // null configuration.
                mo.setCfgObject( cfgObject );

                if ( cfgObject != null )
                {
                    logger.debug( "Object with RemoteCustType [" + objectType + "] " + "xml-id [" + xmlId
                            + "] found." );
                    mo.setObjectType( cfgObject.getLocalCustomType() );

                    List attributeElementList;
                    Attribute attribute;

                    /*
                     * populate hash-map with default attributes of object for
                     * quick reference
                     */
                    HashMap defaultAttrMap = populateMapOfDefaultAttributes( cfgObject );

                    attributeElementList = element.getChildren( "Attribute" );
                    for ( Element attributeElement : (List<Element>)attributeElementList )
                    {
                        attribute = parseAttributeElement( attributeElement );
                        // Check whether it is a Date
                        Value value = attribute.getValue();
                        // Date values are replaced by a new Value built from the date formatted
                        // with a 12-hour clock and AM/PM marker, for example "03/05/2021 02:07:09
                        // PM".
                        if ( value.getDataType().getDataType().equalsIgnoreCase( "Date" ) )
                        {
                            String date = value.getDateValue().getDate( "MM/dd/yyyy hh:mm:ss a" );
                            attribute.setValue( new Value( date ) );
                        }
                        addConfiguredAttribute( mo, cfgObject, defaultAttrMap, attribute );
                    }

                    // process remaining attributes from defaultAttrMap one by
                    // one
                    addDefaultAttributes( mo, cfgObject, defaultAttrMap );

                }
                else
                {
                    logger.debug( "Object with RemoteCustType [" + objectType + "] " + "xml-id [" + xmlId
                            + "] not found." );

                    List attributeElementList;

                    attributeElementList = element.getChildren( "Attribute" );
                    for ( Element attributeElement : (List<Element>)attributeElementList )
                    {
                        // Without a configuration entry, attributes keep their remote names and
                        // are never treated as key attributes.
                        mo.addNonKeyAttribute( parseAttributeElement( attributeElement ) );
                    }

                }
            }
            else
            {
                List attributeElementList;

                attributeElementList = element.getChildren( "Attribute" );
                for ( Element attributeElement : (List<Element>)attributeElementList )
                {
                    mo.addNonKeyAttribute( parseAttributeElement( attributeElement ) );
                }
            }
        }
        catch ( AttributeParserException e )
        {
            throw new ParserException( "Following error occured while parsing element [" + element.getName()
                    + "] having xml-id [" + xmlId + "]" + "\n" + e );
        }

    }

    private Attribute parseAttributeElement(Element element) throws AttributeParserException
    {

        String strDataType = utils.getAttributeValue( element, "DataType", REQUIRED_TRUE, REQUIRED_TRUE );
        String strName = utils.getAttributeValue( element, "Name", REQUIRED_TRUE, REQUIRED_TRUE );
        // Value is read with a different second flag from DataType and Name; the string is then
        // converted through the parsed data type when the Value is built.
        String strValue = utils.getAttributeValue( element, "Value", REQUIRED_TRUE, REQUIRED_FALSE );

        DataType dataType = utils.getDataTypeFromString( strDataType );

        Value value = new Value( strValue, dataType );

        Attribute attribute = new Attribute( strName, value );

        return attribute;
    }

    private CfgObject getObjectByRemoteCustType(String objectType, Element element) throws ParserException
    {
        CfgObject cfgObject = null;
        CfgObjectList objectList = null;
        String xmlId = "";

        /* Get all objects with same remoteCustomType */
        objectList = CfgConfigManager.getInstance().getObjectsByRemoteType( objectType );

        if ( objectList != null )
        {
            // A single entry is taken without evaluating its mapping rule. A non-null empty list
            // goes to the mapping branch, finds no match and ends in ParserException.
            if ( objectList.size() == 1 )
            {
                cfgObject = objectList.get( 0 );
            }
            else
            /* apply Mapping rules */
            {
                logger.debug( "Multiple object found, applying mapping rule" );

                Context c = new Context();
                List attributeElementList;

                attributeElementList = element.getChildren( "Attribute" );
                for ( Element attributeElement : (List<Element>)attributeElementList )
                {
                    try
                    {
                        // The xml-id is read only so that a parse error message can identify the
                        // element.
                        xmlId = utils.getAttributeValue( element, "xml-id", REQUIRED_FALSE, REQUIRED_FALSE );
                        c.addAttribute( parseAttributeElement( attributeElement ) );
                    }
                    catch ( AttributeParserException e )
                    {
                        throw new ParserException( "Following error occured while parsing element ["
                                + element.getName() + "] having xml-id [" + xmlId + "]" + "\n" + e );
                    }
                }

                // All of the element's attributes, under their remote names and with their
                // original data types, form the context that the rules are evaluated against.
                cfgObject = checkMappingRule( c, objectList );

                if ( cfgObject == null )
                {
                    String message = "Mapping rule check failed, No object found for " + objectType
                            + "in configuration file due to mis-match of attributes";
                    throw new ParserException( message );
                }

            }

        }
        else
        {
            logger.debug( "The Remote Custom Type: " + objectType + " is not mapped to any LocalCustomType!" );
        }

        return cfgObject;
    }

    private CfgObject checkMappingRule(Context c, CfgObjectList objectList)
    {
        CfgObject cfgObject = null;
        boolean match = false;
        Condition cond = null;
        int listSize = objectList.size();

        // Stops at the first entry whose rule is true, so list order settles ties, and entries
        // without a rule are skipped. For entries A (no rule), B (true) and C (true), B is chosen.
        for ( int i = 0; i < listSize && match == false; i++ )
        {
            CfgObject tempObject = objectList.get( i );
            cond = tempObject.getMappingRule();
            if ( cond != null && cond.evaluate( c ) )
            {
                match = true;
                cfgObject = tempObject;
            }
        }
        return cfgObject;
    }

    private HashMap populateMapOfDefaultAttributes(CfgObject object)
    {
        // Built fresh for every element, so removals made while parsing one object do not affect
        // the next.
        HashMap defaultAttrMap = new HashMap();
        CfgAttribute attr = null;
        Attribute attribute = null;

        int num = object.numDefaultAttributes();

        for ( int i = 0; i < num; i++ )
        {
            attr = object.getDefaultAttribute( i );

            String name = attr.getLocalName();
            DataType datatype = attr.getDataType();
            String strDefValue = attr.getDefaultValue();
            Value value = new Value( strDefValue, datatype );

            attribute = new Attribute( name, value );
            // If two defaults share a local name, the later one replaces the earlier one in the
            // map.
            defaultAttrMap.put( name, attribute );
        }

        return defaultAttrMap;
    }

    private void addConfiguredAttribute(BaseObject mo, CfgObject cfgObject, HashMap defAttrMap, Attribute attribute)
    {
        String name = attribute.getName();

        // Lookup uses the name as it appears in the XML; a hit renames the attribute to its local
        // name before it is stored.
        CfgAttribute cfgAttr = cfgObject.getAttributeByRemoteName( name );

        if ( cfgAttr != null )
        {
            String localName = cfgAttr.getLocalName();

            attribute.setName( localName );

            if ( (Attribute)defAttrMap.get( localName ) != null )
            {
                // After the rename the attribute's name equals localName, so this removes the same
                // key that was just checked.
                defAttrMap.remove( attribute.getName() );
            }

            if ( cfgAttr.isKeyAttribute() )
            {
                // Key attributes are stored under the key name from the configuration, not under
                // the attribute's own name.
                mo.addKeyAttribute( cfgAttr.getKeyName(), attribute );
            }
            else
            {
                mo.addNonKeyAttribute( attribute );
            }

        }
        else
        /*
         * if attribute is not available in cfg file add as gateway attribute
         */
        {
            // Attributes the configuration does not know keep their remote name and are kept apart
            // as gateway attributes.
            mo.addGatewayAttribute( attribute );
        }
    }

    private void addDefaultAttributes(BaseObject mo, CfgObject cfgObject, HashMap defAttrMap)
    {
        CfgAttribute cfgAttr = null;

        Collection defaultAttrCollection = defAttrMap.values();

        // HashMap iteration order is unspecified, so the order in which leftover defaults are
        // added can vary.
        for ( Iterator iDef = defaultAttrCollection.iterator(); iDef.hasNext(); )
        {
            Attribute remainingAttr = (Attribute)iDef.next();

            cfgAttr = cfgObject.getAttributeByLocalName( remainingAttr.getName() );

            // A default whose local name has no configured attribute, or one that is not a key, is
            // added as non-key.
            if ( cfgAttr != null && cfgAttr.isKeyAttribute() )
            {
                mo.addKeyAttribute( cfgAttr.getKeyName(), remainingAttr );
            }
            else
            {
                mo.addNonKeyAttribute( remainingAttr );
            }
        }

    }
}
