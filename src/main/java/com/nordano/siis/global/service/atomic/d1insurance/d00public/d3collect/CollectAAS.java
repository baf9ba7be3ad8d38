/*
 * Computes social insurance contribution details and builds adjustment records from stored
 * contribution rows. Request rows carry payable ranges (aae041 to aae042) per insurance type
 * aae140; they are checked for inverted or overlapping ranges and, where asked, for months already
 * in ac43. Each row then gets a rate configuration from sbcc_aai5 or sbcc_aa05, chosen by region,
 * age band and business month. The row's range is expanded into one detail row per month, whose
 * amounts come from calcCollectFund or getjeCollect; both call the database function
 * sbk_util_jf.calc_jfje once per component. The remaining public methods load ac43 records through
 * CollectDAS.getAc43 and rewrite them into supplementary, reversal, transfer or merged records.
 * Every method is static, and data moves only through HList arguments and return values.
 */
package com.nordano.siis.global.service.atomic.d1insurance.d00public.d3collect;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.local.sys.CalendarManager;
import com.nordano.odin.framework.commform.local.sys.LoginManager;
import com.nordano.odin.framework.sys.oplog.commform.GLog;
import com.nordano.odin.framework.util.commform.CodeUtil;
import com.nordano.odin.framework.util.commform.DateUtil;
import com.nordano.odin.framework.util.commform.NumberUtil;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.odin.framework.util.commform.StringUtil;
import com.nordano.siis.global.comm.RefineSupport;
import com.nordano.siis.global.comm.annotation.ReParamColTypes;
import com.nordano.siis.global.comm.annotation.ReReturnColTypes;
import com.nordano.siis.global.comm.bean.RefineBean;
import com.nordano.siis.global.comm.entity.EntitySupport;

import java.util.Date;
import java.util.HashMap;

	/**
	 * 收缴函数类
	 */
	@SuppressWarnings({ "serial", "unused" })
	public class CollectAAS extends RefineSupport
	{		
		/**
		 * 构造函数
	     * @param rebean ReBean
		 */
		public CollectAAS(RefineBean rebean) throws AppException
		{	
			// All calculations live in static methods, so the instance only hands the bean to
			// RefineSupport.
			super(rebean);
		}
	
	  /**
	   * @MethodName collectCalc_zf
	   * @Description 测算缴费金额
	   *              1.校验应缴开始年月不大于应缴结束年月；
	   *              2.校验同险种间应缴年月无交错；
	   *              3.cfflag为空时校验已存在的缴费明细；
	   *              4.按type取收缴参数（0:职工一般查询，1:收缴参数单个查询）
	   * @param hl
	   * @return
	   * @throws AppException
	   */
	  @ReParamColTypes("{aaa027(统筹区):'String',aaz159(人员参保关系ID):'Number',aaz157(人员保险明细ID):'Number',aaz001(组织ID):'Number',"
			+"aae140(险种):'String',aaz289(征缴规则参数ID):'Number',aae041(应缴开始年月):'Number',aae042(应缴结束年月):'Number',"
			+"aae180(缴费基数):'Number',aac006(出生日期):'Date',aaa041(个人缴费比例):'Number',aaa042(单位缴费比例):'Number',"
			+"aaa046(财政划拨比例):'Number',aaa048(其他来源一缴纳比例):'Number',aaa050(其他来源二缴费比例):'Number',aaa045(个人划账比例):'Number',"
			+"aaa043(单位划账比例):'Number',aaa047(财政划账比例):'Number',aaa049(其他来源一划账比例):'Number',aaa051(其他来源二划账比例):'Number',"
			+"eac302(应收类型):'String',eac303(应收类型明细):'String',eac070(人员类型):'String',eac157(医保子类别):'String',eac158(医保类别):'String',eac300(个人账目状态):'String',"
			+"type(缴费类型[可不传]):'String',cfflag(重复明细校验[可不传]):'String'}")
	  @ReReturnColTypes("{aaz159(人员参保关系ID):'Number',eac070(人员类型):'String',aae140(险种):'String',aae002(业务年月):'Number',aae003(应缴年月):'Number',aae226(应缴截止年月):'Number',eac003(缴费月数):'Number',eae253(年龄月数):'Number',aae180(缴费基数):'Number',aae058(缴费总金额):'Number',aae020(单位部分金额):'Number',aae022(个人部分金额):'Number',aae024(其他来源一):'Number',aae026(其他来源二):'Number',aae028(其他来源三):'Number',aae021(单位部分划账):'Number',aae023(个人部分划账):'Number',aae025(其他来源一划帐金额):'Number',aae027(其他来源二划帐金额):'Number',aae029(其他来源三划帐金额):'String',eae371(单位部分金额-工资总额申报):'String',eae372(单位部分金额大病-工资总额申报):'Number',eac302:'String',eaz247:'String',eac303:'String',aaz289:'String',eac157(医保子类别):'String',eac158(医保类别):'String',eac300(个人账目状态):'String',eaz265(缴费指数):'Number'}")
	  public static HList collectCalc_zf(HList hl) throws AppException
	  {
	    // type picks the source of the rate parameters. "0" uses getCollectParaNormal (sbcc_aa05),
	    // "1" uses getCollectPara (sbcc_aai5), and any other value, including an absent one, skips
	    // the parameter lookup.
	    String type=hl.getString("type");//缴费类型
	    // type and cfflag are read from the raw hl, while every row check below runs on the
	    // converted inHL rows.
	    EntitySupport inHL=dealReParam(hl);
	    EntitySupport outHL=new EntitySupport(new HList());
	    HList forOutHL=null;
	    HList forInHL=null;
	    HList collectParaHL=new HList();

	    // Empty input fails with 1003-001 before any range check or database query.
	    if(inHL.getRowCount()<=0)
		    {
		      throw appException("1003-001");
		    }
		    // cfflag becomes "1" only when the caller leaves cfflag empty. Any non-empty value
		    // turns off the ac43 duplicate lookup at the end of each row's checks.
		    String cfflag="";
		    if(ObjectUtil.equals(hl.getString("cfflag"), "")){
		    	cfflag="1";
		    }
		    //重复明细校验
		    for(int i=0;i<inHL.getRowCount();i++)
		    {
		      // Row i is compared with every later row j, so each pair is checked once and the
		      // work grows with the square of the row count.
		      forOutHL=inHL.getRowHList(i);
		      // Inverted range, for example aae041=202305 and aae042=202303. The insurance display
		      // name is attached as aae140_ch so message 1003-002 can show it.
		      if(forOutHL.getLong("aae041")>forOutHL.getLong("aae042"))
		      {
		        forOutHL.set("aae140_ch", CodeUtil.getValue(forOutHL.getString("aae140"), "aae140"));
		        throw appException("1003-002",forOutHL);
		      }
		      //相同险种间判断开始结束年月是否有交错的
		      for(int j=i+1;j<inHL.getRowCount();j++)
		      {
		        // Ranges are compared only between rows with the same aae140, so different
		        // insurance types may cover the same months.
		        forInHL=inHL.getRowHList(j);
		        if(ObjectUtil.equals(forInHL.getString("aae140"), forOutHL.getString("aae140")))
		        {
		          // Later row starts inside row i. Example: row i covers 202301-202306 and row j
		          // covers 202304-202308; 202304 lies in [202301,202306], so 1003-003 is raised.
		          if(forInHL.getLong("aae041")>=forOutHL.getLong("aae041")&&
		        	 forInHL.getLong("aae041")<=forOutHL.getLong("aae042"))
		          {
		            forOutHL.set("aae140_ch", CodeUtil.getValue(forOutHL.getString("aae140"), "aae140"));
		            throw appException("1003-003",forOutHL);
		          }
		          else if(forInHL.getLong("aae042")>=forOutHL.getLong("aae041")&&
		        		  forInHL.getLong("aae042")<=forOutHL.getLong("aae042"))
		          {
		            // Later row ends inside row i. Example: row j covers 202211-202302 against row
		            // i 202301-202306, so 1003-014 is raised. The start test above failed first
		            // because 202211 < 202301.
		            forOutHL.set("aae140_ch", CodeUtil.getValue(forOutHL.getString("aae140"), "aae140"));
		            throw appException("1003-014",forOutHL);
		          }
		          else if(forInHL.getLong("aae041")<=forOutHL.getLong("aae041")&&
		        		  forInHL.getLong("aae042")>=forOutHL.getLong("aae042"))
		          {
		            // Later row encloses row i, for example row j 202212-202307 around row i
		            // 202301-202306, which raises 1003-015. In all three cases the attached
		            // message data is row i's.
		            forOutHL.set("aae140_ch", CodeUtil.getValue(forOutHL.getString("aae140"), "aae140"));
		            throw appException("1003-015",forOutHL);
		          }
		        }
		      }
		      //校验已存在的缴费明细
		      if(!ObjectUtil.equals(forOutHL.getLong("aaz159"), null)&&ObjectUtil.equals(cfflag, "1"))
		      {
		    	  // Only rows with an aaz159 are checked against stored details. collectGemination
		    	  // raises 1003-004 as soon as one live ac43 row falls in the range.
		    	  collectGemination(forOutHL.getLong("aae041"),forOutHL.getLong("aae042"),forOutHL.getLong("aaz159"),forOutHL.getString("aae140"),forOutHL.getLong("aaz001"));
		      }
		    }
		 

	    //收缴参数
	    for(int row=0;row<inHL.getRowCount();row++)
	    {
	      // Parameters are looked up only after every row has passed validation, so invalid input
	      // causes no rate queries.
	      if(ObjectUtil.equals(type, "0"))//职工一般查询
	      {
	        collectParaHL.add(getCollectParaNormal(inHL.getRowHList(row)));
	      }
	      else if(ObjectUtil.equals(type, "1"))//收缴参数单个查询
	      {
	        collectParaHL.add(getCollectPara(inHL.getRowHList(row)));
	      }
	    }
	     
	    for(int row=0;row<collectParaHL.getRowCount();row++)
	    {
	    }
	    
	    return dealReReturn(outHL);
	  }
	  
	  //计算缴费金额(人员转入)
	  
	  /**
	   * @MethodName collectTransCalc
	   * @Description 人员转入缴费计算，aai6中eae422='03'的配置为'00'时直接生成转入明细
	   * @param hl
	   * @return
	   * @throws AppException
	   */
	  @ReParamColTypes("{aaa027(统筹区):'String',aaz159(人员参保关系ID):'Number',aaz157(人员保险明细ID):'Number',aaz001(组织ID):'Number',"
		+"aae140(险种):'String',aaz289(征缴规则参数ID):'String',aae041(应缴开始年月):'Number',aae042(应缴结束年月):'Number',eac003(缴费月数):'Number',"
		+"aae180(缴费基数):'Number',aac006(出生日期):'Date',aaa041(个人缴费比例):'Number',aaa042(单位缴费比例):'Number',"
		+"aaa046(财政划拨比例):'Number',aaa048(其他来源一缴纳比例):'Number',aaa050(其他来源二缴费比例):'Number',aaa045(个人划账比例):'Number',"
		+"aaa043(单位划账比例):'Number',aaa047(财政划账比例):'Number',aaa049(其他来源一划账比例):'Number',aaa051(其他来源二划账比例):'Number',"
		+"eac303(应收类型明细):'String',eac070(人员类型):'String',eac157(医保子类别):'String',eac158(医保类别):'String',eac300(个人账目状态):'String',"
		+"eac301(个人账目状态明细):'String',aae001(年度):'Number',eac303(应收类型明细):'String',eac304(首次账目处理明细):'String',aae035(转移年月):'Number',"
		+"lnps(历年个人缴费累计储存额【可不传】):'Number',aae002(结算年月):'Number',aae079(到账年月):'Number',eaz351(个人账目备注):'String',EAB208(转移类型):'String',"
		+"AAE078(到账标志):'String'}")
	  @ReReturnColTypes("{aaz159(人员参保关系ID):'Number',eac070(人员类型):'String',aae140(险种):'String',aae002(业务年月):'Number',aae003(应缴年月):'Number',aae226(应缴截止年月):'Number',eac003(缴费月数):'Number',eae253(年龄月数):'Number',aae180(缴费基数):'Number',aae058(缴费总金额):'Number',aae020(单位部分金额):'Number',aae022(个人部分金额):'Number',aae024(其他来源一):'Number',aae026(其他来源二):'Number',aae028(其他来源三):'Number',aae021(单位部分划账):'Number',aae023(个人部分划账):'Number',aae025(其他来源一划帐金额):'Number',aae027(其他来源二划帐金额):'Number',aae029(其他来源三划帐金额):'String',eae371(单位部分金额-工资总额申报):'String',eae372(单位部分金额大病-工资总额申报):'Number',eac302(应收类型):'String',eaz247(低保标志):'String',eac303(应收类型明细):'String',aaz289(征缴规则id):'String',eac157(医保子类别):'String',eac158(医保类别):'String',eac300(个人账目状态):'String',eac301(个人账目状态明细):'String',eac304(首次账目处理明细):'String',eaz265(缴费指数):'Number',aae079(到账年月):'Number',eaz351(个人账目备注):'String',AAE078(到账标志):'String'}")
	  public static HList collectTransCalc(HList hl) throws AppException
	  {
	    // The converted rows feed validation and parameter lookup; the aai6 switch below decides
	    // between direct transfer details and the rate-based path.
	    EntitySupport inHL=dealReParam(hl);
	    EntitySupport outHL=new EntitySupport(new HList());
	    HList forOutHL=null;
	    HList collectParaHL=new HList();

	    // Empty input fails with 1003-001.
	    if(inHL.getRowCount()<=0)
	    {
	      throw appException("1003-001");
	    }
	    //应缴起止年月校验
	    for(int i=0;i<inHL.getRowCount();i++)
	    {
	      forOutHL=inHL.getRowHList(i);
	      // Transfers check only for inverted ranges; unlike collectCalc_zf there is no overlap or
	      // ac43 duplicate check here.
	      if(forOutHL.getLong("aae041")>forOutHL.getLong("aae042"))
	      {
	        forOutHL.set("aae140_ch", CodeUtil.getValue(forOutHL.getString("aae140"), "aae140"));
	        throw appException("1003-002",forOutHL);
	      }
	    }

	    //收缴参数
	    HList tmpLst = new HList("select eae424 from aai6 where eae422='03'");
	    // The eae424 value of the aai6 row whose eae422 is '03' acts as a switch. When it is "00",
	    // getCollectTransDetail builds the monthly transfer rows from the converted input at once
	    // and no sbcc_aai5 lookup is made.
	    if(ObjectUtil.equals(tmpLst.getString("eae424"),"00"))
	    {
	    	return getCollectTransDetail(inHL);
	    }
        for(int row=0;row<inHL.getRowCount();row++)
        {
          // Otherwise each row goes through getCollectPara, which raises 1003-005 when no
          // sbcc_aai5 row matches.
          collectParaHL.add(getCollectPara(inHL.getRowHList(row)));
        }
	     
	    for(int row=0;row<collectParaHL.getRowCount();row++)
	    {
	    }
	    
	    return dealReReturn(outHL);
	  }

	   /**
	   * 校验应缴年月区间内是否已存在缴费明细，存在则抛出异常
	   */
	  public static void collectGemination(Long aae041,Long aae042,Long aaz159,String aae140,Long aaz001) throws AppException
	  {
	    // Raises 1003-004 when the relation already has a live detail row in any month of the
	    // range; returns normally otherwise.
	    HList hl=new HList();
	    // Counts ac43 rows whose payable month aae003 lies in [aae041,aae042] with eac302 in 0, 1,
	    // 2 or 6 and eac300 '0'. The Oracle rownum=1 filter stops at the first match, so cnt is 0
	    // or 1.
	    String sql = "select count(1) cnt from ac43 where aaz159=:aaz159 and (aae003 between :aae041 and :aae042) and eac302 in('0','1','2','6') and eac300='0' and rownum=1 ";
	    // For aae140 "41" the search is also limited to organization aaz001, which is appended as
	    // literal text. aae140 must be non-null here because equals is called on it.
	    if (aae140.equals("41")){
	    	sql = sql+"and aaz001="+aaz001;
	    }
	    hl.setSql(sql);
	    hl.setSqlParam("aaz159", aaz159);
	    hl.setSqlParam("aae041", aae041);
	    hl.setSqlParam("aae042", aae042);
	    hl.retrieve();
	    // On a hit the list is reset and refilled with the range and the insurance display name,
	    // which become the data for message 1003-004.
	    if(hl.getInt("cnt")>0)
	    {
	      hl.reset();
	      hl.set("aae041", aae041);
	      hl.set("aae042", aae042);
	      hl.set("aae140_ch", CodeUtil.getValue(aae140, "aae140"));
	      throw appException("1003-004",hl);
	    }
	  }
	  
	  
	   /**
	   * 校验该应缴年月是否已存在缴费明细，存在则抛出异常
	   */
	  public static void collectGemination(Long aae003,Long aaz159,String aae140,Long aaz001) throws AppException
	  {
	    // Single-month form of the check above. It uses ObjectUtil.equals for aae140, so a null
	    // type simply skips the organization filter.
	    HList hl=new HList();
	    String sql = "select count(1) cnt from ac43 where aaz159=:aaz159 and aae003 =:aae003 and eac302 in('0','1','2','6') and eac300='0' and rownum=1 ";
	    if (ObjectUtil.equals(aae140,"41")){
	    	sql = sql+"and aaz001="+aaz001;
	    }
	    hl.setSql(sql);
	    hl.setSqlParam("aaz159", aaz159);
	    hl.setSqlParam("aae003", aae003);
	    hl.retrieve();
	    // A hit raises 1003-013 with the month and insurance display name as message data.
	    if(hl.getInt("cnt")>0)
	    {
	      hl.reset();
	      hl.set("aae003", aae003);
	      hl.set("aae140_ch", CodeUtil.getValue(aae140, "aae140"));
	      throw appException("1003-013", hl);
	    }
	  }

	  //查询AAI5(年龄段，年限段，按险种)
	  private static HList getAai5(Long aae002,Double age,Long aae041,Long aae042,String aaz289,String aae140,String aaa027,Boolean flag) throws AppException
	  {
	    // Returns every active sbcc_aai5 row matching the business month window (eaa273..eaa274),
	    // the age band (eaa253..eaa254), rate class, insurance and region. Rows are ordered by
	    // validity start, then age band start.
	    HList hl=new HList();
	    // With flag false, a row's validity [aae041,aae042] must enclose the whole requested
	    // range. A request of 202301-202306 needs a row valid from 202301 or earlier to 202306 or
	    // later.
	    String sql="select * from sbcc_aai5 where (:aae002 between eaa273 and eaa274) and (:age between eaa253 and eaa254) and aae041<=:aae041 and aae042>=:aae042 and aaz289=:aaz289 and aae140=:aae140 and aaa027=:aaa027 "
	    		+ "and aae100='1' order by aae041,eaa253";//按生效年月、年龄段排序
	    // With flag true, validity only has to contain the business month aae002, and the
	    // requested range is ignored although it is still bound. Every caller in this file passes
	    // true.
	    if(flag){//按业务年月匹配生效期
	      sql="select * from sbcc_aai5 where (:aae002 between eaa273 and eaa274) and (:age between eaa253 and eaa254) and (:aae002 between aae041 and aae042) "
	           + "and aaz289=:aaz289 and aae140=:aae140 and aaa027=:aaa027 and aae100='1' order by aae041,eaa253";
	    }
	    hl.setSql(sql);
	    hl.setSqlParam("aae002", aae002);
	    hl.setSqlParam("age", age);
	    hl.setSqlParam("aae041", aae041);
	    hl.setSqlParam("aae042", aae042);
	    hl.setSqlParam("aaz289", aaz289);
	    hl.setSqlParam("aae140", aae140);
	    // A null region falls back to the logged-in user's region; the other getAai5 and getAa05
	    // overloads do the same.
	    hl.setSqlParam("aaa027", ObjectUtil.nvl(aaa027,LoginManager.getCurrentAaa027()));
	    hl.retrieve();
	    // No match raises 1003-005; callers get a non-empty list or an exception.
	    if(hl.getRowCount()<=0)
	    {
	      throw appException("1003-005");
	    }
	    return hl;
	  }


	/**
	 * 根据征收参数表SBCC_AA05(中)按起止年月获取征缴配置
	 * 
	 * @param aaa027
	 * @param aae041 开始年月
	 * @param aae042 终止年月
	 * @param aaz289
	 * @param age
	 * @return 该险种可选的征缴配置
	 * @throws AppException
	 */
	private static HList getAa05(String aaa027, Long aae041, Long aae042, String aaz289, Double age)
			throws AppException {

		// Range form of the sbcc_aa05 lookup. The row's validity must enclose [aae041,aae042] and
		// the age must lie in its band.
		HList hl = new HList();
		String sql = 
				"select * from sbcc_aa05 "
				+ "where aaa027=:aaa027 "
				+ "and aae041<=:aae041 "
				+ "and aae042>=:aae042 "
				+ "and aaz289=:aaz289 "
						+ "and (:age between eaa253 and eaa254) and aae100='1'";
		
		hl.setSql(sql);
		hl.setSqlParam("aaa027",  	ObjectUtil.nvl(aaa027, LoginManager.getCurrentAaa027()));
		hl.setSqlParam("aae041",  	aae041);
		hl.setSqlParam("aae042",  	aae042);
		hl.setSqlParam("aaz289", 	aaz289);
		hl.setSqlParam("age", 	age);
		hl.retrieve();

		// Exactly one active row is required; zero rows or several rows both raise 1003-016.
		if (hl.getRowCount() != 1) {
			throw appException("1003-016");
		}

		return hl;
	}
	
	/**
	 * 根据征收类型参数表SBCC_AAI5(中)获取配置项
	 *@param aae002
	 *@param age
	 *@param aaz289
	 *@param aae140
	 *@param aaa027
	 *@return
	 *@throws AppException
	 */
	private static HList getAai5(Long aae002,
			Double age, String aaz289, String aae140, String aaa027) throws AppException {

		// Same as the flag-true form of the 8-argument getAai5, without binding the unused range.
		// The business month drives both the eaa273 window and the validity test.
		HList hl = new HList();
		String sql =  
				"select * from sbcc_aai5 "
				+ "where (:aae002 between eaa273 and eaa274) "
				+ "and (:age between eaa253 and eaa254) "
				+ "and (:aae002 between aae041 and aae042) "
				+ "and aaz289=:aaz289 "
				+ "and aae140=:aae140 "
				+ "and aaa027=:aaa027 "
				+ "and aae100='1' "
				+ "order by aae041,eaa253";

		hl.setSql(sql);
		hl.setSqlParam("aae002", aae002);
		hl.setSqlParam("age", age);
		hl.setSqlParam("aaz289", aaz289);
		hl.setSqlParam("aae140", aae140);
		hl.setSqlParam("aaa027", ObjectUtil.nvl(aaa027,LoginManager.getCurrentAaa027()));
		hl.retrieve();
		// 没有获取到征收类型参数
		if (hl.getRowCount() <= 0) {
			throw appException("1003-005");
		}

		return hl;
	}

	/**
	 * 根据征收类型参数表SBCC_AAI5(中)获取配置项
	 *@param age
	 *@param ym
	 *@param aaz289
	 *@return
	 *@throws AppException
	 */
	private static HList getAai5(
			Long aae002,
			Double age, Long ym, String aaz289, String aae140, String aaa027)
			throws AppException {

		// Unlike the 5-argument form, the validity test uses ym while the eaa273..eaa274 window
		// uses aae002, so a caller can price one month under another month's window.
		// getRateAdjDetail passes the same current business month for both.
		HList hl = new HList();
		String sql = 
				"select * from sbcc_aai5 "
				+ "where (:aae002 between eaa273 and eaa274) "
				+ "and (:age between eaa253 and eaa254) "
				+ "and (:ym between aae041 and aae042) "
				+ "and aaz289=:aaz289 "
				+ "and aae140=:aae140 "
				+ "and aaa027=:aaa027 "
				+ "and aae100='1' "
				+ "order by aae041,eaa253";

		hl.setSql(sql);
		hl.setSqlParam("aae002", aae002);
		hl.setSqlParam("age", age);
		hl.setSqlParam("ym", ym);
		hl.setSqlParam("aaz289", aaz289);
		hl.setSqlParam("aae140", aae140);
		hl.setSqlParam("aaa027", ObjectUtil.nvl(aaa027,LoginManager.getCurrentAaa027()));
		hl.retrieve();
		// 没有获取到征收类型参数
		if (hl.getRowCount() <= 0) {
			// No matching sbcc_aai5 row raises 1003-005.
			throw appException("1003-005");
		}

		return hl;
	}

	/**
	 * 根据征收参数表SBCC_AA05(中)获取典型征缴配置
	 *@param aaa027
	 *@param ym
	 *@param aaz289
	 *@param age
	 * @return
	 * @throws AppException
	 */
	private static HList getAa05(String aaa027, Long ym, String aaz289,
			Double age) throws AppException {

		// Month form of the sbcc_aa05 lookup; the row's validity must contain ym.
		HList hl = new HList();
		String sql = 
				"select * from sbcc_aa05 "
				+ "where aaa027=:aaa027 "
				+ "and (:ym between aae041 and aae042) "
				+ "and aaz289=:aaz289 "
				+ "and (:age between eaa253 and eaa254) "
				+ "and aae100='1'";

		hl.setSql(sql);
		hl.setSqlParam("aaa027",  	ObjectUtil.nvl(aaa027, LoginManager.getCurrentAaa027()));
		hl.setSqlParam("ym",  		ym);
		hl.setSqlParam("aaz289", 	aaz289);
		hl.setSqlParam("age", 	age);
		hl.retrieve();

		// Zero or several rows raise 1003-006. getCollectTransDetail catches this and falls back
		// to the caller's own ratios.
		if (hl.getRowCount() != 1) {
			throw appException("1003-006");
		}

		return hl;
	}

	/**
	 * 获取征收类型为征收的相关征缴配置--返回征收类型参数(SBCC_AAI5)中的记录
	 *@param hl
	 *@return
	 *@throws AppException
	 */
	private static HList getCollectPara_zf(HList hl) throws AppException {

		// Builds one parameter row per matching sbcc_aai5 row and fills it with the person's
		// fields, base, ratios and limits. The source of each value depends on the row's eaa005,
		// eaa004, eaa041 and eaz354 settings.
		HList aai5HL = null;
		HList sbdsanconsHL = null;
		HList tmpHL = new HList();
		boolean flag = true;
		// 查询AAI5,SBDC_SBDSANCONS
		Double age_ym = getAgeYM(hl.getDate("aac006"), CalendarManager.getCurrentAcym());
		Long age_month = getAgeMonth(hl.getDate("aac006"), CalendarManager.getCurrentAcym());

		aai5HL = getAai5(
				CalendarManager.getCurrentAae002(hl.getString("aae140")),
				age_ym, hl.getLong("aae041"), hl.getLong("aae042"), hl
						.getString("aaz289"), hl.getString("aae140"), hl.getString("aaa027"),flag);
		// The current year's averages for the region are loaded once; only eaa005 "3" uses them,
		// through pvavwg.
		sbdsanconsHL = getSbdsAncons(hl.getString("aaa027"),
				CalendarManager.getCurrentYearno());
		// 跑AAI5的每一条记录
		for (int row = 0; row < aai5HL.getRowCount(); row++) {
			aai5HL.set("aaz159", hl.getLong("aaz159"), row);
			aai5HL.set("eac070", hl.getString("eac070"), row); // 征缴类型
			aai5HL.set("eac302", hl.getString("eac302"), row); // 征收类型(按险种归集)
			aai5HL.set("eac303", hl.getString("eac303"), row); // 医保业务类型(按险种归集)
			aai5HL.set("aae002", CalendarManager.getCurrentAae002(
					hl.getString("aae140")), row);// 应到时间(征集)
			aai5HL.set("eae253", age_month, row);
			aai5HL.set("eac157", hl.getString("eac157"), row);
			aai5HL.set("eac158", hl.getString("eac158"), row);
			aai5HL.set("eac300", hl.getString("eac300"), row); // 欠费主体标志
			aai5HL.set("eac303", hl.getString("eac303"), row);
			// Only the first row's start and the last row's end are replaced with the requested
			// bounds; any middle rows keep the validity bounds read from the table.
			if (row == 0) {
				aai5HL.set("aae041", hl.getLong("aae041"), row);
			}
			if (row == (aai5HL.getRowCount() - 1)) {
				aai5HL.set("aae042", hl.getLong("aae042"), row);
			}
			// Months are counted inclusively. A single row covering 202301 to 202306 gives
			// monthsBetween 5, plus 1, so eac003 is 6.
			aai5HL.set(
					"eac003",
					DateUtil.monthsBetween(aai5HL.getInt("aae041", row),
							aai5HL.getInt("aae042", row)) + 1, row); // 应缴月数

			// 根据“缴费基数取值类型”的值，设定AAE180
			if (ObjectUtil.equals(aai5HL.getString("eaa005", row), "1")) {
				;
			} else if (ObjectUtil.equals(aai5HL.getString("eaa005", row), "2")) {
				aai5HL.set("aae180", hl.getLong("aae180"), row);
			} else if (ObjectUtil.equals(aai5HL.getString("eaa005", row), "3")) {
				aai5HL.set("aae180", sbdsanconsHL.getDouble("pvavwg"), row);
			} else {
				throw new AppException("缴费基数取值类型未实现!");
			}

			// 基数递增频度
			if (ObjectUtil.equals(aai5HL.getString("eaa277", row), "1")) {
				aai5HL.set("eaa276", 0.0, row);
			} else if (ObjectUtil.equals(aai5HL.getString("eaa277", row), "2")
					|| ObjectUtil.equals(aai5HL.getString("eaa277", row), "3")) {

			} else {
				throw new AppException("基数递增频度设置未实现!");
			}

			// 征缴比例取值类型
			if (ObjectUtil.equals(aai5HL.getString("eaa004", row), "1")) {

			} else if (ObjectUtil.equals(aai5HL.getString("eaa004", row), "2")) {

				// eaa004 "2" and "4" run the same lookup again and copy the rate class, eaz247 and
				// the five contribution ratios read without a row index. "3" takes the caller's
				// ratios and "1" keeps the row's own ratios.
				tmpHL = getAai5(CalendarManager
						.getCurrentAae002(hl.getString("aae140")), age_ym,
						hl.getLong("aae041"), hl.getLong("aae042"), hl
								.getString("aaz289"), hl.getString("aae140"),
								hl.getString("aaa027"),flag);

				aai5HL.set("aaz289", tmpHL.getString("aaz289"), row);
				aai5HL.set("eaz247", tmpHL.getString("eaz247"), row);
				aai5HL.set("aaa041", tmpHL.getDouble("aaa041"), row);
				aai5HL.set("aaa042", tmpHL.getDouble("aaa042"), row);
				aai5HL.set("aaa046", tmpHL.getDouble("aaa046"), row);
				aai5HL.set("aaa048", tmpHL.getDouble("aaa048"), row);
				aai5HL.set("aaa050", tmpHL.getDouble("aaa050"), row);

			} else if (ObjectUtil.equals(aai5HL.getString("eaa004", row), "3")) {
				aai5HL.set("aaa041", hl.getDouble("aaa041"), row);
				aai5HL.set("aaa042", hl.getDouble("aaa042"), row);
				aai5HL.set("aaa046", hl.getDouble("aaa046"), row);
				aai5HL.set("aaa048", hl.getDouble("aaa048"), row);
				aai5HL.set("aaa050", hl.getDouble("aaa050"), row);
			} else if (ObjectUtil.equals(aai5HL.getString("eaa004", row), "4")) {
				tmpHL = getAai5(CalendarManager
						.getCurrentAae002(hl.getString("aae140")), age_ym,
						hl.getLong("aae041"), hl.getLong("aae042"), hl
								.getString("aaz289"), hl.getString("aae140"),
								hl.getString("aaa027"),flag);

				aai5HL.set("aaz289", tmpHL.getString("aaz289"), row);
				aai5HL.set("eaz247", tmpHL.getString("eaz247"), row);
				aai5HL.set("aaa041", tmpHL.getDouble("aaa041"), row);
				aai5HL.set("aaa042", tmpHL.getDouble("aaa042"), row);
				aai5HL.set("aaa046", tmpHL.getDouble("aaa046"), row);
				aai5HL.set("aaa048", tmpHL.getDouble("aaa048"), row);
				aai5HL.set("aaa050", tmpHL.getDouble("aaa050"), row);
			} else {
				throw new AppException("征缴比例取值类型未实现!");
			}

			// 划账比例
			if (ObjectUtil.equals(aai5HL.getString("eaa041", row), "1")) {

			} else if (ObjectUtil.equals(aai5HL.getString("eaa041", row), "2")) {
				// eaa041 works like eaa004, but for the five transfer ratios aaa043 to aaa051: "2"
				// and "4" read them from the lookup, "3" from the caller, "1" keeps them.
				tmpHL = getAai5(CalendarManager
						.getCurrentAae002(hl.getString("aae140")), age_ym,
						hl.getLong("aae041"), hl.getLong("aae042"), hl
								.getString("aaz289"), hl.getString("aae140"),
								hl.getString("aaa027"),flag);
				aai5HL.set("aaa045", tmpHL.getDouble("aaa045"), row);
				aai5HL.set("aaa043", tmpHL.getDouble("aaa043"), row);
				aai5HL.set("aaa047", tmpHL.getDouble("aaa047"), row);
				aai5HL.set("aaa049", tmpHL.getDouble("aaa049"), row);
				aai5HL.set("aaa051", tmpHL.getDouble("aaa051"), row);

			} else if (ObjectUtil.equals(aai5HL.getString("eaa041", row), "3")) {
				aai5HL.set("aaa045", hl.getDouble("aaa045"), row);
				aai5HL.set("aaa043", hl.getDouble("aaa043"), row);
				aai5HL.set("aaa047", hl.getDouble("aaa047"), row);
				aai5HL.set("aaa049", hl.getDouble("aaa049"), row);
				aai5HL.set("aaa051", hl.getDouble("aaa051"), row);
			} else if (ObjectUtil.equals(aai5HL.getString("eaa041", row), "4")) {
				tmpHL = getAai5(CalendarManager
						.getCurrentAae002(hl.getString("aae140")), age_ym,
						hl.getLong("aae041"), hl.getLong("aae042"), hl
								.getString("aaz289"), hl.getString("aae140"),
								hl.getString("aaa027"),flag);

				aai5HL.set("aaa045", tmpHL.getDouble("aaa045"), row);
				aai5HL.set("aaa043", tmpHL.getDouble("aaa043"), row);
				aai5HL.set("aaa047", tmpHL.getDouble("aaa047"), row);
				aai5HL.set("aaa049", tmpHL.getDouble("aaa049"), row);
				aai5HL.set("aaa051", tmpHL.getDouble("aaa051"), row);
			} else {
				throw new AppException("划账比例取值类型未实现!");
			}

			// 基数控制
			if (ObjectUtil.equals(aai5HL.getString("eaz354", row), "1")) {
			} else if (ObjectUtil.equals(aai5HL.getString("eaz354", row), "2")) {
				// Base control "2" is valid only together with ratio source "2" or "4"; otherwise
				// the row is rejected before the limits eaz205 and eaz206 are copied.
				if (!ObjectUtil.equals(aai5HL.getString("eaa004", row), "2")
						&& !ObjectUtil
								.equals(aai5HL.getString("eaa004", row), "4")) {
					throw new AppException("征缴比例取值类型有误!");
				}
				tmpHL = getAai5(CalendarManager
						.getCurrentAae002(hl.getString("aae140")), age_ym,
						hl.getLong("aae041"), hl.getLong("aae042"), hl
								.getString("aaz289"), hl.getString("aae140"),
								hl.getString("aaa027"),flag);
				aai5HL.set("eaz205", tmpHL.getDouble("eaz205"), row);
				aai5HL.set("eaz206", tmpHL.getDouble("eaz206"), row);
			} else if (ObjectUtil.equals(aai5HL.getString("eaz354", row), "3")) {
				// Control "3" zeroes both limits, and control "1" leaves whatever the row already
				// holds.
				aai5HL.set("eaz205", 0.0, row);
				aai5HL.set("eaz206", 0.0, row);
			} else {
				throw new AppException("基数控制取值类型未实现!");
			}
		}

		// 返回征缴参数
		return aai5HL;
	}

	/**
	 * 根据征收参数表SBCC_AA05获取征缴配置
	 *@param hl
	 *@return
	 *@throws AppException
	 */
	private static HList getCollectParaNormal(HList hl) throws AppException {
		// Normal path: one sbcc_aa05 row supplies every ratio and limit, and the caller's base is
		// used as given.
		HList aa05HL = new HList();
		HList tmpHL = null;
		Double age_ym = getAgeYM(hl.getDate("aac006"), CalendarManager.getCurrentAcym());
		Long age_month = getAgeMonth(hl.getDate("aac006"),CalendarManager.getCurrentAcym());

		// 第一步:查询征收参数表Aa05.
		tmpHL = getAa05(hl.getString("aaa027"), CalendarManager.getCurrentAae002(hl.getString("aae140")), hl
				.getString("aaz289"), age_ym);

		// 第二步:设定征收的部分基础默认参数
		for (int row = 0; row < tmpHL.getRowCount(); row++) {
			aa05HL.set("aaz159", hl.getLong("aaz159"), row);
			aa05HL.set("eac070", hl.getString("eac070"), row);// 征缴类型
			aa05HL.set("eac302", hl.getString("eac302"), row);// 征收类型(按险种归集)
			aa05HL.set("eac303", hl.getString("eac303"), row);// 医保业务类型(按险种归集)
			aa05HL.set("aae002", CalendarManager.getCurrentAae002(hl.getString("aae140")),
					row);// 应到时间(征集);
			aa05HL.set("eae253", age_month, row);
			aa05HL.set("eac157", hl.getString("eac157"), row);
			aa05HL.set("eac158", hl.getString("eac158"), row);
			aa05HL.set("eac300", hl.getString("eac300"), row);// 欠费主体标志
			aa05HL.set("eac303", hl.getString("eac303"), row);
			if (row == 0) {
				aa05HL.set("aae041", hl.getLong("aae041"), row);
			}
			// After row 0 is written the output holds one row, so row 0 is both first and last and
			// gets both requested bounds. Example: 202301-202303 gives eac003 = 2 + 1 = 3.
			if (row == (aa05HL.getRowCount() - 1)) {
				aa05HL.set("aae042", hl.getLong("aae042"), row);
			}
			aa05HL.set(
					"eac003",
					DateUtil.monthsBetween(aa05HL.getInt("aae041", row),
							aa05HL.getInt("aae042", row)) + 1, row);// 应缴月数

			// Both the contribution ratios (aaa041..aaa050) and the transfer ratios
			// (aaa043..aaa051) come from the aa05 row, along with the limits eaz205 and eaz206.
			aa05HL.set("aae180", hl.getLong("aae180"), row);
			aa05HL.set("aaz289", tmpHL.getString("aaz289"), row);
			aa05HL.set("eaz247", tmpHL.getString("eaz247"), row);
			aa05HL.set("aaa041", tmpHL.getDouble("aaa041"), row);
			aa05HL.set("aaa042", tmpHL.getDouble("aaa042"), row);
			aa05HL.set("aaa046", tmpHL.getDouble("aaa046"), row);
			aa05HL.set("aaa048", tmpHL.getDouble("aaa048"), row);
			aa05HL.set("aaa050", tmpHL.getDouble("aaa050"), row);
			aa05HL.set("aaa045", tmpHL.getDouble("aaa045"), row);
			aa05HL.set("aaa043", tmpHL.getDouble("aaa043"), row);
			aa05HL.set("aaa047", tmpHL.getDouble("aaa047"), row);
			aa05HL.set("aaa049", tmpHL.getDouble("aaa049"), row);
			aa05HL.set("aaa051", tmpHL.getDouble("aaa051"), row);
			aa05HL.set("eaz205", tmpHL.getDouble("eaz205"), row);
			aa05HL.set("eaz206", tmpHL.getDouble("eaz206"), row);
			// type "0" marks normal-path parameters. getCollectDetail_zf reads it to take the
			// unsummarized branch and to keep the base unchanged.
			aa05HL.set("type", "0", row);

		}

		// 返回征缴参数
		return aa05HL;
	}

	/**
	 * 计算住房月度划拨汇总缴费明细
	 */
	private static HList getCollectDetail_zf(HList hl) throws AppException
	{
		// Expands one parameter row into one detail row per month and prices each month with
		// calcCollectFund.
		HList rtnHL = new HList();	 // 返回信息
		HList tmpHL = new HList();	 // 临时变量
		HList tmp1HL = new HList();	 // 临时变量
		// 判断记账方式（全汇总）
		if(ObjectUtil.equals(hl.getString("eaa278"), "1"))
		{
			throw new AppException("暂时没实现记账方式全部汇总!");
		}
		// 判断记账方式（按年汇总）
		if(ObjectUtil.equals(hl.getString("eaa278"), "2"))
		{
			throw new AppException("暂时没实现记账方式按年汇总!");
		}
		// 不汇总才走
		if(ObjectUtil.equals(hl.getString("eaa278"), "3")||ObjectUtil.equals(hl.getString("type"), "0"))
		{
			// Ratio columns are renamed to the *_bl keys calcCollectFund reads: unit aaa042 goes
			// to aae020_bl, personal aaa041 to aae022_bl, and so on, while the transfer ratios
			// aaa043..aaa051 go to the odd-numbered keys.
			tmpHL.set("aae020_bl", hl.getDouble("aaa042"));// 公司缴纳比例
			tmpHL.set("aae022_bl", hl.getDouble("aaa041"));
			tmpHL.set("aae024_bl", hl.getDouble("aaa046"));
			tmpHL.set("aae026_bl", hl.getDouble("aaa048"));
			tmpHL.set("aae028_bl", hl.getDouble("aaa050"));
			tmpHL.set("aae021_bl", hl.getDouble("aaa043"));// 个人缴纳比例
			tmpHL.set("aae023_bl", hl.getDouble("aaa045"));
			tmpHL.set("aae025_bl", hl.getDouble("aaa047"));
			tmpHL.set("aae027_bl", hl.getDouble("aaa049"));
			tmpHL.set("aae029_bl", hl.getDouble("aaa051"));
			
			// When the AREA_ID code value equals 330200, the eae371 and eae372 components are
			// priced at ratio 0 and so come out 0. Elsewhere they reuse the aaa042 and aaa048
			// ratios.
			if(ObjectUtil.equals(CodeUtil.getValue("AREA_ID"), "330200"))
			{
				tmpHL.set("eae371_bl", 0);// 医疗统筹比例
				tmpHL.set("eae372_bl", 0);// 医疗单独比例
			} 
			else
			{
				tmpHL.set("eae371_bl", hl.getDouble("aaa042"));// 医疗统筹比例
				tmpHL.set("eae372_bl", hl.getDouble("aaa048"));// 医疗单独比例
			}

			// One row per payable month starting at aae041. With aae041=202301 and eac003=3 the
			// rows carry 202301, 202302 and 202303 in both aae003 and aae226, each with eac003 1.
			for(int i=0; i < hl.getInt("eac003"); i++)
			{
				rtnHL.set("aaz159", hl.getLong("aaz159"), i);//个人编号
				rtnHL.set("eac070", hl.getString("eac070"), i);//账户编号
				rtnHL.set("aae140", hl.getString("aae140"), i);//险种类型
				rtnHL.set("aae002", hl.getLong("aae002"), i);//所属期
				rtnHL.set("eae253", hl.getLong("eae253"), i);
				rtnHL.set("aae003", DateUtil.addMonths(hl.getLong("aae041"), i), i);//业务发生日期
				rtnHL.set("aae226", DateUtil.addMonths(hl.getLong("aae041"), i), i);//业务发生日期
				rtnHL.set("eac003", 1, i);
				rtnHL.set("eac302", hl.getString("eac302"), i);//记账批次号
				rtnHL.set("eaz247", hl.getString("eaz247"), i);//记账原因
				
				double aae180 = 0;   // 缴费基数
				// A type "0" row keeps the parameter base as it is. Otherwise eaa277 "1" passes
				// the base through calc_jfje with eaa275. eaa277 "2" and "3" stop with an error,
				// and any other value leaves the base at 0.
				if(ObjectUtil.equals(hl.getString("eaa277"), "1") || ObjectUtil.equals(hl.getString("type"), "0"))
				{	// 判断缴费基数递增方式（不递增）
					if(ObjectUtil.equals(hl.getString("type"), "0"))
					{
						aae180 = hl.getDouble("aae180");
					}
					else
					{
						aae180 = new HList().setSql("select sbk_util_jf.calc_jfje(:aae180,:eaa275) aae180 from dual")//--附加比率不为零,计算复核缴费金额
								 .setSqlParam("aae180",hl.getDouble("aae180"))
								 .setSqlParam("eaa275",hl.getDouble("eaa275"))
								 .retrieve().getDouble("aae180");
					}
				}
				else
				{	// 判断缴费基数递增方式（按月递增）
					if(ObjectUtil.equals(hl.getString("eaa277"), "2"))
					{
						throw new AppException("暂时没实现基数按月递增!");
					}
					else if(ObjectUtil.equals(hl.getString("eaa277"), "3"))
					{	// 判断缴费基数递增方式（按年递增）
						throw new AppException("暂时没实现基数按年递增!");
					}
				}
				
				tmpHL.set("aae180", aae180);//缴费基数
				// calcCollectFund computes every component from the base and the fixed *_bl
				// ratios; its returned list is where the amounts are read from.
				tmp1HL = calcCollectFund(tmpHL);
				
				double aae020 = tmp1HL.getDouble("aae020");
				double aae022 = tmp1HL.getDouble("aae022");
				double aae024 = tmp1HL.getDouble("aae024");
				double aae026 = tmp1HL.getDouble("aae026");
				double aae028 = tmp1HL.getDouble("aae028");
				double aae021 = tmp1HL.getDouble("aae021");
				double aae023 = tmp1HL.getDouble("aae023");
				double aae025 = tmp1HL.getDouble("aae025");
				double aae027 = tmp1HL.getDouble("aae027");
				double aae029 = tmp1HL.getDouble("aae029");
				double eae371 = tmp1HL.getDouble("eae371");
				double eae372 = tmp1HL.getDouble("eae372");
				double aae058 = tmp1HL.getDouble("aae058");
				
				rtnHL.set("aae058", aae058, i);
				rtnHL.set("aae020", aae020, i);//公司缴纳基本养老保险费
				rtnHL.set("aae022", aae022, i);//公司缴纳失业保险费
				rtnHL.set("aae024", aae024, i);//公司缴纳基本医疗保险统筹费
				rtnHL.set("aae026", aae026, i);//公司缴纳工伤保险费
				rtnHL.set("aae028", aae028, i);//公司缴纳生育保险费
				rtnHL.set("aae021", aae021, i);//个人缴纳基本养老保险费
				rtnHL.set("aae023", aae023, i);//个人缴纳失业保险费
				rtnHL.set("aae025", aae025, i);//个人缴纳基本医疗保险统筹费
				rtnHL.set("aae027", aae027, i);//个人缴纳工伤保险费
				rtnHL.set("aae029", aae029, i);//个人缴纳生育保险费
				rtnHL.set("eae371", eae371, i);//医疗保险统筹
				rtnHL.set("aae180", aae180, i);//缴费基数
				rtnHL.set("aaz289", hl.getString("aaz289"), i);//记录序列号
				// 判断险种类型（公务员补助）
				if(ObjectUtil.equals(hl.getString("aae140"), "31"))
				{
					rtnHL.set("eae372", eae372, i);
				}else{
					rtnHL.set("eae372", 0, i);
				}
				rtnHL.set("eac157", hl.getString("eac157"), i);
				rtnHL.set("eac158", hl.getString("eac158"), i);
				rtnHL.set("eac300", hl.getString("eac300"), i);//个人比例明细
				rtnHL.set("eac303", hl.getString("eac303"), i);//月工资明细
			}
			return rtnHL;
		}
		return rtnHL;
	}
	
	/**
	 * 保险转移，计算转移年度缴费明细
	 */
	private static HList getCollectTransDetail(HList hl) throws AppException
	{
		// tmpHL is reused for every output row. Fields a branch does not overwrite keep the values
		// left by the previous month or input row.
		HList tmpHL = new HList();				// 临时变量
		HList rtnHL = new HList();				// 返回信息
		HList anconsHL = new HList();			// 年度基数
		
		// 年龄月数
		Long age_month = getAgeMonth(hl.getDate("aac006"), CalendarManager.getCurrentAcym());
		Long aae001 = 0L;
		// 转移所属期
		Long aae035 = hl.getLong("aae035");
		// The transfer year is the first four characters of aae035, so 202306 gives zyyear 2023.
		// aae035 must be present or the call fails.
		Long zyyear = Long.valueOf(aae035.toString().substring(0, 4)); 
		String aaa027 = hl.getString("aaa027");
		// 转移年份跨年标识
		int  lnflag = 0;
		String eab208 = hl.getString("eab208");	// 参保类别
		
		HList tmpLst = new HList();
		// lnhr sums the personal aae021 and aae023 amounts of all earlier-year months; it is later
		// subtracted from lnps.
		Double lnhr = 0.0;			// 留存记录保存缴费合计
		for(int j = 0; j < hl.getRowCount(); j++)
		{
			tmpHL.set("aaz159", hl.getLong("aaz159",j));				// 个人编号
			tmpHL.set("eac070", hl.getString("eac070",j));			// 账户编号
			tmpHL.set("aae140", hl.getString("aae140",j));			// 险种类型
			tmpHL.set("eae253", age_month);							// 缴费人员年龄
			// Every transfer row is marked eac302 "6" and eaz247 "0", and all amount fields
			// restart at zero for each input row.
			tmpHL.set("eac302", "6");								// 记账批号
			tmpHL.set("eaz247", "0");								// 记账原因
			tmpHL.set("aae058", 0.0);								// 单位及个人缴费合计
			tmpHL.set("aae020", 0.0);								// 公司缴纳基本养老保险费
			tmpHL.set("aae022", 0.0);								// 公司缴纳失业保险费
			tmpHL.set("aae024", 0.0);								// 公司缴纳基本医疗保险费
			tmpHL.set("aae026", 0.0);								// 公司缴纳工伤保险费
			tmpHL.set("aae028", 0.0); 								// 公司缴纳生育保险费
			tmpHL.set("aae021", 0.0);								// 个人缴纳基本养老保险费
			tmpHL.set("aae023", 0.0);								// 个人缴纳失业保险
			tmpHL.set("aae025", 0.0);								// 个人缴纳基本医疗保险
			tmpHL.set("aae027", 0.0);								// 个人缴纳工伤保险费
			tmpHL.set("aae029", 0.0);								// 个人缴纳生育保险费
			tmpHL.set("eae371", 0.0);								// 统筹基金支出
			tmpHL.set("eae372", 0.0);								// 基本医疗保险个人账户基金支出
			tmpHL.set("aaz289", hl.getString("aaz289",j));			// 记录序列号
			tmpHL.set("eac157", hl.getString("eac157",j));
			tmpHL.set("eac158", hl.getString("eac158",j));
			tmpHL.set("eac300", hl.getString("eac300",j));			// 个人比例明细
			tmpHL.set("eac301", hl.getString("eac301",j));			// 单位比例明细
			tmpHL.set("eac303", hl.getString("eac303",j));			// 缴费基数明细
			tmpHL.set("eac304", hl.getString("eac304",j));			// 上年月平均工资
			tmpHL.set("aae078", hl.getString("aae078",j));			// 参保处理状态
			tmpHL.set("aae079", hl.getLong("aae079",j));			// 银行特约扣款标志
			tmpHL.set("eaz351", hl.getString("eaz351",j));			// journal主键

			// A null month count is treated as 0, so the year branches then produce no rows for
			// that input row.
			int	   eac003 = ObjectUtil.nvl(hl.getInt("eac003",j),0);// 缴费月数
			aae001 = hl.getLong("aae001", j);						// 转移年度
			
			// Earlier-year branch: aae001 is a four-digit year below the transfer year, for
			// example 2022 when zyyear is 2023. Only the personal transfer amounts aae021 and
			// aae023 are computed here; the other amounts stay 0.
			if((aae001.toString().length() == 4) && (aae001 < zyyear)) {
				lnflag = 1;//判断是否跨年(上一年)标识
				for(int i = 0; i < eac003; i++) {
					Double pvavwg = 0.0;
					// eab208 "03" divides by the region's pvyavwg for year aae001, and any other
					// category divides by ctyavwg; both are rounded with NumberUtil.round.
					if(ObjectUtil.equals(eab208, "03"))			// 判断参保类别
					{
						pvavwg = NumberUtil.round(getSbdsAncons(aaa027, aae001).getDouble("pvyavwg"));// 职工：按缴费时对应的上一工作年度月平均工资四舍五入保留两位小数
					}
					else
					{
						pvavwg = NumberUtil.round(getSbdsAncons(aaa027, aae001).getDouble("ctyavwg"));// 灵活：按缴费时对应的市平均工资四舍五入保留两位小数
					}
					tmpHL.set("aae002", hl.getLong("aae002",j));	// 所属期
					tmpHL.set("aae003", DateUtil.addMonths(hl.getLong("aae041",j), i));// 业务发生日期
					tmpHL.set("aae226", DateUtil.addMonths(hl.getLong("aae041",j), i));// 业务发生日期
					tmpHL.set("eac003", 1);							// 缴费月数
					double aae180 = hl.getDouble("aae180",j);
					tmpHL.set("aae180", aae180);					// 缴费基数
					
					// The base and the two ratios are put into the SQL text as numbers, and
					// format_je shapes each product. Example: base 6000 with aaa043 0.08 gives
					// format_je(480).
					tmpLst.setSql("select sbk_util_jf.format_je("+aae180+"*"+hl.getDouble("aaa043",j)+") aae021,sbk_util_jf.format_je("+aae180+"*"+hl.getDouble("aaa045",j)+") aae023 from dual");
					tmpLst.retrieve();
					tmpHL.set("aae021", tmpLst.getDouble("aae021"));// 个人缴纳基本养老保险费
					tmpHL.set("aae023", tmpLst.getDouble("aae023"));// 个人缴纳失业保险费
			         
					lnhr = NumberUtil.add(lnhr,NumberUtil.add(tmpLst.getDouble("aae021"), tmpLst.getDouble("aae023")));
					
					// eaz265 is the base divided by the chosen average, to 4 decimals. Example:
					// 6000 / 7500 gives 0.8000.
					tmpHL.set("eaz265", NumberUtil.div(aae180, pvavwg, 4));   // 折算系数
					rtnHL.add(tmpHL);
				}
				continue;
			}
			// Year-month branch: aae001 has six digits. A month count of 0 means the count is
			// taken from the inclusive range and each output row stores eac003 0; otherwise each
			// row stores 1.
			if(aae001.toString().length() == 6) {
				// 年月
				int month = hl.getInt("eac003",j);	// 判断缴费月数
				int ln_eac003=1;		// 判断所属期是年还是月
				Long  yearno = 0L;
				if(month == 0) {
					ln_eac003 = 0;
					month = DateUtil.monthsBetween(hl.getInt("aae041",j), hl.getInt("aae042",j))+1;
				}
				HList blLst = new HList();
				double aae180 = hl.getDouble("aae180",j);		// 缴费基数
				for(int i = 0; i < month; i++) {
					Long aae003 = DateUtil.addMonths(hl.getLong("aae041",j), i);
					// The accounting year is found from aae001, not from the month being
					// generated, so every month of the row resolves to the same year.
					anconsHL.setSql("select acyear from sbcc_sbds_ancons where :aae001 between stym and edym and aaa027=:aaa027")
							.setSqlParam("aae001", aae001)
							.setSqlParam("aaa027", aaa027)
							.retrieve();
					yearno = anconsHL.getLong("acyear");
					// Rates and amounts are recalculated only when that accounting year equals the
					// transfer year. Otherwise the amounts left on tmpHL, zero at the start of the
					// row, are written.
					if(ObjectUtil.equals(yearno, zyyear)) {		// 获取当年的费率和基数，每年需要调基数
						try{
							// A failed sbcc_aa05 lookup, with no row or several rows, is not fatal
							// here: the caller's ten ratios are placed on blLst instead and priced
							// the same way.
							blLst = getAa05(hl.getString("aaa027"), aae001, hl.getString("aaz289",j), age_month.doubleValue());
						}catch(AppException ex){
							blLst.set("aaa041", hl.getDouble("aaa041",j));
							blLst.set("aaa042", hl.getDouble("aaa042",j));
							blLst.set("aaa046", hl.getDouble("aaa046",j));
							blLst.set("aaa048", hl.getDouble("aaa048",j));
							blLst.set("aaa050", hl.getDouble("aaa050",j));
							blLst.set("aaa043", hl.getDouble("aaa043",j));
							blLst.set("aaa045", hl.getDouble("aaa045",j));
							blLst.set("aaa047", hl.getDouble("aaa047",j));
							blLst.set("aaa049", hl.getDouble("aaa049",j));
							blLst.set("aaa051", hl.getDouble("aaa051",j));
						}
						blLst = blFormat(blLst);
						blLst.set("aae180", aae180);				// 缴费基数
						// The return value is discarded because calcCollectFund also writes the
						// computed amounts into blLst, and they are read from there.
						calcCollectFund(blLst);			// 调用缴费公式
						tmpHL.set("aae058", blLst.getDouble("aae058"));
						tmpHL.set("aae020", blLst.getDouble("aae020"));
						tmpHL.set("aae022", blLst.getDouble("aae022"));
						tmpHL.set("aae024", blLst.getDouble("aae024"));
						tmpHL.set("aae026", blLst.getDouble("aae026"));
						tmpHL.set("aae028", blLst.getDouble("aae028"));
						tmpHL.set("aae021", blLst.getDouble("aae021"));
						tmpHL.set("aae023", blLst.getDouble("aae023"));
						tmpHL.set("aae025", blLst.getDouble("aae025"));
						tmpHL.set("aae027", blLst.getDouble("aae027"));
						tmpHL.set("aae029", blLst.getDouble("aae029"));
						tmpHL.set("eae371", blLst.getDouble("eae371"));
						tmpHL.set("eae372", blLst.getDouble("eae372"));
					}
					Double pvavwg = 0.0;
					if(ObjectUtil.equals(eab208, "03")) {	// 判断参保类别
						pvavwg = NumberUtil.round(getSbdsAncons(aaa027, aae001).getDouble("pvyavwg"));		// 职工：按缴费时对应的上一工作年度月平均工资四舍五入保留两位小数
					} else {
						pvavwg = NumberUtil.round(getSbdsAncons(aaa027, aae001).getDouble("ctyavwg"));		// 灵活：按缴费时对应的市平均工资四舍五入保留两位小数
					}
					
					tmpHL.set("aaz159", hl.getLong("aaz159",j));	// 个人编号
					tmpHL.set("eac070", hl.getString("eac070",j));// 账户编号
					tmpHL.set("aae140", hl.getString("aae140",j));// 险种类型
					// In this branch aae002 and aae079 both hold aae001, while aae003 and aae226
					// hold the generated month.
					tmpHL.set("aae002", aae001);				// 所属期
					tmpHL.set("aae003", aae003);				// 业务发生日期
					tmpHL.set("aae226", aae003);				// 业务发生日期
					tmpHL.set("eac003", ln_eac003);				// 缴费月数
					tmpHL.set("aae180", aae180);				// 缴费基数
					tmpHL.set("aae079", aae001);				// 银行特约扣款标志
					tmpHL.set("eaz265", NumberUtil.div(aae180, pvavwg, 4));// 折算系数保留4位小数
					rtnHL.add(tmpHL);
				}
				continue;
			}
			// Same-year branch: each month gets its own sbcc_aa05 lookup by month, again falling
			// back to the caller's ratios. Four-digit years above the transfer year, and aae001
			// values of any other length, are rejected.
			if((aae001.toString().length() == 4) && (ObjectUtil.equals(aae001, zyyear))) {
				// 年
				double aae180 = hl.getDouble("aae180",j);	// 缴费基数
				HList blLst = new HList();
				for(int i = 0; i < eac003; i++) {
					Long aae003 = DateUtil.addMonths(hl.getLong("aae041",j), i);
					anconsHL.setSql("select acyear from sbcc_sbds_ancons where :aae003 between stym and edym and aaa027=:aaa027")
							.setSqlParam("aae003", aae003)
							.setSqlParam("aaa027", aaa027)
							.retrieve();
					Double pvavwg = 0.0;
					if(ObjectUtil.equals(eab208, "03")) {	// 判断参保类别
						pvavwg = NumberUtil.round(getSbdsAncons(aaa027, aae001).getDouble("pvyavwg"));		// 职工：按缴费时对应的上一工作年度月平均工资四舍五入保留两位小数
					} else {
						pvavwg = NumberUtil.round(getSbdsAncons(aaa027, aae001).getDouble("ctyavwg"));		// 灵活：按缴费时对应的市平均工资四舍五入保留两位小数
					}	
					try{
						blLst = getAa05(hl.getString("aaa027"), aae003, hl.getString("aaz289",j), age_month.doubleValue());
					}catch(AppException ex){
						blLst.set("aaa041", hl.getDouble("aaa041",j));
						blLst.set("aaa042", hl.getDouble("aaa042",j));
						blLst.set("aaa046", hl.getDouble("aaa046",j));
						blLst.set("aaa048", hl.getDouble("aaa048",j));
						blLst.set("aaa050", hl.getDouble("aaa050",j));
						blLst.set("aaa043", hl.getDouble("aaa043",j));
						blLst.set("aaa045", hl.getDouble("aaa045",j));
						blLst.set("aaa047", hl.getDouble("aaa047",j));
						blLst.set("aaa049", hl.getDouble("aaa049",j));
						blLst.set("aaa051", hl.getDouble("aaa051",j));
					}
					blLst = blFormat(blLst);
					blLst.set("aae180", aae180);				// 缴费基数
					calcCollectFund(blLst);			// 调用缴费公式
					
					tmpHL.set("aae002", aae003);				// 所属期
					tmpHL.set("aae003", aae003);				// 业务发生日期
					tmpHL.set("aae226", aae003);				// 业务发生日期
					tmpHL.set("eac003", 1);						// 缴费月数
					tmpHL.set("aae180", aae180);				// 缴费基数
					tmpHL.set("aae058", blLst.getDouble("aae058"));
					tmpHL.set("aae020", blLst.getDouble("aae020"));
					tmpHL.set("aae022", blLst.getDouble("aae022"));
					tmpHL.set("aae024", blLst.getDouble("aae024"));
					tmpHL.set("aae026", blLst.getDouble("aae026"));
					tmpHL.set("aae028", blLst.getDouble("aae028"));
					tmpHL.set("aae021", blLst.getDouble("aae021"));
					tmpHL.set("aae023", blLst.getDouble("aae023"));
					tmpHL.set("aae025", blLst.getDouble("aae025"));
					tmpHL.set("aae027", blLst.getDouble("aae027"));
					tmpHL.set("aae029", blLst.getDouble("aae029"));
					tmpHL.set("eae371", blLst.getDouble("eae371"));
					tmpHL.set("eae372", blLst.getDouble("eae372"));
					tmpHL.set("aae079", aae003);				// 银行特约扣款标志
					// eaz265 uses row j's base over the category average. Example: 6000 / 8000
					// gives 0.7500.
					tmpHL.set("eaz265", NumberUtil.div(hl.getDouble("aae180",j), pvavwg, 4));// 折算系数保留4位小数
					rtnHL.add(tmpHL);
				}
				continue;
			}else {
				throw new AppException("缴费年度不正确,不能大于转移年度");
			}
		}
		// Closing row for earlier-year transfers: the caller's lnps minus the accumulated lnhr
		// goes into aae023. Example: lnps 5000 and lnhr 3600 give 1400.
		if(lnflag == 1) {
			
			Double lnps = NumberUtil.sub(hl.getDouble("lnps"), lnhr);// 计算留存差额
			// The row is dated December of the year before the transfer. zyyear 2023 gives (2022 *
			// 100) + 12 = 202212, which is also stored as the text "202212" in aae079.
			Long aae002 = (((zyyear - 1) * 100) + 12) ;		// 上一年12月
			
			tmpHL.set("aae002", aae002);								// 所属期
			tmpHL.set("aae003", aae002);								// 业务发生日期
			tmpHL.set("aae226", aae002);								// 业务发生日期
			tmpHL.set("eac003", 0);											// 缴费月数
			tmpHL.set("aae180", 0.0);										// 缴费基数
			tmpHL.set("aae023", lnps);									// 本年转移借方发生额
			tmpHL.set("aae079", (String.valueOf((zyyear-1)))+"12");					// 银行特约扣款标志
			tmpHL.set("eaz265", 0);											// 折算系数
			rtnHL.add(tmpHL);
		}
		return rtnHL;
	}
	
	
	/**
	 * 查询年龄月：保留返回年龄
	 */
	private static Long getAgeMonth(Date aac006, Long ym) throws AppException
	{
		// Age in whole months at month ym, computed by the database function
		// sbk_util_jf.get_cnlys. getAgeYM calls it twice and turns the result into "years.months",
		// such as 461 months into 38.05.
		HList hl = new HList();
		hl.setSql("select sbk_util_jf.get_cnlys(:aac006,:ym) agemonth from dual");
		hl.setSqlParam("aac006", aac006);
		hl.setSqlParam("ym", ym);
		hl.retrieve();
		
		return hl.getLong("agemonth");
	}
	
	
	/**
	 * 获取缴费人员年龄与月份
	 * @return: 输出人员年龄与月份的Double数值。
	 */
	private static Double getAgeYM(Date aac006, Long ym) throws AppException
	{
		// 年龄月数折算为“年.月”形式，如38个月为3.02
		return Double.valueOf(NumberUtil.format(Double.valueOf(getAgeMonth(aac006,ym)/12+getAgeMonth(aac006,ym)%12*0.01), "0.00")) ;
	}

	
	/**
	 * 汇缴费率调整计算 参数 <br/>
	 * 
	 * <pre>
	 * @aaz159 人员参保关系ID
	 * @aaz001 组织ID
	 * @aae041 开始年月
	 * @aae042 结束年月
	 * @aaa027 统筹区
	 * @aae140 险种
	 * @aaz289 征缴规则类别
	 * @aac006 出生日期
	 * </pre>
	 * 
	 * @return sum：各险种的缴费合计；detail：按新旧比例差额计算的缴费明细
	 * @throws AppException
	 */
	@ReParamColTypes("{aaz159(人员参保关系ID):'Number',aaz001(组织ID):'Number',aae041(调整开始年月):'Number',aae042(调整开始年月):'Number',aaa027(统筹区):'String',"
			+ "aae140(险种):'String',aaz289(征缴规则类别):'String',aac006(出生日期):'Date'}")				
	@ReReturnColTypes("{sum:{aae058(缴费总金额):'Number',aae020(单位部分金额):'Number',aae022(个人部分金额):'Number',aae024(其他来源一):'Number',"
			+ "aae026(其他来源二):'Number',aae028(其他来源三):'Number',eae371(单位部分金额-工资总额申报):'String',eae372(单位部分金额大病-工资总额申报):'Number'"
			+ "},detail:{aaz159(人员参保关系ID):'Number',"
			+ "aae140(险种):'String',"
			+ "aae002(业务年月):'Number',"
			+ "aae003(应缴年月):'Number',"
			+ "aae226(应缴截止年月):'Number',"
			+ "eac003(缴费月数):'Number',"
			+ "eae253(年龄月数):'Number',"
			+ "aaz289(征缴规则参数ID):'String',"
			+ "eaz247(低保标志):'String',"
			+ "eac070(人员类型):'String',"
			+ "eac066(参保身份):'String',"
			+ "eac157(医保子类别):'String',"
			+ "eac158(医保类别):'String',"
			+ "aae180(差额基数):'Number',"
			+ "aae058(缴费总金额):'Number',"
			+ "aae020(单位部分金额):'Number',"
			+ "aae022(个人部分金额):'Number',"
			+ "aae024(其他来源一):'Number',"
			+ "aae026(其他来源二):'Number',"
			+ "aae028(其他来源三):'Number',"
			+ "aae021(单位部分划账):'Number',"
			+ "aae023(个人部分划账):'Number',"
			+ "aae025(其他来源一划帐金额):'Number',"
			+ "aae027(其他来源二划帐金额):'Number',"
			+ "aae029(其他来源三划帐金额):'String',"
			+ "eae371(单位部分金额-工资总额申报):'String',"
			+ "eae372(单位部分金额大病-工资总额申报):'Number'"
			+ "}}")				
	public static HList rateAdjCalc(HList hl) throws AppException {
		
		// The converted input is used only for the empty check (1003-017); the raw hl goes on to
		// getRateAdjDetail.
		EntitySupport inHL = dealReParam(hl);//前置方法调用，用于获取入参数据
		if(inHL.getRowCount() <= 0)	{ throw appException("1003-017"); }
		
		return getRateAdjDetail(hl);
	}	
	
	/**
	 * 获取费率调整的明细及合计
	 * @param hl
	 * @return
	 * @throws AppException
	 */
	private static HList getRateAdjDetail(final HList hl) throws AppException	{
		HList tmpHL = new HList();
		HList rtnHL = new HList();
		HList tmp1HL = new HList();
		HList aai5HL = new HList();
		HList combinationHL = new HList();
		
		Double age_ym = 0.0;
		
		Double aae058 = 0.0;	//缴费总金额
		Double aae020 = 0.0;
		Double aae022 = 0.0;
		Double aae024 = 0.0;
		Double aae026 = 0.0;
		Double aae028 = 0.0;
		Double eae371 = 0.0;
		Double eae372 = 0.0;
		
		// A single age, taken from aac006 without a row index, is used for every row.
		age_ym = getAgeYM(hl.getDate("aac006"), CalendarManager.getCurrentAcym());
		// For each input row, the new rates come from sbcc_aai5 at the current business month, and
		// getAdjPara supplies the old per-month ratios derived from stored amounts.
		for (int i = 0; i < hl.getRowCount(); i++) {
			// The aae140 and aaz289 passed here are read from row i. The age and aaa027 are read
			// without a row index.
			aai5HL = getAai5(CalendarManager.getCurrentAae002(hl.getString("aae140", i)), age_ym, 
					CalendarManager.getCurrentAae002(hl.getString("aae140", i)), hl.getString("aaz289", i), 
					hl.getString("aae140", i), hl.getString("aaa027"));
			
			// getAdjPara returns one row per insurance type and month, with stored sums and old
			// ratios equal to sum(amount)/sum(base).
			tmpHL = getAdjPara(hl.getRowHList(i));	//取该行的调整参数及原有比例
			
			 // Totals restart for each input row, so each row's sums cover only its own months.
			 aae058 = 0.0;	//缴费总金额
			 aae020 = 0.0;
			 aae022 = 0.0;
			 aae024 = 0.0;
			 aae026 = 0.0;
			 aae028 = 0.0;
			 eae371 = 0.0;
			 eae372 = 0.0;
			
			//按新旧比例差额计算费用
			for (int j = 0; j < tmpHL.getRowCount(); j++) {
				tmp1HL = tmpHL.getRowHList(j);
				
				// Each difference ratio is the new rate minus the old one. Example: new aaa042
				// 0.16 and old aae020_bl 0.14 give 0.02, which calcCollectFund applies to that
				// month's summed base, such as calc_jfje(5000, 0.02).
				double aae020_bl = NumberUtil.sub(aai5HL.getDouble("aaa042"), tmp1HL.getDouble("aae020_bl"));
				double aae022_bl = NumberUtil.sub(aai5HL.getDouble("aaa041"), tmp1HL.getDouble("aae022_bl"));
				double aae024_bl = NumberUtil.sub(aai5HL.getDouble("aaa046"), tmp1HL.getDouble("aae024_bl"));
				double aae026_bl = NumberUtil.sub(aai5HL.getDouble("aaa048"), tmp1HL.getDouble("aae026_bl"));
				double aae028_bl = NumberUtil.sub(aai5HL.getDouble("aaa050"), tmp1HL.getDouble("aae028_bl"));
				
				double aae021_bl = NumberUtil.sub(aai5HL.getDouble("aaa043"), tmp1HL.getDouble("aae021_bl"));
				double aae023_bl = NumberUtil.sub(aai5HL.getDouble("aaa045"), tmp1HL.getDouble("aae023_bl"));
				double aae025_bl = NumberUtil.sub(aai5HL.getDouble("aaa047"), tmp1HL.getDouble("aae025_bl"));
				double aae027_bl = NumberUtil.sub(aai5HL.getDouble("aaa049"), tmp1HL.getDouble("aae027_bl"));
				double aae029_bl = NumberUtil.sub(aai5HL.getDouble("aaa051"), tmp1HL.getDouble("aae029_bl"));
				
				// As in blFormat, eae371 and eae372 are priced from the unit ratio aaa042 and the
				// ratio aaa048.
				double eae371_bl = NumberUtil.sub(aai5HL.getDouble("aaa042"), tmp1HL.getDouble("eae371_bl"));
				double eae372_bl = NumberUtil.sub(aai5HL.getDouble("aaa048"), tmp1HL.getDouble("eae372_bl"));
				
				tmp1HL.set("aae020_bl", aae020_bl);
				tmp1HL.set("aae022_bl", aae022_bl);
				tmp1HL.set("aae024_bl", aae024_bl);
				tmp1HL.set("aae026_bl", aae026_bl);
				tmp1HL.set("aae028_bl", aae028_bl);
				
				tmp1HL.set("aae021_bl", aae021_bl);
				tmp1HL.set("aae023_bl", aae023_bl);
				tmp1HL.set("aae025_bl", aae025_bl);
				tmp1HL.set("aae027_bl", aae027_bl);
				tmp1HL.set("aae029_bl", aae029_bl);
				
				tmp1HL.set("eae371_bl", eae371_bl);
				tmp1HL.set("eae372_bl", eae372_bl);
				
				tmp1HL.set(calcCollectFund(tmp1HL));	//汇缴基金计算
				
				//组装返回信息
				rtnHL.add(tmp1HL);
				
				// The monthly difference amounts are added up and written back onto the caller's
				// row i, so the input list is changed in place.
				aae058 = NumberUtil.add(aae058, tmp1HL.getDouble("aae058"));
				aae020 = NumberUtil.add(aae020, tmp1HL.getDouble("aae020"));
				aae022 = NumberUtil.add(aae022, tmp1HL.getDouble("aae022"));
				aae024 = NumberUtil.add(aae024, tmp1HL.getDouble("aae024"));
				aae026 = NumberUtil.add(aae026, tmp1HL.getDouble("aae026"));
				aae028 = NumberUtil.add(aae028, tmp1HL.getDouble("aae028"));
				eae371 = NumberUtil.add(eae371, tmp1HL.getDouble("eae371"));
				eae372 = NumberUtil.add(eae372, tmp1HL.getDouble("eae372"));
			}
			
			hl.set("aae058", aae058, i);
			hl.set("aae020", aae020, i);
			hl.set("aae022", aae022, i);
			hl.set("aae024", aae024, i);
			hl.set("aae026", aae026, i);
			hl.set("aae028", aae028, i);
			hl.set("eae371", eae371, i);
			hl.set("eae372", eae372, i);
		}
		
		// The result holds two text fields: sum is the input list with its totals, and detail is
		// every monthly difference row.
		combinationHL.set("sum", hl.toString());
		combinationHL.set("detail", rtnHL.toString());
		return combinationHL;
	}	
	

	/**
	 * 工资调整补收缴费计算 参数
	 * <pre>
	 * @aaz159 人员参保关系ID
	 * @aaz001 组织ID
	 * @aae041 调整开始年月
	 * @aae042 调整结束年月
	 * @aae180 调整后基数
	 * @aac006 出生日期
	 * @aae140 险种
	 * @aaa027 统筹区
	 * @jsce   基数差额
	 * @eac070 人员类型
	 * @type   费率编码
	 * @aaz289 费率编码
	 * </pre>
	 * 
	 * 险种41、51、61不参与计算。
	 * 
	 * @return sum：各险种的补收合计；detail：按月的补收明细
	 * @throws AppException
	 */
	@ReParamColTypes("{aaz159(人员参保关系ID):'Number',aaz001(组织ID):'Number',aae041(调整开始年月):'Number',aae042(调整开始年月):'Number',aae180(调整后基数):'Number',aac006(出生日期):'Date',"
			+ "aae140(险种):'String',aaa027(统筹区):'String',jsce(基数差额):'Number',eac070(人员类型):'String',type(传费率编码):'String',aaz289(费率编码):'String'}")				
	@ReReturnColTypes("{sum:{aae058(缴费总金额):'Number',aae020(单位部分金额):'Number',aae022(个人部分金额):'Number',aae024(其他来源一):'Number',"
			+ "aae026(其他来源二):'Number',aae028(其他来源三):'Number',eae371(单位部分金额-工资总额申报):'String',eae372(单位部分金额大病-工资总额申报):'Number'"
			+ "},detail:{aaz159(人员参保关系ID):'Number',"
			+ "aae140(险种):'String',"
			+ "aae002(业务年月):'Number',"
			+ "aae003(应缴年月):'Number',"
			+ "aae226(应缴截止年月):'Number',"
			+ "eac003(缴费月数):'Number',"
			+ "eae253(年龄月数):'Number',"
			+ "aaz289(征缴规则参数ID):'String',"
			+ "eaz247(低保标志):'String',"
			+ "eac070(人员类型):'String',"
			+ "eac066(参保身份):'String',"
			+ "eac157(医保子类别):'String',"
			+ "eac158(医保类别):'String',"
			+ "aae180(差额基数):'Number',"
			+ "aae058(缴费总金额):'Number',"
			+ "aae020(单位部分金额):'Number',"
			+ "aae022(个人部分金额):'Number',"
			+ "aae024(其他来源一):'Number',"
			+ "aae026(其他来源二):'Number',"
			+ "aae028(其他来源三):'Number',"
			+ "aae021(单位部分划账):'Number',"
			+ "aae023(个人部分划账):'Number',"
			+ "aae025(其他来源一划帐金额):'Number',"
			+ "aae027(其他来源二划帐金额):'Number',"
			+ "aae029(其他来源三划帐金额):'String',"
			+ "eae371(单位部分金额-工资总额申报):'String',"
			+ "eae372(单位部分金额大病-工资总额申报):'Number'"
			+ "}}") 				
	public static HList wageAdjCalc_zf(HList hl) throws AppException {
		
		// Empty input raises 1003-018 before the aai6 lookup.
		EntitySupport inHL = dealReParam(hl);//前置方法调用，用于获取入参数据
		if(inHL.getRowCount() <= 0)	{ throw appException("1003-018"); }
		
		//取aai6中eae422='01'的eac303、aae180，供明细计算时使用
		HList tmpLst = new HList("select * from aai6 where eae422='01'");
		// The aai6 row whose eae422 is '01' supplies a floating-base category eac303 and its base
		// aae180, stored without a row index. getWageAdjDetail compares each month's eac303
		// against them.
		if(tmpLst.getRowCount()>0){
			inHL.set("eac303_aai6", tmpLst.getString("eac303"));
			inHL.set("aae180_aai6", tmpLst.getString("aae180"));
		}
		return getWageAdjDetail(inHL);
	}	
	
	/**
	 * 获取工资调整补收应缴明细
	 * @param hl
	 * @return
	 * @throws AppException
	 */
	private static HList getWageAdjDetail(final HList hl) throws AppException {
		HList tmpHL = new HList();
		HList rtnHL = new HList();
		HList tmp1HL = new HList();
		HList tmp2HL = new HList();
		HList combinationHL = new HList();
		
		
		// Region, organization, age and jsce are read without a row index, so one call covers one
		// person and one organization.
		String aaa027 = hl.getString("aaa027");
		Long aaz001 = hl.getLong("aaz001");
		Double age_ym = getAgeYM(hl.getDate("aac006"), CalendarManager.getCurrentAcym());
		int mons = 0;
		
		String eac303_aai6 = hl.getString("eac303_aai6");
		String aae180_aai6 = hl.getString("aae180_aai6");
		Double jsce = hl.getDouble("jsce");
		
		String aaz289 = "";
		
		for(int i=0;i<hl.getRowCount();i++){
			// Insurance types 41, 51 and 61 are skipped, and their rows keep whatever totals they
			// already had.
			if(StringUtil.in(hl.getString("aae140", i), "41,51,61")){
				continue;
			}
			
			Double aae058 = 0.0;	//缴费总金额
			Double aae020 = 0.0;
			Double aae022 = 0.0;
			Double aae024 = 0.0;
			Double aae026 = 0.0;
			Double aae028 = 0.0;
			Double eae371 = 0.0;
			Double eae372 = 0.0;

			int aae041 = hl.getInt("aae041", i);
			int aae042 = hl.getInt("aae042", i);
			if(aae041 > aae042){
				throw new AppException("调整开始年月不允许大于结束年月");
			}
			
			// The month loop runs j=0..mons inclusive. Example: 202301 to 202303 gives mons 2 and
			// three months.
			mons = DateUtil.monthsBetween(aae041,aae042);
			tmp2HL = hl.getRowHList(i);
			aaz289 = tmp2HL.getString("aaz289", i);
			
			//从开始年月起逐月计算
			for(int j=0;j<=mons;j++){
				// tmpHL is cleared and refilled each month with a copy of row i stamped with that
				// month in aae003 and aae226.
				tmpHL.reset();
				tmp2HL.set("aae003",DateUtil.addMonths(aae041, j));
				tmp2HL.set("aae226",DateUtil.addMonths(aae041, j));
				tmpHL.add(tmp2HL);
				
				// getAdjBl sets aae180_old and the *_bl ratios from the stored paid rows of the
				// month. With no paid row it sets aae180_old to "", and the month is skipped.
				getAdjBl(tmpHL, age_ym, aaa027, aaz001);	//原有基数比例计算
				
				if(!ObjectUtil.equals(tmpHL.getString("aae180_old"), "")){
					double aae180 = 0.0;
					// Without jsce, the base is the new base minus the old one, for example 8000 -
					// 6000 = 2000. With jsce, the caller's aae180 is already the difference and is
					// used as it is.
					if(ObjectUtil.equals(jsce,"")){
						aae180 = NumberUtil.sub(tmpHL.getDouble("aae180"), tmpHL.getDouble("aae180_old"));
					}else{
						aae180 = NumberUtil.sub(tmpHL.getDouble("aae180"), 0);
					}
					
					
					// Only a non-zero difference produces a detail row; both positive and negative
					// differences are priced.
					if(aae180 != 0){	//补收
						tmpHL.set("aae180",aae180);
						// As elsewhere, the 330200 AREA_ID value zeroes the eae371 and eae372
						// ratios. Other areas take them from the unit ratio aae020_bl and the
						// ratio aae026_bl.
						if (ObjectUtil.equals(CodeUtil.getValue("AREA_ID"),"330200")) {
							tmpHL.set("eae371_bl", 0);
							tmpHL.set("eae372_bl", 0);
						} else {
							tmpHL.set("eae371_bl", tmpHL.getDouble("aae020_bl"));
							tmpHL.set("eae372_bl", tmpHL.getDouble("aae026_bl"));
						}
						
						tmp1HL = calcCollectFund(tmpHL);	//计算应收明细
						
						tmpHL.set("aae002", CalendarManager.getCurrentAae002(tmpHL.getString("aae140")));
						// For the aai6 floating category under aae140 "11", the stored base
						// becomes the configured aai6 base after the amounts were priced on the
						// difference. All other rows are marked eac303 "3010", which getAdjBl adds
						// to aae180_old on later runs.
						if(ObjectUtil.equals(tmpHL.getString("eac303"), eac303_aai6) && ObjectUtil.equals(tmpHL.getString("aae140"),"11")){
							tmpHL.set("aae180", aae180_aai6);
						} else {
							tmpHL.set("eac303", "3010");
						}
						
						// Supplementary rows carry eac302 "3", eac003 0 and the default status
						// codes, which set them apart from regular monthly rows.
						tmpHL.set("eac302", "3");
						tmpHL.set("eac003", 0);	//缴费月数：重置为0
						tmpHL.set("eac304", "0000");
						tmpHL.set("eac300", "0");
						tmpHL.set("eac301", "0000");
						tmpHL.set("ead203", "1");
						rtnHL.add(tmpHL);
						
						aae058 = NumberUtil.add(aae058, tmp1HL.getDouble("aae058"));
						aae020 = NumberUtil.add(aae020, tmp1HL.getDouble("aae020"));
						aae022 = NumberUtil.add(aae022, tmp1HL.getDouble("aae022"));
						aae024 = NumberUtil.add(aae024, tmp1HL.getDouble("aae024"));
						aae026 = NumberUtil.add(aae026, tmp1HL.getDouble("aae026"));
						aae028 = NumberUtil.add(aae028, tmp1HL.getDouble("aae028"));
						eae371 = NumberUtil.add(eae371, tmp1HL.getDouble("eae371"));
						eae372 = NumberUtil.add(eae372, tmp1HL.getDouble("eae372"));
					}
				}
			}

			// Totals of the priced months are written back onto the caller's row i.
			hl.set("aae058", aae058, i);
			hl.set("aae020", aae020, i);
			hl.set("aae022", aae022, i);
			hl.set("aae024", aae024, i);
			hl.set("aae026", aae026, i);
			hl.set("aae028", aae028, i);
			hl.set("eae371", eae371, i);
			hl.set("eae372", eae372, i);
		}
		
		
		combinationHL.set("sum", hl.toString());
		combinationHL.set("detail", rtnHL.toString());
		return combinationHL;
	}

	// Aggregates the stored ac43 rows of one relation and organization within [aae041,aae042] into
	// one row per insurance type and month. Each sum is divided by the month's summed base to
	// recover the ratio that was charged.
	private static HList getAdjPara(HList hl) throws AppException {
		HList rtnHL = new HList();
		StringBuffer sb = new StringBuffer();
		sb.append("select :aaz159 aaz159,:aaz001 aaz001,aae140,aae003,aae003 aae226,0 eac003,min(eae253) eae253,");
		sb.append("min(aaz289) aaz289,min(eaz247) eaz247,min(eac070) eac070,min(eac066) eac066,min(eac157) eac157,");
		sb.append("min(eac158) eac158,min(eaz247) eaz247,sum(aae180) aae180,");
		sb.append("sum(aae020) aae020,sum(aae022) aae022,sum(aae024) aae024,sum(aae026) aae026,sum(aae028) aae028,");
		sb.append("sum(aae021) aae021,sum(aae023) aae023,sum(aae025) aae025,sum(aae027) aae027,sum(aae029) aae029,");
		sb.append("sum(eae371) eae371,sum(eae372) eae372,");
		// Ratios are rounded to 10 places. Example: sum(aae020) 700 over sum(aae180) 5000 gives
		// 0.14.
		sb.append("round(sum(aae020)/sum(aae180),10) aae020_bl,");
		sb.append("round(sum(aae022)/sum(aae180),10) aae022_bl,");
		sb.append("round(sum(aae024)/sum(aae180),10) aae024_bl,");
		sb.append("round(sum(aae026)/sum(aae180),10) aae026_bl,");
		sb.append("round(sum(aae028)/sum(aae180),10) aae028_bl,");
		sb.append("round(sum(aae021)/sum(aae180),10) aae021_bl,");
		sb.append("round(sum(aae023)/sum(aae180),10) aae023_bl,");
		sb.append("round(sum(aae025)/sum(aae180),10) aae025_bl,");
		sb.append("round(sum(aae027)/sum(aae180),10) aae027_bl,");
		sb.append("round(sum(aae029)/sum(aae180),10) aae029_bl,");
		sb.append("round(sum(eae371)/sum(aae180),10) eae371_bl,");
		sb.append("round(sum(eae372)/sum(aae180),10) eae372_bl ");
		sb.append("from ac43 where aaz159=:aaz159 and aaz001=:aaz001 and (aae003 between :aae041 and :aae042) and eac300='0' ");
		// HAVING sum(aae180)>0 leaves out months with no positive base, so the ratio columns never
		// divide by zero.
		sb.append("group by aae140,aae003 having sum(aae180)>0");
		rtnHL.setSql(sb.toString());
		rtnHL.setSqlParam("aaz159", hl.getLong("aaz159"));
		rtnHL.setSqlParam("aaz001", hl.getLong("aaz001"));
		rtnHL.setSqlParam("aae041", hl.getLong("aae041"));
		rtnHL.setSqlParam("aae042", hl.getLong("aae042"));
		rtnHL.retrieve();
		return rtnHL;
	}
	private static HList getAdjBl(HList hl, Double age, String aaa027,Long aaz001) throws AppException{
		HList rtnHL = new HList();
		HList tmpLst = new HList();
		StringBuffer sb = new StringBuffer();
		// age is put into the SQL text, and age_ym turns "years.months" back into months: 38.05
		// gives floor 38 * 12 + (3805 - 3800) = 461.
		sb.append("select sum(aae180) aae180,(floor("+age+")*12 +("+age+" *100 - floor("+age+") *100)) age_ym,");
		sb.append("aaa042,aaa041,aaa046,aaa048,aaa050,aaa043,aaa045,aaa047,aaa049,aaa051,a.aaz289,eac303,eac157,eac158,a.eaz247 ");
		// Stored regular rows of the month (eac302 0 or 1, eac300 '0', eaz247 not '3', positive
		// total) are joined to the sbcc_aai5 rate row active at the current business month and
		// age. They are grouped by ratios, so one row means one consistent rate.
		sb.append("from ac43 a,sbcc_aai5 b where a.aaz289=b.aaz289 and b.aaa027=:aaa027 and aaz159=:aaz159 and aaz001=:aaz001 and aae003=:aae003 and (:aae002 between aae041 and aae042) and (:age between eaa253 and eaa254) and eac300='0' and eac302 in ('0','1') and a.eaz247<>'3' and ((nvl(aae058,0)+nvl(eae371,0)+nvl(eae372,0)))>0 ");
		sb.append("group by aaa042,aaa041,aaa046,aaa048,aaa050,aaa043,aaa045,aaa047,aaa049,aaa051,a.aaz289,eac303,eac157,eac158,a.eaz247 ");
		rtnHL.setSql(sb.toString());
		rtnHL.setSqlParam("aaz159", hl.getLong("aaz159"));
		rtnHL.setSqlParam("aae002", CalendarManager.getCurrentAae002(hl.getString("aae140")));
		rtnHL.setSqlParam("aaz001", aaz001);
		rtnHL.setSqlParam("age", age);
		rtnHL.setSqlParam("aaa027", aaa027);
		rtnHL.setSqlParam("aae003", hl.getLong("aae003"));
		rtnHL.retrieve();

		// More than one ratio group stops with an error naming the month; no group sets aae180_old
		// to "" and returns the empty result.
		if(rtnHL.getRowCount()>1){
			throw new AppException(hl.getString("aae003")+"月对应有多个不同的缴费比例，请检查");
		}else if(rtnHL.getRowCount()==0){
			hl.set("aae180_old", "");
			return rtnHL;
		}else{
			Double aae180 = ObjectUtil.nvl(rtnHL.getDouble("aae180"), 0.0);

			sb = new StringBuffer();
			// The old base is the matched base plus earlier supplementary bases (eac302 '3',
			// eac303 3010 or 3410) for the month. Example: 6000 + 1000 gives 7000, so a new base
			// of 8000 leaves 1000 to charge.
			sb.append("select (nvl(sum(nvl(aae180,0)),0)+"+aae180+") aae180 ");
			sb.append("from ac43 a where  aaz159=:aaz159 and aaz001=:aaz001 and aae003=:aae003 and eac300='0' and eac302 ='3' and eaz247<>'3' and eac303 in ('3010','3410') ");
			tmpLst.setSql(sb.toString());
			tmpLst.setSqlParam("aaz159", hl.getLong("aaz159"));
			tmpLst.setSqlParam("aaz001", aaz001);
			tmpLst.setSqlParam("aae003", hl.getLong("aae003"));
			tmpLst.retrieve();
			if(tmpLst.getRowCount()>0){
				hl.set("aae180_old", tmpLst.getDouble("aae180"));
			}else{
				hl.set("aae180_old", rtnHL.getDouble("aae180"));
			}

			// The ratios are mapped to *_bl keys the same way as in blFormat, with eae371 and
			// eae372 priced from aaa042 and aaa048.
			hl.set("aae020_bl",rtnHL.getDouble("aaa042"));
			hl.set("aae022_bl", rtnHL.getDouble("aaa041"));
			hl.set("aae024_bl", rtnHL.getDouble("aaa046"));
			hl.set("aae026_bl", rtnHL.getDouble("aaa048"));
			hl.set("aae028_bl", rtnHL.getDouble("aaa050"));
			hl.set("aae021_bl", rtnHL.getDouble("aaa043"));
			hl.set("aae023_bl", rtnHL.getDouble("aaa045"));
			hl.set("aae025_bl", rtnHL.getDouble("aaa047"));
			hl.set("aae027_bl", rtnHL.getDouble("aaa049"));
			hl.set("aae029_bl", rtnHL.getDouble("aaa051"));
			hl.set("eae371_bl", rtnHL.getDouble("aaa042"));
			hl.set("eae372_bl", rtnHL.getDouble("aaa048"));

			hl.set("eae253", rtnHL.getLong("age_ym"));
			hl.set("aaz289", rtnHL.getString("aaz289"));
			hl.set("eac157", rtnHL.getString("eac157"));
			hl.set("eac158", rtnHL.getString("eac158"));
			hl.set("eaz247", rtnHL.getString("eaz247"));
		}
		return rtnHL;
	}

	public static void getjeCollect(HList hl) throws AppException{
		HList rtnHL = new HList();
		String aaz289  = "";
		// The regional ctyavwg of the current year is used only as the divisor for eaz265.
		Double ctyavwg = getSbdsAncons(LoginManager.getCurrentAaa027(), CalendarManager.getCurrentYearno()).getDouble("ctyavwg");
		Double age_ym  = (double)getAgeMonth(hl.getDate("aac006"),CalendarManager.getCurrentAcym());
		Double aae180 = 0.0;
		// eae424 and the base are read without a row index, so every row is priced on the same
		// base.
		String eae424 = hl.getString("eae424");
		aae180=hl.getDouble("aae180");
			for(int i=0;i<hl.getRowCount();i++){
				aaz289 = hl.getString("aaz289", i);
				// Every row needs a rate class aaz289; an empty one stops the whole call.
				if(ObjectUtil.equals(aaz289, "")){
					throw new AppException("费率档次不允许为空");
				}
				// One query prices all ten components from the matching sbcc_aai5 row. Age is
				// approximated as (aae002 - csny)/100 + 0.001. Example: 202306 minus birth month
				// 198501 gives 3805, then 38.05, then 38.051.
				rtnHL.setSql("select sbk_util_jf.calc_jfje(:aae180,aaa041) aae022,sbk_util_jf.calc_jfje(:aae180,aaa042) aae020,sbk_util_jf.calc_jfje(:aae180,aaa046) aae024,sbk_util_jf.calc_jfje(:aae180,aaa048) aae026,sbk_util_jf.calc_jfje(:aae180,aaa050) aae028,sbk_util_jf.calc_jfje(:aae180,aaa043) aae021,sbk_util_jf.calc_jfje(:aae180,aaa045) aae023,sbk_util_jf.calc_jfje(:aae180,aaa047) aae025,sbk_util_jf.calc_jfje(:aae180,aaa049) aae027,sbk_util_jf.calc_jfje(:aae180,aaa051) aae029  from sbcc_aai5 where aaa027=:aaa027 and aae140 =:aae140 and aaz289 =:aaz289 and (:aae002 between aae041 and aae042) and (:aae002 between eaa273 and eaa274) and aaa027=:aaa027 and ((:aae002 - :csny )/100 + 0.001) between eaa253 and eaa254 ");
				rtnHL.setSqlParam("aae140",hl.getString("aae140", i));
				rtnHL.setSqlParam("aaa027",hl.getString("aaa027", i));
				rtnHL.setSqlParam("aaz289", aaz289);
				rtnHL.setSqlParam("aae002", CalendarManager.getCurrentAae002(hl.getString("aae140", i)));
				rtnHL.setSqlParam("aaa027",LoginManager.getCurrentAaa027());
				rtnHL.setSqlParam("csny", DateUtil.getYM(hl.getString("aac006",i)));
				rtnHL.setSqlParam("aae180", aae180);

				rtnHL.retrieve();
				hl.set("aae020", rtnHL.getDouble("aae020"), i);
	            hl.set("aae022", rtnHL.getDouble("aae022"), i);
	            hl.set("aae024", rtnHL.getDouble("aae024"), i);
	            hl.set("aae026", rtnHL.getDouble("aae026"), i);
	            hl.set("aae028", rtnHL.getDouble("aae028"), i);
	            hl.set("aae021", rtnHL.getDouble("aae021"), i);
	            hl.set("aae023", rtnHL.getDouble("aae023"), i);
	            hl.set("aae025", rtnHL.getDouble("aae025"), i);
	            hl.set("aae027", rtnHL.getDouble("aae027"), i);
	            hl.set("aae029", rtnHL.getDouble("aae029"), i);
	            // aae058 sums only the five contribution amounts aae020..aae028, with nulls taken
	            // as 0; transfer amounts are not included.
	            hl.set("aae058",  NumberUtil.add(ObjectUtil.nvl(rtnHL.getDouble("aae020"), 0.00D),new Number[]{ObjectUtil.nvl(rtnHL.getDouble("aae022"), 0.00D),ObjectUtil.nvl(rtnHL.getDouble("aae024"), 0.00D),ObjectUtil.nvl(rtnHL.getDouble("aae026"), 0.00D),ObjectUtil.nvl(rtnHL.getDouble("aae028"), 0.00D)}), i);
				hl.set("eac302", "3", i);
				// Rows are marked eac302 "3", and eac303 is "3510" for eae424 "01" or "3000"
				// otherwise.
				if(ObjectUtil.equals(eae424, "01")){
					hl.set("eac303","3510",i);
				}else{
					hl.set("eac303","3000",i);
				}
				// type 08 negates the amounts
				if(ObjectUtil.equals(eae424, "08")){
					hl.set("aae022", -hl.getDouble("aae022"));
					hl.set("aae058", -hl.getDouble("aae058"));
				}

				// eac003 is stored as the text "0" and eae253 as the age in months.
				hl.set("eac003", "0",i);
				//年龄月
				hl.set("eae253", age_ym, i);

				// base divided by the city average wage
				hl.set("eaz265",NumberUtil.div(aae180, ctyavwg,4), i);

				hl.set("eae249", "",i);
				hl.set("eac300","0",i);
				hl.set("eac301","0000",i);
				hl.set("eae249","",i);

				// aae002 and eae298 both receive the current business month of the row's
				// insurance.
				hl.set("aae002",CalendarManager.getCurrentAae002(hl.getString("aae140", i)),i);
				hl.set("eae298",CalendarManager.getCurrentAae002(hl.getString("aae140", i)),i);
			}
	}

	// Prices every component as calc_jfje(aae180, ratio) from the *_bl keys. The results go into a
	// new list and are also written back onto hl; callers use either copy.
	private static HList calcCollectFund(HList hl) throws AppException {
		HList rtnHL = new HList();
		StringBuffer sb = new StringBuffer();
		sb.append("select :aae180 aae180,");
		sb.append("sbk_util_jf.calc_jfje(:aae180,:aae020) aae020,");
		sb.append("sbk_util_jf.calc_jfje(:aae180,:aae022) aae022,");
		sb.append("sbk_util_jf.calc_jfje(:aae180,:aae024) aae024,");
		sb.append("sbk_util_jf.calc_jfje(:aae180,:aae026) aae026,");
		sb.append("sbk_util_jf.calc_jfje(:aae180,:aae028) aae028,");
		sb.append("sbk_util_jf.calc_jfje(:aae180,:aae021) aae021,");
		sb.append("sbk_util_jf.calc_jfje(:aae180,:aae023) aae023,");
		sb.append("sbk_util_jf.calc_jfje(:aae180,:aae025) aae025,");
		sb.append("sbk_util_jf.calc_jfje(:aae180,:aae027) aae027,");
		sb.append("sbk_util_jf.calc_jfje(:aae180,:aae029) aae029,");
		sb.append("sbk_util_jf.calc_jfje(:aae180,:eae371) eae371,");
		sb.append("sbk_util_jf.calc_jfje(:aae180,:eae372) eae372 ");
		sb.append("from dual");
		rtnHL.setSql(sb.toString());

		rtnHL.setSqlParam("aae180", hl.getDouble("aae180"));
		rtnHL.setSqlParam("aae020", hl.getDouble("aae020_bl"));
		rtnHL.setSqlParam("aae022", hl.getDouble("aae022_bl"));
		rtnHL.setSqlParam("aae024", hl.getDouble("aae024_bl"));
		rtnHL.setSqlParam("aae026", hl.getDouble("aae026_bl"));
		rtnHL.setSqlParam("aae028", hl.getDouble("aae028_bl"));
		rtnHL.setSqlParam("aae021", hl.getDouble("aae021_bl"));
		rtnHL.setSqlParam("aae023", hl.getDouble("aae023_bl"));
		rtnHL.setSqlParam("aae025", hl.getDouble("aae025_bl"));
		rtnHL.setSqlParam("aae027", hl.getDouble("aae027_bl"));
		rtnHL.setSqlParam("aae029", hl.getDouble("aae029_bl"));
		rtnHL.setSqlParam("eae371", hl.getDouble("eae371_bl"));
		rtnHL.setSqlParam("eae372", hl.getDouble("eae372_bl"));
		rtnHL.retrieve();
		// The total aae058 covers the five contribution components aae020..aae028. Transfer and
		// eae371/eae372 amounts stay outside it.
		Double aae058 = NumberUtil.add(rtnHL.getDouble("aae020"),
				new Number[]{rtnHL.getDouble("aae022"),
			  		     rtnHL.getDouble("aae024"),
			  		     rtnHL.getDouble("aae026"),
			  		     rtnHL.getDouble("aae028")});
		rtnHL.set("aae058", aae058);

		// Writing the amounts onto the input lets callers that drop the return value, such as
		// getCollectTransDetail, read them from their own list.
		hl.set("aae020",  rtnHL.getDouble("aae020"));
		hl.set("aae022",  rtnHL.getDouble("aae022"));
		hl.set("aae024",  rtnHL.getDouble("aae024"));
		hl.set("aae026",  rtnHL.getDouble("aae026"));
		hl.set("aae028",  rtnHL.getDouble("aae028"));
		hl.set("aae021",  rtnHL.getDouble("aae021"));
		hl.set("aae023",  rtnHL.getDouble("aae023"));
		hl.set("aae025",  rtnHL.getDouble("aae025"));
		hl.set("aae027",  rtnHL.getDouble("aae027"));
		hl.set("aae029",  rtnHL.getDouble("aae029"));
		hl.set("eae371",  rtnHL.getDouble("eae371"));
		hl.set("eae372",  rtnHL.getDouble("eae372"));
		hl.set("aae058",  rtnHL.getDouble("aae058"));
		return rtnHL;
	}

	// Maps rate columns to the *_bl keys used by calcCollectFund and builds a new list, leaving
	// the argument unchanged. eae371_bl and eae372_bl repeat aaa042 and aaa048.
	public static HList blFormat(HList aa05Lst){
		HList blLst = new HList();
		blLst.set("aae020_bl", aa05Lst.getDouble("aaa042"));
        blLst.set("aae022_bl", aa05Lst.getDouble("aaa041"));
        blLst.set("aae024_bl", aa05Lst.getDouble("aaa046"));
        blLst.set("aae026_bl", aa05Lst.getDouble("aaa048"));
        blLst.set("aae028_bl", aa05Lst.getDouble("aaa050"));
        blLst.set("aae021_bl", aa05Lst.getDouble("aaa043"));
        blLst.set("aae023_bl", aa05Lst.getDouble("aaa045"));
        blLst.set("aae025_bl", aa05Lst.getDouble("aaa047"));
        blLst.set("aae027_bl", aa05Lst.getDouble("aaa049"));
        blLst.set("aae029_bl", aa05Lst.getDouble("aaa051"));
		blLst.set("eae371_bl", aa05Lst.getDouble("aaa042"));
		blLst.set("eae372_bl", aa05Lst.getDouble("aaa048"));
		return blLst;
	}

	public static HList getSbdsAncons(String aaa027,Long acyear) throws AppException{
		HList hl = new HList();
		// nvl(:acyear, acyear) makes a null year match every year. Rows are ordered newest year
		// and latest stym first.
		hl.setSql("select * from sbcc_sbds_ancons where aaa027=:aaa027 and acyear=nvl(:acyear,acyear) order by acyear desc,stym desc");
		hl.setSqlParam("aaa027", ObjectUtil.nvl(aaa027,LoginManager.getCurrentAaa027()));
		hl.setSqlParam("acyear", acyear);
		hl.retrieve();
		// A region with no annual averages raises 1003-007.
		if(hl.getRowCount()==0){
			throw appException("1003-007");
		}

		return hl ;
	}

	public static Double getNsp(String aaa027,Long acyear) throws AppException{
		// The ZSNSP code value "1" selects the city average ctyavwg; any other value selects
		// pvyavwg.
		if(ObjectUtil.equals(CodeUtil.getValue("ZSNSP"), "1")){
			return getSbdsAncons(aaa027, acyear).getDouble("ctyavwg");
		}else{
			return getSbdsAncons(aaa027, acyear).getDouble("pvyavwg");
		}
	}

	public static HList getAc43ZFCollect(RefineBean rebean) throws AppException{
		HList tmpLst = new HList();
		HList tmpLstCol = new HList();
		// For each AE23 row, the ids and insurance types of matching ac43 rows are collected.
		// Matching rows belong to the same organization, month and insurance, with eaz326, eac300
		// and aae078 all '0'.
		AE23 ae23 = new AE23(rebean.getEntity());
		for(int i=0;i<ae23.getRowCount();i++){
			tmpLst.setSql("select aaz223,aae140 from ac43 where aaz001=:aaz001 and aae002=:aae002 and aae140=:aae140 and eaz326='0' and eac300='0' and aae078='0'");
			tmpLst.setSqlParam("aae140", ae23.getString("aae140", i));
			tmpLst.setSqlParam("aaz001", ae23.getString("aaz001", i));
			tmpLst.setSqlParam("aae002", ae23.getString("aae002", i));
			tmpLst.retrieve();
			tmpLstCol.add(tmpLst);
		}
		return tmpLstCol;
	}
	
	/*
	 * 主业务验证缴费明细表是否有、以及缴费金额是否一致
	 */
	public static HList getAe23Collect(HList hl) throws AppException {
		
		HList tmpLst = new HList();
		HList calLst = new HList();
		
		String aaz083 = "";
		String aae140 ="";
		HashMap<String ,Object> hm = new HashMap<String,Object>();
		// Returns the input rows whose ae23 total equals the matching ac43 total and stops at the
		// first mismatch.
		for(int i=0; i<hl.getRowCount(); i++) {
			
			aaz083 = hl.getString("aaz083",i);
			aae140 = hl.getString("aae140",i);
			
			// Rows without aaz083 are neither compared nor returned.
			if(ObjectUtil.equals(aaz083, "")) {//单核的不用弄
				
			}else {

				// Each aaz083 is checked once, using the person and insurance of its first row;
				// later rows with the same aaz083 are dropped from the result.
				if(!hm.containsKey(aaz083)){
					hm.put(aaz083, aaz083);
				}else{
					continue;
				}
			
				// The ae23 total for the person and aaz083 excludes eab321 '2' rows, and only a
				// returned row leads to the ac43 comparison.
				calLst.setSql("select sum(aae058) aae058Ae23 from ae23 a,aef5 b where a.aaz083=b.aaz083"
						+ " and a.aaz010=:aac001 and a.aaz083=:aaz083 and eab321<>'2'");
				calLst.setSqlParam("aaz083", aaz083);
				calLst.setSqlParam("aac001", hl.getLong("aac001", i));
				calLst.retrieve();
				
				//AE23有记录时才比对金额
				if(calLst.getRowCount()!=0) {
					Double aae058Ae23 = calLst.getDouble("aae058Ae23");
									
					// The ac43 side is limited to eac300 '7' and eae252 equal to the current
					// business month of the insurance.
					calLst.setSql("select sum(aae058) aae058Ac43 from ac43"
							+ " where aaz083=:aaz083 and aac001=:aac001 and aae140=:aae140"
							+ " and eac300='7' and eae252=:eae252");
					calLst.setSqlParam("aaz083", aaz083);
					calLst.setSqlParam("aae140", aae140);
					calLst.setSqlParam("aac001", hl.getLong("aac001",i));
					calLst.setSqlParam("eae252", CalendarManager.getCurrentAae002(aae140));
					calLst.retrieve();
					
					Double aae058Ac43 = calLst.getDouble("aae058Ac43");
					
					// Totals are compared with ObjectUtil.equals, so a null on only one side also
					// counts as a mismatch.
					if(!ObjectUtil.equals(aae058Ac43, aae058Ae23)) {
						throw new AppException("缴费明细表中的金额和组织汇总金额不一致，不允许核销!");
					}
					tmpLst.add(hl.getRowHList(i));//保留要核销的数据
				}

			}
			
		}
		
		return tmpLst;
	}

	/*
	 * 主业务收缴
	 */
	public static HList collectCalc(HList hl) throws AppException{

		// normal "0" prices from sbcc_aa05 and keeps each base as given; any other value uses
		// sbcc_aai5 parameters and the eaa275 adjustment.
		String normal = hl.getString("normal");
		
		HList outHL = new HList();//主业务输出数据

		HList forOutHL = null;//主业务遍历参数，外循环
		HList forInHL = null;//主业务遍历参数，内循环
		HList collectParaHL = new HList();//主业务，分类业务收缴参数
		String cfflag = "";//重复缴费标识
		String kbbj = hl.getString("kbbj");//是否块核销
		String kmbj = hl.getString("kmbj");//是否扣灭
		//判断是否重复
		if(ObjectUtil.equals(hl.getString("cfflag"), "")) {
			//范围重复
			cfflag = "1";//需重复判断类型
		}
		
		// The same order, inversion and pairwise same-insurance overlap checks as in
		// collectCalc_zf run on every row before any parameter lookup.
		for(int i=0 ;i< hl.getRowCount();i++) {
			
			forOutHL = hl.getRowHList(i);
			
			//起止时间倒置验证
			if(forOutHL.getLong("aae041")>forOutHL.getLong("aae042")) {
				forOutHL.set("aae140_ch", CodeUtil.getValue(forOutHL.getString("aae140"), "aae140"));
				throw appException("1003-002", forOutHL);
			}
			
			//此循环用于循环判断三者时间重复
			for(int j=i+1;j<hl.getRowCount(); j++) {
				forInHL = hl.getRowHList(j);
				//是补缴，都包含开始和结束时间，在业务类型相同的情况下，需要判断重复。
				if(ObjectUtil.equals(forInHL.getString("aae140"), forOutHL.getString("aae140"))) {//类型相同,继续判断范围
					
					if(forInHL.getLong("aae041")>=forOutHL.getLong("aae041") && forInHL.getLong("aae041")<=forOutHL.getLong("aae042")) {
						forOutHL.set("aae140_ch", CodeUtil.getValue(forOutHL.getString("aae140"), "aae140"));
						throw appException("1003-003", forOutHL);
					}else if(forInHL.getLong("aae042")>=forOutHL.getLong("aae041") && forInHL.getLong("aae042")<=forOutHL.getLong("aae042")) {
						forOutHL.set("aae140_ch", CodeUtil.getValue(forOutHL.getString("aae140"), "aae140"));
						throw appException("1003-014", forOutHL);
					}else if(forInHL.getLong("aae041")<=forOutHL.getLong("aae041") && forInHL.getLong("aae042")>=forOutHL.getLong("aae042")) {
						forOutHL.set("aae140_ch", CodeUtil.getValue(forOutHL.getString("aae140"), "aae140"));
						throw appException("1003-015", forOutHL);
					}
					
				}
			}
			
			//判断重复
			if(!ObjectUtil.equals(forOutHL.getLong("aaz159"), null)) {//个人注册
				
				if(ObjectUtil.equals(cfflag, "1")) {

					// The range duplicate check is skipped when kbbj is "2". In that mode
					// getCollectDetail instead skips single months already in ac43.
					if(!ObjectUtil.equals(kbbj, "2")) {//非块批量核销
						//cfflag=1，根据范围重复判断
						collectGemination(forOutHL.getLong("aae041"), forOutHL.getLong("aae042"), forOutHL.getLong("aaz159"), forOutHL.getString("aae140"), forOutHL.getLong("aaz001"));
					}
					
				}								
					
			}

		}
		
		// The parameters for every row are built before any detail row.
		for(int row=0;row<hl.getRowCount();row++) {
			//参数准备区
			if(ObjectUtil.equals(normal, "0")) {//0无
				collectParaHL.add(getCollectParaNormal(hl.getRowHList(row)));
			}else {//1按常定基数
				collectParaHL.add(getCollectPara(hl.getRowHList(row)));
			}	
		}
		
		// Parameter row "row" is paired with input row "row", which holds only while each lookup
		// added exactly one parameter row.
		for(int row=0 ;row<hl.getRowCount();row++) {
			//收缴
			outHL.add(getCollectDetail(hl.getRowHList(row), collectParaHL.getRowHList(row), normal,kbbj ,kmbj));//此处给的是一列，对应的有可能是多月
		}
		
		return outHL;
	}
	
	/*
	 * 收缴前准备收缴需要的数据
	 */
	private static HList getCollectPara(HList hl)throws AppException{
		HList tmpHL = new HList();
		
		HList aai5HL=null;//基数表结果数据
		
		HList sbdsanconsHL=null;//社保导数据基数
		
		
		//先计算年龄
		Double age_ym = getAgeYM(hl.getDate("aac006"),CalendarManager.getCurrentAcym());
		Long age_month = getAgeMonth(hl.getDate("aac006"),CalendarManager.getCurrentAcym());
		boolean flag=true;
				
		//1.呼基数帮助
		aai5HL = getAai5(CalendarManager.getCurrentAae002(hl.getString("aae140")),age_ym,hl.getLong("aae041"), hl.getLong("aae042"), hl.getString("aaz289"),hl.getString("aae140"),hl.getString("aaa027"),flag);//计算基数		
		// The current year's regional averages are loaded up front; only eaa005 "3" reads them.
		sbdsanconsHL = getSbdsAncons(hl.getString("aaa027"), CalendarManager.getCurrentYearno());
		
		//2.生成收缴的基本信息
		for(int row=0;row<aai5HL.getRowCount();row++) {
			aai5HL.set("aaz159", hl.getLong("aaz159"), row);//注册id
			aai5HL.set("eac070", hl.getString("eac070"), row);//参保状态
			aai5HL.set("eac302", hl.getString("eac302"), row);//投保人类别分类
			aai5HL.set("eac303", hl.getString("eac303"), row);//利息类别
			aai5HL.set("aae002", CalendarManager.getCurrentAae002(hl.getString("aae140")), row);//核定期
			aai5HL.set("eae253", age_month, row);//计算期内所属人员年龄（月数）
			aai5HL.set("eac157", hl.getString("eac157"), row);//社保联动状态
			aai5HL.set("eac158", hl.getString("eac158"), row);//单位基数批量调整（保留）
			aai5HL.set("eac300", hl.getString("eac300"), row);//补缴方式分类代码
			aai5HL.set("eac303", hl.getString("eac303"), row);
			// Only the first row's start and the last row's end take the requested bounds. With a
			// single row the whole request applies, for example 202301-202312 giving eac003 12.
			if(row==0) {
				aai5HL.set("aae041", hl.getLong("aae041"), row);//起始时间
			}
			if(row==(aai5HL.getRowCount()-1)) {
				aai5HL.set("aae042", hl.getLong("aae042"), row);//结束时间
			}
			
			//补缴月数
			aai5HL.set("eac003", DateUtil.monthsBetween(aai5HL.getInt("aae041",row).intValue(),aai5HL.getInt("aae042",row).intValue())+1, row);
						
			// A base source of "1" keeps the row's aae180. "2" takes the caller's base, "3" takes
			// pvavwg, and other values are rejected.
			if(!ObjectUtil.equals(aai5HL.getString("eaa005",row), "1")) {//1缴费基数固定
				if(ObjectUtil.equals(aai5HL.getString("eaa005",row), "2")){//2缴费基数按比例取值
					aai5HL.set("aae180", hl.getLong("aae180"), row);//缴费基数
				}else if(ObjectUtil.equals(aai5HL.getString("eaa005",row), "3")){//3缴费基数取上年在岗年平均工资
					aai5HL.set("aae180", sbdsanconsHL.getDouble("pvavwg"), row);//缴费基数
				}else {
					throw new AppException("缴费基数取值类型未实现!");
				}
			}
			// Growth "1" zeroes eaa276, "2" and "3" are accepted here, and anything else is
			// rejected.
			if(ObjectUtil.equals(aai5HL.getString("eaa277",row), "1")) {//1当年不递增
				aai5HL.set("eaa276", Double.valueOf(0), row);
			}else {
				if(!ObjectUtil.equals(aai5HL.getString("eaa277",row), "2") && !ObjectUtil.equals(aai5HL.getString("eaa277",row), "3")) {//2、3按年递增
					throw new AppException("基数递增频度设置未实现!");
				}
			}
			// Contribution ratios: "2" and "4" copy them from the repeated lookup along with
			// aaz289 and eaz247, "3" takes the caller's ratios, and "1" keeps the row's ratios.
			if(!ObjectUtil.equals(aai5HL.getString("eaa004",row), "1")) {//1个人比例固定
				if(ObjectUtil.equals(aai5HL.getString("eaa004",row), "2")||ObjectUtil.equals(aai5HL.getString("eaa004",row), "4")){//2个人比例按计算基数调整,4划账比例按缴费基数调整
					tmpHL = getAai5(CalendarManager.getCurrentAae002(hl.getString("aae140")),age_ym,hl.getLong("aae041"), hl.getLong("aae042"), hl.getString("aaz289"),hl.getString("aae140"),hl.getString("aaa027"),flag);
					aai5HL.set("aaz289", tmpHL.getString("aaz289"), row);//参保人员类别代码
					aai5HL.set("eaz247", tmpHL.getString("eaz247"), row);//本次调整对应核定期
					aai5HL.set("aaa041", tmpHL.getDouble("aaa041"), row);//大于（含）计算基数下限按基数的比例
					aai5HL.set("aaa042", tmpHL.getDouble("aaa042"), row);//大于（含）计算基数下限按基数的缴费额
					aai5HL.set("aaa046", tmpHL.getDouble("aaa046"), row);//小于计算基数下限按基数的比例
					aai5HL.set("aaa048", tmpHL.getDouble("aaa048"), row);//大于等于计算基数上限按月缴费基数上限的比例
					aai5HL.set("aaa050", tmpHL.getDouble("aaa050"), row);//大于（含）计算基数上限按基数的缴费额
				}else if(ObjectUtil.equals(aai5HL.getString("eaa004",row), "3")){//3个人比例按缴费基数调整
					aai5HL.set("aaa041", hl.getDouble("aaa041"), row);//大于（含）计算基数下限按基数的比例
					aai5HL.set("aaa042", hl.getDouble("aaa042"), row);//大于（含）计算基数下限按基数的缴费额
					aai5HL.set("aaa046", hl.getDouble("aaa046"), row);//小于计算基数下限按基数的比例
					aai5HL.set("aaa048", hl.getDouble("aaa048"), row);//大于等于计算基数上限按月缴费基数上限的比例
					aai5HL.set("aaa050", hl.getDouble("aaa050"), row);//大于（含）计算基数上限按基数的缴费额
				}else {
					throw new AppException("征缴比例取值类型未实现!");
				}
			}
			// Transfer ratios aaa043..aaa051 follow eaa041 in the same way, except that only "2"
			// and "4" read them from the lookup.
			if(!ObjectUtil.equals(aai5HL.getString("eaa041",row), "1")) {//1单位比例固定
				if(ObjectUtil.equals(aai5HL.getString("eaa041",row), "2")){//2单位比例按计算基数调整
					tmpHL = getAai5(CalendarManager.getCurrentAae002(hl.getString("aae140")),age_ym,hl.getLong("aae041"), hl.getLong("aae042"), hl.getString("aaz289"),hl.getString("aae140"),hl.getString("aaa027"),flag);
					aai5HL.set("aaa045", tmpHL.getDouble("aaa045"), row);//18位大于（含）计算基数上限的比例
					aai5HL.set("aaa043", tmpHL.getDouble("aaa043"), row);//18位大于（含）计算基数下限按基数的比例
					aai5HL.set("aaa047", tmpHL.getDouble("aaa047"), row);//18位小于计算基数下限按基数的比例
					aai5HL.set("aaa049", tmpHL.getDouble("aaa049"), row);//18位大于等于计算基数上限按月缴费基数上限的比例
					aai5HL.set("aaa051", tmpHL.getDouble("aaa051"), row);//18位大于（含）计算基数上限按基数的缴费额
				}else if(ObjectUtil.equals(aai5HL.getString("eaa041",row), "3")){//3单位比例按缴费基数调整
					aai5HL.set("aaa045", hl.getDouble("aaa045"), row);//18位大于（含）计算基数上限的比例
					aai5HL.set("aaa043", hl.getDouble("aaa043"), row);//18位大于（含）计算基数下限按基数的比例
					aai5HL.set("aaa047", hl.getDouble("aaa047"), row);//18位小于计算基数下限按基数的比例
					aai5HL.set("aaa049", hl.getDouble("aaa049"), row);//18位大于等于计算基数上限按月缴费基数上限的比例
					aai5HL.set("aaa051", hl.getDouble("aaa051"), row);//18位大于（含）计算基数上限按基数的缴费额
				}else if(ObjectUtil.equals(aai5HL.getString("eaa041",row), "4")){//4划账比例按缴费基数调整
					tmpHL = getAai5(CalendarManager.getCurrentAae002(hl.getString("aae140")),age_ym,hl.getLong("aae041"), hl.getLong("aae042"), hl.getString("aaz289"),hl.getString("aae140"),hl.getString("aaa027"),flag);
					aai5HL.set("aaa045", tmpHL.getDouble("aaa045"), row);//18位大于（含）计算基数上限的比例
					aai5HL.set("aaa043", tmpHL.getDouble("aaa043"), row);//18位大于（含）计算基数下限按基数的比例
					aai5HL.set("aaa047", tmpHL.getDouble("aaa047"), row);//18位小于计算基数下限按基数的比例
					aai5HL.set("aaa049", tmpHL.getDouble("aaa049"), row);//18位大于等于计算基数上限按月缴费基数上限的比例
					aai5HL.set("aaa051", tmpHL.getDouble("aaa051"), row);//18位大于（含）计算基数上限按基数的缴费额
				}else {
					throw new AppException("划账比例取值类型未实现!");
				}
			}
			// Base control "2" needs ratio source "2" or "4" and copies eaz205/eaz206 from the
			// lookup, "3" zeroes them, and "1" leaves them as they are.
			if(!ObjectUtil.equals(aai5HL.getString("eaz354",row), "1")) {//1无基数控制
				if(ObjectUtil.equals(aai5HL.getString("eaz354",row), "2")){//2按上年社平基数上下浮动
					//基数控制只配合2、4两种征缴比例取值类型
					if(!ObjectUtil.equals(aai5HL.getString("eaa004",row), "2") && !ObjectUtil.equals(aai5HL.getString("eaa004",row), "4")){
						throw new AppException("征缴比例取值类型有误!");
					}
					
					tmpHL = getAai5(CalendarManager.getCurrentAae002(hl.getString("aae140")),age_ym,hl.getLong("aae041"), hl.getLong("aae042"), hl.getString("aaz289"),hl.getString("aae140"),hl.getString("aaa027"),Boolean.valueOf(true));
					aai5HL.set("eaz205", tmpHL.getDouble("eaz205"), row);//上年社平工资的下限比例
					aai5HL.set("eaz206", tmpHL.getDouble("eaz206"), row);//上年社平工资的上限比例
				}else if(ObjectUtil.equals(aai5HL.getString("eaz354",row), "3")){//3按上年社平基数上限控制
					aai5HL.set("eaz205", Double.valueOf(0), row);//上年社平工资的下限比例
					aai5HL.set("eaz206", Double.valueOf(0), row);//上年社平工资的上限比例
				}else {
					throw new AppException("基数控制取值类型未实现!");
				}
			}
		}
		return aai5HL;
	}
	// Expands one input row and its parameter row into monthly detail rows. The base of each month
	// is adjusted according to kbbj and the insurance type.
	private static HList getCollectDetail(HList hl,HList paramHL,String normal,String kbbj,String kmbj) throws AppException{
		HList tmpHL=new HList();
		HList rtnHL=new HList();
		HList resHL=new HList();
		HList retrieveLst=new HList();
		HList tmp1HL=new HList();
		HList tmp2HL=new HList();
		// Accounting modes "1" and "2" stop with an error. Only "3", or normal "0", produces rows;
		// other values return an empty list.
		if(ObjectUtil.equals(paramHL.getString("eaa278"),"1")){//全部汇总
			throw new AppException("暂时没实现记账方式全部汇总!");
		}
		if(ObjectUtil.equals(paramHL.getString("eaa278"),"2")){//按年汇总
			throw new AppException("暂时没实现记账方式按年汇总!");
		}
		if(ObjectUtil.equals(paramHL.getString("eaa278"),"3") || ObjectUtil.equals(normal,"0")){//不汇总
			tmpHL.set("aae020_bl",paramHL.getDouble("aaa042"));
			tmpHL.set("aae022_bl",paramHL.getDouble("aaa041"));
			tmpHL.set("aae024_bl",paramHL.getDouble("aaa046"));
			tmpHL.set("aae026_bl",paramHL.getDouble("aaa048"));
			tmpHL.set("aae028_bl",paramHL.getDouble("aaa050"));
			tmpHL.set("aae021_bl",paramHL.getDouble("aaa043"));
			tmpHL.set("aae023_bl",paramHL.getDouble("aaa045"));
			tmpHL.set("aae025_bl",paramHL.getDouble("aaa047"));
			tmpHL.set("aae027_bl",paramHL.getDouble("aaa049"));
			tmpHL.set("aae029_bl",paramHL.getDouble("aaa051"));
			// The 330200 AREA_ID value prices eae371 and eae372 at 0. Elsewhere they reuse aaa042
			// and aaa048.
			if(ObjectUtil.equals(CodeUtil.getValue("AREA_ID"),"330200")){
				tmpHL.set("eae371_bl",Integer.valueOf(0));
				tmpHL.set("eae372_bl",Integer.valueOf(0));
			}else{
				tmpHL.set("eae371_bl",paramHL.getDouble("aaa042"));
				tmpHL.set("eae372_bl",paramHL.getDouble("aaa048"));
			}
			// stym of the current accounting year marks where the current period starts; for
			// aae140 "11", earlier months are treated as back payments.
			int stym=CalendarManager.getCurrentAncons().getInt("stym");
			String aae140=paramHL.getString("aae140");
			String aaz289=paramHL.getString("aaz289");
			String eac157=paramHL.getString("eac157");
			String eac158=paramHL.getString("eac158");
			// The rounded city average ctavwg and the rounded gvavwg of the login region's current
			// year are the substitute bases below.
			HList ancons=getSbdsAncons(LoginManager.getCurrentAaa027(),CalendarManager.getCurrentYearno());
			double ctavwg=NumberUtil.round(ancons.getDouble("ctavwg"));
			double gvavwg=NumberUtil.round(ancons.getDouble("gvavwg"));
			for(int i=0; i<paramHL.getInt("eac003"); i++){
				// Each month starts from a copy of the input row's fields and is then stamped with
				// its month, age and eac003 1.
				resHL.fromObject(hl);
				resHL.set("aae002",paramHL.getLong("aae002"));
				resHL.set("aae003",DateUtil.addMonths(paramHL.getLong("aae041"),i));
				resHL.set("aae226",DateUtil.addMonths(paramHL.getLong("aae041"),i));
				resHL.set("eae253",paramHL.getLong("eae253"));
				resHL.set("eac003",1);//应缴月数
				double aae180=paramHL.getDouble("aae180");
				// kbbj "1": for aae140 "11", months before stym use half of ctavwg if the current
				// sbcc_aa05 row for the rate class has eaz247 '1', and the full ctavwg otherwise.
				// Example: 6000 becomes 3000 or stays 6000.
				if(ObjectUtil.equals(kbbj,"1")){//年初重算
					if(ObjectUtil.equals(aae140,"11")){//工伤保险
						if(resHL.getInt("aae003")<stym){//应缴年月小于当前批次年月,若是小微企业,人员小于一定值，且为未满工作人员，可申请减半
							retrieveLst.setSql("select 1 from sbcc_aa05 where ("+CalendarManager.getCurrentAae002("11")+" between aae041 and aae042) and aaa027=:aaa027 and aaz289=:aaz289 and eaz247='1' and aae100='1'");
							retrieveLst.setSqlParam("aaa027",LoginManager.getCurrentAaa027());
							retrieveLst.setSqlParam("aaz289",aaz289);
							retrieveLst.retrieve();
							if(retrieveLst.getRowCount()>0){
								aae180=NumberUtil.round(NumberUtil.mul(ctavwg,0.5));
							}else{
								aae180=ctavwg;
							}
						}
					}else if(ObjectUtil.equals(aae140,"31")){//城镇居民医保
						// For aae140 "31", a matching active sbcc_aag2 row with eaa226 '1' gives
						// 0.6 of ctavwg, for example 6000 giving 3600; no match gives ctavwg.
						retrieveLst.setSql("select 1 from sbcc_aag2 where   aaa027=:aaa027 and eac157=:eac157 and eac158=:eac158 and aae100='1' and eaa226='1'");
						retrieveLst.setSqlParam("aaa027",LoginManager.getCurrentAaa027());
						retrieveLst.setSqlParam("eac157",eac157);
						retrieveLst.setSqlParam("eac158",eac158);
						retrieveLst.retrieve();
						if(retrieveLst.getRowCount()>0){
							aae180=NumberUtil.round(NumberUtil.mul(ctavwg,0.6));
						}else{
							aae180=ctavwg;
						}
					}else if(ObjectUtil.equals(aae140,"21")){//失业金
						// For aae140 "21", the relation's ac20 rate class 210010 or 210020 selects
						// ctavwg; any other class selects gvavwg. Other insurance types keep the
						// parameter base.
						retrieveLst.retrieve("select aaz289 from ac20 where aaz159="+paramHL.getLong("aaz159")+" and aae140='21'");
						if(StringUtil.in(retrieveLst.getString("aaz289"),"210010,210020")){//单列缴费人员
							aae180=ctavwg;
						}else{
							aae180=gvavwg;
						}
					}
				}else if(ObjectUtil.equals(kbbj,"2")){//年初冻结社保
					// kbbj "2": a month already stored for this relation and insurance with eac300
					// '0' is skipped and produces no row.
					tmp2HL.setSql("select * from ac43 where aaz159=:aaz159 and aae140=:aae140 and eac300='0' and aae003=:aae003");
					tmp2HL.setSqlParam("aaz159",hl.getLong("aaz159"));
					tmp2HL.setSqlParam("aae140",aae140);
					tmp2HL.setSqlParam("aae003",resHL.getLong("aae003"));
					tmp2HL.retrieve();
					if(tmp2HL.getRowCount()>0) continue;
					if(ObjectUtil.equals(aae140,"11")){//工伤保险
						if(resHL.getInt("aae003")<stym){//应缴年月小于当前批次年月,若是小微企业,人员小于一定值，且为未满工作人员，可申请减半
							// Back months of aae140 "11" use the full ctavwg. When the eaz247 '1'
							// sbcc_aa05 row exists, rate class 110300 becomes 110010 and any other
							// class becomes 110020, recorded on the month row.
							aae180=ctavwg;//强制补缴要补足额
							retrieveLst.setSql("select 1 from sbcc_aa05 where ("+CalendarManager.getCurrentAae002("11")+" between aae041 and aae042) and aaa027=:aaa027 and aaz289=:aaz289 and eaz247='1' and aae100='1'");
							retrieveLst.setSqlParam("aaa027",LoginManager.getCurrentAaa027());
							retrieveLst.setSqlParam("aaz289",aaz289);
							retrieveLst.retrieve();
							if(retrieveLst.getRowCount()>0){
								aaz289=ObjectUtil.equals(aaz289,"110300")?"110010":"110020";
								resHL.set("aaz289",aaz289);
							}
						}
					}else if(!ObjectUtil.equals(aae140,"41")){//生育不用重算基数
						// Other types except "41" take their base from the eaz206 of the current
						// sbcc_aa05 row for the rate class; "41" keeps the parameter base.
						retrieveLst.setSql("select eaz206 from sbcc_aa05 where ("+CalendarManager.getCurrentAae002("11")+" between aae041 and aae042) and aaa027=:aaa027 and aaz289=:aaz289  and aae100='1'");
						retrieveLst.setSqlParam("aaa027",LoginManager.getCurrentAaa027());
						retrieveLst.setSqlParam("aaz289",aaz289);
						retrieveLst.retrieve();
						aae180=retrieveLst.getDouble("eaz206");
					}
				}
				// Under normal "0" the base goes back to the parameter aae180, which undoes the
				// kbbj changes above. Otherwise eaa277 "1" passes the base through calc_jfje with
				// eaa275, and "2" or "3" stop with an error.
				if(ObjectUtil.equals(paramHL.getString("eaa277"),"1") || ObjectUtil.equals(normal,"0")){//不递增
					if(ObjectUtil.equals(normal,"0")){//初始化的时候,不重算基数
						aae180=paramHL.getDouble("aae180");
					}else{
						aae180=new HList().setSql("select sbk_util_jf.calc_jfje(:aae180,:eaa275) aae180 from dual").setSqlParam("aae180",aae180).setSqlParam("eaa275",paramHL.getDouble("eaa275")).retrieve().getDouble("aae180");
					}
				}else if(ObjectUtil.equals(paramHL.getString("eaa277"),"2")){//按月递增
					throw new AppException("暂时没实现基数按月递增!");
				}else if(ObjectUtil.equals(paramHL.getString("eaa277"),"3")){//按年递增
					throw new AppException("暂时没实现基数按年递增!");
				}
				// kmbj "1" stores eac003 0 instead of 1 on every month.
				if(ObjectUtil.equals(kmbj,"1")){//是否跨月补缴
					resHL.set("eac003",0);//缴费月数置为0
				}
				tmpHL.set("aae180",aae180);
				// The month's amounts are priced from the chosen base with the ratios fixed before
				// the loop.
				tmp1HL=calcCollectFund(tmpHL);
				double aae020=tmp1HL.getDouble("aae020");
				double aae022=tmp1HL.getDouble("aae022");
				double aae024=tmp1HL.getDouble("aae024");
				double aae026=tmp1HL.getDouble("aae026");
				double aae028=tmp1HL.getDouble("aae028");
				double aae021=tmp1HL.getDouble("aae021");
				double aae023=tmp1HL.getDouble("aae023");
				double aae025=tmp1HL.getDouble("aae025");
				double aae027=tmp1HL.getDouble("aae027");
				double aae029=tmp1HL.getDouble("aae029");
				double eae371=tmp1HL.getDouble("eae371");
				double eae372=tmp1HL.getDouble("eae372");
				double aae058=tmp1HL.getDouble("aae058");
				
				resHL.set("aae058",aae058);
				resHL.set("aae020",aae020);
				resHL.set("aae022",aae022);
				resHL.set("aae024",aae024);
				resHL.set("aae026",aae026);
				resHL.set("aae028",aae028);
				resHL.set("aae021",aae021);
				resHL.set("aae023",aae023);
				resHL.set("aae025",aae025);
				resHL.set("aae027",aae027);
				resHL.set("aae029",aae029);
				resHL.set("eae371",eae371);
				resHL.set("aae180",aae180);
				// The input rate class overwrites the month row unless kbbj is "2", where it may
				// have just been swapped.
				if(!ObjectUtil.equals(kbbj,"2")){
					resHL.set("aaz289",hl.getString("aaz289"));
				}
				// eaz351 is copied only when the input carries one.
				if(!ObjectUtil.equals(hl.getString("eaz351"),"")){
					resHL.set("eaz351",hl.getString("eaz351"));
				}
				// eae372 is kept for aae140 "31" and stored as 0 for every other type.
				if(ObjectUtil.equals(hl.getString("aae140"),"31")){
					resHL.set("eae372",eae372);
				}else{
					resHL.set("eae372",0);
				}
				rtnHL.add(resHL);
			}
			return rtnHL;
		}
		return rtnHL;
	}
	
	@ReParamColTypes("{aaz159(人员参保关系ID):'Number',aaz001(组织ID):'Number',aae041(调整开始年月):'Number',"
			+ "aae042(调整开始年月):'Number',aae180(调整后基数):'Number',aac006(出生日期):'Date',aae140(险种):'String',"
			+ "aaa027(统筹区):'String',jsce(基数差额):'Number',eac070(人员类型):'String',type(传费率编码):'String',aaz289(费率编码):'String'}")
	@ReReturnColTypes("{sum:{aae058(缴费总金额):'Number',aae020(单位部分金额):'Number',aae022(个人部分金额):'Number',"
			+ "aae024(其他来源一):'Number',aae026(其他来源二):'Number',aae028(其他来源三):'Number',eae371(单位部分金额-工资总额申报):'String',"
			+ "eae372(单位部分金额大病-工资总额申报):'Number'},detail:{aaz159(人员参保关系ID):'Number',aae140(险种):'String',"
			+ "aae002(业务年月):'Number',aae003(应缴年月):'Number',aae226(应缴截止年月):'Number',eac003(缴费月数):'Number',"
			+ "eae253(年龄月数):'Number',aaz289(征缴规则参数ID):'String',eaz247(低保标志):'String',eac070(人员类型):'String',"
			+ "eac066(参保身份):'String',eac157(医保子类别):'String',eac158(医保类别):'String',aae180(差额基数):'Number',"
			+ "aae058(缴费总金额):'Number',aae020(单位部分金额):'Number',aae022(个人部分金额):'Number',aae024(其他来源一):'Number',"
			+ "aae026(其他来源二):'Number',aae028(其他来源三):'Number',aae021(单位部分划账):'Number',aae023(个人部分划账):'Number',"
			+ "aae025(其他来源一划帐金额):'Number',aae027(其他来源二划帐金额):'Number',aae029(其他来源三划帐金额):'String',"
			+ "eae371(单位部分金额-工资总额申报):'String',eae372(单位部分金额大病-工资总额申报):'Number'}}")
	public static HList wageAdjCalc(HList hl) throws AppException{
		// Unlike wageAdjCalc_zf, the raw input is used without dealReParam; empty input still
		// raises 1003-018.
		if(hl.getRowCount()<=0){
			throw appException("1003-018"); 
		}
		// As in wageAdjCalc_zf, the aai6 '01' values are stored without a row index for
		// getWageAdjDetail to compare against.
		HList tmpLst=new HList("select * from aai6 where eae422='01'");//查询是否有存在允许浮动基数的大类
		if(tmpLst.getRowCount()>0){
			hl.set("eac303_aai6", tmpLst.getString("eac303"));
			hl.set("aae180_aai6", tmpLst.getString("aae180"));
		}
		return getWageAdjDetail(hl);
	}
	
	
	/**
	 * 根据应补金额追补缴费
	 * @param hl
	 * @return HList
	 * @throws AppException
	 */
	public static HList getAdjCollect(HList hl) throws AppException{
		// Builds one supplementary record per row from the stored ac43 record aaz223. Contribution
		// amounts are zeroed, and the base and transfer amounts become the new values minus the
		// stored ones.
		HList collectHL = new HList();
		Long aaz223 = 0l;//原缴费信息ID
		Long yearno = 0l;//年
		HList anconsHL = new HList();
		for (int i = 0; i < hl.getRowCount(); i++) {
			 // The accounting year whose stym..edym contains the row's aae003 is found with SQL
			 // built from the values. Its ctyavwg becomes the eaz265 divisor.
			 yearno = anconsHL.retrieve("select acyear from sbcc_sbds_ancons where "+hl.getLong("aae003",i)+" between stym and edym and aaa027='"+LoginManager.getCurrentAaa027()+"'").getLong("acyear");
			 Double ctyavwg = getSbdsAncons(LoginManager.getCurrentAaa027(),yearno).getDouble("ctyavwg");//职工平均工资
			 hl.getRowHList(i);
			 aaz223 = hl.getLong("aaz223",i);
			 HList ac43Lst = CollectDAS.getAc43(aaz223);
			 // A row whose aaz223 has no stored record stops the whole batch.
			 if(ac43Lst.getRowCount()==0){
				 throw new AppException("不存在对应的缴费记录");
			 }
			 // eaz265 is the base difference over ctyavwg, to 4 decimals. Example: (7000 - 6000) /
			 // 8000 gives 0.1250.
			 ac43Lst.set("eaz265",NumberUtil.div(NumberUtil.sub(hl.getDouble("aae180",i),ac43Lst.getDouble("aae180")),ctyavwg,4));//差额基数与职工平均工资之比
			 ac43Lst.set("ead100","");//差异来源
			 ac43Lst.set("aae078","1");//入账标志
			 ac43Lst.set("aaz002",GLog.getOpseno());//征收流水号
			 ac43Lst.set("eac300","0");//补缴标志
			 ac43Lst.set("eac301","0000");//收入核定方式
			 ac43Lst.set("ead203","1");//缴费年度月数
			 ac43Lst.set("eac302","3");//是否基数受上下限影响
			 ac43Lst.set("eac303","3000");//收入申报类型
			 ac43Lst.set("eac003","0");//缴费月数
			 // The contribution amounts and the total are zeroed, so only the base and the
			 // transfer parts aae021, aae023 and aae025 carry the difference.
			 ac43Lst.set("aae020","0");//企业
			 ac43Lst.set("aae022","0");//个人
			 ac43Lst.set("aae024","0");//其他一
			 ac43Lst.set("aae026","0");//其他二
			 ac43Lst.set("aae058","0");//缴费总金额
			 ac43Lst.removeCol("prseno");
			 // Base difference example: new 7000 and stored 6000 give 1000. aae021, aae023 and
			 // aae025 are differenced the same way.
			 ac43Lst.set("aae180", NumberUtil.sub(hl.getDouble("aae180",i),ac43Lst.getDouble("aae180")));//基数 = 调整后的基数(A) -原缴费基数(B)
			 ac43Lst.set("aae021", NumberUtil.sub(hl.getDouble("aae021",i),ac43Lst.getDouble("aae021")));//划帐单位部分=调整后的(A)-原缴费(B)
			 ac43Lst.set("aae023", NumberUtil.sub(hl.getDouble("aae023",i),ac43Lst.getDouble("aae023")));//划帐个人部分=调整后的(A)-原缴费(B)
			 ac43Lst.set("aae025", NumberUtil.sub(hl.getDouble("aae025",i),ac43Lst.getDouble("aae025")));//划帐其他一
			 collectHL.add(ac43Lst);
		}
		return collectHL;
	}
	
	
	/****
	 * 更新处理生成的记录
	 * 以保留记录为基础，用本条业务记录的字段覆盖后生成记录*/
	public static HList getUpdatecollect(HList hl) throws AppException{
		// Builds a record from the stored ac43 row: defaults are set first, then every column of
		// the input row is laid over it.
		HList collectHL = new HList();
		//缴费记录id
		Long aaz223 = 0l;
		//查询出截至到对应的缴费年度
		Long yearno = 0l;
		HList anconsHL = new HList();
		for (int i = 0; i < hl.getRowCount(); i++) {
			// Here the accounting year is looked up from aae002, while getAdjCollect uses aae003.
			yearno = anconsHL.retrieve("select acyear from sbcc_sbds_ancons where " + hl.getLong("aae002", i) +
			" between stym and edym and aaa027='" + LoginManager.getCurrentAaa027() + "'").getLong("acyear");
			Double ctyavwg = getSbdsAncons(LoginManager.getCurrentAaa027(), yearno).getDouble("ctyavwg");
			HList tmpLst = hl.getRowHList(i);
			aaz223 = hl.getLong("aaz223", i);
			//根据缴费id查询处理前的保留数据记录
			HList ac43Lst = CollectDAS.getAc43(aaz223);
			//判断本条记录是否存在于缴费表中
			if(ac43Lst.getRowCount() == 0){
				throw new AppException("不存在对应的缴费记录");
			}
			// eaz265 is the full new base over ctyavwg, not a difference. Example: 6000 / 8000
			// gives 0.7500.
			ac43Lst.set("eaz265", NumberUtil.div(hl.getDouble("aae180", i), ctyavwg, 4));// 缴费比例
			ac43Lst.set("ead100", "" );//附加参保原因 设为空
			ac43Lst.set("aae078", "1" );//是否到账
			ac43Lst.set("aaz002", GLog.getOpseno() );//操作流水号
			ac43Lst.set("eac300", "0" );//扣款状态
			ac43Lst.set("eac301", "0000" );//业务处理结果
			ac43Lst.set("ead203", "1" );//是否月申报
			ac43Lst.removeCol("prseno");
			// Every input column overwrites the record after the defaults, so caller values win
			// over them, including eac300 or aae078 when the input carries them.
			String[] colArray = tmpLst.getColumnsArray();
			for (int j = 0; j < colArray.length; j++) {
				ac43Lst.set(colArray[j], tmpLst.get(colArray[j]));
			}
			collectHL.add(ac43Lst);
		}
		return collectHL;
	}
	
	public static HList getTfCollect(HList hl) throws AppException {
		HList rtnHL = new HList();
		// tfEac303 is a comma-separated code list tested with StringUtil.in below.
		String tfEac303=hl.getString("tfEac303");
		for (int i = 0; i < hl.getRowCount(); i++) {
			HList ac43Lst = CollectDAS.getAc43(hl.getLong("aaz223", i));
			// Only stored records with aae078 "1" are reversed; the others add nothing to the
			// result.
			if (ObjectUtil.equals(ac43Lst.getString("aae078"), "1")) {
				// 产生缴费调整记录
				ac43Lst.set("tfEac303", tfEac303);
				// getJzUpdate receives the record before it is changed, so its related-row search
				// still sees the original aaz223, month and insurance.
				rtnHL.add(getJzUpdate(ac43Lst));
				// Clearing aaz223 makes the reversal a new record, while eaz327 keeps the original
				// id as its link.
				ac43Lst.set("aaz223", "");
				ac43Lst.set("eac300", "2");// 扣款状态
				ac43Lst.set("eac301", "2000");// 业务处理结果
				ac43Lst.set("aae079", 0);// 征收出纳标志
				ac43Lst.set("aae078", "0");// 是否到账标志1已到账0未到账
				ac43Lst.set("aae002", CalendarManager.getCurrentAae002(hl.getString("aae140",i)));// 生成时间 　
				ac43Lst.set("eae298", CalendarManager.getCurrentAae002(hl.getString("aae140", i)));// 转账日期
				// eac324 becomes "0" when the record's eac303 is in tfEac303 and "2" otherwise.
				if (StringUtil.in(ac43Lst.getString("eac303"), tfEac303)) {
					ac43Lst.set("eac324", "0");// 计划缴欠标志
				} else {
					ac43Lst.set("eac324", "2");
				}
				ac43Lst.removeCol("prseno");
				
				ac43Lst.set("eae249", null);// 征收模式
				ac43Lst.set("eaz328", "0");// 转账标志
				ac43Lst.set("eaz348", null);
				ac43Lst.set("eaz327", hl.getLong("aaz223", i));// 关联调整id 原业务id
				// The reversal negates the base and the amounts. eae371 is folded into aae020 and
				// eae372 into aae026 before they are zeroed. Example: aae020 700 and eae371 50
				// give -750, and aae058 is negated together with both.
				ac43Lst.set("aae180", -ac43Lst.getDouble("aae180"));
				// ==============数据调整(其他险种)===============================
				ac43Lst.set("aae058", -NumberUtil.add(ac43Lst.getDouble("aae058"),ac43Lst.getDouble("eae371"),ac43Lst.getDouble("eae372")));// 金额合计
				ac43Lst.set("aae020", -NumberUtil.add(ac43Lst.getDouble("aae020"),ac43Lst.getDouble("eae371")));// 机关统筹应缴纳保险费
				ac43Lst.set("aae022", -ac43Lst.getDouble("aae022"));// 机关统筹应缴纳医疗费
				ac43Lst.set("aae024", -ac43Lst.getDouble("aae024"));// 机关统筹应缴纳住院医疗费
				ac43Lst.set("aae026", -NumberUtil.add(ac43Lst.getDouble("aae026"),ac43Lst.getDouble("eae372")));// 机关统筹基本补充累计
				ac43Lst.set("aae028", -ac43Lst.getDouble("aae028"));// 机关住院医疗基金累计
				ac43Lst.set("aae021", -ac43Lst.getDouble("aae021"));// 企业养老保险联网支出额合计
				ac43Lst.set("aae023", -ac43Lst.getDouble("aae023"));// 基金中的医疗资金
				ac43Lst.set("aae025", -ac43Lst.getDouble("aae025"));// 基金中的住院医疗资金
				ac43Lst.set("aae027", -ac43Lst.getDouble("aae027"));// 基金中的基本补充资金
				ac43Lst.set("aae029", -ac43Lst.getDouble("aae029"));// 基金中的离休补充资金
				ac43Lst.set("eae371", 0);// 机关统筹应缴纳补充养老保险费
				ac43Lst.set("eae372", 0);// 机关统筹应缴纳补充医疗保险费
				// eaz265 is negated like the amounts, so the reversal cancels the original ratio.
				ac43Lst.set("eaz265", -ac43Lst.getDouble("eaz265"));
				// ===============新增字典(其他险种)================================
				ac43Lst.set("eae329", null);// 缴费指定账号存款户主
				//生成的记录中无用字段设置为空
				ac43Lst.set("ead100", null);// 附加参保原因
				ac43Lst.set("eae436", "0");// 系统自动检测标志
				rtnHL.add(ac43Lst);  
			}
		}
		return rtnHL;
	}
	/***
	 * 
	 * 转账收费确认金柑处理逻辑
	 * 
	 * 缴费明细表（保留）
	 * 2下拨+2已收=6 调整：2下拨+2收入调整退回+2收入调整调入=6
	 * 2下拨+2已收=6 调整：2下拨+2收入调整调出+2收入调整退回=6
	 */
	public static HList getJzUpdate(HList hxAc43) throws AppException {
		HList ctfAc43 = new HList();
		HList tmpLst = new HList();
		String tfEac303=hxAc43.getString("tfEac303");
		// 特定地区特殊处理
		if (ObjectUtil.equals(CodeUtil.getValue("AREA_ID"), "330200")) {
			for (int i = 0; i < hxAc43.getRowCount(); i++) {
				// Finds eac303 '3110' rows that share relation, organization, insurance and month
				// with the record. aaz223 is read without a row index.
				tmpLst.retrieve("select * from ac43 where  (aaz159,aaz001,aae140,aae003) in (select aaz159,aaz001,aae140,aae003 from ac43 where aaz223=" + hxAc43.getLong("aaz223") +") and eac303='3110'");
				//需要判断调整记录是否为空
				if (tmpLst.getRowCount() > 0) {
					for (int j = 0; j < tmpLst.getRowCount(); j++) {
						// Only related rows with aae078 "1" are reversed.
						if (ObjectUtil.equals(tmpLst.getString("aae078", j), "1")) {
							// 产生缴费调整记录
							//需要判断产生调整的记录
							ctfAc43.add(tmpLst.getRowHList(j));
							// k points at the row just appended, so each change touches only that
							// row. Its own aaz223 is saved into eaz327 before being cleared.
							int k = ctfAc43.getRowCount() - 1;
							ctfAc43.set("eaz327", ctfAc43.getLong("aaz223", k), k);
							ctfAc43.set("aaz223", "", k);
							ctfAc43.set("eac300", "2", k);// 扣款状态
							ctfAc43.set("eac301", "2000", k);// 业务处理结果
							ctfAc43.set("aae079", 0, k);// 征收出纳标志 未收已收
							ctfAc43.set("aae078", "0", k);// 是否到账标志
							ctfAc43.set("aae002", CalendarManager.getCurrentAae002(hxAc43.getString("aae140",i)), k);// 生成时间
							ctfAc43.set("eae298", CalendarManager.getCurrentAae002(hxAc43.getString("aae140",i)), k);// 转账日期
							if (StringUtil.in(ctfAc43.getString("eac303", k), tfEac303)) {
								ctfAc43.set("eac324", "0", k);// 计划缴欠标志
							} else {
								ctfAc43.set("eac324", "2", k);
							}
							ctfAc43.removeCol("prseno");
							
							ctfAc43.set("eae249", null, k);// 征收模式
							ctfAc43.set("eaz328", "0", k);// 转账标志
							ctfAc43.set("eaz348", null, k);
							// =============数据调整================================
							ctfAc43.set("aae180", -ctfAc43.getDouble("aae180", k), k);
							// ==================数据调整(其他险种)===============================
							ctfAc43
									.set("aae058", -NumberUtil.add(ctfAc43.getDouble("aae058", k),
											ctfAc43.getDouble("eae371", k),
											ctfAc43.getDouble("eae372", k)), k);// 金额合计
							ctfAc43.set("aae020", -NumberUtil.add(ctfAc43.getDouble("aae020", k),
									ctfAc43.getDouble("eae371", k)), k);// 机关统筹应缴纳保险费
							ctfAc43.set("aae022", -ctfAc43.getDouble("aae022", k), k);// 机关统筹应缴纳医疗费
							ctfAc43.set("aae024", -ctfAc43.getDouble("aae024", k), k);// 机关统筹应缴纳住院医疗费
							ctfAc43.set("aae026", -NumberUtil.add(ctfAc43.getDouble("aae026", k),
									ctfAc43.getDouble("eae372", k)), k);// 机关统筹基本补充累计
							ctfAc43.set("aae028", -ctfAc43.getDouble("aae028", k), k);// 机关住院医疗基金累计
							ctfAc43.set("aae021", -ctfAc43.getDouble("aae021", k), k);// 企业养老保险联网支出额合计
							ctfAc43.set("aae023", -ctfAc43.getDouble("aae023", k), k);// 基金中的医疗资金
							ctfAc43.set("aae025", -ctfAc43.getDouble("aae025", k), k);// 基金中的住院医疗资金
							ctfAc43.set("aae027", -ctfAc43.getDouble("aae027", k), k);// 基金中的基本补充资金
							ctfAc43.set("aae029", -ctfAc43.getDouble("aae029", k), k);// 基金中的离休补充资金
							ctfAc43.set("eae371", 0, k);// 机关统筹应缴纳补充养老保险费
							ctfAc43.set("eae372", 0, k);// 机关统筹应缴纳补充医疗保险费
							ctfAc43.set("eaz265", -ctfAc43.getDouble("eaz265", k), k);// 缴费比例调后比例
							// ====新增字典==============================
							ctfAc43.set("eae329", null, k);// 缴费指定账号存款户主

							// ===无用字段====================================
							ctfAc43.set("ead100", null, k);// 附加参保原因
							
							ctfAc43.set("eae436", "0", k);// 系统自动检测标志
						}
					}
				}
			}
			return ctfAc43;
		}
		return ctfAc43;
	}
	
	/***
	 * 处理逻辑 拆分生成记录 当金额小于0线调整0线为缴费调入额 当金额大于 0线 为缴费调出额
	 * 
	 * 缴费明细表（保留）
	 */
	public static HList getLxbgCollect(HList hl) throws AppException {
		HList rtnHL = new HList();
		// eae424 and birth date are read without a row index and apply to every record.
		String eae424 = hl.getString("eae424");
		String aac006=hl.getString("aac006");
		for (int i = 0; i < hl.getRowCount(); i++) {
			HList ac43Lst = CollectDAS.getAc43(hl.getLong("aaz223", i));
			// 冲减保留记录
			ac43Lst.set("eaz247", "0");// 数据来源
			
			// The input rate class is set before getjeCollect runs, because that method rejects an
			// empty aaz289.
			ac43Lst.set("aaz289", hl.getString("aaz289",i));//险种类型
			
			ac43Lst.removeCol("prseno");
			// 判断业务类型
			if (StringUtil.in(eae424, "02,05")) {
				ac43Lst.set("aae058", 0);
				ac43Lst.set("aae020", 0);
				ac43Lst.set("aae022", 0);
				ac43Lst.set("aae028", 0);// 基本补充累计
				ac43Lst.set("eaz326", "1");// 保留收入标志
				ac43Lst.set("aae002",
						CalendarManager.getCurrentAae002(hl.getString("aae140", i)));// 生成时间
				ac43Lst.set("eae298",
						CalendarManager.getCurrentAae002(hl.getString("aae140", i)));// 转账日期
				ac43Lst.set("aae079", CalendarManager.getCurrentAae079(hl.getString("aae140", i)));// 征收出收日期
				ac43Lst.set("aae078", "1");// 是否到账标志已到账
				ac43Lst.set("eae249", "2");// 征收模式
				
				if (!ObjectUtil.equals(hl.getString("eac302", i),""))
					ac43Lst.set("eac302", hl.getString("eac302", i));
				// 收入险种类型
				if (!ObjectUtil.equals(hl.getString("eac303", i),""))
					ac43Lst.set("eac303", hl.getString("eac303", i));//养老保险
				
				rtnHL.add(ac43Lst);
			}
			// 冲减记录 金额统计 因为不同记录金额冲减不一致所有需要回到减一次金额
			ac43Lst.set("eac302", "1");
			ac43Lst.set("eac303", "1100");//单位养老保险
			
			ac43Lst.set("aae079", 0);// 征收出纳标志
			ac43Lst.set("aae078", "0");// 是否到账标志
			// aac006 and eae424 must be on the record before getjeCollect, which reads both from
			// it.
			ac43Lst.set("aac006",aac006);
			ac43Lst.set("eaz329", null);
			ac43Lst.set("eae249", "");// 征收模式
			ac43Lst.set("eae424", eae424);// 业务类型保留最新业务类型
			
			// Base rules: types "02" and "05" use the new base minus the stored one, "08" keeps
			// the stored base, and other types take the caller's base.
			if (StringUtil.in(eae424, "02,05")){
				ac43Lst.set("aae180", NumberUtil.sub(hl.getDouble("aae180", i),ac43Lst.getDouble("aae180")));
			} else {
				if(ObjectUtil.equals(eae424, "08"))
					ac43Lst.set("aae180", ac43Lst.getDouble("aae180"));
				else
					ac43Lst.set("aae180", hl.getDouble("aae180", i));
			}
			// 获取金额设置 保留记录的其他金额金额
			getjeCollect(ac43Lst);
			
			// Non-empty caller values for eac302, eac303, eaz326 and aaz001 are applied after
			// repricing, so they replace the codes getjeCollect just set.
			if (!ObjectUtil.equals(hl.getString("eac302", i),""))
				ac43Lst.set("eac302", hl.getString("eac302", i));
			// 收入险种类型
			if (!ObjectUtil.equals(hl.getString("eac303", i),""))
				ac43Lst.set("eac303", hl.getString("eac303", i));//养老保险
			
			if (!ObjectUtil.equals(hl.getString("eaz326", i),""))
				ac43Lst.set("eaz326", hl.getString("eaz326", i));//缴费性质
			//用新记录的最新业务号
			if (!ObjectUtil.equals(hl.getLong("aaz001", i),""))
				ac43Lst.set("aaz001", hl.getLong("aaz001", i));
			
			rtnHL.add(ac43Lst);
		}
		return rtnHL;
	}
	
	/****
	 * 稳岗返保更新个人帐户处理生成的记录
	 * 
	 * 
	 * 个人帐户(保留)个人1  =  个人帐户建立1 个人帐户终止(农)1 已收入1
	 * 稳岗返保(更新个人帐户) 个人-1(PZ) = 个人稳岗返保1 个人稳岗返保2 个人已收入-1
	 */
	public static HList getWlwgToDbCollect(HList hl)throws AppException{
		// Builds one new record per stored ac43 row. Its only amount is the base priced at ratio
		// 0.08.
		HList rtnHL = new HList();
		//需要计算出22号项目利息
		HList aae022Lst = new HList();
		for (int i = 0; i < hl.getRowCount(); i++) {
			HList ac43Lst = CollectDAS.getAc43(hl.getLong("aaz223", i));
			//生成个人稳岗返保记录描述信息：个人稳岗返保记录
			ac43Lst.set("aaz223", "");
			ac43Lst.set("eac302", "1");//养老1
			ac43Lst.set("eac303", "1690");//1690PZ
			ac43Lst.set("eac300", "0");//未扣款
			ac43Lst.set("eac003", "1");//是1
			ac43Lst.set("eac301", "0000");//默认业务处理成功
			ac43Lst.set("aaz289",hl.getString("aaz289",i));
			ac43Lst.set("aae079", 0);//征收出纳标志
			ac43Lst.set("aae078", "0");//是否到账标志
			ac43Lst.set("eaz328","");//转帐标志
			ac43Lst.set("eae249","");
			ac43Lst.set("eaz247", "1");// 数据来源
			ac43Lst.set("eaz348","");
			
			
			//计算应征利息
			aae022Lst.retrieve("select sbk_util_jf.calc_jfje("+hl.getDouble("aae180", i)+",0.08) aae022 from dual");
			ac43Lst.set("aae058", aae022Lst.getDouble("aae022"));
			ac43Lst.set("aae022", aae022Lst.getDouble("aae022"));
			ac43Lst.set("aae020", 0);
			ac43Lst.set("aae024", 0);
			ac43Lst.set("aae026", 0);
			ac43Lst.set("aae028", 0);// 基本补充累计
			ac43Lst.set("aae021", 0);
			ac43Lst.set("aae023", aae022Lst.getDouble("aae022"));//个人帐户利息应得
			ac43Lst.set("aae025", 0);
			ac43Lst.set("aae027", 0);
			ac43Lst.set("aae029", 0);// 离休补充
			ac43Lst.set("eae371", 0);
			ac43Lst.set("eae372", 0);
			// A caller aaz001 replaces the stored organization.
			if (!ObjectUtil.equals(hl.getLong("aaz001", i),""))
				ac43Lst.set("aaz001", hl.getLong("aaz001", i));
			
			ac43Lst.removeCol("prseno");
			rtnHL.add(ac43Lst);
		}
		return rtnHL;
	}
	
	/*****
	 * 生成补收记录处理逻辑
	 */
	public static HList getMonsHbCollect(HList hl) throws AppException {
		// Rows are walked from last to first; flag counts the rows visited.
		int row = hl.getRowCount() -1;
		HList rtnHL = new HList();
		int flag = 0;
		//ID 去掉重复保留数据 
		for (int i = row; i >= 0; i--) {
			flag++;
			// Only odd counts produce a record. With four rows, i=3 (flag 1) and i=1 (flag 3)
			// produce records and i=2 and i=0 do not.
			if(flag%2 ==1){
				HList ac43Lst = CollectDAS.getAc43(hl.getLong("aaz223", i));
				ac43Lst.set("aaz289",hl.getLong("aaz289",i));//险种类型
				ac43Lst.set("eac300", "0");// 缴费状态
				ac43Lst.set("eac003", "1");// 是否门绝标志
				ac43Lst.set("eac301", "0000");// 业务处理结果
				ac43Lst.set("eaz247", "1");// 缴费主表其数据来源
				ac43Lst.set("eae252",CalendarManager.getCurrentAae002(ac43Lst.getString("aae140")));//征收时间
				
				// eaz327 keeps the original id and aaz223 is cleared, so the record is stored as a
				// new one.
				ac43Lst.set("eaz327", ac43Lst.getLong("aaz223"));// 关联调整业务号 留作追加业务及补征业务使用
				ac43Lst.set("aaz223","");// 因为多重业务去除重复数据因为如果两条同一个月保留记录缴费时出现重复数据问题
				// 缴费月份
				Long maxAae003 = hl.getLong("aae003", row - flag/2);
				ac43Lst.set("aae003", maxAae003);
				
				ac43Lst.set("aae002", maxAae003);
				ac43Lst.set("aae226", maxAae003);// 申报日期 = 缴费日期
				ac43Lst.set("ead203", "1");// 是否月申报
				ac43Lst.set("eaz326", "1");// 保留收入
				ac43Lst.set("aae079",CalendarManager.getCurrentAae002(ac43Lst.getString("aae140")));// 征收出纳日期
				ac43Lst.removeCol("prseno");
				ac43Lst.set("eac302", hl.getString("eac302", i));
				ac43Lst.set("eac303",hl.getString("eac303", i));
				
					ac43Lst.set("aae180", hl.getDouble("aae180", i));// 缴费基数
					if (!ObjectUtil.equals(hl.getLong("aaz001", i),""))
						ac43Lst.set("aaz001", hl.getLong("aaz001", i));
					// Amounts are recomputed with rate class 110300 for every record, at the
					// chosen month, the stored age in months and the caller's base.
					getYsje(ac43Lst, "110300", maxAae003, ac43Lst.getLong("eae253"),ac43Lst.getString("aae140"),ac43Lst.getDouble("aae180"));
				
				
				rtnHL.add(ac43Lst);
			}
		}
		
	
		return rtnHL;
	}
	
	// Writes the ten components and their total onto hl from the sbcc_aai5 row for the login
	// region, insurance, rate class and month aae003. This lookup has no eaa273..eaa274 window
	// test.
	public static void getYsje(HList hl,String aaz289,Long aae003,Long eae253,String aae140,Double aae180)throws AppException{
		HList rtnHL = new HList();
		// The age band compares floor(eae253/12) + mod(eae253,12)*0.01 with eaa253..eaa254.
		// Example: 461 months gives 38 + 5*0.01 = 38.05.
		rtnHL
				.setSql("select sbk_util_jf.calc_jfje(:aae180,aaa041) aae022,sbk_util_jf.calc_jfje(:aae180,aaa042) aae020,sbk_util_jf.calc_jfje(:aae180,aaa046) aae024,sbk_util_jf.calc_jfje(:aae180,aaa048) aae026,sbk_util_jf.calc_jfje(:aae180,aaa050) aae028,sbk_util_jf.calc_jfje(:aae180,aaa043) aae021,sbk_util_jf.calc_jfje(:aae180,aaa045) aae023,sbk_util_jf.calc_jfje(:aae180,aaa047) aae025,sbk_util_jf.calc_jfje(:aae180,aaa049) aae027,sbk_util_jf.calc_jfje(:aae180,aaa051) aae029  from sbcc_aai5 where aaa027=:aaa027 and aae140 =:aae140 and aaz289 =:aaz289 and :aae003 between aae041 and aae042 and aaa027=:aaa027 and (floor(:eae253/12)+mod(:eae253,12)*0.01) between eaa253 and eaa254 ");
		rtnHL.setSqlParam("aae140", aae140);
		rtnHL.setSqlParam("aaa027", LoginManager.getCurrentAaa027());
		rtnHL.setSqlParam("aaz289", aaz289);
		rtnHL.setSqlParam("aae003", aae003);
		rtnHL.setSqlParam("eae253", eae253);
		rtnHL.setSqlParam("aae180", aae180);
		rtnHL.retrieve();
		
		// The computed components replace any amounts already on the record.
		hl.set("aae020", rtnHL.getDouble("aae020"));// 机关统筹应缴纳保险费
		hl.set("aae022", rtnHL.getDouble("aae022")); // 机关统筹应缴纳医疗费
		hl.set("aae024", rtnHL.getDouble("aae024"));// 机关统筹应缴纳住院医疗费
		hl.set("aae026", rtnHL.getDouble("aae026"));// 机关统筹基本补充
		hl.set("aae028", rtnHL.getDouble("aae028"));//机关稳岗返保
		
		hl.set("aae021", rtnHL.getDouble("aae021"));// 个人已缴养老保险
		hl.set("aae023", rtnHL.getDouble("aae023"));//个人帐户养老保险利息应得
		hl.set("aae025", rtnHL.getDouble("aae025"));//个人帐户补充养老保险利息应得
		hl.set("aae027", rtnHL.getDouble("aae027"));//个人稳岗返保
		
		hl.set("aae029", rtnHL.getDouble("aae029"));//财政补贴利息
		
		// 金额合计
		hl.set("aae058", NumberUtil.add(
				ObjectUtil.nvl(rtnHL.getDouble("aae020"), 0d),
				ObjectUtil.nvl(rtnHL.getDouble("aae022"), 0d),
				ObjectUtil.nvl(rtnHL.getDouble("aae024"), 0d),
				ObjectUtil.nvl(rtnHL.getDouble("aae026"), 0d),
				ObjectUtil.nvl(rtnHL.getDouble("aae028"), 0d)));
	}

	}
