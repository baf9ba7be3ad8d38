-- 20-privilege.sql：用户、组、角色、授权的表与初始数据（H2 Oracle模式；表名与列名取自程序代码）
--   smt_user          用户（passwd存MD5(口令)的32位大写十六进制，hashcode为HashCodeUtil算出的校验码）
--   smt_group         用户组（rate安全级别、districtcode管辖区域，见SafeManager）
--   smt_usergroupref  用户与组
--   smt_role          角色
--   smt_act           角色授予对象（objectid为组id或用户id，objecttype 1组 0用户）
--   smt_acl           角色的功能授权（resourceid为功能的resourceid）
--   smt_acu           用户的功能授权（功能维护删除功能时一并删除）
--   sbds_resource     资源（功能维护保存功能时写），smt_resource为读取用的视图
--   sysfunction       功能的CA访问标记（角色维护saveCAFuncs写isca）
--   sbdv_aa12         区域对应的统筹区（SafeManager按组的districtcode取aaa027）
-- 初始数据：管理员admin（口令admin），其组、角色，角色拥有全部已登记的功能。

-- ===================== 用户、组 =====================
CREATE TABLE IF NOT EXISTS smt_user (
	userid NUMBER(20) NOT NULL PRIMARY KEY,
	loginname VARCHAR2(100),
	username VARCHAR2(200),
	description VARCHAR2(500),
	passwd VARCHAR2(100),
	dept VARCHAR2(50),
	useful VARCHAR2(2),
	hashcode VARCHAR2(100),
	owner VARCHAR2(50),
	usertype VARCHAR2(2),
	rate VARCHAR2(20),
	createdate DATE
);
CREATE INDEX IF NOT EXISTS idx_smt_user_loginname ON smt_user (loginname);

CREATE TABLE IF NOT EXISTS smt_group (
	groupid NUMBER(20) NOT NULL PRIMARY KEY,
	parentid NUMBER(20),
	name VARCHAR2(200),
	description VARCHAR2(500),
	districtcode VARCHAR2(50),
	status VARCHAR2(2),
	shortname VARCHAR2(200),
	owner VARCHAR2(50),
	rate VARCHAR2(10)
);

CREATE TABLE IF NOT EXISTS smt_usergroupref (
	usergroupid NUMBER(20) NOT NULL PRIMARY KEY,
	userid NUMBER(20),
	groupid NUMBER(20),
	isleader VARCHAR2(2)
);
CREATE INDEX IF NOT EXISTS idx_smt_usergroupref_user ON smt_usergroupref (userid);

-- ===================== 角色与授权 =====================
CREATE TABLE IF NOT EXISTS smt_role (
	roleid NUMBER(20) NOT NULL PRIMARY KEY,
	rolename VARCHAR2(200),
	roledesc VARCHAR2(500),
	owner VARCHAR2(100),
	creator VARCHAR2(200),
	status VARCHAR2(2),
	qxlx VARCHAR2(10),
	createdate DATE
);

CREATE TABLE IF NOT EXISTS smt_act (
	actid NUMBER(20) NOT NULL PRIMARY KEY,
	roleid NUMBER(20),
	objectid NUMBER(20),
	sceneid VARCHAR2(100),
	objecttype VARCHAR2(2),
	dispatchauth VARCHAR2(2)
);
CREATE INDEX IF NOT EXISTS idx_smt_act_object ON smt_act (objectid);

CREATE TABLE IF NOT EXISTS smt_acl (
	id NUMBER(20) NOT NULL PRIMARY KEY,
	roleid NUMBER(20),
	resourceid VARCHAR2(50)
);
CREATE INDEX IF NOT EXISTS idx_smt_acl_role ON smt_acl (roleid);

CREATE TABLE IF NOT EXISTS smt_acu (
	id VARCHAR2(50) NOT NULL PRIMARY KEY,
	userid NUMBER(20),
	functionid NUMBER(20)
);

-- ===================== 操作员（用户信息/用户权限/用户角色页面） =====================
-- sysuser 操作员（rate级别，aab301辖区、aaf015街道、aaf030社区，aaz001/aaz157单位、人员内码，creator创建者登录名）
-- sysact  操作员的角色；sysrole 角色（即smt_role）
CREATE TABLE IF NOT EXISTS sysuser (
	userid NUMBER(20) NOT NULL PRIMARY KEY,
	username VARCHAR2(100),
	operatorname VARCHAR2(200),
	passwd VARCHAR2(100),
	useful VARCHAR2(2),
	rate VARCHAR2(10),
	aab301 VARCHAR2(20),
	aab023 VARCHAR2(20),
	aaf015 VARCHAR2(20),
	aaf030 VARCHAR2(20),
	aaz001 NUMBER(20),
	aaz157 NUMBER(20),
	description VARCHAR2(500),
	creator VARCHAR2(100)
);
CREATE TABLE IF NOT EXISTS sysact (
	actid VARCHAR2(50) NOT NULL PRIMARY KEY,
	userid NUMBER(20),
	roleid NUMBER(20)
);
CREATE INDEX IF NOT EXISTS idx_sysact_user ON sysact (userid);
CREATE OR REPLACE VIEW sysrole AS
SELECT roleid, rolename, roledesc, owner, status, qxlx, CAST(NULL AS VARCHAR2(50)) sysid FROM smt_role;

-- ===================== 资源、CA标记 =====================
CREATE TABLE IF NOT EXISTS sbds_resource (
	resourceid VARCHAR2(50) NOT NULL PRIMARY KEY,
	name VARCHAR2(200),
	description VARCHAR2(500),
	url VARCHAR2(500),
	owner VARCHAR2(50),
	parent VARCHAR2(50),
	publicflag VARCHAR2(2),
	xmmc VARCHAR2(200),
	status VARCHAR2(2) DEFAULT '1'
);

CREATE OR REPLACE VIEW smt_resource AS SELECT * FROM sbds_resource;

CREATE TABLE IF NOT EXISTS sysfunction (
	functionid VARCHAR2(50) NOT NULL PRIMARY KEY,
	isca VARCHAR2(2) DEFAULT '0'
);

-- ===================== 区域对应的统筹区 =====================
-- 统筹区（sbcc_aaa027）本身及其直接下级区域，aaa027为所属统筹区
CREATE OR REPLACE VIEW sbdv_aa12 AS
SELECT t.aab301 aaa020, t.aaa146 aaa021, c.aaa027, CAST(NULL AS VARCHAR2(50)) eaa203
  FROM aa26 t, sbcc_aaa027 c
 WHERE t.aab301 = c.aaa027 OR t.aaa148 = c.aaa027;

-- ===================== 初始数据 =====================
-- 管理员：登录名admin，口令admin（MD5大写），校验码为SHA-256("smt_user|1|admin|"+passwd)
INSERT INTO smt_user (userid, loginname, username, description, passwd, dept, useful, hashcode, owner, usertype, rate, createdate)
VALUES ('1', 'admin', '系统管理员', '系统管理员', '21232F297A57A5A743894A0E4A801FC3', '1', '1',
        '45EA56EF4E85FA52DB4DCC475F392B44F35D7B8D909D01817A7E02E3FD73539F', NULL, '1', '1', SYSDATE);

-- 管理组：省级（rate 1），管辖本级统筹区330000
INSERT INTO smt_group (groupid, parentid, name, description, districtcode, status, shortname, owner, rate)
VALUES ('1', NULL, '系统管理组', '系统管理组', '330000', '1', '系统管理', '1', '1');

INSERT INTO smt_usergroupref (usergroupid, userid, groupid, isleader) VALUES ('1', '1', '1', '1');

INSERT INTO smt_role (roleid, rolename, roledesc, owner, creator, status, qxlx, createdate)
VALUES ('1', '系统管理员', '拥有全部功能', 'admin', '系统管理员', '1', '1', SYSDATE);

-- 角色授予管理组
INSERT INTO smt_act (actid, roleid, objectid, sceneid, objecttype, dispatchauth) VALUES ('1', '1', '1', 'admin', '1', '0');

-- 已登记的全部功能（含此前建库文件登记的）：资源、CA标记、管理员角色的授权
INSERT INTO sbds_resource (resourceid, name, description, url, owner, parent, publicflag, xmmc, status)
SELECT NVL(f.resourceid, TO_CHAR(f.functionid)), f.title, f.description, f.location, f.owner, f.parent, f.publicflag, f.xmmc, '1'
  FROM sbds_function f
 WHERE NOT EXISTS (SELECT 1 FROM sbds_resource r WHERE r.resourceid = NVL(f.resourceid, TO_CHAR(f.functionid)));

INSERT INTO sysfunction (functionid, isca)
SELECT f.functionid, '0' FROM sbds_function f
 WHERE NOT EXISTS (SELECT 1 FROM sysfunction s WHERE s.functionid = f.functionid);

INSERT INTO smt_acl (id, roleid, resourceid)
SELECT TO_CHAR(ROWNUM), '1', x.resourceid
  FROM (SELECT DISTINCT NVL(f.resourceid, TO_CHAR(f.functionid)) resourceid FROM sbds_function f ORDER BY 1) x;
