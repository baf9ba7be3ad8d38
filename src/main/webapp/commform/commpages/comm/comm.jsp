<%@ page language="java" contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ page import="com.nordano.odin.framework.AppException"%>
<%@ page import="com.nordano.odin.framework.ICommand"%>
<%@ page import="com.nordano.odin.framework.commform.hibernate.HList"%>
<%@ page import="com.nordano.odin.framework.commform.hibernate.HTransactionManager"%>
<%@ page import="com.nordano.odin.framework.commform.local.sys.LoginManager"%>
<%@ page import="com.nordano.odin.framework.util.CurrentUser"%>
<%@ page import="com.nordano.odin.framework.util.GlobalNames"%>
<%@ page import="com.nordano.odin.framework.util.SysUtil"%>
<%@ page import="com.nordano.odin.framework.persistence.HBUtil"%>
<%@ page import="com.nordano.odin.framework.sys.SysfunctionManager"%>
<%@ page import="com.nordano.odin.framework.util.commform.UrlUtil"%>
<%@ page import="com.nordano.siis.comm.CommAction"%>
<%@ page import="com.nordano.siis.comm.CommForm"%>
<%@ page import="net.sf.json.JSONArray"%>
<%@ page import="net.sf.json.JSONObject"%>
<%--
  公共表单页面：comm.jsp?method=<功能名>[&initParams=...]
  1. 按 location 以 method=<功能名> 结尾找 smt_function 行作为 MDParams；
  2. 在本页建 CommForm，经 VS 执行 build 事件（<功能名>BS.buildForm()），各标签把表单写入本页；
  3. 页面加载后 commform.js 取代码表并发出 init 事件，以后各事件提交到 /pages/commAction.do。
--%>
<%!
	/** 放进 script 块的 JSON：避免出现结束标签 */
	private static String safeJson(String s) {
		return s.replace("</", "<\\/").replace("<!--", "<\\!--").replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
	}

	private static String esc(String s) {
		if (s == null)
			return "";
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
%>
<%
	String ctx = request.getContextPath();
	String method = request.getParameter("method");
	String rawInitParams = request.getParameter("initParams");
	String errorMsg = null;
	JSONObject md = null;
	JSONObject cp = new JSONObject();
	String title = "";

	CurrentUser cu = (CurrentUser) session.getAttribute(GlobalNames.CURRENT_USER);
	if (method == null || !method.matches("[\\w.\\-]+")) {
		errorMsg = "页面参数method无效！";
	} else if (cu == null) {
		errorMsg = "没有登录或超时，请重新登录！";
	} else {
		try {
			// 登录用户缓存到当前线程
			SysUtil.getCurUserID(request);
			LoginManager.setLoginManagerFromUserid(cu.getId());
			// 功能定义：location 以 method=<功能名> 结尾的 smt_function 行
			HList fn = new HList();
			fn.setSqlType("SQL");
			fn.setSql("select * from smt_function where location like :loc");
			fn.setSqlParam("loc", "%method=" + method);
			fn.retrieve();
			for (int i = 0; i < fn.getRowCount(); i++) {
				String loc = fn.getString("location", i);
				if (loc != null && loc.endsWith("method=" + method)) {
					md = JSONObject.fromObject(fn.getJSONArray().getJSONObject(i).toString());
					break;
				}
			}
		} catch (Exception e) {
			errorMsg = "取功能定义出错：" + e.getMessage();
		}
		if (md == null) {
			// 没有功能定义的页面（如弹出的子页面）按名称找 BS 类
			md = new JSONObject();
			md.put("location", "/commform/commpages/comm/comm.jsp?method=" + method);
			md.put("title", method);
		}
		md.remove("rowstatus");
		title = md.optString("title", method);
		cp.put("initParams", rawInitParams == null ? "" : rawInitParams);
		// 查看业务日志（SourceCK的数据界面：&opseno=日志号&disabled=true）：init时按日志重现页面，只允许查看
		String logOpseno = request.getParameter("opseno");
		if (logOpseno != null && logOpseno.matches("\\d+"))
			cp.put("currentOpseno", logOpseno);
		if ("true".equals(request.getParameter("disabled")))
			cp.put("currentActionDisabled", "true");
		try {
			cp.put("currentLoginName", LoginManager.getCurrentLoginName());
		} catch (Exception e) {
			cp.put("currentLoginName", "");
		}
	}
%><!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<meta http-equiv="X-UA-Compatible" content="IE=edge">
<title><%=esc(title)%></title>
<style type="text/css">
body{font:12px/1.5 "Microsoft YaHei",SimSun,Arial,sans-serif;margin:4px;background:#fff;color:#222}
table{border-collapse:collapse}
fieldset.cf-groupbox{border:1px solid #A2C1D4;margin:4px 0;padding:4px}
fieldset.cf-groupbox legend{color:#15428b;font-weight:bold}
td.cf-label{text-align:right;padding:3px 4px;white-space:nowrap;color:#15428b}
td.cf-field{padding:3px 4px}
.cf-input{box-sizing:border-box;font-size:12px;width:160px;border:1px solid #b5b8c8;padding:2px}
select.cf-input{padding:1px}
.cf-input[disabled],.cf-input[readonly]{background:#f0f0f0;color:#555}
.cf-number{text-align:right}
.cf-required{color:#e00;margin-right:2px}
.cf-query-btn{margin-left:2px;font-size:12px}
.cf-toolbar{display:flex;align-items:center;gap:2px;background:#dfe8f6;border:1px solid #99bbe8;padding:2px 4px;margin:2px 0}
.cf-toolbar-float{position:fixed;top:0;right:0;z-index:50}
.cf-fill{flex:1}
.cf-btn{display:inline-flex;align-items:center;gap:3px;font-size:12px;background:transparent;border:1px solid transparent;padding:2px 6px;cursor:pointer}
.cf-btn:hover{border-color:#99bbe8;background:#f0f5fc}
.cf-btn img{width:16px;height:16px}
.cf-tbtext{padding:0 4px;color:#333}
.cf-grid{border:1px solid #99bbe8;margin:2px 0}
.cf-title{background:#dfe8f6;color:#15428b;font-weight:bold;padding:3px 6px;border-bottom:1px solid #99bbe8}
.cf-grid-body{overflow:auto}
.cf-grid-table{width:100%}
.cf-grid-table th{background:#eef3fa;border:1px solid #d0d0d0;padding:2px 4px;font-weight:normal;white-space:nowrap;position:sticky;top:0}
.cf-grid-table th.cf-sortable{cursor:pointer}
.cf-grid-table td{border:1px solid #e4e4e4;padding:1px 3px;white-space:nowrap}
.cf-grid-table tr.cf-row-selected td{background:#dfe8f6}
.cf-grid-table .cf-rownum{background:#f5f5f5;color:#888;text-align:right;width:24px}
.cf-gtext{width:100%;box-sizing:border-box;font-size:12px;border:1px solid #ccd}
.cf-gsel{width:100%;font-size:12px}
.cf-pagebar{border-top:1px solid #99bbe8;padding:2px 4px;background:#f5f8fc}
.cf-pagebar span{margin:0 6px}
.cf-summsg{padding:0 4px;color:#15428b}
.cf-grid-table tr.cf-total td{background:#f5f8fc;font-weight:bold}
.cf-mask{display:none;position:fixed;left:0;top:0;right:0;bottom:0;background:rgba(255,255,255,.4);z-index:9000}
.cf-mask span{position:absolute;left:50%;top:40%;transform:translate(-50%,-50%);background:#fff;border:1px solid #99bbe8;padding:8px 16px}
.cf-popup-overlay{position:fixed;left:0;top:0;right:0;bottom:0;background:rgba(0,0,0,.2);z-index:8000}
.cf-popup,.cf-window{position:fixed;background:#fff;border:1px solid #99bbe8;box-shadow:0 2px 10px rgba(0,0,0,.3);z-index:8001}
.cf-window{left:10%;top:10%}
.cf-window-title{height:24px;line-height:24px;background:#dfe8f6;color:#15428b;font-weight:bold;padding:0 6px;display:flex}
.cf-window-title span{flex:1}
.cf-window-close{text-decoration:none;color:#15428b;font-size:16px}
.cf-link{color:#0645ad}
.cf-tree ul{list-style:none;margin:0;padding-left:14px}
.cf-tree>ul{padding-left:2px}
.cf-tree-toggle{display:inline-block;width:12px;cursor:pointer;color:#666;font-size:9px}
.cf-tree-text{color:#222;text-decoration:none}
.cf-tree-selected{background:#dfe8f6}
#mainmenu{vertical-align:top;overflow:auto}
.cf-tabstrip{border-bottom:1px solid #99bbe8}
.cf-tab{border:1px solid #99bbe8;border-bottom:none;background:#eef3fa;margin-right:2px;padding:2px 8px;font-size:12px}
.cf-tab-active{background:#fff;font-weight:bold}
.cf-error{color:#c00;border:1px solid #e99;background:#fff4f4;padding:8px;margin:8px}
</style>
<script type="text/javascript">
var contextPath = "<%=ctx.replace("\\", "\\\\").replace("\"", "\\\"")%>";
var MDParam = <%=safeJson(md == null ? "{}" : md.toString())%>;
var commParams = <%=safeJson(cp.toString())%>;
</script>
<script type="text/javascript" src="<%=ctx%>/commform/js/commform.js"></script>
</head>
<body>
<%
	if (errorMsg != null) {
		out.print("<div class=\"cf-error\">" + esc(errorMsg) + "</div>");
		if (cu == null)
			out.print("<div class=\"cf-error\"><a href=\"" + esc(ctx) + "/\" target=\"_top\">重新登录</a></div>");
		out.print("<script type=\"text/javascript\">window.cfNoInit=true;</script>");
		HBUtil.closeSession();
	} else {
		// 生成表单：经 VS 执行 build 事件
		final CommForm form = new CommForm();
		form.setPageContext(pageContext);
		form.setHttpServletRequest(request);
		form.setFunctionid(md.optString("functionid", ""));
		JSONObject buildParams = JSONObject.fromObject(cp.toString());
		buildParams.put("currentEvent", "build");
		buildParams.put("initParams", UrlUtil.cjkDecode(rawInitParams == null ? "" : rawInitParams));
		JSONArray mdArr = new JSONArray();
		mdArr.add(md);
		JSONArray cpArr = new JSONArray();
		cpArr.add(buildParams);
		try {
			form.setDiv("MDParams", mdArr.toString());
			form.setDiv("commParams", cpArr.toString());
			HTransactionManager.trans(new ICommand() {
				public Object execute() throws AppException {
					return CommAction.doExecute(form);
				}
			});
			// 配置了通用导入（sbdn_commimp）的功能：commform.js在工具条上加“导入”按钮
			try {
				HList imp = new HList();
				imp.setSqlType("SQL");
				imp.setSql("select count(*) ct from sbdn_commimp where functionid=:fid");
				imp.setSqlParam("fid", md.optString("functionid", ""));
				imp.retrieve();
				if (imp.getInt("ct") > 0)
					out.print("<script type=\"text/javascript\">window.cfCommImp=true;</script>");
			} catch (Exception e) {
				log("comm.jsp commimp " + method, e);
			}
		} catch (Exception e) {
			Throwable t = e;
			while (t.getCause() != null && t.getCause() != t && !(t instanceof AppException && t.getMessage() != null))
				t = t.getCause();
			log("comm.jsp build " + method, e);
			out.print("<div class=\"cf-error\">页面生成出错：" + esc(t.getMessage() == null ? t.toString() : t.getMessage()) + "</div>");
			out.print("<script type=\"text/javascript\">window.cfNoInit=true;</script>");
		} finally {
			SysfunctionManager.clear();
			HBUtil.closeSession();
		}
	}
%>
</body>
</html>
