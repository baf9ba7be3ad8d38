/*
 * Builds and runs the user maintenance page. The page has an add/save/reset toolbar, a filter
 * table div_1 (login name, user name, group, role) and a paged, editable user grid div_2 with a
 * tick column and three click columns. initForm builds the grid SQL, and doCheck reloads the grid
 * or rewrites that SQL when filters change. doCheck also ticks rows as they are edited. clickForm
 * opens the group and role popups or resets a password to the MD5 of the login name. doSave writes
 * only ticked rows. When the cprate value is above 1, it first checks that the current user may
 * manage each existing row. It then inserts or updates smt_user and recomputes each changed user's
 * hashcode.
 */
package com.nordano.siis.local.business.sys.manager;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.hibernate.HSession;
import com.nordano.odin.framework.commform.hibernate.HUtil;
import com.nordano.odin.framework.commform.local.sys.LoginManager;
import com.nordano.odin.framework.commform.local.sys.SafeManager;
import com.nordano.odin.framework.privilege.PrivilegeException;
import com.nordano.odin.framework.privilege.entity.SmtUser;
import com.nordano.odin.framework.privilege.util.HashCodeUtil;
import com.nordano.odin.framework.privilege.vo.UserVO;
import com.nordano.odin.framework.util.MD5;
import com.nordano.odin.framework.util.commform.BuildUtil;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.siis.local.comm.BusinessBSSupport;

public class UserBS extends BusinessBSSupport 
{ 
  public void buildForm() throws AppException
  {
    form.newToolBar(new BuildUtil.Div() {
 	   public HList config() throws AppException{
		   HList toolbar = BuildUtil.toolbarConfig();
		   toolbar.add(BuildUtil.buttonForToolBarConfig("doAddRow('div_2')"));
		   toolbar.add(BuildUtil.buttonForToolBarConfig("doSave"));
		   toolbar.add(BuildUtil.buttonForToolBarConfig("doReset"));		   
		   return toolbar;
	   }	   
    });  
    form.newTable(new BuildUtil.Div() {
  	   public HList config() throws AppException{
  		 div_1=BuildUtil.tableConfig("div_1", "", 2);
  		 div_1.add(BuildUtil.colsConfig("text", "loginname_a", "用户登陆名", "E",true));
  		 div_1.add(BuildUtil.colsConfig("text", "username_a", "用户姓名", "E",true));  		 
  		 div_1.add(BuildUtil.colsConfig("select", "groupid_b", "用户组名称", "E",true).set("codeType", "group").set("allAsItem", true).set("value","all"));
  		 // Unlike the other filters, role_nonem is not applied through retrieve(div_1). doCheck
  		 // applies it by rewriting the grid SQL.
  		 div_1.add(BuildUtil.colsConfig("select", "role_nonem", "角色名称", "E",true).set("allAsItem", true).set("value","all"));  	 
  		 return div_1;  		 
  	   }        
     });
    form.newGrid(new BuildUtil.Div() {
	   public HList config() throws AppException{
         div_2=BuildUtil.gridConfig("div_2",337,"pagetoolbar","10", true);  		 
  		 // The tick column marks which rows doSave keeps. doCheck ticks a row automatically when
  		 // it is edited.
  		 div_2.add(BuildUtil.gridColsConfig("checkbox", "checked", "", 30,"R"));
         div_2.add(BuildUtil.gridColsConfig("text", "loginname", "用户登录名", 80,"E"));
  		 div_2.add(BuildUtil.gridColsConfig("text", "username", "用户姓名", 140,"E"));
  		 div_2.add(BuildUtil.gridColsConfig("text", "description", "描述", 150,"E"));
  		 div_2.add(BuildUtil.gridColsConfig("select", "owner", "创建者", 70).set("codeType", "USER"));
  		 
  		 div_2.add(BuildUtil.gridColsConfig("select", "useful", "状态", 60,"E"));
  		 
  		 div_2.add(BuildUtil.gridColsConfig("text", "groups", "用户组", 160));
  		 div_2.add(BuildUtil.gridColsConfig("text", "info", "用户组选择", 80).set("renderer", "renderClick"));
  		 
  		 div_2.add(BuildUtil.gridColsConfig("text", "role", "角色", 120));
  		 div_2.add(BuildUtil.gridColsConfig("text", "info1", "角色选择", 80).set("renderer", "renderClick"));
  		 
  		 div_2.add(BuildUtil.gridColsConfig("text", "pass", "密码重置", 80).set("renderer", "renderClick"));
  		 div_2.add(BuildUtil.gridColsConfig("text", "userid", "人员id", 100,"H"));
  		 // The query sets flag to 1 for every loaded row, so only rows added on the page have an
  		 // empty flag.
  		 div_2.add(BuildUtil.gridColsConfig("number", "flag", "flag", 100,"H"));  		  		   		 
  		 return div_2;
	  }            
    });
    form.newGridEditedColJS(new BuildUtil.Div() {
 	   public HList config() throws AppException{
 	      // loginname is editable only while flag is empty, so it can be typed for new rows but
 	      // not changed on loaded ones.
 	      return BuildUtil.gridEditedColJSConfig("div_2", "loginname", "flag==\"\"");
 	   }	   
    });      
    
  }
  
  public void initForm() throws AppException
  {

	   div_2.setSql("select * from ("+
		      "select distinct a.userid,(select loginname from smt_user where userid=a.owner) owner,sbf_rowsToCol('select rolename from smt_act x,smt_role y where x.roleid=y.roleid and objectid='''||a.userid||'''') role,1 flag,loginname,username,a.description,a.useful,"+
		      "sbf_rowsToCol('select name from smt_group x,smt_usergroupref y where x.groupid=y.groupid and y.userid='''||a.userid||'''') groups,'选择用户组,1,click1,'||a.userid info,'密码重置,1,click2,'||a.loginname pass,'角色选择,1,click3,'||a.userid info1 from smt_user a,smt_usergroupref b where a.userid=b.userid /*1*/ "+
		  	  "　 union all  "+
              "select distinct a.userid,(select loginname from smt_user where userid=a.owner) owner,sbf_rowsToCol('select rolename from smt_act x,smt_role y where x.roleid=y.roleid and objectid='''||a.userid||'''') role,1 flag,loginname,username,a.description,a.useful,'' groups,'选择用户组,1,click1,' || a.userid info,'密码重置,1,click2,'||a.loginname pass,'角色选择,1,click3,'||a.userid info1  from smt_user a where owner='"+LoginManager.getCurrentUserId()+"' and not exists(select 1 from smt_usergroupref where userid=a.userid) order by loginname)");
	  div_2.retrieve();
   }
  

  public void clickForm() throws AppException
   {
	  if(ObjectUtil.equals(commParams.getCurrentValue(), "click1"))
      {		
		  // The first click parameter is the userid for click1 and click3 and the loginname for
		  // click2, matching what the query appends to each column.
		  String userid=commParams.getClickParams()[0];
	      form.setDoOpenPupWin("/pages/commAction.do?method=sys.manager.UserInfoGroup","用户信息",650,430,userid);
	   }
      else if(ObjectUtil.equals(commParams.getCurrentValue(), "click2"))//密码重置
      {
    	 String loginname=commParams.getClickParams()[0];
         // The rights check runs only when cprate parses to a number above 1. A non-numeric value
         // throws NumberFormatException.
         if(Integer.parseInt(SafeManager.getCprate(form))>1)
         {
            // The count is nonzero if the target user is owned by the current user or belongs to a
            // group the current user leads (isleader = '1'). A zero count blocks the reset only
            // when minRate of the current rate exceeds 2.
            hl.setSql("select count(*) cn from smt_user a where loginname=:loginname and (a.owner='"+LoginManager.getCurrentUserId()+"' or exists(select 1 from smt_usergroupref where userid=a.userid and groupid in(select groupid from smt_usergroupref where isleader = '1' and userid='"+LoginManager.getCurrentUserId()+"')))");
            hl.setSqlParam("loginname", loginname);
            hl.retrieve();  
            if(hl.getInt("cn")==0&&SafeManager.minRate(LoginManager.getCurrentRate())>2)
            {
               throw form.appException("你无权管理"+loginname);
            }
         }
         try
         {
	         HSession sess=HUtil.getHSession();
	         SmtUser smtuser=(SmtUser)sess.createQuery("from SmtUser where loginname=:loginname").setParameter("loginname", loginname).uniqueResult();
	         // The password is set before the hashcode is computed, so the stored hashcode covers
	         // the new password.
	         smtuser.setPasswd(MD5.MD5(loginname));
	         String hashcode=HashCodeUtil.getBeanHashCode(smtuser);
	         smtuser.setHashcode(hashcode);
	         sess.update(smtuser);
         }
         catch(PrivilegeException e)
         {
        	 throw form.appException(e.toString()); 
         }        
         // After a successful reset the user is offered a page reload.
         form.setOpPage("odin.confirm('密码重置成功!确定要立即刷新页面吗？',function(btn){if(btn=='ok'){window.location.reload()}})");	         
      }
      else if(ObjectUtil.equals(commParams.getCurrentValue(), "click3"))//角色选择
      {
         String userid=commParams.getClickParams()[0];
         form.setDoOpenPupWin("/pages/commAction.do?method=sys.manager.UserRoles","角色选择",650,430,userid);
      }	   
   }     
  
  public void doCheck() throws AppException
  {
     // A change to any of these filter fields reloads the grid with the div_1 values.
     if(form.paramsCheckWithoutSave("groupid_b,loginname_a,username_a"))
        div_2.retrieve(div_1);
     if(form.paramsCheckWithoutSave("role_nonem"))
     { 	 
        String roleid=div_1.getString("role_nonem"); 
        String sql=div_2.getSql();     
        if(!ObjectUtil.equals(roleid, "all"))
        {
           sql=sql.substring(0,sql.indexOf("a.userid=b.userid ")+18)+sql.substring(sql.indexOf("/*1*/"));
           sql=sql.replace("/*1*/", "and exists(select 1 from smt_act where objectid=b.groupid and roleid='"+roleid.replace("'", "''")+"') /*1*/");
        }
        else
           sql=sql.substring(0,sql.indexOf("a.userid=b.userid ")+18)+sql.substring(sql.indexOf("/*1*/"));
        // The rewritten SQL is run with the div_1 values.
        div_2.retrieve(sql,div_1);       
     }           
     // Any other non-save event ticks the current row, so editing a cell marks that row for
     // saving. A click on the tick column itself is left alone so it can untick.
     if(!commParams.isEventOfSaves()&&!form.paramsCheckWithoutSave("groupid_b,loginname_a,username_a")&&!ObjectUtil.equals(commParams.getCurrentColumn(), "checked"))
     {
       int row=commParams.getCurrentRow();
       div_2.set("checked", "1",row);
     }
     if(commParams.isEventOfSaves())
     {
    	UserVO user=new UserVO();
        user.setLoginname(LoginManager.getCurrentLoginName());
        user.setPasswd(LoginManager.getCurrentSysuser().getString("password"));
 
     }
  }  

  public void queryForm() throws AppException
  {
	 // Re-runs the grid's current SQL.
	 div_2.retrieve();
  }
  
  public void doSave() throws AppException
  {
	  // After this call div_2 holds only rows whose tick is '1' or true. Every later step,
	  // including the row count, sees only those rows.
	  div_2.filterToThis("(([checked]='1')||([checked]=true))");
   	  String loginname="";
	  if(div_2.getRowCount()<1) 
		 throw form.appException("没有可保存的数据，请打上勾再点保存");
	  if(Integer.parseInt(SafeManager.getCprate(form))>1)
	  {
	     for(int i=0;i<div_2.getRowCount();i++)
	     {
	         // Only loaded rows (non-empty flag) are checked, and new rows skip the check. Unlike
	         // the password reset, any zero count aborts here whatever the current rate.
	         if(!ObjectUtil.equals(div_2.getString("flag", i), ""))
	         {
			    hl.setSql("select count(*) cn from smt_user a where userid=:userid and (a.owner='"+LoginManager.getCurrentUserId()+"' or exists(select 1 from smt_usergroupref where userid=a.userid and groupid in(select groupid from smt_usergroupref where isleader = '1' and userid='"+LoginManager.getCurrentUserId()+"')))");
			    hl.setSqlParam("userid", div_2.getString("userid",i));
			    hl.retrieve(); 
			    if(hl.getInt("cn")==0)
			    {
		           throw form.appException("你无权管理"+div_2.getString("loginname",i));
			    }		 		
	         }
	     }
	  }
	  // An empty loginname on any kept row aborts the whole save.
	  if(div_2.find("(["+"loginname"+"] =''"+")")>=0)  		 	    	
	  {
	     throw form.appException("用户登陆名必须输入！");	  		 
	  }
	  HList insertLst=div_2.filter("([rowstatus]=I)");	  
	  HList updateLst=div_2.filter("([rowstatus]=U)");
	  try
	  {
	     HSession sess=HUtil.getHSession();
	     SmtUser smtuser=null;
		 String objectid="";
	     
	     if(insertLst.getRowCount()>0)
	     {
	    	 
	        // New users get userid max+1, the current user as owner, useful defaulting to '1' and
	        // createdate sysdate. passwd is written as loginname, which is still empty here, and
	        // the loop below replaces it.
	        insertLst.save("smt_user","userid=(select max(userid)+1 from smt_user);owner='"+LoginManager.getCurrentUserId()+"';useful=nvl(:useful,'1');username;description;loginname;passwd='"+loginname+"';createdate=sysdate",null,"I");
	        for(int j=0;j<insertLst.getRowCount();j++)
	        {
	           // Each inserted user is reloaded by login name. Its password becomes the MD5 of
	           // that login name, and its hashcode is recomputed after the password is set.
	           smtuser=(SmtUser)sess.createQuery("from SmtUser where loginname=:loginname").setParameter("loginname", insertLst.getString("loginname", j)).uniqueResult();
	         loginname=smtuser.getLoginname();
	           smtuser.setPasswd(MD5.MD5(loginname));
		       String hashcode=HashCodeUtil.getBeanHashCode(smtuser);
		       smtuser.setHashcode(hashcode);
		       sess.update(smtuser);
	           }
	     }
	     if(updateLst.getRowCount()>0)
	     {
	           // Updates write only username, description and useful, keyed by userid. The loop
	           // then recomputes each row's hashcode from the saved entity.
	           updateLst.save("smt_user","username;description;useful","userid","U");
	           for(int j=0;j<updateLst.getRowCount();j++)
	           {
		          objectid=updateLst.getString("userid", j);
		          smtuser=(SmtUser)sess.createQuery("from SmtUser where id=:id").setParameter("id", objectid).uniqueResult();
		          String hashcode=HashCodeUtil.getBeanHashCode(smtuser);
				  smtuser.setHashcode(hashcode);
			      sess.update(smtuser);
	           }         
	      }
	      
	  }
	  catch(PrivilegeException e)
	    {
	      // A PrivilegeException from the hashcode calls is rethrown as an AppException carrying
	      // its text.
	      throw form.appException(e.toString());
	    }
  }
}
