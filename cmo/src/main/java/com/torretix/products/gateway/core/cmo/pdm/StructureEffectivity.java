package com.torretix.products.gateway.core.cmo.pdm;

/**
 * The <code>StructureEffectivity</code> class represents an CMO object
 *
 * @see Effectivity
 */
public class StructureEffectivity extends Effectivity
{

  /**
   * No-arg protected Constructor for the <code>StructureEffectivity</code> object
   * <br><i><b>Note:</b>: Protected Constructor as only the Container class (<code>ProductConfigurations</code>)
   * should construct a <code>StructureEffectivity</code> object</i>
   */
  protected StructureEffectivity()
  {

  }

  /**
   * A (textual) representation of this <code>StructureEffectivity</code>
   * <br><br>Format of return string is:
   * <br>&nbsp;&nbsp;<I>&quot;<B>StructureEffectivity</B>[&lt;{@link Effectivity Effectivity}&gt;]&quot;</I><br>
   *
   * @return A String representation of this <code>StructureEffectivity</code>
   */
  public String toString()
  {
    StringBuffer buf = new StringBuffer();
    // This differs from RevisionEffectivity only in the class name and the newline after the
    // bracket. All data comes from Effectivity.
    buf.append( "StructureEffectivity[\n" ).append(super.toString()).append( "]" );
    return buf.toString();
  }
}
