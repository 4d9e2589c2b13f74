package com.drasalin.dyt.tools;

import com.drasalin.dyt.http.HttpHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Posts form fields and files (multipart/form-data), as the older screens upload pictures.
 */
public class FileUploader {

	/** The files go as parts named "filedata". */
	public String uploadFile(List<String> files, String url, Map<String, String> params) {
		return uploadFile(files, url, params, "filedata");
	}

	/** The answer's text, "" when the server can't be reached. */
	public String uploadFile(List<String> files, String url, Map<String, String> params, String fileField) {
		List<File> parts = new ArrayList<File>();
		if (files != null) {
			for (String path : files) {
				if (path != null && new File(path).isFile())
					parts.add(new File(path));
			}
		}
		try {
			return HttpHelper.postMultipart(url, params, fileField, parts);
		} catch (IOException e) {
			return "";
		}
	}
}
