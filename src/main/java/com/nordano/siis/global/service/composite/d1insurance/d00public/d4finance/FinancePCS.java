/*
 * Pushes saved fee records to the finance subsystem and writes the result back to the source
 * records. In each static method, FinanceDAS saves or logs the rows first. Each ead100 is then
 * sent to toFinance or toFinanceHlist with a transaction code in "jyh", and updateAdi1 stores the
 * returned ead001 on the adi1 record. cancelToFinance sends a cancel code for each row and stops
 * at the first failure. getAd54 and updateAd55 only set a code and forward the list.
 */
package com.nordano.siis.global.service.composite.d1insurance.d00public.d4finance;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.hibernate.HUtil;
import com.nordano.odin.framework.sys.oplog.commform.GLog;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.odin.framework.util.commform.SysConst;
import com.nordano.siis.global.comm.RefineSupport;
import com.nordano.siis.global.comm.bean.RefineBean;
import com.nordano.siis.global.comm.entity.EntityDefine;
import com.nordano.siis.global.service.atomic.d1insurance.d00public.d4finance.FinanceDAS;

public class FinancePCS extends RefineSupport {

	public FinancePCS(RefineBean rebean) throws AppException {
		super(rebean);
	}
	
	/**
	 * 方法保存后同步到财务等相关内容
	 * @throws AppException
	 */
	public static Long saveToFinance(HList hlist) throws AppException{
		// Stays 0 when saveFinance returns no rows; otherwise the method returns the ead100 of the
		// last row processed.
		Long ead100=0L;
		HList list=FinanceDAS.saveFinance(hlist);
		//设置参数  
		/*****************************************************************************
		* aaa121              char(6)                      ?接收业务代码           *
		* eae204             varchar(8)                  ?收费项目代码            *
		* aab301             char(6)                      社保经办统筹区            *
		* aaz002             bigint                        业务办理标识公共字          *
		******************************************************************************/
		
		
		
		
		for(int i=0;i<list.getRowCount();i++){
			// A new list for each row, so no value from one row's request carries into the next.
			HList hl=new HList();
			ead100=list.getLong("ead100",i);
			hl.set("ead100", ead100);
			hl.set("jyh", "TOFINANCE");
			Long ead001=FinanceDAS.toFinance(hl);
			hl.set("ead001", ead001);
			//修改收付标识
			FinanceDAS.updateAdi1(hl);
		}
		return ead100;
	}
	
	
	/**
	 * 临得流程备用
	 * 方法保存后同步到财务等相关内容
	 * @throws AppException
	 */
	public static Long saveToFinanceLd(HList hlist) throws AppException{
		Long ead100=0L;
		Long ldseno=0L;
		HList list=FinanceDAS.saveFinance(hlist);
		// One list serves every row; each iteration overwrites all of its fields before sending.
		HList hl=new HList();
		//设置参数
		for(int j=0;j<list.getRowCount();j++){
			ead100=list.getLong("ead100",j);
			hl.set("ead100", ead100);
			hl.set("jyh", "TOFINANCE");
			hl.set("opseno", GLog.getOpseno());
			HList ldhl=FinanceDAS.toFinanceHlist(hl);
			// A nonzero retcode throws with the finance message before updateAdi1 runs for that
			// row.
			if(!ObjectUtil.equals(ldhl.getLong("retcode"), (long)0)){
				throw new AppException("写入财务子系统报错（"+ldhl.getString("retmsg")+"），请联系管理员检查表配置！");
			}
			hl.set("ead001", ldhl.getLong("ead001"));
			hl.set("aae008", ldhl.getString("aae008"));
			hl.set("aae009", ldhl.getString("aae009"));
			hl.set("aae010", ldhl.getString("aae010"));
			//修改收付标识
			FinanceDAS.updateAdi1(hl);
			ldseno=ldhl.getLong("ldseno");
		}
		// Returns the ldseno of the last row, or 0 when there were no rows.
		return ldseno;
	}

	/**
	 * 方法保存后同步到财务等相关内容(log)
	 * @throws AppException
	 */
	public static Long saveFinanceLog(HList hlist) throws AppException{
		Long ead100=0L;
		HList list=FinanceDAS.saveFinanceLog(hlist);
		ead100=list.getLong("ead100");
		list.set("jyh", "TOFINANCE");
		list.set("opseno", GLog.getOpseno());
		HList lt=FinanceDAS.toFinanceHlist(list);
		// The response list does not hold ead100, so it is put back for updateAdi1 to find the
		// record.
		lt.set("ead100", ead100);
		//修改收付标识
		FinanceDAS.updateAdi1(lt);
		return ead100;
	}
	
	
	/**
	 * 方法作废执行后同步到财务等相关内容作废
	 * @throws AppException
	 */
	public static Long cancelToFinance(HList hlist) throws AppException{
		for(int i=0;i<hlist.getRowCount();i++){
			HList hl=new HList();
			Long ead100=hlist.getLong("ead100",i);
			hl.set("ead100", ead100);
			hl.set("jyh", "TOFINANCECANCEL");
			Long ead001=FinanceDAS.toFinance(hl); // 返回编号
			// A null or negative number returns -1 at once. Rows already cancelled stay cancelled:
			// with three rows and a failure on the second, the first is done.
			if(ObjectUtil.equals(ead001, null) || ead001<0){
				return -1L;
			}
			// Loads the adi1 record into hl; if none exists, -1 is returned before
			// toFinanceCancel.
			hl.retrieve("select * from adi1 where ead100="+ead100);
			if(hl.getRowCount()<1){
				return -1L;
			}
			hl.set("ead001", ead001);
			FinanceDAS.toFinanceCancel(hl);
		}
		
		// 0 means every row passed both checks.
		return 0L;
	}
	
	
	/**
	 * 获取财务对账信息（GETYDDZ）
	 * @param hl
	 * @return
	 * @throws AppException
	 */
	public static HList getAd54(HList hl) throws AppException{
		// Sets the code on the caller's own list, so the caller sees "jyh" changed.
		hl.set("jyh","GETYDDZ");
		HList hl_Ad54=FinanceDAS.toFinanceHlist(hl);
		return hl_Ad54;
		
	}
	
	
	
	/**
	 * 更新财务信息（UPDATEYDXX）
	 * @param hl
	 * @return
	 * @throws AppException
	 */
	public static HList updateAd55(HList hl) throws AppException{
		hl.set("jyh","UPDATEYDXX");
		HList hl_Ad55=FinanceDAS.toFinanceHlist(hl);
		return hl_Ad55;
		
	}
	
	


	/**
	 * Manual run: sets up entities, opens a transaction with SQL shown, sends one adi1 record,
	 * then commits.
	 */
	public static void main(String[] args) throws Exception {
		EntityDefine.init();
		HUtil.getHSession().beginHTransaction();
		SysConst.setServerShowSql(true);
		HList adi1=new HList();
		adi1.set("aaz002", 1307307);
		adi1.set("aaa121","040301");
		adi1.set("eae204","04030101");
		adi1.set("aab301", "330299");
		FinancePCS.saveToFinance(adi1);
		HUtil.commit();
	}

}
