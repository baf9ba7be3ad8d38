/*
 * Runs the business steps for one ab01 record and its ab02 detail rows, working on entities built
 * from a RefineBean. The constructor wraps entity 0 as ab01 and the whole entity list as ab02, and
 * every method then acts on these two fields. register, registerModify and off act on ab01 alone.
 * add and addModify first set ab02 keys and flags row by row from each row's "checked" column.
 * Then they write ab02 and update ab01. main is a standalone harness that sets up login and entity
 * definitions by hand before building a DemoDAS.
 */
package com.nordano.siis.global.comm.demo.das;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.hibernate.HUtil;
import com.nordano.odin.framework.commform.local.sys.LoginManager;
import com.nordano.odin.framework.util.commform.DateUtil;
import com.nordano.odin.framework.util.commform.PrintUtil;
import com.nordano.odin.framework.util.commform.StringUtil;
import com.nordano.odin.framework.util.commform.SysConst;
import com.nordano.siis.comm.CommForm;
import com.nordano.siis.global.comm.RefineSupport;
import com.nordano.siis.global.comm.bean.RefineBean;
import com.nordano.siis.global.comm.demo.aas.DemoAAS;
import com.nordano.siis.global.comm.entity.EntityDefine;

public class DemoDAS extends RefineSupport {
	private AB01 ab01;//注意：此类务必要与本类属同一个包（不是父子关系，即父目录的各子包也不行而是同一目录下的）；并且为包访问权限
	private AB02 ab02;
	
	
	public DemoDAS(RefineBean rebean) throws AppException {
		super(rebean);
		ab01=new AB01(rebean.getEntity(0));
		ab02=new AB02(rebean.getEntity());//选择所有的ab02
	}
	
	
	//此业务登记处理
	public void register() throws AppException{
		// exists() returns a list whose first element is a Boolean; if that is true, the record is
		// already stored and error 1001-001 is raised before anything is set.
		if( (Boolean) ab01.exists().get(0) ) throw appException("1001-001",ab01);
		
		// mdParams comes from RefineSupport; the system id is stamped on the row before insert.
		ab01.set("eab014",mdParams.getSysid());
		ab01.set("eab219","1");
		ab01.set("eab026","0");
		
		ab01.insert();
	}
	
	//此业务修改处理
	public void registerModify() throws AppException{
		ab01.update();
	}
	
	//注销
	public void off() throws AppException{
		// StringUtil.in tests against the comma list, so an eab026 of "2" or "3" passes, while "1"
		// or "0" raises 1001-002 and nothing is updated.
		if( !StringUtil.in(ab01.getString("eab026"), "2,3") ) throw appException("1001-002");
		ab01.update();
	}
	
	public void add() throws AppException{
		ab01.set("eab026","1");
		for(int i=0;i<ab02.getRowCount();i++){
			Boolean flag=ab02.getBoolean("checked", i);
			if( flag ){
				// Keys and the parent aaz001 are set only on checked rows, before filtering, so
				// the rows that remain after the filter are ready to insert.
				ab02.set("aaz040", Long.valueOf(DemoAAS.newAaz001(false)),i);
				ab02.set("aaz001", ab01.getLong("aaz001"),i);
				ab02.set("aab051","1",i);
			}
		}
		
		ab01.update();
		//只保留选中的行后插入
		ab02.filterToThis("([checked]=true)");
		ab02.insert();
	}
	
	
	public void addModify() throws AppException{
		ab01.set("eab026","1");
		for(int i=0;i<ab02.getRowCount();i++){
			Boolean flag=ab02.getBoolean("checked", i);
			String aae140 = ab02.getString("aae140",i);
			//查询该险种在库中已有的记录
			hl.setSql("select aaz040 from ab02 a where aae140=:aae140 and a.aaz001="+ab01.getLong("aaz001"));
			hl.setSqlParam("aae140", aae140);
			// The shared query list hl is reused and refilled for every row, and hl.getLong below
			// reads its first row.
			hl.retrieve();
			if( flag ){
					// A stored row for this aae140 keeps its existing aaz040, so the update hits
					// that row rather than making a new one.
					if( hl.getRowCount()>0 ){
						
						ab02.set("aab051","1",i);
						ab02.set("aaz040", hl.getLong("aaz040"),i);
						
						ab02.getRowEntity(i).update();
					}else{
						ab02.set("aaz040", Long.valueOf(DemoAAS.newAaz001(false)),i);
						ab02.set("aab051","1",i);
						ab02.getRowEntity(i).insert();
					}
			}else{
					// An unchecked row that has no stored match is skipped entirely; one that is
					// stored is kept, with aab051 set to "2".
					if( hl.getRowCount()>0 ){
						ab02.set("aab051","2",i);
						ab02.set("aaz040", hl.getLong("aaz040"),i);
						ab02.getRowEntity(i).update();
					}
			}
			
		}
		ab01.update();
	}
	
	
	/**
	 * Loads the entity definitions and starts a transaction before the simulated login, because
	 * the DemoDAS constructor needs both. Example div values are then wrapped in a RefineBean, and
	 * the resulting entity is printed.
	 */
	public static void main(String[] args) throws Exception{
		//加载实体定义
		EntityDefine.init();
		HUtil.getHSession().beginHTransaction();
		
		DateUtil d=new DateUtil();
		LoginManager.initLoginInfo("kf00");
		PrintUtil.myprint("模拟登录耗时："+d.elapsedTimeString());
		
		
		SysConst.setServerShowSql(true);
		CommForm cf=new CommForm();
		HList div1=cf.getDiv("div_1");
		div1.set("aaz001",2370186);
		div1.set("aab004_a",LoginManager.getCurrentUserName());
		div1.set("aac001",123);
		
		HList div2=cf.getDiv("div_2");
		div2.set("aaz001",43434343);
		div2.set("aab004_b",LoginManager.getCurrentUserName());
		div2.set("aac001",456);
		
		RefineBean rb=new RefineBean(cf);
		// The form column aab004_a is registered against the entity column aab004 in the bean's
		// column map.
		rb.setColsMap("aab004_a","aab004");
		
		rb.setRetainDivCol("div_1","aaz001");
		rb.setRetainDivCol("div_2","aac001");
		
		new DemoDAS(rb);
		
		rb.getEntity().print("rebean.entity:");
		
	}
	
}
