/*
 * Runs Instagram use-case checks under Robolectric against a local InstagramServer that is started
 * before each test and stopped after it. setUp gives DataModule the application context and
 * analytics, then points InstagramClient at the running server, so use cases built inside the
 * tests reach it. The feed and retry tests log in through GetMyInstaUserUseCase first. The cookie
 * test drives InstaCookieJar directly, without any request.
 */
package ru.quadaro.domain.modules.insta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.util.ArrayList;
import java.util.List;
import okhttp3.Cookie;
import okhttp3.HttpUrl;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import retrofit2.HttpException;
import ru.quadaro.data.DataModule;
import ru.quadaro.data.api.insta.InstaCookieJar;
import ru.quadaro.data.modules.insta.InstaPrefs;
import ru.quadaro.data.modules.insta.InstagramClient;
import ru.quadaro.data.modules.insta_old.user.model.InstaUser;
import ru.quadaro.data.modules.media.MediaItem;
import ru.quadaro.domain.Recorder;
import ru.quadaro.domain.modules.insta.InstaRequest.AnalyticsLogger;
import ru.quadaro.domain.modules.insta.feed.InstaUserFeedUseCase;
import ru.quadaro.domain.modules.insta.login.GetMyInstaUserResult;
import ru.quadaro.domain.modules.insta.login.GetMyInstaUserSuccess;
import ru.quadaro.domain.modules.insta.login.GetMyInstaUserUseCase;
import ru.quadaro.domain.modules.insta.user.info.GetUserByUsername;
import ru.quadaro.likeme.TestWorld;
import ru.quadaro.stubs.insta.InstagramServer;

/** What the screens don't reach of the Instagram use cases: the carousel mapping, the retry on HTTP 429 and the session's cookies. */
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
        // Must come after start, because the URL is read from the running server.
        InstagramClient.setBaseUrl(server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Stores credentials in InstaPrefs and runs the login use case. The test fails unless the
     * first result delivered is a GetMyInstaUserSuccess, so the calls after it run as a logged-in
     * user.
     */
    private void loginAnna() {
        new InstaPrefs().setLogin("anna.plain");
        new InstaPrefs().setPassword("anna-pass");
        Recorder<GetMyInstaUserResult> result = new Recorder<>();
        new GetMyInstaUserUseCase().execute(result, new AnalyticsLogger("login"));
        assertTrue(result.await() instanceof GetMyInstaUserSuccess);
    }

    @Test
    public void feedMapsACarouselByItsFirstPicture() {
        loginAnna();
        Recorder<ArrayList<MediaItem>> first = new Recorder<>();
        new InstaUserFeedUseCase("1001", null).execute(first, new AnalyticsLogger("get_user_feed"));
        // Index 2 is the third feed item. await returns null when an error arrives first, so a
        // failed feed load surfaces here as a NullPointerException.
        MediaItem carousel = first.await().get(2);
        assertEquals("https://instagram.com/p/AnnaTrip", carousel.getLink());
        // The carousel takes its image URL and height from its first picture, while its link
        // points to the post itself.
        assertTrue(carousel.getImageUrl().endsWith("/pic/anna-trip1.png"));
        assertEquals(Integer.valueOf(800), carousel.getHeight());
    }

    @Test
    public void tooManyRequestsIsRetriedQuietlyThreeTimesBeforeItsErrorComes() {
        loginAnna();
        // A single throttled reply is absorbed by the retry: awaitValue gets the user and no error
        // is recorded.
        server.throttleNext(1);
        Recorder<InstaUser> result = new Recorder<>();
        new GetUserByUsername().loadUserInfo("dina.public", result);
        assertEquals("1004", result.awaitValue().getId());
        assertTrue(result.errors.isEmpty());

        // Four throttled replies outlast the first try plus three retries, so exactly one
        // HttpException with code 429 arrives and no value does.
        server.throttleNext(4);
        Recorder<InstaUser> refused = new Recorder<>();
        new GetUserByUsername().loadUserInfo("dina.public", refused);
        assertNull(refused.await());
        assertEquals(429, ((HttpException) refused.errors.get(0)).code());
        // Runs two more seconds of pending work, to show that no late retry adds a second error or
        // a value.
        TestWorld.settle(2000);
        assertEquals(1, refused.errors.size());
        assertTrue(refused.values.isEmpty());
    }

    @Test
    public void aCookieSetAgainReplacesItsOldValue() {
        HttpUrl url = HttpUrl.get(server.url());
        InstaCookieJar jar = new InstaCookieJar();
        jar.saveFromResponse(url, new ArrayList<>(List.of(Cookie.parse(url, "sessionid=old; Path=/"))));
        jar.saveFromResponse(url, new ArrayList<>(List.of(Cookie.parse(url, "sessionid=new; Path=/"))));
        // Only one sessionid comes back and it holds the later value, so a cookie with the same
        // name replaces the old one instead of adding to it.
        List<Cookie> sent = jar.loadForRequest(url);
        assertEquals(1, sent.size());
        assertEquals("new", sent.get(0).value());
    }
}
