-- 40-functions.sql：原Oracle库的存储函数和存储包的替身（H2 Oracle模式）
-- 每个函数/过程是 stubs 下 com.nordano.siis.dbstub.DbFunctions 的一个 public static 方法（说明见该类），
-- 包名建成同名的 schema，程序 SQL 里的 pkg.func(...) 原样可用，过程用 {call pkg.proc(...)} 调，
-- 函数返回值用 {? = call pkg.func(...)} 取（CallableStatement 的第一个参数登记为输出）。
-- 用到的表见 35-calendar.sql。

-- ===================== 独立函数 =====================
CREATE ALIAS IF NOT EXISTS sbf_acym FOR 'com.nordano.siis.dbstub.DbFunctions.sbfAcym';
CREATE ALIAS IF NOT EXISTS sbf_acyear FOR 'com.nordano.siis.dbstub.DbFunctions.sbfAcyear';
CREATE ALIAS IF NOT EXISTS sbf_pyym FOR 'com.nordano.siis.dbstub.DbFunctions.sbfPyym';
CREATE ALIAS IF NOT EXISTS sbf_pdym FOR 'com.nordano.siis.dbstub.DbFunctions.sbfPdym';
CREATE ALIAS IF NOT EXISTS sbf_addmons FOR 'com.nordano.siis.dbstub.DbFunctions.sbfAddmons';
CREATE ALIAS IF NOT EXISTS sbf_public FOR 'com.nordano.siis.dbstub.DbFunctions.sbfPublic';
CREATE ALIAS IF NOT EXISTS sbf_rowstocol FOR 'com.nordano.siis.dbstub.DbFunctions.sbfRowstocol';
CREATE ALIAS IF NOT EXISTS sbf_col_cnname FOR 'com.nordano.siis.dbstub.DbFunctions.sbfColCnname';
CREATE ALIAS IF NOT EXISTS sbf_sfyx FOR 'com.nordano.siis.dbstub.DbFunctions.sbfSfyx';
CREATE ALIAS IF NOT EXISTS to_number FOR 'com.nordano.siis.dbstub.DbFunctions.toNumber';

-- ===================== 征缴计算 sbk_util_jf =====================
CREATE SCHEMA IF NOT EXISTS sbk_util_jf;
CREATE ALIAS IF NOT EXISTS sbk_util_jf.calc_jfje FOR 'com.nordano.siis.dbstub.DbFunctions.calcJfje';
CREATE ALIAS IF NOT EXISTS sbk_util_jf.format_je FOR 'com.nordano.siis.dbstub.DbFunctions.formatJe';
CREATE ALIAS IF NOT EXISTS sbk_util_jf.get_cnlys FOR 'com.nordano.siis.dbstub.DbFunctions.getCnlys';
CREATE ALIAS IF NOT EXISTS sbk_util_jf.get_cnlysfl FOR 'com.nordano.siis.dbstub.DbFunctions.getCnlysfl';
CREATE ALIAS IF NOT EXISTS sbk_util_jf.get_year_stym FOR 'com.nordano.siis.dbstub.DbFunctions.getYearStym';

-- ===================== 档案同步、接口包 =====================
CREATE SCHEMA IF NOT EXISTS sbk_atomic_org_pcs;
CREATE ALIAS IF NOT EXISTS sbk_atomic_org_pcs.f_main FOR 'com.nordano.siis.dbstub.DbFunctions.atomicOrgMain';
CREATE SCHEMA IF NOT EXISTS sbk_atomic_ps_pcs;
CREATE ALIAS IF NOT EXISTS sbk_atomic_ps_pcs.f_main FOR 'com.nordano.siis.dbstub.DbFunctions.atomicPsMain';
CREATE SCHEMA IF NOT EXISTS sbk_if_org_client;
CREATE ALIAS IF NOT EXISTS sbk_if_org_client.f_main FOR 'com.nordano.siis.dbstub.DbFunctions.ifOrgClientMain';
CREATE SCHEMA IF NOT EXISTS sbk_if_ps_client;
CREATE ALIAS IF NOT EXISTS sbk_if_ps_client.f_main FOR 'com.nordano.siis.dbstub.DbFunctions.ifPsClientMain';
CREATE SCHEMA IF NOT EXISTS sbk_if_ilink;
CREATE ALIAS IF NOT EXISTS sbk_if_ilink.f_main FOR 'com.nordano.siis.dbstub.DbFunctions.ilinkMain';
CREATE SCHEMA IF NOT EXISTS sbk_if_finance_client;
CREATE ALIAS IF NOT EXISTS sbk_if_finance_client.f_send FOR 'com.nordano.siis.dbstub.DbFunctions.financeSend';
CREATE SCHEMA IF NOT EXISTS sbk_if_client;
CREATE ALIAS IF NOT EXISTS sbk_if_client.f_send FOR 'com.nordano.siis.dbstub.DbFunctions.clientSend';
CREATE SCHEMA IF NOT EXISTS sbk_jk_ld;
CREATE ALIAS IF NOT EXISTS sbk_jk_ld.init FOR 'com.nordano.siis.dbstub.DbFunctions.jkLdInit';
CREATE SCHEMA IF NOT EXISTS sbk_util_old;
CREATE ALIAS IF NOT EXISTS sbk_util_old.p_benefitbatadj FOR 'com.nordano.siis.dbstub.DbFunctions.benefitBatAdj';

-- ===================== 查询日志 sbk_public_log =====================
CREATE SCHEMA IF NOT EXISTS sbk_public_log;
CREATE ALIAS IF NOT EXISTS sbk_public_log.p_save_infolog FOR 'com.nordano.siis.dbstub.DbFunctions.saveInfolog';
CREATE ALIAS IF NOT EXISTS sbk_public_log.p_save_infologupdate FOR 'com.nordano.siis.dbstub.DbFunctions.saveInfologUpdate';

-- ===================== H2没有的Oracle内置包 =====================
CREATE SCHEMA IF NOT EXISTS dbms_job;
CREATE ALIAS IF NOT EXISTS dbms_job.broken FOR 'com.nordano.siis.dbstub.DbFunctions.jobBroken';
CREATE ALIAS IF NOT EXISTS dbms_job.run FOR 'com.nordano.siis.dbstub.DbFunctions.jobRun';
CREATE SCHEMA IF NOT EXISTS dbms_refresh;
CREATE ALIAS IF NOT EXISTS dbms_refresh.refresh FOR 'com.nordano.siis.dbstub.DbFunctions.refresh';
CREATE SCHEMA IF NOT EXISTS dbms_lob;
CREATE ALIAS IF NOT EXISTS dbms_lob.getlength FOR 'com.nordano.siis.dbstub.DbFunctions.lobLength';
