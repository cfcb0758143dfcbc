// Stand-in for com.jky.struct2 HttpExceptionResult: code 2 = no network, 1 = I/O failure, else the HTTP status.
package com.jky.struct2.http.entityhandle;

public class HttpExceptionResult {
	private final int code;
	private final String msg;

	public HttpExceptionResult(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	public int getCode() {
		return code;
	}

	@Override
	public String toString() {
		return "HttpExceptionResult{code=" + code + ", msg=" + msg + "}";
	}
}
