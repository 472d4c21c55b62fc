/*
 * Holds a multipart request's text fields and file fields in two insertion-ordered maps that
 * MultipartRequestPlus reads directly. Putting an existing key replaces its value but keeps its
 * place in the order.
 */
package com.ixtemex.lawyer.util;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * multipart/form-data 请求的文本字段与文件字段。
 */
public class MultipartRequestParams
{
	final Map<String, String> urlParams = new LinkedHashMap<String, String>();

	final Map<String, File> fileParams = new LinkedHashMap<String, File>();

	public void put(String key, String value)
	{
		urlParams.put(key, value);
	}

	public void put(String key, File file)
	{
		fileParams.put(key, file);
	}
}
