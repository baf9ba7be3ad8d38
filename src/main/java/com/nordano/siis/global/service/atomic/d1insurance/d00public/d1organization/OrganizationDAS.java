/*
 * Keeps an organization's records in step across the ab01, ab02 and abi1 tables and a linked
 * external interface. getArchOrgCnt and the toArchOrg* methods set xt, raz010 and jyh on an HList
 * and send it through RefineUtil.execInterlink. They throw with the response when its retcode is
 * not "000000". The local methods write the entities directly and move status columns between
 * fixed values: eab026 on ab01, aab051 on ab02 and aae100 on abi1. Each method that writes ab01 or
 * ab02 ends with AtomicLog.save, passing aaz001, "2" and an operation code unique to that method.
 */
package com.nordano.siis.global.service.atomic.d1insurance.d00public.d1organization;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.hibernate.HUtil;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.siis.global.comm.AtomicLog;
import com.nordano.siis.global.comm.RefineSupport;
import com.nordano.siis.global.comm.bean.RefineBean;
import com.nordano.siis.global.comm.util.RefineUtil;

/**
 * [原子_机构_操作辅助类]<br>
 */
public class OrganizationDAS extends RefineSupport
{
	
	/**
	 * [原子_机构_操作辅助类]<br>
	 */
    public OrganizationDAS(RefineBean rebean) throws AppException{
    	super(rebean);
    }

    /**
     * 检查机构是否已归档,得到归档机构主键
     * @return
     * @throws AppException
     */
    public static HList getArchOrgCnt(String aab003) throws AppException{
    	HList hl_abi1 = new HList();
    	hl_abi1.set("aab003", aab003);
		// xt and raz010 carry the same values in every interlink call in this class, while jyh
		// differs per operation.
		hl_abi1.set("xt", "jcxt");
		hl_abi1.set("raz010", "tzxt");
		hl_abi1.set("jyh", "get_org");
		// The response replaces hl_abi1, and fromArchOrgReg later reads cnt from it.
		hl_abi1 = RefineUtil.execInterlink(hl_abi1);
		if (!ObjectUtil.equals(hl_abi1.getString("retcode"),"000000")){
		    throw appException("1001-100", hl_abi1);
		}
    	return hl_abi1;	
    }
    
    /**
     * 通过调用社保基础信息基数信息，获取社区调查结果，保存归档机构信息
     * 
     * @param aab003
     * @throws AppException
     */
    public static Long fromArchOrgReg(String aab003) throws AppException{
    	Long eaz350 = null;
    	HList hl_abi1 = new HList();
    	hl_abi1 = getArchOrgCnt(aab003);
    	// A cnt of zero throws 1001-101 with the response. Any other count draws a new eaz350,
    	// inserts an abi1 row built from the response with aae100 "1", and returns that eaz350.
    	if (hl_abi1.getInt("cnt").intValue()==0){
    		throw appException("1001-101",hl_abi1);
    	}
    	//单位个数不为零时
    	eaz350=HUtil.getSequenceNumber("sb_eaz350");
    	hl_abi1.set("eaz350", eaz350);
    	hl_abi1.set("aae100","1");
    	ABI1 abil = new ABI1(hl_abi1);
    	abil.insert();
        return eaz350;
    }
    
    /**
     * 客户中心推送单位信息（加）
     * 
     * @param ab01 用人单位基本信息
     * @throws AppException
     */
    public static Long toArchOrgAdd(AB01 ab01) throws AppException{
    	HList hl=ab01.getHList();
    	hl.set("xt", "jcxt");
    	hl.set("jyh", "set_orgadd");
    	hl.set("raz010", "tzxt");
		// The four push methods share this shape and return the response's raz001. They differ
		// only in jyh (set_orgadd, set_orgalt, set_orgterm, set_orgtermrecover) and error code
		// (1001-102, 1001-103, 1001-104, 1001-107).
		hl = RefineUtil.execInterlink(hl);
		if(!ObjectUtil.equals(hl.getString("retcode"), "000000")) {
			throw appException("1001-102",hl);
		}else{
			return hl.getLong("raz001");
		}
    }
    
    /**
     * 客户中心推送单位信息（变更）
     * 
     * @param abi1 归档机构信息
     * @throws AppException
     */
    public static Long toArchOrgAlt(ABI1 abi1) throws AppException{
    	HList hl=abi1.getHList();
    	hl.set("xt", "jcxt");
    	hl.set("jyh", "set_orgalt");
    	hl.set("raz010", "tzxt");
		hl = RefineUtil.execInterlink(hl);
		if(!ObjectUtil.equals(hl.getString("retcode"), "000000")) {
			throw appException("1001-103",hl);
		}else{
			return hl.getLong("raz001");
		}
    }

    /**
     * 客户中心推送单位信息（终止）
     * 
     * @param abi1 归档机构信息
     * @throws AppException
     */
    public static Long toArchOrgTerm(ABI1 abi1) throws AppException{
    	HList hl=abi1.getHList();
    	hl.set("xt", "jcxt");
    	hl.set("jyh", "set_orgterm");
    	hl.set("raz010", "tzxt");
		hl = RefineUtil.execInterlink(hl);
		if(!ObjectUtil.equals(hl.getString("retcode"), "000000")) {
			throw appException("1001-104",hl);
		}else{
			return hl.getLong("raz001");
		}
    }
    
    /**
     * 客户中心推送单位信息（归档恢复）
     * 
     * @param abi1 归档机构信息
     * @throws AppException
     */
    public static Long toArchOrgTermRecover(ABI1 abi1) throws AppException{
    	HList hl=abi1.getHList();
    	hl.set("xt", "jcxt");
    	hl.set("jyh", "set_orgtermrecover");
    	hl.set("raz010", "tzxt");
		hl = RefineUtil.execInterlink(hl);
		if(!ObjectUtil.equals(hl.getString("retcode"), "000000")) {
			throw appException("1001-107",hl);
		}else{
			return hl.getLong("raz001");
		}
    }
    
    /**
     * 检查社区调查结果，保存归档机构信息
     * 
     * @param abi1 归档机构信息
     * @throws AppException
     */
    public static void archiveOrgRegOrAlt(ABI1 abi1) throws AppException {
    	HList hl = new HList();
    	// Exactly one existing row with this eaz350 means update. Any other count, including 0 for
    	// a new eaz350, inserts the row with aae100 "1".
    	hl.retrieve("select count(*) cnt from abi1 where eaz350="+abi1.getLong("eaz350"));
    	if(hl.getInt("cnt").intValue()==1){
    		abi1.update();
    	}else{
    		abi1.set("aae100", "1");
    		abi1.insert();
    	}
    }

    /**
     * 检查社区调查结果，保存归档机构信息
     * 
     * @param abi1 归档机构信息
     * @throws AppException
     */
    public static void archiveOrgTerm(ABI1 abi1) throws AppException {
		// Writing "0" reverses the "1" set on insert, and archiveOrgRecover sets it back to "1".
		abi1.set("aae100", "0");
		abi1.update();
    }
    
    /**
     * 单位用人单位基本登记
     * 
     * @param ab01 用人单位基本信息
     * @throws AppException
     */
    public static void register(AB01 ab01) throws AppException {
		// eab026 starts at "0". terminate later sets it to "2", and terminateRecover sets it to
		// "1" or "0".
		ab01.set("eab026", "0");					//状态标记
		ab01.insert();
		AtomicLog.save(ab01.getLong("aaz001"), "2", "1001-001");
    }
    
    /**
     * 单位用人单位基本变更
     * 
     * @param ab01 用人单位基本信息
     * @throws AppException
     */
    public static void registerAlt(AB01 ab01) throws AppException {
		// Writes whatever eab026 the caller supplies, because unlike terminate it does not reload
		// the row first.
		ab01.update();
		AtomicLog.save(ab01.getLong("aaz001"), "2", "1001-002");
    }
    
    /**
     * 基数单位终止
     * 
     * @param ab01 用人单位基本信息
     * @throws AppException
     */
    public static void terminate(AB01 ab01) throws AppException {
    	// Reloads the full row by aaz001, so only eab026 changes against the stored data. Other
    	// values on the caller's ab01 are not written.
    	ab01
			= new AB01(new HList("select * from ab01 where aaz001=" + ab01.getLong("aaz001")));
		ab01.set("eab026", "2");					//状态标记
		ab01.update();
		AtomicLog.save(ab01.getLong("aaz001"), "2", "1001-003");
    }
    
    /**
     * 单位保险属性增加
     * 
     * @param ab02       业务保险类别
     * @throws AppException
     */
    public static void orgInsAdd(AB02 ab02) throws AppException {
    	// Each row is handled on its own. For example, with two rows where only the first already
    	// has an ab02 row for its aae140 and aaz001, the first is updated and the second gets a
    	// new aaz040 and is inserted.
    	for (int row = 0; row < ab02.getRowCount(); row++){
    		HList hl = new HList();
    		String aae140 = ab02.getString("aae140",row);
    		Long aaz001 = ab02.getLong("aaz001",row);
    		//单引号转义，防止拼接进SQL时被注入
    		String aae140Sql = aae140 == null ? null : aae140.replace("'", "''");
    		hl.retrieve("select aaz040 from ab02 a where aae140= '" + aae140Sql + "' and a.aaz001="+ aaz001);
    		// The aaz040 returned by the query is not copied into the row. A matching row must
    		// therefore arrive with its own aaz040, or 1001-106 is thrown.
    		if (hl.getRowCount() > 0){
    			if(ObjectUtil.equals(ab02.getLong("aaz040", row),null)){
    				throw appException("1001-106",ab02);
    			}
	    		ab02.set("aab051","1", row); 
				ab02.getRowEntity(row).update();		//单位保险明细信息
    			continue;
    		}
    		ab02.set("aaz040", HUtil.getSequenceNumber("sb_aaz040"), row); 		//单位保险关系号
    		ab02.set("aab051","1", row); 
			ab02.getRowEntity(row).insert();		//单位保险明细信息
    	}
    	// Logging happens once per call, not once per row, and is skipped when ab02 has no rows.
    	if(ab02.getRowCount()>0){
    		AtomicLog.save(ab02.getLong("aaz001"), "2", "1001-004");
    	}
    }


    /**
     * 单位保险属性减少
     * 
     * @param ab02       业务保险类别
     * @throws AppException
     */
    public static void orgInsReduce(AB02 ab02) throws AppException {
    	for (int row = 0; row < ab02.getRowCount(); row++){
    		// The check runs inside the loop, so rows before one that lacks aaz040 have already
    		// been updated when 1001-106 is thrown.
    		if(ObjectUtil.equals(ab02.getLong("aaz040", row),null)){
				throw appException("1001-106",ab02);
			}
    		// aab051 "2" marks a reduction. orgInsAdd and orgInsRecover write "1".
    		ab02.set("aab051","2", row); 
			ab02.getRowEntity(row).update();		//单位保险明细信息
    	}
    	if(ab02.getRowCount()>0){
    		AtomicLog.save(ab02.getLong("aaz001"), "2", "1001-005");
    	}
    }
    
    /**
     * 单位费率变更
     * 
     * @param aaz040
     * @param aaz289
     * @throws AppException
     */
    public static void organizationRateAlt(Long aaz040,String aaz289) throws AppException {
    	// Because it starts from an empty HList, the entity holds only aaz040 and aaz289 when
    	// update runs.
    	AB02 ab02= new AB02(new HList());
    	ab02.set("aaz040", aaz040); 		    //单位保险关系号
    	ab02.set("aaz289", aaz289);			    //缴费比例
    	ab02.update();
    	// The aaz001 used for the log is looked up by aaz040 after the update.
    	HList hl = new HList("select aaz001 from ab02 where aaz040="+aaz040);
    	AtomicLog.save(hl.getLong("aaz001"), "2", "1001-006");
    }
    
    
    /**
     *	撤销终止——社区调查
     * @param ab01		用人单位基本信息
     * @throws AppException
     */
    public static void terminateRecover(AB01 ab01) throws AppException {
    	// Reloads the unit, then sets eab026 to "1" if any ab02 row exists for its aaz001 and to
    	// "0" otherwise. For example, a unit with one insurance row returns to "1".
    	ab01 = new AB01(new HList("select * from ab01 where aaz001=" + ab01.getLong("aaz001")));
		HList hl1 = new HList("select 1 from ab02 where aaz001=" + ab01.getLong("aaz001"));	//单位保险信息
		if (hl1.getRowCount() > 0){
			ab01.set("eab026", "1");		//状态标记
		}else{
			ab01.set("eab026", "0");		//状态标记
		}
		ab01.update();
		AtomicLog.save(ab01.getLong("aaz001"), "2", "1001-007");
    }
    
    /**
     * 单位保险属性恢复
     * 
     * @param ab02       业务保险类别
     * @throws AppException
     */
    public static void orgInsRecover(AB02 ab02) throws AppException {
    	// Same per-row check and ordering as orgInsReduce, except that it writes aab051 "1" and
    	// logs 1001-008.
    	for (int row = 0; row < ab02.getRowCount(); row++){
    		if(ObjectUtil.equals(ab02.getLong("aaz040", row),null)){
				throw appException("1001-106",ab02);
			}
    		ab02.set("aab051","1", row); 
			ab02.getRowEntity(row).update();		//单位保险明细信息
    	}
    	if(ab02.getRowCount()>0){
    		AtomicLog.save(ab02.getLong("aaz001"), "2", "1001-008");
    	}
    }
    
    /**
     * 检查社区调查结果，保存归档机构信息
     * 
     * @param abi1 归档机构信息
     * @throws AppException
     */
    public static void archiveOrgRecover(ABI1 abi1) throws AppException {
    	// Reloads by eaz350, so only aae100 changes against the stored row.
    	abi1 = new ABI1(new HList("select * from abi1 where eaz350="+abi1.getLong("eaz350")));
		abi1.set("aae100", "1");
		abi1.update();
    }

    /**
     * 新增归档信息abi1
     * 
     * @param abi1 归档机构信息
     * @throws AppException
     */
    public static void abi1Add(ABI1 abi1) throws AppException {
		// The caller must supply both eaz350 and raz001; unlike fromArchOrgReg, this method draws
		// no eaz350 itself. A missing eaz350 throws 1001-108, and a missing raz001 throws
		// 1001-109.
		if(ObjectUtil.equals(abi1.getLong("eaz350"),null)){
			throw appException("1001-108",abi1);
		}
		if(ObjectUtil.equals(abi1.getLong("raz001"),null)){
			throw appException("1001-109",abi1);
		}
		abi1.set("aae100", "1");
		abi1.insert();
    }
    
    /**
     * 修改归档信息abi1
     * 
     * @param abi1 归档机构信息
     * @throws AppException
     */
    public static void abi1Alt(ABI1 abi1) throws AppException {
		if(ObjectUtil.equals(abi1.getLong("eaz350"),null)){
			throw appException("1001-108",abi1);
		}
		if(ObjectUtil.equals(abi1.getLong("raz001"),null)){
			throw appException("1001-109",abi1);
		}
		// aae100 is forced to "1", so altering a row that archiveOrgTerm left at "0" sets it back
		// to "1".
		abi1.set("aae100", "1");
		abi1.update();
    }
}
