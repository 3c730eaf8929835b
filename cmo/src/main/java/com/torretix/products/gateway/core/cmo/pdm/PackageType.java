/*
 * Defines a closed set of package kinds as four shared constant instances, each holding an int
 * code that indexes a table of display names; the private constructor means no other instances can
 * be created.
 */
package com.torretix.products.gateway.core.cmo.pdm;

/**
 * Package Types supported.
 * 
 * @see com.torretix.products.gateway.core.cmo.pdm.Package
 */
public final class PackageType
{
    /**
     * Each int code is also the index into names, so a code must match its name's position there.
     */
    public static final int UNDEFINED_PACKAGE_INT          = 0;
	public static final int REPLICATION_PACKAGE_INT        = 1;
	public static final int ENGINEERING_PACKAGE_INT        = 2;
	public static final int ACKNOWLEDGEMENT_PACKAGE_INT    = 3;
	
	public static final PackageType UNDEFINED_PACKAGE           = new PackageType(UNDEFINED_PACKAGE_INT);

	/** Replication Package. */	
	public static final PackageType REPLICATION_PACKAGE         = new PackageType(REPLICATION_PACKAGE_INT);
	
	/** Engineering Package. */
	public static final PackageType ENGINEERING_PACKAGE         = new PackageType(ENGINEERING_PACKAGE_INT);
	
	/** Acknowledgement Package. */	
	public static final PackageType ACKNOWLEDGEMENT_PACKAGE     = new PackageType(ACKNOWLEDGEMENT_PACKAGE_INT);
	
    public String getPackageTypeString()
    {
        // For example, ENGINEERING_PACKAGE holds type 2 and returns "Engineering Package".
        return names[type];
    }
    
	private int type;
	/**
	 * A new package type needs its name appended here at the position of its int code, or lookups
	 * for it throw ArrayIndexOutOfBoundsException.
	 */
	private String names [] = (new String [] { "Undefined Package", "Replication Package", "Engineering Package", "Acknowledgement Package"});	
	
	/**
	 * Creates a PackageType object using specific package type
	 */
	private PackageType(int type)
	{
		this.type = type;
	}
	
	/**
	 * Overrides Object's toString()
	 * @return String
	 */
	public String toString()
	{
		// The leading space separates this text from the source id, which Package.toString appends
		// just before it.
		return (" PackageType:" + names[type]);
	}
}
