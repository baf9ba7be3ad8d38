package com.nordano.siis.local.business;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.comm.commform.query.PageQueryData;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.local.sys.LoginManager;
import com.nordano.odin.framework.commform.local.sys.SafeManager;
import com.nordano.odin.framework.util.commform.BuildUtil;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.odin.framework.util.commform.SQLUtil;
import com.nordano.odin.framework.util.commform.SpellUtil;
import com.nordano.odin.framework.util.commform.StringUtil;
import com.nordano.siis.comm.CommForm;
import com.nordano.siis.local.comm.BusinessBSSupport;
import com.nordano.siis.local.comm.CommParams;

/**
 * 功能：人员查询
 */

@SuppressWarnings("serial")
public class PSQueryBS extends BusinessBSSupport {
	/**
	 * Minimum length for search text that is neither Chinese nor all letters, such as codes and ID
	 * numbers.
	 */
	private static final int MIN_SEARCH_LEN = 6; // 查询字符串最小位数
	/**
	 * Minimum length for Chinese or all-letter (pinyin) search text.
	 */
	private static final int MIN_SEARCH_LEN_CN = 2; // 查询字符串最小位数(中文)
	/**
	 * Query used when init param 3 is "true" (with unit). The decode turns each row's status into
	 * the symbols listed in initForm's summary legend.
	 */
	private static final String sql = "select /*select start*/ aaz020,aac001,aab301,aae135,aac003,aac004,eac001,eac216,aab001,aab004,eac157,eac158,aaf015,aab023,aac007," +
			SQLUtil.rowsToColsArraySqlStr("decode(n.aac008,'0','□','1',decode(n.aae140||n.eac070,'111','◇',decode(aac031||n.eac070,'10','☆','11','★','30','△','11','▲','?')),'4','X','?')", 
					"aac031", "m.aae140", "t_ac20 m,t_ac02 n where m.aaz159=n.aaz159 and m.aac001=n.aac001 and n.aae100='1' and m.aac001=0[?a.aac001?] and m.aaz001=0[?a.aaz001?]")+
			" /*select end*/ from sbdv_acg8 a where 1=1 /*1*/ order by aab001,aae135,aac003 ";
	/**
	 * Query used without unit. It reads sbdv_ac01, has no aaz020 column and sorts only by ID
	 * number and name.
	 */
	private static final String sqlWithoutCp = "select /*select start*/ aac001,aae135,aac003,aac004,eac001,eac216,"+
		SQLUtil.rowsToColSqlStr(
			"select aab004 from  sbdv_acg8 where aac001=0[?a.aac001?]"
		)+
		" /*select end*/ from sbdv_ac01 a where 1=1 /*1*/ order by aae135,aac003 ";
	/**
	 * 构造页面的表单定义
	 */
	public void buildForm() throws AppException{
		StringBuffer sb = new StringBuffer();
		sb.append("<script type=\"text/javascript\">");
		// Sets client-side flags naming div_2 and this query before the form tables are rendered.
		sb.append("isQuery=true;");
		sb.append("isQueryDiv='div_2';");
		sb.append("isQuery_bs='PSQuery';");
		sb.append("</script>");
		form.newHtml(sb.toString());
	
		form.newTable(new BuildUtil.Div(){
			public HList config() throws AppException{
				// 查询条件表单 开始
				div_1=BuildUtil.tableConfig("div_1","", 2).set("style","display:none");
				div_1.add(BuildUtil.colsConfig("text","aae135_a","身份证"));
				div_1.add(BuildUtil.colsConfig("text","aac003_a","姓名"));
				div_1.add(BuildUtil.colsConfig("text","eac001_a","个人编码"));
				div_1.add(BuildUtil.colsConfig("text","aaz501_a","卡号"));
				div_1.add(BuildUtil.colsConfig("text","eac213_a","姓名拼音"));
				div_1.add(BuildUtil.colsConfig("text","eab014_a","单位类型"));
				div_1.add(BuildUtil.colsConfig("number","aaz001_a","单位内码","H"));
				// 返回隐藏条件
				div_1.add(BuildUtil.colsConfig("number","aac001_a","人员内码","H"));
				// The "_nonem" fields carry the unit flag and status filter back with the
				// conditions.
				div_1.add(BuildUtil.colsConfig("text","iscpflag_nonem","是否带单位","H"));
				div_1.add(BuildUtil.colsConfig("text","aac031filter_nonem","缴费状态","H"));
				// 查询条件表单 结束		
				return div_1;
			}
		});
		form.newGrid(new BuildUtil.Div(){
			public HList config() throws AppException{
				// Init param 3 must agree with dealQuerySql, which uses the same flag to choose
				// the SQL, so the grid columns match the selected columns.
				boolean iscpflag = ObjectUtil.equals(commParams.getInitParams()[3],"true");
				// 查询结果网格 开始
				div_2=BuildUtil.gridConfig("div_2",320,"","pagetoolbar","12","",false).set("load", "doQueryLoad").set("keydown", "doQueryKeydown").set("rowDbClick", "doQueryRowDbClick");

				div_2.add(BuildUtil.gridColsConfig("number","aac001","人员ID",50,"H"));
				div_2.add(BuildUtil.gridColsConfig("number","aaz020","人员业务ID",50,"H"));
				if(iscpflag)
					div_2.add(BuildUtil.gridColsConfig("select","aab301","辖区",50));
				div_2.add(BuildUtil.gridColsConfig("text","aae135","身份证号码",135));
				div_2.add(BuildUtil.gridColsConfig("text","aac003","姓名",55));
				div_2.add(BuildUtil.gridColsConfig("select","aac004","性别",45));
				div_2.add(BuildUtil.gridColsConfig("text","eac001","个人编码",70));
				if(iscpflag){
					div_2.add(BuildUtil.gridColsConfig("text","aab001","单位编码",75));
					div_2.add(BuildUtil.gridColsConfig("text","aab004","单位名称",180));
					div_2.add(BuildUtil.gridColsConfig("select","z_aac031_aae140_11","养老",55));
					div_2.add(BuildUtil.gridColsConfig("select","z_aac031_aae140_31","医保",55));
					div_2.add(BuildUtil.gridColsConfig("select","z_aac031_aae140_21","失业",55));
					div_2.add(BuildUtil.gridColsConfig("select","z_aac031_aae140_41","工伤",55));
					div_2.add(BuildUtil.gridColsConfig("select","z_aac031_aae140_51","生育",55));
					div_2.add(BuildUtil.gridColsConfig("select","eac216","身份状态",70));
					div_2.add(BuildUtil.gridColsConfig("select","eac157","人员类别明细",90));
					div_2.add(BuildUtil.gridColsConfig("select","eac158","人员类别汇总",90));
					div_2.add(BuildUtil.gridColsConfig("select","aaf015","街道",80));
				}else{
					div_2.add(BuildUtil.gridColsConfig("select","eac216","身份状态",70));
				}
				if(!iscpflag){
					// The "rowstocol" column is shown only in the without-unit mode, which uses
					// sqlWithoutCp.
					div_2.add(BuildUtil.gridColsConfig("text","rowstocol","参保单位",200));
				}
				return div_2;
			}
		});
	}
	
	public void initForm()  throws AppException{
		// div_1 and div_2 are the tables built in buildForm, so buildForm must already have run;
		// retrieve then runs the SQL chosen here with div_1's values as conditions.
		dealQuerySql(div_1,div_2,commParams.getInitParams());
		div_2.retrieve(div_1);
		div_2.setSumMsg("☆ 参保状态(实心退休) △ 中断状态(实心退休) ◇ 养老退休 X 终止状态 ? 问题状态");
	}
	
	/**
	 * 辅助方法：处理div_1、div_2的内容（条件、SQL）
	 * @param div_1 条件
	 * @param div_2 SQL
	 * @param initParams 初始化参数
	 * @throws AppException
	 */
	static void dealQuerySql(HList div_1,HList div_2,String[] initParams) throws AppException{
		String searchText = initParams[0];
		// Empty search text is rejected before any length or rate checks.
		if (searchText.length()==0) throw new AppException("未输入搜索字符！");
		// 是否带单位查询
		String iscpflag = initParams[3];
		div_1.set("iscpflag_nonem", iscpflag);
		// 单位类型
		String uptype=ObjectUtil.nvl(initParams[1],"1"); // 默认值为"1"

		// 缴费状态
		String aac031filter="";
		// "-1" means no status filter; the empty string left in aac031filter is what later skips
		// the exists clause.
		if(!ObjectUtil.equals(initParams[4],"-1")) aac031filter=initParams[4];
		div_1.set("aac031filter_nonem",aac031filter);
		
		// 判断是否是中文名字
		boolean existsChinese = SpellUtil.existsChinese(searchText);
		boolean isAllLetter = SpellUtil.isAllLetter(searchText);
		// Length rules: Chinese or all-letter text needs at least 2 characters, and anything else
		// needs 6. For example, "ZS" passes and "12345" is rejected.
		if(existsChinese){
			if(searchText.length()<MIN_SEARCH_LEN_CN) throw new AppException("搜索字符串（中文）不能少于"+MIN_SEARCH_LEN_CN+"位！");
		}else{
			if(isAllLetter){
				if(searchText.length()<MIN_SEARCH_LEN_CN) throw new AppException("搜索字符串（拼音）不能少于"+MIN_SEARCH_LEN_CN+"位！");
			}else{
				if(searchText.length()<MIN_SEARCH_LEN) throw new AppException("搜索字符串（非中文或拼音）不能少于"+MIN_SEARCH_LEN+"位！");
			}
		}
		
		// 个人用户只能查询本人，单位用户按登录时选择的单位进行控制
		if(ObjectUtil.equals(LoginManager.getCurrentRate(), SafeManager.RATE_GEREN)){
			// A personal-rate user is limited to their own aaz157 as aac001_a.
			div_1.set("aac001_a",LoginManager.getCurrentSysuser().getLong("aaz157"));
		}else if(ObjectUtil.equals(LoginManager.getCurrentRate(), SafeManager.RATE_DANWEI)){
			// A unit-rate user may only search with Chinese text or lengths 8, 15 or 18. So pinyin
			// such as "ZS", which passed the check above, is rejected here.
			if(existsChinese==false && searchText.length() != 8 && searchText.length() != 15 && searchText.length() != 18)  throw new AppException("搜索字符串（非中文）必须为个人编码（8位）或身份证号码（15位或18位）！");
			String checkRate = initParams[2];
			// Init param 2 decides whether a unit user is limited to the login's current unit.
			if(ObjectUtil.equals(checkRate,SafeManager.RATE_AUTO) || ObjectUtil.equals(checkRate,SafeManager.RATE_DANWEI)){
				div_1.set("aaz001_a",LoginManager.getCurrentAaz001());
			}
		}
		
		// dealSearchText returns the condition field name and the processed value, so only one
		// search field gets set.
		String[] searchTextArray=dealSearchText(searchText, existsChinese, isAllLetter);
		searchText=searchTextArray[1];
		div_1.set(searchTextArray[0], searchText);
		// 个人用户始终限定为本人
		if(ObjectUtil.equals(LoginManager.getCurrentRate(), SafeManager.RATE_GEREN)){
			div_1.set("aac001_a",LoginManager.getCurrentSysuser().getLong("aaz157"));
		}
		
		String newsql = sql;
		if(!ObjectUtil.equals(iscpflag,"true")){
			newsql = sqlWithoutCp;
		}else{
			// The unit type condition is set only in unit mode; without unit, uptype is unused.
			div_1.set("eab014_a",uptype);
		}
		if(!ObjectUtil.equals(aac031filter,"")){
			newsql=newsql.replace("/*1*/","and exists(select 1 from t_ac20 where aac031='"+ escapeSqlValue(aac031filter) +"' and aac001=a.aac001)/*1*/");
		}
		
		div_2.setSql(newsql);
	}
	
	/**
	 * 对SearchText进行检测、加工处理
	 * @param searchText
	 * @param existsChinese
	 * @param isAllLetter
	 * @return String[]，第一个元素为对应的查询字段名称、第二个元素为处理之后的查询字段值
	 * @throws AppException 
	 */
	static String[] dealSearchText(String searchText,Boolean existsChinese,Boolean isAllLetter) throws AppException{
		String[] retArray = new String[2];
		if(searchText.startsWith("@")){
			// 直接根据主键ID查询
			retArray[0]="aac001_a"; retArray[1]=searchText.substring(1);
		}else if(existsChinese==null?SpellUtil.existsChinese(searchText):existsChinese){
			retArray[0]="aac003_a"; retArray[1]=searchText;
		}else{
			int len=searchText.length();
			// 当前级别为"9"时校验查询码长度
			int rateflag = 0;
			// Only rate "9" enforces the fixed lengths 8, 9, 10, 15 and 18. Other rates fall
			// through to the length buckets below with any length.
			if(ObjectUtil.equals(LoginManager.getCurrentRate(), "9")){
				rateflag = 1;
			}
			// 查询码只能为：个人编码（8），医保卡号（9，10），身份证号码（15，18）
			if(!StringUtil.in(String.valueOf(len),"8,9,10,15,18") && rateflag==1){
				throw new AppException("人员查询码必须为8位个人编码或9/10位的卡号或15/18位的身份证号码!");
			}
			// Length buckets: up to 8 characters gives pinyin (uppercased, e.g. "zhangs" becomes
			// "ZHANGS") or personal code, 9–10 gives card number, and longer gives ID number.
			if(len<=8){
				if(isAllLetter==null?SpellUtil.isAllLetter(searchText):isAllLetter){
					retArray[0]="eac213_a"; retArray[1]=searchText.toUpperCase();
				}else{
					retArray[0]="eac001_a"; retArray[1]=searchText;
				}
			}else if(len<=10){
				retArray[0]="aaz501_a"; retArray[1]=searchText;
			}else{
				retArray[0]="aae135_a"; retArray[1]=up15Aae135(searchText);
			}
		}
		return retArray;
	}
	
	/**
	 * Widens a 15-character ID to 18 by inserting "19" after the first six characters, unless it
	 * already has "19" there, starts with "8" or its first three bytes are all letters. For
	 * example, "330219780102123" becomes "330219" + "19" + "780102123". The result is uppercased,
	 * so a trailing "x" becomes "X".
	 */
	public static String up15Aae135(String aae135){
		// 升级处理身份证号码
		if( aae135.length()==15 && !ObjectUtil.equals(aae135.substring(6,8),"19")
				&& !ObjectUtil.equals(StringUtil.substringByte(aae135,0,1),"8")
				&& !SpellUtil.isAllLetter(StringUtil.substringByte(aae135,0,3))){ // 15位的身份证号码
			aae135=aae135.substring(0,6)+"19"+aae135.substring(6);
		}
		return (aae135).toUpperCase();
	}
	
	/**
	 * A looser variant: any length from 8 to 16 without "19" at positions 6–7 gets "19" inserted,
	 * with no check on the leading characters. For example, "330219780102" becomes
	 * "33021919780102".
	 */
	public static String upAae135(String aae135){
		// 升级处理身份证号码
		if( aae135.length()>=8 && aae135.length()<=16 && !ObjectUtil.equals(aae135.substring(6,8),"19") ){
			aae135=aae135.substring(0,6)+"19"+aae135.substring(6);
		}
		
		return (aae135).toUpperCase();
	}
	
	/**
	 * 处理查询类型是唯一查询返回单个记录的情况
	 * @param initParams
	 * @return
	 * @throws AppException 
	 */
	public static PageQueryData queryOnce(String[] initParams) throws AppException{
		PageQueryData pqd = new PageQueryData();
		// Exactly five params are required: search text, unit type, check rate, unit flag and
		// status filter.
		if(initParams==null || initParams.length!=5)
			throw new AppException("传入参数有问题，请联系系统管理员。要求：5，实际："+(initParams==null?0:initParams.length));
			
		boolean iscpflag = ObjectUtil.equals(initParams[3],"true");//是否单位查询
		String aac031filter = initParams[4];//缴费状态
		
		// 若是唯一查询处理唯一记录的情况
		try{
			HList div_1 = new HList(); // 查询条件
			HList div_2 = new HList(); // SQL
			// Validation failures from dealQuerySql are AppExceptions, so they also end in the -1
			// result below.
			dealQuerySql(div_1,div_2,initParams); // 准备div_2里面的sql
			
			// 只需要1个结果，优化成只返回2个记录
			String querysql = div_2.getSql().replace("/*1*/"," and rownum <= 2 /*1*/");
			
			// 优化查询的字段
			String pk = iscpflag?"aaz020":"aac001"; 
			querysql=querysql.replace(querysql.substring(querysql.indexOf("/*select start*/"),querysql.indexOf("/*select end*/")+14)
					,pk);
			
			HList hlist = new HList(querysql,div_1); // 执行查询
			if(hlist.getRowCount()==0){ // 无结果
				pqd.setTotalCount(0);
				pqd.setData(getReqData(0,iscpflag,"").getJSONArray());
			}else if(hlist.getRowCount()>1){ // 结果多于1个
				// Many matches return count 2 with no data, and the caller has to pick from the
				// grid.
				pqd.setTotalCount(2);
			}else{
				pqd.setTotalCount(1);
				pqd.setData(getReqData(hlist.getLong(pk),iscpflag,aac031filter).getJSONArray());
			}
		}catch(AppException e){
			HList hlist = new HList();
			// -1 marks an error; the data is an empty template row carrying the message in
			// retErrorMsg.
			pqd.setTotalCount(-1); // 错误标志
			hlist = getReqData(0,iscpflag,"");
			hlist.set("retErrorMsg",e.getMessage()); // 异常信息
			hlist.removeCol("rowstatus");
			pqd.setData(hlist.getJSONArray());
		}
		return pqd;
	}
	
	/**
	 * 从参保人员业务信息表获取人返回信息
	 * <br>本方法会一次性把cpcombo所需记录一次性拿出来
	 * <br>为了和grid所需字段保持一致，本方法使得pk字段为aaz020（参保）或aac001（未带单位的）
	 * @param pk
	 * @param iscpflag
	 * @return
	 * @throws AppException
	 */
	public static HList getReqData(long pk,boolean iscpflag,String aac031filter) throws AppException{
		// 返回用的sql 里面用到了pk
		String selectStr = "aac001,aae135,aac003,aac004,eac001,aac009,to_char(aac006,'yyyy-MM-dd') aac006,to_char(aac007,'yyyy-MM-dd') aac007,eac216";
		// 如果是带单位的信息
		String selectStrCp = "aaz001,eac157,eac158,aab004,aab001,aab001 cpquery,aab301,aab023,aaf015,eab219,eab014,aic020";
		// A key of 0 returns a blank row with every returned column plus cpcombo. This gives the
		// caller the same shape as a real result.
		if(pk == 0){
			HList hl = new HList();
			// The date format argument is removed so splitting on commas keeps each to_char
			// together. The alias after the last space is then used, e.g. "aab001 cpquery" becomes
			// "cpquery".
			String[] myselectStrArray = (selectStr+","+selectStrCp+",cpcombo").replace(",'yyyy-MM-dd'", "").split(",");
			for(int i=0;i<myselectStrArray.length;i++){
				String col = myselectStrArray[i];
				if(col.indexOf(" ")!=-1)
					col = col.substring(col.lastIndexOf(" ")+1);
				hl.set(col,"");
			}
			hl.removeCol("rowstatus");
			return hl;
		}
		
		String myselectStr = iscpflag?selectStr+","+selectStrCp:selectStr;
		String mysql;
		// In unit mode the key is aaz020 in sbdv_acg8; otherwise it is aac001 in sbdv_ac01.
		if(iscpflag)
			mysql = "select "+myselectStr+" from sbdv_acg8 where aaz020="+pk;
		else
			mysql = "select "+myselectStr+" from sbdv_ac01 where aac001="+pk;
		
		HList hl = new HList(mysql);
		Long aac001 = hl.getLong("aac001");
		
		/***********构造cpcombo（grid所需）*******/
		HList hl3 = new HList();
		if(iscpflag){
			// 带单位时只有1个记录
			hl3.set("aaa102",hl.getString("aab001")); 
			hl3.set("aaa103",hl.getString("aab004"));
			hl3.removeCol("rowstatus");
			hl.set("cpcombo",hl3.toString());
		}else{
			// 多表查询几个单位的信息
			String sql = "select "+selectStrCp+" from sbdv_acg8 a where aac001="+aac001;
			if(!ObjectUtil.equals(aac031filter, "") && !ObjectUtil.equals(aac031filter, "-1")) 
			{
				sql+= " and exists(select 1 from ac20 where aac001=a.aac001 and aac031='"+escapeSqlValue(aac031filter)+"')";
			}
			HList hl2 = new HList(sql);
			// The first unit row's columns are copied onto the person row, and the combo gets one
			// entry per unit row.
			hl.set(hl2.getRowHList(0));
			for(int i=0;i<hl2.getRowCount();i++){
				hl3.set("aaa102",hl2.getString("aab001",i),i);
				hl3.set("aaa103",hl2.getString("aab004",i),i);
			}
			hl3.removeCol("rowstatus");
			hl.set("cpcombo",hl3.toString());
		}
		return hl;
	}
	
	/**
	 * 根据身份证号码、个人编码或医保卡号查询人员
	 * @param aae135OrEac001
	 * @throws AppException
	 */
	public static HList queryFromAae135OrEac001(String aae135OrEac001)throws AppException{
		String colName;
		// The column is chosen by length: 15 or 18 means ID number (15 is widened first), 8 means
		// personal code and 9–10 means card number aaz502. Any other length throws.
		if(aae135OrEac001.length()==18 || aae135OrEac001.length()==15){
			colName = "aae135";
			// 尝试用调整后的身份证去查询
			if(aae135OrEac001.length()==15)
				aae135OrEac001 = PSQueryBS.up15Aae135(aae135OrEac001);
		}else if(aae135OrEac001.length()==8){
			colName = "eac001";
		// 医保卡号也作为人员查询码
		}else if(aae135OrEac001.length()==9||aae135OrEac001.length()==10){
			colName = "aaz502";
		} else{
			throw new AppException("人员查询码必须为8位个人编码9/10位医保卡号或15/18位的身份证号码！");
		}
		// Uses the with-unit query capped at two rows, so zero and several matches can both be
		// reported as errors.
		String querysql = PSQueryBS.sql.replace("/*1*/","and "+colName+"='"+escapeSqlValue(aae135OrEac001)+"' and rownum<=2 /*1*/ ");
		HList hlist = new HList(querysql);
		if(hlist.getRowCount()==0)
			throw new AppException("无此（"+aae135OrEac001+"）对应的人员！");
		else if(hlist.getRowCount()>1)
			throw new AppException("此（"+aae135OrEac001+"）对应的人员多于一个！");
		return hlist;
	}
	/**
	 * 根据身份证号码或是个人编码查询人员，并填充
	 * @param commForm
	 * @throws AppException
	 */
	public static void queryFromAae135OrEac001(CommForm commForm)throws AppException{
		CommParams commParams = commForm.getCommParams();
		// The cast selects String.valueOf(Object), so a null current value becomes "null" and
		// fails the length check.
		HList hlist = queryFromAae135OrEac001(String.valueOf((Object) commParams.getCurrentValue()));
		// 返回结果
		HList divHList = commForm.getDiv(commParams.getCurrentDiv()); //登记
		String[] colsArray = hlist.getColumnsArray();
		// The current column receives the ID number from the single result row.
		divHList.set(commParams.getCurrentColumn(),hlist.getString("aae135")); //登记.身份证
		for(int i=0;i<colsArray.length;i++){
			// Each result column is copied to the div column whose name starts with it; an empty
			// key means there is no such column and it is skipped.
			String key = divHList.getColumnStartWith(colsArray[i]);
			if(!ObjectUtil.equals(key,"")){
				String value = hlist.getString(colsArray[i]);
				divHList.set(key,value);
			}
		}
	}
	
	// 转义SQL字符串常量中的单引号
	private static String escapeSqlValue(String value){
		// Doubles single quotes so the value stays inside the quoted SQL literal; null is returned
		// as null.
		return value==null?null:value.replace("'","''");
	}
	
	public static void main(String[] arg){
		// Prints the widened form of a 12-character sample, "33021919780102".
		System.out.println(upAae135("330219780102"));
	}

}
