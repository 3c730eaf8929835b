package com.torretix.products.gateway.core.cmo.pdm;

import com.torretix.products.gateway.core.cmo.BaseObject;

import java.util.ArrayList;

/**
 * This Folder defines an Folder Object.
 * A Folder could have zero or more associations to documents.
 */
public class Folder extends BaseObject
{
	/** List of FolderDocRelation object containing an association of folder obj to respective doc obj */
	private ArrayList listFolderDocRelations;
	
	/**
	 * The relation list starts empty, so numFolderDocRelations returns 0 rather than failing
	 * before any relation is added.
	 */
	protected Folder( String objectType )
	{
		setObjectType( objectType );
		listFolderDocRelations = new ArrayList();
	}

	/**
	 * Creates a FolderDoc Relation representing the folder and its association to a Dataset object
	 * @param objectType Type of the FolderDocRelation
	 * @return FolderDocRelation
	 */
	public FolderDocRelation addFolderDocRelation( String objectType  )
	{
		// Every call appends a new relation bound to this folder, even for an objectType already
		// used. The dataset is left unset and must be supplied through setDataset.
		FolderDocRelation folderDocRelation = new FolderDocRelation( this, objectType  );
		listFolderDocRelations.add( folderDocRelation );
		return folderDocRelation;
	}
		
	/**
	 * Returns the FolderDocRelation at the specified index from the list
	 * @param index Integer representing the index
	 * @return FolderDocRelation
	 */
	public FolderDocRelation getFolderDocRelationAt( int index )
	{
		return ( (FolderDocRelation) listFolderDocRelations.get( index ) );
	}
	
	/**
	 * Returns the number of FolderDocRelations
	 * @return int
	 */
	public int numFolderDocRelations()
	{
		return listFolderDocRelations.size();
	}

	/**
	 * Overrides Object's toString()
	 * @return String
	 */
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append("Folder[\n")
		   .append(super.toString());

		// Each relation's toString reads the folder's and the dataset's reference ids, so every
		// listed relation needs its dataset set.
		buf.append("\nList of FolderDocRelations[");
		for (int i=0; i<listFolderDocRelations.size(); i++)
			buf.append("\n").append(listFolderDocRelations.get(i));

		buf.append("]]");

		return buf.toString();
	}
}
