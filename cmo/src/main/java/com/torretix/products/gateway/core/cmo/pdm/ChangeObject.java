/*
 * Holds a change record: an origin string, an approval flag, referenced files, and four separate
 * lists of item revisions for the problem, affected, solution and referenced roles. Each list
 * keeps insertion order, accepts duplicates, and is read back by index with a matching num method.
 * toString prints the base fields and then each list as its members' reference ids joined by
 * commas.
 */
package com.torretix.products.gateway.core.cmo.pdm;

import com.torretix.products.gateway.core.cmo.BaseObject;

import java.util.ArrayList;

public class ChangeObject extends BaseObject {
  private ArrayList fileList;
  private ArrayList problemItemRevisionList;
  private ArrayList affectedItemRevisionList;
  private ArrayList solutionItemRevisionList;
  private ArrayList referencedItemRevisionList;

  private String strOrigin;
  private boolean approvalStatus;
  
  public ChangeObject () {
    fileList = new ArrayList ();
    problemItemRevisionList = new ArrayList ();
    affectedItemRevisionList = new ArrayList ();
    solutionItemRevisionList = new ArrayList ();
    referencedItemRevisionList = new ArrayList ();
  }
  
  public String getOrigin () {
    return strOrigin;
  }
  
  public void setOrigin (String origin) {
    strOrigin = origin;
  }
  
  public void addReferencedFile (File file) {
    fileList.add (file);
  }
  
  /**
   * The index must be below numReferencedFiles, or IndexOutOfBoundsException is thrown.
   */
  public File getReferencedFile (int index) {
    return (File)fileList.get (index);
  }
  
  public int numReferencedFiles () {
    return fileList.size ();
  }
  
  /**
   * The same revision may sit in several role lists at once, and a list takes it more than once if
   * it is added again.
   */
  public void addProblemItemRevision  (ItemRevision itemRev) {
    problemItemRevisionList.add (itemRev);
  }
  
  public ItemRevision getProblemItemRevision (int index) {
    return (ItemRevision)problemItemRevisionList.get (index);
  }
  
  public int numProblemItemRevisions () {
    return problemItemRevisionList.size ();
  }
  
  public void addAffectedItemRevision  (ItemRevision itemRev) {
    affectedItemRevisionList.add (itemRev);
  }
  
  public ItemRevision getAffectedItemRevision (int index) {
    return (ItemRevision)affectedItemRevisionList.get (index);
  }
  
  public int numAffectedItemRevisions () {
    return affectedItemRevisionList.size ();
  }  
  
  public void addSolutionItemRevision (ItemRevision itemRev) {
    solutionItemRevisionList.add (itemRev);
  }
  public ItemRevision getSolutionItemRevision (int index) {
    return (ItemRevision)solutionItemRevisionList.get (index);
  }
  
  public int numSolutionItemRevisions () {
    return solutionItemRevisionList.size ();
  }  
  
  public void addReferencedItemRevision (ItemRevision itemRev) {
    referencedItemRevisionList.add (itemRev);
  }
  public ItemRevision getReferencedItemRevision (int index) {
    return (ItemRevision)referencedItemRevisionList.get (index);
  }
  
  public int numReferencedItemRevisions () {
    return referencedItemRevisionList.size ();
  }  
  
  /**
   * Each list's loop appends every id followed by a comma, and the size check then deletes the
   * last character. For ids "3" and "7" this gives "[3,7]". An empty list gives "[]" because
   * nothing is deleted.
   */
  public String toString () {
    StringBuffer buffer = new StringBuffer ();
    buffer.append ("ChangeObject[ ").append (" Origin:").append (strOrigin).append (" ApprovalStatus:").append (approvalStatus).append(super.toString ());
    buffer.append("\nList Of Files[");
    for (int i =0; i < fileList.size (); i++  ) {
      // Every element must be a non-null File, since both the cast and getXmlReferenceId run on
      // each one.
      buffer.append ( ((File)fileList.get (i)).getXmlReferenceId ()).append (",");
    }
    // drop the trailing separator
    if (fileList.size () > 0)
      buffer.deleteCharAt (buffer.length() -1);
    buffer.append ("]");
    buffer.append ("\nList of ProblemItemRevisions(Xml-ids)[");
    for (int i =0; i < problemItemRevisionList.size (); i++  ) {
      buffer.append ( ((ItemRevision)problemItemRevisionList.get (i)).getXmlReferenceId ()).append (",");
    }
    // Deletes only when at least one id, and so a trailing comma, was appended.
    if (problemItemRevisionList.size () > 0)
      buffer.deleteCharAt (buffer.length() -1);
    buffer.append ("]");
    
    buffer.append ("\nList of AffectedItemRevision[");
    for (int i =0; i < affectedItemRevisionList.size (); i++  ) {
      buffer.append ( ((ItemRevision)affectedItemRevisionList.get (i)).getXmlReferenceId ()).append (",");
    }
    if (affectedItemRevisionList.size () > 0)
      buffer.deleteCharAt (buffer.length() -1);
    buffer.append ("]");
    
    buffer.append ("\nList of SolutionItemRevisionList[");
    for (int i =0; i < solutionItemRevisionList.size (); i++  ) {
      buffer.append ( ((ItemRevision)solutionItemRevisionList.get (i)).getXmlReferenceId ()).append (",");
    }
    if (solutionItemRevisionList.size () > 0)
      buffer.deleteCharAt (buffer.length() -1);
    buffer.append ("]");
    
    buffer.append ("\nList of ReferencedItemRevisionList[");
    for (int i =0; i < referencedItemRevisionList.size (); i++  ) {
      buffer.append ( ((ItemRevision)referencedItemRevisionList.get(i)).getXmlReferenceId ()).append (",");
    }
    if (referencedItemRevisionList.size () > 0)
      buffer.deleteCharAt (buffer.length() -1);
    buffer.append ("]]");
    
    return buffer.toString ();
  }
}
