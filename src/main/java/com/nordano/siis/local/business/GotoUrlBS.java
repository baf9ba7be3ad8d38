/*
 * Redirects the browser to the first menu parameter, escaping backslashes before quotes and '<' so
 * the value cannot end the script string.
 */
package com.nordano.siis.local.business;

import com.nordano.odin.framework.AppException;
import com.nordano.siis.local.comm.BusinessBSSupport;

public class GotoUrlBS extends BusinessBSSupport {

	@Override
	public void buildForm() throws AppException {
		String mdparam = mdParams.getParam1();
	    //跳转方式
	    form.newHtml("<script>window.location.href = \""+mdparam.replace("\\", "\\\\").replace("\"", "\\\"").replace("<", "\\x3c")+"\"</script>");
	}
}
