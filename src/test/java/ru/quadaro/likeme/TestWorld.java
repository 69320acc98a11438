package ru.quadaro.likeme;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.squareup.picasso.PicassoProvider;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import ru.quadaro.data.DataModule;
import ru.quadaro.data.modules.insta.InstaPrefs;
import ru.quadaro.data.modules.insta.InstagramClient;
import ru.quadaro.likeme.modules.main.MainActivity;
import ru.quadaro.likeme.modules.splash.SplashActivity;
import ru.quadaro.stubs.backend.ServerFunctions;
import ru.quadaro.stubs.insta.InstagramServer;

/**
 * The world the app runs in, for tests and the start command: the Instagram stand-in up and the client pointed at
 * it, Firestore and Auth reset and seeded from stubs/firestore-seed.json, the server's functions joined to Firestore,
 * DataModule and the app prefs cleared.
 * Call {@link #setUp()} in @Before (MainApp has run by then) and {@link #tearDown()} in @After.
 */
public final class TestWorld {
    public static final String FIRESTORE_SEED = "stubs/firestore-seed.json";
    public static InstagramServer server;
    private static final List<ActivityController<?>> launched = new ArrayList<>();

    private TestWorld() {
    }

    public static void setUp() throws IOException {
        server = InstagramServer.start();
        InstagramClient.setBaseUrl(server.url());
        FirebaseAuth.reset();
        FirebaseFirestore.reset();
        FirebaseFirestore.seedFromFile(FIRESTORE_SEED);
        ServerFunctions.start();
        DataModule.INSTANCE.clear();
        DataModule.INSTANCE.setBackendConst(null);
        DataModule.INSTANCE.setContext(RuntimeEnvironment.getApplication());
        RuntimeEnvironment.getApplication().getSharedPreferences("IN_GAIN_PREFS", Context.MODE_PRIVATE).edit().clear().commit();
        // The device's part: Robolectric creates no manifest providers, and Picasso.get() needs this one's context.
        Robolectric.setupContentProvider(PicassoProvider.class, "ru.quadaro.likeme.com.squareup.picasso");
    }

    /** Destroys the activities launched (their presenters and EventBus registrations end) and stops the server. */
    public static void tearDown() {
        for (int i = launched.size() - 1; i >= 0; i--) launched.get(i).pause().stop().destroy();
        launched.clear();
        if (server != null) server.stop();
        server = null;
    }

    /**
     * Runs the main looper until done holds (background Rx work included), its clock moving along with real time so
     * delayed posts run too; fails after 10 s.
     */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            step();
        }
    }

    /** Lets pending work settle for a while (for checking that nothing further happens). */
    public static void settle(long millis) {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) step();
    }

    private static void step() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Stores Instagram credentials as the login form does. */
    public static void storeCredentials(String login, String password) {
        new InstaPrefs().setLogin(login);
        new InstaPrefs().setPassword(password);
    }

    /** Launches an activity as the system would (created, started, resumed, visible). */
    public static <T extends Activity> T launch(Class<T> activity, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent);
        launched.add(controller);
        return controller.setup().get();
    }

    /** The controller of an activity launched here, to move it through its lifecycle as the system does. */
    public static ActivityController<?> controllerOf(Activity activity) {
        for (ActivityController<?> controller : launched) if (controller.get() == activity) return controller;
        throw new AssertionError("not launched here");
    }

    public static <T extends Activity> T launch(Class<T> activity) {
        return launch(activity, new Intent(RuntimeEnvironment.getApplication(), activity));
    }

    /** Waits until the app starts an activity of this class (skipping other intents) and launches it. */
    public static <T extends Activity> T follow(Class<T> activity) {
        return launch(activity, awaitIntent(activity.getName()));
    }

    /** Waits for the next started intent for this component class name (others started meanwhile are skipped). */
    public static Intent awaitIntent(String className) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(className)) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Signs in the way a user does with stored credentials: launches SplashActivity and follows it to MainActivity. */
    public static MainActivity signIn(String login, String password) {
        storeCredentials(login, password);
        launch(SplashActivity.class);
        return follow(MainActivity.class);
    }
}
