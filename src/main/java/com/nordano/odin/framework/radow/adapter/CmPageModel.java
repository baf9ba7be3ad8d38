/*
 * Collects, for one page request, the prompt message, the page elements handed out so far and the
 * scripts to run on the page. Each Combo it creates gets this model and writes its select-data
 * script back through addOpPage.
 */
package com.nordano.odin.framework.radow.adapter;

import com.nordano.odin.framework.radow.RadowException;
import com.nordano.odin.framework.radow.element.Combo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * commform页面在radow页面模型下的适配：业务类（SsBusinessBSSupport）通过它
 * 设置提示信息、要求重新加载页面、指定下一个事件、取页面元素（如下拉框）。
 * 提示信息（getMainMessage()）和要在页面执行的脚本（getOpPage()，如下拉框数据setSelectData(...)）
 * 记录在模型中；重新加载和下一个事件本程序中没有读取的地方，不记下。
 */
public class CmPageModel {

	/** 当前请求 */
	public HttpServletRequest request;

	private String mainMessage;
	/**
	 * Insertion-ordered map from trimmed element id to element, so each id maps to a single Combo
	 * for the life of this model.
	 */
	private final Map<String, Object> pageElements = new LinkedHashMap<String, Object>();
	/**
	 * Scripts kept in the order they were added; getOpPage returns this same list, so callers see
	 * later additions and can change it.
	 */
	private final List<String> opPage = new ArrayList<String>();

	public CmPageModel() {
	}

	public CmPageModel(HttpServletRequest request) {
		this.request = request;
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public void setRequest(HttpServletRequest request) {
		this.request = request;
	}

	public String getMainMessage() {
		return mainMessage;
	}

	/**
	 * 设置提示信息
	 */
	public void setMainMessage(String mainMessage) {
		this.mainMessage = mainMessage;
	}

	/**
	 * 设置页面接着要触发的事件，如分页表格"div_2.dogridquery"
	 */
	public void setNextEventName(String nextEventName) {
	}

	/**
	 * 要求页面在用户确认提示信息（点“是”）后重新加载
	 * @throws RadowException 没有设置提示信息时
	 */
	public void reloadPageByYes() throws RadowException {
		// Only checks the precondition: when a message is set, it returns without recording
		// anything.
		if (mainMessage == null || mainMessage.equals("")) {
			throw new RadowException("重新加载页面前需要先设置提示信息！");
		}
	}

	/**
	 * 取页面元素。元素id为"数据区.列名"，如"div_1.aab301"。
	 * 页面元素按需建立：还没有的元素作为该列的下拉框（Combo）建立并登记到模型中，
	 * 同一id再取时得到同一个元素。
	 * @param elementId 元素id
	 * @return 页面元素
	 * @throws RadowException id为空时
	 */
	public Object getPageElement(String elementId) throws RadowException {
		// Null, empty and all-blank ids are rejected; other ids are trimmed, so " div_1.aab301 "
		// and "div_1.aab301" give the same Combo.
		if (elementId == null || elementId.trim().equals("")) {
			throw new RadowException("页面元素id不能为空！");
		}
		String id = elementId.trim();
		Object element = pageElements.get(id);
		if (element == null) {
			// Passing this model lets the new Combo append its setSelectData script here when it
			// loads data.
			element = new Combo(id, this);
			pageElements.put(id, element);
		}
		return element;
	}

	/**
	 * 记录一条要在页面执行的脚本
	 */
	public void addOpPage(String script) {
		opPage.add(script);
	}

	public List<String> getOpPage() {
		return opPage;
	}
}
