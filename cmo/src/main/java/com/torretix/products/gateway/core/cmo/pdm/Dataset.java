/*
 * Owns an ordered list of document-file relations; addDocFileRelation builds each relation with
 * this dataset as its owner and appends it. The protected constructor limits creation to this
 * package and subclasses.
 */
package com.torretix.products.gateway.core.cmo.pdm;

import com.torretix.products.gateway.core.cmo.BaseObject;

import java.util.ArrayList;

public class Dataset extends BaseObject {
  private ArrayList docFileRelations;

  protected Dataset (String objectType) {
    setObjectType (objectType);
    docFileRelations = new ArrayList ();
  }
  
  /**
   * Each call makes a new relation, even for an object type already used.
   */
  public  DocFileRelation addDocFileRelation (String objectType) {
    DocFileRelation rel = new DocFileRelation (this, objectType);
    docFileRelations.add (rel);
    return rel;
  }

  public DocFileRelation getDocFileRelation (int index) {
    return  (DocFileRelation)docFileRelations.get (index);
  }
  public int numDocFileRelations () {
    return docFileRelations.size ();
  }
  
  public String toString () {
    StringBuffer buffer = new StringBuffer ();
    buffer.append ("Dataset[\n").append (super.toString ());
    buffer.append ("\nList of DocFileRelations["); 
    for (int i =0; i< docFileRelations.size (); i++) {
        buffer.append ("\n").append (docFileRelations.get (i));
    }
    buffer.append ("]]");
    return buffer.toString ();
  }  
}
