/*
 * Coordinates organization registration, change, termination, recovery and edits to insurance
 * types by driving OrganizationDAS. It works with three views of the request: AB01 and ABI1 over
 * entity 0, and AB02 over all rows. The ODEX_ARCHIVEORG code is read once in the constructor and
 * picks the archive mode. Modes '1' and '2' add archive calls keyed by raz001, and each method
 * places those calls either before or after its local update. Methods other than the static ones
 * expect the inherited hl and reentity to be ready.
 */
package com.nordano.siis.global.service.composite.d1insurance.d00public.d1organization;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.hibernate.HUtil;
import com.nordano.odin.framework.util.commform.CodeUtil;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.odin.framework.util.commform.StringUtil;
import com.nordano.siis.global.comm.RefineSupport;
import com.nordano.siis.global.comm.bean.RefineBean;
import com.nordano.siis.global.service.atomic.d1insurance.d00public.d1organization.AB01;
import com.nordano.siis.global.service.atomic.d1insurance.d00public.d1organization.AB02;
import com.nordano.siis.global.service.atomic.d1insurance.d00public.d1organization.ABI1;
import com.nordano.siis.global.service.atomic.d1insurance.d00public.d1organization.OrganizationDAS;

/**
 * <p>Title:OrganizationPCS</p>
 * <p>Description:组合用户管理服务类</p>
 * 
 */
public class OrganizationPCS extends RefineSupport {
	
	private AB01 ab01;
	private AB02 ab02;
	private ABI1 abi1;
	String archive ;
	
	public OrganizationPCS(RefineBean rebean) throws AppException {
		super(rebean);
		ab01 = new AB01(rebean.getEntity(0));
		ab02 = new AB02(rebean.getEntity());
		abi1 = new ABI1(rebean.getEntity(0));
		// Because the mode is fixed here, a later change to ODEX_ARCHIVEORG affects only instances
		// created afterwards.
		archive = CodeUtil.getValue("ODEX_ARCHIVEORG");
	}
	
	/**
	 * 用户信息登记
	 * @throws AppException
	 */
	public void register() throws AppException {
		// The first element of exists() is cast to Boolean; a true value stops registration with
		// 1001-001.
		if((Boolean)ab01.exists().get(0)) {
			throw appException("1001-001",ab01);
		}
		Long raz001=null;
		// In mode '1' the archive rows are counted by aab003. If there are none, a new archive
		// entry is created and its raz001 is used; otherwise the raz001 returned by the same query
		// is reused.
		if(ObjectUtil.equals(archive, "1")){
			HList hl_abi1 = new HList();
			hl_abi1 = OrganizationDAS.getArchOrgCnt(ab01.getString("aab003"));
			if(hl_abi1.getInt("cnt")==0){
				raz001 =OrganizationDAS.toArchOrgAdd(ab01);
				abi1.set("raz001",raz001);
				OrganizationDAS.archiveOrgRegOrAlt(abi1);
			}else{
				abi1.set("raz001",hl_abi1.getLong("raz001"));
				OrganizationDAS.archiveOrgRegOrAlt(abi1);
			}
		}else if(ObjectUtil.equals(archive,"2")){
			// Mode '2' always creates a new archive entry and does not look for an existing one.
			raz001 =OrganizationDAS.toArchOrgAdd(ab01);
			abi1.set("raz001",raz001);
			OrganizationDAS.archiveOrgRegOrAlt(abi1);
		}else{
			// Any other mode stores 0 as raz001 and still records abi1.
			raz001 =0L;
			abi1.set("raz001",raz001);
			OrganizationDAS.archiveOrgRegOrAlt(abi1);
		}
		// A new registration starts with eab026 '0'. terminate later requires '2' or '3', and
		// organizationInsAdd sets '1'.
		ab01.set("eab219","1");
		ab01.set("eab026","0");
		OrganizationDAS.register(ab01);
		// In mode '1' the archive is updated again, after the local insert.
		if(ObjectUtil.equals(archive, "1")){
			OrganizationDAS.toArchOrgAlt(abi1);
		}
	}
	
	/**
	 * 组织机构信息变更
	 * @throws AppException
	 */
	public void registerAlt() throws AppException {
		if(ObjectUtil.equals(archive,"2")){
			// Mode '2' needs an abi1 row for this eaz350, otherwise it fails with 1001-105. Its
			// raz001 goes to the archive before the local change.
			hl.retrieve("select raz001 from abi1 where eaz350="+ab01.getLong("eaz350"));
			if(hl.getRowCount()==0){
				throw appException("1001-105",hl);
			}else{
				abi1.set("raz001",hl.getLong("raz001"));
			}
			OrganizationDAS.toArchOrgAlt(abi1);
		}
		OrganizationDAS.registerAlt(ab01);
		OrganizationDAS.archiveOrgRegOrAlt(abi1);
		if(ObjectUtil.equals(archive, "1")){
			OrganizationDAS.toArchOrgAlt(abi1);
		}
	}
	
	/**
	 * 单位信息终止
	 * @throws AppException
	 */
	public void terminate() throws AppException {
		// eab026 must match the list "2,3", otherwise 1001-004. A row fresh from register carries
		// '0' and is rejected.
		if(!(StringUtil.in(ab01.getString("eab026"), "2,3"))){
			throw appException("1001-004");
		}
		if(ObjectUtil.equals(archive,"2")){
			hl.retrieve("select raz001 from abi1 where eaz350="+ab01.getLong("eaz350"));
			if(hl.getRowCount()==0){
				throw appException("1001-105",hl);
			}else{
				abi1.set("raz001",hl.getLong("raz001"));
			}
			OrganizationDAS.toArchOrgTerm(abi1);
		}
		OrganizationDAS.terminate(ab01);
		OrganizationDAS.archiveOrgTerm(abi1);
		// Insurance rows are reduced only when ab02 already holds rows for this aaz001.
		HList hl1=new HList("select 1 from ab02 where aaz001="+ab01.getLong("aaz001"));
		if(hl1.getRowCount()>0){
			OrganizationDAS.orgInsReduce(ab02);
		}
	}
	
	/**
	 * 单位险种新增
	 * @throws AppException
	 */
	public void organizationInsAdd() throws AppException {
		// Only rows flagged checked become additions. eab026 is set to '1' before the organization
		// update is saved.
		HList hl =reentity.filter("([checked]=true)");
		AB02 ab02_add=new AB02(hl);
		ab01.set("eab026", "1");
		OrganizationDAS.registerAlt(ab01);
		OrganizationDAS.orgInsAdd(ab02_add);
	}
	
	/**
	 * 单位险种修改
	 * @throws AppException
	 */
	public void organizationInsAlt() throws AppException {
		AB02 ab02_add = new AB02(new HList());
		AB02 ab02_reduce = new AB02(new HList());
		// A checked row adds its type. An unchecked row is reduced only when the stored ab02 row
		// for that aae140 and aaz001 has aab051 '1'; for example, an unchecked type stored with
		// '0' is left alone.
		for(int row=0;row<ab02.getRowCount();row++){
			// This depends on reentity and ab02 sharing the same row index.
			Boolean checked = reentity.getBoolean("checked", row);
			String aae140 = ab02.getString("aae140", row);
			hl.retrieve("select aab051 from ab02 a where aae140= '"+literal(aae140)+"' and a.aaz001="+ab01.getLong("aaz001"));
			if(checked){
				ab02_add.add(ab02.getRowHList(row));
			}else if(ObjectUtil.equals(hl.getString("aab051"),"1")){
				ab02_reduce.add(ab02.getRowHList(row));
			}
		}
		OrganizationDAS.registerAlt(ab01);
		OrganizationDAS.orgInsAdd(ab02_add);
		OrganizationDAS.orgInsReduce(ab02_reduce);
	}
	
	/**
	 * 单位费率修改
	 * @throws AppException
	 */
	public static void organizationRateAlt(Long aaz040, String aaz289) throws AppException {
		// A static pass-through that needs no request state.
		OrganizationDAS.organizationRateAlt(aaz040, aaz289);
	}

	/**
	 * 恢复业务
	 * @throws AppException
	 */
	public void terminateRecover() throws AppException {
		// Recovery accepts the same eab026 values as termination and fails with 1001-005
		// otherwise.
		if(!(StringUtil.in(ab01.getString("eab026"), "2,3"))){
			throw appException("1001-005");
		}
		// Order: archive recovery, local recovery, recovery of the checked insurance rows, and
		// last the mode '2' archive call.
		OrganizationDAS.archiveOrgRecover(abi1);
		OrganizationDAS.terminateRecover(ab01);
		HList hl =reentity.filter("([checked]=true)");
		AB02 ab02_add = new AB02(hl);
		OrganizationDAS.orgInsRecover(ab02_add);
		if(ObjectUtil.equals(archive,"2")){
			hl.retrieve("select raz001 from abi1 where eaz350="+ab01.getLong("eaz350"));
			if(hl.getRowCount()==0){
				throw appException("1001-105",hl);
			}else{
				abi1.set("raz001",hl.getLong("raz001"));
			}
			OrganizationDAS.toArchOrgTermRecover(abi1);
		}
	}

	/**
	 * 新增接口,通过汇总信息确定eaz350
	 * @param aab003
	 * @return eaz350
	 * @throws AppException 
	 */
	public static Long organizationNewQy(String aab003) throws AppException {
		// No abi1 row gives a new eaz350, from the archive in mode '1' or from sequence sb_eaz350
		// otherwise. One row gives its eaz350 unless aae100 is '0' (1001-002). Several rows give
		// 1001-003.
		Long eaz350 = null;
		HList hl = new HList();
		hl.retrieve("select eaz350,aae100 from abi1 where aab003='"+literal(aab003)+"'");
		// Read here because a static method cannot see the instance's archive field.
		String archive = CodeUtil.getValue("ODEX_ARCHIVEORG");
		if(hl.getRowCount()==0){
			if(ObjectUtil.equals(archive, "1")){
				eaz350= OrganizationDAS.fromArchOrgReg(aab003);
			}else{
				eaz350 = HUtil.getSequenceNumber("sb_eaz350");
			}
		}else if(hl.getRowCount()==1){
			if(ObjectUtil.equals(hl.get("aae100"), "0")){
				throw appException("1001-002",hl);
			}else{
				eaz350 = hl.getLong("eaz350");
			}
		}else{
			throw appException("1001-003",hl);
		}
		return eaz350;
	}

	/**
	 * 将字符串值转义为SQL字符串字面量内容
	 */
	private static String literal(String value) {
		// For example, O'Brien becomes O''Brien; null is returned as null.
		return value == null ? null : value.replace("'", "''");
	}
}
