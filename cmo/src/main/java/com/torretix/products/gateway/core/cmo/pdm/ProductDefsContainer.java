package com.torretix.products.gateway.core.cmo.pdm;

import com.torretix.products.gateway.core.cmo.BaseObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The <code>ProductDefsContainer</code> class represents the CMO object for the
 * GSProductDefinitionContainer PLM class 
 * <BR><BR>
 * Example:
 * <BR><BR>&lt;GSProductDefinitionContainer&gt;
 *     <BR>&lt;Item id=&quot;LC-718-190A&quot; nativekey=&quot;27Dc4390144&quot; name=&quot;LC-718-190A&quot;/&gt;
 *     <BR>&lt;Dataset id=&quot;000000-123456-7890123-1&quot; name=&quot;cd\_weight\_report&quot;/&gt;
 *     <BR>&lt;Folder id=&quot;000000-123456-7890124-1&quot; name=&quot;Adams Performance Optimizer Report&quot;/&gt;
 *     <BR>&lt;File id=&quot;000000-123456-7890125-1&quot; name=&quot;LC-718-190A-1.TXT&quot;/&gt;
 *     <BR>&lt;ProductDef id=&quot;000000-123456-7890122-1&quot; nativekey=&quot;28391382373&quot; name=&quot;LC-718-190A&quot; revision=&quot;A&quot;/&gt;
 *  <BR>&lt;/GSProductDefinitionContainer&gt;
 *
 *  @see ProductDefs
 *  @see Dataset
 *  @see Item
 *  @see File
 */
public class ProductDefsContainer extends BaseObject
{
    /**
     * A Hashmap holding <code>Item</code> objects within ProductDefsContainer.
     * 
     */
    private HashMap itemMap;

    /**
     * A Hashmap holding <code>Item</code> representing the product definitions
     * within ProductDefsContainer.
     * 
     */
    private HashMap productDefsMap;

    /**
     * A Hashmap holding <code>Dataset</code> objects within
     * ProductDefsContainer.
     * 
     */
    private HashMap datasetsMap;

    /**
     * A Hashmap holding <code>Folder</code> objects within
     * ProductDefsContainer.
     * 
     */
    private HashMap folderMap;

    /**
     * A Hashmap holding <code>File</code> objects within ProductDefsContainer.
     * 
     */
    private HashMap filesMap;

    /**
     * The local site from which the product definitions, PRs etc. are being
     * Read..
     * 
     */
    private String sourceSiteId;

    /**
     * Constructs a <code>ProductDefsContainer</code> object
     * 
     * @param sourceSiteId
     *            The value of the sourceSiteId property.
     */
    public ProductDefsContainer( String sourceSiteId ) {
        // There are five separate maps, all keyed by unique identifier. ProductDefs are the one
        // overlap: addProductDef stores each one in both productDefsMap and itemMap under the same
        // key.
        itemMap = new HashMap();
        productDefsMap = new HashMap();
        datasetsMap = new HashMap();
        folderMap = new HashMap();
        filesMap = new HashMap();

        // set source siteId ...
        this.sourceSiteId = sourceSiteId;
    }

    /**
     * Adds an <code>Item</code> object to this <code>ProductDefsContainer</code>
     * . If an item with the same UniqueIdentifier exists in
     * <code>ProductDefsContainer</code> then the same is returned to the caller ...
     * 
     * @param strObjectType
     *            The object type of the Item to be created
     * @param strUniqueIdentifier
     *            The UniqueIdentifier of the Item
     * 
     * @return The Item object if valid value is passed as UniqueIdentifier
     *         else <code>IllegalArgumentException</code> is thrown.
     */
    public Item addItem( String strObjectType, String strUniqueIdentifier ) {
        // Null and empty identifiers are rejected before any lookup, so these add methods never
        // store an entry under a null or empty key.
        if ( strUniqueIdentifier == null ) {
            throw new IllegalArgumentException( "Invalid Argument. The "
                    + "UniqueIdentifier can not be empty/null for Item in "
                    + "ProductDefsContainer. Expected value : non-empty String." );
        }
        if ( strUniqueIdentifier.length() == 0 ) {
            throw new IllegalArgumentException( "Invalid Argument. The "
                    + "UniqueIdentifier can not be empty/null for Item in "
                    + "ProductDefsContainer. Expected value : non-empty String." );
        }
        // An existing entry wins, and strObjectType is ignored. Since addProductDef also writes into
        // itemMap, calling addItem with a ProductDef's identifier returns that ProductDef.
        Item item = getItem( strUniqueIdentifier );
        if ( item == null ) {
            item = new Item( strObjectType );
            itemMap.put( strUniqueIdentifier, item );
        }
        return item;
    }

    /**
     * Get the specified <code>Item</code> DM object
     * 
     * @param strUniqueIdentifier
     *            The UniqueIdentifier of the Item
     * @return The specified <code>Item</code> object
     */
    public Item getItem( String strUniqueIdentifier ) {
        return (Item) itemMap.get( strUniqueIdentifier );
    }

    /**
     * Get the Item object at specified index
     * 
     * @param index
     *            The index of the Item object
     * 
     * @return Item The Item object at specified index
     */
    public Item getItemAt( int index ) {
        // Order follows HashMap iteration, not insertion, and may change after any add. Each call
        // copies all values into a new list.
        return (Item) ( ( new ArrayList( itemMap.values() ) ).get( index ) );
    }

    /**
     * Get the UniqueIdentifier of the Item object at the specified index
     * 
     * @param index
     *            The index of the Item object
     * 
     * @return The UniqueIdentifier of the Item object at specified index
     */
    public String getUniqueIdentifierOfItemAt( int index ) {
        // While the map is unchanged, this pairs with getItemAt at the same index. An index out of
        // range throws ArrayIndexOutOfBoundsException.
        return (String) itemMap.keySet().toArray()[index];
    }

    /**
     * Get the number of Item Objects contained within the ProductDefsContainer
     * object
     * 
     * @return The number of Item objects
     */
    public int numItems() {
        return itemMap.size();
    }

    /**
     * Adds an ProductDef object to this <code>ProductDefsContainer</code>. If
     * an ProductDef with the same UniqueIdentifier exists in
     * <code>ProductDefsContainer</code> then the same is returned to the caller ...
     * The new ProductDef is also registered as an Item.
     * 
     * @param strObjectType
     *            The object type of the ProductDef item to be created
     * @param strUniqueIdentifier
     *            The UniqueIdentifier of the Item
     * 
     * @return The ProductDef object with the given Unique Identifier
     */
    public Item addProductDef( String strObjectType, String strUniqueIdentifier ) {
        if ( strUniqueIdentifier == null ) {
            throw new IllegalArgumentException( "Invalid Argument. The "
                    + "UniqueIdentifier can not be empty/null for ProductDef"
                    + " in ProductDefsContainer. Expected value : "
                    + "non-empty String." );
        }
        if ( strUniqueIdentifier.length() == 0 ) {
            throw new IllegalArgumentException( "Invalid Argument. The "
                    + "UniqueIdentifier can not be empty/null for ProductDef"
                    + " in ProductDefsContainer. Expected value : "
                    + "non-empty String." );
        }
        // Existence is checked against productDefsMap only. If a plain Item already holds this
        // identifier, the new ProductDef replaces it in itemMap, and the earlier Item object is no
        // longer reachable from this container.
        Item productDef = getProductDef( strUniqueIdentifier );
        if ( productDef == null ) {
            productDef = new Item( strObjectType );
            productDefsMap.put( strUniqueIdentifier, productDef );

            // Registering the same object in itemMap makes every ProductDef visible through
            // getItem, getItemAt and numItems. numItems therefore counts ProductDefs too.
            itemMap.put( strUniqueIdentifier, productDef);
        }
        return productDef;
    }

    /**
     * Get the specified <code>ProductDef</code> DM object
     * 
     * @param strUniqueIdentifier
     *            The UniqueIdentifier of the ProductDef item
     * @return The specified <code>ProductDef</code> object
     */
    public Item getProductDef( String strUniqueIdentifier ) {
        return (Item) productDefsMap.get( strUniqueIdentifier );
    }

    /**
     * Get the ProductDef object at specified index
     * 
     * @param index
     *            The index of the ProductDef object
     * 
     * @return Item The ProductDef object at specified index
     */
    public Item getProductDefAt( int index ) {
        // Index order is HashMap iteration order, not insertion order. This pairs with
        // getUniqueIdentifierOfProductDefAt at the same index while the map is unchanged.
        return (Item) ( ( new ArrayList( productDefsMap.values() ) ).get( index ) );
    }

    /**
     * Get the UniqueIdentifier of the ProductDef object at the specified index
     * 
     * @param index
     *            The index of the ProductDef object
     * 
     * @return The UniqueIdentifier of the ProductDef object at specified index
     */
    public String getUniqueIdentifierOfProductDefAt( int index ) {
        return (String) productDefsMap.keySet().toArray()[index];
    }

    /**
     * Get the number of ProductDef Objects contained within the
     * ProductDefsContainer object
     * 
     * @return The number of ProductDef objects
     */
    public int numProductDefs() {
        return productDefsMap.size();
    }

    /**
     * Removes the specified Item from the <ProductDefsContainer>
     * 
     * @param strUniqueIdentifier
     *            The UniqueIdentifier of the Item item
     * @return true if removed successfully else false
     */
    public boolean removeItem( String strUniqueIdentifier ) {
        // Removing from both maps keeps the two views in step, whether the identifier named a
        // plain Item or a ProductDef. An unknown identifier leaves both maps unchanged. Datasets,
        // folders and files are never touched here.
        boolean removed = itemMap.remove( strUniqueIdentifier ) != null;
        removed = productDefsMap.remove( strUniqueIdentifier ) != null || removed;

        Item item = getItem( strUniqueIdentifier );
        Item productDef = getProductDef( strUniqueIdentifier );

        // check if something was removed and both have been set to null else return false ...
        return ( removed && ( item == null ) && ( productDef == null ) ) ? true : false;
    }

    /**
     * Adds a Dataset object to this <code>ProductDefsContainer</code>. If a
     * Dataset object with the same UniqueIdentifier exists in
     * <code>ProductDefsContainer</code> then the same is returned to the caller ...
     * 
     * @param strObjectType
     *            The object type of the Dataset to be created
     * @param strUniqueIdentifier
     *            The UniqueIdentifier of the Dataset
     * 
     * @return The Dataset object if valid value is passed as UniqueIdentifier
     *         else <code>IllegalArgumentException</code> is thrown.
     */
    public Dataset addDataset( String strObjectType, String strUniqueIdentifier ) {
        if ( strUniqueIdentifier == null ) {
            throw new IllegalArgumentException( "Invalid Argument. The "
                    + "UniqueIdentifier can not be empty/null for Dataset in "
                    + "ProductDefsContainer. Expected value : non-empty String." );
        }
        if ( strUniqueIdentifier.length() == 0 ) {
            throw new IllegalArgumentException( "Invalid Argument. The "
                    + "UniqueIdentifier can not be empty/null for Dataset in "
                    + "ProductDefsContainer. Expected value : non-empty String." );
        }
        // Same get-or-create rule as addItem. strObjectType is used only when the Dataset is first
        // created.
        Dataset dataset = getDataset( strUniqueIdentifier );
        if ( dataset == null ) {
            dataset = new Dataset( strObjectType );
            datasetsMap.put( strUniqueIdentifier, dataset );
        }
        return dataset;
    }

    /**
     * Get the specified <code>Dataset</code> DM object
     * 
     * @param strUniqueIdentifier
     *            The UniqueIdentifier of the Dataset object
     * @return The specified <code>Dataset</code> object
     */
    public Dataset getDataset( String strUniqueIdentifier ) {
        return (Dataset) datasetsMap.get( strUniqueIdentifier );
    }

    /**
     * Get the Dataset object at specified index
     * 
     * @param index
     *            The index of the Dataset object
     * 
     * @return Dataset The Dataset object at specified index
     */
    public Dataset getDatasetAt( int index ) {
        return (Dataset) ( ( new ArrayList( datasetsMap.values() ) ).get( index ) );
    }

    /**
     * Get the UniqueIdentifier of the Dataset object at the specified index
     * 
     * @param index
     *            The index of the Dataset object
     * 
     * @return The UniqueIdentifier of the Dataset object at specified index
     */
    public String getUniqueIdentifierOfDatasetAt( int index ) {
        return (String) datasetsMap.keySet().toArray()[index];
    }

    /**
     * Get the number of Dataset Objects contained within the
     * ProductDefsContainer object
     * 
     * @return The number of Dataset objects
     */
    public int numDatasets() {
        return datasetsMap.size();
    }

    /**
     * Adds a Folder object to this <code>ProductDefsContainer</code>. If a
     * Folder object with the same UniqueIdentifier exists in
     * <code>ProductDefsContainer</code> then the same is returned to the
     * caller ...
     * 
     * @param strObjectType
     *            The object type of the Folder to be created
     * @param strUniqueIdentifier
     *            The UniqueIdentifier of the Folder
     * 
     * @return The Folder object if valid value is passed as UniqueIdentifier
     *         else <code>IllegalArgumentException</code> is thrown.
     */
    public Folder addFolder( String strObjectType, String strUniqueIdentifier ) {
        if ( strUniqueIdentifier == null ) {
            throw new IllegalArgumentException( "Invalid Argument. The "
                    + "UniqueIdentifier can not be empty/null for Folder in "
                    + "ProductDefsContainer. Expected value : non-empty String." );
        }
        if ( strUniqueIdentifier.length() == 0 ) {
            throw new IllegalArgumentException( "Invalid Argument. The "
                    + "UniqueIdentifier can not be empty/null for Folder in "
                    + "ProductDefsContainer. Expected value : non-empty String." );
        }
        // Same get-or-create rule. strObjectType is used only when the Folder is first created.
        Folder folder = getFolder( strUniqueIdentifier );
        if ( folder == null ) {
            folder = new Folder( strObjectType );
            folderMap.put( strUniqueIdentifier, folder );
        }
        return folder;
    }

    /**
     * Get the specified <code>Folder</code> DM object
     * 
     * @param strUniqueIdentifier
     *            The UniqueIdentifier of the Folder object
     * @return The specified <code>Folder</code> object
     */
    public Folder getFolder( String strUniqueIdentifier ) {
        return (Folder) folderMap.get( strUniqueIdentifier );
    }

    /**
     * Get the Folder object at specified index
     * 
     * @param index
     *            The index of the Folder object
     * 
     * @return Folder The Folder object at specified index
     */
    public Folder getFolderAt( int index ) {
        return (Folder) ( ( new ArrayList( folderMap.values() ) ).get( index ) );
    }

    /**
     * Get the UniqueIdentifier of the Folder object at the specified index
     * 
     * @param index
     *            The index of the Folder object
     * 
     * @return The UniqueIdentifier of the Folder object at specified index
     */
    public String getUniqueIdentifierOfFolderAt( int index ) {
        return (String) folderMap.keySet().toArray()[index];
    }

    /**
     * Get the number of Folder Objects contained within the
     * ProductDefsContainer object
     * 
     * @return The number of Folder objects
     */
    public int numFolders() {
        return folderMap.size();
    }

    /**
     * Adds a File object to this <code>ProductDefsContainer</code>. If a File
     * object with the same UniqueIdentifier exists in
     * <code>ProductDefsContainer</code> then the same is returned to the
     * caller ...
     * 
     * @param strObjectType
     *            The object type of the File to be created
     * @param strUniqueIdentifier
     *            The UniqueIdentifier of the File
     * 
     * @return The File object if valid value is passed as UniqueIdentifier else
     *         <code>IllegalArgumentException</code> is thrown.
     */
    public File addFile( String strObjectType, String strUniqueIdentifier ) {
        if ( strUniqueIdentifier == null ) {
            throw new IllegalArgumentException( "Invalid Argument. The "
                    + "UniqueIdentifier can not be empty/null for File in "
                    + "ProductDefsContainer. Expected value : non-empty String." );
        }
        if ( strUniqueIdentifier.length() == 0 ) {
            throw new IllegalArgumentException( "Invalid Argument. The "
                    + "UniqueIdentifier can not be empty/null for File in "
                    + "ProductDefsContainer. Expected value : non-empty String." );
        }
        // Same get-or-create rule. strObjectType is used only when the File is first created.
        File file = getFile( strUniqueIdentifier );
        if ( file == null ) {
            file = new File( strObjectType );
            filesMap.put( strUniqueIdentifier, file );
        }
        return file;
    }

    /**
     * Get the specified <code>File</code> DM object
     * 
     * @param strUniqueIdentifier
     *            The UniqueIdentifier of the File object
     * @return The specified <code>File</code> object
     */
    public File getFile( String strUniqueIdentifier ) {
        return (File) filesMap.get( strUniqueIdentifier );
    }

    /**
     * Get the File object at specified index
     * 
     * @param index
     *            The index of the File object
     * 
     * @return File The File object at specified index
     */
    public File getFileAt( int index ) {
        return (File) ( ( new ArrayList( filesMap.values() ) ).get( index ) );
    }

    /**
     * Get the UniqueIdentifier of the File object at the specified index
     * 
     * @param index
     *            The index of the File object
     * 
     * @return The UniqueIdentifier of the File object at specified index
     */
    public String getUniqueIdentifierOfFileAt( int index ) {
        return (String) filesMap.keySet().toArray()[index];
    }

    /**
     * Get the number of File Objects contained within the
     * ProductDefsContainer object
     * 
     * @return The number of File objects
     */
    public int numFiles() {
        return filesMap.size();
    }

    /**
     * Gets the sourceSiteId attribute of the ProductDefsContainer object
     * 
     * @return The sourceSiteId value
     */
    public String getSourceSiteId() {
        // Only the constructor sets this value, and it accepts null.
        return sourceSiteId;
    }

    /**
     * A (textual) representation of this <code>ProductDefsContainer</code>
     * <BR>
     * <BR>
     * Format of return string is:
     * <BR>&nbsp;&nbsp;<I>&quot;<B>ProductDefsContainer</B>[ <B>ProductDefs</B>[&lt;n&gt;:&lt;ProductDefs&gt;..]
     * <B>Items</B>[&lt;n&gt;:&lt;Item&gt;..]
     * <B>Datasets</B>[&lt;n&gt;:&lt;Dataset&gt;..] <B>Folders</B>[&lt;n&gt;:&lt;Folders&gt;..]
     * <B>Files</B>[&lt;n&gt;:&lt;Files&gt;..]]&quot;</I>
     * <BR>
     * 
     * @return A String representation of this
     *         <code>ProductDefsContainer</code>
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append( "ProductDefsContainer[" );
        buf.append( "\n" ).append( super.toString() );
        Object key;
        Iterator it;

        // ProductDefs ..
        it = productDefsMap.keySet().iterator();
        buf.append( "\nProductDefs [" );
        while ( it.hasNext() ) {
            key = it.next();
            buf.append( "\n" ).append( productDefsMap.get( key ) );
        }
        buf.append( "]" );

        // Items ..
        it = itemMap.keySet().iterator();
        buf.append( "\nItems [" );
        while ( it.hasNext() ) {
            key = it.next();
            buf.append( "\n" ).append( itemMap.get( key ) );
        }
        buf.append( "]" );

        // Datasets ..
        it = datasetsMap.keySet().iterator();
        buf.append( "\nDatasets [" );
        while ( it.hasNext() ) {
            key = it.next();
            buf.append( "\n" ).append( datasetsMap.get( key ) );
        }
        buf.append( "]" );

        // Folders ..
        it = folderMap.keySet().iterator();
        buf.append( "\nFolders [" );
        while ( it.hasNext() ) {
            key = it.next();
            buf.append( "\n" ).append( folderMap.get( key ) );
        }
        buf.append( "]" );

        // Files ..
        it = filesMap.keySet().iterator();
        buf.append( "\nFiles [" );
        while ( it.hasNext() ) {
            key = it.next();
            buf.append( "\n" ).append( filesMap.get( key ) );
        }
        buf.append( "]]" );

        return buf.toString();
    }
}
