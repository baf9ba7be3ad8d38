/*
 * commform.js 公共表单前台脚本（不依赖外部库）
 *
 * 页面（comm.jsp）先定义 contextPath、MDParam（smt_function 行）、commParams（公共参数），
 * 标签输出的表单字段（data-cf-col）、表格（cfGrid.define/addCol/render）由本脚本登记。
 * 每个事件把整个表单按 div 以 JSON 提交到 /pages/commAction.do（参数名 divForStrust(div名)），
 * 应答为 ResponseMessage：{messageCode, mainMessage, data:{hashMap:{div名: JSON串}}}，
 * 据此回填表单和表格、显示 msgBox 消息、执行 opPage 脚本。
 */

var contextPath = window.contextPath || "";
var MDParam = window.MDParam || {};
var commParams = window.commParams || {};

var CF = {
	actionUrl: "/pages/commAction.do",
	comboUrl: "/common/commComboAction.do?method=query",
	tables: [],            // 表单div名
	tableRows: {},         // 表单div最近一次应答的行（保留未显示的列和rowstatus）
	grids: {},             // 表格对象
	gridOrder: [],
	codes: {},             // 代码表缓存：codeType|filter -> [{key,value}]
	codeLoading: {},
	selectCols: {},        // 表格下拉列：列名 -> {codeType, filter}
	extraDivs: {},         // 应答中的其他div（如divsql），下次提交原样带回
	confirmRet: {},
	reflushAfterSave: true,
	reflushAfterSaveMsg: null,
	ajaxTimeout: 120000,
	busy: 0,
	queue: Promise.resolve(),
	readyFns: [],
	ready: false,
	lastEvent: null,
	resent: null,          // 确认后重新提交的事件（cfResend）
	quiet: false,          // 场景表单自动保存：消息不弹出，记在quietMsgs
	quietMsgs: []
};

// ====================== 基础工具 ======================

function cfOnReady(fn) {
	if (CF.ready)
		setTimeout(fn, 0);
	else
		CF.readyFns.push(fn);
}

function cfUrl(url) {
	if (!url)
		return url;
	if (/^[a-z]+:/i.test(url))
		return url;
	if (url.charAt(0) == "/" && contextPath && url.indexOf(contextPath + "/") != 0)
		return contextPath + url;
	return url;
}

function cfIsEmpty(v) {
	return v === null || v === undefined || v === "";
}

function cfPad(n) {
	return (n < 10 ? "0" : "") + n;
}

/** 日期值（json-lib的日期对象、Date、字符串）转字符串 */
function cfFormatDate(v, withTime) {
	if (cfIsEmpty(v))
		return "";
	var d = null;
	if (v instanceof Date)
		d = v;
	else if (typeof v == "object" && v.time !== undefined)
		d = new Date(v.time);
	else if (typeof v == "number")
		d = new Date(v);
	if (d == null) {
		var s = String(v).replace("T", " ");
		return withTime ? s.substring(0, 19) : s.substring(0, 10);
	}
	var s1 = d.getFullYear() + "-" + cfPad(d.getMonth() + 1) + "-" + cfPad(d.getDate());
	if (withTime)
		s1 += " " + cfPad(d.getHours()) + ":" + cfPad(d.getMinutes()) + ":" + cfPad(d.getSeconds());
	return s1;
}

function cfHtml(s) {
	if (s === null || s === undefined)
		return "";
	return String(s).replace(/&/g, "&amp;").replace(/</g, "&lt;").replace(/>/g, "&gt;").replace(/"/g, "&quot;").replace(/'/g, "&#39;");
}

function cfToStr(v) {
	if (v === null || v === undefined)
		return "";
	if (typeof v == "object" && v.time !== undefined)
		return cfFormatDate(v, true);
	return String(v);
}

function cfMoveInto(srcId, dstId) {
	var s = document.getElementById(srcId), d = document.getElementById(dstId);
	if (s && d && s !== d)
		d.appendChild(s);
}

/** 执行工具条按钮的handler：函数名则调用，否则作为脚本执行 */
function cfRunHandler(handler, btn) {
	if (!handler)
		return;
	try {
		if (/^[\w$.]+$/.test(handler)) {
			var f = cfResolve(handler);
			if (typeof f == "function")
				return f.call(btn, btn);
			alert("未定义的操作：" + handler);
		} else {
			return (new Function(handler)).call(btn);
		}
	} catch (e) {
		cfReportError(e);
	}
}

function cfResolve(name) {
	var parts = name.split("."), o = window;
	for (var i = 0; i < parts.length && o; i++)
		o = o[parts[i]];
	return o;
}

function cfReportError(e) {
	if (window.console)
		console.error(e);
	alert("脚本出错：" + (e && e.message ? e.message : e));
}

/** 对象的一个副本（JSON可表示的部分） */
function cfCopy(o) {
	return JSON.parse(JSON.stringify(o));
}

// ====================== 消息框（odin、Ext 的简化替代） ======================

function cfMask(show, text) {
	var m = document.getElementById("cf-mask");
	if (!m) {
		if (!show || !document.body)
			return;
		m = document.createElement("div");
		m.id = "cf-mask";
		m.className = "cf-mask";
		m.innerHTML = "<span></span>";
		document.body.appendChild(m);
	}
	m.firstChild.innerHTML = cfHtml(text || "正在处理，请稍候...");
	m.style.display = show ? "block" : "none";
}

var odin = window.odin || {};
odin.msg = "正在处理，请稍候...";
odin.msgCls = "cf-mask";
odin.info = function(msg, fn) {
	alert(msg);
	if (typeof fn == "function")
		fn("ok");
};
odin.error = function(msg, fn) {
	alert(msg);
	if (typeof fn == "function")
		fn("ok");
};
odin.confirm = function(msg, fn) {
	var ret = window.confirm(msg) ? "ok" : "cancel";
	if (typeof fn == "function")
		fn(ret);
	return ret == "ok";
};
odin.prompt = function(msg, fn, title) {
	var t = window.prompt((title ? title + "\n" : "") + msg, "");
	if (typeof fn == "function")
		fn(t === null ? "cancel" : "ok", t === null ? "" : t);
};

/** 提示消息；CF.quiet（场景表单自动保存打开的页面）时只记下，不弹出 */
function cfAlert(msg) {
	if (CF.quiet)
		CF.quietMsgs.push(cfPlain(msg));
	else
		alert(cfPlain(msg));
}

/** 消息中的HTML标记（如<b>、<br>）换为纯文字，用于浏览器的提示框 */
function cfPlain(msg) {
	return String(msg === null || msg === undefined ? "" : msg).replace(/<br\s*\/?>/gi, "\n").replace(/<\/?[a-z][^>]*>/gi, "");
}

// msgBox 中的各类消息：info("...")、error("...")
function info(msg) {
	cfAlert(msg);
}
function error(msg) {
	cfAlert(msg);
}

var Ext = window.Ext || {};
Ext.onReady = cfOnReady;
Ext.get = function(el) {
	var dom = typeof el == "string" ? document.getElementById(el) : el;
	return {
		dom: dom,
		mask: function(text) {
			cfMask(true, text);
		},
		unmask: function() {
			cfMask(false);
		}
	};
};
Ext.getCmp = function(id) {
	var g = CF.grids[id];
	return g ? cfGrid.cmp(g) : null;
};
odin.ext = Ext;

// 确认：后台 form.confirm 抛出 doConfirm(key, 提示, ie7Fix)，确认后带上结果重新提交当前事件
function doConfirm(key, sent, ie7Fix) {
	CF.confirmRet[key] = window.confirm(cfPlain(sent)) ? "ok" : "cancel";
	commParams.confirmRet = JSON.stringify(CF.confirmRet);
	cfResend();
}

var radow = window.radow || {};
radow.cm = {
	confirm: function(sent) {
		commParams.confirmRet = window.confirm(cfPlain(sent)) ? "ok" : "cancel";
		cfResend();
	},
	confirm__multi: function(key) {
		var ret = window.confirm(cfPlain(key)) ? "ok" : "cancel";
		commParams.confirmRet = (commParams.confirmRet ? commParams.confirmRet + "%%" : "") + ret + "@@" + key;
		cfResend();
	}
};
radow.cm.confirm__multilocal = radow.cm.confirm__multi;

function cfResend() {
	if (CF.lastEvent)
		CF.resent = cfPost(CF.lastEvent.event, CF.lastEvent.opts, true);
}

// ====================== 表单字段 ======================

/** 字段所在的数据div名 */
function cfDivOf(el) {
	for (var p = el; p && p !== document.body; p = p.parentNode) {
		if (p.id && p.id.indexOf("div_") == 0)
			return p.id;
	}
	return "";
}

/** 登记页面上的表单div（含data-cf-col字段、不是表格的div_） */
function cfScanTables() {
	var list = [];
	var fields = document.querySelectorAll("[data-cf-col]");
	for (var i = 0; i < fields.length; i++) {
		if (fields[i].closest && fields[i].closest(".cf-grid"))
			continue;
		var d = cfDivOf(fields[i]);
		if (d && list.indexOf(d) == -1 && !CF.grids[d])
			list.push(d);
	}
	CF.tables = list;
}

function cfFields(div) {
	var c = document.getElementById(div);
	if (!c)
		return [];
	var all = c.querySelectorAll("[data-cf-col]"), out = [];
	for (var i = 0; i < all.length; i++)
		if (cfDivOf(all[i]) == div)
			out.push(all[i]);
	return out;
}

function cfField(div, col) {
	if (div && CF.grids[div])
		return null;
	if (div) {
		var fs = cfFields(div);
		for (var i = 0; i < fs.length; i++)
			if (fs[i].getAttribute("data-cf-col") == col)
				return fs[i];
	}
	var el = document.getElementById(col);
	return el;
}

function cfGetFieldValue(el) {
	var ed = el.getAttribute("data-cf-editor");
	if (ed == "checkbox")
		return el.checked ? "1" : "0";
	if (el.tagName == "SELECT" && el.multiple) {
		var vs = [];
		for (var i = 0; i < el.options.length; i++)
			if (el.options[i].selected && el.options[i].value !== "")
				vs.push(el.options[i].value);
		return vs.join(",");
	}
	return el.value;
}

function cfSetFieldValue(el, v) {
	var ed = el.getAttribute("data-cf-editor");
	if (ed == "date")
		v = cfFormatDate(v, (el.getAttribute("data-cf-format") || "").length > 10);
	else
		v = cfToStr(v);
	if (ed == "checkbox") {
		el.checked = (v == "1" || v == "true");
	} else if (el.tagName == "SELECT") {
		el.setAttribute("data-cf-value", v);
		cfSelectValue(el, v);
	} else {
		el.value = v;
	}
	el.setAttribute("data-cf-old", v);
}

/** 下拉框设值（选项尚未加载时先记在data-cf-value，加载后再设） */
function cfSelectValue(el, v) {
	var vals = el.multiple ? String(v).split(",") : [String(v)];
	var found = false;
	for (var i = 0; i < el.options.length; i++) {
		var sel = vals.indexOf(el.options[i].value) != -1;
		el.options[i].selected = sel;
		if (sel)
			found = true;
	}
	if (!found && !cfIsEmpty(v) && !el.multiple) {
		// 代码表中没有的值也显示出来，避免丢值
		var o = document.createElement("option");
		o.value = v;
		o.text = v;
		o.selected = true;
		el.appendChild(o);
	}
}

/** 取表单div的一行数据 */
function cfTableRow(div) {
	var row = CF.tableRows[div] ? cfCopy(CF.tableRows[div]) : {};
	var fs = cfFields(div);
	for (var i = 0; i < fs.length; i++)
		row[fs[i].getAttribute("data-cf-col")] = cfGetFieldValue(fs[i]);
	return row;
}

function cfFillTable(div, rows) {
	var row = rows && rows.length ? rows[0] : {};
	CF.tableRows[div] = row;
	var fs = cfFields(div);
	for (var i = 0; i < fs.length; i++) {
		var col = fs[i].getAttribute("data-cf-col");
		if (row.hasOwnProperty(col))
			cfSetFieldValue(fs[i], row[col]);
	}
}

function cfFieldLabelCell(el) {
	var td = el.closest ? el.closest("td") : el.parentNode;
	return td ? td.previousElementSibling : null;
}

function cfFieldCells(el) {
	var td = el.closest ? el.closest("td") : el.parentNode;
	return [td, td ? td.previousElementSibling : null];
}

// ====================== 代码表、下拉框 ======================

function cfCodeKey(codeType, filter) {
	return String(codeType || "").toUpperCase() + "|" + (filter || "");
}

/** 按key缓存的代码表：同一key只请求一次，parse把应答转为[{key, value}]，请求失败为[]；返回Promise */
function cfCachedCodes(key, url, body, parse) {
	if (CF.codes[key])
		return Promise.resolve(CF.codes[key]);
	if (CF.codeLoading[key])
		return CF.codeLoading[key];
	var done = function(list) {
		CF.codes[key] = list;
		delete CF.codeLoading[key];
		return list;
	};
	return CF.codeLoading[key] = cfXhr(url, body).then(function(text) {
		return done(parse(text));
	}, function() {
		return done([]);
	});
}

/** 代码表的一行为 {key, value}：键取 key、aaa102、id 或 code，名称取 value、aaa103、name 或 text */
function cfCodeItem(r) {
	var k = r.key !== undefined ? r.key : (r.aaa102 !== undefined ? r.aaa102 : (r.id !== undefined ? r.id : r.code));
	var v = r.value !== undefined ? r.value : (r.aaa103 !== undefined ? r.aaa103 : (r.name !== undefined ? r.name : r.text));
	return {key: cfToStr(k), value: cfToStr(v)};
}

/** 取代码表（按代码类别和过滤条件缓存），返回Promise */
function cfLoadCodes(codeType, filter) {
	var body = "codeType=" + encodeURIComponent(codeType || "") + "&filter=" + encodeURIComponent(filter || "")
			+ "&allAsItem=false&query=&start=0&limit=5000";
	return cfCachedCodes(cfCodeKey(codeType, filter), cfUrl(CF.comboUrl), body, function(text) {
		var list = [];
		try {
			var o = JSON.parse(text);
			var data = o.data || o.root || o.rows || (o instanceof Array ? o : []);
			if (data && data.hashMap)
				data = [];
			for (var i = 0; i < data.length; i++)
				list.push(cfCodeItem(data[i]));
		} catch (e) {
			if (window.console)
				console.warn("代码表" + codeType + "加载失败：" + text);
		}
		return list;
	});
}

/** 代码值转名称 */
function cfCodeName(codeType, filter, v) {
	var list = CF.codes[cfCodeKey(codeType, filter)] || CF.codes[cfCodeKey(codeType, "")];
	if (!list)
		return cfToStr(v);
	var s = cfToStr(v);
	if (s == "all")
		return "全部";
	var parts = s.split(","), out = [];
	for (var j = 0; j < parts.length; j++) {
		var name = parts[j];
		for (var i = 0; i < list.length; i++)
			if (list[i].key == parts[j]) {
				name = list[i].value;
				break;
			}
		out.push(name);
	}
	return out.join(",");
}

/** 按代码表重建下拉框选项 */
function cfFillSelect(el, list) {
	var v = el.getAttribute("data-cf-value");
	if (v === null)
		v = cfGetFieldValue(el);
	el.innerHTML = "";
	if (!el.multiple) {
		var o0 = document.createElement("option");
		o0.value = "";
		o0.text = "";
		el.appendChild(o0);
	}
	if (el.getAttribute("data-cf-allasitem") == "true") {
		var oa = document.createElement("option");
		oa.value = "all";
		oa.text = "全部";
		el.appendChild(oa);
	}
	for (var i = 0; i < list.length; i++) {
		var o = document.createElement("option");
		o.value = list[i].key;
		o.text = list[i].key + " " + list[i].value;
		el.appendChild(o);
	}
	if (!cfIsEmpty(v))
		cfSelectValue(el, v);
}

/** 按加密的select语句取选项（经分页查询），结果缓存 */
function cfLoadSqlCodes(sql) {
	var body = "querySQL=" + encodeURIComponent(sql) + "&sqlType=SQL&start=0&limit=5000";
	return cfCachedCodes(cfCodeKey("SQL", sql), cfUrl("/common/commformPageQueryAction.do?method=query"), body, function(text) {
		var list = [];
		try {
			var o = JSON.parse(text);
			var data = (o.data && o.data.data) || [];
			for (var i = 0; i < data.length; i++) {
				var r = data[i];
				list.push({key: cfToStr(r.aaa102 !== undefined ? r.aaa102 : r.key), value: cfToStr(r.aaa103 !== undefined ? r.aaa103 : r.value)});
			}
		} catch (e) {
		}
		return list;
	});
}

function cfLoadSelect(el) {
	var sql = el.getAttribute("data-cf-sql");
	if (sql)
		return cfLoadSqlCodes(sql).then(function(list) {
			cfFillSelect(el, list);
		});
	var ct = el.getAttribute("data-cf-codetype");
	if (!ct)
		return Promise.resolve();
	var filter = el.getAttribute("data-cf-filter") || "";
	return cfLoadCodes(ct, filter).then(function(list) {
		cfFillSelect(el, list);
	});
}

/** 页面上全部下拉框和表格下拉列的代码表 */
function cfLoadAllCodes() {
	var ps = [];
	var sels = document.querySelectorAll("select[data-cf-codetype],select[data-cf-sql]");
	for (var i = 0; i < sels.length; i++)
		ps.push(cfLoadSelect(sels[i]));
	for (var n in CF.selectCols)
		ps.push(cfLoadCodes(CF.selectCols[n].codeType, CF.selectCols[n].filter));
	return Promise.all(ps);
}

function cfFindSelect(item) {
	if (item.indexOf(".") > 0)
		item = item.substring(item.lastIndexOf(".") + 1);
	var el = document.getElementById(item);
	return el && el.tagName == "SELECT" ? el : null;
}

/** 替换过滤条件中的[字段名]为该字段当前值 */
function cfFilterParams(div, sql) {
	return String(sql).replace(/\[([^\]]*)\]/g, function(m, name) {
		var el = cfField(div, name);
		var v = el ? cfGetFieldValue(el) : "";
		return "'" + String(v).replace(/'/g, "''") + "'";
	});
}

// opPage：下拉框按代码类别和过滤条件重新取选项
function setSelectFilter(item, codeType, unused, filter) {
	var el = cfFindSelect(item);
	if (codeType)
		codeType = String(codeType).toUpperCase();
	if (!el) {
		// 表格下拉列
		if (CF.selectCols[item]) {
			CF.selectCols[item] = {codeType: codeType || CF.selectCols[item].codeType, filter: filter || ""};
			cfLoadCodes(CF.selectCols[item].codeType, filter).then(function() {
				cfGrid.renderAll();
			});
		}
		return;
	}
	if (codeType)
		el.setAttribute("data-cf-codetype", codeType);
	el.removeAttribute("data-cf-sql");
	el.setAttribute("data-cf-filter", filter || "");
	el.setAttribute("data-cf-value", cfGetFieldValue(el));
	cfLoadSelect(el);
}

function setSelectFilterNew(item, codeType, unused, filter) {
	setSelectFilter(item, codeType, unused, filter);
}

function setSelectFilterWithParams(div, item, codeType, unused, sql) {
	setSelectFilter(item, codeType, unused, cfFilterParams(div, sql));
}

// opPage：直接给出下拉选项
function setSelectData(item, data) {
	var list = [];
	for (var i = 0; data && i < data.length; i++)
		list.push(cfCodeItem(data[i]));
	var el = cfFindSelect(item);
	if (el) {
		var key = "DATA:" + item;
		CF.codes[cfCodeKey(key, "")] = list;
		el.setAttribute("data-cf-codetype", key);
		el.setAttribute("data-cf-filter", "");
		el.removeAttribute("data-cf-sql");
		if (el.getAttribute("data-cf-value") === null)
			el.setAttribute("data-cf-value", cfGetFieldValue(el));
		cfFillSelect(el, list);
	} else if (CF.selectCols[item]) {
		var key2 = "DATA:" + item;
		CF.codes[cfCodeKey(key2, "")] = list;
		CF.selectCols[item] = {codeType: key2, filter: ""};
		cfGrid.renderAll();
	}
}

function addAllAsItemForSelect(item) {
	var el = cfFindSelect(item);
	if (!el)
		return;
	el.setAttribute("data-cf-allasitem", "true");
	cfLoadSelect(el);
}

function setSelectDefault(item, index) {
	var el = cfFindSelect(item);
	if (!el)
		return;
	var idx = (index || 0) + (el.options.length && el.options[0].value === "" ? 1 : 0);
	if (el.options.length > idx)
		el.selectedIndex = idx;
}

function checkAndSetSelectValue(item, value) {
	var el = cfFindSelect(item);
	if (el && !cfIsEmpty(value))
		cfSelectValue(el, value);
}

function clearInvalid() {
}

// ====================== 页面元素操作（opPage） ======================

/** 设置字段或表格列的 readonly、required、visible、disabled */
function opItem(div, id, type, value) {
	var ids = String(id).split(",");
	if (ids.length > 1) {
		for (var k = 0; k < ids.length; k++)
			opItem(div, ids[k], type, value);
		return;
	}
	value = (value === true || value === "true" || value === 1 || value === "1");
	if (div && CF.grids[div]) {
		cfGrid.colAttr(div, id, type, value);
		return;
	}
	var el = cfField(div, id);
	if (!el) {
		for (var g in CF.grids) {
			if (cfGrid.col(CF.grids[g], id)) {
				cfGrid.colAttr(g, id, type, value);
				return;
			}
		}
		return;
	}
	if (type == "visible") {
		var cells = el.getAttribute("data-cf-col") ? cfFieldCells(el) : [el];
		for (var i = 0; i < cells.length; i++)
			if (cells[i])
				cells[i].style.display = value ? "" : "none";
		if (!el.getAttribute("data-cf-col"))
			el.style.display = value ? "" : "none";
		var d = cfDivOf(el);
		if (d)
			autoTableRowVisibleAll(d);
	} else if (type == "disabled") {
		el.disabled = value;
		var btn = el.nextSibling;
		if (btn && btn.className == "cf-query-btn")
			btn.disabled = value;
	} else if (type == "readonly") {
		if (el.tagName == "SELECT" || el.type == "checkbox")
			el.disabled = value;
		else
			el.readOnly = value;
	} else if (type == "required") {
		var lab = cfFieldLabelCell(el);
		if (value)
			el.setAttribute("data-cf-required", "true");
		else
			el.removeAttribute("data-cf-required");
		if (lab) {
			var star = lab.querySelector(".cf-required");
			if (value && !star)
				lab.insertAdjacentHTML("afterbegin", "<span class=\"cf-required\">*</span>");
			else if (!value && star)
				star.parentNode.removeChild(star);
		}
	}
}

function opItemAll(div, type, value) {
	if (CF.grids[div]) {
		var g = CF.grids[div];
		for (var i = 0; i < g.cols.length; i++)
			cfGrid.colAttr(div, g.cols[i].dataIndex, type, value, true);
		cfGrid.render(div);
		return;
	}
	var fs = cfFields(div);
	for (var j = 0; j < fs.length; j++)
		opItem(div, fs[j].getAttribute("data-cf-col"), type, value);
}

function opItemLabel(div, id, label) {
	if (CF.grids[div]) {
		var c = cfGrid.col(CF.grids[div], id);
		if (c) {
			c.header = label;
			cfGrid.render(div);
		}
		return;
	}
	var el = cfField(div, id);
	if (!el)
		return;
	if (!el.getAttribute("data-cf-col")) {
		var sp = el.querySelector("span");
		(sp || el).innerHTML = cfHtml(label);
		return;
	}
	var lab = cfFieldLabelCell(el);
	if (lab) {
		var star = lab.querySelector(".cf-required");
		lab.innerHTML = (star ? "<span class=\"cf-required\">*</span>" : "") + cfHtml(label);
	}
	el.setAttribute("data-cf-label", label);
}

function opItemAttribute(div, id, attr, value) {
	var el = cfField(div, id);
	if (el)
		el.setAttribute(attr, value);
}

function opItemStyleAttribute(div, id, attr, value) {
	var el = cfField(div, id);
	if (el)
		el.style[attr] = value;
}

function opItemDisabled(div, id, value) {
	opItem(div, id, "disabled", value);
}

/** 表单中所有单元格都隐藏的行也隐藏 */
function autoTableRowVisibleAll(divId) {
	var c = document.getElementById(divId);
	if (!c)
		return;
	var trs = c.querySelectorAll("tr");
	for (var i = 0; i < trs.length; i++) {
		var tds = trs[i].children, visible = false, hasField = false;
		for (var j = 0; j < tds.length; j++) {
			if (tds[j].className == "cf-label" || tds[j].className == "cf-field") {
				hasField = true;
				if (tds[j].style.display != "none")
					visible = true;
			}
		}
		if (hasField)
			trs[i].style.display = visible ? "" : "none";
	}
}

function setReflushAfterSave(b) {
	CF.reflushAfterSave = b;
}

function setReflushAfterSaveMsg(msg) {
	CF.reflushAfterSave = true;
	CF.reflushAfterSaveMsg = msg;
}

var reflushAfterSavePrint = "";

function setAjaxTimeout(second) {
	CF.ajaxTimeout = second * 1000;
}

function setPageSqlWhere(s) {
	CF.pageSqlWhere = s;
}

function setBillPrint() {
	alert("本系统未提供单据打印。");
}
var setBillPrint2 = setBillPrint;

function rep_opPage(op) {
	alert("本系统未提供报表操作：" + op);
}

/** 当前页面地址按参数重新打开 */
function reflush(param, method) {
	if (!param && !method) {
		window.location.reload();
		return;
	}
	if (param && (param.charAt(0) == "/" || /^[a-z]+:/i.test(param))) {
		window.location.href = cfUrl(param);
		return;
	}
	var href = window.location.href.replace(/#.*$/, "");
	if (method)
		href = href.replace(/([?&]method=)[^&]*/, "$1" + encodeURIComponent(method));
	if (param)
		href += (href.indexOf("?") == -1 ? "?" : "") + (param.charAt(0) == "&" ? "" : "&") + param;
	window.location.href = href;
}

function reflushThis(param) {
	reflush(param);
}

function getTopParent() {
	try {
		if (window.top.odin)
			return window.top;
	} catch (e) {
	}
	return window;
}

var parentWin = window.parent;

function loadPageTab(statid, ret, closeOld, url, label) {
	doOpenPupWin(url, label, 0.9, 0.9, "");
}

function downFile(url) {
	window.open(cfUrl(url));
}

function expExcel() {
	alert("本系统未提供按语句导出，请使用表格导出。");
}
var expText = expExcel, expDbf = expExcel, expGZIPExcel = expExcel;

/** 表格数据导出为CSV（Excel可打开） */
function expExcelFromGrid(gridId, colnames, head, fileName, onlySelected) {
	var g = CF.grids[gridId];
	if (!g)
		return;
	var cols = [];
	var names = colnames ? String(colnames).split(",") : null;
	var heads = head ? String(head).split(",") : null;
	for (var i = 0; i < g.cols.length; i++) {
		var c = g.cols[i];
		if (names) {
			var k = names.indexOf(c.dataIndex);
			if (k == -1)
				continue;
			cols.push({c: c, h: heads && heads[k] ? heads[k] : c.header});
		} else if (!cfGrid.hidden(c) && c.editor != "checkbox") {
			cols.push({c: c, h: c.header});
		}
	}
	var lines = [];
	var q = function(s) {
		s = String(s === null || s === undefined ? "" : s);
		return "\"" + s.replace(/"/g, "\"\"") + "\"";
	};
	var hl = [];
	for (var j = 0; j < cols.length; j++)
		hl.push(q(cols[j].h));
	lines.push(hl.join(","));
	var checkCol = null;
	for (var m = 0; m < g.cols.length; m++)
		if (g.cols[m].editor == "checkbox")
			checkCol = g.cols[m].dataIndex;
	for (var r = 0; r < g.rows.length; r++) {
		var row = g.rows[r];
		if (onlySelected !== false && checkCol && onlySelected && !(row[checkCol] == "1" || row[checkCol] === true))
			continue;
		var l = [];
		for (var n = 0; n < cols.length; n++)
			l.push(q(cfGrid.text(g, cols[n].c, row)));
		lines.push(l.join(","));
	}
	var blob = new Blob(["\ufeff" + lines.join("\r\n")], {type: "text/csv;charset=utf-8"});
	var a = document.createElement("a");
	a.href = URL.createObjectURL(blob);
	a.download = (fileName || MDParam.title || gridId) + ".csv";
	document.body.appendChild(a);
	a.click();
	document.body.removeChild(a);
}

// ====================== 弹出窗口 ======================

/** 打开弹出窗口：url 中的 /pages/commAction.do 换为公共页面，param 作为 initParams 传入 */
function doOpenPupWin(url, title, width, height, param) {
	url = String(url || "").replace("/pages/commAction.do", "/commform/commpages/comm/comm.jsp");
	url = cfUrl(url);
	if (!cfIsEmpty(param))
		url += (url.indexOf("?") == -1 ? "?" : "&") + "initParams=" + encodeURIComponent(String(param));
	var w = Number(width) || 0.8, h = Number(height) || 0.8;
	var vw = window.innerWidth || document.documentElement.clientWidth;
	var vh = window.innerHeight || document.documentElement.clientHeight;
	if (w <= 1)
		w = Math.floor(vw * w);
	if (h <= 1)
		h = Math.floor(vh * h);
	w = Math.min(w, vw - 10);
	h = Math.min(h, vh - 10);
	var ov = document.createElement("div");
	ov.className = "cf-popup-overlay";
	var box = document.createElement("div");
	box.className = "cf-popup";
	box.style.width = w + "px";
	box.style.height = h + "px";
	box.style.left = Math.max(0, Math.floor((vw - w) / 2)) + "px";
	box.style.top = Math.max(0, Math.floor((vh - h) / 2)) + "px";
	box.innerHTML = "<div class=\"cf-window-title\"><span>" + cfHtml(title || "") + "</span>"
			+ "<a href=\"javascript:void(0)\" class=\"cf-window-close\">&#215;</a></div>"
			+ "<iframe frameborder=\"0\" style=\"width:100%;height:" + (h - 28) + "px\"></iframe>";
	ov.appendChild(box);
	document.body.appendChild(ov);
	box.querySelector(".cf-window-close").onclick = function() {
		cfClosePopup(ov);
	};
	var fr = box.querySelector("iframe");
	if (!cfIsEmpty(param)) {
		// 弹出页（如角色功能）按 parent.commParams.initParams 取参数；载入后本页恢复自己的
		var own = commParams.initParams;
		commParams.initParams = String(param);
		fr.onload = function() {
			commParams.initParams = own;
		};
	}
	fr.src = url;
	return ov;
}

function doOpenThisPupWin(url, title, width, height, param) {
	return doOpenPupWin(url, title, width, height, param);
}

function doOpenPupWinOnTop(url, title, width, height, param) {
	var t = window.top;
	if (t !== window && t.doOpenPupWin)
		return t.doOpenPupWin(url, title, width, height, param);
	return doOpenPupWin(url, title, width, height, param);
}

function doOpenPupWinHidden(url, name) {
	var f = document.createElement("iframe");
	f.style.display = "none";
	f.name = name || "";
	f.src = cfUrl(String(url).replace("/pages/commAction.do", "/commform/commpages/comm/comm.jsp"));
	document.body.appendChild(f);
}

function cfClosePopup(ov) {
	if (ov && ov.parentNode)
		ov.parentNode.removeChild(ov);
}

/** 关闭本页面所在的弹出窗口 */
function doHiddenThisPupWin() {
	var p = window.parent;
	if (p === window) {
		window.close();
		return;
	}
	try {
		var frames = p.document.querySelectorAll(".cf-popup iframe");
		for (var i = 0; i < frames.length; i++) {
			if (frames[i].contentWindow === window) {
				var ov = frames[i].closest(".cf-popup-overlay");
				setTimeout(function() {
					p.cfClosePopup(ov);
				}, 0);
				return;
			}
		}
	} catch (e) {
	}
}

var doClosePupWinOnTop = doHiddenThisPupWin;

/** 关闭本页面打开的全部弹出窗口 */
function doHiddenPupWin() {
	var ovs = document.querySelectorAll(".cf-popup-overlay");
	for (var i = 0; i < ovs.length; i++)
		cfClosePopup(ovs[i]);
}

var cfWindow = {
	show: function(id) {
		var w = document.getElementById(id);
		if (!w)
			return;
		var url = w.getAttribute("data-cf-url");
		var body = w.querySelector(".cf-window-body");
		if (url && body && !body.querySelector("iframe"))
			body.innerHTML = "<iframe frameborder=\"0\" style=\"width:100%;height:100%\" src=\"" + cfHtml(cfUrl(url)) + "\"></iframe>";
		w.style.display = "block";
	},
	hide: function(id) {
		var w = document.getElementById(id);
		if (w)
			w.style.display = "none";
	}
};

// 通用查询（editor: query）：弹出查询页面，双击结果行回填
var cfQueryField = null;

function cfOpenQuery(input) {
	if (!input)
		return;
	cfQueryField = input;
	var bs = input.getAttribute("data-cf-querybs") || "PSQuery";
	var v = (input.value || "").replace(/,/g, " ");
	doOpenPupWin("/commform/commpages/comm/comm.jsp?method=" + bs, input.getAttribute("data-cf-label") || "查询", 0.8, 0.8,
			bs == "CPQuery" ? v : v + ",1,1,false,-1");
}

/**
 * 查询页面选中一行后回填：结果行的各列随查询框所在div的行提交（如 TstzBS 取 div_1.aaz001），
 * 本页面表单中与结果列同名的字段取结果值，并触发查询框的onchange
 */
function cfQueryReturn(row) {
	var input = cfQueryField;
	if (!input || !row)
		return;
	var div = cfDivOf(input), kept = CF.tableRows[div] || (CF.tableRows[div] = {});
	for (var c in row)
		if (c != "rowstatus")
			kept[c] = row[c];
	for (var t = 0; t < CF.tables.length; t++) {
		var fs = cfFields(CF.tables[t]);
		for (var i = 0; i < fs.length; i++) {
			var col = fs[i].getAttribute("data-cf-col").replace(/_[a-z]$/, "");
			if (row.hasOwnProperty(col) && fs[i] !== input)
				cfSetFieldValue(fs[i], row[col]);
		}
	}
	input.value = cfToStr(row.aac003 || row.aab004 || row.aae135 || row.aab001 || input.value);
	if (input.onchange)
		input.onchange();
}

// 查询页面（PSQuery/CPQuery）结果表格的默认事件
function doQueryRowDbClick(gridId, rowIndex) {
	var g = CF.grids[gridId];
	if (!g)
		return;
	var row = g.rows[rowIndex];
	try {
		if (window.parent !== window && window.parent.cfQueryReturn)
			window.parent.cfQueryReturn(row);
	} catch (e) {
	}
	doHiddenThisPupWin();
}

function doQueryLoad(gridId) {
	var g = CF.grids[gridId];
	if (g && g.rows.length == 1 && g.page && g.page.total == 1)
		doQueryRowDbClick(gridId, 0);
}

function doQueryKeydown(gridId, rowIndex, e) {
	if (e && e.keyCode == 13 && rowIndex >= 0)
		doQueryRowDbClick(gridId, rowIndex);
}

// ====================== 树（Ext.tree 的简化替代） ======================

var cfTree = {
	/** nodes：[{id, parentid, text}]，onClick(node, id) */
	render: function(elId, nodes, onClick) {
		var el = document.getElementById(elId);
		if (!el)
			return;
		var byId = {}, roots = [];
		for (var i = 0; i < nodes.length; i++) {
			var n = new Ext.tree.TreeNode({id: nodes[i].id, text: nodes[i].text});
			n.parentid = nodes[i].parentid;
			byId[n.id] = n;
			nodes[i]._n = n;
		}
		for (var j = 0; j < nodes.length; j++) {
			var nd = nodes[j]._n, p = byId[nd.parentid];
			if (p && p !== nd)
				p.appendChild(nd);
			else
				roots.push(nd);
		}
		var root = new Ext.tree.TreeNode({id: "_root", text: ""});
		for (var k = 0; k < roots.length; k++)
			root.appendChild(roots[k]);
		var panel = new Ext.tree.TreePanel({el: el, rootVisible: false, onClick: onClick});
		panel.setRootNode(root);
		panel.render();
	}
};

Ext.tree = {
	TreeNode: function(cfg) {
		cfg = cfg || {};
		this.attributes = cfg;
		this.id = cfg.id;
		this.text = cfg.text;
		this.leaf = cfg.leaf;
		this.childNodes = [];
		this.parentNode = null;
		this.expanded = !!cfg.expanded;
	},
	TreePanel: function(cfg) {
		this.cfg = cfg || {};
		this.root = null;
	}
};
Ext.tree.AsyncTreeNode = Ext.tree.TreeNode;
Ext.tree.TreeNode.prototype.appendChild = function(n) {
	if (n instanceof Array) {
		for (var i = 0; i < n.length; i++)
			this.appendChild(n[i]);
		return n;
	}
	n.parentNode = this;
	this.childNodes.push(n);
	return n;
};
Ext.tree.TreePanel.prototype.setRootNode = function(n) {
	this.root = n;
};
Ext.tree.TreePanel.prototype.doLayout = function() {
};
Ext.tree.TreePanel.prototype.setVisible = function() {
};
Ext.tree.TreePanel.prototype.render = function() {
	var el = typeof this.cfg.el == "string" ? document.getElementById(this.cfg.el) : this.cfg.el;
	if (!el || !this.root)
		return;
	var panel = this;
	el.innerHTML = "";
	var div = document.createElement("div");
	div.className = "cf-tree";
	var ul = document.createElement("ul");
	var nodes = this.cfg.rootVisible ? [this.root] : this.root.childNodes;
	for (var i = 0; i < nodes.length; i++)
		ul.appendChild(this.renderNode(nodes[i], 0));
	div.appendChild(ul);
	el.appendChild(div);
	this.el = div;
	void panel;
};
Ext.tree.TreePanel.prototype.renderNode = function(node, depth) {
	var panel = this;
	var li = document.createElement("li");
	var hasChild = node.childNodes.length > 0;
	var tog = document.createElement("span");
	tog.className = "cf-tree-toggle";
	tog.innerHTML = hasChild ? (node.expanded || depth == 0 ? "&#9660;" : "&#9654;") : "&#183;";
	var a = document.createElement("a");
	a.href = "javascript:void(0)";
	a.className = "cf-tree-text";
	a.innerHTML = node.text || "";
	li.appendChild(tog);
	li.appendChild(a);
	var sub = null;
	if (hasChild) {
		sub = document.createElement("ul");
		for (var i = 0; i < node.childNodes.length; i++)
			sub.appendChild(this.renderNode(node.childNodes[i], depth + 1));
		sub.style.display = node.expanded || depth == 0 ? "" : "none";
		li.appendChild(sub);
		tog.onclick = function() {
			var open = sub.style.display == "none";
			sub.style.display = open ? "" : "none";
			tog.innerHTML = open ? "&#9660;" : "&#9654;";
		};
	}
	a.onclick = function() {
		var sel = panel.el ? panel.el.querySelectorAll(".cf-tree-selected") : [];
		for (var j = 0; j < sel.length; j++)
			sel[j].className = "cf-tree-text";
		a.className = "cf-tree-text cf-tree-selected";
		var at = node.attributes || {};
		if (at.listeners && typeof at.listeners.click == "function")
			at.listeners.click(node);
		else if (panel.cfg.onClick)
			panel.cfg.onClick(node, node.id);
		else if (at.href && at.href.indexOf("javascript:") == 0)
			(new Function(at.href.substring(11)))();
		else if (at.href)
			window.location.href = cfUrl(at.href);
		else if (typeof window.loadPage == "function")
			window.loadPage(node, node.id);
		if (tog.onclick && sub && sub.style.display == "none")
			tog.onclick();
	};
	return li;
};

// ====================== 复选树（dhtmlXTreeObject 的简化替代：角色功能页面 RoleFunction） ======================

/** 复选树：box为容器id；loadXML读入 RoleAction 写出的 <tree id='0'><item text id [checked='1']>…</item></tree> */
function dhtmlXTreeObject(box, width, height) {
	this.box = document.getElementById(box);
	this.box.style.height = /^\d+$/.test(height) ? height + "px" : height;
	this.box.style.overflow = "auto";
}
dhtmlXTreeObject.prototype.setImagePath = function() {
};
dhtmlXTreeObject.prototype.enableCheckBoxes = function() {
};
/** 三态：勾选节点时其下级随之勾选，有下级的节点按下级显示全选、不选或半选 */
dhtmlXTreeObject.prototype.enableThreeStateCheckboxes = function(b) {
	this.threeState = !!b;
};
dhtmlXTreeObject.prototype.loadXML = function(url) {
	var tree = this, x = new XMLHttpRequest();
	x.open("GET", cfUrl(url), true);
	x.onload = function() {
		var root = x.status == 200 && x.responseXML ? x.responseXML.documentElement : null;
		if (!root || root.nodeName != "tree") {
			tree.box.innerHTML = "功能树取数失败（HTTP " + x.status + "）";
			return;
		}
		tree.box.innerHTML = "<div class=\"cf-tree\"></div>";
		tree.box.firstChild.appendChild(tree.renderItems(root));
		tree.refreshStates();
	};
	x.send();
};
dhtmlXTreeObject.prototype.renderItems = function(node) {
	var tree = this, ul = document.createElement("ul");
	for (var c = node.firstElementChild; c; c = c.nextElementSibling) {
		var li = document.createElement("li"), cb = document.createElement("input");
		cb.type = "checkbox";
		cb.value = c.getAttribute("id");
		cb.checked = c.getAttribute("checked") == "1";
		cb.onclick = function() {
			if (tree.threeState) {
				var subs = this.parentNode.querySelectorAll("input");
				for (var i = 0; i < subs.length; i++)
					subs[i].checked = this.checked;
				tree.refreshStates();
			}
		};
		li.appendChild(cb);
		li.appendChild(document.createTextNode(c.getAttribute("text") || ""));
		if (c.firstElementChild)
			li.appendChild(tree.renderItems(c));
		ul.appendChild(li);
	}
	return ul;
};
dhtmlXTreeObject.prototype.refreshStates = function() {
	if (!this.threeState)
		return;
	var lis = this.box.querySelectorAll("li");
	for (var i = lis.length - 1; i >= 0; i--) {
		var sub = lis[i].lastChild, all = true, none = true;
		if (sub.nodeName != "UL")
			continue;
		for (var c = sub.firstChild; c; c = c.nextSibling) {
			var cb = c.firstChild;
			all = all && cb.checked && !cb.indeterminate;
			none = none && !cb.checked && !cb.indeterminate;
		}
		lis[i].firstChild.checked = all;
		lis[i].firstChild.indeterminate = !all && !none;
	}
};
/** 勾选（不含半选）的节点id，逗号分隔 */
dhtmlXTreeObject.prototype.getAllChecked = function() {
	var ids = [], cbs = this.box.querySelectorAll("input:checked");
	for (var i = 0; i < cbs.length; i++)
		if (!cbs[i].indeterminate)
			ids.push(cbs[i].value);
	return ids.join(",");
};

/** 角色功能页面（RoleFunctionBS）的“保存”：树上勾选的功能id放入div_1.funcids，提交save事件 */
function roleSub() {
	cfField("div_1", "funcids").value = tree.getAllChecked();
	return doSave();
}

// ====================== 页签 ======================

var cfTabs = {
	panels: {},
	define: function(id, active, height) {
		this.panels[id] = {id: id, active: Number(active) || 0, height: height, items: []};
	},
	addItem: function(id, item) {
		if (this.panels[id])
			this.panels[id].items.push(item);
	},
	render: function(id) {
		var p = this.panels[id], el = document.getElementById(id);
		if (!p || !el)
			return;
		var strip = el.querySelector(".cf-tabstrip");
		strip.innerHTML = "";
		for (var i = 0; i < p.items.length; i++) {
			(function(idx) {
				var b = document.createElement("button");
				b.type = "button";
				b.className = "cf-tab";
				b.innerHTML = cfHtml(p.items[idx].title);
				b.disabled = !!p.items[idx].disabled;
				b.onclick = function() {
					cfTabs.activate(id, idx);
				};
				strip.appendChild(b);
			})(i);
			var it = p.items[i];
			if (it.url && !it.contentEl) {
				var d = document.createElement("div");
				d.className = "cf-tabcontent";
				d.id = id + "_tab" + i;
				d.setAttribute("data-cf-url", it.url);
				el.appendChild(d);
				it.contentEl = d.id;
			} else if (it.contentEl) {
				cfMoveInto(it.contentEl, id);
			}
		}
		this.activate(id, p.active);
	},
	activate: function(id, idx) {
		var p = this.panels[id], el = document.getElementById(id);
		if (!p || !el)
			return;
		p.active = idx;
		var btns = el.querySelectorAll(".cf-tabstrip .cf-tab");
		for (var i = 0; i < p.items.length; i++) {
			if (btns[i])
				btns[i].className = "cf-tab" + (i == idx ? " cf-tab-active" : "");
			var c = document.getElementById(p.items[i].contentEl);
			if (!c)
				continue;
			c.style.display = i == idx ? "" : "none";
			var url = c.getAttribute("data-cf-url");
			if (i == idx && url && !c.querySelector("iframe"))
				c.innerHTML = "<iframe frameborder=\"0\" style=\"width:100%;height:" + (p.height || "400px") + "\" src=\"" + cfHtml(cfUrl(url)) + "\"></iframe>";
		}
		var h = p.items[idx] && p.items[idx].handler;
		if (h)
			cfRunHandler(h);
	}
};

// ====================== 表格 ======================

var cfGrid = {
	define: function(id, cfg) {
		if (!CF.grids[id])
			CF.gridOrder.push(id);
		CF.grids[id] = {id: id, cfg: cfg, cols: [], dataCols: [], rowNum: false, rows: [], editedCols: {}, triggerCols: {},
			selectAll: {}, page: null, sumMsg: "", sortCol: null, sortDir: 1};
	},
	addDataCol: function(id, name) {
		var g = CF.grids[id];
		if (g && g.dataCols.indexOf(name) == -1)
			g.dataCols.push(name);
	},
	rowNum: function(id) {
		if (CF.grids[id])
			CF.grids[id].rowNum = true;
	},
	addCol: function(id, col) {
		var g = CF.grids[id];
		if (!g)
			return;
		col.REDH = col.REDH || "D";
		if (col.editor == "select" && !CF.selectCols[col.dataIndex])
			CF.selectCols[col.dataIndex] = {codeType: String(col.codeType || col.dataIndex).toUpperCase(), filter: col.filter || ""};
		g.cols.push(col);
	},
	selectCol: function(name, codeType, filter) {
		CF.selectCols[name] = {codeType: codeType, filter: filter || ""};
	},
	editedCol: function(id, col, fn) {
		if (CF.grids[id])
			CF.grids[id].editedCols[col] = fn;
	},
	col: function(g, name) {
		for (var i = 0; i < g.cols.length; i++)
			if (g.cols[i].dataIndex == name)
				return g.cols[i];
		return null;
	},
	hidden: function(c) {
		return c._hidden !== undefined ? c._hidden : (String(c.REDH).toUpperCase().indexOf("H") != -1 || c.hidden == "true");
	},
	required: function(c) {
		return c._required !== undefined ? c._required : (String(c.REDH).toUpperCase().indexOf("R") != -1 || c.required == "true");
	},
	editable: function(g, c, row) {
		if (g.cfg.disabled || c._disabled || c.disabled === true)
			return false;
		if (c._readonly)
			return false;
		var f = String(c.REDH).toUpperCase();
		if (f.indexOf("D") != -1 || (f.indexOf("E") == -1 && f.indexOf("R") == -1))
			return false;
		var fn = g.editedCols[c.dataIndex];
		if (fn) {
			try {
				return !!fn(row);
			} catch (e) {
				return false;
			}
		}
		return true;
	},
	colAttr: function(id, name, type, value, noRender) {
		var g = CF.grids[id];
		var c = g ? cfGrid.col(g, name) : null;
		if (!c)
			return;
		if (type == "visible")
			c._hidden = !value;
		else if (type == "disabled")
			c._disabled = value;
		else if (type == "readonly")
			c._readonly = value;
		else if (type == "required")
			c._required = value;
		if (!noRender)
			cfGrid.render(id);
	},
	/** 单元格显示文本 */
	text: function(g, c, row) {
		var v = row[c.dataIndex];
		if (c.editor == "select") {
			var sc = CF.selectCols[c.dataIndex] || {codeType: c.codeType};
			return cfCodeName(sc.codeType, sc.filter, v);
		}
		if (c.editor == "date")
			return cfFormatDate(v, c.isDateTime == "true" || c.renderer == "renderDateTime");
		if (c.editor == "checkbox")
			return v == "1" || v === true || v == "true" ? "√" : "";
		return cfToStr(v);
	},
	render: function(id) {
		var g = CF.grids[id], el = document.getElementById(id);
		if (!g || !el)
			return;
		var body = el.querySelector(".cf-grid-body");
		var h = [];
		h.push("<table class=\"cf-grid-table\"><thead><tr>");
		if (g.rowNum)
			h.push("<th class=\"cf-rownum\"></th>");
		var vis = [];
		for (var i = 0; i < g.cols.length; i++) {
			var c = g.cols[i];
			if (cfGrid.hidden(c))
				continue;
			vis.push(c);
			var w = c.width ? " style=\"width:" + cfHtml(c.width) + "px;min-width:" + cfHtml(c.width) + "px\"" : "";
			var head;
			if (c.editor == "checkbox" && c.header == "selectall")
				head = "<input type=\"checkbox\" title=\"全选\" onclick=\"cfGrid.checkAll('" + id + "','" + c.dataIndex + "',this.checked)\""
						+ (g.selectAll[c.dataIndex] ? " checked" : "") + "/>";
			else
				head = (cfGrid.required(c) ? "<span class=\"cf-required\">*</span>" : "") + cfHtml(c.header);
			var sortable = c.sortable !== "false" && c.editor != "checkbox";
			h.push("<th" + w + (sortable ? " class=\"cf-sortable\" onclick=\"doSort('" + id + "','" + c.dataIndex + "')\"" : "") + ">" + head
					+ (g.sortCol == c.dataIndex ? (g.sortDir > 0 ? " &#9650;" : " &#9660;") : "") + "</th>");
		}
		h.push("</tr></thead><tbody>");
		var start = g.page ? g.page.start : 0;
		for (var r = 0; r < g.rows.length; r++) {
			var row = g.rows[r];
			h.push("<tr data-row=\"" + r + "\" ondblclick=\"cfGrid.dblclick('" + id + "'," + r + ")\" onclick=\"cfGrid.select('" + id + "'," + r + ")\""
					+ (g.selected === r ? " class=\"cf-row-selected\"" : "") + ">");
			if (g.rowNum)
				h.push("<td class=\"cf-rownum\">" + (start + r + 1) + "</td>");
			for (var k = 0; k < vis.length; k++)
				h.push("<td>" + cfGrid.cell(g, vis[k], row, r) + "</td>");
			h.push("</tr>");
		}
		// 合计行（列的countType：sum、count、avg、max、min）
		var hasCount = false;
		for (var q = 0; q < vis.length; q++)
			if (vis[q].countType)
				hasCount = true;
		if (hasCount && g.rows.length) {
			h.push("<tr class=\"cf-total\">");
			if (g.rowNum)
				h.push("<td class=\"cf-rownum\"></td>");
			for (var z = 0; z < vis.length; z++)
				h.push("<td>" + (z == 0 && !vis[z].countType ? "合计" : cfHtml(cfGrid.total(g, vis[z]))) + "</td>");
			h.push("</tr>");
		}
		h.push("</tbody></table>");
		body.innerHTML = h.join("");
		// 设置输入控件的值（避免拼入html时转义问题）
		var inputs = body.querySelectorAll("[data-g-col]");
		for (var n = 0; n < inputs.length; n++) {
			var inp = inputs[n], rr = g.rows[Number(inp.getAttribute("data-g-row"))], cc = cfGrid.col(g, inp.getAttribute("data-g-col"));
			var v = rr[cc.dataIndex];
			if (cc.editor == "checkbox")
				inp.checked = (v == "1" || v === true || v == "true");
			else if (cc.editor == "date")
				inp.value = cfFormatDate(v, cc.isDateTime == "true");
			else if (cc.editor == "select")
				cfSelectValue(inp, cfToStr(v));
			else
				inp.value = cfToStr(v);
		}
		cfGrid.renderPageBar(g, el);
		var sm = el.querySelector(".cf-summsg");
		if (sm)
			sm.innerHTML = g.sumMsg || "";
	},
	total: function(g, c) {
		var t = c.countType;
		if (!t)
			return "";
		var vals = [];
		for (var i = 0; i < g.rows.length; i++) {
			var v = g.rows[i][c.dataIndex];
			if ((c.renderer == "renderClick" || c.renderer == "renderDeleteRow") && typeof v == "string")
				v = v.split(",")[0];
			var n = Number(v);
			if (v !== "" && v !== null && v !== undefined && !isNaN(n))
				vals.push(n);
		}
		if (t == "count")
			return String(g.rows.length);
		if (!vals.length)
			return "";
		var r = vals[0];
		for (var j = 1; j < vals.length; j++) {
			if (t == "max")
				r = Math.max(r, vals[j]);
			else if (t == "min")
				r = Math.min(r, vals[j]);
			else
				r += vals[j];
		}
		if (t == "avg")
			r = r / vals.length;
		return String(Math.round(r * 100) / 100);
	},
	renderAll: function() {
		for (var i = 0; i < CF.gridOrder.length; i++)
			cfGrid.render(CF.gridOrder[i]);
	},
	cell: function(g, c, row, r) {
		var id = g.id;
		if (cfGrid.editable(g, c, row)) {
			var attrs = " data-g-row=\"" + r + "\" data-g-col=\"" + cfHtml(c.dataIndex) + "\" onchange=\"cfGrid.changed('" + id + "',this)\""
					+ " onkeydown=\"cfGrid.keydown('" + id + "'," + r + ",event)\"";
			if (c.editor == "checkbox")
				return "<input type=\"checkbox\" value=\"1\"" + attrs + "/>";
			if (c.editor == "select") {
				var sc = CF.selectCols[c.dataIndex] || {codeType: c.codeType};
				var list = CF.codes[cfCodeKey(sc.codeType, sc.filter)] || [];
				var o = ["<option value=\"\"></option>"];
				for (var i = 0; i < list.length; i++)
					o.push("<option value=\"" + cfHtml(list[i].key) + "\">" + cfHtml(list[i].value) + "</option>");
				return "<select class=\"cf-gsel\"" + attrs + ">" + o.join("") + "</select>";
			}
			if (c.editor == "textarea")
				return "<textarea rows=\"1\" class=\"cf-gtext\"" + attrs + "></textarea>";
			return "<input type=\"text\" class=\"cf-gtext" + (c.editor == "number" ? " cf-number" : "") + "\"" + attrs
					+ (c.editor == "date" ? " placeholder=\"yyyy-mm-dd\"" : "") + (c.maxlength ? " maxlength=\"" + cfHtml(c.maxlength) + "\"" : "") + "/>";
		}
		var v = row[c.dataIndex];
		if (c.renderer == "renderClick" || c.renderer == "renderDeleteRow") {
			// 值为“显示文字,可用标志,事件名,参数...”（renderDeleteRow为删除链接，值的格式相同，如“删除,1,click2,角色id”）
			var s = cfToStr(v);
			if (s === "")
				return "";
			var p = s.split(",");
			if (p.length < 3 || p[1] != "1")
				return cfHtml(p[0]);
			var args = ["'" + p[2].replace(/'/g, "\\'") + "'"];
			for (var j = 3; j < p.length; j++)
				args.push("'" + p[j].replace(/\\/g, "\\\\").replace(/'/g, "\\'") + "'");
			return "<a href=\"javascript:void(0)\" class=\"cf-link\" onclick=\"" + cfHtml("cfGrid.clickCell('" + id + "'," + r + ",'" + c.dataIndex + "');doClick(" + args.join(",") + ")") + "\">"
					+ cfHtml(p[0]) + "</a>";
		}
		if (c.renderer == "renderDateTime")
			return cfHtml(cfFormatDate(v, true));
		if (c.renderer == "renderDate")
			return cfHtml(cfFormatDate(v, false));
		if (c.renderer && typeof window[c.renderer] == "function") {
			try {
				return window[c.renderer](v, row, r, c.dataIndex, g.id);
			} catch (e) {
			}
		}
		return cfHtml(cfGrid.text(g, c, row));
	},
	clickCell: function(id, r, col) {
		var g = CF.grids[id];
		if (!g)
			return;
		g.selected = r;
		CF.clickCell = {div: id, row: r, column: col};
	},
	select: function(id, r) {
		var g = CF.grids[id];
		if (!g || g.selected === r)
			return;
		g.selected = r;
		var trs = document.getElementById(id).querySelectorAll("tbody tr");
		for (var i = 0; i < trs.length; i++)
			trs[i].className = i == r ? "cf-row-selected" : "";
	},
	changed: function(id, inp) {
		var g = CF.grids[id];
		var r = Number(inp.getAttribute("data-g-row")), col = inp.getAttribute("data-g-col");
		var c = cfGrid.col(g, col), row = g.rows[r];
		var old = row[col];
		// 表格勾选列按 true/false 提交（页面按 [checked]=true、'true' 筛选勾选的行）
		var v = c.editor == "checkbox" ? inp.checked : inp.value;
		row[col] = v;
		if (row.rowstatus != "I")
			row.rowstatus = "U";
		var cols = g.cfg.aftereditCols ? ("," + g.cfg.aftereditCols + ",") : null;
		if (g.triggerCols[col]) {
			cfEvent("onchange", {div: id, column: col, row: r, value: v, originalValue: cfToStr(old)});
		} else if (g.cfg.afteredit && (!cols || cols.indexOf("," + col + ",") != -1)) {
			var f = cfResolve(g.cfg.afteredit);
			if (typeof f == "function")
				f(id, col, r, v, cfToStr(old));
		}
	},
	keydown: function(id, r, e) {
		var g = CF.grids[id];
		if (g && g.cfg.keydown) {
			var f = cfResolve(g.cfg.keydown);
			if (typeof f == "function")
				f(id, r, e);
		}
	},
	dblclick: function(id, r) {
		var g = CF.grids[id];
		if (g && g.cfg.rowDbClick) {
			var f = cfResolve(g.cfg.rowDbClick);
			if (typeof f == "function")
				f(id, r, g.rows[r]);
		}
	},
	checkAll: function(id, col, checked) {
		var g = CF.grids[id];
		g.selectAll[col] = checked;
		for (var i = 0; i < g.rows.length; i++) {
			if (g.rows[i][col] !== checked) {
				g.rows[i][col] = checked;
				if (g.rows[i].rowstatus != "I")
					g.rows[i].rowstatus = "U";
			}
		}
		cfGrid.render(id);
	},
	setRows: function(id, rows) {
		var g = CF.grids[id];
		if (!g)
			return;
		g.rows = rows || [];
		if (g.selected !== undefined && g.selected >= g.rows.length)
			g.selected = undefined;
		cfGrid.render(id);
		if (g.cfg.load) {
			var f = cfResolve(g.cfg.load);
			if (typeof f == "function")
				f(id);
		}
	},
	/** 分页表格按页取数 */
	loadPage: function(id, start) {
		var g = CF.grids[id];
		if (!g || !g.page || !g.page.querySQL)
			return Promise.resolve();
		var limit = Number(g.cfg.pageSize) || 20;
		if (start < 0)
			start = 0;
		var body = "querySQL=" + encodeURIComponent(g.page.querySQL) + "&sqlType=" + encodeURIComponent(g.page.sqlType || "")
				+ "&start=" + start + "&limit=" + limit + "&div=" + encodeURIComponent(id);
		cfMask(true, "正在查询...");
		return cfXhr(cfUrl(g.cfg.url || "/common/commformPageQueryAction.do?method=query"), body).then(function(text) {
			cfMask(false);
			var o = JSON.parse(text);
			if (o.messageCode && o.messageCode != "0") {
				alert(o.mainMessage || "分页查询失败！");
				return;
			}
			var d = o.data || {};
			g.page.start = start;
			g.page.total = Number(d.totalCount) || 0;
			cfGrid.setRows(id, d.data || []);
			if (g.page.total == 0 && g.cfg.alertNoResult)
				alert("没有查询到符合条件的数据！");
		}, function(e) {
			cfMask(false);
			alert("分页查询失败：" + e);
		});
	},
	renderPageBar: function(g, el) {
		var bar = el.querySelector(".cf-pagebar");
		if (!bar)
			return;
		var limit = Number(g.cfg.pageSize) || 20;
		var total = g.page ? g.page.total : g.rows.length;
		var start = g.page ? g.page.start : 0;
		var pages = Math.max(1, Math.ceil(total / limit)), cur = Math.floor(start / limit) + 1;
		var id = g.id;
		var btn = function(label, s, dis) {
			return "<button type=\"button\"" + (dis ? " disabled" : "") + " onclick=\"cfGrid.loadPage('" + id + "'," + s + ")\">" + label + "</button>";
		};
		if (!g.page || !g.page.querySQL) {
			bar.innerHTML = "<span>共 " + total + " 条</span>";
			return;
		}
		bar.innerHTML = btn("首页", 0, cur <= 1) + btn("上一页", start - limit, cur <= 1) + "<span>第 " + cur + " / " + pages + " 页</span>"
				+ btn("下一页", start + limit, cur >= pages) + btn("末页", (pages - 1) * limit, cur >= pages) + "<span>共 " + total + " 条</span>";
	},
	/** Ext.getCmp(id) 的替代：只提供 store 的常用方法 */
	cmp: function(g) {
		var rec = function(i) {
			return {
				get: function(col) {
					return g.rows[i] ? g.rows[i][col] : undefined;
				},
				set: function(col, v) {
					if (!g.rows[i])
						return;
					g.rows[i][col] = v;
					if (g.rows[i].rowstatus != "I")
						g.rows[i].rowstatus = "U";
					cfGrid.render(g.id);
				},
				data: g.rows[i]
			};
		};
		return {
			id: g.id,
			store: {
				getCount: function() {
					return g.rows.length;
				},
				getAt: rec
			}
		};
	}
};

// opPage：表格操作
function setSumMsg(id, msg) {
	var g = CF.grids[id];
	if (g) {
		g.sumMsg = msg;
		cfGrid.render(id);
	}
}

function doSort(id, col) {
	var g = CF.grids[id];
	if (!g)
		return;
	g.sortDir = g.sortCol == col ? -g.sortDir : 1;
	g.sortCol = col;
	g.rows.sort(function(a, b) {
		var x = a[col], y = b[col];
		if (x && typeof x == "object" && x.time !== undefined)
			x = x.time;
		if (y && typeof y == "object" && y.time !== undefined)
			y = y.time;
		var nx = Number(x), ny = Number(y);
		if (x !== "" && y !== "" && !isNaN(nx) && !isNaN(ny))
			return (nx - ny) * g.sortDir;
		return String(x === undefined ? "" : x).localeCompare(String(y === undefined ? "" : y)) * g.sortDir;
	});
	cfGrid.render(id);
}

function triggerOnChange(id, col) {
	if (CF.grids[id])
		CF.grids[id].triggerCols[col] = true;
}

function scrollToRow(id, idx) {
	var el = document.getElementById(id);
	if (!el)
		return;
	cfGrid.select(id, idx);
	var tr = el.querySelector("tbody tr[data-row=\"" + idx + "\"]");
	if (tr && tr.scrollIntoView)
		tr.scrollIntoView({block: "nearest"});
}

function startEditing(id, col, idx) {
	var el = document.getElementById(id);
	if (!el)
		return;
	var inp = el.querySelector("[data-g-row=\"" + idx + "\"][data-g-col=\"" + col + "\"]");
	if (inp)
		inp.focus();
}

function setSelectAll(id, col, show) {
	var g = CF.grids[id];
	if (g) {
		g.selectAll[col] = !!show;
		cfGrid.render(id);
	}
}

/** 表格增加一行（rowstatus为I） */
function doAddRow(id) {
	var g = CF.grids[id || "div_2"];
	if (!g)
		return;
	var row = {rowstatus: "I"};
	for (var i = 0; i < g.cols.length; i++)
		row[g.cols[i].dataIndex] = "";
	for (var j = 0; j < g.dataCols.length; j++)
		if (!row.hasOwnProperty(g.dataCols[j]))
			row[g.dataCols[j]] = "";
	g.rows.push(row);
	cfGrid.render(g.id);
	scrollToRow(g.id, g.rows.length - 1);
}

// ====================== 事件提交 ======================

function cfXhr(url, body) {
	return new Promise(function(resolve, reject) {
		var x = new XMLHttpRequest();
		x.open("POST", url, true);
		x.setRequestHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		x.setRequestHeader("X-Requested-With", "XMLHttpRequest");
		x.timeout = CF.ajaxTimeout;
		x.onload = function() {
			if (x.status >= 200 && x.status < 300)
				resolve(x.responseText);
			else
				reject("HTTP " + x.status);
		};
		x.onerror = function() {
			reject("网络错误");
		};
		x.ontimeout = function() {
			reject("请求超时");
		};
		x.send(body);
	});
}

/** 表格列的类型、标签、REDH、全选 */
function cfGridMeta(g) {
	var types = {}, labels = {}, redh = {}, sel = {};
	for (var j = 0; j < g.dataCols.length; j++)
		types[g.dataCols[j]] = "String";
	for (var i = 0; i < g.cols.length; i++) {
		var c = g.cols[i];
		types[c.dataIndex] = c.editor == "number" ? "Number" : (c.editor == "date" ? "Date" : "String");
		labels[c.dataIndex] = c.header;
		redh[c.dataIndex] = c.REDH;
		if (c.editor == "checkbox")
			sel[c.dataIndex] = !!g.selectAll[c.dataIndex];
	}
	return {types: types, labels: labels, redh: redh, sel: sel};
}

/** 提交的JSON中null写成空串（后台json-lib会把null读成字符串"null"） */
function cfJsonValue(key, value) {
	return value === null ? "" : value;
}

/** 整个表单按div组成提交的hashMap */
function cfCollect() {
	var map = {};
	for (var k in CF.extraDivs)
		map[k] = CF.extraDivs[k];
	var pageTypes = {};
	for (var t = 0; t < CF.tables.length; t++) {
		var div = CF.tables[t];
		map[div] = [cfTableRow(div)];
		var fs = cfFields(div), types = {}, labels = {}, redh = {};
		for (var i = 0; i < fs.length; i++) {
			var col = fs[i].getAttribute("data-cf-col");
			types[col] = fs[i].getAttribute("data-cf-type") || "String";
			labels[col] = fs[i].getAttribute("data-cf-label") || "";
			redh[col] = fs[i].getAttribute("data-cf-redh") || "E";
		}
		map["types_" + div] = [types];
		map["labels_" + div] = [labels];
		map["REDH_" + div] = [redh];
		map["selectall_" + div] = [{}];
		pageTypes[div] = "2";
	}
	for (var n = 0; n < CF.gridOrder.length; n++) {
		var g = CF.grids[CF.gridOrder[n]];
		map[g.id] = g.rows;
		var m = cfGridMeta(g);
		map["types_" + g.id] = [m.types];
		map["labels_" + g.id] = [m.labels];
		map["REDH_" + g.id] = [m.redh];
		map["selectall_" + g.id] = [m.sel];
		if (g.cfg.pageGrid) {
			pageTypes[g.id] = "1";
			pageTypes[g.id + "_limit"] = String(Number(g.cfg.pageSize) || 20);
		} else {
			pageTypes[g.id] = "0";
		}
	}
	map["divpagetypes"] = [pageTypes];
	map["MDParams"] = [MDParam];
	map["commParams"] = [commParams];
	if (!map["divsql"])
		map["divsql"] = [{}];
	return map;
}

/** 必输项检查 */
function cfCheckRequired() {
	for (var t = 0; t < CF.tables.length; t++) {
		var fs = cfFields(CF.tables[t]);
		for (var i = 0; i < fs.length; i++) {
			var el = fs[i];
			if (el.getAttribute("data-cf-required") != "true" || el.disabled)
				continue;
			var cells = cfFieldCells(el);
			if (cells[0] && cells[0].style.display == "none")
				continue;
			var v = cfGetFieldValue(el);
			if (cfIsEmpty(v) || (el.getAttribute("data-cf-editor") == "checkbox" && v == "0")) {
				alert((el.getAttribute("data-cf-label") || el.name) + "不能为空！");
				try {
					el.focus();
				} catch (e) {
				}
				return false;
			}
		}
	}
	for (var n = 0; n < CF.gridOrder.length; n++) {
		var g = CF.grids[CF.gridOrder[n]];
		for (var j = 0; j < g.cols.length; j++) {
			var c = g.cols[j];
			if (!cfGrid.required(c) || cfGrid.hidden(c) || c.editor == "checkbox")
				continue;
			for (var r = 0; r < g.rows.length; r++) {
				var row = g.rows[r];
				if ((row.rowstatus == "I" || row.rowstatus == "U") && cfIsEmpty(row[c.dataIndex]) && cfGrid.editable(g, c, row)) {
					alert("第" + (r + 1) + "行" + c.header + "不能为空！");
					return false;
				}
			}
		}
	}
	return true;
}

/**
 * 提交事件（按顺序排队执行）。opts：div 当前div，column 当前列，row 当前行，value 当前值，
 * originalValue 原值，clickParams 点击参数（逗号分隔），silent 不显示等待
 */
function cfEvent(event, opts) {
	CF.queue = CF.queue.then(function() {
		return cfPost(event, opts || {}, false);
	}, function() {
		return cfPost(event, opts || {}, false);
	});
	return CF.queue;
}

function cfPost(event, opts, isResend) {
	opts = opts || {};
	if (!isResend) {
		CF.confirmRet = {};
		commParams.confirmRet = "";
	}
	CF.lastEvent = {event: event, opts: opts};
	commParams.currentEvent = event;
	commParams.currentDiv = opts.div || "";
	commParams.currentColumn = opts.column || "";
	commParams.currentRow = opts.row === undefined || opts.row === null ? "" : String(opts.row);
	commParams.currentValue = opts.value === undefined || opts.value === null ? "" : String(opts.value);
	commParams.currentOriginalValue = opts.originalValue === undefined || opts.originalValue === null ? "" : String(opts.originalValue);
	if (opts.clickParams !== undefined)
		commParams.clickParams = opts.clickParams;
	else if (event.indexOf("click") != 0)
		commParams.clickParams = "";
	if (event == "save")
		CF.reflushAfterSave = true, CF.reflushAfterSaveMsg = null;
	// 导入文件的服务器路径只由会话（上传时）给出，应答带回的不再提交
	delete commParams.currentFilePath;

	var map = cfCollect();
	if (!opts.silent)
		cfMask(true);
	CF.busy++;
	return cfSend(map).then(function(text) {
		CF.busy--;
		cfMask(false);
		var o;
		try {
			o = JSON.parse(text);
		} catch (e) {
			cfAlert("应答格式错误：" + String(text).substring(0, 300));
			return {ok: false, msg: "应答格式错误"};
		}
		return cfApply(event, o);
	}, function(e) {
		CF.busy--;
		cfMask(false);
		cfAlert("请求失败：" + e);
		return {ok: false, msg: "请求失败：" + e};
	});
}

/**
 * 不经事件队列、不改当前事件的旁路请求（如取进度）：提交整个表单，公共参数中的事件换为event。
 * 返回应答的div（已解析），出错时为null
 */
function cfPostAside(event) {
	var cp = cfCopy(commParams);
	cp.currentEvent = event;
	cp.clickParams = "";
	cp.confirmRet = "";
	delete cp.currentFilePath;
	var map = cfCollect();
	map["commParams"] = [cp];
	return cfSend(map).then(function(text) {
		var o = JSON.parse(text);
		return o.messageCode == "0" ? cfResponseDivs(o) : null;
	}).then(null, function() {
		return null;
	});
}

/** 各div按 divForStrust(div名)=JSON 提交到事件地址，返回应答文本的Promise */
function cfSend(map) {
	var parts = [];
	for (var k in map)
		parts.push(encodeURIComponent("divForStrust(" + k + ")") + "=" + encodeURIComponent(JSON.stringify(map[k], cfJsonValue)));
	return cfXhr(cfUrl(CF.actionUrl) + cfPageQuery(), parts.join("&"));
}

/** 应答中的各div：hashMap中的JSON串解析为行数组（空串或解析不了的为[]） */
function cfResponseDivs(o) {
	var hm = (o.data && o.data.hashMap) || {}, divs = {};
	for (var k in hm) {
		try {
			divs[k] = typeof hm[k] == "string" ? (hm[k] === "" ? [] : JSON.parse(hm[k])) : hm[k];
		} catch (e) {
			divs[k] = [];
		}
	}
	return divs;
}

/** 页面地址上除method外的参数带到事件请求上（后台 form.getHttpRequestParam 取用） */
function cfPageQuery() {
	var q = window.location.search.replace(/^\?/, "");
	if (!q)
		return "";
	var out = [], ps = q.split("&");
	for (var i = 0; i < ps.length; i++) {
		var n = ps[i].split("=")[0];
		if (n && n != "method")
			out.push(ps[i]);
	}
	return out.length ? "?" + out.join("&") : "";
}

var CF_SPECIAL_DIVS = ",opPage,msgBox,billPrint,pageGridParams,commParams,MDParams,divpagetypes,";

/** 应用应答 */
function cfApply(event, o) {
	if (o.messageCode != "0") {
		var msg = o.mainMessage || "处理出错！";
		if (/^doConfirm\(/.test(msg) || /^radow\.cm\./.test(msg)) {
			CF.resent = null;
			try {
				(new Function(cfLineEsc(msg)))();
			} catch (e) {
				cfReportError(e);
			}
			return CF.resent || {ok: false, msg: msg};
		}
		if (o.detailMessage && window.console)
			console.error(o.detailMessage);
		cfAlert(msg);
		return {ok: false, msg: msg};
	}
	var divs = cfResponseDivs(o);
	// 公共参数、功能参数
	if (divs.commParams && divs.commParams[0]) {
		var cp = divs.commParams[0];
		for (var c in cp)
			if (c != "currentEvent" && c != "rowstatus" && c != "currentFilePath")
				commParams[c] = cp[c];
	}
	if (divs.MDParams && divs.MDParams[0])
		MDParam = divs.MDParams[0];
	// 分页表格的查询语句
	var pageGrids = {};
	var pgp = divs.pageGridParams || [];
	for (var p = 0; p < pgp.length; p++) {
		if (pgp[p] && pgp[p].div && CF.grids[pgp[p].div])
			pageGrids[pgp[p].div] = pgp[p];
	}
	// 数据div和其他div
	for (var d in divs) {
		if (CF_SPECIAL_DIVS.indexOf("," + d + ",") != -1)
			continue;
		if (CF.grids[d]) {
			if (pageGrids[d])
				continue;
			var g = CF.grids[d];
			if (g.cfg.pageGrid && g.page && g.page.querySQL) {
				// 分页表格在本页内的数据
				cfGrid.setRows(d, divs[d]);
			} else {
				g.page = null;
				cfGrid.setRows(d, divs[d]);
			}
		} else if (CF.tables.indexOf(d) != -1) {
			cfFillTable(d, divs[d]);
		} else if (/^(types|labels|REDH|selectall)_div_/.test(d)) {
			continue;
		} else {
			CF.extraDivs[d] = divs[d];
		}
	}
	for (var pg in pageGrids) {
		var gg = CF.grids[pg];
		gg.page = {start: 0, total: 0, querySQL: pageGrids[pg].querySQL, sqlType: pageGrids[pg].sqlType};
		cfGrid.loadPage(pg, 0);
	}
	// 消息
	var hasError = false, errMsg = "";
	var mb = divs.msgBox || [];
	for (var m = 0; m < mb.length; m++) {
		if (/^error\(/.test(mb[m])) {
			hasError = true;
			errMsg = errMsg || String(mb[m]);
		}
		try {
			(new Function(cfLineEsc(mb[m])))();
		} catch (e) {
			cfAlert(cfMsgText(mb[m]));
		}
	}
	// 页面操作
	var op = divs.opPage || [];
	for (var i = 0; i < op.length; i++)
		cfEval(op[i]);
	// 保存成功后刷新
	if (event == "save" && !hasError && CF.reflushAfterSave) {
		cfAlert(CF.reflushAfterSaveMsg || "保存成功！");
		if (reflushAfterSavePrint)
			reflushAfterSavePrint = "";
		doInit();
	}
	return {ok: !hasError, msg: errMsg, divs: divs};
}

/** 后台拼出的单行脚本（消息、确认）里提示文字中的换行写成转义，才能作为字符串执行 */
function cfLineEsc(s) {
	return String(s).replace(/\r\n|\r|\n/g, "\\n");
}

function cfEval(s) {
	if (!s)
		return;
	try {
		(new Function(String(s)))();
	} catch (e) {
		if (window.console)
			console.error("执行出错：" + s, e);
	}
}

// ====================== 页面事件（页面脚本可以重新定义） ======================

function doInit() {
	return cfEvent("init");
}

function doQuery() {
	return cfEvent("query");
}

function doSave() {
	if (!cfCheckRequired())
		return;
	return cfEvent("save");
}

function doReset() {
	window.location.reload();
}

function doAfterBatch() {
	return cfEvent("afterBatch");
}

/**
 * 弹出页面关闭后父页面的事件（form.setDoHiddenThisPupWinAndTriggerParentSubhiddenEvent(params) 发出 parent.doSubhidden(params)）。
 * 后台 subhiddenForm 取 clickParams[0]：整个值作为第一个点击参数，含逗号时按JSON数组传，不被拆开。
 */
function doSubhidden(params) {
	var v = params === undefined || params === null ? "" : String(params);
	return cfEvent("subhidden", {clickParams: v.indexOf(",") == -1 ? v : JSON.stringify([v])});
}

/**
 * 把本页面当前的form存为测试场景的界面（后台 saveCommScenForm：clickParams[0]为"init"存sbds_scform，否则存sbds_sclsform）。
 * 测试场景页面（CommScen，从本页面打开）以 parentWin.doSaveCommScenForm() 从入口页面采集，场景表单自动保存
 * （AutoSaveCommScenForm）在页面初始化后采集：都按"init"；kind 给出时按 kind（如"ls"存临时form）。
 */
function doSaveCommScenForm(kind) {
	return cfEvent("saveCommScenForm", {clickParams: kind === undefined || kind === null || kind === "" ? "init" : String(kind), silent: true});
}

/**
 * 显示后台处理进度（会话中的进度由 updateProgressbar 事件在 progress div 中返回 percent、msg）：
 * 有事件在处理时每半秒取一次，显示在等待提示上，到100%或事件处理完为止。
 */
function updateProgressbar() {
	if (CF.progressPolling || CF.busy == 0)
		return;
	CF.progressPolling = true;
	var poll = function() {
		cfPostAside("updateProgressbar").then(function(divs) {
			var p = divs && divs.progress && divs.progress[0] ? divs.progress[0] : null;
			var per = p ? Number(p.percent) || 0 : 0;
			if (p && CF.busy > 0)
				cfMask(true, (p.msg || odin.msg) + "  " + Math.round(per * 100) + "%");
			if (!p || per >= 1 || CF.busy == 0) {
				CF.progressPolling = false;
				return;
			}
			setTimeout(poll, 500);
		});
	};
	poll();
}

// ====================== 通用导入 ======================

/**
 * 通用导入（功能配置了 sbdn_commimp 时工具条上的“导入”）：beforeCommImp 检查并确认 → 选择文件 →
 * 上传到 /pages/uploadAction.do（文件路径记在会话中）→ commImp 事件读入盘片（期间显示进度）→ 打开数据清单
 */
function doCommImp() {
	return cfEvent("beforeCommImp").then(function(r) {
		if (!r || !r.ok)
			return;
		for (var k in CF.confirmRet)
			if (CF.confirmRet[k] != "ok")
				return;
		if (/cancel/.test(String(commParams.confirmRet || "")))
			return;
		return cfChooseFile("导入", ".xls,.xlsx,.txt,.dbf").then(function(file) {
			if (!file)
				return;
			return cfUpload(file).then(function(ok) {
				if (!ok)
					return;
				setTimeout(updateProgressbar, 1000);
				return cfEvent("commImp");
			});
		});
	});
}

/** 选择文件的对话框，得到所选文件（取消为null） */
function cfChooseFile(title, accept) {
	return new Promise(function(resolve) {
		var ov = document.createElement("div");
		ov.className = "cf-popup-overlay";
		var box = document.createElement("div");
		box.className = "cf-popup";
		var vw = window.innerWidth || document.documentElement.clientWidth;
		box.style.width = Math.min(380, vw - 10) + "px";
		box.style.left = Math.max(0, Math.floor((vw - 380) / 2)) + "px";
		box.style.top = "80px";
		box.innerHTML = "<div class=\"cf-window-title\"><span>" + cfHtml(title || "") + "</span>"
				+ "<a href=\"javascript:void(0)\" class=\"cf-window-close\">&#215;</a></div>"
				+ "<div style=\"padding:10px\"><input type=\"file\" id=\"cf-file\" accept=\"" + cfHtml(accept || "") + "\"/>"
				+ "<div style=\"margin-top:12px;text-align:right\"><button type=\"button\" id=\"cf-file-ok\">确定</button> "
				+ "<button type=\"button\" id=\"cf-file-cancel\">取消</button></div></div>";
		ov.appendChild(box);
		document.body.appendChild(ov);
		var input = box.querySelector("input");
		var done = function(f) {
			cfClosePopup(ov);
			resolve(f);
		};
		box.querySelector("#cf-file-ok").onclick = function() {
			var f = input.files && input.files[0];
			if (!f) {
				alert("请选择要导入的文件！");
				return;
			}
			done(f);
		};
		box.querySelector("#cf-file-cancel").onclick = box.querySelector(".cf-window-close").onclick = function() {
			done(null);
		};
	});
}

/** 上传文件（multipart），成功为true */
function cfUpload(file) {
	return new Promise(function(resolve) {
		var fd = new FormData();
		fd.append("file", file, file.name);
		var x = new XMLHttpRequest();
		x.open("POST", cfUrl("/pages/uploadAction.do"), true);
		x.setRequestHeader("X-Requested-With", "XMLHttpRequest");
		x.timeout = CF.ajaxTimeout;
		var fail = function(msg) {
			cfMask(false);
			cfAlert(msg);
			resolve(false);
		};
		x.onload = function() {
			var o = null;
			try {
				o = JSON.parse(x.responseText);
			} catch (e) {
			}
			if (!o)
				return fail("上传失败：HTTP " + x.status);
			if (o.messageCode != "0")
				return fail(o.mainMessage || "上传失败！");
			cfMask(false);
			resolve(true);
		};
		x.onerror = function() {
			fail("上传失败：网络错误");
		};
		x.ontimeout = function() {
			fail("上传失败：请求超时");
		};
		cfMask(true, "正在上传文件...");
		x.send(fd);
	});
}

/** 配置了通用导入的功能（comm.jsp 置 cfCommImp）：第一个工具条上加“导入”按钮 */
function cfAddCommImpButton() {
	if (!window.cfCommImp || document.getElementById("btnCommImp"))
		return;
	var bar = document.querySelector(".cf-toolbar:not(.cf-toolbar-float)") || document.querySelector(".cf-toolbar");
	if (!bar) {
		bar = document.createElement("div");
		bar.className = "cf-toolbar";
		document.body.insertBefore(bar, document.body.firstChild);
	}
	var b = document.createElement("button");
	b.type = "button";
	b.className = "cf-btn";
	b.id = "btnCommImp";
	b.innerHTML = "<span>导入</span>";
	b.onclick = function() {
		cfRunHandler("doCommImp", b);
	};
	bar.appendChild(b);
}

// ====================== 场景表单自动保存 ======================

/** 由场景表单自动保存页面（AutoSaveCommScenForm，定义 _autoSaveCommScenForm）打开的页面 */
function cfAutoSaveParent() {
	try {
		var p = window.parent;
		if (p && p !== window && typeof p._autoSaveCommScenForm == "function" && p._autoSaveCommScenForm())
			return p;
	} catch (e) {
	}
	return null;
}

/** 页面初始化后把form存为场景界面（init），关闭本窗口并把结果交给 parent.doAfterSaveCommScenForm(msg) */
function cfAutoSaveCommScenForm(initResult, buildError) {
	var p = cfAutoSaveParent();
	if (!p)
		return;
	var finish = function(msg) {
		CF.quiet = false;
		doHiddenThisPupWin();
		try {
			p.doAfterSaveCommScenForm(msg);
		} catch (e) {
			if (window.console)
				console.error(e);
		}
	};
	if (buildError)
		return finish(buildError);
	if (!initResult || !initResult.ok)
		return finish("界面初始化出错：" + cfMsgText(initResult && initResult.msg || CF.quietMsgs.join("；")));
	return doSaveCommScenForm("init").then(function(r) {
		finish(r && r.ok ? "保存成功" : "保存出错：" + cfMsgText(r && r.msg || CF.quietMsgs.join("；")));
	});
}

/** msgBox 项（如 error("...")）的文字 */
function cfMsgText(s) {
	var m = /^\w+\("([\s\S]*)"\);?$/.exec(String(s || ""));
	return m ? m[1] : String(s || "");
}

/** 点击事件：doClick(事件名, 参数1, 参数2...)，后台 currentValue 为事件名，clickParams 为参数 */
function doClick(name) {
	var params = [];
	for (var i = 1; i < arguments.length; i++)
		params.push(arguments[i] === undefined || arguments[i] === null ? "" : String(arguments[i]));
	var opts = {value: name, clickParams: params.join(",")};
	if (CF.clickCell) {
		opts.div = CF.clickCell.div;
		opts.row = CF.clickCell.row;
		opts.column = CF.clickCell.column;
		CF.clickCell = null;
	}
	return cfEvent("click", opts);
}

/** 表单字段值改变 */
function doOnchange(el) {
	if (!el || !el.getAttribute)
		return cfEvent("onchange");
	var col = el.getAttribute("data-cf-col") || el.name || el.id;
	var old = el.getAttribute("data-cf-old");
	var v = cfGetFieldValue(el);
	el.setAttribute("data-cf-old", v);
	return cfEvent("onchange", {div: cfDivOf(el), column: col, value: v, originalValue: old === null ? "" : old, row: 0});
}

/** 表格单元格编辑后 */
function doAfteredit(gridId, col, row, value, originalValue) {
	return cfEvent("afteredit", {div: gridId, column: col, row: row, value: value, originalValue: originalValue});
}

/** 表格行双击 */
function doRowDbClick(gridId, row) {
	return cfEvent("rowDbClick", {div: gridId, row: row});
}

// ====================== 启动 ======================

function cfStart() {
	CF.ready = true;
	CF.quiet = !!cfAutoSaveParent();
	cfScanTables();
	cfAddCommImpButton();
	// 表单默认值
	for (var t = 0; t < CF.tables.length; t++) {
		var fs = cfFields(CF.tables[t]);
		for (var i = 0; i < fs.length; i++) {
			var dv = fs[i].getAttribute("data-cf-default");
			if (dv !== null)
				cfSetFieldValue(fs[i], dv);
			else
				fs[i].setAttribute("data-cf-old", cfGetFieldValue(fs[i]));
		}
	}
	var fns = CF.readyFns;
	CF.readyFns = [];
	for (var j = 0; j < fns.length; j++) {
		try {
			fns[j]();
		} catch (e) {
			if (window.console)
				console.error(e);
		}
	}
	cfLoadAllCodes().then(function() {
		cfGrid.renderAll();
	}, function() {
	}).then(function() {
		if (window.cfNoInit) {
			var err = document.querySelector(".cf-error");
			cfAutoSaveCommScenForm(null, "页面生成出错：" + (err ? err.textContent : ""));
			return;
		}
		if (typeof window.doInit == "function")
			return Promise.resolve(window.doInit()).then(function(r) {
				// 页面重新定义的 doInit 不一定返回结果：等事件队列处理完
				return r || CF.queue.then(function(x) {
					return x || {ok: true};
				});
			}).then(function(r) {
				cfAutoSaveCommScenForm(r);
			});
	});
}

if (document.readyState == "loading")
	document.addEventListener("DOMContentLoaded", cfStart);
else
	setTimeout(cfStart, 0);
