package com.torretix.products.gateway.core.cmo.pdm;

import com.torretix.products.gateway.core.cmo.BaseObject;
import com.torretix.products.gateway.core.util.TransferMode;

/**
 * File Object defined as an element within Package. 
 * 
 * @see com.torretix.products.gateway.core.cmo.pdm.Package
 */
public class File extends BaseObject 
{
	/** Filename and full path location of the file. */
	private String		    strFileLocation;
	
	/** Transfer Mode of the file. Default: BINARY */
	private TransferMode 	transferMode;

	/** Access Permission of the file. Default: READ_WRITE */
	private AccessPermission accessPermission;
	
	/** File to be deleted option. Default: false */
	private boolean toBeDeleted;
	
	/** File to be transferred option. Default: true */
	private boolean toBeTransfered;

	
	/**
	 * The constructor is protected, so outside this package a File is obtained from
	 * Package.addFile, which also appends it to the package's list of files.
	 */
	protected File( String objectType )
	{
	    setObjectType( objectType );
		// These defaults hold until the setters are called: binary transfer, read-write access,
		// not marked for deletion and marked for transfer.
		this.transferMode    = TransferMode.BINARY;
		this.accessPermission = AccessPermission.READ_WRITE;
		this.toBeDeleted 	  = false;
		this.toBeTransfered	  = true;
	}	
	
	/** Gets FileLocation.
	 */
	public String getFileLocation()
	{
		return strFileLocation;
	}

	/** Sets the FileLocation field.
	 * @param strFileLocation The file location to set
	 */
	public void setFileLocation(String strFileLocation)
	{
		// The location is stored as given; null and empty strings are accepted, and toString
		// prints a null location as the text null.
		this.strFileLocation = strFileLocation;
	}
	
	/** Gets TransferMode.
	 */		
	public TransferMode getTransferMode()
	{
		return transferMode;
	}

	/** Sets one of the supported class constants to the TransMode field.
	 * @param transferMode	The TransMode type to set
	 */
	public void setTransferMode(TransferMode transferMode)
	{
		this.transferMode = transferMode;
	}

	/** Gets AccessPermission.
	 */		
	public AccessPermission getAccessPermission()
	{
		return accessPermission;
	}

	/** Sets one of the supported class constants to the AccessPermission field.
	 * @param accessPermission	The AccessPermission type to set
	 */
	public void setAccessPermission(AccessPermission accessPermission)
	{
		this.accessPermission = accessPermission;
	}
	
	/** Gets toBeDeleted field.
	 */
	public boolean getToBeDeleted()
	{
		return toBeDeleted;
	}	

	/** Sets toBeDeleted field.
	 * @param toBeDeleted	The toBeDeleted value to set
	 */
	public void setToBeDeleted(boolean toBeDeleted)
	{
		this.toBeDeleted = toBeDeleted;
	}

	/** Gets toBeTransfered field.
	 */	
	public boolean isToBeTransferred()
	{
		return toBeTransfered;
	}	

	/** Sets toBeTransfered field.
	 * @param toBeTransfered	The toBeTransfered value to set
	 */
	public void setToBeTransferred(boolean toBeTransfered)
	{
		this.toBeTransfered = toBeTransfered;
	}	
		
	/**
	 * Overrides Object's toString()
	 * @return  String  
	 */
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		// The File[ header and closing bracket wrap both the fields and the BaseObject text, so
		// each file stays delimited inside the Package output.
		buf.append("File[\n")
		   .append(" FileLocation:").append(strFileLocation)
		   .append(" ").append(transferMode)
		   .append(" ").append(accessPermission)
		   .append(" ToBeTransferred:").append(toBeTransfered).append(" ToBeDeleted:").append(toBeDeleted)
		   .append("\n")
		   .append(super.toString())
		   .append("]");
		
		return buf.toString();
	}
}
