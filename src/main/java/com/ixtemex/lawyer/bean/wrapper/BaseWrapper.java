package com.ixtemex.lawyer.bean.wrapper;

/**
 * Base of every REST reply: {"data": ..., "error": {"message": ...}}. error is null on success.
 */
public class BaseWrapper {
	private ErrorInfo error;

	public ErrorInfo getError() {
		return error;
	}

	public void setError(ErrorInfo error) {
		this.error = error;
	}

	public static class ErrorInfo {
		private String message;

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}
	}
}
