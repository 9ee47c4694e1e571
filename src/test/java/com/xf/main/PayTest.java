/*
 * Exercises the SDK's payment path against the harness's local server and Robolectric shadows. A
 * pay request from the page creates a server order, and the store's purchase flow shows up only as
 * a BillingClient log line carrying that order id. deliver then feeds a paid purchase straight
 * into the SDK's BillingManager. Results are read from the page's last JavaScript call, the
 * server's recorded orders and reports, and the device stores of kept purchases and pay steps. Log
 * lines from the analytics shadows are checked too. The report URLs are static fields on
 * UrlConfig, so any test that repoints them is undone after each test.
 */
package com.xf.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.peldadex.sdk.PeldadexSdk;
import com.peldadex.sdk.config.Constant;
import com.peldadex.sdk.config.UrlConfig;
import com.peldadex.sdk.utlis.PeldadexGooglePayOrder;
import com.peldadex.sdk.utlis.PeldadexPayData;
import com.peldadex.sdk.utlis.googlepay.BillingManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class PayTest extends AppHarness {
    /**
     * The starting report URLs are saved so restoreReportUrl can put them back.
     */
    private static final String REPORT_URL = UrlConfig.ProcessReport;
    private static final String TEST_REPORT_URL = UrlConfig.TestinfoReport;
    /** A host written into the code that resolves here, where nothing listens: a server that is down. */
    private static final String DOWN = "https://sdk-proxy.example";
    /**
     * The call the page receives once a purchase is confirmed as paid.
     */
    private static final String PAID = "javascript:onPaySuccess()";

    @After
    public void restoreReportUrl() {
        // These are static fields, so without this reset a test's local URL would leak into later
        // tests.
        UrlConfig.ProcessReport = REPORT_URL;
        UrlConfig.TestinfoReport = TEST_REPORT_URL;
    }

    @Test
    public void payCreatesOrderLaunchesFlowAndDeliversPurchase() throws Exception {
        String login = loginAsGuest();
        page.onPay(pay("gem60", "0.99"));
        // The order id comes from the profileId of the logged purchase flow, tying the store
        // purchase to the server order.
        String orderId = launchedOrder("gem60");
        JSONObject order = server.order(orderId);
        // The same request is parsed again to check the fields the server stored; the request's
        // extra is stored as cpExt.
        JSONObject sent = JSON.parseObject(pay("gem60", "0.99"));
        assertEquals(sent.getString("money"), order.getString("money"));
        assertEquals(sent.getString("extra"), order.getString("cpExt"));
        assertEquals(sent.getString("serverName"), order.getString("serverName"));
        assertEquals(sent.getString("roleName"), order.getString("roleName"));
        assertEquals("created", order.getString("status"));
        assertEquals("the store answered unpaid", login, lastJs());

        // Delivering a purchase that carries the order id is what moves the order from created to
        // paid.
        deliver("GPA.1", orderId);
        waitFor("onPaySuccess", () -> PAID.equals(lastJs()));
        assertEquals("paid", server.order(orderId).getString("status"));
        waitFor("consumed", () -> !logs("PeldadexSdk", "消耗成功").isEmpty());
        // Exactly one success log is expected, so the purchase is not reported as paid twice.
        assertEquals(1, logs(LogUtlis.TAG, "支付成功").size());
        // Once paid and consumed, the purchase is removed from the device store of kept purchases.
        waitFor("paid purchase dropped", () -> PeldadexGooglePayOrder.ReadPayOrderDataAll().isEmpty());
    }

    @Test
    public void unconfirmedPurchaseIsKeptAndReplayedByTheNextPay() throws Exception {
        loginAsGuest();
        // This leaves one kept purchase whose order is still only created, with the proxy pointed
        // back at the server.
        String orderId = unconfirmedPurchase();
        // a purchase whose order the server refuses is kept, and refused again by the replay
        deliver("GPA.3", "no-such-order");
        waitFor("refused", () -> refusals() == 1);
        // The next pay replays every kept purchase: the unconfirmed one is paid, and the refused
        // one is tried again.
        page.onPay(pay("gem300", "4.99"));
        waitFor("replayed order paid", () -> PAID.equals(lastJs()));
        waitFor("refused replay", () -> refusals() == 2);
        assertEquals("paid", server.order(orderId).getString("status"));
        // the paid one is dropped after the page is told
        waitFor("only the refused purchase kept",
                () -> Collections.singleton("GPA.3").equals(PeldadexGooglePayOrder.ReadPayOrderDataAll().keySet()));
        // The replays do not stop the new pay from launching its own purchase flow.
        launchedOrder("gem300");
    }

    @Test
    public void payErrorsShowToasts() {
        // An empty request lacks every field, so it gets the parameter toast, checked by its
        // literal text.
        page.onPay("{}");
        waitFor("parameter toast", () -> "支付參數錯誤，請聯係客服".equals(ShadowToast.getTextOfLatestToast()));

        // With all three proxies down, order creation fails, so no purchase flow may be launched.
        PeldadexSdk.getInstance(activity).setProxy(DOWN, DOWN, DOWN);
        page.onPay(pay("gem60", "0.99"));
        waitFor("order failed toast", () -> text("Peldadex_CreateOrder_failed").equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(logs("BillingClient", "launchBillingFlow").isEmpty());
    }

    @Test
    public void paySuccessReportsRevenue() {
        loginAsGuest();
        // The openId is read after login, since every analytics event is expected to carry it as
        // the user id.
        String id = Constant.OpenId;
        page.onPaySuccess("{\"revenue\":\"4.99\",\"currency\":\"USD\"}");
        idle();
        assertLogged("AppsFlyerLib", "trackEvent af_revenue", "af_revenue=4.99", "af_currency=USD", "af_customer_user_id=" + id);
        assertLogged("AppEventsLogger", "logPurchase 4.99 USD {fb_content_id=" + id + "}");
        assertLogged("FirebaseAnalytics", "logEvent ecommerce_purchase", "currency=USD", "value=4.99", "user_id=" + id);

        // an unknown currency drops only the Facebook purchase
        ShadowLog.clear();
        page.onPaySuccess("{\"revenue\":\"1\",\"currency\":\"XYZ1\"}");
        idle();
        assertTrue(logs("AppEventsLogger", "logPurchase").isEmpty());
        assertLogged("AppsFlyerLib", "trackEvent af_revenue", "af_currency=XYZ1");
        assertLogged("FirebaseAnalytics", "logEvent ecommerce_purchase", "currency=XYZ1");
    }

    @Test
    public void initPayDataGivesStorePrices() {
        page.initPayData("{\"data\":\"gem60,gem300,unknown\"}");
        waitFor("prices", () -> lastJs().startsWith("javascript:initPaydataCallBack("));
        // The unknown sku is left out; each known sku maps to its store price string.
        assertEquals("javascript:initPaydataCallBack({\"gem60\":\"US$0.99\",\"gem300\":\"US$4.99\"})", lastJs());
    }

    @Test
    public void trackSendsEventWithUserIds() {
        loginAsGuest();
        page.track("levelUp", "{\"level\":\"5\"}");
        idle();
        assertLogged("AppsFlyerLib", "trackEvent levelUp {level=5}");
        // Only the AppEventsLogger event also carries the Uid, as u_id.
        assertLogged("AppEventsLogger", "logEvent levelUp", "level=5", "user_id=" + Constant.OpenId, "u_id=" + Constant.Uid);
        assertLogged("FirebaseAnalytics", "logEvent levelUp", "level=5", "user_id=" + Constant.OpenId);
    }

    @Test
    public void enterGameRecordsRoleAndServer() {
        loginAsGuest();
        page.track("enterGame", "{\"ServerId\":\"1\",\"ServerName\":\"S1\",\"RoleId\":\"7\",\"RoleName\":\"Hero\",\"RoleLevel\":\"3\"}");
        idle();
        // enterGame stores the role and server names in Constant, besides logging the event.
        assertEquals("Hero", Constant.playerName);
        assertEquals("S1", Constant.serverName);
        assertLogged("FirebaseAnalytics", "logEvent enterGame", "RoleName=Hero", "user_id=" + Constant.OpenId);
    }

    @Test
    public void rewardVideoSucceedsOrFailsWhenNoAdIsReady() throws Exception {
        page.RewardVideoAd2("{\"isCode\":\"1\"}");
        // a second tap while the first ad plays finds no ad ready
        page.RewardVideoAd2("{\"isCode\":\"1\"}");
        // nextJs runs the looper one task at a time, so both answers are caught in order: the
        // second tap fails first, then the first ad succeeds.
        assertEquals(Arrays.asList("javascript:OnRewardVideoAdBack({\"result\":\"fail\"})",
                "javascript:OnRewardVideoAdBack({\"result\":\"success\"})"), nextJs(2));
    }

    @Test
    public void payStepReportsAreKeptUntilTheServerTakesThem() {
        // the fixed report host does not answer: the step is kept
        page.onPay("{}");
        // Each failed step report is kept on the device; one kept entry so far.
        waitFor("step kept", () -> PeldadexPayData.ReadPayDataAll().size() == 1);

        // From here, reports go to the local server, which records each body it receives.
        UrlConfig.ProcessReport = server.baseUrl() + "/fire-service/ad/processReport";
        server.set("report.errorcode", "500");
        page.onPay("{}");
        waitFor("refused step kept", () -> PeldadexPayData.ReadPayDataAll().size() == 2);
        // The refused report still reached the server; it held a single step 0.
        assertEquals(Collections.singletonList(Collections.singletonList("0")), stepReports());
        // a report the server answers with an error status is kept too
        server.set("report.status", "503");
        page.onPay("{}");
        waitFor("step answered 503 kept", () -> PeldadexPayData.ReadPayDataAll().size() == 3);
        // Clearing the status lets later reports be answered normally again.
        server.set("report.status", null);

        // a pay re-sends the kept steps; the server takes them and they are cleared
        server.set("report.errorcode", "200");
        page.onPay(pay("gem60", "0.99"));
        // After the server accepts reports, the three kept steps are cleared.
        waitFor("kept steps cleared", () -> PeldadexPayData.ReadPayDataAll().isEmpty());
        launchedOrder("gem60");
        // Across all reports, steps 0, 15, 1 and 2 must appear for this pay.
        waitFor("steps reported", () -> stepReports().stream().flatMap(List::stream)
                .collect(Collectors.toList()).containsAll(Arrays.asList("0", "15", "1", "2")));
        // The three kept steps, each step 0, arrive together as one report.
        assertTrue(stepReports().toString(), stepReports().contains(Arrays.asList("0", "0", "0")));
        assertTrue(PeldadexPayData.ReadPayDataAll().isEmpty());
    }

    @Test
    public void callbackAnsweredOtherwiseIsReportedWithItsText() throws Exception {
        UrlConfig.TestinfoReport = server.baseUrl() + "/fire-service/ad/testinfoReport";
        // The server answers the pay callback with something other than success, so the SDK must
        // send a test-info report containing the literal text checked below.
        server.set("callback.answer", "{\"msg\":\"pending\"}");
        loginAsGuest();
        page.onPay(pay("gem60", "0.99"));
        deliver("GPA.4", launchedOrder("gem60"));
        waitFor("report of the callback", () -> server.reports().stream().anyMatch(r -> r.contains("支付回调失败")));
    }

    private static String pay(String item, String money) {
        // Every request shares count, extra, serverName and roleName; only the item and the money
        // change.
        return "{\"itemId\":\"" + item + "\",\"money\":\"" + money
                + "\",\"count\":\"1\",\"extra\":\"cp-1\",\"serverName\":\"s1\",\"roleName\":\"Hero\"}";
    }

    /** Waits for the store's purchase screen for the product; returns the server order it carries. */
    private String launchedOrder(String sku) {
        // The log line ends with the order id after profileId=. For example, "launchBillingFlow
        // sku=gem60 accountId=<openId> profileId=42" gives 42; the first matching line is used.
        String start = "launchBillingFlow sku=" + sku + " accountId=" + Constant.OpenId + " profileId=";
        waitFor("purchase flow", () -> !logs("BillingClient", start).isEmpty());
        return logs("BillingClient", start).get(0).substring(start.length());
    }

    /** The store hands the app a paid purchase, as after a paid purchase screen. */
    private void deliver(String googleOrderId, String orderId) throws Exception {
        JSONObject json = new JSONObject();
        json.put("orderId", googleOrderId);
        json.put("purchaseToken", "token-" + googleOrderId);
        json.put("productId", "gem60");
        json.put("obfuscatedAccountId", Constant.OpenId);
        json.put("obfuscatedProfileId", orderId);
        // mBillingManager is private, so reflection is used to reach the SDK's own manager and
        // call its purchase listener.
        Field field = PeldadexSdk.class.getDeclaredField("mBillingManager");
        field.setAccessible(true);
        BillingManager manager = (BillingManager) field.get(PeldadexSdk.getInstance(activity));
        // An OK response with one purchase stands for the store finishing a paid purchase.
        manager.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(new Purchase(json.toJSONString(), "sig-" + googleOrderId)));
    }

    /** A purchase paid while the SDK's server is down: kept on the device, its order unconfirmed. */
    private String unconfirmedPurchase() throws Exception {
        page.onPay(pay("gem60", "0.99"));
        String orderId = launchedOrder("gem60");
        // The order is created while the server is up; only the callback made after delivery hits
        // the down host.
        PeldadexSdk.getInstance(activity).setProxy(DOWN, DOWN, DOWN);
        deliver("GPA.2", orderId);
        // The callback's failure is logged as a ConnectException under the wanwang tag; waiting
        // for that log shows delivery has been tried.
        waitFor("callback failed", () -> !logs("wanwang", "java.net.ConnectException").isEmpty());
        idle();
        // One purchase is kept, its order is still created, and the page was not told of success.
        assertEquals(1, PeldadexGooglePayOrder.ReadPayOrderDataAll().size());
        assertEquals("created", server.order(orderId).getString("status"));
        assertFalse(PAID.equals(lastJs()));
        // All three proxies are pointed back at the local server, so the caller's next pay can
        // replay the purchase.
        PeldadexSdk.getInstance(activity).setProxy(server.baseUrl(), server.baseUrl(), server.baseUrl());
        return orderId;
    }

    /** The steps of each pay-step report the server received, in order. */
    private List<List<String>> stepReports() {
        List<List<String>> reports = new ArrayList<>();
        for (String body : server.reports()) {
            String data = JSON.parseObject(body).getString("data");
            // Bodies whose data is missing or lacks any step field are skipped, so other reports
            // are ignored.
            if (data == null || !data.contains("step")) {
                continue;
            }
            List<String> steps = new ArrayList<>();
            for (Object item : JSON.parseArray(data)) {
                // Items in data may be JSON strings or objects, and both are read for their step.
                JSONObject step = item instanceof String ? JSON.parseObject((String) item) : (JSONObject) item;
                steps.add(step.getString("step"));
            }
            reports.add(steps);
        }
        return reports;
    }

    /** The server's refusals of a pay callback. */
    private static long refusals() {
        // Each logged callback answer containing the fail message counts as one refusal.
        return ShadowLog.getLogsForTag("wanwang").stream().filter(l -> l.msg.contains("{\"msg\":\"fail\"}")).count();
    }

    private static List<String> logs(String tag, String start) {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Only the start of each message is matched, so an empty start returns every log of
            // the tag.
            if (tag.equals(item.tag) && item.msg.startsWith(start)) {
                found.add(item.msg);
            }
        }
        return found;
    }

    /** One log of the tag starts with start and holds every part. */
    private static void assertLogged(String tag, String start, String... parts) {
        for (String msg : logs(tag, start)) {
            // It passes as soon as one message holds every part; on failure, the error lists all
            // logs of that tag.
            if (Arrays.stream(parts).allMatch(msg::contains)) {
                return;
            }
        }
        throw new AssertionError("no " + tag + " log " + start + " " + Arrays.toString(parts) + " in " + logs(tag, ""));
    }

    /** Runs the main looper task by task until the page received n more calls; returns them. */
    private List<String> nextJs(int n) throws InterruptedException {
        List<String> calls = new ArrayList<>();
        String shown = lastJs();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The loop stops after ten seconds even if fewer calls arrived, and the caller's assertion
        // then fails.
        long deadline = System.currentTimeMillis() + 10000;
        while (calls.size() < n && System.currentTimeMillis() < deadline) {
            if (looper.isIdle()) {
                // When the looper is idle, a short sleep gives background threads time to post
                // more work.
                Thread.sleep(20);
            } else {
                looper.runOneTask();
            }
            // Only changes to the last call are recorded, so two calls made within one task would
            // count as one.
            if (!lastJs().equals(shown)) {
                shown = lastJs();
                calls.add(shown);
            }
        }
        return calls;
    }
}
