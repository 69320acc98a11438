/*
 * Robolectric tests of the two messaging services. One passes a message Bundle with title, text
 * and type to FcmMessagingService.onMessageReceived and checks the posted notification: its
 * channel comes from the type and its tap opens MainActivity. The other signs a seeded account in,
 * runs FcmInstanceIDListenerService.onTokenRefresh and reads back the fcm_tokens document keyed by
 * that account's uid. TestWorld is set up and torn down around each test.
 */
package ru.quadaro.likeme.modules.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import ru.quadaro.domain.modules.firestore.fcm.model.FcmSubscription;
import ru.quadaro.likeme.R;
import ru.quadaro.likeme.TestWorld;
import ru.quadaro.likeme.modules.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class FcmServicesTest {

    @Before
    public void setUp() throws Exception {
        TestWorld.setUp();
    }

    @After
    public void tearDown() {
        TestWorld.tearDown();
    }

    @Test
    public void messageShowsANotificationOnItsTypesChannelThatOpensMain() {
        Bundle data = new Bundle();
        data.putString("title", "Task done");
        data.putString("text", "Your likes task is complete");
        // The type "task_done" is expected to select the channel named by fcm_channel_task_done.
        data.putString("type", "task_done");
        // setupService creates the service and runs its onCreate before the message is passed in
        // directly.
        Robolectric.setupService(FcmMessagingService.class).onMessageReceived(new RemoteMessage(data));
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) takes the first posted notification and throws if none was posted.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.fcm_channel_task_done), notification.getChannelId());
        // The channel must also be registered with the manager, not only named on the
        // notification.
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
        assertEquals("Your likes task is complete", notification.extras.getString(Notification.EXTRA_TEXT));
        // The content intent must target MainActivity, so tapping the notification opens the main
        // screen.
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void tokenRefreshSavesTheSubscriptionOfTheSignedInUser() {
        FirebaseAuth.seedAccount("anna@example.com", "secret", "uid-anna");
        FirebaseAuth.getInstance().signInWithEmailAndPassword("anna@example.com", "secret");
        // Sign-in completes asynchronously, so the refresh must wait until a current user exists.
        TestWorld.waitFor(() -> FirebaseAuth.getInstance().getCurrentUser() != null);
        Robolectric.setupService(FcmInstanceIDListenerService.class).onTokenRefresh();
        DocumentSnapshot[] doc = new DocumentSnapshot[1];
        // A fresh read is issued on every poll because one read could run before the write lands;
        // a missing document keeps doc[0] null and polling goes on.
        TestWorld.waitFor(() -> {
            FirebaseFirestore.getInstance().collection("fcm_tokens").document("uid-anna").get()
                    .addOnSuccessListener(d -> doc[0] = d.exists() ? d : null);
            return doc[0] != null;
        });
        FcmSubscription saved = doc[0].toObject(FcmSubscription.class);
        // The saved token must match the instance token, the types must include task_done and the
        // subscription must be active.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), saved.getFcmToken());
        assertTrue(saved.getTypes().contains("task_done"));
        assertTrue(saved.isActive());
    }
}
