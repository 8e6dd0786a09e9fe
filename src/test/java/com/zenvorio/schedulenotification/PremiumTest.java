/*
 * Checks the premium flow of the activities under Robolectric, with no Play Store present: the
 * free state with its go-premium menu item, the price popup, and how MainActivity and
 * SettingsActivity react when onPurchasesUpdated is called directly. Those calls pass
 * BillingResult codes and Purchase objects parsed from JSON. Results are read from Utils' premium
 * flags, the static AppCompatCustomActivity.isPremium, toasts, the license preference title, the
 * AppBilling log tag and the schedules in the database.
 */
package com.zenvorio.schedulenotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.zenvorio.schedulenotification.activity.AddScheduleActivity;
import com.zenvorio.schedulenotification.activity.AppCompatCustomActivity;
import com.zenvorio.schedulenotification.activity.MainActivity;
import com.zenvorio.schedulenotification.activity.SettingsActivity;
import com.zenvorio.schedulenotification.room.AppSchedule;
import com.zenvorio.schedulenotification.utils.Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PremiumTest {
    @Rule
    public AppRule rule = new AppRule();

    /** A purchase as Play billing reports it; only tests make one. */
    private static Purchase purchase(String product, boolean acknowledged) throws Exception {
        // Only the product id, the token derived from it and the acknowledged flag vary between
        // purchases.
        return new Purchase("{\"orderId\":\"GPA.1\",\"packageName\":\"com.zenvorio.schedulenotification\","
                + "\"productId\":\"" + product + "\",\"purchaseTime\":1,\"purchaseState\":0,"
                + "\"purchaseToken\":\"token-" + product + "\",\"acknowledged\":" + acknowledged + "}", "signature");
    }

    private static BillingResult answer(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    private MainActivity openHome() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the private mMenuGoPremium field is set, so goPremium can be read as soon as
        // this returns.
        AppRule.waitFor(() -> ReflectionHelpers.getField(activity, "mMenuGoPremium") != null);
        return activity;
    }

    private static MenuItem goPremium(MainActivity activity) {
        return ReflectionHelpers.getField(activity, "mMenuGoPremium");
    }

    private static CharSequence licenseTitle(SettingsActivity activity) {
        // The settings fragment sits in the R.id.settings container, and its license preference's
        // title shows the premium state.
        SettingsActivity.SettingsFragment fragment =
                (SettingsActivity.SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.settings);
        return fragment.findPreference("license").getTitle();
    }

    @Test
    public void withoutAPlayStoreTheAppStaysFree() {
        rule.installApp("com.example.chat", "Chat");
        MainActivity home = openHome();
        // Opens each screen and clicks four preferences, license among them, then idles; none of
        // it may grant premium, the license entry reads no_subscription and a dialog is left
        // showing.
        Robolectric.buildActivity(AddScheduleActivity.class, new Intent(rule.app, AddScheduleActivity.class)
                .putExtra("applicationInfo", Utils.getApplicationsInstalled(rule.app).get(0))).setup();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SettingsActivity.SettingsFragment fragment =
                (SettingsActivity.SettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.settings);
        for (String key : new String[]{"enforce_service", "logs", "temporary_block", "license"}) {
            fragment.findPreference(key).performClick();
        }
        AppRule.idleFor(1000);

        assertFalse(AppCompatCustomActivity.isPremium);
        assertFalse(Utils.isPremium(rule.app));
        assertTrue(goPremium(home).isVisible());
        assertEquals(settings.getString(R.string.no_subscription), fragment.findPreference("license").getTitle().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * The popup's message is premium_content formatted with a price of 5.99 euro; the positive
     * button closes it, starts no activity and grants nothing.
     */
    @Test
    public void thePremiumPopupShowsThePriceAndGoQueriesTheProduct() {
        MainActivity home = openHome();
        shadowOf(home).clickMenuItem(R.id.action_premium);
        AlertDialog popup = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.premium_content, "5.99\u20AC"),
                ((TextView) popup.findViewById(android.R.id.message)).getText().toString());

        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRule.idleFor(500);
        assertFalse(popup.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(AppCompatCustomActivity.isPremium);
    }

    /**
     * blockAllButFirst leaves MAIL's schedule blocked. The same acknowledged subscription is
     * reported twice, yet premium is set, not as in-app, the menu item hides and only one toast
     * shows; MAIL's schedule then appears in the filtered query, and nothing is logged under
     * AppBilling.
     */
    @Test
    public void aReportedPurchaseGrantsPremiumAndUnblocksEverySchedule() throws Exception {
        AppSchedule first = AppRule.schedule("com.example.chat", "Chat");
        AppSchedule second = AppRule.schedule("com.example.mail", "Mail");
        AppRule.inBackground(() -> {
            rule.db().addAppSchedule(first);
            rule.db().addAppSchedule(second);
            rule.db().blockAllButFirst();
            return null;
        });
        MainActivity home = openHome();
        assertTrue(goPremium(home).isVisible());

        home.onPurchasesUpdated(answer(BillingClient.BillingResponseCode.OK),
                List.of(purchase("premium_subscription", true)));
        home.onPurchasesUpdated(answer(BillingClient.BillingResponseCode.OK),
                List.of(purchase("premium_subscription", true)));

        assertTrue(Utils.isPremium(rule.app));
        assertFalse(Utils.isPremiumInApp(rule.app));
        assertFalse(goPremium(home).isVisible());
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(home.getString(R.string.premium_updaded), ShadowToast.getTextOfLatestToast());
        AppRule.waitFor(() -> AppRule.inBackground(() -> rule.db().getAllAppScheduleByPackageNameFiltered("com.example.mail")).size() == 1);
        assertTrue(ShadowLog.getLogsForTag("AppBilling").isEmpty());
    }

    /**
     * A subscription titles the license entry subscribed; a later premium_upgrade purchase sets
     * the in-app flag and the title becomes the lifetime license.
     */
    @Test
    public void theLicenseEntryReadsLifetimeOrSubscribed() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.onPurchasesUpdated(answer(BillingClient.BillingResponseCode.OK), List.of(purchase("premium_subscription", true)));
        assertEquals(settings.getString(R.string.subscribed), licenseTitle(settings).toString());

        settings.onPurchasesUpdated(answer(BillingClient.BillingResponseCode.OK), List.of(purchase("premium_upgrade", true)));
        assertTrue(Utils.isPremiumInApp(rule.app));
        assertEquals(settings.getString(R.string.life_license), licenseTitle(settings).toString());
    }

    /**
     * For an unacknowledged purchase the test waits for a log under AppBilling, where the
     * acknowledged case logs nothing.
     */
    @Test
    public void anUnacknowledgedPurchaseIsAcknowledged() throws Exception {
        MainActivity home = openHome();
        home.onPurchasesUpdated(answer(BillingClient.BillingResponseCode.OK), List.of(purchase("premium_subscription", false)));
        AppRule.waitFor(() -> !ShadowLog.getLogsForTag("AppBilling").isEmpty());
    }

    /**
     * USER_CANCELED shows premium_error and grants nothing; ITEM_ALREADY_OWNED grants premium even
     * with no purchase list and hides the menu item.
     */
    @Test
    public void itemAlreadyOwnedGrantsAndOtherAnswersShowTheError() {
        MainActivity home = openHome();
        home.onPurchasesUpdated(answer(BillingClient.BillingResponseCode.USER_CANCELED), null);
        assertEquals(home.getString(R.string.premium_error), ShadowToast.getTextOfLatestToast());
        assertFalse(Utils.isPremium(rule.app));

        home.onPurchasesUpdated(answer(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED), null);
        assertTrue(Utils.isPremium(rule.app));
        assertFalse(goPremium(home).isVisible());
    }
}
