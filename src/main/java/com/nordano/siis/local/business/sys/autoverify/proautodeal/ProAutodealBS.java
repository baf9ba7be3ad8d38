/*
 * Sets up a screen with a 自动测试 toolbar button, a single use-case selector and a paged grid of
 * function ids. On init it preselects the selector from the first init parameter.
 */
package com.nordano.siis.local.business.sys.autoverify.proautodeal;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.util.commform.BuildUtil;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.siis.local.comm.BusinessBSSupport;

/**
 * 自动校验没有通过的处理中心
 */
public class ProAutodealBS extends BusinessBSSupport {

	@Override
	public void buildForm() throws AppException {
		//初始化工具栏
		form.newToolBar(new BuildUtil.Div() {
			public HList config() throws AppException {
				HList hl = BuildUtil.toolbarConfig();			
				
				//自动测试
				HList hlBut = BuildUtil.buttonForToolBarConfig("doClick('test')").set("text", "自动测试").set("icon", "/img/icon/gears.gif");
				hl.add(hlBut);

				return hl;
			}
		});
		
		//下拉列表组
		form.newTable(new BuildUtil.Div() {
			public HList config() throws AppException {
				div_1 = BuildUtil.tableConfig("div_1");
				//用例名称
				div_1.add(BuildUtil.colsConfig("select", "ylsmid", "用例名称", "E", true).set("width", 200));			
				return div_1;
			}
		});
		
		//表格
		form.newGrid(new BuildUtil.Div() {
			public HList config() throws AppException {
				// The grid is built with the same paging arguments as the FunMaintainBS grid and
				// titled 全部用例. Its one editable column, col, is labelled 函数ID.
				div_2 = BuildUtil.gridConfig("div_2", 450, "pagetoolbar", "15", true).set("title", "全部用例");
				System.out.println(1);
				//id
				div_2.add(BuildUtil.gridColsConfig("number", "col", "函数ID", 50, "E"));
				return div_2;
			}
		});	
	}

	@Override
	public void doCheck() throws AppException {
		if(form.paramsCheckWithoutSave("ylsmid")){
			
		}
	}

	@Override
	public void initForm() throws AppException {
		String ylsmid = commParams.getInitParams()[0];
		// Only a non-empty init value preselects the use case. An empty one leaves the selector at
		// its default.
		if(!ObjectUtil.equals(ylsmid,"")){
			this.div_1.set("ylsmid", ylsmid);
		}
	}
	
}
