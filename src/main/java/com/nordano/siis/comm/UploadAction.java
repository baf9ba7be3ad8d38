/*
 * Stores one uploaded file for a later import. It checks the login and that the request is
 * multipart, then parses it under a size cap and takes the first non-empty file part. It writes
 * the file under a new directory in the system temp folder and puts its absolute path in the
 * session under currentFilePath. Every failure, including the checks, is caught and reported
 * through doError, and the reply always comes from ajaxResponse.
 */
package com.nordano.siis.comm;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.ActionSupport;
import com.nordano.odin.framework.util.GlobalNames;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.DiskFileUpload;
import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadBase;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * 文件上传（通用导入的盘片）：客户端以multipart/form-data提交文件，存到服务器临时目录下，
 * 路径放入会话属性currentFilePath；页面随后的事件（beforeCommImp、commImp）由CommAction取出放入公共参数。
 */
public class UploadAction extends ActionSupport {

	/** 会话中上传文件的路径 */
	public static final String SESSION_FILE_PATH = "currentFilePath";

	/** 上传文件大小上限（字节） */
	private static final long SIZE_MAX = 20L * 1024 * 1024;

	public ActionForward doAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		try {
			if (request.getSession().getAttribute(GlobalNames.CURRENT_USER) == null) {
				throw new AppException("没有登录或超时，请重新登录！");
			}
			if (!FileUploadBase.isMultipartContent(request)) {
				throw new AppException("没有上传的文件！");
			}
			DiskFileUpload upload = new DiskFileUpload();
			// The cap is 20 × 1024 × 1024 = 20971520 bytes for the whole request. Exceeding it
			// raises SizeLimitExceededException, which is reported as 20M.
			upload.setSizeMax(SIZE_MAX);
			List items;
			try {
				items = upload.parseRequest(request);
			} catch (FileUploadBase.SizeLimitExceededException e) {
				throw new AppException("上传的文件超过" + (SIZE_MAX / 1024 / 1024) + "M！", e);
			}
			FileItem file = null;
			for (Iterator it = items.iterator(); it.hasNext();) {
				FileItem item = (FileItem) it.next();
				// Form fields and file parts without a file name are skipped. Only the first
				// matching part is used, and any later files are ignored.
				if (!item.isFormField() && item.getName() != null && item.getName().trim().length() > 0) {
					file = item;
					break;
				}
			}
			if (file == null || file.getSize() == 0) {
				throw new AppException("没有上传的文件！");
			}
			// 只取文件名（浏览器可能带客户端路径），每次上传放在单独的目录下
			String name = file.getName().replace('\\', '/');
			// Keeps the text after the last slash and replaces control characters and : * ? " < >
			// | with underscores, so C:\docs\a?.xls becomes a_.xls.
			name = name.substring(name.lastIndexOf('/') + 1).replaceAll("[\\x00-\\x1f:*?\"<>|]", "_");
			// A name that ends up empty, . or .. is replaced by upload, so the saved file always
			// lies inside its own directory.
			if (name.equals("") || name.equals(".") || name.equals("..")) {
				name = "upload";
			}
			// A directory named by a random UUID for each upload keeps files with the same name
			// apart. mkdirs returning false, including when the directory already exists, is
			// treated as a failure.
			File dir = new File(new File(System.getProperty("java.io.tmpdir"), "siis-upload"), UUID.randomUUID().toString());
			if (!dir.mkdirs()) {
				throw new AppException("不能建立上传文件的目录！");
			}
			File saved = new File(dir, name);
			file.write(saved);
			// The session holds only the latest path, so a new upload replaces the previous one.
			request.getSession().setAttribute(SESSION_FILE_PATH, saved.getAbsolutePath());
			doSuccess(request, "文件上传成功！", name);
		} catch (Exception e) {
			doError(request, e);
		}
		return ajaxResponse(request, response);
	}
}
