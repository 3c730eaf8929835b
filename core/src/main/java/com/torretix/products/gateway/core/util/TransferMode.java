/*
 * Two fixed instances, ASCII and BINARY, name a transfer mode through a private int that indexes
 * the names array.
 */
package com.torretix.products.gateway.core.util;

public final class TransferMode {
    
    public final static int     ASCII_INT = 0, BINARY_INT = 1 ;

    public final static TransferMode    ASCII = new TransferMode ( ASCII_INT ) ;
    public final static TransferMode   BINARY = new TransferMode ( BINARY_INT ) ;

    private int type;
    private String[] names = new String[] { "Ascii" , "Binary"} ;

    private TransferMode ( int val ) 
    {
	type = val ;
    }
    
    /**
     * @return String describing the Transfer type
     */
    public String getTranferModeString(){
	
	// Gives the bare name, e.g. "Binary", while toString adds a prefix and gives
	// "TransferMode:Binary".
	return names[type] ;
    }
    
    public String toString()
    {
	return "TransferMode:" + names[type] ;
    }
}
