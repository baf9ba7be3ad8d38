/*
 * Builds and handles a page for maintaining menu and function records in sbds_function, with a
 * tree of all functions beside an editable record form. buildForm lays out the toolbar, the tree
 * and the div_1 table. initForm binds div_1 to a one-row query and sets defaults. clickForm
 * handles tree selection, add and delete. doCheck holds the validation rules and doSave writes the
 * record to sbds_function and sbds_resource. The shared div_1 carries the current record between
 * these handlers, and its calcflag column, set by clickForm, shows that a click event has run
 * before a save is checked.
 */
package com.nordano.siis.local.business.sys.manager;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.util.commform.BuildUtil;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.odin.framework.util.commform.SQLUtil;
import com.nordano.odin.framework.util.commform.StringUtil;
import com.nordano.siis.local.comm.BusinessBSSupport;

import java.util.HashMap;

import javax.servlet.jsp.JspException;

/**
 * 菜单（功能）维护：左侧为功能树，右侧为菜单信息的增加、删除、保存。
 */
public class FunctionBS extends BusinessBSSupport {
    public void buildForm() throws AppException {
        // The add and delete buttons call the client-side doClick with 'add' or 'del', and
        // clickForm reads that text back through commParams.getCurrentValue().
        form.newToolBar(new BuildUtil.Div() {
            public HList config() throws AppException {
                HList toolbar = BuildUtil.toolbarConfig();
                toolbar.add(BuildUtil.buttonForToolBarConfig("doClick('add')").set("text", "增加").set("icon","/commform/images/icon/xinceng.gif"));
                toolbar.add(BuildUtil.buttonForToolBarConfig("doClick('del')").set("text", "删除").set("icon","/commform/images/icon/qinkong.gif"));
                toolbar.add(BuildUtil.buttonForToolBarConfig("doSave"));
                toolbar.add(BuildUtil.buttonForToolBarConfig("doReset"));
                return toolbar;
            }
        });

        AllFuncTreeMenuTag allFuncTreeMenuTag = new AllFuncTreeMenuTag();
        // The tag is driven by hand through the JSP tag life cycle, so the page context is set
        // before doStartTag and the calls keep the order start, body, end.
        try {
            allFuncTreeMenuTag.setPageContext(form.getPageContext());
            allFuncTreeMenuTag.doStartTag();
            allFuncTreeMenuTag.doAfterBody();
            allFuncTreeMenuTag.doEndTag();
        } catch (JspException e) {
            // The checked JspException is wrapped in an AppException so buildForm can keep its
            // declared throws clause.
            throw form.appException("JSP初始化出错！", e);
        }

        StringBuffer sb = new StringBuffer();
        // These ids must match the tree container and the id "div_1" given to the table configured
        // below, or the two panels will not be placed side by side.
        form.newDivAbreast(new String[] { "mainmenu2" , "div_1"});

        sb.append("<script>");
        // Each tree node callback forwards its id as the event 'loadPage', and clickForm picks
        // that id up as getClickParams()[0].
        sb.append("function loadPage(treenode, id){doClick('loadPage', id);}");
        sb.append("</script>");
        form.newHtml(sb.toString());

        form.newTable(new BuildUtil.Div() {
            public HList config() throws AppException {
                // Assigning the inherited div_1 here makes this table the same object that
                // initForm, clickForm, doCheck and doSave read and write.
                div_1 = BuildUtil.tableConfig("div_1", "", 2).set("width", "auto");

                // The parent select lists entries of code type FUNCTIONID, and the stored value is
                // the parent's functionid, which doCheck uses to look up the parent's
                // functioncode.
                div_1.add(BuildUtil.colsConfig("select", "parent", "父菜单", "E").set("codeType", "FUNCTIONID").set("isPageSelect", true));
                div_1.add(BuildUtil.colsConfig("text", "functionid", "菜单ID", "D"));

                // A maxlength of 9 matches the longest code doCheck accepts, which is the
                // 9-character code of a function (type "0").
                div_1.add(BuildUtil.colsConfig("text", "functioncode", "菜单编号", "R", true).set("maxlength", 9).set("tooltip", "前几位必须与父菜单的菜单编号一致（除弹出页面等子功能，设置为“00000000”）"));
                div_1.add(BuildUtil.colsConfig("number", "orderno", "菜单序号", "R").set("maxlength", 4));

                div_1.add(BuildUtil.colsConfig("text", "title", "菜单名称", "R"));
                div_1.add(BuildUtil.colsConfig("select", "type", "菜单类型", "R", true));

                div_1.add(BuildUtil.colsConfig("text", "description", "功能描述", "R").set("width", 460).set("colspan", 4));
                // An empty column entry follows each field that spans 4 columns.
                div_1.add(BuildUtil.colsConfig());
                div_1.add(BuildUtil.colsConfig("text", "location", "菜单URL", "R").set("width", 460).set("colspan", 4));
                div_1.add(BuildUtil.colsConfig());

                // These maxlengths of 6 and 8 match the exact lengths that doCheck requires for
                // ywlx and bdyy.
                div_1.add(BuildUtil.colsConfig("text", "ywlx", "业务类型", "R", true).set("maxlength", 6).set("tooltip", "如为查询等无业务类型的功能，请设置为“000000”"));
                div_1.add(BuildUtil.colsConfig("text", "bdyy", "变动原因", "R", true).set("maxlength", 8).set("tooltip", "如没有或有多个变动原因，请设置为“00000000”"));
                div_1.add(BuildUtil.colsConfig("text", "zyxx", "摘要信息", "R").set("width", 460).set("colspan", 4).set("tooltip", "不需要保存的功能，请输入为“{}”，否则必须填写！"));
                div_1.add(BuildUtil.colsConfig());

                div_1.add(BuildUtil.colsConfig("text", "param1", "功能参数1", "E"));
                div_1.add(BuildUtil.colsConfig("text", "param2", "功能参数2", "E"));
                div_1.add(BuildUtil.colsConfig("text", "param3", "功能参数3", "E"));
                div_1.add(BuildUtil.colsConfig("text", "param4", "功能参数4", "E"));

                div_1.add(BuildUtil.colsConfig("select", "uptype", "数据权限", "R").set("codeType", "EAB014"));
                div_1.add(BuildUtil.colsConfig("text", "proc", "处理编号", "R"));
                div_1.add(BuildUtil.colsConfig("select", "auflag", "自动审核", "R"));
                div_1.add(BuildUtil.colsConfig("select", "opctrl", "操作期限制", "R"));

                div_1.add(BuildUtil.colsConfig("text", "owner", "开发人员", "E"));
                div_1.add(BuildUtil.colsConfig("select", "draftflag", "草稿箱修改", "R"));
                div_1.add(BuildUtil.colsConfig("select", "sysid", "所属系统", "R"));
                div_1.add(BuildUtil.colsConfig("select", "cprate", "控制等级", "E").set("codeType", "RATE"));

                div_1.add(BuildUtil.colsConfig("select", "xmmc", "项目名称", "R"));
                div_1.add(BuildUtil.colsConfig("select", "rpflag", "报表标志", "E"));
                div_1.add(BuildUtil.colsConfig("select", "publicflag", "公共函数标志", "E"));
                div_1.add(BuildUtil.colsConfig("select", "rbflag", "操作日志回退标志", "E"));
                // Hidden columns still travel with the record so that doSave can write them;
                // calcflag, however, appears in neither save column list.
                div_1.add(BuildUtil.colsConfig("select", "active", "是否可用", "H"));
                div_1.add(BuildUtil.colsConfig("text", "log", "在action中是否记日志", "H"));
                div_1.add(BuildUtil.colsConfig("text", "functiondesc", "功能简介", "H"));
                div_1.add(BuildUtil.colsConfig("text", "prsource", "日志数据源", "H"));
                div_1.add(BuildUtil.colsConfig("text", "vsclass", "vs类", "H"));
                div_1.add(BuildUtil.colsConfig("text", "firstopen", "默认打开这个功能", "H"));
                div_1.add(BuildUtil.colsConfig("text", "focanclose", "以tab页打开", "H"));
                div_1.add(BuildUtil.colsConfig("text", "calcflag", "计算标记", "H"));

                return div_1;
            }
        });
    }

    public void initForm() throws AppException {
        // clickForm supplies :functionid before calling retrieve, so the form holds at most the
        // one selected record.
        div_1.setSql("select * from sbds_function where functionid=:functionid");
        div_1.setSelectFilter("parent", "functionid", "1=1");
        //赋初值
        div_1.set("auflag", "1");//自动审核
        div_1.set("proc", "P0");//处理编号
        div_1.set("opctrl", "001");//操作期限制
        div_1.set("type", "0");//菜单类型
        div_1.set("draftflag", "0");//草稿箱修改
        div_1.set("publicflag", "0");//公共函数标志
        div_1.set("rbflag", "1");//操作日志回退标志
    }

    /**
     * Dispatches on the event text sent by doClick, and whatever the branch, it ends by setting
     * calcflag to "1".
     */
    public void clickForm() throws AppException {
        String functionid;
        if (ObjectUtil.equals(commParams.getCurrentValue(), "loadPage")) {//树节点选中事件
            functionid = commParams.getClickParams()[0];
            //设置查询参数
            div_1.setSqlParam("functionid", functionid);
            div_1.retrieve();
            // The same required rule that doCheck applies to type "0" is applied on load, so the
            // loaded record already shows the correct required marks.
            if(ObjectUtil.equals(div_1.getString("type"),"0")){
                div_1.setOpItem("location,ywlx,bdyy,zyxx","required","true");
            }else{
                div_1.setOpItem("location,ywlx,bdyy,zyxx","required","false");
            }
            form.setOpPage("clearInvalid(document.commForm)");//清除表单校验的异常提示信息

        } else if (ObjectUtil.equals(commParams.getCurrentValue(), "add")) {//新增按钮点击事件
            // The id is read before the loop below, because that loop blanks functionid along with
            // every other column.
            functionid = div_1.getString("functionid");//当前选中的菜单作为父菜单
            //清空div_1的所有参数,并赋初值
            String[] cols = div_1.getColumnsArray();
            // Clearing every column, functionid included, makes doSave treat the next save as a
            // new record and generate its id.
            for(int i=0;i<cols.length;i++){
                div_1.set(cols[i],"");
            }
            if (!ObjectUtil.equals(functionid, "")) {//没有选中菜单时作为根目录新增，否则新增菜单与选中菜单相关联
                div_1.set("parent", functionid);
            }
            //赋初值
            div_1.set("uptype", "00");
            div_1.set("proc", "P0");//处理编号
            div_1.set("auflag", "1");
            div_1.set("draftflag", "0");
            div_1.set("active", "1");
            div_1.set("opctrl", "001");
            div_1.set("rpflag","0");
            div_1.set("rbflag", "1");
            div_1.set("publicflag", "0");
        } else if (ObjectUtil.equals(commParams.getCurrentValue(), "del")) {
            functionid = div_1.getString("functionid");
            // An empty functionid means no record has been loaded from the tree.
            if (ObjectUtil.equals(functionid, "")) {
                throw form.appException("请先选中要删除的“菜单”项！");
            }
            if (form.confirm("确认删除此菜单下面所有的岗位和功能？")) {
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("functionid", functionid);
                // The connect-by subquery walks from this node down through all of its
                // descendants; a single log row anywhere in that subtree stops the delete before
                // any row is removed.
                hl.setSql("select count(*) cnt from sbds_userlog where functionid=:functionid or functionid in(select functionid from sbds_function start with parent=:functionid connect by prior functionid = parent)").retrieve(params);
                if (hl.getLong("cnt") > 0) {
                    throw form.appException("此菜单下面所有的功能已做了"+hl.getLong("cnt")+"笔业务，不能删除！");
                }
                // sbds_function is deleted last because each of these statements finds the
                // descendants by querying sbds_function; deleting it first would leave the
                // descendants' ACL, ACU and resource rows behind.
                SQLUtil.execute("delete from smt_acl where resourceid=:functionid or resourceid in(select functionid from sbds_function start with parent=:functionid connect by prior functionid = parent)", params);
                SQLUtil.execute("delete from smt_acu where functionid=:functionid or functionid in(select functionid from sbds_function start with parent=:functionid connect by prior functionid = parent)", params);
                SQLUtil.execute("delete from sbds_resource where resourceid=:functionid or resourceid in(select resourceid from sbds_function start with parent=:functionid connect by prior functionid = parent)", params);
                SQLUtil.execute("delete from sbds_function where functionid=:functionid or functionid in(select functionid from sbds_function start with parent=:functionid connect by prior functionid = parent)", params);
                // The page is not reloaded automatically, so the deleted node stays in the tree
                // until the user accepts the reload.
                form.setOpPage("odin.confirm('删除成功!确定要立即刷新页面吗？',function(btn){if(btn=='ok'){window.location.reload()}})");
            }
        }
        // Because this runs after every branch, including an unconfirmed delete, calcflag is empty
        // only when no click event has happened, which is what doCheck tests.
        div_1.set("calcflag", "1");//占位标识
    }

    public void doCheck() throws AppException {

        //未点击新增按钮就保存时，提示先点增加按钮
        if (ObjectUtil.equals(div_1.getString("calcflag"),"")) {
            throw form.appException("菜单新增请先点增加按钮！");
        }
        //如果“菜单类型”选择为“功能”，则菜单URL、业务类型、变动原因、摘要信息为必填；否则不必填
        if(form.paramsCheckWithoutSave("type")){
            if(ObjectUtil.equals(div_1.getString("type"),"0")){
                div_1.setOpItem("location,ywlx,bdyy,zyxx","required","true");
            }else{
                div_1.setOpItem("location,ywlx,bdyy,zyxx","required","false");
            }
        }

        String functionid;
        String type;
        String parent;
        int length;

        //'菜单编号' 与 "父菜单" 有关联
        String functioncode=div_1.getString("functioncode");
        parent=div_1.getString("parent");
        if (form.paramsCheck("functioncode")) {//菜单编号校验

            functionid=div_1.getString("functionid");
            type=div_1.getString("type");

            // A child record must sit under its parent's code, while a root record has no parent.
            if(!ObjectUtil.equals(parent, "")){//父节点
                //父节点的菜单编号不能为空,菜单编号的前X位必须为父节点的菜单编号,并根据菜单类型校验长度(功能9位,岗位5位)
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("parent", parent);
                // Zero rows means the chosen parent no longer exists in sbds_function.
                hl.setSql("select functioncode from sbds_function where functionid=:parent").retrieve(params);
                if(hl.getRowCount()==0){
                    throw this.form.appException("无对应的父菜单！");
                }else{
                    String parentFunctioncode=hl.getString("functioncode");
                    if(ObjectUtil.equals(parentFunctioncode, "")){
                        throw this.form.appException("父菜单的菜单编号为空！请先配置父菜单的菜单编号！");
                    }else{//父节点的菜单编号不为空
                        // The codes "000000000" and "00000" skip the prefix, length and uniqueness
                        // checks. For example, under parent "101", a function code "101010001"
                        // passes with 9 characters, and a post (type "1") code "10101" passes with
                        // 5.
                        if(!StringUtil.in(functioncode, "000000000","00000")){
                            length=parentFunctioncode.length();
                            // The length test comes first so that substring cannot run past the
                            // end of the code; for example, with parent "10101" and code "101",
                            // the test 3 < 5 raises the error.
                            if(functioncode.length() < length || !ObjectUtil.equals(functioncode.substring(0,length), parentFunctioncode)){
                                throw this.form.appException("此菜单的菜单编号前"+length+"位必须跟父菜单的菜单编号("+parentFunctioncode+")一致！");
                            }
                            //如果菜单类型是“功能”则菜单编号长度必须为9位！
                            if(ObjectUtil.equals(type,"0") && functioncode.length()!=9){
                                throw this.form.appException("功能的菜单编号必须为9位！");
                            //如果菜单类型是“岗位”则菜单编号长度必须为5位！
                            }else if(ObjectUtil.equals(type,"1") && functioncode.length()!=5){
                                throw this.form.appException("岗位的菜单编号必须为5位！");
                            }
                            //查询重复的菜单编号数量
                            HashMap<String, Object> countParams = new HashMap<String, Object>();
                            countParams.put("functioncode", functioncode);
                            countParams.put("functionid", functionid);
                            // A new menu has no functionid yet; compared with an empty one, no row would count.
                            hl.setSql("select count(*) cnt from sbds_function where functioncode=:functioncode" + (ObjectUtil.equals(functionid, "") ? "" : " and functionid<>:functionid")).retrieve(countParams);
                            long count=hl.getLong("cnt");
                            if(count>0){
                                throw this.form.appException("菜单编号("+functioncode+")已存在！");
                            }
                        }
                    }
                }
            }else{//根目录
                // Because && binds tighter than ||, this reads as (code non-empty and not 3
                // characters) or parent non-empty. Parent is always empty in this branch, so an
                // empty code or a 3-character code such as "101" passes.
                if(!ObjectUtil.equals(functioncode, "") && functioncode.length()!=3 || !ObjectUtil.equals(parent, "")){
                    throw this.form.appException("增加根目录菜单编码必须为3位,并且父菜单必须为空！");
                }
            }
        }

        //业务类型校验，菜单类型为岗位时不校验
        if (form.paramsCheck("ywlx") && !ObjectUtil.equals(div_1.getString("type"),"1")) {
            String ywlx = div_1.getString("ywlx");
            if (ywlx.length() != 6) {
                throw form.appException("业务类型的长度必须为6位！");
            }
        }
        //变动原因校验，菜单类型为岗位时不校验
        if (form.paramsCheck("bdyy") && !ObjectUtil.equals(div_1.getString("type"),"1")){
            String bdyy = div_1.getString("bdyy");
            // Apart from the literal "00000000", bdyy must be 8 characters and begin with ywlx;
            // for example, ywlx "110101" accepts "11010103" but rejects "12010103".
            if(!ObjectUtil.equals(bdyy, "00000000")){//变动原因必须为00000000或者8位,并且前X位必须跟ywlx相同
                if (bdyy.length() != 8) {
                    throw form.appException("变动原因的长度必须为8位！");
                }
                String ywlx = div_1.getString("ywlx");
                length=ywlx.length();
                if(!ObjectUtil.equals(bdyy.substring(0,length), ywlx)){
                    throw form.appException("变动原因前"+length+"位必须跟业务类型("+ywlx+")一致！");
                }
            }
        }

        // Only on save events must the first 3 characters of functioncode equal sysid, unless they
        // are "000"; for example, code "101010001" needs sysid "101".
        if(commParams.isEventOfSaves()) {
            //'菜单编号' 与 所属'系统ID'有关联
            if(!ObjectUtil.equals(div_1.getString("functioncode").substring(0,3),"000")&&!ObjectUtil.equals(div_1.getString("sysid"),div_1.getString("functioncode").substring(0,3))){
                throw form.appException("菜单编号与所属系统前三位不一致！");
            }
        }
    }

    public void doSave() throws AppException {
        String functionid=div_1.getString("functionid");

        // An empty id marks a record created through the add button; the new id is the largest
        // existing id plus 1, so if the largest is 1200 the new record gets 1201.
        if(ObjectUtil.equals(functionid, "")){
            hl.retrieve("select max(functionid)+1 functionid from sbds_function");
            functionid=hl.getString("functionid");
            div_1.set("functionid", functionid);//自动生成
        }
        // resourceid takes the functionid value, while rbflag and isproxy are written as the fixed
        // literals '1' and '0' whatever the form holds.
        this.div_1.save("sbds_function","functionid;resourceid=:functionid;functioncode;location;title;parent;type;orderno;sysid;uptype;proc;ywlx;bdyy;param1;param2;param3;param4;owner;description;log;active;functiondesc;auflag;rpflag;publicflag;prsource;rbflag='1';vsclass;firstopen;focanclose;zyxx;cprate;opctrl;xmmc;isproxy='0';draftflag","functionid","I/U");
        // Keying the resource row on the same value as the function row lets clickForm's delete
        // find it through sbds_function.resourceid.
        this.div_1.save("sbds_resource","resourceid=:functionid;name=:title;description;url=:location;owner;parent;publicflag;xmmc","resourceid=:functionid","I/U");
        // Automatic refresh is turned off here, so the confirm prompt below lets the user choose
        // whether to reload and see the saved node in the tree.
        this.form.setReflushAfterSave(false);
        this.form.setOpPage("odin.confirm('保存成功！确定要立即刷新页面吗？',function(btn){if(btn=='ok'){window.location.reload()}})");
    }

}
