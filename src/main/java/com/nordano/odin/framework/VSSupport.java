package com.nordano.odin.framework;

/**
 * 视图服务（VS）基类
 */
public class VSSupport {
}
