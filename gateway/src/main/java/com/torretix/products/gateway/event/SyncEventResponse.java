/*
 * Accumulates response text through append and records its creation time in millis; toString
 * returns the text gathered so far.
 */
package com.torretix.products.gateway.event;

public class SyncEventResponse
{
	private StringBuffer responseBuff = new StringBuffer();
	private long creationTime = System.currentTimeMillis();
	
	public void append( String str )
	{
		responseBuff.append( str );
	}
	
	public long getCreationTime()
	{
		return creationTime;
	}
	
	public String toString()
	{
		return responseBuff.toString();
	}
}
