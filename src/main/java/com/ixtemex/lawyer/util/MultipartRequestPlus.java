/*
 * Volley request that sends MultipartRequestParams as a multipart/form-data body, reusing
 * StringRequestPlus for session-cookie headers and string responses. getBody builds the whole body
 * in memory: one part per text field, then one per file with the file's bytes copied in, then the
 * closing boundary. The boundary is fixed at construction time and shared by getBodyContentType
 * and getBody, so both always agree.
 */
package com.ixtemex.lawyer.util;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;

public class MultipartRequestPlus extends StringRequestPlus
{

	private final MultipartRequestParams mParams;

	private final String mBoundary = "----lawyer" + System.currentTimeMillis();

	/**
	 * The error listener comes before the success listener, matching StringRequestPlus.
	 */
	public MultipartRequestPlus(int method, String url, Response.ErrorListener listener, Response.Listener<String> responseListener,
			MultipartRequestParams params)
	{
		super(method, url, listener, responseListener);
		this.mParams = params;
	}

	@Override
	public String getBodyContentType()
	{
		return "multipart/form-data; boundary=" + mBoundary;
	}

	@Override
	public byte[] getBody() throws AuthFailureError
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try
		{
			for (Map.Entry<String, String> entry : mParams.urlParams.entrySet())
			{
				write(out, "--" + mBoundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n"
						+ entry.getValue() + "\r\n");
			}
			for (Map.Entry<String, File> entry : mParams.fileParams.entrySet())
			{
				File file = entry.getValue();
				write(out, "--" + mBoundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
						+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
				InputStream in = new FileInputStream(file);
				byte[] buffer = new byte[8192];
				// Copies the file in 8 KB chunks; the CRLF written afterwards ends the part before
				// the next boundary.
				for (int n; (n = in.read(buffer)) != -1;)
				{
					out.write(buffer, 0, n);
				}
				in.close();
				write(out, "\r\n");
			}
			write(out, "--" + mBoundary + "--\r\n");
		}
		catch (IOException e)
		{
			// getBody may only throw AuthFailureError, so a missing or unreadable file is reported
			// through that type.
			throw new AuthFailureError("multipart body: " + e.getMessage());
		}
		return out.toByteArray();
	}

	private static void write(ByteArrayOutputStream out, String text) throws UnsupportedEncodingException
	{
		byte[] bytes = text.getBytes("UTF-8");
		out.write(bytes, 0, bytes.length);
	}

}
