/*
 * Base for the model objects: each instance gets a text reference id from a shared sequence when
 * it is built, plus an object type and three attribute stores. Non-key attributes sit in an
 * ordered list, key attributes are keyed by a name the caller supplies, and gateway (unmapped)
 * attributes are keyed by the attribute's own name. Equality and hashing use only the reference
 * id, ignoring case, so objects with ids "a7" and "A7" are equal. Subclasses can record the
 * objects that use this one through the protected where-used methods, and an optional CfgObject
 * can be attached.
 */
package com.torretix.products.gateway.core.cmo;

import com.torretix.products.gateway.core.config.CfgObject;
import com.torretix.products.gateway.core.util.Attribute;
import com.torretix.products.gateway.core.util.SequenceGenerator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public abstract class BaseObject {
  private String xmlReferenceId;
  private String objectType;
  private ArrayList nonKeyAttrs;
  private HashMap keyAttrs;
  private HashMap unmappedAttrs;
  /**
   * Where-used objects are keyed by their reference id, so recording the same object twice keeps a
   * single entry.
   */
  private HashMap mapWhereUsedObjects;
  
  private CfgObject cfgObject;

  protected BaseObject () {
    // The next number from the shared SequenceGenerator, turned into text, becomes the id.
    xmlReferenceId = String.valueOf(SequenceGenerator.getInstance().getNextNumber());
    nonKeyAttrs = new ArrayList ();
    keyAttrs = new HashMap ();
    unmappedAttrs = new HashMap ();
    mapWhereUsedObjects = new HashMap ();

  }
  public String getXmlReferenceId () {
    return xmlReferenceId;
  }
  
  /**
   * Returns the same id with an "ID" prefix; for example, id "42" gives "ID42".
   */
  public String getXpgXmlReferenceId() {
    return "ID"+xmlReferenceId;
  }
  
    
  /**
   * Changing the id changes equals and hashCode, so an object already in a hash-based collection
   * can no longer be found there under its old hash.
   */
  public void setXmlReferenceId (String xmlReferenceId) {
    this.xmlReferenceId = xmlReferenceId;
  }
  public String getObjectType () {
    return objectType;
  }
  public void setObjectType (String objectType) {
    this.objectType = objectType;
  }

  public Attribute getKeyAttribute (String strAttrName) {
    return (Attribute)keyAttrs.get (strAttrName);
  }
  /**
   * The index runs over the map's iteration order, not the order in which attributes were added.
   * The values are copied into a new list on every call, and an index at or past numKeyAttributes
   * throws IndexOutOfBoundsException.
   */
  public Attribute getKeyAttribute (int index) {
    Collection c = keyAttrs.values ();
    ArrayList l = new ArrayList (c);
    return (Attribute)l.get (index);
  }

  public int numKeyAttributes () {
    return keyAttrs.size ();
  }
  
  /**
   * A second attribute under the same name replaces the first; updateKeyAttribute does the same
   * put.
   */
  public void addKeyAttribute (String strAttrName, Attribute attrObj) {
    keyAttrs.put (strAttrName, attrObj);
  }
  
  public void updateKeyAttribute (String strAttrName, Attribute attrObj) {
    keyAttrs.put (strAttrName, attrObj);
  }
  
  public Attribute getNonKeyAttr (int index) {
    return (Attribute)nonKeyAttrs.get (index);
  }
  public int numNonKeyAttrs () {
    return nonKeyAttrs.size ();
  }
  public void addNonKeyAttribute (Attribute attrObj) {
    nonKeyAttrs.add (attrObj);
  }

  public Attribute getGatewayAttribute (String strAttributeName) {
    return (Attribute)unmappedAttrs.get (strAttributeName);
  }
  public Attribute getGatewayAttribute (int index) {
    Collection c = unmappedAttrs.values ();
    ArrayList l = new ArrayList (c);
    return (Attribute)l.get (index);
  }
  public int numGatewayAttributes () {
    return unmappedAttrs.size ();
  }
  /**
   * Keyed by attrObj.getName(), so the name must be set before adding, and a later attribute with
   * the same name replaces the earlier one.
   */
  public void addGatewayAttribute (Attribute attrObj) {
    unmappedAttrs.put (attrObj.getName (), attrObj);
  }
  public void updateGatewayAttribute (Attribute attrObj) {
     unmappedAttrs.put (attrObj.getName (), attrObj);
   }
  
  /**
   * Compares only reference ids, ignoring case, whatever the subclass; null or a non-BaseObject
   * gives false.
   */
  public boolean equals (Object obj) {
    boolean isEqual = false;
    if ((obj != null) && (obj instanceof BaseObject)) {
      BaseObject baseObj = (BaseObject) obj;
      isEqual = xmlReferenceId.equalsIgnoreCase (baseObj.xmlReferenceId);
    }
    return isEqual;
  }  
  /**
   * Equal objects, by xml reference id ignoring case, give the same hash code.
   */
  public int hashCode () {
    return xmlReferenceId.toLowerCase ().hashCode ();
  }
  protected void addWhereUsed (BaseObject whereUsedObj) {
    mapWhereUsedObjects.put (whereUsedObj.getXmlReferenceId (), whereUsedObj);
  }
  /**
   * Same index rule as getKeyAttribute(int): the order is the map's, and a new list is built on
   * each call.
   */
  protected BaseObject getWhereUsedAt (int index) {
    Collection c = mapWhereUsedObjects.values ();
    ArrayList l = new ArrayList (c);
    return (BaseObject)l.get (index);
  }
  protected int numWhereUsed () {
    return mapWhereUsedObjects.size ();
  }
  
  public void setCfgObject (CfgObject cfgObj) {
    cfgObject = cfgObj;
  }
  public  CfgObject getCfgObject () {
    return cfgObject;
  }
  
  /**
   * Key and gateway attributes are listed in map iteration order, one per line.
   */
  public String toString () {
    StringBuffer buffer = new StringBuffer ();
    buffer.append (" XmlRefId:").append (this.xmlReferenceId).append (" ObjectType:").append (this.objectType);
    buffer.append ("\n").append ("Mapped Non-KeyAttributes[");
    for (int i =0; i < this.nonKeyAttrs.size ();i++) {
      buffer.append ("\n").append (this.nonKeyAttrs.get (i));
    }
    buffer.append ("]");
    Iterator itrKeys = this.keyAttrs.keySet ().iterator ();
    buffer.append ("\n").append ("Mapped KeyAttributes[");
    while (itrKeys.hasNext ()) {
      buffer.append ("\n").append (this.keyAttrs.get (itrKeys.next ()));
    }
    buffer.append ("]");
    itrKeys = this.unmappedAttrs.keySet ().iterator ();
    buffer.append ("\n").append ("Unmapped( i.e.Gateway ) Attributes[");
    while (itrKeys.hasNext ()) {
      buffer.append ("\n").append (this.unmappedAttrs.get (itrKeys.next ()));
    }
    buffer.append ("]");    
    return buffer.toString ();
  }
  
}
