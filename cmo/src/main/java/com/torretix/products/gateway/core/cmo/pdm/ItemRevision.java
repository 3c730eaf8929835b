package com.torretix.products.gateway.core.cmo.pdm;

import com.torretix.products.gateway.core.cmo.BaseObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This class defines ItemRevision 
 * A ItemRevision belongs to a parent Item and stores various parameters associated with it.
 * It is associated with zero or more PartDocRelations, PartFolderRelations.
 */
public class ItemRevision extends BaseObject
{
	/** Reference to its parent Item */
	private Item parentItem;
	
	/** List of PartDocRelations containing references to various datasets */
	private ArrayList listPartDocRelations;
	
	/** List of PartFolderRelations conatining references to various Folders */
	private ArrayList listPartFolderRelations;

	/** List of Revision Effectivities stored in this Item Revision */
	private ArrayList listRevisionEffectivities;
	
    /**
     * Map containing values of type ProductStructure mapped to its ViewName
     */
	private HashMap mapProductStructures;
	
	/** List of Options stored in this Item Revision */
	private ArrayList listOptions;
	
	/** List of Option Constraints stored in this Item Revision */
	private ArrayList listOptionConstraints;
	
    /* Map containing Saved Variants mapped to their unique identifier */
	private HashMap mapSavedVariants;
	
	/**
	 * All collections are created here, so the num methods return 0 instead of failing on a fresh
	 * revision. The parent Item is fixed; Item.addItemRevision passes itself.
	 */
	protected ItemRevision( Item parentItem , String objectType )
	{
		this.parentItem = parentItem;
		setObjectType( objectType );
		listPartDocRelations = new ArrayList();		
		listRevisionEffectivities = new ArrayList();
		mapProductStructures = new HashMap();
		listOptions = new ArrayList();
		listOptionConstraints = new ArrayList();
		mapSavedVariants = new HashMap();
		listPartFolderRelations = new ArrayList();
	}	

	/**
	 * Returns parent Item of an ItemRevision
	 */
	public Item getParentItem()
	{
		return parentItem;
	}

	/** Creates a PartDocRelation specifying the type of the object.
	 * @return PartDocRelation
	 */
	public PartDocRelation addPartDocRelation( String objectType )
	{
		// Each call appends a new relation linked back to this revision; nothing is deduplicated
		// by objectType.
		PartDocRelation docRel = new PartDocRelation( this , objectType );
		listPartDocRelations.add( docRel );
		return docRel;
	}	
	
	/** Returns the PartDocRelation at the specified
	 * index from the list
	 * @param index Integer representing the index
	 * @return PartDocRelation
	 */
	public PartDocRelation getPartDocRelation( int index )
	{
		return ( (PartDocRelation) listPartDocRelations.get( index ) );
	}
	
	/** Returns the number of PartDocRelations
	 * @return int
	 */
	public int numPartDocRelations()
	{
		return listPartDocRelations.size();
	}

	/**
	 * Adds a new instance of Revision Effectivity stored in the ItemRevision. 
	 * @return RevisionEffectivity
	 */
	public RevisionEffectivity addRevisionEffectivity()
	{
		// Effectivities keep insertion order and are read back by position.
		RevisionEffectivity revEffObj = new RevisionEffectivity();
		listRevisionEffectivities.add( revEffObj );
		return revEffObj;		
	}	

	/**
	 * Returns the revision effectivity stored at the specified index
	 * in the list
	 * @param index Integer representing the index
	 * @return RevisionEffectivity
	 */	
	public RevisionEffectivity getRevisionEffectivityAt( int index )
	{
		return ( (RevisionEffectivity) listRevisionEffectivities.get( index ) );
	}	
	
	/**
	 * Returns the number of RevisionEffectivity
	 * @return int
	 */
	public int numRevisionEffectivities()
	{
		return listRevisionEffectivities.size();
	}
		
	/** 
	 * Adds a new ProductStructure object to the ItemRevision.	
	 * @param viewName : View name associated with the ProductStructure
	 * @return ProductStructure
	 */
	public ProductStructure addProductStructure( String viewName )
	{	
		/** The ViewName can not be empty/null for ProductStructure in ItemRevision. */
		if ( viewName == null || viewName.length() == 0 )
		{
			throw new IllegalArgumentException("Invalid Argument. The ViewName can not be empty/null for ProductStructure in ItemRevision.Expected value : non-empty String.");
		}
		
 		// A repeated viewName returns the existing ProductStructure, so there is at most one
 		// structure per view name.
 		ProductStructure productStructure = getProductStructure( viewName );
 		if ( productStructure == null )
 		{
			productStructure = new ProductStructure( this , viewName );
			mapProductStructures.put( viewName , productStructure );
 		}

		return productStructure;
	}
	
	/** 
	 * Gets the ProductStructure object of the ItemRevision stored under the given view name
 	 * @param viewName : The view name to be searched for
	 * @return ProductStructure
	 */
	public ProductStructure getProductStructure( String viewName )
	{
		return ( (ProductStructure) mapProductStructures.get( viewName ) );
	}	
	
	/**
	 * Returns the ProductStructure at the specified index stored as a map in the ItemRevision
	 * @param index Integer representing the index
	 * @return ProductStructure
	 */
	public ProductStructure getProductStructureAt( int index )
	{
		// Positions follow HashMap iteration order, not insertion order, and can shift after
		// another view is added. All values are copied into a new list on every call.
		return ( (ProductStructure) ( new ArrayList( mapProductStructures.values() ) ).get( index ) );
	}	

	/**
	 * Gets the view name of the ProductStructure at the specified index
	 * stored in the map
	 * @param index
	 * @return view name of the product structure
	 */
	public String getViewNameOfProductStructureAt( int index )
	{
		// Walks the same HashMap as getProductStructureAt, so the same index gives the matching
		// view name while the map is unchanged.
		return (String) mapProductStructures.keySet().toArray()[ index ];
	}
	
	/**
	 * Returns the number of ProductStructures
	 * @return int
	 */
	public int numProductStructures()
	{
		return mapProductStructures.size();
	}

	/**
	 * Adds a new option object to the list
	 * @param optionType Object type of the Option
	 * @return Option
	 */	
	public Option addOption( String optionType )
	{
		// Options are not deduplicated; the same optionType can be added several times.
		Option opt = new Option( optionType );
		listOptions.add( opt );
		return opt;
	}	

	/**
	 * Returns the Option at the specified index of in the list
	 * @param index Integer representing the index
	 * @return Option
	 */		
	public Option getOptionAt( int index )
	{
		return ( (Option) listOptions.get( index ) );
	}
	
	/**
	 * Returns the number of Options
	 * @return int
	 */
	public int numOptions()
	{
		return listOptions.size();
	}	
	
	/**
	 * Adds a new Option Constraint object to the list
	 * @return OptionConstraint
	 */	
	public OptionConstraint addOptionConstraint()
	{
		OptionConstraint optionConstraintObj = new OptionConstraint();		
		listOptionConstraints.add( optionConstraintObj );
		return optionConstraintObj;
	}

	/**
	 * Returns the OptionConstraint at the specified index of in the list
	 * @param index Integer representing the index
	 * @return OptionConstraint
	 */		
	public OptionConstraint getOptionConstraintAt( int index )
	{
		return ( (OptionConstraint) listOptionConstraints.get( index ) );
	}
	
	/**
	 * Returns the number of Option Constraints
	 * @return int
	 */
	public int numOptionConstraints()
	{
		return listOptionConstraints.size();
	}
	
	/**
	 * Adds a SavedVariant with the given unique identifier, or returns the existing one
	 * @param uniqueIdentifier : Unique identifier of the SavedVariant
	 * @return SavedVariant
	 */
	public SavedVariant addSavedVariant( String uniqueIdentifier )
	{
		/** The UniqueIdentifier can not be empty/null for SavedVariant in ItemRevision */
		if ( uniqueIdentifier == null || uniqueIdentifier.length() == 0 )
		{
			throw new IllegalArgumentException("Invalid Argument. The UniqueIdentifier can not be empty/null for SavedVariant in ItemRevision. Expected value : non-empty String.");
		}

		// A repeated identifier returns the existing SavedVariant rather than replacing it.
		SavedVariant savedVariant = getSavedVariant( uniqueIdentifier );
		if ( savedVariant == null )
		{
			savedVariant = new SavedVariant();		
			mapSavedVariants.put( uniqueIdentifier , savedVariant );
		}
		
		return savedVariant;
	}	
	
	/**
	 * Returns the saved variant with an specified uniqueIdentifier
	 * @param uniqueIdentifier
	 * @return SavedVariant
	 */
	public SavedVariant getSavedVariant( String uniqueIdentifier )
	{
		return ( (SavedVariant) mapSavedVariants.get( uniqueIdentifier ) );
	}
	
	public SavedVariant getSavedVariantAt( int index )
	{
		// Same position rules as getProductStructureAt: HashMap order, which can shift after an
		// add.
		return ( (SavedVariant) ( new ArrayList( mapSavedVariants.values() ) ).get( index ) );
	}

	/**
	 * Gets the unique identifier of the saved variant object at the specified index in the map
	 * @param index
	 * @return unique identifier of the saved variant
	 */
	public String getUniqueIdentifierOfSavedVariantAt( int index )
	{
		// Matches getSavedVariantAt at the same index while the map is unchanged.
		return (String) mapSavedVariants.keySet().toArray()[ index ];
	}
	
	/**
	 * Returns the number of SavedVariants
	 * @return int
	 */
	public int numSavedVariants()
	{
		return mapSavedVariants.size();	
	}	
	
	/** Creates a PartFolderRelation 
	 * @return PartFolderRelation
	 */
	public PartFolderRelation addPartFolderRelation( String objectType )
	{
		// Appends a new relation bound to this revision; the folder must then be set through
		// setFolder.
		PartFolderRelation partFolderRel = new PartFolderRelation( this , objectType );
		listPartFolderRelations.add( partFolderRel );
		return partFolderRel;
	}		
	
	/** Returns the PartFolderRelations at the specified
	 * index from the list
	 * @param index Integer representing the index
	 * @return PartFolderRelation
	 */
	public PartFolderRelation getPartFolderRelation( int index )
	{
		return ( (PartFolderRelation) listPartFolderRelations.get( index ) );
	}
	
	/** Returns the number of PartFolderRelations
	 * @return int
	 */
	public int numPartFolderRelations()
	{
		return listPartFolderRelations.size();
	}
	
	public void addWhereUsedAssemblyRelation( AssemblyRelation assemblyRelation )
	{
		addWhereUsed( assemblyRelation );
	}

	public AssemblyRelation getWhereUsedAssemblyRelationAt( int index )
	{
		// The cast assumes every where-used entry of this revision was added as an
		// AssemblyRelation.
		return (AssemblyRelation) getWhereUsedAt( index );
	}

	public int numWhereUsedAssemblyRelations()
	{
		return numWhereUsed();
	}
	
	/**
	 * Overrides Object's toString()
	 * @return String
	 */
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append("ItemRevision[ ");
		// parentItem must be non-null. Only its reference id is printed because Item.toString
		// prints its revisions, so printing the whole Item would recurse without end.
		buf.append(" ParentItem:").append(parentItem.getXmlReferenceId());
		buf.append("\n").append(super.toString());
		
		buf.append("\nPartDocRelations[");
		for (int i=0; i<listPartDocRelations.size(); i++)
			buf.append("\n").append(listPartDocRelations.get(i));
		buf.append("]");		

		buf.append("\nRevisionEffectivities[");
		for (int i=0; i<listRevisionEffectivities.size(); i++)
			buf.append("\n").append(listRevisionEffectivities.get(i));
		buf.append("]");		
		
		Object keyObj = null;
		buf.append("\nProductStructures[");
		// Product structures and saved variants print in HashMap order, which need not match the
		// order they were added.
		for (Iterator iter=mapProductStructures.keySet().iterator(); iter.hasNext(); )
		{
			keyObj = iter.next();
			buf.append("\n").append( mapProductStructures.get(keyObj) );
		}
		buf.append("]");		

		buf.append("\nOptions[");
		for (int i=0; i<listOptions.size(); i++)
			buf.append("\n").append(listOptions.get(i));
		buf.append("]");		
		
		buf.append("\nOptionConstraints[");
		for (int i=0; i<listOptionConstraints.size(); i++)
			buf.append("\n").append(listOptionConstraints.get(i));
		buf.append("]");		

		buf.append("\nSavedVariants [");
		for (Iterator iter=mapSavedVariants.keySet().iterator(); iter.hasNext(); )
		{
			keyObj = iter.next();
			buf.append("\n").append( mapSavedVariants.get(keyObj) );
		}
		
		buf.append("]");
		
		buf.append("\nPartFolderRelations[");
		for (int i=0; i<listPartFolderRelations.size(); i++)
			buf.append("\n").append(listPartFolderRelations.get(i));
		buf.append("]");
		// Closes the outer ItemRevision[ bracket; the line before it closes PartFolderRelations.
		buf.append("]");
		
		return buf.toString();
	}
}
