package com.torretix.products.gateway.core.cmo.pdm;

import com.torretix.products.gateway.core.cmo.BaseObject;
import com.torretix.products.gateway.core.util.condition.Condition;

/**
 * This Class defines the Association of a Part with a Folder object
 */
public class PartFolderRelation extends BaseObject 
{
	/** Reference to the itemRevision object */
	private ItemRevision itemRevision;
	
	/** Reference to the folder object associated to 
	 * the ItemRevision */
	private Folder folder;	
	
	/**
	 * Null until setTransform is called; use isTransformSet to tell whether it was set.
	 */
	private Transform transform;
	
	/** True once a Transform has been set */
	private boolean hasTransform = false;
	
	/** Variant condition associated with this */
	private Condition variantCondition;

	/**
	 * Created through ItemRevision.addPartFolderRelation. Folder, transform and variant condition
	 * all start null.
	 */
	protected PartFolderRelation( ItemRevision itemRevision , String objectType )
	{
		this.itemRevision = itemRevision;
		setObjectType( objectType );
	}	
	
	/**
	 * Returns the item revision object 
	 * @return Item Revision object  
	 */
	public ItemRevision getItemRevision()
	{
		return itemRevision;
	}
	
	/**
	 * Returns the folder object stored in this relation
	 * @return Folder
	 */
	public Folder getFolder()
	{
		return folder;
		
	}
	
	/**
	 * Sets Folder object of this relation
	 * @param folder object to be associated to the ItemRevision
	 */
	public void setFolder( Folder folder )
	{
		this.folder = folder;
	}
	
	/**
	 * Returns the Transform object
	 * @return Transform
	 */
	public Transform getTransform()
	{
		return transform;
	}

	/**
	 * Sets the Transform object for this instance of 
	 * PartFolderRelation
	 * @param transform
	 */
	public void setTransform( Transform transform )
	{
		this.transform = transform;
		// The flag records that the setter was called, so passing null still makes isTransformSet
		// return true.
		hasTransform = true;
	}	

	/**
	 * Returns true if a Transform object is set for this instance
	 * of PartFolderRelation
	 * @return true if Transform is set, else false
	 */
	public boolean isTransformSet()
	{
		return hasTransform;
	}

	
	
	/**
	 * Returns the Variant Condition of this PartFolderRelation
	 * @return Condition
	 */
	public Condition getVariantCondition()
	{
		return variantCondition;
	}
	
	/**
	 * Sets the Variant Condition for this PartFolderRelation
	 * @param variantCondition Condition to set
	 */
	public void setVariantCondition( Condition variantCondition )
	{
		this.variantCondition = variantCondition;
	}

	/**
	 * Overrides Object's toString()
	 * @return String
	 */
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		// A folder, transform or condition not yet set prints as null. Only the revision's
		// reference id is printed, because ItemRevision.toString prints this relation.
		buf.append("PartFolderRelation[")
			.append("HasTransform:").append(String.valueOf(hasTransform))
			.append(" ItemRevision:").append(itemRevision.getXmlReferenceId())
		    .append(" Folder:").append(folder == null ? null : folder.getXmlReferenceId())
		    .append("\nVariantCondition:").append(variantCondition)
		   .append("\n").append(transform)
		   .append("\n").append(super.toString())
		   .append("]");

		return buf.toString();
	}

}
