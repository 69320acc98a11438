/*
 * Tests the partner program drawer screen: the user's own code, sharing and refreshing it, and
 * entering another user's code. setUp seeds a second user with insta id 1004, signs in, opens the
 * drawer entry and waits until both the code view and the code input exist. The shown code is the
 * signed-in user's insta id, 1001, and an entered code is matched against other users' insta ids.
 */
package ru.quadaro.likeme.modules.partner_program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import java.lang.reflect.Field;
import java.util.Collections;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import ru.quadaro.data.DataModule;
import ru.quadaro.data.FirestoreUser;
import ru.quadaro.likeme.R;
import ru.quadaro.likeme.TestWorld;
import ru.quadaro.likeme.modules.main.MainActivity;
import ru.quadaro.likeme.modules.settings.SettingsFragment;

@RunWith(RobolectricTestRunner.class)
public class PartnerProgramTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestWorld.setUp();
        FirebaseFirestore.seed("{\"users/uid-dina\": {\"instaId\": \"1004\", \"instaName\": \"dina.public\"}}");
        main = TestWorld.signIn("anna.plain", "anna-pass");
        ((NavigationView) main.findViewById(R.id.activity_main_nav_view)).getMenu().performIdentifierAction(R.id.drawer_partner_program, 0);
        TestWorld.waitFor(() -> main.findViewById(R.id.fragment_partner_program_code) != null
                && main.findViewById(R.id.fragment_enter_referrer_code_til) != null);
    }

    @After
    public void tearDown() {
        TestWorld.tearDown();
    }

    private String code() {
        return ((TextView) main.findViewById(R.id.fragment_partner_program_code)).getText().toString();
    }

    @Test
    public void myCodeShowsSharesAndRefreshes() throws Exception {
        assertEquals("1001", code());
        main.findViewById(R.id.fragment_partner_program_btn_send_code).performClick();
        // Sharing goes through a chooser that wraps the send intent, whose text ends with the
        // code.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("1001"));

        // Replacing the cached user with a different one means the code shown after refresh proves
        // it was loaded again.
        DataModule.INSTANCE.setFirestoreUser(new FirestoreUser(null, "stale", null, null, 0f, null, true));
        SwipeRefreshLayout swipe = main.findViewById(R.id.fragment_partner_program_swipe);
        swipe.setRefreshing(true);
        // The refresh listener is private to SwipeRefreshLayout; reflection fires it directly, as
        // a swipe would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        TestWorld.waitFor(() -> !swipe.isRefreshing());
        assertEquals("1001", code());

        // A refresh that ends after the user left the screen has nothing to show.
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        ((NavigationView) main.findViewById(R.id.activity_main_nav_view)).getMenu().performIdentifierAction(R.id.drawer_settings, 0);
        main.getSupportFragmentManager().executePendingTransactions();
        TestWorld.settle(300);
        // The settings screen must be on top after settling, showing the late refresh neither
        // crashed nor brought the old screen back.
        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof SettingsFragment);
    }

    @Test
    public void backFromTheBackgroundTheFormStillFollowsTheUser() {
        // After a full stop-and-restart cycle, a write to the user document must still reach the
        // form and hide it.
        TestWorld.controllerOf(main).pause().stop().restart().start().resume();
        FirebaseFirestore.getInstance().collection("users").document(FirebaseAuth.getInstance().getUid())
                .set(Collections.singletonMap("refererUserUid", "1004"), SetOptions.merge());
        // The form is the input layout's grandparent; it hides once a referrer is set.
        View form = (View) main.findViewById(R.id.fragment_enter_referrer_code_til).getParent().getParent();
        TestWorld.waitFor(() -> form.getVisibility() == View.GONE);
    }

    private void submit(String code) {
        TextInputLayout til = main.findViewById(R.id.fragment_enter_referrer_code_til);
        til.getEditText().setText(code);
        ViewGroup form = (ViewGroup) til.getParent();
        ((ViewGroup) form.getChildAt(1)).getChildAt(0).performClick();
    }

    private void awaitToast(int text) {
        // The string resource is resolved once, so the wait compares plain text.
        String expected = main.getString(text);
        TestWorld.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void enteredCodeIsCheckedAndSaved() {
        submit("1001");
        // The user's own code is rejected, 9999 matches no user, and 1004 matches the seeded user.
        awaitToast(R.string.enter_referrer_code_not_valid_self);
        submit("9999");
        awaitToast(R.string.enter_referrer_code_not_valid);
        submit("1004");
        awaitToast(R.string.enter_referrer_code_bonus_points);
        View form = (View) main.findViewById(R.id.fragment_enter_referrer_code_til).getParent().getParent();
        assertEquals(View.GONE, form.getVisibility());
        DocumentSnapshot[] doc = new DocumentSnapshot[1];
        FirebaseFirestore.getInstance().collection("users").document(FirebaseAuth.getInstance().getUid()).get()
                .addOnSuccessListener(d -> doc[0] = d);
        TestWorld.waitFor(() -> doc[0] != null);
        // The stored referrer is the entered code 1004, not the referrer's document id.
        assertEquals("1004", doc[0].get("refererUserUid"));
    }
}
