/*
 * Exercises create-task flows under Robolectric. Each test starts from a fresh TestWorld and signs
 * in through SplashActivity to MainActivity. It then drives real views, follows started intents
 * with TestWorld.follow, and checks toasts, dialogs and Firestore documents. The helpers set the
 * user's points and wait until DataModule's cached user shows them, find the media tab inside the
 * tabs fragment, and lay out lists so their rows exist. They also find views by type, because data
 * binding clears the layout tags. The point costs checked here are the differences between the
 * points set and the points left after a task is created.
 */
package ru.quadaro.likeme.modules.create_task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import ru.quadaro.data.BackendConst;
import ru.quadaro.data.DataModule;
import ru.quadaro.likeme.R;
import ru.quadaro.likeme.TestWorld;
import ru.quadaro.likeme.modules.create_task.tabs.media.MediaTabFragment;
import ru.quadaro.likeme.modules.create_task.tabs.media.adapter.MediaGridAdapter;
import ru.quadaro.likeme.modules.create_task.tabs.media.details.MediaDetailsActivity;
import ru.quadaro.likeme.modules.create_task.tabs.search.SearchFragment;
import ru.quadaro.likeme.modules.main.MainActivity;
import ru.quadaro.likeme.modules.tasks.create.CreateTaskActivity;
import ru.quadaro.likeme.modules.tasks.create.model.CreateTaskModelMediaLikes;
import ru.quadaro.likeme.modules.user_details.UserDetailsActivity;

/** Create-task jobs as a signed-in user meets them: own media, a likes or followers task, user search. */
@RunWith(RobolectricTestRunner.class)
public class CreateTaskJobsTest {
    /**
     * The MainActivity reached by signing in during setUp; every test navigates from it.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestWorld.setUp();
        main = TestWorld.signIn("anna.plain", "anna-pass");
    }

    @After
    public void tearDown() {
        TestWorld.tearDown();
    }

    private static String uid() {
        return FirebaseAuth.getInstance().getUid();
    }

    /**
     * Merges only the points field into the signed-in user's document, then waits until
     * DataModule's cached user shows the same value. Without that wait, screens could check an old
     * balance.
     */
    private static void setPoints(int points) {
        FirebaseFirestore.getInstance().collection("users").document(uid())
                .set(Collections.singletonMap("points", points), SetOptions.merge());
        TestWorld.waitFor(() -> DataModule.INSTANCE.getFirestoreUser().getPoints() == points);
    }

    /**
     * Runs the looper until the read completes, so getResult returns the snapshot instead of
     * throwing on an unfinished task.
     */
    private static DocumentSnapshot doc(String collection, String id) {
        Task<DocumentSnapshot> task = FirebaseFirestore.getInstance().collection(collection).document(id).get();
        TestWorld.waitFor(task::isComplete);
        return task.getResult();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        // Returns the first fragment of the requested type and fails the test if there is none.
        for (Fragment f : fragments) if (type.isInstance(f)) return (T) f;
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static MediaTabFragment mediaTab(FragmentActivity activity) {
        // The activity's first fragment is the tabs container, and the media tab is one of that
        // container's child fragments.
        Fragment tabs = activity.getSupportFragmentManager().getFragments().get(0);
        return find(tabs.getChildFragmentManager().getFragments(), MediaTabFragment.class);
    }

    /** The media tab's list in this activity, once its first page is in. */
    private static RecyclerView mediaList(FragmentActivity activity) {
        RecyclerView list = mediaTab(activity).getView().findViewById(R.id.fragment_base_list_rv);
        // Waits for the first page, so callers can index rows without racing the load.
        TestWorld.waitFor(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    private static View row(RecyclerView list, int position) {
        // A RecyclerView creates view holders only after measure and layout. Laying it out at 1080
        // by 1920 makes the rows in that area available by adapter position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The first view of this type in the tree (data binding clears the layout tags). */
    @SuppressWarnings("unchecked")
    private static <T extends View> T first(View root, Class<T> type) {
        // Searches depth-first, checking a view before its children and the children in index
        // order; the result is null when no view matches.
        if (type.isInstance(root)) return (T) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = first(((ViewGroup) root).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private static <T extends View> T first(Activity activity, Class<T> type) {
        return first(activity.getWindow().getDecorView(), type);
    }

    /** Drains the started intents: none may be for this class. */
    private static void assertNotStarted(Class<?> activity) {
        Intent next;
        // Consumes every queued intent, so the queue is empty for any later check.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
            assertNotEquals(activity.getName(), next.getComponent().getClassName());
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Reads the message view of the most recent dialog; the result is null when no dialog has
        // been shown yet.
        return dialog == null ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static CreateTaskActivity tapPost(RecyclerView list, int position) {
        // The row's first button starts CreateTaskActivity, which follow then launches from the
        // started intent.
        first(row(list, position), Button.class).performClick();
        return TestWorld.follow(CreateTaskActivity.class);
    }

    private static void create(CreateTaskActivity screen) {
        first(screen, Button.class).performClick();
    }

    @Test
    public void ownMediaPagesRefreshesAndSwitchesToGrid() throws Exception {
        RecyclerView list = mediaList(main);
        assertEquals(3, list.getAdapter().getItemCount());
        MediaTabFragment tab = mediaTab(main);
        // A pull to refresh while the next page is on its way drops that page.
        tab.getScrollListener().onScrolled(list, 0, 10);
        SwipeRefreshLayout swipe = tab.getView().findViewById(R.id.fragment_base_list_swipe_layout);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        assertEquals(0, list.getAdapter().getItemCount());
        // Moves the looper clock 300 ms ahead, so delayed work queued by the refresh runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        TestWorld.waitFor(() -> list.getAdapter().getItemCount() == 3);
        // Settling for a while shows that the dropped page does not arrive late and push the count
        // to 4.
        TestWorld.settle(500);
        assertEquals(3, list.getAdapter().getItemCount());

        tab.getScrollListener().onScrolled(list, 0, 10);
        TestWorld.waitFor(() -> list.getAdapter().getItemCount() == 4);

        shadowOf(main).clickMenuItem(R.id.menu_my_media_grid);
        assertTrue(list.getAdapter() instanceof MediaGridAdapter);
        assertEquals(4, list.getAdapter().getItemCount());
        // Each grid cell is a third of the display width, so three columns fill a row.
        int width = main.getResources().getDisplayMetrics().widthPixels / 3;
        assertEquals(width, row(list, 0).findViewById(R.id.view_my_media_grid_iv).getLayoutParams().width);
    }

    @Test
    public void postButtonOpensLikesTaskThatIsCreatedForPoints() {
        setPoints(25);
        CreateTaskActivity screen = tapPost(mediaList(main), 0);
        assertNull(ShadowToast.getLatestToast());
        SeekBar seekBar = first(screen, SeekBar.class);
        // The balance check below shows 20 points spent on 10 likes, 2 per like; 25 points at that
        // rate give the maximum of 12.
        assertEquals(12, seekBar.getMax());
        assertEquals(10, seekBar.getProgress());

        // A count of 3 is below the count named in the toast, so this tap only shows the toast and
        // the screen stays open.
        seekBar.setProgress(3);
        create(screen);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.points_per_like_formatted, 10),
                ShadowToast.getTextOfLatestToast());

        // The second tap creates a task with a total of 10, so the rejected tap left the count at
        // 10.
        create(screen);
        TestWorld.waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.task_created), ShadowToast.getTextOfLatestToast());
        // The task document id is the user id followed by the post's media id; 25 points minus 20
        // for 10 likes leaves 5.
        DocumentSnapshot task = doc("tasks", uid() + "_2004_1001");
        assertEquals("like", task.get("type"));
        assertEquals(10L, (long) task.getLong("total"));
        assertEquals(5.0, doc("users", uid()).getDouble("points"), 0);
    }

    @Test
    public void aMinimumCountAboveTheSeekBarsFirstMaximumStartsItThere() {
        // Replaces the backend constants for this test only. With 400 points the bar's maximum is
        // 200, and the count starts at 150.
        DataModule.INSTANCE.setBackendConst(new BackendConst(2, 1, 150, 4, 2, 10, 32, 5, 10));
        setPoints(400);
        SeekBar seekBar = first(tapPost(mediaList(main), 0), SeekBar.class);
        assertEquals(200, seekBar.getMax());
        assertEquals(150, seekBar.getProgress());
    }

    @Test
    public void zeroCountShowsTheError() {
        setPoints(25);
        CreateTaskActivity screen = tapPost(mediaList(main), 0);
        first(screen, SeekBar.class).setProgress(0);
        create(screen);
        // A zero count shows the selection message in a dialog, creates nothing and leaves the
        // balance at 25.
        assertEquals(screen.getString(R.string.create_task_select_likes_count), dialogText());
        assertEquals(25.0, doc("users", uid()).getDouble("points"), 0);
    }

    @Test
    public void lowPointsShowTheNoticeInsteadOfTheTask() {
        setPoints(19);
        RecyclerView list = mediaList(main);
        first(row(list, 0), Button.class).performClick();
        // Fills the notice's %d placeholder by hand; at 19 points the notice names 20.
        String notice = main.getString(R.string.low_points_text_formatted).replace("%d", "20");
        // The notice can appear after the tap returns, so the test waits for it instead of reading
        // it at once.
        TestWorld.waitFor(() -> notice.equals(dialogText()));
        assertNotStarted(CreateTaskActivity.class);
    }

    @Test
    public void gridCellOpensDetailsWhoseButtonOpensTheLikesTask() {
        RecyclerView list = mediaList(main);
        shadowOf(main).clickMenuItem(R.id.menu_my_media_grid);
        row(list, 1).findViewById(R.id.view_my_media_grid_iv).performClick();
        MediaDetailsActivity details = TestWorld.follow(MediaDetailsActivity.class);
        first(details, Button.class).performClick();
        // Before any points are set, the details button shows a dialog. Unwrapping the dialog's
        // context proves it is shown on the details screen, not on MainActivity.
        Context shownOn = ShadowDialog.getLatestDialog().getContext();
        while (!(shownOn instanceof Activity)) shownOn = ((ContextWrapper) shownOn).getBaseContext();
        assertSame(details, shownOn);
        setPoints(20);
        first(details, Button.class).performClick();
        Intent open = TestWorld.awaitIntent(CreateTaskActivity.class.getName());
        // The started intent's model carries the media id of the second grid cell.
        assertEquals("2003_1001", ((CreateTaskModelMediaLikes) open.getSerializableExtra("KEY_ACTIVITY_MODEL")).getMediaId());

        // Recreated, as on rotation, the screen keeps its post.
        details.recreate();
        // Nothing is asserted after recreating, so the check is that recreating and idling
        // complete without an exception.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addFollowersTabCreatesAFollowersTaskForOwnAccount() {
        setPoints(50);
        ViewPager pager = main.findViewById(R.id.fragment_tabs_base_pager);
        // Page 1 holds the add-followers button, which exists only once the pager has built that
        // page.
        pager.setCurrentItem(1);
        TestWorld.waitFor(() -> main.findViewById(R.id.fragment_add_followers_btn) != null);
        main.findViewById(R.id.fragment_add_followers_btn).performClick();
        CreateTaskActivity screen = TestWorld.follow(CreateTaskActivity.class);
        assertEquals(12, first(screen, SeekBar.class).getMax());
        create(screen);
        TestWorld.waitFor(screen::isFinishing);
        // A followers task id is the user id and the account id alone; 50 points minus 40 leaves
        // 10.
        assertEquals("followers", doc("tasks", uid() + "_1001").get("type"));
        assertEquals(10.0, doc("users", uid()).getDouble("points"), 0);
    }

    private RecyclerView search(String query) {
        NavigationView drawer = main.findViewById(R.id.activity_main_nav_view);
        // Opens search through the drawer's menu action, then waits until the main fragment is a
        // SearchFragment.
        drawer.getMenu().performIdentifierAction(R.id.drawer_create_task_search_user, 0);
        TestWorld.waitFor(() -> main.getSupportFragmentManager().getFragments().get(0) instanceof SearchFragment);
        View view = main.getSupportFragmentManager().getFragments().get(0).getView();
        ((EditText) view.findViewById(R.id.fragment_insta_user_search_et_query)).setText(query);
        RecyclerView list = view.findViewById(R.id.fragment_base_list_rv);
        TestWorld.waitFor(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    @Test
    public void searchOpensAPublicUserWhoseTasksAreCreatedTheSameWay() {
        setPoints(100);
        RecyclerView list = search("dina");
        assertEquals(1, list.getAdapter().getItemCount());
        row(list, 0).performClick();
        UserDetailsActivity friend = TestWorld.follow(UserDetailsActivity.class);

        // The other user's profile reuses the media tab, so the same helpers find that user's
        // posts.
        CreateTaskActivity likes = tapPost(mediaList(friend), 0);
        create(likes);
        TestWorld.waitFor(likes::isFinishing);
        assertEquals("like", doc("tasks", uid() + "_2006_1004").get("type"));

        ((ViewPager) friend.findViewById(R.id.fragment_tabs_base_pager)).setCurrentItem(1);
        TestWorld.waitFor(() -> friend.findViewById(R.id.fragment_add_followers_btn) != null);
        friend.findViewById(R.id.fragment_add_followers_btn).performClick();
        CreateTaskActivity followers = TestWorld.follow(CreateTaskActivity.class);
        create(followers);
        TestWorld.waitFor(followers::isFinishing);
        // The followers task for another account stores that account's username.
        assertEquals("dina.public", doc("tasks", uid() + "_1004").get("taskObject_instaUserName"));
    }

    @Test
    public void privateUserShowsTheNotice() {
        // Tapping a private account shows a notice, and no profile screen is started.
        row(search("boris"), 0).performClick();
        assertEquals(main.getString(R.string.error_account_is_closed_to_create_task_for_friend), dialogText());
        assertNotStarted(UserDetailsActivity.class);
    }

    @Test
    public void blankQueryOrErrorClearsTheList() {
        RecyclerView list = search("a");
        EditText query = main.findViewById(R.id.fragment_insta_user_search_et_query);
        // A query of only whitespace empties the list.
        query.setText(" ");
        TestWorld.waitFor(() -> list.getAdapter().getItemCount() == 0);

        query.setText("dina");
        TestWorld.waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Stopping the server makes the next search fail. Setting the field to null keeps
        // TestWorld.tearDown from stopping it a second time.
        TestWorld.server.stop();
        TestWorld.server = null;
        query.setText("anna");
        TestWorld.waitFor(() -> dialogText() != null);
        // After the error dialog appears, the list is empty instead of still showing the earlier
        // result.
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
