/*
 * Carries an HTTP reply's status code, status message and body text as set at construction.
 * isResponseStatusOK reports success, and toString prints all three on separate labelled lines.
 */
package com.torretix.products.gateway.core.util;

import java.net.HttpURLConnection;

public class HttpResponse 
{
	private int _responseCode = -1;
	private String _responseMessage = null;
	private String _responseString = null;
	
	/**
	 * 
	 * @param responseCode
	 * @param responseMessage
	 * @param responseString - Note: This is the Http Response body string.
	 */
	public HttpResponse(int responseCode, String responseMessage, String responseString)
	{
		_responseCode = responseCode;
		_responseMessage = responseMessage;
		_responseString = responseString;
	}
	
	public int getResponseCode()
	{
		return _responseCode;
	}
	
	public String getResponseMessage()
	{
		return _responseMessage;
	}
	
	public String getResponseString()
	{
		return _responseString;
	}
		
	public boolean isResponseStatusOK()
	{
		boolean responseOK = false;
		// Only exactly 200 counts as OK. Other success codes such as 201 or 204 return false.
		if ( _responseCode == HttpURLConnection.HTTP_OK )
		{
			responseOK = true;
		}
		return responseOK;
	}
	
	public String toString()
	{
		StringBuffer buff = new StringBuffer();
		buff.append("RESPONSE CODE:").append(_responseCode).append("\n");
		buff.append("RESPONSE MESSAGE:").append(_responseMessage).append("\n");
		// A null body prints as "null" rather than being omitted.
		buff.append("RESPONSE STRING:").append(_responseString);
		
		return buff.toString();
	}
}
