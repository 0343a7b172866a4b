/*
 * Request error holding a code and message, built either directly or from a RetrofitError, which
 * always gets code -999; getMessageWithPrompt turns it into display text.
 */
package com.galnerex.weitu.app.protocol;

import retrofit.RetrofitError;

/**
 * 数据请求错误
 */
public class MWTError {
	public Integer code;
	public String message;

	public MWTError(Integer code, String message) {
		this.code = code;
		this.message = message;
	}
	
	public MWTError (RetrofitError e) {
		this.code = -999;
		this.message = e.getMessage();
	}

	public Integer getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * 使用错误代码、错误信息和前缀提示拼成最终的提示信息
	 */
	public String getMessageWithPrompt(String prompt) {
		if (message == null || message.isEmpty()) {
			return prompt;
		}
		// Only code 1 shows the message itself; for example, code -999 with message "x" yields the
		// prompt followed by the network hint.
		if (code == 1) {
			return prompt + "：" + message;
		} else {
			return prompt + "：请检查您的网络。";
		}

	}
}
