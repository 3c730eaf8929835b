/*
 * Models one parent-child link in a product structure, from a parent item revision to a child that
 * is either a specific ItemRevision (precise) or an Item (imprecise). Each protected constructor
 * fixes the kind of child and sets isPrecise to match, and both go through one private
 * constructor. The relation also carries an optional transform, an optional variant condition, and
 * a list of structure effectivities that callers grow through addStructureEffectivity.
 */
package com.torretix.products.gateway.core.cmo.pdm;

import com.torretix.products.gateway.core.cmo.BaseObject;
import com.torretix.products.gateway.core.util.condition.Condition;

import java.util.ArrayList;

public class AssemblyRelation extends BaseObject {
  private ProductStructure prodStruct;
  private ItemRevision parentItemRevision;
  private BaseObject child; // Could be Item  OR ItemRevision (for precise Relation)
  private Transform transform;
  private Condition variantCondition;
  private ArrayList structureEffectivities;
  private boolean isPrecise;

  protected AssemblyRelation (ProductStructure prodStruct, String objectType, ItemRevision parentRevision, ItemRevision childRevision) {
    this (prodStruct, objectType, parentRevision, childRevision, true);
  }
  protected AssemblyRelation (ProductStructure prodStruct, String objectType, ItemRevision parentRevision, Item childItem) {
    this (prodStruct, objectType, parentRevision, childItem, false);
  }
  private AssemblyRelation (ProductStructure prodStruct, String objectType, ItemRevision parentRevision,  BaseObject child, boolean isPrecise) {
    this.setObjectType (objectType);
    this.prodStruct = prodStruct;
    this.parentItemRevision = parentRevision;
    this.child = child;
    this.isPrecise = isPrecise;
    structureEffectivities = new ArrayList ();
  }

  public ProductStructure getProductStructure () {
    return prodStruct;
  }
  public ItemRevision getParentItemRevision () {
    return parentItemRevision;
  }
  /**
   * The cast holds only for an imprecise relation (isPrecise false); on a precise one it throws
   * ClassCastException.
   */
  public Item getChildItem () {
    return (Item)child;
  }
  /**
   * The cast holds only when isPrecise is true; otherwise it throws ClassCastException.
   */
  public ItemRevision getChildItemRevision () {
    return (ItemRevision) child;
  }
  public Transform getTransform () {
    return transform;
  }
  public void setTransform (Transform trans) {
    this.transform = trans;
  }
  public boolean isPrecise () {
    return isPrecise;
  }

  /**
   * Creates an empty effectivity, appends it and returns it for the caller to fill in; entries
   * keep their insertion order.
   */
  public StructureEffectivity addStructureEffectivity () {
    StructureEffectivity structEff  = new StructureEffectivity ();
    structureEffectivities.add (structEff);
    return structEff;
  }
  public StructureEffectivity getStructureEffectivityAt (int index) {
    return (StructureEffectivity)structureEffectivities.get (index);
  }
  public int numStructureEffectivities () {
    return structureEffectivities.size ();
  }

  public Condition getVariantCondition () {
    return variantCondition;
  }
  public void setVariantCondition (Condition variantCondn) {
    this.variantCondition = variantCondn;
  }
  /**
   * Needs prodStruct, parentItemRevision and child to be non-null, since it reads the reference id
   * of each. A null transform or condition prints as "null".
   */
  public String toString () {
    StringBuffer buffer = new StringBuffer ();
    buffer.append ("AssemblyRelation[").append(" IsPrecise:").append (this.isPrecise).append (" ProductStructure:").append (prodStruct.getXmlReferenceId ());
    buffer.append ("\nParentItemRevision:").append (parentItemRevision.getXmlReferenceId ());
    buffer.append ("\nChild:").append (child.getXmlReferenceId ());
    buffer.append (transform);
    buffer.append ("\nVariantCondition:").append (variantCondition);
    buffer.append ("\n").append (super.toString ());
    buffer.append ("\n List of StructureEffectivities[");
    for (int i =0; i< structureEffectivities.size (); i++) {
      buffer.append ("\n").append (structureEffectivities.get (i));
    }
    buffer.append ("]]");
    return buffer.toString ();
  }
}
