/*
 * Builds the XML elements that the object model writers emit. createFilesElement turns each file
 * of a Package or ProductDefsContainer into a File element with fixed attribute names, and nests
 * that file's own attributes beneath it by calling addAttributeElements. addAttributeElements
 * turns a BaseObject's attributes into a flat list of Attribute elements, one per attribute, so
 * files and other objects share one attribute layout. The only field is the logger, and neither
 * method keeps state between calls.
 */
package com.torretix.products.gateway.core.cmo.pdm.rw;

import com.torretix.products.gateway.core.cmo.BaseObject;
import com.torretix.products.gateway.core.cmo.pdm.AccessPermission;
import com.torretix.products.gateway.core.cmo.pdm.File;
import com.torretix.products.gateway.core.cmo.pdm.ProductDefsContainer;
import com.torretix.products.gateway.core.util.LoggerUtil;
import com.torretix.products.gateway.core.util.TransferMode;
import com.torretix.products.gateway.core.util.Value;
import com.torretix.products.gateway.core.util.rw.WriterException;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.Element;
import org.slf4j.Logger;

/**
 * Builds JDOM elements for files and attributes. Attribute elements use the same DataType, Name
 * and Value names the parser reads.
 */
public class ObjectModelXmlWriterUtils implements CmoXmlElements
{

    private Logger logger = LoggerUtil.getLogger();

    /**
     * Only Package and ProductDefsContainer carry files; any other object raises WriterException.
     * With zero files an empty Files element is returned.
     */
    Element createFilesElement(BaseObject mo) throws WriterException
    {

        Element filesElement = new Element( "Files" );

        int numberofFiles = 0;
        // This File is the object model file type imported from the pdm package, not java.io.File.
        File file;
        boolean isPackage = false;

        // File elements are gathered here and attached in one setContent call after the loop,
        // which replaces any content filesElement had.
        List children = new ArrayList();

        // The full name is needed because an unqualified Package would resolve to
        // java.lang.Package.
        if ( mo instanceof com.torretix.products.gateway.core.cmo.pdm.Package )
        {
            numberofFiles = ((com.torretix.products.gateway.core.cmo.pdm.Package)mo).getNumberOfFiles();
            // The type is decided once, so the loop below reads each file through the accessor
            // that matches it, getFileAtIndex for a Package and getFileAt for a container.
            isPackage = true;
        }
        else if ( mo instanceof ProductDefsContainer )
        {
            numberofFiles = ((ProductDefsContainer)mo).numFiles();
        }
        else
        {
            throw new WriterException( "The BaseObject + [ " + mo + " ] is invalid"
                    + " for writing Files element. Only Package and ProductDefsContainer are supported ." );
        }

        Element fileTag = null;

        // Files are written in index order, so a container with three files yields three File
        // elements, for indexes 0, 1 and 2.
        for ( int i = 0; i < numberofFiles; i++ )
        {
            if ( isPackage )
            {
                file = ((com.torretix.products.gateway.core.cmo.pdm.Package)mo).getFileAtIndex( i );
            }
            else
            {
                file = ((ProductDefsContainer)mo).getFileAt( i );
            }

            fileTag = new Element( "File" );

            String strAccessPermission;
            AccessPermission accessPermission = file.getAccessPermission();
            // The parsers require AccessPermision and TransferMode, so a null one is written as the
            // File's default, ReadWrite or Binary.
            if ( accessPermission == null )
            {
                accessPermission = AccessPermission.READ_WRITE;
            }
            strAccessPermission = accessPermission.getAccessPermissionString();
            // The attribute name is spelled AccessPermision, and the writer has to keep that
            // spelling to match the name the parsers read.
            fileTag.setAttribute( new org.jdom2.Attribute( "AccessPermision", strAccessPermission ) );

            String strFileLocation = file.getFileLocation();
            fileTag.setAttribute( new org.jdom2.Attribute( "Location", strFileLocation ) );

            String strLocalCustomObjectType = file.getObjectType();
            fileTag.setAttribute( new org.jdom2.Attribute( "ObjectType", strLocalCustomObjectType ) );

            // String.valueOf writes the text form of each flag, whatever its type.
            String strToBeDeleted = String.valueOf( file.getToBeDeleted() );
            fileTag.setAttribute( new org.jdom2.Attribute( "ToBeDeleted", strToBeDeleted ) );

            String strToBeTransferred = String.valueOf( file.isToBeTransferred() );
            fileTag.setAttribute( new org.jdom2.Attribute( "ToBeTransferred", strToBeTransferred ) );

            TransferMode transferMode = file.getTransferMode();
            if ( transferMode == null )
            {
                transferMode = TransferMode.BINARY;
            }
            String tranferModeString = transferMode.getTranferModeString();
            fileTag.setAttribute( new org.jdom2.Attribute( "TransferMode", tranferModeString ) );

            String strFileXmlId = file.getXmlReferenceId();
            fileTag.setAttribute( new org.jdom2.Attribute( "xml-id", strFileXmlId ) );

            List c = new ArrayList();
            c = addAttributeElements( file );
            // When a file has no attributes, its File element is left with no children rather than
            // being given an empty content list.
            if ( c.size() != 0 )
            {
                fileTag.setContent( c );
            }
            children.add( fileTag );
        }
        filesElement.setContent( children );

        return filesElement;
    }

    /**
     * Attributes are written in the order non-key, key, gateway. Key names are not written, so on
     * reading, key status comes only from the configuration.
     */
    public List addAttributeElements(BaseObject mo) throws WriterException
    {
        List attrList = new ArrayList();

        // The loop bound is read again on each pass, so the count comes from the object itself
        // rather than from a cached copy.
        for ( int i = 0; i < mo.numNonKeyAttrs(); i++ )
        {
            addAttributeToListofAttributes( attrList, mo.getNonKeyAttr( i ) );
        }

        for ( int i = 0; i < mo.numKeyAttributes(); i++ )
        {
            addAttributeToListofAttributes( attrList, mo.getKeyAttribute( i ) );
        }

        for ( int i = 0; i < mo.numGatewayAttributes(); i++ )
        {
            addAttributeToListofAttributes( attrList, mo.getGatewayAttribute( i ) );
        }

        return attrList;
    }

    /**
     * The util Attribute is written out in full because org.jdom2.Attribute is the imported
     * Attribute in this class.
     */
    private void addAttributeToListofAttributes(List attrList, com.torretix.products.gateway.core.util.Attribute attribute)
            throws WriterException
    {
        String strDatatype = null;
        String strName = null;
        String strValue = null;

        Element attributeElement = new Element( "Attribute" );

        Value value = attribute.getValue();

        // The data type is written by its name, which is the text that the parser's
        // getDataTypeFromString turns back into a DataType.
        strDatatype = value.getDataType().getDataType();
        attributeElement.setAttribute( new org.jdom2.Attribute( "DataType", strDatatype ) );

        strName = attribute.getName();
        attributeElement.setAttribute( new org.jdom2.Attribute( "Name", strName ) );

        // The stored text of the value is written, so a Date converted by the parser is written in
        // its formatted text form.
        strValue = value.getValue();
        attributeElement.setAttribute( new org.jdom2.Attribute( "Value", strValue ) );

        // Each element is appended at the end of the list, so the list keeps the non-key, key,
        // gateway order in which addAttributeElements calls this method.
        attrList.add( attributeElement );

    }

}
