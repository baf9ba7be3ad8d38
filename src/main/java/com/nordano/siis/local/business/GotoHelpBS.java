/*
 * Opens the help page linked to a function. A helppageid request parameter is saved for the
 * function in sbds_functionext; without one, the stored id is looked up. With no id, or with
 * reset=true, the page prompts for one and reloads with it appended; otherwise it reloads to the
 * FUNCTION_HELPURL code value plus the id.
 */
package com.nordano.siis.local.business;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.util.commform.CodeUtil;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.siis.local.comm.BusinessBSSupport;

public class GotoHelpBS extends BusinessBSSupport {

	@Override
	public void buildForm() throws AppException {
		
		//清理参数
		form.newHtml("<script>MDParam=null;</script>");
		
		//从参数获取数据
		String helppageid = (String) form.getHttpRequestParam("helppageid");
		String functionid = (String) form.getHttpRequestParam("functionid");
		//从菜单打开时没有功能参数，取帮助功能本身
		if (ObjectUtil.equals(functionid, null)) {
			functionid = mdParams.getFunctionid();
		}
		String isreset = (String) form.getHttpRequestParam("reset");

		//参数传入保存
		if (!ObjectUtil.equals(helppageid, null)) {
			hl.set("helppageid", helppageid);
			hl.set("functionid", functionid);
			hl.save("sbds_functionext", false, "functionid", "I/U");
			// Clearing reset stops the prompt from reappearing, since the reload URL keeps the
			// current query string, which may still carry reset=true.
			isreset = "";
		}
		
		//重新获取
		else {
			hl.setSql("select helppageid from sbds_functionext where functionid=:functionid");
			hl.setSqlParam("functionid", functionid);
			hl.retrieve();
			helppageid = hl.getString("helppageid");
		}
		
		//检查
		if (ObjectUtil.equals(helppageid, null) || ObjectUtil.equals(isreset, "true")) {
			// The prompt's OK handler reloads the current URL with &helppageid=<input>, which
			// re-enters buildForm through the save branch.
			form.newHtml("<script>function doInit(){};function doBtnClick(btn,instr){if(btn=='ok'){var url=window.location.href+'&helppageid='+instr;reflush(url)}else{doClosePupWinOnTop()}};</script>");
			form.newHtml("<script>Ext.onReady(function(){odin.prompt('请输入帮助链接ID或联系管理员进行维护',doBtnClick,'链接ID维护')})</script>");
		}
		else {
			String mdparam = CodeUtil.getValue("FUNCTION_HELPURL");
			mdparam = mdparam + helppageid;
			// 转义后放入脚本字符串
			form.newHtml("<script>reflush('"+ mdparam.replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\x3c") +"')</script>");
		}
		
	}
}
