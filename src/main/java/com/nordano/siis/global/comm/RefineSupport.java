/*
 * Serves as the base for refined services. The constructor prepares a RefineBean, loads an
 * optional local extension class named after the subclass, and copies the bean's entity, metadata
 * and a change log bean into protected fields. Static helpers read annotations on the calling
 * method to convert between HList data and EntitySupport. They also build AppExceptions whose text
 * comes from error message tables, with placeholders filled from an HList.
 */
package com.nordano.siis.global.comm;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.util.commform.InvokeUtil;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.siis.comm.MDParams;
import com.nordano.siis.global.comm.annotation.ReParamColTypes;
import com.nordano.siis.global.comm.annotation.ReReturnColTypes;
import com.nordano.siis.global.comm.bean.RefineBean;
import com.nordano.siis.global.comm.entity.EntitySupport;
import com.nordano.siis.global.comm.localextend.LocalExtendSupport;
import com.nordano.siis.global.service.atomic.d1insurance.d00public.d0party.UpdateLog;
import com.nordano.siis.global.service.atomic.d1insurance.d00public.d0party.bean.UpdateLogBean;

import java.lang.reflect.Method;

/**
 * 精细化Support<br>
 */
public class RefineSupport {
	protected RefineBean rebean;
	protected EntitySupport reentity;
	protected MDParams mdParams;
	protected HList hl = new HList();
	protected UpdateLogBean upbean;
	protected UpdateLog uplog;
	
	private LocalExtendSupport localExtendInstance;
	
	/**
	 * 初始化Local实例类<br>
	 */
	private void initLocalInstance() throws AppException {
		// getClass gives the runtime subclass, so each subclass looks up its own extension; for
		// example, a.global.b.Foo maps to a.local.b.LeFoo.
		Class<?> clazz = this.getClass();
		//类全路径
		String className = clazz.getName().replace(".global.", ".local.");
		//GESupportSvsReg
		String classSimpleName = clazz.getSimpleName();
		//LeGESupportSvsReg
		className = className.replace(classSimpleName, "Le"+classSimpleName);
		
		// Any failure to load or cast the class falls back to the base LocalExtendSupport, so
		// localExtendInstance is set whenever this method returns.
		try {
			localExtendInstance = (LocalExtendSupport)InvokeUtil.newInstance(className);
		} catch (Exception e) {
			localExtendInstance = new LocalExtendSupport();
		}
	}
	
	/**
	 * Order matters here: the bean is first adjusted from its original form, then the extension is
	 * loaded and may alter the bean before it is stored and read.
	 */
	public RefineSupport(RefineBean rebean) throws AppException {
		//处理从原始FORM拦截的请求
		rebean.dealFromOriForm();
		//初始化Local实例类
		initLocalInstance();
		//Local扩展
		localExtendInstance.extRebean(rebean);
		this.rebean = rebean;
		// Without an original form, mdParams and upbean stay null.
		if(rebean.getOriForm() != null){
			this.mdParams=rebean.getOriForm().getMDParams();
			this.upbean = new UpdateLogBean(rebean.getOriForm());
		}
		if(rebean != null){
			this.reentity = rebean.getEntity();
		}
	}
	
	public RefineSupport() {}
	
	/**
	 * 动态解析标注<br>
	 * 将上游HList数组根据EntitySupport对应的注解类型生成器对象默认进行动态解析
	 * @param hl
	 * @return
	 * @throws AppException
	 */
	protected static EntitySupport dealReParam(HList hl) throws AppException{
		// Index 1 is the method that called this helper. It must be declared in that exact class
		// with a single HList parameter, or the lookup fails with an AppException.
		StackTraceElement[] stacks = new Throwable().getStackTrace();
		String className = stacks[1].getClassName();
		String methodName = stacks[1].getMethodName();
		EntitySupport entity = null;
		Method method;
		try {
			method = Class.forName(className).getDeclaredMethod(methodName,HList.class);
		} catch (Exception e) {
			throw new AppException("动态解析方法标注出错！class:"+className+",method:"+methodName+"\n",e);
		}
		if (method.isAnnotationPresent(ReParamColTypes.class)) {
			ReParamColTypes reParamColTypes = method.getAnnotation(ReParamColTypes.class);
			String value = reParamColTypes.value();
			// Parenthesized parts are stripped before parsing, so "a(x),b" becomes "a,b".
			value = value.replaceAll("\\(.*?\\)", "");
			HList colTypes = new HList(value);
			
			entity = new EntitySupport(hl);
			entity.setColTypes(colTypes);
		}
		// Returns null when the caller has no ReParamColTypes annotation.
		return entity;
	}
	
	/**
	 * 动态解析标注<br>
	 * 将上游EntitySupport对应的注解类型生成器对象动态解析后生成HList数组默认进行动态解析
	 * @param entity
	 * @return
	 * @throws AppException
	 */
	protected static HList dealReReturn(EntitySupport entity) throws AppException{
		HList hl = null;
		StackTraceElement[] stacks = new Throwable().getStackTrace();
		String className = stacks[1].getClassName();
		String methodName = stacks[1].getMethodName();
		Method method;
		try {
			// As in dealReParam, the caller must declare a method of its own name taking one
			// HList, even though this helper converts an entity.
			method = Class.forName(className).getDeclaredMethod(methodName,HList.class);
		} catch (Exception e) {
			throw new AppException("动态解析方法标注出错！class:"+className+",method:"+methodName+"\n",e);
		}
		if (method.isAnnotationPresent(ReReturnColTypes.class)) {
			ReReturnColTypes reReturnColTypes = method.getAnnotation(ReReturnColTypes.class);
			String value = reReturnColTypes.value();
			value = value.replaceAll("\\(.*?\\)", "");
			HList colTypes = new HList(value);
			
			entity.setColTypes(colTypes);
			hl = entity.getHList();
		}
		return hl;
	}
	
	public static AppException appException(String errcode) throws AppException{
		return appException(errcode, new HList());
	}
	public static AppException appException(String errcode, HList hl) throws AppException{
		return appException(errcode, hl, null);
	}
	public static AppException appException(String errcode, Exception e) throws AppException{
		return appException(errcode, new HList(), e);
	}
	public static AppException appException(String errcode, HList hl, Exception e) throws AppException{
		HList temphl = new HList();
		String sql = "select errmsg from sbpy_atomicerrmsg_bd where errcode=:errcode";
		temphl.setSql(sql);
		temphl.setSqlParam("errcode",errcode);
		temphl.retrieve();
		String errmsg = temphl.getString("errmsg");
		// A message found in sbpy_atomicerrmsg_bd gets the prefix EPL-; otherwise the text comes
		// from sbpy_atomicerrmsg with the prefix EPG-. For example, code E1 found only in the
		// second table becomes EPG-E1.
		if(ObjectUtil.equals(errmsg, "")){
			sql = "select errmsg from sbpy_atomicerrmsg where errcode=:errcode";
			temphl.setSql(sql);
			temphl.setSqlParam("errcode",errcode);
			temphl.retrieve();
			errmsg = temphl.getString("errmsg");
			errcode = "EPG-"+errcode;
		}else{
			errcode = "EPL-"+errcode;
		}
		
		// Each [?key?] token is replaced by hl's value for that key, all copies at once; with the
		// message "[?n?] missing" and n=3, the text becomes "3 missing".
		while(errmsg.indexOf("[?")!=-1){
			int index = errmsg.indexOf("[?");
			String key = errmsg.substring(index+2, errmsg.indexOf("?]"));
			errmsg = errmsg.replace("[?"+key+"?]", hl.getString(key));
		}
		return new AppException(errcode+": "+errmsg,e);
		
	}
}
