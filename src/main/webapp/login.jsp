<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%--
  登录页（欢迎页）：取验证码（UserAuthAction.getVerifyCode），提交登录名、口令、验证码
  （UserAuthAction.getPageUrl），登录成功后取菜单（UserAuthAction.getTreeNode），
  菜单项在右侧打开 /commform/commpages/comm/comm.jsp?method=<页面名>。
  UserAuthAction映射在 /sys/userAuthAction.do（按参数method分派）。
--%>
<%
	String ctx = request.getContextPath();
%>
<!DOCTYPE html>
<html>
<head>
<meta http-equiv="Content-Type" content="text/html; charset=UTF-8">
<title>社会保险业务系统 - 登录</title>
<style type="text/css">
	body { margin: 0; font-family: "Microsoft YaHei", SimSun, sans-serif; font-size: 13px; background: #eef3f8; }
	#loginBox { width: 340px; margin: 120px auto; padding: 24px 30px; background: #fff; border: 1px solid #b8cce4; }
	#loginBox h2 { margin: 0 0 18px 0; font-size: 18px; color: #15428b; }
	#loginBox table td { padding: 5px 2px; }
	#loginBox input.text { width: 180px; }
	#verifyCodeText { display: inline-block; min-width: 52px; padding: 2px 6px; letter-spacing: 4px; font: bold 18px monospace;
		color: #8b1a1a; background: #f4eee0; border: 1px dashed #c9b48a; cursor: pointer; text-align: center; }
	#msg { color: #c00; height: 18px; }
	#mainBox { display: none; }
	#top { height: 36px; line-height: 36px; padding: 0 12px; background: #15428b; color: #fff; }
	#menu { position: absolute; top: 36px; left: 0; bottom: 0; width: 220px; overflow: auto; background: #fff; border-right: 1px solid #b8cce4; }
	#menu ul { list-style: none; margin: 0; padding-left: 14px; }
	#menu li { padding: 3px 0; }
	#menu span.folder { font-weight: bold; color: #15428b; cursor: pointer; }
	#menu a { color: #000; text-decoration: none; }
	#menu a:hover { color: #c00; text-decoration: underline; }
	#work { position: absolute; top: 36px; left: 221px; right: 0; bottom: 0; }
	#work iframe { width: 100%; height: 100%; border: 0; }
</style>
<script type="text/javascript">
var ctx = '<%=ctx%>';
var authUrl = ctx + '/sys/userAuthAction.do';

/** 以表单方式POST，回调得到解析后的JSON */
function post(url, params, callback) {
	var xhr = new XMLHttpRequest();
	xhr.open('POST', url, true);
	xhr.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded; charset=UTF-8');
	xhr.onreadystatechange = function() {
		if (xhr.readyState != 4) return;
		var obj = null;
		try {
			obj = JSON.parse(xhr.responseText);
		} catch (e) {
			showMsg('服务器返回错误（HTTP ' + xhr.status + '）');
			return;
		}
		callback(obj);
	};
	var body = [];
	for (var k in params) {
		body.push(encodeURIComponent(k) + '=' + encodeURIComponent(params[k] == null ? '' : params[k]));
	}
	xhr.send(body.join('&'));
}

function showMsg(text) {
	document.getElementById('msg').innerHTML = '';
	document.getElementById('msg').appendChild(document.createTextNode(text || ''));
}

/** 取验证码：返回ResponseMessage，data.veryCode为验证码 */
function getVerifyCode() {
	post(authUrl, { method: 'getVerifyCode' }, function(r) {
		if (r.messageCode == '0' && r.data) {
			document.getElementById('verifyCodeText').innerHTML = r.data.veryCode;
		} else {
			showMsg(r.mainMessage || '取验证码失败');
		}
	});
}

/** 登录：返回InfoBean，result为1成功 */
function doLogin() {
	var user = document.getElementById('user').value;
	var pwd = document.getElementById('pwd').value;
	var code = document.getElementById('verifyCode').value;
	if (user == '') { showMsg('请输入用户名!'); return false; }
	if (pwd == '') { showMsg('请输入密码!'); return false; }
	if (code == '') { showMsg('请输入验证码!'); return false; }
	showMsg('正在登录……');
	post(authUrl, { method: 'getPageUrl', user: user, pwd: pwd, verifyCode: code }, function(r) {
		if (r.result == '1') {
			showMsg('');
			var u = r.obj || {};
			document.getElementById('userInfo').innerHTML = '';
			document.getElementById('userInfo').appendChild(document.createTextNode(
					'当前用户：' + (u.name || u.loginname || user)));
			document.getElementById('loginBox').style.display = 'none';
			document.getElementById('mainBox').style.display = 'block';
			loadMenu();
		} else {
			showMsg(r.msg || '登录失败!');
			document.getElementById('verifyCode').value = '';
			getVerifyCode();
		}
	});
	return false;
}

/** 取菜单：返回InfoBean，obj为菜单树节点列表（text、url、children） */
function loadMenu() {
	post(authUrl, { method: 'getTreeNode' }, function(r) {
		var menu = document.getElementById('menu');
		menu.innerHTML = '';
		if (r.result != '1') {
			menu.appendChild(document.createTextNode(r.msg || '取菜单失败'));
			return;
		}
		var nodes = r.obj || [];
		// 非commform方式时返回同一棵树两次（根节点），只显示一棵
		if (nodes.length == 2 && JSON.stringify(nodes[0]) == JSON.stringify(nodes[1])) {
			nodes = nodes[0].children || [];
		}
		menu.appendChild(buildMenu(nodes));
	});
}

/** 功能地址：页面名打开comm.jsp?method=页面名，以/开头的地址接在应用路径后 */
function pageUrl(url) {
	if (/^[a-z]+:\/\//i.test(url)) return url;
	if (url.charAt(0) == '/') return ctx + url;
	if (url.indexOf('.jsp') >= 0 || url.indexOf('.do') >= 0) return ctx + '/' + url;
	return ctx + '/commform/commpages/comm/comm.jsp?method=' + encodeURIComponent(url);
}

function buildMenu(nodes) {
	var ul = document.createElement('ul');
	for (var i = 0; i < nodes.length; i++) {
		var n = nodes[i];
		var li = document.createElement('li');
		var children = n.children || [];
		if (n.url) {
			var a = document.createElement('a');
			a.href = pageUrl(n.url);
			a.target = 'workFrame';
			a.appendChild(document.createTextNode(n.text));
			li.appendChild(a);
		} else {
			var span = document.createElement('span');
			span.className = 'folder';
			span.appendChild(document.createTextNode(n.text));
			span.onclick = function() {
				var sub = this.parentNode.getElementsByTagName('ul')[0];
				if (sub) sub.style.display = sub.style.display == 'none' ? 'block' : 'none';
			};
			li.appendChild(span);
		}
		if (children.length > 0) {
			li.appendChild(buildMenu(children));
		}
		ul.appendChild(li);
	}
	return ul;
}
</script>
</head>
<body onload="getVerifyCode()">
<div id="loginBox">
	<h2>社会保险业务系统</h2>
	<form id="loginForm" onsubmit="return doLogin()">
		<table>
			<tr><td>用户名：</td><td><input class="text" type="text" id="user" name="user" autocomplete="username"></td></tr>
			<tr><td>密&nbsp;&nbsp;码：</td><td><input class="text" type="password" id="pwd" name="pwd" autocomplete="current-password"></td></tr>
			<tr><td>验证码：</td><td><input type="text" id="verifyCode" name="verifyCode" size="6" autocomplete="off">
				<span id="verifyCodeText" title="看不清？点击换一个" onclick="getVerifyCode()"></span></td></tr>
			<tr><td></td><td><input type="submit" value="登 录"></td></tr>
		</table>
		<div id="msg"></div>
	</form>
</div>
<div id="mainBox">
	<div id="top"><span id="userInfo"></span>
		<a href="<%=ctx%>/login.jsp" style="color:#fff;float:right" onclick="return confirm('重新登录?')">重新登录</a></div>
	<div id="menu"></div>
	<div id="work"><iframe name="workFrame" src="about:blank"></iframe></div>
</div>
</body>
</html>
