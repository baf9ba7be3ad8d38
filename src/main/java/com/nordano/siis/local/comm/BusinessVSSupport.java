/*
 * Sits between the framework's VSSupport and a BusinessBSSupport object, and each event method
 * (build, init, query, save, click and the rest) forwards to the matching method on businessBS.
 * The business object is set either directly or by loading a class by name. setForm hands the same
 * CommForm to both this object and businessBS, so businessBS must be set before setForm and before
 * any event method. init and onchange run SafeManager steps on the form first, while query,
 * afterImp and click add their own handling around the forwarded call.
 */
package com.nordano.siis.local.comm;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.VSSupport;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.local.sys.SafeManager;
import com.nordano.odin.framework.util.commform.CodeUtil;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.odin.framework.util.commform.SQLUtil;
import com.nordano.siis.comm.CommForm;

/**
* 扩展 VSSupport
* 增加了对 BusinessBSSupport 类的的调用
*/
public class BusinessVSSupport extends VSSupport {
	protected BusinessBSSupport businessBS;
	
	protected CommForm form;
	
	public BusinessBSSupport getBusinessBS() {
		return businessBS;
	}
	
	public void setBusinessBS(BusinessBSSupport bs) {
		this.businessBS = bs;
	}
	
	/**
	* 根据类名设置业务层对象
	* @param className 类名
	* @throws AppException
	*/
	public void setBusinessBS(String className) throws AppException {
		try {
			// Creates the object through its no-argument constructor, and each of the three
			// reflection failures below is wrapped in an AppException carrying the class name.
			businessBS = (BusinessBSSupport)Class.forName(className).newInstance();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			throw new AppException("类不存在！" + className, e);
		} catch (InstantiationException e) {
			e.printStackTrace();
			throw new AppException("类不存在！" + className, e);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new AppException("类不存在！" + className, e);
		}
	}
	
	public CommForm getForm() {
		return form;
	}
	
	public void setForm(CommForm cform) throws AppException {
		this.form = cform;
		// businessBS must already be set here, and afterwards both layers work on the same
		// CommForm instance.
		this.businessBS.setForm(cform);
	}

	public void build() throws AppException {
		this.businessBS.buildForm();
	}
	
	public void init() throws AppException {
		// The framework's init step on the form runs before the business layer's own initForm.
		SafeManager.doSafeInit(form);
		this.businessBS.initForm();
	}
	
	public void onchange() throws AppException {
		// The safe-change step runs first, then the relation change, and only then the business
		// layer's onchangeForm.
		SafeManager.doSafeChange(form);
		SafeManager.doRelationChange(form);
		this.businessBS.onchangeForm();
	}
	
	public void query() throws AppException {
		this.businessBS.queryForm();
		
		// Only for requests whose location contains commRep2Action.do: the criteria in div_1
		// become a SQL where clause, which is encrypted, has its double quotes escaped and is set
		// on opPage as a setPageSqlWhere("...") call string.
		if(form.getMDParams().getLocation().indexOf("commRep2Action.do") != -1){
			HList sqldivTemp = form.getDiv("div_1");
			if(sqldivTemp!=null&&sqldivTemp.getRowCount()>0){
				String sqlwhere = SQLUtil.sqlWhereByHList(sqldivTemp);
				form.setOpPage("setPageSqlWhere(\""+(SQLUtil.encrypt(sqlwhere)).replace("\"", "\\\"")+"\")");
			}
			
		}
	}
	
	public void print() throws AppException {
		this.businessBS.printForm();
	}
	
	public void exp() throws AppException {
		this.businessBS.expForm();
	}
	
	public void beforeCommImp() throws AppException {
		this.businessBS.beforeCommImpForm();
	}
	
	public void commImp() throws AppException {
		this.businessBS.commImpForm();
	}
	
	public void beforeImp() throws AppException {
		this.businessBS.beforeImpForm();
	}
	
	public void afterImp() throws AppException {
		// Takes a JSON snapshot of the whole form before afterImpForm changes it, so the form can
		// be put back below.
		String formJson = this.form.toJSONString();
		this.businessBS.afterImpForm();
		// With currentValue "2" (also counted as a save event in CommParams), the import is saved
		// and the form is reset to the snapshot. Only the opPage, msgBox and divsql divs produced
		// by the save are kept.
		if (getForm().getDiv("commParams").getString("currentValue").equals("2")) {
			this.businessBS.saveAfterImp();
			HList opPage = this.form.getDiv("opPage");
			HList msgBox = this.form.getDiv("msgBox");
			HList divsql = this.form.getDiv("divsql");
			this.form.fromJSONString(formJson);
			this.form.setDiv("opPage", opPage);
			this.form.setDiv("msgBox", msgBox);
			this.form.setDiv("divsql", divsql);
		}
	}
	
	public void afteredit() throws AppException {
		this.businessBS.aftereditForm();
	}
	
	public void rowDbClick() throws AppException {
		this.businessBS.rowDbClickForm();
	}
	
	public void save() throws AppException {
		this.businessBS.saveForm();
	}
	
	public void audit() throws AppException {
		this.businessBS.auditForm();
	}
	
	public void click() throws AppException {
		// For a renderCommLink click, clickParams[0] chooses the link type and clickParams[1] is
		// passed on. For example, {"aab001","X"} reads code RENDERCOMMLINK_AAB001, takes the title
		// 单位综合信息 and opens a 0.9 by 0.9 popup with parameter "renderCommLink,X". Any other value
		// goes to clickForm.
		if (ObjectUtil.equals(businessBS.commParams.getCurrentValue(), "renderCommLink")) {
			String proUrl = CodeUtil.getValue("RENDERCOMMLINK_" + businessBS.commParams.getClickParams()[0].toUpperCase());
			String proTitle = ObjectUtil.decode(businessBS.commParams.getClickParams()[0], 
					new String[] {
						"aab001","单位综合信息",
						"eac001","人员综合信息"
					});
			form.setDoOpenPupWin(proUrl, 
					proTitle, 0.9, 0.9, "renderCommLink," + businessBS.commParams.getClickParams()[1]);
		} else {
			this.businessBS.clickForm();
		}
	}
	
	public void batch() throws AppException {
		this.businessBS.batchForm();
	}

	public void afterBatch() throws AppException {
		this.businessBS.afterBatchForm();
	}
	
	public void subhidden() throws AppException {
		this.businessBS.subhiddenForm();
	}
	
	
	/**
	* 调用业务层的 saveCommScenForm
	 * @throws AppException
	 */
	public void saveCommScenForm() throws AppException {
		this.businessBS.saveCommScenForm();
	}
	
	/**
	* 刷新进度条
	 * @throws AppException
	 */
	public void updateProgressbar() throws AppException {
		this.businessBS.updateProgressbar();
	}
}
