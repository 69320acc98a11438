package ru.quadaro.domain.modules.insta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import retrofit2.HttpException;
import ru.quadaro.data.DataModule;
import ru.quadaro.data.modules.insta.InstaPrefs;
import ru.quadaro.data.modules.insta.InstagramClient;
import ru.quadaro.data.modules.insta_old.user.model.InstaUser;
import ru.quadaro.data.modules.media.MediaItem;
import ru.quadaro.domain.Recorder;
import ru.quadaro.domain.modules.insta.InstaRequest.AnalyticsLogger;
import ru.quadaro.domain.modules.insta.feed.InstaUserFeedUseCase;
import ru.quadaro.domain.modules.insta.followers.FollowUserUseCase;
import ru.quadaro.domain.modules.insta.get_followers.FollowersPage;
import ru.quadaro.domain.modules.insta.get_followers.GetFollowersUseCase;
import ru.quadaro.domain.modules.insta.login.GetMyInstaUserError;
import ru.quadaro.domain.modules.insta.login.GetMyInstaUserResult;
import ru.quadaro.domain.modules.insta.login.GetMyInstaUserShowCheckpPointWebUrl;
import ru.quadaro.domain.modules.insta.login.GetMyInstaUserSuccess;
import ru.quadaro.domain.modules.insta.login.GetMyInstaUserUseCase;
import ru.quadaro.domain.modules.insta.media.info.GetMediaInfoUseCase;
import ru.quadaro.domain.modules.insta.media.like.LikeMediaUseCase;
import ru.quadaro.domain.modules.insta.media.likers.GetMediaLikersUseCase;
import ru.quadaro.domain.modules.insta.user.info.GetUserByUsername;
import ru.quadaro.domain.modules.insta.user.info.SearchUsers;
import ru.quadaro.stubs.insta.InstagramServer;

/** The Instagram use cases through InstaRequest against the stand-in server seeded from stubs/. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InstaUseCasesTest {
    private InstagramServer server;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DataModule.INSTANCE.setContext(context);
        DataModule.INSTANCE.setFirebaseAnalytics(FirebaseAnalytics.getInstance(context));
        server = InstagramServer.start();
        InstagramClient.setBaseUrl(server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private GetMyInstaUserResult login(String login, String password) {
        new InstaPrefs().setLogin(login);
        new InstaPrefs().setPassword(password);
        Recorder<GetMyInstaUserResult> result = new Recorder<>();
        new GetMyInstaUserUseCase().execute(result, new AnalyticsLogger("login"));
        return result.await();
    }

    private void loginAnna() {
        assertTrue(login("anna.plain", "anna-pass") instanceof GetMyInstaUserSuccess);
    }

    @Test
    public void loginGivesTheUser() {
        InstaUser user = ((GetMyInstaUserSuccess) login("anna.plain", "anna-pass")).getInstaUser();
        assertEquals("1001", user.getId());
        assertEquals("anna.plain", user.getName());
        assertEquals("Anna Plain", user.getFullName());
    }

    @Test
    public void wrongPasswordGivesTheServersMessage() {
        GetMyInstaUserResult result = login("anna.plain", "wrong");
        assertEquals("The password you entered is incorrect. Please try again.", ((GetMyInstaUserError) result).getMessage());
    }

    @Test
    public void checkpointGivesItsUrl() {
        GetMyInstaUserResult result = login("carl.checkpoint", "carl-pass");
        assertTrue(((GetMyInstaUserShowCheckpPointWebUrl) result).getCheckPointUrl().endsWith("/challenge/1003/"));
    }

    @Test
    public void feedPagesByMaxIdWithCarousel() {
        loginAnna();
        Recorder<ArrayList<MediaItem>> first = new Recorder<>();
        new InstaUserFeedUseCase("1001", null).execute(first, new AnalyticsLogger("get_user_feed"));
        List<MediaItem> page = first.await();
        assertEquals(3, page.size());
        assertEquals("2004_1001", page.get(0).getId());
        MediaItem carousel = page.get(2);
        assertEquals("https://instagram.com/p/AnnaTrip", carousel.getLink());
        assertTrue(carousel.getImageUrl().endsWith("/pic/anna-trip1.png"));
        assertEquals(Integer.valueOf(800), carousel.getHeight());
        Recorder<ArrayList<MediaItem>> next = new Recorder<>();
        new InstaUserFeedUseCase("1001", carousel.getId()).execute(next, new AnalyticsLogger("get_user_feed"));
        assertEquals("2001_1001", next.await().get(0).getId());
        assertEquals(Integer.valueOf(2), next.await().get(0).getLikesCount());
    }

    @Test
    public void followFollowsTheUser() {
        loginAnna();
        Recorder<Boolean> result = new Recorder<>();
        new FollowUserUseCase().follow(1003L, result);
        assertTrue(result.await());
        assertTrue(server.follows(1001, 1003));
    }

    @Test
    public void followersPageByNextMaxId() {
        loginAnna();
        Recorder<FollowersPage> first = new Recorder<>();
        new GetFollowersUseCase().fetch(1001L, null, first);
        assertEquals(2, first.await().getUsers().size());
        Recorder<FollowersPage> last = new Recorder<>();
        new GetFollowersUseCase().fetch(1001L, first.await().getNextMaxId(), last);
        assertEquals("dina.public", last.await().getUsers().get(0).getName());
        assertNull(last.await().getNextMaxId());
    }

    @Test
    public void mediaLikersAreListed() {
        loginAnna();
        Recorder<ArrayList<InstaUser>> result = new Recorder<>();
        new GetMediaLikersUseCase().fetchMediaLikers("2001_1001", result);
        assertEquals("boris.private", result.await().get(0).getName());
        assertEquals("dina.public", result.await().get(1).getName());
    }

    @Test
    public void mediaInfoSaysReachable() {
        loginAnna();
        Recorder<Boolean> result = new Recorder<>();
        new GetMediaInfoUseCase().fetchMediaInfo("2006_1004", result);
        assertTrue(result.await());
    }

    @Test
    public void likeLikesTheMedia() {
        loginAnna();
        Recorder<Boolean> result = new Recorder<>();
        new LikeMediaUseCase().likeMedia("2006_1004", result);
        assertTrue(result.await());
        assertTrue(server.likes("2006_1004", 1001));
    }

    @Test
    public void userByUsername() {
        loginAnna();
        Recorder<InstaUser> result = new Recorder<>();
        new GetUserByUsername().loadUserInfo("boris.private", result);
        assertEquals("1002", result.await().getId());
        assertTrue(result.await().isPrivateACc());
    }

    @Test
    public void searchFindsUsers() {
        loginAnna();
        Recorder<List<InstaUser>> result = new Recorder<>();
        new SearchUsers().searchUsers("dina", result);
        assertEquals(1, result.await().size());
        assertEquals("Dina Public", result.await().get(0).getFullName());
    }

    @Test
    public void tooManyRequestsIsRetried() {
        loginAnna();
        server.throttleNext(1);
        Recorder<InstaUser> result = new Recorder<>();
        new GetUserByUsername().loadUserInfo("dina.public", result);
        assertEquals("1004", result.awaitValue().getId());
        assertEquals(429, ((HttpException) result.errors.get(0)).code());
    }
}
