/*
 * Maintains which test scenarios belong to an integration test type, and in what order. The left
 * grid div_2 lists every scenario. The right grid div_3 lists the scenarios linked to the type
 * chosen in div_1, and queryForm retrieves it whenever that choice changes. Link cells in each row
 * send clickForm an action name and a scenario number to move a row right, left, up or down.
 * saveForm replaces all links for the chosen type with the rows of div_3, storing each row's
 * position as its order number.
 */
package com.nordano.siis.local.business.sys.autoverify.autoordeal;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.util.commform.BuildUtil;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.odin.framework.util.commform.SQLUtil;
import com.nordano.siis.local.comm.BusinessBSSupport;

public class CommScitcaseBS extends BusinessBSSupport{
	
	@Override
	public void buildForm() throws AppException {
		form.newToolBar ( 
			//按钮放在第一行
			new BuildUtil.Div(){
				public HList config() throws AppException {  
					HList div = BuildUtil.toolbarConfig();
					div.add(    BuildUtil.buttonForToolBarConfig("doQuery"));
					div.add(    BuildUtil.buttonForToolBarConfig("doSave"));
					div.add(    BuildUtil.buttonForToolBarConfig("doReset"));
					return div;
				}
			}
		);
		form.newTable ( 
			new BuildUtil.Div(){
				public HList config() throws AppException {
					div_1 = BuildUtil.tableConfig("div_1");
					div_1.add(BuildUtil.colsConfig("select","itcode_b","集成测试类型","E",true).set("width", 200));
					return div_1; 
				}
			}
		);
		form.newGrid ( 
			new BuildUtil.Div(){
				public HList config() throws AppException {
					div_2 = BuildUtil.gridConfig("div_2", 410,"pagetoolbar", "15", true).set("width", 373).set("title","全部测试场景");
					div_2.add(	BuildUtil.	gridColsConfig("number", "scseno", "场景ID", 50));
					div_2.add(	BuildUtil.gridColsConfig("select","functionid", "功能", 140));
					div_2.add(	BuildUtil.	gridColsConfig("text", "scname", "场景名称", 110));
					div_2.add(	BuildUtil.	gridColsConfig("text", "moveright", "右移→", 44).set("renderer", "renderClick"));
					return div_2; 
				}
			}
		);
		form.newGrid ( 
			new BuildUtil.Div(){
				public HList config() throws AppException {
					div_3 = BuildUtil.gridConfig("div_3", 410, true).set("width", 456).set("title","已选报表指标");
					div_3.add(	BuildUtil.	gridColsConfig("text", "moveleft", "左移←", 44).set("renderer", "renderClick").set("sortable", false));
					div_3.add(	BuildUtil.	gridColsConfig("number", "scseno", "场景ID", 50));
					div_3.add(	BuildUtil.gridColsConfig("select","functionid", "功能", 100));
					div_3.add(	BuildUtil.	gridColsConfig("text", "scname", "场景名称", 100));
					div_3.add(	BuildUtil.	gridColsConfig("text", "moveup", "上移↑", 44).set("renderer", "renderClick").set("sortable", false));
					div_3.add(	BuildUtil.	gridColsConfig("text", "movedown", "下移↓", 44).set("renderer", "renderClick").set("sortable", false));
					return div_3; 
				}
			}
		);
		//两个表格并排显示
		form.newDivAbreast(new String[]{"div_2","div_3"});
	}
	@Override
	public void initForm() throws AppException {
		
		// The moveright cell joins a label, 1, the action name moveright and the row's scseno with
		// commas; clickForm tests for the same action names.
		newSb("select a.scseno,functionid,scname,'右移→,1,moveright,'||scseno moveright");

			sb.append(" from sbds_scenario a where 1=1 order by functionid,a.scseno");

		div_2.setSql(sb.toString());
		div_2.retrieve();

		// The right grid's SQL is only set here, not run; queryForm retrieves it once a type is
		// chosen. Its link cells use the same comma format that clickForm builds for rows moved in
		// from the left.
		newSb("select b.itcode,a.scseno,functionid,scname,'左移←,1,moveleft,'||a.scseno moveleft");
		sb.append(",'上移↑,1,moveup,'||a.scseno moveup,'下移↓,1,movedown,'||a.scseno movedown");
		sb.append(" from sbds_scenario a,sbds_scitcase b");

			// Ordering by ordnum shows the links in the order saveForm stored them.
			sb.append(" where a.scseno=b.scseno /*1*/ order by itcode,ordnum");

		div_3.setSql(sb.toString());
	}
	@Override
	public void queryForm() throws AppException {

		div_3.retrieve(div_1);//这一句代入div_1需要对其中itcode_b赋值，默认将其改成itcode
	}
	public void doCheck() throws AppException {
		// A change of itcode_b reloads the right grid for the new type.
		if (form.paramsCheckWithoutSave("itcode_b")) {
			queryForm();
		}
		// Saving is refused without a type, because saveForm deletes and rewrites links by that
		// type.
		if (commParams.isEventOfSaves()) {
			if (ObjectUtil.equals(div_1.getString("itcode_b"), "")) {
				throw form.appException("请选择集成测试类型！");
			}
		}
	}
	public void clickForm() throws AppException {
		String currentvalue = commParams.getCurrentValue().toString();
		String scseno = commParams.getClickParams()[0];
		int rowIndex = commParams.getCurrentRow();
		if (ObjectUtil.equals(currentvalue,"moveright")) {
			if(ObjectUtil.equals(div_1.getString("itcode_b"), "")){
				throw form.appException("请先选择对应的集成测试类型,再选择下面的场景！");
			}
			// Because of this lookup by scseno, each scenario appears at most once per type.
			if(div_3.find("([scseno]='"+scseno+"')")!=-1){//判断下面已选报表指标表格中是否已存在
				throw form.appException("已存在此编号（"+scseno+"）对应的场景，不能再次增加！");
			}
			// Copies the clicked left row, adds the three link cells it lacks, appends it and
			// scrolls to it.
			hl = div_2.getRowHList(rowIndex);
			hl.set("moveleft","左移←,1,moveleft,"+scseno);
			hl.set("moveup","上移↑,1,moveup,"+scseno);
			hl.set("movedown","下移↓,1,movedown,"+scseno);
			div_3.add(hl);
			div_3.setScrollToRow( div_3.getRowCount() - 1 );
		}else if (ObjectUtil.equals(currentvalue,"moveleft")) {
			div_3.removeRow(rowIndex);
		}else if (ObjectUtil.equals(currentvalue,"moveup")) {
			if(rowIndex==0){
				throw form.appException("已移到第一行，不能再上移！");
			}
			hl = div_3.getRowHList(rowIndex);
			// Moving up is a removal followed by a reinsert one slot earlier. For rows A,B,C with
			// C clicked (index 2), removal gives A,B and the reinsert gives A,C,B.
			div_3.removeRow(rowIndex);
			div_3.add(hl,rowIndex-1);
			div_3.setScrollToRow( rowIndex - 1 );
		}else if (ObjectUtil.equals(currentvalue,"movedown")) {
			if(rowIndex==div_3.getRowCount()-1){
				throw form.appException("已移到最后一行，不能再下移！");
			}
			hl = div_3.getRowHList(rowIndex);
			// Moving down mirrors this: clicking A in A,B,C (index 0) gives B,C and then B,A,C.
			// The last row is rejected above.
			div_3.removeRow(rowIndex);
			div_3.add(hl,rowIndex+1);
			div_3.setScrollToRow( rowIndex + 1 );
		}
	}
	public void saveForm() throws AppException {
		
		String itcode = div_1.getString("itcode_b");
		// Existing links for the type are deleted first, so removed or reordered rows don't
		// survive. The insert then writes every div_3 row, with ordnum filled from :rownum so the
		// grid order becomes the stored order.
		SQLUtil.execute("delete from sbds_scitcase where itcode='"+quoteLiteral(itcode)+"'");
		div_3.save("sbds_scitcase", "itcode='"+quoteLiteral(itcode)+"';scseno;ordnum=:rownum", null ,"I");
					
	}
	/**
	 * Doubles each single quote so the value can sit inside a SQL string literal; null is returned
	 * as null.
	 */
	private static String quoteLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
