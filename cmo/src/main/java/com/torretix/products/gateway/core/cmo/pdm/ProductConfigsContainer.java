package com.torretix.products.gateway.core.cmo.pdm;

import com.torretix.products.gateway.core.cmo.BaseObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The <code>ProductConfigsContainer</code> class represents the CMO object for
 * the GSProductConfigurationsContainer PLM class.
 * <BR>
 * <BR>
 * Example:
 * <BR>
 * <BR>&lt;GSProductConfigurationsContainer&gt;
 * <BR>&lt;Item id=&quot;AA500&quot; nativekey=&quot;28391838373&quot; name=&quot;AA500&quot;/&gt;
 * <BR>&lt;SavedVariant id=&quot;AA500-1&quot; name=&quot;1&quot;&gt;&lt;SAVEDVARNT.ENGINE&gt;TJ20;TJH&lt;/SAVEDVARNT.ENGINE&gt;
 * <BR>&lt;/SavedVariant&gt;
 * <BR>&lt;ConfigFilter id=&quot;AA500_CF&quot; name=&quot;AA500_CF&quot; filterexpression=&quot;AllResidual&quot; effectivitysetname=&quot;1-11999&quot;&gt;
 * <BR>&lt;/ConfigFilter&gt;
 * <BR>&lt;/GSProductConfigurationsContainer&gt;
 *
 * @see ProductConfigurations
 * @see Item
 * @see SavedVariant
 * @see ConfigFilter
 */
public class ProductConfigsContainer extends BaseObject 
{
    /**
     * A Hashmap holding <code>Item</code> objects within ProductConfigsContainer.
     *
     */
    private HashMap itemMap;

  /**
   * A Hashmap holding <code>SavedVariant</code> objects within ProductConfigsContainer.
   *
   */
  private HashMap savedVariantMap;

  /**
   * A Hashmap holding <code>ConfigFilter</code> objects within ProductConfigsContainer.
   *
   */
  private HashMap configFilterMap;

  /**
   * Constucts a <code>ProductConfigsContainer</code> object
   */
  public ProductConfigsContainer()
  {
    // Each map is keyed by the unique identifier string. An identifier can occur once per map, but
    // the same identifier may be used by an Item, a SavedVariant and a ConfigFilter at the same
    // time.
    itemMap = new HashMap();
    savedVariantMap = new HashMap();
    configFilterMap = new HashMap();
  }

  /**
   * Adds an <code>Item</code> object to this <code>ProductConfigsContainer</code>. If an item with
   * the same UniqueIdentifier exists in <code>ProductConfigsContainer</code> then the same is
   * returned to the caller ...
   *
   * @param strObjectType The object type of the Item to be created
   * @param strUniqueIdentifier The UniqueIdentifier of the Item
   *
   * @return The Item object with the given Unique Identifier
   */
  public Item addItem( String strObjectType, String strUniqueIdentifier )
  {
    // Looking up first makes adding idempotent. A second call with an existing identifier returns
    // the stored Item and ignores strObjectType. Nothing checks for null or empty here, so a null
    // identifier is stored under the HashMap null key.
    Item item = getItem(strUniqueIdentifier);
    if ( item == null )
    {
      item = new Item(strObjectType);
      itemMap.put(strUniqueIdentifier, item);
    }
    return item;
  }

    /**
     * Get the specified <code>Item</code> DM object
     *
     * @param strUniqueIdentifier The UniqueIdentifier of the Item
     * @return The specified <code>Item</code> object
     */
  public Item getItem( String strUniqueIdentifier )
  {
    return (Item)itemMap.get(strUniqueIdentifier);
  }

  /**
   * Get the Item object at specified index
   *
   * @param index The index of the Item object
   *
   * @return Item The Item object at specified index
   */
  public Item getItemAt( int index )
  {
    // Index order is the HashMap iteration order, not the order of adding, and may change after
    // any add. Each call copies every value into a new list. While the map is unchanged, this and
    // getUniqueIdentifierOfItemAt with the same index refer to the same entry.
    return (Item) (new ArrayList(itemMap.values())).get(index);
  }

  /**
   * Get the UniqueIdentifier of the Item object at the specified index
   *
   * @param index The index of the Item object
   *
   * @return The UniqueIdentifier of the Item object at specified index
   */
  public String getUniqueIdentifierOfItemAt( int index )
  {
    // An index outside 0..numItems()-1 throws ArrayIndexOutOfBoundsException here, while getItemAt
    // throws IndexOutOfBoundsException.
    return (String) itemMap.keySet().toArray()[index];
  }

  /**
   * Get the number of Item Objects contained within the ProductConfigsContainer object
   *
   * @return The number of Item objects
   */
  public int numItems()
  {
    return itemMap.size();
  }

  /**
   * Adds a <code>SavedVariant</code> object to this <code>ProductConfigsContainer</code>. If the
   * SavedVariant already exists then the same is returned to the caller ...
   *
   * @param strUniqueIdentifier The UniqueIdentifier used to identify the SavedVariant object
   *
   * @return The SavedVariant object with the given Unique Identifier
   */
  public SavedVariant addSavedVariant( String strUniqueIdentifier )
  {
    // Same get-or-create rule as addItem. A new SavedVariant gets no name from this call.
    SavedVariant savedVariant = getSavedVariant(strUniqueIdentifier);
    if ( savedVariant == null )
    {
      savedVariant = new SavedVariant();
      savedVariantMap.put(strUniqueIdentifier, savedVariant);
    }

    return savedVariant;
  }

  /**
   * Get the specified <code>SavedVariant</code> DM object
   *
   * @param strUniqueIdentifier The UniqueIdentifier of the SavedVariant object
   * @return The specified <code>SavedVariant</code> object
   */
  public SavedVariant getSavedVariant( String strUniqueIdentifier )
  {
    return (SavedVariant)savedVariantMap.get(strUniqueIdentifier);
  }

  /**
   * Get the SavedVariant object at specified index
   *
   * @param index The index of the SavedVariant object
   *
   * @return SavedVariant The SavedVariant object at specified index
   */
  public SavedVariant getSavedVariantAt( int index )
  {
    return (SavedVariant) (new ArrayList(savedVariantMap.values())).get(index);
  }

  /**
   * Get the UniqueIdentifier of the SavedVariant object at the specified index
   *
   * @param index The index of the SavedVariant object
   *
   * @return The UniqueIdentifier of the SavedVariant object at specified index
   */
  public String getUniqueIdentifierOfSavedVariantAt( int index )
  {
    return (String) savedVariantMap.keySet().toArray()[index];
  }

  /**
   * Get the number of SavedVariant Objects contained within the ProductConfigsContainer object
   *
   * @return The number of SavedVariant objects
   */
  public int numSavedVariants()
  {
    return savedVariantMap.size();
  }

  /**
   * Adds a <code>ConfigFilter</code> object to this <code>ProductConfigsContainer</code>. If the
   * ConfigFilter already exists then the same is returned to the caller ...<br>
   * <i><b>Note</b>: The unique identifier of <code>ConfigFilter</code> is its name ...</i>
   *
   * @param strUniqueIdentifier The UniqueIdentifier used to identify the ConfigFilter object
   *
   * @return The ConfigFilter object with the given Unique Identifier
   */
  public ConfigFilter addConfigFilter( String strUniqueIdentifier )
  {
    ConfigFilter configFilter = getConfigFilter(strUniqueIdentifier);
    if ( configFilter == null )
    {
      // The identifier is also the constructor argument, in line with the note that a
      // ConfigFilter's name is its unique identifier.
      configFilter = new ConfigFilter(strUniqueIdentifier);
      configFilterMap.put(strUniqueIdentifier, configFilter);
    }

    return configFilter;
  }

  /**
   * Get the specified <code>ConfigFilter</code> DM object
   *
   * @param strUniqueIdentifier The UniqueIdentifier of the ConfigFilter object
   * @return The specified <code>ConfigFilter</code> object
   */
  public ConfigFilter getConfigFilter( String strUniqueIdentifier )
  {
    return (ConfigFilter)configFilterMap.get(strUniqueIdentifier);
  }

  /**
   * Get the ConfigFilter object at specified index
   *
   * @param index The index of the ConfigFilter object
   *
   * @return ConfigFilter The ConfigFilter object at specified index
   */
  public ConfigFilter getConfigFilterAt( int index )
  {
    return (ConfigFilter) (new ArrayList(configFilterMap.values())).get(index);
  }

  /**
   * Get the UniqueIdentifier of the ConfigFilter object at the specified index
   *
   * @param index The index of the ConfigFilter object
   *
   * @return The UniqueIdentifier of the ConfigFilter object at specified index
   */
  public String getUniqueIdentifierOfConfigFilterAt( int index )
  {
    return (String) configFilterMap.keySet().toArray()[index];
  }

  /**
   * Get the number of ConfigFilter Objects contained within the ProductConfigsContainer object
   *
   * @return The number of ConfigFilter objects
   */
  public int numConfigFilters()
  {
    return configFilterMap.size();
  }

  /**
   * A (textual) representation of this <code>ProductConfigsContainer</code>
   * <BR>
   * <BR>Format of return string is:
   * <BR>&nbsp;&nbsp;<I>&quot;<B>ProductConfigsContainer</B>[ <B>Items</B>[&lt;n&gt;:&lt;Item&gt;..]
   * <B>SavedVariants</B>[&lt;n&gt;:&lt;SavedVariant&gt;..]
   * <B>ConfigFilters</B>[&lt;n&gt;:&lt;ConfigFilter/&gt;]]&quot;</I> <BR>
   *
   * @return A String representation of this <code>ProductConfigsContainer</code>
   */
  public String toString()
  {
    StringBuffer buf = new StringBuffer();
    buf.append( "ProductConfigsContainer[" );
    buf.append( "\n" ).append(super.toString());
    Object key;
    Iterator it;

    // Entries print in map iteration order, one per line, without their keys. An empty map prints
    // as "Items []".
    it = itemMap.keySet().iterator();
    buf.append( "\nItems [" );
    while ( it.hasNext() )
    {
      key = it.next();
      buf.append("\n").append( itemMap.get(key) );
    }
    buf.append( "]" );

    // now SavedVariants ..
    it = savedVariantMap.keySet().iterator();
    buf.append( "\nSavedVariants [" );
    while ( it.hasNext() )
    {
      key = it.next();
      buf.append("\n").append( savedVariantMap.get(key) );
    }
    buf.append( "]" );

    // now ConfigFilters ..
    it = configFilterMap.keySet().iterator();
    buf.append( "\nConfigFilters [" );
    while ( it.hasNext() )
    {
      key = it.next();
      buf.append("\n").append( configFilterMap.get(key) );
    }
    buf.append( "]]" );

    return buf.toString();
  }
}
