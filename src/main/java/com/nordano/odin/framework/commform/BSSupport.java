package com.nordano.odin.framework.commform;

/**
 * 表单框架的业务服务基类
 */
public class BSSupport extends com.nordano.odin.framework.BSSupport {
}
