/*
 * Struts dispatch actions for role administration: each public handler reads request parameters or
 * the RoleForm, calls a fresh RoleVS, which hands the work to RoleBS, and answers either through
 * doSuccess or doError plus ajaxResponse, or by writing GBK XML straight to the response. Writes
 * run inside TransactionManager.trans through an anonymous ICommand, while reads call RoleVS
 * directly. The two full-tree handlers turn the depth-first function list into nested item
 * elements. They keep a stack of open ancestors that findFatherFunc unwinds, and findFatherFunc
 * writes one closing tag per node it pops.
 */
package com.nordano.siis.local.business.sys.manager.role;

import com.nordano.odin.framework.ActionSupport;
import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.ICommand;
import com.nordano.odin.framework.persistence.TransactionManager;
import com.nordano.odin.framework.util.BeanUtil;
import com.nordano.odin.framework.util.StopWatch;
import com.nordano.siis.local.business.sys.manager.role.entity.SbdsFunction;
import com.nordano.odin.framework.util.SysUtil;
import com.nordano.odin.framework.util.commform.StringUtil;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Every handler gets the standard Struts dispatch arguments. The ones that answer through
 * ajaxResponse first leave the outcome in the request with doSuccess or doError, and the XML
 * handlers return null because they have already written the body.
 */
public class RoleAction  extends ActionSupport{

	/**
	 * @todo 添加或修改角色信息
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward addOrEditRole(ActionMapping mapping, ActionForm form,
	        HttpServletRequest request, HttpServletResponse response)throws Exception {
		RoleForm userForm = (RoleForm)form;
        /**将vo中与dto中同名同类型的属性类数据复制*/
		final RoleDTO roleDto = new RoleDTO();
        BeanUtil.propertyCopy(userForm, roleDto);
        // Runs after the property copy, so the logged-in user's name replaces any creator value
        // copied from the form.
        roleDto.setCreator(SysUtil.getCacheCurrentUser().getUser().getUsername());//创建人姓名
        try{
            // The RoleVS call is wrapped in an ICommand handed to TransactionManager.trans, and
            // its Object result is cast back; an AppException thrown out of trans lands in the
            // catch and is reported through doError instead of propagating.
            String roleid = (String)TransactionManager.trans(new ICommand() {
                public Object execute() throws AppException {
                    return new String(new RoleVS().addOrEditRole(roleDto));
                }
            });
            // The role id returned by RoleBS.addOrEditRole is sent as the success payload, whether
            // the role was new or edited.
            doSuccess(request,"成功！",roleid);
        }catch (AppException ae){
            doError(request,ae);
        }
        // The success path and the error path both reach this same ajaxResponse call.
        return ajaxResponse(request,response);
    }
	/**
	 * @todo 删除角色信息
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward deleteRole(ActionMapping mapping, ActionForm form,
	        HttpServletRequest request, HttpServletResponse response)throws Exception {
		// roleid may hold several ids separated by commas; RoleBS.deleteRole removes each one in
		// turn inside this single command.
		final String roleid = (String)request.getParameter("roleid");
        try{
            Boolean result = (Boolean)TransactionManager.trans(new ICommand() {
                public Object execute() throws AppException {
                    return new Boolean(new RoleVS().deleteRole(roleid));
                }
            });
            // result is always true here, because RoleBS.deleteRole returns true whenever it does
            // not throw.
            doSuccess(request,"删除角色信息成功！",result);
        }catch (AppException ae){
            doError(request,ae);
        }
        return ajaxResponse(request,response);
    }

    /**
     * @todo 角色信息子功能授权信息
     * @param mapping
     * @param form
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ActionForward saveRoleFuncs(ActionMapping mapping, ActionForm form,
	        HttpServletRequest request, HttpServletResponse response)throws Exception {
		final String roleid = (String)request.getParameter("roleid");
        // funcids is a comma-separated list such as F1,F2; a missing or empty value leaves the
        // role with none of the function grants that RoleBS.saveRoleFuncs clears.
        final String funcids = (String)request.getParameter("funcids");
        try{
            Boolean result = (Boolean)TransactionManager.trans(new ICommand() {
                public Object execute() throws AppException {
                    return new Boolean(new RoleVS().saveRoleFuncs(roleid,funcids));
                }
            });
            doSuccess(request,"保存角色的权限信息成功！",result);
        }catch (AppException ae){
            doError(request,ae);
        }
        return ajaxResponse(request,response);
    }

    /**
     * @todo 保存模块是CA可访问的
     * @param mapping
     * @param form
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ActionForward saveCAFuncs(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)throws Exception {
        // funcids lists every function that should be CA-accessible, and all other functions are
        // switched off; a null or empty value changes nothing.
        final String funcids = (String)request.getParameter("funcids");
        try{
            Boolean result = (Boolean)TransactionManager.trans(new ICommand() {
                public Object execute() throws AppException {
                    return new Boolean(new RoleVS().saveCAFuncs(funcids));
                }
            });
            doSuccess(request,"保存模块是否为CA可访问成功！",result);
        }catch (AppException ae){
            doError(request,ae);
        }
        return ajaxResponse(request,response);
    }

    /**
     * @todo 根据角色显示该角色的授权信息。
     * @param mapping
     * @param form
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
	public ActionForward getFunctionXmlInfo(ActionMapping mapping, ActionForm form,
	        HttpServletRequest request, HttpServletResponse response)throws Exception {
		String roleid = request.getParameter("roleid");
        String sysid = request.getParameter("sysid");
		// id is the parent node being expanded, with "0" meaning the top level; it must not be
		// null, since id.equals runs for each item.
		String id = request.getParameter("id");
		RoleVS roleVs = new RoleVS();
        List funList = roleVs.getChildFuncById(sysid,id);
		//当前父节点被选中的功能列表
		String roleFuncs = request.getParameter("cueRoleFuncs");
        // A cueRoleFuncs parameter, whenever it is sent, takes precedence over the stored grants,
        // so the checks follow the selection the client already holds. The role's saved ids are
        // loaded only when the parameter is absent; an empty string still counts as sent.
        if(roleFuncs==null)
        {
            roleFuncs = roleVs.getFuncIdsByRoleId(roleid);
		}
		// The whole body is built first and written once; this GBK charset matches the encoding
		// named in the XML declaration.
		response.setContentType("text/xml; charset=GBK");
		PrintWriter out = response.getWriter();
        SbdsFunction func = null;
		StringBuffer xml = new StringBuffer();
		// id is escaped because it sits inside a single-quoted attribute, where escapeXml turns '
		// into &apos;.
		xml.append("<?xml version='1.0' encoding='GBK'?><tree id='"+escapeXml(id)+"'>");
		for (Iterator it = funList.iterator(); it.hasNext();) {
			func = (SbdsFunction)it.next();
			String child = "child='0'";
			// At the top level every item is flagged as having children without any query; below
			// that level, isHaveChildFunc runs one query per item.
			if(id.equals("0")||roleVs.isHaveChildFunc(func.getFunctionid())) //是否含有下一级菜单
				child = "child='1'";
			String check = "";
			// An item is checked when its id is one of the comma-separated ids in roleFuncs.
			if(StringUtil.in(func.getFunctionid(), roleFuncs))
				check = " checked='1' ";
			// Items are self-closed because this response covers a single level of the tree.
			xml.append("<item text='" + escapeXml(func.getTitle()) +"' id='" + func.getFunctionid() +"' "+child+" "+check+"/>");
		}
		xml.append("</tree>");
		out.write(xml.toString());
		// Returning null tells Struts the response is already complete, so no forward follows.
		return null;
    }
    /**
     * @todo 功能信息树
     * @param mapping
     * @param form
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ActionForward getAllFuncXmlInfo(ActionMapping mapping, ActionForm form,
	        HttpServletRequest request, HttpServletResponse response)throws Exception {
        
        // The elapsed time is only printed to standard output at the end and has no effect on the
        // response.
        StopWatch watch = new StopWatch();
        watch.start();
        String roleid = request.getParameter("roleid");
        request.getParameter("sysid"); 
        RoleVS roleVs = new RoleVS();
        // CONNECT BY returns the functions depth-first, each parent before its descendants, and
        // the walk below depends on that order. The list must hold at least one row, because the
        // first it.next() and funList.get(0) both need one.
        List funList = roleVs.getFuncTree();
        //当前父节点被选中的功能列表
        String roleFuncs = request.getParameter("cueRoleFuncs");
        if(roleFuncs==null)
        {
            roleFuncs = roleVs.getFuncIdsByRoleId(roleid);
        }
        response.setContentType("text/xml; charset=GBK");
        PrintWriter out = response.getWriter();
        // cobj is the node being written, nobj the next node read ahead, and bobj the node written
        // before it; the loop ends once the read-ahead finds nothing and sets nobj to null.
        SbdsFunction cobj = new SbdsFunction();
        SbdsFunction bobj = new SbdsFunction();
        SbdsFunction nobj = new SbdsFunction();
        StringBuffer xml = new StringBuffer();
        xml.append("<?xml version='1.0' encoding='GBK'?><tree id='0'>");
        String check = "";
        // temp is the stack of open item elements: temp.get(depth) is the innermost, and depth is
        // the index of its top.
        ArrayList<SbdsFunction> temp = new ArrayList<SbdsFunction>();
        int depth = 0;
        // first counts passes, so only the first pass takes cobj from the iterator and later
        // passes take the look-ahead.
        int first = -1;
        Iterator it = funList.iterator();
        while(nobj!=null){
            first++;
            if(first==0){
                cobj = (SbdsFunction) it.next();
            } else {
                cobj = nobj;
            } 
            
            // A root node closes every item still open through findFatherFunc, then restarts the
            // stack at depth 0; roots carry open='1' and are never checked.
            if(cobj.getParent()==null){
                if(first>0){
                    depth = findFatherFunc(temp,depth,cobj,xml);
                    //取到了最高一级，所以将刚刚所有list中的都退出了list，第一份list就不应该加入了，因为要加入的并不是第一个。
                    depth = 0;
                    temp.add(depth,cobj);   
                    if(it.hasNext())
                        nobj = (SbdsFunction) it.next();
                    else
                        nobj = null;
                } else {
                    temp.add(depth,cobj);
                    if(it.hasNext())
                        nobj = (SbdsFunction) it.next();
                    else
                        nobj = null;
                }
                // The item is left open here, and its closing tag is written later when
                // findFatherFunc pops it.
                xml.append("<item text='" + escapeXml(cobj.getTitle()) +"' open='1' id='" + cobj.getFunctionid() +"'>");
            } else if(cobj.getParent()!=null){
                // 如果还有下一个节点存在
                if(it.hasNext()){
                    nobj = (SbdsFunction) it.next();
                    // A node is checked only when the next node is not its child, that is, when it
                    // is a leaf in this list; a node followed by its own child always gets a blank
                    // check.
                    if(nobj.getParent()==null || (nobj.getParent()!=null&&!nobj.getParent().equals(cobj.getFunctionid())))
                    {
                        if(StringUtil.in(cobj.getFunctionid(), roleFuncs))
                            check = " checked='1' ";
                        else
                            check = " ";
                    }else{
                        check = " ";
                    }
                    
                } else {
                    // The last node has nothing after it, so it is treated as a leaf.
                    nobj = null;
                    if(StringUtil.in(cobj.getFunctionid(), roleFuncs))
                        check = " checked='1' ";
                    else
                        check = " ";
                }    
               
                // If the previous node is this node's parent, this node is a first child and is
                // pushed one level deeper. Otherwise findFatherFunc closes items until it meets
                // the parent on the stack, then places this node just above it.
                if(cobj.getParent() != null && cobj.getParent().equals(bobj.getFunctionid())){
                    xml.append("<item text='" + escapeXml(cobj.getTitle()) +"' id='" + cobj.getFunctionid() +"' "+check+">");
                    depth++;
                    temp.add(depth,cobj);
                } else if(cobj.getParent() != null && !cobj.getParent().equals(bobj.getFunctionid())){
                    depth = findFatherFunc(temp,depth,cobj,xml);
                    xml.append("<item text='" + escapeXml(cobj.getTitle()) +"' id='" + cobj.getFunctionid() +"' "+check+">");
                }
            }
            // bobj is updated only after the node is handled, because the next pass compares its
            // parent against this id.
            bobj = cobj;
        }
        // The first node is a root and has no parent, so nothing on the stack matches it and every
        // open item is closed. Example with A as a root, B and D under A, and C under B: A, B and
        // C are pushed up to depth 2. At D, C and B are popped with two closing tags and D goes to
        // depth 1. This call then closes D and A, which nests as A(B(C),D).
        findFatherFunc(temp,depth,(SbdsFunction) funList.get(0),xml);
        xml.append("</tree>");
        out.write(xml.toString());
        watch.stop();
        System.out.println("后台生成功能树所需的xml共用时："+watch.elapsedTime());
        return null;
    }
    /**
     * @todo 功能信息树
     * @param mapping
     * @param form
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ActionForward getCAFuncXmlInfo(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)throws Exception {
        // Uses the same walk as getAllFuncXmlInfo over the same unfiltered tree, but reads no
        // role, so no item is ever written as checked.
        RoleVS roleVs = new RoleVS();
        List funList = roleVs.getFuncTree();
        response.setContentType("text/xml; charset=GBK");
        PrintWriter out = response.getWriter();
        SbdsFunction cobj = new SbdsFunction();
        SbdsFunction bobj = new SbdsFunction();
        SbdsFunction nobj = new SbdsFunction();
        StringBuffer xml = new StringBuffer();
        xml.append("<?xml version='1.0' encoding='GBK'?><tree id='0'>");
        String check = "";
        ArrayList<SbdsFunction> temp = new ArrayList<SbdsFunction>();
        int depth = 0;
        int first = -1;
        Iterator it = funList.iterator();
        while(nobj!=null){
            first++;
            if(first==0){
                cobj = (SbdsFunction) it.next();
            } else {
                cobj = nobj;
            } 
            
            if(cobj.getParent()==null){
                if(first>0){
                    depth = findFatherFunc(temp,depth,cobj,xml);
                    depth = 0;
                    temp.add(depth,cobj);
                    if(it.hasNext())
                        nobj = (SbdsFunction) it.next();
                    else
                        nobj = null;
                } else {
                    temp.add(depth,cobj);   
                    if(it.hasNext())
                        nobj = (SbdsFunction) it.next();
                    else
                        nobj = null;
                }
                xml.append("<item text='" + escapeXml(cobj.getTitle()) +"' open='1' id='" + cobj.getFunctionid() +"'>");
            } else if(cobj.getParent()!=null){
                if(it.hasNext()){
                    nobj = (SbdsFunction) it.next();
                } else {
                    nobj = null;
                }    
                // check stays blank for every node; the look-ahead above only detects the end of
                // the list.
                check = " ";
                if(cobj.getParent() != null && cobj.getParent().equals(bobj.getFunctionid())){
                    xml.append("<item text='" + escapeXml(cobj.getTitle()) +"' id='" + cobj.getFunctionid() +"' "+check+">");
                    depth++;
                    temp.add(depth,cobj);
                } else if(cobj.getParent() != null && !cobj.getParent().equals(bobj.getFunctionid())){
                    depth = findFatherFunc(temp,depth,cobj,xml);
                    xml.append("<item text='" + escapeXml(cobj.getTitle()) +"' id='" + cobj.getFunctionid() +"' "+check+">");
                }
            }
            bobj = cobj;
        }
        findFatherFunc(temp,depth,(SbdsFunction) funList.get(0),xml);
        xml.append("</tree>");
        out.write(xml.toString());
        return null;
    }
    /**
     * Escapes the five XML special characters so titles can sit inside single-quoted attributes;
     * for example R&D's becomes R&amp;D&apos;s. A null input returns null, which string
     * concatenation then renders as the text null.
     */
    private static String escapeXml(String value){
        if(value == null)
            return null;
        StringBuilder sb = new StringBuilder(value.length());
        for(int i=0;i<value.length();i++){
            char c = value.charAt(i);
            switch(c){
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '\'': sb.append("&apos;"); break;
                case '"': sb.append("&quot;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
    /**
     * Unwinds the open-item stack for cobj, working down from depth: each entry that is not cobj's
     * parent gets a closing tag and is removed. When the parent is reached, cobj is inserted just
     * above it and that index becomes the new depth. For a root, no entry matches, so all depth+1
     * items are closed and -1 is returned, which callers reset or discard. At depth 0 only the
     * single open item is closed, and the stack restarts holding cobj.
     */
    private int findFatherFunc(ArrayList<SbdsFunction> list, int depth,SbdsFunction cobj,StringBuffer xml){
        int index = depth;
        if(index>0)
        {
            while(index>=0)
            {
                SbdsFunction func = (SbdsFunction) list.get(index);
                // The match compares ids against the stack, so the stack must hold the ancestor
                // chain from the root at index 0 up to the innermost node.
                if(cobj.getParent()!=null && cobj.getParent().equals(func.getFunctionid()))
                {
                    index++;
                    list.add(index, cobj);
                    depth = index;
                    break;
                } else{
                    xml.append("</item>");
                    list.remove(index);
                    index--;
                    depth = index;
                }
            }
        } else{
            depth = 0;
            xml.append("</item>");
            list.clear();
            list.add(0, cobj);
        }        
        return depth;
    }
    /**
     * @todo 根据角色 获取该角色的功能信息
     * @param mapping
     * @param form
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ActionForward getRoleFuncIds(ActionMapping mapping, ActionForm form,
	        HttpServletRequest request, HttpServletResponse response)throws Exception {
		// Returns the stored grants as one comma-separated string, empty when the role has none;
		// unlike the write handlers, it uses no TransactionManager command and no catch.
		String roleid = request.getParameter("roleid");
        RoleVS roleVs = new RoleVS();
        String roleFuncs = roleVs.getFuncIdsByRoleId(roleid);
        doSuccess(request,"获取权限信息成功！",roleFuncs);
        return ajaxResponse(request,response);
    }
}
