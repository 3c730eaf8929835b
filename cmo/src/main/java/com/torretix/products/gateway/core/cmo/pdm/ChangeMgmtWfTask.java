/*
 * Pairs a change object with a product definitions container, both fixed at construction, and
 * prints them after its own base fields.
 */
package com.torretix.products.gateway.core.cmo.pdm;

import com.torretix.products.gateway.core.cmo.BaseObject;

public class ChangeMgmtWfTask extends BaseObject {
  private ChangeObject changeObject;
  private ProductDefsContainer productDefsContainer;
  
  public ChangeMgmtWfTask (ProductDefsContainer inProdDefsCont, ChangeObject inChangeObject) {
    changeObject = inChangeObject;
    productDefsContainer = inProdDefsCont;
  }
  
  public ChangeObject getChangeObject () {
    return changeObject;
  }
  
  public ProductDefsContainer getProductDefsContainer () {
    return productDefsContainer;
  }
  
  /**
   * Nested objects print through their own toString, so a null one shows as "null".
   */
  public String toString () {
    StringBuffer buffer = new StringBuffer ();
      buffer.append ("ChangeMgmtWfTask:");
      buffer.append(super.toString ());
      buffer.append("\n").append(changeObject).append("\n").append(productDefsContainer);
    return buffer.toString ();
  }
}
