/*
 * Adapts Volley callbacks to small listener interfaces, one per request kind. Each Do method
 * stores its listener and wraps it in a success listener that passes on the raw response. It also
 * wraps it in an error listener that passes VolleyErrorHelper.getMessage(error), then sends the
 * request through HttpApi. Except in DoStringRequest, the wrappers read the stored field when the
 * response arrives, not the argument. So if one instance makes a second call of the same kind
 * before the first reply, both replies go to the newer listener.
 */
package com.ixtemex.lawyer.util;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpService
{
	/**
	 * Written only by DoJsonArrayRequest and read by its callbacks; the other four fields follow
	 * the same pattern for their own kinds.
	 */
	private OnJsonArraytRequestResponseListener mJsonArrayRequestResponseListener;

	private OnJsonObjectRequestResponseListener mJsonObjectRequestResponseListener;

	private OnStringRequestResponseListener mStringRequestResponseListener;

	private OnNewsListRequestResponseListener mNewsListRequestResponseListener;

	private OnMultipartRequestResponseListener mMultipartRequestResponseListener;

	public void DoNewsListRequest(int method, String url, HashMap<String, String> params,
								  final OnNewsListRequestResponseListener listener)
	{
		// This must be set before the request is queued, since the callbacks below dereference the
		// field.
		mNewsListRequestResponseListener = listener;

		Response.Listener<JSONObject> l = new Response.Listener<JSONObject>(){

			@Override
			public void onResponse(JSONObject response)
			{
				mNewsListRequestResponseListener.OnNewsListSuccessResponse(response);

			}
		};

		Response.ErrorListener el = new Response.ErrorListener(){

			@Override
			public void onErrorResponse(VolleyError error)
			{
				mNewsListRequestResponseListener.OnNewsListErrorResponse(VolleyErrorHelper.getMessage(error));

			}
		};

		// Uses the same JSON object path as DoJsonObjectRequest; only the listener interface
		// differs.
		HttpApi.DoJsonObjectRequest(method, url, params, l, el);

	}

	public void DoJsonObjectRequest(int method, String url, HashMap<String, String> params,
									final OnJsonObjectRequestResponseListener listener)
	{
		mJsonObjectRequestResponseListener = listener;

		Response.Listener<JSONObject> l = new Response.Listener<JSONObject>(){

			@Override
			public void onResponse(JSONObject response)
			{
				mJsonObjectRequestResponseListener.OnJsonObjectSuccessResponse(response);

			}
		};

		Response.ErrorListener el = new Response.ErrorListener(){

			@Override
			public void onErrorResponse(VolleyError error)
			{
				// Logs the raw Volley message before the listener receives the text from
				// VolleyErrorHelper.
				L.e("HttpSerview", " " + error.getMessage());

				mJsonObjectRequestResponseListener.OnJsonObjectErrorResponse(VolleyErrorHelper.getMessage(error));

			}
		};

		HttpApi.DoJsonObjectRequest(method, url, params, l, el);

	}

	public void DoJsonArrayRequest(int method, String url, HashMap<String, String> params,
								   final OnJsonArraytRequestResponseListener listener)
	{
		mJsonArrayRequestResponseListener = listener;

		Response.Listener<JSONArray> l = new Response.Listener<JSONArray>(){

			@Override
			public void onResponse(JSONArray response)
			{
				mJsonArrayRequestResponseListener.OnJsonArraySuccessResponse(response);

			}
		};

		Response.ErrorListener el = new Response.ErrorListener(){

			@Override
			public void onErrorResponse(VolleyError error)
			{
				L.e(error.getMessage());

				mJsonArrayRequestResponseListener.OnJsonArrayErrorResponse(VolleyErrorHelper.getMessage(error));

			}
		};

		HttpApi.DoJsonArrayRequest(method, url, params, l, el);

	}

	public void DoStringRequest(int method, String url, HashMap<String, String> params,
								final OnStringRequestResponseListener listener)
	{
		mStringRequestResponseListener = listener;

		Response.Listener<String> l = new Response.Listener<String>(){

			@Override
			public void onResponse(String response)
			{
				// Uses the final parameter directly, so each response reaches the listener given
				// to its own call.
				listener.OnStringSuccessResponse(response);

			}
		};

		Response.ErrorListener el = new Response.ErrorListener(){

			@Override
			public void onErrorResponse(VolleyError error)
			{
				listener.OnStringErrorResponse(VolleyErrorHelper.getMessage(error));

			}
		};

		HttpApi.DoStringRequest(method, url, params, l, el);

	}

	public void DoMultipartRequest(int method, String url, final OnMultipartRequestResponseListener listener,
								   final MultipartRequestParams params)
	{
		// The multipart params go to HttpApi unchanged, not through getParams like the other
		// kinds.
		mMultipartRequestResponseListener = listener;

		Response.Listener<String> l = new Response.Listener<String>(){

			@Override
			public void onResponse(String response)
			{
				mMultipartRequestResponseListener.OnMultipartSuccessResponse(response);

			}
		};

		Response.ErrorListener el = new Response.ErrorListener(){

			@Override
			public void onErrorResponse(VolleyError error)
			{
				L.e("DoMultipartRequest", error.getMessage());
				
				mMultipartRequestResponseListener.OnMultipartErrorResponse(VolleyErrorHelper.getMessage(error));

			}
		};

		HttpApi.DoMultipartRequest(method, url, l, el, params);

	}


	/**
	 * Receives the JSON object from DoNewsListRequest, or on failure the text from
	 * VolleyErrorHelper.
	 */
	public interface OnNewsListRequestResponseListener
	{
		void OnNewsListSuccessResponse(JSONObject response);

		void OnNewsListErrorResponse(String message);
	}
	
	/**
	 * Listener pair for DoJsonArrayRequest: the parsed array on success, an error message
	 * otherwise.
	 */
	public interface OnJsonArraytRequestResponseListener
	{
		void OnJsonArraySuccessResponse(JSONArray response);

		void OnJsonArrayErrorResponse(String message);
	}

	/**
	 * String replies are passed on unparsed; errors arrive as message text.
	 */
	public interface OnStringRequestResponseListener
	{
		void OnStringSuccessResponse(String response);

		void OnStringErrorResponse(String message);
	}
	
	public interface OnJsonObjectRequestResponseListener
	{
		void OnJsonObjectSuccessResponse(JSONObject response);

		void OnJsonObjectErrorResponse(String message);
	}

	/**
	 * Multipart replies arrive as the raw response string, not as parsed JSON.
	 */
	public interface OnMultipartRequestResponseListener
	{
		void OnMultipartSuccessResponse(String response);

		void OnMultipartErrorResponse(String message);
	}

}
