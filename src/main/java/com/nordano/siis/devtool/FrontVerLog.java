/*
 * Records a front-end build version: main reads the build number and timestamp from
 * build-number.txt in the working directory, then overwrites src_local/ver.xml with them and
 * inserts them into the sbds_frontver table. getVerInfo must run first, because both writers read
 * frontver and buildtime from the HList it returns.
 */
package com.nordano.siis.devtool;

import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.hibernate.HTransaction;
import com.nordano.odin.framework.commform.hibernate.HUtil;
import com.nordano.odin.framework.util.commform.DateUtil;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Properties;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

public class FrontVerLog {
	
	/**
	 * 覆盖生成版本xml
	 */
	public static void verXml(HList hl) throws Exception {
		String prjpath = System.getProperty("user.dir");
		String filename = prjpath + "/src_local/ver.xml";
		// xml
		OutputFormat format = new OutputFormat();
		format.setEncoding("GBK");
		// The stream and the XML declaration both use GBK, so the declared encoding matches the
		// bytes written, and any existing file is truncated.
		XMLWriter writer = new XMLWriter(new OutputStreamWriter(new FileOutputStream(filename), "GBK"), format);
		Document doc = DocumentHelper.createDocument();
		Element root = doc.addElement("VER");
		root.addAttribute("frontver", hl.getString("frontver"));
		root.addAttribute("buildtime", hl.getString("buildtime"));
		writer.write(doc);
		writer.close();
	}
	
	/**
	 * 插入版本表
	 */
	public static void verDb(HList hl) throws Exception {
		HTransaction ht = HUtil.getHSession().beginHTransaction();
		hl.save("sbds_frontver","frontver;buildtime","I");
		ht.commit();
		HUtil.getHSession().closeSession();
	}
	
	public static HList getVerInfo() throws Exception {
		String prjpath = System.getProperty("user.dir");
		String filename = prjpath + "/build-number.txt";
		//版本文件
		Properties props = new Properties();
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(filename));
		try {
			props.load(in);
		} finally {
			in.close();
		}
		HList hl = new HList();
		hl.set("frontver", props.getProperty("build.number"));
		// The regex \" removes every double quote, so a quoted timestamp reaches DateUtil.toDate
		// bare. A missing build.timestamp makes getProperty return null, and this line then throws
		// NullPointerException.
		hl.set("buildtime", DateUtil.toDate(props.getProperty("build.timestamp").replaceAll("\\\"", "")));
		return hl;
	}

	public static void main(String[] args) throws Exception {
		HList hl = getVerInfo();
		System.out.println("修改版本信息到【" + hl.getString("frontver") + "】");
		verXml(hl);
		verDb(hl);
	}
}
