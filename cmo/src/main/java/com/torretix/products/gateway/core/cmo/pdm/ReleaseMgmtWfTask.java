package com.torretix.products.gateway.core.cmo.pdm;

import com.torretix.products.gateway.core.cmo.BaseObject;

/**
 * The <code>ReleaseMgmtWfTask</code> class represents an CMO object
 *
 * @see BaseObject
 * @see ProductDefsContainer
 */
public class ReleaseMgmtWfTask extends BaseObject
{
  /**
   * String representing the name of the TargetState attribute
   * 
   */
  private String strTargetLCMState;

  /**
   * the related container object ...
   * 
   */
  private ProductDefsContainer productDefsContainer;

  /**
   * Constructor for the <code>ReleaseMgmtWfTask</code> object
   * 
   * @param productDefsContainer
   *          The related container object.
   */
  public ReleaseMgmtWfTask( ProductDefsContainer productDefsContainer ) {
    // The container is set only here and has no setter, so a task stays tied to one container. The
    // target state stays null until setTargetLCMState is called.
    this.productDefsContainer = productDefsContainer;
  }

  /**
   * Returns the State attribute of this <code>ReleaseMgmtWfTask</code>
   * 
   * @return strTargetLCMState - State attribute to be applied
   */
  public String getTargetLCMState()
  {
    return strTargetLCMState;
  }

  /**
   * Sets the State attribute of this <code>ReleaseMgmtWfTask</code>
   * 
   * @param strTargetLCMState
   *          The value of the State attribute to be updated ...
   */
  public void setTargetLCMState( String strTargetLCMState )
  {
    this.strTargetLCMState = strTargetLCMState;
  }

  /**
   * Return the Container object associated with this
   * <code>ReleaseMgmtWfTask</code> object
   * 
   * @return <code>ProductDefsContainer</code>
   */
  public ProductDefsContainer getProductDefsContainer()
  {
    return productDefsContainer;
  }

  /**
   * A (textual) representation of this <code>ReleaseMgmtWfTask</code>
   * <br><br>Format of return string is:
   * <br>&nbsp;&nbsp;<I>&quot;<B>ReleaseMgmtWfTask</B>[<B>TargetLCMState:</B>&lt;strTargetLCMState&gt;&lt;{@link BaseObject BaseObject}&gt;&lt;{@link ProductDefsContainer ProductDefsContainer}&gt;]&quot;</I><br>
   * 
   * @return A String representation of this <code>ReleaseMgmtWfTask</code>
   */

  public String toString()
  {
    StringBuffer buf = new StringBuffer();
    // The full container text is embedded, so the output grows with every item, dataset, folder
    // and file in it. A null state prints as "null".
    buf.append( "ReleaseMgmtWfTask[" ).append( " TargetLCMState:" ).append( strTargetLCMState ).append( "\n" ).append( super.toString() )
        .append( "\n" ).append( productDefsContainer ).append( "]" );
    return buf.toString();
  }

}
