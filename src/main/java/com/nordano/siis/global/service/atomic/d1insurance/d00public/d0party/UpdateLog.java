/*
 * Records how a person's or unit's stored rows change across an adjustment and writes the
 * differences to the log tables aef1, aef2 and aef3. The constructor fixes the log parameters and,
 * unless newjoin is set, reads the current rows of the relevant tables into oldHashMap, keyed by
 * table name. After the adjusted data has been saved, saveLog must be called. It reads the same
 * tables into newHashMap, then writes one aef1 header per new acg8 row, one aef2 row per changed
 * column, and aef3 contribution rows per prseno (person) or per aae140 (unit). eae201Map gives
 * every aef1 and aef3 row with the same aaz020 the same eae201, which links details to their
 * header.
 */
package com.nordano.siis.global.service.atomic.d1insurance.d00public.d0party;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.hibernate.HUtil;
import com.nordano.odin.framework.commform.local.sys.CalendarManager;
import com.nordano.odin.framework.commform.local.sys.LoginManager;
import com.nordano.odin.framework.sys.oplog.commform.GLog;
import com.nordano.odin.framework.util.commform.DateUtil;
import com.nordano.odin.framework.util.commform.NumberUtil;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.odin.framework.util.commform.SQLUtil;
import com.nordano.odin.framework.util.commform.StringUtil;
import com.nordano.siis.comm.CommForm;
import com.nordano.siis.comm.MDParams;
import com.nordano.siis.global.service.atomic.d1insurance.d00public.d0party.bean.UpdateLogBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 更新日志处理类<br/>
 * 
 * 记录人员或单位信息调整前后的数据变化。 注:这里包括人员,单位及关系参保记录.
 * 
 * 用法: 1.在需要记录变化的地方先生成这个类实例. 2.待数据调整保存成功后,用此对象的saveLog()方法根据调整前后的数据记录到
 * 	相关表中.
 */

public class UpdateLog{
	/*
	 *主表AEF1各参数
	 */
	private Long aaz010;			//人员单位编号
	/**
	 * Chooses the table set read by initHashMap: "2" reads ab01/ab02/ab03, anything else the
	 * person tables; saveAef3 handles only "1" and "2".
	 */
	private String aaa028;			//人员单位标志
	private String aaa121;			//业务流转状态
	private String eae203;			//修改原因类别
	private String eae204;			//变动原因
	private Date eae247;			//变动起始时间
	/**
	 * Defaults to the current accounting month when the bean gives none.
	 */
	private Long eae205;			//修改期号时间
	private String eae206;			//调整次数
	/**
	 * If set, saveAef1 writes it as eaz268 for person headers instead of the aac001 taken from the
	 * matching old acg8 row.
	 */
	private Long oldAaz010;			//旧号人员编号
	
	/*
	 *初始化参数
	 */
	private CommForm form;			//私有公共交互对象
	private HList zdyLst;			//前台自定义列
	private MDParams mdParams;		//获取公共参数对象
	/**
	 * When true, oldHashMap stays empty, so every row read at save time counts as added.
	 */
	private boolean newjoin;		//是否新参保单位或个人,true:需要初始化空hashmap,false:从数据库初始化hashmap
	
	/**
	 * Filled lazily by getEae201, so each distinct aaz020 takes only one sb_eae201 sequence value
	 * for the life of this object.
	 */
	private HashMap<Long,Long> eae201Map = new HashMap<Long, Long>();	//为避免序列太浪费,记录已申请序列号,key=aaz020,value=eae201
	/**
	 * Snapshot taken in the constructor, before the business update.
	 */
	private HashMap<String,HList> oldHashMap = new HashMap<String, HList>();	//key=表名，value=记录
	/**
	 * Snapshot taken in saveLog, after the business update, with the same keys as oldHashMap.
	 */
	private HashMap<String,HList> newHashMap = new HashMap<String, HList>();	//key=表名，value=记录
	/**
	 * Filled by initHashMap from the first ac20 row with aae140 '11'. Once it holds a non-empty
	 * value it is not read again, so the new snapshot loads the same optional tables (ac60, ac61,
	 * ic10) as the old one.
	 */
	private String eac070;
	/**
	 * Narrows only the save-time reads of acg8, ac20 and the fee query to this aaz001.
	 */
	private Long upNewAaz001;
	
	/**
	 * 通过bean对象初始化UpdateLog对象
	 * @param ulb
	 * @throws AppException
	 */
	public UpdateLog(UpdateLogBean ulb) throws AppException{
		// The old snapshot is taken here, so the object must be built before the data it logs is
		// changed.
		init(ulb);
	}
	
	/**
	 * Each log parameter takes the bean value when present; otherwise it falls back to the
	 * request's MDParams, the system date or the current accounting month.
	 */
	private void init(UpdateLogBean ulb) throws AppException{
		//设置私有公共交互对象
		this.form = ulb.getForm();
		//初始化公共参数
		mdParams = form.getMDParams();
		//设置是否新参保单位或个人参数
		newjoin = ObjectUtil.nvl(ulb.isNewjoin(), false);
		//设置业务流转状态参数
		aaa121 = ObjectUtil.nvl(ulb.getAaa121(), mdParams.getYwlx());
		//设置修改原因类别参数
		eae203 = ObjectUtil.nvl(ulb.getEae203(), mdParams.getTitle());
		//设置变动原因参数
		eae204 = ObjectUtil.nvl(ulb.getEae204(), mdParams.getBdyy());
		//设置变动起始时间参数
		eae247 = ObjectUtil.nvl(ulb.getEae247(), HUtil.getSysdate());
		//设置修改期号
		eae205 = ObjectUtil.nvl(ulb.getEae205(), CalendarManager.getCurrentAcym());
		//设置调整次数
		eae206 = ulb.getEae206();
		//设置人员ID参数
		aaz010 = ulb.getAaz010();
		//设置前台自定义列定义参数
		zdyLst = ulb.getZdyLst();	
		//设置人员单位标志参数
		aaa028 = ulb.getAaa028();
		// Read before the snapshot, but used only by the later save-time read.
		upNewAaz001=ulb.getUpNewAaz001();
		// For an existing person or unit, aaa028 must be known before initHashMap, because it
		// picks the tables to snapshot.
		if(!newjoin){	//非新参保单位或个人
			//若人员单位标志参数为空,取该人员标志
			if(ObjectUtil.equals(aaa028,"")){
				// aaz010 serves as either a person or a unit number; ae01 tells which.
				HList dwLst = new HList("select aaa028 from ae01 where aaz010=" + aaz010);
				if(ObjectUtil.equals(dwLst.getString("aaa028"),"")){
					// Stops construction when ae01 has no flag for the number, so no partial
					// snapshot is kept.
					throw new AppException("找不到对应的人或单位内码:" + aaz010);
				} else {
					aaa028 = dwLst.getString("aaa028");
				}
			}
			
			//从数据库读取修改前的数据
			initHashMap(oldHashMap,false);
		}
		
		//设置旧号人员编号
		oldAaz010 = ulb.getOldAaz010();
	}
	
	/**
	 * 
	 * @Title: initHashMap
	 * @Description: 初始化Hashmap
	 * @param oldHashMap 传入的空hashmap
	 * @param istype 是否为保存前读取
	 * @return void
	 * @throws
	 */
	private void initHashMap(HashMap<String, HList> oldHashMap,boolean istype) throws AppException{
		//单位
		if(ObjectUtil.equals(aaa028,"2")){
			//单位基础信息表
			HList ab01 = new HList("select * from ab01 where aaz001=" + aaz010);
			// Unit branch: only ab01, ab02 and ab03 are snapshotted, so the unit path writes no
			// acg8-based aef1 rows and no aef3Lite.
			oldHashMap.put("ab01", ab01);
			//单位缴费信息表
			HList ab02 = new HList("select * from ab02 where aaz001=" + aaz010 + " order by aae140");
			oldHashMap.put("ab02", ab02);
			//单位成员表
			HList ab03 = new HList("select * from ab03 where aaz001=" + aaz010+" order by aaz312");
			oldHashMap.put("ab03", ab03);
		} else{
			
			/**
			 * 保存前读取且传入了aaz001时，只取该aaz001的信息
			 */
			String sqlwhere = "";
			// istype is true only when called from initBeforeSave. The filter then applies to
			// acg8, ac20 and the fee query, while ac02, ac01 and ac10 are still read for the whole
			// person.
			if(istype){
				if(!ObjectUtil.equals(upNewAaz001, null))
					sqlwhere = " and aaz001=" + upNewAaz001;
			}
			
			//人员账户信息
			HList acg8 = new HList("select * from acg8 where aac001=" + aaz010 + sqlwhere);
			oldHashMap.put("acg8", acg8);
			//人员缴费信息表
			HList ac20 = new HList("select * from ac20 where aac001=" + aaz010 + sqlwhere + " order by aae140,prseno");
			oldHashMap.put("ac20", ac20);
			//个人扩展信息表
			HList ac02 = new HList("select * from ac02 where aac001=" + aaz010 + " ");
			oldHashMap.put("ac02", ac02);
			// Only the old snapshot normally sets eac070, so the tables loaded for the new
			// snapshot match the old set.
			if(ObjectUtil.equals(eac070,"")){
				// The eac070 taken is from the first ac20 row for aae140 '11'; with no such row,
				// eac070 keeps its earlier value.
				HList ac20Lst = ac20.filter("([aae140]='" + "11" + "')");
				if(ac20Lst.getRowCount() > 0){
					eac070 = ac20Lst.getString("eac070");
				}
			}
			
			//人员基础信息表
			HList ac01 = new HList("select * from ac01 where aac001=" + aaz010);
			oldHashMap.put("ac01", ac01);
			//人员分项信息表
			HList ac10 = new HList("select * from ac10 where aac001=" + aaz010 + " order by eac202");
			oldHashMap.put("ac10", ac10);
			
			// ac60, ac61 and ic10 are snapshotted only for this eac070 value, so saveAef2 compares
			// them only in that case.
			if(ObjectUtil.equals(eac070,"1")){//个体
				//劳务人员信息表
				HList ac60 = new HList("select * from ac60 where aac001=" + aaz010 + " ");
				oldHashMap.put("ac60", ac60);
				//劳务工资信息表
				HList ac61 = new HList("select * from ac61 where aac001=" + aaz010 + " ");
				oldHashMap.put("ac61", ac61);
				//个体劳务账户
				HList ic10 = new HList("select * from ic10 where aac001=" + aaz010 + " ");
				oldHashMap.put("ic10", ic10);
			}
			//按险种计算缴费基数及各项费用
			String csny = DateUtil.toString(ac01.getDate("aac006"), "yyyyMM");
			// Birth month of the person as yyyyMM text, e.g. a date in March 1985 gives "198503",
			// which is spliced into the fee SQL below.
			String aaa027 = LoginManager.getCurrentAaa027();
			StringBuffer sb = new StringBuffer();
			// One result row per ac20 row. The base aae180 is run through sbk_util_jf.calc_jfje
			// with five rate columns of the matching sbcc_aa05 parameter row to get aae020 to
			// aae028.
			sb.append("select a.aae140,c.aaz289,b.aae002 eae215,a.aae180,");
			sb.append("sbk_util_jf.calc_jfje(a.aae180,c.aaa042) aae020,");
			sb.append("sbk_util_jf.calc_jfje(a.aae180,c.aaa041) aae022,");
			sb.append("sbk_util_jf.calc_jfje(a.aae180,c.aaa046) aae024,");
			sb.append("sbk_util_jf.calc_jfje(a.aae180,c.aaa048) aae026,");
			sb.append("sbk_util_jf.calc_jfje(a.aae180,c.aaa050) aae028,");
			sb.append("sbk_util_jf.get_cnlys(to_date('" + csny + "','yyyymm'),b.aae002) eae223,");
			sb.append("sbk_util_jf.get_cnlysfl(a.aae140,to_date('" + csny + "','yyyymm'),b.aae002) eae303,");
			sb.append("c.eaz247");
			sb.append(" from ac20 a,sbcc_sbds_cal_aae140 b,sbcc_aa05 c ");
			sb.append(" where a.aae140=b.aae140 and a.aae140=c.aae140 and a.aaz289=c.aaz289 and b.aae002 between c.aae041 and c.aae042 ");
			sb.append(" and b.aaa027='" + aaa027 + "'");
			sb.append(" and c.aaa027='" + aaa027 + "'");
			sb.append(" and a.aac001=" + aaz010);
			if(!ObjectUtil.equals(sqlwhere, ""))
				sb.append(" and a.aaz001=" + upNewAaz001);
			// Picks the parameter row whose eaa253..eaa254 range holds this value. For example,
			// aae002 202401 and csny 198503 give (202401-198503)/100 + 0.001 = 38.981.
			sb.append(" and ((b.aae002-" + csny + ")/100 + 0.001) between eaa253 and eaa254 ");
			sb.append(" and b.ym=" + CalendarManager.getCurrentAcym());
			// Same ordering as the ac20 query above (aae140, prseno), so row i of aef3Lite
			// describes row i of ac20. saveAef3 and insertAef3 index both lists by the same
			// number.
			sb.append(" order by a.aae140,a.prseno");
			
			
			HList aef3Lite = new HList(sb.toString());
			// Not a real table; saveAef2 skips this key, and it is used only for the aef3 amounts.
			oldHashMap.put("aef3Lite", aef3Lite);
			
			// Row alignment with ac20 depends on equal counts. A missing or overlapping parameter
			// row changes the count, and this check then stops the log with an error.
			if(ac20.getRowCount() != aef3Lite.getRowCount()){ 
				throw form.appException("险种费率参数配置有误，请联系管理员重新配置！");
			}
			
		}
	}
	
	/**
	 * @Title: initBeforeSave
	 * @Description: 保存前再次获取新数据生成newHashMap
	 * @return void
	 * @throws
	 */
	private void initBeforeSave() throws AppException{
		//若人员单位标志参数为空且为新参保人员或单位时,取该人员标志
		if(newjoin && ObjectUtil.equals(aaa028,"")){
			// A newly joined person or unit had no flag at construction time, because the
			// constructor skips this lookup when newjoin is set.
			HList dwLst = new HList("select aaa028 from ae01 where aaz010=" + aaz010);
			if(ObjectUtil.equals(dwLst.getString("aaa028"),"")){
				throw new AppException("找不到对应的人或单位内码:" + aaz010);
			} else {
				aaa028 = dwLst.getString("aaa028");
			}
		}
		
		 
		// Fills newHashMap with the post-save rows, using the upNewAaz001 filter.
		initHashMap(newHashMap,true);
	}
	
	/**
	 * 获取aaz020对应的aef1记录号eae201
	 * @param aaz020
	 * @return
	 * @throws AppException
	 */
	public Long getEae201(Long aaz020) throws AppException{
		// A null aaz020 shares the key 0L, so it gets the same eae201 as rows whose aaz020 is 0
		// and as the unit rows written by insertAef3Cp.
		if(aaz020 == null){
			aaz020 = 0l;
		}
		// e.g. two acg8 rows with aaz020 5 both get the one sequence value drawn for 5, and aef3
		// rows carrying aaz020 5 reuse it too.
		Long eae201 = eae201Map.get(aaz020);
		if(eae201 == null){
			eae201 = HUtil.getSequenceNumber("sb_eae201");
			eae201Map.put(aaz020, eae201);
		}
		return eae201;
	}
	
	/**
	 * 保存修改日志主表aef1
	 * @throws AppException
	 */
	private void saveAef1() throws AppException{
		// Missing snapshots become empty lists, so a new join compares against nothing.
		HList oldAcg8s = (HList)ObjectUtil.nvl(oldHashMap.get("acg8"),new HList());
		HList newAcg8s = (HList)ObjectUtil.nvl(newHashMap.get("acg8"),new HList(1));
		int find;
		Long oldAac001;
		// One aef1 header per post-save acg8 row; when the new snapshot has no acg8 rows, no
		// header is written.
		for(int row = 0; row < newAcg8s.getRowCount(); row++){
			HList newAcg8 = newAcg8s.getRowHList(row);
			// Old and new acg8 rows are paired by prseno. With no match, oldAcg8 is an empty list,
			// so the "old" fields are read from a list with no rows.
			find = oldAcg8s.find("([prseno]=" + newAcg8.getLong("prseno") + ")");
			HList oldAcg8 = (find == -1 ? new HList() : oldAcg8s.getRowHList(find));
			// Picks the value logged as eaz268: the explicit old number for persons, nothing for
			// units, otherwise aac001 from the paired old acg8 row.
			if (!ObjectUtil.equals(oldAaz010, "")) {
				if (ObjectUtil.equals(aaa028, "2")) {
					oldAac001 = null;
				} else {
					oldAac001 = oldAaz010;
				}
			} else {
				oldAac001 = oldAcg8.getLong("aac001");
			}
			HList hl = new HList();
			// Same null-to-0 mapping as getEae201, so the aef3 rows built from ac20 aaz020 values
			// find this header's eae201.
			Long aaz020 = ObjectUtil.nvl(newAcg8.getLong("aaz020"), 0L);
			hl.set("eae201", getEae201(aaz020));// 创建序列号
			hl.set("aaz010", aaz010);//单位人员编号
			hl.set("aaa028", aaa028);//单位人员标志
			hl.set("aaz002", GLog.getOpseno());//业务流水号
			hl.set("aaa121", aaa121);//业务流转状态
			hl.set("eae203", eae203);//修改原因类别
			hl.set("eae204", eae204);//变动原因
			hl.set("eae247", eae247);//变动起始时间
			hl.set("eae205", eae205);//修改期号
			hl.set("eae206", eae206);//调整次数
			hl.set("aae011", LoginManager.getCurrentLoginName());//操作人员姓名
			hl.set("aae036", HUtil.getSysdate());//操作时间
			hl.set("aae037", CalendarManager.getCurrentAcym());//记账月
			hl.set("eac230", oldAcg8.getString("eac157"));//个人编号(社会保障号码)/单位原局号(兼容)
			hl.set("eaz268", oldAac001);//旧号人员编号
			hl.set("eac231", oldAcg8.getString("eac158"));//原行政区划/本人证件类型
			hl.set("eac157", newAcg8.getString("eac157"));//个人编号(社会保障号码)/单位局号(兼容)
			hl.set("eac158", newAcg8.getString("eac158"));//行政区划/本人证件类型
			hl.set("sysid", mdParams.getSysid());// 所属业务系统
			hl.set("eac312", oldAcg8.getDouble("aic020"));// 原本人实际缴费
			hl.set("aic020", newAcg8.getDouble("aic020"));// 本人实际缴费
			hl.set("eac313", oldAcg8.getString("eac066"));// 原本人缴费状态
			hl.set("eac066", newAcg8.getString("eac066"));// 本人缴费状态
			hl.set("eaz269", oldAcg8.getString("aaz001"));//记录所属基本信息件
			hl.set("aaz001", newAcg8.getString("aaz001"));//记录所属基本信息件
			// Each header takes its own sb_prseno value.
			hl.set("prseno", HUtil.getSequenceNumber("sb_prseno"));//处理流水号
			HList aef1Lst=new HList();
			// AEF1's column names are fetched only when front-end custom columns exist, and the
			// query runs again for each acg8 row.
			if (zdyLst.getRowCount() > 0) {
				aef1Lst.setSql("select lower(column_name) name from siistabcols where table_name=:table_name order by column_id");
				aef1Lst.setSqlParam("table_name", "AEF1");
				aef1Lst.retrieve();			
			}
			//设置自定义数据字段值
			for (int i = 0; i < zdyLst.getRowCount(); i++) {
				for (int j = 0; j < aef1Lst.getRowCount(); j++) {
					String colName = aef1Lst.getString("name", j);
					if (!ObjectUtil.equals(zdyLst.get(colName), ""))
						hl.set(colName, zdyLst.get(colName));
				}
			}	
			hl.save("aef1");//保存修改日志主记录		
		}
	}
	
	/**
	 * 保存log明细aef2
	 * @throws AppException
	 */
	private void saveAef2() throws AppException{
		HList oldHList = null;
		HList newHList = null;
		// The keys come from the new snapshot, so a table present only in oldHashMap is never
		// compared.
		Iterator<String> it = newHashMap.keySet().iterator();
		String tableName;
		while(it.hasNext()){
			tableName = it.next();
			// Leaves out aef3Lite and any other key that is not a real table.
			if(!StringUtil.in(tableName, "ab01,ab02,ab03,ac01,ac20,ac02,ac10,acg8,ac60,ac61,ic10")){
				continue;
			}
			newHList = (HList)ObjectUtil.nvl(newHashMap.get(tableName),new HList());
			oldHList = (HList)ObjectUtil.nvl(oldHashMap.get(tableName),new HList());
			// Multi-row tables are matched row by row on prseno; the rest are treated as one
			// record.
			if(StringUtil.in(tableName, "ac20,ac10,ab02,ac02,ac60,ac61")){//多条记录
				String prseno;
				//批量新增,修改
				for(int i = 0; i < newHList.getRowCount(); i++){
					HList newhl = newHList.getRowHList(i);
					prseno = newhl.getString("prseno");
					// filter returns a one-row or empty list, so insertAef2 below compares row 0
					// against row 0.
					HList oldhl = oldHList.filter("([prseno]=" + prseno + ")");
					//ab02,ac02,ac20只记录原来已有的记录
					if(StringUtil.in(tableName, "ab02,ac02,ac20") && oldhl.getRowCount() == 0){	
						continue;
					}
					insertAef2(newhl,oldhl,tableName);
				}
				//批量删除
				if(!StringUtil.in(tableName, "ab02,ac02,ac20")){
					for(int i = 0; i < oldHList.getRowCount(); i++){
						HList oldhl = oldHList.getRowHList(i);
						prseno = oldhl.getString("prseno");
						// A prseno present before but absent now is logged against an empty new
						// list, which insertAef2 treats as a delete.
						if(newHList.find("([prseno]=" + prseno + ")") == -1){	//已删除
							insertAef2(new HList(),oldhl,tableName);
						}
					}
				}
			} else {	//只有1条记录
				// Single-record tables are logged only when the record exists on both sides, so
				// creating or removing it writes nothing here.
				if(newHList.getRowCount() > 0 && oldHList.getRowCount() > 0){
					insertAef2(newHList,oldHList,tableName);
				}
			}
		}
	}
	
	/**
	 * 保存log明细aef2
	 * @param newHList 新记录
	 * @param oldHList 旧记录
	 * @param eae209  修改表名
	 * @throws AppException
	 */
	private void insertAef2(HList newHList,HList oldHList,String eae209) throws AppException{		
		// Nothing to compare when both sides are empty.
		if(newHList == null || oldHList == null || (newHList.getRowCount() <= 0 && oldHList.getRowCount() <= 0)){
			return;
		}
		String[] colArray;
		HList basehl;
		int i;
		// The column list and the row count come from the side that has rows. For an add or update
		// that is the new list, so columns dropped from the new rows are not checked.
		if(newHList.getRowCount() > 0){	//新增或更新
			colArray = newHList.getColumnsArray();
			basehl = newHList;
		} else {	//删除
			colArray = oldHList.getColumnsArray();
			basehl = oldHList;
		}
		// Old and new values are read at the same row index i. For the multi-row tables each list
		// holds one row; for the single-record tables rows are paired by position.
		for(i = 0; i < basehl.getRowCount(); i++){
			for(int col = 0; col < colArray.length; col++){
				String colName = colArray[col];	
				String oldValue = oldHList.getString(colName,i);
				String newValue = newHList.getString(colName,i);
				// Unchanged columns and the prseno key are not logged, so one aef2 row is written
				// per changed column per row.
				if(ObjectUtil.equals(oldValue, newValue) || ObjectUtil.equals(colName, "prseno")){
					continue;
				}
				HList hl = new HList();
				hl.set("eae208", HUtil.getSequenceNumber("sb_eae208"));//序号
				hl.set("aaz002", GLog.getOpseno());//业务流水号
				hl.set("aaz010", aaz010);//单位人员编号
				hl.set("aaa028", aaa028);//单位人员标志
				hl.set("eae209", eae209.toUpperCase());//修改表名
				hl.set("eae210", colName.toUpperCase());//修改字段名
				// The display name is looked up through a database function for each changed
				// column.
				String eae211 = new HList("select sbf_col_cnname('" + eae209 + "','" + colName + "') cnname from dual").getString("cnname");
				hl.set("eae211", eae211);//修改字段名称
				hl.set("eae212", oldValue);//修改前值
				hl.set("eae213", newValue);//修改后值
				// eae336 ties the detail row to the prseno of the row it describes: the new row
				// for adds and updates, the old row for deletes.
				String eae336=basehl.getString("prseno", i);
				hl.set("eae336", eae336);//日志信息中对应的prseno为主外键关联
				hl.save("aef2");
			}
		}
	}
	
	/**
	 * 保存人员或单位缴费明细aef3
	 * @throws AppException
	 */
	private void saveAef3() throws AppException{
		/**
		 * 判断是否单位
		 */
		if(ObjectUtil.equals(aaa028,"1")){  //人员
			// Person branch. The new ac20 and aef3Lite are used without a fallback, so
			// initBeforeSave must have filled newHashMap.
			HList oldAc20 = (HList)ObjectUtil.nvl(oldHashMap.get("ac20"),new HList());
			HList oldAef3Lite = (HList)ObjectUtil.nvl(oldHashMap.get("aef3Lite"),new HList());
			HList newAc20 = newHashMap.get("ac20");	
			HList newAef3Lite = newHashMap.get("aef3Lite");
			// Union of old and new prsenos: old ones first in old order, then new-only ones, each
			// once.
			List prsenoList = new ArrayList<String>();
			for(int i = 0; i < oldAc20.getRowCount(); i++){
				String prseno = oldAc20.getString("prseno",i);
				if(prsenoList.indexOf(prseno) == -1){
					prsenoList.add(prseno);
				}
			}
			for(int i = 0; i < newAc20.getRowCount(); i++){
				String prseno = newAc20.getString("prseno",i);
				if(prsenoList.indexOf(prseno) == -1){
					prsenoList.add(prseno);
				}
			}
			String prseno;
			int oldIndex,newIndex;
			String eae217,eae224;
			boolean oldZb,newZb;
			for(int i = 0; i < prsenoList.size(); i++){
				prseno = (String)prsenoList.get(i);
				// Lookups quote the prseno, while saveAef2 matches it unquoted.
				oldIndex = oldAc20.find("([prseno]='" + prseno + "')");
				newIndex = newAc20.find("([prseno]='" + prseno + "')");
				oldZb = false;
				newZb = false;
				// eae217 records whether the prseno existed before: "1" if it was in old ac20, "0"
				// otherwise.
				eae217 = "0";
				if(oldIndex != -1){
					String oldAac031 = oldAc20.getString("aac031",oldIndex);
					// Only rows with aac031 "1" take part in the add/delete pairing below.
					if(ObjectUtil.equals(oldAac031,"1")){	//是职保险种
						oldZb = true;
					}
					eae217 = "1";
				}
				if(newIndex != -1){
					String newAac031 = newAc20.getString("aac031",newIndex);
					if(ObjectUtil.equals(newAac031,"1")){	//是职保险种
						newZb = true;
					}
				}
					
				// Both sides active: one unchanged row if the six amounts match, otherwise a
				// negated old row plus a positive new row.
				if(oldZb && newZb){
					// Relies on aef3Lite and ac20 sharing row order, because oldIndex and newIndex
					// were found in ac20.
					if(ObjectUtil.equals(oldAef3Lite.getDouble("aae180",oldIndex),newAef3Lite.getDouble("aae180",newIndex))
						&& ObjectUtil.equals(oldAef3Lite.getDouble("aae020",oldIndex),newAef3Lite.getDouble("aae020",newIndex))
						&& ObjectUtil.equals(oldAef3Lite.getDouble("aae022",oldIndex),newAef3Lite.getDouble("aae022",newIndex))
						&& ObjectUtil.equals(oldAef3Lite.getDouble("aae024",oldIndex),newAef3Lite.getDouble("aae024",newIndex))
						&& ObjectUtil.equals(oldAef3Lite.getDouble("aae026",oldIndex),newAef3Lite.getDouble("aae026",newIndex))
						&& ObjectUtil.equals(oldAef3Lite.getDouble("aae028",oldIndex),newAef3Lite.getDouble("aae028",newIndex))){	//无变化
						eae224 = "9";
						insertAef3(oldAc20,oldAef3Lite,oldIndex,eae224,eae217);
					} else {
						// e.g. aae180 going from 5000 to 8000 writes one row with -5000 (eae224
						// "1") and one with +8000 (eae224 "0").
						eae224 = "1";
						insertAef3(oldAc20,oldAef3Lite,oldIndex,eae224,eae217);
						eae224 = "0";
						insertAef3(newAc20,newAef3Lite,newIndex,eae224,eae217);
					}
				} else if(oldZb && !newZb){
					eae224 = "1";
					insertAef3(oldAc20,oldAef3Lite,oldIndex,eae224,eae217);
				} else if(!oldZb && newZb){
					eae224 = "0";
					insertAef3(newAc20,newAef3Lite,newIndex,eae224,eae217);
				} else if(!oldZb && !newZb){	//无变化
					eae224 = "9";
					// Neither side active: the unchanged row is built from the new data when there
					// were no old rows or the prseno is new, otherwise from the old data.
					if(oldAc20.getRowCount() < 1 || (oldIndex == -1 && newIndex != -1)){	//原来无,新增记在Hlist后面
						insertAef3(newAc20,newAef3Lite,newIndex,eae224,eae217);
					} else {
						insertAef3(oldAc20,oldAef3Lite,oldIndex,eae224,eae217);
					}
				}
			}
			// Adds the ac43 refund totals only on the person path.
			insertAef3FromAc43();
		} else if(ObjectUtil.equals(aaa028,"2")){	//单位
			// Unit branch. Rows are keyed by aae140 instead of prseno, and activity is read from
			// aab051.
			HList oldAb02 = (HList)ObjectUtil.nvl(oldHashMap.get("ab02"),new HList());
			HList newAb02 = newHashMap.get("ab02");	
			List aae140List = new ArrayList<String>();
			for(int i = 0; i < oldAb02.getRowCount(); i++){
				String aae140 = oldAb02.getString("aae140",i);
				if(aae140List.indexOf(aae140) == -1){
					aae140List.add(aae140);
				}
			}
			for(int i = 0; i < newAb02.getRowCount(); i++){
				String aae140 = newAb02.getString("aae140",i);
				if(aae140List.indexOf(aae140) == -1){
					aae140List.add(aae140);
				}
			}
			String aae140;
			int oldIndex,newIndex;
			String eae217,eae224;
			boolean oldZb,newZb;
			for(int i = 0; i < aae140List.size(); i++){
				aae140 = (String)aae140List.get(i);
				oldIndex = oldAb02.find("([aae140]='" + aae140 + "')");
				newIndex = newAb02.find("([aae140]='" + aae140 + "')");
				oldZb = false;
				newZb = false;
				eae217 = "0";
				if(oldIndex != -1){
					String oldAab051 = oldAb02.getString("aab051",oldIndex);
					if(ObjectUtil.equals(oldAab051,"1")){	//是职保险种
						oldZb = true;
					}
					eae217 = "1";
				}
				if(newIndex != -1){
					String newAab051 = newAb02.getString("aab051",newIndex);
					if(ObjectUtil.equals(newAab051,"1")){	//是职保险种
						newZb = true;
					}
				}
					
				// With no amounts on unit rows there is nothing to compare, so
				// active-on-both-sides is always logged as unchanged.
				if(oldZb && newZb){
					eae224 = "9";
					insertAef3Cp(oldAb02,oldIndex,eae224,eae217);
				} else if(oldZb && !newZb){
					eae224 = "1";
					insertAef3Cp(oldAb02,oldIndex,eae224,eae217);
				} else if(!oldZb && newZb){
					eae224 = "0";
					insertAef3Cp(newAb02,newIndex,eae224,eae217);
				} else if(!oldZb && !newZb){	//无变化
					eae224 = "9";
					// Unlike the person branch, the choice here depends only on whether aae140 was
					// in the old ab02.
					if(oldIndex == -1){
						insertAef3Cp(newAb02,newIndex,eae224,eae217);
					} else {
						insertAef3Cp(oldAb02,oldIndex,eae224,eae217);
					}
				}
			}
		}
		
	}
	
	/**
	 * 保存log明细aef3
	 * @param ac20
	 * @param aef3Lite  相当于ac20,但加入了eae223常量
	 * @param index
	 * @param eae224
	 * @param eae217
	 * @throws AppException
	 */
	private void insertAef3(HList ac20,HList aef3Lite,int index,String eae224,String eae217) throws AppException{
		// index addresses the same row in ac20 and aef3Lite, which must come from the same
		// snapshot.
		HList hl = new HList();
		hl.set("eae214", HUtil.getSequenceNumber("sb_eae214"));//eae214
		// Uses ac20's aaz020, so the row shares eae201 with the aef1 header for the same aaz020.
		hl.set("eae201", getEae201(ac20.getLong("aaz020", index)));//记录关联
		hl.set("aae140", ac20.getString("aae140",index));//险种类型
		hl.set("aaz289", aef3Lite.getString("aaz289",index));//业务表号
		hl.set("eae215", aef3Lite.getLong("eae215",index));//处理期号
		hl.set("eae217", eae217);//操作类别

		
		double aae180=0,aae058=0,aae020=0,aae022=0,aae024=0,aae026=0,aae028=0;
		int ifZf=1;
		// Unchanged rows keep all amounts at 0. A delete ("1") flips the signs: e.g. aae020 120.5
		// is stored as -120.5. aae058 is the sum of the five fee amounts after the sign is
		// applied.
		if(!ObjectUtil.equals(eae224,"9")){	//非无变化,删除时金额取负
			if(ObjectUtil.equals(eae224,"1")){
				ifZf=-1;
			}
			aae180 = ifZf*aef3Lite.getDouble("aae180",index);
			aae020 = ifZf*aef3Lite.getDouble("aae020",index);
			aae022 = ifZf*aef3Lite.getDouble("aae022",index);
			aae024 = ifZf*aef3Lite.getDouble("aae024",index);
			aae026 = ifZf*aef3Lite.getDouble("aae026",index);
			aae028 = ifZf*aef3Lite.getDouble("aae028",index);
			aae058 = NumberUtil.add(aae020,aae022,aae024,aae026,aae028);
		}
		
		hl.set("aae180", aae180);//核定缴费基数
		hl.set("aae058", aae058);//清数据总额
		hl.set("aae020", aae020);//基本养老保险费(单位)
		hl.set("aae022", aae022);//基本医疗保险费(单位)
		hl.set("aae024", aae024);//失业保险费(单位)
		hl.set("aae026", aae026);//工伤保险费
		hl.set("aae028", aae028);//生育保险费
		hl.set("eae223", aef3Lite.getDouble("eae223",index));//日数
		hl.set("eae224", eae224);//增减变动方式
		hl.set("eaz247", aef3Lite.getString("eaz247",index));//费率代码
		hl.set("eae303", aef3Lite.getString("eae303",index));//春蕾人员缴费起审期号
		Long aaz159 = ac20.getLong("aaz159",index);
		hl.set("aaz159", aaz159);//个人实缴帐户
		hl.set("prseno", HUtil.getSequenceNumber("sb_prseno"));//处理流水号
		/**
		 *取当前的或原来的ac02和ac20
		 */
		HList newAc20 = newHashMap.get("ac20");
		HList oldAc20 = oldHashMap.get("ac20");
		HList newAc02 = newHashMap.get("ac02");
		HList oldAc02 = oldHashMap.get("ac02");
		int oldIndex, newIndex;
		HList rowac02;
		// An add looks up the old ac20 row with the same aae140 to record the earlier aac031 and
		// aaz001; eaz001 is 0 when there is none.
		if(ObjectUtil.equals(eae224,"0")){	//新增
			if(!ObjectUtil.equals(oldAc20,"")){
				oldIndex = oldAc20.find("([aae140]='" + ac20.getString("aae140",index) + "')");
				if(oldIndex > -1){
					hl.set("eac229", oldAc20.getString("aac031",oldIndex));//原险种
					hl.set("eaz001", oldAc20.getString("aaz001",oldIndex));//原所属劳务
				} else {
					hl.set("eaz001", 0);//所属个人基本信息件
				}
			} else {
				hl.set("eaz001", 0);//所属个人基本信息件	0 为无效
			}
			// An add reads aac049 and aae206 from the new ac02 row with the same aaz159; the other
			// cases use the old ac02.
			rowac02 = newAc02.filter("([aaz159]=" + aaz159 + ")");
			hl.set("aac049", rowac02.getString("aac049"));//原应起缴时间
			hl.set("aae206", rowac02.getString("aae206"));//单位码
			hl.set("aac031", ac20.getString("aac031",index));//新险种
			hl.set("aaz001", ac20.getString("aaz001",index));//新所属劳务
		} else if(ObjectUtil.equals(eae224,"1")){	//删除
			newIndex = newAc20.find("([aae140]='" + ac20.getString("aae140",index) + "')");
			if(newIndex > -1){
				hl.set("aac031", newAc20.getString("aac031",newIndex));//新险种
				hl.set("aaz001", newAc20.getString("aaz001",newIndex));//新所属劳务
			} else {
				hl.set("aaz001", 0);
			}
			rowac02 = oldAc02.filter("([aaz159]=" + aaz159 + ")");
			hl.set("aac049", rowac02.getString("aac049"));//原应起缴时间
			hl.set("aae206", rowac02.getString("aae206"));//单位码
			hl.set("eac229", ac20.getString("aac031",index));//原险种
			hl.set("eaz001", ac20.getString("aaz001",index));//原所属劳务
		} else {	//无变化
			newIndex = newAc20.find("([aae140]='" + ac20.getString("aae140",index) + "')");
			if(newIndex > -1){
				hl.set("aaz001", newAc20.getString("aaz001",newIndex));//新所属劳务
			} else {
				hl.set("aaz001", 0);
			}
			rowac02 = oldAc02.filter("([aaz159]=" + aaz159 + ")");
			hl.set("aac049", rowac02.getString("aac049"));//原应起缴时间
			hl.set("aae206", rowac02.getString("aae206"));//单位码
			hl.set("eac229", ac20.getString("aac031",index));//原险种
			hl.set("aac031", ac20.getString("aac031",index));//现险种
			hl.set("eaz001", ac20.getString("aaz001",index));//原所属劳务
		}
		hl.save("aef3");
	}
	
	/**
	 * 保存log明细aef3(单位)
	 * @param ab02
	 * @param index
	 * @param eae224
	 * @param eae217
	 * @throws AppException
	 */
	private void insertAef3Cp(HList ab02,int index,String eae224,String eae217) throws AppException{
		HList hl = new HList();
		// Unlike insertAef3, the key comes from the sb_opseno sequence.
		hl.set("eae214", HUtil.getSequenceNumber("sb_opseno"));//eae214
		// Key 0 gives unit rows the eae201 of any aef1 header whose acg8 aaz020 was null or 0.
		hl.set("eae201", getEae201(0l));//记录关联
		hl.set("aae140", ab02.getString("aae140",index));//险种类型
		hl.set("aaz289", ab02.getString("aaz289",index));//业务表号
		// The period comes from the calendar for the aae140, not from a fee query.
		hl.set("eae215", CalendarManager.getCurrentAae002(ab02.getString("aae140",index)));//处理期号
		hl.set("eae217", eae217);//操作类别
		
		
		// Unit rows carry no amounts; every fee field and eae223 is stored as zero.
		double aae180=0,aae058=0,aae020=0,aae022=0,aae024=0,aae026=0,aae028=0;
		hl.set("aae180", aae180);//核定缴费基数
		hl.set("aae058", aae058);//清数据总额
		hl.set("aae020", aae020);//基本养老保险费(单位)
		hl.set("aae022", aae022);//基本医疗保险费(单位)
		hl.set("aae024", aae024);//失业保险费(单位)
		hl.set("aae026", aae026);//工伤保险费
		hl.set("aae028", aae028);//生育保险费
		hl.set("eae223", 0);//日数
		hl.set("eae224", eae224);//增减变动方式
		hl.set("eaz247", "0");//费率代码
		
		// aac049 holds the year-month of ab02's aab050.
		hl.set("aac049",DateUtil.getYM(ab02.getDate("aab050",index)));//原应起缴时间
		hl.set("prseno", HUtil.getSequenceNumber("sb_prseno"));//处理流水号
		
		HList newAb02 = newHashMap.get("ab02");
		HList oldAb02 = oldHashMap.get("ab02");
		
		int oldIndex, newIndex;
		// Same add/delete/unchanged field mapping as insertAef3, with aab051 in place of aac031
		// and ab02 in place of ac20.
		if(ObjectUtil.equals(eae224,"0")){	//新增
			if(!ObjectUtil.equals(oldAb02,"")){
				oldIndex = oldAb02.find("([aae140]='" + ab02.getString("aae140",index) + "')");
				if(oldIndex > -1){
					hl.set("eac229", oldAb02.getString("aab051",oldIndex));//原险种
					hl.set("eaz001", oldAb02.getString("aaz001",oldIndex));//原所属单位
				} else {
					hl.set("eaz001", 0);//所属个人基本信息件	0 为无效
				}
			} else {
				hl.set("eaz001", 0);//所属个人基本信息件	0 为无效
			}
			hl.set("aac031", ab02.getString("aab051",index));//新险种
			
			hl.set("aaz001", ab02.getString("aaz001",index));//新所属劳务
		} else if(ObjectUtil.equals(eae224,"1")){	//删除
			newIndex = newAb02.find("([aae140]='" + ab02.getString("aae140",index) + "')");
			if(newIndex > -1){
				hl.set("aac031", newAb02.getString("aab051",newIndex));//新险种
				hl.set("aaz001", newAb02.getString("aaz001",newIndex));//新所属劳务
			} else {
				hl.set("aaz001", 0);
			}
			hl.set("eac229", ab02.getString("aab051",index));//原险种
			hl.set("eaz001", ab02.getString("aaz001",index));//原所属劳务
		} else {	//无变化
			newIndex = newAb02.find("([aae140]='" + ab02.getString("aae140",index) + "')");
			if(newIndex > -1){
				hl.set("aaz001", newAb02.getString("aaz001",newIndex));//新所属劳务
			} else {
				hl.set("aaz001", 0);
			}
			hl.set("eac229", ab02.getString("aab051",index));//原险种
			hl.set("aac031", ab02.getString("aab051",index));//现险种
			hl.set("eaz001", ab02.getString("aaz001",index));//原所属劳务
		}
		hl.save("aef3");
	}
	
	/**
	 * 从AC43中加入退费汇总记录(eae224=9)
	 * @throws AppException
	 */
	private void insertAef3FromAc43() throws AppException{
		// ac43 rows are tied to the current business serial, so only refunds written by this
		// operation are summed.
		Long aaz002 = GLog.getOpseno();
		// rownum=1 caps the count at 1, so cnt only tells whether any row exists.
		Long cnt = new HList("select count(*) cnt from ac43 where aaz002=" + aaz002 + " and aac001=" + aaz010 + " and rownum=1").getLong("cnt");
		if(cnt > 0){
			HList newAef3Lite = newHashMap.get("aef3Lite");	
			HList newAc20 = newHashMap.get("ac20");
			HList oldAc20 = oldHashMap.get("ac20");
			StringBuffer sql = new StringBuffer();
			sql.append("insert into aef3(eae214,eae201,aae140,aaz289,eae215,");
			sql.append("eae217,aae180,aae058,aae020,aae022,");
			sql.append("aae024,aae026,aae028,eae223,eae224,");
			sql.append("eaz247,aae206,eae303,aaz159,");
			sql.append("aac049,eac229,aac031,aaz001,eaz001,");
			sql.append("prseno)");
			// Insert-select: for each aae140 the matching ac43 rows are grouped and their amounts
			// summed. Each group becomes one aef3 row with eae217 '1' and eae224 '9', and takes
			// fresh sb_opseno and sb_prseno values.
			sql.append(" select sb_opseno.nextval eae214,t.*,sb_prseno.nextval prseno from");
			sql.append(" (select :eae201 eae201,:aae140 aae140,a.aaz289,:eae215 eae215,");
			sql.append(" '1' eae217,sum(aae180) aae180,sum(aae058) aae058,sum(aae020) aae020,sum(aae022) aae022,");
			sql.append(" sum(aae024) aae024,sum(aae026) aae026,sum(aae028) aae028,:eae223 eae223,'9' eae224,");
			sql.append(" a.eaz247,:aae206 aae206,:eae303 eae303,a.aaz159,");
			sql.append(" :aac049 aac049,:eac229,:aac031,:aaz001,:eaz001");
			sql.append(" from ac43 a");
			sql.append(" where a.aaz002=" + aaz002 + " and a.aac001=" + aaz010 + " and a.aae140=:aae140");
			sql.append(" group by a.aaz289,a.eaz247,a.eac157,a.eac158,a.aaz159) t ");
			
			// Runs the insert once per new aef3Lite row and reads newAc20 at the same index,
			// relying on the row alignment checked in initHashMap.
			for(int i = 0; i < newAef3Lite.getRowCount(); i++){
				HashMap<String,Object> inParams = new HashMap<String,Object>();
				inParams.put("aae140", newAef3Lite.getString("aae140",i));
				inParams.put("eae215", newAef3Lite.getLong("eae215", i));
				inParams.put("eae223", newAef3Lite.getLong("eae223",i));
				inParams.put("aac049", newAc20.getDate("aac049",i));
				inParams.put("aae206", newAc20.getLong("aae206",i));
				inParams.put("eae303", newAef3Lite.getString("eae303", i));
				inParams.put("eae201", getEae201(newAc20.getLong("aaz020",i)));
				inParams.put("aac031", newAc20.getString("aac031",i));
				// eac229 and eaz001 start from the new ac20 row, and an old match below replaces
				// them.
				inParams.put("eac229", newAc20.getString("aac031",i));
				inParams.put("aaz001", newAc20.getString("aaz001",i));
				inParams.put("eaz001", newAc20.getString("aaz001",i));
				int oldIndex = -1;
				/*
				 * 与原AC20表进行比较
				 */
				if(!ObjectUtil.equals(oldAc20, "")){	
					oldIndex = oldAc20.find("([aaz159]='" + newAef3Lite.getString("aaz159", i) + "')");
				}
				if(oldIndex > -1){
					inParams.put("eac229", oldAc20.getString("aac031",oldIndex));
					inParams.put("eaz001", oldAc20.getString("aaz001",oldIndex));
				}
				// Each execution can insert several rows, one per ac43 group for that aae140.
				SQLUtil.execute(sql.toString(), inParams);
			}
		}
	}
	
	/**
	 * 保存log明细aef4,目前未定,只做扩充用
	 * @throws AppException
	 */
	private void saveAef4() throws AppException{
		
	}
	
	/**
	 * 保存修改日志
	 * @throws AppException
	 */
	public void saveLog() throws AppException{
		
		// Must run first, because saveAef1, saveAef2 and saveAef3 all read newHashMap.
		initBeforeSave();
		
		// Headers are written before the detail rows. eae201 values come from eae201Map, so detail
		// rows with the same aaz020 reuse the header's value.
		saveAef1();
		
		saveAef2();
		
		// aef3 rows are written only when aaa028 is "1" or "2".
		saveAef3();
		
		// saveAef4 has an empty body, so this call writes nothing.
		saveAef4();
	}
	
}
