package com.torretix.products.gateway.core.config.pdm;

import com.torretix.products.gateway.core.util.TransferMode;

/**
 * This Object holds all the configuration info for a File Extension.
 */
public class CfgFileExtension {

    /// Data members
    private boolean importAllowed = false;
    /**
     * Until configured, an extension allows neither import nor export and uses binary transfer.
     */
    private boolean exportAllowed = false;
    private TransferMode transferMode = TransferMode.BINARY;
    private String strName;

    /**
     * Return the name corresponding to the file extension
     *
     * @return String
     */
    public String getName() {
        return strName;
    }

    /**
     * Setter for the name of this file extension
     *
     * @param strName - String Name
     */
    void setName(String strName) {
        this.strName = strName;
    }

    public boolean isImportAllowed() {
        return importAllowed;
    }

    /**
     * The setters are package-private, so only code in this package can change these settings.
     */
    void setImportAllowed(boolean importAllowed) {
        this.importAllowed = importAllowed;
    }

    public boolean isExportAllowed() {
        return exportAllowed;
    }

    void setExportAllowed(boolean exportAllowed) {
        this.exportAllowed = exportAllowed;
    }

    public TransferMode getTransferMode() {
        return transferMode;
    }

    void setTransferMode(TransferMode mode) {
        transferMode = mode;
    }

    /**
     * The name is not included in this text.
     */
    @Override
    public String toString() {
        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append("CfgFileExtension[");
        strBuffer.append("ImportAllowed:").append(importAllowed)
                .append(" ExportAllowed:").append(exportAllowed)
                .append(" TransferMode:").append(transferMode);
        strBuffer.append("]");

        return strBuffer.toString();
    }

}
