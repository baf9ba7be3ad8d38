/*
 * Stand-in for the verify-code maker of the LBS "leaf" library (com.lbs.leaf.verifycode.internal.a),
 * which no Maven registry serves. Written from its caller (UserAuthAction.getVerifyCode):
 * a new instance holds a random code; a() returns its digits (the same array on every call);
 * a(OutputStream) writes the code's picture (PNG, java.awt.image + ImageIO).
 */
package com.lbs.leaf.verifycode.internal;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.security.SecureRandom;

import javax.imageio.ImageIO;

public class a {

	/** 验证码位数 */
	private static final int LENGTH = 4;
	private static final int WIDTH = 80;
	private static final int HEIGHT = 26;
	private static final SecureRandom RANDOM = new SecureRandom();

	private final int[] digits;

	/**
	 * 生成一个随机验证码（4位数字）
	 */
	public a() {
		digits = new int[LENGTH];
		for (int i = 0; i < LENGTH; i++) {
			digits[i] = RANDOM.nextInt(10);
		}
	}

	/**
	 * @return 验证码的各位数字（每次返回同一个数组）
	 */
	public int[] a() {
		return digits;
	}

	/**
	 * @return 验证码字符串
	 */
	public String b() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < digits.length; i++) {
			sb.append(digits[i]);
		}
		return sb.toString();
	}

	/**
	 * @return 验证码图片：浅色底、干扰线、各位数字不同颜色略有高低
	 */
	public BufferedImage c() {
		BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		try {
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g.setColor(new Color(235 + RANDOM.nextInt(20), 235 + RANDOM.nextInt(20), 235 + RANDOM.nextInt(20)));
			g.fillRect(0, 0, WIDTH, HEIGHT);
			for (int i = 0; i < 12; i++) {
				g.setColor(new Color(150 + RANDOM.nextInt(80), 150 + RANDOM.nextInt(80), 150 + RANDOM.nextInt(80)));
				g.drawLine(RANDOM.nextInt(WIDTH), RANDOM.nextInt(HEIGHT), RANDOM.nextInt(WIDTH), RANDOM.nextInt(HEIGHT));
			}
			g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 20));
			int step = WIDTH / (LENGTH + 1);
			for (int i = 0; i < digits.length; i++) {
				g.setColor(new Color(20 + RANDOM.nextInt(110), 20 + RANDOM.nextInt(110), 20 + RANDOM.nextInt(110)));
				g.drawString(String.valueOf(digits[i]), step / 2 + i * step + RANDOM.nextInt(4), 19 + RANDOM.nextInt(5) - 2);
			}
		} finally {
			g.dispose();
		}
		return image;
	}

	/**
	 * 把验证码图片（PNG）写到out
	 */
	public void a(OutputStream out) throws IOException {
		ImageIO.write(c(), "png", out);
	}
}
