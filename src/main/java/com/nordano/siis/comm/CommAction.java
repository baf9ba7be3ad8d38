/*
 * Handles one page event submitted through the common form. It first validates the request: it
 * rejects the event when the page disallows it, when there is no session user, when the page's
 * login name differs from the session's, or when an existing business log is opened for import or
 * for a draft function. Then it runs doExecute inside a transaction, which maps the page location
 * to a VS class and a BS class and calls the event method on the VS by reflection. When an
 * existing log is opened with init, the form is replaced by the stored form, and the outcome goes
 * to the request through doSuccess or doError, then ajaxResponse.
 */
package com.nordano.siis.comm;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.ICommand;
import com.nordano.odin.framework.ResponseMessage;
import com.nordano.odin.framework.commform.ActionSupport;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.hibernate.HTransactionManager;
import com.nordano.odin.framework.commform.hibernate.HUtil;
import com.nordano.odin.framework.commform.local.sys.LoginManager;
import com.nordano.odin.framework.sys.SysfunctionManager;
import com.nordano.odin.framework.sys.entity.SbdsUserlog;
import com.nordano.odin.framework.sys.oplog.OpLogManager;
import com.nordano.odin.framework.sys.oplog.commform.GLog;
import com.nordano.odin.framework.util.CurrentUser;
import com.nordano.odin.framework.util.GlobalNames;
import com.nordano.odin.framework.util.commform.InvokeUtil;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.odin.framework.util.commform.UrlUtil;
import com.nordano.siis.local.comm.CommParams;

import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.hibernate.Query;

/**
 * 公共请求处理，按页面位置分派到对应的VS/BS类执行事件
 */
public class CommAction extends ActionSupport {
	private static final Logger logger = Logger.getLogger(CommAction.class);

	public ActionForward doAction(ActionMapping mapping, ActionForm formA, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		final CommForm commForm = (CommForm) formA;
		final HList hlCommParams = commForm.getDiv("commParams");

		// 如果存在initParams，则反向转码一次
		if (!ObjectUtil.equals(hlCommParams.getString("initParams"), "")) {
			// Only a non-empty initParams is CJK-decoded, and the div is written back so later
			// reads of commParams see the decoded value.
			hlCommParams.set("initParams", UrlUtil.cjkDecode(hlCommParams.getString("initParams")));
			commForm.setDiv("commParams", hlCommParams);
		}

		commForm.setHttpServletRequest(request);

		// 阻止不正常操作
		if (ObjectUtil.equals(hlCommParams.getString("currentActionDisabled"), "true")) {
			// With currentActionDisabled set to "true", only the init, print and query events go
			// on; any other event, for example a save, gets an error response.
			if (!ObjectUtil.equals(hlCommParams.getString("currentEvent"), "init")
					&& !ObjectUtil.equals(hlCommParams.getString("currentEvent"), "print")
					&& !ObjectUtil.equals(hlCommParams.getString("currentEvent"), "query")) {
				doError(request, new AppException("该页面不允许进行本操作！"));
				return ajaxResponse(request, response);
			}
		}

		final CurrentUser cu = (CurrentUser) request.getSession().getAttribute(GlobalNames.CURRENT_USER);
		if (cu == null) {
			doError(request, new AppException("没有登录或超时，请重新登录！"));
			return ajaxResponse(request, response);
		}

		// 记录会话id及页面、线程中的用户名称
		String currentLoginName = hlCommParams.getString("currentLoginName");
		logger.info("用户登录信息id：" + request.getSession().getId() + ";页面用户名称：" + currentLoginName + ";线程用户名称："
				+ LoginManager.getCurrentLoginName());

		// 根据会话用户重新设置当前登录信息，并检查页面用户是否一致
		LoginManager.setLoginManagerFromUserid(cu.getId());
		// The login manager is reloaded from the session user id first, so this compares the
		// page's login name with the session's; a null or empty page name skips the check.
		if (currentLoginName != null && !currentLoginName.equals("")
				&& !ObjectUtil.equals(currentLoginName, LoginManager.getCurrentLoginName())) {
			doError(request, new AppException("当前操作的页面不是最新登陆用户的信息！" + "\n请关闭所有已打开的页面后重新登陆再操作，"
					+ "并请确保只有一个用户登陆操作！当前登录名" + LoginManager.getCurrentLoginName() + ",另一个登录名：" + currentLoginName));
			return ajaxResponse(request, response);
		}

		Long opseno = hlCommParams.getLong("currentOpseno");
		// 查看已有业务日志时，不允许导入，草稿类功能不允许修改
		if (opseno != null) {
			String currentEvent = hlCommParams.getString("currentEvent");
			// currentEvent is dereferenced directly, so it must be non-null whenever currentOpseno
			// is present.
			if (!currentEvent.equals("init")) {
				if (currentEvent.equals("beforeImp") || currentEvent.equals("beforeCommImp")) {
					doError(request, new AppException("该页面不允许进行导入操作！若要导入请到业务操作具体功能里进行！"));
					return ajaxResponse(request, response);
				} else {
					// This finds the draftflag of the function that wrote the log; String.valueOf
					// lets a numeric 1 or a string "1" both block the edit.
					Query q = HUtil.getHSession().createSQLQuery(
							"select draftflag from smt_function where functionid = (select functionid from sbds_userlog where opseno=:opseno)");
					q.setLong("opseno", opseno);
					List list = q.list();
					if (!list.isEmpty() && list.get(0) != null && String.valueOf(list.get(0)).equals("1")) {
						doError(request, new AppException("该页面不允许修改，如要重新申报，请先删除再在原功能进行申报！"));
						return ajaxResponse(request, response);
					}
				}
			}
		}

		// 设置公共参数默认值
		CommParams.setCommParamsDefaultValue(hlCommParams);

		// 取出会话中的文件路径放入公共参数
		Object obj = request.getSession().getAttribute("currentFilePath");
		// The file path is moved out of the session, so only the first request after it was stored
		// gets it.
		if (obj != null) {
			hlCommParams.set("currentFilePath", (String) obj);
			request.getSession().removeAttribute("currentFilePath");
		}

		// 开始执行事件方法
		try {
			HTransactionManager.trans(new ICommand() {
				public Object execute() throws AppException {
					// doOpCtrl and cutab run before the event and dutab after it, but only when
					// logging is needed; if doExecute throws, dutab is skipped and the exception
					// leaves the transaction call.
					boolean isNeedGLog = commForm.getCommParams().isNeedGLog();
					if (isNeedGLog) {
						commForm.getMDParams().doOpCtrl();
						GLog.cutab();
					}

					Object o = doExecute(commForm);

					if (isNeedGLog) {
						GLog.dutab();
					}

					return o;
				}
			});
		} catch (AppException e) {
			// Errors, and non-error messages that start with "doConfirm", end in an error
			// response; any other message is shown as an error box and the flow goes on to the
			// success response, with the refresh after save turned off for save events.
			if (e.isError()) {
				doError(request, e);
				return ajaxResponse(request, response);
			} else {
				String es = e.getMessage();
				if (es.startsWith("doConfirm")) {
					doError(request, e);
					return ajaxResponse(request, response);
				} else {
					commForm.setMsgBox(es, "error");
					if (commForm.getCommParams().isEventOfSaves())
						commForm.setReflushAfterSave(false);
				}
			}
		} catch (Exception e) {
			doError(request, e);
			return ajaxResponse(request, response);
		}
		//如果查看日志则恢复页面状况
		if(opseno != null && hlCommParams.getString("currentEvent").equals("init")){
			// When a log is opened with init, the stored form is restored, first from SbdsUserlog
			// and otherwise from the net_ae20 row; the current opPage items are kept, the event is
			// set back to init and logPrint is made visible.
			List<SbdsUserlog> userlogs = HUtil.getHSession().createQuery("from SbdsUserlog t where opseno=:opseno").setLong("opseno", opseno).list();
			if(userlogs.size()>0){
				SbdsUserlog sbdsUserlog = userlogs.get(0);
				String oldform = OpLogManager.getOriSource(sbdsUserlog.getForm());
				CommForm oldCommForm = new CommForm();
				oldCommForm.fromJSONString(oldform);
				oldCommForm.setDiv("opPage", commForm.getOpPage("opItem,setSelectFilter"));
				oldCommForm.getDiv("commParams").set("currentEvent", "init");
				oldCommForm.setOpItem("logPrint", "visible", "true");
				commForm.setHashMap(oldCommForm.getHashMap());
			}else{
				//查询业务日志
				String sql = "select * from net_ae20 where cae001=" + opseno;
				HList classinfo = new HList(sql);
				String oldform = classinfo.getString("form");
				CommForm oldCommForm = new CommForm();
				oldCommForm.fromJSONString(oldform);
				oldCommForm.setDiv("opPage", commForm.getOpPage("opItem,setSelectFilter"));
				oldCommForm.getDiv("commParams").set("currentEvent", "init");
				oldCommForm.setOpItem("logPrint", "visible", "true");
				commForm.setHashMap(oldCommForm.getHashMap());
			}
		}
		doSuccess(request, "成功", commForm);
		return ajaxResponse(request, response);
	}
	
	/**
	 * Example: location "a.do?id=abc.Foo-2" gives idStr "abc.Foo", and so the classes
	 * com.nordano.siis.local.business.abc.FooVS and abc.FooBS; without an "=" the whole location
	 * is used, because indexOf returns -1 and the substring then starts at 0.
	 */
	public static Object doExecute(CommForm commForm) throws AppException {
		String commPackage = "com.nordano.siis.local.comm";
		String defaultVSName = "BusinessVSSupport";
		String defaultBSName = "BusinessBSSupport";

		String location = commForm.getDiv("MDParams").getString("location");
		SysfunctionManager.setCurrentLocation(location);
		String idStr = location.substring(location.indexOf("=") + 1);
		if (idStr.indexOf("-") >= 0)
			idStr = idStr.substring(0, idStr.indexOf("-"));
		// For example, "proautodeal.Check" becomes "sys.autoverify.proautodeal.Check".
		if (idStr.startsWith("proautodeal."))// 页面以proautodeal.<名>链接sys.autoverify.proautodeal下的类
			idStr = "sys.autoverify." + idStr;
		String currentVSName = idStr + "VS";
		String currentBSName = idStr + "BS";

		String businessPackage = "com.nordano.siis.local.business";
		String currentVSClassName = businessPackage + "." + currentVSName;
		String currentBSClassName = businessPackage + "." + currentBSName;

		// 如果VS和BS不存在，则使用基础VS和BS类
		if (!InvokeUtil.isExistsClass(currentVSClassName))
			currentVSClassName = commPackage + "." + defaultVSName;
		// The VS and BS fall back to the base classes independently, so a page may have its own VS
		// with the default BS, or the other way round.
		if (!InvokeUtil.isExistsClass(currentBSClassName))
			currentBSClassName = commPackage + "." + defaultBSName;

		String event = commForm.getDiv("commParams").getString("currentEvent");
		// Any event starting with "click", such as "clickSave", calls the single method named
		// click.
		if (event.startsWith("click"))
			event = "click";

		// 生成VS对象
		Object objVS = InvokeUtil.newInstance(currentVSClassName);
		InvokeUtil.dynaCall(objVS, "setBusinessBS", currentBSClassName);

		// Decryption runs before setForm, so the VS only sees decrypted div values.
		commForm.divsqlDecrypt();// 事件执行前先解密
		InvokeUtil.dynaCall(objVS, "setForm", commForm);

		// 执行业务处理，由指定方法名进行调用

		return InvokeUtil.dynaCall(objVS, event);
	}

	/**
	 * Code "0" marks success, and the form's string map goes under the key "hashMap" in the
	 * response data.
	 */
	public void doSuccess(HttpServletRequest request, String mainMessage, CommForm commForm) throws AppException {
		ResponseMessage success = new ResponseMessage();
		success.setMessageCode("0");
		success.setMainMessage(mainMessage);
		HashMap eventResult = new HashMap();
		eventResult.put("hashMap", commForm.getStringHashMapWithSQLDes());

		success.setData(eventResult);
		request.setAttribute("ResponseMessage", success);
	}
}
