/*
 * Creates an accounting voucher in the local tables and then copies it into an external ledger
 * database for one of four targets (T6, U8, TU, R9). certificate() runs first: it stamps and
 * inserts the AD16 header, links the listed AD13 rows to the new serial ead030, and numbers and
 * inserts the AD17 lines. Each importCert* method then opens a UfidaDAO connection with
 * auto-commit off. It reads the lines back through getCertificateDtl and per-login settings
 * through getAd06, takes the next voucher number from the target table's current maximum, and
 * batch-inserts the lines before one commit. The T6, U8 and TU importers also write the assigned
 * number back into AD16, so they need ad16Bean in the state certificate() leaves it, with ead153
 * already a numeric yyyyMMdd value.
 */
package com.nordano.siis.global.service.atomic.dAindustry.d01finance.d2interface;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.hibernate.HUtil;
import com.nordano.odin.framework.commform.local.sys.LoginManager;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.odin.framework.util.DateUtil;
import com.nordano.siis.global.comm.RefineSupport;
import com.nordano.siis.global.comm.bean.RefineBean;
import com.nordano.siis.global.service.atomic.dAindustry.d01finance.d1incomepay.AD13;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every worker method is static, so none of them reads state from the RefineSupport instance built
 * by the constructor.
 */
public class FinanceIfDAS extends RefineSupport {
	public FinanceIfDAS(RefineBean refineBean) throws AppException {
		super(refineBean);
	}

	/**
	 * Doubles each single quote so the value can sit inside a quoted SQL literal, e.g. O'Neil
	 * becomes O''Neil; String.valueOf turns a null argument into the four-character text null
	 * rather than failing.
	 */
	private static String toSqlLiteral(String value) {
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Maps a missing map entry to an empty string so the optional text columns of the insert get
	 * "" instead of a null reference.
	 */
	private static String getHashMapValue(Object o) throws AppException {
		if (o == null) {
			return "";
		} else {
			return o.toString();
		}
	}

	/**
	 * 凭证主表生成
	 * @param ead028s 逗号分隔的 ead028 列表
	 * @param ad16Bean 凭证主表
	 * @param ad17Bean 凭证明细
	 * @return 财务系统凭证流水号
	 * @throws AppException 自定义异常
	 */
	public static Long certificate(String ead028s,AD16 ad16Bean,AD17 ad17Bean) throws AppException{
		// One serial is drawn here and shared by the header, every linked AD13 row and every AD17
		// line; getCertificateDtl later joins the three on it.
		Long ead030 = AD16.newEad030();					//设置凭证流水号
		ad16Bean.set("ead030", ead030);
		// Starts at "0"; the T6, U8 and TU importers overwrite it with the voucher number they
		// assign in the external ledger.
		ad16Bean.set("ead151", "0");					//设置凭证号(T6:从T6中往回传值) 
		ad16Bean.set("aaa027",LoginManager.getCurrentAaa027());
		ad16Bean.set("aab301",LoginManager.getCurrentAab301());
		// This line must run before the next one: both read ead153 as a Date, and the next line
		// replaces it with a Long. The compact form is yyyyMMdd, so its first six characters give
		// the yyyyMM period stored here.
		ad16Bean.set("ead152", Long.parseLong(DateUtil.dateToCompactString(ad16Bean.getDate("ead153")).substring(0,6)));
		// From here on ead153 holds the date as a number such as yyyyMMdd, which is the form the
		// importers slice with substring(0,4), substring(4,6) and substring(0,6).
		ad16Bean.set("ead153", Long.parseLong(DateUtil.dateToCompactString(ad16Bean.getDate("ead153"))));
		ad16Bean.set("aae011", LoginManager.getCurrentLoginName());
		ad16Bean.set("aae036", HUtil.getSysdate());
		ad16Bean.set("ead149", "0");
		// The header is inserted before the AD13 links and AD17 lines that carry its serial.
		ad16Bean.insert();
		// Pieces are used exactly as split, with no trimming; an empty input string still yields
		// one element, the empty string.
		String[] ead028 = ead028s.split(",");
		AD13 ad13Bean = null;
		for (int i = 0; i < ead028.length; i++) {
			// A fresh AD13 holding only the key ead028 and the new ead030 is updated for each id,
			// which is what attaches those rows to this voucher for the later join.
			ad13Bean = new AD13(new HList());
			ad13Bean.set("ead028",ead028[i]);
			ad13Bean.set("ead030",ead030);
			ad13Bean.update();
		}
		// Each line gets a new ead157 and a one-based sequence ead158 (row 0 becomes 1). The T6,
		// U8 and TU importers send ead158 as the entry number inid, and getCertificateDtl orders
		// by it.
		for (int row = 0; row < ad17Bean.getRowCount(); row++) {
			ad17Bean.set("ead157", AD17.newEad157(), row);
			ad17Bean.set("ead158",row+1, row);
			ad17Bean.set("ead030",ead030, row);
			ad17Bean.set("aaa027",LoginManager.getCurrentAaa027(), row);
			ad17Bean.set("aab301",LoginManager.getCurrentAab301(), row);
			ad17Bean.set("ead131",ad17Bean.getDate("ead131", row), row);
		}
		// All rows of the multi-row bean are inserted in one call after numbering is complete.
		ad17Bean.insert();
		return ead030;
	}
	
	/**
	 * 查询T6/U8/TU用友特殊配置表
	 * @param ead005 帐套编码
	 * @return ad06 配置记录
	 * @throws AppException
	 */
	private static HList getAd06(String ead005) throws AppException{
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("select a.* from ad06 a where a.aaa027='"+toSqlLiteral(LoginManager.getCurrentAaa027())+"' ");
			sql.append("and a.aab301 = '"+toSqlLiteral(LoginManager.getCurrentAab301())+"' ");
			sql.append(" ");
			sql.append(" and (a.ead005 = '"+toSqlLiteral(ead005)+"' ");
			sql.append("or a.ead005 is null) ");
			HList list = new HList().retrieve(sql.toString());
			if(list.getRowCount() > 1){
				throw new AppException("取T6/U8用友特殊配置参数失败,存在多条记录参数! 帐套编码: "+ead005);
			}
			return list;
		} catch (Exception e) {
			throw new AppException("取T6/U8用友特殊配置参数:异常错误!"+e.getMessage());
		}
	}
	
	/**
	 * 取凭证明细(借方部分在先,贷方部分在后)
	 * @param ead030 财务系统凭证流水号
	 * @return 凭证明细
	 * @throws AppException
	 */
	private static HList getCertificateDtl(Long ead030) throws AppException{
		try {
			StringBuffer sql = new StringBuffer("select * from ");
			sql.append("(select distinct a.ead157,a.ead030,a.ead158,a.ead142,a.ead004,a.ead143,0 ead144,a.eaz052,");
			sql.append("a.ead131,a.ead145,a.ead146,a.ead147,a.ead148,a.ead165,a.ead200,b.ead005,sum(b.ead041) ead041,");
			sql.append("nvl(c.ead233,'记') csign from ad17 a,ad13 b,ad06 c where a.ead030=b.ead030 and b.ead014=c.ead014(+) ");
			sql.append("and a.ead030 = "+ead030+" and a.ead143<>0  group by a.ead157,a.ead030,a.ead158,a.ead142,a.ead004,");
			sql.append("a.ead143,a.ead144,a.eaz052,a.ead131,a.ead145,");
			sql.append("a.ead146,a.ead147,a.ead148,a.ead165,a.ead200,b.ead005,b.ead014,c.ead233 order by a.ead158 asc) ");
			sql.append("union all ");
			sql.append("select * from (select distinct a.ead157,a.ead030,a.ead158,a.ead142,a.ead004,0 ead143,a.ead144,a.eaz052,");
			sql.append("a.ead131,a.ead145,a.ead146,a.ead147,a.ead148,a.ead165,a.ead200,b.ead005,sum(b.ead041) ead041,");
			sql.append("nvl(c.ead233,'记') csign from ad17 a,ad13 b,ad06 c where a.ead030=b.ead030 and b.ead014=c.ead014(+) ");
			sql.append("and a.ead030 = "+ead030+" and  a.ead144<>0 group by a.ead157,a.ead030,a.ead158,a.ead142,a.ead004,");
			sql.append("a.ead143,a.ead144,a.eaz052,a.ead131,a.ead145,");
			sql.append("a.ead146,a.ead147,a.ead148,a.ead165,a.ead200,b.ead005,b.ead014,c.ead233 order by a.ead158 asc)");
			HList list = new HList().retrieve(sql.toString());
			// An empty result throws, so every importer can rely on at least one line, and
			// importCertR9 reads row 0 without a check.
			if (list.getRowCount() == 0) {
				throw new AppException("取凭证明细异常!凭证流水号: "+ead030);
			}
			return list;
		} catch (Exception e) {
			throw new AppException("取凭证明细异常:异常错误!"+e.getMessage());
		}
	}
	
	/**
	 * 写到T6用友财务系统
	 * @param ead030 财务系统凭证流水号
	 * @throws AppException
	 */
	public static void importCertT6(Long ead030,AD16 ad16Bean) throws AppException {
		try {
			/** 获取数据库连接 */
			StringBuffer buff = new StringBuffer();
			buff.append("ufdata_");
			buff.append(ad16Bean.getString("ead005")+"_");
			// The database name is ufdata_ plus ead005 plus the first four digits of the numeric
			// ead153, i.e. the year; ead005 001 gives ufdata_001_yyyy.
			buff.append(ad16Bean.getLong("ead153").toString().substring(0,4));
			UfidaDAO dao = new UfidaDAO(buff.toString(),"T6");
			PreparedStatement pstmt = null;
			Connection conn = dao.getConn();
			// With auto-commit off, the batched lines become visible in the ledger only at the
			// commit after executeBatch.
			conn.setAutoCommit(false);
			
			HList list = getCertificateDtl(ead030);
			
			String csign = "记";								//凭证类别
			String citem_class = "00";							//最终项目类
			Long isignseq = 0L;									// 凭证类别字号
			HList list1 = getAd06(ad16Bean.getString("ead005"));
			int ino_id = 0;										//凭证号
			/** 取参数,特殊处理 */
			String sql = "select max(ino_id) ino_id from gl_accvouch where iperiod = ? ";
			// Settings apply only when exactly one ad06 row matched; otherwise the defaults above
			// stand: category 记, item class 00, category sequence 0.
			if (list1 != null && list1.getRowCount() == 1) {
				if(!ObjectUtil.equals(list1.get("ead234"),"")){
					sql += " and isignseq = "+list1.getLong("ead234");
					isignseq = list1.getLong("ead234");
				}
				if(!ObjectUtil.equals(list1.get("ead233"),"")){
					csign = list1.getString("ead233");
				}
				if(!ObjectUtil.equals(list1.get("ead235"),"")){
					citem_class = list1.getString("ead235");
				}
			}
			/** 描述:根据凭证类别字号取凭证号 */
			if (isignseq != null && !"".equals(isignseq)) {
				sql += " and isignseq = "+isignseq;
			}
			pstmt = dao.getPstmt(sql);
			// The period is the month, characters 4 to 6 of the yyyyMMdd text, so a value ending
			// in 03dd queries period 3.
			pstmt.setInt(1, Integer.valueOf(ad16Bean.getString("ead153").substring(4,6)));
			ResultSet rs = pstmt.executeQuery();
			// MAX over no rows returns one row with SQL NULL, which getInt reads as 0, so the
			// first voucher of a period becomes number 1; an existing maximum of 41 gives 42.
			while(rs.next()){
				ino_id = rs.getInt("ino_id");
			}
			ino_id = ino_id+1;
			
			/** 组织日记账数据(把日记账数据序号,借方分录和贷方分录的数据集合到一个map中去) */
			List<HashMap<String, Object>> t6_all = new ArrayList<HashMap<String, Object>>();
			// One map per detail line. All maps share the same period, bill date, attachment
			// count, category and voucher number; only the line fields and inid (from ead158)
			// differ.
			for(int i=0;i<list.getRowCount();i++){
				HashMap<String, Object> t6 = new HashMap<String, Object>();
				t6.put("iperiod", Integer.valueOf(ad16Bean.getLong("ead153").toString().substring(4,6)));
				t6.put("inid", list.getInt("ead158",i));
				// Date.valueOf accepts only yyyy-[m]m-[d]d text, so numDateToStr must produce that
				// form from the numeric ead153.
				t6.put("dbill_date", Date.valueOf(DateUtil.numDateToStr(ad16Bean.getLong("ead153"))));
				t6.put("idoc", ad16Bean.getInt("ead154"));
				t6.put("cbill", LoginManager.getCurrentLoginName());
				t6.put("csign", csign);
				t6.put("cdigest", list.get("ead142",i));
				t6.put("ccode", list.get("ead004",i));
				t6.put("md", list.get("ead143",i));
				t6.put("mc", list.get("ead144",i));
				t6.put("cn_id", list.get("eaz052",i));
				t6.put("dt_date", list.getDate("ead131",i));
				t6.put("cdept_id", list.getDate("ead146",i));
				t6.put("ccus_id", list.getDate("ead148",i));
				t6.put("csup_id", list.getDate("ead147",i));
				// citem_id is set only for lines with a project code in ead145, together with
				// class 00. The next test then replaces the class with any configured non-00
				// value, for project and non-project lines alike.
				if(!ObjectUtil.equals(list.get("ead145",i),"")){
					t6.put("citem_id", list.get("ead145",i)); 		//项目号
					t6.put("citem_class", "00"); 					//最终项目类
				}
				if(!ObjectUtil.equals(citem_class,"00")){
					t6.put("citem_class", citem_class); 			//改变最终项目类
				}
				if(!ObjectUtil.equals(isignseq.toString(),"0")){
					t6.put("isignseq", isignseq); 					//凭证类别字号
				}
				t6.put("ino_id", ino_id);							//凭证号
				t6.put("csettle", list.getString("ead200",i)); 		//结算方式编码
				t6_all.add(t6);
			}
			
			/** 描述:插入凭证明细数据*/
			String sql2 = "insert into GL_accvouch"
					+ "(iperiod,csign ,isignseq,ino_id,inid"
					+ ",dbill_date,idoc,cbill,cdigest,ccode"
					+ ",md,mc,cn_id,dt_date,cdept_id"
					+ ",ccus_id,csup_id,citem_id,citem_class,Csettle"
					+ ",bvouchedit,bvalueedit,bcodeedit,bpcsedit,bdeptedit"
					+ ",bitemedit) values (?,?,?,?,?"
					+ ",?,?,?,?,?"
					+ ",?,?,?,?,?"
					+ ",?,?,?,?,?"
					+ ",?,?,?,?,?"
					+ ",?)";
			pstmt = dao.getPstmt(sql2);
			HashMap<String, Object> t6 = null;
			for(int i = 0; i < t6_all.size(); i++) {
				t6 = t6_all.get(i);
				pstmt.setInt(1, Integer.parseInt(t6.get("iperiod").toString()));			// iperiod   -- 会计期间
				pstmt.setString(2, t6.get("csign").toString());								// csign   -- 凭证类别
				pstmt.setInt(3, Integer.parseInt(t6.get("isignseq").toString()));			// isignseq   -- 凭证类别字号
				pstmt.setInt(4, Integer.parseInt(t6.get("ino_id").toString()));				// ino_id   -- 凭证号
				pstmt.setInt(5, Integer.parseInt(t6.get("inid").toString()));				// inid   -- 凭证分录号
				pstmt.setDate(6, Date.valueOf(t6.get("dbill_date").toString()));			// dbill_date   -- 制单日期
				pstmt.setInt(7, Integer.parseInt(t6.get("idoc").toString()));				// idoc   -- 附单据数
				pstmt.setString(8, t6.get("cbill").toString());								// cbill   -- 制单人
				pstmt.setString(9, t6.get("cdigest").toString());							// cdigest   -- 摘要
				pstmt.setString(10, t6.get("ccode").toString());							// ccode   -- 科目代码
				pstmt.setDouble(11, Double.parseDouble(t6.get("md").toString()));			// md   -- 借方金额
				pstmt.setDouble(12, Double.parseDouble(t6.get("mc").toString()));			// mc   -- 贷方金额
				pstmt.setString(13, t6.get("cn_id").toString());							// cn_id
				// A value other than the empty string is treated as a java.util.Date and
				// reformatted as yyyy-MM-dd for Date.valueOf.
				if(!ObjectUtil.equals(t6.get("dt_date"),"")){
					pstmt.setDate(14, Date.valueOf(DateUtil.dateToString((java.util.Date)t6.get("dt_date"),"yyyy-MM-dd")));// dt_date
				} else {
					pstmt.setDate(14,null);
				}
				// Keys never put into the map, such as citem_id on lines without a project, reach
				// getHashMapValue as null and are written as empty strings.
				pstmt.setString(15, getHashMapValue(t6.get("cdept_id")));					// cdept_id
				pstmt.setString(16, getHashMapValue(t6.get("ccus_id")));					// ccus_id
				pstmt.setString(17, getHashMapValue(t6.get("csup_id")));					// csup_id
				pstmt.setString(18, getHashMapValue(t6.get("citem_id")));					// citem_id   -- 项目号
				pstmt.setString(19, getHashMapValue(t6.get("citem_class")));				// citem_class   -- 最终项目类
				pstmt.setString(20, getHashMapValue(t6.get("csettle"))); 					// Csettle   -- 结算方式编码
				// The six edit flags at positions 21 to 26 are written as 1 for every line.
				pstmt.setInt(21, 1);														// bvouchedit
				pstmt.setInt(22, 1);														// bvalueedit
				pstmt.setInt(23, 1);														// bcodeedit
				pstmt.setInt(24, 1);														// bpcsedit
				pstmt.setInt(25, 1);														// bdeptedit
				pstmt.setInt(26, 1);														// bitemedit
				pstmt.addBatch();																									// 向批量中添加SQL语句
			}
			// The whole voucher goes in one batch and one commit, so lines sharing ino_id are
			// committed together.
			pstmt.executeBatch();									// 批量执行
			conn.commit();
			
			//更新AD16
			ad16Bean.set("ead151", Long.valueOf(ino_id));
			// ead152 is recomputed as the first six characters of the numeric ead153, i.e. yyyyMM.
			ad16Bean.set("ead152", Long.valueOf(ad16Bean.getString("ead153").substring(0,6)));
			ad16Bean.set("ead155", LoginManager.getCurrentLoginName());
			ad16Bean.set("ead156", HUtil.getSysdate());
			ad16Bean.update();
			
		} catch (Exception e) {
			// Every failure, including the AppExceptions from getCertificateDtl and getAd06, is
			// rewrapped with a T6 prefix, so messages can carry several prefixes.
			throw new AppException("财务凭证制作异常（T6）" + e.getMessage());
		}
	}
	
	/**
	 * 写到u8用友财务系统
	 * @param ead030 财务系统凭证流水号
	 * @throws AppException
	 */
	public static void importCertU8(Long ead030,AD16 ad16Bean) throws AppException {
		try {
			/** 获取数据库连接 */
			StringBuffer buff = new StringBuffer();
			buff.append("ufdata_");
			buff.append(ad16Bean.getString("ead005")+"_");
			buff.append(ad16Bean.getLong("ead153").toString().substring(0,4));
			UfidaDAO dao = new UfidaDAO(buff.toString(),"U8");
			PreparedStatement pstmt = null;
			Connection conn = dao.getConn();
			conn.setAutoCommit(false);
			
			HList list = getCertificateDtl(ead030);
			
			String csign = "记";								//凭证类别
			String citem_class = "00";							//最终项目类
			Long isignseq = 0L;									// 凭证类别字号
			HList list1 = getAd06(ad16Bean.getString("ead005"));
			int ino_id = 0;										//凭证号
			/** 取参数,特殊处理 */
			String sql = "select max(ino_id) ino_id from gl_accvouch where iperiod = ? ";
			// As in the T6 path, the settings apply only when exactly one ad06 row was found.
			if (list1 != null && list1.getRowCount() == 1) {
				if(!ObjectUtil.equals(list1.get("ead234"),"")){
					sql += " and isignseq = "+list1.getLong("ead234");
					isignseq = list1.getLong("ead234");
				}
				if(!ObjectUtil.equals(list1.get("ead233"),"")){
					csign = list1.getString("ead233");
				}
				if(!ObjectUtil.equals(list1.get("ead235"),"")){
					citem_class = list1.getString("ead235");
				}
			}
			/** 描述:根据凭证类别字号取凭证号 */
			if (isignseq != null && !"".equals(isignseq)) {
				sql += " and isignseq = "+isignseq;
			}
			pstmt = dao.getPstmt(sql);
			pstmt.setInt(1, Integer.valueOf(ad16Bean.getString("ead153").substring(4,6)));
			ResultSet rs = pstmt.executeQuery();
			while(rs.next()){
				ino_id = rs.getInt("ino_id");
			}
			// The next voucher number is computed once and stamped on every line of this voucher.
			ino_id = ino_id+1;
			
			/** 组织日记账数据(把日记账数据序号,借方分录和贷方分录的数据集合到一个map中去) */
			List<HashMap<String, Object>> u8_all = new ArrayList<HashMap<String, Object>>();
			for(int i=0;i<list.getRowCount();i++){
				HashMap<String, Object> u8 = new HashMap<String, Object>();
				u8.put("iperiod", Integer.valueOf(ad16Bean.getLong("ead153").toString().substring(4,6)));
				u8.put("inid", list.getInt("ead158",i));
				u8.put("dbill_date", Date.valueOf(DateUtil.numDateToStr(ad16Bean.getLong("ead153"))));
				u8.put("idoc", ad16Bean.getInt("ead154"));
				u8.put("cbill", LoginManager.getCurrentLoginName());
				u8.put("csign", csign);
				u8.put("cdigest", list.get("ead142",i));
				u8.put("ccode", list.get("ead004",i));
				u8.put("md", list.get("ead143",i));
				u8.put("mc", list.get("ead144",i));
				u8.put("cn_id", list.get("eaz052",i));
				u8.put("dt_date", list.getDate("ead131",i));
				u8.put("cdept_id", list.getDate("ead146",i));
				u8.put("ccus_id", list.getDate("ead148",i));
				u8.put("csup_id", list.getDate("ead147",i));
				if(!ObjectUtil.equals(list.get("ead145",i),"")){
					u8.put("citem_id", list.get("ead145",i)); 		//项目号
					u8.put("citem_class", "00"); 					//最终项目类
				}
				if(!ObjectUtil.equals(citem_class,"00")){
					u8.put("citem_class", citem_class); 			//改变最终项目类
				}
				// The isignseq entry is added only when the category sequence differs from 0.
				if(!ObjectUtil.equals(isignseq.toString(),"0")){
					u8.put("isignseq", isignseq); 					//凭证类别字号
				}
				u8.put("ino_id", ino_id);							//凭证号
				u8.put("csettle", list.getString("ead200",i)); 		//结算方式编码
				u8_all.add(u8);
			}
			
			/** 描述:插入凭证明细数据*/
			String sql2 = "insert into GL_accvouch"
					+ "(iperiod,csign ,isignseq,ino_id,inid"
					+ ",dbill_date,idoc,cbill,cdigest,ccode"
					+ ",md,mc,cn_id,dt_date,cdept_id"
					+ ",ccus_id,csup_id,citem_id,citem_class,Csettle"
					+ ",bvouchedit,bvalueedit,bcodeedit,bpcsedit,bdeptedit"
					+ ",bitemedit) values (?,?,?,?,?"
					+ ",?,?,?,?,?"
					+ ",?,?,?,?,?"
					+ ",?,?,?,?,?"
					+ ",?,?,?,?,?"
					+ ",?)";
			pstmt = dao.getPstmt(sql2);
			HashMap<String, Object> u8 = null;
			for(int i = 0; i < u8_all.size(); i++) {
				u8 = u8_all.get(i);
				pstmt.setInt(1, Integer.parseInt(u8.get("iperiod").toString()));			// iperiod   -- 会计期间
				pstmt.setString(2, u8.get("csign").toString());								// csign   -- 凭证类别
				pstmt.setInt(3, Integer.parseInt(u8.get("isignseq").toString()));			// isignseq   -- 凭证类别字号
				pstmt.setInt(4, Integer.parseInt(u8.get("ino_id").toString()));				// ino_id   -- 凭证号
				pstmt.setInt(5, Integer.parseInt(u8.get("inid").toString()));				// inid   -- 凭证分录号
				pstmt.setDate(6, Date.valueOf(u8.get("dbill_date").toString()));			// dbill_date   -- 制单日期
				pstmt.setInt(7, Integer.parseInt(u8.get("idoc").toString()));				// idoc   -- 附单据数
				pstmt.setString(8, u8.get("cbill").toString());								// cbill   -- 制单人
				pstmt.setString(9, u8.get("cdigest").toString());							// cdigest   -- 摘要
				pstmt.setString(10, u8.get("ccode").toString());							// ccode   -- 科目代码
				pstmt.setDouble(11, Double.parseDouble(u8.get("md").toString()));			// md   -- 借方金额
				pstmt.setDouble(12, Double.parseDouble(u8.get("mc").toString()));			// mc   -- 贷方金额
				pstmt.setString(13, u8.get("cn_id").toString());							// cn_id
				if(!ObjectUtil.equals(u8.get("dt_date"),"")){
					pstmt.setDate(14, Date.valueOf(DateUtil.dateToString((java.util.Date)u8.get("dt_date"),"yyyy-MM-dd")));// dt_date
				} else {
					pstmt.setDate(14,null);
				}
				pstmt.setString(15, getHashMapValue(u8.get("cdept_id")));					// cdept_id
				pstmt.setString(16, getHashMapValue(u8.get("ccus_id")));					// ccus_id
				pstmt.setString(17, getHashMapValue(u8.get("csup_id")));					// csup_id
				pstmt.setString(18, getHashMapValue(u8.get("citem_id")));					// citem_id   -- 项目号
				pstmt.setString(19, getHashMapValue(u8.get("citem_class")));				// citem_class   -- 最终项目类
				pstmt.setString(20, getHashMapValue(u8.get("csettle"))); 					// Csettle   -- 结算方式编码
				pstmt.setInt(21, 1);														// bvouchedit
				pstmt.setInt(22, 1);														// bvalueedit
				pstmt.setInt(23, 1);														// bcodeedit
				pstmt.setInt(24, 1);														// bpcsedit
				pstmt.setInt(25, 1);														// bdeptedit
				pstmt.setInt(26, 1);														// bitemedit
				pstmt.addBatch();																									// 向批量中添加SQL语句
			}
			// The U8 batch, like the T6 one, is committed as a single transaction.
			pstmt.executeBatch();									// 批量执行
			conn.commit();
			
			//更新AD16
			ad16Bean.set("ead151", Long.valueOf(ino_id));
			ad16Bean.set("ead152", Long.valueOf(ad16Bean.getString("ead153").substring(0,6)));
			ad16Bean.set("ead155", LoginManager.getCurrentLoginName());
			ad16Bean.set("ead156", HUtil.getSysdate());
			ad16Bean.update();
			
		} catch (Exception e) {
			throw new AppException("财务凭证制作异常（U8）" + e.getMessage());
		}
	}
	
	/**
	 * 写到tu用友财务系统
	 * @param ead030 财务系统凭证流水号
	 * @throws AppException
	 */
	public static void importCertTU(Long ead030,AD16 ad16Bean) throws AppException {
		try {
			/** 获取数据库连接 */
			StringBuffer buff = new StringBuffer();
			buff.append("ufdata_");
			buff.append(ad16Bean.getString("ead005")+"_");
			buff.append(ad16Bean.getLong("ead153").toString().substring(0,4));
			UfidaDAO dao = new UfidaDAO(buff.toString(),"TU");
			PreparedStatement pstmt = null;
			Connection conn = dao.getConn();
			conn.setAutoCommit(false);
			
			HList list = getCertificateDtl(ead030);
			
			String csign = "记";								//凭证类别
			String citem_class = "00";							//最终项目类
			Long isignseq = 0L;									// 凭证类别字号
			HList list1 = getAd06(ad16Bean.getString("ead005"));
			int ino_id = 0;										//凭证号
			/** 取参数,特殊处理 */
			String sql = "select max(ino_id) ino_id from gl_accvouch where iperiod = ? ";
			if (list1 != null && list1.getRowCount() == 1) {
				if(!ObjectUtil.equals(list1.get("ead234"),"")){
					sql += " and isignseq = "+list1.getLong("ead234");
					isignseq = list1.getLong("ead234");
				}
				if(!ObjectUtil.equals(list1.get("ead233"),"")){
					csign = list1.getString("ead233");
				}
				if(!ObjectUtil.equals(list1.get("ead235"),"")){
					citem_class = list1.getString("ead235");
				}
			}
			/** 描述:根据凭证类别字号取凭证号 */
			if (isignseq != null && !"".equals(isignseq)) {
				sql += " and isignseq = "+isignseq;
			}
			pstmt = dao.getPstmt(sql);
			// The month digits of ead153 select the period for the maximum-number query.
			pstmt.setInt(1, Integer.valueOf(ad16Bean.getString("ead153").substring(4,6)));
			ResultSet rs = pstmt.executeQuery();
			while(rs.next()){
				ino_id = rs.getInt("ino_id");
			}
			ino_id = ino_id+1;
			
			/** 组织日记账数据(把日记账数据序号,借方分录和贷方分录的数据集合到一个map中去) */
			List<HashMap<String, Object>> u8_all = new ArrayList<HashMap<String, Object>>();
			for(int i=0;i<list.getRowCount();i++){
				HashMap<String, Object> u8 = new HashMap<String, Object>();
				u8.put("iperiod", Integer.valueOf(ad16Bean.getLong("ead153").toString().substring(4,6)));
				u8.put("inid", list.getInt("ead158",i));
				u8.put("dbill_date", Date.valueOf(DateUtil.numDateToStr(ad16Bean.getLong("ead153"))));
				u8.put("idoc", ad16Bean.getInt("ead154"));
				u8.put("cbill", LoginManager.getCurrentLoginName());
				u8.put("csign", csign);
				u8.put("cdigest", list.get("ead142",i));
				u8.put("ccode", list.get("ead004",i));
				u8.put("md", list.get("ead143",i));
				u8.put("mc", list.get("ead144",i));
				u8.put("cn_id", list.get("eaz052",i));
				u8.put("dt_date", list.getDate("ead131",i));
				u8.put("cdept_id", list.getDate("ead146",i));
				// As in the other paths, customer and supplier ids are read from ead148 and ead147
				// respectively.
				u8.put("ccus_id", list.getDate("ead148",i));
				u8.put("csup_id", list.getDate("ead147",i));
				if(!ObjectUtil.equals(list.get("ead145",i),"")){
					u8.put("citem_id", list.get("ead145",i)); 		//项目号
					u8.put("citem_class", "00"); 					//最终项目类
				}
				if(!ObjectUtil.equals(citem_class,"00")){
					u8.put("citem_class", citem_class); 			//改变最终项目类
				}
				if(!ObjectUtil.equals(isignseq.toString(),"0")){
					u8.put("isignseq", isignseq); 					//凭证类别字号
				}
				u8.put("ino_id", ino_id);							//凭证号
				u8.put("csettle", list.getString("ead200",i)); 		//结算方式编码
				u8_all.add(u8);
			}
			
			/** 描述:插入凭证明细数据*/
			String sql2 = "insert into GL_accvouch"
					+ "(iperiod,csign ,isignseq,ino_id,inid"
					+ ",dbill_date,idoc,cbill,cdigest,ccode"
					+ ",md,mc,cn_id,dt_date,cdept_id"
					+ ",ccus_id,csup_id,citem_id,citem_class,Csettle"
					+ ",bvouchedit,bvalueedit,bcodeedit,bpcsedit,bdeptedit"
					+ ",bitemedit) values (?,?,?,?,?"
					+ ",?,?,?,?,?"
					+ ",?,?,?,?,?"
					+ ",?,?,?,?,?"
					+ ",?,?,?,?,?"
					+ ",?)";
			pstmt = dao.getPstmt(sql2);
			HashMap<String, Object> u8 = null;
			for(int i = 0; i < u8_all.size(); i++) {
				u8 = u8_all.get(i);
				pstmt.setInt(1, Integer.parseInt(u8.get("iperiod").toString()));			// iperiod   -- 会计期间
				pstmt.setString(2, u8.get("csign").toString());								// csign   -- 凭证类别
				pstmt.setInt(3, Integer.parseInt(u8.get("isignseq").toString()));			// isignseq   -- 凭证类别字号
				pstmt.setInt(4, Integer.parseInt(u8.get("ino_id").toString()));				// ino_id   -- 凭证号
				pstmt.setInt(5, Integer.parseInt(u8.get("inid").toString()));				// inid   -- 凭证分录号
				pstmt.setDate(6, Date.valueOf(u8.get("dbill_date").toString()));			// dbill_date   -- 制单日期
				pstmt.setInt(7, Integer.parseInt(u8.get("idoc").toString()));				// idoc   -- 附单据数
				pstmt.setString(8, u8.get("cbill").toString());								// cbill   -- 制单人
				pstmt.setString(9, u8.get("cdigest").toString());							// cdigest   -- 摘要
				pstmt.setString(10, u8.get("ccode").toString());							// ccode   -- 科目代码
				pstmt.setDouble(11, Double.parseDouble(u8.get("md").toString()));			// md   -- 借方金额
				pstmt.setDouble(12, Double.parseDouble(u8.get("mc").toString()));			// mc   -- 贷方金额
				pstmt.setString(13, u8.get("cn_id").toString());							// cn_id
				if(!ObjectUtil.equals(u8.get("dt_date"),"")){
					pstmt.setDate(14, Date.valueOf(DateUtil.dateToString((java.util.Date)u8.get("dt_date"),"yyyy-MM-dd")));// dt_date
				} else {
					pstmt.setDate(14,null);
				}
				pstmt.setString(15, getHashMapValue(u8.get("cdept_id")));					// cdept_id
				pstmt.setString(16, getHashMapValue(u8.get("ccus_id")));					// ccus_id
				pstmt.setString(17, getHashMapValue(u8.get("csup_id")));					// csup_id
				pstmt.setString(18, getHashMapValue(u8.get("citem_id")));					// citem_id   -- 项目号
				pstmt.setString(19, getHashMapValue(u8.get("citem_class")));				// citem_class   -- 最终项目类
				pstmt.setString(20, getHashMapValue(u8.get("csettle"))); 					// Csettle   -- 结算方式编码
				pstmt.setInt(21, 1);														// bvouchedit
				pstmt.setInt(22, 1);														// bvalueedit
				pstmt.setInt(23, 1);														// bcodeedit
				pstmt.setInt(24, 1);														// bpcsedit
				pstmt.setInt(25, 1);														// bdeptedit
				pstmt.setInt(26, 1);														// bitemedit
				pstmt.addBatch();																									// 向批量中添加SQL语句
			}
			// All TU lines are sent in one batch and committed together.
			pstmt.executeBatch();									// 批量执行
			conn.commit();
			
			//更新AD16
			ad16Bean.set("ead151", Long.valueOf(ino_id));
			ad16Bean.set("ead152", Long.valueOf(ad16Bean.getString("ead153").substring(0,6)));
			ad16Bean.set("ead155", LoginManager.getCurrentLoginName());
			ad16Bean.set("ead156", HUtil.getSysdate());
			ad16Bean.update();
			
		} catch (Exception e) {
			throw new AppException("财务凭证制作异常（TU）" + e.getMessage());
		}
	}
	
	/**
	 * 写到R9用友财务系统
	 * @param ead030 财务系统凭证流水号
	 * @throws AppException
	 */
	public static void importCertR9(Long ead030,AD16 ad16Bean) throws AppException {
		try {
			/** 获取数据库连接 */
			UfidaDAO dao = new UfidaDAO("","R9");
			Connection conn = dao.getConn();
			conn.setAutoCommit(false);
			PreparedStatement pstmt = dao.getPstmt("select max(ltrim(rtrim(pzh))) pzh from GL_Pzml where kjqj = ?");
			// kjqj is bound from ead152, the yyyyMM period set by certificate().
			pstmt.setInt(1, ad16Bean.getInt("ead152"));
			ResultSet rs = pstmt.executeQuery();
			int ino_id = 0;
			while(rs.next()){
				String maxPzh = rs.getString("pzh");
				if(null!=maxPzh){
					// "记账   " has length 5, so the substring starts at index 4, just past 记账 and
					// two pad spaces; trimming leaves the digits, e.g. 记账 plus five spaces plus 5
					// yields 5.
					maxPzh=maxPzh.substring(("记账   ".length())-1,rs.getString("pzh").length());
					ino_id = Integer.parseInt(maxPzh.trim());
				}
			}
			String pzh = "";
			ino_id = ino_id+1;
			HList list = getCertificateDtl(ead030);
			// The header amount comes from ead041 on the first line, the summed AD13 amount that
			// getCertificateDtl repeats on each line of the group.
			Double pzje = list.getDouble("ead041",0);
			// Each case pads the number so that 记账, the spaces and the digits always total eight
			// characters for one to three digits. Right-aligned strings of equal length let the
			// text MAX in the query above order like the numbers, since a space sorts before any
			// digit.
			switch (new StringBuilder().append(ino_id).toString().toString().length()) {
			case 1:
				pzh = "记账     "+ino_id;
				break;
			case 2:
				pzh = "记账    "+ino_id;
				break;
			case 3:
				pzh = "记账   "+ino_id;
				break;
				default:
					break;
			}
			// Unlike the other importers, the company code ead237 and account set ead238 are read
			// from the settings row without checking how many rows were found.
			HList list1 = getAd06(ad16Bean.getString("ead005"));
			String gsdm = list1.getString("ead237");
			String zth = list1.getString("ead238");
			
			String mlsql = "insert into GL_Pzml"
					+ "(gsdm,zth,kjqj,pzh,pzrq,"
					+ "srrq,shrq,jzrq,pzzy,pzje,"
					+ "zt,sr) values (?,?,?,?,?,"
					+ "?,?,?,?,?,"
					+ "?,?)";
			// The header is executed at once rather than batched, but it still waits for the
			// commit with the lines because auto-commit is off.
			pstmt = dao.getPstmt(mlsql);
			pstmt.setString(1, gsdm);									//公司代码
			pstmt.setString(2, zth);									//帐套号
			pstmt.setString(3, ad16Bean.getString("ead152"));			//会计期间
			pstmt.setString(4, pzh);									//凭证号
			pstmt.setString(5, ad16Bean.getString("ead153"));			//凭证日期
			pstmt.setString(6, ad16Bean.getString("ead153"));			//srrq
			pstmt.setString(7, "");										//shrq
			pstmt.setString(8, "");										//jzrq
			pstmt.setString(9, list.getString("ead142",0));				//摘要
			pstmt.setDouble(10, pzje);									//凭证金额
			pstmt.setString(11, "1");									//状态
			pstmt.setString(12, LoginManager.getCurrentUserName());		//当前用户名
			pstmt.execute();
			
			String nrsql = "insert into GL_Pznr"
					+ "(gsdm,zth,kjqj,pzh,flh,"
					+ "zy,kmdm,jdbz,je,bmdm,"
					+ "xmdm,wbdm,pzly,wldm) values (?,?,?,?,?,"
					+ "?,?,?,?,?,"
					+ "?,?,?,?)";
			pstmt = dao.getPstmt(nrsql);
			// flh is the position in the union result, so debit lines are numbered first and
			// credit lines after them, regardless of ead158.
			for (int i = 0; i < list.getRowCount(); i++) {
				pstmt.setString(1, gsdm);		//公司代码
				pstmt.setString(2, zth);		//帐套号
				pstmt.setString(3, ad16Bean.getString("ead152"));		//会计期间
				pstmt.setString(4, pzh);		//凭证号
				pstmt.setInt(5, i+1);			//凭证分录号
				pstmt.setString(6, list.getString("ead142",i));		//分录号摘要
				pstmt.setString(7, list.getString("ead004",i));		//科目编码
				// getCertificateDtl zeroes the opposite side on every row, so exactly one of these
				// two branches sets the direction and amount for each line.
				if(!ObjectUtil.equals(list.getDouble("ead143",i),0.0)){
					pstmt.setString(8, "借");											//借贷码
					pstmt.setDouble(9, list.getDouble("ead143",i));						//金额
				}
				if(!ObjectUtil.equals(list.getDouble("ead144",i),0.0)){
					pstmt.setString(8, "贷");											//借贷码
					pstmt.setDouble(9, list.getDouble("ead144",i));						//金额
				}
				// Missing department, project and counterpart codes are written as empty strings
				// rather than SQL NULL.
				if(!ObjectUtil.equals(list.getString("ead146",i),"")){
					pstmt.setString(10, list.getString("ead146",i));						//部门编号
				} else {
					pstmt.setString(10, "");
				}
				if(!ObjectUtil.equals(list.getString("ead145",i),"")){
					pstmt.setString(11, list.getString("ead145",i));						//项目
				} else {
					pstmt.setString(11, "");
				}
				pstmt.setString(12, "");										//wbdm
				pstmt.setString(13, "");										//pzly
				if(!ObjectUtil.equals(list.getString("ead148",i),"")){
					pstmt.setString(14, list.getString("ead148",i));						//wldm
				}else {
					pstmt.setString(14, "");
				}
				pstmt.addBatch();												// 向批量中添加SQL语句
			}
			pstmt.executeBatch();									// 批量执行
			// One commit makes the header and all lines visible together.
			conn.commit();
			
		} catch (Exception e) {
			throw new AppException("财务凭证制作异常（R9）" + e.getMessage());
		}
	}
}
