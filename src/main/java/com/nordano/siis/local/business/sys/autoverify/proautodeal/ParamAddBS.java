/*
 * Edits the parameter rows in sbdc_csylcs that belong to one function, whose id arrives as the
 * first init parameter from the popup opened by FunMaintainBS. initForm loads that function's rows
 * ordered by ylcssx, and the 增加 button appends a row with the next sequence number. doCheck limits
 * ylcslx to a few type names, and saveForm replaces the stored rows with the grid's contents.
 */
package com.nordano.siis.local.business.sys.autoverify.proautodeal;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.util.commform.BuildUtil;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.odin.framework.util.commform.SQLUtil;
import com.nordano.siis.local.comm.BusinessBSSupport;

import java.util.Arrays;
import java.util.Collections;

/**
 * 自动校验没有通过的处理中心配置,参数配置
 */
public class ParamAddBS extends BusinessBSSupport {

	@Override
	public void buildForm() throws AppException {
		//初始化工具栏
		form.newToolBar(new BuildUtil.Div() {
			public HList config() throws AppException {
				HList hl = BuildUtil.toolbarConfig();			
				
				//新增参数
				HList hlBut = BuildUtil.buttonForToolBarConfig("doClick('addse')").set("text", "增加").set("icon", "/images/icon/xinceng.gif");
				hl.add(hlBut);

				//保存
				hlBut = BuildUtil.buttonForToolBarConfig("doSave");
				hl.add(hlBut);

				
				return hl;
			}
		});
		
	
	
		//表格
		form.newGrid(new BuildUtil.Div() {
			public HList config() throws AppException {
				div_1 = BuildUtil.gridConfig("div_1", 410, "", "", true);
				//id
				div_1.add(BuildUtil.gridColsConfig("number", "ylhsid", "ID", 50, "H"));
				//序号
				div_1.add(BuildUtil.gridColsConfig("number", "ylcssx", "参数顺序", 60, "E"));
				//参数类型
				div_1.add(BuildUtil.gridColsConfig("select", "ylcsfl", "参数类型", 60, "E"));
				//参数名称
				div_1.add(BuildUtil.gridColsConfig("text", "ylcsmc", "参数名称", 100, "E"));
				//参数描述
				div_1.add(BuildUtil.gridColsConfig("text", "ylcsms", "参数描述", 180, "E"));
				//参数数据类型
				div_1.add(BuildUtil.gridColsConfig("text", "ylcslx", "参数类型", 60, "E"));	
				//有效性
				div_1.add(BuildUtil.gridColsConfig("select", "yxbz", "有效性", 50, "E"));
				

				return div_1;
			}
		});
	}

	@Override
	public void initForm() throws AppException {
		// The id is trimmed and parsed as a Long before it is placed in the SQL, so a blank or
		// non-numeric value throws instead of reaching the query.
		String ylhsid = this.commParams.getInitParams()[0];
		div_1.retrieve("select * from sbdc_csylcs where ylhsid="+ Long.valueOf(ylhsid.trim()) +" order by ylcssx");
	}

	@Override
	public void queryForm() throws AppException {
	}
	
	@Override
	public void doCheck() throws AppException{
		int currentRow = this.commParams.getCurrentRow();
		// The empty string is in the accepted list, so clearing the cell passes the check, and it
		// is also the value a rejected entry is reset to.
		if(this.form.paramsCheckWithoutSave("ylcslx")){
			// A value that is not one of the listed types is cleared on that row and a message is shown.
			if(!Arrays.asList("","number","string","date").contains(this.div_1.getString("ylcslx",currentRow))){
				div_1.set("ylcslx","" , currentRow);
				form.setMsgBox("参数类型必须是:number、string、date的一种！");
			}
		}
	}

	@Override
	public void saveForm() throws AppException {
		// 本函数（initParams[0]）的参数换为表格中的行
		Long ylhsid = Long.valueOf(this.commParams.getInitParams()[0].trim());
		// Deleting first means rows removed from the grid disappear from the table. It also means
		// the insert-only save below cannot leave duplicates beside the old rows.
		SQLUtil.execute("delete from sbdc_csylcs where ylhsid=:ylhsid", Collections.singletonMap("ylhsid", ylhsid));
		// Rows appended through 增加 get no ylhsid, so every row is stamped with the function id
		// before saving.
		for (int i = 0; i < div_1.getRowCount(); i++)
			div_1.set("ylhsid", ylhsid, i);
		div_1.save("sbdc_csylcs", "ylhsid;ylcssx;ylcsfl;ylcsmc;ylcsms;ylcslx;yxbz", null, "I");
		form.setReflushAfterSave(false);
	}


	@Override
	public void clickForm() throws AppException {
		if(ObjectUtil.equals(commParams.getCurrentValue().toString(), "addse")){
			div_1.add();
			// The new row's order is the row count after adding. With 3 rows, add makes 4, and
			// index 3 gets ylcssx 4.
			div_1.set("ylcssx", Integer.valueOf(div_1.getRowCount()), div_1.getRowCount()-1);		 
		}
	}

}
