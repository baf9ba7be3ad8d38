/*
 * Lets the user assemble an ordered list of functions for a test case. It shows a case selector in
 * div_1, a paged grid of all functions (div_2) and a grid of chosen functions (div_3) side by
 * side. clickForm dispatches on the click value: moveright copies a div_2 row into div_3 and adds
 * link cells, moveleft removes a row, and moveup and movedown shift a row by one place. The test
 * click opens a parameter popup for the chosen case. saveForm deletes the sbds_scitcase rows for
 * the itcode_b value and inserts div_3's rows with their position as ordnum, so the on-screen
 * order becomes the stored order.
 */
package com.nordano.siis.local.business.sys.autoverify.proautodeal;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.util.commform.BuildUtil;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.odin.framework.util.commform.SQLUtil;
import com.nordano.siis.local.comm.BusinessBSSupport;

public class CaseAndFunBS extends BusinessBSSupport{
	@Override
	public void buildForm() throws AppException {
		form.newToolBar(new BuildUtil.Div(){
			public HList config() throws AppException {
				HList hl=BuildUtil.toolbarConfig();
				hl.add(BuildUtil.buttonForToolBarConfig("doClick('addse')").set("text", "用例增加").set("icon", "/images/icon/xinceng.gif"));
				// The click value 'test' opens the proautodeal popup in clickForm.
				hl.add(BuildUtil.buttonForToolBarConfig("doClick('test')").set("text", "测试").set("icon", "/images/icon/xinceng.gif"));
				hl.add(BuildUtil.buttonForToolBarConfig("doSave"));
				hl.add(BuildUtil.buttonForToolBarConfig("doReset"));
				return hl;
			}
		});
		
		form.newTable(new BuildUtil.Div(){
			public HList config() throws AppException {
				div_1=BuildUtil.tableConfig("div_1");
				div_1.add(BuildUtil.colsConfig("select","ylsmid","用例名称","R", true).set("width", 200));
				return div_1;
			}
		});
		
		form.newGrid(new BuildUtil.Div(){
			public HList config() throws AppException {
				div_2=BuildUtil.gridConfig("div_2",410,"pagetoolbar","15",true).set("width",333).set("title","全部函数");
				div_2.add(BuildUtil.gridColsConfig("number","ylhsid","函数ID",50));
				div_2.add(BuildUtil.gridColsConfig("text","ylhsmc","函数名称",100));
				div_2.add(BuildUtil.gridColsConfig("text","ylhsms","函数描述",100));
				// The renderClick renderer makes this cell clickable, and its click reaches
				// clickForm with the value moveright.
				div_2.add(BuildUtil.gridColsConfig("text","moveright","右移→",44).set("renderer", "renderClick"));
				return div_2;
			}
		});
		
		form.newGrid(new BuildUtil.Div(){
			public HList config() throws AppException {
				div_3=BuildUtil.gridConfig("div_3",410,true).set("width",456).set("title","已选函数");
				// Cells written in clickForm have the form label,1,action,scseno. Sorting is
				// turned off because saveForm stores the visible row order as ordnum.
				div_3.add(BuildUtil.gridColsConfig("text","moveleft","左移←",44).set("renderer", "renderClick").set("sortable", false));
				div_3.add(BuildUtil.gridColsConfig("number","ylhsid","函数ID",50));
				div_3.add(BuildUtil.gridColsConfig("text","ylhsmc","函数名称",100));
				div_3.add(BuildUtil.gridColsConfig("text","ylhsms","函数描述",100));
				div_3.add(BuildUtil.gridColsConfig("text","moveup","上移↑",44).set("renderer", "renderClick").set("sortable", false));
				div_3.add(BuildUtil.gridColsConfig("text","movedown","下移↓",44).set("renderer", "renderClick").set("sortable", false));
				return div_3;
			}
		});
		
		// Places the two grids next to each other.
		form.newDivAbreast("div_2","div_3");
		
	}

	@Override
	public void initForm() throws AppException {
		
	};

	@Override
	public void queryForm() throws AppException {
	}
	
	@Override
	public void doCheck() throws AppException {
		// queryForm is empty here, so this branch has no effect on the grids.
		if(form.paramsCheckWithoutSave("itcode_b")){
			queryForm();
		}
		if(commParams.isEventOfSaves()){ //保存 触发
			if(ObjectUtil.equals(div_1.getString("itcode_b"), "")){
				throw form.appException("请选择集成测试类型！");
			}
		}
		
	}

	@Override
	public void clickForm() throws AppException {
		// cv selects the action, the first click parameter is used as scseno, and currentRow is
		// the index of the clicked row.
		String cv=commParams.getCurrentValue().toString();
		String coutParams[]=commParams.getClickParams();
		String scseno=coutParams[0];
		int currentRow=commParams.getCurrentRow();
		if(ObjectUtil.equals(cv, "moveright")){//右移
			if(ObjectUtil.equals(div_1.getString("itcode_b"), "")){
				throw form.appException("请先选择对应的集成测试类型,再选择下面的场景！");
			}
			// find returns -1 when no row matches; any other index means this scseno is already
			// chosen, so a duplicate is refused.
			if(div_3.find("([scseno]='"+scseno+"')")!=-1){
				throw form.appException("已存在此编号（"+scseno+"）对应的场景，不能再次增加！");
			}
			// The shared hl field holds the copied row. Its three link cells carry scseno so that
			// later clicks on div_3 arrive with the same parameter.
			hl=div_2.getRowHList(currentRow);
			hl.set("moveleft","左移←,1,moveleft,"+scseno);
			hl.set("moveup","上移↑,1,moveup,"+scseno);
			hl.set("movedown","下移↓,1,movedown,"+scseno);
			div_3.add(hl);
			// Scrolls to the row that was just appended at the end.
			div_3.setScrollToRow(div_3.getRowCount()-1);
		}else if(ObjectUtil.equals(cv, "moveleft")){//左移
			div_3.removeRow(currentRow);
		}else if(ObjectUtil.equals(cv, "moveup")){//上移
			// Row 0 has no row above it; moving it up would insert at index -1.
			if(currentRow==0)
				throw form.appException("已移到第一行，不能再上移！");
			hl=div_3.getRowHList(currentRow);
			// Removing first shifts later rows up, so for row 3 of 5, reinserting at 2 swaps it
			// with the row that was above it.
			div_3.removeRow(currentRow);
			div_3.add(hl,currentRow-1);
			div_3.setScrollToRow(currentRow-1);
		}else if(ObjectUtil.equals(cv, "movedown")){//下移
			// The last row cannot move down, because there is no index past the end to insert at.
			if(currentRow==div_3.getRowCount()-1)
				throw form.appException("已移到最后一行，不能再下移！");
			// For row 1 of 4, after removal the old row 2 sits at index 1, so inserting at 2
			// places the moved row after it.
			hl=div_3.getRowHList(currentRow);
			div_3.removeRow(currentRow);
			div_3.add(hl,currentRow+1);
			div_3.setScrollToRow(currentRow+1);
		}else if(ObjectUtil.equals(cv, "test")){//测试
			// The case id is required and is passed as the popup's parameter.
			String aabr01=div_1.getString("ylsmid");
			if(ObjectUtil.equals(aabr01, ""))
				throw form.appException("必须输入用例名称");
			form.setDoOpenPupWin("/commform/commpages/comm/comm.jsp?method=proautodeal.ProAutodeal", "参数",900.0, 500.0, aabr01);
		}
	}
	
	@Override
	public void saveForm() throws AppException {
		String itcode=div_1.getString("itcode_b");
		// Existing rows for this itcode are removed first, so functions taken out of div_3 do not
		// remain stored.
		SQLUtil.execute("delete from sbds_scitcase where itcode='"+escapeSql(itcode)+"'");
		// itcode is fixed for every row, scseno comes from each row, and ordnum takes the row
		// number, so ordnum follows the current div_3 order.
		div_3.save("sbds_scitcase", "itcode='"+escapeSql(itcode)+"';scseno;ordnum=:rownum",null,"I");
	}

	// doubles single quotes so the value stays inside its SQL string literal
	private static String escapeSql(String value) {
		// A null value passes through unchanged; a'b becomes a''b.
		return value == null ? null : value.replace("'", "''");
	}

}
