/*
 * Stand-in for the commercial FTP client's event FtpConnectionLostEvent
 * (com.jscape.inet.ftp.FtpConnectionLostEvent), which cannot be had: the server closed the connection
 * unexpectedly. Its listeners read nothing from it.
 */
package com.jscape.inet.ftp;

public class FtpConnectionLostEvent {
}
