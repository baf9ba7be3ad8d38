/*
 * A JSP tag that writes a fixed-size container with a cell called mainmenu, plus a script that
 * builds an Ext tree panel inside it. The menu script from MenuBuilder.getMenuAll is placed
 * between the panel creation and the onReady handler, so it must define allmenuroot before that
 * handler uses it as the root node.
 */
package com.nordano.siis.local.business.sys.manager;

import com.nordano.odin.framework.util.commform.MenuBuilder;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class AllFuncTreeMenuTag extends TagSupport {

	private static final long serialVersionUID = -3054448336011311741L;

	//菜单数据
	private String menuData;

	public int doStartTag() throws JspException {

		JspWriter jspwriter = pageContext.getOut();

		try {
			// This overwrites any value passed through setMenuData, so the setter has no effect on
			// the output.
			menuData = new MenuBuilder().getMenuAll();
			StringBuffer sb = new StringBuffer();
			sb.append("<div id=\"mainmenu2\">");
			sb.append("<table border=\"0\" cellpadding=\"0\" width=\"200\" height=\"460\" cellspacing=\"0\" style=\"clear:both\">");
			sb.append("<tr>");
			sb.append("<td id=\"mainmenu\">");
			sb.append("</td>");
			sb.append("</tr>");
			sb.append("</table></div>");
			sb.append("<script type=\"text/javascript\">\n");
			// The doLayout override hides the panel, sizes it to its parent element's clientHeight
			// and shows it again, so the tree fills the 460-pixel cell.
			sb.append("var tree = new Ext.tree.TreePanel({el:'mainmenu',animate:true,autoScroll:true,enableDD:false,containerScroll: true,rootVisible:false,monitorResize:true,doLayout:function(){this.setVisible(false);this.setHeight(this.getEl().dom.parentNode.clientHeight);this.setVisible(true);} });");
			sb.append(menuData);
			sb.append("\nExt.onReady(function(){tree.setRootNode(allmenuroot);tree.render();});\n");
			sb.append("</script>");
			jspwriter.print(sb.toString());

		} catch (IOException e) {
			// A write failure is only printed; the tag still returns SKIP_BODY, and the page can
			// be left with partial markup.
			e.printStackTrace();
		}

		return SKIP_BODY;
	}

	public String getMenuData() {
		return menuData;
	}

	public void setMenuData(String menuData) {
		this.menuData = menuData;
	}

}
