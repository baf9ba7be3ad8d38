/*
 * Serves Struts dispatch actions for a portal login and for pushing user and organisation data
 * into the local privilege tables. A login checks a code kept in the session under VERIFY_CODE,
 * which getVerifyCode issues, then logs the user in through autoLogin. It then records a chosen
 * area, or commform login info, on the session's CurrentUser through selectOverallArea or its
 * variant, and getTreeNode later reads that user to return a menu tree. The sync actions decrypt
 * hex AES payloads, or fetch a JSON file named by a URL, and rewrite smt_user, smt_usergroupref,
 * smt_group and aa26 through Hibernate and through SQL text escaped by sqlLiteral. getPageUrl and
 * getTreeNode print JSON themselves and return null; the others report through doSuccess or
 * doError and ajaxResponse.
 */
package com.nordano.siis.local.business.sys.local;

import com.nordano.odin.framework.ActionSupport;
import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.local.sys.LoginManager;
import com.nordano.odin.framework.persistence.HBSession;
import com.nordano.odin.framework.persistence.HBUtil;
import com.nordano.odin.framework.privilege.entity.SmtGroup;
import com.nordano.odin.framework.privilege.entity.SmtUser;
import com.nordano.odin.framework.privilege.entity.SmtUsergroupref;
import com.nordano.odin.framework.privilege.util.HashCodeUtil;
import com.nordano.odin.framework.safe.util.RsaUtil;
import com.nordano.odin.framework.sys.auth.AuthParamConfig;
import com.nordano.odin.framework.sys.cap.businesssys.InsiisCommBusinessSys6;
import com.nordano.odin.framework.sys.comm.CommQueryBS;
import com.nordano.odin.framework.util.BeanUtil;
import com.nordano.odin.framework.util.CurrentUser;
import com.nordano.odin.framework.util.GlobalNames;
import com.nordano.odin.framework.util.MD5;
import com.nordano.odin.framework.util.SysUtil;
import com.nordano.odin.framework.util.commform.MenuBuilder;
import com.nordano.odin.framework.util.tree.TreeNode;
import com.nordano.odin.framework.worktable.openapi.InfoBean;
import com.nordano.odin.framework.worktable.openapi.OpenMenubulider;
import com.nordano.odin.framework.worktable.openapi.OpenUserPassAuthExtend;
import com.nordano.odin.framework.worktable.openapi.UserAuthBean;
import com.nordano.odin.framework.worktable.openapi.VeryCodeReturn;
import com.nordano.odin.framework.worktable.openapi.aes.AESCoder;
import com.nordano.odin.framework.worktable.openapi.util;
import com.nordano.siis.local.comm.planarea.OverallAreaBean;
import com.nordano.siis.local.comm.planarea.OverallAreaManager;
import com.lbs.leaf.verifycode.internal.a;

import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;
import net.sf.json.util.CycleDetectionStrategy;

import org.apache.commons.lang.StringUtils;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

@SuppressWarnings("serial")
public class UserAuthAction extends ActionSupport {

	/**
	 * Password login for the portal page. Its reply is an InfoBean with result "1" and the
	 * CurrentUser on success, or "0" and a message; the JSON is written straight to the response.
	 */
	public ActionForward getPageUrl(ActionMapping mapping,ActionForm actionForm,HttpServletRequest request,HttpServletResponse response) throws Exception {
		InfoBean info = new InfoBean();
		try {
			String errmsg = "";
			String result = "1";
			String username = request.getParameter("user");
			String password = request.getParameter("pwd");
			String verifyCode = request.getParameter("verifyCode");
			// A request without verifyCode throws a NullPointerException here. The catch below
			// turns it into result "0" with the exception message.
			if(!verifyCode.equals(request.getSession().getAttribute(GlobalNames.VERIFY_CODE))){
				errmsg="验证码不正确!";
				result="0";
				info.setMsg(errmsg);
				info.setResult(result);
			}else{
				OpenUserPassAuthExtend userpassAuth = new OpenUserPassAuthExtend();
				AuthParamConfig config = new AuthParamConfig();
				config.setRequest(request);
				Map<String, String> map = new HashMap<String, String>();
				map.put("username", username);
				map.put("password",	password);
				config.setParamMap(map);
				// A false return leaves the reason in the request attribute under EXCEPTION_KEY,
				// which becomes the message.
				boolean flag = userpassAuth.validateUser(config);
				if (!flag) {
					result = "0";
					errmsg = (String) request.getAttribute(GlobalNames.EXCEPTION_KEY);
				} else {
					InsiisCommBusinessSys6 comm = new InsiisCommBusinessSys6();
					// autoLogin puts the CurrentUser into the session. Its map carries a Boolean
					// under "rtn" and a text under "msg".
					Map<String, Object> resultMap = comm.autoLogin(username,request, "sce");
					if ((Boolean) resultMap.get("rtn")) {
						// The area step must run after autoLogin because it reads CURRENT_USER
						// from the session. If it fails, the login is reported as failed with
						// autoLogin's msg.
						if (!this.selectOverallArea(request, response)) {
							result = "0";
							errmsg = (String) resultMap.get("msg");
						} else {
							CurrentUser currentuser = (CurrentUser) request.getSession().getAttribute(GlobalNames.CURRENT_USER);
							info.setObj(currentuser);
							result = "1";
						}
					} else {
						result = "0";
						errmsg = (String) resultMap.get("msg");
					}
				}
				info.setMsg(errmsg);
				info.setResult(result);
			}
		} catch (Exception e) {
			info.setResult("0");
			info.setMsg(e.getMessage());
			e.printStackTrace();
		}
		// The same JSON settings are used in getTreeNode. Excluding "parent" keeps child-to-parent
		// back references out of the output.
		JsonConfig  jconfig = new JsonConfig();
		// With false, json-lib's built-in excludes such as "class" stay in effect in addition to
		// the names set below.
		jconfig.setIgnoreDefaultExcludes(false);//设置默认忽略字段为false 
		// LENIENT makes json-lib not throw when it meets a repeated reference during
		// serialisation.
		jconfig.setCycleDetectionStrategy(CycleDetectionStrategy.LENIENT);
		String[] excludes = {"parent"};//要忽略的字段有一个数组来指定
		jconfig.setExcludes(excludes);
		JSONObject jsonobject = JSONObject.fromObject(info, jconfig);
		response.setContentType("text/plain;charset=" + this.getResCharset());
		PrintWriter printwriter = response.getWriter();
		printwriter.println(jsonobject);
		printwriter.flush();
		printwriter.close();
		// Returning null tells Struts that the response has already been written.
		return null;
	}
	
	/**
	 * Returns the logged-in user's menu as tree nodes, or result "0" with a message when no cached
	 * current user exists.
	 */
	public ActionForward getTreeNode(ActionMapping mapping,ActionForm actionForm,HttpServletRequest request,HttpServletResponse response) throws Exception {
		InfoBean info = new InfoBean();
		if (SysUtil.getCacheCurrentUser() == null) {
			info.setResult("0");
			info.setMsg("未登录帐号!");
		} else {
			info.setResult("1");
			// IS_USE_COMMFORM chooses the source. With "true", menus are loaded by user id through
			// MenuBuilder; otherwise the tree is built from the function list stored in the
			// session at login.
			if("true".equals(GlobalNames.sysConfig.get("IS_USE_COMMFORM"))){
				List<TreeNode> treeNode = new ArrayList<TreeNode>();
				MenuBuilder menuBuilder = new MenuBuilder();
				List<?> list = menuBuilder.getMenuList(SysUtil.getCacheCurrentUser().getId());
				treeNode = menuBuilder.buildTreeList(list);
				info.setObj(treeNode);
			}else{
				TreeNode treeNode = new TreeNode();
				OpenMenubulider builder = new OpenMenubulider();
				treeNode = builder.buildTrees((List) request.getSession().getAttribute(GlobalNames.FUNCTION_LIST));
				List<TreeNode> infoList = new ArrayList<TreeNode>();
				infoList.add(treeNode);
				infoList.add(treeNode);
				info.setObj(infoList);
			}
		}
		JsonConfig jconfig = new JsonConfig();
		jconfig.setIgnoreDefaultExcludes(false);//设置默认忽略字段为false 
		jconfig.setCycleDetectionStrategy(CycleDetectionStrategy.LENIENT);
		// "id" and "parentid" are also dropped, so the client receives only the nested structure.
		String[] excludes = {"parent","parentid","id"};//要忽略的字段有一个数组来指定
		jconfig.setExcludes(excludes);
		JSONObject jsonobject = JSONObject.fromObject(info, jconfig);
		response.setContentType("text/plain;charset=" + this.getResCharset());
		PrintWriter printwriter = response.getWriter();
		printwriter.println(jsonobject);
		printwriter.flush();
		printwriter.close();
		return null;
	}
	
	
	/**
	 * Completes a login by adding login context to the session's CurrentUser. The object is
	 * changed in place and also set as a request attribute. Any exception is passed to doError and
	 * turned into false, so callers see a boolean instead of an exception.
	 */
	public boolean selectOverallArea(HttpServletRequest request, HttpServletResponse response) throws Exception {
		try {
			if("true".equals(GlobalNames.sysConfig.get("IS_USE_COMMFORM"))){
				CurrentUser cueUser = (CurrentUser) request.getSession().getAttribute(GlobalNames.CURRENT_USER);
		        JSONObject jsonobject = new JSONObject();
		        // initLoginInfo must run before the two getters, which read the state it sets up
		        // for this login name.
		        LoginManager.initLoginInfo(cueUser.getLoginname());
		        jsonobject.put("currentAab301", LoginManager.getCurrentAab301());//登录地区
		        jsonobject.put("currentAaa027", LoginManager.getCurrentAaa027());//登录单位
		        cueUser.putUserOtherInfo("commform", jsonobject);
		        request.setAttribute(GlobalNames.CURRENT_USER, cueUser);
			}else{
				//地区选择过程中
				OverallAreaBean userOverallArea = new OverallAreaBean();
				CurrentUser cueUser = (CurrentUser) request.getSession().getAttribute(GlobalNames.CURRENT_USER);
				//得到可选地区
				List<OverallAreaBean> list = OverallAreaManager.getInstance().getCueUserOverallArea(cueUser);
				// An explicit choice sent as request parameters wins over the default. With no
				// "name" parameter, the first area the user may use is taken.
				if (request.getParameter("name") != null) {
					userOverallArea.setName(request.getParameter("name"));
					userOverallArea.setAreaCode(request.getParameter("areaCode"));
					userOverallArea.setIsOverallArea(request.getParameter("isOverallArea"));
					userOverallArea.setParentCode(request.getParameter("parentCode"));
				} else if (list != null) {
					// A non-null but empty list throws here. The catch below then makes the method
					// return false.
					userOverallArea = list.get(0);
				}
				// If neither branch applied, an empty OverallAreaBean is stored.
				cueUser.putUserOtherInfo("userOverallArea", userOverallArea);
				request.setAttribute(GlobalNames.CURRENT_USER, cueUser);
			}
			return true;
		} catch (Exception e) {
			doError(request, e);
			return false;
		}
	}
	
	
	/**
	 * Used by loginApp. Unlike selectOverallArea, it always runs the area selection, even in
	 * commform mode.
	 */
	public boolean selectOverallArea_temp(HttpServletRequest request, HttpServletResponse response) throws Exception {
		//专供登入APP系统使用
		CurrentUser cueUser = (CurrentUser) request.getSession().getAttribute(GlobalNames.CURRENT_USER);
		if("true".equals(GlobalNames.sysConfig.get("IS_USE_COMMFORM"))){
			try{
				JSONObject jsonobject = new JSONObject();
		        LoginManager.initLoginInfo(cueUser.getLoginname());
		        jsonobject.put("currentAab301", LoginManager.getCurrentAab301());//登录地区
		        jsonobject.put("currentAaa027", LoginManager.getCurrentAaa027());//登录单位
		        cueUser.putUserOtherInfo("commform", jsonobject);
			}catch(Exception e){
				System.out.println("缺少险种日历表!");
			}
		}
		try {
			//地区选择过程中
			OverallAreaBean userOverallArea = new OverallAreaBean();
			//得到可选地区
			List<OverallAreaBean> list = OverallAreaManager.getInstance().getCueUserOverallArea(cueUser);
			if (request.getParameter("name") != null) {
				userOverallArea.setName(request.getParameter("name"));
				userOverallArea.setAreaCode(request.getParameter("areaCode"));
				userOverallArea.setIsOverallArea(request.getParameter("isOverallArea"));
				userOverallArea.setParentCode(request.getParameter("parentCode"));
			} else if (list != null) {
				userOverallArea = list.get(0);
			}
			cueUser.putUserOtherInfo("userOverallArea", userOverallArea);
			request.setAttribute(GlobalNames.CURRENT_USER, cueUser);
			return true;
		} catch (Exception e) {
			doError(request, e);
			return false;
		}
	}
	
	//外链登入APP系统功能
	public ActionForward loginApp(ActionMapping mapping,ActionForm actionForm,HttpServletRequest request,HttpServletResponse response) throws Exception {
		try{
			String param = request.getParameter("param");
			String param_jm=RsaUtil.deciphering(param);
			JSONObject jasonObject=JSONObject.fromObject(param_jm);
			Map map=jasonObject;
			String loginname_uncode=map.get("loginname").toString();//登录号
			String loginname="";
			// loginname may arrive as hex of AES-encrypted GBK text such as "loginname=zhang".
			// split("=")[1] keeps the part after the first "=", giving "zhang". Any failure in
			// this chain falls back to using the value exactly as received.
			try{
				byte[] encryptData=util.hexStringToBytes(loginname_uncode);
				AESCoder aes=new AESCoder();
				byte[] byts=aes.decrypt(encryptData, aes.toKey());
				String newString = new String(byts,"GBK");//解密后,去掉前面loginname部分:
				loginname=newString.split("=")[1];
			}catch (Exception e) {
				loginname=loginname_uncode;
			}
			String verifyCode=map.get("scode").toString();
			UserAuthBean user=new UserAuthBean();
			// scode must equal the code that getVerifyCode stored in this same session.
			if(!verifyCode.equals(request.getSession().getAttribute(GlobalNames.VERIFY_CODE))){
				throw new AppException("传入的验证码不正确！");
			}else{
				InsiisCommBusinessSys6 comm = new InsiisCommBusinessSys6();
				Map<String, Object> map_r= comm.autoLogin(loginname,request, "sce");
				if ((Boolean) map_r.get("rtn")) {
					if(!this.selectOverallArea_temp(request, response)){
						throw new AppException("用户登录失败:"+map_r.get("msg"));
					}
					CurrentUser currentuser = (CurrentUser) request.getSession().getAttribute(GlobalNames.CURRENT_USER);
					// The copied bean is stripped of the function list, password, user VO and
					// creation date before it is returned to the caller.
					BeanUtil.propertyCopy(currentuser, user);
					user.setUserOtherInfo(currentuser.getUserOtherInfo());//设置登录地区/单位
					user.setFunctionList(null);
					user.setPasswd(null);
					user.setUserVO(null);
					user.setCreatedate(null);
				}
				// Reached with rtn false when autoLogin rejects the user; autoLogin's msg is
				// carried into the error.
				if(map_r.get("rtn").toString()=="false"){
					throw new AppException("用户登录失败:"+map_r.get("msg"));
				}
			}
			request.getSession().removeAttribute("verifycode");
			this.doSuccess(request, user);
		}catch(Exception e){
			this.doError(request, e);
		}
		return this.ajaxResponse(request, response);
	}
	
	//获得一个验证码
	public ActionForward getVerifyCode(ActionMapping mapping,ActionForm actionForm,HttpServletRequest request,HttpServletResponse response) throws Exception {
		try{
			VeryCodeReturn ret=new VeryCodeReturn();
			a code=new a();
			String veryCode="";
			// Each int element is appended as decimal text in order. For example, elements 3, 0,
			// 7, 1 give "3071".
			for(int i=0;i<code.a().length;i++){
				veryCode+=new Integer(code.a()[i]).toString();
			}
			ret.setVeryCode(veryCode);
			
			request.getSession().setAttribute(GlobalNames.VERIFY_CODE, veryCode);
			this.doSuccess(request, ret);
		}catch(Exception e){
			this.doError(request, e);
		}
		return this.ajaxResponse(request, response);
	}
	
	//手动新增用户
	public ActionForward addUser(ActionMapping mapping,ActionForm actionForm,HttpServletRequest request,HttpServletResponse response) throws Exception {
		try{
			String param	= request.getParameter("param");
			String param_jm=RsaUtil.deciphering(param);
			JSONObject jasonObject=JSONObject.fromObject(param_jm);
			Map map=	jasonObject;
			String loginname=map.get("loginname").toString();//登录号
			String username=map.get("username").toString();//用户名
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// ttime must match yyyy-MM-dd HH:mm:ss. A parse failure throws and is reported through
			// doError.
			Date time= sdf.parse(map.get("ttime").toString());//时间 
			String   verifyCode=map.get("scode").toString();
			if(!verifyCode.equals(request.getSession().getAttribute(GlobalNames.VERIFY_CODE))){
				throw new AppException("传入的随机数不正确！");
			}else{
				Calendar d1 = Calendar.getInstance(); 
				Calendar d2 = Calendar.getInstance(); 
				d1.setTime(time);
				d2.setTime(HBUtil.getSysdate());
				// A timestamp later than the database's current time is refused.
				if(d1.after(d2)){
					throw new AppException("传入的时间大于当前系统时间!");
				}
				long beg = time.getTime();
				long end = HBUtil.getSysdate().getTime();
				// Milliseconds are converted to whole seconds and then to whole minutes. For
				// example, 150000 ms gives 150 s and 2 minutes.
				int c=(int) ((end-beg)/1000);//时间差，单位：秒
				int minutes=c/60;//时间差，单位：分
				InsiisCommBusinessSys6 comm = new InsiisCommBusinessSys6();
				Map<String, Object> map_r= comm.commAddUser(loginname, username, null);
				if(map_r.get("rtn").toString()=="false"){
					throw new AppException("新增用户失败:"+map_r.get("msg"));
				}
			}
			request.getSession().removeAttribute("verifycode");
			this.doSuccess(request, null);
		}catch(Exception e){
			this.doError(request, e);
		}
		return this.ajaxResponse(request, response);
	}
	
	//增量同步用户数据
	public ActionForward updateDeltaCn(ActionMapping mapping,ActionForm actionForm,HttpServletRequest request,HttpServletResponse response) throws Exception {
		try{
			System.out.print("增量同步用户数据&&！");
			List<String> list_sql = new ArrayList<String>();
			String data=request.getParameter("data");
			// An empty or missing data parameter skips all work and still reports success.
			if(StringUtils.isNotEmpty(data)){
				byte[] encryptData=util.hexStringToBytes(data);
				AESCoder aes=new AESCoder();
				byte[] byts=aes.decrypt(encryptData, aes.toKey());
				String newString = new String(byts,"GBK");
				JSONArray ja=JSONArray.fromObject(newString);
				HBSession sess=HBUtil.getHBSession();
				sess.beginTransaction();
				// Only RuntimeException is caught below, so any other exception raised in this
				// loop leaves the method instead of going through doError.
				for (int i = 0; i < ja.size(); i++) {
					JSONObject jo=(JSONObject) ja.get(i);
					String userid=jo.get("cnId").toString();
					String userAccountControl= jo.get("userAccountControl").toString();
                    if ("U001".equals(userid)) {
                        continue;
                    }
					String type=jo.get("type").toString();
					if ("3".equals(type)) {
						String loginName=jo.get("loginname").toString();
						List<SmtUser> suroup=sess.createQuery("from SmtUser where loginname=:loginname").setString("loginname", loginName).list();
						// A login name with no match is ignored. Exactly one match queues deletes
						// of its group links, its Smt_Act rows and the user row. More than one
						// match aborts with an error.
						if (suroup.size() ==1) {
							String usfulid=suroup.get(0).getId();
							list_sql.add("delete from smt_usergroupref where userid='"+sqlLiteral(usfulid)+"'");
							list_sql.add("delete from Smt_Act sa where sa.objectid='"+sqlLiteral(usfulid)+"'");
							list_sql.add("delete from smt_user where userid='"+sqlLiteral(usfulid)+"'");
						}
						if (suroup.size()>1) {
							throw new AppException("相同登录名存在多条数据：loginName="+loginName);
						}
					}else if ("1".equals(type)) {
						String dept=jo.get("ouId").toString();
						String loginName=jo.get("loginname").toString();
						String username=jo.get("displayname").toString();
						String passwd = MD5.MD5(loginName);
						// The new userid is computed as the current maximum plus one, read just
						// before the insert.
						HList hl=new HList("select max(userid)+1 userid from smt_user");
						sess.createSQLQuery("insert into smt_user(userid,dept,username,description,loginname,useful,passwd,owner)"
								+" values(:userid,:dept,:username,:username,:loginname,:useful,:passwd,'10006')")
								.setString("userid", hl.getString("userid")).setString("dept", dept).setString("username", username)
								.setString("loginname", loginName).setString("useful", userAccountControl).setString("passwd", passwd)
								.executeUpdate();
						// The inserted row is reloaded as an entity so that its hash code can be
						// computed over the stored fields and saved. The initial password is the
						// MD5 of the login name.
						SmtUser smtuser=(SmtUser) sess.createQuery("from SmtUser where loginname=:loginname").setString("loginname", loginName).uniqueResult();
						smtuser.setPasswd(MD5.MD5(loginName));
						String hashcode = HashCodeUtil.getBeanHashCode(smtuser);
						smtuser.setHashcode(hashcode);
						sess.update(smtuser);
						sess.getTransaction().commit();
					}else if ("2".equals(type)) {
						String dept=jo.get("ouId").toString();
						String loginName=jo.get("loginname").toString();
						String username=jo.get("displayname").toString();
						List<SmtUser> suroup=sess.createQuery("from SmtUser where loginname=:loginname").setString("loginname", loginName).list();
						// Only the first user with this login name is updated. An unknown login
						// name is ignored.
						if (suroup.size() > 0) {
							SmtUser surp=suroup.get(0);
							surp.setDept(dept);
							surp.setName(username);
							surp.setDesc(username);
							surp.setLoginname(loginName);
							surp.setStatus(userAccountControl);
							sess.update(surp);
						}
					}
				}
				util.update(list_sql);
			}
			this.doSuccess(request, null);
		}catch(RuntimeException e){
			this.doError(request, e);
		}
		return this.ajaxResponse(request, response);
	}
	
	//增量同步组数据
	public ActionForward updateDeltaOu(ActionMapping mapping,ActionForm actionForm,HttpServletRequest request,HttpServletResponse response) throws Exception {
		try{
			System.out.print("增量同步组数据！");
			List<String> list_sql = new ArrayList<String>();
			String data=request.getParameter("data");
			if(StringUtils.isNotEmpty(data)){
				byte[] encryptData=util.hexStringToBytes(data);
				AESCoder aes=new AESCoder();
				byte[] byts=aes.decrypt(encryptData, aes.toKey());
				String newString = new String(byts,"GBK");
				JSONArray ja=JSONArray.fromObject(newString);
				HBSession sess=HBUtil.getHBSession();
				sess.beginTransaction();
				// The admin user's id becomes the owner of every group inserted here. uniqueResult
				// expects at most one admin row.
				SmtUser adUser=(SmtUser) sess.createQuery("from SmtUser where loginname='admin'").uniqueResult();
				for (int i = 0; i < ja.size(); i++) {
					JSONObject jo=(JSONObject) ja.get(i);
					String type=jo.get("type").toString();
					String groupid=jo.get("id").toString();
					if ("3".equals(type)) {
						list_sql.add("delete from smt_group where groupid='"+sqlLiteral(groupid)+"'");
						list_sql.add("delete from Smt_Act where OBJECTID='"+sqlLiteral(groupid)+"'");
						list_sql.add("delete from aa26 where aab301='"+sqlLiteral(groupid)+"'");
					}else if("1".equals(type)){
						String name=jo.get("cn").toString();
						String parentid=jo.get("parentid").toString();
						String districtcode= "000000";
						list_sql.add("insert into smt_group(groupid,parentid,name,description,districtcode,status,shortname,owner,rate)"
		    	        		+" values('"
	    	                   +sqlLiteral(groupid)+"','"
	                  		   +sqlLiteral(parentid)+"','"
	    	                   +sqlLiteral(name)+"','"
	                           +sqlLiteral(name)+"','"
	                           +districtcode+"',"
	                           +"'1','"
	                           +sqlLiteral(name)+"','"
	                           +adUser.getId()+"','3')");
						CommQueryBS bs = new CommQueryBS();
						Object dataaaa147 = null;
						try {
							// aaa147 for the new aa26 row is one more than the value on the first
							// existing row whose aaa148 equals the same parent. With no such row
							// it is 1; for example, a first match of "2" gives 3.
							dataaaa147 = bs.query("select aaa147 from aa26 where aaa148='"+sqlLiteral(parentid)+"'",  "SQL", -1, 10).getData();
						} catch (AppException e) {
							e.printStackTrace();
							throw new RuntimeException(e);
						}
						int time=1;
						List<Map> dataList = (List<Map>) dataaaa147;
						if (dataList.size()>0) {
							time = Integer.parseInt(dataList.get(0).get("aaa147").toString())+1;
						}
						list_sql.add("insert into aa26(aab301,aaa146,aaa147,aaa148,prseno) values("
								+"'"+sqlLiteral(groupid)+"'"+","
								+"'"+sqlLiteral(name)+"'"+","
								+"'"+time+"'"+","
								+"'"+sqlLiteral(parentid)+"'"+","
								+"SB_PRSENO.Nextval)");
					}else if("2".equals(type)){
						String name=jo.get("cn").toString();
						String parentid=jo.get("parentid").toString();
						List<SmtGroup> sgroup=sess.createQuery("from SmtGroup where groupid=:groupid").setString("groupid", groupid).list();
						// Groups not already in smt_group are skipped, so an update never creates
						// a row.
						if (sgroup.size() >0) {
							list_sql.add("update smt_group set parentid='"+sqlLiteral(parentid)+"',name='"+sqlLiteral(name)
									+"',description='"+sqlLiteral(name)+"',shortname='"+sqlLiteral(name)+"'"+" where groupid='"+sqlLiteral(groupid)+"'");
							CommQueryBS bs = new CommQueryBS();
							Object dataaaa147 = null;
							try {
								dataaaa147 = bs.query("select aaa147 from aa26 where aaa148='"+sqlLiteral(parentid)+"'",  "SQL", -1, 10).getData();
							} catch (AppException e) {
								e.printStackTrace();
								throw new RuntimeException(e);
							}
							int time=1;
							List<Map> dataList = (List<Map>) dataaaa147;
							if (dataList.size()>0) {
								time = Integer.parseInt(dataList.get(0).get("aaa147").toString())+1;
							}
							list_sql.add("update aa26 set "
									+"aaa146='"+sqlLiteral(name)+"'"+","
									+"aaa147='"+time+"'"+","
									+"aaa148='"+sqlLiteral(parentid)+"'"
									+" where aab301='"+sqlLiteral(groupid)+"'");
						}
					}
				}
			}
			// Runs even when data was empty, in which case the list holds no statements.
			util.update(list_sql);
			this.doSuccess(request, null);
		}catch(RuntimeException e){
			this.doError(request, e);
		}
		return this.ajaxResponse(request, response);
	}
	
	//批量同步用户数据
	public ActionForward updateBaseCn(ActionMapping mapping,ActionForm actionForm,HttpServletRequest request,HttpServletResponse response) throws Exception {
		try{
			System.out.print("批量同步用户数据！");
			String url=request.getParameter("url");
			url=util.HexToString(url);
			if(StringUtils.isNotEmpty(url)){
				String ucenter_path=(String) GlobalNames.sysConfig.get("UCENTER_PATH");
				String cnsavepath=(String) GlobalNames.sysConfig.get("CNSAVEPATH");
				String cnsavename=(String) GlobalNames.sysConfig.get("CNSAVENAME");
				// The JSON is loaded through util.getJsonDate using the UCENTER_PATH, CNSAVEPATH
				// and CNSAVENAME settings.
				JSONArray ja=util.getJsonDate(url,ucenter_path,cnsavepath,cnsavename);
				List<String> list_sql=new ArrayList<String>();
				HBSession sess=HBUtil.getHBSession();
				HBUtil.executeUpdate("delete from smt_user where loginname<>'admin'");
				// This delete relies on the admin row surviving the previous delete, so only
				// admin's group links remain.
				HBUtil.executeUpdate("delete From Smt_Usergroupref a Where a.userid Not in (Select userid From smt_user Where loginname='admin')");
				sess.beginTransaction();
				for (int i = 0; i < ja.size(); i++) {
					SmtUser su=new SmtUser();
					JSONObject jo=(JSONObject) ja.get(i);
					String userid=jo.get("cnId").toString();
					String dept=jo.get("ouId").toString();
					String username=jo.get("displayname").toString();
					String loginName=jo.get("loginname").toString();
					String userAccountControl= jo.get("userAccountControl").toString();
					// Each imported user's initial password is the MD5 of its login name.
					String passwd=MD5.MD5(loginName);
					HBUtil.executeUpdate("insert into smt_user(userid,dept,username,description,loginname,useful,passwd) values("
							+"'"+sqlLiteral(userid)+"',"
							+"'"+sqlLiteral(dept)+"',"
							+"'"+sqlLiteral(username)+"',"
							+"'"+sqlLiteral(username)+"',"
							+"'"+sqlLiteral(loginName)+"',"
							+"'"+sqlLiteral(userAccountControl)+"',"
							+"'"+sqlLiteral(passwd)+"')"
							);
					// A group link is saved only for a non-empty dept. It uses the entry's own
					// cnId as userid, matching the inserted row.
					if (dept!=null&&!dept.equals("")) {
						SmtUsergroupref ef= new SmtUsergroupref();
						ef.setGroupid(dept);
						ef.setIsleader("0");
						ef.setUserid(userid);
						sess.save(ef);
					}
				}
				System.out.print("接收数据条数："+ja.size());
				sess.getTransaction().commit(); 
			}
			this.doSuccess(request, null);
		}catch(RuntimeException e){
			this.doError(request, e);
		}
		return this.ajaxResponse(request, response);
	}
	
	//组织机构全量同步
	public ActionForward updateBaseOu(ActionMapping mapping,ActionForm actionForm,HttpServletRequest request,HttpServletResponse response) throws Exception {
		try{
			System.out.print("批量同步组数据开始");
			String url=request.getParameter("url");
			url=util.HexToString(url);
			if(StringUtils.isNotEmpty(url)){
				String ucenter_path=(String) GlobalNames.sysConfig.get("UCENTER_PATH");
				String ousavepath=(String) GlobalNames.sysConfig.get("OUSAVEPATH");
				String ousavename=(String) GlobalNames.sysConfig.get("OUSAVENAME");
				JSONArray ja=util.getJsonDate(url,ucenter_path,ousavepath,ousavename);
				List<String> list_sql = new ArrayList<String>();
				HBSession sess=HBUtil.getHBSession();
				sess.beginTransaction();
				SmtUser adUser=(SmtUser) sess.createQuery("from SmtUser where loginname='admin'").uniqueResult();
				try {
					// The first run creates the backup table. When creation fails, for example
					// because the table exists, the backup is emptied and refilled instead.
					HBUtil.executeUpdate("create table smt_group_bf as select * from smt_group");
				}catch(RuntimeException e) {
					HBUtil.executeUpdate("delete from smt_group_bf");
					HBUtil.executeUpdate("insert into smt_group_bf select * from smt_group");
				}
				// Groups are deleted only after the backup copy, so the previous rows remain in
				// smt_group_bf.
				HBUtil.executeUpdate("delete from smt_group");
				for (int i = 0; i < ja.size(); i++) {
					SmtGroup sg=new SmtGroup();
					JSONObject jo=(JSONObject) ja.get(i);
					String groupid=jo.get("id").toString();
					String name=jo.get("cn").toString();
					String parentid=jo.get("parentid").toString();
		            String  districtcode=  "000000";
		            HBUtil.executeUpdate("insert into smt_group(groupid,parentid,name,description,districtcode,status,shortname,owner,rate)"
		        		+" values('"
		        		                   +sqlLiteral(groupid)+"','"
		        		                   +sqlLiteral(parentid)+"','"
		        		                   +sqlLiteral(name)+"','"
		        		                   +sqlLiteral(name)+"','"
		        		                   +districtcode+"',"
		        		                   +"'1','"
		        		                   +sqlLiteral(name)+"','"
		        		                   +adUser.getId()+"','3')");
				}
				System.out.print("接收数据条数："+ja.size()); 
				try {
					// Same backup-then-clear pattern as for smt_group, applied to aa26 before it
					// is rebuilt.
					HBUtil.executeUpdate("create table aa26_bf as select * from aa26");
				}catch(RuntimeException e) {
					HBUtil.executeUpdate("delete from aa26_bf");
					HBUtil.executeUpdate("insert into aa26_bf select * from aa26");
				}
				HBUtil.executeUpdate("delete from aa26");
				util.saveBaseGroupInfo(ja, 0, "");
				sess.getTransaction().commit();
			}
			this.doSuccess(request, null);
		}catch(RuntimeException e){
			this.doError(request, e);
		}
		return this.ajaxResponse(request, response);
	}
	
	/**
	 * Doubles single quotes so a value can sit inside a quoted SQL literal; for example, O'Neil
	 * becomes O''Neil. A null input stays null, and string concatenation then writes it as the
	 * text null.
	 */
	private static String sqlLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
}
