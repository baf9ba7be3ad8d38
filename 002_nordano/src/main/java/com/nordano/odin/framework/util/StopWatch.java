package com.nordano.odin.framework.util;

/**
 * 简单计时器：start()开始，stop()结束，elapsedTime()取两者之间的毫秒数。
 * 未stop时elapsedTime()返回从start到当前的毫秒数；未start时返回0。
 */
public class StopWatch {

	private long startTime = -1;
	private long stopTime = -1;

	public void start() {
		startTime = System.currentTimeMillis();
		stopTime = -1;
	}

	public void stop() {
		stopTime = System.currentTimeMillis();
	}

	/**
	 * @return 耗时（毫秒）
	 */
	public long elapsedTime() {
		if (startTime < 0) {
			return 0;
		}
		long end = stopTime < 0 ? System.currentTimeMillis() : stopTime;
		return end - startTime;
	}
}
