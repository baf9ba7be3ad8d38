-- 35-calendar.sql：业务日历、年度参数、操作期控制的表与初始数据，以及库函数替身（stubs 下的
-- com.nordano.siis.dbstub.DbFunctions，40-functions.sql 注册）自己要用的表（H2 Oracle模式）
--   sbds_cal              业务日历（CalChangeBS维护）：yearno年、monthno月、casdate记账月起始日期、stsdate结算开始日期、
--                         caedate结算完成日期、aaa027统筹区（'000000'为全市通用）。一个业务月从上月27日到本月26日。
--   sbcc_sbds_cal         各统筹区的日历视图（CalendarManager读）：ym=yearno*100+monthno，统筹区没有自己的行时用'000000'的行
--   sbcc_sbds_cal_acym    各统筹区当前业务年月（原为每天刷新的物化视图，CalInfoBS显示），这里随时算
--   sbcc_sbds_cal_aae140  险种日历（CalendarManager读）：每个日历月、每个险种的aae002所属期、eae215处理期号、aae079到账年月、aae003应缴年月
--   sbds_ancons           年度参数：acyear结算年度、stym..edym起止年月、各项平均工资（'000000'为全市通用）
--   sbcc_sbds_ancons      各统筹区的年度参数视图（CollectAAS、CalendarManager读）
--   user_jobs             Oracle的作业字典视图的替身（CalInfoBS显示、dbms_job.broken/run改）：只有刷新日历的作业
--   siistriggers / siistabs   MDParams.doOpCtrl（cfqjc='1'）检查用的触发器、表清单，取自H2的INFORMATION_SCHEMA（列清单siistabcols见30-business.sql）
--   sbds_infolog          查询日志（sbk_public_log.p_save_infolog写）
--   sbk_standin.if_log / seq_id   接口包替身记的往来报文和编号（档案库的单位、人员写30-business.sql的rb01/rb02、rc01/rc02）
-- 初始数据：当年和下一年的全市通用日历，近几年的全市通用年度参数，操作控制001/002/101/102/201，刷新日历的作业。
-- sbds_opctrl表见10-sys.sql，这里只加初始行。

-- ===================== 业务日历 =====================
CREATE TABLE IF NOT EXISTS sbds_cal (
	yearno NUMBER(4) NOT NULL,
	monthno NUMBER(2) NOT NULL,
	casdate DATE,
	stsdate DATE,
	caedate DATE,
	aaa027 VARCHAR2(20) NOT NULL,
	PRIMARY KEY (yearno, monthno, aaa027)
);

CREATE OR REPLACE VIEW sbcc_sbds_cal AS
SELECT c.yearno*100+c.monthno ym, c.yearno, c.monthno, c.casdate, c.stsdate, c.caedate, c.aaa027
  FROM sbds_cal c
UNION ALL
SELECT c.yearno*100+c.monthno ym, c.yearno, c.monthno, c.casdate, c.stsdate, c.caedate, a.aaa027
  FROM sbds_cal c, sbcc_aaa027 a
 WHERE c.aaa027 = '000000' AND a.aaa027 <> '000000'
   AND NOT EXISTS (SELECT 1 FROM sbds_cal d WHERE d.aaa027 = a.aaa027 AND d.yearno = c.yearno AND d.monthno = c.monthno);

CREATE OR REPLACE VIEW sbcc_sbds_cal_acym AS
SELECT ym acym, aaa027, LOCALTIMESTAMP reflush_date
  FROM sbcc_sbds_cal
 WHERE casdate < DATEADD('DAY', 1, CURRENT_DATE) AND caedate >= CURRENT_DATE;

CREATE OR REPLACE VIEW sbcc_sbds_cal_aae140 AS
SELECT c.ym, c.aaa027, t.aae140, c.ym aae002, c.ym eae215, c.ym aae079, c.ym aae003
  FROM sbcc_sbds_cal c CROSS JOIN (VALUES ('11'), ('21'), ('31'), ('41'), ('51')) t(aae140);

-- 当年和下一年的全市通用日历：记账月起始日期为上月27日，结算开始日期为本月25日，结算完成日期为本月26日
INSERT INTO sbds_cal (yearno, monthno, casdate, stsdate, caedate, aaa027)
SELECT EXTRACT(YEAR FROM d), EXTRACT(MONTH FROM d),
       DATEADD('DAY', 26, DATEADD('MONTH', -1, d)), DATEADD('DAY', 24, d), DATEADD('DAY', 25, d), '000000'
  FROM (SELECT DATEADD('MONTH', x, CAST(DATE_TRUNC('YEAR', CURRENT_DATE) AS DATE)) d FROM SYSTEM_RANGE(0, 23)) m
 WHERE NOT EXISTS (SELECT 1 FROM sbds_cal c WHERE c.aaa027 = '000000' AND c.yearno = EXTRACT(YEAR FROM m.d) AND c.monthno = EXTRACT(MONTH FROM m.d));

-- ===================== 年度参数 =====================
-- pvyavwg上年度职工月平均工资，ctyavwg全市职工月平均工资，pvavwg缴费基数默认值（省平均工资），ctavwg市平均工资，gvavwg机关平均工资
CREATE TABLE IF NOT EXISTS sbds_ancons (
	aaa027 VARCHAR2(20) NOT NULL,
	acyear NUMBER(4) NOT NULL,
	stym NUMBER(6) NOT NULL,
	edym NUMBER(6) NOT NULL,
	pvyavwg NUMBER(14,2),
	ctyavwg NUMBER(14,2),
	pvavwg NUMBER(14,2),
	ctavwg NUMBER(14,2),
	gvavwg NUMBER(14,2),
	aae013 VARCHAR2(200),
	PRIMARY KEY (aaa027, acyear)
);

CREATE OR REPLACE VIEW sbcc_sbds_ancons AS
SELECT c.* FROM sbds_ancons c
UNION ALL
SELECT a.aaa027, c.acyear, c.stym, c.edym, c.pvyavwg, c.ctyavwg, c.pvavwg, c.ctavwg, c.gvavwg, c.aae013
  FROM sbds_ancons c, sbcc_aaa027 a
 WHERE c.aaa027 = '000000' AND a.aaa027 <> '000000'
   AND NOT EXISTS (SELECT 1 FROM sbds_ancons d WHERE d.aaa027 = a.aaa027 AND d.acyear = c.acyear);

-- 前五年到下一年的全市通用年度参数，结算年度即自然年（示例工资：以当年为基准每年差300元）
INSERT INTO sbds_ancons (aaa027, acyear, stym, edym, pvyavwg, ctyavwg, pvavwg, ctavwg, gvavwg, aae013)
SELECT '000000', y, y*100+1, y*100+12,
       8000 + (y - EXTRACT(YEAR FROM CURRENT_DATE))*300, 8500 + (y - EXTRACT(YEAR FROM CURRENT_DATE))*300,
       8200 + (y - EXTRACT(YEAR FROM CURRENT_DATE))*300, 8500 + (y - EXTRACT(YEAR FROM CURRENT_DATE))*300,
       9000 + (y - EXTRACT(YEAR FROM CURRENT_DATE))*300, '初始数据'
  FROM (SELECT EXTRACT(YEAR FROM CURRENT_DATE) + x y FROM SYSTEM_RANGE(-5, 1)) t
 WHERE NOT EXISTS (SELECT 1 FROM sbds_ancons c WHERE c.aaa027 = '000000' AND c.acyear = t.y);

-- ===================== 操作期控制（表见10-sys.sql） =====================
-- yxsjfl 0与日期无关（001只在结算开始日期前、002只在结算开始日期后），1按月日(MM.dd)，2按日（负数从月末倒数）
INSERT INTO sbds_opctrl (opctrl, rate, yxsjfl, yxkssj, yxjssj, cfqjc)
SELECT o.opctrl, r.rate, o.yxsjfl, o.yxkssj, o.yxjssj, '0'
  FROM (VALUES ('001', '0', '0', '0'), ('002', '0', '0', '0'), ('101', '2', '1', '25'),
               ('102', '2', '1', '-3'), ('201', '1', '01.01', '12.20')) o(opctrl, yxsjfl, yxkssj, yxjssj)
 CROSS JOIN (VALUES ('-1'), ('0'), ('1'), ('2'), ('3'), ('4'), ('5'), ('6'), ('7'), ('8'), ('9')) r(rate)
 WHERE NOT EXISTS (SELECT 1 FROM sbds_opctrl x WHERE x.opctrl = o.opctrl AND x.rate = r.rate);

-- ===================== Oracle字典的替身 =====================
CREATE TABLE IF NOT EXISTS user_jobs (
	job NUMBER NOT NULL PRIMARY KEY,
	log_user VARCHAR2(128),
	last_date DATE,
	next_date DATE,
	broken VARCHAR2(1),
	failures NUMBER,
	what VARCHAR2(4000)
);

-- 每天刷新当前业务年月（sbcc_sbds_cal_acym）的作业，what与CalInfoBS查的文本相同
INSERT INTO user_jobs (job, log_user, last_date, next_date, broken, failures, what)
SELECT 1, 'SICP', LOCALTIMESTAMP, DATEADD('DAY', 1, CAST(CURRENT_DATE AS TIMESTAMP)), 'N', 0,
       'dbms_refresh.refresh(''"SICP"."SBCC_SBDS_CAL_ACYM"'')' || CHR(59)
  FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM user_jobs WHERE job = 1);

CREATE OR REPLACE VIEW siistriggers AS
SELECT trigger_name, CAST('ENABLED' AS VARCHAR2(8)) status FROM information_schema.triggers;

CREATE OR REPLACE VIEW siistabs AS
SELECT table_name FROM information_schema.tables WHERE table_schema = 'PUBLIC' AND table_type = 'BASE TABLE';

-- ===================== 查询日志 =====================
CREATE TABLE IF NOT EXISTS sbds_infolog (
	opseno NUMBER NOT NULL,
	location VARCHAR2(500),
	sqltext CLOB,
	kssj VARCHAR2(30),
	jssj VARCHAR2(30),
	sessid VARCHAR2(100),
	opcode VARCHAR2(100)
);
CREATE INDEX IF NOT EXISTS idx_sbds_infolog_opseno ON sbds_infolog (opseno);

-- ===================== 接口包替身的表 =====================
CREATE SCHEMA IF NOT EXISTS sbk_standin;

-- 编号（财务的ead001/ldseno、档案变更流水、报文流水）
CREATE SEQUENCE IF NOT EXISTS sbk_standin.seq_id START WITH 1 INCREMENT BY 1;

-- 接口包往来报文
CREATE TABLE IF NOT EXISTS sbk_standin.if_log (
	logid NUMBER NOT NULL PRIMARY KEY,
	pkg VARCHAR2(100),
	jyh VARCHAR2(100),
	retcode VARCHAR2(20),
	inmsg CLOB,
	outmsg CLOB,
	logtime DATE
);
