-- 15-batch.sql：批量处理与通用导入的数据清单（H2 Oracle模式；表名与列名取自程序代码）
--   sbds_pllog    批量日志：一批数据一行（opseno日志号，取自序列sb_opseno），form为发起时功能页面的form
--                 （通用导入BusinessBSSupport.commImpForm写入，filename为盘片文件名；
--                  批量BatchUtil.saveBatchLogForAfterBatch写入，filename为“功能标题--批量”），useflag='0'未处理
--   sbds_pllogmx  批量日志明细：这批数据的各行（ordnum行号，col01…col20为各列的值，isvailed='0'未处理），
--                 prseno取自序列sb_prseno
-- 本批的日志号放在会话属性HTTP_SESSION_ATTRIBUTE_OPSENO中，数据清单页面（CommImp）按它显示这批数据。

CREATE TABLE IF NOT EXISTS sbds_pllog (
	opseno NUMBER(20) NOT NULL PRIMARY KEY,
	functionid VARCHAR2(50),
	filename VARCHAR2(500),
	aaz001 NUMBER(20),
	opcode VARCHAR2(50),
	opym NUMBER(6),
	opdate DATE,
	useflag VARCHAR2(2) DEFAULT '0',
	form CLOB
);
CREATE INDEX IF NOT EXISTS idx_pllog_func ON sbds_pllog(functionid);

CREATE TABLE IF NOT EXISTS sbds_pllogmx (
	prseno NUMBER(20) NOT NULL PRIMARY KEY,
	opseno NUMBER(20) NOT NULL,
	isvailed VARCHAR2(2) DEFAULT '0',
	ordnum NUMBER(10),
	col01 VARCHAR2(1000),
	col02 VARCHAR2(1000),
	col03 VARCHAR2(1000),
	col04 VARCHAR2(1000),
	col05 VARCHAR2(1000),
	col06 VARCHAR2(1000),
	col07 VARCHAR2(1000),
	col08 VARCHAR2(1000),
	col09 VARCHAR2(1000),
	col10 VARCHAR2(1000),
	col11 VARCHAR2(1000),
	col12 VARCHAR2(1000),
	col13 VARCHAR2(1000),
	col14 VARCHAR2(1000),
	col15 VARCHAR2(1000),
	col16 VARCHAR2(1000),
	col17 VARCHAR2(1000),
	col18 VARCHAR2(1000),
	col19 VARCHAR2(1000),
	col20 VARCHAR2(1000)
);
CREATE INDEX IF NOT EXISTS idx_pllogmx_opseno ON sbds_pllogmx(opseno);
