package com.torretix.products.gateway.core.cmo.pdm;

import com.torretix.products.gateway.core.cmo.BaseObject;

/**
 * This Class defines the Association of a Part with respective Dataset Objects
 */
public class PartDocRelation extends BaseObject 
{
    /** Dataset object that is associated to the ItemRevision */
	private Dataset dataset;
	
    /** Reference to the ItemRevision object */
	private ItemRevision itemRevision;
	
	/**
	 * Created through ItemRevision.addPartDocRelation, which binds the owning revision. The
	 * dataset stays null until setDataset is called.
	 */
	protected PartDocRelation( ItemRevision itemRevision , String objectType )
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
	 * Returns the dataset object stored in this relation
	 * @return Dataset object
	 */
	public Dataset getDataset()
	{
		return dataset;
		
	}
	
	/**
	 * Sets Dataset object of this relation
	 * @param dataset object to be associated to the ItemRevision
	 */
	public void setDataset( Dataset dataset )
	{
		this.dataset = dataset;
	}
	/**
	 * Overrides Object's toString()
	 * @return String
	 */
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		// Prints the whole dataset, or null if unset, but only the revision's reference id,
		// because ItemRevision.toString prints this relation and would otherwise recurse.
		buf.append("PartDocRelation[")
		   .append(" Dataset:").append(dataset)
		   .append(" ItemRevision:").append(itemRevision.getXmlReferenceId())
		   .append("\n")
		   .append(super.toString())
		   .append("]");

		return buf.toString();
	}
}
