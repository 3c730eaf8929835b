package com.torretix.products.gateway.core.cmo.pdm;

import com.torretix.products.gateway.core.cmo.BaseObject;

/**
 * The <code>UnitEffectivity</code> class represents an CMO object for the
 * UnitEffectivity Trop class
 *
 * @see BaseObject
 */
public class UnitEffectivity extends BaseObject
{
  /**
   * An int representing the short value FromUnit attribute of this
   * UnitEffectivity
   *
   */
  private int fromUnit;

  /**
   * An int representing the short value ToUnit attribute of this UnitEffectivity
   * object
   *
   */
  private int toUnit;

  /**
   * Constructor for the <code>UnitEffectivity</code> object
   * <br><i><b>Note:</b>: Protected Constructor as only the Container class (<code>ProductConfigurations</code>)
   * should construct a <code>UnitEffectivity</code> object</i>
   *
   * @param fromUnit
   *          The value of the FromUnit.
   * @param toUnit
   *          The value of the ToUnit.
   */
  protected UnitEffectivity( int fromUnit, int toUnit )
  {
    // Neither unit is range-checked, and fromUnit greater than toUnit is stored as given.
    this.fromUnit = fromUnit;
    this.toUnit = toUnit;
  }

  /**
   * Constructor for the <code>UnitEffectivity</code> object
   * 
   */
  protected UnitEffectivity()
  {
  }

  /**
   * Gets the fromUnit attribute of the UnitEffectivity object
   * 
   * @return The fromUnit attribute (an int containing the short value) of the UnitEffectivity 
   * object
   */
  public int getFromUnit()
  {
    // After the no-arg constructor both units read 0 until the setters are called.
    return fromUnit;
  }

  /**
   * Sets the fromUnit attribute of the UnitEffectivity object
   * 
   * @param fromUnit
   *          The new fromUnit value (an int representing a short) of the UnitEffectivity object
   */
  public void setFromUnit( int fromUnit )
  {
    this.fromUnit = fromUnit;
  }

  /**
   * Gets the toUnit attribute of the UnitEffectivity object
   * 
   * @return The toUnit attribute (an int containing the short value) of the UnitEffectivity 
   * object
   */
  public int getToUnit()
  {
    return toUnit;
  }

  /**
   * Sets the toUnit attribute of the UnitEffectivity object
   * 
   * @param toUnit
   *          The new toUnit value (an int representing a short) of the UnitEffectivity object
   */
  public void setToUnit( int toUnit )
  {
    this.toUnit = toUnit;
  }

  /**
   * A (textual) representation of this <code>UnitEffectivity</code>
   * <br><br>Format of return string is:
   * <br>&nbsp;&nbsp;<I>&quot;<B>UnitEffectivity</B>[<B>FromUnit:</B>&lt;fromUnit Value(short)&gt; <B>ToUnit:</B>&lt;toUnit Value(short)&gt;&lt;{@link BaseObject BaseObject}&gt;]&quot;</I><br>
   *
   * @return A String representation of this <code>UnitEffectivity</code>
   */
  public String toString()
  {
    StringBuffer buf = new StringBuffer();
    // For example, with fromUnit 1 and toUnit 11999 the text starts "UnitEffectivity[ FromUnit:1
    // ToUnit:11999", followed by a newline and the base object text.
    buf.append( "UnitEffectivity[" ).append( " FromUnit:" ).append( fromUnit ).append( " ToUnit:" ).append( toUnit )
        .append( "\n" ).append( super.toString() ).append( "]" );
    return buf.toString();
  }
}
