package com.torretix.products.gateway.core.cmo.pdm;

import com.torretix.products.gateway.core.cmo.BaseObject;

/**
 * This Class defines the Association of a Folder with respective Dataset Objects
 */
public class FolderDocRelation extends BaseObject 
{
    /** Reference to the folder object */
	private Folder folder;
	
	/** Dataset object that is associated to the folder object */
	private Dataset dataset;

	/**
	 * The folder is fixed at construction, since Folder.addFolderDocRelation passes itself. The
	 * dataset stays null until setDataset is called.
	 */
	protected FolderDocRelation( Folder folder , String objectType  )
	{
	    setObjectType( objectType );
		this.folder = folder;
	}	
	
	/**
	 * Returns Folder object
	 * @return Folder
	 */
	public Folder getFolder()
	{
		return folder;
	}	 

	/**
	 * Sets Dataset object to the FolderdocRelation
	 * @param dataset Dataset to be added to the FolderDocRelation.
	 */
	public void setDataset( Dataset dataset )
	{
		this.dataset = dataset;
	}	 
	
	/**
	 * Returns the dataset object stored in the FolderDocRelation 
	 * @return Dataset
	 */
	public Dataset getDataset()
	{
		return dataset;
	}
	/**
	 * Overrides Object's toString()
	 * @return String
	 */
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		// Both folder and dataset are dereferenced here, so the dataset must be set before this
		// relation is printed.
		buf.append("FolderDocRelation[")
		   .append(" Folder:").append(folder.getXmlReferenceId()).append(" Dataset:").append((dataset.getXmlReferenceId()))
		   .append("\n")
		   .append(super.toString())
		   .append("]");

		return buf.toString();
	}	
}
