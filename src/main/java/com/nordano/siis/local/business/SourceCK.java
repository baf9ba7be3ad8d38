/*
 * Opens a popup for a declaration given a click id: "source1click" shows the screenshot page for
 * the opseno, and "source2click" looks up the function's location in smt_function, rewrites its
 * action path to the comm.jsp page and opens it with the opseno and disabled=true. Any other id
 * opens nothing.
 */
package com.nordano.siis.local.business;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.siis.comm.CommForm;

public class SourceCK {
    public SourceCK() {
    }

    public static void openWindow(CommForm form, String clickId, Long opseno, String functionid, String title) throws AppException {
        if (ObjectUtil.equals(clickId, "source1click")) {
            form.setDoOpenPupWin("/radow/orisource.jsp?opseno=" + opseno, "截图界面--" + title, 0.9D, 0.9D, (String) null);
        } else if (ObjectUtil.equals(clickId, "source2click")) {
            // Single quotes in functionid are doubled to stay inside the SQL literal.
            String hql = "select location from smt_function where functionid='" + String.valueOf(functionid).replace("'", "''") + "'";
            HList hl = new HList(hql);
            String url = hl.getString("location");
            url = url.replace("/pages/commAction.do", "/commform/commpages/comm/comm.jsp");
            form.setDoOpenPupWin(url + "&opseno=" + opseno + "&disabled=true", "数据界面--" + title, 0.9D, 0.9D, (String) null);
        }

    }
}
