-- 05-code.sql：系统参数、代码表与代码视图、行政区划
--   aa01         系统参数（aaa001参数名，aaa005参数值），HBUtil.getValueFromTab("aaa005","aa01","aaa001='...'")等读取
--   sbcc_aaa027  分中心清单
--   aag4         代码类别（eaa281='1'的类别在登录/启动时装入代码实体）
--   aaf3/aaf4    代码属性定义/代码属性值（功能开放、智能审核的配置页面用）
--   aa10         代码（aaa100类别，aaa102代码值，aaa103名称，aaa105上级代码值，aae100有效标志，eaa236排序号）
--   aa26         行政区划（aab301区划代码，aaa146名称，aaa147级次，aaa148上级区划，prseno取序列sb_prseno，序列见10-sys.sql）
--   sbdv_aa10    有效代码视图（实体VAa10），v_aa10同sbdv_aa10
-- H2的Oracle模式下''即NULL。

CREATE TABLE aa01 (
	aaa001 VARCHAR2(50) NOT NULL,
	aaa002 VARCHAR2(200),
	aaa005 VARCHAR2(500),
	aae013 VARCHAR2(500),
	CONSTRAINT pk_aa01 PRIMARY KEY (aaa001)
);

CREATE TABLE sbcc_aaa027 (
	aaa027 VARCHAR2(20) NOT NULL,
	aaa129 VARCHAR2(100),
	CONSTRAINT pk_sbcc_aaa027 PRIMARY KEY (aaa027)
);

CREATE TABLE aag4 (
	aaa100 VARCHAR2(50) NOT NULL,
	aaa101 VARCHAR2(100),
	eaa237 VARCHAR2(200),
	eaa239 VARCHAR2(200),
	eaa281 VARCHAR2(1) DEFAULT '0',
	CONSTRAINT pk_aag4 PRIMARY KEY (aaa100)
);

CREATE TABLE aaf3 (
	aaa100 VARCHAR2(50) NOT NULL,
	eaa246 VARCHAR2(10) NOT NULL,
	eaa247 VARCHAR2(100),
	eaa248 VARCHAR2(200),
	eaa249 VARCHAR2(200),
	CONSTRAINT pk_aaf3 PRIMARY KEY (aaa100, eaa246)
);

CREATE TABLE aaf4 (
	aaa100 VARCHAR2(50) NOT NULL,
	aaa102 VARCHAR2(100) NOT NULL,
	eaa246 VARCHAR2(10) NOT NULL,
	eaa250 VARCHAR2(200),
	CONSTRAINT pk_aaf4 PRIMARY KEY (aaa100, aaa102, eaa246)
);

CREATE TABLE aa10 (
	aaa100 VARCHAR2(50) NOT NULL,
	aaa101 VARCHAR2(100),
	aaa102 VARCHAR2(100) NOT NULL,
	aaa103 VARCHAR2(200),
	aaa105 VARCHAR2(100),
	aae100 VARCHAR2(1) DEFAULT '1',
	aaa027 VARCHAR2(20),
	eaa101 VARCHAR2(200),
	eaa236 VARCHAR2(50)
);
CREATE INDEX idx_aa10_code ON aa10 (aaa100, aaa102);

CREATE TABLE aa26 (
	aab301 VARCHAR2(50) NOT NULL,
	aaa146 VARCHAR2(200),
	aaa147 VARCHAR2(10),
	aaa148 VARCHAR2(50),
	prseno NUMBER(16),
	CONSTRAINT pk_aa26 PRIMARY KEY (aab301)
);

-- 有效代码视图：aa10中的有效代码（aaa027为空的代码属于每个分中心）与行政区划（AAB301）。
CREATE VIEW sbdv_aa10 AS
SELECT a.aaa100, a.aaa101, a.aaa102, a.aaa103, a.aaa105, '1' aae100, NVL(a.aaa027, c.aaa027) aaa027,
       a.eaa101, NVL(a.eaa236, a.aaa102) eaa236
  FROM aa10 a, sbcc_aaa027 c
 WHERE NVL(a.aae100, '1') = '1'
   AND (a.aaa027 IS NULL OR a.aaa027 = c.aaa027)
UNION ALL
SELECT 'AAB301', '行政区划', t.aab301, t.aaa146, t.aaa148, '1', c.aaa027, NULL, t.aab301
  FROM aa26 t, sbcc_aaa027 c;

CREATE VIEW v_aa10 AS SELECT * FROM sbdv_aa10;

-- 用户、角色、组织、功能这几类动态代码（USER、ROLE、GROUP、FUNCTIONID）来自排在本文件之后建立的smt_*表，
-- 在90-views.sql中并入本视图；用例名称（YLSMID）同样在那里取自用例函数表sbdc_csylhscs。

-- ---------------- 种子数据 ----------------

INSERT INTO sbcc_aaa027 (aaa027, aaa129) VALUES ('330000', '本级');

INSERT INTO aa26 (aab301, aaa146, aaa147, aaa148, prseno) VALUES ('330000', '本级', '1', NULL, 1);

INSERT INTO aa01 (aaa001, aaa002, aaa005) VALUES ('AREA_ID', '地区编码', '330000');
INSERT INTO aa01 (aaa001, aaa002, aaa005) VALUES ('ODEX_ENTITYFLAG', '启动时加载代码实体（0加载）', '1');
INSERT INTO aa01 (aaa001, aaa002, aaa005) VALUES ('ODEX_ROLLBACKLOG', '按明细记录可回退的业务日志（1是）', '0');
INSERT INTO aa01 (aaa001, aaa002, aaa005) VALUES ('ODEX_ARCHIVEORG', '单位档案（1启用）', '0');
INSERT INTO aa01 (aaa001, aaa002, aaa005) VALUES ('ODEX_ARCHIVEPS', '人员档案（1启用）', '0');
INSERT INTO aa01 (aaa001, aaa002, aaa005) VALUES ('REP_DJDY', '回退时重新登记待遇（1是）', '0');
INSERT INTO aa01 (aaa001, aaa002, aaa005) VALUES ('SBTZ_ROLLBACK', '申报台账可回退（1是）', '0');
INSERT INTO aa01 (aaa001, aaa002, aaa005) VALUES ('ZSNSP', '征收年审批（1是）', '0');
INSERT INTO aa01 (aaa001, aaa002, aaa005) VALUES ('FUNCTION_REQURL', '需求说明地址前缀（加上链接ID即页面名）', '/commform/commpages/comm/comm.jsp?method=');
INSERT INTO aa01 (aaa001, aaa002, aaa005) VALUES ('FUNCTION_HELPURL', '帮助地址前缀（加上链接ID即页面名）', '/commform/commpages/comm/comm.jsp?method=');

INSERT INTO aag4 (aaa100, aaa101, eaa281) VALUES ('AAE100', '有效标志', '0');
INSERT INTO aag4 (aaa100, aaa101, eaa281) VALUES ('AAE140', '险种类型', '0');
INSERT INTO aag4 (aaa100, aaa101, eaa281) VALUES ('YXJ', '优先级', '0');
INSERT INTO aag4 (aaa100, aaa101, eaa281) VALUES ('GNJB1', '所属系统', '0');
INSERT INTO aag4 (aaa100, aaa101, eaa281) VALUES ('SYSID', '所属系统', '0');
INSERT INTO aag4 (aaa100, aaa101, eaa281) VALUES ('ZXT', '子系统', '0');
INSERT INTO aag4 (aaa100, aaa101, eaa281) VALUES ('GNJB2', '岗位', '0');
INSERT INTO aag4 (aaa100, aaa101, eaa281) VALUES ('GNJB3', '模块', '0');
INSERT INTO aag4 (aaa100, aaa101, eaa281) VALUES ('KFTYPE', '开放类型', '0');
INSERT INTO aag4 (aaa100, aaa101, eaa281) VALUES ('SBZT', '申报状态', '0');
INSERT INTO aag4 (aaa100, aaa101, eaa281) VALUES ('NETDECLARE', '网上申报标志', '0');
INSERT INTO aag4 (aaa100, aaa101, eaa281) VALUES ('TYPE', '菜单类型', '0');
INSERT INTO aag4 (aaa100, aaa101, eaa281) VALUES ('AUFLAG', '自动审核', '0');
INSERT INTO aag4 (aaa100, aaa101, eaa281) VALUES ('DRAFTFLAG', '草稿箱修改', '0');
INSERT INTO aag4 (aaa100, aaa101, eaa281) VALUES ('RPFLAG', '报表标志', '0');
INSERT INTO aag4 (aaa100, aaa101, eaa281) VALUES ('PUBLICFLAG', '公共函数标志', '0');
INSERT INTO aag4 (aaa100, aaa101, eaa281) VALUES ('RBFLAG', '操作日志回退标志', '0');
INSERT INTO aag4 (aaa100, aaa101, eaa281) VALUES ('ACTIVE', '是否可用', '0');
INSERT INTO aag4 (aaa100, aaa101, eaa281) VALUES ('STATUS', '有效标志', '0');
INSERT INTO aag4 (aaa100, aaa101, eaa281) VALUES ('USEFUL', '用户状态', '0');
INSERT INTO aag4 (aaa100, aaa101, eaa281) VALUES ('ZIPED', '是否压缩过', '0');
INSERT INTO aag4 (aaa100, aaa101, eaa281) VALUES ('RATE', '控制等级', '0');
INSERT INTO aag4 (aaa100, aaa101, eaa281) VALUES ('EAB014', '数据权限', '0');
INSERT INTO aag4 (aaa100, aaa101, eaa281) VALUES ('OPCTRL', '操作期限制', '0');
INSERT INTO aag4 (aaa100, aaa101, eaa281) VALUES ('XMMC', '项目名称', '0');
INSERT INTO aag4 (aaa100, aaa101, eaa281) VALUES ('ISLEADER', '组管理员', '0');

-- 有效标志
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('AAE100', '有效标志', '0', '无效', '0');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('AAE100', '有效标志', '1', '有效', '1');
-- 险种类型
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('AAE140', '险种类型', '110', '企业职工基本养老保险', '110');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('AAE140', '险种类型', '120', '机关事业单位养老保险', '120');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('AAE140', '险种类型', '210', '失业保险', '210');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('AAE140', '险种类型', '310', '基本医疗保险', '310');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('AAE140', '险种类型', '410', '工伤保险', '410');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('AAE140', '险种类型', '510', '生育保险', '510');
-- 优先级
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('YXJ', '优先级', '1', '高', '1');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('YXJ', '优先级', '2', '中', '2');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('YXJ', '优先级', '3', '低', '3');
-- 所属系统 / 子系统（上级为所属系统）/ 岗位（上级为子系统，排序号以子系统代码开头）/ 模块（上级为岗位）
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('GNJB1', '所属系统', '01', '社会保险业务', '01');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('GNJB1', '所属系统', '99', '系统管理', '99');
-- 功能的所属系统：功能维护要求菜单编号的前三位即所属系统，这里每个顶层菜单一个（见10-sys.sql的功能）
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('SYSID', '所属系统', '010', '业务经办', '010');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('SYSID', '所属系统', '020', '业务审核', '020');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('SYSID', '所属系统', '080', '系统开发', '080');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('SYSID', '所属系统', '090', '系统管理', '090');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, aaa105, eaa236) VALUES ('ZXT', '子系统', '001', '征缴', '01', '001');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, aaa105, eaa236) VALUES ('ZXT', '子系统', '002', '待遇', '01', '002');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, aaa105, eaa236) VALUES ('ZXT', '子系统', '991', '权限管理', '99', '991');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, aaa105, eaa236) VALUES ('GNJB2', '岗位', '00101', '征缴核定岗', '001', '00101');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, aaa105, eaa236) VALUES ('GNJB2', '岗位', '00201', '待遇审核岗', '002', '00201');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, aaa105, eaa236) VALUES ('GNJB2', '岗位', '99101', '系统管理员岗', '991', '99101');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, aaa105, eaa236) VALUES ('GNJB3', '模块', '0010101', '缴费核定', '00101', '0010101');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, aaa105, eaa236) VALUES ('GNJB3', '模块', '0020101', '待遇核定', '00201', '0020101');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, aaa105, eaa236) VALUES ('GNJB3', '模块', '9910101', '用户与权限', '99101', '9910101');
-- 开放类型（功能开放管理按有效的开放类型生成列）
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, aae100, eaa236) VALUES ('KFTYPE', '开放类型', '01', '本地开放', '1', '01');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, aae100, eaa236) VALUES ('KFTYPE', '开放类型', '02', '网上开放', '1', '02');
-- 申报状态（01草稿 11申报 41审核通过 42审核不通过）
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('SBZT', '申报状态', '01', '草稿', '01');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('SBZT', '申报状态', '11', '已申报', '11');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('SBZT', '申报状态', '30', '已回退', '30');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('SBZT', '申报状态', '41', '审核通过', '41');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('SBZT', '申报状态', '42', '审核不通过', '42');
-- 网上申报标志
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('NETDECLARE', '网上申报标志', '0', '否', '0');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('NETDECLARE', '网上申报标志', '1', '是', '1');
-- 功能维护页面的下拉项
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('TYPE', '菜单类型', '0', '功能', '0');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('TYPE', '菜单类型', '1', '菜单', '1');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('AUFLAG', '自动审核', '0', '否', '0');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('AUFLAG', '自动审核', '1', '是', '1');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('DRAFTFLAG', '草稿箱修改', '0', '允许修改', '0');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('DRAFTFLAG', '草稿箱修改', '1', '不允许修改', '1');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('RPFLAG', '报表标志', '0', '否', '0');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('RPFLAG', '报表标志', '1', '是', '1');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('PUBLICFLAG', '公共函数标志', '0', '否', '0');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('PUBLICFLAG', '公共函数标志', '1', '是', '1');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('RBFLAG', '操作日志回退标志', '0', '不可回退', '0');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('RBFLAG', '操作日志回退标志', '1', '可回退', '1');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('ACTIVE', '是否可用', '0', '否', '0');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('ACTIVE', '是否可用', '1', '是', '1');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('XMMC', '项目名称', '01', '社会保险管理信息系统', '01');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('OPCTRL', '操作期限制', '000', '不限制', '000');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('OPCTRL', '操作期限制', '001', '限当前操作期', '001');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('EAB014', '数据权限', '00', '不控制', '00');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('EAB014', '数据权限', '01', '按组织控制', '01');
-- 组织、用户状态、用户在组中是否管理员，日志压缩
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('STATUS', '有效标志', '0', '无效', '0');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('STATUS', '有效标志', '1', '有效', '1');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('USEFUL', '用户状态', '0', '停用', '0');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('USEFUL', '用户状态', '1', '有效', '1');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('ISLEADER', '组管理员', '0', '否', '0');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('ISLEADER', '组管理员', '1', '是', '1');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('ZIPED', '是否压缩过', '0', '否', '0');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('ZIPED', '是否压缩过', '1', '是', '1');
-- 控制等级（同SafeManager.RATE_*）
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('RATE', '控制等级', '0', '不判断', '00');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('RATE', '控制等级', '1', '省级', '01');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('RATE', '控制等级', '2', '市级', '02');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('RATE', '控制等级', '3', '县级', '03');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('RATE', '控制等级', '4', '主管部门', '04');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('RATE', '控制等级', '5', '街道乡镇', '05');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('RATE', '控制等级', '6', '社区', '06');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('RATE', '控制等级', '7', '单位', '07');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('RATE', '控制等级', '8', '个人', '08');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('RATE', '控制等级', '9', '医疗机构', '09');
