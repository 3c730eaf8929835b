package com.torretix.products.gateway.core.cmo.pdm.rw;

import com.torretix.products.gateway.core.cmo.pdm.ChangeMgmtWfTask;
import com.torretix.products.gateway.core.cmo.pdm.ProductDefsContainer;
import com.torretix.products.gateway.core.cmo.pdm.ReleaseMgmtWfTask;
import com.torretix.products.gateway.core.cmo.pdm.TransferLOCWfTask;
import com.torretix.products.gateway.core.util.rw.ParserException;
import com.torretix.products.gateway.core.util.rw.WriterException;

/**
 * Contract for loading and saving the object model by file location. Each read is given the source
 * site id of the container it builds and reports failure as ParserException; each write also takes
 * the location of the attachment list file and reports failure as WriterException.
 */
public interface ObjectModelReadWriteFactory
{
    public ProductDefsContainer readProductDefsContainer(String fileLocation, String sourceSiteId) throws ParserException;

    public void writeProductDefsContainer(ProductDefsContainer pdc, String fileLocation, String attachmentFileLocation)
            throws WriterException;

    public ChangeMgmtWfTask readChangeMgmtWfTask(String fileLocation, String sourceSiteId) throws ParserException;

    public void writeChangeMgmtWfTask(ChangeMgmtWfTask cmTask, String fileLocation, String attachmentFileLocation) throws WriterException;

    public ReleaseMgmtWfTask readReleaseMgmtWfTask(String fileLocation, String sourceSiteId) throws ParserException;

    public void writeReleaseMgmtWfTask(ReleaseMgmtWfTask cmTask, String fileLocation, String attachmentFileLocation)
            throws WriterException;

    public TransferLOCWfTask readTransferLOCWfTask(String fileLocation, String sourceSiteId) throws ParserException;

    public void writeTransferLOCWfTask(TransferLOCWfTask cmTask, String fileLocation, String attachmentFileLocation)
            throws WriterException;

}
