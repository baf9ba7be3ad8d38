package com.nordano.siis.local.business;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.hibernate.HUtil;
import com.nordano.odin.framework.commform.local.sys.BusinessLog;
import com.nordano.odin.framework.commform.local.sys.LoginManager;
import com.nordano.odin.framework.commform.local.sys.SafeManager;
import com.nordano.odin.framework.radow.util.PathMappingUtil;
import com.nordano.odin.framework.sys.entity.SbdsUserlog;
import com.nordano.odin.framework.sys.oplog.commform.GLog;
import com.nordano.odin.framework.sys.oplog.OpLogManager;
import com.nordano.odin.framework.util.StringUtil;
import com.nordano.odin.framework.util.commform.BuildUtil;
import com.nordano.odin.framework.util.commform.InvokeUtil;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.siis.comm.CommForm;
import com.nordano.siis.local.comm.BusinessBSSupport;

public class OriAuditBS extends BusinessBSSupport {

    @Override
    public void buildForm() throws AppException {
        form.newToolBar(new BuildUtil.Div() {

            @Override
            public HList config() throws AppException {
                HList list = BuildUtil.toolbarConfig();
                list.add(BuildUtil.buttonForToolBarConfig("doQuery"));
                list.add(BuildUtil.buttonForToolBarConfig("doSave"));
                list.add(BuildUtil.buttonForToolBarConfig("doReset"));
                return list;
            }
        });

        form.newTable(new BuildUtil.Div() {

            @Override
            public HList config() throws AppException {
                // div_1 and div_2 are assigned to fields here, and initForm, queryForm and doSave
                // read them later, so buildForm has to run before them.
                div_1 = BuildUtil.tableConfig("div_1", "", 4);
                div_1.add(BuildUtil.colsConfig("query", "cpquery_a", "", "E"));
                div_1.add(BuildUtil.colsConfig("select", "aab301_c", "辖区", "E").set("width", 100).set("allAsItem", true));
                div_1.add(BuildUtil.colsConfig("select", "aaf015_c", "乡镇（街道）", "E").set("width", 100).set("allAsItem", true));
                div_1.add(BuildUtil.colsConfig("query", "psquery_a", "", "E").set("width", 120));
                // With allAsItem the selector offers an "all" entry; queryForm and doSave treat
                // "all" the same as an empty choice.
                div_1.add(BuildUtil.colsConfig("select", "aae011_a", "申报人员", "E").set("codeType", "USER").set("allAsItem", true));
                div_1.add(BuildUtil.colsConfig("date", "aae036_a", "申报开始时间", "E").set("width", 100));
                div_1.add(BuildUtil.colsConfig("date", "aae036_a_s", "申报结束时间", "E").set("width", 100));
                div_1.add(BuildUtil.colsConfig("select", "ywlx_a", "业务类型", "E").set("width", 120).set("allAsItem", true));
                div_1.add(BuildUtil.colsConfig("text", "digest_nonem", "摘要信息", "E"));
                return div_1;
            }
        });
        form.newGrid(new BuildUtil.Div() {

            @Override
            public HList config() throws AppException {
                div_2 = BuildUtil.gridConfig("div_2", 450, "", "pagetoolbar", "15", "", true, true);
                // The check column is both the per-row selection and the select-all flag that
                // doSave reads through getSelectAll.
                div_2.add(BuildUtil.gridColsConfig("checkbox", "check", "selectall", 30, "E"));
                div_2.add(BuildUtil.gridColsConfig("number", "opseno", "业务流水号", 40, "H"));
                div_2.add(BuildUtil.gridColsConfig("text", "functionid", "功能ID", 80, "H"));
                // doCheck writes "0" when a row is checked and "1" when a reason is typed; a true
                // tbgbz is handled as a failed review in doSave.
                div_2.add(BuildUtil.gridColsConfig("select", "tbgbz", "是否通过", 70, "E"));
                div_2.add(BuildUtil.gridColsConfig("text", "aae013", "通不过备注", 160, "E"));
                div_2.add(BuildUtil.gridColsConfig("text", "aab001", "单位编码", 80));
                div_2.add(BuildUtil.gridColsConfig("text", "aab004", "单位名称", 150));
                div_2.add(BuildUtil.gridColsConfig("text", "aae135", "身份证", 120));
                div_2.add(BuildUtil.gridColsConfig("text", "aac003", "姓名", 80));
                div_2.add(BuildUtil.gridColsConfig("text", "title", "功能名称", 150));
                div_2.add(BuildUtil.gridColsConfig("text", "digest", "摘要信息", 245));
                div_2.add(BuildUtil.gridColsConfig("select", "sbzt", "申报状态", 50, "H"));
                div_2.add(BuildUtil.gridColsConfig("select", "aae011", "申报人", 50).set("codeType", "USER"));
                div_2.add(BuildUtil.gridColsConfig("date", "aae036", "申报时间", 140).set("renderer", "renderDateTime"));
                div_2.add(BuildUtil.gridColsConfig("select", "aab301", "辖区", 60));
                div_2.add(BuildUtil.gridColsConfig("select", "aaf015", "乡镇（街道）", 80));
                div_2.add(BuildUtil.gridColsConfig("text", "source1", "截图界面", 80).set("renderer", "renderClick"));
                div_2.add(BuildUtil.gridColsConfig("text", "source2", "数据界面", 80).set("renderer", "renderClick"));
                return div_2;
            }
        });
    }

    @Override
    public void initForm() throws AppException {
        StringBuffer sbSql = new StringBuffer();
        // Each source cell holds "label,1,clickId,opseno" for the renderClick renderer; clickForm
        // reads the opseno back as the first click parameter.
        sbSql.append("select '截图界面,1,source1click,'||t.opseno source1,'数据界面,1,source2click,'||t.opseno source2,t.*");
        sbSql.append(" from");
        sbSql.append(" (select opseno,functionid,aae002,aac001,c.aab001,digest,prcol1,prcol2,prcol3,prcol4,prcol5,prcol6,prcol7,prcol8,aae011,aae036,aab034,a.aae013,eae024,eae124,eae125,c.aaa027,opseno2,sbzt,shpch,c.aaz001,kfff,ywlx,dzfl,czcode,czdate,tbgyy,frontver,backver,htseno,auflag,rbflag,");
        // The title lookup embeds the current user's aaa027 when the query is built, not when it
        // runs.
        sbSql.append("sbf_public(a.functionid,'FUNCTIONID','" + LoginManager.getCurrentAaa027() + "') title,c.aab301,c.aaf015,c.aab004,(select aae135 from sbdv_ac01 where aac001=a.aac001) aae135,(select aac003 from sbdv_ac01 where aac001=a.aac001) aac003  ");
        sbSql.append(" from sbds_userlog a,ab01 c ");
        sbSql.append(" where a.aaz001=c.aaz001  and a.sbzt = '11' and a.eae024='0' /*1*/ order by a.opseno desc)t");
        String sql = sbSql.toString();
        div_2.setSql(sql);
        // An empty filter string means the user is not restricted to particular declarants.
        String sfjc = SafeManager.getUserFilterSqlString();
        if (!ObjectUtil.equals(sfjc, "")) {
            div_1.setSelectFilter("aae011_a", "USER", "aaa102 in(" + sfjc + ")");
        }
        // A non-empty param1 fixes the business type and disables its selector; type "1104" also
        // relabels the digest field.
        String ywlx = mdParams.getParam1();
        if (!ObjectUtil.equals(ywlx, "")) {
            ywlx = mdParams.getParam1();
            if (ObjectUtil.equals(ywlx, "1104")) {
                div_1.setOpItemLabel("digest_nonem", "身份证或姓名");
            }
            div_1.setOpItem("ywlx_a", "disabled", "true");
            div_1.set("ywlx_a", ywlx);
        }
        String v_commParam2 = mdParams.getParam2();
        if (!ObjectUtil.equals(v_commParam2, "")) {
            // each entry has the form "div.column" and hides that column
            String[] params = mdParams.getParam2().split(";");
            for (int i = 0; i < params.length; i++) {
                String v = params[i];
                // Every entry must contain a dot: without one indexOf returns -1 and substring(0,
                // -1) throws.
                int PSAfterIndex = v.indexOf(".");
                String table = v.substring(0, PSAfterIndex);
                String col = v.substring(PSAfterIndex + 1);
                form.getDiv(table).setOpItem(col, "visible", "false");
            }
        }
    }

    @Override
    public void queryForm() throws AppException {
        String sfjc = SafeManager.getUserFilterSqlString();
        // _sql keeps the unfiltered base query so it can be put back after the retrieve.
        String _sql = div_2.getSql();
        String sql = _sql;
        if (!ObjectUtil.equals(sfjc, "")
                && (ObjectUtil.equals(div_1.getString("aae011_a"), "") || ObjectUtil.equals(div_1.getString("aae011_a"), "all"))) {
            // The marker is kept after the inserted clause so the digest filter can be chained
            // behind it.
            sql = sql.replace("/*1*/", " and a.aae011 in(" + sfjc + ") /*1*/");
        }
        String digest = div_1.getString("digest_nonem");
        if (!ObjectUtil.equals(digest, "")) {
            // Single quotes are doubled to stay inside the SQL literal, e.g. O'Brien becomes
            // O''Brien.
            sql = sql.replace("/*1*/", " and a.digest like '%" + String.valueOf(digest).replace("'", "''") + "%' /*1*/");
        }
        div_2.retrieve(sql, div_1);
        // Restoring the base query stops filters from piling up over repeated queries, since each
        // replace keeps the marker.
        div_2.setSql(_sql);
    }

    @Override
    public void clickForm() throws AppException {
        Long opseno = Long.valueOf(commParams.getClickParams()[0]);
        // The row is located by opseno rather than by index, so the lookup still works when the
        // grid order differs from the click.
        int currentRow = div_2.find("([opseno]=" + opseno + ")");
        String functionid = div_2.getString("functionid", currentRow);
        SourceCK.openWindow(form, commParams.getCurrentValue().toString(), opseno, functionid, div_2.getString("title", currentRow));
    }

    @Override
    public void saveForm() throws AppException {
        doCheck();
        doSave();
    }

    //校验
    @Override
    public void doCheck() throws AppException {
        int currentRow = commParams.getCurrentRow();
        // The three guarded blocks keep check, tbgbz and aae013 consistent for the edited row:
        // unchecking clears the verdict and reason, checking defaults to pass, and typing a reason
        // checks the row and marks it failed.
        if (form.paramsCheckWithoutSave("check")) {
            if (!div_2.getBoolean("check", currentRow)) {
                div_2.set("aae013", "", currentRow);//浏览取消选中清除
                div_2.set("tbgbz", "", currentRow);//浏览取消选中清除
            } else {
                div_2.set("tbgbz", "0", currentRow);
            }
        }
        if (form.paramsCheckWithoutSave("tbgbz")) {
            if (div_2.getBoolean("tbgbz", currentRow)) {
                div_2.set("check", true, currentRow);
            } else {
                div_2.set("aae013", "", currentRow); //当选择通过和不通过好后不输入原因
            }
        }
        if (form.paramsCheckWithoutSave("aae013") && !ObjectUtil.equals(div_2.getString("aae013", currentRow), "")) {
            div_2.set("check", true, currentRow);
            div_2.set("tbgbz", "1", currentRow);
        }
        //保存判断
        if (commParams.isEventOfSaves()) {
            HList hlUserlog = new HList();
            hlUserlog.setSql("select opseno,functionid,aae002,aac001,aab001,digest,prcol1,prcol2,prcol3,prcol4,prcol5,prcol6,prcol7,prcol8,aae011,aae036,aab034,aae013,eae024,eae124,eae125,aaa027,opseno2,sbzt,shpch,aaz001,kfff,ywlx,dzfl,czcode,czdate,tbgyy,frontver,backver,htseno,auflag,rbflag,netdeclare,ldseno,sxgzlsh,htgzlsh,tyht from sbds_userlog where opseno=:opseno");
            // The shared hl list now holds only the checked rows.
            hl.fromObject(div_2.filter("([check]=true)"));
            //必须选中
            if (hl.getRowCount() == 0) {
                throw form.appException("请选中要审核的数据！");
            }
            //是否审核过
            for (int i = 0; i < hl.getRowCount(); i++) {
                Long opseno = hl.getLong("opseno", i);
                // The +1 turns the grid index into the row number shown to the user, e.g. index 0
                // is reported as row 1.
                int row = div_2.find("([opseno]=" + opseno + ")") + 1;
                hlUserlog.setSqlParam("opseno", opseno);
                // Re-reading the database rejects rows whose sbzt has left '11' since the grid was
                // loaded.
                hlUserlog.retrieveUnique();
                if (!ObjectUtil.equals(hlUserlog.getString("sbzt"), "11")) {
                    throw form.appException("第" + row + "行，数据已经审核过不能再次审核！");
                }
            }
            //未通过put必填写
            hl.fromObject(hl.filter("([tbgbz]='1')"));
            for (int i = 0; i < hl.getRowCount(); i++) {
                Long opseno = hl.getLong("opseno", i);
                int row = div_2.find("([opseno]=" + opseno + ")") + 1;
                if (ObjectUtil.equals(hl.getString("aae013", i), "")) {
                    throw form.appException("第" + row + "行，通不过时必须填写通不过原因！");
                }
            }
        }
    }

    @Override
    public void doSave() throws AppException {

        int tgS = 0;
        // From here on div_2 holds only the checked rows.
        div_2.fromObject(div_2.filter("([check]=true)"));
        // With select-all, the query is re-run over all matching rows, not just those loaded,
        // using the same marker splicing as queryForm.
        if (div_2.getSelectAll("check")) {
            String sfjc = SafeManager.getUserFilterSqlString();
            String sql = div_2.getSql();
            if (!ObjectUtil.equals(sfjc, "") && (ObjectUtil.equals(div_1.getString("aae011_a"), "") || ObjectUtil.equals(div_1.getString("aae011_a"), "all"))) {
                sql = sql.replace("/*1*/", " and a.aae011 in(" + sfjc + ") /*1*/");
            }
            String digest = div_1.getString("digest_nonem");
            if (!ObjectUtil.equals(digest, "")) {
                sql = sql.replace("/*1*/", " and a.digest like '%" + String.valueOf(digest).replace("'", "''") + "%' /*1*/");
            }
            HList hlAll = new HList();
            hlAll.setSql(sql);
            hlAll.retrieve(div_1);
            // Keep the verdict and reason the reviewer set on the loaded rows.
            for (int j = 0; j < hlAll.getRowCount(); j++) {
                int r = div_2.find("([opseno]=" + hlAll.getLong("opseno", j) + ")");
                // A negative result means the row was not loaded in div_2; such rows keep the
                // values returned by the query.
                if (r >= 0) {
                    hlAll.set("tbgbz", div_2.getString("tbgbz", r), j);
                    hlAll.set("aae013", div_2.getString("aae013", r), j);
                }
            }
            div_2.fromObject(hlAll);
        }
        for (int i = 0; i < div_2.getRowCount(); i++) {
            Long opseno = div_2.getLong("opseno", i);
            // Failed rows are written straight to status 42 with the typed reason, without calling
            // the business class.
            if (div_2.getBoolean("tbgbz", i)) {//通不过
                BusinessLog.saveDraft(null, opseno, "42", "0", div_2.getString("aae013", i));
                div_2.set("sbzt", "42", i);
            } else {//通过
                SbdsUserlog ul = (SbdsUserlog) HUtil.getHSession().createQuery("from SbdsUserlog where opseno=:opseno").setLong("opseno", opseno).uniqueResult();
                CommForm thisForm = new CommForm();
                // The stored form JSON is rebuilt into a CommForm whose MDParams location names
                // the business class to replay.
                thisForm.fromJSONString(OpLogManager.getOriSource(ul.getForm()));
                HList bsComm = thisForm.getDiv("commParams");
                String fullBSName = thisForm.getDiv("MDParams").getString("location");
                String BSClassName = StringUtil.getBSFromLocation(fullBSName);
                // A suffix after a hyphen is dropped, e.g. "XxxBS-2" becomes "XxxBS"; a hyphen at
                // index 0 is left alone.
                if (BSClassName.indexOf("-") > 0) {
                    BSClassName = BSClassName.substring(0, BSClassName.indexOf("-"));
                }
                // replay the original business class's audit on the stored form
                Object bs = InvokeUtil.newInstance(PathMappingUtil.getRealBSPath(BSClassName));
                bsComm.set("currentOpseno", opseno);
                bsComm.set("currentEvent", "audit");
                // setForm must come before auditForm so the audit runs on the stored form with
                // currentOpseno and currentEvent set.
                InvokeUtil.dynaCall(bs, "setForm", thisForm);
                InvokeUtil.dynaCall(bs, "auditForm");
                // Flushing the Hibernate session writes pending changes so the following SQL read
                // sees the status the audit left.
                HUtil.getHSession().flush();
                hl.setSql("select sbzt,aae013 from sbds_userlog where opseno=:opseno");
                hl.setSqlParam("opseno", opseno);
                hl.retrieveUnique();
                // Only status 41 counts as passed; any other status marks the row failed and
                // copies the reason the audit stored.
                if (ObjectUtil.equals(hl.getString("sbzt"), "41")) {
                    tgS++;
                } else {
                    div_2.set("tbgbz", true, i);
                    div_2.set("aae013", hl.getString("aae013"), i);
                }
                div_2.set("sbzt", hl.getString("sbzt"), i);
            }
            // A cloned form whose div_2 holds just this row gives each row its own log entry, with
            // tbgbz_combo as a readable verdict.
            CommForm finCommForm = form.clone();
            HList grid = new HList();
            grid.fromObject(div_2.getJSONArray().get(i));
            grid.set("tbgbz_combo", grid.getBoolean("tbgbz") ? "通不过" : "通过");
            finCommForm.setDiv("div_2", grid);
            BusinessLog.save(finCommForm, grid.getLong("aaz001"), grid.getLong("aac001"));
            BusinessLog.saveDraft(finCommForm, GLog.getOpseno(), "41", "0", "申报数据的业务流水号为：" + opseno);
            // Called once per row, after that row's two log writes.
            GLog.reOpseno();

        }
        // Failures are the remainder, e.g. 5 rows with 3 reaching status 41 gives 2 failures and a
        // red message.
        int tbgS = div_2.getRowCount() - tgS;
        String msg = "所有选中行处理完成！" + "共处理" + div_2.getRowCount() + "行，" + "其中审核通过：" + tgS + "行，审核通不过：" + tbgS + "行";
        if (tbgS > 0) {
            msg = "<font color=red>" + msg + "</font>";
        }
        form.setMsgBox(msg);
        // The grid is not refreshed after saving, so the updated sbzt and tbgbz values stay
        // visible.
        this.form.setReflushAfterSave(false);
    }

    @Override
    public void rowDbClickForm() throws AppException {
        int currentRow = this.commParams.getCurrentRow();
        Long opseno = this.div_2.getLong("opseno", currentRow);
        String functionid = this.div_2.getString("functionid", currentRow);
        // A double-click always opens the screenshot view, whichever cell was clicked.
        SourceCK.openWindow(this.form, "source1click", opseno, functionid, this.div_2.getString("title", currentRow));
    }
}
