/*
 * Describes one file part of a multipart/form-data upload: the file on disk, the name sent for it,
 * the form field it belongs to and its content type, all fixed at construction.
 */
package com.cyvirel.app.common;

import java.io.File;

/**
 * 上传的文件（multipart/form-data 中的一项）
 */
public class FormFile {
	public final String fileName;
	public final File file;
	/** 表单字段名，如 "upfile" */
	public final String parameterName;
	public final String contentType;

	public FormFile(String fileName, File file, String parameterName, String contentType) {
		this.fileName = fileName;
		this.file = file;
		this.parameterName = parameterName;
		this.contentType = contentType;
	}
}
