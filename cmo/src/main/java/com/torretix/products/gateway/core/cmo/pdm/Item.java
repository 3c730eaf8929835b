package com.torretix.products.gateway.core.cmo.pdm;

import com.torretix.products.gateway.core.cmo.BaseObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

/**
 * An Item owns its ItemRevisions, indexed by unique identifier and, for revisions added with a
 * known revIndex, also by revIndex. Both maps are sorted, so positional lookups follow key order,
 * not insertion order.
 */
public class Item extends BaseObject
{
	/**
	 * Holds the list of item revisions as a map containing the item Revisions of type "ItemRevision" mapped to their unique identifiers. (Key : uniqueIdentifier) Value of type ItemRevision.
	 */
	private TreeMap mapItemRevisionUniqueId;

	/**
	 * Holds the list of item revisions as map containing the item Revisions of type "ItemRevision" mapped to their rev indexes.(Key : revIndex) Value of type ItemRevision. Only revisions with a known revIndex are stored.
	 */
	private TreeMap mapItemRevisionRevIndex;

	/**
	 * Holds the list of item revisions as map containing the item uniqueIdentifiers mapped to their rev indexes.(Key : revIndex) Value of type uniqueIdentifier. Only revisions with a known revIndex are stored.
	 */
	private TreeMap mapRevIndexUniqueId;

	/**
	 * List of different configuration objects that are available for this item
	 */
	private List listConfiguration;

	protected Item(String objectType)
	{
		setObjectType(objectType);
		mapItemRevisionUniqueId = new TreeMap();
		mapItemRevisionRevIndex = new TreeMap();
		mapRevIndexUniqueId = new TreeMap();
		listConfiguration = new ArrayList();
	}

	/**
	 * Adds a Revision of type ItemRevision to the Item
	 * 
	 * @param objectType Object Type of the ItemRevision ("Unknown" if not known)
	 * @param uniqueIdentifier Unique Identifier of the ItemRevision
	 * @return ItemRevision
	 */
	public ItemRevision addItemRevision( String objectType , String uniqueIdentifier )
	{
		/** The UniqueIdentifier can not be empty/null for ItemRevision in Item. */
		if ( uniqueIdentifier == null || uniqueIdentifier.length() == 0 )
		{
			throw new IllegalArgumentException("Invalid Argument. The UniqueIdentifier can not be empty/null for ItemRevision in Item. Expected value : non-empty String.");
		}
						
		// A repeated uniqueIdentifier returns the existing revision unchanged; the objectType
		// passed on the repeat call is ignored.
		ItemRevision itemRevision = getItemRevisionByUniqueID( uniqueIdentifier );
		if ( itemRevision == null )
		{
			itemRevision = new ItemRevision( this , objectType );
			mapItemRevisionUniqueId.put( uniqueIdentifier , itemRevision );
		}

		return itemRevision;
	}

	/**
	 * Adds a Revision of type ItemRevision to the Item
	 * 
	 * @param objectType Object Type of the ItemRevision ("Unknown" if not known)
	 * @param uniqueIdentifier Unique Identifier of the ItemRevision
	 * @param revIndex Revision Index of the ItemRevision. -1 if not known
	 * @return ItemRevision
	 */
	public ItemRevision addItemRevision( String objectType , String uniqueIdentifier , int revIndex )
	{
		ItemRevision itemRevision = addItemRevision( objectType , uniqueIdentifier );
		
		// -1 marks an unknown revIndex, so such a revision is reachable only through the
		// uniqueIdentifier map. Reusing a revIndex replaces the revision and identifier previously
		// stored under it.
		if ( revIndex != -1 )
		{
			Integer revIndexKey = new Integer( revIndex );
			mapItemRevisionRevIndex.put( revIndexKey , itemRevision );
			mapRevIndexUniqueId.put( revIndexKey , uniqueIdentifier );
		}

		return itemRevision;
	}

	/**
	 * Returns a particular ItemRevision with a given ItemRevisionId stored in the Item
	 * 
	 * @param uniqueIdentifier Unique Identifier of the ItemRevision
	 * @return ItemRevision
	 */
	public ItemRevision getItemRevisionByUniqueID( String uniqueIdentifier )
	{
		return (ItemRevision) mapItemRevisionUniqueId.get( uniqueIdentifier );
	}

	/**
	 * Returns the ItemRevision at the given position in the ordered revisions of the Item
	 * 
	 * @param revIndex Position of the ItemRevision
	 * @return ItemRevision
	 */
	public ItemRevision getItemRevisionByRevIndex( int revIndex )
	{
		TreeMap treeMap = null;
		
		/**
		 * If the number of revisions in the item using the unique identifier map and the rev index map are same then the "revIndex" value is present for all the ItemRevisions. Hence mapItemRevisionRevIndex map is used.
		 * Otherwise mapItemRevisionUniqueId map is used.
		 */
		if ( mapItemRevisionUniqueId.size() == mapItemRevisionRevIndex.size() )
		{
			treeMap = mapItemRevisionRevIndex;
		}
		else
		{
			treeMap = mapItemRevisionUniqueId;
		}
		
		// The argument is a position, not a revIndex value. If every revision has a revIndex, say
		// 3 and 7, position 1 returns the one with revIndex 7. Otherwise identifiers are ordered
		// as strings, so "10" comes before "9". An out-of-range position throws
		// IndexOutOfBoundsException.
		return ( (ItemRevision) ( new ArrayList( treeMap.values() ) ).get( revIndex ) );
	}

	/**
	 * Gets uniqueIdentifier of an ItemRevision in the list at the given index
	 * 
	 * @param index Index of the uniqueIdentifier
	 * @return uniqueIdentifier
	 */
	public String getUniqueIdentifierOfItemRevisionAt( int index )
	{
		String uniqueIdentifier = null;
		
		/**
		 * If the number of revisions in the item using the unique identifier map and the rev index map are same then the "revIndex" value is present for all the ItemRevisions. Hence the rev index maps are used.
		 * Otherwise mapItemRevisionUniqueId map is used.
		 */ 
		if ( mapItemRevisionUniqueId.size() == mapItemRevisionRevIndex.size() )
		{
			// Takes the revIndex key at this position and maps it back to its identifier, so the
			// result matches getItemRevisionByRevIndex at the same position.
			Integer revIndex = (Integer) mapItemRevisionRevIndex.keySet().toArray()[ index ];
			uniqueIdentifier = (String) mapRevIndexUniqueId.get( revIndex );
		}
		else
		{
			// Identifier string order, the same fallback ordering used by
			// getItemRevisionByRevIndex.
			uniqueIdentifier = (String) mapItemRevisionUniqueId.keySet().toArray()[ index ];
		}
		
		return uniqueIdentifier;
	}

	/**
	 * Gets revIndex of an ItemRevision in the list at the given index
	 * 
	 * @param index Index of the RevIndex
	 * @return revIndex
	 */
	public int getRevIndexOfItemRevisionAt( int index )
	{
		// -1 is returned whenever any revision lacks a known revIndex, the same value
		// addItemRevision treats as unknown.
		int revIndex = -1;
		/**
		 * If the number of revisions in the item using the Unique Identifier map and the rev index map are same then the "revIndex" value is present for all the ItemRevisions.
		 * For any other inconsistencies we will return -1
		 */
		if ( mapItemRevisionUniqueId.size() == mapItemRevisionRevIndex.size() )
		{
			revIndex = ( (Integer) mapItemRevisionRevIndex.keySet().toArray()[ index ] ).intValue();
		}
		
		return revIndex;
	}

	/**
	 * Returns the number of ItemRevisions in the Item
	 * 
	 * @return int
	 */
	public int numItemRevisions()
	{
		// Counts every revision, including those added without a revIndex.
		return mapItemRevisionUniqueId.size();
	}

	public void addWhereUsedAssemblyRelation( AssemblyRelation assemblyRelation )
	{
		addWhereUsed( assemblyRelation );
	}

	public AssemblyRelation getWhereUsedAssemblyRelationAt( int index )
	{
		// The cast assumes every where-used entry of this item was added as an AssemblyRelation.
		return (AssemblyRelation) getWhereUsedAt( index );
	}

	public int numWhereUsedAssemblyRelations()
	{
		return numWhereUsed();
	}

	/**
	 * Returns a new instance of Configuration stored in this object
	 */
	public Configuration addConfiguration()
	{
		Configuration configurationObj = new Configuration();
		listConfiguration.add( configurationObj );
		return configurationObj;
	}

	public void addConfigurationRef( Configuration configurationObj )
	{
		// Stores the given instance itself, so one Configuration can be shared between items. Null
		// and duplicates are not checked.
		listConfiguration.add( configurationObj );
	}

	/**
	 * Returns the Configuration at the specified index of in the list
	 * 
	 * @param index Index of the Configuration to get from
	 * @return Configuration
	 */
	public Configuration getConfigurationAt( int index )
	{
		return ( (Configuration) listConfiguration.get( index ) );
	}

	/**
	 * Returns number of configurations stored
	 * 
	 * @return integer
	 */
	public int numConfigurations()
	{
		return listConfiguration.size();
	}

	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append("Item[\n")
				.append(super.toString());

		Object keyObj = null;
		buf.append("\nMap of ItemRevisions [");
		// Revisions print in uniqueIdentifier order.
		for (Iterator iter = mapItemRevisionUniqueId.keySet().iterator(); iter.hasNext();)
		{
			keyObj = iter.next();
			buf.append("\n").append(mapItemRevisionUniqueId.get(keyObj));
		}

		buf.append("]]");

		return buf.toString();
	}
}
