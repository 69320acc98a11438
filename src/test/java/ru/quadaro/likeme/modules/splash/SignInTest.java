package ru.quadaro.likeme.modules.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.iid.FirebaseInstanceId;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import ru.quadaro.data.DataModule;
import ru.quadaro.data.modules.insta.InstaPrefs;
import ru.quadaro.likeme.R;
import ru.quadaro.likeme.TestWorld;
import ru.quadaro.likeme.helper.password.PasswordHelper;
import ru.quadaro.likeme.modules.login.LoginActivity;
import ru.quadaro.likeme.modules.main.MainActivity;

/** Splash and login as a user meets them: the form, sign-in to main, and each way it stops. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void setUp() throws Exception {
        // Seeding calls such as FirebaseAuth.seedAccount, FirebaseFirestore.seed and
        // storeCredentials run inside each test, after this.
        TestWorld.setUp();
    }

    @After
    public void tearDown() {
        TestWorld.tearDown();
    }

    /**
     * Launches splash and returns the LoginActivity it leads to; used where no credentials are
     * stored first.
     */
    private LoginActivity loginForm() {
        TestWorld.launch(SplashActivity.class);
        return TestWorld.follow(LoginActivity.class);
    }

    /**
     * Fills both fields and clicks login; sign-in runs asynchronously, so callers then follow the
     * next activity or wait on a condition.
     */
    private static void submit(LoginActivity form, String login, String password) {
        ((EditText) form.findViewById(R.id.activity_login_et_login)).setText(login);
        ((EditText) form.findViewById(R.id.activity_login_et_pass)).setText(password);
        form.findViewById(R.id.activity_login_btn_login).performClick();
    }

    /**
     * get() only returns a Task, so this polls until it is complete before getResult, which throws
     * on an incomplete Task.
     */
    private static DocumentSnapshot doc(String collection, String id) {
        Task<DocumentSnapshot> task = FirebaseFirestore.getInstance().collection(collection).document(id).get();
        TestWorld.waitFor(task::isComplete);
        return task.getResult();
    }

    /**
     * Depth-first search for a TextView whose whole text equals text, so a message nested in
     * layouts is found but a substring is not.
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (showsText(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /**
     * getShownDialogs may include dialogs since dismissed, so isShowing filters them out before
     * the text search.
     */
    private static boolean dialogShows(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.isShowing() && showsText(dialog.getWindow().getDecorView(), text)) return true;
        return false;
    }

    @Test
    public void noStoredCredentialsOpensTheLoginForm() {
        LoginActivity form = loginForm();
        // All three controls visible means splash routed to the form instead of straight to main.
        assertEquals(View.VISIBLE, form.findViewById(R.id.activity_login_et_login).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.activity_login_et_pass).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.activity_login_btn_login).getVisibility());
    }

    @Test
    public void theFormSignsASeededUserInToMain() {
        submit(loginForm(), "anna.plain", "anna-pass");
        // Login hands back to splash, which then opens main.
        TestWorld.follow(SplashActivity.class);
        MainActivity main = TestWorld.follow(MainActivity.class);

        assertEquals("anna.plain", new InstaPrefs().getLogin());
        assertEquals("anna-pass", new InstaPrefs().getPassword());
        assertEquals("1001", DataModule.INSTANCE.getInstaUser().getId());
        assertEquals(2, DataModule.INSTANCE.getBackendConst().getLikeCostPoints());
        // The uid is not known in advance, so it is read back and used as the id of both the users
        // and fcm_tokens documents.
        String uid = FirebaseAuth.getInstance().getUid();
        assertEquals("1001", doc("users", uid).get("instaId"));
        DocumentSnapshot fcm = doc("fcm_tokens", uid);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), fcm.get("fcmToken"));
        // List equality compares order too, so both types must be present in this order.
        assertEquals(Arrays.asList("info", "task_done"), fcm.get("types"));
        assertFalse(main.isFinishing());
    }

    @Test
    public void storedCredentialsGoStraightToMainSigningInAnExistingAccount() {
        Context app = RuntimeEnvironment.getApplication();
        // Seeds an account with a known uid and PasswordHelper's password, so the app's sign-in
        // finds it.
        FirebaseAuth.seedAccount("dina.public1004@accounts.example", PasswordHelper.INSTANCE.getPassword(app), "uid-dina");
        MainActivity main = TestWorld.signIn("dina.public", "dina-pass");
        // The seeded uid being current shows sign-in reused that account.
        assertEquals("uid-dina", FirebaseAuth.getInstance().getUid());
        assertEquals("1004", doc("users", "uid-dina").get("instaId"));
        assertFalse(main.isFinishing());
    }

    @Test
    public void aWrongPasswordShowsTheOopsDialogAndTheSnackbarOnTheForm() {
        LoginActivity form = loginForm();
        submit(form, "anna.plain", "nope");
        String message = "The password you entered is incorrect. Please try again.";
        // The failure arrives asynchronously, so the test waits for the message dialog before
        // checking its title and the snackbar.
        TestWorld.waitFor(() -> dialogShows(message));
        assertTrue(dialogShows(form.getString(R.string.oops)));
        assertTrue(showsText(form.getWindow().getDecorView(), form.getString(R.string.proxy_app_snack_text)));
        // After a failed sign-in the form stays open with its fields shown.
        assertFalse(form.isFinishing());
        assertEquals(View.VISIBLE, form.findViewById(R.id.activity_login_et_login).getVisibility());
    }

    @Test
    public void aCheckpointOpensItsUrl() {
        submit(loginForm(), "carl.checkpoint", "carl-pass");
        // A one-element array lets the lambda keep the intent it found for the assertion after the
        // wait.
        Intent[] view = new Intent[1];
        // Each poll takes the next started intent off Robolectric's queue, so non-VIEW intents are
        // skipped until the URL intent appears.
        TestWorld.waitFor(() -> (view[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(view[0].getAction()));
        assertTrue(view[0].getData().toString().matches("http://127\\.0\\.0\\.1:\\d+/challenge/1003/"));
    }

    @Test
    public void aNewerMinAppVersionShowsOnlyTheUpdateDialog() {
        // A minAppVersion higher than the app's own makes splash show the hard-update dialog.
        FirebaseFirestore.seed("{\"const/main\": {\"minAppVersion\": 33}}");
        TestWorld.storeCredentials("anna.plain", "anna-pass");
        Activity splash = TestWorld.launch(SplashActivity.class);
        TestWorld.waitFor(() -> dialogShows(splash.getString(R.string.dialog_update_hard_title)));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button should open the app's store page.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestWorld.settle(100);
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=ru.quadaro.likeme", store.getData().toString());
        // After the store intent nothing else starts and no users document exists, so the update
        // check stopped sign-in.
        TestWorld.settle(300);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(doc("users", FirebaseAuth.getInstance().getUid()).exists());
    }

    @Test
    public void offlineShowsTheErrorDialog() {
        Context app = RuntimeEnvironment.getApplication();
        // No active network makes the device look offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        TestWorld.storeCredentials("anna.plain", "anna-pass");
        TestWorld.launch(SplashActivity.class);
        // With credentials stored but no network, splash still falls back to the login form.
        TestWorld.follow(LoginActivity.class);
        TestWorld.waitFor(() -> dialogShows(app.getString(R.string.error_try_again)));
        assertTrue(dialogShows(app.getString(R.string.oops)));
    }
}
