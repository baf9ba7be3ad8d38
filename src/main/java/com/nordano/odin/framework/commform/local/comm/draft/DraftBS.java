/*
 * Deletes or declares draft rows of sbds_userlog by writing a new state for each through
 * BusinessLog.saveDraft. Both public methods share one flow. An ids value of "all" is first
 * expanded into a comma-separated opseno list of rows with sbzt '01' and eae024 '0', narrowed by
 * ywlx unless that is "all", and scoped to aaz001 or to the current login name in aae011. Each
 * opseno is then loaded and acted on only if it is still in that state and isOwnDraft accepts it.
 * Any exception, including bad input, is wrapped into an AppException with a Chinese message.
 */
package com.nordano.odin.framework.commform.local.comm.draft;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.local.sys.BusinessLog;
import com.nordano.odin.framework.commform.local.sys.LoginManager;
import com.nordano.odin.framework.util.commform.CertUtil;
import com.nordano.siis.local.comm.BusinessBSSupport;

/**
 * 草稿箱BS类
 */
public class DraftBS  extends BusinessBSSupport {
	/**
	 * 根据草稿id删除草稿
	 * @param ids 草稿id，逗号分隔，或all
	 * @param ywlx 业务类型，或all
	 * @param aaz001 单位
	 * @return boolean
	 * @throws AppException
	 */
	public boolean deleteDraftById(String ids,String ywlx, Long aaz001) throws AppException {
		boolean result=true;
		try {
		// 如果all，需要查询出所有的草稿数据
		if(ids.toLowerCase().equals("all")){
			Boolean first=true;
			String sql=null;
			if(ywlx.toLowerCase().equals("all")){
				sql="select opseno from sbds_userlog a where a.sbzt = '01' and eae024='0' ";
			}else{
				sql="select opseno from sbds_userlog a where a.sbzt = '01' and eae024='0' and a.ywlx=:ywlx";
			}
			// 单位草稿
			if (aaz001 != null && aaz001 != 0L) {
				sql += " and aaz001="+aaz001+"";
			}else{
				sql += " and aae011='"+LoginManager.getCurrentLoginName()+"'";
			}
			HList list=new HList();
			list.setSql(sql);
			if(!ywlx.toLowerCase().equals("all")){
				list.setSqlParam("ywlx", ywlx);
			}
			list.retrieve();
			// Builds the id list from the result rows. For example, rows with opseno 101 and 102
			// give "101,102".
			for(int i=0;i<list.getRowCount();i++){
				if(first){
					ids= list.getString("opseno", i);
					first=false;
				}else{
					ids+=","+list.getString("opseno", i);
				}
			}
			// If first is still true, no row matched, so the method returns true without writing
			// anything.
			if(first){
				return result;
			}
		}
		// Every element must parse as a Long. "1,,2" or "1, 2" throws NumberFormatException, which
		// is reported as a failed deletion.
		String[] opsenos=ids.split(",");
		
		for(int i=0;i<opsenos.length;i++){
			
			final Long opseno = Long.valueOf(opsenos[i]);
			HList list = new HList();
			//查询草稿数据
			list.setSql("select " +
					"opseno,functionid,aae002,aac001,aab001,digest," +
					"prcol1,prcol2,prcol3,prcol4,prcol5,prcol6,prcol7," +
					"prcol8,aae011,aae036,aab034,aae013,eae024,eae124,eae125,aaa027," +
					"opseno2,sbzt,shpch,aaz001,kfff,ywlx,dzfl,czcode,czdate,tbgyy," +
					"frontver,backver,htseno,auflag,rbflag,netdeclare,ldseno,sxgzlsh,htgzlsh,tyht " +
					"from sbds_userlog t where t.opseno=:opseno");
			list.setSqlParam("opseno", opseno);
			list.retrieve();
			// 申报状态
			String sbzt=list.getString("sbzt");
			Long aac001=list.getLong("aac001");
			String eae024=list.getString("eae024");
			// 打印权限、申报状态
			if(eae024!=null&&eae024.equals("0")&&sbzt!=null&&sbzt.equals("01")&&isOwnDraft(list, aaz001)){
				 // Deletion keeps the current sbzt and writes opt "2". The unit comes from the
				 // row's own aaz001, not from the argument.
				 BusinessLog.saveDraft(null,opseno, list.getLong("aaz001"),aac001, sbzt, "2",list.getString("aae013"),list.getString("dzfl"), null);// 删除草稿箱
			}
		}
	
		} catch (Exception e) {
		throw new AppException("删除草稿数据失败！", e);
		}
		// The method returns true whenever it completes; failures reach the caller only as
		// AppException.
		return result;
	}

	/**
	 * 根据草稿id申报草稿
	 * @param ids 草稿id，逗号分隔，或all
	 * @param ywlx 业务类型，或all
	 * @param signData 签名数据
	 * @param aaz001 单位
	 * @return boolean
	 * @throws AppException
	 */
	public boolean declareDraftById(String ids, String ywlx,String signData, Long aaz001) throws AppException {
		boolean result=true;
		Long aaz000=0L,aaz001temp=0L;
		try {
			// 如果all，需要查询出所有的草稿数据
			if(ids.toLowerCase().equals("all")){
				Boolean first=true;
				String sql=null;
				if(ywlx.toLowerCase().equals("all")){
					// 初始草稿
					sql="select opseno from sbds_userlog a where a.sbzt = '01' and eae024='0'";
				}else{
					sql="select opseno from sbds_userlog a where a.sbzt = '01' and eae024='0' and a.ywlx=:ywlx ";
				}
				// 单位草稿
				if (aaz001 != null && aaz001 != 0L) {
					sql += " and aaz001="+aaz001+"";
				}else{
					sql += " and aae011='"+LoginManager.getCurrentLoginName()+"'";
				}
				HList list=new HList();
				list.setSql(sql);
				if(!ywlx.toLowerCase().equals("all")){
					list.setSqlParam("ywlx", ywlx);
				}
				list.retrieve();
				for(int i=0;i<list.getRowCount();i++){
					if(first){
						ids= list.getString("opseno", i);
						first=false;
					}else{
						ids+=","+list.getString("opseno", i);
					}
				}
				if(first){
					return result;
				}
			}
			String[] opsenos=ids.split(",");
			
			for(int i=0;i<opsenos.length;i++){
				final Long opseno = Long.valueOf(opsenos[i]);
				HList list = new HList();
				//查询草稿数据
				list.setSql("select " +
						"opseno,functionid,aae002,aac001,aab001,digest," +
						"prcol1,prcol2,prcol3,prcol4,prcol5,prcol6,prcol7," +
						"prcol8,aae011,aae036,aab034,aae013,eae024,eae124,eae125,aaa027," +
						"opseno2,sbzt,shpch,aaz001,kfff,ywlx,dzfl,czcode,czdate,tbgyy," +
						"frontver,backver,htseno,auflag,rbflag,netdeclare,ldseno,sxgzlsh,htgzlsh,tyht " +
						"from sbds_userlog t where t.opseno=:opseno");
				list.setSqlParam("opseno", opseno);
				list.retrieve();
				// 申报状态
				String sbzt=list.getString("sbzt");
				Long aac001=list.getLong("aac001");
				String eae024=list.getString("eae024");
				// 打印权限、申报状态
				if(eae024!=null&&eae024.equals("0")&&sbzt!=null&&sbzt.equals("01")&&isOwnDraft(list, aaz001)){
					// Declaration writes sbzt "11" and opt "0", and attaches the caller's signData
					// to the saved draft.
					BusinessLog.saveDraft(null,opseno, list.getLong("aaz001"),aac001, "11", "0",list.getString("aae013"),list.getString("dzfl"),signData);// 申报草稿
				}
			}
			
			} catch (Exception e) {
			throw new AppException("申报草稿数据失败！", e);
			}
		return result;
	}

	//草稿申报数字证书的校验
	public void doSignValidate(String signData) throws AppException {
		CertUtil.validate(signData);
	}

	// 草稿是否属于当前单位或当前用户
	private boolean isOwnDraft(HList list, Long aaz001) throws Exception {
		// With a non-zero unit, ownership means the row's aaz001 equals the argument. Otherwise
		// the row's aae011 must equal the current login name, and a null login never matches.
		if (aaz001 != null && aaz001 != 0L) {
			return aaz001.equals(list.getLong("aaz001"));
		}
		String login = LoginManager.getCurrentLoginName();
		return login != null && login.equals(list.getString("aae011"));
	}

	


}
