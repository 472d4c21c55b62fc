/*
 * Shows the current user's saved favourites of type "2" in a list backed by a LawVoiceAdapter,
 * loaded from the servlet as a JSON array. onCreate wires the views, builds the shared list and
 * adapter, creates the HttpService and then calls getCollectArticle. Tapping the empty control
 * sends a clear request, and a long press opens a confirmation dialog that leads to deleteItem.
 * All three requests go through the same HttpService and count as successful only on their own
 * success callback. A clear answered with "ok" reloads from the server, while a delete answered
 * with "ok" removes the row locally.
 */
package com.ixtemex.lawyer.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.ixtemex.lawyer.R;
import com.ixtemex.lawyer.adapter.LawVoiceAdapter;
import com.ixtemex.lawyer.shared.UserInfoSharedPreferences;
import com.ixtemex.lawyer.util.HttpService;
import com.ixtemex.lawyer.util.HttpUrl;
import com.ixtemex.lawyer.util.L;
import com.ixtemex.lawyer.util.ParseJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class PersonalCollectArticleActivity extends ActionBarActivity {

	private ListView lstv;
	private TextView empty;
	/**
	 * The adapter holds this same instance, so it is always changed in place (clear, addAll,
	 * remove) and never reassigned.
	 */
	private List<Map<String, Object>> list;
	private LawVoiceAdapter adapter;
	private HttpService httpService;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_collect_article);
		ImageView arrow = (ImageView) findViewById(R.id.personal_collect_article_arrow);
		arrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		empty = (TextView) findViewById(R.id.person_collect_article_empty);
		empty.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				emptyArticle();
			}
		});
		lstv = (ListView) findViewById(R.id.person_collect_article_lstv);
		list = new ArrayList<Map<String, Object>>();
		// The adapter receives the list reference itself, so any later change to list appears
		// after notifyDataSetChanged.
		adapter = new LawVoiceAdapter(this, list);
		lstv.setAdapter(adapter);
		lstv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				initDeleteDialog(position);
				// Returning true marks the long press as consumed.
				return true;
			}
		});
		// It must exist before getCollectArticle runs and before any click handler fires, because
		// every request here uses it.
		httpService = new HttpService();
		getCollectArticle();
	}
	
	/**
	 * Posts #emptyFavourite for this user and type; the rows are not cleared locally but
	 * re-fetched, so the screen follows what the server now holds.
	 */
	private void emptyArticle() {
		HashMap<String, String> httpParams = new HashMap<String, String>();
		httpParams.put("action", "#emptyFavourite");
		httpParams.put("userId", UserInfoSharedPreferences.getUserInfoKey(this, "user_id"));
		httpParams.put("type", "2");
		httpService.DoStringRequest(Request.Method.POST,
				HttpUrl.IXTEMEX_SERVLET,
				httpParams, new HttpService.OnStringRequestResponseListener() {

					@Override
					public void OnStringSuccessResponse(String response) {
						// Only an exact "ok" body triggers the toast and the reload; any other
						// body is ignored without feedback.
						if (response.equals("ok")) {
							Toast.makeText(PersonalCollectArticleActivity.this, "清空成功", Toast.LENGTH_SHORT).show();
							getCollectArticle();
						}
					}

					@Override
					public void OnStringErrorResponse(String errorResult) {
						Toast.makeText(PersonalCollectArticleActivity.this, errorResult, Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Posts #selectFavourite with the same type and user id, then replaces the whole content of
	 * list with the parsed rows.
	 */
	private void getCollectArticle() {
		final HashMap<String, String> httpParams = new HashMap<String, String>();
		httpParams.put("action", "#selectFavourite");
		httpParams.put("type", "2");
		httpParams.put("userId", UserInfoSharedPreferences.getUserInfoKey(this, "user_id"));
		httpService.DoJsonArrayRequest(Request.Method.POST,
				HttpUrl.IXTEMEX_SERVLET, httpParams,
				new HttpService.OnJsonArraytRequestResponseListener() {

					@Override
					public void OnJsonArraySuccessResponse(JSONArray response) {
						L.e("PersonalCollectArticleActivity", response.toString());
						try {
							// Parsing happens before clear, so a JSONException leaves the
							// previously shown rows untouched.
							List<Map<String, Object>> collectList= ParseJson.parseJSON2List(response);
							list.clear();
							list.addAll(collectList);
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}

					@Override
					public void OnJsonArrayErrorResponse(String errorResult) {
						L.e("PersonalCollectArticleActivity", errorResult.toString());
						Toast.makeText(PersonalCollectArticleActivity.this, errorResult, Toast.LENGTH_SHORT).show();
					}
				});
	}
	
	/**
	 * position is final so the positive-button callback can pass it on to deleteItem after the
	 * dialog closes.
	 */
	private void initDeleteDialog(final int position) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setMessage("确认删除这个收藏吗？");
		alertDialog.setTitle("提示");
		alertDialog.setPositiveButton("确认",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The dialog is dismissed first, and the delete request is then sent
						// asynchronously.
						deleteItem(position);
					}
				});
		alertDialog.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alertDialog.create().show();
	}
	
	private void deleteItem(final int position) {
		HashMap<String, String> httpParams = new HashMap<String, String>();
		httpParams.put("action", "#deleteFavourite");
		httpParams.put("type", "2");
		// Each parsed row map must contain "favourite_id"; that value, not the list position,
		// identifies the favourite on the server.
		httpParams.put("id", list.get(position).get("favourite_id").toString());
		httpService.DoStringRequest(Request.Method.POST,
				HttpUrl.IXTEMEX_SERVLET, httpParams, 
				new HttpService.OnStringRequestResponseListener() {

					@Override
					public void OnStringSuccessResponse(String response) {
						L.e("PersonalCollect", response);
						if (response.equals("ok")) {
							// The row is removed at the index captured when the dialog was opened,
							// without fetching the list again.
							list.remove(position);
							adapter.notifyDataSetChanged();
						}
					}

					@Override
					public void OnStringErrorResponse(String errorResult) {
						Toast.makeText(PersonalCollectArticleActivity.this, errorResult, Toast.LENGTH_SHORT).show();
					}
				});
	}
}
