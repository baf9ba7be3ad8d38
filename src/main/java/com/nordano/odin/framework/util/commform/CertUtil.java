/*
 * Decides whether declarations must be signed, and checks a submitted signature blob. isNeedSign
 * reads the aa01 system parameter through CodeUtil and falls back to the system configuration map
 * when that value is empty or the lookup fails. validate decodes the text and lets the JDK X.509
 * CertificateFactory read every certificate in it. It rejects the data when nothing can be read,
 * when no certificate is found, or when any X.509 certificate is outside its validity period.
 */
package com.nordano.odin.framework.util.commform;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;
import java.security.cert.Certificate;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Collection;

import org.apache.log4j.Logger;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.util.GlobalNames;

/**
 * 数字证书工具（草稿申报的签名校验）。
 * <pre>
 * isNeedSign：是否要求数字签名，系统参数CERT_NEEDSIGN（aa01，其次sysconfig.properties）为1/true时要求，缺省不要求。
 * validate：校验客户端提交的签名数据：须为Base64（或PEM）编码的X.509证书或PKCS#7签名包，
 *           其中的证书须在有效期内，否则抛出AppException。
 * </pre>
 */
public class CertUtil {

	private static final Logger LOGGER = Logger.getLogger(CertUtil.class);

	public static final String KEY_NEEDSIGN = "CERT_NEEDSIGN";

	/**
	 * 是否要求数字签名
	 */
	public static Boolean isNeedSign() {
		String v = null;
		try {
			// A lookup failure is only logged, so the configuration-file value, or the default of
			// false, still applies.
			v = CodeUtil.getValue(KEY_NEEDSIGN);
		} catch (Exception e) {
			LOGGER.warn("读取系统参数" + KEY_NEEDSIGN + "出错：" + e.getMessage());
		}
		if (v == null || v.length() == 0) {
			Object c = GlobalNames.sysConfig.get(KEY_NEEDSIGN);
			v = c == null ? "" : c.toString();
		}
		v = v.trim();
		// Only "1" or "true" in any case, after trimming, turns signing on: " TRUE " is true,
		// while "yes" and "0" are false.
		return Boolean.valueOf(v.equals("1") || v.equalsIgnoreCase("true"));
	}

	/**
	 * 校验签名数据，不通过时抛出AppException
	 */
	public static void validate(String signData) throws AppException {
		if (signData == null || signData.trim().length() == 0) {
			throw new AppException("没有数字签名数据，请插入证书后重新申报！");
		}
		byte[] data;
		String s = signData.trim();
		if (s.startsWith("-----BEGIN")) {
			// PEM text goes to the factory as ASCII bytes, which it reads directly; any other text
			// is Base64-decoded with the MIME decoder, which ignores line breaks.
			data = s.getBytes(Charset.forName("US-ASCII"));
		} else {
			try {
				data = Base64.getMimeDecoder().decode(s);
			} catch (IllegalArgumentException e) {
				throw new AppException("数字签名数据格式不正确！", e);
			}
		}
		Collection<? extends Certificate> certs;
		try {
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			certs = cf.generateCertificates(new ByteArrayInputStream(data));
		} catch (Exception e) {
			throw new AppException("数字签名数据不能识别（须为X.509证书或PKCS#7签名）！", e);
		}
		if (certs == null || certs.isEmpty()) {
			throw new AppException("数字签名数据中没有证书！");
		}
		for (Certificate c : certs) {
			// Non-X.509 entries are skipped; each X.509 one is checked against the current time,
			// and the first failure ends validation with its subject named in the message.
			if (!(c instanceof X509Certificate)) {
				continue;
			}
			X509Certificate x = (X509Certificate) c;
			try {
				x.checkValidity();
			} catch (CertificateExpiredException e) {
				throw new AppException("数字证书已过期（" + x.getSubjectX500Principal().getName() + "）！", e);
			} catch (CertificateNotYetValidException e) {
				throw new AppException("数字证书尚未生效（" + x.getSubjectX500Principal().getName() + "）！", e);
			}
		}
	}
}
