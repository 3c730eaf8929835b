package com.torretix.products.gateway.core.cmo.pdm;

import com.torretix.products.gateway.core.cmo.BaseObject;

/**
 * The <code>TransferLOCWfTask</code> class represents an CMO object
 *
 * @see BaseObject
 * @see ProductDefsContainer
 */
public class TransferLOCWfTask extends BaseObject
{
  /**
   * String representing the name of the TargetLOC attribute
   *
   */
  private String strTargetLOC;

  /**
   * the related container object ...
   *
   */
  private ProductDefsContainer productDefsContainer;

  /**
   * Constructor for the <code>TransferLOCWfTask</code> object
   *
   * @param productDefsContainer
   *            The related container object.
   */
  public TransferLOCWfTask( ProductDefsContainer productDefsContainer )
  {
    // set the container object ...
    this.productDefsContainer = productDefsContainer;
  }

  /**
   * Returns the LOC attribute of this <code>TransferLOCWfTask</code>
   *
   * @return strTargetLOC - LOC attribute to be applied
   */
  public String getTargetLOC()
  {
    return strTargetLOC;
  }

  /**
   * Sets the LOC attribute of this <code>TransferLOCWfTask</code>
   *
   * @param strTargetLOC
   *            The value of the LOC attribute to be updated ...
   */
  public void setTargetLOC( String strTargetLOC )
  {
    this.strTargetLOC = strTargetLOC;
  }

  /**
   * Return the Container object associated with this
   * <code>TransferLOCWfTask</code> object
   *
   * @return <code>ProductDefsContainer</code>
   */
  public ProductDefsContainer getProductDefsContainer()
  {
    // The container is assigned only in the constructor, so this returns the same object for the
    // whole life of the task.
    return productDefsContainer;
  }

  /**
   * A (textual) representation of this <code>TransferLOCWfTask</code>
   * <br><br>Format of return string is:
   * <br>&nbsp;&nbsp;<I>&quot;<B>TransferLOCWfTask</B>[<B>TargetLOC:</B>&lt;strTargetLOC&gt;&lt;{@link BaseObject BaseObject}&gt;&lt;{@link ProductDefsContainer ProductDefsContainer}&gt;]&quot;</I><br>
   *
   * @return A String representation of this <code>TransferLOCWfTask</code>
   */

  public String toString()
  {
    StringBuffer buf = new StringBuffer();
    // The full container text is embedded after the base object. A target LOC that was never set
    // prints as "null".
    buf.append( "TransferLOCWfTask[" ).append( " TargetLOC:" ).append( strTargetLOC ).append( "\n" ).append( super.toString() )
        .append( "\n" ).append( productDefsContainer ).append( "]" );
    return buf.toString();
  }


}
