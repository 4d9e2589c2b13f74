/*
 * Holds a response code, message and total, which start at zero or empty; only the code can be
 * read back.
 */
package com.drasalin.dyt.config;

public class ApiResponse {

	int code = 0;
	String message = "";
	int total = 0;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setTotal(int total) {
		this.total = total;
	}
	
}
