/*
 * Drives a development-tracking page. buildForm lays out a toolbar, a filter panel (div_1) and a
 * result grid (div_2), and adds one column per enabled KFTYPE code. initForm seeds the test-date
 * range and, when an init parameter is given, loads a code-category view. queryForm builds one SQL
 * string from the filters and loads the grid. doCheck narrows dependent dropdowns, clickForm
 * handles row add, delete and popup actions, and doSave writes checked rows to sbds_kfzt and
 * SBDS_KFAP. buildForm, queryForm and doSave all read the same aa10 KFTYPE list, and the
 * kftype<code> column names tie them together; the shared hl field is reused as scratch storage.
 */
package com.nordano.siis.local.business.sys.gnkf;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.local.sys.BusinessLog;
import com.nordano.odin.framework.commform.local.sys.LoginManager;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.odin.framework.util.commform.SQLUtil;
import com.nordano.odin.framework.util.commform.BuildUtil;
import com.nordano.odin.framework.util.commform.DateUtil;
import com.nordano.siis.local.comm.BusinessBSSupport;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

/**
 * 开发管理
 */
public class GnkfglBS extends BusinessBSSupport {
    public void buildForm() throws AppException {
        this.form.newToolBar(new BuildUtil.Div() {
            public HList config() throws AppException {
                HList hl = BuildUtil.toolbarConfig();
                hl.add(BuildUtil.buttonForToolBarConfig("doQuery"));
                hl.add(BuildUtil.buttonForToolBarConfig("doSave"));
                hl.add(BuildUtil.buttonForToolBarConfig("doReset"));
                return hl;
            }
        });
        this.form.newTable(new BuildUtil.Div() {
            public HList config() throws AppException {
                div_1 = BuildUtil.tableConfig("div_1", "");
                div_1.add(BuildUtil.colsConfig("select", "gnjb1", "所属系统", "R", true).set("allAsItemAndSetDefault", Boolean.valueOf(true)).set("multiSelect", Boolean.valueOf(true)));
                div_1.add(BuildUtil.colsConfig("select", "zxt", "子系统", "E", true).set("allAsItemAndSetDefault", Boolean.valueOf(true)).set("multiSelect", Boolean.valueOf(true)));
                div_1.add(BuildUtil.colsConfig("select", "gnjb2", "岗位名称", "E").set("allAsItemAndSetDefault", Boolean.valueOf(true)).set("multiSelect", Boolean.valueOf(true)));
                div_1.add(BuildUtil.colsConfig("text", "title", "模块名称", "E"));
                div_1.add(BuildUtil.colsConfig("select", "yxj", "优先级", "E").set("allAsItemAndSetDefault", Boolean.valueOf(true)).set("multiSelect", Boolean.valueOf(true)));
                div_1.add(BuildUtil.colsConfig("date", "st", "测试时间（开始）", "R"));
                div_1.add(BuildUtil.colsConfig("date", "ed", "测试时间（结束）", "R"));
                div_1.add(BuildUtil.colsConfig());
                return div_1;
            }
        });
        this.form.newGrid(new BuildUtil.Div() {
            public HList config() throws AppException {
                div_2 = BuildUtil.gridConfig("div_2", 480, "", "pagetoolbar", "100", "", false).set("isAlertMsgAfterPageLoadNoResult", Boolean.valueOf(true));
                div_2.add(BuildUtil.gridColsConfig("checkbox", "logchecked", "selectall", 40, "E"));
                div_2.add(BuildUtil.gridColsConfig("select", "gnjb1", "一级", 80, "H"));
                div_2.add(BuildUtil.gridColsConfig("select", "parent", "二级", 100, "H").set("codeType", "gnjb2"));
                div_2.add(BuildUtil.gridColsConfig("text", "functioncode", "功能简码", 70));
                div_2.add(BuildUtil.gridColsConfig("text", "functionid", "functionid", 50, "H"));
                div_2.add(BuildUtil.gridColsConfig("text", "proc", "子编码", 70, "H"));
                div_2.add(BuildUtil.gridColsConfig("text", "title", "名称", 110));
                div_2.add(BuildUtil.gridColsConfig("text", "functiondesc", "说明", 80, "H"));
                div_2.add(BuildUtil.gridColsConfig("select", "yxj", "优先级别", 50, "E"));
                div_2.add(BuildUtil.gridColsConfig("select", "kfname", "开发人员", 50, "E").set("codeType", "user"));
                div_2.add(BuildUtil.gridColsConfig("select", "csname", "测试人员", 50, "E").set("codeType", "user"));
                div_2.add(BuildUtil.gridColsConfig("text", "kfap", "安排", 60, "H"));

                // one column per enabled development type; flag 0020 decides between a user and a status column
                int i = 0;
                String aa = "KFTYPE";
                hl.retrieve(" select t.aaa100,t.aaa102,t.aaa103 from aa10 t where t.aaa100='" +
                        aa +
                        "'  and t.aae100='1' order by aaa102 ");
                for (i = 0; i < hl.getRowCount(); i++) {
                    String clx = hl.getString("aaa102", i);
                    String cd = hl.getString("aaa103", i);
                    String sql1 = "select eaa250 from aaf4 t where t.aaa100='" +
                            aa + "' and eaa246='0010' and aaa102='" + clx + "'";
                    String sql2 = "select eaa250 from aaf4 t where t.aaa100='" +
                            aa + "' and eaa246='0020' and aaa102='" + clx + "'";
                    HList hl0 = new HList();
                    hl0.retrieve(sql1);
                    // A type gets a column only when a 0010 row exists with eaa250 "1" and a 0020
                    // row also exists. A missing 0020 row drops the column even when 0010 is "1".
                    // For example, code 03 with 0010=1 and 0020=0 yields select column kftype03
                    // with codeType zt. The name matches the alias queryForm builds and the key
                    // doSave reads.
                    if (hl0.getRowCount() > 0) {
                        if (ObjectUtil.equals("1", hl0.getString("eaa250"))) {
                            HList hl1 = new HList();
                            hl1.retrieve(sql2);
                            if (hl1.getRowCount() > 0) {
                                if (ObjectUtil.equals("1", hl1.getString("eaa250")))
                                    div_2.add(BuildUtil.gridColsConfig("select", "kftype" + clx, cd, 70, "E").set("codeType", "user"));
                                else
                                    div_2.add(BuildUtil.gridColsConfig("select", "kftype" + clx, cd, 70, "E").set("codeType", "zt"));
                            }
                        }
                    }
                }

                div_2.add(BuildUtil.gridColsConfig("text", "yls", "用例数", 50));
                div_2.add(BuildUtil.gridColsConfig("text", "cgs", "成功数", 50));
                div_2.add(BuildUtil.gridColsConfig("text", "jgs", "警告数", 50));
                div_2.add(BuildUtil.gridColsConfig("text", "cws", "错误数", 50));
                div_2.add(BuildUtil.gridColsConfig("text", "pjhs", "平均耗时", 50));
                div_2.add(BuildUtil.gridColsConfig("text", "zdhs", "最大耗时", 50));
                return div_2;
            }
        });
    }

    public void initForm() throws AppException {
        // The end date is yesterday and the start date is the first day of yesterday's month. Run
        // on 1 March, this gives 1 February to the last day of February, so the range never falls
        // on today's partial month alone.
        Calendar ca = new GregorianCalendar();
        ca.add(Calendar.DATE, -1);
        Date ed = ca.getTime();
        // getYear already returns the year minus 1900, which is the offset this constructor
        // expects, so the year carries over unchanged.
        Date st = new Date(ed.getYear(), ed.getMonth(), 1);
        div_1.set("st", st);
        div_1.set("ed", ed);
        String strSql = "";
        String querySql = "";
        if (!ObjectUtil.equals(this.commParams.getInitParams()[0], "")) {
            // Pivots the category's aaf3 attribute rows into fixed columns p0010 to p0100. Each
            // column takes the aaf4 value eaa250 for that attribute, or eaa248 when none is
            // stored, and max collapses the per-attribute rows into one row per code. The remove
            // column builds the label,1,remove,aaa100 action string for each row.
            querySql = " select aaa100,aaa101,aaa102,aaa103,eaa237,eaa239,\t max(nvl(decode(eaa246,'0010',eaa250,eaa248),eaa248))p0010 \t,max(nvl(decode(eaa246,'0020',eaa250,eaa248),eaa248))p0020 \t,max(nvl(decode(eaa246,'0030',eaa250,eaa248),eaa248))p0030 \t,max(nvl(decode(eaa246,'0040',eaa250,eaa248),eaa248))p0040 \t,max(nvl(decode(eaa246,'0050',eaa250,eaa248),eaa248))p0050 \t,max(nvl(decode(eaa246,'0060',eaa250,eaa248),eaa248))p0060 \t,max(nvl(decode(eaa246,'0070',eaa250,eaa248),eaa248))p0070 \t,max(nvl(decode(eaa246,'0080',eaa250,eaa248),eaa248))p0080 \t,max(nvl(decode(eaa246,'0090',eaa250,eaa248),eaa248))p0090    ,max(nvl(decode(eaa246,'0100',eaa250,eaa248),eaa248))p0100,'删除'||',1,remove,'||aaa100 remove from ( \tselect a.aaa100,a.aaa101,a.aaa102,a.aaa103,a.eaa246,a.eaa248,b.eaa250,c.eaa237,c.eaa239 from  (select a1.aaa100,a1.aaa101,a1.aaa102,a1.aaa103,a2.eaa246,a2.eaa248 from aa10 a1,aaf3 a2 where a1.aaa100=a2.aaa100(+) ) a,  (select b1.aaa100, b1.eaa246, b1.eaa247,  b2.aaa102, b2.eaa250, b1.eaa248  from aaf3 b1, aaf4 b2 where b1.aaa100 = b2.aaa100 and b1.eaa246 = b2.eaa246) b,aag4 c where   a.aaa100=b.aaa100(+) and a.aaa102=b.aaa102(+) and a.eaa246=b.eaa246(+) /*1*/  and a.aaa100=c.aaa100 and a.aaa100=:aaa100";
            // The order by is left off here and appended only at retrieve, so the SQL stored by
            // setSql stays without it.
            querySql = querySql + ") group by aaa100,aaa101,aaa102,aaa103,eaa237,eaa239 ";
            strSql = "select aaa100,eaa246,nvl(eaa247,'未说明')eaa247 from aaf3 a where a.aaa100= :aaa100";
            this.hl.setSqlParam("aaa100", this.commParams.getInitParams()[0]).retrieve(strSql);
            // Labels and enables each pXXXX column that has an aaf3 row for the category. A null
            // eaa247 shows as "未说明"; columns with no aaf3 row are left untouched.
            for (int i = 0; i < this.hl.getRowCount(); i++) {
                this.div_2.setOpItemLabel("p" + this.hl.getString("eaa246", i), this.hl.getString("eaa247", i));
                this.div_2.setOpItem("p" + this.hl.getString("eaa246", i), "visible", "true");
                this.div_2.setOpItem("p" + this.hl.getString("eaa246", i), "disabled", "false");
            }
            String aaa100 = " select aaa100 aaa100_a,aaa101 aaa101_a,eaa237 eaa237_nonem,eaa239 eaa239_nonem from aag4 where aaa100= :aaa100";

            this.div_1.setSql(aaa100).setSqlParam("aaa100", this.commParams.getInitParams()[0]);
            this.div_1.retrieve();
            this.div_2.setSql(querySql).setSqlParam("aaa100", this.commParams.getInitParams()[0]);
            this.div_2.retrieve(querySql + " order by aaa102");
        }
    }

    public void queryForm() throws AppException {
        // The whole query is skipped while no system is chosen. "all" still passes here and just
        // disables the system filter below.
        if (!ObjectUtil.equals("", this.div_1.getString("gnjb1"))) {
            Date st = this.div_1.getDate("st");
            Date ed = this.div_1.getDate("ed");
            String strSt = DateUtil.toString(st, "yyyyMMdd");
            String strEd = DateUtil.toString(ed, "yyyyMMdd");

            // Every row comes back with logchecked 'true', so all rows start selected for doSave.
            // The gnjb1 column echoes the filter value, with quotes doubled so it stays inside the
            // literal.
            String querySql = " select  'true'logchecked,'" + this.div_1.getString("gnjb1").replace("'", "''") + "'gnjb1,functionid,title,proc,functioncode,functiondesc,location,yxj,kfname,csname,kfap,parent, sum(yls)yls,sum(cgs)cgs,sum(jgs)jgs,sum(cws)cws,sum(pjhs)pjhs,sum(zdhs)zdhs,";

            this.hl.retrieve("select t.aaa100,t.aaa102,t.aaa103 from aa10 t where t.aaa100='KFTYPE'  and t.aae100='1' order by aaa102");
            for (int i = 0; i < this.hl.getRowCount(); i++) {
                // Pivots sbds_kfzt rows into columns. For example, code "03" appends
                // max(decode(kftype,'03',kfvalue,'')) kftype03. The final group by then reduces
                // one row per stored type to one row per function.
                querySql = querySql + " max(decode(kftype,'" + this.hl.getString("aaa102", i) + "',kfvalue,'')) kftype" + this.hl.getString("aaa102", i) + ",";
            }

            // d2 aggregates each function's scenarios whose reports fall between st and ed. yls
            // counts distinct scenarios, and cgs, jgs and cws count report rows with csflag 0, 1
            // and 2. pjhs divides total hs by the rows with a non-null csflag, then by 1000,
            // rounded; zdhs is the largest hs over 1000. For example, hs of 3000 and 5000 with
            // flags set give pjhs 4 and zdhs 5. Outer joins keep functions that have no
            // assignment, status or report rows.
            querySql = querySql +
                    "'删除'||',1,remove,'||functionid remove from (select a.functionid,a.parent,a.title,a.proc," + "a.functiondesc,a.location,a.functioncode,b.yxj,b.kfap, b.kfname,b.csname,c.kftype,c.kfvalue,d2.yls,d2.cgs,d2.jgs,d2.cws,d2.pjhs,d2.zdhs " +

                    " from smt_function a ,sbds_kfap b ,sbds_kfzt c," +
                    "( select d.functionid,d.functioncode,title,count(distinct a.scseno) yls," +
                    "    sum(decode(csflag,'0',1,0)) cgs,sum(decode(csflag,'1',1,0)) jgs,sum(decode(csflag,'2',1,0)) cws," +
                    "    round(sum(hs)/sum(decode(nvl(csflag,'!'),'!',0,1))/1000) pjhs," +
                    "    round(max(hs)/1000) zdhs " + "\tfrom sbds_scenario a,sbds_screport b,(select tdseno,sum(hs) hs from sbds_screportmx group by tdseno) c,smt_function d " +

                    "\twhere a.scseno=b.scseno(+) and csdate(+)>=to_date('" + strSt + "','YYYY-MM-DD') and cedate(+)<=to_date('" + strEd + "','YYYY-MM-DD') " + "\t      and b.tdseno=c.tdseno  " +

                    "\t      and a.functionid=d.functionid " +

                    "\tgroup by   d.functionid,d.functioncode,title " +

                    "\torder by d.functioncode)d2 " +
                    " where a.functionid=b.functionid(+) and a.functionid=c.functionid(+)  and a.functionid = d2.functionid(+) and a.type='0' and a.functioncode<>'00000000' )a1 where 1=1  ";

            // Matches functions whose parent's parent is among the selected systems; "all" or an
            // empty value applies no filter.
            if (!ObjectUtil.equals("all", this.div_1.getString("gnjb1")) && !ObjectUtil.equals("", this.div_1.getString("gnjb1")))
                querySql = querySql +
                        " and exists (select 1 from smt_function t where t.functionid=a1.functionid and exists(select 1 from smt_function t1 where t.parent=t1.functionid and t1.parent in(" +
                        sqlInList(this.div_1.getString("gnjb1")) + ")))";

            // Matches on the direct parent, one level below the system filter.
            if (!ObjectUtil.equals("all", this.div_1.getString("gnjb2")) && !ObjectUtil.equals("", this.div_1.getString("gnjb2")))
                querySql = querySql +
                        " and exists (select 1 from smt_function t where t.functionid=a1.functionid  and t.parent in(" +
                        sqlInList(this.div_1.getString("gnjb2")) + "))";

            // The subsystem is taken as the first three characters of functioncode.
            if (!ObjectUtil.equals("all", this.div_1.getString("zxt")) && !ObjectUtil.equals("", this.div_1.getString("zxt"))) {
                String zxt = sqlInList(this.div_1.getString("zxt"));
                querySql = querySql + " and substr(functioncode,1,3) in (" + zxt + ")";
            }

            if (!ObjectUtil.equals("", this.div_1.getString("title"))) {
                // quotes doubled so the free-text title stays inside the SQL literal
                String title = String.valueOf(this.div_1.getString("title")).replace("'", "''");
                // Prefix match only; any % or _ typed in the title still acts as a LIKE wildcard.
                querySql = querySql + " and title like '" + title + "%'";
            }


            if (!ObjectUtil.equals("all", this.div_1.getString("yxj")) && !ObjectUtil.equals("", this.div_1.getString("yxj")))
                querySql = querySql + " and yxj in( " + sqlInList(this.div_1.getString("yxj")) + ") ";

            // The grouping must list every non-aggregated column above, or Oracle rejects the
            // query.
            querySql = querySql +
                    " group by functionid,title,proc,functioncode,functiondesc,location,yxj,kfname,kfap,parent,csname order by  functioncode ";

            this.div_2.retrieve(querySql);
        }
    }

    /**
     * Each block narrows a dependent dropdown when paramsCheckWithoutSave reports the controlling
     * field and it holds real selections rather than "" or "all". Chosen systems restrict the
     * subsystem list by aaa105. Chosen subsystems restrict post names to codes whose eaa236 starts
     * with a selected subsystem code.
     */
    public void doCheck() throws AppException {
        if (this.form.paramsCheckWithoutSave("gnjb1") && !ObjectUtil.equals("", this.div_1.getString("gnjb1")) && !ObjectUtil.equals("all", this.div_1.getString("gnjb1")))
            this.div_1.setSelectFilter("zxt", "ZXT", "aaa105 in(" + sqlInList(this.div_1.getString("gnjb1")) + ")");

        if (this.form.paramsCheckWithoutSave("zxt") && !ObjectUtil.equals("", this.div_1.getString("zxt")) && !ObjectUtil.equals("all", this.div_1.getString("zxt"))) {
            String zxt = sqlInList(this.div_1.getString("zxt"));
            this.div_1.setSelectFilter("gnjb2", "GNJB2", "substr(eaa236,1,3) in(" + zxt + ")");
        }
    }

    /**
     * Turns a comma-separated selection into a quoted SQL list with inner quotes doubled. For
     * example, A,B'C becomes 'A','B''C'. An empty string yields '' because split returns one empty
     * element, and trailing commas are dropped by split.
     */
    private static String sqlInList(String values) {
        StringBuilder sb = new StringBuilder();
        for (String v : values.split(",")) {
            if (sb.length() > 0)
                sb.append(',');
            sb.append('\'').append(v.replace("'", "''")).append('\'');
        }
        return sb.toString();
    }

    public void clickForm() throws AppException {
        String cq = this.commParams.getCurrentValue().toString();
        int curRow = -1;
        // The new row carries the remove and dmdy action labels and copies the category keys
        // aaa100_a and aaa101_a that initForm loaded into div_1.
        if (ObjectUtil.equals("addrow", this.commParams.getCurrentValue())) {
            this.hl.set("remove", "删除,1,remove,");
            this.hl.set("dmdy", "代码定义,1,dmdy,");
            this.hl.set("aaa100", this.div_1.getString("aaa100_a"));
            this.hl.set("aaa101", this.div_1.getString("aaa101_a"));
            this.div_2.add(this.hl);
        }

        if (ObjectUtil.equals("remove", this.commParams.getCurrentValue())) {
            curRow = this.commParams.getCurrentRow().intValue();
            // Nothing is deleted if the user cancels. The aa10 delete runs before removeRow,
            // because aaa102 and aaa103 are read from the row that is about to be removed.
            if (this.form.confirm("确定要删除吗！")) {
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("aaa100", this.div_1.getString("aaa100_a"));
                params.put("aaa102", this.div_2.getString("aaa102", this.commParams.getCurrentRow().intValue()));
                params.put("aaa103", this.div_2.getString("aaa103", this.commParams.getCurrentRow().intValue()));
                SQLUtil.execute(" delete aa10 where aaa100=:aaa100 and aaa102 = :aaa102 and aaa103=:aaa103", params);

                this.div_2.removeRow(curRow);
            }
        }
        if (ObjectUtil.equals(cq, "dmdy")) {
            // Opens an 850 by 460 popup for code-category definition, passing the first click
            // parameter.
            this.form.setDoOpenPupWin("/pages/commAction.do?method=sys.dmpz.DmpzGldy", "代码归类定义",(double) 850.0F, (double) 460.0F, this.commParams.getClickParams()[0]);
        }
    }

    public void doSave() throws AppException {
        BusinessLog.save(this.form, null, null);
        // Reloads the enabled KFTYPE codes, so the kftype<code> keys line up with the columns
        // built and queried.
        this.hl.retrieve("select t.aaa100,t.aaa102,t.aaa103 from aa10 t where t.aaa100='KFTYPE'  and t.aae100='1' order by aaa102");
        for (int i = 0; i < this.div_2.getRowCount(); i++) {
            if (ObjectUtil.equals(this.div_2.getString("logchecked", i), "true")) {
                for (int j = 0; j < this.hl.getRowCount(); j++) {
                    String functionid = this.div_2.getString("functionid", i);
                    // Empty cells are skipped. Clearing a value in the grid never deletes or
                    // blanks the value already stored in sbds_kfzt.
                    if (!ObjectUtil.equals("", this.div_2.getString("kftype" + this.hl.getString("aaa102", j), i))) {
                        HashMap<String, Object> params = new HashMap<String, Object>();
                        params.put("functionid", functionid);
                        params.put("kftype", this.hl.getString("aaa102", j));
                        params.put("kfvalue", this.div_2.getString("kftype" + this.hl.getString("aaa102", j), i));
                        params.put("opname", LoginManager.getCurrentUserName());
                        HList hl1 = new HList();
                        // The select picks update or insert for the bbid '0000', functionid and
                        // kftype key, so each pair keeps one row and opname and opdate record the
                        // latest writer.
                        hl1.setSql("select * from sbds_kfzt a where a.bbid = '0000' and a.functionid =:functionid and a.kftype=:kftype").retrieve(params);

                        if (hl1.getRowCount() > 0) {
                            SQLUtil.execute(" update sbds_kfzt a set a.kfvalue=:kfvalue,opname=:opname,opdate=sysdate where a.bbid = '0000' and a.functionid = :functionid and  a.kftype=:kftype", params);
                        } else {
                            SQLUtil.execute(" insert into sbds_kfzt (bbid,functionid,kftype,kfvalue,opname,opdate)values('0000',:functionid,:kftype,:kfvalue,:opname,sysdate)", params);
                        }
                    }
                }
            }
        }
        // The filter runs after the status loop so that SBDS_KFAP is written only for checked
        // rows. Because queryForm returns every row checked, a row is left out only if the user
        // unchecks it.
        this.div_2.filterToThis("([logchecked]='true')");
        // Writes the priority, plan and developer/tester fields with bbid fixed to '0000', passing
        // functionid as the key argument and I/U as the mode.
        this.div_2.save("SBDS_KFAP", "bbid='0000';functionid;yxj;kfap;kfname;csname", "functionid", "I/U");
    }

    public void doAudit() throws AppException {
    }
}
