/*
 * Demo service on RefineSupport whose test method turns an input row into an entity with
 * dealReParam, then sets a column and prints snapshots. It returns the result through
 * dealReReturn. The annotations on test declare the column types of its input and output. main
 * drives test with one sample row.
 */
package com.nordano.siis.global.comm.demo.aas;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.siis.global.comm.RefineSupport;
import com.nordano.siis.global.comm.annotation.ReParamColTypes;
import com.nordano.siis.global.comm.annotation.ReReturnColTypes;
import com.nordano.siis.global.comm.bean.RefineBean;
import com.nordano.siis.global.comm.entity.EntitySupport;

import java.util.Date;

public class DemoAAS extends RefineSupport{
	
	/**
	 * 带Refine参数，可获取最初CommForm
	 * @param rebean
	 * @throws AppException
	 */
	public DemoAAS(RefineBean rebean)throws AppException{
		super(rebean);
	}

	public static long newAaz001(boolean istest)throws AppException{
		Long aaz001 = AB01.newAaz001();
		if(istest){
			// Shifts test keys into a separate range; sequence value 12 becomes 900000000012.
			aaz001 +=900000000000l;
		}
		return aaz001;
	}
	@ReParamColTypes("{aaz001(组织ID):'Number',aab001(单位编码):'String'}")
	@ReReturnColTypes("{aaz001(组织ID):'Number',aac001(人员ID):'String'}")
	public static HList test(HList hl)throws AppException {
		EntitySupport entity = dealReParam(hl);
		entity.print("222");
		entity.set("aad001", "testd");
		entity.print("333");
		if(ObjectUtil.equals(entity.getString("aac001"), "test")){
			// Raises the application error coded "1001-050" when aac001 equals "test", before any
			// result is returned.
			throw appException("1001-050");
		}
		return dealReReturn(entity);
	}
	public static void main(String[] arg0)throws Exception{
		HList hl = new HList();
		hl.set("aaz001", 111);
		hl.set("aab001", 222);
		hl.set("aac001", new Date());
		
		HList returnHL = test(hl);
		returnHL.print("111");
	}
}
