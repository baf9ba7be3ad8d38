/*
 * Records finance receipts, payments and fund transfers-in, then builds the matching fund-arrival
 * entries and voucher. Fund-transfer saves write ad54/ad55 rows and call primevalCertReg. That
 * method uses FinanceIncPayAAS lookups to build one ad13 arrival row, its ad14 distribution rows,
 * ad18 auxiliary items and the ad15 voucher lines, and returns the new ead028. fundIncPay marks
 * ad10/ad12 rows as received, and fundSendBack and fundTransInBack set status values back to "5".
 * The ad10–ad19 instance fields hold whatever the last call built or read, so helper calls
 * overwrite them for later steps.
 */
package com.nordano.siis.global.service.atomic.dAindustry.d01finance.d1incomepay;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.hibernate.HUtil;
import com.nordano.odin.framework.commform.local.sys.LoginManager;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.odin.framework.util.commform.CodeUtil;
import com.nordano.odin.framework.util.commform.SQLUtil;
import com.nordano.siis.global.comm.AtomicLog;
import com.nordano.siis.global.comm.RefineSupport;
import com.nordano.siis.global.comm.bean.RefineBean;

import java.util.HashMap;

/**
 * @describe  财务收付存成功后的数据重写
 * 			       获取调用数据库之外的一些复杂的服务，比如返回值为表的服务
 * 
 * @method    fundTransInAlt(AD54 ad54,AD55 ad55,String flag)
 *            资金转入审核页面保存
 * @method    fundTransIn(AD54 ad54,AD55 ad55)
 *            账卡式资金转入成功后重写方法
 * @method    fundIncPay(AD10 ad10)
 *            应缴款点击成功后重写
 * @method    fundIncPay(AD52 ad52,AD53 ad53)
 *            应付款点击成功后重写
 *            
 */

public class FinanceIncPayDAS extends RefineSupport {
	/** 功能描述：系统参数信息表-登录用户当前分中心信息，
	 *  间接引用方式 aaa027 = :aaa027  */
	private final String aaa027 = LoginManager.getCurrentAaa027();
	/** 功能描述：系统参数信息表-登录用户当前业务库信息，
	 *  间接引用方式 aab301 = :aab301  */
	private final String aab301 = LoginManager.getCurrentAab301();
	
	/**
	 * Overwritten by every getAd10 call. primevalCertReg reads it for the summary text, ead201 and
	 * the person and unit ids. fundIncPay(AD10) uses its own parameter instead.
	 */
	private AD10 ad10;
	
	/**
	 * Replaced by each getAd12 call, so it holds the detail rows of the last ead001 looked up.
	 */
	private AD12 ad12;
	/**
	 * Holds the auxiliary items built or read last by primevalCertReg; the local ad18 variables in
	 * that method shadow it.
	 */
	private AD18 ad18;
	/** 功能描述：支票登记簿信息表 */
	private AD19 ad19;
	/** 功能描述：基金到账表 */
	private AD13 ad13;
	/** 功能描述：基金分配表 */
	private AD14 ad14;
	/** 功能描述：基金收支-初始化凭证明细表 */
	private AD15 ad15;
	
	/**
	 * The aaa027 and aab301 fields are taken from LoginManager when the instance is created, so
	 * they keep the login values current at construction.
	 */
	public FinanceIncPayDAS(RefineBean rebean) throws AppException {
		super(rebean);
	}
	
	/**
	 * 功能描述：应征应付基金信息查询
	 */
	private AD10 getAd10(Long ead001) throws AppException{
		// If no ad10 row exists for ead001, the AppException thrown inside the try is caught below
		// and re-thrown with the generic prefix and its message appended.
		try{
			String sql = new StringBuilder().append("select a.* from ad10 a")
					                        .append(" where a.ead001 = ").append(ead001).toString();
			HList hlist = new HList().retrieve(sql);
			ad10 = new AD10(hlist);
			if(ad10.getRowCount() == 0){
				throw new AppException("取不到财务应征应付基金信息!");
			}
			return ad10;
		}catch(Exception e){
			throw new AppException("取应征应付基金信息:异常错误!sqlcode="+e.getMessage());
		}
	}
	/**
	 * 功能描述：应缴款明细信息查询
	 */
	private AD12 getAd12(Long ead001) throws AppException{
		// Returns every detail row of the ead001. An empty result throws, and that exception is
		// re-wrapped by the catch just like in getAd10.
		try{
			String sql = new StringBuilder().append("select a.* from ad12 a")
					                        .append(" where a.ead001 = ").append(ead001).toString();
			HList hlist = new HList().retrieve(sql);
			ad12 = new AD12(hlist);
			if(ad12.getRowCount() == 0){
				throw new AppException("取不到财务应征应付基金明细信息!");
			}
			return ad12;
		}catch(Exception e){
			throw new AppException("取应征应付基金明细信息:异常错误!sqlcode="+e.getMessage());
		}
	}
	
	/**
	 * 功能描述：财务辅助明细信息查询
	 */
	private AD18 getAd18(Long ead001) throws AppException{
		// There is no row-count check here, so zero rows give an empty AD18 instead of an
		// exception.
		try{
			String sql = "select * from ad18 where ead001="+ead001;
			HList hlist = new HList().retrieve(sql);
			AD18 ad18 = new AD18(hlist);
			
			return ad18;
		}catch(Exception e){
			throw new AppException("取财务辅助明细信息:异常错误!sqlcode="+e.getMessage());
		}
	}
	private  AD18  getAd18(Long ead001,String aaz312) throws AppException{
		try{
			// aaz312 selects one auxiliary item, such as "AAC003" or "AAB004". Its quotes are
			// doubled by escapeLiteral before it is placed between single quotes.
			String sql = "select * from ad18 where aaz312='"+escapeLiteral(aaz312)+"' and ead001="+ead001;
			HList hlist = new HList().retrieve(sql);
			AD18 ad18 = new AD18(hlist);
			return ad18;
		}catch(Exception e){
			throw new AppException("取财务辅助明细信息:异常错误!sqlcode="+e.getMessage());
		}
	}
	
	/**
	 * 功能描述：将字符串转为SQL字符常量内容（单引号成对转义）
	 */
	private static String escapeLiteral(String value) {
		// String.valueOf turns null into the text "null". Each ' becomes '', so O'Neil becomes
		// O''Neil.
		return String.valueOf(value).replace("'", "''");
	}
	
	/** 
	 * 功能描述：取出支票用途
	 */
	private HList getChequeUse(String aaa121) throws AppException {
		try{
			// Requires exactly one active ad20 row (aae100='1') for the fund item in the current
			// aaa027/aab301. Zero rows or several rows both throw, and the catch below re-wraps
			// that error.
			HList ad20 = new HList().retrieve("select a.*"+
					                            " from ad20 a"+
					                           " where a.aaa121 = '"+escapeLiteral(aaa121)+"'"+
					                             " and a.aae100='1'"+
					                             " and a.aaa027='"+escapeLiteral(aaa027)+"'"+
					                             " and a.aab301 = '"+escapeLiteral(aab301)+"' ");
			
			if(ad20.getRowCount() == 0){
				throw new AppException("取不到支票用途信息参数!");
			}
			if(ad20.getRowCount() > 1){
				throw new AppException("取支票用途信息参数失败,存在多条记录参数!");
			}
			
			return ad20;
		}catch(Exception e){
			throw new AppException("取支票用途信息参数:异常错误!sqlcode="+e.getMessage());
		}
	}
	
	/**
	 * 功能描述：支票登记簿登记
	 */
	private Long chequeReg(AD13 ad13,AD52 ad52) throws AppException {
		// ad52's own eaz056 is used first. Only an empty value falls back to the ad20 parameter,
		// and a not-found or duplicate parameter error then aborts the registration.
		String eaz056 = ad52.getString("eaz056");
		if(ObjectUtil.equals(eaz056, "")){
			eaz056 = getChequeUse(ad52.getString("aaa121")).getString("eaz056");
		}
		
		// The register row copies the arrival data from ad13. eaz057 starts at "0", and eaz050 is
		// a new key from sequence sb_eaz050.
		ad19 = new AD19(new HList());
		ad19.set("eaz051", ad13.getString("ead040"));
		ad19.set("aaa027", aaa027);
		ad19.set("aab301", aab301);
		ad19.set("eaz052", ad52.getString("eaz052"));
		ad19.set("eaz053", ad13.getString("aae009"));
		ad19.set("eaz054", ad13.getDouble("ead041"));
		ad19.set("eaz055", ad13.getDate("ead131"));
		ad19.set("eaz056", eaz056);
		ad19.set("ead014", ad13.getLong("ead014"));
		ad19.set("aae010", ad13.getString("aae011"));
		ad19.set("aae036", ad13.getDate("aae036"));
		ad19.set("eaz057", "0");
		ad19.set("ead028", ad13.getLong("ead028"));
		ad19.set("eaz050", Long.valueOf(HUtil.getSequenceNumber("sb_eaz050")));
		ad19.insert();
		
		// primevalCertReg writes this eaz050 into ad13 before inserting ad13.
		return ad19.getLong("eaz050");
		
	}
	
	/**
	 * 功能描述：资金初始化凭证登记
	 * @param	aaz308 资金转入业务流水号
	 * @param   aaa121 基金项目编号
	 * @param   flag 为1时按应付款(ad52/ad53)登记，否则按资金转入(ad54/ad55)登记
	 * @return  Long  	 基金到账业务流水号
	 */
	public Long primevalCertReg(Long aaz308,String aaa121,String flag) throws AppException{
		// ad21 supplies ead172, which decides whether ead014 comes from the source row ("0") or
		// from ad21 itself ("1").
		FinanceIncPayAAS incPayAas = new FinanceIncPayAAS(rebean);
		HList ad21 = incPayAas.getAd21(aaa121);		
		Long ead028 = 0L;
		// Any flag other than "1" builds the entry from ad54/ad55; fundTransIn and the Alt methods
		// pass "2".
		if(!ObjectUtil.equals("1", flag)){
			HList ad54 = incPayAas.getAd54(aaz308);
			HList ad55 = incPayAas.getAd55(aaz308);
			ad13 = new AD13(new HList());	
			// Only ead172 "0" or "1" is accepted here. Any other value throws before anything is
			// written.
			if(!(ObjectUtil.equals(ad21.getString("ead172"),"0")||ObjectUtil.equals(ad21.getString("ead172"),"1"))){
				throw new AppException("目前异地基金转入暂不支持按基金自动分解凭证功能！");
			}
			if(ObjectUtil.equals(ad21.getString("ead172"),"0")){
				ad13.set("ead014", ad54.getLong("ead014"));//一个账户多个对公基金
				
			}else{
				ad13.set("ead014", ad21.getLong("ead014"));//单个对公基金
			}
			// ad03 is looked up by the chosen ead014. Its ead005 is copied and also picks ead201:
			// "601" gives "1110", anything else gives "3110".
			HList ad03=incPayAas.getAd03(ad13.getLong("ead014"));
			ad13.set("ead030", 0L);
			ad13.set("aaa027", aaa027);
			ad13.set("aab301", aab301);
			ad13.set("aaa121", ad54.getString("aaa121"));
			ad13.set("ead130", "0");
			ad13.set("ead040", "004");	
			ad13.set("ead041", ad54.getDouble("ead041"));
			ad13.set("ead131", ad54.getDate("ead131"));
			ad13.set("ead005", ad03.getString("ead005"));
			ad13.set("aae011", LoginManager.getCurrentLoginName());
			ad13.set("aae036", HUtil.getSysdate());
			ad13.set("aaz308", ad54.getLong("aaz308"));		
			if(ObjectUtil.equals(ad03.getString("ead005"), "601")){//核定社保或二次征收
				ad13.set("ead201", "1110");
			}else{
				ad13.set("ead201", "3110");
			}
			// Placeholders in the ad29 ead216 template are filled in. With 3 ad55 rows whose first
			// aac003 is X, :aac003 becomes "X等3人"; with a single row it is just X.
			HList ad29 = incPayAas.getAd29(ad54.getString("aaa121"));
			String aae013 = ad29.getString("ead216");	
			aae013 = aae013.replace(":ead138",ad54.getString("ead138"));
			if(ad55.getRowCount()>1){
				aae013 = aae013.replace(":aac003",ad55.getString("aac003",0)+"等"+ad55.getRowCount()+"人");
			}else{
				aae013 = aae013.replace(":aac003",ad55.getString("aac003",0));
			}
			// The summary is capped at 98 characters, so a 120-character text keeps only its first
			// 98.
			if(aae013.length()>98){
				aae013=aae013.substring(0, 98);
			}
			ad13.set("aae013", aae013);	//业务摘要 		
			// The new ead028 links the ad13 row and its ad14 rows, and it is returned for the
			// caller to store on ad54.
			ead028 = AD13.newEad028();
			ad13.set("ead028",ead028);			
			ad13.insert();
			
			
			ad14 = new AD14(new HList());
			// One ad14 row is created per ad55 row, and ead027 is simply the row index 0, 1, 2 and
			// so on.
			for(int i=0;i<ad55.getRowCount();i++){
				ad14.set("ead029", AD14.newEad029(),i);
				ad14.set("ead028", ead028,i);
				ad14.set("ead027",i,i);
				ad14.set("aaa157", ad55.getString("aaa157",i),i);
				ad14.set("ead018", ad55.getDouble("ead018",i),i);
			}
			ad14.insert();
			
			// Two auxiliary items, AAB019 and AAB020, are taken from ad54. They exist only in
			// memory for getFundTransInCertDtl; this branch never inserts ad18.
			ad18=new AD18(new HList());
			ad18.set("aaz312", "AAB019", 0);
			ad18.set("aaz313", ad54.getString("aab019"), 0);
			ad18.set("aaz312", "AAB020", 1);
			ad18.set("aaz313", ad54.getString("aab020"), 1);
			
			HList dtl =incPayAas.getFundTransInCertDtl(ad13,ad14,ad18);		
			HList main = incPayAas.getCertMain(ad13);
			
			// Detail lines come first, then the main line. ad15 is inserted only when
			// checkCertDrAndCr returns true; otherwise ad13 and ad14 are already inserted and
			// ead028 is still returned.
			ad15 = new AD15(new HList(""));
			ad15.add(dtl);			
			ad15.add(main);
			if(incPayAas.checkCertDrAndCr(ad15)){
				ad15.insert();
			}	
			return ead028;
		}else{
			ad13 = new AD13(new HList());		
			HList ad52 = incPayAas.getAd52(aaz308);		
			HList ad53 = incPayAas.getAd53(aaz308);
			HList ad03 = incPayAas.getAd03(ad52.getLong("ead014"));
			HList ad29 = incPayAas.getAd29(ad52.getString("aaa121"));
			// Unlike the other branch, an ead172 outside "0"/"1" does not throw here. The else
			// returns ead028 still at 0, with nothing written.
			if(ObjectUtil.equals(ad21.getString("ead172"), "0")||ObjectUtil.equals(ad21.getString("ead172"), "1")){
				if(ObjectUtil.equals(ad21.getString("ead172"), "0")){
					ad13.set("ead014", ad52.getLong("ead014"));//一个对个人
				}else{
					ad13.set("ead014", ad21.getLong("ead014"));//单个对公基金
				}
				ad13.set("ead030", 0L);
				ad13.set("ead130", ad52.getString("ead130"));
				ad13.set("aaa027", aaa027);
				ad13.set("aab301", aab301);
				ad13.set("ead005", ad03.getString("ead005"));
				ad13.set("aaa121", ad52.getString("aaa121"));
				ad13.set("ead130", ad52.getString("ead130"));
				ad13.set("ead040",ad52.getString("ead040"));
				ad13.set("ead041", ad52.getDouble("ead041"));
				ad13.set("aae008", ad52.getString("aae008"));
				ad13.set("aae009", ad52.getString("aae009"));
				ad13.set("aae010", ad52.getString("aae010"));
				ad13.set("ead131", ad52.getDate("ead131"));
				ad13.set("aae011", LoginManager.getCurrentLoginName());
				ad13.set("aae036", HUtil.getSysdate());
				ad13.set("aaz308", ad52.getLong("aaz308"));
				ead028 = AD13.newEad028();
				ad13.set("ead028", ead028);
				
				String aae013 = ad29.getString("ead216");	
				// The summary, ead201 and the person and unit ids all come from the ad10 of the
				// first ad53 row. getAd10 throws if that row is missing.
				ad10 =getAd10(ad53.getLong("ead001", 0));
				// Only for this aaa027 value is ead201 copied from ad10; for any other value ad13
				// gets no ead201 in this branch.
				if(ObjectUtil.equals(aaa027, "330200"))ad13.set("ead201", ad10.getString("ead201"));
				aae013 = aae013.replace(":aae002",ad10.getLong("aae002").toString());
				aae013 = aae013.replace(":aae140", CodeUtil.getValue(ad10.getString("aae140"), "AAE140"));
				aae013 = aae013.replace(":aaa121", CodeUtil.getValue(ad10.getString("aaa121"), "AAA121"));
				//个体
				if(ObjectUtil.equals(ad52.getString("ead165"), "0")){
					ad13.set("aac001", ad10.getLong("aac001"));
					ad13.set("aaz001", ad10.getLong("aaz001"));
					ad13.set("aaz107", ad10.getLong("aaz107"));
					if(!ObjectUtil.equals(ad10.getLong("aac001"),"")&&ad10.getLong("aac001")>0){
						// The name from ad18 item AAC003 is preferred. When it is empty, aac003 is
						// read from sbdv_ac01 through the hl list instead.
						AD18 ad18 =getAd18(ad10.getLong("ead001"),"AAC003");//变量个人姓名
						String aac003=ad18.getString("aaz313");
						if(!ObjectUtil.equals(aac003, "")){
							aae013 = aae013.replace(":aac003",aac003);
						}else{
							hl.retrieve("select aac003 from sbdv_ac01 where aac001="+ad10.getLong("aac001"));
							aae013 = aae013.replace(":aac003",hl.getString("aac003"));
						}
					}
					if(!ObjectUtil.equals(ad10.getLong("aaz001"),"")&&ad10.getLong("aaz001")>0){
						AD18 ad18 = getAd18(ad10.getLong("ead001"),"AAB004");//变量单位名称
						String aab004 = ad18.getString("aaz313");
						if(!ObjectUtil.equals(aab004, "")){
							aae013 = aae013.replace(":aab004",aab004);
						}else{
							hl.retrieve("select aab004 from sbdv_ab01 where aaz001="+ad10.getLong("aaz001"));
							aae013 = aae013.replace(":aab004",hl.getString("aab004"));
						}
						
						if(!ObjectUtil.equals(ad13.getString("aab019"),null)||!ObjectUtil.equals(ad13.getString("aab020"),null)){
					    	hl.retrieve("select aab019,aab020 from sbdv_ab01 where aaz001="+ad10.getLong("aaz001"));
							ad13.set("aab019", hl.getString("aab019"));
							ad13.set("aab020",hl.getString("aab020"));
						}
					}
				}else{
					//批量
					aae013 = aae013.replace(":aae008",ad13.getString("aae008"));
					//取一批个体中第一个个人的名字
					if(!ObjectUtil.equals(ad10.getLong("aac001"),"")&&ad10.getLong("aac001")>0){
						AD18 ad18 =getAd18(ad10.getLong("ead001"),"AAC003");//变量个人姓名
						String aac003=ad18.getString("aaz313");
						if(!ObjectUtil.equals(aac003, "")){
							// The batch wording counts ad53 rows, so name Y with 4 rows becomes
							// "Y等4人". The text is replaced only when the placeholder is present
							// and the name is non-empty, and there is no sbdv fallback here.
							if(aae013.indexOf(":aac003")!=-1) aae013 = aae013.replace(":aac003",aac003+"等"+ad53.getRowCount()+"人");
						}
					}
					//取一批个体中第一个单位的名称
					if(!ObjectUtil.equals(ad10.getLong("aaz001"),"")&&ad10.getLong("aaz001")>0){
						AD18 ad18 = getAd18(ad10.getLong("ead001"),"AAB004");//变量单位名称
						String aab004 = ad18.getString("aaz313");
						if(!ObjectUtil.equals(aab004, "")){
							if(aae013.indexOf(":aab004")!=-1) aae013 = aae013.replace(":aab004",aab004+"等"+ad53.getRowCount()+"家单位");
						}	
					}
	
				}
				if(aae013.length()>98){
					aae013=aae013.substring(0, 98);
				}
				ad13.set("aae013", aae013);	//业务摘要             
				ad14 = new AD14(new HList());		
				ad15 = new AD15(new HList());
				int k = 0;
				// k counts across all ad53 rows, which flattens their detail rows. For example,
				// ad53 rows with 3 and 2 ad12 rows give ad14 rows 0–4, and ead027 is copied from
				// ad12 rather than taken from the index.
				for(int i=0;i<ad53.getRowCount();i++){
					ad12 = getAd12(ad53.getLong("ead001",i));
					for(int j=0;j<ad12.getRowCount();j++,k++){
						ad14.set("ead029", AD14.newEad029(),k);
						ad14.set("ead028", ead028,k);
						ad14.set("ead027",ad12.getLong("ead027",j),k);
						ad14.set("aaa157", ad12.getString("aaa157",j),k);
						ad14.set("ead018", ad12.getDouble("ead018",j),k);
					}			
					// For each ad53 row, voucher detail lines are built from its ad12 rows and
					// that ead001's ad18 items, then appended to ad15.
					ad18 =getAd18(ad53.getLong("ead001",i));  //取出相关辅助信息
					HList dtl =incPayAas.getCertDtl(ad13,ad12,ad18); 
					ad15.add(dtl);
				}	
				ad14.insert();			
				// ead040 "102" or "104" triggers cheque registration. This runs before ad13.insert
				// so that eaz050 is stored with the row, and chequeReg reads ad13 fields already
				// set above.
				if(ObjectUtil.equals(ad13.getString("ead040"),"102")||ObjectUtil.equals(ad13.getString("ead040"),"104")){	
					Long eaz050 = chequeReg(ad13,new AD52(ad52));
					ad13.set("eaz050", eaz050);
				}
				ad13.insert();
				HList main = incPayAas.getCertMain(ad13);
				
				ad15.add(main);
				if(incPayAas.checkCertDrAndCr(ad15)){
					ad15.insert();
				}	
			
				return ead028;
			}else{
				
				return ead028;
			}
		}
	}
	
	/**
	 * 功能描述：资金转入点击保存重写
	 * 判单位和人员依据为：dais主进程成功业务数据保存前重写
	 * 资金转入凭证自动生成，包含以下情况:1.帐卡式非对公 2.标准成套
	 */
	public void fundTransIn(AD54 ad54,AD55 ad55) throws AppException{
		// A new aaz308 and the region fields are set. ead028 stays 0 until the voucher exists and
		// its number is written back below.
		ad54.set("aaz308", AD54.newAAZ308());
		ad54.set("aaa027", aaa027);
		ad54.set("aab301", aab301);
		
		ad54.set("ead028", 0);
		
		ad54.insert();
		
		//标准成套
		for(int i=0;i<ad55.getRowCount();i++){
			ad55.set("ead137", AD55.newEad137(),i);
			ad55.set("aaz308",ad54.getLong("aaz308"), i);
			ad55.set("ead164", "0", i);//非已得
		}		
		
		ad55.insert();
		//资金转入凭证自动生成，包含以下情况:1.帐卡式非对公 2.标准成套
		Long ead028 = primevalCertReg(ad54.getLong("aaz308"),ad54.getString("aaa121"),"2");//初始化凭证
		ad54.set("ead028", ead028);
		ad54.update();	
		
	}
	
	/**
	 * 功能描述：适用于资金转入审核页面保存
	 */
	public  void  fundTransInAlt(AD54 ad54,AD55 ad55,String flag) throws AppException{
		//---标准成套数据
		if(ObjectUtil.equals(flag, "1")){	
			
			// With flag "1", rows with an empty aac003 are dropped. insertOrUpdate is keyed on
			// ead137, and nvl draws a sequence value for rows that lack one. No voucher is created
			// in this branch.
			ad55.filterToThis("([aac003]<>'')");

			ad55.insertOrUpdate("ad55", "ead137=nvl(:ead137,sb_ead137.nextval);aaz308="+ad54.getLong("aaz308")
													+";aac003;aae135;aaa157;ead018;ead164='0'", "ead137");
		}else{
			//资金转入凭证自动生成，包含以下情况:1.帐卡式非对公 2.标准成套
			Long ead028 = primevalCertReg(ad54.getLong("aaz308"),ad54.getString("aaa121"),"2");//初始化凭证
			ad54.set("ead028", ead028);
			ad54.update();
			
			ad55.insertOrUpdate("ad55", "ead137=nvl(:ead137,sb_ead137.nextval);aaz308="+ad54.getLong("aaz308")
			+";aac003;aae135;aaa157;ead018;ead164='0'", "ead137");//标准成套
			
		}
		
	}
	/**
	 * 功能描述：适用于资金转入生成sql使用，集中所有数据一次保存
	 */
	public  void  fundTransInAltForAll(AD54 ad54,AD55 ad55,String flag) throws AppException{
		//标准成套数据	
		if(ObjectUtil.equals(flag, "1")){
			// Collects the keys of named rows whose ead137 is positive; for example, keys 11 and
			// 12 give "11,12".
			String ead137s = "";
			for(int i=0;i<ad55.getRowCount();i++){
				if(!ObjectUtil.equals(ad55.getString("aac003",i), "")&&ad55.getLong("ead137",i)!=null&& ad55.getLong("ead137",i).intValue()>0){
					ead137s +=ad55.getLong("ead137",i)+",";
				}
			}

			if(ead137s.length()>0) ead137s = ead137s.substring(0, ead137s.length()-1);
			//先删除掉数据库中不存在于当前对象ad55中的数据
			AD55 ad55_old = new AD55(new HList().retrieve("select * from ad55 a where a.aaz308="+ad54.getLong("aaz308")+(ead137s.length()>0?" and a.ead137 not in ("+ead137s+") ":" ")));
			ad55_old.delete();
			
			//存在则更新，不存在，则新增
			for(int i=0;i<ad55.getRowCount();i++){
				// Rows with an empty aac003 are neither updated nor inserted.
				if(!ObjectUtil.equals(ad55.getString("aac003",i), "")){
					if(ad55.getLong("ead137",i)!=null&& ad55.getLong("ead137",i).intValue()>0){
						ad55.getRowEntity(i).update();
						//更新成功后，直接抽取ead137存入变量
						ead137s +=ad55.getLong("ead137",i)+",";
					}
				  // A null or 0 key gets a new value from sb_ead137 and the parent aaz308, and the
				  // row is inserted. Rows just updated keep their positive key, so they skip this
				  // block.
				  if(ad55.getLong("ead137",i)==null||ad55.getLong("ead137",i).intValue()==0){//不存在则执行新增操作
					    ad55.set("ead137", Long.valueOf(HUtil.getSequenceNumber("sb_ead137")),i);
					    ad55.set("aaz308", ad54.getLong("aaz308"),i);
					    ad55.getRowEntity(i).insert();
					}
				}
			}

		}else{
			//资金转入凭证自动生成，包含以下情况:1.帐卡式非对公 2.标准成套
			Long ead028 = primevalCertReg(ad54.getLong("aaz308"),ad54.getString("aaa121"),"2");//初始化凭证
			ad54.set("ead028", ead028);
			ad54.update();
			ad55.insertOrUpdate("ad55", "ead137=nvl(:ead137,sb_ead137.nextval)"
					+";aaz308="+ad54.getLong("aaz308")
					+";aac003;aae135;aaa157;ead018;ead164='0'", "ead137");
		}
		
	}	
	/**
	 * 功能描述：资金转入回退
	 */
	public void fundTransInBack(Long aaz308) throws AppException {
		// Sets ead164 to '5' on every ad55 row of the aaz308; the save methods set it to '0'. ad54
		// and the voucher are not touched here.
		FinanceIncPayAAS aas = new FinanceIncPayAAS(rebean);
		
		//标准成套
		HList ad55Lst = aas.getAd55(aaz308);
		AD55 ad55 = new AD55(ad55Lst);
		ad55.update(" ead164 = '5' ");		
	}
	
	/**
	 * 应征应付基金款点击成,收款 功能描述：更新应缴款登记表的收款时间和经办人，
	 *                   明细状态置为收款，并记录日志
	 */
	public void fundIncPay(AD10 ad10) throws AppException{
		
 
		// getAd12 runs before each row's update, so an ead001 with no details throws before that
		// row is updated, after earlier rows were already written.
		for(int i=0;i<ad10.getRowCount();i++){
			//2：财务-收款
			ad10.set("ead185", HUtil.getSysdate(), i);
			ad10.set("ead191", LoginManager.getCurrentLoginName(), i);	
			ad12 = getAd12(ad10.getLong("ead001",i));	
			//应缴款登记表	
			ad10.getRowEntity(i).update();
			// Every detail row of the ead001 is set to ead167 "9".
			for(int j=0;j<ad12.getRowCount();j++){
				//暂定两种状态(2：见证；9：收款)
				ad12.set("ead167","9",j);
			}
			//缴费明细	
			ad12.update();

			// When aac001 is 0 or empty, the log goes under aaz001 with type "2"; otherwise it
			// goes under aac001 with type "1". Both use code A011-050.
			if(ObjectUtil.equals(ad10.getLong("aac001",i), 0L)||ObjectUtil.equals(ad10.getLong("aac001",i), "")){
				AtomicLog.save(ad10.getLong("aaz001",i), "2", "A011-050");
			}else{
				AtomicLog.save(ad10.getLong("aac001",i), "1", "A011-050");
			}
		}	
	}
	/**
	 * 应征应付基金款点击成,付款 功能描述：保存应付款登记及明细
	 */
	public void fundIncPay(AD52 ad52,AD53 ad53) throws AppException{
		// ad52 and then ad53 are inserted as given; no keys are assigned here.
		ad52.insert();
		ad53.insert();
	}
	
	/**
	 * 功能描述：失败后数据状态的重写fundSendBack
	 */
	public static void fundSendBack(Long ead001) throws AppException {
		// This method is static, so it uses none of the login-based fields. It builds AD10/AD12
		// rows holding only ead001 and ead136 "5" and calls update on each.
		AD10 ad10 = new AD10(new HList());
		AD12 ad12 = new AD12(new HList());
		ad10.set("ead136", "5");
		ad10.set("ead001", ead001);
		ad10.update();
		ad12.set("ead136", "5");
		ad12.set("ead001", ead001);
		ad12.update();
	}
	
	/**
	 * 功能描述：统一调用实时服务
	 * 金融模块实时接口说明
	 * 输入参数：
	 * inmsg 凭证基金属性串
	 * 输出参数：
	 * outmsg 输出凭证基金属性串
	 */
	public  HList toYwxt(HList hl) throws AppException{
		// inmsg is hl.toString(). outmsg is registered with type code 12 to receive the function
		// result of sbk_if_client.f_send.
		HashMap<String, Object> hashMap1 = new HashMap<String, Object>();
		hashMap1.put("inmsg", hl.toString());//输入
		HashMap<String, Integer> hashMap2 = new HashMap<String, Integer>();
		hashMap2.put("outmsg", 12);//返回结果	
		HashMap<String, Object> result =  SQLUtil.callProcedure(":outmsg=sbk_if_client.f_send(:inmsg)", hashMap1, hashMap2);		
		HList tmpLst = new HList();
		//将返回的 XML数据转成 HList
		String ls_outmsg = String.valueOf(result.get("outmsg"));
		tmpLst.fromObject(ls_outmsg);  //XML转HList
		Long retcode = tmpLst.getLong("retcode");
		String retmsg = tmpLst.getString("retmsg");
		// Any retcode other than 0 throws with the returned retmsg; only a zero code returns the
		// parsed list.
		if(!ObjectUtil.equals(retcode, 0L)){
			throw new AppException("获取信息出错（"+retmsg+"），请联系管理员检查表配置！");
		}
		return tmpLst;
	}
}
