/*
 * Measures wall-clock milliseconds, with stopTime = -1 marking a running watch so elapsedTime
 * reads the live clock until stop is called.
 */
package com.nordano.odin.framework.util;

/**
 * 简单计时器：new时开始计时，start()重新开始，stop()停止，elapsedTime()取毫秒数。
 */
public class StopWatch {

	private long startTime = System.currentTimeMillis();
	private long stopTime = -1;

	/** 开始计时 */
	public void start() {
		startTime = System.currentTimeMillis();
		stopTime = -1;
	}

	/** 停止计时 */
	public void stop() {
		// Calling stop again moves the end time forward, but elapsed time is still measured from
		// the last start.
		stopTime = System.currentTimeMillis();
	}

	/** 耗时（毫秒）：开始到停止；未停止时到当前 */
	public long elapsedTime() {
		long end = stopTime < 0 ? System.currentTimeMillis() : stopTime;
		return end - startTime;
	}
}
