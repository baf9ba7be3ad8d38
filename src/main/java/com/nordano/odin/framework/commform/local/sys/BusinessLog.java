/*
 * Static facade over BusinessLogSupport. Every method forwards to a BusinessLogSupport static,
 * filling the positions it does not expose with null or fixed flags. The opseno slot is the second
 * argument, and the audit flag sits in the sixth position of save. The HList overload of save also
 * checks row counts and splits main and secondary rows before forwarding. The draft helpers pass
 * draft state (sbzt) and operation codes straight through; DraftBS calls saveDraft with a null
 * comm.
 */
package com.nordano.odin.framework.commform.local.sys;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.siis.comm.CommForm;

public class BusinessLog extends BusinessLogSupport{

	public static void save(CommForm comm,Long aaz001,Long aac001,String loginInfo,String remark)
			throws AppException { 
		// Leaves the opseno slot and the three slots after aac001 null; only loginInfo and remark
		// pass through.
		BusinessLogSupport.save(comm, null,aaz001, aac001, null,  null, null, loginInfo, remark);
	}
	
	public static void save(CommForm comm,Long aaz001,Long aac001,String loginInfo)
		throws AppException {
	BusinessLogSupport.save(comm,null, aaz001, aac001, null,  null, null, loginInfo,null);
	}
	
	/**
	 * Same as the three-argument save, except that the caller's opseno is passed in the second
	 * slot.
	 */
	public static void wssbsave(CommForm comm,Long opseno,Long aaz001,Long aac001)
		throws AppException {
	BusinessLogSupport.save(comm,opseno, aaz001, aac001, null,null,null,null,null);
	}
	
	public static void save(CommForm comm,Long aaz001,Long aac001)
			throws AppException {
		BusinessLogSupport.save(comm, null,aaz001, aac001, null,  null, null, null,null);
	}
	
	
	/**
	 * 审核业务保存审核日志，审核标志为"41"
	 * comm,aaz001,aac001
	 */
	public static void saveAudit(CommForm comm,Long aaz001,Long aac001)throws AppException {
		// Fixes the audit flag to "41" in the sixth position. The overload below puts the caller's
		// opflag in the same slot.
		BusinessLogSupport.save(comm, null,aaz001, aac001,  null, "41", null,  null, null);
	}
	/**
	 * 审核业务保存审核日志，审核标志由调用方传入
	 * comm,aaz001,aac001,opflag
	 */
	public static void saveAudit(CommForm comm,Long aaz001,Long aac001, String opflag) throws AppException {
		BusinessLogSupport.save(comm,null, aaz001, aac001, null, opflag,null, null, null);
	}
	
	
	/**
	 * 保存草稿数据
	 * @param comm
	 * @param opseno
	 * @param aaz001
	 * @param aac001
	 * @param o_sbzt(01=草稿,02=撤回)
	 * @param o_opt
	 * @param o_remark
	 * @param o_dzfl电子文件集
	 * @param signData
	 * @throws AppException
	 */
	public static void saveDraft(CommForm comm,Long opseno,Long aaz001,Long aac001, String o_sbzt,String o_opt, String o_remark, String o_dzfl,String signData) throws AppException{
		// The fifth slot is always null here. DraftBS passes sbzt and opt codes such as "01" with
		// "2" for deletion, or "11" with "0" for declaration.
		BusinessLogSupport.saveDraft(comm,opseno, aaz001, aac001,null,o_sbzt, o_opt,o_remark,o_dzfl,signData);
	}
	
	public static void saveDraft(CommForm comm,Long opseno,String o_sbzt,String o_opt, String o_remark) throws AppException{
		// Shorter form for callers without unit, person, file set or signature; those slots are
		// null.
		BusinessLogSupport.saveDraft(comm,opseno, null, null,null,o_sbzt, o_opt,o_remark,null,null);
	}
	
	/******************************************************************************
	 * 描述：判断本业务当前用户是否存在草稿！
	 * @param aaz001	单位
	 * @param aac001	人员
	 *  草稿状态：
	 *  01	草稿
	 *  02	报审/撤回
	 */
	public static boolean isExistsDraft(String o_sbzt,Long aaz001,Long aac001){
		return BusinessLogSupport.isExistsDraft(o_sbzt, aaz001,aac001);
	}
	/**
	 * The check methods are protected, so only subclasses and classes in this package can call
	 * them.
	 */
	protected static void checkExistsDraft(Long aaz001,Long aac001)  throws AppException{
		BusinessLogSupport.checkExistsDraft(aaz001, aac001);
	}
	
	public static boolean isExistsDraft(String o_ywlx,String o_sbzt,String o_opt,Long aac001){
		return BusinessLogSupport.isExistsDraft(o_ywlx, o_sbzt, o_opt, aac001);
	}
	protected static void checkExistsDraft(String o_ywlx,String o_sbzt,Long aac001)  throws AppException{
		BusinessLogSupport.checkExistsDraft(o_ywlx, o_sbzt, aac001);
	}
	
	/**************************cp方法：***********************************/
	public static boolean cpIsExistsDraft(String sbzt,Long aaz001,Long aac001){
		return BusinessLogSupport.cpIsExistsDraft( sbzt,aaz001, aac001);
	}
	protected static void cpCheckExistsDraft(Long aaz001,Long aac001)  throws AppException{
		BusinessLogSupport.cpCheckExistsDraft(aaz001,aac001);
	}
	
	/**************************pf保存***********************************/
	public static void save(CommForm comm,HList rh1) throws AppException{
		//冗余判断
		if(rh1.getRowCount()==0) throw new AppException("传入的日志为空!");
		
		//非冗余直接保存
		if(rh1.getRowCount()==1) {
			// An empty list is rejected just above. A single row is saved directly with its own
			// aaz001 and aac001.
			BusinessLogSupport.save(comm,null, rh1.getLong("aaz001"), rh1.getLong("aac001"), null, null, null, null,null);
		}else {//冗余处理一下日志保存
			//分出主副人员
			HList rh_z=rh1.filter("([zcgx]='1')");
			// Rows with zcgx '1' are the main entry and all others are secondary. There must be
			// exactly one main row. For example, zcgx values 1, 0, 0 give one main row, and the
			// two others are passed as the trailing argument.
			HList rh_f=rh1.filter("([zcgx]<>'1')");
			//以防冗余错误的判断
			if(rh_z.getRowCount()==0||rh_z.getRowCount()>1) throw new AppException("主日志条数不为1，当前条数："+rh_z.getRowCount());
			
			//日志信息分割保存
			BusinessLogSupport.save(comm,null, rh_z.getLong("aaz001"), rh_z.getLong("aac001"), null, null, null, null,null,null,rh_f);
		}
	}

}
