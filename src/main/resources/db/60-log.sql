-- 60-log.sql：业务日志、草稿箱、通知、审核与回退、通用导入所需的表与初始数据（H2 Oracle模式；表名与列名取自程序代码）

-- ===================== 通知阅读记录 =====================
-- NoticeBS.save：用户读过一条通知（rcode为通知编号）记一行，logid取自序列sb_pbseno
CREATE SEQUENCE IF NOT EXISTS sb_pbseno START WITH 1000 INCREMENT BY 1;
CREATE TABLE IF NOT EXISTS sbdn_noticelog (
	logid NUMBER(20) NOT NULL PRIMARY KEY,
	rcode NUMBER(20),
	username VARCHAR2(50),
	djdate DATE
);
CREATE INDEX IF NOT EXISTS idx_noticelog_rcode ON sbdn_noticelog(rcode);

-- ===================== 通用导入配置 =====================
-- BusinessBSSupport.beforeCommImpForm/commImpForm：每个功能一行
--   name       盘片（Excel）第一行第一格的标题，导入时与之比对，不符则拒绝
--   strow      数据开始行（从1数起）；edexrow 末尾不导入的行数
--   colsf      定长的列（逗号分隔）；colsg 变长列组；colsgp 变长列组中所包含的列
--   divcolsreq 须先在界面录入的项，如 div_1.aab001(单位编码),div_1.aae002(年月)
CREATE TABLE IF NOT EXISTS sbdn_commimp (
	functionid VARCHAR2(50) NOT NULL PRIMARY KEY,
	name VARCHAR2(200),
	strow NUMBER(10),
	edexrow NUMBER(10) DEFAULT 0,
	colsf VARCHAR2(2000),
	colsg VARCHAR2(2000),
	colsgp VARCHAR2(2000),
	divcolsreq VARCHAR2(2000)
);

-- ===================== 草稿申报功能 =====================
-- 数据调整（TstzBS）按草稿保存（auflag='2'：保存生成草稿日志sbzt='01'，在草稿箱申报后进入业务审核）；
-- 位置中“-draft”之后的部分在找BS类时去掉，与功能9015共用TstzBS
INSERT INTO sbds_function(functionid,location,title,parent,orderno,type,log,active,auflag,rpflag,publicflag,rbflag,firstopen,focanclose,resourceid,isproxy,opctrl,functioncode,draftflag,createdate,owner,zyxx) VALUES('2060','/commform/commpages/comm/comm.jsp?method=sys.manager.Tstz-draft','数据调整申报','20',60,'0','1','1','2','0','0','1','0','1','2060','0','000','020010060','0',SYSDATE,'admin','{"问题提出人":"div_1.wttcr","jira编号":"div_1.jirabh"}');
-- 菜单资源与管理员角色的授权
INSERT INTO sbds_resource (resourceid, name, description, url, owner, parent, publicflag, xmmc, status)
SELECT f.resourceid, f.title, f.description, f.location, f.owner, f.parent, f.publicflag, f.xmmc, '1'
  FROM sbds_function f
 WHERE f.functionid = '2060' AND NOT EXISTS (SELECT 1 FROM sbds_resource r WHERE r.resourceid = f.resourceid);
INSERT INTO sysfunction (functionid, isca)
SELECT f.functionid, '0' FROM sbds_function f
 WHERE f.functionid = '2060' AND NOT EXISTS (SELECT 1 FROM sysfunction s WHERE s.functionid = f.functionid);
INSERT INTO smt_acl (id, roleid, resourceid)
SELECT (SELECT MAX(id) FROM smt_acl) + ROWNUM, '1', f.resourceid FROM sbds_function f
 WHERE f.functionid = '2060' AND NOT EXISTS (SELECT 1 FROM smt_acl l WHERE l.roleid = '1' AND l.resourceid = f.resourceid);

-- 数据调整申报的通用导入：盘片第一格为“数据调整清单”，第3行起为数据（第2行为列标题），
-- 四列：问题提出人、调整内容、调整原因、jira编号
INSERT INTO sbdn_commimp(functionid,name,strow,edexrow,colsf,colsg,colsgp,divcolsreq) VALUES('2060','数据调整清单',3,0,'wttcr,ttnr,ttyy','','','div_1.wtclr(问题处理人)');
-- 导入与批量之后弹出的数据清单（CommImpBS，按会话中的日志号列出sbds_pllogmx的行）：弹出页面，不进菜单
INSERT INTO sbds_function(functionid,location,title,parent,orderno,type,log,active,auflag,rpflag,publicflag,rbflag,firstopen,focanclose,resourceid,isproxy,opctrl,functioncode,draftflag,createdate,owner) VALUES('2061','/commform/commpages/comm/comm.jsp?method=CommImp','数据清单','20',61,'2','0','1','0','0','0','0','0','1','2061','0','000','020010061','0',SYSDATE,'admin');

-- 业务审核（OriAuditBS）的清单取单位的统筹区（ab01.aaa027）
ALTER TABLE ab01 ADD COLUMN IF NOT EXISTS aaa027 VARCHAR2(20);
