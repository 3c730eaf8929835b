package com.torretix.products.gateway.core.cmo.pdm;

/**
 * The <code>RevisionEffectivity</code> class represents an CMO object
 * 
 * @see Effectivity
 */
public class RevisionEffectivity extends Effectivity
{

  /**
   * Constructor for the <code>RevisionEffectivity</code> object
   * 
   */
  protected RevisionEffectivity()
  {
  }

  /**
   * A (textual) representation of this <code>RevisionEffectivity</code>
   * <BR>
   * <BR>
   * Format of return string is: <I>&quot;<B>RevisionEffectivity</B>[&lt;{@link Effectivity Effectivity}&gt;]&quot;</I>
   * <BR>
   * 
   * @return A String representation of this <code>RevisionEffectivity</code>
   */
  public String toString()
  {
    StringBuffer buf = new StringBuffer();
    // This class has no fields of its own. Unlike StructureEffectivity, the Effectivity text
    // follows the bracket with no newline.
    buf.append( "RevisionEffectivity[" ).append( super.toString() ).append( "]" );
    return buf.toString();
  }

}
