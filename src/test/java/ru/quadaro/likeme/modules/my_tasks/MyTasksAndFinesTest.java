/*
 * Drives the "my tasks" and "my fines" drawer screens end to end. Each test seeds Firestore
 * documents as JSON, opens a drawer item and tab through openList, then clicks row buttons and
 * checks rows, toasts and stored documents. setUp signs in and merges a 100-point balance, so
 * every balance asserted later counts from 100. The task, taskMap, action and fine helpers build
 * seed JSON containing a "$UID" placeholder, which openList swaps for the real uid before seeding.
 * rows, binding, texts and find read back what the list shows, and doc blocks until a Firestore
 * read completes.
 */
package ru.quadaro.likeme.modules.my_tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import ru.quadaro.data.DataModule;
import ru.quadaro.likeme.R;
import ru.quadaro.likeme.TestWorld;
import ru.quadaro.likeme.base.list.BaseListAdapter;
import ru.quadaro.likeme.base.list.BindingViewHolder;
import ru.quadaro.likeme.binding2.FineCardBinding;
import ru.quadaro.likeme.binding2.FollowerCardBinding;
import ru.quadaro.likeme.binding2.TaskFollowersBindingBase;
import ru.quadaro.likeme.binding2.TaskLikesBindingBase;
import ru.quadaro.likeme.modules.main.MainActivity;
import ru.quadaro.likeme.modules.my_fines.followers.FollowersFragment;
import ru.quadaro.likeme.modules.my_fines.likes.MyFinesLikesFragment;
import ru.quadaro.likeme.modules.my_fines.vm.MyFineViewModel;
import ru.quadaro.likeme.modules.my_tasks.followers.MyTasksFollowersFragment;
import ru.quadaro.likeme.modules.my_tasks.likes.MyTasksLikesFragment;
import ru.quadaro.likeme.modules.my_tasks.likes.vm.MyTaskLikesItemViewModel;
import ru.quadaro.likeme.modules.tasks.create.CreateTaskActivity;

/** My tasks and my fines, signed in as anna.plain (pk 1001), against the Instagram and Firestore stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class MyTasksAndFinesTest {
    private MainActivity main;
    /**
     * Firebase uid of the signed-in user; it replaces "$UID" in seeds and forms the user's
     * document paths.
     */
    private String uid;

    @Before
    public void setUp() throws Exception {
        TestWorld.setUp();
        main = TestWorld.signIn("anna.plain", "anna-pass");
        uid = FirebaseAuth.getInstance().getUid();
        // Merging keeps the rest of the user document and only fixes the balance that refund and
        // fine tests count from.
        FirebaseFirestore.getInstance().collection("users").document(uid)
                .set(Collections.singletonMap("points", 100), SetOptions.merge());
        // The cached user must show the new balance before any test runs, or later balance checks
        // would race this write.
        TestWorld.waitFor(() -> DataModule.INSTANCE.getFirestoreUser().getPoints() == 100f);
    }

    @After
    public void tearDown() {
        TestWorld.tearDown();
    }

    // ---- my tasks ----

    @Test
    public void likesTabPagesOwnOpenTasksOldestFirst() {
        StringBuilder json = new StringBuilder("{");
        // Thirty-one open like tasks owned by the user, l1 oldest to l31 newest; the first load
        // shows 30 of them, l1 to l30.
        for (int i = 1; i <= 31; i++) json.append(task("l" + i, "like", "$UID", "2001_1001", i, 10, 4, "[]")).append(',');
        // A followers task, another owner's task and a done task (its flag flipped by string
        // replace) are seeded so the likes tab must leave all three out.
        json.append(task("f1", "followers", "$UID", "1001", 40, 10, 4, "[]")).append(',')
                .append(task("other", "like", "someone", "2006_1004", 41, 10, 4, "[]")).append(',')
                .append(task("done", "like", "$UID", "2004_1001", 42, 10, 0, "[]").replace("\"done\": false", "\"done\": true"))
                .append('}');
        RecyclerView list = openList(R.id.drawer_my_tasks, MyTasksLikesFragment.class, json.toString(), 30);
        List<MyTaskLikesItemViewModel> rows = rows(list);
        assertEquals("title l1", rows.get(0).getTitle());
        assertEquals("title l30", rows.get(29).getTitle());
        TaskLikesBindingBase row = binding(list, 0);
        assertTrue(texts(row.getRoot()).contains("title l1"));
        ProgressBar progress = find(row.getRoot(), ProgressBar.class);
        // With total 10 and elapsedCount 4, the bar and label show 6 of 10, i.e. total minus
        // elapsedCount.
        assertEquals(10, progress.getMax());
        assertEquals(6, progress.getProgress());
        assertTrue(texts(row.getRoot()).contains("6 / 10"));

        // Scrolling toward the end makes the list load its next page, which holds only l31.
        list.scrollBy(0, 400);
        TestWorld.waitFor(() -> list.getAdapter().getItemCount() == 31);
        assertEquals("title l31", MyTasksAndFinesTest.<MyTaskLikesItemViewModel>rows(list).get(30).getTitle());
    }

    @Test
    public void followersTabListsOwnFollowersTasks() {
        // The like task is seeded so the followers tab must leave it out; rows show 20-5=15 and
        // 10-10=0.
        RecyclerView list = openList(R.id.drawer_my_tasks, MyTasksFollowersFragment.class,
                "{" + task("f1", "followers", "$UID", "1001", 1, 20, 5, "[]") + ","
                        + task("f2", "followers", "$UID", "1004", 2, 10, 10, "[]") + ","
                        + task("l1", "like", "$UID", "2001_1001", 3, 10, 4, "[]") + "}", 2);
        TaskFollowersBindingBase row = binding(list, 0);
        assertTrue(texts(row.getRoot()).contains("title f1"));
        assertTrue(texts(row.getRoot()).contains("15 / 20"));
        assertTrue(texts(binding(list, 1).getRoot()).contains("0 / 10"));
    }

    @Test
    public void addMoreOpensCreateTaskAndUpdatesTheRow() {
        // The id joins the owner uid with the media id.
        RecyclerView list = openList(R.id.drawer_my_tasks, MyTasksLikesFragment.class,
                "{" + task("$UID_2001_1001", "like", "$UID", "2001_1001", 1, 10, 4, "[]") + "}", 1);
        this.<TaskLikesBindingBase>binding(list, 0).firstButton.performClick();
        TestWorld.waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        // Taking the request here also leaves it at hand to pass back with the result below.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CreateTaskActivity.class.getName(), request.getComponent().getClassName());

        CreateTaskActivity create = TestWorld.launch(CreateTaskActivity.class, request);
        // find returns the first Button in depth-first order, which is the one this screen
        // confirms with.
        find(create.getWindow().getDecorView(), Button.class).performClick();
        TestWorld.waitFor(create::isFinishing);
        // The result goes back to main by hand, since the two activities are driven separately
        // here.
        shadowOf(main).receiveResult(request, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        // The row keeps its 6 done while the total grows from 10 to 20, so the label reads 6 / 20.
        TestWorld.waitFor(() -> MyTasksAndFinesTest.<MyTaskLikesItemViewModel>rows(list).get(0).getTotal() == 20);
        assertTrue(texts(binding(list, 0).getRoot()).contains("6 / 20"));
    }

    @Test
    public void deleteRefundsTheRestAndRemovesTheRow() {
        RecyclerView list = openList(R.id.drawer_my_tasks, MyTasksLikesFragment.class,
                "{" + task("t1", "like", "$UID", "2001_1001", 1, 10, 7, "[]") + "}", 1);
        this.<TaskLikesBindingBase>binding(list, 0).thirdButton.performClick();
        confirm();
        TestWorld.waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals("Task deleted", ShadowToast.getTextOfLatestToast());
        // Seven remaining at a cost of 2 points each refunds 14, taking the balance from 100 to
        // 114. The task is marked done rather than removed.
        assertEquals(114.0, doc("users/" + uid).getDouble("points"), 0);
        assertEquals(Boolean.TRUE, doc("tasks/t1").get("done"));
    }

    @Test
    public void sendFinesFinesWhoUnlikedTheMedia() {
        // 2001_1001 is liked by 1002 and 1004; 1003 took the task's points and unliked.
        RecyclerView list = openList(R.id.drawer_my_tasks, MyTasksLikesFragment.class, "{\"users/u-carl\": {\"points\": 10}, "
                + task("t1", "like", "$UID", "2001_1001", 1, 10, 8, "[" + action("u-boris", "1002") + "," + action("u-carl", "1003") + "]") + "}", 1);
        this.<TaskLikesBindingBase>binding(list, 0).secondButton.performClick();
        confirm();
        TestWorld.waitFor(() -> "Fines sent".equals(ShadowToast.getTextOfLatestToast()));
        DocumentSnapshot fine = doc("users/u-carl/fines/t1");
        // The fine equals the task's earnPoints of 1, and the balance drops from 10 to 9.
        assertEquals(1L, (long) fine.getLong("finePoints"));
        assertEquals("2001_1001", ((Map<?, ?>) fine.get("task")).get("mediaItem_id"));
        // User 1002 still likes the media, so that user gets no fine.
        assertFalse(doc("users/u-boris/fines/t1").exists());
        TestWorld.waitFor(() -> doc("users/u-carl").getDouble("points") == 9);
    }

    @Test
    public void sendFinesSaysNoFinesWhenAllStillLike() {
        // User 1004 still likes the media, so the only action yields no fine and no document.
        RecyclerView list = openList(R.id.drawer_my_tasks, MyTasksLikesFragment.class, "{" + task("t1", "like", "$UID",
                "2001_1001", 1, 10, 9, "[" + action("u-dina", "1004") + "]") + "}", 1);
        this.<TaskLikesBindingBase>binding(list, 0).secondButton.performClick();
        confirm();
        TestWorld.waitFor(() -> "Nobody to fine".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(doc("users/u-dina/fines/t1").exists());
    }

    @Test
    public void sendFinesOnFollowersReadsAllFollowerPages() {
        // 1001's followers come in two pages (1002, 1003 | 1004); 1005 no longer follows.
        RecyclerView list = openList(R.id.drawer_my_tasks, MyTasksFollowersFragment.class, "{" + task("f1", "followers", "$UID",
                "1001", 1, 10, 8, "[" + action("u-dina", "1004") + "," + action("u-erik", "1005") + "]") + "}", 1);
        this.<TaskFollowersBindingBase>binding(list, 0).secondButton.performClick();
        confirm();
        TestWorld.waitFor(() -> "Fines sent".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(doc("users/u-erik/fines/f1").exists());
        assertFalse(doc("users/u-dina/fines/f1").exists());
    }

    // ---- my fines ----

    @Test
    public void likesFinesTabListsLikeFinesNewestFirst() {
        // Rows are ordered by creationDate: "new" has i 2 and "old" has i 1, so "new" comes first.
        // The followers fine is excluded.
        RecyclerView list = openList(R.id.drawer_my_fines, MyFinesLikesFragment.class, "{"
                + fine("old", "like", "dina.public", "2006_1004", 3, 1) + "," + fine("new", "like", "dina.public", "2004_1001", 1, 2)
                + "," + fine("fol", "followers", "dina.public", "1004", 5, 3) + "}", 2);
        List<MyFineViewModel> rows = rows(list);
        assertEquals("new", rows.get(0).getFine().getTask().getUniqueId());
        assertEquals("old", rows.get(1).getFine().getTask().getUniqueId());
        // One point is worded in the singular and three in the plural.
        assertTrue(texts(binding(list, 0).getRoot()).contains("Fine: 1 point"));
        assertTrue(texts(binding(list, 1).getRoot()).contains("Fine: 3 points"));
    }

    @Test
    public void followersFinesTabListsFollowerFines() {
        RecyclerView list = openList(R.id.drawer_my_fines, FollowersFragment.class, "{"
                + fine("lk", "like", "dina.public", "2006_1004", 3, 1) + "," + fine("fol", "followers", "dina.public", "1004", 5, 2) + "}", 1);
        FollowerCardBinding row = binding(list, 0);
        // The name shows the task title with an "@" prefix.
        assertEquals("@title fol", row.nameView.getText().toString());
        assertTrue(texts(row.getRoot()).contains("Fine: 5 points"));
    }

    @Test
    public void revertLikesThePostAgainAndDeletesTheFine() {
        // The seeded fine's 2 points are already off the 100, as the server took them when it was written.
        RecyclerView list = openList(R.id.drawer_my_fines, MyFinesLikesFragment.class,
                "{" + fine("fx", "like", "dina.public", "2006_1004", 2, 1) + "}", 1);
        this.<FineCardBinding>binding(list, 0).imageView.performClick();
        TestWorld.waitFor(() -> "Fine reverted".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(TestWorld.server.likes("2006_1004", 1001));
        assertFalse(doc("users/" + uid + "/fines/fx").exists());
        // Reverting returns the fine's 2 points, taking the cached balance from 100 to 102.
        TestWorld.waitFor(() -> DataModule.INSTANCE.getFirestoreUser().getPoints() == 102f);
    }

    @Test
    public void revertFollowsTheAccountAgainAndDeletesTheFine() {
        RecyclerView list = openList(R.id.drawer_my_fines, FollowersFragment.class,
                "{" + fine("fx", "followers", "carl.checkpoint", "1003", 2, 1) + "}", 1);
        this.<FollowerCardBinding>binding(list, 0).badgeView.performClick();
        TestWorld.waitFor(() -> "Fine reverted".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(TestWorld.server.follows(1001, 1003));
        assertFalse(doc("users/" + uid + "/fines/fx").exists());
    }

    @Test
    public void revertDeletesDirectlyForAPrivateOwnerOrMediaGone() {
        RecyclerView list = openList(R.id.drawer_my_fines, MyFinesLikesFragment.class, "{"
                + fine("priv", "like", "boris.private", "2005_1002", 2, 1) + "," + fine("gone", "like", "dina.public", "2999_1004", 2, 2) + "}", 2);
        this.<FineCardBinding>binding(list, 0).imageView.performClick();
        this.<FineCardBinding>binding(list, 1).imageView.performClick();
        TestWorld.waitFor(() -> !doc("users/" + uid + "/fines/priv").exists() && !doc("users/" + uid + "/fines/gone").exists());
        assertFalse(TestWorld.server.likes("2005_1002", 1001));
        assertEquals("Fine reverted", ShadowToast.getTextOfLatestToast());
    }

    // ---- support ----

    /** A task document: modified i minutes ago subtracted from a fixed base, so a higher i is newer. */
    private static String task(String id, String type, String owner, String mediaId, int i, int total, int elapsed, String who) {
        // The key makes the task a document in the tasks collection; the owner name is fixed to
        // the signed-in account.
        return "\"tasks/" + id + "\": " + taskMap(id, type, owner, "anna.plain", mediaId, i, total, elapsed, who);
    }

    private static String taskMap(String id, String type, String owner, String ownerName, String mediaId, int i, int total,
                                  int elapsed, String who) {
        // Owner insta id, earnPoints 1, costPoints 2 and both flags are fixed. who is raw JSON
        // inserted as is, either an array of actions or null. The date is the base plus i minutes,
        // e.g. i 3 gives 1_500_000_180_000.
        return "{\"uniqueId\": \"" + id + "\", \"type\": \"" + type + "\", \"taskOwner_uid\": \"" + owner
                + "\", \"taskOwner_instaUserId\": \"1001\", \"taskOwner_instaUserName\": \"" + ownerName + "\", \"mediaItem_id\": \""
                + mediaId + "\", \"mediaItem_instaLink\": \"https://instagram.com/p/" + id + "\", \"mediaItem_previewLink\": \"pic/"
                + id + ".png\", \"width\": 640, \"height\": 640, \"title\": \"title " + id + "\", \"total\": " + total
                + ", \"elapsedCount\": " + elapsed + ", \"earnPoints\": 1, \"costPoints\": 2, \"done\": false, \"deleted\": false,"
                + " \"lastModificationDate\": {\"$date\": " + (1_500_000_000_000L + i * 60_000L) + "}, \"whoDidUids\": " + who + "}";
    }

    private static String action(String userUid, String instaUserId) {
        // One whoDidUids entry: the acting user's uid and insta id, which send-fines checks
        // against the media's likes or the account's followers.
        return "{\"userUid\": \"" + userUid + "\", \"instaUserId\": \"" + instaUserId + "\"}";
    }

    private static String fine(String taskId, String type, String ownerName, String mediaId, int points, int i) {
        // The embedded task has another owner, total 10 and no actions. creationDate uses the same
        // base-plus-i-minutes rule, so a higher i is a newer fine.
        return "\"users/$UID/fines/" + taskId + "\": {\"task\": " + taskMap(taskId, type, "someone", ownerName, mediaId, i, 10, 0, "null")
                + ", \"finePoints\": " + points + ", \"creationDate\": {\"$date\": " + (1_500_000_000_000L + i * 60_000L) + "}}";
    }

    /** Seeds the documents, opens the drawer screen and waits for the tab's list to show the given number of rows. */
    private RecyclerView openList(int drawerItem, Class<? extends Fragment> tab, String json, int rows) {
        // The placeholder is replaced before seeding, so seeded paths and owner fields match the
        // signed-in uid.
        FirebaseFirestore.seed(json.replace("$UID", uid));
        NavigationView nav = main.findViewById(R.id.activity_main_nav_view);
        nav.getMenu().performIdentifierAction(drawerItem, 0);
        // A one-slot array lets the lambda hand the found tab back to this method.
        Fragment[] found = new Fragment[1];
        TestWorld.waitFor(() -> {
            // The drawer screen sits in the main frame and holds its tabs as child fragments.
            Fragment tabs = main.getSupportFragmentManager().findFragmentById(R.id.activity_main_frame);
            if (tabs == null || !tabs.isAdded()) return false;
            for (Fragment f : tabs.getChildFragmentManager().getFragments()) if (tab.isInstance(f)) found[0] = f;
            // The tab counts only once its view exists, since the list is looked up inside that
            // view.
            return found[0] != null && found[0].getView() != null;
        });
        RecyclerView list = found[0].getView().findViewById(R.id.fragment_base_list_rv);
        // Rows must be both counted by the adapter and laid out. When zero rows are expected,
        // there are no children to wait for.
        TestWorld.waitFor(() -> list.getAdapter().getItemCount() == rows && (rows == 0 || list.getChildCount() > 0));
        return list;
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> rows(RecyclerView list) {
        // The row type is chosen by the caller; the cast is unchecked, so a wrong type fails only
        // when a row is used.
        return ((BaseListAdapter<T>) list.getAdapter()).getItemList();
    }

    @SuppressWarnings("unchecked")
    private static <B extends ViewDataBinding> B binding(RecyclerView list, int position) {
        // RecyclerView makes holders only for laid-out positions, so the row is scrolled into view
        // first.
        list.scrollToPosition(position);
        TestWorld.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return (B) ((BindingViewHolder) list.findViewHolderForAdapterPosition(position)).getBinding();
    }

    private static void confirm() {
        // The confirm dialog may appear asynchronously, so the click waits until it is shown.
        TestWorld.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static DocumentSnapshot doc(String path) {
        // Segments alternate collection and document, e.g. "users/u/fines/t1" goes users, u,
        // fines, t1; an odd count would index past the array.
        String[] p = path.split("/");
        DocumentReference ref = FirebaseFirestore.getInstance().collection(p[0]).document(p[1]);
        for (int i = 2; i < p.length; i += 2) ref = ref.collection(p[i]).document(p[i + 1]);
        // The read is asynchronous; waiting on isComplete lets getResult return the snapshot.
        com.google.android.gms.tasks.Task<DocumentSnapshot> get = ref.get();
        TestWorld.waitFor(get::isComplete);
        return get.getResult();
    }

    private static <V extends View> V find(View root, Class<V> type) {
        // Preorder search: the root is checked before its children, and null comes back when
        // nothing matches.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V v = find(((ViewGroup) root).getChildAt(i), type);
                if (v != null) return v;
            }
        }
        return null;
    }

    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        // Buttons are TextViews too, so their labels appear in the list along with plain texts, in
        // preorder.
        if (root instanceof TextView) out.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i)));
        return out;
    }
}
