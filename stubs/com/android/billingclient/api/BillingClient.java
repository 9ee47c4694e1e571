// Stand-in for Google Play Billing's BillingClient: connects at once (setup OK on the main
// looper), answers product queries from catalogue.properties, has no owned purchases, consumes
// and acknowledges any token it is given, and answers every purchase flow unpaid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class BillingClient {

    private static final String TAG = "BillingClient";
    private static final String CATALOGUE = "catalogue.properties";

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_ALREADY_OWNED = 7;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class FeatureType {
        public static final String SUBSCRIPTIONS = "subscriptions";
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Ignored, and build does not require it, where Play Billing's build throws
         * IllegalArgumentException when pending purchases were not enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        purchasesUpdatedListener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    /** The setup answer comes on the main looper; the client is ready from then on. */
    public void startConnection(final BillingClientStateListener listener) {
        // Answers OK without any service, and onBillingServiceDisconnected is never called.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * Any feature name counts as supported while connected, where Play Billing answers per
     * feature.
     */
    public BillingResult isFeatureSupported(String feature) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED, "Service not connected");
        }
        return result(BillingResponseCode.OK, "");
    }

    /** The store holds no owned purchases. */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(
                    result(BillingResponseCode.SERVICE_DISCONNECTED, "Service not connected"), null);
        }
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK, ""), new ArrayList<Purchase>());
    }

    /** Answers with the catalogue's in-app products whose ids were asked for. */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> found = new ArrayList<>();
        final BillingResult answer;
        if (!ready) {
            answer = result(BillingResponseCode.SERVICE_DISCONNECTED, "Service not connected");
        } else {
            answer = result(BillingResponseCode.OK, "");
            // Only in-app ids listed in catalogue.properties are found, and the file is read again
            // on each query; a subscription query gets an empty list.
            if (SkuType.INAPP.equals(params.getSkuType()) && params.getSkusList() != null) {
                Properties catalogue = loadCatalogue();
                for (String sku : params.getSkusList()) {
                    String price = catalogue.getProperty(sku);
                    if (price != null) {
                        found.add(new SkuDetails(sku, SkuType.INAPP, price));
                    }
                }
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(answer, found);
            }
        });
    }

    /**
     * The purchase screen answers unpaid: the listener hears USER_CANCELED and no purchase.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED, "Service not connected");
        }
        if (params.getSkuDetails() == null) {
            return result(BillingResponseCode.DEVELOPER_ERROR, "SKU details must be set");
        }
        Log.i(TAG, "launchBillingFlow sku=" + params.getSkuDetails().getSku()
                + " accountId=" + params.getObfuscatedAccountId()
                + " profileId=" + params.getObfuscatedProfileId());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                purchasesUpdatedListener.onPurchasesUpdated(
                        result(BillingResponseCode.USER_CANCELED, "Purchase not paid"), null);
            }
        });
        return result(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener listener) {
        final String token = params.getPurchaseToken();
        final BillingResult answer = tokenResult(token);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(answer, token);
            }
        });
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    final AcknowledgePurchaseResponseListener listener) {
        final BillingResult answer = tokenResult(params.getPurchaseToken());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(answer);
            }
        });
    }

    // OK for any token given while connected.
    private BillingResult tokenResult(String token) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED, "Service not connected");
        }
        if (token == null || token.isEmpty()) {
            return result(BillingResponseCode.DEVELOPER_ERROR, "Invalid purchase token");
        }
        return result(BillingResponseCode.OK, "");
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    private static Properties loadCatalogue() {
        Properties catalogue = new Properties();
        InputStream in = BillingClient.class.getResourceAsStream(CATALOGUE);
        if (in == null) {
            Log.e(TAG, "catalogue not found: " + CATALOGUE);
            return catalogue;
        }
        try {
            catalogue.load(in);
        } catch (IOException e) {
            Log.e(TAG, "catalogue unreadable", e);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
        return catalogue;
    }
}
