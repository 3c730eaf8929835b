/*
 * Links a dataset to one file, with an optional transform. isTransformSet records whether
 * setTransform was ever called, so a transform set to null on purpose can be told apart from one
 * never set.
 */
package com.torretix.products.gateway.core.cmo.pdm;

import com.torretix.products.gateway.core.cmo.BaseObject;

public class DocFileRelation extends BaseObject {
  private Dataset dataset;
  private File file;
  private Transform transform;
  private boolean isTransformSet;

  protected DocFileRelation (Dataset dataset, String objectType) {
    setObjectType (objectType);
    this.dataset = dataset;
    isTransformSet = false;
  }
  
  public Dataset getDataset () {
    return dataset;
  }
  public File getFile () {
    return file;
  }
  public void setFile (File file) {
    this.file = file;
  }
  public Transform getTransform () {
    return transform;
  }
  public void setTransform (Transform transform) {
    this.transform = transform;
    isTransformSet = true;
  }
  public boolean isTransformSet () {
    return isTransformSet;
  }
  
  public String toString () {
    StringBuffer buffer = new StringBuffer ();
    // Needs a non-null dataset, since its reference id is read; the file and transform print
    // through their own toString.
    buffer.append ("DocFileRelation[").append (" IsTransformSet:").append (isTransformSet).append (" Dataset:").append (dataset.getXmlReferenceId ());
    buffer.append("\nFile:").append(file).append("\n").append(transform).append("\n").append(super.toString ()).append("]");
    return buffer.toString ();
  }
}
