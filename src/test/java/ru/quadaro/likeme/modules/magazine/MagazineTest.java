/*
 * Robolectric tests of the magazine screen and its in-app billing. setUp binds a billing object
 * that answers the billing bind intent with a three-product catalogue and records every buy-intent
 * request and consumption in storeCalls. It then signs in through stored credentials and the
 * splash screen, and builds MainActivity from the intent the splash starts. Each test opens the
 * magazine from the drawer and reads the tabs, list rows and alert dialogs. It then checks
 * storeCalls and the user's purchases subcollection in Firestore.
 */
package ru.quadaro.likeme.modules.magazine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.android.vending.billing.InAppBillingStandIn;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import ru.quadaro.likeme.R;
import ru.quadaro.likeme.TestWorld;
import ru.quadaro.likeme.modules.main.MainActivity;
import ru.quadaro.likeme.modules.splash.SplashActivity;

/** The magazine against the billing stand-in, which takes no money; the licence key is a placeholder. */
@RunWith(RobolectricTestRunner.class)
public class MagazineTest {
    /**
     * Action of the billing bind intent; setUp maps it to the store object and one test makes it
     * unbindable.
     */
    private static final String BIND = "com.android.vending.billing.InAppBillingService.BIND";
    /**
     * Three inapp products; price_amount_micros is the price times 1,000,000, e.g. $3.99 gives
     * 3990000. The list test expects points_100 before points_500, so screen order does not follow
     * this array.
     */
    private static final String CATALOGUE = "[" + sku("points_500", "$3.99", 3990000, "500 points")
            + "," + sku("points_100", "$0.99", 990000, "100 points") + "," + sku("off_ad", "$1.99", 1990000, "No ads") + "]";

    /** What the app asked the store for: buy intents and consumptions. */
    private final List<String> storeCalls = new CopyOnWriteArrayList<>();
    /**
     * Held so tests can mark products bought before the magazine opens.
     */
    private InAppBillingStandIn store;
    /**
     * Kept so tearDown can pause, stop and destroy the activity.
     */
    private ActivityController<MainActivity> main;

    private static String sku(String id, String price, long micros, String title) {
        // The description is the title plus " now", which the list rows show as their second line.
        return "{\"productId\":\"" + id + "\",\"type\":\"inapp\",\"price\":\"" + price + "\",\"price_amount_micros\":" + micros
                + ",\"price_currency_code\":\"USD\",\"title\":\"" + title + "\",\"description\":\"" + title + " now\"}";
    }

    @Before
    public void setUp() throws Exception {
        TestWorld.setUp();
        // Each override records the call and then delegates to super, so store behaviour is
        // unchanged and only the log is added.
        store = new InAppBillingStandIn(CATALOGUE) {
            @Override
            public Bundle getBuyIntent(int api, String pkg, String sku, String type, String payload) {
                storeCalls.add("buy " + sku);
                return super.getBuyIntent(api, pkg, sku, type, payload);
            }

            @Override
            public int consumePurchase(int api, String pkg, String token) {
                storeCalls.add("consume");
                return super.consumePurchase(api, pkg, token);
            }
        };
        // A bind intent with this action and package now resolves to the store object under the
        // given component name.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(BIND).setPackage("com.android.vending"), new ComponentName("com.android.vending", "Billing"), store);
        TestWorld.storeCredentials("anna.plain", "anna-pass");
        TestWorld.launch(SplashActivity.class);
        // The splash screen decides where to go, so MainActivity is built from the exact intent it
        // started; setup runs it up to resumed.
        main = Robolectric.buildActivity(MainActivity.class, TestWorld.awaitIntent(MainActivity.class.getName())).setup();
    }

    @After
    public void tearDown() {
        // main stays null if setUp failed before the activity was built, so there is nothing to
        // shut down.
        if (main != null) main.pause().stop().destroy();
        TestWorld.tearDown();
    }

    @Test
    public void showsBothTabsOnceBillingIsSetUp() {
        openMagazine();
        TabLayout tabs = main.get().findViewById(R.id.fragment_tabs_base_tab_layout);
        // The Points and No ads tabs must both be present once billing is set up.
        assertEquals(2, tabs.getTabCount());
        assertEquals("Points", tabs.getTabAt(0).getText().toString());
        assertEquals("No ads", tabs.getTabAt(1).getText().toString());
        // Waits for the progress dialog to close before checking that no alert appeared.
        TestWorld.waitFor(() -> !dialogShowing("Please wait…"));
        assertTrue(shownMessages().isEmpty());
    }

    @Test
    public void failedSetupShowsItsError() {
        // Binding to the billing action now fails, so setup is expected to report the store as
        // unavailable.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(BIND);
        openMagazine();
        TestWorld.waitFor(() -> shownMessages().contains("The store is not available"));
    }

    @Test
    public void buyPointsListsTheStorePackagesAndBuyingEndsUnpaid() {
        openMagazine();
        RecyclerView list = main.get().findViewById(R.id.fragment_base_list_rv);
        // Only the two points products become rows; off_ad belongs to the No ads tab.
        TestWorld.waitFor(() -> list.getChildCount() == 2);
        // Each row reads title, description and a buy label with the store's price, in tree order.
        assertEquals(List.of("100 points", "100 points now", "Buy for $0.99"), texts(list.getChildAt(0)));
        assertEquals(List.of("500 points", "500 points now", "Buy for $3.99"), texts(list.getChildAt(1)));

        viewWithText(list.getChildAt(0), "Buy for $0.99").performClick();
        TestWorld.waitFor(() -> shownMessages().contains("Something went wrong, please try again"));
        // Settling lets any late store calls or writes land before the empty checks below.
        TestWorld.settle(2000);
        // Exactly one buy-intent request and no consumption, so nothing was spent.
        assertEquals(List.of("buy points_100"), storeCalls);
        assertTrue(purchases().isEmpty());
    }

    @Test
    public void turnOffAdsShowsItsPriceAndBuyingEndsUnpaid() {
        openMagazine();
        TextView button = main.get().findViewById(R.id.fragment_off_ad_btn_turn_off);
        // The button text carries off_ad's price once the catalogue has loaded.
        TestWorld.waitFor(() -> "Turn off ads for $1.99".contentEquals(button.getText()));
        assertEquals("No ads", ((TextView) main.get().findViewById(R.id.fragment_off_ad_title)).getText().toString());

        button.performClick();
        TestWorld.waitFor(() -> shownMessages().contains("Something went wrong, please try again"));
        TestWorld.settle(2000);
        assertEquals(List.of("buy off_ad"), storeCalls);
        assertTrue(purchases().isEmpty());
        // The purchased view stays hidden because the buy did not complete.
        assertEquals(View.GONE, main.get().findViewById(R.id.fragment_off_ad_purchased_root).getVisibility());
    }

    @Test
    public void adsOffShowsTheTurnedOffTab() {
        // Merging adEnabled false into the user document before opening makes the tab start in its
        // turned-off state.
        FirebaseFirestore.getInstance().collection("users").document(FirebaseAuth.getInstance().getUid())
                .set(Collections.singletonMap("adEnabled", false), SetOptions.merge());
        openMagazine();
        View purchased = main.get().findViewById(R.id.fragment_off_ad_purchased_root);
        TestWorld.waitFor(() -> purchased.getVisibility() == View.VISIBLE);
        // The purchased view must show only the thank-you text among its visible texts.
        assertEquals(List.of("Ads are turned off. Thank you!"), texts(purchased));
    }

    /** markBought purchases carry no store signature, so under the placeholder key the app refuses them. */
    @Test
    public void purchasesMarkedBoughtAreRefusedBySignatureCheck() throws Exception {
        store.markBought(main.get().getPackageName(), "points_500");
        store.markBought(main.get().getPackageName(), "off_ad");
        openMagazine();
        // Both error messages must be on screen.
        TestWorld.waitFor(() -> shownMessages().containsAll(List.of("Something went wrong, please try again", "The store is not available")));
        TestWorld.settle(2000);
        // Refused purchases lead to no buy or consume call and no stored purchase.
        assertTrue(storeCalls.isEmpty());
        assertTrue(purchases().isEmpty());
    }

    private void openMagazine() {
        NavigationView drawer = main.get().findViewById(R.id.activity_main_nav_view);
        drawer.getMenu().performIdentifierAction(R.id.drawer_magazine, 0);
        // The drawer action swaps fragments asynchronously, so opening waits until the tab layout
        // exists.
        TestWorld.waitFor(() -> main.get().findViewById(R.id.fragment_tabs_base_tab_layout) != null);
    }


    private List<Object> purchases() {
        // A one-element array lets the success listener hand its snapshot out of the lambda.
        QuerySnapshot[] found = new QuerySnapshot[1];
        FirebaseFirestore.getInstance().collection("users").document(FirebaseAuth.getInstance().getUid())
                .collection("purchases").get().addOnSuccessListener(s -> found[0] = s);
        TestWorld.waitFor(() -> found[0] != null);
        // Copies the snapshot's documents into a new list.
        return new ArrayList<>(found[0].getDocuments());
    }

    private static boolean dialogShowing(String text) {
        // Only dialogs still showing and with a window are searched, through the visible texts of
        // their whole decor view.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null && texts(d.getWindow().getDecorView()).contains(text)) return true;
        }
        return false;
    }

    /** The messages of the alert dialogs on screen. */
    private static List<String> shownMessages() {
        // Dialogs that are no longer showing, or that have no android.R.id.message view, add
        // nothing, so the list holds only messages on screen.
        List<String> messages = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView message = d.isShowing() ? d.findViewById(android.R.id.message) : null;
            if (message != null) messages.add(message.getText().toString());
        }
        return messages;
    }

    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        // Only the view's own visibility is checked, so a VISIBLE TextView inside a hidden parent
        // is still collected.
        if (root instanceof TextView && root.getVisibility() == View.VISIBLE) out.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            // Depth-first, so texts come back in layout order, which the list-row assertions rely
            // on.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }

    private static View viewWithText(View root, String text) {
        // Unlike texts, visibility is not checked here; the first match in depth-first order wins,
        // and null means no match.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
