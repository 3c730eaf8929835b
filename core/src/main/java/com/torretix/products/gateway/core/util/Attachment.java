/*
 * Holds one file entry (a path, a FileType transfer mode and a flag saying whether the file is to
 * be deleted), each set and read through plain accessors, with toString giving a one-line summary.
 */
package com.torretix.products.gateway.core.util;

/**
 * The Entity class for an Attachment. 
 */

public class Attachment {

    private String filePath;

    private FileType fileTransferMode;

    private boolean toBeDeleted;

    public Attachment(){
    }
    
    public void setFilePath(String filePath){
        this.filePath = filePath;
    }

    public String getFilePath(){
        return this.filePath;
    }

    public void setFileTransferMode(FileType fileTransferMode){
        this.fileTransferMode = fileTransferMode;
    }

    public FileType getFileTransferMode(){
        return this.fileTransferMode;
    }

    public void setToBeDeleted(boolean toBeDeleted){
        this.toBeDeleted = toBeDeleted;
    }

    public boolean getToBeDeleted(){
        return this.toBeDeleted;
    }
    
    /**
     * Unset fields print as null and false, e.g. a fresh instance gives Attachment[FilePath:null
     * FileType:null ToBeDeleted:false].
     */
    public String toString(){
        StringBuffer str = new StringBuffer();
        str.append( "Attachment[")
        .append("FilePath:").append(filePath)
        .append(" FileType:").append(fileTransferMode)
        .append(" ToBeDeleted:").append(toBeDeleted)
        .append("]");
        return str.toString();
    }
}
