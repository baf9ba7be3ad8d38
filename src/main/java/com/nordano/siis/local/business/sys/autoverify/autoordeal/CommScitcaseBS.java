/*
 * Maintains the ordered list of scenarios assigned to one integration test type. div_2 lists every
 * scenario, and div_3 holds those chosen for the type selected in div_1. Action cells carry
 * "label,1,action,scseno" values; clickForm uses the clicked action and scseno to move rows into
 * div_3, out of it, or up and down within it. saveForm replaces all stored rows for the type with
 * div_3's rows, in their displayed order.
 */
package com.nordano.siis.local.business.sys.autoverify.autoordeal;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.util.commform.BuildUtil;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.odin.framework.util.commform.SQLUtil;
import com.nordano.siis.local.comm.BusinessBSSupport;

public class CommScitcaseBS extends BusinessBSSupport{

	public void buildForm()	throws AppException {
		//新建工具条
		form.newToolBar(new BuildUtil.Div(){			
			public HList config() throws AppException {				
				HList list = BuildUtil.toolbarConfig();
				
				list.add(BuildUtil.buttonForToolBarConfig("doQuery"));
				list.add(BuildUtil.buttonForToolBarConfig("doSave"));
				list.add(BuildUtil.buttonForToolBarConfig("doReset"));
				
				return list;
			}			
		});
		//新建表单
		form.newTable(new BuildUtil.Div(){
			public HList config() throws AppException {
				div_1 = BuildUtil.tableConfig("div_1");
				
				div_1.add(BuildUtil.colsConfig("select", 	"itcode_b", 	"集成测试类型", 	"E", true).set("width", 200));
				
				return div_1;
			}
		});
		//新建全部场景
		form.newGrid(new BuildUtil.Div(){
			public HList config() throws AppException {				
				div_2 = BuildUtil.gridConfig("div_2",410,"pagetoolbar","15",true).set("width", 373).set("title", "全部测试场景");
					
				div_2.add(BuildUtil.gridColsConfig("number", "scseno",		"场景ID",	50));
				div_2.add(BuildUtil.gridColsConfig("select", "functionid",	"功能",		140));
				div_2.add(BuildUtil.gridColsConfig("text", 	"scname",		"场景名称", 	110));
				// The move column's value is shown through the renderClick renderer, which makes
				// it a clickable action.
				div_2.add(BuildUtil.gridColsConfig("text", "moveright",	"右移→",		44).set("renderer", "renderClick"));
				return div_2;
			}
		});
		//已选报表指标
		form.newGrid(new BuildUtil.Div(){
			public HList config() throws AppException {				
				
				div_3 = BuildUtil.gridConfig("div_3",410,true).set("width", 456).set("title", "已选报表指标");
				
				div_3.add(BuildUtil.gridColsConfig("text", "moveleft",	"左移←",		44).set("renderer", "renderClick").set("sortable", false));
				div_3.add(BuildUtil.gridColsConfig("number", "scseno",	"场景ID",	50));
				div_3.add(BuildUtil.gridColsConfig("select",	"functionid","功能",		100));
				div_3.add(BuildUtil.gridColsConfig("text", "scname",	"场景名称",	100));
				div_3.add(BuildUtil.gridColsConfig("text", "moveup",	"上移↑",		44).set("renderer", "renderClick").set("sortable", false));
				div_3.add(BuildUtil.gridColsConfig("text", "movedown",	"下移↓",		44).set("renderer", "renderClick").set("sortable", false));

				return div_3;
			}
		});
		// The two grids are laid out side by side.
		form.newDivAbreast("div_2", "div_3");
	}

	public void initForm() throws AppException {
		
		// Each action cell value joins label, 1, action name and scseno. For example, scseno 7
		// gives "右移→,1,moveright,7".
		newSb("select a.scseno,functionid,scname,'右移→,1,moveright,'||scseno moveright");//场景结果集
		sb.append(" from sbds_scenario a where 1=1 order by functionid,a.scseno");
		div_2.setSql(sb.toString());
		div_2.retrieve();
		
		newSb("select b.itcode,a.scseno,functionid,scname,'左移←,1,moveleft,'||a.scseno moveleft");//场景表单
		sb.append(",'上移↑,1,moveup,'||a.scseno moveup,'下移↓,1,movedown,'||a.scseno movedown");
		sb.append(" from sbds_scenario a,sbds_scitcase b");
		// div_3's SQL is only stored here. queryForm retrieves it with div_1, and ordering by
		// ordnum keeps the saved sequence.
		sb.append(" where a.scseno=b.scseno /*1*/ order by itcode,ordnum");//这里不用分配了 在查询结果里执行查询条件
		div_3.setSql(sb.toString());
	}

	public void queryForm() throws AppException {
		div_3.retrieve(div_1);	
	}


	public void doCheck() throws AppException {
		// Choosing a type reloads div_3 immediately.
		if (form.paramsCheckWithoutSave("itcode_b")) {
			queryForm();
		}
		// Saving without a type is refused. saveForm also calls doCheck itself before deleting
		// anything.
		if(commParams.isEventOfSaves()){
			if(ObjectUtil.equals(div_1.getString("itcode_b"), "")){
				throw form.appException("请选择集成测试类型！");
			}
		}
	}
	
	public void clickForm() throws AppException {
		
		String clickMethod= commParams.getCurrentValue().toString();//当前点击列
		
		// The first click parameter is the scseno carried in the clicked cell's value.
		String ordseno	= commParams.getClickParams()[0];//场景编号
		int currRow 	= commParams.getCurrentRow();//当前点击的行
		
		if(ObjectUtil.equals(clickMethod,"moveright")) {//右移操作-----------------------------------
			if(ObjectUtil.equals(div_1.getString("itcode_b"), "")){
				throw form.appException("请先选择对应的集成测试类型,再选择下面的场景！");
			}
			// find returns -1 when no div_3 row has this scseno, so the same scenario cannot be
			// added twice.
			if(div_3.find("([scseno]='"+ordseno+"')")!=-1){		//判断是否存在相同的
				throw form.appException("已存在此编号（"+ordseno+"）对应的场景，不能再次增加！");
			}
			
			// div_2 rows lack the left, up and down cells, so they are filled in before the row is
			// appended.
			hl = div_2.getRowHList(currRow);//点击的那行放到临时变量中，以便追加到div_3的最后一行								
			hl.set("moveleft", "左移←,1,moveleft,"+ordseno);//动态改变选中场景的OP后面的值
			hl.set("moveup", "上移↑,1,moveup,"+ordseno);//动态改变选中场景的OP后面的值
			hl.set("movedown", "下移↓,1,movedown,"+ordseno);//动态改变选中场景的OP后面的值
			div_3.add(hl);
			div_3.setScrollToRow(div_3.getRowCount()-1);
			
		} else if(ObjectUtil.equals(clickMethod,"moveleft")){//左移操作---------------------------------
			
			div_3.removeRow(currRow);
		
		} else if(ObjectUtil.equals(clickMethod,"moveup")){//上移操作-----------------------------------
			// Moving up swaps by removing and reinserting. For example, row 3 is removed and added
			// back at index 2.
			if(currRow==0){
				throw form.appException("已移到第一行，不能再上移！");
			}
			hl = div_3.getRowHList(currRow);
			
			div_3.removeRow(currRow);
			div_3.add(hl,currRow-1);
			div_3.setScrollToRow(currRow-1);
			
		} else if(ObjectUtil.equals(clickMethod,"movedown")){//下移操作-------------------------------
			// The last row has no row below it to swap with.
			if(currRow==div_3.getRowCount()-1){
				throw form.appException("已移到最后一行，不能再下移！");
			}
			hl = div_3.getRowHList(currRow);
			
			div_3.removeRow(currRow);
			div_3.add(hl,currRow+1);
			div_3.setScrollToRow(currRow+1);
		}
	}

	public void saveForm() throws AppException {
		doCheck();// 保存前检查集成测试类型
		String itcode = div_1.getString("itcode_b");
		// The type's old rows are deleted first, then every div_3 row is inserted with ordnum
		// taken from its row number, so the displayed order becomes the stored order.
		SQLUtil.execute("delete from sbds_scitcase where itcode='"+escapeSql(itcode)+"'");
		
		div_3.save("sbds_scitcase", "itcode='"+escapeSql(itcode)+"';scseno;ordnum=:rownum",null, "I");
	}

	/**
	 * 转义SQL字符串中的单引号
	 */
	private static String escapeSql(String value) {
		// Doubling quotes keeps a value inside a single-quoted SQL literal; null is returned as
		// null.
		return value == null ? null : value.replace("'", "''");
	}
}
