/*
 * Gates premium features on Google Play Billing and keeps a premium flag in step with what the
 * store reports. Subclasses call startInAppConnection, which connects the client, checks existing
 * purchases and loads the subscription price. showPremiumPopup later uses that price and can start
 * the purchase flow. Purchases reported by queries or by the purchase listener go through
 * handlePurchase, which grants premium and acknowledges them. Granting or revoking updates the
 * shared static flag and persisted settings through Utils, runs a background unblock or block
 * task, and notifies the registered callback.
 */
package com.zenvorio.schedulenotification.activity;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.zenvorio.schedulenotification.R;
import com.zenvorio.schedulenotification.room.DisconnectAPI;
import com.zenvorio.schedulenotification.utils.Utils;
import com.google.common.collect.ImmutableList;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class AppCompatCustomActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    private static final String SKU_TAG = "premium_upgrade";
    private static final String SKU_SUBSCRIPTION_TAG = "premium_subscription";
    private static final String TAG = "AppBilling";
    private BillingClient mBillingClient;
    private PurchaseResult mCallback;
    /**
     * Fallback price shown in the popup until a product details query overwrites it with the
     * store's formatted price.
     */
    private String mPrice = "5.99\u20AC";
    private Handler mHandler;
    /**
     * Static, so every activity built on this class shares one premium state for the process.
     */
    public static boolean isPremium = false;
    /**
     * Static and only set to true here; onResume uses it to know whether purchase queries can run.
     */
    private static boolean isConnected = false;
    /**
     * Only grows, so disconnects schedule at most five reconnection attempts over this activity's
     * life.
     */
    private int mInAppConnectionAttempts = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mHandler = new Handler();
        // Read before super.onCreate so a subclass's onCreate already sees the persisted premium
        // state.
        if (Utils.isPremium(AppCompatCustomActivity.this)) isPremium = true;
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the client lazily and only once; every method that touches mBillingClient calls this
     * first, so call order does not matter.
     */
    private void initializeBilling() {
        if (mBillingClient == null)
            mBillingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
    }

    public void startInAppConnection() {
        initializeBilling();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // On any other setup result nothing is queried and isConnected stays as it was.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    isConnected = true;
                    queryPurchases();
                    // Passing false only refreshes mPrice, so the popup shows the store price
                    // without launching a purchase.
                    purchasePremiumVersion(false);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Each disconnect waits five seconds on the main thread before retrying; with
                // mInAppConnectionAttempts at 5 the retry is skipped.
                mHandler.postDelayed(() -> {
                    if (mInAppConnectionAttempts < 5) {
                        startInAppConnection();
                        mInAppConnectionAttempts += 1;
                    }
                }, 5000);
            }
        });
    }

    /**
     * The callback is invoked after every grant and every actual revoke, so a screen can refresh
     * itself.
     */
    public void setPurchaseCallback(PurchaseResult callback) {
        this.mCallback = callback;
    }

    public void showPremiumPopup(PurchaseResult callback, String reason) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String message = getString(R.string.premium_content, mPrice);
        // A non-empty reason is put before the price text with a blank line between them; null or
        // empty shows only the price text.
        if (reason != null && !reason.isEmpty())
            message = reason + "\n\n" + message;

        builder.setTitle(R.string.premium_upgrade_button);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.go, (dialog, which) -> {
            purchasePremiumVersion(true);
            dialog.cancel();
        });
        builder.setNegativeButton(R.string.back, (dialog, which) -> dialog.cancel());
        try {
            AlertDialog dialog = builder.create();
            dialog.show();
            // Dialog creation, showing and button styling are wrapped in a try block; any
            // exception is printed and the popup is simply not shown.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorTextGray));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Loads the subscription price; when query is true also launches the purchase flow
    private void purchasePremiumVersion(boolean query) {
        initializeBilling();
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(
                                ImmutableList.of(
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId(SKU_SUBSCRIPTION_TAG)
                                                .setProductType(BillingClient.ProductType.SUBS)
                                                .build()))
                        .build();

        mBillingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                (billingResult, productDetailsList) -> {
                    // A failed query or an empty list leaves mPrice and the purchase flow
                    // untouched.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && !productDetailsList.isEmpty()) {
                        for (ProductDetails productDetails : productDetailsList) {
                            if (SKU_SUBSCRIPTION_TAG.equals(productDetails.getProductId())) {
                                // Takes the first pricing phase of the first offer, e.g. a list
                                // whose first phase is "4.99 €" sets mPrice to that string.
                                if (productDetails.getSubscriptionOfferDetails() != null
                                    && !productDetails.getSubscriptionOfferDetails().isEmpty()
                                    && !productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().isEmpty()) {
                                    mPrice = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                                }
                                // The first offer's token is the one used, so the flow always buys
                                // that offer.
                                if (query && !productDetails.getSubscriptionOfferDetails().isEmpty()) {
                                    String offerToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
                                    ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                                            ImmutableList.of(
                                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                                            .setProductDetails(productDetails)
                                                            .setOfferToken(offerToken)
                                                            .build()
                                            );
                                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                            .setProductDetailsParamsList(productDetailsParamsList)
                                            .build();
                                    // The outcome arrives later in onPurchasesUpdated, not here.
                                    mBillingClient.launchBillingFlow(this, billingFlowParams);
                                }
                            }
                        }
                    }
                }
        );
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // An already-owned item grants premium directly without looking at the purchase list.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            grantPremium();
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else {
            Toast.makeText(getApplicationContext(), getText(R.string.premium_error), Toast.LENGTH_SHORT).show();
        }
    }

    // Checks one-time purchases first, then subscriptions; no subscription revokes premium
    private void queryPurchases() {
        initializeBilling();
        // The subscription query starts inside this callback, so both checks run in order and the
        // revoke decision comes after one-time purchases were handled.
        mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),(billingResult, purchases) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                for (Purchase purchase: purchases) {
                    handlePurchase(purchase);
                }
            }
            mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),(billingResultSubs, purchasesSubs) -> {
                if (billingResultSubs.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (!purchasesSubs.isEmpty()) {
                        for (Purchase purchase: purchasesSubs) {
                            handlePurchase(purchase);
                        }
                    }
                }
                // This check runs whatever the response code, so an empty subscription list leads
                // to revokePremium, which itself keeps premium for one-time buyers.
                if (purchasesSubs.isEmpty()) {
                    revokePremium();
                }
            });
        });
    }

    /**
     * Only PURCHASED items count; pending ones are ignored until a later query or update reports
     * them as purchased.
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // Marks a one-time purchase when either the order id or the first product id matches
            // SKU_TAG; this flag is what protects premium in revokePremium.
            if (SKU_TAG.equals(purchase.getOrderId())
                    || (!purchase.getProducts().isEmpty() && purchase.getProducts().get(0).equals(SKU_TAG))) {
                Utils.setPremiumInApp(getApplicationContext(), true);
            }
            // Any purchased product grants premium, whether it is the one-time item or the
            // subscription.
            grantPremium();
            // Only unacknowledged purchases are acknowledged; the result is only logged, so a
            // failure has no other effect here.
            if (!purchase.isAcknowledged()) {
                initializeBilling();
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
                    Log.d(TAG, billingResult.getDebugMessage());
                });
            }
        }
    }

    /**
     * Sets memory and storage to premium, notifies the callback and unblocks in the background.
     */
    private void grantPremium() {
        isPremium = true;
        // Read before writing so the toast appears only on a real change from free to premium, not
        // on each repeated grant.
        boolean old = Utils.isPremium(getApplicationContext());
        Utils.setPremium(getApplicationContext(), isPremium);
        if (mCallback != null) mCallback.onPurchaseResult();
        // Runs on every grant, even when premium was already set.
        new UnblockAll(this).execute();
        if (!old) {
            try {
                Toast.makeText(getApplicationContext(), getText(R.string.premium_updaded), Toast.LENGTH_SHORT).show();
            } catch (Exception e) { }
        }
    }

    private void revokePremium() {
        // A recorded one-time purchase keeps premium, so a lapsed subscription does not remove it.
        if (!Utils.isPremiumInApp(getApplicationContext())) {
            isPremium = false;
            Utils.setPremium(getApplicationContext(), false);
            // Only runs when premium is actually revoked; the callback is notified afterwards.
            new BlockAllButFirst(this).execute();
            if (mCallback != null) mCallback.onPurchaseResult();
        }
    }

    /**
     * Holds the activity weakly so the task does not keep a finished activity alive; it calls
     * unblockAll on the object DisconnectAPI.get returns for it.
     */
    private static class UnblockAll extends AsyncTask<Void, Void, Boolean> {

        private final WeakReference<AppCompatCustomActivity> activityReference;

        public UnblockAll(AppCompatCustomActivity context) {
            activityReference = new WeakReference<>(context);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            DisconnectAPI.get(activityReference.get()).unblockAll();
            return true;
        }
    }

    /**
     * Same shape as UnblockAll, but calls blockAllButFirst.
     */
    private static class BlockAllButFirst extends AsyncTask<Void, Void, Boolean> {

        private final WeakReference<AppCompatCustomActivity> activityReference;

        public BlockAllButFirst(AppCompatCustomActivity context) {
            activityReference = new WeakReference<>(context);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            DisconnectAPI.get(activityReference.get()).blockAllButFirst();
            return true;
        }
    }

    /**
     * Has no arguments; receivers re-read isPremium to learn the new state.
     */
    public interface PurchaseResult {
        void onPurchaseResult();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Utils.isPremium(AppCompatCustomActivity.this)) isPremium = true;
        // Re-queries on each resume while not premium, e.g. after returning from the store, but
        // only once a billing connection has succeeded.
        if (!isPremium && isConnected) queryPurchases();
    }
}
