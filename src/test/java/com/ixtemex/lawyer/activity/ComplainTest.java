/*
 * Exercises the complaint screens under Robolectric against the StandIn server: the hot list,
 * filing with photos, search by target or by cause with paging, and a complaint's records. Tests
 * change server data directly through StandIn.server.store with complaint, record and newest. They
 * then drive the screens by clicks, list item clicks and simulated pulls, and follow each screen
 * into the next through the popped next-started intent. rows and text run the main looper before
 * reading a ListView, so adapter changes from replies are visible. refresh plays a
 * SwipeRefreshLayout pull and calls its listener itself, and photo puts pictures into
 * Robolectric's media store so the picker can list them.
 */
package com.ixtemex.lawyer.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixtemex.lawyer.R;
import com.ixtemex.lawyer.StandIn;
import com.ixtemex.lawyer.bean.ComplainBean;
import com.ixtemex.lawyer.gallery.BasePicViewerActivity;
import com.ixtemex.lawyer.multi_image_selector.MultiImageSelectorActivity;
import com.ixtemex.lawyer.shared.EntryInfoSharedPreferences;
import com.ixtemex.lawyer.shared.UserInfoSharedPreferences;
import com.ixtemex.lawyer.util.HttpUrl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Complaints (投诉维权): the hot list, filing with picked photos, search, a complaint's records. */
@RunWith(RobolectricTestRunner.class)
public class ComplainTest {

    @Before
    public void startServer() throws Exception {
        // A new server before each test, so rows inserted by one test do not reach the next.
        StandIn.start();
    }

    @Test
    public void hotListRefreshesAndOpensTheDetail() throws Exception {
        ComRecordActivity home = start(ComRecordActivity.class, null);
        ListView list = (ListView) home.findViewById(R.id.com_record_lstv);
        // rows idles the looper on every poll, so the wait ends once three complaint rows are
        // shown.
        StandIn.waitFor(() -> rows(list) == 3);
        assertEquals("某某装修公司", text(list, 0, R.id.com_record_title));
        assertEquals("2人", text(list, 0, R.id.com_record_num));

        record("2", "又缺了三两。");  // another buyer posts on the fruit shop's complaint
        // After the refresh, the fruit-shop complaint that just got a record is expected at the
        // top with its poster count and latest content.
        refresh((SwipeRefreshLayout) home.findViewById(R.id.find_hot_swipe));
        StandIn.waitFor(() -> "街角水果店".equals(text(list, 0, R.id.com_record_title)));
        assertEquals("2人", text(list, 0, R.id.com_record_num));
        assertEquals("缺斤短两", text(list, 0, R.id.com_record_content));

        // Position 0 is clicked without a view; the detail screen receives the chosen ComplainBean
        // as the complain extra.
        list.performItemClick(null, 0, 0);
        ComplainBean chosen = (ComplainBean) next(home, ComMinuteActivity.class).getSerializableExtra("complain");
        assertEquals("2", chosen.getId());

        // a complaint filed without pictures comes first: the row that showed one shows none
        complaint("没有照片");
        // The record that complaint inserted loses its pictures and gets a created_at one minute
        // after now, which is meant to put it first.
        newest("complain_details").put("imgs", Collections.emptyList());
        newest("complain_details").put("created_at", System.currentTimeMillis() / 1000 + 60);
        refresh((SwipeRefreshLayout) home.findViewById(R.id.find_hot_swipe));
        StandIn.waitFor(() -> "没有照片".equals(text(list, 0, R.id.com_record_content)));
        assertNull(((ImageView) list.getChildAt(0).findViewById(R.id.com_record_picture)).getDrawable());
    }

    @Test
    public void fileAComplaintWithPhotosPickedOnTheDevice() throws Exception {
        // Counts as logged in as user 1 by saving credentials and the user id in preferences, with
        // no login call.
        logIn();
        // Two photos on the device for the picker to list.
        photo("shop.jpg", Color.RED);
        photo("receipt.png", Color.BLUE);
        ComRecordActivity home = start(ComRecordActivity.class, null);
        home.findViewById(R.id.com_record_add).performClick();
        ComplainActivity form = start(ComplainActivity.class, next(home, ComplainActivity.class));
        ((Spinner) form.findViewById(R.id.com_complain_spinner)).setSelection(1);
        // The name is typed with spaces around it; the target is later found under the trimmed
        // name.
        type(form, R.id.com_object_name, " 小区门口奶茶店 ");
        type(form, R.id.com_thing_cause, "饮料里有异物");
        type(form, R.id.com_detail, "喝到一半发现有塑料片。");

        AdapterView<?> grid = (AdapterView<?>) form.findViewById(R.id.complain_gridView);
        // Ticks tiles 1 and 2, the two photos, since tile 0 is the camera.
        MultiImageSelectorActivity picker = pick(form, grid, 1, 2);
        assertEquals(3, ((AdapterView<?>) picker.findViewById(R.id.multi_image_grid)).getCount());  // camera + 2 photos
        assertEquals("完成(2/9)", ((TextView) picker.findViewById(R.id.multi_image_commit)).getText().toString());
        // The two picked photos plus the add tile.
        assertEquals(3, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);  // a photo tile: remove it
        // Confirms the removal dialog; idling lets the grid's adapter update.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // One photo plus the add tile are left.
        assertEquals(2, grid.getAdapter().getCount());
        form.findViewById(R.id.com_complain_submit).performClick();
        StandIn.waitFor(form::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        JSONObject complaint = newest("complaints");
        assertEquals("饮料里有异物", complaint.getString("title"));
        // User 1 is the id saved by logIn.
        assertEquals("1", complaint.getString("user_id"));
        // Spinner position 1 is expected to be stored as target type 2.
        assertEquals(2, StandIn.server.store.find("targets", "name", "小区门口奶茶店").getIntValue("type"));
        JSONObject record = newest("complain_details");
        assertEquals("喝到一半发现有塑料片。", record.getString("content"));
        // Only the photo left after the removal is uploaded.
        assertEquals(1, record.getJSONArray("imgs").size());
        // Fetches the uploaded file from the image host so its first bytes can be checked.
        try (InputStream in = new URL(HttpUrl.IMAGE_HOST + record.getJSONArray("imgs").getString(0)).openStream()) {
            byte[] jpeg = in.readAllBytes();
            assertEquals(0xFFD8, (jpeg[0] & 0xFF) << 8 | jpeg[1] & 0xFF);  // the compressed JPEG
        }

        ListView list = (ListView) home.findViewById(R.id.com_record_lstv);
        refresh((SwipeRefreshLayout) home.findViewById(R.id.find_hot_swipe));
        // The three earlier rows plus the complaint just filed.
        StandIn.waitFor(() -> rows(list) == 4);
        assertEquals("小区门口奶茶店", text(list, 0, R.id.com_record_title));
        ComplainBean row = (ComplainBean) list.getAdapter().getItem(0);
        // The row's first image path must equal the one the server stored.
        assertEquals(record.getJSONArray("imgs").getString(0), row.getDetail().getImgs()[0]);
    }

    @Test
    public void formsRefuseWhatIsMissingAndLoggedOutGoesToLogin() throws Exception {
        // Nobody is logged in, so submit shows a toast and opens the login screen instead of
        // checking the fields.
        ComplainActivity form = start(ComplainActivity.class, null);
        form.findViewById(R.id.com_complain_submit).performClick();
        assertEquals("请登录", ShadowToast.getTextOfLatestToast());
        next(form, EntryActivity.class);

        logIn();
        int[] fields = {R.id.com_object_name, R.id.com_thing_cause, R.id.com_detail};
        String[] errors = {"请填写对象全称", "请填写维权事由", "请填写维权详情"};
        // Each pass clicks submit, expects the error of the next empty field, then fills that
        // field, so each click shows one error in field order.
        for (int i = 0; i < fields.length; i++) {
            form.findViewById(R.id.com_complain_submit).performClick();
            assertEquals(errors[i], ((EditText) form.findViewById(fields[i])).getError().toString());
            type(form, fields[i], "某某");
        }
        form.findViewById(R.id.com_complain_submit).performClick();
        // With every text filled, the missing picture is the last refusal.
        assertEquals("请添加图片", ShadowToast.getTextOfLatestToast());

        // The add-record screen for target 1 refuses in the same way: first the empty comment,
        // then the missing picture.
        AddMinuteActivity add = start(AddMinuteActivity.class, new Intent().putExtra("targetID", "1"));
        add.findViewById(R.id.complain_add).performClick();
        assertEquals("请填写评论", ((EditText) add.findViewById(R.id.complain_add_content)).getError().toString());
        type(add, R.id.complain_add_content, "补充");
        add.findViewById(R.id.complain_add).performClick();
        assertEquals("请添加图片", ShadowToast.getTextOfLatestToast());
        // The record table must still hold four rows, so neither refused form added one.
        assertEquals(4, StandIn.server.store.table("complain_details").size());
    }

    @Test
    public void searchByTargetOpensTheTargetsComplaints() throws Exception {
        ComRecordActivity home = start(ComRecordActivity.class, null);
        EditText search = (EditText) home.findViewById(R.id.com_search);
        search.setText("装修");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);  // spinner at 0: by target
        // A search by target opens the search screen, which lists the matching targets.
        SearchComActivity found = start(SearchComActivity.class, next(home, SearchComActivity.class));
        ListView targets = (ListView) found.findViewById(R.id.search_listview);
        StandIn.waitFor(() -> rows(targets) == 1);
        assertEquals("装修被投诉维权记录", ((TextView) found.findViewById(R.id.search_title)).getText().toString());
        assertEquals("某某装修公司", text(targets, 0, R.id.search_object_name));
        // The target's complaint count, shown with 次.
        assertEquals("2次", text(targets, 0, R.id.com_search_num));

        targets.performItemClick(null, 0, 0);
        ComplainObjectActivity target = start(ComplainObjectActivity.class, next(found, ComplainObjectActivity.class));
        ListView complaints = (ListView) target.findViewById(R.id.search_object_listview);
        StandIn.waitFor(() -> rows(complaints) == 2);
        assertEquals("某某装修公司相关的投诉维权事由", ((TextView) target.findViewById(R.id.search_object_title)).getText().toString());
        assertEquals("墙面开裂拒不返修", text(complaints, 0, R.id.com_record_content));
        assertEquals("装修工期拖延三个月", text(complaints, 1, R.id.com_record_content));
        // footer_view_load is the list footer's load text, which also reports when everything is
        // loaded.
        TextView footer = (TextView) target.findViewById(R.id.footer_view_load);
        footer.performClick();
        // A single tap finds nothing further, and the footer says everything is loaded.
        StandIn.waitFor(() -> "已加载全部".equals(footer.getText().toString()));
        // Position 1 is the second row shown, expected to be complaint 1.
        complaints.performItemClick(null, 1, 1);
        assertEquals("1", ((ComplainBean) next(target, ComMinuteActivity.class).getSerializableExtra("complain")).getId());

        ComplainObjectActivity none = start(ComplainObjectActivity.class, new Intent().putExtra("targetID", "3"));
        // Waits until the adapter is set, which happens once the empty reply has been handled.
        StandIn.waitFor(() -> ((ListView) none.findViewById(R.id.search_object_listview)).getAdapter() != null);
        none.findViewById(R.id.footer_view_load).performClick();  // no complaints: nothing to load after
        // The loading indicator stays hidden after the tap.
        assertEquals(View.GONE, none.findViewById(R.id.footer_view_loading).getVisibility());
    }

    @Test
    public void searchByCausePagesByTheLastIdAndRefreshes() throws Exception {
        // 21 complaints against target 2, one more than a page of 20.
        for (int i = 1; i <= 21; i++) {
            complaint("楼上噪音扰民" + i);
        }
        ComRecordActivity home = start(ComRecordActivity.class, null);
        ((Spinner) home.findViewById(R.id.com_record_spinner)).setSelection(1);
        EditText search = (EditText) home.findViewById(R.id.com_search);
        search.setText("噪音");
        // An ACTION_UP two pixels from the right edge lands inside the right drawable's area, so
        // it counts as a tap on the icon.
        search.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, search.getWidth() - 2, 5, 0));  // its search icon
        SearchComActivity found = start(SearchComActivity.class, next(home, SearchComActivity.class));
        ListView list = (ListView) found.findViewById(R.id.search_listview);
        // The first page holds 20 rows, newest first, so number 21 leads.
        StandIn.waitFor(() -> rows(list) == 20);
        assertEquals("噪音相关的投诉维权事由", ((TextView) found.findViewById(R.id.search_title)).getText().toString());
        assertEquals("楼上噪音扰民21", text(list, 0, R.id.com_record_content));
        TextView footer = (TextView) found.findViewById(R.id.footer_view_load);
        // The next page starts after the last id shown and brings the one complaint left.
        footer.performClick();
        StandIn.waitFor(() -> rows(list) == 21);
        assertEquals("楼上噪音扰民1", text(list, 20, R.id.com_record_content));
        // A further tap finds nothing more.
        footer.performClick();
        StandIn.waitFor(() -> "已加载全部".equals(footer.getText().toString()));

        complaint("隔壁装修噪音");
        // After the refresh the list is back to one page of 20, with the newer complaint on top.
        refresh((SwipeRefreshLayout) found.findViewById(R.id.complain_search_swipe));
        StandIn.waitFor(() -> rows(list) == 20);
        // tapWhileDown stops the server, taps the footer, waits for the load text to be visible
        // again and restarts the server; the refreshed rows must stay in place.
        StandIn.tapWhileDown(footer);
        assertEquals("隔壁装修噪音", text(list, 0, R.id.com_record_content));
        list.performItemClick(null, 0, 0);
        assertEquals("隔壁装修噪音", ((ComplainBean) next(found, ComMinuteActivity.class).getSerializableExtra("complain")).getTitle());

        // the shop's own list: 20, the rest after the last id, a refresh back to the first 20
        ComplainObjectActivity shop = start(ComplainObjectActivity.class, new Intent().putExtra("targetID", "2"));
        ListView its = (ListView) shop.findViewById(R.id.search_object_listview);
        // Expecting 23 rows after paging means target 2 has one complaint besides the 22 inserted
        // in this test; the first page shows 20.
        StandIn.waitFor(() -> rows(its) == 20);
        shop.findViewById(R.id.footer_view_load).performClick();
        StandIn.waitFor(() -> rows(its) == 23);
        // A refresh drops the extra page and shows the first 20 again.
        refresh((SwipeRefreshLayout) shop.findViewById(R.id.search_object_swipe));
        StandIn.waitFor(() -> rows(its) == 20);
    }

    @Test
    public void detailShowsRecordsWithPostersAndOpensAnImage() throws Exception {
        ComMinuteActivity detail = detail();
        ListView list = (ListView) detail.findViewById(R.id.com_minute_lstv);
        assertEquals("某某装修公司", ((TextView) detail.findViewById(R.id.com_minute_title)).getText().toString());
        assertEquals("2人", ((TextView) detail.findViewById(R.id.complain_num)).getText().toString());
        assertEquals("李华", text(list, 0, R.id.com_minute_item_name));
        assertEquals("合同约定九月完工，至今未完成，多次沟通无果。", text(list, 0, R.id.com_minute_item_content));
        assertEquals("张明", text(list, 1, R.id.com_minute_item_name));

        // getChildAt takes an index among the visible rows, so the row position is shifted by the
        // first visible position.
        AdapterView<?> images = (AdapterView<?>) list.getChildAt(1 - list.getFirstVisiblePosition()).findViewById(R.id.com_minute_imgs);
        // Builds the image tile through the adapter and taps its picture.
        images.getAdapter().getView(0, null, images).findViewById(R.id.question_img).performClick();
        BasePicViewerActivity viewer = start(BasePicViewerActivity.class, next(detail, BasePicViewerActivity.class));
        // One image, shown as the first of one.
        assertEquals("1/1", ((TextView) viewer.findViewById(R.id.pic_viewer_indicator)).getText().toString());
        assertEquals(Collections.singletonList(HttpUrl.IMAGE_HOST + "/images/complain_2.png"),
                viewer.getIntent().getStringArrayListExtra("urls"));
    }

    @Test
    public void recordsShowWhenTheirPostersLookupFails() throws Exception {
        // Every user lookup on the server now throws, so the records arrive without poster data.
        StandIn.server.action("#selectUserById", call -> {
            throw new IllegalStateException("lookup failed");
        });
        // The row still renders, with an empty poster name.
        assertEquals("", text((ListView) detail().findViewById(R.id.com_minute_lstv), 1, R.id.com_minute_item_name));
    }

    @Test
    public void addARecordAndTheDetailReloadsWithIt() throws Exception {
        ComMinuteActivity detail = detail();
        // While logged out, adding a record opens the login screen.
        detail.findViewById(R.id.com_record_add_btn).performClick();
        next(detail, EntryActivity.class);

        logIn();
        photo("crack.jpg", Color.GRAY);
        detail.findViewById(R.id.com_record_add_btn).performClick();
        AddMinuteActivity add = start(AddMinuteActivity.class, next(detail, AddMinuteActivity.class));
        type(add, R.id.complain_add_content, "物业也不管。");
        // Tile 1 is the only photo; tile 0 is the camera.
        pick(add, (AdapterView<?>) add.findViewById(R.id.complain_add_gridView), 1);
        add.findViewById(R.id.complain_add).performClick();
        StandIn.waitFor(add::isFinishing);
        assertEquals("投诉成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, newest("complain_details").getJSONArray("imgs").size());

        // Pausing and resuming, as when returning from the add screen, is expected to reload the
        // records.
        detailController.pause().resume();  // back in the detail
        ListView list = (ListView) detail.findViewById(R.id.com_minute_lstv);
        // The two earlier records plus the new one; the poster count rises to three.
        StandIn.waitFor(() -> rows(list) == 3);
        assertEquals("3人", ((TextView) detail.findViewById(R.id.complain_num)).getText().toString());
        assertEquals("张明", text(list, 2, R.id.com_minute_item_name));
        assertEquals("物业也不管。", text(list, 2, R.id.com_minute_item_content));
    }

    /**
     * Set by detail so that a test can drive the detail screen's lifecycle after opening it.
     */
    private ActivityController<ComMinuteActivity> detailController;

    /** Opens complaint 1 from the hot list and waits for its records and their posters. */
    private ComMinuteActivity detail() throws Exception {
        ComRecordActivity home = start(ComRecordActivity.class, null);
        ListView hot = (ListView) home.findViewById(R.id.com_record_lstv);
        StandIn.waitFor(() -> rows(hot) > 0);
        hot.performItemClick(null, 0, 0);
        // Built through a controller rather than start, so detailController keeps hold of it.
        detailController = Robolectric.buildActivity(ComMinuteActivity.class, next(home, ComMinuteActivity.class)).setup();
        ComMinuteActivity detail = detailController.get();
        ListView list = (ListView) detail.findViewById(R.id.com_minute_lstv);
        StandIn.waitFor(() -> rows(list) == 2);
        return detail;
    }

    /** Taps the add tile, ticks the picker's tiles (tile 0 is the camera) and returns with them. */
    private static MultiImageSelectorActivity pick(Activity form, AdapterView<?> grid, int... tiles) {
        // The add tile is the grid's last item.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        // The form starts the picker for a result, and the same intent is used to hand the result
        // back.
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        MultiImageSelectorActivity picker = start(MultiImageSelectorActivity.class, pick);
        for (int tile : tiles) {
            ((AdapterView<?>) picker.findViewById(R.id.multi_image_grid)).performItemClick(null, tile, tile);
        }
        picker.findViewById(R.id.multi_image_commit).performClick();
        // Gives the form the picker's result code and data, as if the picker had finished.
        shadowOf(form).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return picker;
    }

    private static void logIn() {
        // Fills both preference stores that the screens read for the logged-in user, with user id
        // 1.
        EntryInfoSharedPreferences.saveEntryInfo(RuntimeEnvironment.getApplication(), "13800000001", "123456");
        UserInfoSharedPreferences.saveUserInfo(RuntimeEnvironment.getApplication(), Collections.singletonMap("user_id", "1"));
    }

    /**
     * A photo taken on the device: a media-store entry and its picture file. Robolectric's media
     * store (like Android 11+) refuses a DATA value and names the file itself, so the picture is
     * written to the path it gives.
     */
    private static String photo(String name, int color) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        // The media store assigns the file path, which is read back from the DATA column.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        String path;
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            path = cursor.getString(0);
        }
        // A small one-colour image, saved as PNG or JPEG according to the name's extension.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // Creates the file's directory, which may not exist yet.
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        return path;
    }

    /** A complaint by user 2 against target 2, with one record, straight into the stand-in. */
    private static void complaint(String title) {
        JSONObject row = new JSONObject();
        row.put("target_id", "2");
        row.put("user_id", "2");
        row.put("title", title);
        // One fixed created_at for every complaint made here.
        row.put("created_at", 1766200000L);
        // insert returns the new row's id, which the record uses as its complain_id.
        record(StandIn.server.store.insert("complaints", "id", row), title);
    }

    private static void record(String complainId, String content) {
        JSONObject row = new JSONObject();
        row.put("complain_id", complainId);
        row.put("user_id", "2");
        row.put("content", content);
        row.put("imgs", Collections.singletonList("/images/complain_2.png"));
        // Records get the current time in seconds.
        row.put("created_at", System.currentTimeMillis() / 1000);
        StandIn.server.store.insert("complain_details", "id", row);
    }

    private static JSONObject newest(String table) {
        List<JSONObject> rows = StandIn.server.store.table(table);
        // The row inserted last; an empty table throws IndexOutOfBoundsException.
        return rows.get(rows.size() - 1);
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent next(Activity from, Class<?> to) {
        // Pops the intent and checks which screen it starts; if none was started, the intent is
        // null and getComponent throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The rows the list knows it shows (its count less the footer), after a few frames. */
    private static int rows(ListView list) {
        // 20 ms of looper time lets posted adapter updates and layout passes run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // getCount includes footer views, so footers are subtracted; headers are not.
        return list.getCount() - list.getFooterViewsCount();
    }

    /** A text of a row, scrolled into sight. */
    private static String text(ListView list, int row, int id) {
        // setSelection scrolls the row into view so that getChildAt can reach it.
        list.setSelection(row);
        rows(list);
        // The child index is relative to the first visible row.
        return ((TextView) list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(id)).getText().toString();
    }

    /**
     * Pulls the list down as a finger does. The spinner then animates to its place and, at the
     * animation's end, calls the screen's listener; Robolectric draws no frames, so that end is
     * played here.
     */
    private static void refresh(SwipeRefreshLayout swipe) throws Exception {
        long now = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        // The pull starts with a down at y 10 in the middle of the width.
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        // y takes 60, 250, 440, 630, 820, 1010 and 1200, since 1010 + 190 = 1200 still passes the
        // bound.
        for (int y = 60; y <= 1200; y += 190) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now + 1300, MotionEvent.ACTION_UP, x, 1200, 0));
        // isRefreshing turns true only when the release passes the trigger distance.
        assertTrue("pulled far enough", swipe.isRefreshing());
        // mListener is SwipeRefreshLayout's private listener field, read by reflection so the
        // listener can be called directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }
}
