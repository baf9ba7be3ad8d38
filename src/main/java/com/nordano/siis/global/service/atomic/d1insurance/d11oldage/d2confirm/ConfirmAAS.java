/*
 * Computes benefit values from a table of calculation rules and packages the results for forms.
 * retrieveCalcRule loads the rule rows. calcBenefit then evaluates each row in list order, filling
 * eia008 either from screen data in div_1 or from SQL run by executeSQL. That SQL comes from
 * expressions whose ":code" references are found by parseParams and replaced by replaceParam with
 * values from getValue. getValue searches the instance field hl_iaa1Lst, so that field must hold
 * the rule list before calcBenefit runs. calSucc and retrieveCalcRuleSucc then write result grids
 * into the shared field hl.
 */
package com.nordano.siis.global.service.atomic.d1insurance.d11oldage.d2confirm;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.persistence.HBSession;
import com.nordano.odin.framework.persistence.HBUtil;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.siis.comm.CommForm;
import com.nordano.siis.global.comm.RefineSupport;
import com.nordano.siis.global.comm.annotation.ReParamColTypes;
import com.nordano.siis.global.comm.annotation.ReReturnColTypes;
import com.nordano.siis.global.comm.bean.RefineBean;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ConfirmAAS extends RefineSupport 
{
    public ConfirmAAS() throws AppException
    {
        // Hands RefineSupport a RefineBean built around a fresh CommForm, so each instance starts
        // with its own empty form.
        super(new RefineBean(new CommForm()));
    }

    /**
     * Shared output map: calSucc reads it to decide which keys to update, and both calSucc and
     * retrieveCalcRuleSucc add their grids to it and return it.
     */
    public HList hl = new HList();
    /**
     * Rule list that getValue searches when resolving parameter references, set through
     * setHl_iaa1Lst; it is separate from the argument calcBenefit receives.
     */
    public HList hl_iaa1Lst = new HList();

    /**
     * 读计发规则
     * @param param1 计发参数类型
     * @return eia003:计发方法编号,eia004:规则编码,eia005:规则名称,eia006:取值方法,eia007:方法,eia008:运算结果,eia009:数据类型,eia010:错误信息,eia011:计发校验类型,eia012:显示风格,eia013:被设置对象,eia014:界面属性,aaa037:待遇项目名称
     * @throws AppException
     */
    @ReParamColTypes("{param1(计发参数类型)：'String'}")
    @ReReturnColTypes("{eia003(计发方法编号):'String',eia004(规则编码):'String',eia005(规则名称):'String',aaa036(待遇项目代码):'String',eia006(取值方法):'String',eia007(方法 ):'String',eia008(运算结果):'String',eia009(数据类型):'String',eia010(错误信息):'String',eia011(计发校验类型):'String',eia012(显示风格):'String',eia013(被设置对象):'String',eia014(界面属性):'String',aaa037(待遇项目名称):'String'}")
    public static HList retrieveCalcRule(String param1) throws AppException{
        // hl_iaa1 holds the raw query rows, hl3 holds the per-row name lookup, and hl_iaa1Lst is
        // the list that gets returned.
        HList hl_iaa1 = new HList();
        HList hl3 = new HList();
        HList hl_iaa1Lst = new HList();

        String eia003 ="1001";
        // Rows are ordered by rule code eia004, which fixes the order in which calcBenefit later
        // evaluates them.
        hl_iaa1.retrieve("select * from Iaa1 t where t.eia003='"+eia003+"' order by eia004");
        if(hl_iaa1.getRowCount() >0){
            for(int i=0;i<hl_iaa1.getRowCount();i++){
                //辅助列表数据
                String eia003_col = hl_iaa1.getString("eia003", i);
                String eia004_col = hl_iaa1.getString("eia004", i);
                String aaa027_col = hl_iaa1.getString("aaa027", i);
                String eia005_col = hl_iaa1.getString("eia005", i);
                String aaa036_col = hl_iaa1.getString("aaa036", i);
                String eia006_col = hl_iaa1.getString("eia006", i);
                String eia007_col = hl_iaa1.getString("eia007", i);
                String eia008_col = hl_iaa1.getString("eia008", i);
                String eia009_col = hl_iaa1.getString("eia009", i);
                String eia010_col = hl_iaa1.getString("eia010", i);
                String eia011_col = hl_iaa1.getString("eia011", i);
                String eia012_col = hl_iaa1.getString("eia012", i);
                String eia013_col = hl_iaa1.getString("eia013", i);
                String eia014_col = hl_iaa1.getString("eia014", i);

                // Each row is copied column by column into the result at the same index, so row i
                // of the result matches row i of the query.
                hl_iaa1Lst.set("aaa027", aaa027_col, i);
                hl_iaa1Lst.set("aaa036", aaa036_col, i);
                hl_iaa1Lst.set("eia003", eia003_col, i);
                hl_iaa1Lst.set("eia004", eia004_col, i);
                hl_iaa1Lst.set("eia005", eia005_col, i);
                hl_iaa1Lst.set("eia006", eia006_col, i);
                hl_iaa1Lst.set("eia007", eia007_col, i);
                hl_iaa1Lst.set("eia008", eia008_col, i);
                hl_iaa1Lst.set("eia009", eia009_col, i);
                hl_iaa1Lst.set("eia010", eia010_col, i);
                hl_iaa1Lst.set("eia011", eia011_col, i);
                hl_iaa1Lst.set("eia012", eia012_col, i);
                hl_iaa1Lst.set("eia013", eia013_col, i);
                hl_iaa1Lst.set("eia014", eia014_col, i);

                // Only rows with a non-empty item code get aaa037; if Aa17 has no match, aaa037
                // stays unset for that row.
                if(!ObjectUtil.equals(aaa036_col, "")){
                    hl3.retrieve("select t.aaa037 from Aa17 t where t.aaa036="+aaa036_col);
                    if(hl3.getRowCount()>0){hl_iaa1Lst.set("aaa037", hl3.getString("aaa037"), i);}  
                }
            }
        }else{
            // An empty rule set is treated as a configuration error rather than returning an empty
            // list.
            throw new AppException("参数设置已经变动，请联系技术人员！");
        }
        return hl_iaa1Lst;
    }

    /**
     * 计发
     * @param hl_iaa1Lst 计发规则列表
     * @param div_1 界面数据
     * @return 计算后的计发规则列表
     * @throws AppException
     */
    @ReParamColTypes("{eia003(计发方法编号):'String',eia004(规则编码):'String',eia005(规则名称):'String',aaa036(待遇项目代码):'String',eia006(取值方法):'String',eia007(方法 ):'String',eia008(运算结果):'String',eia009(数据类型):'String',eia010(错误信息):'String',eia011(计发校验类型):'String',eia012(显示风格):'String',eia013(被设置对象):'String',eia014(界面属性):'String',aaa037(待遇项目名称):'String'}")
    @ReReturnColTypes("{eia003(计发方法编号):'String',eia004(规则编码):'String',eia005(规则名称):'String',aaa036(待遇项目代码):'String',eia006(取值方法):'String',eia007(方法 ):'String',eia008(运算结果):'String',eia009(数据类型):'String',eia010(错误信息):'String',eia011(计发校验类型):'String',eia012(显示风格):'String',eia013(被设置对象):'String',eia014(界面属性):'String',aaa037(待遇项目名称):'String'}")
    public HList calcBenefit(HList hl_iaa1Lst, HList div_1) throws AppException{
        // Rows are evaluated top to bottom. When the field hl_iaa1Lst is the same list as this
        // argument, a row can use results already written by earlier rows, but not by later ones.
        for(int row=0;row<hl_iaa1Lst.getRowCount();row++){ //遍历所有的数据行
            System.out.println("row="+row); //记录行
            String sql = "";
            String eia006 = hl_iaa1Lst.getString("eia006", row); //取值方法
            System.out.println("row="+row+" "+hl_iaa1Lst.getString("eia004", row));
            if(ObjectUtil.equals(eia006, "0")){ //取值方法：0界面
                if(hl_iaa1Lst.getString("eia008", row)==null){ //运算结果为空
                    if(hl_iaa1Lst.getString("eia007", row)!=null){ //方法不为空
                        sql = replaceParam(hl_iaa1Lst.getString("eia007", row));
                        // The length test guards substring. For example, an expression such as
                        // "nvl(:0003,0)*12" becomes "select nvl(150,0)*12 from dual" once 150 is
                        // substituted for :0003.
                        if(sql.length()<6||!sql.substring(0,6).equalsIgnoreCase("select")){ //如果不是完整的select语句，补充部分
                            sql = "select "+sql+" from dual";
                        }
                    }
                }else{ //运算结果不为空
                    // eia009 1 copies the screen value named by eia013 as-is; 2 treats it as a
                    // number; 3 treats it as a date.
                    if(ObjectUtil.equals(hl_iaa1Lst.getString("eia009", row), "1")){ //数据类型--直接使用
                        String eia013_v = hl_iaa1Lst.getString("eia013", row);
                        hl_iaa1Lst.set("eia008", div_1.getString(eia013_v), row);
                    }else if(ObjectUtil.equals(hl_iaa1Lst.getString("eia009", row), "2")){
                        if(ObjectUtil.equals(hl_iaa1Lst.getString("eia012", row), "")){
                            hl_iaa1Lst.set("eia008", div_1.getString(hl_iaa1Lst.getString("eia013", row)), row);
                        }else{ //格式化
                            String mask = hl_iaa1Lst.getString("eia012", row);
                            // A missing or non-numeric screen value throws here and is not caught
                            // by this method.
                            Double element = Double.parseDouble(div_1.getString(hl_iaa1Lst.getString("eia013", row)));
                            // eia012 is a DecimalFormat pattern; with "0.00", the value 1234.5
                            // becomes "1234.50".
                            DecimalFormat df1 = new DecimalFormat(mask); // 按显示风格定义格式
                            hl_iaa1Lst.set("eia008", df1.format(element).toString(), row);
                        }
                    }else if(ObjectUtil.equals(hl_iaa1Lst.getString("eia009", row), "3")){
                        String mask;
                        if(ObjectUtil.equals(hl_iaa1Lst.getString("eia012", row), "")){ //格式为空的情况下
                            mask="yyyy-mm-dd";
                        }else{ //不为空的情况下
                            mask = hl_iaa1Lst.getString("eia012", row);
                        }
                        String element = div_1.getString(hl_iaa1Lst.getString("eia013", row));
                        if(element != null){ element = element.replace("'", "''"); } //转义单引号
                        // The screen value is assumed to be in yyyy-mm-dd form and is reformatted
                        // by the database's to_char using the mask.
                        sql = "select to_char(to_date('"+element+"','yyyy-mm-dd'),'"+mask+"') from dual";
                        try {
                            hl_iaa1Lst.set("eia008", executeSQL(sql), row);
                        } catch (SQLException e) {
                            // On an SQLException the stack trace is printed and eia008 keeps its
                            // previous value. sql still holds the date query, so the shared step
                            // below runs it again, and a failure there becomes an AppException.
                            e.printStackTrace();
                        }
                    }
                }
            }else if(ObjectUtil.equals(eia006, "1")){
                // eia006 1 means eia007 is a bare expression, so it is always wrapped in a select
                // from dual.
                sql = "select "+replaceParam(hl_iaa1Lst.getString("eia007", row))+" from dual";
            }else if(ObjectUtil.equals(eia006, "2")){
                // eia006 2 means eia007 is already a complete query and is run unchanged after
                // substitution.
                sql = replaceParam(hl_iaa1Lst.getString("eia007", row));
            }
            System.out.println("sql="+sql);
            // An empty sql means nothing needs to run, for example a screen-valued row whose
            // eia008 was already handled above.
            if(!ObjectUtil.equals(sql, "")){
                try{ //执行SQL取运算结果
                    hl_iaa1Lst.set("eia008", executeSQL(sql), row);
                }catch(Exception ex){
                    // The message carries the rule code and the final SQL, so a failure can be
                    // traced to its row.
                    throw new AppException("规则"+hl_iaa1Lst.getString("eia004", row)+"执行出错！\nSQL:"+sql+"------"+ex.toString());
                }
            }
            System.out.println("结果值="+hl_iaa1Lst.getString("eia008", row));
            //结果为空时按数据类型设置默认值
            if(hl_iaa1Lst.getString("eia008", row)==null){
                if(ObjectUtil.equals(hl_iaa1Lst.getString("eia009", row), "2")){
                    hl_iaa1Lst.set("eia008", "0", row);
                }else if(ObjectUtil.equals(hl_iaa1Lst.getString("eia009", row), "1")){
                    hl_iaa1Lst.set("eia008", "", row);
                }
            }
        }

        return hl_iaa1Lst;
    }

    /**
     * Returns the first column of the first row, or "" when the query returns no rows. The
     * statement and result set are closed in finally blocks, while the session obtained from
     * HBUtil is left open.
     */
    private static String executeSQL(String sql) throws SQLException {
        String value = "";
        HBSession sess = HBUtil.getHBSession();
        PreparedStatement ps = sess.connection().prepareStatement(sql);
        try {
            ResultSet rs = ps.executeQuery();
            try {
                if (rs.next()) {
                    value = rs.getString(1);
                }
            } finally {
                rs.close();
            }
        } finally {
            ps.close();
        }
        return value;
    }

    //替换表达式中的参数
    private String replaceParam(String exp) throws AppException{
        // Each distinct parameter is replaced everywhere it occurs as ":"+param. A null value is
        // substituted as an empty string, which can leave a gap in the expression.
        String newexp = exp;
        List<String> plist = parseParams(exp);
        for(int i=0;i<plist.size();i++){
            String param = plist.get(i);
            String value = getValue(param);
            // 当数据为null时
            if(value == null){ value = "";}
            newexp = newexp.replace(":"+param, value);
        }
        return newexp;
    }

    //读取某参数的值
    private String getValue(String param) throws AppException{
        // Looks up the rule whose eia004 equals the parameter name and returns the first match.
        for(int j=0;j<hl_iaa1Lst.getRowCount();j++){
            if(ObjectUtil.equals(hl_iaa1Lst.getString("eia004", j), param)){
                if(ObjectUtil.equals(hl_iaa1Lst.getString("eia009", j), "3")){
                    // Date rows become database date literals. With no mask, the first 10
                    // characters are read as yyyy-mm-dd; with a mask, the text is cut to the
                    // mask's length and parsed with that mask. Single quotes are doubled in both
                    // the text and the mask.
                    String d = hl_iaa1Lst.getString("eia008", j) == null ? "" : hl_iaa1Lst.getString("eia008", j).trim();
                    if(ObjectUtil.equals(hl_iaa1Lst.getString("eia012", j), "")){
                        return "to_date('"+d.substring(0, Math.min(10, d.length())).replace("'", "''")+"','yyyy-mm-dd')";
                    }else {
                        return "to_date('"+d.substring(0, Math.min(hl_iaa1Lst.getString("eia012", j).trim().length(), d.length())).replace("'", "''")+"','"+hl_iaa1Lst.getString("eia012", j).toString().replace("'", "''")+"')";
                    }
                }else{return hl_iaa1Lst.getString("eia008", j) == null ? null : hl_iaa1Lst.getString("eia008", j).replace("'", "''");}
            }
        }
        // Referencing a code that no rule row defines stops the whole calculation.
        throw new AppException("取不到计发规则"+param+"的值");
    }

    //解析表达式中:0001之类的参数
    private static List<String> parseParams(String exp){
        // State 0 scans for ':'. State 1 collects characters until a delimiter such as a space,
        // quote, bracket, arithmetic operator, comma or comparison sign. For example,
        // "(:0001+:0002)/2" yields 0001 and 0002.
        List<String> plist = new ArrayList<>();
        int status = 0;
        String param = "";
        for(int i=0;i<exp.length();i++){
            if(status == 0){//Search
                if(exp.charAt(i)==':'){
                    status = 1;
                    param = "";
                }
            }else{//Param
                char c = exp.charAt(i);
                if(c == ' ' || c=='\'' || c=='(' || c==')' || c=='+' || c=='-' || c=='*' || c=='/' || c=='%' || c==',' || c=='>' || c=='<' || c=='='){
                    if(!plist.contains(param)){
                        plist.add(param);
                    }
                    status = 0;
                }else{
                    param = param + c;
                }
            }
            }

        // Picks up a parameter that runs to the end of the expression, as in "x+:0003", where no
        // delimiter follows it.
        if(!ObjectUtil.equals(param, "") && !plist.contains(param)){
            plist.add(param);
        }
        return plist;
    }

    @ReParamColTypes("gridresult:{},griddata:{},gridcon:{}")
    @ReReturnColTypes("")
    public HList calSucc(HList hl_iaa1Lst) throws AppException{
        HList div_4 = new HList();
        HList div_5 = new HList();
        HList list = new HList();
        for(int i=0;i<hl_iaa1Lst.getRowCount();i++){
            // The benefit grid keeps rows that have an item code and a result other than "0".
            if(hl_iaa1Lst.getString("aaa036", i) != null && !ObjectUtil.equals(hl_iaa1Lst.getString("eia008", i), "0")){
                HList list_map = new HList();
                list_map.set("aaa036", hl_iaa1Lst.getString("aaa036",i));
                list_map.set("aaa037", hl_iaa1Lst.getString("aaa037",i));
                list_map.set("eia008", hl_iaa1Lst.getString("eia008",i));
                list.set("list_map", list_map.toString());
            }
            String eia013 = hl_iaa1Lst.getString("eia013", i);
            if(eia013 == null || ObjectUtil.equals(eia013, "")){
            }else{
                System.out.println("--------------------"+eia013);
                // A rule's result is written into hl only when hl already holds a non-null value
                // under the key named by eia013.
                String pe = hl.getString(eia013);
                if(pe != null){
                    hl.set(eia013, hl_iaa1Lst.getString("eia008", i));
                }
            }
        }
        hl.set("eac048",hl.get("eac048"));
        div_4.set(list);
        list.reset();
        //将待遇计算结果组装成日常待遇信息表单格式
        for(int i=0;i<hl_iaa1Lst.getRowCount();i++){
            HList list_map = new HList();
            list_map.set("eia004", hl_iaa1Lst.getString("eia004",i));
            list_map.set("eia005", hl_iaa1Lst.getString("eia005",i));
            list_map.set("eia008", hl_iaa1Lst.getString("eia008",i));
            // Rows with screen attribute eia014 "0" are left out of the rule-result grid.
            if(ObjectUtil.equals(hl_iaa1Lst.getString("eia014", i), "0")){
            }else{
                list.set("list_map", list_map.toString());
            }
        }
        div_5.set(list);
        list.reset();
        //将界面取值的规则信息组装成日常待遇信息表单格式
        HList div_3 = new HList();
        for(int i=0;i<hl_iaa1Lst.getRowCount();i++){
            // The third grid lists screen-input rules that have no item code and no target key.
            if(hl_iaa1Lst.getString("aaa036", i)==null && ObjectUtil.equals(hl_iaa1Lst.getString("eia006", i), "0") && ObjectUtil.equals(hl_iaa1Lst.getString("eia013", i), "")){
                HList list_map = new HList();
                list_map.set("eia004", hl_iaa1Lst.getString("eia004",i));
                list_map.set("eia005", hl_iaa1Lst.getString("eia005",i));
                list_map.set("eia008", hl_iaa1Lst.getString("eia008",i));
                list.set("list_map", list_map.toString());
            }
        }
        div_3.set(list);
        list.reset();
        // The full evaluated rule list is also kept under iaa1data alongside the three grids.
        hl.set("iaa1data",hl_iaa1Lst);
        hl.set(div_3);
        hl.set(div_4);
        hl.set(div_5);
        
        return hl;
    }
    /**
     * @return the hl
     */
    public HList getHl() {
        return hl;
    }

    /**
     * @param hl the hl to set
     */
    public void setHl(HList hl) {
        // Supplies the keys that calSucc may overwrite, since it only updates keys already
        // present.
        this.hl = hl;
    }

    /**
     * @return the hl_iaa1Lst
     */
    public HList getHl_iaa1Lst() {
        return hl_iaa1Lst;
    }

    /**
     * @param hl_iaa1Lst the hl_iaa1Lst to set
     */
    public void setHl_iaa1Lst(HList hl_iaa1Lst) {
        // Must be called with the rule list before calcBenefit, because getValue resolves
        // parameters only from this field.
        this.hl_iaa1Lst = hl_iaa1Lst;
    }

    @ReParamColTypes("{aaa027(统筹区编码):'String',eia003(计发方法编号):'String',eia004(规则编码):'String',eia005(规则名称):'String',aaa036(待遇项目代码):'String',eia006(取值方法):'String',eia007(方法):'String',eia008(运算结果):'String',eia009(数据类型):'String',eia010(错误信息):'String',eia011(计发校验类型):'String',eia012(显示风格):'String',eia013(被设置对象):'String',eia014(界面属性):'String',aaa037(待遇项目名称):'String'}")
    @ReReturnColTypes("{}")
    public HList retrieveCalcRuleSucc(HList hl_iaa1Lst) throws AppException{
        // conLst mirrors every row's code, name and result, keeping the same indices as the input.
        HList conLst = new HList();
        HList resultLst = new HList();
        for(int i=0;i<hl_iaa1Lst.getRowCount();i++){
            conLst.set("eia004", hl_iaa1Lst.getString("eia004", i), i);
            conLst.set("eia005", hl_iaa1Lst.getString("eia005", i), i);
            conLst.set("eia008", hl_iaa1Lst.getString("eia008", i), i);
            if(!ObjectUtil.equals(hl_iaa1Lst.getString("eia006", i), "0") || !ObjectUtil.equals(hl_iaa1Lst.getString("eia013", i), "")){
            }            
        }
        
        for(int i=0;i<hl_iaa1Lst.getRowCount();i++){
            String aaa036_col = hl_iaa1Lst.getString("aaa036", i);
            if(aaa036_col != null && !ObjectUtil.equals(aaa036_col, "")){
                // Using the current row count as the index packs matching rows densely: if only
                // input rows 0 and 2 have codes, they become result rows 0 and 1.
                int r = resultLst.getRowCount();
                resultLst.set("aaa036", hl_iaa1Lst.getString("aaa036", i), r);
                resultLst.set("aaa037", hl_iaa1Lst.getString("aaa037", i), r);
                resultLst.set("eia008", hl_iaa1Lst.getString("eia008", i), r);
            }            
        }
        // Both grids are stored as strings in hl, so callers receive the same shared map that
        // calSucc also fills.
        hl.set("gridcon", conLst.toString());
        hl.set("gridresult", resultLst.toString());
        
        return hl;
    }
}
