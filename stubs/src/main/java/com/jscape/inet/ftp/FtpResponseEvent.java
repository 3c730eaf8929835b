/*
 * Stand-in for the commercial FTP client's event FtpResponseEvent
 * (com.jscape.inet.ftp.FtpResponseEvent), which cannot be had: a server response. Its listeners read
 * nothing from it and the Ftp stand-in never fires it.
 */
package com.jscape.inet.ftp;

public class FtpResponseEvent {
}
