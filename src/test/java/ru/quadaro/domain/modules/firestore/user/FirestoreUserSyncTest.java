package ru.quadaro.domain.modules.firestore.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import ru.quadaro.data.DataModule;
import ru.quadaro.data.FirestoreUser;
import ru.quadaro.data.modules.insta_old.user.model.InstaUser;
import ru.quadaro.domain.Recorder;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FirestoreUserSyncTest {

    @Before
    public void setUp() {
        FirebaseFirestore.reset();
        FirebaseAuth.reset();
        FirebaseAuth.seedAccount("1001@likeme", "pw", "uid-anna");
        FirebaseAuth.getInstance().signInWithEmailAndPassword("1001@likeme", "pw");
        ShadowLooper.idleMainLooper();
        DataModule.INSTANCE.setInstaUser(new InstaUser("1001", "anna.plain", "http://pic/anna.png", "Anna Plain", false));
    }

    @Test
    public void createsAndEmitsANewUser() {
        Recorder<FirestoreUser> result = new Recorder<>();
        new FirestoreUserSync(result).fetchUser();
        FirestoreUser user = result.await();
        assertEquals("1001", user.getInstaId());
        assertEquals("anna.plain", user.getInstaName());
        assertTrue(user.getAdEnabled());
        assertEquals(user, DataModule.INSTANCE.getFirestoreUser());
        Recorder<DocumentSnapshot> stored = new Recorder<>();
        FirebaseFirestore.getInstance().collection("users").document("uid-anna").get()
                .addOnSuccessListener(stored::onNext);
        assertEquals(0.0, stored.await().getDouble("points"), 0);
        assertEquals("http://pic/anna.png", stored.await().get("instaImage"));
    }
}
