/*
 * Tests the personal tab and each screen it opens against a StandIn server that is started afresh
 * before every test. Logging in copies a user row from that server's store into the entry and
 * user-info preferences, and assertions read both the screens and the store. The tests cover the
 * tab and its entries, logout, password change, profile editing with a three-level city picker,
 * feedback, the version check with download and install, course paging, collected news and
 * articles, and complaints. Input and error helpers are shared from AccountTest.
 */
package com.ixtemex.lawyer.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixtemex.lawyer.R;
import com.ixtemex.lawyer.StandIn;
import com.ixtemex.lawyer.bean.ComplainBean;
import com.ixtemex.lawyer.bean.NewsBean;
import com.ixtemex.lawyer.shared.EntryInfoSharedPreferences;
import com.ixtemex.lawyer.shared.UserInfoSharedPreferences;
import com.ixtemex.lawyer.util.AppConstant;
import com.ixtemex.lawyer.util.MD5;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.Store;

import static com.ixtemex.lawyer.activity.AccountTest.error;
import static com.ixtemex.lawyer.activity.AccountTest.next;
import static com.ixtemex.lawyer.activity.AccountTest.type;
import static com.ixtemex.lawyer.activity.AccountTest.waitForToast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The personal tab and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Reassigned when a test restarts the server, since each start yields a new store.
     */
    private Store store;

    @Before
    public void startServer() throws Exception {
        store = StandIn.start().store;
    }

    /** Logged in as the seed user, as the login screen leaves it. */
    private void logIn(String userId, String password) {
        // The password is passed in plain because the store keeps only its MD5. The entry
        // preferences get the plain text.
        JSONObject user = store.find("users", "user_id", userId);
        EntryInfoSharedPreferences.saveEntryInfo(app, user.getString("user_phone"), password);
        UserInfoSharedPreferences.saveUserInfo(app, user);
    }

    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Guards against building a screen from an intent that targets a different one.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private String user(String key) {
        return UserInfoSharedPreferences.getUserInfoKey(app, key);
    }

    @Test
    public void personalTabShowsTheUserAndOpensEachScreen() {
        logIn("1", "123456");
        FragmentActivity main = open(FragmentActivity.class);
        main.findViewById(R.id.personal_ll).performClick();
        // Idling runs the switch to the personal tab before its name and phone are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("张明", text(main, R.id.personal_name));
        assertEquals("13800000001", text(main, R.id.personal_phone));
        int[] entries = {R.id.personal_manager_entry, R.id.personal_set_entry, R.id.personal_com_entry,
                R.id.personal_collect_news_entry, R.id.personal_collect_article_entry,
                R.id.personal_class_entry, R.id.personal_suggest_entry, R.id.personal_about_entry};
        Class<?>[] screens = {PersonalManagerActivity.class, PersonalSetActivity.class, PersonalComActivity.class,
                PersonalCollectNewsActivity.class, PersonalCollectArticleActivity.class,
                PersonalClassActivity.class, PersonalSuggestActivity.class, PersonalAboutActivity.class};
        // entries and screens are parallel arrays: the i-th entry must start the i-th screen.
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), next(main).getComponent().getClassName());
        }
    }

    @Test
    public void accountManagerShowsTheUserAndLogsOut() throws Exception {
        logIn("1", "123456");
        FragmentActivity main = open(FragmentActivity.class);
        // The name is changed in the store after login, so the new name showing proves the manager
        // loads it from the server rather than from preferences.
        store.find("users", "user_id", "1").put("user_name", "张明明");
        PersonalManagerActivity manager = open(PersonalManagerActivity.class);
        StandIn.waitFor(() -> text(manager, R.id.person_manager_name).equals("张明明"));
        assertEquals("13800000001", text(manager, R.id.person_manager_phone));

        manager.findViewById(R.id.person_manager_quit).performClick();
        // Confirming logout clears the saved phone, opens the login screen and finishes both the
        // manager and the main screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", EntryInfoSharedPreferences.getEntry(app).get("phone"));
        assertEquals(EntryActivity.class.getName(), next(manager).getComponent().getClassName());
        assertTrue(manager.isFinishing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void changePasswordChecksTheOldOneThenStoresTheNew() throws Exception {
        logIn("1", "123456");
        PersonalReviseActivity revise = open(PersonalReviseActivity.class);
        type(revise, R.id.revise_original_password, "654321");
        revise.findViewById(R.id.ensure_revise).performClick();
        // Asserted straight after the click, so the wrong original password is reported without
        // waiting on the server.
        assertEquals("原密码不正确", error(revise, R.id.revise_original_password));
        type(revise, R.id.revise_original_password, "123456");
        type(revise, R.id.revise_new_password, "abc123");
        type(revise, R.id.revise_ensure_password, "abc124");
        revise.findViewById(R.id.ensure_revise).performClick();
        assertEquals("两次密码不一致", error(revise, R.id.revise_ensure_password));

        type(revise, R.id.revise_ensure_password, "abc123");
        revise.findViewById(R.id.ensure_revise).performClick();
        StandIn.waitFor(revise::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The server keeps the new password as its MD5.
        assertEquals(new MD5().getMD5ofStr("abc123"), store.find("users", "user_id", "1").getString("user_password"));
    }

    /** Clicks the row of the picker's current list that shows the name. */
    private static void pick(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Column 2 of each cursor row holds the place name. Each pick replaces the list with
            // the next level, and the third pick finishes the picker.
            if (((Cursor) list.getAdapter().getItem(i)).getString(2).equals(name)) {
                list.performItemClick(null, i, 0);
                return;
            }
        }
        throw new AssertionError("no " + name);
    }

    @Test
    public void editProfileWithTheCityPicker() throws Exception {
        logIn("1", "123456");
        PersonalSetActivity set = open(PersonalSetActivity.class);
        assertEquals("zhangming@example.com", text(set, R.id.person_set_mail_et));
        type(set, R.id.person_set_name_et, "明明");
        type(set, R.id.person_set_address_et, "长安街2号");
        RadioGroup sex = (RadioGroup) set.findViewById(R.id.person_set_sex_rg);
        // Male is preselected from the user's stored sex.
        assertEquals(R.id.person_set_sex_male, sex.getCheckedRadioButtonId());
        sex.check(R.id.person_set_sex_female);

        set.findViewById(R.id.set_address_province).performClick();
        Intent toCity = next(set);
        CityActivity city = open(CityActivity.class, toCity);
        ListView places = (ListView) city.findViewById(R.id.city_listview);
        pick(places, "北京市");
        pick(places, "市辖区");
        pick(places, "东城区");
        assertTrue(city.isFinishing());
        // The picker's result is handed to the profile screen by hand.
        shadowOf(set).receiveResult(toCity, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        // The city text joins province and district with two spaces and leaves out the middle
        // "市辖区" level.
        assertEquals("北京市  东城区", text(set, R.id.set_address_province));

        set.findViewById(R.id.set_save).performClick();
        StandIn.waitFor(set::isFinishing);
        JSONObject saved = store.find("users", "user_id", "1");
        assertEquals("明明", saved.getString("user_name"));
        assertEquals("长安街2号", saved.getString("user_address"));
        assertEquals("北京市  东城区", saved.getString("user_city"));
        // Female is sent as "2", both to the server and into the user-info preferences.
        assertEquals("2", saved.getString("user_sex"));
        assertEquals("2", user("user_sex"));
        assertEquals("明明", user("user_name"));
        assertEquals("北京市  东城区", user("user_city"));
    }

    @Test
    public void feedbackNeedsContentAndIsStored() throws Exception {
        // Feedback needs no login.
        PersonalSuggestActivity suggest = open(PersonalSuggestActivity.class);
        suggest.findViewById(R.id.personal_suggest_send).performClick();
        assertEquals("请填写您的意见", error(suggest, R.id.person_suggest_content));

        type(suggest, R.id.person_suggest_content, "希望增加夜间模式");
        type(suggest, R.id.person_suggest_phone, "13800000001");
        suggest.findViewById(R.id.personal_suggest_send).performClick();
        StandIn.waitFor(suggest::isFinishing);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        JSONObject row = store.table("suggestions").get(0);
        assertEquals("希望增加夜间模式", row.getString("content"));
        assertEquals("13800000001", row.getString("phone"));
    }

    /** Taps the update text and waits for the offer of a newer version; returns its dialog. */
    private static AlertDialog offer(PersonalAboutActivity about) throws InterruptedException {
        // Clearing the dialogs first keeps an earlier dialog from satisfying the wait.
        ShadowDialog.reset();
        about.findViewById(R.id.about_update).performClick();
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("修复已知问题，提升稳定性。", ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
        return offer;
    }

    /** Taps the dialog's positive button (handled on the thread that made it) and waits for the next dialog. */
    private static AlertDialog confirm(AlertDialog dialog) throws InterruptedException {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for a different dialog to be showing, which is how each step of the update flow is
        // recognised.
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void aboutChecksTheVersionThenDownloadsAndInstallsANewerOne() throws Exception {
        ActivityController<PersonalAboutActivity> screen = Robolectric.buildActivity(PersonalAboutActivity.class).setup();
        PersonalAboutActivity about = screen.get();
        // With the server stopped, the check shows the network-error toast. A restart gives a new
        // store, so the field is reassigned.
        StandIn.server.stop(); // no answer is no news of the newest version
        about.findViewById(R.id.about_update).performClick();
        waitForToast(AppConstant.MSG_NET_ERROR);
        store = StandIn.start().store;
        about.findViewById(R.id.about_update).performClick();
        waitForToast("您当前为最新版");

        // A stored versionCode of 2 makes the check offer an update.
        store.table("app_version").get(0).put("versionCode", 2);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // Without external storage, confirming the offer shows a progress dialog, which is then
        // replaced by the no-SD-card message and dismissed.
        AlertDialog progress = confirm(offer(about));
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != progress && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("当前设备没有SD卡，数据无法下载",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertFalse(progress.isShowing());

        // with an SD card; the device reads the downloaded file as this app, signed as installed
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String path = Environment.getExternalStorageDirectory() + "/updateApkFile/lawyer.apk";
        // The installed package and the archive at the download path are given the same signature
        // before the download that must end in an install intent.
        Signature[] signed = {new Signature("0102")};
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = signed;
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = signed;
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(path, archive);
        confirm(offer(about));
        StandIn.waitFor(() -> shadowOf(about).peekNextStartedActivity() != null);
        Intent install = next(about);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(path, install.getData().getPath());
        // The downloaded file must match the served file byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/apk/lawyer.apk")), Files.readAllBytes(new File(path).toPath()));

        // Threads started without a name are named "Thread-" plus a number, which picks out the
        // loopers of the tap threads.
        List<Thread> checks = new ArrayList<>();  // each tap's thread, kept looping for its dialogs
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread().getName().startsWith("Thread-")) {
                checks.add(looper.getThread());
            }
        }
        // Four taps on the update text gave four threads. Destroying the screen must let each of
        // them end.
        assertEquals(4, checks.size());
        screen.destroy();
        StandIn.waitFor(() -> checks.stream().noneMatch(Thread::isAlive));
    }

    @Test
    public void myCoursesPageByFourAndOpenTheDetail() throws Exception {
        logIn("1", "123456");
        // Three clones of course 2 are linked to user 1 through course_users rows, giving five of
        // the user's courses: a page of four plus one.
        for (int i = 0; i < 3; i++) {
            JSONObject course = (JSONObject) store.find("courses", "course_id", "2").clone();
            course.put("course_name", "新课程" + i);
            JSONObject taken = new JSONObject();
            taken.put("user_id", "1");
            taken.put("course_id", store.insert("courses", "course_id", course));
            store.table("course_users").add(taken);
        }
        PersonalClassActivity courses = open(PersonalClassActivity.class);
        ListView list = (ListView) courses.findViewById(R.id.person_class_lstv);
        StandIn.waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("点击加载更多", text(courses, R.id.footer_view_load));
        StandIn.tapWhileDown(courses.findViewById(R.id.footer_view_load));
        courses.findViewById(R.id.footer_view_load).performClick();
        StandIn.waitFor(() -> list.getAdapter().getCount() == 5);
        assertEquals("已加载全部课程", text(courses, R.id.footer_view_load));
        // The fifth row is the last clone.
        assertEquals("新课程2", ((Map<?, ?>) list.getAdapter().getItem(4)).get("course_name"));
    }

    /** The load-more text in a list's footer row. */
    private static TextView footer(ListView list) {
        ListAdapter rows = list.getAdapter();
        // The last adapter position is the footer row.
        return (TextView) rows.getView(rows.getCount() - 1, null, list).findViewById(R.id.footer_view_load);
    }

    @Test
    public void collectedNewsPageByTheLastIdIntoTheArticle() throws Exception {
        logIn("1", "123456");
        PersonalCollectNewsActivity news = open(PersonalCollectNewsActivity.class);
        ListView list = (ListView) news.findViewById(R.id.myfavor_news_lstv);
        StandIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("最高法发布劳动争议典型案例", ((NewsBean) list.getAdapter().getItem(0)).getTitle());
        // Position 1 is the footer, after the one collected news item.
        list.performItemClick(null, 1, 1);  // the footer row opens nothing
        StandIn.tapWhileDown(footer(list));
        footer(list).performClick();
        StandIn.waitFor(() -> footer(list).getText().toString().equals("已加载全部"));

        list.performItemClick(null, 0, 0);
        Intent article = next(news);
        assertEquals(NewsWebViewActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("1", article.getStringExtra("newsId"));
        assertEquals("最高法发布劳动争议典型案例", article.getStringExtra("newsTitle"));
    }

    @Test
    public void collectedArticlesDeleteOneOnALongPressThenEmpty() throws Exception {
        logIn("1", "123456");
        PersonalCollectArticleActivity articles = open(PersonalCollectArticleActivity.class);
        ListView list = (ListView) articles.findViewById(R.id.person_collect_article_lstv);
        StandIn.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("借款合同的诉讼时效", ((Map<?, ?>) list.getAdapter().getItem(0)).get("title"));

        // The long-click listener is called directly for row 0, and the dialog's positive button
        // confirms the delete.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("租房押金不退怎么办", ((Map<?, ?>) list.getAdapter().getItem(0)).get("title"));
        // The delete also removes the row on the server, leaving one article favourite.
        assertEquals(1, articleFavourites());

        articles.findViewById(R.id.person_collect_article_empty).performClick();
        StandIn.waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals("清空成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, articleFavourites());
    }

    /** User 1's favourites of type 2 (articles) in the stand-in. */
    private long articleFavourites() {
        // In the favourites rows, type "2" marks articles.
        return store.where("favourites", "user_id", "1").stream().filter(row -> "2".equals(row.getString("type"))).count();
    }

    @Test
    public void myComplaintsIntoTheDetail() throws Exception {
        // The complaints belong to user 2, logged in with that user's password.
        logIn("2", "654321");
        PersonalComActivity complaints = open(PersonalComActivity.class);
        ListView list = (ListView) complaints.findViewById(R.id.my_complain_lstv);
        StandIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("装修工期拖延三个月", ((ComplainBean) list.getAdapter().getItem(0)).getTitle());
        list.performItemClick(null, 2, 2);  // the footer row opens nothing
        StandIn.tapWhileDown(footer(list));

        list.performItemClick(null, 0, 0);
        Intent detail = next(complaints);
        assertEquals(ComMinuteActivity.class.getName(), detail.getComponent().getClassName());
        // The complaint travels to the detail screen as the serializable extra "complain".
        assertEquals("1", ((ComplainBean) detail.getSerializableExtra("complain")).getId());
    }
}
