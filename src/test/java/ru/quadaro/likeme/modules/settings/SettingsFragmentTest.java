/*
 * Tests the settings screen: the task-done notification switch, the about row and logout. The
 * switch edits the types list of the user's document in fcm_tokens, read back through
 * subscription. Each change is confirmed in a dialog whose message latestMessage reads. rows
 * returns the container of the settings rows, whose child order picks the about and exit rows.
 */
package ru.quadaro.likeme.modules.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.TextView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import ru.quadaro.data.DataModule;
import ru.quadaro.domain.modules.firestore.fcm.model.FcmSubscription;
import ru.quadaro.likeme.R;
import ru.quadaro.likeme.TestWorld;
import ru.quadaro.likeme.modules.about.AboutAppActivity;
import ru.quadaro.likeme.modules.login.LoginActivity;
import ru.quadaro.likeme.modules.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    private MainActivity main;
    private String uid;

    @Before
    public void setUp() throws Exception {
        TestWorld.setUp();
        main = TestWorld.signIn("anna.plain", "anna-pass");
        uid = FirebaseAuth.getInstance().getUid();
        ((NavigationView) main.findViewById(R.id.activity_main_nav_view)).getMenu().performIdentifierAction(R.id.drawer_settings, 0);
        TestWorld.waitFor(() -> main.findViewById(R.id.fragment_settings_switch_gcm_task_done) != null);
    }

    @After
    public void tearDown() {
        TestWorld.tearDown();
    }

    private FcmSubscription subscription() {
        DocumentSnapshot[] doc = new DocumentSnapshot[1];
        FirebaseFirestore.getInstance().collection("fcm_tokens").document(uid).get().addOnSuccessListener(d -> doc[0] = d);
        TestWorld.waitFor(() -> doc[0] != null);
        // The token document is mapped onto FcmSubscription to read its types and active flag.
        return doc[0].toObject(FcmSubscription.class);
    }

    private static String latestMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private ViewGroup rows() {
        // The switch's grandparent is the rows container: child 1 opens about and child 2 logs
        // out.
        return (ViewGroup) ((ViewGroup) main.findViewById(R.id.fragment_settings_switch_gcm_task_done).getParent()).getParent();
    }

    @Test
    public void taskDoneSwitchShowsAndChangesTheSubscription() {
        SwitchCompat sw = main.findViewById(R.id.fragment_settings_switch_gcm_task_done);
        // The switch turns on only after the stored subscription loads, so the click must not come
        // earlier.
        TestWorld.waitFor(sw::isChecked);
        // Advances the main looper 400 ms so delayed work queued while the switch was set runs
        // before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        sw.performClick();
        // Turning off shows the disabled message and drops "task_done" from the stored types;
        // turning back on restores both.
        TestWorld.waitFor(() -> main.getString(R.string.gcm_setting_disabled).equals(latestMessage()));
        assertFalse(subscription().getTypes().contains("task_done"));
        sw.performClick();
        TestWorld.waitFor(() -> main.getString(R.string.gcm_setting_enabled).equals(latestMessage()));
        assertTrue(subscription().getTypes().contains("task_done"));
    }

    @Test
    public void aboutRowOpensTheAboutScreen() {
        rows().getChildAt(1).performClick();
        AboutAppActivity about = TestWorld.follow(AboutAppActivity.class);
        assertEquals(main.getString(R.string.settings_about), ((Toolbar) about.findViewById(R.id.toolbar)).getTitle().toString());
    }

    @Test
    public void exitAsksDeactivatesTheTokenAndLogsOut() {
        rows().getChildAt(2).performClick();
        // Settling lets the exit confirmation dialog appear before its positive button is clicked.
        TestWorld.settle(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestWorld.settle(100);
        LoginActivity login = TestWorld.follow(LoginActivity.class);
        // The login form starts a fresh task, so no earlier screen stays behind it.
        int fresh = Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK;
        assertEquals(fresh, login.getIntent().getFlags() & fresh);
        // Logout marks the token inactive, signs out of Firebase and leaves the cached user data
        // incomplete.
        assertFalse(subscription().isActive());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(DataModule.INSTANCE.isIncomplete());
        TestWorld.settle(300);
        // After settling, the login screen is still open rather than closing straight away.
        assertFalse(login.isFinishing());
    }
}
