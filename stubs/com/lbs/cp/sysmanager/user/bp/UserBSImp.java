/*
 * Stand-in for the user business service of the LBS "cp" system-management library
 * (com.lbs.cp.sysmanager.user.bp.UserBSImp), which no Maven registry serves. alterPassword works on this
 * program's smt_user: it checks the old password, stores MD5 of the new one with a fresh check code
 * (HashCodeUtil), and commits.
 */
package com.lbs.cp.sysmanager.user.bp;

import java.util.List;

import com.nordano.odin.framework.persistence.HBSession;
import com.nordano.odin.framework.persistence.HBUtil;
import com.nordano.odin.framework.privilege.entity.SmtUser;
import com.nordano.odin.framework.privilege.util.HashCodeUtil;
import com.nordano.odin.framework.util.MD5;

public class UserBSImp implements UserBS {

	public void alterPassword(UserDTO userDTO) throws Exception {
		if (userDTO.getPasswd() == null || userDTO.getPasswd().length() == 0) {
			throw new Exception("新密码不能为空！");
		}
		if (userDTO.getRepasswd() != null && !userDTO.getRepasswd().equals(userDTO.getPasswd())) {
			throw new Exception("两次输入的新密码不一致！");
		}
		HBSession sess = HBUtil.getHBSession();
		try {
			SmtUser user = findUser(sess, userDTO);
			if (userDTO.getUsername() != null && userDTO.getUsername().length() > 0
					&& !userDTO.getUsername().equals(user.getName())) {
				throw new Exception("用户姓名与登录名不符！");
			}
			if (userDTO.getOldpasswd() == null || user.getPasswd() == null
					|| !user.getPasswd().trim().equalsIgnoreCase(MD5.MD5(userDTO.getOldpasswd()))) {
				throw new Exception("原密码不正确！");
			}
			user.setPasswd(MD5.MD5(userDTO.getPasswd()));
			user.setHashcode(HashCodeUtil.getBeanHashCode(user));
			sess.update(user);
			sess.flush();
			sess.getTransaction().commit();
		} catch (Exception e) {
			if (sess.getTransaction().isActive()) {
				sess.getTransaction().rollback();
			}
			throw e;
		}
	}

	/**
	 * 按userid、loginname、username（姓名）的顺序，用第一个有值的找用户
	 */
	private SmtUser findUser(HBSession sess, UserDTO dto) throws Exception {
		List<?> list;
		if (notEmpty(dto.getUserid())) {
			list = sess.createQuery("from SmtUser where id=:v").setString("v", dto.getUserid()).list();
		} else if (notEmpty(dto.getLoginname())) {
			list = sess.createQuery("from SmtUser where loginname=:v").setString("v", dto.getLoginname()).list();
		} else if (notEmpty(dto.getUsername())) {
			list = sess.createQuery("from SmtUser where name=:v").setString("v", dto.getUsername()).list();
		} else {
			throw new Exception("没有指定要修改密码的用户！");
		}
		if (list.isEmpty()) {
			throw new Exception("用户不存在！");
		}
		if (list.size() > 1) {
			throw new Exception("指定的用户不唯一，请传入登录名！");
		}
		return (SmtUser) list.get(0);
	}

	private static boolean notEmpty(String s) {
		return s != null && s.length() > 0;
	}
}
