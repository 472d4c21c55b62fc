/*
 * Robolectric tests follow the lawyer search from the main tab and the category screens into
 * SearchLawActivity's list, through its sort, paging, refresh and city and category filters, and
 * through the name and law-library searches, each ending in the intent for PresentActivity. Each
 * test starts the StandIn server, launches a screen with start, follows the intent it fires with
 * next, and polls with StandIn.waitFor until server data shows. The static helpers start, next,
 * text and tap are also imported by PresentActivityTest, so a change to them affects both classes.
 */
package com.ixtemex.lawyer.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtemex.lawyer.R;
import com.ixtemex.lawyer.StandIn;
import com.ixtemex.lawyer.shared.EntryInfoSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Finding a lawyer: the category tab and screens, the lawyer list, the name and law searches. */
@RunWith(RobolectricTestRunner.class)
public class SearchLawActivityTest {

    /**
     * Runs before each test, so the server is up before any screen is launched.
     */
    @Before
    public void startServer() throws Exception {
        StandIn.start();
    }

    /**
     * setup() takes the screen through create, start and resume, so it is visible and its first
     * loads have begun when it is returned.
     */
    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Pops the next started intent and fails unless it targets the given class; the intent is
     * returned so start can launch it with the same extras.
     */
    static Intent next(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Lawyer rows, the footer left out. */
    static int rows(ListView list) {
        // The load-more footer is an adapter item too, so 21 items with one footer count as 20
        // lawyers.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /** The name a lawyer row shows. */
    static String name(ListView list, int row) {
        return text(list.getAdapter().getView(row, null, list), R.id.sreach_law_item_name);
    }

    /** The text of a view of a screen or of a row. */
    static String text(Object in, int id) {
        // Takes a screen or a row built by getView; the view found must be a TextView, or the cast
        // fails.
        View view = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /** Taps the row showing the text (a list of strings or of city cursors). */
    static void tap(AdapterView<?> list, String shown) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // City lists hold Cursors whose column 2 is the shown name, while other lists hold the
            // strings themselves; the click passes the position as the id and no view.
            if (shown.equals(item instanceof Cursor ? ((Cursor) item).getString(2) : item)) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        // A missing row fails the test here rather than silently doing nothing.
        throw new AssertionError("no row " + shown);
    }

    static void search(Activity screen, String text) {
        EditText box = (EditText) screen.findViewById(R.id.search_search);
        box.setText(text);
        // Acts as if the keyboard's search key were pressed, so the screen's editor listener reads
        // the box.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static SearchLawActivity lawyers(String type, String typeName) throws Exception {
        SearchLawActivity list = start(SearchLawActivity.class,
                new Intent().putExtra("type", type).putExtra("typeName", typeName));
        ListView rows = (ListView) list.findViewById(R.id.sreach_law_lstv);
        // Callers get a list whose first page has already arrived.
        StandIn.waitFor(() -> rows(rows) > 0);
        return list;
    }

    @Test
    public void lawyerTabOpensTheCategoriesAndTheLawyersOfTheChosenOne() throws Exception {
        EntryInfoSharedPreferences.saveEntryInfo(RuntimeEnvironment.getApplication(), "13800000001", "123456");
        FragmentActivity main = start(FragmentActivity.class, new Intent());
        main.findViewById(R.id.find_lawyer_ll).performClick();
        // The tab switch is posted to the main looper; idling it runs it so the category views
        // exist before the click.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.sreach_criminal).performClick();
        SearchLawGenreActivity genre = start(SearchLawGenreActivity.class, next(main, SearchLawGenreActivity.class));

        AdapterView<?> grid = (AdapterView<?>) genre.findViewById(R.id.search_law_genre_grid);
        // The criminal category screen lists 22 categories.
        assertEquals(22, grid.getAdapter().getCount());
        tap(grid, "诈骗罪");
        SearchLawActivity list = start(SearchLawActivity.class, next(genre, SearchLawActivity.class));
        ListView rows = (ListView) list.findViewById(R.id.sreach_law_lstv);
        StandIn.waitFor(() -> rows(rows) > 0);
        assertEquals(1, rows(rows));
        assertEquals("何平", name(rows, 0));
        assertEquals("类别：诈骗罪", text(rows.getAdapter().getView(0, null, rows), R.id.sreach_law_item_type));
        assertEquals("诈骗罪", text(list, R.id.sreach_law_classify));
    }

    @Test
    public void categoryCodeJoinsGroupAndChildTwoDigitsEach() {
        SearchLawGenreActivity genre = start(SearchLawGenreActivity.class, new Intent().putExtra("type", 10));
        tap((AdapterView<?>) genre.findViewById(R.id.search_law_genre_grid), "信托设立");
        // With group 10, the code 11012 reads as a leading 1, the group 10 and the child 12, two
        // digits each.
        assertEquals("11012", next(genre, SearchLawActivity.class).getStringExtra("type"));

        LawClassifyActivity classify = start(LawClassifyActivity.class, new Intent());
        tap((AdapterView<?>) classify.findViewById(R.id.listView), "常年法律顾问");
        tap((AdapterView<?>) classify.findViewById(R.id.subListView), "大型企业法律顾问");
        Intent result = shadowOf(classify).getResultIntent();
        // 11105 shows the same joining, with the child padded to 05.
        assertEquals("11105", result.getStringExtra("result"));
        assertEquals("大型企业法律顾问", result.getStringExtra("last"));
    }

    @Test
    public void sortChoiceOrdersByDefaultCasesFeeOrYears() throws Exception {
        SearchLawActivity list = lawyers("10000", "交通事故");
        ListView rows = (ListView) list.findViewById(R.id.sreach_law_lstv);
        assertEquals("王建国", name(rows, 0));
        String[] firsts = {"张伟", "王芳", "王海", "王建国"};
        // Each choice puts a different lawyer first; the last one returns to the default order and
        // its first lawyer.
        String[] choices = {"接案数量", "收费标准", "执业年限", "智能排序"};
        for (int i = 0; i < choices.length; i++) {
            String first = firsts[i];
            list.findViewById(R.id.sreach_law_sort).performClick();
            tap(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), choices[i]);
            // The lambda needs an effectively final copy of the expected name, hence first.
            StandIn.waitFor(() -> name(rows, 0).equals(first));
            assertEquals(choices[i], text(list, R.id.sreach_law_sort));
            assertEquals(20, rows(rows));
        }
    }

    @Test
    public void lawyerListPagesRefreshesFiltersByCityAndCategoryAndOpensTheDetail() throws Exception {
        SearchLawActivity list = lawyers("10000", "交通事故");
        ListView rows = (ListView) list.findViewById(R.id.sreach_law_lstv);
        TextView more = (TextView) list.findViewById(R.id.footer_view_load);
        // The first page holds 20; the second brings only 1, making 21, and then the footer says
        // everything is loaded and is disabled.
        assertEquals(20, rows(rows));
        assertEquals("点击加载更多", more.getText().toString());
        more.performClick();
        StandIn.waitFor(() -> rows(rows) == 21);
        assertEquals("杨帆", name(rows, 20));
        assertEquals("已加载全部", more.getText().toString());
        assertFalse(more.isEnabled());

        // The refresh listener has no public getter, so reflection reads SwipeRefreshLayout's
        // private mListener and calls onRefresh as a pull would, which goes back to one page of
        // 20.
        Field refresh = SwipeRefreshLayout.class.getDeclaredField("mListener");
        refresh.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) refresh.get(list.findViewById(R.id.find_hot_swipe))).onRefresh();
        StandIn.waitFor(() -> rows(rows) == 20);

        list.findViewById(R.id.sreach_law_city).performClick();
        // The request intent is kept so that receiveResult can hand the city screen's result back
        // to the list.
        Intent pick = shadowOf(list).getNextStartedActivityForResult().intent;
        SearchLawCityActivity city = start(SearchLawCityActivity.class, pick);
        ListView cities = (ListView) city.findViewById(R.id.city_listview);
        tap(cities, "广东省");
        tap(cities, "深圳市");
        shadowOf(list).receiveResult(pick, Activity.RESULT_OK, shadowOf(city).getResultIntent());
        // Only 4 lawyers remain once the city is 深圳市.
        StandIn.waitFor(() -> rows(rows) == 4);
        assertEquals("深圳市", text(list, R.id.sreach_law_city));
        assertEquals("王立新", name(rows, 0));

        list.findViewById(R.id.sreach_law_classify).performClick();
        pick = shadowOf(list).getNextStartedActivityForResult().intent;
        LawClassifyActivity classify = start(LawClassifyActivity.class, pick);
        tap((AdapterView<?>) classify.findViewById(R.id.listView), "刑事诉讼");
        tap((AdapterView<?>) classify.findViewById(R.id.subListView), "诈骗罪");
        shadowOf(list).receiveResult(pick, Activity.RESULT_OK, shadowOf(classify).getResultIntent());
        StandIn.waitFor(() -> rows(rows) == 1);
        assertEquals("诈骗罪", text(list, R.id.sreach_law_classify));
        assertEquals("何平", name(rows, 0));

        rows.performItemClick(null, 1, 1);  // the footer row opens nothing
        rows.performItemClick(null, 0, 0);
        // The detail intent carries the clicked lawyer's id, 25, and its category code, 10201.
        Intent detail = next(list, PresentActivity.class);
        assertEquals("25", detail.getStringExtra("id"));
        assertEquals("10201", detail.getStringExtra("position"));
    }

    @Test
    public void searchByNameRefusesAnEmptyNamePagesAndOpensTheDetail() throws Exception {
        SearchLawActivity from = lawyers("10000", "交通事故");
        from.findViewById(R.id.search_lawyer).performClick();
        SearchLawyerActivity search = start(SearchLawyerActivity.class, next(from, SearchLawyerActivity.class));
        // A lone space is refused just like an empty name.
        search(search, " ");
        assertEquals("请输入律师姓名", ShadowToast.getTextOfLatestToast());

        ListView rows = (ListView) search.findViewById(R.id.search_listview);
        TextView more = (TextView) search.findViewById(R.id.footer_view_load);
        search(search, "王");
        // Name searches page by 10, so 11 matches need a second page holding 1.
        StandIn.waitFor(() -> rows.getAdapter().getCount() == 10);
        assertEquals("点击加载更多", more.getText().toString());
        StandIn.tapWhileDown(more);
        more.performClick();
        StandIn.waitFor(() -> rows.getAdapter().getCount() == 11);
        assertEquals("王超", name(rows, 10));
        assertEquals("已加载完了", more.getText().toString());

        // A new search replaces the rows instead of adding to them.
        search(search, "陈静");
        StandIn.waitFor(() -> rows.getAdapter().getCount() == 1);
        rows.performItemClick(null, 0, 0);
        Intent detail = next(search, PresentActivity.class);
        assertEquals("2", detail.getStringExtra("id"));
        assertEquals("10203", detail.getStringExtra("position"));
    }

    @Test
    public void searchScreenListsAGroupsLawyersAndLawLibraryPagesIntoTheDetail() throws Exception {
        SearchActivity categories = start(SearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        categories.findViewById(R.id.sreach_civil).performClick();
        SearchLawActivity list = start(SearchLawActivity.class, next(categories, SearchLawActivity.class));
        ListView rows = (ListView) list.findViewById(R.id.sreach_law_lstv);
        TextView more = (TextView) list.findViewById(R.id.footer_view_load);
        StandIn.waitFor(() -> rows(rows) == 20);
        more.performClick();
        // 22 lawyers in this category: 20 on the first page and 2 on the second.
        StandIn.waitFor(() -> rows(rows) == 22);
        assertEquals("林晓", name(rows, 21));

        SearchLibraryActivity library = start(SearchLibraryActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchLibraryActivity.class));
        ListView laws = (ListView) library.findViewById(R.id.search_listview);
        more = (TextView) library.findViewById(R.id.footer_view_load);
        search(library, "法");
        // The library search also pages by 10, ending at 11 rows with the footer reporting
        // everything is loaded.
        StandIn.waitFor(() -> laws.getAdapter().getCount() == 10);
        StandIn.tapWhileDown(more);
        more.performClick();
        StandIn.waitFor(() -> laws.getAdapter().getCount() == 11);
        assertEquals("赵磊", name(laws, 10));
        assertEquals("已加载全部", more.getText().toString());

        search(library, "诈骗");
        StandIn.waitFor(() -> laws.getAdapter().getCount() == 1);
        assertEquals("陈静", name(laws, 0));
        laws.performItemClick(null, 0, 0);
        // Opening a real detail screen from the library's intent checks that its id leads to the
        // same lawyer, 陈静.
        Intent detail = next(library, PresentActivity.class);
        PresentActivity present = start(PresentActivity.class, detail);
        StandIn.waitFor(() -> text(present, R.id.lawyer_present_name).equals("陈静"));
        assertEquals("类别：抢夺罪", text(present, R.id.lawyer_present_type));
    }
}
