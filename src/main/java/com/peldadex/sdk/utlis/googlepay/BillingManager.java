package com.peldadex.sdk.utlis.googlepay;

import android.app.Activity;

import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.alibaba.fastjson.JSONObject;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Handles all the interactions with Play Store (via Billing library), maintains connection
 * to it through BillingClient and caches temporary states/data if needed
 */
public class BillingManager implements BillingClientStateListener, PurchasesUpdatedListener {

    private static final String TAG = BillingManager.class.getSimpleName();
    /**
     * One logger is shared by all instances. Its tag is set once, when the class loads.
     */
    private static final LoggerUtil mLogger = new LoggerUtil();

    static {
        mLogger.setTag(TAG);
    }

    /**
     * A reference to BillingClient
     **/
    private BillingClient mBillingClient;

    private boolean mIsServiceConnected;
    private Set<String> mTokensToBeConsumed;

    /**
     * Listener to the updates that happen when purchases list was updated or consumption of the
     * item was finished
     */

    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();

        void onConsumeFinished(BillingResult billingResult, String purchaseToken, Purchase purchase);

        void onPurchasesUpdated(List<Purchase> purchases);
    }

    private final Activity mActivity;
    private final BillingUpdatesListener mBillingUpdatesListener;
    /**
     * Not written to by any code in this class.
     */
    public MutableLiveData<Map<String, SkuDetails>> skusWithSkuDetails = new MutableLiveData<>();

    public BillingManager(Activity activity, final BillingUpdatesListener updatesListener) {
        mLogger.printDebugLog("Creating Billing client.");
        mActivity = activity;
        mBillingUpdatesListener = updatesListener;
        // Every purchase result from the Play Store comes back to onPurchasesUpdated in this
        // class. The Billing library rejects build() without enablePendingPurchases, so purchases
        // may arrive in a pending state.
        mBillingClient = BillingClient.newBuilder(mActivity)
                .setListener(this)// 注册purchase监听器
                .enablePendingPurchases()
                .build();
        // Setup completion is reported through onBillingSetupFinished, which notifies the listener
        // and queries purchases. The runnable passed below is not run by startServiceConnection.
        mLogger.printDebugLog("Starting setup.");
        // Start setup. This is asynchronous and the specified listener will be called
        // once setup completes.
        // It also starts to report all the new purchases through onPurchasesUpdated() callback.
        startServiceConnection(new Runnable() {
            @Override
            public void run() {
                // Notifying the listener that billing client is ready
                mBillingUpdatesListener.onBillingClientSetupFinished();
                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                mLogger.printDebugLog("Setup successful. Querying inventory.");
            }
        });
    }

    /**
     * Starts the connection to the billing service if the client is not ready yet.
     * The given runnable is not executed here.
     */
    public void startServiceConnection(final Runnable executeOnSuccess) {
        // startConnection reports back through onBillingSetupFinished. Only that callback sets
        // mIsServiceConnected to true.
        if (!mBillingClient.isReady()) {
            mBillingClient.startConnection(this);

        } else {
            mLogger.printDebugLog("mBillingClient.isReady()  false");
            mIsServiceConnected = false;

        }

    }

    // 添加一个异步方法来查询商品详情
    public void querySkuDetailsAsync(
            String itemType, final List<String> skuList, final SkuDetailsResponseListener listener) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                SkuDetailsParams.Builder params =
                        SkuDetailsParams.newBuilder();
                params.setSkusList(skuList).setType(itemType);
                mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        listener.onSkuDetailsResponse(billingResult, skuDetailsList);
                    }
                });
            }
        });
    }

    /**
     * Runs the request if the service is connected, otherwise starts a connection.
     *
     * @param runnable
     */
    private void executeServiceRequest(Runnable runnable) {
        // mIsServiceConnected becomes true only after a setup that returned OK. Until then the
        // runnable is not run now, so callers must call again after onBillingClientSetupFinished.
        if (mIsServiceConnected) {
            runnable.run();
        } else {
            // If billing service was disconnected, we try to reconnect.
            startServiceConnection(runnable);
        }
    }

    /**
     * Query purchases across various use cases and deliver the result in a formalized way through
     * a listener
     */
    public void queryPurchases() {
        // SUBS and INAPP results are delivered separately, so one query can call
        // onPurchasesUpdated twice, once per type. A type that returns no purchases produces no
        // callback.
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                if (!mBillingClient.isReady()) {
                    mLogger.printDebugLog("queryPurchases: BillingClient is not ready");
                }
                long time = System.currentTimeMillis();
                Purchase.PurchasesResult purchasesResult;
                mLogger.printDebugLog("Querying purchases elapsed time:%s ms",
                        (System.currentTimeMillis() - time));
                /**
                 * 如果支持订阅，查询订阅列表。
                 */
                if (areSubscriptionsSupported()) {
                    mLogger.printDebugLog("queryPurchases: SUBS");
                    purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);
                    if (purchasesResult != null && purchasesResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        if (purchasesResult.getPurchasesList() == null) {
                            mLogger.printDebugLog("SUBS queryPurchases: null purchase list");
                            processPurchases(null);
                        } else {
                            processPurchases(purchasesResult.getPurchasesList());
                        }
                    } else {
                        processPurchases(null);
                        mLogger.printDebugLog("SUBS queryPurchases() got an error response code: " +
                                purchasesResult.getResponseCode());
                    }
                }
                /**
                 * 查询内购商品。
                 */
                purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
                if (purchasesResult != null && purchasesResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (purchasesResult.getPurchasesList() == null) {
                        mLogger.printDebugLog("queryPurchases: null purchase list");
                        processPurchases(null);
                        return;
                    }
                    processPurchases(purchasesResult.getPurchasesList());
                    return;
                } else {
                    processPurchases(null);
                    mLogger.printDebugLog("queryPurchases() got an error response code: " +
                            purchasesResult.getResponseCode());
                }
            }
        });
    }

    /**
     * Checks whether subscriptions are supported by the billing client.
     */
    public boolean areSubscriptionsSupported() {
        BillingResult billingResult = mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            mLogger.printErrorLog("areSubscriptionsSupported() got an error response: " + billingResult.getResponseCode());
        }
        return billingResult != null &&
                billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    /**
     * Handle a result from querying of purchases and report an updated list to the listener
     */
    private void processPurchases(List<Purchase> purchasesList) {

        //purchasesList is not empty, report it to the listener
        if (purchasesList != null && purchasesList.size() != 0) {
            mLogger.printDebugLog("processPurchases: " + purchasesList.size() +
                    " purchase(s)  purchasesList == " + purchasesList.toString());
            mBillingUpdatesListener.onPurchasesUpdated(purchasesList);
        } else {
            mLogger.printDebugLog("processPurchases: with no purchases");
        }
    }

    /**
     * Launch the billing flow for the given item.
     *
     * @param skuDetails            SkuDetails of the item to purchase.
     * @param developerPayloadToken JSON string whose "openId" and "orderId" are passed as the
     *                              obfuscated account id and profile id.
     */

    public void launchBillingFlow(final SkuDetails skuDetails
            , final String developerPayloadToken) {
       // Like other requests, this runs only if setup has already finished with OK.
       executeServiceRequest(new Runnable() {
           @Override
           public void run() {
               BillingFlowParams.Builder purchaseParams = BillingFlowParams.newBuilder();
               // developerPayloadToken must parse to a JSON object. For example,
               // {"openId":"u1","orderId":"o9"} sets the account id "u1" and the profile id "o9".
               JSONObject jsonObject = (JSONObject) JSONObject.parse(developerPayloadToken);

               purchaseParams.setObfuscatedAccountId(jsonObject.getString("openId"));
               purchaseParams.setObfuscatedProfileId(jsonObject.getString("orderId"));

               purchaseParams.setSkuDetails(skuDetails);
               mBillingClient.launchBillingFlow(mActivity, purchaseParams.build());
           }
       });
    }

    /**
     * Acknowledges the purchase with the given token and logs the result.
     *
     * @param purchaseToken token of the purchase to acknowledge
     */
    public void acknowledgePurchase(String purchaseToken) {
        mLogger.printDebugLog("acknowledgePurchase");
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchaseToken)
                .build();
        // This calls the client directly rather than going through executeServiceRequest. The
        // result is only logged, and the listener is not told.
        mBillingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                String debugMessage = billingResult.getDebugMessage();
                mLogger.printDebugLog("acknowledgePurchase: " + responseCode + " " + debugMessage);
            }
        });
    }

    /**
     * Holds BILLING_MANAGER_NOT_INITIALIZED (-1) until the first setup callback. After that it
     * holds the last setup response code, including failure codes.
     */
    private int mBillingClientResponseCode  = BILLING_MANAGER_NOT_INITIALIZED;
    public int getBillingClientResponseCode() {
        return mBillingClientResponseCode;
    }


    /**
     * onSetupFinished 消息通知。
     */

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        mLogger.printDebugLog("onBillingSetupFinished: " + responseCode + "debugMessage="+debugMessage);

        // Recorded before the OK check, so callers can see why setup failed.
        mBillingClientResponseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            mBillingUpdatesListener.onBillingClientSetupFinished();
            mLogger.printDebugLog("Setup successful. Querying inventory.");
            mIsServiceConnected = true;
            queryPurchases();
        }
    }

    public interface ServiceConnectedListener {
        public void onServiceConnected(int resultCode);
    }

    /**
     * consumeAsync
     * <p>
     * Consumes the purchase and reports the result to the listener. Each token is scheduled
     * for consumption only once.
     *
     * @param purchase 购买信息。
     */
    public void consumeAsync(final Purchase purchase) {
        // If we've already scheduled to consume this token - no action is needed
        if (mTokensToBeConsumed == null) {
            // The set is created on the first call. Tokens are never removed, so a token is sent
            // for consumption at most once for the life of this manager, even if that attempt
            // fails.
            mTokensToBeConsumed = new HashSet<>();
        } else if (mTokensToBeConsumed.contains(purchase.getPurchaseToken())) {
            mLogger.printErrorLog("Token was already scheduled to be consumed - skipping...");
            return;
        }
        mTokensToBeConsumed.add(purchase.getPurchaseToken());

        // Generating Consume Response listener
        final ConsumeResponseListener onConsumeListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                mLogger.printErrorLog("onConsumeResponse code = %s  ,msg = %s ,purchaseToken = %s",
                        billingResult.getResponseCode(), billingResult.getDebugMessage(), purchaseToken);
                // The original Purchase is passed along so the listener can match the result to
                // the item it delivered.
                mBillingUpdatesListener.onConsumeFinished(billingResult, purchaseToken, purchase);
            }
        };

        // Consume the purchase async
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        // This calls the client directly, without the connection check used by
        // executeServiceRequest.
        mBillingClient.consumeAsync(consumeParams, onConsumeListener);
    }

    /**
     * destroy
     * Ends the connection to the billing client if it is ready.
     */
    public void destroy() {
        mLogger.printDebugLog("Destroying the manager.");
        // mBillingClient is set to null only when it was ready. After that, any other method would
        // dereference null, so the manager must not be reused.
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        mLogger.printDebugLog("onBillingServiceDisconnected");
    }

    /**
     * Play Store callback， 通知收货。
     */

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult == null) {
            mLogger.printDebugLog("onPurchasesUpdated: null BillingResult");
            return;
        }
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        mLogger.printDebugLog("onPurchasesUpdated: " + responseCode + " " + debugMessage);

        // Response codes not listed here are only logged by the line above.
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:

                if (purchases == null) {
                    mLogger.printDebugLog("onPurchasesUpdated: null purchase list");
                    processPurchases(null);
                } else {
                    processPurchases(purchases);
                }
                break;

            case BillingClient.BillingResponseCode.USER_CANCELED:
                mLogger.printDebugLog("onPurchasesUpdated: User canceled the purchase");
                break;

            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                // Re-queries owned purchases so the listener receives the item the user already
                // holds.
                queryPurchases();
                mLogger.printDebugLog("onPurchasesUpdated: The user already owns this item");
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                mLogger.printDebugLog("onPurchasesUpdated: Developer error means that Google Play " +
                        "does not recognize the configuration. If you are just getting started, " +
                        "make sure you have configured the application correctly in the " +
                        "Google Play Console. The SKU product ID must match and the APK you " +
                        "are using must be signed with release keys."
                );
                break;
        }
    }

    // Default value of mBillingClientResponseCode until the billing setup has finished
    public static final int BILLING_MANAGER_NOT_INITIALIZED = -1;
}
