/*
 * Holds one function's configuration record and decides whether that function may run now.
 * toMDParams fills it from the current row of an HList query, and getCurrentMDParams fills it from
 * the module function that SysfunctionManager reports; both copy the same fields. doOpCtrl first
 * checks the business month against the database. It then reads the sbds_opctrl rule for opctrl
 * and the login rate, applies a flag, month-day or day window, and can add trigger and table
 * checks, throwing AppException when a check fails. The location helpers split the stored location
 * into a base, a method name and a report path.
 */
package com.nordano.siis.comm;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.hibernate.HUtil;
import com.nordano.odin.framework.commform.local.sys.CalendarManager;
import com.nordano.odin.framework.commform.local.sys.LoginManager;
import com.nordano.odin.framework.privilege.vo.FunctionVO;
import com.nordano.odin.framework.sys.SysfunctionManager;
import com.nordano.odin.framework.util.commform.DateUtil;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.odin.framework.util.commform.StringUtil;

public class MDParams {
	
	private String functionid;
	/**
	 * Parsed by getBaseLocation, getMethod and getRepid: text before the first "-" is the base,
	 * and a "method=" segment names the method.
	 */
	private String location;
	private String title;
	private String parent;
	private Long orderno;
	private String type;
	private String description;
	private String log;
	private String developer;//开发者
	private String active;
	private String functiondesc;
	private String auflag;
	private String rpflag;
	private String uptype;
	private String publicflag;
	private String prsource;
	private String rbflag;
	private String ywlx;
	/**
	 * When it is not an empty string, getRepid returns it as is instead of building a report path
	 * from location.
	 */
	private String param1;
	private String param2;
	private String vsclass;
	private String sysid;
	private String firstopen;
	private String focanclose;
	private String cprate;
	/**
	 * Selects the sbds_opctrl row that doOpCtrl applies; the value "000" makes doOpCtrl return
	 * right after the business-month check.
	 */
	private String opctrl;//操作控制类型
	
	private String bdyy;
	
	private String proc;
	
	private String zyxx;//资源信息
	private String resourceid;//资源ID
	private String param3;//参数3
	private String param4;//参数4
	private String functioncode;
	
	public String getFunctioncode() {
		return functioncode;
	}
	public void setFunctioncode(String functioncode) {
		this.functioncode = functioncode;
	}
	public String getFunctionid() {
		return functionid;
	}
	public void setFunctionid(String functionid) {
		this.functionid = functionid;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getParent() {
		return parent;
	}
	public void setParent(String parent) {
		this.parent = parent;
	}
	public Long getOrderno() {
		return orderno;
	}
	public void setOrderno(Long orderno) {
		this.orderno = orderno;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getLog() {
		return log;
	}
	public void setLog(String log) {
		this.log = log;
	}
	public String getActive() {
		return active;
	}
	public void setActive(String active) {
		this.active = active;
	}
	public String getFunctiondesc() {
		return functiondesc;
	}
	public void setFunctiondesc(String functiondesc) {
		this.functiondesc = functiondesc;
	}
	public String getAuflag() {
		return auflag;
	}
	public void setAuflag(String auflag) {
		this.auflag = auflag;
	}
	public String getRpflag() {
		return rpflag;
	}
	public void setRpflag(String rpflag) {
		this.rpflag = rpflag;
	}
	public String getUptype() {
		return uptype;
	}
	public void setUptype(String uptype) {
		this.uptype = uptype;
	}
	public String getPublicflag() {
		return publicflag;
	}
	public void setPublicflag(String publicflag) {
		this.publicflag = publicflag;
	}
	public String getPrsource() {
		return prsource;
	}
	public void setPrsource(String prsource) {
		this.prsource = prsource;
	}
	public String getRbflag() {
		return rbflag;
	}
	public void setRbflag(String rbflag) {
		this.rbflag = rbflag;
	}

	public String getParam1() {
		return param1;
	}
	public void setParam1(String param1) {
		this.param1 = param1;
	}
	public String getParam2() {
		return param2;
	}
	public void setParam2(String param2) {
		this.param2 = param2;
	}
	public String getVsclass() {
		return vsclass;
	}
	public void setVsclass(String vsclass) {
		this.vsclass = vsclass;
	}
	public String getSysid() {
		return sysid;
	}
	public void setSysid(String sysid) {
		this.sysid = sysid;
	}
	public String getFirstopen() {
		return firstopen;
	}
	public void setFirstopen(String firstopen) {
		this.firstopen = firstopen;
	}
	public String getFocanclose() {
		return focanclose;
	}
	public void setFocanclose(String focanclose) {
		this.focanclose = focanclose;
	}
	public String getCprate() {
		return cprate;
	}
	public void setCprate(String cprate) {
		this.cprate = cprate;
	}
	
	public String getYwlx() {
		return ywlx;
	}
	public void setYwlx(String ywlx) {
		this.ywlx = ywlx;
	}
	public String getOpctrl() {
		return opctrl;
	}
	public void setOpctrl(String opctrl) {
		this.opctrl = opctrl;
	}
	public String getDeveloper() {
		return developer;
	}
	public void setDeveloper(String developer) {
		this.developer = developer;
	}
	public String getProc() {
		return proc;
	}
	public void setProc(String proc) {
		this.proc = proc;
	}
	public String getBdyy() {
		return bdyy;
	}
	public void setBdyy(String bdyy) {
		this.bdyy = bdyy;
	}
	/**
	 * Reads each field by column name from the HList's current row, so the query must select
	 * columns with these exact names; orderno is read as a Long and every other field as a string.
	 */
	public static MDParams toMDParams(HList h) {
		MDParams p=new MDParams();
		p.setFunctionid(h.getString("functionid"));
		p.setLocation(h.getString("location"));
		p.setTitle(h.getString("title"));
		p.setParent(h.getString("parent"));
		p.setOrderno(h.getLong("orderno"));
		p.setType(h.getString("type"));
		p.setDescription(h.getString("description"));
		p.setLog(h.getString("log"));
		p.setDeveloper(h.getString("developer"));
		p.setActive(h.getString("active"));
		p.setFunctiondesc(h.getString("functiondesc"));
		p.setAuflag(h.getString("auflag"));
		p.setRpflag(h.getString("rpflag"));
		p.setUptype(h.getString("uptype"));
		p.setPublicflag(h.getString("publicflag"));
		p.setPrsource(h.getString("prsource"));
		p.setRbflag(h.getString("rbflag"));
		p.setYwlx(h.getString("ywlx"));
		p.setParam1(h.getString("param1"));
		p.setParam2(h.getString("param2"));
		p.setVsclass(h.getString("vsclass"));
		p.setSysid(h.getString("sysid"));
		p.setFirstopen(h.getString("firstopen"));
		p.setFocanclose(h.getString("focanclose"));
		p.setCprate(h.getString("cprate"));
		p.setOpctrl(h.getString("opctrl"));
		p.setBdyy(h.getString("bdyy"));
		p.setProc(h.getString("proc"));
		p.setZyxx(h.getString("zyxx"));
		p.setResourceid(h.getString("resourceid"));
		p.setParam3(h.getString("param3"));
		p.setParam4(h.getString("param4"));
		p.setFunctioncode(h.getString("functioncode"));
		return p;
	}
	
	/**
	 * Copies each field from the FunctionVO for the current module, or returns null when there is
	 * none, so callers must check for null before calling doOpCtrl or the location helpers.
	 */
	public static MDParams getCurrentMDParams() throws AppException{
		FunctionVO vo=SysfunctionManager.getModuleSysfunction();
		if (vo==null){
			return null;
		}
		MDParams p=new MDParams();
		p.setFunctionid(vo.getFunctionid());
		p.setLocation(vo.getLocation());
		p.setTitle(vo.getTitle());
		p.setParent(vo.getParent());
		p.setOrderno(vo.getOrderno());
		p.setType(vo.getType());
		p.setDescription(vo.getDescription());
		p.setLog(vo.getLog());
		p.setDeveloper(vo.getDeveloper());
		p.setActive(vo.getActive());
		p.setFunctiondesc(vo.getFunctiondesc());
		p.setAuflag(vo.getAuflag());
		p.setRpflag(vo.getRpflag());
		p.setUptype(vo.getUptype());
		p.setPublicflag(vo.getPublicflag());
		p.setPrsource(vo.getPrsource());
		p.setRbflag(vo.getRbflag());
		p.setYwlx(vo.getYwlx());
		p.setParam1(vo.getParam1());
		p.setParam2(vo.getParam2());
		p.setVsclass(vo.getVsclass());
		p.setSysid(vo.getSysid());
		p.setFirstopen(vo.getFirstopen());
		p.setFocanclose(vo.getFocanclose());
		p.setCprate(vo.getCprate());
		p.setOpctrl(vo.getOpctrl());
		p.setBdyy(vo.getBdyy());
		p.setProc(vo.getProc());
		p.setZyxx(vo.getZyxx());
		p.setResourceid(vo.getResourceid());
		p.setParam3(vo.getParam3());
		p.setParam4(vo.getParam4());
		p.setFunctioncode(vo.getFunctioncode());
		return p;
	}
	
	/**
	 * doOpCtrl returns normally when the operation is allowed and throws AppException otherwise.
	 * The steps run in this order: business-month check, opctrl lookup, window check chosen by
	 * yxsjfl, then the optional cfqjc checks. The login context must supply aaa027 and rate.
	 */
	@SuppressWarnings("deprecation")
	public void doOpCtrl() throws AppException{
		// The month held by CalendarManager must equal what the sbf_acym database function returns
		// now for the login's aaa027; a mismatch aborts with a message asking the user to log in
		// again.
		if (CalendarManager.getCurrentAcym().longValue()!=new HList().setSql("select sbf_acym(:aaa027) acym from dual").setSqlParam("aaa027",LoginManager.getCurrentAaa027()).retrieve().getLong("acym").longValue()){
			throw new AppException("当前业务年月与登录时业务年月不一致，请重新登录！");
		}
		String opctrl=getOpctrl();
		if (ObjectUtil.equals(opctrl,"000")){
			return;
		}
		HList h=new HList();
		// One row is expected per opctrl and login rate; when none is found, the operation is
		// refused as misconfigured.
		h.setSql("select yxsjfl,yxkssj,yxjssj,cfqjc from sbds_opctrl where  opctrl=:opctrl and rate=:rate");
		h.setSqlParam("opctrl",opctrl);
		h.setSqlParam("rate",LoginManager.getCurrentRate());
		h.retrieve();
		if (h.getRowCount()==0){
			throw new AppException("当前业务不允许操作！\n详细原因：操作控制配置错误，请联系管理员！");
		}
		String yxsjfl=h.getString("yxsjfl");
		String yxkssj=h.getString("yxkssj");
		String yxjssj=h.getString("yxjssj");
		String cfqjc=h.getString("cfqjc");
		
		// Both bounds are parsed before the yxsjfl branch, so every row needs numeric yxkssj and
		// yxjssj, even for type "0"; a null or non-numeric value raises NumberFormatException
		// rather than AppException.
		double kssj=Double.valueOf(yxkssj);
		double jssj=Double.valueOf(yxjssj);
		
		// yxsjfl "0" ignores dates and only compares CalendarManager.getOpFlag() with the flag
		// paired to opctrl: "1" for "001" and "2" for "002". Any other opctrl is refused.
		if (ObjectUtil.equals(yxsjfl,"0")){
			//与日期无关的控制
			if (ObjectUtil.equals(opctrl,"001")){
				//月度结算
				if (!ObjectUtil.equals(CalendarManager.getOpFlag(),"1")){
					throw new AppException("当前业务不允许操作！\n详细原因：现在正在结算，为保证结算数据准确，不能做此业务！");
				}
			}else if (ObjectUtil.equals(opctrl,"002")){
				if (!ObjectUtil.equals(CalendarManager.getOpFlag(),"2")){
					throw new AppException("当前业务不允许操作！\n详细原因：现在正在处理当月业务，为保证业务数据准确，不能做此业务！");
				}
			}else{
				throw new AppException("当前业务不允许操作！\n详细原因：操作期限制类型配置出错，请联系管理员！");
			}
		}else if (ObjectUtil.equals(yxsjfl,"1")){
			//月度
			String today=DateUtil.toString(HUtil.getSysdate(),"MM.dd");
			// Month and day become one decimal, e.g. 5 March gives "03.05" and so 3.05, so bounds
			// are written the same way, such as 3.01 to 3.25.
			double dtoday=Double.valueOf(today);
			boolean err=false;
			// When the start exceeds the end, the window wraps over year end. With 12.20 to 1.10,
			// today is refused only if it is both before 12.20 and after 1.10, so 1.05 and 12.25
			// pass while 6.15 fails.
			if (kssj<=jssj){
				if (dtoday<kssj||dtoday>jssj){
					err=true;
				}
			}else{
				if (dtoday<kssj&&dtoday>jssj){
					err=true;
				}
			}
			if (err){
				throw new AppException("当前业务不允许操作！\n详细原因：当前月日("+today+")不在有效月日范围("+yxkssj+"-"+yxjssj+")内！");
			}
		}else if (ObjectUtil.equals(yxsjfl,"2")){
			//月度
			String today=DateUtil.toString(HUtil.getSysdate(),"dd");
			// Type "2" compares only the day of the month, e.g. the 7th becomes 7.0.
			double dtoday=Double.valueOf(today);
			boolean err=false;
			// A negative end counts back from month end: the database adds it to the last day, so
			// -3 in a 31-day month gives 28. yxjssj is replaced too, so the error message shows
			// the computed day.
			if (jssj<0){
				//从月末算起
				h.retrieve("select to_char(last_day(sysdate),'dd')"+jssj+" dd from dual");
				yxjssj=h.getString("dd");
				jssj=Double.valueOf(yxjssj);
			}
			// The same wrap rule as the month-day case applies: with 25 to 5, days 25 through
			// month end and 1 through 5 pass, and day 12 fails.
			if (kssj<=jssj){
				if (dtoday<kssj||dtoday>jssj){
					err=true;
				}
			}else{
				if (dtoday<kssj&&dtoday>jssj){
					err=true;
				}
			}
			if (err){
				throw new AppException("当前业务业务不允许操作！\n详细原因：当前日("+today+")不在有效日范围("+yxkssj+"-"+yxjssj+")内！");
			}
		}else{
			throw new AppException("当前业务不允许操作！\n详细原因：有效操作时间分类配置出错，请联系管理员！");
		}
		
		// cfqjc "1" adds two database checks. Each fetches at most one row and throws its prepared
		// text as the message: first a trigger in siistriggers whose status is not ENABLED, then a
		// four-character table starting with A that lacks a PRSENO column.
		if (ObjectUtil.equals(cfqjc,"1")){
			h.retrieve("select '系统正在进行批量处理，部分触发器'||trigger_name||'被禁止或有错误，请稍后操作！' err from siistriggers where status<>'ENABLED' and rownum=1");
			String err=h.getString("err");
			// Any err value other than an empty string is thrown as the exception message.
			if (!ObjectUtil.equals(err,"")){
				throw new AppException(err);
			}
			// MINUS keeps the table names from siistabs that have no PRSENO row in siistabcols;
			// rownum=1 reports only the first of them.
			h.retrieve("select '表'||table_name||'缺少PRSENO字段，请联系系统管理员处理！'	err"+
							"	from (select table_name from siistabs where length(table_name)=4 and substr(table_name,1,1)='A'"+
							" minus select table_name from siistabcols where length(table_name)=4 and substr(table_name,1,1)='A' and column_name='PRSENO'"+
							" ) where rownum=1");
			err=h.getString("err");
			if (!ObjectUtil.equals(err,"")){
				throw new AppException(err);
			}
		}
	}
	
	/**
	 * Each in* method passes the stored field first and the argument second to StringUtil.in and
	 * returns its answer unchanged.
	 */
	public boolean inYwlx(String ywlx){
		return StringUtil.in(this.ywlx,ywlx);
	}
	
	public boolean inBdyy(String bdyy){
		return StringUtil.in(this.bdyy,bdyy);
	}
	
	public boolean inProc(String proc){
		return StringUtil.in(this.proc,proc);
	}
	
	public boolean inParam1(String param1){
		return StringUtil.in(this.param1,param1);
	}
	
	public boolean inParam2(String param2){
		return StringUtil.in(this.param2,param2);
	}
	
	public boolean inParam3(String param3){
		return StringUtil.in(this.param3,param3);
	}
	
	public boolean inParam4(String param4){
		return StringUtil.in(this.param4,param4);
	}
	
	/**
	 * Returns the text before the first "-", e.g. "a.do-x" gives "a.do". A location without "-"
	 * comes back whole, and a null one comes back as an empty string.
	 */
	public String getBaseLocation(){
		if (ObjectUtil.equals(location,null)){
			return "";
		}
		int i=location.indexOf("-");
		if (i==-1){
			return location;
		}
		return location.substring(0,i);
	}
	
	/**
	 * Finds the first "method", takes everything after the next "=" and cuts it at the first "-",
	 * e.g. "x.do?method=rpt.Sales-2" gives "rpt.Sales". A location without "method" gives an empty
	 * string.
	 */
	public String getMethod(){
		if (ObjectUtil.equals(location,null)){
			return "";
		}
		int i=location.indexOf("method");
		if (i==-1){
			return "";
		}
		// If no "=" follows, j is -1, so substring(0) keeps the whole location.
		int j=location.indexOf("=",i);
		String str=location.substring(j+1);
		int k=str.indexOf("-");
		if (k>=0){
			str=str.substring(0,str.indexOf("-"));
		}
		return str;
	}

	/**
	 * A null location gives an empty string before param1 is checked. Otherwise param1 wins unless
	 * it is an empty string; then the method becomes a path, e.g. "rpt.Sales" gives
	 * "/rpt/sales.cpt".
	 */
	public String getRepid(){
		if (ObjectUtil.equals(location,null)){
			return "";
		}
		if (!ObjectUtil.equals(param1,"")){
			return param1;
		}
		String str = getMethod ();
		str = str.replace(".","/").toLowerCase ();
		return "/"+str+".cpt";
	}	
	public String getZyxx() {
		return zyxx;
	}
	public void setZyxx(String zyxx) {
		this.zyxx = zyxx;
	}
	public String getResourceid() {
		return resourceid;
	}
	public void setResourceid(String resourceid) {
		this.resourceid = resourceid;
	}
	public String getParam4() {
		return param4;
	}
	public void setParam4(String param4) {
		this.param4 = param4;
	}
	public String getParam3() {
		return param3;
	}
	public void setParam3(String param3) {
		this.param3 = param3;
	}
}
