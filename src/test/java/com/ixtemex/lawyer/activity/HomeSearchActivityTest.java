/*
 * Drives keyword search through to a news detail screen. A blank keyword is refused with a toast,
 * and results page in two loads with a footer. Tapping a result opens FindContentActivity with the
 * news id, where comments page in eights, a posted comment reloads the first page and the collect
 * button writes a favourites row. The last part makes the server's detail action throw, then
 * checks that commenting still succeeds on a detail screen with no content.
 */
package com.ixtemex.lawyer.activity;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixtemex.lawyer.R;
import com.ixtemex.lawyer.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeSearchActivityTest {

    @Test
    public void searchPagesIntoTheNewsDetailWhereCommentsPageAndAreAddedAndTheNewsIsCollected() throws Exception {
        StandIn.start();
        // Ten clones of news 3 titled 劳动法问答4 to 劳动法问答13 give the "劳动" search more results than one
        // page holds.
        for (int i = 4; i <= 13; i++) {
            JSONObject news = (JSONObject) StandIn.server.store.find("servlet_news", "news_id", "3").clone();
            news.put("news_title", "劳动法问答" + i);
            StandIn.server.store.insert("servlet_news", "news_id", news);
        }
        // Eight clones of comment 1 make the detail's comments overflow a page of eight by one.
        for (int i = 2; i <= 9; i++) {
            JSONObject comment = (JSONObject) StandIn.server.store.find("servlet_news_comments", "comment_id", "1").clone();
            comment.put("content", "评论" + i);
            StandIn.server.store.insert("servlet_news_comments", "comment_id", comment);
        }
        HomeSearchActivity search = Robolectric.buildActivity(HomeSearchActivity.class).setup().get();
        EditText keyword = (EditText) search.findViewById(R.id.search_search);
        // A keyword of only spaces is refused like an empty one.
        keyword.setText("  ");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        keyword.setText("劳动");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = (ListView) search.findViewById(R.id.search_listview);
        // The first load shows ten results, and the footer's load brings the last two, so the
        // newest clone ends up at position 11.
        StandIn.waitFor(() -> results.getCount() == 10);
        TextView more = (TextView) search.findViewById(R.id.footer_view_load);
        more.performClick();
        StandIn.waitFor(() -> results.getCount() == 12);
        assertEquals("已加载完了", more.getText().toString());
        assertEquals("劳动法问答13", text(results, 11, "news_title"));

        results.performItemClick(null, 0, 0);
        Intent open = shadowOf(search).getNextStartedActivity();
        // The result at position 0 is news 1, passed as the string extra "id".
        assertEquals("1", open.getStringExtra("id"));
        // The detail screen's posting and collecting act as the logged-in user 1, taken from
        // preferences.
        NewsWebViewActivityTest.logIn();
        FindContentActivity detail = Robolectric.buildActivity(FindContentActivity.class, open).setup().get();
        TextView title = (TextView) detail.findViewById(R.id.find_content_title);
        ListView comments = (ListView) detail.findViewById(R.id.find_content_lstv);
        StandIn.waitFor(() -> comments.getCount() == 8);
        assertEquals("劳动仲裁的申请流程", title.getText().toString());
        assertEquals("王律师", ((TextView) detail.findViewById(R.id.find_content_author)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.find_content_content)).getText().toString().contains("时效期间为一年"));
        // Comments come newest first, and each row map carries the comment text under "news_title"
        // and the author under "news_name".
        assertEquals("评论9", text(comments, 0, "news_title"));
        detail.findViewById(R.id.footer_view_load).performClick();
        StandIn.waitFor(() -> comments.getCount() == 9);
        assertEquals("李华", text(comments, 8, "news_name"));

        ((EditText) detail.findViewById(R.id.find_content_write)).setText("很有帮助");
        detail.findViewById(R.id.find_content_send).performClick();
        // After a post the list reloads its first page, so the count returns to eight with the new
        // comment on top.
        StandIn.waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()) && comments.getCount() == 8);
        assertEquals("很有帮助", text(comments, 0, "news_title"));
        assertEquals("张明", text(comments, 0, "news_name"));

        detail.findViewById(R.id.find_content_collect).performClick();
        StandIn.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // The collect writes a favourites row of type "1" for this news id and user.
        JSONObject favourite = StandIn.server.store.find("favourites", "type", "1");
        assertEquals("1", favourite.getString("target_id"));
        assertEquals("1", favourite.getString("user_id"));

        StandIn.tapWhileDown(detail.findViewById(R.id.footer_view_load));

        // From here on the detail request fails, which lets the test check commenting on a screen
        // that never received its content.
        StandIn.server.action("#selectNewsDetail", call -> {
            throw new IllegalStateException("no detail");
        });
        // The toast count is taken before opening, so the wait below sees the toast that the
        // failed load adds.
        int toasts = ShadowToast.shownToastCount();
        FindContentActivity bare = Robolectric.buildActivity(FindContentActivity.class, open).setup().get();
        StandIn.waitFor(() -> ShadowToast.shownToastCount() > toasts);  // the detail failed
        ((EditText) bare.findViewById(R.id.find_content_write)).setText("没有正文也能评论");
        bare.findViewById(R.id.find_content_send).performClick();
        StandIn.waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // No state changes to wait for, so the test stays alive for a second for any work the post
        // triggers after its toast.
        long settled = System.currentTimeMillis() + 1000;
        StandIn.waitFor(() -> System.currentTimeMillis() > settled);  // no comment list to refresh
    }

    @SuppressWarnings("unchecked")
    private static String text(ListView list, int row, String key) {
        return ((Map<String, Object>) list.getItemAtPosition(row)).get(key).toString();
    }
}
