/*
 * Implements the read/write contract by handing each call to a newly created XML parser or writer
 * for the matching model type. Reads wrap the location in a File and pass it on with the source
 * site id, while writes pass the model, location and attachment location through unchanged.
 * Besides the interface methods it offers a BOM container read and write, where the read opens a
 * FileInputStream itself. The class has no fields, so calls share no state and can come in any
 * order.
 */
package com.torretix.products.gateway.core.cmo.pdm.rw;

import com.torretix.products.gateway.core.cmo.pdm.ChangeMgmtWfTask;
import com.torretix.products.gateway.core.cmo.pdm.ProductDefsContainer;
import com.torretix.products.gateway.core.cmo.pdm.ReleaseMgmtWfTask;
import com.torretix.products.gateway.core.cmo.pdm.TransferLOCWfTask;
import com.torretix.products.gateway.core.util.rw.ParserException;
import com.torretix.products.gateway.core.util.rw.WriterException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * 
 *         Concrete Impementation for obtaining XML Readers and Writers
 * 
 */
public class ObjectModelXMLReadWriteFactory implements ObjectModelReadWriteFactory
{

    @Override
    public ProductDefsContainer readProductDefsContainer(String fileLocation, String sourceSiteId) throws ParserException
    {
        File file = new File( fileLocation );
        // Parsing failures surface from the parser as ParserException, which this method passes on
        // unchanged to the caller.
        return new ProductDefsContainerXmlParser().parse( file, sourceSiteId );
    }

    @Override
    public void writeProductDefsContainer(ProductDefsContainer mo, String fileLocation, String attachmentFileLocation)
            throws WriterException
    {
        new ProductDefsContainerXmlWriter().write( mo, fileLocation, attachmentFileLocation );
    }

    /**
     * Not part of the interface, so callers holding only an ObjectModelReadWriteFactory reference
     * cannot reach the BOM methods. The stream is opened here rather than inside the parser.
     */
    public ProductDefsContainer readBOMContainer(String fileLocation, String sourceSiteId) throws ParserException,
            FileNotFoundException, Exception
    {

        ProductDefsContainer productDefsContainer = null;

        File file = new File( fileLocation );

        // A missing or unreadable file raises FileNotFoundException here, before any parsing
        // starts.
        FileInputStream inputStream = new FileInputStream( file );

        productDefsContainer = new BomContainerXmlParser().parse( inputStream, sourceSiteId );

        return productDefsContainer;
    }

    public void writeBOMContainer(ProductDefsContainer mo, String fileLocation, String attachmentFileLocation) throws WriterException
    {

        // Mirrors writeProductDefsContainer but uses the BOM writer for the same container type.
        new BomContainerXmlWriter().write( mo, fileLocation, attachmentFileLocation );

    }

    @Override
    public ChangeMgmtWfTask readChangeMgmtWfTask(String fileLocation, String sourceSiteId) throws ParserException
    {
        return new ChangeMgmtWfTaskXmlParser().parse( new File( fileLocation ), sourceSiteId );
    }

    @Override
    public void writeChangeMgmtWfTask(ChangeMgmtWfTask cmTask, String fileLocation, String attachmentFileLocation) throws WriterException
    {
        new ChangeMgmtWfTaskXmlWriter().write( cmTask, fileLocation, attachmentFileLocation );
    }

    @Override
    public ReleaseMgmtWfTask readReleaseMgmtWfTask(String fileLocation, String sourceSiteId) throws ParserException
    {
        return new ReleaseMgmtWfTaskXmlParser().parse( new File( fileLocation ), sourceSiteId );
    }

    @Override
    public void writeReleaseMgmtWfTask(ReleaseMgmtWfTask cmTask, String fileLocation, String attachmentFileLocation)
            throws WriterException
    {
        new ReleaseMgmtWfTaskXmlWriter().write( cmTask, fileLocation, attachmentFileLocation );
    }

    @Override
    public TransferLOCWfTask readTransferLOCWfTask(String fileLocation, String sourceSiteId) throws ParserException
    {
        return new TransferLOCWfTaskXmlParser().parse( new File( fileLocation ), sourceSiteId );
    }

    @Override
    public void writeTransferLOCWfTask(TransferLOCWfTask cmTask, String fileLocation, String attachmentFileLocation)
            throws WriterException
    {
        new TransferLOCWfTaskXmlWriter().write( cmTask, fileLocation, attachmentFileLocation );
    }

}
