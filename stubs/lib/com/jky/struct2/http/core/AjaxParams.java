// Stand-in for com.jky.struct2 AjaxParams: request parameters, toString() gives the UTF-8 url-encoded form; with a file put, a post goes as multipart/form-data.
package com.jky.struct2.http.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class AjaxParams {
	private final Map<String, String> params = new LinkedHashMap<String, String>();
	private final Map<String, Object[]> files = new LinkedHashMap<String, Object[]>();
	private final String boundary = "AjaxParams" + System.nanoTime();

	public void put(String key, String value) {
		if (key != null && value != null)
			params.put(key, value);
	}

	public void put(String key, InputStream stream, String fileName) {
		if (key != null && stream != null)
			files.put(key, new Object[] { stream, fileName });
	}

	/** For FinalHttp's post: the body's content type. */
	public String getContentType() {
		return files.isEmpty() ? "application/x-www-form-urlencoded; charset=UTF-8" : "multipart/form-data; boundary=" + boundary;
	}

	/** For FinalHttp's post: the url-encoded form, or the fields and files as multipart/form-data (the files' streams are read and closed). */
	public byte[] getBody() throws IOException {
		if (files.isEmpty())
			return toString().getBytes("UTF-8");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Map.Entry<String, String> e : params.entrySet())
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
		for (Map.Entry<String, Object[]> e : files.entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\"" + e.getValue()[1]
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			InputStream in = (InputStream) e.getValue()[0];
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			in.close();
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		return out.toByteArray();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : params.entrySet())
				sb.append(sb.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return sb.toString();
	}
}
