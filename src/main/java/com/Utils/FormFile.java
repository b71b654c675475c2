package com.Utils;

import java.io.File;

/**
 * A file to send in a multipart/form-data POST.
 */
public class FormFile {
	public String fileName;
	public File file;
	/**
	 * Goes into the name attribute of the file part; fileName goes into its filename attribute.
	 */
	public String parameterName;
	public String contentType;

	public FormFile(String fileName, File file, String parameterName, String contentType) {
		this.fileName = fileName;
		this.file = file;
		this.parameterName = parameterName;
		this.contentType = contentType;
	}
}
