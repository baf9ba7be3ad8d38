-- 10-sys.sql：系统功能、业务操作日志、数据变化日志、智能审核的表、序列与初始数据
-- （H2 Oracle模式；各表名与列名取自程序代码）

-- ===================== 功能（菜单/页面） =====================
-- sbds_function为功能表（功能维护FunctionBS写），smt_function为各页面读取用的视图
CREATE TABLE IF NOT EXISTS sbds_function (
	functionid NUMBER(20) NOT NULL PRIMARY KEY,
	location VARCHAR2(500),
	title VARCHAR2(200),
	parent NUMBER(20),
	orderno NUMBER(10),
	type VARCHAR2(2),
	description VARCHAR2(500),
	log VARCHAR2(2),
	developer VARCHAR2(100),
	active VARCHAR2(2),
	functiondesc VARCHAR2(1000),
	auflag VARCHAR2(2),
	rpflag VARCHAR2(2),
	uptype VARCHAR2(20),
	publicflag VARCHAR2(2),
	prsource VARCHAR2(200),
	rbflag VARCHAR2(2),
	param1 VARCHAR2(500),
	param2 VARCHAR2(500),
	vsclass VARCHAR2(200),
	sysid VARCHAR2(50),
	firstopen VARCHAR2(2),
	focanclose VARCHAR2(2),
	reauflag VARCHAR2(2),
	createdate DATE,
	owner VARCHAR2(50),
	resourceid VARCHAR2(50),
	appid VARCHAR2(50),
	isproxy VARCHAR2(2),
	ywlx VARCHAR2(20),
	cprate VARCHAR2(10),
	opctrl VARCHAR2(10),
	zyxx VARCHAR2(2000),
	proc VARCHAR2(2000),
	functioncode VARCHAR2(20),
	bdyy VARCHAR2(500),
	param3 VARCHAR2(500),
	param4 VARCHAR2(500),
	draftflag VARCHAR2(2),
	xmmc VARCHAR2(200)
);

CREATE OR REPLACE VIEW smt_function AS SELECT * FROM sbds_function;

-- 操作控制（功能opctrl<>'000'时按登录级别rate检查允许操作的时间窗口）
CREATE TABLE IF NOT EXISTS sbds_opctrl (
	opctrl VARCHAR2(10) NOT NULL,
	rate VARCHAR2(10) NOT NULL,
	yxsjfl VARCHAR2(2),
	yxkssj VARCHAR2(10),
	yxjssj VARCHAR2(10),
	cfqjc VARCHAR2(2),
	PRIMARY KEY (opctrl, rate)
);

-- ===================== 序列 =====================
CREATE SEQUENCE IF NOT EXISTS sb_opseno START WITH 1000 INCREMENT BY 1;
CREATE SEQUENCE IF NOT EXISTS sb_prseno START WITH 1000 INCREMENT BY 1;
CREATE SEQUENCE IF NOT EXISTS sb_opwork START WITH 1 INCREMENT BY 1;
CREATE SEQUENCE IF NOT EXISTS sb_glog START WITH 1 INCREMENT BY 1;
CREATE SEQUENCE IF NOT EXISTS sb_znsh START WITH 1 INCREMENT BY 1;
CREATE SEQUENCE IF NOT EXISTS sb_znshmx START WITH 1 INCREMENT BY 1;
CREATE SEQUENCE IF NOT EXISTS sb_xh START WITH 1 INCREMENT BY 1;

-- 自定义序列号（HUtil.getSequenceFromSbdsSequ：xlhdl大类，tj所含分类，zlx值类型CH/VC/NM，cd长度，xlhqz前缀）
CREATE TABLE IF NOT EXISTS sbds_sequ (
	xlhdl VARCHAR2(50) NOT NULL,
	tj VARCHAR2(500) NOT NULL,
	xlhmc VARCHAR2(100),
	dqz NUMBER(20) DEFAULT 0 NOT NULL,
	xlhqz VARCHAR2(20),
	zlx VARCHAR2(2) DEFAULT 'NM',
	cd NUMBER(4) DEFAULT 20,
	PRIMARY KEY (xlhdl, tj)
);

-- 后台版本号（BusinessLogSupport：select odk_sourcelog.get_backver backver from dual）
CREATE SCHEMA IF NOT EXISTS odk_sourcelog;
CREATE CONSTANT IF NOT EXISTS odk_sourcelog.get_backver VALUE 1;

-- ===================== 业务操作日志 =====================
CREATE TABLE IF NOT EXISTS sbds_userlog (
	opseno NUMBER(20) NOT NULL PRIMARY KEY,
	functionid VARCHAR2(50),
	aae002 NUMBER(6),
	aac001 NUMBER(20),
	aab001 VARCHAR2(50),
	digest VARCHAR2(2000),
	prcol1 VARCHAR2(200),
	prcol2 VARCHAR2(200),
	prcol3 VARCHAR2(200),
	prcol4 VARCHAR2(200),
	prcol5 VARCHAR2(200),
	prcol6 VARCHAR2(200),
	prcol7 VARCHAR2(200),
	prcol8 VARCHAR2(200),
	aae011 VARCHAR2(50),
	aae036 DATE,
	aab034 VARCHAR2(50),
	aae013 VARCHAR2(2000),
	eae024 VARCHAR2(2) DEFAULT '0',
	eae124 VARCHAR2(50),
	eae125 DATE,
	aaa027 VARCHAR2(20),
	opseno2 NUMBER(20),
	sbzt VARCHAR2(2),
	shpch NUMBER(20),
	aaz001 NUMBER(20),
	kfff VARCHAR2(2),
	ywlx VARCHAR2(20),
	dzfl VARCHAR2(10),
	czcode VARCHAR2(50),
	czdate DATE,
	tbgyy VARCHAR2(2000),
	frontver NUMBER(10),
	backver NUMBER(10),
	htseno NUMBER(20),
	auflag VARCHAR2(2),
	rbflag VARCHAR2(2),
	netdeclare VARCHAR2(2),
	ldseno VARCHAR2(2000),
	sxgzlsh NUMBER(20),
	htgzlsh NUMBER(20),
	tyht VARCHAR2(2),
	zcgx VARCHAR2(2),
	form BLOB,
	orisourceb BLOB
);
CREATE INDEX IF NOT EXISTS idx_userlog_opseno2 ON sbds_userlog(opseno2);
CREATE INDEX IF NOT EXISTS idx_userlog_shpch ON sbds_userlog(shpch);
CREATE INDEX IF NOT EXISTS idx_userlog_func ON sbds_userlog(functionid);

-- 申报状态变化明细（每次写业务日志记一行）
CREATE TABLE IF NOT EXISTS sbdn_ywsbgzmx (
	prseno NUMBER(20) NOT NULL PRIMARY KEY,
	opseno NUMBER(20),
	opcode VARCHAR2(50),
	opdate DATE,
	opym NUMBER(6),
	oldywzt VARCHAR2(2),
	newywzt VARCHAR2(2),
	oldsbzt VARCHAR2(2),
	newsbzt VARCHAR2(2),
	bz VARCHAR2(2000),
	opseno2 NUMBER(20),
	frontver NUMBER(10),
	backver NUMBER(10)
);

-- 申报项目配置（按业务类型、电子分类从页面取申报明细项）
CREATE TABLE IF NOT EXISTS sbdn_ywsbxmpz (
	ywlx VARCHAR2(20) NOT NULL,
	dzfl VARCHAR2(10) NOT NULL,
	xmcode VARCHAR2(50) NOT NULL,
	xmname VARCHAR2(200),
	sjly VARCHAR2(200),
	lyhh VARCHAR2(100),
	PRIMARY KEY (ywlx, dzfl, xmcode)
);

-- 申报明细（业务日志的申报项目值）
CREATE TABLE IF NOT EXISTS sbdn_ywsbmx (
	prseno NUMBER(20) NOT NULL PRIMARY KEY,
	opseno NUMBER(20) NOT NULL,
	xmcode VARCHAR2(50),
	xmvalue VARCHAR2(2000),
	xmrow NUMBER(10)
);
CREATE INDEX IF NOT EXISTS idx_ywsbmx_opseno ON sbdn_ywsbmx(opseno);

-- 网上申报的业务日志（cae001为流水号，form为页面form）
CREATE TABLE IF NOT EXISTS net_ae20 (
	cae001 NUMBER(20) NOT NULL PRIMARY KEY,
	functionid VARCHAR2(50),
	aae011 VARCHAR2(50),
	aae036 DATE,
	form CLOB
);

-- 数据变化日志（GLog：cutab/dutab之间业务表每行的变化，dbrol按流水号倒序撤销）
CREATE TABLE IF NOT EXISTS sbds_glog (
	logid NUMBER(20) NOT NULL PRIMARY KEY,
	opseno NUMBER(20) NOT NULL,
	tabname VARCHAR2(100) NOT NULL,
	optype VARCHAR2(1) NOT NULL,
	colnames VARCHAR2(4000),
	keycols VARCHAR2(1000),
	oldrow BLOB,
	newrow BLOB,
	opdate DATE,
	rbflag VARCHAR2(1) DEFAULT '0'
);
CREATE INDEX IF NOT EXISTS idx_glog_opseno ON sbds_glog(opseno);

-- ===================== 智能审核 =====================
CREATE TABLE IF NOT EXISTS smt_au_opauditrule (
	ruleid NUMBER(20) NOT NULL PRIMARY KEY,
	functionid VARCHAR2(50),
	rulename VARCHAR2(200),
	priority NUMBER(10),
	oplevel VARCHAR2(10),
	atime NUMBER(8),
	validflag VARCHAR2(2),
	ruleopseno NUMBER(20),
	description VARCHAR2(1000),
	aaa027 VARCHAR2(20)
);

CREATE TABLE IF NOT EXISTS smt_au_opauditcondition (
	conditionid NUMBER(20) NOT NULL PRIMARY KEY,
	ruleid NUMBER(20) NOT NULL,
	target VARCHAR2(200),
	operater VARCHAR2(20),
	condition VARCHAR2(2000)
);

-- 规则适用的审核区域（为空时规则适用所有区域）
CREATE TABLE IF NOT EXISTS smt_au_opauditaera (
	ruleid NUMBER(20) NOT NULL,
	auditid VARCHAR2(50) NOT NULL,
	PRIMARY KEY (ruleid, auditid)
);

CREATE TABLE IF NOT EXISTS smt_au_opauditwork (
	workid NUMBER(20) NOT NULL PRIMARY KEY,
	ruleid NUMBER(20),
	opseno NUMBER(20),
	ruleopseno NUMBER(20),
	aaa027 VARCHAR2(20),
	aab301 VARCHAR2(20),
	auendflag VARCHAR2(2),
	aulevel NUMBER(4),
	levelcount NUMBER(4),
	auflag VARCHAR2(2),
	digest VARCHAR2(2000),
	actime NUMBER(8),
	aae011 VARCHAR2(50),
	aae036 DATE
);
CREATE INDEX IF NOT EXISTS idx_opauditwork_opseno ON smt_au_opauditwork(opseno);

-- 智能审核配置（功能的审核规则，znshjb审核级别，flag='1'有效，zpcl转派策略）
CREATE TABLE IF NOT EXISTS sbdc_znshpz (
	znshpzid NUMBER(20) NOT NULL PRIMARY KEY,
	shgzmc VARCHAR2(200),
	functionid VARCHAR2(50),
	znshjb NUMBER(4),
	zpcl VARCHAR2(20),
	flag VARCHAR2(2),
	opdate DATE,
	opname VARCHAR2(50)
);

-- 智能审核配置明细（znshzd字段div.列，znshh行，znshfh比较符，znshvalue值）
CREATE TABLE IF NOT EXISTS sbdc_znshpzmx (
	znshpzmxid NUMBER(20) NOT NULL PRIMARY KEY,
	znshpzid NUMBER(20) NOT NULL,
	znshpzmxsm VARCHAR2(500),
	znshzd VARCHAR2(200),
	znshh VARCHAR2(100),
	znshfh VARCHAR2(20),
	znshvalue VARCHAR2(500)
);

-- 智能审核配置的审核角色
CREATE TABLE IF NOT EXISTS sbdc_znshjs (
	znshpzid NUMBER(20) NOT NULL,
	roleid NUMBER(20) NOT NULL,
	bz VARCHAR2(500),
	PRIMARY KEY (znshpzid, roleid)
);

-- 智能审核明细（每笔业务每个审核级别一行；shbz：00不用审核/待前级 01待审 11通过 12不通过；sclx：1生成 2转派）
CREATE TABLE IF NOT EXISTS sbds_znshmx (
	znshmxid NUMBER(20) NOT NULL PRIMARY KEY,
	znshpzid NUMBER(20),
	znshpzmxid NUMBER(20),
	opseno NUMBER(20),
	znshjb NUMBER(4),
	opname VARCHAR2(50),
	opdate DATE,
	sclx VARCHAR2(2),
	shbz VARCHAR2(2),
	shname VARCHAR2(50),
	shdate DATE,
	btgyy VARCHAR2(2000),
	zpry VARCHAR2(50),
	zpznshmxid NUMBER(20)
);
CREATE INDEX IF NOT EXISTS idx_znshmx_opseno ON sbds_znshmx(opseno);

-- ===================== 系统维护 =====================
-- 申报数据（LogZipBS按业务年月acym压缩sbdn_ywsbxx的form、orisource，ziped='1'已压缩）
CREATE TABLE IF NOT EXISTS sbdn_ywsb (
	opseno NUMBER(20) NOT NULL PRIMARY KEY,
	acym NUMBER(6),
	functionid VARCHAR2(50),
	aae011 VARCHAR2(50),
	aae036 DATE
);
CREATE TABLE IF NOT EXISTS sbdn_ywsbxx (
	prseno NUMBER(20) NOT NULL PRIMARY KEY,
	opseno NUMBER(20) NOT NULL,
	form CLOB,
	orisource CLOB,
	ziped VARCHAR2(1) DEFAULT '0'
);
CREATE INDEX IF NOT EXISTS idx_ywsbxx_opseno ON sbdn_ywsbxx(opseno);

-- 申报数据压缩日志（zipend='1'压缩完成）
CREATE TABLE IF NOT EXISTS sbds_ziplog (
	prseno NUMBER(20) NOT NULL PRIMARY KEY,
	acym NUMBER(6),
	nums NUMBER(10),
	mbysq NUMBER(16,3),
	mbysh NUMBER(16,3),
	username VARCHAR2(50),
	stdate DATE,
	eddate DATE,
	zipend VARCHAR2(1)
);

-- 后台数据调整记录（TstzBS审核时执行调整SQL后记一行）
CREATE TABLE IF NOT EXISTS sbds_httz (
	opseno NUMBER(20),
	tznr VARCHAR2(4000),
	tzyy VARCHAR2(4000),
	tzsql VARCHAR2(4000),
	aaz001 NUMBER(20),
	aaz157 NUMBER(20),
	wttcr VARCHAR2(50),
	twsj DATE,
	wtclr VARCHAR2(50),
	jirabh VARCHAR2(50),
	wtclsj DATE
);

-- ===================== 初始功能 =====================
INSERT INTO sbds_function(functionid,location,title,parent,orderno,type,log,active,auflag,rpflag,publicflag,rbflag,firstopen,focanclose,resourceid,isproxy,opctrl,functioncode,draftflag,createdate,owner) VALUES('10',NULL,'业务经办',NULL,1,'1','1','1','0','0','0','1','0','1','10','0','000','010','0',SYSDATE,'admin');
INSERT INTO sbds_function(functionid,location,title,parent,orderno,type,log,active,auflag,rpflag,publicflag,rbflag,firstopen,focanclose,resourceid,isproxy,opctrl,functioncode,draftflag,createdate,owner) VALUES('1001','/commform/commpages/comm/comm.jsp?method=CPQuery','单位查询','10',1,'0','1','1','0','0','0','1','0','1','1001','0','000','010010001','0',SYSDATE,'admin');
INSERT INTO sbds_function(functionid,location,title,parent,orderno,type,log,active,auflag,rpflag,publicflag,rbflag,firstopen,focanclose,resourceid,isproxy,opctrl,functioncode,draftflag,createdate,owner) VALUES('1002','/commform/commpages/comm/comm.jsp?method=PSQuery','人员查询','10',2,'0','1','1','0','0','0','1','0','1','1002','0','000','010010002','0',SYSDATE,'admin');
INSERT INTO sbds_function(functionid,location,title,parent,orderno,type,log,active,auflag,rpflag,publicflag,rbflag,firstopen,focanclose,resourceid,isproxy,opctrl,functioncode,draftflag,createdate,owner) VALUES('1003','/commform/commpages/comm/comm.jsp?method=PSIDQuery','人员身份查询','10',3,'0','1','1','0','0','0','1','0','1','1003','0','000','010010003','0',SYSDATE,'admin');
INSERT INTO sbds_function(functionid,location,title,parent,orderno,type,log,active,auflag,rpflag,publicflag,rbflag,firstopen,focanclose,resourceid,isproxy,opctrl,functioncode,draftflag,createdate,owner) VALUES('1004','/commform/commpages/comm/comm.jsp?method=CPNew','单位新增','10',4,'0','1','1','0','0','0','1','0','1','1004','0','000','010010004','0',SYSDATE,'admin');
INSERT INTO sbds_function(functionid,location,title,parent,orderno,type,log,active,auflag,rpflag,publicflag,rbflag,firstopen,focanclose,resourceid,isproxy,opctrl,functioncode,draftflag,createdate,owner) VALUES('1005','/commform/commpages/comm/comm.jsp?method=PSIDNew','人员身份新增','10',5,'0','1','1','0','0','0','1','0','1','1005','0','000','010010005','0',SYSDATE,'admin');
INSERT INTO sbds_function(functionid,location,title,parent,orderno,type,log,active,auflag,rpflag,publicflag,rbflag,firstopen,focanclose,resourceid,isproxy,opctrl,functioncode,draftflag,createdate,owner) VALUES('20',NULL,'业务审核',NULL,2,'1','1','1','0','0','0','1','0','1','20','0','000','020','0',SYSDATE,'admin');
INSERT INTO sbds_function(functionid,location,title,parent,orderno,type,log,active,auflag,rpflag,publicflag,rbflag,firstopen,focanclose,resourceid,isproxy,opctrl,functioncode,draftflag,createdate,owner) VALUES('2001','/commform/commpages/comm/comm.jsp?method=OriAudit','业务审核','20',1,'0','1','1','0','0','0','1','0','1','2001','0','000','020010001','0',SYSDATE,'admin');
INSERT INTO sbds_function(functionid,location,title,parent,orderno,type,log,active,auflag,rpflag,publicflag,rbflag,firstopen,focanclose,resourceid,isproxy,opctrl,functioncode,draftflag,createdate,owner) VALUES('2002','/commform/commpages/comm/comm.jsp?method=OriRollback','业务回退','20',2,'0','1','1','0','0','0','1','0','1','2002','0','000','020010002','0',SYSDATE,'admin');
INSERT INTO sbds_function(functionid,location,title,parent,orderno,type,log,active,auflag,rpflag,publicflag,rbflag,firstopen,focanclose,resourceid,isproxy,opctrl,functioncode,draftflag,createdate,owner) VALUES('2003','/commform/commpages/comm/comm.jsp?method=sys.znsh.Znsh_Gltj','智能审核统计','20',3,'0','1','1','0','0','0','1','0','1','2003','0','000','020010003','0',SYSDATE,'admin');
INSERT INTO sbds_function(functionid,location,title,parent,orderno,type,log,active,auflag,rpflag,publicflag,rbflag,firstopen,focanclose,resourceid,isproxy,opctrl,functioncode,draftflag,createdate,owner) VALUES('2004','/commform/commpages/comm/comm.jsp?method=sys.znsh.Znsh_Gltjsh','智能审核','20',4,'0','1','1','0','0','0','1','0','1','2004','0','000','020010004','0',SYSDATE,'admin');
INSERT INTO sbds_function(functionid,location,title,parent,orderno,type,log,active,auflag,rpflag,publicflag,rbflag,firstopen,focanclose,resourceid,isproxy,opctrl,functioncode,draftflag,createdate,owner) VALUES('2005','/commform/commpages/comm/comm.jsp?method=sys.znsh.Znsh_Gltjzp','智能审核转派','20',5,'0','1','1','0','0','0','1','0','1','2005','0','000','020010005','0',SYSDATE,'admin');
INSERT INTO sbds_function(functionid,location,title,parent,orderno,type,log,active,auflag,rpflag,publicflag,rbflag,firstopen,focanclose,resourceid,isproxy,opctrl,functioncode,draftflag,createdate,owner) VALUES('2006','/commform/commpages/comm/comm.jsp?method=sys.znsh.Znsh_Gzpz','智能审核规则配置','20',6,'0','1','1','0','0','0','1','0','1','2006','0','000','020010006','0',SYSDATE,'admin');
INSERT INTO sbds_function(functionid,location,title,parent,orderno,type,log,active,auflag,rpflag,publicflag,rbflag,firstopen,focanclose,resourceid,isproxy,opctrl,functioncode,draftflag,createdate,owner) VALUES('2007','/commform/commpages/comm/comm.jsp?method=sys.znsh.Znsh_Gzmx','智能审核规则明细','20',7,'0','1','1','0','0','0','1','0','1','2007','0','000','020010007','0',SYSDATE,'admin');
INSERT INTO sbds_function(functionid,location,title,parent,orderno,type,log,active,auflag,rpflag,publicflag,rbflag,firstopen,focanclose,resourceid,isproxy,opctrl,functioncode,draftflag,createdate,owner) VALUES('2008','/commform/commpages/comm/comm.jsp?method=sys.znsh.Znsh_Gzjs','智能审核角色配置','20',8,'0','1','1','0','0','0','1','0','1','2008','0','000','020010008','0',SYSDATE,'admin');
INSERT INTO sbds_function(functionid,location,title,parent,orderno,type,log,active,auflag,rpflag,publicflag,rbflag,firstopen,focanclose,resourceid,isproxy,opctrl,functioncode,draftflag,createdate,owner) VALUES('90',NULL,'系统管理',NULL,9,'1','1','1','0','0','0','1','0','1','90','0','000','090','0',SYSDATE,'admin');
INSERT INTO sbds_function(functionid,location,title,parent,orderno,type,log,active,auflag,rpflag,publicflag,rbflag,firstopen,focanclose,resourceid,isproxy,opctrl,functioncode,draftflag,createdate,owner) VALUES('9001','/commform/commpages/comm/comm.jsp?method=sys.manager.Function','功能维护','90',1,'0','1','1',NULL,'0','0','1','0','1','9001','0','000','090010001','0',SYSDATE,'admin');
INSERT INTO sbds_function(functionid,location,title,parent,orderno,type,log,active,auflag,rpflag,publicflag,rbflag,firstopen,focanclose,resourceid,isproxy,opctrl,functioncode,draftflag,createdate,owner) VALUES('9002','/commform/commpages/comm/comm.jsp?method=sys.manager.Role','角色管理','90',2,'0','1','1',NULL,'0','0','1','0','1','9002','0','000','090010002','0',SYSDATE,'admin');
-- 角色信息要带initParams（组id,类型,组名）打开，菜单给不了：子功能编码00000000，不进菜单
INSERT INTO sbds_function(functionid,location,title,parent,orderno,type,log,active,auflag,rpflag,publicflag,rbflag,firstopen,focanclose,resourceid,isproxy,opctrl,functioncode,draftflag,createdate,owner) VALUES('9003','/commform/commpages/comm/comm.jsp?method=sys.manager.RoleInfo','角色信息','90',3,'0','1','1',NULL,'0','0','1','0','1','9003','0','000','00000000','0',SYSDATE,'admin');
INSERT INTO sbds_function(functionid,location,title,parent,orderno,type,log,active,auflag,rpflag,publicflag,rbflag,firstopen,focanclose,resourceid,isproxy,opctrl,functioncode,draftflag,createdate,owner) VALUES('9004','/commform/commpages/comm/comm.jsp?method=sys.manager.RoleFunction','角色功能','90',4,'0','1','1',NULL,'0','0','1','0','1','9004','0','000','00000000','0',SYSDATE,'admin');
INSERT INTO sbds_function(functionid,location,title,parent,orderno,type,log,active,auflag,rpflag,publicflag,rbflag,firstopen,focanclose,resourceid,isproxy,opctrl,functioncode,draftflag,createdate,owner) VALUES('9005','/commform/commpages/comm/comm.jsp?method=sys.manager.User','用户管理','90',5,'0','1','1',NULL,'0','0','1','0','1','9005','0','000','090010005','0',SYSDATE,'admin');
INSERT INTO sbds_function(functionid,location,title,parent,orderno,type,log,active,auflag,rpflag,publicflag,rbflag,firstopen,focanclose,resourceid,isproxy,opctrl,functioncode,draftflag,createdate,owner) VALUES('9006','/commform/commpages/comm/comm.jsp?method=sys.manager.UserInfo','用户信息','90',6,'0','1','1',NULL,'0','0','1','0','1','9006','0','000','090010006','0',SYSDATE,'admin');
INSERT INTO sbds_function(functionid,location,title,parent,orderno,type,log,active,auflag,rpflag,publicflag,rbflag,firstopen,focanclose,resourceid,isproxy,opctrl,functioncode,draftflag,createdate,owner) VALUES('9007','/commform/commpages/comm/comm.jsp?method=sys.manager.UserInfoGroup','用户机构','90',7,'0','1','1',NULL,'0','0','1','0','1','9007','0','000','090010007','0',SYSDATE,'admin');
INSERT INTO sbds_function(functionid,location,title,parent,orderno,type,log,active,auflag,rpflag,publicflag,rbflag,firstopen,focanclose,resourceid,isproxy,opctrl,functioncode,draftflag,createdate,owner) VALUES('9008','/commform/commpages/comm/comm.jsp?method=sys.manager.UserQx','用户权限','90',8,'0','1','1',NULL,'0','0','1','0','1','9008','0','000','090010008','0',SYSDATE,'admin');
INSERT INTO sbds_function(functionid,location,title,parent,orderno,type,log,active,auflag,rpflag,publicflag,rbflag,firstopen,focanclose,resourceid,isproxy,opctrl,functioncode,draftflag,createdate,owner) VALUES('9009','/commform/commpages/comm/comm.jsp?method=sys.manager.UserRole','用户角色','90',9,'0','1','1',NULL,'0','0','1','0','1','9009','0','000','090010009','0',SYSDATE,'admin');
INSERT INTO sbds_function(functionid,location,title,parent,orderno,type,log,active,auflag,rpflag,publicflag,rbflag,firstopen,focanclose,resourceid,isproxy,opctrl,functioncode,draftflag,createdate,owner) VALUES('9010','/commform/commpages/comm/comm.jsp?method=sys.manager.UserRoles','用户角色批量','90',10,'0','1','1',NULL,'0','0','1','0','1','9010','0','000','090010010','0',SYSDATE,'admin');
INSERT INTO sbds_function(functionid,location,title,parent,orderno,type,log,active,auflag,rpflag,publicflag,rbflag,firstopen,focanclose,resourceid,isproxy,opctrl,functioncode,draftflag,createdate,owner) VALUES('9011','/commform/commpages/comm/comm.jsp?method=sys.manager.Group','机构管理','90',11,'0','1','1',NULL,'0','0','1','0','1','9011','0','000','090010011','0',SYSDATE,'admin');
INSERT INTO sbds_function(functionid,location,title,parent,orderno,type,log,active,auflag,rpflag,publicflag,rbflag,firstopen,focanclose,resourceid,isproxy,opctrl,functioncode,draftflag,createdate,owner) VALUES('9012','/commform/commpages/comm/comm.jsp?method=sys.manager.CalInfo','业务日历','90',12,'0','1','1',NULL,'0','0','1','0','1','9012','0','000','090010012','0',SYSDATE,'admin');
INSERT INTO sbds_function(functionid,location,title,parent,orderno,type,log,active,auflag,rpflag,publicflag,rbflag,firstopen,focanclose,resourceid,isproxy,opctrl,functioncode,draftflag,createdate,owner) VALUES('9013','/commform/commpages/comm/comm.jsp?method=sys.manager.CalChange','日历变更','90',13,'0','1','1',NULL,'0','0','1','0','1','9013','0','000','090010013','0',SYSDATE,'admin');
INSERT INTO sbds_function(functionid,location,title,parent,orderno,type,log,active,auflag,rpflag,publicflag,rbflag,firstopen,focanclose,resourceid,isproxy,opctrl,functioncode,draftflag,createdate,owner) VALUES('9014','/commform/commpages/comm/comm.jsp?method=sys.manager.LogZip','日志压缩','90',14,'0','1','1',NULL,'0','0','1','0','1','9014','0','000','090010014','0',SYSDATE,'admin');
INSERT INTO sbds_function(functionid,location,title,parent,orderno,type,log,active,auflag,rpflag,publicflag,rbflag,firstopen,focanclose,resourceid,isproxy,opctrl,functioncode,draftflag,createdate,owner,zyxx) VALUES('9015','/commform/commpages/comm/comm.jsp?method=sys.manager.Tstz','数据调整','90',15,'0','1','1','0','0','0','1','0','1','9015','0','000','090010015','0',SYSDATE,'admin','{"问题提出人":"div_1.wttcr","jira编号":"div_1.jirabh"}');
INSERT INTO sbds_function(functionid,location,title,parent,orderno,type,log,active,auflag,rpflag,publicflag,rbflag,firstopen,focanclose,resourceid,isproxy,opctrl,functioncode,draftflag,createdate,owner) VALUES('9017','/commform/commpages/comm/comm.jsp?method=sys.manager.UserInfo-1','用户新增','90',17,'0','1','1',NULL,'0','0','1','0','1','9017','0','000','090010017','0',SYSDATE,'admin');
-- 用户信息：功能参数1为01时修改操作员（initParams为userid），用户新增（UserInfo-1）为02
UPDATE sbds_function SET param1='01' WHERE functionid='9006';
UPDATE sbds_function SET param1='02' WHERE functionid='9017';
INSERT INTO sbds_function(functionid,location,title,parent,orderno,type,log,active,auflag,rpflag,publicflag,rbflag,firstopen,focanclose,resourceid,isproxy,opctrl,functioncode,draftflag,createdate,owner) VALUES('80',NULL,'系统开发',NULL,8,'1','1','1','0','0','0','1','0','1','80','0','000','080','0',SYSDATE,'admin');
INSERT INTO sbds_function(functionid,location,title,parent,orderno,type,log,active,auflag,rpflag,publicflag,rbflag,firstopen,focanclose,resourceid,isproxy,opctrl,functioncode,draftflag,createdate,owner) VALUES('8001','/commform/commpages/comm/comm.jsp?method=sys.gnkf.Gnkfgl','功能开发管理','80',1,'0','1','1','0','0','0','1','0','1','8001','0','000','080010001','0',SYSDATE,'admin');
INSERT INTO sbds_function(functionid,location,title,parent,orderno,type,log,active,auflag,rpflag,publicflag,rbflag,firstopen,focanclose,resourceid,isproxy,opctrl,functioncode,draftflag,createdate,owner) VALUES('8002','/commform/commpages/comm/comm.jsp?method=sys.gnkf.Gnkf_jddy','功能节点定义','80',2,'0','1','1','0','0','0','1','0','1','8002','0','000','080010002','0',SYSDATE,'admin');
INSERT INTO sbds_function(functionid,location,title,parent,orderno,type,log,active,auflag,rpflag,publicflag,rbflag,firstopen,focanclose,resourceid,isproxy,opctrl,functioncode,draftflag,createdate,owner) VALUES('8003','/commform/commpages/comm/comm.jsp?method=sys.gnkf.Gnkf_ztdy','功能状态定义','80',3,'0','1','1','0','0','0','1','0','1','8003','0','000','080010003','0',SYSDATE,'admin');
INSERT INTO sbds_function(functionid,location,title,parent,orderno,type,log,active,auflag,rpflag,publicflag,rbflag,firstopen,focanclose,resourceid,isproxy,opctrl,functioncode,draftflag,createdate,owner) VALUES('8004','/commform/commpages/comm/comm.jsp?method=sys.autoverify.autoordeal.CommScen','测试场景','80',4,'0','1','1','0','0','0','1','0','1','8004','0','000','080010004','0',SYSDATE,'admin');
INSERT INTO sbds_function(functionid,location,title,parent,orderno,type,log,active,auflag,rpflag,publicflag,rbflag,firstopen,focanclose,resourceid,isproxy,opctrl,functioncode,draftflag,createdate,owner) VALUES('8005','/commform/commpages/comm/comm.jsp?method=sys.autoverify.autoordeal.CommScenadd','场景新增','80',5,'0','1','1','0','0','0','1','0','1','8005','0','000','080010005','0',SYSDATE,'admin');
INSERT INTO sbds_function(functionid,location,title,parent,orderno,type,log,active,auflag,rpflag,publicflag,rbflag,firstopen,focanclose,resourceid,isproxy,opctrl,functioncode,draftflag,createdate,owner) VALUES('8006','/commform/commpages/comm/comm.jsp?method=sys.autoverify.autoordeal.CommScitcase','测试用例','80',6,'0','1','1','0','0','0','1','0','1','8006','0','000','080010006','0',SYSDATE,'admin');
INSERT INTO sbds_function(functionid,location,title,parent,orderno,type,log,active,auflag,rpflag,publicflag,rbflag,firstopen,focanclose,resourceid,isproxy,opctrl,functioncode,draftflag,createdate,owner) VALUES('8007','/commform/commpages/comm/comm.jsp?method=sys.autoverify.autoordeal.CommSection','测试环节','80',7,'0','1','1','0','0','0','1','0','1','8007','0','000','00000000','0',SYSDATE,'admin');
INSERT INTO sbds_function(functionid,location,title,parent,orderno,type,log,active,auflag,rpflag,publicflag,rbflag,firstopen,focanclose,resourceid,isproxy,opctrl,functioncode,draftflag,createdate,owner) VALUES('8008','/commform/commpages/comm/comm.jsp?method=sys.autoverify.autoordeal.CommSecCopy','复制环节','80',8,'0','1','1','0','0','0','1','0','1','8008','0','000','080010008','0',SYSDATE,'admin');
INSERT INTO sbds_function(functionid,location,title,parent,orderno,type,log,active,auflag,rpflag,publicflag,rbflag,firstopen,focanclose,resourceid,isproxy,opctrl,functioncode,draftflag,createdate,owner) VALUES('8009','/commform/commpages/comm/comm.jsp?method=sys.autoverify.autoordeal.CasePrint','测试报告打印','80',9,'0','1','1','0','0','0','1','0','1','8009','0','000','080010009','0',SYSDATE,'admin');
INSERT INTO sbds_function(functionid,location,title,parent,orderno,type,log,active,auflag,rpflag,publicflag,rbflag,firstopen,focanclose,resourceid,isproxy,opctrl,functioncode,draftflag,createdate,owner) VALUES('8010','/commform/commpages/comm/comm.jsp?method=sys.autoverify.AutoSaveCommScenForm','场景表单保存','80',10,'0','1','1','0','0','0','1','0','1','8010','0','000','080010010','0',SYSDATE,'admin');
INSERT INTO sbds_function(functionid,location,title,parent,orderno,type,log,active,auflag,rpflag,publicflag,rbflag,firstopen,focanclose,resourceid,isproxy,opctrl,functioncode,draftflag,createdate,owner) VALUES('8011','/commform/commpages/comm/comm.jsp?method=sys.autoverify.proautodeal.ProAutodeal','自动处理','80',11,'0','1','1','0','0','0','1','0','1','8011','0','000','080010011','0',SYSDATE,'admin');
INSERT INTO sbds_function(functionid,location,title,parent,orderno,type,log,active,auflag,rpflag,publicflag,rbflag,firstopen,focanclose,resourceid,isproxy,opctrl,functioncode,draftflag,createdate,owner) VALUES('8012','/commform/commpages/comm/comm.jsp?method=sys.autoverify.proautodeal.CaseAndFun','用例与功能','80',12,'0','1','1','0','0','0','1','0','1','8012','0','000','080010012','0',SYSDATE,'admin');
INSERT INTO sbds_function(functionid,location,title,parent,orderno,type,log,active,auflag,rpflag,publicflag,rbflag,firstopen,focanclose,resourceid,isproxy,opctrl,functioncode,draftflag,createdate,owner) VALUES('8013','/commform/commpages/comm/comm.jsp?method=sys.autoverify.proautodeal.FunMaintain','功能维护（自动处理）','80',13,'0','1','1','0','0','0','1','0','1','8013','0','000','080010013','0',SYSDATE,'admin');
INSERT INTO sbds_function(functionid,location,title,parent,orderno,type,log,active,auflag,rpflag,publicflag,rbflag,firstopen,focanclose,resourceid,isproxy,opctrl,functioncode,draftflag,createdate,owner) VALUES('8014','/commform/commpages/comm/comm.jsp?method=sys.autoverify.proautodeal.ParamAdd','参数新增','80',14,'0','1','1','0','0','0','1','0','1','8014','0','000','00000000','0',SYSDATE,'admin');
INSERT INTO sbds_function(functionid,location,title,parent,orderno,type,log,active,auflag,rpflag,publicflag,rbflag,firstopen,focanclose,resourceid,isproxy,opctrl,functioncode,draftflag,createdate,owner) VALUES('8015','/commform/commpages/comm/comm.jsp?method=GotoHelp','帮助','80',15,'0','1','1','0','0','0','1','0','1','8015','0','000','080010015','0',SYSDATE,'admin');
INSERT INTO sbds_function(functionid,location,title,parent,orderno,type,log,active,auflag,rpflag,publicflag,rbflag,firstopen,focanclose,resourceid,isproxy,opctrl,functioncode,draftflag,createdate,owner) VALUES('8016','/commform/commpages/comm/comm.jsp?method=GotoUrl','链接','80',16,'0','1','1','0','0','0','1','0','1','8016','0','000','080010016','0',SYSDATE,'admin');
