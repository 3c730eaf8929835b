/*
 * Stand-in for the commercial FTP client's event FtpCommandEvent
 * (com.jscape.inet.ftp.FtpCommandEvent), which cannot be had: a command sent. Its listeners read
 * nothing from it and the Ftp stand-in never fires it.
 */
package com.jscape.inet.ftp;

public class FtpCommandEvent {
}
