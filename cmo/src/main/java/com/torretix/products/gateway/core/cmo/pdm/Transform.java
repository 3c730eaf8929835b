package com.torretix.products.gateway.core.cmo.pdm;

import java.util.Locale;

/**
 * The <code>Transform</code> class represents an CMO object
 *
 * @see Effectivity
 */
public class Transform
{
  /**
   * A array of 16 doubles to hold the the transformation data
   *
   */
  private double[] data;

  /**
   * Separator placed between the values of the transformation data. The
   * transformation is a 4*4 matrix whose 16 values are written as comma
   * separated data.
   *
   */
  private final String TRANSFORM_DATA_SEPARATOR = ",";

  /**
   * This pattern is static and shared by all Transform instances. The default always prints 12
   * fraction digits, so 1.5 becomes 1.500000000000.
   */
  private static String _precision = "0.000000000000";

  /**
   * No-arg Constructor for the <code>Transform</code> object
   */
  public Transform()
  {
    // the data is a 4*4 matrix - initially 0 at all places
    data = new double[ 16 ];
    java.util.Arrays.fill( data, 0 );
  }

  /**
   * Sets the number format pattern used when writing the transformation data.
   * Values less than 1 leave the pattern unchanged.
   *
   * @param precision
   *            The number of fraction digits
   */
  public static void setPrecision( int precision )
  {
    // Zero and negative values keep the current pattern. Otherwise the pattern has one required
    // fraction digit and precision-1 optional ones. For example, 3 gives "0.0##", so 1.5 prints as
    // 1.5, 0 as 0.0 and 1.23456 as 1.235. Once set this way, the fixed 12-digit default cannot be
    // brought back through this method.
    if( precision > 0 )
    {
      StringBuffer prec = new StringBuffer("0.0");
      for( int i = 1; i < precision; i++ )
        prec.append( "#" );
      _precision = prec.toString();
    }
  }

  /**
   * Rerieve the transformation data
   *
   * @return The transformation data as a array of double
   */
  public double[] getTransformationData()
  {
    // Returns the internal array itself, so writes into it change this Transform.
    return data;
  }

  /**
   * Set the transformation data
   *
   * @param transformationData
   *            An array of double values representing the transformation data.
   */
  public void setTransformationData( double [] transformationData )
  {
    // The caller's array is kept by reference and its length is not checked. The string form lists
    // as many values as the array holds, and a null array makes the string methods throw
    // NullPointerException.
    this.data = transformationData;
  }

  /**
   * Rerieve the transformation data as String
   *
   * @return The transformation data as String. The comma separated set of
   *         double values representing the transformation is returned as a
   *         String
   */
  public String getTransformationDataString()
  {
    StringBuffer buf = new StringBuffer();
    // The current default locale is saved so it can be put back after formatting.
    Locale l = Locale.getDefault();

    // With the English locale, DecimalFormat uses a dot as the decimal separator, so it cannot
    // clash with the comma placed between values.
    Locale.setDefault( Locale.ENGLISH );
    for( int i = 0; i < data.length; i++ )
      buf.append( new java.text.DecimalFormat(_precision).format( data[ i ] ) ).append( TRANSFORM_DATA_SEPARATOR );
    // Removes the trailing separator. An empty array appends nothing and yields an empty string.
    if( buf.length() > 0 )
    {
      buf.deleteCharAt( buf.length() - 1 );
    }
    Locale.setDefault( l );
    return buf.toString();
  }

  /**
   * A (textual) representation of this <code>Transform</code>
   * <br><br>Format of return string is:
   * <br>&nbsp;&nbsp;<I>&quot;<B>Transform</B>[&lt;transformationData&gt;]&quot;</I><br>
   *
   * @return A String representation of this <code>Transform</code>
   */
  public String toString()
  {
    StringBuffer buf = new StringBuffer();
    buf.append( "Transform[" ).append( getTransformationDataString() ).append( "]" );
    return buf.toString();
  }
}
