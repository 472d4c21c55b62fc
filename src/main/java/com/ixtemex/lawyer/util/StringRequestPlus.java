/*
 * Volley string request that adds the app's session cookie to every outgoing request and passes
 * each response's headers to MyApplication for cookie checks before decoding the body as text.
 * Subclasses such as MultipartRequestPlus inherit this cookie handling.
 */
package com.ixtemex.lawyer.util;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.ixtemex.lawyer.base.MyApplication;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class StringRequestPlus extends Request<String>
{

	private final Response.Listener<String> mListener;

	public StringRequestPlus(int method, String url, Response.ErrorListener listener, Response.Listener<String> responseListener)
	{
		super(method, url, listener);
		this.mListener = responseListener;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError
	{
		Map<String, String> headers = super.getHeaders();

		// Volley's default headers are an immutable empty map, so a fresh HashMap is needed before
		// a cookie can be added.
		if ((headers == null) || (headers.equals(Collections.emptyMap())))
		{
			headers = new HashMap<String, String>();
		}

		MyApplication.get().addSessionCookie(headers);

		return headers;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response)
	{
		MyApplication.get().checkSessionCookie(response.headers);
		try
		{
			// The charset comes from the Content-Type header. An unknown charset name yields a
			// ParseError instead of a crash, which VolleyErrorHelper shows as a parse error.
			String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
		}
		catch (UnsupportedEncodingException e)
		{
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(String response)
	{
		mListener.onResponse(response);
	}

}
