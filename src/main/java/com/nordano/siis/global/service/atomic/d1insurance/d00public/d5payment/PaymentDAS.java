/*
 * Persists social-insurance benefit data: regular benefit masters and their items (ac60/ac61),
 * payment archives (ac82) and their monthly details (ac83). Most entry points are static and use
 * only the HList they are given. They parse nested ac60/ac61/ac82/ac83 strings, check by query for
 * existing or duplicate rows, then insert or update, drawing new ids from PaymentAAS. onceBenefit
 * is the instance path: it reads the operation code from the business log and loads each benefit
 * item into instance fields. It then runs calc, calc2 or calc5 to fill detailList with one row per
 * month, writes those rows to ac83 and finally inserts one ac82 row holding their totals. The calc
 * methods take their input only from instance fields, so the setters must run before each calc
 * call.
 */
package com.nordano.siis.global.service.atomic.d1insurance.d00public.d5payment;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.hibernate.HUtil;
import com.nordano.odin.framework.commform.local.sys.CalendarManager;
import com.nordano.odin.framework.persistence.HBSession;
import com.nordano.odin.framework.persistence.HBUtil;
import com.nordano.odin.framework.util.Arith;
import com.nordano.odin.framework.util.BeanUtil;
import com.nordano.odin.framework.util.DateUtil;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.siis.comm.CommForm;
import com.nordano.siis.global.comm.RefineSupport;
import com.nordano.siis.global.comm.annotation.ReParamColTypes;
import com.nordano.siis.global.comm.annotation.ReReturnColTypes;
import com.nordano.siis.global.comm.bean.RefineBean;

import java.util.Iterator;

/**
 * Instance state (the item fields, the two flags and detailList) belongs to an onceBenefit run and
 * is shared with calc, calc2 and calc5 through setters; the static methods keep no state of their
 * own.
 */
public class PaymentDAS extends RefineSupport {

    /**
	 * 待遇支付档案信息对象
	 */
	private static AC82 ac82;
	/**
	 * 月度待遇支付档案信息对象
	 */
	private static AC83 ac83;
	/**
	 * 定期待遇主表对象
	 */
	private static AC60 ac60;
	/**
	 * 定期待遇从表对象
	 */
	private static AC61 ac61;
	/**
	 * 险种表对象
	 */
	private static AA17 aa17;

	
	public PaymentDAS(RefineBean rebean) throws AppException {
        super(rebean);
    }

    /**
     * Builds the RefineSupport base from a RefineBean over a new, empty CommForm, for callers that
     * have no request context to pass.
     */
    public PaymentDAS() throws AppException {
        super(new RefineBean(new CommForm()));
    }

    //转义SQL字符串字面量中的单引号
    private static String escapeSql(String value) {
        // Doubling each quote keeps the value inside the quoted literal it is placed in, e.g. a'b
        // becomes a''b; callers use it only for string values, while numeric ids are concatenated
        // unquoted.
        return value == null ? null : value.replace("'", "''");
    }
    
    @ReParamColTypes("{ac60:{aaz178(定期待遇id):'Number',aac001(人员id):'Number', aaz159(人员参保关系id):'Number', "
    		+ "aaz001(单位id):'Number', eae003(待遇类别):'String',aic161(离退休类别):'String', aic166(帐户养老金占基本养老金的比例):'Number', "
    		+ "eae007(待遇享受开始年月):'Number', eae008(待遇享受终止年月):'Number', aae116(待遇发放状态：0－正常发放，1－待遇暂停，2－待遇终止):'String', aae145(支付方式):'String', aae008(银行行号):'String', "
    		+ "aae010(银行帐号):'String', eaz049(开户银行名称):'String', aae009(银行账户名称):'String', eac014(收款人姓名):'String', eac015(收款人地址):'String', "
    		+ "eac016(收款人邮政编码):'String', eac123(联系人电话):'String'},"
    		+ "ac61:{aaz179(定期待遇明细id):'Number',aaz178(定期待遇ID):'Number' ,aac001(人员id):'Number',\teae003(待遇类别):'String',"
    		+ "aaa036(待遇项目代码):'String',aae019(待遇金额):'Number',aae041(开始年月):'Number',aae042(终止年月):'Number'}}")
    @ReReturnColTypes("{}")
	public static void RegisterAc60Ac61(HList hl) throws AppException{
		// ac60 and ac61 are parsed from hl's nested strings before hl itself is reused to hold the
		// duplicate query below.
		AC60 ac60 = new AC60(new HList(hl.getString("ac60")));
		AC61 ac61 = new AC61(new HList(hl.getString("ac61")));
		// The duplicate check keys only on the person (aac001) and the benefit category (eae003);
		// any existing ac60 row rejects the call, with a separate message when more than one
		// exists.
		hl.retrieve("select aac001 from ac60 where eae003='" + escapeSql(ac60.getString("eae003")) + "' and aac001='" + ac60.getLong("aac001") + "'");
		if(hl.getRowCount()>1) {
			throw new AppException("该人员存在多条相同待遇的信息，请核查后再进行操作!");
		}else if(hl.getRowCount()==1){
			throw new AppException("该人员已经存在当前待遇信息，请核查后再进行操作!");
		}else { 
			Long aaz178 = null;
			//待遇发放状态：0－正常发放，1－待遇暂停，2－待遇终止
			ac60.set("aae116", "0");
			// Uses ObjectUtil.equals against an empty string to decide whether the caller supplied
			// an id; in that case a new aaz178 is drawn and written back, otherwise the supplied
			// id is kept for the detail rows.
			if(ObjectUtil.equals(ac60.getLong("aaz178"), "")) {
				aaz178 = PaymentAAS.newAaz178();
				ac60.set("aaz178", aaz178);
			}else {
				aaz178 = ac60.getLong("aaz178");
			}
			// The master row is inserted first; every ac61 row then gets its own new aaz179 and
			// points at the same aaz178, whatever ids it arrived with.
			ac60.insert();
			for(int row = 0; row < ac61.getRowCount(); row++) {
				ac61.set("aaz179", PaymentAAS.newAaz179(), row);
				ac61.set("aaz178", aaz178, row);
				ac61.getRowEntity(row).insert();
			}
		}
	} 
	
	/**
	 * Loads both tables by aaz178; only the first ac60 row found is deleted, then every ac61 row
	 * with that id. An id with no rows deletes nothing and raises no error.
	 */
	public static void DelAc60Ac61(Long aaz178) throws AppException {
		AC60 ac60 = new AC60(new HList());
		AC61 ac61 = new AC61(new HList());
		ac60.retrieve("select * from ac60 where aaz178=" + aaz178);
		ac61.retrieve("select * from ac61 where aaz178=" + aaz178);
		
		if(ac60.getRowCount() > 0) {
			ac60.getRowEntity(0).delete();
		}
		if(ac61.getRowCount() > 0) {
			for(int row = 0; row < ac61.getRowCount(); row++) {
				ac61.getRowEntity(row).delete();
			}
		}
		
	}
	
	
    @ReParamColTypes("{acd1:{"
    		+ "aaz308(事件id):'Number',"
    		+ "aaz002(业务日志id):'Number',"
    		+ "aae002(业务期):'Number',"
    		+ "aac001(人员id):\t'Number',"
    		+ "aaz159(人员参保关系id):'Number',"
    		+ "aaz001(单位id):'Number',"
    		+ "eae003(待遇类别):'String',"
    		+ "eac046(支付金额):'Number',"
    		+ "aae145(支付方式):'String',"
    		+ "aae008(银行行号):'String',"
    		+ "aae010(银行帐号):'String',"
    		+ "eac014(收款人姓名):'String',"
    		+ "eac015(收款人地址):\t'String',"
    		+ "eac016(收款人邮政编码):'String',"
    		+ "eaz049(开户银行名称):'String',"
    		+ "aae009(银行账户名称):'String',"
    		+ "eae021(领取人与参保人关系):'String',"
    		+ "aae133(领取人姓名):'String',"
    		+ "aae136(领取人证件号码):'String',"
    		+ "aae013(备注):'String',"
    		+ "eae055(所在省):'String',"
    		+ "eae056(所在市):'String'},"
            + "acd2:{aaz308(事件id):'Number',"
            + "aaa036(待遇项目代码):'String,"
            + "ae019(待遇金额):'Number',"
            + "aae041(开始年月):'Number',"
            + "aae042(终止年月):'Number',"
            + "eac062(补发月数):'Number',"
            + "eac063(补发金额):'Number'}}")
    @ReReturnColTypes("{}")
    public Long onceBenefit(HList hl_onceBenefit) throws AppException {
    	
        // The archive is filled from acd1 here but inserted only at the end, once the totals are
        // known and only if count is above zero.
        AC82 ac82 = new AC82(new HList(hl_onceBenefit.getString("acd1")));
        Long eaz047 = new Long(PaymentAAS.newEaz047());		//新增待遇待遇支付档案
		ac82.set("eaz047", eaz047);//待遇支付档案id
		//待遇支付类型：0－定期待遇，1－一次性待遇
		ac82.set("eae014", "1");
		//业务期为当前核算月期
		ac82.set("aae002", CalendarManager.getCurrentAcym());//业务期
		// eac046 and eic013 accumulate over every ac83 row written and become the archive's
		// totals.
		double eac046 = 0.0;	//支付金额
		double eic013 = 0.0;	//个人帐户支付额
		int count = 0; 			//已处理的待遇项目数
		HList hl_aaa121 = new HList();
		HList acd1 = new HList(hl_onceBenefit.getString("acd1"));
		// The business log row named by acd1.aaz002 supplies the operation code YWLX, which picks
		// the algorithm below; a missing log row aborts before anything is written.
		hl_aaa121.retrieve("select * from SBDS_USERLOG where opseno =" + acd1.getLong("aaz002"));
		String aaa121 = null;
		if(hl_aaa121.getRowCount()==0){
			throw new AppException("操作日志取值失败，请确认日志是否存在！");
		}
		//取当前业务操作编号
		aaa121 =hl_aaa121.getString("YWLX");
		HList acd2 = new HList(hl_onceBenefit.getString("acd2"));
		// Each acd2 row is one benefit item; its values are copied into the instance fields that
		// the calc methods read, with aac001 taken from acd1 for every item.
		for (int i = 0; i < acd2.getRowCount(); i++) {
			HList hl_cobBS =new HList();
			setAac001(acd1.getLong("aac001"));
			setAaa036(acd2.getString("aaa036", i));
			setAae019(acd2.getDouble("aae019", i));
			setAae041(acd2.getLong("aae041", i));
			setAae042(acd2.getLong("aae042", i));
			setEic013(acd2.getDouble("eic013", i));
			//I10009业务不判断截至年月
			if (aaa121.equals("I10009")) {
				setCheckTermYM(false);
			}
			if(aaa121.equals("L10003")){
				setIgnoreOnceItemCompare(true);
			}
			HList  hl_aa17=new HList();
			hl_aa17.retrieve("select * from aa17 where aaa036 ='" + escapeSql(acd2.getString("aaa036", i)) + "'");
			// Codes I10009, I10014 and I20006 run calc5; that branch writes no ac83 rows here and
			// does not raise count, so only items handled by calc or calc2 lead to the ac82
			// insert.
			if (  (aaa121.equals("I10009")) ||  (aaa121.equals("I10014"))||  (aaa121.equals("I20006"))) {
				calc5();
			} else {
				//按待遇项目的eae004标记选择算法
				if(ObjectUtil.equals(hl_aa17.getString("eae004"), "0"))
				{
					calc2();
				}else{
					calc();
				}
				// 循环取每条明细信息
				for (int j = 0; j < getDetailList().getRowCount(); j++) {
					Long eaz048 = new Long(PaymentAAS.newEaz048());
					HList ls_getDetail = new HList();
					ls_getDetail = new HList(getDetailList()
							.getString("hl_benefitpaydetail", j));
					AC83 ac83 = new AC83(new HList());
					// propertyCopy fills the ac83 fields from the month row; eaz048 is a new id
					// and eaz047 ties the detail to the archive that is inserted later.
					BeanUtil.propertyCopy(ls_getDetail, ac83);
					// 个人帐户确认
					ac83.set("eaz048", eaz048);
					ac83.set("eaz047", eaz047);
					ac83.set("eic013", ls_getDetail.getDouble("eic013"));
					ac83.insert();
					// Example: two months paying 70 and 100 with eic013 of 10 and null leave
					// eac046=170 and eic013=10, since a null eic013 adds zero.
					eac046 = Arith.add(eac046, ac83.getDouble("aae019"));
					if(ac83.getDouble("eic013")==null){
						eic013 = Arith.add(eic013,new Double(0));
					}else{
						eic013 = Arith.add(eic013,ac83.getDouble("eic013"));
					}
				}
				// count rises once per item on this branch, even when the calculation produced no
				// months.
				count++;
				// 循环结束
			}
		}
		if(count>0){
			Long eaz070 = null;
			Long eaz035 = null;
			// Sequence numbers from sb_eaz070 and sb_eaz035 are drawn when aae145 is 21, or when
			// it is 31 and the operation code starts with M or L; every other case stores 0 for
			// both.
			if(ObjectUtil.equals(ac82.getString("aae145"), "21")||(ObjectUtil.equals(ac82.getString("aae145"),"31")&&(ObjectUtil.equals(aaa121.substring(0, 1),"M")))||(ObjectUtil.equals(ac82.getString("aae145"),"31")&&(ObjectUtil.equals(aaa121.substring(0, 1),"L")))){
				eaz070 = HUtil.getSequenceNumber("sb_eaz070");
				eaz035 = HUtil.getSequenceNumber("sb_eaz035");
			}else{
				eaz070 = new Long(0);
				eaz035 = new Long(0);
			}
			ac82.set("eaz070", eaz070);
			ac82.set("eaz035", eaz035);
			ac82.set("eac046", eac046);
			ac82.set("eic013", new Double(eic013));
			ac82.insert();
		}
        // eaz047 is returned even when count is 0 and no ac82 row was inserted.
        return eaz047;
    }
    
	@ReParamColTypes("{ac60:{aaz178(定期待遇id):'Number',aac001(人员id):'Number', aaz159(人员参保关系id):'Number', "
    		+ "aaz001(单位id):'Number', eae003(待遇类别):'String',aic161(离退休类别):'String', aic166(帐户养老金占基本养老金的比例):'Number', "
    		+ "eae007(待遇享受开始年月):'Number', eae008(待遇享受终止年月):'Number', aae116(待遇发放状态：0－正常发放，1－待遇暂停，2－待遇终止):'String', aae145(支付方式):'String', aae008(银行行号):'String', "
    		+ "aae010(银行帐号):'String', eaz049(开户银行名称):'String', aae009(银行账户名称):'String', eac014(收款人姓名):'String', eac015(收款人地址):'String', "
    		+ "eac016(收款人邮政编码):'String', eac123(联系人电话):'String'}}")
	@ReReturnColTypes("{}")
	public static void ModifyAc60(HList hl) throws AppException {
		AC60 ac60 = new AC60(new HList(hl.getString("ac60")));
		if(ac60.getRowCount() < 0) {
			throw new AppException("传入HList为空");
		}
		HList hl_ac60 = new HList();
		// The ac60 row must already exist under the given aaz178; a missing row raises an error
		// before any update.
		hl_ac60.retrieve("select * from ac60 where aaz178=" + ac60.getLong("aaz178"));
		if(hl_ac60.getRowCount() == 0) {
			throw new AppException("找不到该条发放档案");
		}
		ac60.update();
	}
    

   @ReParamColTypes("{ac61:{aaz179(定期待遇明细id):'Number',aaz178(定期待遇ID):'Number' ,aac001(人员id):'Number',"
   			+		"\teae003(待遇类别):'String',aaa036(待遇项目代码):'String',aae019(待遇金额):'Number',aae041(开始年月):'Number',"
   			+		"aae042(终止年月):'Number'}}")
   @ReReturnColTypes("{}")
   public static void UpdateAc61(HList hl) throws AppException {
	   // Rows whose aaz179 compares equal to empty are treated as new: they get a fresh aaz179 and
	   // are inserted, all others update their existing record. aaz178 is used as given, so new
	   // rows must already carry their master id.
	   AC61 ac61 = new AC61(new HList(hl.getString("ac61")));
	   for(int i = 0; i< ac61.getRowCount(); i++) {
		   if(ObjectUtil.equals(ac61.getString("aaz179",i), "")) {
			   ac61.set("aaz179", PaymentAAS.newAaz179(), i);
			   ac61.getRowEntity(i).insert();
		   }else {
			   ac61.getRowEntity(i).update();
		   }
	   }
   }
    
   @ReParamColTypes("{ac61:{aaz179(定期待遇明细id):'Number',aaz178(定期待遇ID):'Number' ,aac001(人员id):'Number',"
			+		"\teae003(待遇类别):'String',aaa036(待遇项目代码):'String',aae019(待遇金额):'Number',aae041(开始年月):'Number',"
			+		"aae042(终止年月):'Number'}}")
   @ReReturnColTypes("{}")
	public static void SaveAc61(HList hl) throws AppException {
		// Same insert-or-update rule as UpdateAc61: an empty aaz179 means a new row with a drawn
		// id, any other value updates the stored row.
		AC61 ac61 = new AC61(new HList(hl.getString("ac61")));
		for(int i = 0; i< ac61.getRowCount(); i++) {
			if(ObjectUtil.equals(ac61.getString("aaz179",i), "")) {
				ac61.set("aaz179", PaymentAAS.newAaz179(), i);
				ac61.getRowEntity(i).insert();
			}else {
				ac61.getRowEntity(i).update();
			}
		}
	}

    @ReParamColTypes("ac82:{eaz047(待遇支付档案id):'Number',\teaz070(月度待遇支付档案id):'Number',eaz035(结算凭证号):'Number',"
    		+ "aaz308(事件id):'Number',aac001(人员id):'Number',aaz159(人员参保关系id):'Number',\taaz001(单位id):'Number',"
    		+ "aae002(业务期):'Number',eae003(待遇类别):'String',eae014(待遇支付类型：0－定期待遇，1－一次性待遇):'String',"
    		+ "eac046(支付金额):'Number',eic013(个人帐户支付额):'Number',\taae145(支付方式):'String',aae008(银行行号):'String',"
    		+ "aae010(银行帐号):'String',eaz049(开户银行名称):'String',\taae009(银行账户名称):'String',eac014(收款人姓名):'String',"
    		+ "eac015(收款人地址):'String',eac016(收款人邮政编码):'String',\teac123(联系电话):'String',eae002(临时报盘标识0：非临时报盘1：临时报盘):'String',"
    		+ "eaz180(处理标识(0成功,-1失败,1拨付退回,2待拨付,3二次拨付成功):'String',aae013(备注):'String'},"
    		+ "ac83:{eaz048(待遇支付明细id):'Number',eaz047(待遇支付档案id):'Number',eac064(应支付年月):'Number',"
    		+ "aaa036(待遇项目代码):'String',aae019(待遇金额):'Number',eic160(个人统筹垫付):'Number',eic013(个人帐户支付额):'Number'}")
    @ReReturnColTypes("{}")
	public static Long saveAc82(HList hl) throws AppException {
		AC82 ac82 = new AC82(new HList(hl.getString("ac82")));
		AC83 ac83 = new AC83(new HList(hl.getString("ac83")));
		Long eaz047 = null;
		HList ac82_eaz047 = new HList();
		// Existence of the archive decides the path: with no row for the given eaz047, a new
		// eaz047 replaces the supplied one, the archive is inserted and each ac83 row gets that
		// eaz047 and its own new eaz048.
		ac82_eaz047.retrieve("select * from ac82 where eaz047=" + ac82.getLong("eaz047"));
		if (ac82_eaz047.getRowCount()==0) {
			//不存在AC82,进行插入新增
			eaz047= PaymentAAS.newEaz047();
			ac82.set("eaz047", eaz047);	
			ac82.insert();
			for (int i = 0; i < ac83.getRowCount(); i++) {
				ac83.set("eaz047", eaz047, i);
				ac83.set("eaz048", PaymentAAS.newEaz048(), i);
				ac83.getRowEntity(i).insert();
			}
		}else {
			//存在AC82，执行更新操作
			ac82.set("eac046", ac82.getDouble("eac046"));
			// An existing archive is updated with the caller's values and keeps its eaz047.
			ac82.update();
			eaz047 = ac82.getLong("eaz047");
			// The stored detail rows are reloaded by this eaz047 and by the aaa036 of the first
			// passed detail row only, and the reloaded rows are then updated.
			ac83.retrieve("select * from ac83 a where a.eaz047="+eaz047 + " and a.aaa036 ='"
	                + escapeSql(ac83.getString("aaa036")) + "'");	
			for (int i = 0; i < ac83.getRowCount(); i++) {
				ac83.set("aae019", ac83.getDouble("aae019", i));
				ac83.getRowEntity(i).update();
			}
		}
		// Returns the newly drawn eaz047 on insert, or the existing one on update.
		return eaz047;
	}
	
    /**
     * <p>
     * 按月计算待遇明细，扣除该月已发放的金额
     * </p>
     */
    public void calc5() throws AppException {
        // eym, the last month to pay, comes from aae042; when checkTermYM is true and aae042 lies
        // after the current accounting month it is cut back to that month.
        int eym = 0;
        HBSession sess = HBUtil.getHBSession();
        if (aae042 != null) {
            eym = aae042.intValue();
            if (checkTermYM && aae042.intValue() > CalendarManager.getCurrentAcym().intValue()) {
                eym = CalendarManager.getCurrentAcym().intValue();
            }
        } else {
            // Without aae042, eym starts at the current accounting month but is replaced by the
            // latest eac064 already paid to this person for this item, when one exists.
            eym = CalendarManager.getCurrentAcym().intValue();
            HList hl_aa17=new HList();
			hl_aa17.retrieve("select * from aa17 where aaa036 ='" + escapeSql(aaa036) + "'");
				String sql = "select max(b.eac064) from Ac82 a,Ac83 b "
		                + "where a.eaz047=b.eaz047 and a.aac001=" + aac001
		                + " and b.aaa036='" + escapeSql(aaa036) + "'";
	            // The max query yields a single value; a null result, meaning no earlier payment,
	            // leaves eym at the current month.
	            Iterator it = sess.createQuery(sql).list().iterator();
	            if (it.hasNext()) {
	                Long maxEac064 = (Long) it.next();
	                if (maxEac064 != null) {
	                    eym = maxEac064.intValue();//已支付的最大年月
	                }
			  }
        }
        // Months run from aae041 to eym inclusive; if aae041 is later than eym no detail is
        // produced and both counters end at zero.
        int ym = aae041.intValue();	//开始年月
        int leac062 = 0;
        double leac063 = 0.0;
        // Clearing first means detailList holds only this item's months.
        detailList.reset();
        while (ym <= eym) {
            Double old =0.0;
            Double oldeic013 =0.0;
            HList  hl_aa17=new HList();
			hl_aa17.retrieve("select * from aa17 where aaa036 ='" + escapeSql(aaa036) + "'");
				{
            // 计算以前已发的金额
				if (ignoreOnceItemCompare) {
	                // When ignoreOnceItemCompare is true, the aae019 and eic013 already recorded
	                // for this person, item and month are summed so only the unpaid part is
	                // emitted; nvl turns an empty match into 0.
	                String sql = "select nvl(sum(b.aae019),0) from Ac82 a,Ac83 b where  a.eaz047=b.eaz047 and a.aac001="
	                        + aac001 + " and b.aaa036='" + escapeSql(aaa036) + "' and b.eac064=" + ym;
	                Iterator it = sess.createQuery(sql).list().iterator();
	                if (it.hasNext()) {
	                    old = (Double) it.next();
	                }
	                 sql = "select nvl(sum(b.eic013),0) from Ac82 a,Ac83 b where  a.eaz047=b.eaz047 and a.aac001="
	                        + aac001 + " and b.aaa036='" + escapeSql(aaa036) + "' and b.eac064=" + ym;
	                 it = sess.createQuery(sql).list().iterator();
	                if (it.hasNext()) {
	                    oldeic013 = (Double) it.next();
	                }
	            }
            }
            // Example: aae019=100 with 30 already paid that month gives newAae019=70; a month
            // already paid in full gives 0 and is skipped.
            Double newAae019 = new Double(Arith.sub((aae019), (old)));
            Double neweic013 = new Double(Arith.sub((eic013==null ? 0:eic013), (oldeic013)));
            if(newAae019!=0){
	            HList hl_benefitpaydetail = new HList();
	            hl_benefitpaydetail.set("aac001", aac001);
	            hl_benefitpaydetail.set("aaa036", aaa036);
	            hl_benefitpaydetail.set("eac064", new Long(ym));
	            hl_benefitpaydetail.set("aae019", newAae019);
	            hl_benefitpaydetail.set("eic013", neweic013);
	            // Unlike calc and calc2, the month row is passed straight to detailList.set rather
	            // than stored as a string in column hl_benefitpaydetail.
	            detailList.set(hl_benefitpaydetail);

	            leac062++;
	            leac063 = Arith.add(leac063, newAae019);
            }
            ym = DateUtil.addMonths(ym, 1);
        }
        // eac062 counts the months emitted and eac063 sums their amounts; e.g. two months of 70
        // give eac062=2 and eac063=140.
        eac062 = new Long(leac062);
        eac063 = new Double(leac063);
    }
    
    /**
     * <p>
     * 一次性待遇，使用以下算法
     * </p>
     */
    public void calc2() throws AppException {
        // Same end-month rule as calc5, except that with no aae042 eym is simply the current
        // accounting month.
        int eym = 0;
        if (aae042 != null) {
            eym = aae042.intValue();
            if (checkTermYM && aae042.intValue() > CalendarManager.getCurrentAcym().intValue()) {
                eym = CalendarManager.getCurrentAcym().intValue();
            }
        } else {
            eym = CalendarManager.getCurrentAcym().intValue();	
        }
        int ym = aae041.intValue();
        HBSession sess = HBUtil.getHBSession();
        int leac062 = 0;
        double leac063 = 0.0;
        detailList.reset();
        while (ym <= eym) {
            //查询开始年月到终至年月之间总共发放的金额
            Double old =0.0;
            Double oldeic013 =0.0;
           	HList  hl_aa17=new HList();
			hl_aa17.retrieve("select * from aa17 where aaa036 ='" + escapeSql(aaa036) + "'");
		   //只有eae004等于0的待遇项目需要进行项目对比
        	if (ignoreOnceItemCompare && ObjectUtil.equals(hl_aa17.getString("eae004"), "0")) {
                String sql = "select nvl(sum(b.aae019),0) from Ac82 a,Ac83 b where a.eaz047=b.eaz047 and a.aac001="
                        + aac001 + " and b.aaa036='" + escapeSql(aaa036) + "' and b.eac064=" + ym;
                Iterator it = sess.createQuery(sql).list().iterator();
                if (it.hasNext()) {
                    old = (Double) it.next();
                }
                 sql = "select nvl(sum(b.eic013),0) from Ac82 a,Ac83 b where a.eaz047=b.eaz047 and a.aac001="
	                        + aac001 + " and b.aaa036='" + escapeSql(aaa036) + "' and b.eac064=" + ym;
	             it = sess.createQuery(sql).list().iterator();
	            if (it.hasNext()) {
	                oldeic013 = (Double) it.next();
	            }
           }
           Double newAae019 = new Double(Arith.sub((aae019), (old)));
           Double neweic013 = new Double(Arith.sub((eic013==null ? 0:eic013), (oldeic013)));
           if(newAae019!=0){
	            HList hl_benefitpaydetail = new HList();
	            hl_benefitpaydetail.set("aac001", aac001);
	            hl_benefitpaydetail.set("aaa036", aaa036);
	            hl_benefitpaydetail.set("eac064", new Long(ym));
	            hl_benefitpaydetail.set("aae019", newAae019);
	            hl_benefitpaydetail.set("aaa036", aaa036);
	            //个人帐户确认
	            hl_benefitpaydetail.set("eic013", neweic013);
	            // The row is stored in detailList at index leac062, which grows only when a month
	            // is kept, so kept months fill consecutive rows from 0.
	            hl_benefitpaydetail.set("hl_benefitpaydetail", hl_benefitpaydetail.toString());
	            detailList.set("hl_benefitpaydetail", hl_benefitpaydetail.toString(), leac062);
	            leac062++;
	            leac063 = Arith.add(leac063, newAae019);
           }
            // ym advances one month per pass through DateUtil.addMonths until it passes eym.
            ym = DateUtil.addMonths(ym, 1);
        }
        eac062 = new Long(leac062);
        eac063 = new Double(leac063);
    }
    
   /**
    * <p>
    * 定期待遇，使用以下算法
    * </p>
    */
    public void calc() throws AppException {
        // Same end-month rule as calc2: aae042 capped at the current accounting month when
        // checkTermYM is true, or the current month when aae042 is null.
        int eym = 0;
        if (aae042 != null) {
            eym = aae042.intValue();
            if (checkTermYM && aae042.intValue() > CalendarManager.getCurrentAcym().intValue()) {
                eym = CalendarManager.getCurrentAcym().intValue();
            }
        } else {
            eym = CalendarManager.getCurrentAcym().intValue();
        }
        int ym = aae041.intValue();
        HBSession sess = HBUtil.getHBSession();
        int leac062 = 0;
        double leac063 = 0.0;
        detailList.reset();
        while (ym <= eym) {
        	//查询开始年月到终至年月之间总共发放的金额
        	Double old =null;
            Double oldeic013 =0.0;
            HList  hl_aa17=new HList();
            hl_aa17.retrieve("select * from aa17 where aaa036 ='" + escapeSql(aaa036) + "'");
			//只有eae004等于0的待遇项目需要进行项目对比
            if (ignoreOnceItemCompare && ObjectUtil.equals(hl_aa17.getString("eae004"), "0")) {
                old = new Double(0);
            }
            // Each month in the range emits the full aae019 with no deduction of earlier payments;
            // e.g. aae019=100 over three months gives eac062=3 and eac063=300, while an amount of
            // 0 emits no months.
            Double newAae019 = aae019;	//发放金额
            // oldeic013 stays 0 here, so each month carries the full eic013, or 0 when eic013 is
            // null.
            Double neweic013 = new Double(Arith.sub((eic013==null ? 0:eic013), (oldeic013)));
            if(newAae019!=0){
	            HList hl_benefitpaydetail = new HList();
	            hl_benefitpaydetail.set("aac001", aac001);
	            hl_benefitpaydetail.set("aaa036", aaa036);
	            hl_benefitpaydetail.set("eac064", new Long(ym));
	            hl_benefitpaydetail.set("aae019", newAae019);
	            hl_benefitpaydetail.set("aaa036", aaa036);
	            //个人帐户确认
	            hl_benefitpaydetail.set("eic013", neweic013);
	            hl_benefitpaydetail.set("hl_benefitpaydetail", hl_benefitpaydetail.toString());
	            detailList.set("hl_benefitpaydetail", hl_benefitpaydetail.toString(), leac062);
	            leac062++;
	            leac063 = Arith.add(leac063, newAae019);
            }
            ym = DateUtil.addMonths(ym, 1);
        }
        eac062 = new Long(leac062);
        eac063 = new Double(leac063);
    }

    //修改待遇支付档案的支付方式及收款信息
    public void modifyPayWayForAc82(Long eaz047, HList hl) throws AppException {
        HList hltmp = new HList();
        // An eaz047 equal to Integer 0 by ObjectUtil.equals is rejected with code 1111-100 before
        // any update.
        if (ObjectUtil.equals(eaz047, Integer.valueOf(0))) {
            throw appException("1111-100");
        }
        // The update row carries only the key eaz047 and the seven payment and payee fields read
        // from hl.
        hltmp.set("eaz047", eaz047);
        hltmp.set("aae145", hl.getString("aae145"));
        hltmp.set("aae008", hl.getString("aae008"));
        hltmp.set("aae010", hl.getString("aae010"));
        hltmp.set("eaz049", hl.getString("eaz049"));
        hltmp.set("aae009", hl.getString("aae009"));
        hltmp.set("eac014", hl.getString("eac014"));
        hltmp.set("eac015", hl.getString("eac015"));
        hltmp.set("eac016", hl.getString("eac016"));
        int updateRows = 0;
        AC82 ac82 = new AC82(hltmp);
        // update returns the number of affected rows; zero means no archive matched and raises
        // 1111-101.
        updateRows = ac82.update();
        if (updateRows == 0) {
            throw appException("1111-101");
        }
    }
    
	//修改待遇支付档案主表
	@ReParamColTypes("ac82:{eaz047(待遇支付档案id):'Number',\teaz070(月度待遇支付档案id):'Number',eaz035(结算凭证号):'Number',"
    		+ "aaz308(事件id):'Number',aac001(人员id):'Number',aaz159(人员参保关系id):'Number',\taaz001(单位id):'Number',"
    		+ "aae002(业务期):'Number',eae003(待遇类别):'String',eae014(待遇支付类型：0－定期待遇，1－一次性待遇):'String',"
    		+ "eac046(支付金额):'Number',eic013(个人帐户支付额):'Number',\taae145(支付方式):'String',aae008(银行行号):'String',"
    		+ "aae010(银行帐号):'String',eaz049(开户银行名称):'String',\taae009(银行账户名称):'String',eac014(收款人姓名):'String',"
    		+ "eac015(收款人地址):'String',eac016(收款人邮政编码):'String',\teac123(联系电话):'String',eae002(临时报盘标识0：非临时报盘1：临时报盘):'String',"
    		+ "eaz180(处理标识(0成功,-1失败,1拨付退回,2待拨付,3二次拨付成功):'String',aae013(备注):'String'}")
	@ReReturnColTypes("{}")
	public static void  UpdateAc82(HList hl) throws AppException{
		AC82 ac82 = new AC82(new HList(hl.getString("ac82")));
		HList ac82_eaz047 = new HList();
		// The archive must exist under the given eaz047; with no matching row the method throws
		// before updating.
		ac82_eaz047.retrieve("select * from ac82 where eaz047=" + ac82.getLong("eaz047"));
		if (ac82_eaz047.getRowCount()==0) 
			throw new AppException("eaz047不能为空值");
		ac82.update();
	}
	



	/**
	 * The setters are how onceBenefit feeds one item into the calc methods; the getters read back
	 * those inputs and the results.
	 */
	public Long getAac001() {
		return aac001;
	}

	public void setAac001(Long aac001) {
		this.aac001 = aac001;
	}

	public String getAaa036() {
		return aaa036;
	}
	public void setAaa036(String aaa036) {
		this.aaa036 = aaa036;
	}
	public Double getAae019() {
		return aae019;
	}
	public void setAae019(Double aae019) {
		this.aae019 = aae019;
	}
	public Long getAae041() {
		return aae041;
	}
	public void setAae041(Long aae041) {
		this.aae041 = aae041;
	}
	public Long getAae042() {
		return aae042;
	}
	public void setAae042(Long aae042) {
		this.aae042 = aae042;
	}
	/**
	 * eac062 and eac063 are outputs, overwritten at the end of each calc method.
	 */
	public Long getEac062() {
		return eac062;
	}
	public void setEac062(Long eac062) {
		this.eac062 = eac062;
	}
	public Double getEac063() {
		return eac063;
	}
	public void setEac063(Double eac063) {
		this.eac063 = eac063;
	}
	public Double getEic013() {
		return eic013;
	}
	public void setEic013(Double eic013) {
		this.eic013 = eic013;
	}



	   //参保人ID
    Long aac001;
    //项目编码
    String aaa036;
    //项目金额
    Double aae019;
    //开始年月
    Long aae041;
    //截止年月
    Long aae042;
    //补发月数
    Long eac062;
    //补发金额
    Double eac063;
    //个人帐户支付额
    Double eic013;
    
    //截止年月是否不超过当前核算月
    boolean checkTermYM = true;
    //一次性待遇项目比较，识别不重复发放
    boolean ignoreOnceItemCompare = true;
	private HList hl;
    
    
    public boolean isIgnoreOnceItemCompare() {
		return ignoreOnceItemCompare;
	}

	/**
	 * onceBenefit sets this true for operation L10003; the field already defaults to true.
	 */
	public void setIgnoreOnceItemCompare(boolean ignoreOnceItemCompare) {
		this.ignoreOnceItemCompare = ignoreOnceItemCompare;
	}

	//存放明细信息
    HList detailList = new HList();
    /**
     * onceBenefit reads the list through this getter right after calc or calc2 has refilled it.
     */
    public HList getDetailList() {
		return detailList;
	}

	/**
	 * A replaced list is reset by the next calc call before it is filled.
	 */
	public void setDetailList(HList detailList) {
		this.detailList = detailList;
	}

	public boolean isCheckTermYM() {
		return checkTermYM;
	}

	/**
	 * onceBenefit turns this off for operation I10009, so months after the current accounting
	 * month are kept in the range.
	 */
	public void setCheckTermYM(boolean checkTermYM) {
		this.checkTermYM = checkTermYM;
	}

	/**
	 * The hl field is only read and written through this getter and setter.
	 */
	public HList getHl() {
		return hl;
	}

	public void setHl(HList hl) {
		this.hl = hl;
	}
	
	
	
}
