package com.torretix.products.gateway.core.cmo.pdm;

import com.torretix.products.gateway.core.cmo.BaseObject;

import java.util.ArrayList;

/**
 * A Package object represents an assembly of files passed between entities. 
 * A package consists of zero or more files along with attribute information applied to those files.  
 */
public class Package extends BaseObject
{
	/** Name of the Package. */
	private String strName;
	
	/** Internal Id of the source site. */
	private String strSourceId;

	/** PackageType of the Package. Default: UNDEFINED_PACKAGE */
	private PackageType packageType;
	
	/** List of the internal destination Id's. */
	private ArrayList listDestinationIds;
	
	/** List of the files in the Package. */
	private ArrayList listFiles;
	
	/**
	 * A new package starts as UNDEFINED_PACKAGE with no destinations or files. Name and source id
	 * stay null until set.
	 */
	public Package()
	{	
		packageType        = PackageType.UNDEFINED_PACKAGE;
		listDestinationIds = new ArrayList();
		listFiles          = new ArrayList();
	}
	
	/** Gets Package Name.
	 */
	public String getPackageName()
	{
		return strName;
	}
	
	/** Sets Package Name.
	 * @param strName  The package name to set
	 */	
	public void setPackageName(String strName)
	{
		this.strName = strName;
	}

	/** Sets Package type.
	 * @param packageType  The package type to set
	 */	
	public void setPackageType(PackageType packageType)
	{
		this.packageType = packageType;
	}
	
	/** Gets PackageType.
	 */
	public PackageType getPackageType()
	{
		return packageType;
	}

	/** Sets source site Id.
	 * @param strSourceId  The source site Id to set
	 */
	public void setSourceSiteId(String strSourceId)
	{
		this.strSourceId = strSourceId;
	}
	
	/** Gets source site Id.
	 */
	public String getSourceSiteId()
	{
		return strSourceId;
	}
	
	/** Gets number of destination Ids.
	 */		
	public int getNumberOfDestinationIds()
	{
		return listDestinationIds.size();
	}

	/** Returns the Destination Id at specified index.
	 * @return String Representing Destination Id
	 */	
	public String getDestinationIdAtIndex(int index)
	{
		// Destination ids are returned by insertion position; an out-of-range index throws
		// IndexOutOfBoundsException.
		return (String)listDestinationIds.get( index);
	}
	
	/** Adds a Destination Id to the list.
	 * @param destinationId Destination Id for the package
	 */		
	public void addDestinationId(String destinationId)
	{
		// Null and duplicate ids are not checked; each call appends.
		listDestinationIds.add(destinationId);
	}	

	/** Gets number of files .
	 */		
	public int getNumberOfFiles()
	{
		return listFiles.size();
	}
	/** Returns the File object at specified index.
	 * @return File
	 */	
	public File getFileAtIndex(int index)
	{
		return (File)listFiles.get(index);
	}
	
	/** Adds a File object to the list.
	 * @param objectType Object type of the File
	 * @return File at the end of the list
	 */		
	public File addFile(String objectType)
	{
		// A new File is appended on every call and returned for the caller to fill in. This class
		// offers no way to remove one.
		File file = new File( objectType );
		listFiles.add( file );
		return file;
	}
	
	/**
	 * Overrides Object's toString()
	 * @return  String    
	 */
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		// PackageType.toString supplies its own leading space and label, so no separator is
		// appended before packageType.
		buf.append("Package[")
		   .append(" PackageName:").append(strName)
		   .append(" SourceId:").append(strSourceId)
		   .append(packageType)
		   .append("\n")
		   .append(super.toString());

		buf.append("\nList of DestrinationIds[");
		// Every id is followed by a comma and a space, including the last, for example [A, B, ].
		for (int i=0; i<listDestinationIds.size(); i++)
			buf.append(listDestinationIds.get(i)).append(", ");

		buf.append("]");

		buf.append("\nList of Files[");
		for (int i=0; i<listFiles.size(); i++)
			buf.append("\n").append(listFiles.get(i));

		buf.append("]");

		return buf.toString();
	}
}
