/*
 * Thin layer between RoleAction and RoleBS: each method builds a new RoleBS and returns its result
 * unchanged, so no state is kept between calls and AppException passes straight through. No
 * transaction is opened here; RoleAction's write handlers call these methods from inside
 * TransactionManager.trans.
 */
package com.nordano.siis.local.business.sys.manager.role;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.VSSupport;

import java.util.List;

public class RoleVS extends VSSupport{
	public boolean deleteRole(String roleid) throws AppException {
		boolean result = true;
		RoleBS roleBS = new RoleBS();
    	result = roleBS.deleteRole(roleid);
    	return result;
    }

	public String addOrEditRole(RoleDTO roleDTO) throws AppException {
        RoleBS roleBS = new RoleBS();
        return roleBS.addOrEditRole(roleDTO);
    }
	public List getChildFuncById(String sysid,String cueId){
		RoleBS roleBS = new RoleBS();
		return roleBS.getChildFuncById(sysid,cueId);
    }
    public List getFuncTree(String sysid){
        RoleBS roleBS = new RoleBS();
        return roleBS.getFuncTree(sysid);
    }
    public List getFuncTree(){
        RoleBS roleBS = new RoleBS();
        return roleBS.getFuncTree();
    }
	public boolean isHaveChildFunc(String parentFuncId){
		RoleBS roleBS = new RoleBS();
		return roleBS.isHaveChildFunc(parentFuncId);
	}
	public String getFuncIdsByRoleId(String roleid){
		RoleBS roleBS = new RoleBS();
		return roleBS.getFuncIdsByRoleId(roleid);
	}
    /**
     * funcids is passed through unchanged, so an empty value clears the role's function grants in
     * RoleBS.
     */
    public boolean saveRoleFuncs(String roleid,String funcids){
		RoleBS roleBS = new RoleBS();
		return roleBS.saveRoleFuncs(roleid, funcids);
    }
    public boolean saveCAFuncs(String funcids) throws AppException {
        RoleBS roleBS = new RoleBS();
        return roleBS.saveCAFuncs(funcids);
    }
}
