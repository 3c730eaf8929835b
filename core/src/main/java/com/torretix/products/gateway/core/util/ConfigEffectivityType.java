package com.torretix.products.gateway.core.util;

/**
 * The <code>ConfigEffectivityType</code> class provides static final
 * references to ConfigEffectivityTypes.
 *
 */
public final class ConfigEffectivityType {

    public final static int ASCII_INT = 0;
    public final static int BINARY_INT = 1;	

    // Predefined ConfigEffectivityType instances
    public final static ConfigEffectivityType DATE_EFFECTIVITY = new ConfigEffectivityType(0);
    /**
     * The int passed in indexes names, so 0 must stay DateEffectivity and 1 UnitEffectivity. The
     * constructor is private, so these two are the only instances and can be compared with ==.
     */
    public final static ConfigEffectivityType UNIT_EFFECTIVITY = new ConfigEffectivityType(1);   

    // The int value used to identify the ConfigEffectivityType
    private int type;

    // String Names for the ConfigEffectivityType
    private String[] names = { "DateEffectivity", "UnitEffectivity" }; 
    
    //Private Constructor, so it cannot be instantiated from outside
    private ConfigEffectivityType(int type) {

	this.type = type ;
    }

    public String getConfigEffectivityString(){
        return this.names[type] ;
    }
	
    public String toString() {

        // Unlike getConfigEffectivityString, this adds the "ConfigEffectivity:" prefix.
        return "ConfigEffectivity:" + this.names[type] ;
    }
}
