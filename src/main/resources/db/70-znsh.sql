-- 70-znsh.sql：智能审核（sys.znsh页面）首次启动所需：审核角色视图、审核队列的分页功能、代码值
-- （表sbdc_znshpz/sbdc_znshpzmx/sbdc_znshjs/sbds_znshmx与smt_au_*见10-sys.sql）

-- 登录名拥有的角色：直接授予用户的（smt_act.objecttype='0'）与授予其所在组的（objecttype='1'）
CREATE OR REPLACE VIEW sbdv_znrole AS
SELECT a.roleid, u.userid, u.loginname
  FROM smt_act a, smt_user u
 WHERE a.objecttype = '0' AND a.objectid = u.userid
UNION
SELECT a.roleid, u.userid, u.loginname
  FROM smt_act a, smt_usergroupref g, smt_user u
 WHERE a.objecttype = '1' AND a.objectid = g.groupid AND g.userid = u.userid;

-- 审核队列页按proc分三种：P0待审（统计页“未审核”），P1转派给本人的（“转派”），P2未通过的（“未通过”）。
-- 审核队列与转派页的审核（通过、转派）在其doAudit中：功能auflag='1'且有业务类型ywlx时，保存后自动提交执行doAudit
UPDATE sbds_function SET proc = 'P0' WHERE functionid = '2004' AND proc IS NULL;
UPDATE sbds_function SET auflag = '1', ywlx = 'ZNSH' WHERE functionid IN ('2004', '2005');
INSERT INTO sbds_function(functionid,location,title,parent,orderno,type,log,active,auflag,rpflag,publicflag,rbflag,firstopen,focanclose,resourceid,isproxy,opctrl,functioncode,draftflag,createdate,owner,proc,ywlx) VALUES('2011','/commform/commpages/comm/comm.jsp?method=sys.znsh.Znsh_Gltjsh-1','智能审核（转派）','20',11,'0','1','1','1','0','0','1','0','1','2011','0','000','020010011','0',SYSDATE,'admin','P1','ZNSH');
INSERT INTO sbds_function(functionid,location,title,parent,orderno,type,log,active,auflag,rpflag,publicflag,rbflag,firstopen,focanclose,resourceid,isproxy,opctrl,functioncode,draftflag,createdate,owner,proc,ywlx) VALUES('2012','/commform/commpages/comm/comm.jsp?method=sys.znsh.Znsh_Gltjsh-2','智能审核（未通过）','20',12,'0','1','1','1','0','0','1','0','1','2012','0','000','020010012','0',SYSDATE,'admin','P2','ZNSH');
INSERT INTO sbds_resource (resourceid, name, description, url, owner, parent, publicflag, xmmc, status)
SELECT f.resourceid, f.title, f.description, f.location, f.owner, f.parent, f.publicflag, f.xmmc, '1'
  FROM sbds_function f
 WHERE f.functionid IN ('2011', '2012') AND NOT EXISTS (SELECT 1 FROM sbds_resource r WHERE r.resourceid = f.resourceid);
INSERT INTO sysfunction (functionid, isca)
SELECT f.functionid, '0' FROM sbds_function f
 WHERE f.functionid IN ('2011', '2012') AND NOT EXISTS (SELECT 1 FROM sysfunction s WHERE s.functionid = f.functionid);
-- 管理员角色的授权（id为数字，角色功能页按max(to_number(id))+1取号）
INSERT INTO smt_acl (id, roleid, resourceid) SELECT NVL(MAX(id), 0) + 1, '1', '2011' FROM smt_acl;
INSERT INTO smt_acl (id, roleid, resourceid) SELECT NVL(MAX(id), 0) + 1, '1', '2012' FROM smt_acl;

-- 代码：规则明细的运算符（值即比较符）、统计页的统计项、规则的转派策略、智能审核规则条件的操作符
MERGE INTO aag4 (aaa100, aaa101, eaa281) KEY (aaa100) VALUES ('ZNYSF', '智能审核运算符', '0');
MERGE INTO aag4 (aaa100, aaa101, eaa281) KEY (aaa100) VALUES ('ZNTJX', '智能审核统计项', '0');
MERGE INTO aag4 (aaa100, aaa101, eaa281) KEY (aaa100) VALUES ('ZPCL', '是否允许转派', '0');
MERGE INTO aag4 (aaa100, aaa101, eaa281) KEY (aaa100) VALUES ('OPERATER', '操作符', '0');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('ZNYSF', '智能审核运算符', '=', '等于', '1');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('ZNYSF', '智能审核运算符', '<>', '不等于', '2');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('ZNYSF', '智能审核运算符', '>', '大于', '3');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('ZNYSF', '智能审核运算符', '>=', '大于等于', '4');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('ZNYSF', '智能审核运算符', '<', '小于', '5');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('ZNYSF', '智能审核运算符', '<=', '小于等于', '6');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('ZNYSF', '智能审核运算符', 'in', '属于', '7');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('ZNYSF', '智能审核运算符', 'not in', '不属于', '8');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('ZNTJX', '智能审核统计项', 'znmk', '功能模块', '1');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('ZNTJX', '智能审核统计项', 'znxq', '辖区', '2');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('ZNTJX', '智能审核统计项', 'zncz', '操作员', '3');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('ZNTJX', '智能审核统计项', 'znyw', '业务类型', '4');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('ZNTJX', '智能审核统计项', 'znsh', '审核类型', '5');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('ZPCL', '是否允许转派', '1', '允许', '1');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('ZPCL', '是否允许转派', '0', '不允许', '2');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('OPERATER', '操作符', '1', '=', '1');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('OPERATER', '操作符', '2', '<>', '2');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('OPERATER', '操作符', '3', '>', '3');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('OPERATER', '操作符', '4', '>=', '4');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('OPERATER', '操作符', '5', '<', '5');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('OPERATER', '操作符', '6', '<=', '6');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('OPERATER', '操作符', '7', 'in', '7');
INSERT INTO aa10 (aaa100, aaa101, aaa102, aaa103, eaa236) VALUES ('OPERATER', '操作符', '8', 'not in', '8');
