/*
 * Same as JsonArrayRequestPlus but yields a JSONObject. The session cookie goes into each
 * request's headers, response headers go to checkSessionCookie, and the body is decoded and parsed
 * for the stored listener.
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

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectRequestPlus extends Request<JSONObject>
{

	private final Response.Listener<JSONObject> mListener;

	public JsonObjectRequestPlus(int method, String url, Response.ErrorListener listener, Response.Listener<JSONObject> responseListener)
	{
		super(method, url, listener);
		this.mListener = responseListener;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError
	{
		Map<String, String> headers = super.getHeaders();

		// An empty map from the base class cannot take new entries, so it is swapped for a HashMap
		// before addSessionCookie writes to it.
		if ((headers == null) || (headers.equals(Collections.emptyMap())))
		{
			headers = new HashMap<String, String>();
		}

		MyApplication.get().addSessionCookie(headers);

		return headers;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response)
	{
		Response<JSONObject> result;

		// Cookie handling comes before the try block, so it happens for every response that
		// reaches parsing.
		MyApplication.get().checkSessionCookie(response.headers);
		try
		{
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			result = Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
		}
		catch (UnsupportedEncodingException e)
		{
			result = Response.error(new ParseError(e));
		}
		catch (JSONException e)
		{
			// A body that is not a JSON object, such as an array, fails here and goes to the error
			// listener as a ParseError.
			result = Response.error(new ParseError(e));
		}
		return result;
	}

	@Override
	protected void deliverResponse(JSONObject response)
	{
		// Only parsed objects reach this listener.
		mListener.onResponse(response);
	}
	
}
