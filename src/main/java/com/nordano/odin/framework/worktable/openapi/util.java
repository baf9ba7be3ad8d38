/*
 * Helpers for syncing with the user centre: hex decoding, running a batch of SQL in the thread's
 * session with commit or rollback, and fetching JSON data (optionally saving and decrypting it).
 * It also inserts aa26 rows from an organisation list by depth-first recursion. The only shared
 * state is the thread's HBSession from HBUtil. update therefore commits that session's transaction
 * along with any earlier work in it, while saveBaseGroupInfo only issues inserts and leaves
 * committing to the caller.
 */
package com.nordano.odin.framework.worktable.openapi;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.persistence.HBSession;
import com.nordano.odin.framework.persistence.HBUtil;
import com.nordano.odin.framework.worktable.openapi.aes.AESCoder;

/**
 * 开放接口（统一用户中心同步）用的工具：十六进制解码、成批执行SQL、
 * 取同步数据文件、按组织机构树重建地区表aa26。
 */
public class util {

	/** 同步数据的字符集 */
	public static final String CHARSET = "GBK";

	/**
	 * 十六进制字符串转字节，如"4A0b"得到{0x4A,0x0B}
	 * @param hex 十六进制字符串（长度为偶数），null或空串得到空数组
	 */
	public static byte[] hexStringToBytes(String hex) {
		// Null gives an empty array, and so does a blank string, which is zero-length after
		// trimming.
		if (hex == null) {
			return new byte[0];
		}
		String s = hex.trim();
		if (s.length() % 2 != 0) {
			throw new IllegalArgumentException("十六进制字符串长度不是偶数：" + s.length());
		}
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			// Character.digit accepts both letter cases and returns -1 for anything else. For
			// "4A", hi is 4 and lo is 10, so (4<<4)|10 gives 74, which is 0x4A.
			int hi = Character.digit(s.charAt(i * 2), 16);
			int lo = Character.digit(s.charAt(i * 2 + 1), 16);
			if (hi < 0 || lo < 0) {
				throw new IllegalArgumentException("不是十六进制字符串：" + s);
			}
			b[i] = (byte) ((hi << 4) | lo);
		}
		return b;
	}

	/**
	 * 十六进制编码的字符串还原（字节按GBK解码），null或空串原样返回
	 */
	public static String HexToString(String hex) throws Exception {
		if (hex == null || hex.trim().length() == 0) {
			return hex;
		}
		// The bytes are decoded as GBK, matching the charset the fetched data is read with.
		return new String(hexStringToBytes(hex), CHARSET);
	}

	/**
	 * 在当前线程的事务中依次执行SQL并提交；任一条出错时回滚并抛出异常
	 * @param sqls SQL语句，可为null或空
	 */
	public static void update(List<String> sqls) throws AppException {
		HBSession sess = HBUtil.getHBSession();
		try {
			if (sqls != null) {
				for (String sql : sqls) {
					// Statements run in list order, and the first RuntimeException stops the rest.
					// Nothing in the batch is committed in that case.
					sess.createSQLQuery(sql).executeUpdate();
				}
			}
			sess.flush();
			sess.getTransaction().commit();
		} catch (RuntimeException e) {
			// The rollback happens only while the transaction is still active, and the original
			// exception is kept as the cause of the AppException.
			if (sess.getTransaction().isActive()) {
				sess.getTransaction().rollback();
			}
			throw new AppException("执行同步SQL出错：" + e.getMessage(), e);
		}
	}

	/**
	 * 从用户中心取全量同步数据（JSON数组）。
	 * url为完整地址时直接取，否则接在ucenter_path后；取到的内容存为savepath下的savename（两者有值时），
	 * 内容是十六进制串时按AES解密（GBK），再解析为JSON数组。
	 */
	public static JSONArray getJsonDate(String url, String ucenter_path, String savepath, String savename)
			throws Exception {
		String address = url.trim();
		// Only addresses without "://" are joined onto ucenter_path, using exactly one slash. For
		// example "base/" with "/sync", "base" with "sync", and "base/" with "sync" all give
		// "base/sync".
		if (address.indexOf("://") < 0 && ucenter_path != null && ucenter_path.trim().length() > 0) {
			String base = ucenter_path.trim();
			if (base.endsWith("/") && address.startsWith("/")) {
				address = base + address.substring(1);
			} else if (!base.endsWith("/") && !address.startsWith("/")) {
				address = base + "/" + address;
			} else {
				address = base + address;
			}
		}
		byte[] data;
		URLConnection conn = new URL(address).openConnection();
		// Connecting may take up to 30 seconds, and each read may wait up to 5 minutes for the
		// full download.
		conn.setConnectTimeout(30000);
		conn.setReadTimeout(300000);
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				bos.write(buf, 0, n);
			}
			data = bos.toByteArray();
		} finally {
			in.close();
		}
		// The raw bytes are saved before any decryption, so an encrypted reply is stored as
		// received.
		if (savepath != null && savepath.trim().length() > 0 && savename != null && savename.trim().length() > 0) {
			File dir = new File(savepath.trim());
			dir.mkdirs();
			OutputStream out = new FileOutputStream(new File(dir, savename.trim()));
			try {
				out.write(data);
			} finally {
				out.close();
			}
		}
		String text = new String(data, CHARSET).trim();
		// A body made only of hex digits is treated as AES ciphertext. Plain JSON starts with '['
		// and so never matches. The decrypted bytes are decoded as GBK before parsing.
		if (text.length() > 0 && text.matches("[0-9A-Fa-f]+")) {
			AESCoder aes = new AESCoder();
			text = new String(aes.decrypt(hexStringToBytes(text), aes.toKey()), CHARSET);
		}
		return JSONArray.fromObject(text);
	}

	/**
	 * 按组织机构重建地区表aa26：parentid下的机构（level为0时是上级不在数据中的顶层机构）
	 * 各存一行（aab301=id，aaa146=cn，aaa147=层级，顶层为1，aaa148=上级id），再依次存其下级。
	 * @param ja 组织机构数据，每项有id、cn、parentid
	 * @param level 上级的层级，顶层调用为0
	 * @param parentid 上级id，顶层调用时不用
	 */
	public static void saveBaseGroupInfo(JSONArray ja, int level, String parentid) throws AppException {
		// All ids are collected first so the top-level pass can tell which parentid values point
		// outside the data.
		Set<String> ids = new HashSet<String>();
		for (int i = 0; i < ja.size(); i++) {
			ids.add(String.valueOf(((JSONObject) ja.get(i)).get("id")));
		}
		// The shared saved set ensures each id is inserted at most once across the whole
		// recursion, even if it could be reached twice.
		saveGroupLevel(ja, ids, level, parentid, new HashSet<String>());
	}

	private static void saveGroupLevel(JSONArray ja, Set<String> ids, int level, String parentid, Set<String> saved)
			throws AppException {
		HBSession sess = HBUtil.getHBSession();
		for (int i = 0; i < ja.size(); i++) {
			JSONObject jo = (JSONObject) ja.get(i);
			String id = String.valueOf(jo.get("id"));
			String pid = jo.get("parentid") == null ? "" : String.valueOf(jo.get("parentid"));
			// At level 0, a top-level item is one whose parentid is missing from the ids (null
			// counts as "") or equals its own id. Deeper levels require an exact parentid match.
			// For example, with A whose parent X is absent and B whose parent is A, A is stored
			// with aaa147 "1" and aaa148 "X", then B with "2" and "A".
			boolean under = level == 0 ? !ids.contains(pid) || pid.equals(id) : pid.equals(parentid);
			if (!under || saved.contains(id)) {
				continue;
			}
			saved.add(id);
			// String.valueOf turns a missing cn into the text "null". The prseno value comes from
			// the SB_PRSENO sequence. Nothing is committed here.
			sess.createSQLQuery(
					"insert into aa26(aab301,aaa146,aaa147,aaa148,prseno) values(:aab301,:aaa146,:aaa147,:aaa148,SB_PRSENO.nextval)")
					.setString("aab301", id).setString("aaa146", String.valueOf(jo.get("cn")))
					.setString("aaa147", String.valueOf(level + 1)).setString("aaa148", pid).executeUpdate();
			// The recursion runs depth-first, so a node's whole subtree is inserted before its
			// next sibling.
			saveGroupLevel(ja, ids, level + 1, id, saved);
		}
	}
}
