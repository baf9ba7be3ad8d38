/*
 * Runs FrontVerLog.main against a temporary project directory by pointing user.dir at it. It then
 * checks the written ver.xml and the sbds_frontver row for the build number read from
 * build-number.txt.
 */
package com.nordano.siis.devtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nordano.siis.local.business.sys.autoverify.AutoverifyTestSupport;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

import org.junit.Test;

/**
 * 前台版本：从工程目录的build-number.txt取版本号和生成时间，写src_local/ver.xml并记入sbds_frontver。
 */
public class FrontVerLogTest {

	@Test
	public void mainRecordsVersionFromBuildNumberFile() throws Exception {
		File dir = Files.createTempDirectory("h11ver").toFile();
		new File(dir, "src_local").mkdir();
		Files.write(new File(dir, "build-number.txt").toPath(),
				"#Build Number for ANT\nbuild.number=1107\nbuild.timestamp=\"2026-12-17 08\\:30\\:00\"\n".getBytes("ISO-8859-1"));
		// Removes any 1107 row left by an earlier run.
		AutoverifyTestSupport.sql("delete from sbds_frontver where frontver='1107'");
		String userDir = System.getProperty("user.dir");
		// main finds the project through user.dir, and finally puts the old value back so later
		// tests see the real directory.
		System.setProperty("user.dir", dir.getPath());
		try {
			FrontVerLog.main(new String[0]);
		} finally {
			System.setProperty("user.dir", userDir);
		}
		// The file is decoded as GBK before the checks.
		String xml = new String(Files.readAllBytes(new File(dir, "src_local/ver.xml").toPath()), Charset.forName("GBK"));
		assertTrue(xml, xml.contains("frontver=\"1107\"") && xml.contains("2026-12-17"));
		// The escaped timestamp must come back as 08:30:00, so the escapes are undone before the
		// time is stored.
		assertEquals("2026-12-17 08:30:00",
				AutoverifyTestSupport.one("select to_char(buildtime,'yyyy-mm-dd hh24:mi:ss') from sbds_frontver where frontver='1107'"));
	}
}
