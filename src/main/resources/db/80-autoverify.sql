-- 80-autoverify.sql：测试场景（界面采集、环节设计、一键测试与测试报告）、集成测试类型、用例函数、开发管理
--   sbds_scform       场景初始化时保存的页面form（每个功能、操作人一份），saveCommScenForm(init)写
--   sbds_sclsform     页面的临时form（saveCommScenForm的其它参数）
--   sbds_scenario     测试场景（section为环节的JSON，testform为环节页面的form，一键测试用它重放）
--   sbds_scenariolog  场景的历次保存（version取序列sb_seno）
--   sbds_scitcase     集成测试类型中的场景及其顺序
--   sbds_screport     测试报告（tdseno报告号，csflag 0正确、1警告、2错误）
--   sbds_screportmx   测试报告的各环节（testtype 0正确、1警告、2错误）
--   sbds_functionext  功能的帮助链接ID、需求链接ID
--   sbds_frontver     前台版本（FrontVerLog写）
--   sbdc_csylhscs     测试用例函数，sbdc_csylcs 用例函数的参数
--   sbds_kfap         开发安排（优先级、开发人员、测试人员），sbds_kfzt 开发状态（每种开发类型一个值）

CREATE SEQUENCE IF NOT EXISTS sb_seno START WITH 1000 INCREMENT BY 1;

CREATE TABLE IF NOT EXISTS sbds_scform (
	functionid VARCHAR2(50) NOT NULL,
	opcode VARCHAR2(100) NOT NULL,
	form CLOB,
	PRIMARY KEY (functionid, opcode)
);

CREATE TABLE IF NOT EXISTS sbds_sclsform (
	functionid VARCHAR2(50) NOT NULL,
	opcode VARCHAR2(100) NOT NULL,
	form CLOB,
	PRIMARY KEY (functionid, opcode)
);

CREATE TABLE IF NOT EXISTS sbds_scenario (
	scseno NUMBER(20) NOT NULL PRIMARY KEY,
	functionid VARCHAR2(50),
	scname VARCHAR2(200),
	scnotes VARCHAR2(2000),
	section CLOB,
	opcode VARCHAR2(100),
	testform CLOB,
	version NUMBER(20),
	printflag VARCHAR2(2) DEFAULT '0'
);

CREATE TABLE IF NOT EXISTS sbds_scenariolog (
	version NUMBER(20) NOT NULL PRIMARY KEY,
	scseno NUMBER(20),
	functionid VARCHAR2(50),
	scname VARCHAR2(200),
	scnotes VARCHAR2(2000),
	form CLOB,
	section CLOB,
	testform CLOB,
	opcode VARCHAR2(100),
	opdate DATE
);

CREATE TABLE IF NOT EXISTS sbds_scitcase (
	itcode VARCHAR2(50) NOT NULL,
	scseno NUMBER(20) NOT NULL,
	ordnum NUMBER(10),
	PRIMARY KEY (itcode, scseno)
);

CREATE TABLE IF NOT EXISTS sbds_screport (
	tdseno NUMBER(20) NOT NULL PRIMARY KEY,
	scseno NUMBER(20),
	username VARCHAR2(100),
	section CLOB,
	form CLOB,
	csdate DATE,
	cedate DATE,
	opseno NUMBER(20),
	csflag VARCHAR2(2)
);

CREATE TABLE IF NOT EXISTS sbds_screportmx (
	tdseno NUMBER(20) NOT NULL,
	seord NUMBER(10),
	action VARCHAR2(10),
	item VARCHAR2(200),
	input VARCHAR2(4000),
	resinput VARCHAR2(4000),
	exptype VARCHAR2(2),
	expmsg VARCHAR2(4000),
	hs NUMBER(20),
	restype VARCHAR2(2),
	resmsg VARCHAR2(4000),
	testtype VARCHAR2(2),
	itemname VARCHAR2(200),
	csjd VARCHAR2(20),
	sort VARCHAR2(2000),
	caserank VARCHAR2(100)
);
CREATE INDEX IF NOT EXISTS idx_screportmx_tdseno ON sbds_screportmx (tdseno);

CREATE TABLE IF NOT EXISTS sbds_functionext (
	functionid VARCHAR2(50) NOT NULL PRIMARY KEY,
	helppageid VARCHAR2(200),
	reqpageid VARCHAR2(200)
);

CREATE TABLE IF NOT EXISTS sbds_frontver (
	frontver VARCHAR2(50),
	buildtime DATE
);

CREATE TABLE IF NOT EXISTS sbdc_csylhscs (
	ylhsid NUMBER(20) NOT NULL PRIMARY KEY,
	ylhsmc VARCHAR2(200),
	ylhsms VARCHAR2(500),
	ylhsbz VARCHAR2(2000),
	yxbz VARCHAR2(2)
);

CREATE TABLE IF NOT EXISTS sbdc_csylcs (
	ylhsid NUMBER(20) NOT NULL,
	ylcssx NUMBER(10),
	ylcsfl VARCHAR2(10),
	ylcsmc VARCHAR2(200),
	ylcsms VARCHAR2(500),
	ylcslx VARCHAR2(20),
	yxbz VARCHAR2(2)
);

CREATE TABLE IF NOT EXISTS sbds_kfap (
	bbid VARCHAR2(10) NOT NULL,
	functionid VARCHAR2(50) NOT NULL,
	yxj VARCHAR2(10),
	kfap VARCHAR2(200),
	kfname VARCHAR2(100),
	csname VARCHAR2(100),
	PRIMARY KEY (bbid, functionid)
);

CREATE TABLE IF NOT EXISTS sbds_kfzt (
	bbid VARCHAR2(10) NOT NULL,
	functionid VARCHAR2(50) NOT NULL,
	kftype VARCHAR2(20) NOT NULL,
	kfvalue VARCHAR2(100),
	opname VARCHAR2(200),
	opdate DATE,
	PRIMARY KEY (bbid, functionid, kftype)
);

-- ---------------- 代码 ----------------
INSERT INTO aag4 (aaa100, aaa101, eaa281) VALUES ('ITCODE', '集成测试类型', '0');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, aae100) VALUES ('ITCODE', '集成测试类型', '01', '业务经办流程', '1');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, aae100) VALUES ('ITCODE', '集成测试类型', '02', '系统管理流程', '1');
-- 开发类型（KFTYPE，05-code.sql）：aaf4中0010为1的类型在开发管理中成为一列，0020为1时该列选人员，否则选状态（ZT）
INSERT INTO aaf3 (aaa100, eaa246, eaa247) VALUES ('KFTYPE', '0010', '在开发管理中显示');
INSERT INTO aaf3 (aaa100, eaa246, eaa247) VALUES ('KFTYPE', '0020', '值为人员');
INSERT INTO aaf4 (aaa100, aaa102, eaa246, eaa250) VALUES ('KFTYPE', '01', '0010', '1');
INSERT INTO aaf4 (aaa100, aaa102, eaa246, eaa250) VALUES ('KFTYPE', '01', '0020', '0');
INSERT INTO aaf4 (aaa100, aaa102, eaa246, eaa250) VALUES ('KFTYPE', '02', '0010', '1');
INSERT INTO aaf4 (aaa100, aaa102, eaa246, eaa250) VALUES ('KFTYPE', '02', '0020', '1');
INSERT INTO aag4 (aaa100, aaa101, eaa281) VALUES ('ZT', '开发状态', '0');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, aae100) VALUES ('ZT', '开发状态', '0', '未开始', '1');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, aae100) VALUES ('ZT', '开发状态', '1', '进行中', '1');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, aae100) VALUES ('ZT', '开发状态', '2', '已完成', '1');
-- 测试环节（CommSectionBS）：环节动作（I字段输入，C字段核对，K按钮，D执行SQL，L取数SQL核对），
-- 期望/实际类型（0正常，1提示，2异常），结果类型（0正确，1警告，2错误），测试阶段
INSERT INTO aag4 (aaa100, aaa101, eaa281) VALUES ('ACTION', '环节动作', '0');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('ACTION', '环节动作', 'I', '输入', '1');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('ACTION', '环节动作', 'C', '核对', '2');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('ACTION', '环节动作', 'K', '按钮', '3');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('ACTION', '环节动作', 'D', '执行SQL', '4');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('ACTION', '环节动作', 'L', '取数SQL核对', '5');
INSERT INTO aag4 (aaa100, aaa101, eaa281) VALUES ('EXPTYPE', '期望类型', '0');
INSERT INTO aag4 (aaa100, aaa101, eaa281) VALUES ('RESTYPE', '实际类型', '0');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103) VALUES ('EXPTYPE', '期望类型', '0', '正常');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103) VALUES ('EXPTYPE', '期望类型', '1', '提示');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103) VALUES ('EXPTYPE', '期望类型', '2', '异常');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103) VALUES ('RESTYPE', '实际类型', '0', '正常');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103) VALUES ('RESTYPE', '实际类型', '1', '提示');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103) VALUES ('RESTYPE', '实际类型', '2', '异常');
INSERT INTO aag4 (aaa100, aaa101, eaa281) VALUES ('TESTTYPE', '结果类型', '0');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103) VALUES ('TESTTYPE', '结果类型', '0', '正确');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103) VALUES ('TESTTYPE', '结果类型', '1', '警告');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103) VALUES ('TESTTYPE', '结果类型', '2', '错误');
INSERT INTO aag4 (aaa100, aaa101, eaa281) VALUES ('CSJD', '测试阶段', '0');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103) VALUES ('CSJD', '测试阶段', '01', '单元测试');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103) VALUES ('CSJD', '测试阶段', '02', '集成测试');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103) VALUES ('CSJD', '测试阶段', '03', '系统测试');
INSERT INTO aag4 (aaa100, aaa101, eaa281) VALUES ('YXBZ', '有效性', '0');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103) VALUES ('YXBZ', '有效性', '0', '无效');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103) VALUES ('YXBZ', '有效性', '1', '有效');

-- ---------------- 功能 ----------------
-- 这些页面的功能行已登记在10-sys.sql（80、8001…8016）。页面之间按proautodeal.<名>链接打开的两个窗口另登记在这里
-- （CommAction把proautodeal.<名>接到sys.autoverify.proautodeal下的类），点击等事件要用功能行的操作控制（opctrl）。
INSERT INTO sbds_function(functionid,location,title,parent,orderno,type,log,active,auflag,rpflag,publicflag,rbflag,firstopen,focanclose,resourceid,isproxy,opctrl,functioncode,draftflag,createdate,owner) VALUES('8017','/commform/commpages/comm/comm.jsp?method=proautodeal.ProAutodeal','自动测试（用例）','80',17,'2','0','1','0','0','0','0','0','1','8017','0','000','080010017','0',SYSDATE,'admin');
INSERT INTO sbds_function(functionid,location,title,parent,orderno,type,log,active,auflag,rpflag,publicflag,rbflag,firstopen,focanclose,resourceid,isproxy,opctrl,functioncode,draftflag,createdate,owner) VALUES('8018','/commform/commpages/comm/comm.jsp?method=proautodeal.ParamAdd','用例函数参数','80',18,'2','0','1','0','0','0','0','0','1','8018','0','000','00000000','0',SYSDATE,'admin');
INSERT INTO sbds_resource (resourceid, name, url, owner, parent, publicflag, status)
SELECT f.resourceid, f.title, f.location, f.owner, f.parent, f.publicflag, '1' FROM sbds_function f WHERE f.functionid IN ('8017', '8018');
INSERT INTO sysfunction (functionid, isca) SELECT f.functionid, '0' FROM sbds_function f WHERE f.functionid IN ('8017', '8018');
INSERT INTO smt_acl (id, roleid, resourceid) SELECT (SELECT MAX(id) FROM smt_acl) + ROWNUM, '1', f.resourceid FROM sbds_function f WHERE f.functionid IN ('8017', '8018');
-- 测试场景按功能的uptype（所属系统）列出同系统的功能，
-- 这里把开发测试各功能归入系统'08'（其functioncode的前两位）。
UPDATE sbds_function SET uptype = '08' WHERE parent = '80' OR functionid = '80';
-- 菜单跳转（GotoUrl）的目标地址
UPDATE sbds_function SET param1 = '/commform/commpages/comm/comm.jsp?method=sys.autoverify.autoordeal.CommScen' WHERE functionid = '8016' AND param1 IS NULL;
