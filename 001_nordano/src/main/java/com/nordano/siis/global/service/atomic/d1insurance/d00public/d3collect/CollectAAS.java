package com.nordano.siis.global.service.atomic.d1insurance.d00public.d3collect;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.local.sys.LoginManager;
import com.nordano.odin.framework.util.commform.CodeUtil;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.siis.global.comm.RefineSupport;
import com.nordano.siis.global.comm.annotation.ReParamColTypes;
import com.nordano.siis.global.comm.annotation.ReReturnColTypes;
import com.nordano.siis.global.comm.bean.RefineBean;
import com.nordano.siis.global.comm.entity.EntitySupport;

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
	    String type=hl.getString("type");//缴费类型
	    EntitySupport inHL=dealReParam(hl);
	    EntitySupport outHL=new EntitySupport(new HList());
	    HList forOutHL=null;
	    HList forInHL=null;
	    HList collectParaHL=new HList();

	    // Empty input is rejected before any validation.
	    if(inHL.getRowCount()<=0)
		    {
		      throw appException("1003-001");
		    }
		    String cfflag="";
		    // cfflag becomes "1" only when the caller passes an empty cfflag. Any other value
		    // skips the stored-detail check at line 102.
		    if(ObjectUtil.equals(hl.getString("cfflag"), "")){
		    	cfflag="1";
		    }
		    //重复明细校验
		    for(int i=0;i<inHL.getRowCount();i++)
		    {
		      forOutHL=inHL.getRowHList(i);
		      // A start month after the end month is rejected. The risk-type name is added to the
		      // row so the message can show it.
		      if(forOutHL.getLong("aae041")>forOutHL.getLong("aae042"))
		      {
		        forOutHL.set("aae140_ch", CodeUtil.getValue("aae140",forOutHL.getString("aae140")));
		        throw appException("1003-002",forOutHL);
		      }
		      //相同险种间判断开始结束年月是否有交错的
		      for(int j=i+1;j<inHL.getRowCount();j++)
		      {
		        forInHL=inHL.getRowHList(j);
		        if(ObjectUtil.equals(forInHL.getString("aae140"), forOutHL.getString("aae140")))
		        {
		          // Only pairs of rows with the same aae140 are compared, and each pair only once.
		          // The three branches together catch any overlap: row j starting inside row i
		          // (for example 202004-202012 against 202001-202006), row j ending inside row i,
		          // or row j covering row i entirely. Each case throws its own error code.
		          if(forInHL.getLong("aae041")>=forOutHL.getLong("aae041")&&
		        	 forInHL.getLong("aae041")<=forOutHL.getLong("aae042"))
		          {
		            forOutHL.set("aae140_ch", CodeUtil.getValue("aae140",forOutHL.getString("aae140")));
		            throw appException("1003-003",forOutHL);
		          }
		          else if(forInHL.getLong("aae042")>=forOutHL.getLong("aae041")&&
		        		  forInHL.getLong("aae042")<=forOutHL.getLong("aae042"))
		          {
		            forOutHL.set("aae140_ch", CodeUtil.getValue("aae140",forOutHL.getString("aae140")));
		            throw appException("1003-014",forOutHL);
		          }
		          else if(forInHL.getLong("aae041")<=forOutHL.getLong("aae041")&&
		        		  forInHL.getLong("aae042")>=forOutHL.getLong("aae042"))
		          {
		            forOutHL.set("aae140_ch", CodeUtil.getValue("aae140",forOutHL.getString("aae140")));
		            throw appException("1003-015",forOutHL);
		          }
		        }
		      }
		      //校验已存在的缴费明细
		      if(!ObjectUtil.equals(forOutHL.getLong("aaz159"), null)&&ObjectUtil.equals(cfflag, "1"))
		      {
		    	  collectGemination(forOutHL.getLong("aae041"),forOutHL.getLong("aae042"),forOutHL.getLong("aaz159"),forOutHL.getString("aae140"),forOutHL.getLong("aaz001"));
		      }
		    }
		 

	    //收缴参数
	    for(int row=0;row<inHL.getRowCount();row++)
	    {
	      // A type other than "0" or "1" fetches no collection parameters for any row.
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
	    EntitySupport inHL=dealReParam(hl);
	    EntitySupport outHL=new EntitySupport(new HList());
	    HList forOutHL=null;
	    HList collectParaHL=new HList();

	    if(inHL.getRowCount()<=0)
	    {
	      throw appException("1003-001");
	    }
	    //应缴起止年月校验
	    for(int i=0;i<inHL.getRowCount();i++)
	    {
	      forOutHL=inHL.getRowHList(i);
	      if(forOutHL.getLong("aae041")>forOutHL.getLong("aae042"))
	      {
	        // Transfers validate only start against end per row. Neither overlap nor existing
	        // details are checked.
	        forOutHL.set("aae140_ch", CodeUtil.getValue("aae140",forOutHL.getString("aae140")));
	        throw appException("1003-002",forOutHL);
	      }
	    }

	    //收缴参数
	    HList tmpLst = new HList("select eae424 from aai6 where eae422='03'");
	    // If the eae422='03' setting in aai6 is "00", transfer details are built directly and the
	    // per-row parameter lookup below is skipped. The start/end check above has still run.
	    if(ObjectUtil.equals(tmpLst.getString("eae424"),"00"))
	    {
	    	return getCollectTransDetail(inHL);
	    }
        for(int row=0;row<inHL.getRowCount();row++)
        {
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
	    HList hl=new HList();
	    // The rownum=1 condition stops at the first match, so cnt is always 0 or 1. Only
	    // receivable types 0, 1, 2 and 6 with account status 0 count as existing details.
	    String sql = "select count(1) cnt from ac43 where aaz159=:aaz159 and (aae003 between :aae041 and :aae042) and eac302 in('0','1','2','6') and eac300='0' and rownum=1 ";
	    // aae140 must not be null here. For risk type "41" the match is narrowed to the given
	    // organization.
	    if (aae140.equals("41")){
	    	sql = sql+"and aaz001="+aaz001;
	    }
	    hl.setSql(sql);
	    hl.setSqlParam("aaz159", aaz159);
	    hl.setSqlParam("aae041", aae041);
	    hl.setSqlParam("aae042", aae042);
	    hl.retrieve();
	    if(hl.getInt("cnt")>0)
	    {
	      // The list is cleared so the exception carries only the range and the risk-type name for
	      // the message.
	      hl.reset();
	      hl.set("aae041", aae041);
	      hl.set("aae042", aae042);
	      hl.set("aae140_ch", CodeUtil.getValue("aae140",aae140));
	      throw appException("1003-004",hl);
	    }
	  }
	  
	  
	   /**
	   * 校验该应缴年月是否已存在缴费明细，存在则抛出异常
	   */
	  public static void collectGemination(Long aae003,Long aaz159,String aae140,Long aaz001) throws AppException
	  {
	    HList hl=new HList();
	    // This matches a single month, aae003, rather than a range. Otherwise the filters are the
	    // same as the range overload.
	    String sql = "select count(1) cnt from ac43 where aaz159=:aaz159 and aae003 =:aae003 and eac302 in('0','1','2','6') and eac300='0' and rownum=1 ";
	    if (ObjectUtil.equals(aae140,"41")){
	    	sql = sql+"and aaz001="+aaz001;
	    }
	    hl.setSql(sql);
	    hl.setSqlParam("aaz159", aaz159);
	    hl.setSqlParam("aae003", aae003);
	    hl.retrieve();
	    if(hl.getInt("cnt")>0)
	    {
	      // The list is cleared so the exception carries only the month and the risk-type name.
	      hl.reset();
	      hl.set("aae003", aae003);
	      hl.set("aae140_ch", CodeUtil.getValue("aae140", aae140));
	      throw appException("1003-013", hl);
	    }
	  }

	  //查询AAI5(年龄段，年限段，按险种)
	  private static HList getAai5(Long aae002,Double age,Long aae041,Long aae042,String aaz289,String aae140,String aaa027,Boolean flag) throws AppException
	  {
	    HList hl=new HList();
	    // By default, a parameter row must have an effective period covering the whole
	    // aae041..aae042 range. Its aae002 and age must also fall within the row's bands.
	    String sql="select * from sbcc_aai5 where (:aae002 between eaa273 and eaa274) and (:age between eaa253 and eaa254) and aae041<=:aae041 and aae042>=:aae042 and aaz289=:aaz289 and aae140=:aae140 and aaa027=:aaa027 "
	    		+ "and aae100='1' order by aae041,eaa253";//按生效年月、年龄段排序
	    // With flag set, the effective period only needs to contain aae002, so aae041 and aae042
	    // are bound but unused.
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
	    // aaa027 falls back to the current login's aaa027 when none is given.
	    hl.setSqlParam("aaa027", ObjectUtil.nvl(aaa027,LoginManager.getCurrentAaa027()));
	    hl.retrieve();
	    // Finding no matching parameter row is an error, so callers always receive at least one
	    // row. Rows are sorted by effective start, then by age band.
	    if(hl.getRowCount()<=0)
	    {
	      throw appException("1003-005");
	    }
	    return hl;
	  }

	}
