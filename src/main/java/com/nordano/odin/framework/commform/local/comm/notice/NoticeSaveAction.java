/*
 * Struts action that saves a notice log entry inside an HBSession transaction. It parses the
 * _ODA_TRANSMIT_OBJECT request parameter as JSON, passes its id to NoticeBS.save, commits, and
 * returns an AJAX response. Any exception rolls back the transaction and goes to doError.
 */
package com.nordano.odin.framework.commform.local.comm.notice;

import com.nordano.odin.framework.commform.ActionSupport;
import com.nordano.odin.framework.persistence.HBSession;
import com.nordano.odin.framework.persistence.HBTransaction;
import com.nordano.odin.framework.persistence.HBUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;
import net.sf.json.JSONSerializer;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class NoticeSaveAction extends ActionSupport {
    public ActionForward save(ActionMapping mapping, ActionForm _form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HBSession hbSession = HBUtil.getHBSession();
        HBTransaction tran = null;
        try {
            tran = hbSession.beginTransaction();
            // If the parameter is malformed, is not a JSON object, or lacks an id, an exception is
            // thrown and handled by the rollback path below.
            JSONObject json = (JSONObject) JSONSerializer.toJSON(request.getParameter("_ODA_TRANSMIT_OBJECT"));
            new NoticeBS().save(json.getString("id"));
            // doSuccess runs before commit, so a failing commit still reaches the catch, which
            // rolls back and calls doError.
            doSuccess(request,null,null);
            tran.commit();
        } catch (Exception e) {
            // tran is still null when beginTransaction itself failed, so no rollback is attempted.
            if (null != tran) {
                tran.rollback();
            }
            doError(request, e);
        }

        return ajaxResponse(request, response);
    }
}
