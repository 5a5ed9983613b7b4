/*
 * Checks navigation in the main screen. Drawer entries and home tiles must open their fragments
 * and show the matching title, upper-cased, in the custom action bar. Back must close the drawer,
 * then return home, then leave. The language switch must restart on the same page in Chinese. The
 * tests also cover logout and the tips, contact and useful-apps screens. SCREENS and TITLES are
 * parallel arrays indexed by drawer position, and the home grid lists the same screens in the same
 * order for its first six entries.
 */
package com.prinevel.aitoolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prinevel.aitoolbox.activities.LoginActivity;
import com.prinevel.aitoolbox.activities.MainActivity;
import com.prinevel.aitoolbox.common.Constants;
import com.prinevel.aitoolbox.fragments.AQLTableFragment;
import com.prinevel.aitoolbox.fragments.BarcodeScannerFragment;
import com.prinevel.aitoolbox.fragments.ContactAIFragment;
import com.prinevel.aitoolbox.fragments.HomeFragment;
import com.prinevel.aitoolbox.fragments.SubmitALeadFragment;
import com.prinevel.aitoolbox.fragments.TipsFragment;
import com.prinevel.aitoolbox.fragments.UnitsConverterFragment;
import com.prinevel.aitoolbox.fragments.UsefulAppsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestCase {

    /**
     * Indexed by drawer position 0 to 6. Position 7, the eighth drawer entry, logs out and has no
     * screen of its own.
     */
    private static final Class<?>[] SCREENS = {TipsFragment.class, AQLTableFragment.class,
            BarcodeScannerFragment.class, UnitsConverterFragment.class, SubmitALeadFragment.class,
            UsefulAppsFragment.class, ContactAIFragment.class};
    /**
     * Holds the title resource for the SCREENS entry at the same index. The action bar shows each
     * title upper-cased.
     */
    private static final int[] TITLES = {R.string.inspectors_tips, R.string.aql_table, R.string.barcode_scanner,
            R.string.units_converter, R.string.submit_a_leader, R.string.useful_apps, R.string.contact_ai};

    /**
     * The action bar uses a custom view, so its buttons and texts are looked up inside that view
     * rather than in the activity's layout.
     */
    private static View bar(MainActivity activity, int id) {
        return activity.getSupportActionBar().getCustomView().findViewById(id);
    }

    private static String title(MainActivity activity) {
        return ((TextView) bar(activity, R.id.tvTitle)).getText().toString();
    }

    /**
     * Robolectric records popups for the whole application. This returns the most recent one,
     * which is the picker the tips and contact screens open.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void drawerEntriesAndHomeTilesOpenTheirScreensWithTheirTitles() {
        MainActivity activity = startMain();
        assertEquals(activity.getString(R.string.your_ai_tools).toUpperCase(), title(activity));
        // The drawer has eight entries: the seven screens plus logout.
        assertEquals(8, ((ListView) activity.findViewById(R.id.list_menu_items)).getAdapter().getCount());
        for (int i = 0; i < SCREENS.length; i++) {
            assertEquals(SCREENS[i], openFromDrawer(activity, i).getClass());
            assertEquals(activity.getString(TITLES[i]).toUpperCase(), title(activity));
            // Back from a screen returns home. play runs the pending fragment work before the next
            // entry is opened.
            activity.onBackPressed();
            play(activity);
        }
        GridView grid = activity.findViewById(R.id.gridView);
        // There are only six tiles, matching the first six screens, so the contact screen is
        // reached from the drawer alone.
        assertEquals(6, grid.getAdapter().getCount());
        for (int i = 0; i < 6; i++) {
            grid = activity.findViewById(R.id.gridView);
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, 0);
            play(activity);
            assertEquals(SCREENS[i], screen(activity).getClass());
            assertEquals(activity.getString(TITLES[i]).toUpperCase(), title(activity));
            activity.onBackPressed();
            play(activity);
        }
    }

    @Test
    public void openDrawerGreetsTheUserAndBackGoesHomeThenLeaves() {
        MainActivity activity = startMain();
        // The home button opens the drawer, and while the drawer is open the action bar hides the
        // title and shows a greeting with the user's first name.
        bar(activity, R.id.btnHome).performClick();
        play(activity);
        TextView hi = (TextView) bar(activity, R.id.tvUserInfo);
        assertEquals(View.VISIBLE, hi.getVisibility());
        assertEquals("Hi, Jordan", hi.getText().toString());
        assertEquals(View.GONE, bar(activity, R.id.tvTitle).getVisibility());

        // Back first closes the drawer. From a screen, back returns home, and only back pressed on
        // the home screen finishes the activity.
        activity.onBackPressed();
        play(activity);
        assertEquals(View.VISIBLE, bar(activity, R.id.tvTitle).getVisibility());
        openFromDrawer(activity, 1);
        activity.onBackPressed();
        play(activity);
        assertTrue(screen(activity) instanceof HomeFragment);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void languageSwitchReopensTheSamePageInChinese() {
        MainActivity activity = startMain();
        openFromDrawer(activity, 1);
        // The switch stores lang_en as false, starts MainActivity again with an intent that
        // remembers the open page, and finishes the current activity.
        bar(activity, R.id.btnSwitchLanguage).performClick();
        assertFalse(prefs().getBoolean("lang_en", true));
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertTrue(activity.isFinishing());

        // The restart intent is built into a new activity to check that it reopens the AQL table
        // with Chinese texts.
        MainActivity chinese = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        assertTrue(screen(chinese) instanceof AQLTableFragment);
        assertEquals("AQL 表", title(chinese));
        CheckBox language = (CheckBox) bar(chinese, R.id.btnSwitchLanguage);
        // In Chinese the language checkbox is unchecked and labelled "English", the language it
        // would switch to.
        assertFalse(language.isChecked());
        assertEquals("English", language.getText().toString());

        openFromDrawer(chinese, 0);
        // The tips popup and the contact texts also come from the Chinese resources.
        assertEquals("验货之前", ((ExpandableListView) popup().getContentView()
                .findViewById(R.id.expandableListView)).getExpandableListAdapter().getGroup(1));
        chinese.onBackPressed();
        play(chinese);
        Fragment contact = openFromDrawer(chinese, 6);
        assertEquals("预约验货", ((TextView) contact.getView().findViewById(R.id.tvTip)).getText().toString());
        assertTrue(((TextView) contact.getView().findViewById(R.id.tvContent)).getText().toString()
                .startsWith("预约验货请"));
    }

    @Test
    public void logoutClearsTheUserAndOpensLogin() {
        MainActivity activity = startMain();
        openFromDrawer(activity, 7);
        // Logout removes the stored user name, starts LoginActivity, finishes the main screen and
        // shows the logout toast.
        assertFalse(prefs().contains(Constants.USER_NAME));
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.logout_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tipsPopUpTheirGroupsAndShowThePickedTip() {
        MainActivity activity = startMain();
        Fragment tips = openFromDrawer(activity, 0);
        ExpandableListView groups = popup().getContentView().findViewById(R.id.expandableListView);
        assertTrue(popup().isShowing());
        String[] titles = activity.getResources().getStringArray(R.array.tips);
        CharSequence[] texts = activity.getResources().getTextArray(R.array.tips_contents);
        // Group labels are entries of the tips array with their "HEADER:" prefix removed, so entry
        // 1 is a header shown as group 1.
        assertEquals(titles[1].replace("HEADER:", ""), groups.getExpandableListAdapter().getGroup(1));

        groups.expandGroup(1);
        // With only group 1 expanded, flat position 2 is that group's first child, which maps to
        // tips entry 2. Picking it closes the popup and shows that tip.
        groups.performItemClick(null, 2, 0);
        assertFalse(popup().isShowing());
        assertEquals(titles[2], ((TextView) tips.getView().findViewById(R.id.tvTip)).getText().toString());
        // Tip contents are stored as HTML, so they are compared after Html.fromHtml, which gives
        // the text the TextView displays.
        assertEquals(Html.fromHtml(texts[2].toString()).toString(),
                ((TextView) tips.getView().findViewById(R.id.tvContent)).getText().toString());
    }

    @Test
    public void contactPopsUpItsTopicsAndShowsThePickedOne() {
        MainActivity activity = startMain();
        Fragment contact = openFromDrawer(activity, 6);
        // Tapping the topic title opens the popup list of topics.
        contact.getView().findViewById(R.id.tvTip).performClick();
        ListView topics = popup().getContentView().findViewById(R.id.listView);
        topics.performItemClick(null, 2, 0);
        assertEquals(activity.getResources().getStringArray(R.array.contacts)[2],
                ((TextView) contact.getView().findViewById(R.id.tvTip)).getText().toString());
        assertEquals(Html.fromHtml(activity.getResources().getStringArray(R.array.contacts_contents)[2]).toString(),
                ((TextView) contact.getView().findViewById(R.id.tvContent)).getText().toString());
    }

    @Test
    public void usefulAppsOpenAStoreSearchForThePickedApp() {
        MainActivity activity = startMain();
        Fragment apps = openFromDrawer(activity, 5);
        ListView list = apps.getView().findViewById(R.id.listView);
        list.performItemClick(null, 1, 0);
        // The store intent is a VIEW intent whose "q" query parameter carries the name of the
        // picked app.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(activity.getResources().getStringArray(R.array.useful_apps_names)[1],
                store.getData().getQueryParameter("q"));
    }
}
