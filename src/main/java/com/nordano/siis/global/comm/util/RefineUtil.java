/*
 * Calls the database service bus with an HList message, and renders the current call stack as
 * text. The overloads that take start add one to it, so their own frame is skipped, and they treat
 * 0 as 1.
 */
package com.nordano.siis.global.comm.util;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.util.commform.SQLUtil;

import java.sql.Types;
import java.util.HashMap;

/**
 * 描述：与公共服务处理的支持
 *
 */
public class RefineUtil {
	/**
	 * 描述：无约束调用服务总线
	 * @param hl
	 * @return
	 * @throws AppException
	 */
	public static HList execInterlink(HList hl) throws AppException {
		// The request goes as the HList's string form in inmsg. The VARCHAR outmsg from
		// sbk_if_ilink.f_main is parsed back into a new HList.
		HashMap<String,Object> hashMap1 = new HashMap<String,Object>();
		hashMap1.put("inmsg", hl.toString());
		HashMap<String,Integer> hashMap2 = new HashMap<String,Integer>();
		hashMap2.put("outmsg", Types.VARCHAR);
		HashMap<String,Object> result = SQLUtil.callProcedure(
				":outmsg=sbk_if_ilink.f_main(:inmsg)",
				hashMap1,hashMap2);
		HList tmpLst = new HList();
		String ls_outmsg=String.valueOf(result.get("outmsg"));
		return tmpLst.fromObject(ls_outmsg);
	}
	/**
	 * 获取当前调用栈信息
	 * @return
	 */
	public static String getStackTrace() {
		return getStackTrace(2,0,null);
	}

	/**
	 * 获取当前调用栈信息,截至到limitWithStr为断,如com.nordano.odin.
	 * @param limitWithStr
	 * @return
	 */
	public static String getStackTrace(String limitWithStr) {
		return getStackTrace(2,0,limitWithStr);
	}
	public static String getStackTrace(int start) {
		if (start == 0)
			start = 1;
		return getStackTrace(start + 1, 0,  null);
	}
	public static String getStackTrace(int start, String limitWithStr) {
		if(start == 0) 
			start = 1;
		return getStackTrace(start + 1, 0, limitWithStr);
	}
	public static String getStackTrace(int start, int limit, String limitWithStr) {
		StringBuffer sb = new StringBuffer();
		int end;
		// Index 0 is this method. The no-argument overload passes 2, which skips itself at index
		// 1, so output begins at its caller.
		StackTraceElement[] stacks = new Throwable().getStackTrace();
		if(start == 0) start = 1;
		// A limit of 0 means no cap. Otherwise at most limit frames are taken, clipped to the
		// stack length.
		if(limit == 0) 
			end = stacks.length;
		else {
			end = start + limit;
			if(end > stacks.length) end = stacks.length;
		}
		for (int i = start; i < end; i++) {
			// Brackets are turned into full-width ones. The loop stops at the first frame
			// containing limitWithStr and leaves that frame out.
			String str = stacks[i].toString().replace("(", "（").replace(")",
					"）");

			if (limitWithStr != null) {
				if (str.indexOf(limitWithStr) != -1)
					break;
			}
			sb.append(str);
			if (i < stacks.length - 1)
				sb.append("\n");
		}
		return sb.toString();
	}
	public static void main(String[] args) {
		System.out.println(RefineUtil.getStackTrace("com.nordano.odin."));
	}

}
