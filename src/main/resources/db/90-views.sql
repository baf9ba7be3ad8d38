-- 90-views.sql：并入smt_*表（10-sys.sql、20-privilege.sql建立）的用户、角色、组织、功能代码
-- 与用例函数（YLSMID，80-autoverify.sql的sbdc_csylhscs）后的有效代码视图
CREATE OR REPLACE VIEW sbdv_aa10 AS
SELECT a.aaa100, a.aaa101, a.aaa102, a.aaa103, a.aaa105, '1' aae100, NVL(a.aaa027, c.aaa027) aaa027,
       a.eaa101, NVL(a.eaa236, a.aaa102) eaa236
  FROM aa10 a, sbcc_aaa027 c
 WHERE NVL(a.aae100, '1') = '1' AND (a.aaa027 IS NULL OR a.aaa027 = c.aaa027)
UNION ALL
SELECT 'AAB301', '行政区划', t.aab301, t.aaa146, t.aaa148, '1', c.aaa027, NULL, t.aab301 FROM aa26 t, sbcc_aaa027 c
UNION ALL
SELECT 'USER', '用户', u.loginname, u.username, u.dept, '1', c.aaa027, u.description, u.loginname
  FROM smt_user u, sbcc_aaa027 c WHERE NVL(u.useful, '1') = '1'
UNION ALL
SELECT 'ROLE', '角色', TO_CHAR(r.roleid), r.rolename, NULL, '1', c.aaa027, r.roledesc, TO_CHAR(r.roleid) FROM smt_role r, sbcc_aaa027 c
UNION ALL
SELECT 'GROUP', '组织', TO_CHAR(g.groupid), g.name, TO_CHAR(g.parentid), '1', c.aaa027, g.description, TO_CHAR(g.groupid)
  FROM smt_group g, sbcc_aaa027 c WHERE NVL(g.status, '1') = '1'
UNION ALL
SELECT 'FUNCTIONID', '功能', TO_CHAR(f.functionid), f.title, TO_CHAR(f.parent), '1', c.aaa027, NULL, TO_CHAR(f.functionid)
  FROM smt_function f, sbcc_aaa027 c
UNION ALL
SELECT 'YLSMID', '用例名称', TO_CHAR(y.ylhsid), y.ylhsmc, NULL, '1', c.aaa027, NULL, TO_CHAR(y.ylhsid)
  FROM sbdc_csylhscs y, sbcc_aaa027 c WHERE NVL(y.yxbz, '1') = '1';
CREATE OR REPLACE VIEW v_aa10 AS SELECT * FROM sbdv_aa10;
