/*
 * Two fixed instances, ASCII and BINARY, stand for a file transfer mode, and valueOf maps text
 * onto one of them.
 */
package com.torretix.products.gateway.core.util;

public final class FileType {

    private static final int      ASCII_INT = 0, BINARY_INT = 1;
    public static final FileType ASCII     = new FileType (ASCII_INT) ;
    public static final FileType BINARY    = new FileType (BINARY_INT) ;
    
    private int mode ;
    
    /**
     * Indexed by mode, so mode is only ever 0 or 1 from the two constants.
     */
    private String[] names = new String[] { "ascii", "binary" } ;

    private FileType (int val) {
        mode = val ;
    }

    public int hashcode () {
        return mode ;
    }

    public boolean equals (Object other) {
    
        if ( other != null
             && (other instanceof FileType)
             &&  ( other.hashCode() == hashCode() ) 
            )
            return true ;
        else
            return false ;
    }

    /**
     * Only text equal to "ascii", ignoring case, gives ASCII. Null, empty or any other text falls
     * to BINARY, e.g. "Ascii" gives ASCII while "text" gives BINARY.
     */
    public static FileType valueOf (String key) {
        return
            ( key == null || ! key.equalsIgnoreCase(FileType.ASCII.toString()) )
                ? FileType.BINARY
                : FileType.ASCII;
    }
    
    public String toString(){
        return names[mode];
    }
}
