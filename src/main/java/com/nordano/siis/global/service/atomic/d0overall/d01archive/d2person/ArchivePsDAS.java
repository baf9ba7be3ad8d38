/*
 * Sends a person's base archive to stored database functions and writes returned data back into
 * the rc01 table. The register, modify and terminate calls each stamp a "pro" action on an RC01
 * and pass its string form as the single argument to sbk_atomic_ps_pcs.f_main. They then parse the
 * VARCHAR result into an HList and throw when its retcode is not "000000". The forced check does
 * the same through sbk_if_ps_client.f_main. saveRc01 takes no RC01 argument and works on a
 * per-thread RC01 that the constructor builds from the bean's entity 0, so an instance must be
 * constructed on the same thread first.
 */
package com.nordano.siis.global.service.atomic.d0overall.d01archive.d2person;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.hibernate.HUtil;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.odin.framework.util.commform.SQLUtil;
import com.nordano.siis.global.comm.RefineSupport;
import com.nordano.siis.global.comm.bean.RefineBean;

import java.sql.Types;
import java.util.HashMap;

/**
 * [原子_人员_档案操作辅助查询类]<br>
 */
public class ArchivePsDAS extends RefineSupport{
	/**
	 * Holds one RC01 per thread. Each construction replaces the current thread's value, and on a
	 * thread where no ArchivePsDAS was built, get() returns null.
	 */
	private static final ThreadLocal<RC01> rc01 = new ThreadLocal<RC01>();
	
	/**
	 * [原子_人员_档案操作辅助查询类]<br>
	 */
    public ArchivePsDAS(RefineBean rebean) throws AppException
    {
    	super(rebean);
    	// A later constructor on the same thread overwrites this value, so saveRc01 always works
    	// on the RC01 built most recently on that thread.
    	rc01.set(new RC01(rebean.getEntity(0))); 		//工具变量
    }

    /**
     * 基数档案登记
     * @param rc01 基数档案信息
     * @throws AppException
     */
    @SuppressWarnings("unused")
	public static void archivePsReg(RC01 rc01) throws AppException{
		@SuppressWarnings("rawtypes")
		HList xt_hl = new HList();
		// The "pro" value selects the action passed to f_main. It stays set on the caller's rc01
		// after the call, and so does retmsg on failure.
		rc01.set("pro", "reg");
		String div1 = rc01.toString();
		@SuppressWarnings("rawtypes")
		HashMap inMap = new HashMap();
		inMap.put("div1", div1);
		@SuppressWarnings("rawtypes")
		HashMap types = new HashMap();
		types.put("ret", Types.VARCHAR);
		@SuppressWarnings({ "deprecation", "rawtypes", "unchecked" })
		HashMap valideReturn = SQLUtil.callProcedure(":ret=call sbk_atomic_ps_pcs.f_main(:div1)", inMap, types);
		xt_hl.fromObject(valideReturn.get("ret"));
		if (!ObjectUtil.equals(xt_hl.getString("retcode"),"000000")){
			// retmsg is copied onto rc01 because the exception is raised with rc01 as its context,
			// not with the response.
			rc01.set("retmsg", xt_hl.getString("retmsg"));
		    throw appException("0012-001", rc01);
		}
    }
    
    /**
     * 基数档案信息入库
     * @param xt_hl 接口返回的基数档案信息
     * @throws AppException
     */
    public static void saveRc01(HList xt_hl)throws AppException{
    	// Each field below prefers the value in xt_hl and falls back through nvl to what the
    	// per-thread rc01 already holds. For example, a response without aac003 leaves the held
    	// name unchanged.
    	RC01 rc01 = ArchivePsDAS.rc01.get();
    	rc01.set("aac058", ObjectUtil.nvl(xt_hl.getString("aac058"),rc01.getString("aac058")));                               //证件类型
    	rc01.set("aac147", ObjectUtil.nvl(xt_hl.getString("aac147"),rc01.getString("aac147")));                               //证件号码
    	rc01.set("aae135", ObjectUtil.nvl(xt_hl.getString("aae135"),rc01.getString("aae135")));                               //联系地址
    	rc01.set("aac003", ObjectUtil.nvl(xt_hl.getString("aac003"),rc01.getString("aac003")));                               //姓名
    	rc01.set("aac004", ObjectUtil.nvl(xt_hl.getString("aac004"),rc01.getString("aac004")));                               //性别
    	rc01.set("aac005", ObjectUtil.nvl(xt_hl.getString("aac005"),rc01.getString("aac005")));                               //民族
    	rc01.set("aac006", ObjectUtil.nvl(xt_hl.getDate("aac006"),rc01.getDate("aac006")));                                   //出生日期
    	rc01.set("aac009", ObjectUtil.nvl(xt_hl.getString("aac009"),rc01.getString("aac009")));                               //参加工作月
    	rc01.set("aac010", ObjectUtil.nvl(xt_hl.getString("aac010"),rc01.getString("aac010")));                               //户口性质
    	rc01.set("aae005", ObjectUtil.nvl(xt_hl.getString("aae005"),rc01.getString("aae005")));                               //固定号码
    	rc01.set("aae006", ObjectUtil.nvl(xt_hl.getString("aae006"),rc01.getString("aae006")));                               //移动电话
    	rc01.set("aae007", ObjectUtil.nvl(xt_hl.getString("aae007"),rc01.getString("aae007")));                               //邮政编码
    	rc01.set("aae159", ObjectUtil.nvl(xt_hl.getString("aae159"),rc01.getString("aae159")));                               //电子邮箱
    	rc01.set("eac101", ObjectUtil.nvl(xt_hl.getString("eac101"),rc01.getString("eac101")));                               //户籍分类
    	// eac216 ignores the response and is written as "0" on both update and insert.
    	rc01.set("eac216", "0");               								//非沪籍养老缴费轨道（地区保险识别信息）
    	rc01.set("eaz238", ObjectUtil.nvl(xt_hl.getString("eaz238"),rc01.getString("eaz238")));                               //居住证证号
    	rc01.set("aaf015", ObjectUtil.nvl(xt_hl.getString("aaf015"),rc01.getString("aaf015")));                               //通讯地址行政区划
    	rc01.set("aaf030", ObjectUtil.nvl(xt_hl.getString("aaf030"),rc01.getString("aaf030")));                               //居住地区划
    	rc01.set("aac011", ObjectUtil.nvl(xt_hl.getString("aac011"),rc01.getString("aac011")));                               //婚姻状况
    	rc01.set("aac017", ObjectUtil.nvl(xt_hl.getString("aac017"),rc01.getString("aac017")));                               //人员身份类别
        // Only xt_hl's rac001 picks the branch: a positive value updates, and zero or negative
        // inserts. That rac001 is not copied into rc01 here.
        if (xt_hl.getLong("rac001") > 0){
        	rc01.update();
        }
        else{
            // A new row takes its key from sequence sg_ptseno before insert.
            rc01.set("rac001", HUtil.getSequenceNumber("sg_ptseno"));       //个人身份识别编号
            rc01.insert();	
        }
    }

    /**
     * 基数档案变更
     * @param rc01 基数档案信息
     * @throws AppException
     */
    @SuppressWarnings("unused")
	public static void archivePsRegAlt(RC01 rc01) throws AppException{
		@SuppressWarnings("rawtypes")
		HList xt_hl = new HList();
		// Same round trip as archivePsReg with action "modify". A failure throws 0012-002.
		rc01.set("pro", "modify");
		String div1 = rc01.toString();
		@SuppressWarnings("rawtypes")
		HashMap inMap = new HashMap();
		inMap.put("div1", div1);
		@SuppressWarnings("rawtypes")
		HashMap types = new HashMap();
		types.put("ret", Types.VARCHAR);
		@SuppressWarnings({ "deprecation", "rawtypes", "unchecked" })
		HashMap valideReturn = SQLUtil.callProcedure(":ret=call sbk_atomic_ps_pcs.f_main(:div1)", inMap, types);
		xt_hl.fromObject(valideReturn.get("ret"));
		if (!ObjectUtil.equals(xt_hl.getString("retcode"),"000000")){
			rc01.set("retmsg", xt_hl.getString("retmsg"));
		    throw appException("0012-002", rc01);
		}
    }

    /**
     * 基数档案终止档案（属性变更为下岗）
     * @param rc01 基数档案信息
     * @throws AppException
     */
    @SuppressWarnings("unused")
	public static void archivePsTm(RC01 rc01) throws AppException{
		@SuppressWarnings("rawtypes")
		HList xt_hl = new HList();
		// Same round trip with action "term". A failure throws 0012-003.
		rc01.set("pro", "term");
		String div1 = rc01.toString();
		@SuppressWarnings("rawtypes")
		HashMap inMap = new HashMap();
		inMap.put("div1", div1);
		@SuppressWarnings("rawtypes")
		HashMap types = new HashMap();
		types.put("ret", Types.VARCHAR);
		@SuppressWarnings({ "deprecation", "rawtypes", "unchecked" })
		HashMap valideReturn = SQLUtil.callProcedure(":ret=call sbk_atomic_ps_pcs.f_main(:div1)", inMap, types);
		xt_hl.fromObject(valideReturn.get("ret"));
		if (!ObjectUtil.equals(xt_hl.getString("retcode"),"000000")){
			rc01.set("retmsg", xt_hl.getString("retmsg"));
		    throw appException("0012-003", rc01);
		}
    }

    /**
     * 已在社保中心登记的基数档案强制下岗处理
     * @param rac001 社保标识
     * @throws AppException
     */
    @SuppressWarnings("unused")
	public static void archivePsTmQy(Long rac001) throws AppException{
		@SuppressWarnings({ "rawtypes", "unchecked" })
		HList xt_hl = new HList();
		// Unlike the other three calls, this one builds a fresh HList holding only the action and
		// rac001, and it calls sbk_if_ps_client.f_main instead of sbk_atomic_ps_pcs.
		xt_hl.set("pro", "check_ps");
		xt_hl.set("rac001", rac001);
		String div1 = xt_hl.toString();
		@SuppressWarnings("rawtypes")
		HashMap inMap = new HashMap();
		inMap.put("div1", div1);
		@SuppressWarnings("rawtypes")
		HashMap types = new HashMap();
		types.put("ret", Types.VARCHAR);
		@SuppressWarnings({ "deprecation", "rawtypes", "unchecked" })
		HashMap valideReturn = SQLUtil.callProcedure(":ret=call sbk_if_ps_client.f_main(:div1)", inMap, types);
		xt_hl.fromObject(valideReturn.get("ret"));
		if (!ObjectUtil.equals(xt_hl.getString("retcode"),"000000")){
		    // xt_hl has been overwritten by the response, so the exception carries the returned
		    // retcode and retmsg without any copying.
		    throw appException("0012-004", xt_hl);
		}
    }
    
}
