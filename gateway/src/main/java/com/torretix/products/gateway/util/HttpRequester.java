/*
 * Posts form fields to one URL over HttpURLConnection, either directly or through the proxy set by
 * setProxy. sendPostMessage encodes the fields as UTF-8 form data and writes them as a
 * fixed-length body. It turns any status outside 2xx into an IOException, and otherwise returns
 * the code, the message and the body that readAll decoded.
 */
package com.torretix.products.gateway.util;

import com.torretix.products.gateway.core.util.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Properties;

/**
 * Posts form fields to a URL, directly or through a proxy.
 */
public class HttpRequester {
	private static final String CHARSET = "UTF-8";

	private URL url;

	private Proxy proxy = Proxy.NO_PROXY;

	public HttpRequester(URL url) {
		this.url = url;
	}

	public void setProxy(Proxy proxy) {
		this.proxy = proxy;
	}

	/**
	 * Sends the properties as an application/x-www-form-urlencoded POST.
	 * 
	 * @return The answer of the server.
	 * @throws IOException if the server cannot be reached or answers with a status other than 2xx
	 */
	public HttpResponse sendPostMessage(Properties properties) throws IOException {
		StringBuffer form = new StringBuffer();
		// stringPropertyNames includes defaults and skips non-String keys or values; for example,
		// a=1 and b=x y give a=1&b=x+y, in the set's iteration order.
		for (Iterator iter = properties.stringPropertyNames().iterator(); iter.hasNext();) {
			String name = (String) iter.next();
			if (form.length() > 0) {
				form.append("&");
			}
			form.append(URLEncoder.encode(name, CHARSET)).append("=")
					.append(URLEncoder.encode(properties.getProperty(name), CHARSET));
		}
		byte[] body = form.toString().getBytes(CHARSET);

		HttpURLConnection connection = (HttpURLConnection) url.openConnection(proxy);
		try {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
			// The byte length is known before sending, so the body streams without buffering and
			// the Content-Length header matches it.
			connection.setFixedLengthStreamingMode(body.length);
			OutputStream out = connection.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}
			int code = connection.getResponseCode();
			String message = connection.getResponseMessage();
			// Checked before getInputStream, which throws on error statuses, so the exception
			// reports the code and the reason.
			if (code < 200 || code > 299) {
				throw new IOException(new StringBuffer().append("POST to ").append(url).append(" answered ")
						.append(code).append(" ").append(message).toString());
			}
			return new HttpResponse(code, message, readAll(connection.getInputStream()));
		} finally {
			// Runs whether the body was read or an exception was thrown.
			connection.disconnect();
		}
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, read);
			}
		} finally {
			in.close();
		}
		return bytes.toString(CHARSET);
	}
}
