package com.torretix.products.gateway.core.cmo.pdm;

import com.torretix.products.gateway.core.cmo.BaseObject;
import com.torretix.products.gateway.core.util.Value;
import com.torretix.products.gateway.core.util.ValueList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The <code>SavedVariant</code> class represents an CMO object for the
 * SavedVariant Trop class
 *
 * @see Value
 * @see BaseObject
 */
public class SavedVariant extends BaseObject
{
  /**
   * A Map to hold the option-value pair (Map of option vs ValueList). A
   * SavedVariant can have multiple Options defines with a List of Values ...
   *
   */
  private HashMap mapValueLists;

  /**
   * No-arg protected Constructor for the <code>SavedVariant</code> object
   * <br><i><b>Note:</b>: Protected Constructor as only the Container class (<code>ProductConfigurations</code>)
   * should construct a <code>SavedVariant</code> object</i>
   */
  protected SavedVariant()
  {
    // create the map for values ...
    mapValueLists = new HashMap();
  }

  /**
   * Adds a value for the given SavedVariant Option Name
   *
   * @param strOptionName
   *          The name of the option to which the value is associated
   * @param value
   *          The value that is to be added (and associated with the given
   *          option name).
   */
  public void addValue( String strOptionName, Value value )
  {
    // get the value list for the option name ...
    ValueList valueList = (ValueList)mapValueLists.get( strOptionName );

    // The first value for an option creates its ValueList. Later values for the same option are
    // appended to that list, so each option maps to exactly one list.
    if( valueList == null )
    {
      // Value List does not exist .. create one
      valueList = new ValueList();
      // put the map entry
      mapValueLists.put( strOptionName, valueList );
    }

    // Add the value to the list
    valueList.addValue( value );
  }

  /**
   * Gets the list of associated values for the given option Name
   *
   * @param strOptionName
   *          The name of the option to which the value is associated
   *
   * @return The list of associated values for the given option Name
   */
  public ValueList getValuesForOptionName( String strOptionName )
  {
    // Returns null for an option that has never had a value added.
    return (ValueList)mapValueLists.get( strOptionName );
  }

  /**
   * Gets the number of associated values for the given option Name
   *
   * @param strOptionName
   *          The name of the option to which the value is associated
   *
   * @return The number of associated values for the given option Name
   */
  public int numValuesForOptionName( String strOptionName )
  {
    // The option must already have a value. For an unknown name the lookup returns null and this
    // call throws NullPointerException.
    return getValuesForOptionName( strOptionName ).numValues();
  }

  /**
   * Get the ValueList object at specified index
   *
   * @param index -
   *          The index for the required ValueList
   *
   * @return ValueList The ValueList object at specified index
   */
  public ValueList getValuesAtIndex( int index )
  {
    // Use an ArrayList around the values() of the mapValueLists to allow
    // indexed access ..
    return (ValueList)( ( new ArrayList( mapValueLists.values() ) ).get( index ) );
  }

  /**
   * Gets the number of associated values for the given index
   *
   * @param index
   *          The index to the values that need to be returned
   *
   * @return - The number of associated values for the given index
   */
  public int numValuesAtIndex( int index )
  {
    // The index must lie in 0..numOptions()-1. Outside that range the list lookup throws
    // IndexOutOfBoundsException.
    return getValuesAtIndex( index ).numValues();
  }

  /**
   * Returns the option name at the given index
   *
   * @param index
   *          The index at which the option name needs to be returned
   *
   * @return String - the name of the option at the given index
   */
  public String getOptionAtIndex( int index )
  {
    // While no option is added in between, the option at index i matches getValuesAtIndex(i),
    // because keySet and values walk the HashMap in the same order. Adding an option may reorder
    // every index.
    return (String)mapValueLists.keySet().toArray()[index];
  }

  /**
   * Gets the number of associated options in this SavedVariant object
   *
   * @return The number of options for the SavedVariant
   */
  public int numOptions()
  {
    return mapValueLists.size();
  }

  /**
   * A (textual) representation of this <code>SavedVariant</code>
   * <br><br>Format of return string is:
   * <br>&nbsp;&nbsp;<I>&quot;<B>SavedVariant</B>[&lt;{@link BaseObject BaseObject}&gt;<B>Option and Values</B>[&lt;OptionName&gt;=&lt;{@link ValueList ValueList}&gt;..]]&quot;</I><br>
   *
   * @return A String representation of this <code>SavedVariant</code>
   */
  public String toString()
  {
    StringBuffer buf = new StringBuffer();
    buf.append( "SavedVariant[" ).append( "\n" ).append( super.toString() );

    String key;
    ValueList value;
    // Options print in map iteration order as name=ValueList, one per line.
    Iterator it = mapValueLists.keySet().iterator();
    buf.append( "\n" ).append( "Option and Values[" );
    while( it.hasNext() )
    {
      key = (String)it.next();
      value = (ValueList)mapValueLists.get( key );

      buf.append( "\n" ).append( key ).append( "=" ).append( value );
    }
    buf.append( "]]" );

    return buf.toString();
  }
}
