/*
 * Data access for roles and their function grants. Each method takes the current HBSession from
 * HBUtil and runs either HQL or native SQL, the latter through createSQLQuery or
 * HBUtil.executeUpdate. String values placed directly into query text first pass through
 * escapeSql, while other values are bound as named parameters. The tree queries use Oracle CONNECT
 * BY, so rows come back depth-first, which is the order RoleAction's XML walk needs.
 */
package com.nordano.siis.local.business.sys.manager.role;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.BSSupport;
import com.nordano.odin.framework.persistence.HBSession;
import com.nordano.odin.framework.persistence.HBUtil;
import com.nordano.odin.framework.privilege.entity.SmtAcl;
import com.nordano.odin.framework.privilege.entity.SmtRole;
import com.nordano.odin.framework.util.BeanUtil;
import com.nordano.siis.local.business.sys.manager.role.entity.SbdsFunction;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.SQLQuery;

public class RoleBS extends BSSupport {
	
	/**
	 * Logger shared by the whole class; saveCAFuncs logs the quoted id list it is about to apply.
	 */
	public static Logger log = Logger.getLogger(RoleBS.class);

	/**
     * 根据角色id删除角色，多个id以逗号分隔
     * @param roleid
     * @return
     * @throws AppException
     */
    public boolean deleteRole(String roleid) throws AppException {
        boolean result = true;
        HBSession session = HBUtil.getHBSession();
        // Example: r1,r2 runs the loop twice. For each id the operation grants and function grants
        // are removed before the role row itself, and the session is flushed after every role.
        String id[] = roleid.split(",");
        if(id!=null)
        {
            for(int i=0;i<id.length;i++)
            {
                //删除和该角色有关的操作权限信息
                delete("from smt_act t where t.sysrole.roleid = '"+escapeSql(id[i])+"' ");
                //删除和该角色有关的功能权限信息
                delete("from smt_acl t where t.sysrole.roleid= '"+escapeSql(id[i])+"' ");
                //删除角色的信息
                SmtRole smtRole = new SmtRole();
                // A new SmtRole that carries only the id is enough for session.delete to target
                // the stored row.
                smtRole.setId(id[i]);
				session.delete(smtRole);
				session.flush();
			}
        }    
        // Always true whenever no exception was thrown.
        return result;
    }

	/**
	 * <p>
	 * 添加或修改角色，根据id，
	 * 如果id为空，则添加；
	 * 否则修改。
	 * <p>
	 * @param roleDto
	 *            RoleDTO 角色DTO对象。
	 * @return String 返回id。
	 * @throws AppException
	 */
    public String addOrEditRole(RoleDTO roleDto) throws AppException {
        SmtRole roleBO = new SmtRole();
        BeanUtil.propertyCopy(roleDto , roleBO );

        HBSession session = HBUtil.getHBSession();

        // A null or empty id means a new role, which is saved; any other id updates the existing
        // row. The property copy comes first, so this check sees the DTO's id.
        if (roleBO.getId() != null && !roleBO.getId().equals("")) {
            session.update(roleBO);
        } else {
            session.save(roleBO);
        }
        return roleBO.getId();
    }
    /**
     * 根据系统id以及父节点id查询子功能信息。
     * @param sysid
     * @param cueId 父节点id，"0"表示顶级
     * @return
     */
    public List getChildFuncById(String sysid,String cueId){
		List list = new ArrayList();
		HBSession session = HBUtil.getHBSession();
		String sql = " from smt_function t where t.functionid is not null ";
		// cueId "0" selects top-level functions, and any other value selects the direct children
		// of that id; a blank sysid selects functions with no system. Example: sysid S1 with cueId
		// F01 adds and t.parent = 'F01' and t.sysid = 'S1'. cueId must not be null.
		if(cueId.equals("0")){
		    sql += " and t.parent is null ";
        }else{
            sql += " and t.parent = '"+ escapeSql(cueId) +"' ";
        }
		if(sysid!=null&&!sysid.equals(""))
		    sql += " and t.sysid = '"+escapeSql(sysid)+"' ";
		else
		    sql += " and t.sysid is null ";
	    list = session.createQuery(sql).list();
		return list;
	}
    
	/**
     * 根据系统id查询功能树。
     * @param sysid
     * @return
     */
    public List getFuncTree(String sysid){
		List list = new ArrayList();
		HBSession session = HBUtil.getHBSession();
        // The title column is prefixed with part of functioncode. A 4-character code adds its 3rd
        // and 4th characters, so 0102 puts 02 before the title. An 8-character code such as
        // 01020304 adds 02-0304, and codes of other lengths add the whole code.
        String sql = "select functionid, location, decode(length(functioncode),4,substr(functioncode,3,2),8,decode(functioncode,'00000000','',substr(functioncode,3,2)||'-'||substr(functioncode,5,4)),functioncode)||title title, parent, orderno, type, description, log, developer, active, functiondesc, auflag, rpflag, uptype, publicflag, prsource, rbflag, param1, param2, vsclass, sysid, firstopen, focanclose, reauflag, createdate, owner, resourceid, appid, isproxy, ywlx, cprate, opctrl, zyxx, proc, functioncode, bdyy, param3, param4, draftflag from smt_function t  " + 
                    " start with t.parent is null " + ((sysid!=null&&!sysid.equals("")) ? " and t.sysid = :sysid " : " and t.sysid is null ") +
                    " connect by prior t.functionid = t.parent ";
        // The system filter appears in START WITH as the bound :sysid and again in CONNECT BY as a
        // literal, so both the roots and every descendant must belong to the system. ORDER
        // SIBLINGS BY keeps the depth-first order while sorting each set of siblings by orderno,
        // then functionid.
        if(sysid!=null&&!sysid.equals(""))
            sql += " and t.sysid = '"+escapeSql(sysid)+"' order siblings by parent,orderno,functionid";
        else
            sql += " and t.sysid is null order siblings by parent,orderno,functionid";
        SQLQuery query = session.createSQLQuery(sql).addEntity("t", SbdsFunction.class);
        if(sysid!=null&&!sysid.equals(""))
            query.setString("sysid", sysid);
	    list = query.list();
		return list;
	}
    /**
     * 查询全部功能树。
     * @return
     */
    public List getFuncTree(){
        List list = new ArrayList();
        HBSession session = HBUtil.getHBSession();
        String sql = "select {t.*} from sbds_function t" + 
                    " start with t.parent is null" +
                    " connect by prior t.functionid = t.parent ";
        
        // This query spans every system and has no ORDER SIBLINGS BY, so only the
        // parent-before-descendant order is fixed; {t.*} lets addEntity map the columns onto
        // SbdsFunction.
        list = session.createSQLQuery(sql).addEntity("t", SbdsFunction.class).list();
        return list;
    }
    /**
	 * 判断该功能是否含有子功能
	 * @param parentFuncId
	 * @return
	 */
	public boolean isHaveChildFunc(String parentFuncId){
		boolean result = false;
		HBSession session = HBUtil.getHBSession();
		// Loads every child row only to test whether at least one exists.
		String sql = "from smt_function t where t.parent = '"+escapeSql(parentFuncId)+"' ";
		List list = new ArrayList();
		list = session.createQuery(sql).list();
		if(list.size()>0)
			result = true;
		return result;
	} 
	/**
	 * 通过角色id获取该角色的权限信息
	 * @param roleid
	 * @return
	 */
	public String getFuncIdsByRoleId(String roleid){
		StringBuffer ids = new StringBuffer();
		List list = new ArrayList();
		HBSession session = HBUtil.getHBSession();
		String sql = "from SmtAcl t where t.roleid='"+escapeSql(roleid)+"'";
		list = session.createQuery(sql).list();
		SmtAcl acl = null;
		for (Iterator it = list.iterator(); it.hasNext();) {
			acl = (SmtAcl)it.next();
			// Example: grants on F1, F2 and F3 give F1,F2,F3, and a role with no grants gives an
			// empty string.
			if(ids.toString().equals(""))
				ids.append(acl.getResourceid());
			else
				ids.append("," + acl.getResourceid());
		}
		return ids.toString();
	} 
	public boolean saveRoleFuncs(String roleid,String funcids){
        boolean result = true;
        // As RoleFunctionBS.doSave: the role's function rows become one row per given id.
        HBSession session = HBUtil.getHBSession();
        // Only this role's grants whose resourceid appears in sbds_function are removed, so grants
        // on other resources survive; the inserts that follow add one row per given id.
        session.createSQLQuery("delete from smt_acl t where t.roleid=:roleid and exists(select 1 from sbds_function where resourceid=t.resourceid)")
                .setString("roleid", roleid).executeUpdate();
        if(funcids!=null&&!funcids.equals(""))
        {
            String id[] = funcids.split(",");
            // Each insert takes the numeric maximum id plus one at the moment it runs, so the new
            // rows get consecutive ids; for example, a maximum of 41 gives 42, then 43. A repeated
            // id in funcids is inserted twice.
            for(int i=0;i<id.length;i++)
                session.createSQLQuery("insert into smt_acl(id,roleid,resourceid) select nvl(max(to_number(id)),0)+1,:roleid,:resourceid from smt_acl")
                        .setString("roleid", roleid).setString("resourceid", id[i]).executeUpdate();
        }
        return result;
    }

    /**
     * 保存模块是CA可访问的标记
     * @param funcids
     * @return
     * @throws AppException 
     */
    public boolean saveCAFuncs(String funcids) throws AppException{
        boolean result = true;
        try {
            if(funcids!=null&&!funcids.equals(""))
            {
                // Example: F1,F2 becomes 'F1','F2' for the IN lists. Every other function is first
                // set to isca 0, then the listed ones to 1; null or empty input skips both
                // updates.
                funcids = escapeSql(funcids).replaceAll(",", "','");//针对功能代码的处理
                funcids = "'" + funcids + "'";
                log.info("CA功能的functionid为："+funcids);
                HBUtil.executeUpdate("update sysfunction f set f.isca='0' where f.functionid not in("+funcids+") ");  
                HBUtil.executeUpdate("update sysfunction f set f.isca='1' where f.functionid in("+funcids+") ");
            }
        } catch (Exception e) {
            // A failure in either update surfaces as this AppException with a fixed message.
            throw new AppException("更新CA模块信息异常！");
        }
        return result;
    }

    /**
     * 转义字符串字面量中的单引号，null原样返回
     * @param value
     * @return
     */
    private static String escapeSql(String value){
        // For example, a'b becomes a''b, which a quoted SQL literal reads back as a'b.
        return value == null ? null : value.replace("'", "''");
    }
}
