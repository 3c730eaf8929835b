/*
 * Stand-in for the commercial FTP client's event FtpListingEvent
 * (com.jscape.inet.ftp.FtpListingEvent), which cannot be had: a directory listing. Its listeners read
 * nothing from it and the Ftp stand-in never fires it.
 */
package com.jscape.inet.ftp;

public class FtpListingEvent {
}
