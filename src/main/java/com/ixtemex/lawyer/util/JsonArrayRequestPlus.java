/*
 * Volley request that adds the app's session cookie to outgoing headers and passes incoming
 * headers to MyApplication.checkSessionCookie. It parses the body as a JSONArray for the stored
 * listener.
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

import org.json.JSONArray;
import org.json.JSONException;

public class JsonArrayRequestPlus extends Request<JSONArray>
{

	private final Response.Listener<JSONArray> mListener;

	public JsonArrayRequestPlus(int method, String url, Response.ErrorListener listener, Response.Listener<JSONArray> responseListener)
	{
		super(method, url, listener);
		this.mListener = responseListener;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError
	{
		Map<String, String> headers = super.getHeaders();

		// Volley's base headers are an immutable empty map, so a mutable HashMap replaces it
		// before the cookie is added.
		if ((headers == null) || (headers.equals(Collections.emptyMap()))) {
			headers = new HashMap<String, String>();
		}

		MyApplication.get().addSessionCookie(headers);

		return headers;
	}

	@Override
	protected Response<JSONArray> parseNetworkResponse(NetworkResponse response)
	{
		Response<JSONArray> result;

		// Runs before parsing, so cookies are checked even when the body is not valid JSON.
		MyApplication.get().checkSessionCookie(response.headers);
		try
		{
			// The charset comes from the Content-Type header. Decoding or JSON errors become a
			// ParseError for the error listener.
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			result = Response.success(new JSONArray(json), HttpHeaderParser.parseCacheHeaders(response));
		}
		catch (UnsupportedEncodingException e)
		{
			result = Response.error(new ParseError(e));
		}
		catch (JSONException e)
		{
			result = Response.error(new ParseError(e));
		}
		return result;
	}

	@Override
	protected void deliverResponse(JSONArray response)
	{
		// Called on the delivery thread, and only with a successfully parsed array.
		mListener.onResponse(response);
	}

}
