/*
 * Robolectric tests that drive the earn-points tabs of the main screen against seeded Firestore
 * task documents and the TestWorld server, with the signed-in user as the earner. setUp makes
 * RxJava's IO work run at once and routes computation work to a TestScheduler, so waitFor moves
 * that clock forward one second on every poll; tearDown resets the hooks. Each test seeds tasks
 * with task(), opens a tab by pager position with openTab (0 rewarded video, 1 likes, 2 followers,
 * as used here), and clicks the tab's data-binding views. It then checks the screen, the server's
 * record of likes and follows, and Firestore documents read back through doc().
 */
package ru.quadaro.likeme.modules.earn_points;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.databinding.DataBindingUtil;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import ru.quadaro.data.DataModule;
import ru.quadaro.likeme.R;
import ru.quadaro.likeme.TestWorld;
import ru.quadaro.likeme.binding2.FollowersBinding;
import ru.quadaro.likeme.binding2.LikesBinding;
import ru.quadaro.likeme.modules.main.MainActivity;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import rx.schedulers.TestScheduler;

/** Earn points: by liking, by following, by rewarded video, signed in as dina.public (pk 1004). */
@RunWith(RobolectricTestRunner.class)
public class EarnPointsTest {
    /** The 15 s cooldown's ticks run on this clock, moved on while waiting. */
    private final TestScheduler clock = new TestScheduler();
    /**
     * Set in setUp from TestWorld.signIn and used by every helper to find views and resource
     * strings.
     */
    private MainActivity main;
    /**
     * Uid of the signed-in user; it is the owner of the own tasks, the doer in whoDidUids and the
     * id of the action, user and rewarded_videos documents.
     */
    private String uid;

    @Before
    public void setUp() throws Exception {
        TestWorld.setUp();
        // IO work runs on the calling thread, so backend results are delivered inside the same
        // poll of waitFor that triggered them.
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        // Computation delays fire only when clock advances, so a 15 s wait ends after about 15
        // polls of waitFor rather than after real time.
        RxJavaHooks.setOnComputationScheduler(s -> clock);
        main = TestWorld.signIn("dina.public", "dina-pass");
        uid = FirebaseAuth.getInstance().getUid();
    }

    @After
    public void tearDown() {
        // Hooks are global to RxJava, so they must be reset here or the immediate and test
        // schedulers would carry into later test classes.
        RxJavaHooks.reset();
        TestWorld.tearDown();
    }

    /** A tasks/{id} document as the backend keeps it; its age in ms before now orders the list, newest first. */
    private String task(String id, String type, String ownerUid, String ownerName, String media, int earn, long age, String doneBy) {
        // elapsedCount is always seeded as 10, which assertCredited relies on when it expects 9. A
        // null doneBy gives an empty whoDidUids array, otherwise one entry with instaUserId
        // "1004". Age is written after "now-", so task("a",…,5000,…) sorts after a task with age
        // 1000.
        return "\"tasks/" + id + "\": {\"uniqueId\": \"" + id + "\", \"type\": \"" + type + "\", \"taskOwner_uid\": \"" + ownerUid
                + "\", \"taskOwner_instaUserName\": \"" + ownerName + "\", \"mediaItem_id\": \"" + media
                + "\", \"mediaItem_previewLink\": \"pic/p.png\", \"earnPoints\": " + earn + ", \"elapsedCount\": 10, \"done\": false, \"deleted\": false,"
                + " \"lastModificationDate\": {\"$date\": \"now-" + age + "\"}, \"whoDidUids\": ["
                + (doneBy == null ? "" : "{\"userUid\": \"" + doneBy + "\", \"instaUserId\": \"1004\"}") + "]}";
    }

    private void seed(String... entries) {
        // Entries are joined with commas inside one pair of braces, so each must be a complete
        // "path": {document} pair like those task() returns.
        FirebaseFirestore.seed("{" + String.join(",", entries) + "}");
    }

    private void waitFor(BooleanSupplier done) {
        // Each poll first moves the test clock one second and then checks the condition, so timers
        // and the condition advance together.
        TestWorld.waitFor(() -> {
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            return done.getAsBoolean();
        });
    }

    private DocumentSnapshot doc(String path) {
        // Only the first slash splits the path, so "tasks/a/actions/<uid>" reads collection tasks
        // with document path "a/actions/<uid>". A path with no slash gives -1 and substring
        // throws.
        int slash = path.indexOf('/');
        Task<DocumentSnapshot> get = FirebaseFirestore.getInstance().collection(path.substring(0, slash)).document(path.substring(slash + 1)).get();
        // Blocks until the read finishes; a failed read surfaces as an exception from getResult.
        TestWorld.waitFor(get::isComplete);
        return get.getResult();
    }

    /** Opens Earn points from the drawer, shows the pager's tab and gives that tab's view. */
    private View openTab(int position) {
        ((NavigationView) main.findViewById(R.id.activity_main_nav_view)).getMenu().performIdentifierAction(R.id.drawer_earn_points, 0);
        // The drawer action swaps fragments asynchronously, so the pager only exists after a later
        // pass of the main loop.
        TestWorld.waitFor(() -> main.findViewById(R.id.fragment_tabs_base_pager) != null);
        ViewPager pager = main.findViewById(R.id.fragment_tabs_base_pager);
        pager.setCurrentItem(position);
        Fragment tab = ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(position);
        // getView stays null until the fragment has created its view, and the tab must also be
        // shown before its bindings are used.
        TestWorld.waitFor(() -> tab.getView() != null && tab.getView().isShown());
        return tab.getView();
    }

    /** The shown view with this text, or null (hidden views are not searched). */
    private View withText(View root, int text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, main.getString(text), View.FIND_VIEWS_WITH_TEXT);
        // Only the first match is looked at: if it is hidden the result is null even when a later
        // match is shown.
        return found.isEmpty() || !found.get(0).isShown() ? null : found.get(0);
    }

    /** The server credited the earn: the earner's points rose by the task's, the task holds the action and one fewer to do. */
    private void assertCredited(String taskId, float pointsBefore, int earn) {
        // Waits on the cached user's points as an exact float sum, e.g. 10.0 before and earn 3
        // waits for 13.0.
        waitFor(() -> DataModule.INSTANCE.getFirestoreUser().getPoints() == pointsBefore + earn);
        DocumentSnapshot task = doc("tasks/" + taskId);
        // The whole list must be exactly one entry for this user, so the task must have been
        // seeded with doneBy null.
        assertEquals(List.of(Map.of("userUid", uid, "instaUserId", "1004")), task.get("whoDidUids"));
        // task() seeds elapsedCount 10, so 9 means the task was counted down exactly once.
        assertEquals(9L, (long) task.getLong("elapsedCount"));
    }

    private String shownPoints(LikesBinding likes) {
        // A label that is not VISIBLE reads as "", so the empty state and a hidden label compare
        // the same.
        return likes.earnPointsText.getVisibility() == View.VISIBLE ? likes.earnPointsText.getText().toString() : "";
    }

    @Test
    public void likeTabSkipsWhatItMayNotShowThenLikesWritesTheActionAndShowsTheNext() {
        // Newest first the like tasks run own, done, private, gone, a, b, c; the last is a
        // followers task and does not belong in this tab. own belongs to uid and done already
        // lists uid. The test expects all four newer like tasks to be passed over, so the cards
        // come in the order a (3), b (4), c (5).
        seed(task("own", "like", uid, "dina.public", "2006_1004", 9, 1000, null),
                task("done", "like", "uAnna", "anna.plain", "2001_1001", 8, 2000, uid),
                task("private", "like", "uBoris", "boris.private", "2005_1002", 7, 3000, null),
                task("gone", "like", "uAnna", "anna.plain", "9999_1001", 6, 4000, null),
                task("a", "like", "uAnna", "anna.plain", "2002_1001", 3, 5000, null),
                task("b", "like", "uAnna", "anna.plain", "2003_1001", 4, 6000, null),
                task("c", "like", "uAnna", "anna.plain", "2004_1001", 5, 7000, null),
                task("f", "followers", "uAnna", "anna.plain", "1001", 2, 500, null));
        View tab = openTab(1);
        LikesBinding likes = DataBindingUtil.getBinding(tab);
        waitFor(() -> shownPoints(likes).equals("3"));
        assertEquals("anna.plain", likes.userNameText.getText().toString());

        // Captured before the click so assertCredited can compare the balance after the server
        // credits the like.
        float points = DataModule.INSTANCE.getFirestoreUser().getPoints();
        likes.primaryButton.performClick();
        waitFor(() -> shownPoints(likes).equals("4"));
        // The server records the like of a's media 2002_1001 by account 1004.
        assertTrue(TestWorld.server.likes("2002_1001", 1004));
        // The action is written under the task, keyed by the earner's uid.
        DocumentSnapshot action = doc("tasks/a/actions/" + uid);
        assertEquals(uid, action.get("userUid"));
        assertEquals("1004", action.get("instaUserId"));
        assertEquals(main.getString(R.string.task_done_text), ShadowToast.getTextOfLatestToast());
        assertCredited("a", points, 3);

        // The secondary button moves on to c without liking b, which the server check below
        // confirms.
        likes.secondaryButton.performClick();
        waitFor(() -> shownPoints(likes).equals("5"));
        assertFalse(TestWorld.server.likes("2003_1001", 1004));

        likes.secondaryButton.performClick(); // the next page starts below the oldest task, so none repeats
        // With a, b and c used up no like task is left, so the empty state's refresh prompt must
        // appear.
        waitFor(() -> withText(tab, R.string.earn_points_refresh) != null);
    }

    @Test
    public void ownTaskIsSkippedAndTheEmptyStateButtonAndPullToRefreshSearchAgain() {
        // The only task is the user's own, so the tab has nothing to show and opens on its empty
        // state.
        seed(task("own", "like", uid, "dina.public", "2006_1004", 9, 1000, null));
        View tab = openTab(1);
        LikesBinding likes = DataBindingUtil.getBinding(tab);
        waitFor(() -> withText(tab, R.string.earn_points_refresh) != null);
        // The points label is hidden in the empty state, so it reads as "".
        assertEquals("", shownPoints(likes));

        seed(task("a", "like", "uAnna", "anna.plain", "2002_1001", 3, 5000, null));
        // Pressing the empty state's refresh prompt runs the search again and finds the task
        // seeded just before.
        withText(tab, R.string.earn_points_refresh).performClick();
        waitFor(() -> shownPoints(likes).equals("3"));

        // Age 500 makes b newer than a, so a fresh search from the top shows b's 4 first.
        seed(task("b", "like", "uAnna", "anna.plain", "2003_1001", 4, 500, null));
        // The listener is read from SwipeRefreshLayout's private field so the refresh can be run
        // without performing a swipe gesture.
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(likes.refreshLayout, "mListener");
        pull.onRefresh();
        waitFor(() -> shownPoints(likes).equals("4"));
    }

    @Test
    public void followTabFollowsTheAccountWritesTheActionAndLinksTheProfile() {
        // The user's own followers task is seeded newer than the other account's task, and the tab
        // is expected to skip it.
        seed(task("own", "followers", uid, "dina.public", "1004", 9, 1000, null),
                task("carl", "followers", "uCarl", "carl.checkpoint", "1003", 2, 2000, null));
        FollowersBinding follow = DataBindingUtil.getBinding(openTab(2));
        // The account name is shown with a leading "@", and the card counts only once it is shown.
        waitFor(() -> follow.userNameText.isShown() && follow.userNameText.getText().toString().equals("@carl.checkpoint"));
        assertEquals("2", follow.earnPointsText.getText().toString());

        follow.userNameText.performClick();
        // Clicking the name starts a view intent whose data is the account's profile link.
        assertEquals("https://www.instagram.com/_u/carl.checkpoint/", shadowOf(main).getNextStartedActivity().getDataString());

        float points = DataModule.INSTANCE.getFirestoreUser().getPoints();
        follow.primaryButton.performClick();
        // The follow tab is checked through the completion toast, since this test reads no next
        // card.
        waitFor(() -> main.getString(R.string.task_done_text).equals(ShadowToast.getTextOfLatestToast()));
        // For followers tasks the mediaItem_id, 1003, is the account that the server must now show
        // 1004 as following.
        assertTrue(TestWorld.server.follows(1004, 1003));
        DocumentSnapshot action = doc("tasks/carl/actions/" + uid);
        assertEquals(uid, action.get("userUid"));
        assertEquals("1004", action.get("instaUserId"));
        assertCredited("carl", points, 2);
    }

    @Test
    public void rewardedVideoTakesOneWatchOffTheQuotaAndAddsItsPoints() {
        // Tab 0 holds the rewarded-video button; the watch starts from the visible view with its
        // text.
        View watch = withText(openTab(0), R.string.rewarded_videos_watch);
        // Points are read from the stored user document, not the cached user, so the check below
        // sees what the server wrote.
        double points = doc("users/" + uid).getDouble("points");
        watch.performClick();
        waitFor(() -> "You earned 5 points".equals(ShadowToast.getTextOfLatestToast()));
        // One watch must leave 9 in elapsedVideoWatches.
        assertEquals(9L, (long) doc("rewarded_videos/" + uid).getLong("elapsedVideoWatches"));
        // Points are stored as a double, so they are compared within 0.001 of the old value plus
        // 5.
        assertEquals(points + 5, doc("users/" + uid).getDouble("points"), 0.001);
    }

    @Test
    public void spentQuotaShowsTheLimitMessage() {
        // No watches left, dated now, so the quota is already spent when the button is pressed.
        seed("\"rewarded_videos/" + uid + "\": {\"elapsedVideoWatches\": 0, \"lastVideoWatchDate\": {\"$date\": \"now\"}}");
        View watch = withText(openTab(0), R.string.rewarded_videos_watch);
        double points = doc("users/" + uid).getDouble("points");
        watch.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.rewarded_videos_error_limit),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The refused watch must leave the stored points unchanged.
        assertEquals(points, doc("users/" + uid).getDouble("points"), 0.001);
    }
}
