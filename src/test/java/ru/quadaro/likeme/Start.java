package ru.quadaro.likeme;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import ru.quadaro.likeme.modules.login.LoginActivity;
import ru.quadaro.likeme.modules.splash.SplashActivity;

/**
 * The start command (not a test: surefire's patterns skip it): Robolectric launches the manifest's launcher,
 * SplashActivity, under MainApp with the stand-ins ready, signs in through the login form as a user would, and
 * prints each screen reached with its visible text. Run: mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 * (-Dlogin=... -Dpassword=... pick another user seeded in stubs/ru/quadaro/stubs/insta/instagram-seed.json).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        TestWorld.setUp();
        System.out.println("Instagram stand-in at " + TestWorld.server.url() + "; Firestore seeded from " + TestWorld.FIRESTORE_SEED);
        Activity screen = TestWorld.launch(SplashActivity.class);
        while (screen != null) {
            TestWorld.settle(500);
            print(screen);
            if (screen instanceof LoginActivity) {
                String login = System.getProperty("login", "anna.plain");
                ((EditText) screen.findViewById(R.id.activity_login_et_login)).setText(login);
                ((EditText) screen.findViewById(R.id.activity_login_et_pass)).setText(System.getProperty("password", "anna-pass"));
                System.out.println("   (fills in " + login + " and its password, taps the button)");
                screen.findViewById(R.id.activity_login_btn_login).performClick();
            }
            screen = next();
        }
        TestWorld.tearDown();
    }

    /** The next screen of this app the current one starts within 5 s, or null. */
    @SuppressWarnings("unchecked")
    private static Activity next() throws ClassNotFoundException {
        long end = System.currentTimeMillis() + 5_000;
        while (System.currentTimeMillis() < end) {
            TestWorld.settle(50);
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent == null) continue;
            if (intent.getComponent() == null) {
                System.out.println("   -> " + intent.getAction() + " " + intent.getData());
                continue;
            }
            return TestWorld.launch((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        }
        return null;
    }

    private static Dialog shown;

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        printTexts(screen.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog != shown) {
            shown = dialog;
            System.out.println("   [dialog]");
            printTexts(dialog.getWindow().getDecorView());
        }
    }

    private static void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof EditText) {
            System.out.println("   [" + ((EditText) view).getHint() + ": " + ((EditText) view).getText() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
