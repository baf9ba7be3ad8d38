package com.nordano.siis.global.service.composite.d1insurance.d00public.d2person;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.hibernate.HUtil;
import com.nordano.odin.framework.util.commform.CodeUtil;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.siis.global.comm.RefineSupport;
import com.nordano.siis.global.comm.bean.RefineBean;
import com.nordano.siis.global.service.atomic.d1insurance.d00public.d2person.AC01;
import com.nordano.siis.global.service.atomic.d1insurance.d00public.d2person.AC02;
import com.nordano.siis.global.service.atomic.d1insurance.d00public.d2person.AC20;
import com.nordano.siis.global.service.atomic.d1insurance.d00public.d2person.ACG8;
import com.nordano.siis.global.service.atomic.d1insurance.d00public.d2person.ACI1;
import com.nordano.siis.global.service.atomic.d1insurance.d00public.d2person.PersonDAS;

import java.util.Date;


/**
 * 个人复合服务类
 */
public class PersonPCS extends RefineSupport{

	/**
	 * 人员基本信息
	 */
	private AC01 ac01;
	
	/**
	 * 个人社会保障信息
	 */
	private AC02 ac02;

	/**
	 * 个人险种信息
	 */
	private AC20 ac20;

	/**
	 * 个人账户信息
	 */
	private ACG8 acg8;
	
	/**
	 * 参保单位人员
	 */
	private ACI1 aci1;

	/**
	 * 是否通过人员档案库来登记个人基本信息
	 */
	private String archive;

	/**
	 * 是否网上申报
	 */
	private String netDeclare;

	
	/**
	 * 构造函数
	 * @param rebean RefineBean类型，MUST NOT be NULL.
	 * @throws AppException
	 */
	public PersonPCS(RefineBean rebean) throws AppException {
		super(rebean);
		// ac01, acg8 and aci1 are built from the first entity only, while ac02 and ac20 take the
		// default entity, which is where the multi-row insurance lists arrive.
		this.ac01 = new AC01(rebean.getEntity(0));
		this.ac02 = new AC02(rebean.getEntity());
		this.ac20 = new AC20(rebean.getEntity());
		this.acg8 = new ACG8(rebean.getEntity(0));
		this.aci1 = new ACI1(rebean.getEntity(0));
		// Read once here; the methods below treat only "1" as archive mode.
		this.archive = CodeUtil.getValue("ODEX_ARCHIVEPS");
		// With no original form (compared as ""), the request counts as not net-declared ("0");
		// otherwise the form's common parameter decides.
		if(ObjectUtil.equals(rebean.getOriForm(),"")){
			this.netDeclare = "0";
		}else{
			this.netDeclare = rebean.getOriForm().getCommParamsNetDeclare();
		}
	}

	/**
	 * 服务器端
	 * 
	 * 一、人员参保登记：
	 * 根据是否通过档案管理获取参保人员编号
	 * 1、通过人员档案管理进行登记保存，获取aaz030。
	 * 2、不通过人员档案管理的，直接通过序列获取。
	 * 
	 * @param aac058 公民身份证件类型
	 * @param aac147 公民身份证件号码
	 * @param netDeclare 是否网上申报
	 * @return aaz030 个人编号
	 * @throws AppException 
	 */
	@SuppressWarnings({ "rawtypes", "unused" })
	public  static Long personNewQy(String aac058, String aac147, String netDeclare) throws AppException{
		// Only active aci1 rows (aae100='1') with the same ID type and number count as an existing
		// person.
		HList hl = new HList();
		Long aaz030 = null;
		//检验参保人员是否已在参保单位人员库中存在,不存在的进行登记。
		hl.setSql("select aaz030,aac058,aac147 from aci1 where aae100='1' and aac058=:aac058 and aac147=:aac147");
		hl.setSqlParam("aac058", aac058);
		hl.setSqlParam("aac147", aac147);
		hl.retrieve();
		//是否通过人员档案库登记
		String archive = CodeUtil.getValue("ODEX_ARCHIVEPS");
		// No row gives a new aaz030: from archive registration when ODEX_ARCHIVEPS is "1",
		// otherwise from sequence sb_aaz030. One row reuses its aaz030. More than one row raises
		// 1002-006.
		if(hl.getRowCount()== 0){
			//判断人员档案库是否存在
			if(ObjectUtil.equals(archive, "1")){
				aaz030 = PersonDAS.archivePsReg(aac058, aac147, netDeclare);
			}else{
				aaz030 = HUtil.getSequenceNumber("sb_aaz030");
			}
		}else if(hl.getRowCount()== 1){
			//已存在一条，取其个人编号
			aaz030 = hl.getLong("aaz030");
		}else{
			//人员基本信息在系统中多条
			throw appException("1002-006", hl);
		}
		return aaz030;
	}
	
	/**
	 * 服务器端
	 * 执行人员新参保登记保存个人基本信息，参保信息，单位参保信息等
	 * AC01 - 人员基本信息
	 * AC02 - 个人社会保险信息
	 * AC20 - 个人险种信息表（pager集合）
	 * ACG8 - 个人账户（pager集合）
	 * ACI1 - 参保单位人员(pager)
	 * 一、调用个人保存方法保存个人基本信息。
	 * 二、判断个人是否通过档案管理
	 * 	1、档案管理模式下，网上申报且单位参保人员库中不存在的人员，先登记到档案库，再登记参保单位人员。
	 * 	2、非档案管理模式下直接登记参保单位人员。
	 * 三、对勾选的险种进行参保业务处理，保存个人社会保险信息，个人险种信息，个人账户。
	 * 
	 * @throws AppException 
	 */
	public void personNewAdd() throws AppException{
		//个人基本信息保存
		PersonDAS.personAddOrAlt(this.ac01);
		// Stays 0 unless an archive record is created, so outside archive mode aci1 is registered
		// with rac001 = 0.
		Long rac001 = 0L;
		//判断档案库是否存在。
		if(ObjectUtil.equals(this.archive, "1")){
		  // In archive mode only net declarations register aci1, and only when no active row holds
		  // this aaz030. Otherwise personReg is not called here.
		  if(ObjectUtil.equals(this.netDeclare, "1")){
			  //判断个人是否在单位参保人员库中存在，不存在的人员需要登记。
			  this.hl.retrieve("select count(*) cnt from aci1 where aae100='1' and aaz030=" + this.aci1.getLong("aaz030"));
			  if(this.hl.getInt("cnt") == 0){
				 // The archive entry must come first because its returned key becomes the rac001
				 // that personReg stores.
				 rac001 = PersonDAS.psToArchive(this.ac01);
				 this.aci1.set("rac001", rac001);
				 PersonDAS.personReg(this.aci1);
			  }
		  }
		}else{
			this.aci1.set("rac001", rac001);
			PersonDAS.personReg(this.aci1);
		}
		//获取页面勾选的险种信息
		HList hl = reentity.filter("([checked]=true)");
		AC02 ac02_add = new AC02(hl);
		AC20 ac20_add = new AC20(hl);
		PersonDAS.insuranceAdd(ac02_add, ac20_add, this.ac01, this.acg8);
	}
	

	/**
	 * 服务器端
	 * 执行重新参保的操作业务。
	 * 先保存个人基本信息，再保存勾选险种的参保信息
	 * @throws AppException 
	 */
	public void personAddAgain()throws AppException{
		//个人基本信息保存
		PersonDAS.personAddOrAlt(this.ac01);
		//获取页面勾选的险种信息
		HList hl = reentity.filter("([checked]=true)");
		// Replaces the field, so later use of this.ac02 sees only the checked rows.
		this.ac02 = new AC02(hl);
		AC20 ac20_add = new AC20(hl);
		PersonDAS.insuranceAdd(this.ac02, ac20_add, this.ac01, this.acg8);
	}
	
	/**
	 * 参保登记变更的保存
	 * 人员基本信息修改。
	 * 修改个人基本信息后，需要增加新的险种信息
	 * 		1、如果新加的险种信息不存在，只增加即可
	 * 		2、如果新加的险种信息已存在，直接修改即可。
	 * 
	 * @throws AppException
	 */
	@SuppressWarnings("unused")
	public void personInsAdd() throws AppException {
		// Collectors for the split below. Checked rows go either to insertion or to update.
		AC20 ac20_add = new AC20(new HList());
		AC20 ac20_modify = new AC20(new HList());
		//1、修改个人基本信息后，需要增加新的险种信息
		PersonDAS.personAddOrAlt(this.ac01);
		//遍历ac20集合
		for(int row=0; row<this.ac20.getRowCount();row++){
			// The flag is read from reentity at the same row index as ac20, so both lists must
			// have matching order and length.
			Boolean checked = this.reentity.getBoolean("checked",row);
			String aae140 = this.ac20.getString("aae140",row);
			Long aaz001 = this.ac20.getLong("aaz001",row);
			//判断页面是否点击该险种，如果勾选，则进行下一步操作。
			if(checked){
				this.hl.setSql("select * from ac20 a where aae140=:aae140 and a.aac001=:aac001 and aaz001 =:aaz001");
				this.hl.setSqlParam("aae140", aae140);
				this.hl.setSqlParam("aac001", this.ac01.getLong("aac001"));
				this.hl.setSqlParam("aaz001", aaz001);
				this.hl.retrieve();
				// A row is updated only when the stored record has aac008 and aac031 both "1" and
				// the same aaz001. Every other checked row is inserted.
				if(ObjectUtil.equals(this.hl.getString("aac008"), "1") && ObjectUtil.equals(this.hl.getString("aac031"), "1")){
					//险种信息已存在，直接修改
					if(ObjectUtil.equals(this.hl.getLong("aaz001"), aaz001)){
						ac20_modify.add(this.ac20.getRowHList(row));
					}else{
						ac20_add.add(this.ac20.getRowHList(row));
					}
				}else{
					//险种信息不存在，只增加即可
					ac20_add.add(this.ac20.getRowHList(row));
				}
			}
		}
		// ac02 covers all checked rows, whether their ac20 row was inserted or updated.
		HList hl = reentity.filter("([checked]=true)");
		this.ac02 = new AC02(hl);
		//执行保存
		PersonDAS.insuranceAdd(this.ac02, ac20_add, this.ac01, this.acg8);
		//修改
		PersonDAS.insuranceAlt(ac20_modify);
		//保存acg8
		hl.setSql("select * from acg8 where aac001=:aac001 and aaz001=:aaz001 ");
		// aaz001 is read here, before it is removed from acg8 below.
		hl.setSqlParam("aac001", this.acg8.getLong("aac001"));
		hl.setSqlParam("aaz001", this.acg8.getLong("aaz001"));
		hl.retrieve();
		// Copies the stored aaz020 onto the page's acg8 so saveAcg8 targets the existing account
		// row.
		this.acg8.set("aaz020",hl.getLong("aaz020"));
		this.acg8.removeCol("aaz001");
		PersonDAS.saveAcg8(this.acg8);
	}
	
	/**
	 * 服务器端
	 * 减少参保
	 * AC20 - 个人险种信息表（集合）
	 * @throws AppException
	 */
	public void insuranceReduce() throws AppException{
		//个人基本信息保存
		PersonDAS.personAddOrAlt(this.ac01);
		//获取页面勾选的险种信息
		HList hl = reentity.filter("([checked]=true)");
		AC20 ac20_reduce = new AC20(hl);
		PersonDAS.insuranceReduce(ac20_reduce);
	}
	
	/**
	 * 服务器端
	 * 参保终止
	 * @throws AppException
	 */
	public void insuranceTerminate() throws AppException{
		//个人基本信息保存
		PersonDAS.personAddOrAlt(this.ac01);
		//勾选的险种信息
		HList hl = reentity.filter("([checked]=true)");
		AC02 ac02_terminate = new AC02(hl);
		AC20 ac20_terminate = new AC20(hl);
		PersonDAS.insuranceTerm(ac02_terminate,ac20_terminate);
	}
	
	/**
	 * 在职离职定退的保存
	 * 对页面勾选的险种进行处理。
	 * 
	 * @throws AppException
	 */
	
	public void  incumbencyToRetire() throws AppException{
		//选择需要保存的险种
		HList hl = reentity.filter("([checked]=true)");
		AC02 ac02_retire = new AC02(hl);
		AC20 ac20_retire = new AC20(hl);
		PersonDAS.incumbencyToRetire(ac02_retire, ac20_retire, this.acg8); 
	}
	
	/**
	 * 服务器端
	 * 个人基本信息（AC01）修改保存。
	 * 社保个人信息同步修改（人员）EAE363
	 * @throws AppException
	 */
	public void personAlt() throws AppException{
		//个人基本信息保存
		PersonDAS.personAddOrAlt(this.ac01);
		// ac02 is synchronised only when eae363 is non-empty.
		if(!ObjectUtil.equals(this.ac02.getString("eae363"), "")){
			//ac02同步修改人员编号
			PersonDAS.ac02ALt(this.ac01.getLong("aac001"), this.ac02.getString("eae363"));
		}
	}
	
	/**
	 * 个人信息采集之个人合并
	 * @param aaz030_new 要合并到的人员编号
	 * @param aaz030_old 被合并的人员编号
	 * @throws AppException
	 */
	public static void personMerge(Long aaz030_new, Long aaz030_old)throws AppException{
		//合并个人信息
		PersonDAS.personMerge(aaz030_new, aaz030_old);
	}
	
	/**
	 * 个人信息采集之参保信息合并
	 * @param aac001_new 要合并到的个人标识
	 * @param aac001_old 被合并的个人标识
	 * @throws AppException
	 */
	public static void insuranceMerge(Long aac001_new, Long aac001_old)throws AppException{
		//合并参保信息
		PersonDAS.insuranceMerge(aac001_new, aac001_old);
	}
	
	/**
	 * 个人信息采集之个人拆分
	 * @param aaz030 要拆分出来的人员编号
	 * @param aac001 被拆分的个人标识
	 * @throws AppException
	 */
	public static void personSplit(Long aaz030, Long aac001)throws AppException{
		//拆分个人信息
		PersonDAS.personSplit(aaz030, aac001);
	}
	
	/**
	 * 个人信息采集之修改个人实发工资
	 * @param aaz157 个人参保信息号
	 * @param aae180 实发工资
	 * @throws AppException
	 */
	public static void personInsWageAdj(Long aaz157, Double aae180) throws AppException{
		// 修改实发工资信息
		PersonDAS.personInsWageAdj(aaz157, aae180);
	}

	/**
	 * 基本信息采集之个人参保信息的缴费工资基数修改保存
	 * @param aaz020
	 * @param aic020
	 * @throws AppException
	 */
	public static void personWageAdj(Long aaz020, Double aic020) throws AppException{
		//调整基数信息
		PersonDAS.personWageAdj(aaz020, aic020);
	}
	
	/**
	 * 基本信息采集之参加工作日期修改保存
	 * @param aac001 个人序号
	 * @param aac007 参加工作日期
	 * @throws AppException
	 */
	public static void personWkAlt(Long aac001, Date aac007) throws AppException{
		//保存工作日期信息
		PersonDAS.personWkAlt(aac001, aac007);
	}
	
	/**
	 * 个人参保信息的根据缴费人员身份终止该险种
	 * @param aaz159 参保信息表编号
	 * @throws AppException
	 */
	public static void personInsTerm(Long aaz159) throws AppException{
		// 终止该参保信息的信息
		PersonDAS.personInsTerm(aaz159);
	}
	
	 /**
	 * 个人缴费名称俩率
	 * @param aaz157 参保单位信息序号
	 * @param aaz289 缴费名称俩率
	 * @throws AppException
	 */
	public static void personRateAlt(Long aaz157, String aaz289) throws AppException{
		// 修改aaz157下所有人员的缴费名称俩率信息
		PersonDAS.personRateAlt(aaz157, aaz289);
	}
	
	/**
	 * 修改人员劳动关系
	 * @param aaz159 个人参保信息序号
	 * @param aac049 人员身份
	 * @throws AppException
	 */
	public static void personAac049Alt(Long aaz159, Long aac049) throws AppException{
		// 修改人员身份
		PersonDAS.personAac049Alt(aaz159, aac049);
	}
	
	/**
	 * 服务器端
	 * 外籍人员信息登记
	 * 保存个人人员基本信息
	 * 登记参保单位人员（aci1）
	 * @throws AppException
	 */
	public void foreignerRegOrAlt() throws AppException{
		//个人基本信息保存
		PersonDAS.personAddOrAlt(this.ac01);
		//登记aci1表
		this.aci1.set("rac001", 0);
		// Foreigners never go through the archive, so rac001 is always 0.
		PersonDAS.personReg(this.aci1);
	}
	
	/**
	 * 职工转特服
	 * @throws AppException
	 */
	public void specialPsAdd() throws AppException{
		//在职转特服 实现流程
		//1、人员登记加参保 
		//2、在职转离或定退
		this.personNewAdd();
		//在职转离或定退 取当前新增保存的险种信息
		HList hl = reentity.filter("([checked]=true)");
		AC02 ac02_checked = new AC02(hl);
		AC20 ac20_checked = new AC20(hl);
		
		AC02 ac02_retire = new AC02(new HList());
		AC20 ac20_retire = new AC20(new HList());
		//遍历个人信息
		for(int row=0; row<ac02_checked.getRowCount();row++){
			// Each checked insurance type is reloaded from active ac02 rows and the results are
			// appended, so the retirement step works on stored data rather than page values.
			hl.setSql("select * from ac02 where aae100='1' and aac001=:aac001 and aae140=:aae140");
			hl.setSqlParam("aac001", ac02_checked.getLong("aac001",row));
			hl.setSqlParam("aae140", ac02_checked.getString("aae140",row));
			hl.retrieve();
			ac02_retire.add(hl);
		}
		
		for(int row=0; row<ac20_checked.getRowCount();row++){
			hl.setSql("select * from ac20 where aac001=:aac001 and aae140=:aae140 and aaz001=:aaz001");
			hl.setSqlParam("aac001", ac20_checked.getLong("aac001",row));
			hl.setSqlParam("aae140", ac20_checked.getString("aae140",row));
			hl.setSqlParam("aaz001", ac20_checked.getLong("aaz001",row));
			hl.retrieve();
			ac20_retire.add(hl);
		}
		//获取acg8
		acg8 = new ACG8(hl.retrieve("select * from acg8 where aac001="+acg8.getLong("aac001")+" and aaz001="+acg8.getLong("aaz001")+""));
		PersonDAS.incumbencyToRetire(ac02_retire, ac20_retire, this.acg8);
	}
	
	
	/**
	 * 个人转移
	 * AC01 - 人员基本信息
	 * @throws AppException
	 */
	public void personTranAgain()throws AppException{
		//个人基本信息修改保存
		PersonDAS.personAddOrAlt(this.ac01);
		//获取页面勾选的险种信息
		HList hl = reentity.filter("([checked]=true)");
		// Read once without a row index and passed for all checked rows.
		Long oldaaz001 = hl.getLong("oldaaz001");
		this.ac02 = new AC02(hl);
		AC20 ac20_add = new AC20(hl);
		
		PersonDAS.insuranceTran(this.ac02, ac20_add, this.ac01, this.acg8, oldaaz001);
	}
	
	/**
	 * 服务器端
	 * 个人基本信息（AC01）修改保存。
	 * 社保个人信息同步修改（人员）EAE363
	 * @throws AppException
	 */
	public void personAltzf() throws AppException{
		//个人基本信息保存
		PersonDAS.personAddOrAltzf(this.ac01);
		
		if(!ObjectUtil.equals(this.ac02.getString("eae363"), "")){
			//ac02同步修改人员编号
			PersonDAS.ac02ALt(this.ac01.getLong("aac001"), this.ac02.getString("eae363"));
		}
	}
	
	/**
	 * 减少全部参保
	 * @param aac001
	 * @param aaz001
	 * @throws AppException
	 */
	public void insuranceAllReduce(Long aac001, Long aaz001)throws AppException{
		// Unlike insuranceReduce, this ignores page selection and reduces every ac20 row for the
		// person and aaz001 whose linked ac02 is active.
		this.hl.setSql("select a.* from ac20 a,ac02 b where a.aaz159=b.aaz159 and b.aae100='1' and a.aac001=:aac001 and a.aaz001=:aaz001  ");
		this.hl.setSqlParam("aac001", aac001);
		this.hl.setSqlParam("aaz001",aaz001);
		this.hl.retrieve();
		AC20 ac20_reduce = new AC20(this.hl);
		PersonDAS.insuranceReduce(ac20_reduce);
	}
	
	
	/**
	 *   修改单位缴费年月
	 * @param aac001
	 * @param aaz159
	 */
	public static void insuranceAltPay(Long aac001, Long aaz159)throws AppException{
		PersonDAS.insuranceAltPay(aac001, aaz159);
	}
	
	/**
	 *  修改个人缴费年月
	 * @param aac001
	 * @param aaz159
	 */
	public static void insuranceAltPayClt(Long aac001, Long aaz159)throws AppException{
		PersonDAS.insuranceAltPayClt(aac001, aaz159);
	}
}
