/*
 * Builds and runs the role maintenance page: a save/reset toolbar, a filter table div_1, an
 * add-row toolbar and an editable grid div_2 of smt_role rows. initForm fills the grid with every
 * role, and doCheck reloads it using the div_1 values except during save events. doSave writes the
 * grid back to smt_role. clickForm handles the two click columns: one opens the role's
 * authorisation popup, the other deletes the role after the user confirms. deleteRole refuses to
 * delete a role that still has smt_act rows.
 */
package com.nordano.siis.local.business.sys.manager;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.local.sys.LoginManager;
import com.nordano.odin.framework.util.commform.BuildUtil;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.odin.framework.util.commform.SQLUtil;
import com.nordano.siis.local.comm.BusinessBSSupport;

public class RoleBS extends BusinessBSSupport
{

    public void buildForm()
        throws AppException
    {
    	form.newToolBar(new BuildUtil.Div() {
			
			@Override
			public HList config() throws AppException {
				HList HL=BuildUtil.toolbarConfig();
			  	HL.add(BuildUtil.buttonForToolBarConfig("doSave"));
			  	HL.add(BuildUtil.buttonForToolBarConfig("doReset"));
				return HL;
			}
		});
    	// Assigns the shared div_1 field, which doCheck later passes to retrieve as the source of
    	// filter values.
    	form.newTable(new BuildUtil.Div() {
			@Override
			public HList config() throws AppException {

		  		div_1=BuildUtil.tableConfig("div_1", "",3);
		  		div_1.add(BuildUtil.colsConfig("text", "rolename","角色名称", "E",true));
		  		div_1.add(BuildUtil.colsConfig("text", "roledesc", "角色描述", "E",true));

				return div_1;
			}
		});
    	form.newToolBar(new BuildUtil.Div() {

			@Override
			public HList config() throws AppException {
				HList HL=BuildUtil.toolbarConfig(false,"添加请点击【增加】");
			  	HL.add(BuildUtil.buttonForToolBarConfig("doAddRow('div_2')"));
				return HL;
			}
		});
			  	form.newGrid(new BuildUtil.Div() {
					public HList config() throws AppException {

				  		// roleid and createdate are hidden ("H") but stay in the grid, because
				  		// doSave keys updates by roleid and keeps an existing createdate.
				  		div_2=BuildUtil.gridConfig("div_2",350,false);
				  		div_2.add(BuildUtil.gridColsConfig("text", "rolename", "角色名称",
							120,"E"));
				  		div_2.add(BuildUtil.gridColsConfig("text", "roledesc", "角色描述",
							120,"E"));
				  		div_2.add(BuildUtil.gridColsConfig("text", "owner", "所有者",
							120));
				  		div_2.add(BuildUtil.gridColsConfig("select", "status", "状态",
							140));
				  		div_2.add(BuildUtil.gridColsConfig("text", "roleid", "角色id",
							120,"H"));
				  		div_2.add(BuildUtil.gridColsConfig("date", "createdate", "创建时间",
							120,"H"));
				  		// Both click columns get their text from initForm's query: a label, 1, a
				  		// clickN token and the roleid. clickForm matches the token and reads the
				  		// roleid as the first click parameter.
				  		div_2.add(BuildUtil.gridColsConfig("text", "roleid2", "授权",
							100).set("renderer","renderClick"));
				  		div_2.add(BuildUtil.gridColsConfig("text", "roleid1", "删除",
							100).set("renderer","renderDeleteRow"));
						return div_2;
					}
				});
    }
    
    @Override
    public void initForm() throws AppException {

    	 // owner shows the username of the smt_user row whose loginname equals the role's owner.
    	 div_2.retrieve("select rolename,roledesc,(select username from smt_user where loginname=a.owner) owner,status,roleid,createdate,'授权,1,click1,'||roleid roleid2,'删除,1,click2,'||roleid roleid1 from smt_role a");
    }
    
    
    public void doCheck() throws AppException{

    	// The grid is not reloaded during save events, so a reload does not replace the rows being
    	// saved.
    	if(!commParams.isEventOfSaves()){
    		div_2.retrieve("select rolename,roledesc,(select username from smt_user where loginname=a.owner) owner,status,roleid,createdate,'授权,1,click1,'||roleid roleid2,'删除,1,click2,'||roleid roleid1 from smt_role a where 1=1",div_1);
    	}
    }
    
    public void doSave() throws AppException{
        // find returns a row index of 0 or more if any row has an empty rolename, and nothing is
        // saved in that case.
        if(div_2.find("([rolename] ='')")>=0){
    		throw form.appException("角色名称必须输入！");
    	}
    	//保存数据
        div_2.save("smt_role", "roleid=nvl(:roleid,(select max(roleid)+1 from smt_role));roledesc;owner=nvl(:owner,'"+escapeSql(LoginManager.getCurrentLoginName())+"');rolename;createdate=nvl(:createdate,sysdate)", "roleid","I/U");
	
    }
    
    
	public void clickForm() throws AppException {

		
		String roleid = commParams.getClickParams()[0];
		
		if (ObjectUtil.equals(commParams.getCurrentValue(), "click1")) {
			//角色授权
			form.setDoOpenPupWin("/pages/commAction.do?method=sys.manager.RoleFunction", "授权信息", 412, 460,
					roleid);
		}else if (ObjectUtil.equals(commParams.getCurrentValue(), "click2")){
        	// The role is deleted only if the user accepts the confirmation.
        	if(form.confirm("确认要删除该角色吗？")){
        		deleteRole(roleid);
        	}
		}
		
	}
	
	/*
	 * 职责：将某个角色删除
	 */
	public void deleteRole(String roleid) throws AppException {
		// Any smt_act row for the role stops the delete, and the error message gives the count.
		hl.retrieve("select count(*) cn from smt_act where roleid='"+escapeSql(roleid)+"'");
		if (hl.getInt("cn") > 0) {
			throw form.appException("该角色下拥有"+hl.getString("cn")+"个组,不允许删除!");
		}
		
		String []id = roleid.split(",");
		if (id != null) {
				// The whole roleid string is used in each delete. Act and ACL rows are removed
				// before the smt_role row itself.
				SQLUtil.execute("delete from Smt_Act t where t.roleid = '" + escapeSql(roleid)
						+ "' ");
				SQLUtil.execute("delete from Smt_Acl t where t.roleid= '" + escapeSql(roleid)
						+ "' ");
			// 删除角色
				SQLUtil.execute("delete from Smt_role t where t.roleid= '" + escapeSql(roleid)
						+ "' ");
		}

	}

	// 单引号加倍，使值保持在SQL字符串字面量内
	private static String escapeSql(String value) {
		// A null value is returned unchanged.
		return value == null ? null : value.replace("'", "''");
	}
	
}
