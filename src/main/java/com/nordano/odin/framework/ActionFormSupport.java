/*
 * Empty base for this application's Struts form beans; adds nothing to ActionForm.
 */
package com.nordano.odin.framework;

import org.apache.struts.action.ActionForm;

/**
 * ActionForm基类
 */
public class ActionFormSupport extends ActionForm {
	private static final long serialVersionUID = 1L;
}
