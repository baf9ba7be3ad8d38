/*
 * Assigns roles to a user group or removes them, depending on a mode passed in. initForm reads
 * three init params (group id, mode and group name) into the header table div_1 and fills the grid
 * div_2. Mode "0" lists roles not yet linked to the group in smt_act; mode "1" lists the linked
 * roles with their smt_act row ids. doSave keeps the ticked grid rows and, in mode "0", inserts
 * one link per row; otherwise it deletes each row's link by actid. initForm must run before
 * doSave, because the save branch reads the mode from div_1.
 */
package com.nordano.siis.local.business.sys.manager;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.local.sys.LoginManager;
import com.nordano.odin.framework.util.commform.BuildUtil;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.odin.framework.util.commform.SQLUtil;
import com.nordano.siis.local.comm.BusinessBSSupport;

public class RoleInfoBS extends BusinessBSSupport
{
	public void buildForm() throws AppException {

    	form.newToolBar(new BuildUtil.Div() {

			@Override
			public HList config() throws AppException {
		  		HList HL=BuildUtil.toolbarConfig();
		  		HL.add(BuildUtil.buttonForToolBarConfig("doSave"));
		  		HL.add(BuildUtil.buttonForToolBarConfig("doReset"));
			  	return HL;
			}
		});
	
    	form.newTable(new BuildUtil.Div() {

			@Override
			public HList config() throws AppException {
				div_1=BuildUtil.tableConfig("div_1", "",2);
			  	div_1.add(BuildUtil.colsConfig("text", "name", "当前操作的用户组"));
			  	div_1.add(BuildUtil.colsConfig("text", "groupid", "组id","H"));
			  	div_1.add(BuildUtil.colsConfig("text", "type", "类型","H"));
				return div_1;
			}
		});
		
		form.newGrid(new BuildUtil.Div() {

			@Override
			public HList config() throws AppException {
				
				div_2=BuildUtil.gridConfig("div_2",330,"pagetoolbar","10",true);

				// doSave uses this checked column to choose the rows it acts on.
				div_2.add(BuildUtil.gridColsConfig("checkbox", "checked", "", 30,"R"));

				div_2.add(BuildUtil.gridColsConfig("text", "rolename", "角色名", 90,"E"));

				div_2.add(BuildUtil.gridColsConfig("text", "roledesc", "角色描述", 140,"E"));

				div_2.add(BuildUtil.gridColsConfig("select", "status", "状态", 80));

				div_2.add(BuildUtil.gridColsConfig("text", "roleid", "角色id", 100,"H"));

				// actid is filled only by the mode "1" query, and the delete branch relies on it.
				div_2.add(BuildUtil.gridColsConfig("text", "actid", "actid", 100,"H"));
			  	return div_2;
			}
		});
    }
    
 
    public void initForm() throws AppException {
    	div_1.set("groupid", commParams.getInitParams()[0]);
    	div_1.set("type", commParams.getInitParams()[1]);
    	div_1.set("name", commParams.getInitParams()[2]);
    	    	
    	if(ObjectUtil.equals(commParams.getInitParams()[1], "0")){
    		
    		// objectid in smt_act holds the group id, so this query lists the roles that have no
    		// link to this group.
    		div_2.retrieve("select rolename,roledesc,status,roleid from smt_role t where not exists(select 1 from smt_act where roleid=t.roleid and objectid='"+escapeSql(commParams.getInitParams()[0])+"')");
    	}else if(ObjectUtil.equals(commParams.getInitParams()[1], "1")){
  		  
    		div_2.retrieve("select rolename,roledesc,status,t.roleid,a.actid from smt_role t,smt_act a  where  a.roleid=t.roleid and objectid='"+escapeSql(commParams.getInitParams()[0])+"'");
    	}
    }

    
    public void doCheck() throws AppException{
    }
    
    public void doSave() throws AppException{
    		// Loads the rows ticked in the checked column into div_2; if none are ticked, the row
    		// count check below stops the save with an error.
    		div_2.getSelectedHListToThis("checked",null);

			if(div_2.getRowCount()<1){
				throw form.appException("没有可保存的数据，请打上勾！");
			}
			
    		// Any mode other than "0", not just "1", takes the delete branch.
    		if(!ObjectUtil.equals(div_1.getString("type"), "0")){
    			  		
	    		 for(int i=0;i<div_2.getRowCount();i++){
	    			 SQLUtil.execute("delete from smt_act where actid='"  +escapeSql(div_2.getString("actid",i))  +"'");
	    		 }
    		}else{
    	     // One insert per ticked row. actid is the current max plus one and roleid comes from
    	     // the row; the group id, the current login name and fixed type flags are written
    	     // alongside it.
    	     div_2.save("smt_act", "actid=(select max(actid)+1 from smt_act);roleid;objectid='"	
					 +escapeSql(div_1.getString("groupid"))  +"';sceneid='"  +escapeSql(LoginManager.getCurrentLoginName())  +"';objecttype='1';dispatchauth='0'",
					null,"I");
    		}
    		
	
    }

    // 单引号加倍，使值保持在SQL字符串字面量内
    private static String escapeSql(String value) {
    	return value == null ? null : value.replace("'", "''");
    }

}
