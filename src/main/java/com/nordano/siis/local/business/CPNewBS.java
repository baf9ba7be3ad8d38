/*
 * Builds and runs a unit search over sbdv_rb01. buildForm lays out a hidden condition table div_1
 * and a result grid div_2. dealQuerySql reads the search text, lets the shared cpnewck check it
 * and optionally supply its own SQL, then either adds a name LIKE filter or puts the text into one
 * div_1 condition. initForm runs that search into the grid, and queryOnce reuses it to report
 * zero, one or several matches. getReqData fetches or blanks one row by raz001, and
 * queryFromAab001 looks up a single unit by aab001 and copies its columns into the caller's div.
 */
package com.nordano.siis.local.business;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.comm.commform.query.PageQueryData;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.util.commform.BuildUtil;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.odin.framework.util.commform.SpellUtil;
import com.nordano.siis.comm.CommForm;
import com.nordano.siis.local.comm.BusinessBSSupport;
import com.nordano.siis.local.comm.CommParams;

public class CPNewBS extends BusinessBSSupport {
    private static final int MIN_SEARCH_LEN = 6;  //非拼音、中文情况下，搜索字符的最小长度
    private static final int MIN_SEARCH_LEN_CN = 2; //中文情况下，搜索字符的最小长度
    private static final String sql = "select /*select start*/ aab003 cpnew,aab003,raz001,aab301,aaf015,aab023,aab004,aab030,aab006,aab020,aab022 /*select end*/ " +
                                     "from sbdv_rb01 a " +
                                     " where 1=1 /*1*/ order by aab003";
    private static CPNewCheck cpnewck;
    static {
    	// Resolved once per class load and shared by every call; if LocalCPNewCheck cannot be
    	// loaded or instantiated for any reason, the base CPNewCheck with its default length rules
    	// is used.
    	try {
    		Class<?> cpImpClass = Class.forName("com.nordano.siis.local.impl.LocalCPNewCheck");
    		cpnewck = (CPNewCheck)cpImpClass.newInstance();
		} catch (Exception e) {
			cpnewck = new CPNewCheck();
		}
    }
    @Override
    public void buildForm() throws AppException {
        StringBuffer sb = new StringBuffer();
        // The script flags mark the page as a query page whose result grid is div_2 and whose
        // business service is CPNew.
        sb.append("<script type=\"text/javascript\">");
        sb.append("isQuery=true;");
        sb.append("isQueryDiv='div_2';");
        sb.append("isQuery_bs='CPNew';");
        sb.append("</script>");
        form.newHtml(sb.toString());

        form.newTable(new BuildUtil.Div() { public HList config() throws AppException {
                // div_1 stays hidden; it only carries the query conditions that dealQuerySql fills
                // and that the grid retrieval reads.
                div_1 = BuildUtil.tableConfig("div_1", "", 2).set("style", "display:none");
                div_1.add(BuildUtil.colsConfig("text", "aab003_a", "组织机构代码"));
                div_1.add(BuildUtil.colsConfig("text", "aab004_a", "组织名称"));
                div_1.add(BuildUtil.colsConfig("text", "aab030_a", "税号"));
                div_1.add(BuildUtil.colsConfig("select", "aab301_a", "辖区"));
                div_1.add(BuildUtil.colsConfig("select", "aaf015_a", "街道"));
                div_1.add(BuildUtil.colsConfig("select", "aab023_a", "主管部门"));
                div_1.add(BuildUtil.colsConfig("number", "raz001_a", "组织id", "H"));
                return div_1;
        }});

        form.newGrid(new BuildUtil.Div() { public HList config() throws AppException {
                // The grid's load, keydown and row double-click events are bound to the named
                // script handlers.
                div_2 = BuildUtil.gridConfig("div_2", 280, "pagetoolbar", "10", false)
                    .set("load", "doQueryLoad").set("keydown", "doQueryKeydown")
                    .set("rowDbClick", "doQueryRowDbClick");
                    div_2.add(BuildUtil.gridColsConfig("number", "raz001", "组织id", 50, "H"));
                    div_2.add(BuildUtil.gridColsConfig("text", "aab003", "组织结构代码", 95));
                    div_2.add(BuildUtil.gridColsConfig("text", "aab004", "单位名称", 250));
                    div_2.add(BuildUtil.gridColsConfig("text", "aab030", "税号", 130));
                    div_2.add(BuildUtil.gridColsConfig("select", "aab301", "辖区", 50));
                    div_2.add(BuildUtil.gridColsConfig("select", "aaf015", "街道", 80));
                    div_2.add(BuildUtil.gridColsConfig("select", "aab023", "主管部门", 80));
                    div_2.add(BuildUtil.gridColsConfig("select", "aab006", "工伤登记执照种类", 80));
                    div_2.add(BuildUtil.gridColsConfig("select", "aab020", "经济类型", 80));
                    div_2.add(BuildUtil.gridColsConfig("select", "aab022", "行业代码", 80));
                return div_2;
        }});
    }

    @Override
    public void initForm() throws AppException {
        // Needs buildForm to have run, since it fills the div_1 and div_2 built there; retrieve
        // then runs the SQL set on div_2 with div_1 as its conditions.
        dealQuerySql(div_1, div_2, commParams.getInitParams());
        div_2.retrieve(div_1);
    }

    /**
     * 创建查询语句，供多种情况使用
     * @param div_1 div_1内存HList
     * @param div_2 div_2内存HList
     * @param initParams 初始化值组
     * @throws AppException
     */
    static void dealQuerySql(HList div_1, HList div_2, String[] initParams) throws AppException {
        // Leading and trailing blanks are dropped before both the length checks and the filter, so
        // "  abc " counts as 3 characters.
        String searchText = initParams[0].trim();
        String mysql = CPNewBS.sql;
        String uptype = initParams.length > 1 ? initParams[1] : "00";  //输入项所属的组别
        boolean existsChinese = SpellUtil.existsChinese(searchText);  //是否存在中文
        boolean isAllLetter = SpellUtil.isAllLetter(searchText); //是否是拼音
        String[] retArray = new String[2];
        // The group is written into div_1 before the empty-text check, so it is set even when the
        // method then throws.
        div_1.set("eab014_a", uptype);  //组别输入项接收，未传入时为00
        if (searchText.length() == 0)
            throw new AppException("未输入搜索字符！");

        //定制特殊处理
        HList hl=new HList();
        // intParam runs before the check so a custom class can swap in its own SQL; the default is
        // replaced only when the sql value it leaves is not empty.
        cpnewck.intParam(hl);
        if (!ObjectUtil.equals(hl.getString("sql"), "")) mysql = hl.getString("sql");
        //向定制方法传入参数
        hl.set("existsChinese", Boolean.valueOf(existsChinese));
        hl.set("searchText", searchText);
        hl.set("MIN_SEARCH_LEN_CN", Integer.valueOf(MIN_SEARCH_LEN_CN));
        hl.set("isAllLetter", Boolean.valueOf(isAllLetter));
        hl.set("MIN_SEARCH_LEN", Integer.valueOf(MIN_SEARCH_LEN));
        // cpcheck receives the flags and both minimum lengths and throws to reject text that is
        // too short; nothing below runs in that case.
        cpnewck.cpcheck(hl);
        
        // Branch choice, worked: "@1024" sets raz001_a to "1024". Text with Chinese adds a LIKE
        // filter on aab004 with single quotes doubled. "12345678" (8 ≤ 10 characters) sets
        // aab003_a, and a 15-character code sets aab030_a.
        if (searchText.startsWith("@")) {
            retArray[0] = "raz001_a";
            retArray[1] = searchText.substring(1);
        } else {
            if (existsChinese) {
                mysql = mysql.replace("/*1*/", new StringBuilder(" and a.aab004 like '%").append(searchText.replace("'", "''")).append("%' /*1*/").toString());
            } else if (searchText.length() <= 10) {
                retArray[0] = "aab003_a";
                retArray[1] = searchText;
            } else {
                retArray[0] = "aab030_a";
                retArray[1] = searchText;
            }
        }

        // The Chinese branch filters through the SQL text alone and leaves retArray unset.
        if (!ObjectUtil.equals(retArray[0], ""))
            div_1.set(retArray[0], retArray[1]);
        // div_2 only keeps the SQL; the caller runs it with div_1 as its parameters.
        div_2.setSql(mysql);
    }


    /**
     * 一次查询。2条以上数据时只返回结果数2；0或1行数据时返回相应数据；
     * 出错时结果数为-1，并在数据中返回错误信息。
     * @param initParams 初始化参数组，须为5个，0为搜索内容，1为组别
     * @return PageQueryData 查询数据集
     * @throws AppException
     */
    public static PageQueryData queryOnce(String[] initParams) throws AppException {
        PageQueryData pqd = new PageQueryData();
        // Exactly five parameters are required even though only the first two are read; a wrong
        // count throws instead of returning a -1 result.
        if (initParams == null || initParams.length != 5)
            throw new AppException(new StringBuilder("传入参数有问题，请联系系统管理员。要求：5，实际：")
                    .append(initParams == null ? 0 : initParams.length).toString());
        try {
            HList div_1 = new HList();
            HList div_2 = new HList();
            dealQuerySql(div_1, div_2, initParams);
            // rownum <= 2 caps the fetch at two rows, which is enough to tell none, one and more
            // than one apart.
            String querysql = div_2.getSql().replace("/*1*/", " and rownum <= 2 /*1*/");
            querysql = querysql.replace(querysql.substring(querysql.indexOf("/*select start*/"), querysql.indexOf("/*select end*/") + 14), "raz001");
            HList hlist = new HList(querysql, div_1);
            if (hlist.getRowCount() == 0) {
                pqd.setTotalCount(0);
                pqd.setData(getReqData(0).getJSONArray());
            } else if (hlist.getRowCount() > 1) {
                // With more than one match, only the count 2 is set and no row data is returned.
                pqd.setTotalCount(2);
            } else {
                pqd.setTotalCount(1);
                // A single match is re-read in full by its raz001 through getReqData.
                pqd.setData(getReqData(hlist.getLong("raz001")).getJSONArray());
            }
        } catch (AppException e) {
            // Any AppException from the search, cpcheck's length errors included, becomes count -1
            // with a blank row carrying the message in retErrorMsg.
            HList hlist=new HList();
            pqd.setTotalCount(-1);
            hlist = getReqData(0);
            hlist.set("retErrorMsg", e.getMessage());
            hlist.removeCol("rowstatus");
            pqd.setData(hlist.getJSONArray());
        }
        return pqd;
    }

    /**
     * 根据id取得指定单位数据
     * @param pk 单位表主键，为0时返回各字段为空的1行数据
     * @return 返回1行数据
     * @throws AppException
     */
    public static HList getReqData(long pk) throws AppException {
        HList hl;
        String selectStr ="aab003 cpnew,aab003,raz001,aab301,aaf015,aab023,aab004,aab030,aab006,aab020,aab022";  //默认返回字段，要与div_1和div_2的定义有关联。
        // pk 0 means no unit: one row of empty strings is built with the same columns a real fetch
        // would return.
        if (pk == 0) {
            hl = new HList();
            String[] myselectStrArray = selectStr.split(",");
            for (int i = 0; i < myselectStrArray.length; i++) {
                String col = myselectStrArray[i];
                // For an aliased entry the column name is the part after the last blank, so
                // "aab003 cpnew" yields cpnew.
                if (col.indexOf(" ") != -1) col = col.substring(col.lastIndexOf(" ") + 1);
                hl.set(col, "");
            }
            hl.removeCol("rowstatus");
            return hl;
        }
        // Otherwise the row is read from sbdv_rb01 by its key.
        String mysql = new StringBuilder("select ").append(selectStr).append(" from sbdv_rb01 where raz001=").append(pk).toString();
        hl = new HList(mysql);
        return hl;
    }

    /**
     * 根据单位编码取得单位基本信息
     * @param aab001 单位编码
     * @return HList 单位基本信息表HList
     * @throws AppException
     */
    public static HList queryFromAab001(String aab001) throws AppException {
        CPNewBS bs = new CPNewBS();
        String sql;
        HList hl=new HList();
        cpnewck.intParam(hl);
        String mysql = "";
        //定制特殊处理
        if (!ObjectUtil.equals(hl.getString("sql"), "")) 
        	mysql = hl.getString("sql");
        else 
        	mysql = CPNewBS.sql.replace("/*select start*/ ", "/*select start*/ aab001,");
        sql = mysql.replace("/*1*/", new StringBuilder(" and aab001='").append(aab001 == null ? null : aab001.replace("'", "''")).append("' /*1*/ ").toString());
        HList hlist = new HList(sql);
        // Exactly one row must match; none and several each throw with their own message.
        if (hlist.getRowCount() == 0)
            throw new AppException("无此单位编码对应的单位！");
        if (hlist.getRowCount() > 1)
            throw new AppException("此单位编码对应的单位多于一个！");
        return hlist;
    }

    /**
     * 根据查询参数取得单位基本信息，并填入当前div
     * @param commForm 窗体
     * @throws AppException
     */
    public static void queryFromAab001(CommForm commForm) throws AppException {
        CommParams commParams = commForm.getCommParams();
        // The current input's value, as a string, is the aab001 to look up; any lookup error
        // propagates to the caller.
        HList hlist = queryFromAab001(String.valueOf(commParams.getCurrentValue()));

        HList divHList = commForm.getDiv(commParams.getCurrentDiv());
        divHList.set(commParams.getCurrentColumn(), hlist.getString("aab001"));  //用查询输入项目的code值。
        String[] colsArray = hlist.getColumnsArray();
        for (int i = 0; i < colsArray.length; i++) {
            // Each result column is copied to the div column that getColumnStartWith finds for it;
            // columns for which it returns an empty key are skipped.
            String key = divHList.getColumnStartWith(colsArray[i]);
            if (!ObjectUtil.equals(key, "")) {
                String value = hlist.getString(colsArray[i]);
                divHList.set(key, value);
            }
        }
    }
}
