package com.torretix.products.gateway.core.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The Entity class for an Attachment List. 
 */
public class AttachmentList {

    //array list to store the list of Attachments
    private ArrayList list;

    /**
     * Holds only Attachment objects, in the order they were added. Index access throws
     * IndexOutOfBoundsException when out of range.
     */
    public AttachmentList(){
        list = new ArrayList();
    }

    public void addAttachment(Attachment attachment){
        list.add(attachment);
    }
    
    public int size(){
        return list.size();
    }

    public Attachment getAttachment( int index ){
        return (Attachment)list.get(index) ;
    }
    
    public Attachment removeAttachment( int index ){
        return (Attachment)list.remove(index) ;
    }
    
    /** 
     * This method iterates the attachment list and adds it into a List. It then returns the List.
     * 
     * @return List of <code>String</code> objects containing the file paths for the attachments.
     */
    public List getFileNameList() {

        String filePath = null;
        // A new list is built on each call, so changing it does not touch the attachments. Paths
        // keep the list order, and an empty list gives an empty result.
        List attachList = new ArrayList();
        
        for ( int i=0; i<list.size(); i++ ){
            filePath = getAttachment(i).getFilePath();
            attachList.add( filePath );            
        }
        return attachList;
    }
    
    public String toString() {
        StringBuffer str = new StringBuffer();
        // Each attachment goes on its own line between the brackets.
        str.append("AttachmentList[\n");
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            Attachment attachment = (Attachment) iterator.next();
            str.append( attachment.toString() ).append("\n");
        }
        str.append("]");
        return str.toString();
    }

}
