/*
 * Maintains rows of the use-case function table sbdc_csylhscs. buildForm sets up a filter table
 * and a paged grid. queryForm fills the grid from the name and description filters, and saveForm
 * writes grid edits back. A per-row 修改 cell opens the parameter popup for that function. The
 * config callbacks assign div_1 and div_2, which queryForm and saveForm then read, so the form
 * must be built before either of them runs.
 */
package com.nordano.siis.local.business.sys.autoverify.proautodeal;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.util.commform.BuildUtil;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.siis.local.comm.BusinessBSSupport;

/**
 * 自动校验没有通过的处理中心配置
 */
public class FunMaintainBS extends BusinessBSSupport {

	@Override
	public void buildForm() throws AppException {
		//初始化工具栏
		form.newToolBar(new BuildUtil.Div() {
			public HList config() throws AppException {
				HList hl = BuildUtil.toolbarConfig();			
				
				//查询
				HList hlBut = BuildUtil.buttonForToolBarConfig("doQuery");
				hl.add(hlBut);

				//保存
				hlBut = BuildUtil.buttonForToolBarConfig("doSave");
				hl.add(hlBut);
				
				return hl;
			}
		});
		
		//表头
		form.newTable(new BuildUtil.Div() {
			public HList config() throws AppException {
				div_1 = BuildUtil.tableConfig("div_1");
				//函数名称
				div_1.add(BuildUtil.colsConfig("text", "ylhsmc", "用例函数名称", "E", true).set("width", 200));
				//函数描述
				div_1.add(BuildUtil.colsConfig("text", "ylhsms", "用例函数描述", "E", true).set("width", 200));
				return div_1;
			}
		});
	
		//表格
		form.newGrid(new BuildUtil.Div() {
			public HList config() throws AppException {
				div_2 = BuildUtil.gridConfig("div_2", 450, "pagetoolbar", "15", true);
				//id
				div_2.add(BuildUtil.gridColsConfig("number", "ylhsid", "ID", 50, "H"));
				//函数名称
				div_2.add(BuildUtil.gridColsConfig("text", "ylhsmc", "用例函数名称", 200, "E"));
				//函数描述
				div_2.add(BuildUtil.gridColsConfig("text", "ylhsms", "用例函数描述", 200, "E"));
				//函数备注
				div_2.add(BuildUtil.gridColsConfig("textarea", "ylhsbz", "用例函数备注", 300, "E"));	
				//有效性
				div_2.add(BuildUtil.gridColsConfig("select", "yxbz", "有效性", 100, "E"));
				
				//修改
				div_2.add(BuildUtil.gridColsConfig("text", "xiugai", "修改", 40).set("renderer", "renderClick"));
				return div_2;
			}
		});
	}

	@Override
	public void initForm() throws AppException {
	}

	@Override
	public void queryForm() throws AppException {
		// The xiugai column joins a fixed prefix with the row id, so id 42 yields
		// '修改,1,xiugai,42'. That column's value is read by the renderClick renderer set on it in
		// buildForm.
		newSb("select ylhsid,ylhsmc,ylhsms,ylhsbz,yxbz,'修改,1,xiugai,'||ylhsid xiugai");
		sb.append(" from sbdc_csylhscs a where 1=1 ");
		
		// An empty filter adds no condition. A name filter of O'Hare becomes like '%O''Hare%',
		// because each single quote is doubled to keep it inside the literal.
		if(!ObjectUtil.equals(div_1.getString("ylhsmc"),null)){
			sb.append(" and ylhsmc like '%"+div_1.getString("ylhsmc").replace("'", "''")+"%'");
		}
		if(!ObjectUtil.equals(div_1.getString("ylhsms"),null)){
			sb.append(" and ylhsms like '%"+div_1.getString("ylhsms").replace("'", "''")+"%'");
		}
		div_2.retrieve(sb.toString());
	}

	@Override
	public void saveForm() throws AppException {
		// Only the five listed columns are written, with ylhsid passed as the key column and mode
		// I/U.
		div_2.save("sbdc_csylhscs", "ylhsid;ylhsmc;ylhsms;ylhsbz;yxbz", "ylhsid", "I/U");
		form.setReflushAfterSave(false);
	}

	@Override
	public void clickForm() throws AppException {
		// Only clicks from the xiugai cell act. The first click parameter is parsed as the
		// function id, and a non-numeric value makes Long.valueOf throw. ParamAddBS reads that id
		// back as its first init parameter.
		if(ObjectUtil.equals(commParams.getCurrentValue().toString(), "xiugai")){
			Long id = Long.valueOf(commParams.getClickParams()[0]);
			form.setDoOpenPupWin("/commform/commpages/comm/comm.jsp?method=proautodeal.ParamAdd", "参数", 600d, 500d, id.toString());
		}
	}
	
}
