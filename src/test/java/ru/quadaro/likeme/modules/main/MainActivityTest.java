/*
 * Robolectric tests of MainActivity, mostly after signing in through TestWorld. They cover the
 * drawer header and the toolbar points, the home button opening and closing the drawer, and each
 * drawer item's screen and title. They also cover screen codes passed in intents, the redirect to
 * login without sign-in data, the intro and about pages' store links, dialogs raised by event-bus
 * events, and ads following the user's adEnabled field. Helpers merge fields into the user
 * document, read toolbar texts, find the fragment in the main frame and drain started activities
 * until a view intent.
 */
package ru.quadaro.likeme.modules.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import java.time.Duration;
import java.util.Collections;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import ru.quadaro.likeme.R;
import ru.quadaro.likeme.TestWorld;
import ru.quadaro.likeme.modules.ILikeActivity;
import ru.quadaro.likeme.modules.about.AboutAppActivity;
import ru.quadaro.likeme.modules.create_task.pager.CreateTaskTabsFragment;
import ru.quadaro.likeme.modules.earn_points.event.RateUsEvent;
import ru.quadaro.likeme.modules.login.LoginActivity;
import ru.quadaro.likeme.modules.my_tasks.tabs.MyTasksTabsFragment;
import ru.quadaro.likeme.modules.event.PrivateAccountEvent;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Set by signIn(); tests that do not call it leave it null.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestWorld.setUp();
    }

    @After
    public void tearDown() {
        TestWorld.tearDown();
    }

    private MainActivity signIn() {
        return main = TestWorld.signIn("anna.plain", "anna-pass");
    }

    private static void mergeUser(String field, Object value) {
        // Merging keeps the user's other fields; the write lands later, so callers wait on the
        // screen rather than assert at once.
        FirebaseFirestore.getInstance().collection("users").document(FirebaseAuth.getInstance().getUid())
                .set(Collections.singletonMap(field, value), SetOptions.merge());
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private Fragment screen() {
        // The screen on show is the fragment in the main frame.
        return main.getSupportFragmentManager().findFragmentById(R.id.activity_main_frame);
    }

    private void select(int itemId) {
        NavigationView nav = main.findViewById(R.id.activity_main_nav_view);
        nav.getMenu().performIdentifierAction(itemId, 0);
        // Idling the main looper for a second runs the fragment transaction the drawer item
        // started, and settle lets follow-up work finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestWorld.settle(100);
    }

    private static String nextUrl() {
        Intent intent;
        // Started activities that are not view intents are skipped; if the queue empties first,
        // the next call returns null and getAction throws.
        do intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (!Intent.ACTION_VIEW.equals(intent.getAction()));
        return intent.getDataString();
    }

    @Test
    public void headerShowsUserAndToolbarFollowsPoints() {
        signIn();
        View header = ((NavigationView) main.findViewById(R.id.activity_main_nav_view)).getHeaderView(0);
        assertEquals("anna.plain", ((TextView) header.findViewById(R.id.view_drawer_header_name)).getText().toString());
        ImageView pic = header.findViewById(R.id.view_drawer_header_pic);
        TestWorld.waitFor(() -> pic.getDrawable() != null);
        // Points are shown as a float string, so 0 reads "0.0" and the merged 25 reads "25.0".
        assertEquals("0.0", text(R.id.view_toolbar_main_points));
        mergeUser("points", 25);
        TestWorld.waitFor(() -> text(R.id.view_toolbar_main_points).equals("25.0"));
    }

    private void pressHome(DrawerLayout drawer) {
        // Sends the home item straight to the activity, as the toolbar's home button would.
        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll(); // the slide that a drawn frame would run
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeButtonTogglesTheDrawer() {
        signIn();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        NavigationView nav = main.findViewById(R.id.activity_main_nav_view);
        pressHome(drawer);
        assertTrue(drawer.isDrawerOpen(nav));
        pressHome(drawer);
        assertFalse(drawer.isDrawerOpen(nav));
    }

    @Test
    public void eachDrawerItemOpensItsScreenWithItsTitle() {
        signIn();
        // Selections start only once the opening screen is in place.
        TestWorld.waitFor(() -> screen() instanceof CreateTaskTabsFragment);
        // Pairs of drawer item and expected toolbar title; the search item expects
        // insta_user_search_title, and the last pair returns to create task.
        int[][] items = {
                {R.id.drawer_create_task_search_user, R.string.insta_user_search_title},
                {R.id.drawer_earn_points, R.string.drawer_earn_points},
                {R.id.drawer_magazine, R.string.drawer_magazine},
                {R.id.drawer_my_fines, R.string.drawer_my_fines},
                {R.id.drawer_my_tasks, R.string.drawer_my_tasks},
                {R.id.drawer_partner_program, R.string.drawer_partner_program},
                {R.id.drawer_settings, R.string.drawer_settings},
                {R.id.drawer_create_task, R.string.drawer_create_task}};
        for (int[] item : items) {
            select(item[0]);
            String title = main.getString(item[1]);
            TestWorld.waitFor(() -> text(R.id.view_toolbar_main_title).equals(title));
            NavigationView nav = main.findViewById(R.id.activity_main_nav_view);
            // The drawer must mark the chosen item checked.
            assertTrue(nav.getMenu().findItem(item[0]).isChecked());
        }
    }

    @Test
    public void intentCodesRouteToScreensAndMessages() {
        signIn();
        // The test expects code 333 to show the my-tasks tabs and 222 to show the create-task
        // tabs.
        main.onNewIntent(new Intent().putExtra("MAIN_ACTIVITY_SCREEN", 333));
        TestWorld.waitFor(() -> screen() instanceof MyTasksTabsFragment);
        main.onNewIntent(new Intent().putExtra("MAIN_ACTIVITY_SCREEN", 222));
        TestWorld.waitFor(() -> screen() instanceof CreateTaskTabsFragment);
        main.onNewIntent(new Intent().putExtra("MAIN_ACTIVITY_SCREEN", 444).putExtra("KEY_MAIN_ACTIVITY_MSG", "Hello;Points arrived"));
        TestWorld.settle(100);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Only the part after the semicolon is expected as the dialog message.
        assertEquals("Points arrived", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void incompleteDataSendsToLogin() {
        // With no sign-in data MainActivity must finish at once and start LoginActivity.
        MainActivity main = TestWorld.launch(MainActivity.class);
        assertTrue(main.isFinishing());
        TestWorld.awaitIntent(LoginActivity.class.getName());
    }

    @Test
    public void introOpensOnceAndIntroAndAboutOpenStorePages() {
        signIn();
        // After sign-in the intro page is started; its install button must open a store page.
        TestWorld.follow(ILikeActivity.class).findViewById(R.id.activity_ilike_btn_install).performClick();
        assertTrue(nextUrl().startsWith("https://play.google.com/store/apps/details?id="));
        TestWorld.launch(MainActivity.class);
        TestWorld.settle(200);
        Intent next;
        // Drains every activity started by the relaunch and fails if any is the intro, so it opens
        // only once.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertFalse(next.getComponent() != null && next.getComponent().getClassName().equals(ILikeActivity.class.getName()));
        }
        TestWorld.launch(AboutAppActivity.class).findViewById(R.id.activity_about_app_btn_install_ilike).performClick();
        assertTrue(nextUrl().startsWith("https://play.google.com/store/apps/details?id="));
    }

    @Test
    public void privateAccountNoticeAndRateUsDialogShow() {
        signIn();
        // A posted PrivateAccountEvent must raise a dialog with the closed-account message.
        EventBus.getDefault().post(new PrivateAccountEvent());
        TestWorld.settle(100);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.error_account_is_closed),
                ((TextView) notice.findViewById(android.R.id.message)).getText().toString());
        EventBus.getDefault().post(new RateUsEvent());
        TestWorld.settle(100);
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.rate_us_msg),
                ((TextView) rate.findViewById(android.R.id.message)).getText().toString());
        // The rate dialog's positive button must open a store page.
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestWorld.settle(100);
        assertTrue(nextUrl().startsWith("https://play.google.com/store/apps/details?id="));
    }

    @Test
    public void adsShowOnlyWhileAdEnabled() {
        signIn();
        View banner = main.findViewById(R.id.activity_main_ad_view_bottom);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Each interstitial load is counted by its log tag, and signing in with ads on logs one.
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
        mergeUser("adEnabled", false);
        TestWorld.waitFor(() -> banner.getVisibility() == View.GONE);
        select(R.id.drawer_my_tasks);
        // With ads off, changing screens must not load another interstitial.
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
        mergeUser("adEnabled", true);
        TestWorld.waitFor(() -> banner.getVisibility() == View.VISIBLE);
        select(R.id.drawer_create_task);
        // With ads back on, changing screens loads one more, making two.
        assertEquals(2, ShadowLog.getLogsForTag("InterstitialAd").size());
    }
}
