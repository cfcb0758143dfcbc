// Stand-in for com.jky.struct2 HttpResult: request code and response body.
package com.jky.struct2.http.entityhandle;

public class HttpResult {
	public int which;
	public String baseJson;

	@Override
	public String toString() {
		return "HttpResult{which=" + which + ", baseJson=" + baseJson + "}";
	}
}
