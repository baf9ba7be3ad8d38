/*
 * JSON payload written by ActionSupport.ajaxResponse; json-lib reads it through the getters, so
 * renaming a getter renames the JSON key.
 */
package com.nordano.odin.framework;

/**
 * Ajax请求的应答：messageCode为"0"表示成功，"1"表示出错
 */
public class ResponseMessage {
	private String messageCode;
	private String mainMessage;
	/**
	 * Filled only by doError, with the full stack trace text, when the exception counts as an
	 * error.
	 */
	private String detailMessage;
	private Object data;

	public String getMessageCode() {
		return messageCode;
	}

	public void setMessageCode(String messageCode) {
		this.messageCode = messageCode;
	}

	public String getMainMessage() {
		return mainMessage;
	}

	public void setMainMessage(String mainMessage) {
		this.mainMessage = mainMessage;
	}

	public String getDetailMessage() {
		return detailMessage;
	}

	public void setDetailMessage(String detailMessage) {
		this.detailMessage = detailMessage;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
