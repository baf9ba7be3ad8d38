/*
 * Maintains a person's insurance records across the ac01, aci1, ac02, ac20 and acg8 tables. It
 * uses framework entity objects and HList query results, and calls an external interface twice
 * through RefineUtil.execInterlink. Most methods check that required key fields are present,
 * throwing an AppException with a code when one is missing. They then write rows by primary key
 * and record the change with AtomicLog.save against the person's aac001. The insuring and transfer
 * methods chain the tables: ac02 rows get an aaz159, ac20 rows reuse the aaz159 of the ac02 row
 * with the same aae140 and get an acg8 aaz020, and acg8 rows no longer referenced from ac20 are
 * copied to aci2 and deleted.
 */
package com.nordano.siis.global.service.atomic.d1insurance.d00public.d2person;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.hibernate.HUtil;
import com.nordano.odin.framework.commform.local.sys.CalendarManager;
import com.nordano.odin.framework.commform.local.sys.LoginManager;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.odin.framework.util.commform.StringUtil;
import com.nordano.siis.global.comm.AtomicLog;
import com.nordano.siis.global.comm.RefineSupport;
import com.nordano.siis.global.comm.bean.RefineBean;
import com.nordano.siis.global.comm.util.RefineUtil;

import java.util.Date;

/**
 * 人员参数服务
 */
public class PersonDAS extends RefineSupport{

	/**
	 * Only hands the RefineBean to RefineSupport; every other member of the class is static and
	 * does not use an instance.
	 */
	public PersonDAS(RefineBean rebean) throws AppException {
		super(rebean);
	}
	
	/**
	 * 从社保档案投保
	 * @param aac058
	 * @param aac147
	 * @param netDeclare 网上申报标识，可为空
	 * @return 投保人员标识
	 * @throws AppException
	 */
	public static Long archivePsReg(String aac058,String aac147,String netDeclare) throws AppException{
		// The sequence number is drawn before the interface call, so it is consumed even if the
		// call fails; when cnt is 0 and netDeclare is "1", this aaz030 is returned although no
		// aci1 row was inserted.
		Long aaz030=HUtil.getSequenceNumber("sb_aaz030");
		HList hl_aci1=new HList();
		hl_aci1.set("aac058", aac058);
		hl_aci1.set("aac147", aac147);
		hl_aci1.set("xt", "jcxt");//调用基础库接口
		hl_aci1.set("raz010", "tzxt");//调用基础库接口
		hl_aci1.set("jyh", "get_ps");
		// hl_aci1 is replaced by the reply; a retcode other than "000000" raises 1002-100 carrying
		// the reply.
		hl_aci1=RefineUtil.execInterlink(hl_aci1);
		if(!ObjectUtil.equals(hl_aci1.getString("retcode"),"000000")){
			throw appException("1002-100",hl_aci1);
		}				
		// A cnt of 0 means the lookup matched no one; only a netDeclare of exactly "1" lets that
		// pass, and null or any other value raises 1002-101.
		if(hl_aci1.getInt("cnt")==0){
			if(!ObjectUtil.equals(netDeclare,"1")){
				throw appException("1002-101",hl_aci1);
			}
		}else{
			// The reply fields themselves become the new aci1 row, with the fresh aaz030 and
			// aae100 "1" added.
			hl_aci1.set("aaz030", aaz030);
			hl_aci1.set("aae100", "1");
			ACI1 aci1=new ACI1(hl_aci1);
			aci1.insert();
		}
		return aaz030;
	}
	
	/**
	 * 将人员档案信息写入社保档案
	 * @param ac01
	 * @throws AppException
	 */
	public static Long psToArchive(AC01 ac01) throws AppException{
		// The routing fields xt, raz010 and jyh are added to ac01's HList before the call; hl is
		// then reassigned to the reply, whose rac001 is returned once retcode is "000000".
		HList hl=ac01.getHList();
		hl.set("xt", "jcxt");//调用基础库接口
		hl.set("raz010", "tzxt");//调用基础库接口
		hl.set("jyh", "set_ps");
		hl=RefineUtil.execInterlink(hl);
		if(!ObjectUtil.equals(hl.getString("retcode"),"000000")){
			throw appException("1002-102",hl);
		}
		return hl.getLong("rac001");
	}
	
	/**
	 * 投保人员登记
	 * @param aci1
	 * @throws AppException
	 */
	public static void personReg(ACI1 aci1)throws AppException{
		HList hl=new HList();
		// Counts active (aae100 '1') aci1 rows for this aaz030. Exactly one leads to an update;
		// zero, or two or more, falls to the insert branch, so a count of 2 adds a third active
		// row.
		hl.retrieve("select count(*) cnt from aci1 where aae100='1' and aaz030="+aci1.getLong("aaz030"));
		if(hl.getInt("cnt")==1){
			aci1.update();
		}else{
			aci1.set("aae100", "1");
			// An inserted row defaults aac058 to "01" and aac147 to the row's own aae135 when
			// either is missing.
			if(ObjectUtil.equals(aci1.getString("aac058"),null)){
				aci1.set("aac058", "01");
			}
			if(ObjectUtil.equals(aci1.getString("aac147"),null)){
				aci1.set("aac147", aci1.getString("aae135") );
			}
			aci1.insert();
		}
	}
	
	/**
	 * 增加或修改个人参保(简要)信息
	 * @param ac01
	 * @throws AppException
	 */
	public static void personAddOrAlt(AC01 ac01)throws AppException{
		HList hl=new HList();
		// aac001 is required because both the count query and the update are keyed on it.
		if(ObjectUtil.equals(ac01.getLong("aac001"),null)){
			throw appException("1002-001",ac01);
		}
		// Only rows with eac216 '0' count as existing; a row whose eac216 is '1' is not counted,
		// and the else branch then inserts.
		hl.retrieve("select count(*) cnt from ac01 where eac216='0' and aac001="+ac01.getLong("aac001"));
		if(hl.getInt("cnt")>0){
			ac01.update();//根据主键更新个人参保(简要)信息
			// Re-reads the stored row after the update, so the aci1 copy receives the merged
			// values rather than only the columns present in ac01.
			hl.retrieve("select aae135,aac058,aac147,aac003,aac004,aac005,aac006,aac009,aac010,aaz030 "
						+ "from ac01 where eac216='0' and aac001="+ac01.getLong("aac001"));
			if(!ObjectUtil.equals(hl.getLong("aaz030"),"")){
				ACI1 aci1=new ACI1(hl);
				aci1.update();//根据主键更新社保(调整)人员信息
			}
		}else{
			// A new record starts with eac216 "0", the status the count above looks for. Missing
			// aac058 and aac005 default to "01", and a missing aac147 takes aae135.
			ac01.set("eac216", "0");
			if(ObjectUtil.equals(ac01.getString("aac058"),null)){
				ac01.set("aac058", "01");
			}
			if(ObjectUtil.equals(ac01.getString("aac147"),null)){
				ac01.set("aac147", ac01.get("aae135"));
			}
			if(ObjectUtil.equals(ac01.getString("aac005"),null)){
				ac01.set("aac005", "01");
			}
			ac01.insert();
		}
		// Logged on both the update and the insert path.
		AtomicLog.save(ac01.getLong("aac001"),"1","1002-004");
	}
	
	/**
	 * 参保要素增加或登记
	 * @param ac02, 参保信息
	 * @param ac20, 参保信息
	 * @param ac01, 人员信息
	 * @throws AppException
	 */
	public static void insuranceAdd(AC02 ac02,AC20 ac20,AC01 ac01,ACG8 acg8) throws AppException{
		// hl is reused by every query in this method, and each retrieve replaces its contents, so
		// a value read from hl must be used before the next retrieve.
		HList hl=new HList();
		//填充ac02和ac20的aaz159和aac001
		for (int row = 0; row < ac02.getRowCount(); row ++){
			String aae140 = ac02.getString("aae140", row);
			Long aac001 = ac02.getLong("aac001", row);
			// Finds the active ac02 row for this person and aae140; aae140 is escaped because it
			// is placed inside quotes.
			hl.retrieve("select aaz159,aac008,eac070,aac049,aae206,aae041,aae042,eac002,eae363 "
								+ "from ac02 a where aae100='1' and aae140='"+escapeLiteral(aae140)+"' and a.aac001="+aac001);
			//业务校验45
			if(ObjectUtil.equals(hl.getString("aac008"),"4")){
				AC02 ac02s=new AC02(hl);
				ac02s.set("aae100", "0");
				ac02s.update();
			}
			// With a stored aac008 "1" row, the incoming row must already carry its aaz159,
			// otherwise 1002-002 is raised. With aaz159 it is updated, except when aae140 is "41",
			// where the stored row is left as it is.
			if(ObjectUtil.equals(hl.getString("aac008"),"1")){
				if(ObjectUtil.equals(ac02.getLong("aaz159",row),null)){							//新增时 且此时已经参保 只能进行变更处理
					throw appException("1002-002",ac02.getRowEntity(row));
				}else if(!ObjectUtil.equals(aae140,"41")) {
					ac02.getRowEntity(row).update();//根据主键更新参保信息
				}
			}else{
				//新增时 没有参保 进行登记处理
				Long aaz159=HUtil.getSequenceNumber("sb_aaz159");
				ac02.set("aaz159", aaz159, row);
				ac02.set("aac001", ac02.getLong("aac001"), row);
				ac02.set("aae140", aae140, row);
				ac02.set("aac008", "1", row);
				ac02.set("eac070", "0", row);
				// aac049 and aae206 prefer the value read from the stored ac02 row and fall back
				// to the incoming row. aae206 then falls back to getCurrentAcym, so stored null
				// and incoming null yield the current acym.
				ac02.set("aac049", ObjectUtil.nvl(hl.getLong("aac049"), ac02.getLong("aac049", row)), row);
				ac02.set("aae206", ObjectUtil.nvl(hl.getLong("aae206"), ObjectUtil.nvl(ac02.getLong("aae206", row),CalendarManager.getCurrentAcym())), row);
				if(ObjectUtil.equals(ac02.getLong("aae041", row),null)){
					ac02.set("aae041", CalendarManager.getCurrentAcym(), row);
				}
				// eac002 is copied from ac01's eac001.
				ac02.set("eac002", ac01.get("eac001"), row);
				ac02.set("aae100", "1", row);
				ac02.getRowEntity(row).insert();
			}						
		}
		
		//ac20处理 填充ac20的aaz157   
		for (int row = 0; row < ac20.getRowCount(); row ++){	
			String aae140 = ac20.getString("aae140", row);
			Long aac001 = ac20.getLong("aac001", row);
			Long aaz001 = ac20.getLong("aaz001", row);
			// For aae140 "41", the old ac20 rows are found by person, aac008 '1' and aac031 '3'.
			// For other codes they are found by the aaz159 the first loop placed on the ac02 row
			// with the same aae140, so that loop must run first.
			if(ObjectUtil.equals(aae140,"41")) {
				hl.retrieve("select aaz157 from ac20 a where aac008='1' and aac031='3' and aae140='"+escapeLiteral(aae140)+"' and a.aac001="+aac001);
			}else {
				// The filter expression picks the ac02 row whose aae140 matches this ac20 row.
				Long aaz159  =ac02.getLong("aaz159","([aae140]='"+aae140+"')");
				hl.retrieve("select * from ac20 a where aae140='"+escapeLiteral(aae140)+"' and a.aaz159="+aaz159);
			}
			//将原有的参保要素删除 并存入历史表,上面根据aae140查询出的list应仅有一行数据
			for(int row1=0;row1<hl.getRowCount();row1++) {
				//每执行一次insert后，hl的值就会变化仅有一行
				HList hl1=new HList("select * from ac20 where aaz157="+hl.getLong("aaz157", row1));
				hl1.set("aae011", LoginManager.getCurrentLoginName());
				hl1.set("aae036", HUtil.getSysdate());
				hl1.set("aae037", CalendarManager.getCurrentAcym());
				hl1.save("aci3", "eaz353=sb_eaz353.nextval;aaz157;aaz159;aac001;aaz020;aaz001;aae140;aae180;aaz289;aac008;eac070;aac031;aae030;aae031;aae011;aae036;aae037","eaz353","I");
				AC20 ac20_del=new AC20(new HList());
				ac20_del.set("aaz157", hl.getLong("aaz157",row1));
				ac20_del.delete();//根据 delete from ac20 where aaz157=xxx删除
			}
			// This query overwrites hl, which is why it runs only after the history loop has
			// finished reading aaz157 values from it.
			hl.retrieve("select aaz020 from acg8 a where aaz001="+ac20.getLong("aaz001", row)+" and a.aac001="+ac20.getLong("aac001", row));
			Long aaz020=null;
			// When the person already has an acg8 row for this aaz001, aaz020 is removed from the
			// incoming acg8 and the stored row with that aaz020 is updated. Otherwise a new aaz020
			// is drawn and the incoming acg8 is inserted. The single acg8 argument is written
			// again for every ac20 row.
			if(hl.getRowCount()>0) {
				aaz020=hl.getLong("aaz020");
				acg8.removeCol("aaz020");
				acg8.update("aaz020="+aaz020);//根据主键更新参保缴费信息
			}else {
				aaz020=HUtil.getSequenceNumber("sb_aaz020");
				acg8.set("aaz020",aaz020);
				acg8.insert();//插入参保缴费信息
			}
			// The replacement ac20 row gets a fresh aaz157, the matching ac02 aaz159 and eac070,
			// ac01's aac001 and the aaz020 chosen above. It also gets aac008 "1", aac031 "1" and
			// aae030 set to the system date.
			Long aaz157=HUtil.getSequenceNumber("sb_aaz157");
			Long aaz159  =ac02.getLong("aaz159","([aae140]='"+aae140+"')");
			ac20.set("aaz157", aaz157, row);
			ac20.set("aaz159", aaz159, row);
			ac20.set("aac001", ac01.getLong("aac001"), row);
			ac20.set("aaz020", aaz020, row);
			ac20.set("aac008", "1", row);
			String eac070=ac02.getString("eac070", "([aae140]='"+aae140+"')");
			ac20.set("eac070", eac070, row);
			ac20.set("aac031", "1", row);
			ac20.set("aae030", HUtil.getSysdate(), row);
			ac20.getRowEntity(row).insert();//插入参保要素信息
		}
		
		//将原有的acg8删除 并存入历史表
		hl.retrieve("select aaz020 from acg8 where aac001="+ac01.getLong("aac001")+" minus select aaz020 from ac20 where aac001="+ac01.getLong("aac001"));
		for(int row=0;row<hl.getRowCount();row++) {
			HList hl1=new HList();
			hl1.retrieve("select * from acg8 a where a.aaz020="+hl.getLong("aaz020",row));
			hl1.set("aae011", LoginManager.getCurrentLoginName());
			hl1.set("aae036", HUtil.getSysdate());
			hl1.set("aae037",CalendarManager.getCurrentAcym());
			hl1.save("aci2", "eaz352=sb_eaz352.nextval;aaz020;aac001;aaz001;eab217;eac066;eac158;eac157;aac013;aic020;aae008;aae010;aac030;eae007;aae013;eac238;eac239;aae011;aae036;aae037","eaz352","I");
			acg8.delete("aaz020="+hl.getLong("aaz020",row));//根据 delete from acg8 where aaz020=xxx 删除
		}
		
		// The log is written only when ac01 holds at least one row, using its row-less aac001.
		if(ac01.getRowCount()>0){
			AtomicLog.save(ac01.getLong("aac001"),"1","1002-005");
		}
	}
	
	/** 
	 * 参保要素变更 变更个人缴费基数信息 
	 * @param ac20 参保缴费基数信息 
	 * @throws AppException
	 */
	public static void insuranceAlt(AC20 ac20) throws AppException{
		// Each row must carry aaz157 (1002-003); the check runs per row, after the updates of
		// earlier rows have already been issued.
		for (int row = 0; row < ac20.getRowCount(); row ++){
			if(ObjectUtil.equals(ac20.getLong("aaz157", row),null)){
				throw appException("1002-003",ac20);
			}
			ac20.getRowEntity(row).update();//根据主键更新参保缴费基数信息
		}	
		// The log uses the row-less aac001 of ac20 and is skipped for an empty list.
		if(ac20.getRowCount()>0){
			AtomicLog.save(ac20.getLong("aac001"),"1","1002-006");
		}
	}
	/** 
	 * 参保要素减员 
	 * @param ac20 参保缴费基数信息
	 * @throws AppException
	 */
	public static void insuranceReduce(AC20 ac20) throws AppException{
		for (int row = 0; row < ac20.getRowCount(); row ++){
			if(ObjectUtil.equals(ac20.getLong("aaz157", row),null)){
				throw appException("1002-003",ac20);
			}
			// Reduction marks each row aac031 "3" and stamps aae031 with the system date.
			ac20.set("aac031", "3",row);
			ac20.set("aae031", HUtil.getSysdate(),row);
			ac20.getRowEntity(row).update();//根据主键更新参保缴费基数信息
		}		
		if(ac20.getRowCount()>0){
			AtomicLog.save(ac20.getLong("aac001"),"1","1002-007");
		}
	}
	/** 
	 * 参保要素终止 
	 * @param ac02 参保信息 ac20 参保缴费基数信息
	 * @throws AppException
	 */
	public static void insuranceTerm(AC02 ac02,AC20 ac20) throws AppException{
		for (int row = 0; row < ac02.getRowCount(); row ++){
			if(ObjectUtil.equals(ac02.getLong("aaz159", row),null)){
				throw appException("1002-002",ac02);
			}
			// ac02 rows are ended with aac008 "4" and aae042 set to the current acym. ac20 rows
			// are given aac008 "4", aac031 "3" and aae031 set to the system date.
			ac02.set("aac008", "4",row);
			ac02.set("aae042", CalendarManager.getCurrentAcym(),row);
			ac02.getRowEntity(row).update();//根据主键更新参保信息
		}		
		for (int row = 0; row < ac20.getRowCount(); row ++){
			if(ObjectUtil.equals(ac20.getLong("aaz157", row),null)){
				throw appException("1002-003",ac20);
			}
			ac20.set("aac008", "4",row);
			ac20.set("aac031", "3",row);
			ac20.set("aae031", HUtil.getSysdate(),row);	
			ac20.getRowEntity(row).update();//根据主键更新参保缴费基数信息
		}
		// The log depends only on ac20 having rows, so ac02-only input is updated but not logged.
		if(ac20.getRowCount()>0){
			AtomicLog.save(ac20.getLong("aac001"),"1","1002-008");
		}
	}
	
	/**
	 * 在职转退
	 * 包含参保要素在职转退
	 *    参保在职转退
	 *    参保缴费明细
	 * @param ac02 参保信息 ac20 参保缴费基数信息
	 * @throws AppException
	 */
	public static void incumbencyToRetire(AC02 ac02,AC20 ac20,ACG8 acg8) throws AppException{
		for (int row = 0; row < ac02.getRowCount(); row ++){
			if(ObjectUtil.equals(ac02.getLong("aaz159", row),null)){
				throw appException("1002-002",ac02);
			}
			// Both ac02 and ac20 rows are switched to eac070 "1". acg8 must carry aaz020
			// (1002-004) and is updated only after the row loops finish.
			ac02.set("eac070", "1",row);
			ac02.getRowEntity(row).update();//根据主键更新参保信息
		}		
		//参保在职转退
		for (int row = 0; row < ac20.getRowCount(); row ++){
			if(ObjectUtil.equals(ac20.getLong("aaz157", row),null)){
				throw appException("1002-003",ac20);
			}
			ac20.set("eac070", "1",row);
			ac20.getRowEntity(row).update();//根据主键更新参保缴费基数信息
		}			
		//参保缴费明细
		if(ObjectUtil.equals(acg8.getLong("aaz020"),null)){
			throw appException("1002-004",acg8);
		}
		acg8.update();//根据主键更新参保缴费信息
		
		if(ac20.getRowCount()>0){
			AtomicLog.save(ac20.getLong("aac001"),"1","1002-009");
		}
	}
	
	/**
	 * 人员标识合并
	 * @param aaz030_new 标识合并后不去操作的人员标识
	 * @param aaz030_old 标识合并后要去操作的人员标识(合并后的要删除)
	 * @throws AppException
	 */
	public static void personMerge(Long aaz030_new,Long aaz030_old) throws AppException{
		// Deactivates the aci1 row of the old aaz030 by setting aae100 "0", using aaz030 as the
		// key column.
		ACI1 aci1=new ACI1(new HList());
		AC01 ac01=new AC01(new HList());
		aci1.set("aae100", "0");
		aci1.set("aaz030", aaz030_old);
		aci1.update("aae100","aaz030");
		ac01.set("aaz030",aaz030_new);
		// Every ac01 row pointing at the old aaz030 is moved to the new one. This must precede the
		// copy below, so that the moved rows also receive the surviving identity fields.
		ac01.update("aaz030","aaz030="+aaz030_old);
		
		// Copies the surviving aci1 identity columns onto every ac01 row that now carries the new
		// aaz030.
		HList hl=new HList("select aaz030,aac058,aac147,aae135,aac003,aac004,aac005,aac006,aac009,aac010 from aci1 where aaz030="+aaz030_new);
		ac01=new AC01(hl);
		ac01.update("aac058;aac147;aae135;aac003;aac004;aac005;aac006;aac009;aac010","aaz030="+aaz030_new);
	}
	
	/**
	 * 个人参保合并
	 * @param aac001_new 合并后不去操作的个人参保标识
	 * @param aac001_old 合并后要去操作的个人参保标识(合并后的要删除)
	 * @throws AppException
	 */
	public static void insuranceMerge(Long aac001_new,Long aac001_old) throws AppException{
		HList ac20_new=new HList();//新
		HList ac20_old=new HList();//旧
		HList hl_cf=new HList();
		HList hl_old=new HList();
		AC01 ac01=new AC01(new HList());
		// The old ac01 record is first marked eac216 "1", keyed by aac001.
		ac01.set("eac216","1");
		ac01.set("aac001",aac001_old);
		ac01.update("eac216","aac001");
		
		// Loads the active ac20 rows, joined to active ac02, for both persons. hl_cf holds the
		// aae140 codes that both persons have active.
		ac20_new.retrieve("select * from ac20 a,ac02 b where a.aaz159=b.aaz159 and b.aae100='1' and a.aac008='1' and a.aac001="+aac001_new);
		ac20_old.retrieve("select * from ac20 a,ac02 b where a.aaz159=b.aaz159 and b.aae100='1' and a.aac008='1' and a.aac001="+aac001_old);
		hl_cf.retrieve("select aae140 from ac02 a where aac001="+aac001_new+" and aac008='1' and aae100='1' intersect "
					 + " select aae140 from ac02 b where aac008='1' and aae100='1' and aac001="+aac001_old);
		
		//要素重叠，需要更改ac02,ac20键值即可
		for (int row = 0; row < hl_cf.getRowCount(); row ++){
			AC02 ac02=new AC02(new HList());
			AC20 ac20=new AC20(new HList());
			String aae140=hl_cf.getString("aae140",row);
			// The first ac20_old row with this aae140 supplies the old aaz159.
			int i=ac20_old.find("([aae140]="+aae140+")");
			Long aaz159_old=ac20_old.getLong("aaz159",i);
			
			ac02.set("aaz159",aaz159_old);
			ac02.set("aae042", CalendarManager.getCurrentAcym());
			ac20.set("aaz159",aaz159_old);
			
			// For a code both have, the old person's ac02 row is closed (aac008 '4', aae100 '0',
			// aae042 current acym). Its ac20 rows get aac008 '4' and aac031 '3', keyed by aaz159,
			// so the new person's record for that code is kept.
			ac02.update("aac008='4';aae100='0';aae042","aaz159");
			ac20.update("aac008='4';aac031='3'","aaz159");
		}
		
		//非重叠要素插入
		hl_old.retrieve("select aae140 from ac02 a where aac001="+aac001_old+" and aac008='1' and aae100='1' minus "
				 + " select aae140 from ac02 b where aac008='1' and aae100='1' and aac001="+aac001_new);
		for (int row = 0; row < hl_old.getRowCount(); row ++){
			AC02 ac02=new AC02(new HList());
			AC20 ac20=new AC20(new HList());
			ACG8 acg8=new ACG8(new HList());
			//非重叠要素插入大部分参数与老数据保持一致
			String aae140=hl_old.getString("aae140",row);
			// The first ac20_old row for the code provides aaz159, aaz157, aaz020 and aaz001; ac02
			// is moved by aaz159 and ac20 by that single aaz157.
			int i=ac20_old.find("([aae140]="+aae140+")");

			Long aaz159_old=ac20_old.getLong("aaz159",i);
			Long aaz157_old=ac20_old.getLong("aaz157",i);
			Long aaz020_old=ac20_old.getLong("aaz020",i);
			Long aaz001_old=ac20_old.getLong("aaz001",i);
			// The moved rows take the new person's identifier.
			Long aac001=aac001_new;
			ac02.set("aaz159",aaz159_old);
			ac20.set("aaz157",aaz157_old);
			acg8.set("aaz020",aaz020_old);
			
			ac02.update("aac001="+aac001,"aaz159");
			ac20.update("aac001="+aac001,"aaz157");
			HList hl=new HList();
			// The old acg8 row is moved only when the new person has no acg8 row for the same
			// aaz001; otherwise it stays with the old aac001.
			hl.retrieve("select aaz020 from acg8 a where aaz001="+aaz001_old+" and a.aac001="+aac001_new);
			if(hl.getRowCount()<=0){
				acg8.update("aac001="+aac001,"aaz020");
			}
		}
		//将原有的acg8删除 并存入历史表
		HList hl=new HList();
		// Same archive-then-delete of unreferenced acg8 rows as in insuranceAdd, here for the new
		// person after the moves.
		hl.retrieve("select aaz020 from acg8 where aac001="+aac001_new+" minus select aaz020 from ac20 where aac001="+aac001_new);
		for(int row=0;row<hl.getRowCount();row++) {
			HList hl1=new HList();
			hl1.retrieve("select * from acg8 a where a.aaz020="+hl.getLong("aaz020",row));
			hl1.set("aae011", LoginManager.getCurrentLoginName());
			hl1.set("aae036", HUtil.getSysdate());
			hl1.set("aae037",CalendarManager.getCurrentAcym());
			hl1.save("aci2", "eaz352=sb_eaz352.nextval;aaz020;aac001;aaz001;eab217;eac066;eac158;eac157;aac013;aic020;aae008;aae010;aac030;eae007;aae013;eac238;eac239;aae011;aae036;aae037","eaz352","I");
			ACG8 acg8=new ACG8(new HList());
			acg8.set("aaz020",hl.getLong("aaz020",row));
			acg8.delete("aaz020");//根据 delete from acg8 where aaz020=xxx 删除
		}
	}
	
	/**
	 * 个人参保工资基数单独变更
	 * @param aaz157 个人缴费基数标识
	 * @param aae180 工资基数
	 * @throws AppException
	 */
	public static void personInsWageAdj(Long aaz157,Double aae180) throws AppException{
		// Updates aae180 by primary key, then reads aac001 back from ac20 only to log it.
		AC20 ac20=new AC20(new HList());
		ac20.set("aae180",aae180);
		ac20.set("aaz157",aaz157);
		ac20.update();
		HList hl=new HList("select aac001 from ac20 where aaz157="+aaz157);
		AtomicLog.save(hl.getLong("aac001"),"1","1002-012");
	}
	
	/**
	 * 个人参保缴费基数单独变更
	 * @param aaz020 参保缴费信息标识
	 * @param aic020 缴费基数
	 * @throws AppException
	 */
	public static void personWageAdj(Long aaz020,Double aic020) throws AppException{
		// Updates aic020 by primary key, then reads aac001 back from acg8 for the log.
		ACG8 acg8=new ACG8(new HList());
		acg8.set("aic020",aic020);
		acg8.set("aaz020",aaz020);
		acg8.update();
		HList hl=new HList("select aac001 from acg8 where aaz020="+aaz020);
		AtomicLog.save(hl.getLong("aac001"),"1","1002-013");
	}
	/**
	 * 个人参保养老参加工作时间单独变更
	 * @param aac001  个人参保标识
	 * @param aac007  参加工作时间
	 * @throws AppException
	 */
	public static void personWkAlt(Long aac001,Date aac007) throws AppException{
		AC01 ac01=new AC01(new HList());
		// Updates only aac007 on the rows with this aac001.
		ac01.set("aac007",aac007);
		ac01.update("aac007","aac001="+aac001);
		AtomicLog.save(aac001,"1","1002-014");
	}
	
	/**
	 * 个人参保险息单独终止
	 * @param aaz159 个人险种标识
	 * @throws AppException
	 */
	public static void personInsTerm(Long aaz159) throws AppException{
		AC02 ac02=new AC02(new HList());
		AC20 ac20=new AC20(new HList());
		// The ac02 row is set to aac008 "4" by primary key, and all ac20 rows with this aaz159 get
		// aac008 "4" and aac031 "3". No end month or end date is stamped, unlike insuranceTerm.
		ac02.set("aaz159", aaz159);
		ac02.set("aac008", "4");
		ac02.update();
		ac20.set("aaz159", aaz159);
		ac20.set("aac008", "4");
		ac20.set("aac031", "3");
		ac20.update("aac008;aac031","aaz159="+aaz159);
		HList hl=new HList("select aac001 from ac02 where aaz159="+aaz159);
		AtomicLog.save(hl.getLong("aac001"),"1","1002-015");
	}
	
	/**
	 * 个人参保要素费率调整 
	 * @param aaz157 个人社会保险缴费基数标识
	 * @param aaz289 个人缴费费率标识
	 * @throws AppException
	 */
	public static void personRateAlt(Long aaz157,String aaz289) throws AppException{
		// Updates aaz289 by primary key, then reads aac001 back for the log.
		AC20 ac20=new AC20(new HList());
		ac20.set("aaz157",aaz157);
		ac20.set("aaz289",aaz289);
		ac20.update();
		HList hl=new HList("select aac001 from ac20 where aaz157="+aaz157);
		AtomicLog.save(hl.getLong("aac001"),"1","1002-016");
	}
	
	/**
	 * 参保人员险种人员类别变更
	 * @param aaz159 个人险种标识
	 * @param aac049 险种人员类别
	 * @throws AppException
	 */
	public static void personAac049Alt(Long aaz159,Long aac049) throws AppException{
		// Updates aac049 by primary key, then reads aac001 back from ac02 for the log.
		AC02 ac02=new AC02(new HList());
		ac02.set("aaz159",aaz159);
		ac02.set("aac049",aac049);
		ac02.update();
		HList hl=new HList("select aac001 from ac02 where aaz159="+aaz159);
		AtomicLog.save(hl.getLong("aac001"),"1","1002-017");
	}
	
	/**
	 * 人员拆分
	 * @param aaz030 人员标识
	 * @param aac001 个人参保标识
	 * @throws AppException
	 */
	public static void personSplit(Long aaz030,Long aac001) throws AppException{
		AC01 ac01=new AC01(new HList());
		// Loads the identity columns of the aci1 row for aaz030 into ac01, then writes them and
		// aaz030 onto the ac01 row with this aac001.
		ac01.retrieve("select aac058,aac147,aae135,aac003,aac004,aac005,aac006,aac009,aac010 from aci1 where aaz030= "+aaz030);
		ac01.set("aaz030",aaz030);
		ac01.set("aac001", aac001);
		ac01.update();
		AtomicLog.save(aac001,"1","1002-018");
	}
	
	/**
	 * 基础缴费信息维护
	 * @param aac001 个人参保标识
	 * @param eae363 扣缴端编号 
	 * @throws AppException
	 */
	public static void ac02ALt(Long aac001,String eae363) throws AppException{
		// Updates eae363 on every ac02 row of the person.
		AC02 ac02=new AC02(new HList());
		ac02.set("aac001", aac001);
		ac02.set("eae363", eae363);
		ac02.update("eae363","aac001="+aac001);
		AtomicLog.save(aac001,"1","1002-019");
	}
	
	/**
	 * 个人参保管理性终止
	 * @param aac001 个人参保标识
	 * @throws AppException
	 */
	public static void personTerminate(Long aac001) throws AppException{
		// Sets eac216 '1', the status that personAddOrAlt's existence count does not include.
		AC01 ac01=new AC01(new HList());
		ac01.set("aac001",aac001);
		ac01.update("eac216='1'","aac001="+aac001);
		AtomicLog.save(aac001,"1","1002-020");
	}
	
	/**
	 * 保存个人参保缴费信息
	 * @param hl Hlist必须包含字段aaz020
	 * @throws AppException
	 */
	public static void saveAcg8(HList hl) throws AppException{
		ACG8 acg8=new ACG8(hl);
		// Requires aaz020 (1002-004) and aac001 (1002-001) before any column check.
		if(ObjectUtil.equals(acg8.getLong("aaz020"),null)){
			throw appException("1002-004",acg8);
		}
		if(ObjectUtil.equals(acg8.getLong("aac001"),null)){
			throw appException("1002-001",acg8);
		}
		// Column names are lower-cased before the check, so "AAZ001" is rejected like "aaz001"; a
		// rejected column raises 1002-199 naming it in col.
		String[] colsArray=acg8.getColumnsArray();
		for(int i=0;i<colsArray.length;i++){
			String col=colsArray[i].toLowerCase();
		    if(StringUtil.in(col,"aaz001")){//不允许插入的字段的校验
		    	HList hl1=new HList();
		    	hl1.set("col", col);
		    	throw appException("1002-199",hl1);
		    }
		}
		acg8.update();//根据主键更新个人参保缴费信息
		AtomicLog.save(hl.getLong("aac001"),"1","1002-021");
	}
	/**
	 * 保存个人参保信息
	 * @param hl
	 * @throws AppException
	 */
	public static void saveAc01(HList hl) throws AppException{
		// Requires aac001, then rejects any listed identity or status column with 1002-199 before
		// updating by primary key.
		AC01 ac01=new AC01(hl);
		if(ObjectUtil.equals(ac01.getLong("aac001"),null)){
			throw appException("1002-001",ac01);
		}
		String[] colsArray=ac01.getColumnsArray();
		for(int i=0;i<colsArray.length;i++){
			String col=colsArray[i].toLowerCase();
		    // Identity fields and eac216 are excluded from this generic save; eac216 is changed by
		    // personTerminate and insuranceMerge instead.
		    if(StringUtil.in(col,"aaz001,aaz030,aac058,aac147,aae135,aac003,aac004,aac005,aac006,eac216,aac009")){//不允许插入的字段的校验
		    	HList hl1=new HList();
		    	hl1.set("col", col);
		    	throw appException("1002-199",hl1);
		    }
		}
		ac01.update();//根据主键更新个人参保信息
		AtomicLog.save(hl.getLong("aac001"),"1","1002-022");
	}
	/**
	 * 保存个人参保险种信息
	 * @param hl
	 * @throws AppException
	 */
	public static void saveAc02(HList hl) throws AppException{
		// Requires aaz159 and aac001; aae140, aac008, eac070 and aae100 cannot be changed through
		// this method.
		AC02 ac02=new AC02(hl);
		if(ObjectUtil.equals(ac02.getLong("aaz159"),null)){
			throw appException("1002-002",hl);
		}
		if(ObjectUtil.equals(ac02.getLong("aac001"),null)){
			throw appException("1002-001",ac02);
		}
		String[] colsArray=ac02.getColumnsArray();
		for(int i=0;i<colsArray.length;i++){
			String col=colsArray[i].toLowerCase();
		    if(StringUtil.in(col,"aae140,aac008,eac070,aae100")){//不允许插入的字段的校验
		    	HList hl1=new HList();
		    	hl1.set("col", col);
		    	throw appException("1002-199",hl1);
		    }
		}
		ac02.update();//根据主键更新个人参保险种信息
		AtomicLog.save(hl.getLong("aac001"),"1","1002-023");
	}
	/**
	 * 保存个人参保缴费基数信息
	 * @param hl
	 * @throws AppException
	 */
	public static void saveAc20(HList hl) throws AppException{
		// Requires aaz157 and aac001; aac008, eac070 and aac031 cannot be changed through this
		// method.
		AC20 ac20=new AC20(hl);
		if(ObjectUtil.equals(ac20.getLong("aaz157"),null)){
			throw appException("1002-003",ac20);
		}
		if(ObjectUtil.equals(ac20.getLong("aac001"),null)){
			throw appException("1002-001",ac20);
		}
		String[] colsArray=ac20.getColumnsArray();
		for(int i=0;i<colsArray.length;i++){
			String col=colsArray[i].toLowerCase();
		    if(StringUtil.in(col,"aac008,eac070,aac031")){//不允许插入的字段的校验
		    	HList hl1=new HList();
		    	hl1.set("col", col);
		    	throw appException("1002-199",hl1);
		    }
		}
		ac20.update();//根据主键更新个人参保缴费基数信息
		AtomicLog.save(hl.getLong("aac001"),"1","1002-024");
	}
	/**
	 * 参保要素转移
	 * @param ac02, 参保信息
	 * @param ac20, 参保信息
	 * @param ac01, 人员信息
	 * @param oldaaz001, 原单位标识
	 * @throws AppException
	 */
	public static void insuranceTran(AC02 ac02,AC20 ac20,AC01 ac01,ACG8 acg8,Long oldaaz001) throws AppException{
		// Follows insuranceAdd with three differences. A stored aac008 "1" row with aaz159 is not
		// updated. aae206 falls back only to the incoming value. Old "41" ac20 rows are matched by
		// oldaaz001 instead of aac031 '3'.
		HList hl=new HList();
		//填充ac02和ac20的aaz159和aac001
		for (int row = 0; row < ac02.getRowCount(); row ++){
			String aae140 = ac02.getString("aae140", row);
			Long aac001 = ac02.getLong("aac001", row);
			hl.retrieve("select aaz159,aac008,eac070,aac049,aae206,aae041,aae042,eac002,eae363 "
								+ "from ac02 a where aae100='1' and aae140='"+escapeLiteral(aae140)+"' and a.aac001="+aac001);
			//业务校验45
			if(ObjectUtil.equals(hl.getString("aac008"),"4")){
				AC02 ac02s=new AC02(hl);
				ac02s.set("aae100", "0");
				ac02s.update();
			}
			if(ObjectUtil.equals(hl.getString("aac008"),"1")){
				if(ObjectUtil.equals(ac02.getLong("aaz159",row),null)){							//新增时 且此时已经参保 只能进行变更处理
					throw appException("1002-002",ac02.getRowEntity(row));
				}
			}else{
				//新增时 没有参保 进行登记处理
				Long aaz159=HUtil.getSequenceNumber("sb_aaz159");
				ac02.set("aaz159", aaz159, row);
				ac02.set("aac001", ac02.getLong("aac001"), row);
				ac02.set("aae140", aae140, row);
				ac02.set("aac008", "1", row);
				ac02.set("eac070", "0", row);
				ac02.set("aac049", ObjectUtil.nvl(hl.getLong("aac049"), ac02.getLong("aac049", row)), row);
				ac02.set("aae206", ObjectUtil.nvl(hl.getLong("aae206"), ac02.getLong("aae206", row)), row);
				if(ObjectUtil.equals(ac02.getLong("aae041", row),null)){
					ac02.set("aae041", CalendarManager.getCurrentAcym(), row);
				}
				ac02.set("eac002", ac01.get("eac001"), row);
				ac02.set("aae100", "1", row);
				ac02.getRowEntity(row).insert();
			}						
		}
		
		//ac20处理 填充ac20的aaz157
		for (int row = 0; row < ac20.getRowCount(); row ++){	
			String aae140 = ac20.getString("aae140", row);
			Long aac001 = ac20.getLong("aac001", row);
			if(ObjectUtil.equals(aae140,"41")) {
				// Restricting to oldaaz001 selects only the ac20 rows of the former unit for this
				// person.
				hl.retrieve("select aaz157 from ac20 a where aac008='1'  and aae140='"+escapeLiteral(aae140)+"' and a.aaz001="+oldaaz001+" and a.aac001="+aac001);
			}else {
				Long aaz159  =ac02.getLong("aaz159","([aae140]='"+aae140+"')");
				hl.retrieve("select * from ac20 a where aae140='"+escapeLiteral(aae140)+"' and a.aaz159="+aaz159);
			}
			//将原有的参保要素删除 并存入历史表,上面根据aae140查询出的list应仅有一行数据
			for(int row1=0;row1<hl.getRowCount();row1++) {
				//每执行一次insert后，hl的值就会变化仅有一行
				HList hl1=new HList("select * from ac20 where aaz157="+hl.getLong("aaz157", row1));
				hl1.set("aae011", LoginManager.getCurrentLoginName());
				hl1.set("aae036", HUtil.getSysdate());
				hl1.set("aae037", CalendarManager.getCurrentAcym());
				hl1.save("aci3", "eaz353=sb_eaz353.nextval;aaz157;aaz159;aac001;aaz020;aaz001;aae140;aae180;aaz289;aac008;eac070;aac031;aae030;aae031;aae011;aae036;aae037","eaz353","I");
				AC20 ac20_del=new AC20(new HList());
				ac20_del.set("aaz157", hl.getLong("aaz157",row1));
				ac20_del.delete();//根据 delete from ac20 where aaz157=xxx删除
			}
			hl.retrieve("select aaz020 from acg8 a where aaz001="+ac20.getLong("aaz001", row)+" and a.aac001="+ac20.getLong("aac001", row));
			Long aaz020=null;
			if(hl.getRowCount()>0) {
				aaz020=hl.getLong("aaz020");
				acg8.removeCol("aaz020");
				acg8.update("aaz020="+aaz020);//根据主键更新参保缴费信息
			}else {
				aaz020=HUtil.getSequenceNumber("sb_aaz020");
				acg8.set("aaz020",aaz020);
				acg8.insert();//插入参保缴费信息
			}
			Long aaz157=HUtil.getSequenceNumber("sb_aaz157");
			Long aaz159  =ac02.getLong("aaz159","([aae140]='"+aae140+"')");
			ac20.set("aaz157", aaz157, row);
			ac20.set("aaz159", aaz159, row);
			ac20.set("aac001", ac01.getLong("aac001"), row);
			ac20.set("aaz020", aaz020, row);
			ac20.set("aac008", "1", row);
			String eac070=ac02.getString("eac070", "([aae140]='"+aae140+"')");
			ac20.set("eac070", eac070, row);
			ac20.set("aac031", "1", row);
			ac20.set("aae030", HUtil.getSysdate(), row);
			ac20.getRowEntity(row).insert();//插入参保要素信息
		}
		
		//将原有的acg8删除 并存入历史表
		hl.retrieve("select aaz020 from acg8 where aac001="+ac01.getLong("aac001")+" minus select aaz020 from ac20 where aac001="+ac01.getLong("aac001"));
		for(int row=0;row<hl.getRowCount();row++) {
			HList hl1=new HList();
			hl1.retrieve("select * from acg8 a where a.aaz020="+hl.getLong("aaz020",row));
			hl1.set("aae011", LoginManager.getCurrentLoginName());
			hl1.set("aae036", HUtil.getSysdate());
			hl1.set("aae037",CalendarManager.getCurrentAcym());
			hl1.save("aci2", "eaz352=sb_eaz352.nextval;aaz020;aac001;aaz001;eab217;eac066;eac158;eac157;aac013;aic020;aae008;aae010;aac030;eae007;aae013;eac238;eac239;aae011;aae036;aae037","eaz352","I");
			acg8.delete("aaz020="+hl.getLong("aaz020",row));//根据 delete from acg8 where aaz020=xxx 删除
		}
		
		// Logged with its own code, only when ac01 has rows.
		if(ac01.getRowCount()>0){
			AtomicLog.save(ac01.getLong("aac001"),"1","1002-025");
		}
	}
	/**
	 * 增加或修改个人参保(简要)信息
	 * @param ac01
	 * @throws AppException
	 */
	public static void personAddOrAltzf(AC01 ac01)throws AppException{
		HList hl=new HList();
		if(ObjectUtil.equals(ac01.getLong("aac001"),null)){
			throw appException("1002-001",ac01);
		}
		// Counts rows with eac216 '1' as existing; the re-read below filters eac216 '0'.
		hl.retrieve("select count(*) cnt from ac01 where eac216='1' and aac001="+ac01.getLong("aac001"));
		if(hl.getInt("cnt")>0){
			ac01.update();//根据主键更新个人参保(简要)信息
			hl.retrieve("select aae135,aac058,aac147,aac003,aac004,aac005,aac006,aac009,aac010,aaz030 "
						+ "from ac01 where eac216='0' and aac001="+ac01.getLong("aac001"));
			if(!ObjectUtil.equals(hl.getLong("aaz030"),"")){
				ACI1 aci1=new ACI1(hl);
				aci1.update();//根据主键更新社保(调整)人员信息
			}
		}else{
			// Inserts with eac216 "0" and the aac058 and aac147 defaults, but without the aac005
			// default used in personAddOrAlt.
			ac01.set("eac216", "0");
			if(ObjectUtil.equals(ac01.getString("aac058"),null)){
				ac01.set("aac058", "01");
			}
			if(ObjectUtil.equals(ac01.getString("aac147"),null)){
				ac01.set("aac147", ac01.get("aae135"));
			}
			ac01.insert();
		}
		AtomicLog.save(ac01.getLong("aac001"),"1","1002-026");
	}
	/**
	 * 人员缓缴申请
	 * 包含缓缴申请保存
	 * 		 参保信息变更
	 * 		 参保缴费信息变更  延续缴费
	 * 		 参保要素变更
	 * @param ac01 人员参保信息
	 * @param ac02 参保信息
	 * @param ac20 参保要素
	 * @param acg8 参保缴费信息
	 * @throws AppException
	 */
	public static void personMedDelayCltAffir(AC01 ac01,AC02 ac02,AC20 ac20,ACG8 acg8) throws AppException{
		HList hl=new HList();
		//缓缴申请保存
		if(!ObjectUtil.equals(ac01.getLong("aac001"),null)){
			hl.retrieve("select count(*) cnt from ac01 where eac216='0' and aac001="+ac01.getLong("aac001"));
			if(hl.getInt("cnt")>0){
				ac01.update();//根据主键更新个人参保(简要)信息
				hl.retrieve("select aae135,aac058,aac147,aac003,aac004,aac005,aac006,aac009,aac010,aaz030 "
							+ "from ac01 where eac216='0' and aac001="+ac01.getLong("aac001"));
				if(!ObjectUtil.equals(hl.getLong("aaz030"),"")){
					ACI1 aci1=new ACI1(hl);
					aci1.update();//根据主键更新社保(调整)人员信息
				}
			}	
		}				
		//参保信息变更
		if(ObjectUtil.equals(ac02.getLong("aaz159"),null)){
			throw appException("1002-002",hl);
		}
		if(ObjectUtil.equals(ac02.getLong("aac001"),null)){
			throw appException("1002-001",ac02);
		}
		// ac02 and ac20 are reset to eac070 "0" and ac20 to aac031 "1", each checked for its key
		// (aaz159 with aac001, then aaz157) before its update.
		ac02.set("eac070", "0");
		ac02.update();
		//延续缴费
		if(ObjectUtil.equals(ac20.getLong("aaz157"),null)){
			throw appException("1002-003",ac20);
		}
		ac20.set("eac070", "0");//缓缴  不可用
		ac20.set("aac031", "1");//可缴费
		ac20.update();
		//参保要素变更
		if(ObjectUtil.equals(ac20.getLong("aaz157"),null)){
			throw appException("1002-003",ac20);
		}
		
		//基础缴费信息变更
		if(ObjectUtil.equals(acg8.getLong("aaz020"),null)){
			throw appException("1002-004",acg8);
		}
		acg8.update();
		
		// The log takes aac001 from ac02, which was required above, since ac01's aac001 may be
		// null.
		AtomicLog.save(ac02.getLong("aac001"),"1","1002-027");
	}
	/**
	 * 单独增加缴费要素
	 * @param aac001 人员标识
	 * @param aaz159 参保标识
	 * @throws AppException
	 */
	public static void insuranceAltPay(Long aac001,Long aaz159) throws AppException{
		AC20 ac20=new AC20(new HList());
		ac20.set("aaz159",aaz159);
		// Sets aac031 '1' on every ac20 row with this aaz159; the aac001 argument is used only for
		// the log.
		ac20.update("aac031='1'","aaz159="+aaz159);
		
		AtomicLog.save(aac001,"1","1002-028");
	}
	/**
	 * 单独增加缴费险种的缴费要素
	 * @param aac001 人员标识
	 * @param aaz159 参保标识
	 * @throws AppException
	 */
	public static void insuranceAltPayClt(Long aac001,Long aaz159) throws AppException{
		AC02 ac02=new AC02(new HList());
		ac02.set("aaz159",aaz159);
		// Reactivates the ac02 row (aac008 '1', aae100 '1') and its ac20 rows (aac008 '1', aac031
		// '1'), both selected by aaz159.
		ac02.update("aac008='1';aae100='1'","aaz159="+aaz159);
		
		AC20 ac20=new AC20(new HList());
		ac20.set("aaz159",aaz159);
		ac20.update("aac008='1';aac031='1'","aaz159="+aaz159);
		
		AtomicLog.save(aac001,"1","1002-029");
	}
	
	/**
	 * 转义SQL字符串常量中的单引号
	 * @param value
	 * @return
	 */
	private static String escapeLiteral(String value){
		// Doubles each single quote, so a'b becomes a''b inside a quoted literal. Null stays null,
		// which string concatenation then writes as null between the quotes.
		return value==null?null:value.replace("'", "''");
	}
	
}
