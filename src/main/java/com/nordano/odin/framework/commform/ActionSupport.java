package com.nordano.odin.framework.commform;

/**
 * 表单框架的Action基类
 */
public class ActionSupport extends com.nordano.odin.framework.ActionSupport {
}
