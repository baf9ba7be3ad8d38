/*
 * Builds and runs an admin page that edits rows of the sbdc_znshpz rule table, either for one
 * function module or for all functions of the current uptype. buildForm lays out the header panel
 * div_1, two toolbars, the editable grid div_2 and two inline scripts, so it must run before the
 * other methods that use div_1 and div_2. initForm checks manager rights and sets the grid's SQL;
 * queryForm and doCheck re-run it. clickForm handles add, delete and pop-up clicks, and saveForm
 * checks each row before an insert-or-update save.
 */
package com.nordano.siis.local.business.sys.znsh;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.local.sys.BusinessLog;
import com.nordano.odin.framework.commform.local.sys.LoginManager;
import com.nordano.odin.framework.util.commform.BuildUtil;
import com.nordano.odin.framework.util.commform.CodeUtil;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.odin.framework.util.commform.SQLUtil;
import com.nordano.siis.local.comm.BusinessBSSupport;

public class Znsh_GzpzBS extends BusinessBSSupport{
	public void buildForm() throws AppException {
		
		// When the request has no functionid, reqpageid and reqUrl stay empty, so doOpenReqWin
		// always shows the link ID prompt.
		String functionid = (String) form.getHttpRequestParam("functionid");
		String reqpageid = "";
		String reqUrl="";
		if(!ObjectUtil.equals(functionid,null)){
			hl.setSql( "select reqpageid from sbds_functionext where functionid=:functionid");
			hl.setSqlParam("functionid", functionid);
			hl.retrieve();
			reqpageid = ObjectUtil.nvl( hl.getString("reqpageid"),"");
			// The URL is the code-table value under FUNCTION_REQURL with reqpageid appended to it.
			reqUrl = CodeUtil.getValue("FUNCTION_REQURL") +reqpageid;
		}
		// callback of the link ID prompt below
		form.newHtml("<script>function doBtnClick(btn,instr){"
				+"if(btn=='ok'){"
					+"doClick('req',instr)"
				+"}"
				+"}"
				+"</script>");
		// An Alt-click or an empty reqpageid opens the prompt; clicking OK passes the typed text
		// through doBtnClick as a server click named 'req'. Otherwise reqUrl opens in a new
		// window. Both values go through jsString because they sit inside single-quoted JavaScript
		// literals.
		form.newHtml("<script>function doOpenReqWin(){"
				+"if(window.event.altKey || '"+jsString(reqpageid)+"'==''){odin.prompt('请输入需求链接ID或联系管理员进行维护',doBtnClick,'链接ID维护')}else{"
					+"window.open('"+jsString(reqUrl)+"')"
				+"}"
				+"}"
				+"</script>");
		form.newToolBar(new BuildUtil.Div(){
			@Override
			public HList config() throws AppException {
				HList list = BuildUtil.toolbarConfig();
				list.add(BuildUtil.buttonForToolBarConfig("doSave"));
				list.add(BuildUtil.buttonForToolBarConfig("doReset"));
				return list;
			}
			
		});
		
		form.newTable(new BuildUtil.Div(){
			@Override
			public HList config() throws AppException {
				// div_1 is stored in a field because initForm, doCheck, queryForm and clickForm
				// all read or set it later.
				div_1 = BuildUtil.tableConfig("div_1","",3);
				div_1.add(BuildUtil.colsConfig("select", "uptype_nonem", "系统", "D",true));
				div_1.add(BuildUtil.colsConfig("select", "functionid", "功能模块", "D",true));
				div_1.add(BuildUtil.colsConfig("text","opcode","用户","H",true));
				return div_1;
			}
		
		});
		form.newToolBar(new BuildUtil.Div(){
			
			@Override
			public HList config() throws AppException {
				HList list = BuildUtil.toolbarConfig(false,"添加请点击【数据自动采集/增加】");
			    // This button sends the click value 'addrow', which the first branch of clickForm
			    // handles.
			    list.add(BuildUtil.buttonForToolBarConfig("doClick('addrow')","增加","xinceng.gif","addrow"));
				return list;
			}
			
		});
		form.newGrid(new BuildUtil.Div(){
			@Override
			public HList config() throws AppException {
				
				div_2 = BuildUtil.gridConfig("div_2",450,"","","","",false,true);
				// The hidden key column lets saveForm tell existing rows, which are updated, from
				// new rows, which are inserted.
				div_2.add(BuildUtil.gridColsConfig("number", "znshpzid", "znshpzid", 50,"H"));
				div_2.add(BuildUtil.gridColsConfig("select","functionid","功能模块",100));
				div_2.add(BuildUtil.gridColsConfig("text","shgzmc","规则名称",180,"E"));
				div_2.add(BuildUtil.gridColsConfig("select","znshjb","优先级",200,"E").set("codeType","yxj"));
				div_2.add(BuildUtil.gridColsConfig("select","zpcl","是否允许转派",120,"E"));
				// The SQL in initForm fills the three clickable columns with text such as
				// 'label,1,item,id,name'. clickForm reads the id from clickParams[0] and the name
				// from clickParams[1].
				div_2.add(BuildUtil.gridColsConfig("text","gzmx","规则明细",100)
						.set("renderer", "renderClick")
						);
				div_2.add(BuildUtil.gridColsConfig("text","jspz","角色配置",100)
						.set("renderer", "renderClick")
						);
				div_2.add(BuildUtil.gridColsConfig("text","delrow","删除",60)
						.set("renderer", "renderClick")
						);
				return div_2;
				
		}});
		
	}
	
	public void initForm() throws AppException {
		div_1.set("opcode", LoginManager.getCurrentLoginName());
		// Non-managers are stopped here, before any grid SQL is set.
		if(LoginManager.getCurrentIsManager() == false){
			throw form.appException("操作员权限不够，不允许操作");
		}
		// A non-empty first init parameter is the module's function id, and the grid is loaded
		// only for that id. Single quotes are doubled for the SQL literal, so a'b becomes a''b.
		if(!ObjectUtil.equals(commParams.getInitParams()[0],"")){
			newSb("select a.znshpzid,a.shgzmc,a.functionid,a.znshjb,a.zpcl," +
					"'规则明细,1,gzmx,'||a.znshpzid||','||a.shgzmc gzmx ," +
					"'角色配置,1,jspz,'||a.znshpzid||','||a.shgzmc jspz," +
					"'删除'||',1,delrow,'||znshpzid delrow from sbdc_znshpz a where a.functionid = '"+
					String.valueOf(commParams.getInitParams()[0]).replace("'", "''")+"'");
			String functionid = commParams.getInitParams()[0];
			div_1.setOpItem("functionid", "disabled", "true");
			div_1.setOpItem("itcode", "visible", "false");
			div_1.setOpItem("uptype_nonem", "disabled", "true");
			//通过模块功能跳转进来的，界面传递过来的模块ID
			div_1.set("functionid", functionid);
			div_1.set("uptype_nonem", mdParams.getUptype());
			// This branch loads the rows at once, sorted by priority. The other branch only sets
			// the SQL, so that grid fills on a later query.
			div_2.retrieve(sb.toString()+" order by a.znshjb ");
		}else{
			newSb("select a.znshpzid,a.shgzmc,a.functionid,a.znshjb,a.zpcl,");
		   	sb.append("'规则明细,1,gzmx,'||a.znshpzid||','||a.shgzmc gzmx ,'角色配置,1,jspz,'||a.znshpzid||','||a.shgzmc jspz,'删除'||',1,delrow,'||a.znshpzid delrow ");
		   	sb.append("from sbdc_znshpz a where 1=1  ");
		   	sb.append(" and a.functionid in (select functionid from smt_function where zyxx is not null and  trim(uptype)='"+String.valueOf(mdParams.getUptype()).replace("'", "''")+"') /*1*/ order by a.znshjb ");
		   	div_2.setSql(sb.toString());
		   	div_1.set("uptype_nonem", mdParams.getUptype());
		   	div_1.setOpItem("functionid", "visible", "false");
		}
	}
		
	public void queryForm() throws AppException {
		div_2.retrieve(div_1);
	}
	public void doCheck() throws AppException {
		// Changing functionid clears itcode and limits its options to the itcodes linked to that
		// function through sbds_scenario. Changing itcode clears functionid. Each change then runs
		// the query again.
		if(form.paramsCheckWithoutSave("functionid")){
			
				div_1.set("itcode", "");
				
				div_1.setSelectFilter("itcode", "Itcode","aaa102 in " +
						"(select a.itcode from sbds_scitcase a, sbds_scenario b where a.scseno=b.scseno and functionid='"+
						String.valueOf(div_1.getString("functionid")).replace("'", "''")+"' )");
			queryForm();
		}
		if(form.paramsCheckWithoutSave("itcode")){
			div_1.set("functionid","");
			queryForm();
		}
	}
	public void saveForm() throws AppException {
		BusinessLog.save(form,null,null);
		// Every row is checked before anything is saved. One empty rule name or priority stops the
		// save, and the message gives a 1-based row number: index 2 is reported as row 3.
		for(int i=0;i < div_2.getRowCount();i++){
			int flag = 0;
		   if(ObjectUtil.equals("", div_2.getString("shgzmc", i))){
			   throw form.appException("第"+(i+1)+"行，规则名称为空，请确认！");
		   }
		   if(ObjectUtil.equals("", div_2.getString("znshjb", i))){
			   throw form.appException("第"+(i+1)+"行，优先级为空，请确认！");
		   }
		}
		
		//正式保存数据
		div_2.save("sbdc_znshpz","znshpzid=nvl(:znshpzid,sb_znsh.nextval);shgzmc;functionid;znshjb;zpcl;" +
				"flag='1';opdate=sysdate;opname='"+LoginManager.getCurrentLoginName()+"'" ,"znshpzid","I/U");
	}
	
	public void doAudit() throws AppException {
	
	}
	
	private static String jsString(String s) {
		if (s == null) {
			return "";
		}
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&'
					|| c < 0x20 || c == 0x7f || c == '\u2028' || c == '\u2029') {
				out.append(String.format("\\u%04x", (int) c));
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}
	
	@Override
	public void subhiddenForm() throws AppException {
		
		// A click parameter of 'scadd' refreshes the grid.
		if(ObjectUtil.equals(commParams.getClickParams()[0],"scadd")){
			queryForm();
		}
	}
	public void clickForm() throws AppException {
		String cliItem = commParams.getCurrentValue().toString();
		div_1.getString("functionid");
		int currRow = commParams.getCurrentRow();
		
		// A new row's delrow value ends in an empty id, so deleting it takes the else branch and
		// only removes the grid row.
		if(ObjectUtil.equals("addrow",commParams.getCurrentValue())){
			hl.set("delrow","删除,1,delrow,");	
			hl.set("functionid",div_1.getString("functionid"));
			div_2.add(hl);
		}else if(ObjectUtil.equals(cliItem,"delrow")){
			
			if(!ObjectUtil.equals(commParams.getClickParams()[0],"")){
				if(form.confirm("是否真的删除！")){
					// After confirmation, the rule and the rows with its id in sbdc_znshjs and
					// sbdc_znshpzmx are deleted. Long.valueOf throws if the id is not numeric.
					Long znshpzid = Long.valueOf(commParams.getClickParams()[0]);
					SQLUtil.execute(" delete sbdc_znshpz  t where  t.znshpzid="+znshpzid+"");
					SQLUtil.execute(" delete sbdc_znshjs  t where  t.znshpzid="+znshpzid+"");
					SQLUtil.execute(" delete sbdc_znshpzmx  t where  t.znshpzid="+znshpzid+"");
					div_2.removeRow(currRow);
				}
			}else{
				div_2.removeRow(currRow);
			}
		
		}else if(ObjectUtil.equals(cliItem,"gzmx") ){
				// The pop-up receives 'ruleId,functionid,ruleName' as one comma-joined parameter
				// string.
				form.setDoOpenPupWin("/pages/commAction.do?method=sys.znsh.Znsh_Gzmx","规则明细",850,460,commParams.getClickParams()[0]+","+div_1.getString("functionid")+","+commParams.getClickParams()[1]);
		}else if(ObjectUtil.equals(cliItem,"jspz") ){
			form.setDoOpenPupWin("/pages/commAction.do?method=sys.znsh.Znsh_Gzjs","角色明细",850,460,commParams.getClickParams()[0]+","+div_1.getString("functionid")+","+commParams.getClickParams()[1]);
		}	else{
				// Any other click value is shown in a message box.
				form.setMsgBox(commParams.getCurrentValue().toString());
		}
		
	}
	
	
}
