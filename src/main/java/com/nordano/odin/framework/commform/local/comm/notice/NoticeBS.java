/*
 * Inserts one sbdn_noticelog row for the current login name through the inherited hl list, marking
 * the row status "I" before saving.
 */
package com.nordano.odin.framework.commform.local.comm.notice;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.local.sys.LoginManager;
import com.nordano.siis.local.comm.BusinessBSSupport;

public class NoticeBS extends BusinessBSSupport {
    public void save(String rcode) throws NumberFormatException, AppException {
        hl.setRowstatus("I");
        // rcode is trimmed and parsed as a Long before it is concatenated, so non-numeric input
        // throws NumberFormatException before the save. logid comes from a sequence and djdate
        // from sysdate.
        hl.save("sbdn_noticelog", "logid=sb_pbseno.nextval;"
                + "djdate=sysdate;"
                + "rcode=" + Long.valueOf(rcode.trim()) + ";"
                + "username='" + LoginManager.getCurrentLoginName() + "'");
    }
}
