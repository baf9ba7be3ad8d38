/*
 * Maintains an operator account and its role through one form: buildForm lays out a toolbar and
 * the div_1 table, initForm fills it, doCheck validates it and doSave writes it. Param1 "01" edits
 * the user whose userid is the first init parameter, and "02" (or any other value, in initForm and
 * doSave) creates one. div_1 and the shared query holder hl carry data between the steps, and each
 * hl.setSql replaces the previous query. doCheck puts the resolved cpseno/psseno into div_1 for
 * rates 7 and 8, and doSave's insert reads them back from there.
 */
package com.nordano.siis.local.business.sys.manager;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.hibernate.HUtil;
import com.nordano.odin.framework.commform.local.sys.LoginManager;
import com.nordano.odin.framework.util.MD5;
import com.nordano.odin.framework.util.commform.BuildUtil;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.siis.local.comm.BusinessBSSupport;

public class UserInfoBS extends BusinessBSSupport{
	
	/**
	 * MD5 hash of a fixed initial password; doSave writes it as passwd for every new user, and the
	 * edit path never touches passwd.
	 */
	private String pwd=MD5.MD5("123456");

	/**
	 * 用户信息（param1=01修改，initParams为userid）、用户新增（param1=02）：操作员及其角色
	 */
	@Override
	public void buildForm() throws AppException {
		form.newToolBar(new BuildUtil.Div() {
			public HList config() throws AppException {
				HList toolbar = BuildUtil.toolbarConfig();
				toolbar.add(BuildUtil.buttonForToolBarConfig("doSave"));
				toolbar.add(BuildUtil.buttonForToolBarConfig("doReset"));
				return toolbar;
			}
		});
		form.newTable(new BuildUtil.Div() {
			public HList config() throws AppException {
				// Assigns the shared div_1 field, so buildForm must run before initForm, doCheck
				// or doSave use div_1.
				div_1 = BuildUtil.tableConfig("div_1", "用户信息", 2);
				div_1.add(BuildUtil.colsConfig("text", "username", "用户名", "R"));
				div_1.add(BuildUtil.colsConfig("text", "operatorname", "操作员姓名", "R"));
				div_1.add(BuildUtil.colsConfig("select", "roleid", "角色名称", "R").set("codeType", "ROLE"));
				div_1.add(BuildUtil.colsConfig("select", "rate", "控制等级", "R"));
				div_1.add(BuildUtil.colsConfig("select", "aab301", "辖区", "E"));
				div_1.add(BuildUtil.colsConfig("text", "aab023", "主管部门", "E"));
				div_1.add(BuildUtil.colsConfig("text", "aaf015", "街道", "E"));
				div_1.add(BuildUtil.colsConfig("text", "aaf030", "社区", "E"));
				div_1.add(BuildUtil.colsConfig("number", "aaz001", "单位内码", "E"));
				div_1.add(BuildUtil.colsConfig("number", "aaz157", "人员内码", "E"));
				div_1.add(BuildUtil.colsConfig("select", "useful", "状态", "E"));
				div_1.add(BuildUtil.colsConfig("text", "creator", "创建者", "D"));
				div_1.add(BuildUtil.colsConfig("text", "userid", "用户id", "H"));
				return div_1;
			}
		});
	}

	@Override
	public void initForm() throws AppException {
		if(mdParams.inParam1("01"))
		{
			// A null first init parameter becomes the text "null" here, which then matches no
			// userid.
			String userid=String.valueOf(commParams.getInitParams()[0]);
			// The inner joins to sysact and sysrole mean a user with no sysact row retrieves
			// nothing; roleid is taken from sysrole.
			String querySQL="select a.userid,a.username,a.useful,a.rate,a.AAB301,a.AAB023,a.AAF015,a.AAF030,a.AAZ001,a.AAZ157,a.operatorname,c.roleid,a.creator from sysuser a,sysact b,sysrole c where a.userid=b.userid and b.roleid=c.roleid  and a.userid=:userid";
			div_1.setSql(querySQL);
			div_1.setSqlParam("userid", userid);
			div_1.retrieve();
			div_1.setOpItem("username", "disabled", "false");
		}
		else
		{
			// A new user defaults to the logged-in operator's district and to useful "1".
			String sacode=LoginManager.getCurrentAab301();
			div_1.set("aab301", sacode);
			div_1.set("useful", "1");
		}

	}
	
	@Override
	public void doCheck() throws AppException {
		HUtil.getHSession();
		div_1.getString("operatorname");
		String username=div_1.getString("username");
		String userid=div_1.getString("userid");
		String sacode=div_1.getString("aab301");
		String roleid=div_1.getString("roleid");
		String rate=div_1.getString("rate");
		String street=div_1.getString("aaf015");
		String resident=div_1.getString("aaf030");
		Long cpseno=div_1.getLong("aaz001");
		Long psseno=div_1.getLong("aaz157");
		String loginusename=LoginManager.getCurrentLoginName();
		String creator=div_1.getString("creator");
		hl.setSql("from Sysrole where roleid=:roleid");
		hl.setSqlParam("roleid", roleid);
		// Non-numeric or null role ids skip the query; reset leaves zero rows, so the check below
		// throws. For example, "abc" is rejected without touching the database.
		if(roleid!=null&&roleid.matches("[0-9]+"))// 角色id为数字列，非数字的不拿去比
			hl.retrieve();
		else
			hl.reset();
		if(hl.getRowCount()<1){
			throw form.appException("角色名称选择有误，请检查角色名称！");
		}
		else{
			roleid=hl.getString("roleid");
		}
		hl.setSql("select username from sysuser where username=:username");
		hl.setSqlParam("username", username);
		hl.retrieve();
		// Counts existing sysuser rows with this username; edit requires at least one, create
		// requires none.
		Long count=Long.valueOf(hl.getRowCount());
		
		
		if(mdParams.inParam1("01"))//修改
		{
			// The creator is reloaded from the database, so the creator value posted in div_1 is
			// ignored for the permission check; only "s000" or that creator passes.
			hl.setSql("select creator from sysuser where userid=:userid");
			hl.setSqlParam("userid", userid);
			hl.retrieve();
			creator=hl.getString("creator");

			//账号分配只能由操作员自己添加（修改）
			if(count<=0)
	   			{
		   			throw form.appException("该用户名不存在！");
	   			}
	   		else if(!ObjectUtil.equals( loginusename, "s000")&&!ObjectUtil.equals(loginusename, creator))
			{
				throw form.appException("用户("+username+")的创建者是（"+creator+"),你不是用户的创建者，不能修改！");
			}
		}
		else if(mdParams.inParam1("02"))//新增
		{

			if(count>0)
	  		{
		   		throw form.appException("该用户名已经存在！");
	  		}

		}
		// Each rate needs its own area field: 3 needs the district, 5 the street and 6 the
		// community.
		if(ObjectUtil.equals(rate, "3")){
			if(ObjectUtil.equals(sacode, "")){
				throw form.appException("你选择的等级是辖区，请选择辖区名称！");
			}
		}
		if(ObjectUtil.equals(rate, "5")){
			if(ObjectUtil.equals(street, "")){
				throw form.appException("你选择的等级是街道，请选择街道名称！");
			}
		}
		if(ObjectUtil.equals(rate, "6")){
			if(ObjectUtil.equals(resident, "")){
				throw form.appException("你选择的等级是社区，请选择社区名称！");
			}
		}
		// Rate 7 uses the form's aaz001 when it is non-zero; otherwise it looks up the unit row
		// whose trimmed cpcode equals the username. A blank aaz001 (null) triggers that lookup,
		// and a missing or zero result throws.
		if(ObjectUtil.equals(rate, "7")){
			if(cpseno!=null&&cpseno!=0)
			{
				div_1.set("cpseno", cpseno);
			}
			else
			{
				hl.setSql("select cpseno  from sbdb_cparch where trim(cpcode)=:username") ;
		   		hl.setSqlParam("username",username);
		   		hl.retrieve();
		   		cpseno=hl.getLong("cpseno");
		   		if(cpseno!=null&&cpseno!=0)
		   		{
		   			div_1.set("cpseno", cpseno);
		   		}
		   		else
		   		{
		   			throw form.appException("输入的用户名找不到对应的单位内码，请检查用户名是否有问题！");
		   		}
			}
		}
		// Rate 8 works the same way for the person code, matching the trimmed ybh of sbdb_cparch
		// against the username.
		if(ObjectUtil.equals(rate, "8")){
			if(psseno!=null&&psseno!=0)
			{
				div_1.set("psseno", psseno);
			}
			else
			{
				hl.setSql("select psseno  from sbdb_cparch where trim(ybh)=:username") ;
		   		hl.setSqlParam("username",username);
		   		hl.retrieve();
		   		psseno=hl.getLong("psseno");
		   		if(psseno!=null&&psseno!=0)
		   		{
		   			div_1.set("psseno", psseno);
		   		}
		   		else
		   		{
		   			throw form.appException("输入的用户名找不到对应的人员内码，请检查用户名是否有问题！");
		   		}
			}
		}
	}
	
   public void doSave() throws AppException
   {
	   div_1.getString("username");
	   div_1.getString("operatorname");
	   String userid=div_1.getString("userid");
	   String roleid=div_1.getString("roleid");
	   Long cpseno=div_1.getLong("cpseno");
	   Long psseno=div_1.getLong("psseno");
	   // An edit updates only the listed sysuser columns, keyed by userid, so username and passwd
	   // stay unchanged; sysact then gets the new roleid for the same userid.
	   if(mdParams.inParam1("01"))
		{
			div_1.setRowstatus("U");
			div_1.save("sysuser", "operatorname;rate;aab301;aab023;aaf015;useful;aaf030;aaz001;aaz157", "userid");
    		div_1.setRowstatus("U");
    		div_1.save("sysact", "roleid='"+roleid+"'", "userid");
		}
		else
		{
			// The new id is the current maximum plus one: 41 gives 42, and an empty table gives 1.
			hl.setSql("select nvl(max(userid),0)+1 userid from sysuser");
			hl.retrieve();
			userid=hl.getString("userid");
			hl.setSql("select sys_guid() actid from dual");
			hl.retrieve();
			String actid=hl.getString("actid");
			/******************************插入用户信息********************************/
			div_1.setRowstatus("I");
			// This column list mixes form fields with literal assignments. A null cpseno or psseno
			// is concatenated as the text null. Quotes in the login name are doubled.
			div_1.save("sysuser", "userid='"+userid+"';useful='1';aab301;aab023;aaf015;aaf030;rate;username;aaz001="+cpseno+";aaz157="+psseno+";passwd='"+pwd+"';operatorname;creator='"+LoginManager.getCurrentLoginName().replace("'", "''")+"'");
    		/******************************插入用户角色信息****************************/
    		div_1.setRowstatus("I");
    		// Links the new userid to the checked role under the generated actid.
    		div_1.save("sysact", "userid='"+userid+"';roleid='"+roleid+"';actid='"+actid+"'");
		}

   }
	
	
}
