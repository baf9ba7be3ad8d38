/*
 * Builds a person search page and a one-shot lookup that share one query path. buildForm lays out
 * a hidden condition table div_1 and a result grid div_2. initForm sends the first init parameter
 * through dealQuerySql, which validates it with the shared psidnewck checker, puts it into one
 * div_1 field and binds the built-in or checker-supplied SQL to div_2. queryOnce reuses that path
 * but caps the query at two rows and reports the count, with row data only for a single match. The
 * remaining static methods widen ID numbers and fill a form div from an ID-number lookup.
 */
package com.nordano.siis.local.business;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.comm.commform.query.PageQueryData;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.util.commform.BuildUtil;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.odin.framework.util.commform.SpellUtil;
import com.nordano.odin.framework.util.commform.StringUtil;
import com.nordano.siis.comm.CommForm;
import com.nordano.siis.local.comm.BusinessBSSupport;
import com.nordano.siis.local.comm.CommParams;

public class PSIDNewBS extends BusinessBSSupport
{

    /**
     * 人员模糊查询用的最小搜索字符串长度。
     */
    private static final int MIN_SEARCH_LEN = 6;
    /**
     * 人员模糊查询用的中文搜索字符串或字母拼音搜索字符串的最小长度。
     */
    private static final int MIN_SEARCH_LEN_CN = 2;
    /**
    *核心sql，未通过intParam指定sql时使用
    */
    private final static String sql = "select /*select start*/ aaz030,rac001,aae135,aac003,aac004,aac009,to_char(aac006,'yyyy-MM-dd') aac006,aac005,aaz501,aac058,aac147,aac010 /*select end*/ from aci1 a where 1=1 /*1*/ order by aae135,aac003";
    /**
     * Checker shared by every static query method; its intParam may supply a replacement query
     * under "sql", and its pscheck may reject the search text.
     */
    private static PSIDNewCheck psidnewck;

    static
    {
        try
        {
            // Any exception here, including a missing class or one that is not a PSIDNewCheck
            // (ClassCastException), falls back to the default checker.
            psidnewck = (PSIDNewCheck) Class.forName("com.nordano.siis.local.impl.LocalPSIDNewCheck").newInstance();
        }
        catch (Exception e)
        {
            psidnewck = new PSIDNewCheck();
        }
    }

    @Override
    public void buildForm() throws AppException
    {
        StringBuffer sb = new StringBuffer();

        sb.append("<script type=\"text/javascript\">");
        sb.append("isQuery=true;");
        //对div_2进行特殊查询逻辑处理
        sb.append("isQueryDiv='" + "div_2" + "';");
        //进行组件查询后调用的后台类名，一般此类从BusinessBSSupport继承
        sb.append("isQuery_bs='" + "PSIDNew" + "';");
        sb.append("</script>");
        form.newHtml(sb.toString());
        //      形成上方的查询条件
        form.newTable(new BuildUtil.Div()
        {
            public HList config() throws AppException
            {
                //配置div_1
                div_1 = BuildUtil.tableConfig("div_1", "", 2).set("style", "display:none");
                div_1.add(BuildUtil.colsConfig("text", "aae135_a", "身份证"));
                div_1.add(BuildUtil.colsConfig("text", "aac003_a", "姓名"));
                div_1.add(BuildUtil.colsConfig("text", "aaz501_a", "卡号", "H"));
                div_1.add(BuildUtil.colsConfig("number", "aaz030_a", "自然人id", "H"));
                return div_1;
            }
        });
        //      形成下方的查询结果
        form.newGrid(new BuildUtil.Div()
        {
            public HList config() throws AppException
            {
                //配置div_2
                div_2 = BuildUtil.gridConfig("div_2", 320, "", "pagetoolbar", "12", "", false).set("load", "doQueryLoad").set("keydown", "doQueryKeydown").set("rowDbClick", "doQueryRowDbClick");
                div_2.add(BuildUtil.gridColsConfig("number", "rac001", "人员身份内码", 50, "H"));
                div_2.add(BuildUtil.gridColsConfig("number", "aaz030", "自然人id", 50, "H"));
                div_2.add(BuildUtil.gridColsConfig("text", "aae135", "身份证号码", 135));
                div_2.add(BuildUtil.gridColsConfig("text", "aac003", "姓名", 55));
                div_2.add(BuildUtil.gridColsConfig("select", "aac004", "性别", 45));
                div_2.add(BuildUtil.gridColsConfig("date", "aac006", "出生日期", 70));
                div_2.add(BuildUtil.gridColsConfig("select", "aac005", "民族", 60));
                div_2.add(BuildUtil.gridColsConfig("select", "aac009", "户口性质", 70));
                div_2.add(BuildUtil.gridColsConfig("select", "aac058", "证件类型", 55));
                div_2.add(BuildUtil.gridColsConfig("text", "aac147", "证件号码", 55));
                div_2.add(BuildUtil.gridColsConfig("text", "aac010", "户籍所在地", 200));
                div_2.add(BuildUtil.gridColsConfig("text", "aaz501", "卡号", 130));
                return div_2;
            }
        });
    }

    @Override
    public void initForm() throws AppException
    {
        // Needs buildForm to have assigned div_1 and div_2 first; only the first init parameter is
        // the search text.
        dealQuerySql(div_1, div_2, commParams.getInitParams());
        div_2.retrieve(div_1);
    }

    static void dealQuerySql(HList div_1, HList div_2, String[] initParams) throws AppException
    {
        String searchText = initParams[0];
        // An empty search text is rejected before the checker sees it.
        if (searchText.length() == 0)
        {
            throw new AppException("未输入搜索字符！");
        }
        boolean existsChinese = SpellUtil.existsChinese(searchText);//搜索字符串是否包含中文
        boolean isAllLetter = SpellUtil.isAllLetter(searchText);//搜索字符串是否是拼音

        HList hl = new HList();
        // intParam gets a fresh HList before any search values are set; when "sql" reads as empty,
        // the built-in sql is kept.
        psidnewck.intParam(hl);

        String mysql = sql;
        if (!ObjectUtil.equals(hl.getString("sql"), ""))
            mysql = hl.getString("sql");
        hl.set("existsChinese", existsChinese);
        hl.set("searchText", searchText);
        hl.set("MIN_SEARCH_LEN_CN", MIN_SEARCH_LEN_CN);
        hl.set("isAllLetter", isAllLetter);
        hl.set("MIN_SEARCH_LEN", MIN_SEARCH_LEN);
        // pscheck gets the text, both flags and both minimum lengths through hl and rejects the
        // search by throwing AppException.
        psidnewck.pscheck(hl);

        String[] searchTextArray = dealSearchText(searchText, existsChinese, isAllLetter);
        // Index 0 names the div_1 field and index 1 holds its value.
        div_1.set(searchTextArray[0], searchTextArray[1]);
        div_2.setSql(mysql);
    }

    /**
     * 将查询字符串换成其适合的数据库对应列中。并返回。
     * @param searchText
     * @return
     * @throws AppException 
     */
    static String[] dealSearchText(String searchText, Boolean existsChinese, Boolean isAllLetter) throws AppException
    {
        String[] retArray = new String[2];
        // The checker has already seen the text with its "@", so "@12345" passes the six-character
        // minimum and becomes ("aaz030_a", "12345"). Chinese text goes unchanged to aac003_a;
        // anything else, letters included, is uppercased, widened if it has 15 characters, and
        // goes to aae135_a.
        if (searchText.startsWith("@"))
        {
            retArray[0] = "aaz030_a";
            retArray[1] = searchText.substring(1);
        }
        else if (existsChinese)
        {
            retArray[0] = "aac003_a";
            retArray[1] = searchText;
        }
        else
        {
            retArray[0] = "aae135_a";
            retArray[1] = up15Aae135(searchText.toUpperCase());
        }
        return retArray;
    }

    /**
     * 
     * @param initParams
     * @return
     * @throws AppException 
     */
    public static PageQueryData queryOnce(String[] initParams) throws AppException
    {
        PageQueryData pqd = new PageQueryData();
        // Exactly five parameters are required, although dealQuerySql reads only the first; a null
        // array is reported as 0.
        if (initParams == null || initParams.length != 5)
            throw new AppException("传入参数有问题，请联系系统管理员。要求：5，实际：" + (initParams == null ? 0 : initParams.length));
        try
        {
            HList div_1 = new HList();
            HList div_2 = new HList();
            dealQuerySql(div_1, div_2, initParams);

            // 按总rownum<=2做限制
            String querysql = div_2.getSql().replace("/*1*/", " and rownum <= 2 /*1*/");
            querysql = querysql.replace(querysql.substring(querysql.indexOf("/*select start*/"), querysql.indexOf("/*select end*/") + "/*select end*/".length()), "aaz030");// 这样后面getReqData更快
            HList hlist = new HList(querysql, div_1);
            // No match gives count 0 with one blank row; more than one gives count 2 and no data;
            // exactly one reloads the full row by its aaz030.
            if (hlist.getRowCount() == 0)
            {
                pqd.setTotalCount(0);
                pqd.setData(getReqData(0L).getJSONArray());
            }
            else if (hlist.getRowCount() > 1)
            {
                pqd.setTotalCount(2);
            }
            else
            {
                pqd.setTotalCount(1);
                pqd.setData(getReqData(hlist.getLong("aaz030")).getJSONArray());
            }
        }
        catch (AppException e)
        {
            HList hlist = new HList();
            pqd.setTotalCount(-1);// 表明异常
            hlist = getReqData(0L);
            hlist.set("retErrorMsg", e.getMessage());
            hlist.removeCol("rowstatus");
            pqd.setData(hlist.getJSONArray());
        }
        return pqd;
    }

    /**
     * 按自然人id查询人员信息；pk为0时返回各列均为空的一行数据。
     */
    public static HList getReqData(long pk) throws AppException
    {
        String selectStr = "aaz030,rac001,aae135,aac003,aac004,aac009,to_char(aac006,'yyyy-MM-dd') aac006,aac005,aaz501,aac058,aac147,aac010";
        HList hl;
        if (pk == 0L)// 空白数据
        {
            hl = new HList();
            // Removing ",'yyyy-MM-dd'" first keeps the to_char expression from being split at its
            // comma. "to_char(aac006,'yyyy-MM-dd') aac006" becomes "to_char(aac006) aac006", and
            // the text after its last space, aac006, is kept as the column name.
            String[] myselectStrArray = selectStr.replace(",'yyyy-MM-dd'", "").split(",");// 得到各列名，带别名的取别名
            for (int i = 0; i < myselectStrArray.length; i++)
            {
                String col = myselectStrArray[i];
                if (col.indexOf(" ") != -1)
                {
                    col = col.substring(col.lastIndexOf(" ") + 1);
                }
                hl.set(col, "");
            }
            // Drops any rowstatus column so the blank row holds only the selected columns.
            hl.removeCol("rowstatus");
        }
        else
        {
            String mysql = "select " + selectStr + " from aci1 where aaz030=" + pk;
            hl = new HList(mysql);
        }
        return hl;
    }

    public static String up15Aae135(String aae135)
    {
        // 15位身份证补上年份前缀19；以8开头或前三位为字母的不转换
        if (aae135.length() == 15
                && !ObjectUtil.equals(aae135.substring(6, 8), "19")
                && !ObjectUtil.equals(StringUtil.substringByte(aae135, 0, 1), "8")
                && !SpellUtil.isAllLetter(StringUtil.substringByte(aae135, 0, 3)))
            aae135 = aae135.substring(0, 6) + "19" + aae135.substring(6);
        // Example: "330219780102123" has "78" at positions 6–8, starts with "3" and has no
        // letters, so it becomes "33021919780102123".
        return aae135.toUpperCase();
    }

    public static String upAae135(String aae135)
    {
        // Widens IDs of 8 to 16 characters the same way but with no first-character checks;
        // "330219780102" becomes "33021919780102".
        if (aae135.length() >= 8 && aae135.length() <= 16 && !ObjectUtil.equals(aae135.substring(6, 8), "19"))
        {
            aae135 = aae135.substring(0, 6) + "19" + aae135.substring(6);
        }
        return aae135.toUpperCase();
    }

    /**
     * 按身份证号码查询人员。
     * 
     * @param aae135
     * @return
     * @throws AppException
     */
    public static HList queryFromAae135(String aae135) throws AppException
    {
        // Other lengths are rejected before any widening; 15-character IDs are then widened by
        // up15Aae135.
        if (!(aae135.length() == 18 || aae135.length() == 15))// 支持15位或18位身份证
            throw new AppException("身份证必须为15位或者18位！");

        if (aae135.length() == 15)
            aae135 = up15Aae135(aae135);

        new PSIDNewBS();

        HList hl = new HList();
        // Uses the same checker query as dealQuerySql, but pscheck is not run on this path.
        psidnewck.intParam(hl);

        String sql = "";
        if (!ObjectUtil.equals(hl.getString("sql"), ""))
            sql = hl.getString("sql");
        else
            sql = PSIDNewBS.sql;

        String querysql = sql.replace("/*1*/", " and aae135='" + aae135.replace("'", "''") + "' /*1*/ ");
        HList hlist = new HList(querysql);
        // With no match, the listed columns are added blank and aae135 keeps the normalized ID, so
        // callers still get one row; more than one match is an error.
        if (hlist.getRowCount() == 0)
        {
            String[] cols = "aac001,aae135,aac003,aac004,aac006,eac216,aac005,aac009,aac010,aae006,aae005,eac101".split(",");
            for (int i = 0; i < cols.length; i++)
            {
                hlist.set(cols[i], "");
            }
            hlist.set("aae135", aae135);
        }
        else if (hlist.getRowCount() > 1)
        {
            throw new AppException("此身份证对应的人员多于一个！");
        }
        return hlist;
    }

    public static void queryFromAae135(CommForm commForm) throws AppException
    {
        CommParams commParams = commForm.getCommParams();
        HList hlist = queryFromAae135(String.valueOf(commParams.getCurrentValue()));
        HList divHList = commForm.getDiv(commParams.getCurrentDiv());
        String[] colsArray = hlist.getColumnsArray();
        // The triggering field is overwritten with the normalized ID before the other values are
        // copied.
        divHList.set(commParams.getCurrentColumn(), hlist.getString("aae135"));
        for (int i = 0; i < colsArray.length; i++)
        {
            // Each result column is copied into the div column that getColumnStartWith returns for
            // its name; an empty key means the div has no such column and the value is skipped.
            String key = divHList.getColumnStartWith(colsArray[i]);
            if (!ObjectUtil.equals(key, ""))
            {
                String value = hlist.getString(colsArray[i]);
                divHList.set(key, value);
            }
        }
    }

    public static void main(String[] arg)
    {
        System.out.println(upAae135("330219780102"));
    }
}
