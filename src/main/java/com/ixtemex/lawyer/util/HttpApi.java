/*
 * Builds Volley requests of four kinds and adds them to the application's shared queue. The JSON
 * and string variants are anonymous subclasses whose getParams returns the caller's map. Volley's
 * default body encoding reads that map for requests with a body, such as POST, and a null map
 * sends no form body. Responses reach the given listeners through each request class.
 */
package com.ixtemex.lawyer.util;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.ixtemex.lawyer.base.MyApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpApi
{
	public static void DoJsonArrayRequest(int method, String url, final HashMap params, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener)
	{
		JsonArrayRequestPlus request=new JsonArrayRequestPlus(method, url, errorListener, listener){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError
			{
				return params;
			}
		};

		// Queueing returns at once; the listeners run later, when Volley delivers the result.
		MyApplication.get().addToRequestQueue(request);
	}
	
	public static void DoJsonObjectRequest(int method, String url, final HashMap params, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener)
	{
		JsonObjectRequestPlus request=new JsonObjectRequestPlus(method, url, errorListener, listener){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError
			{
				return params;
			}
			
		};

		MyApplication.get().addToRequestQueue(request);
	}

	public static void DoStringRequest(int method, String url, final HashMap params, Response.Listener<String> listener, Response.ErrorListener errorListener)
	{
		StringRequestPlus request=new StringRequestPlus(method, url, errorListener, listener){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError
			{
				return params;
			}
		};

		MyApplication.get().addToRequestQueue(request);
	}
	
	public static void DoMultipartRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, MultipartRequestParams params)
	{
		// The empty anonymous body overrides nothing. The parameters go to the
		// MultipartRequestPlus constructor rather than through getParams.
		MultipartRequestPlus request=new MultipartRequestPlus(method, url, errorListener, listener, params){};
		MyApplication.get().addToRequestQueue(request);
	}

}
