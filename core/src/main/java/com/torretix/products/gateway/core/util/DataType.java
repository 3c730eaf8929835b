package com.torretix.products.gateway.core.util;

/**
 * The <code>DataType</code> class provides static final references to 
 * prefined DataType types.
 *
 */
public final class DataType {

    // The canonical values used to identify the DataType type	
    public final static int UNDEFINED_DATA_TYPE_INT = 0;
    /**
     * Each int is also the index into names. The constants and the array order must stay in step,
     * for example 3 maps to "String".
     */
    public final static int INTEGER_DATA_TYPE_INT = 1;	
    public final static int FLOAT_DATA_TYPE_INT = 2;
    public final static int STRING_DATA_TYPE_INT = 3;
    public final static int DATE_DATA_TYPE_INT = 4;
    public final static int BOOLEAN_DATA_TYPE_INT = 5;

    // Predefined DataType instances
    public final static DataType UNDEFINED_DATA_TYPE = new DataType(UNDEFINED_DATA_TYPE_INT);
    public final static DataType INTEGER_DATA_TYPE = new DataType(INTEGER_DATA_TYPE_INT);
    public final static DataType FLOAT_DATA_TYPE = new DataType(FLOAT_DATA_TYPE_INT) ;
    public final static DataType STRING_DATA_TYPE = new DataType(STRING_DATA_TYPE_INT) ;
    public final static DataType DATE_DATA_TYPE = new DataType(DATE_DATA_TYPE_INT) ;
    public final static DataType BOOLEAN_DATA_TYPE = new DataType(BOOLEAN_DATA_TYPE_INT) ;

    // The int value used to identify the Data Type
    private int type;

    // String Names for the Data Type
    private String[] names = { "Undefined" ,"Integer" , "Float" , "String" , "Date", "Boolean"} ; 
    
    //Private Constructor, so it cannot be instantiated from outside
    private DataType(int type) {

	this.type = type ;
    }

    /**
     * This is package-private, so only classes in this package see the raw int.
     */
    int getIntValue() {
	    
        return type ;
    }
	
    /**
     * Returns String containing the DataType
     * 
     * @return String containing the DataType
     */
    public String getDataType() {
        return names[type];
    }

    public boolean equals (DataType other) {
        return type == other.type ;
    }

    
    /**
     * The hash is the type index itself, so equal types share a hash.
     */
    public int hashCode () {
	    return type ;
    }
	
    public String toString() {

        return "DataType:" + names[type] ;
    }
}
