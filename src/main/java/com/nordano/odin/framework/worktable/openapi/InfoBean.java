/*
 * A plain mutable holder with no defaults or validation: all three fields stay null until set, so
 * callers must set result themselves.
 */
package com.nordano.odin.framework.worktable.openapi;

/**
 * 开放接口的返回信息：result为"1"成功、"0"失败，msg为提示信息，obj为返回的数据。
 */
public class InfoBean {
	private String result;	//结果：1成功 0失败
	private String msg;		//提示信息
	private Object obj;		//返回数据

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}
}
