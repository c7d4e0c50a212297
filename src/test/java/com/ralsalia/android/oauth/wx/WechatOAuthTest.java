/*
 * Tests WechatOAuth's login and share flows end to end under Robolectric with no real WeChat. A
 * package carrying the signature the SDK checks is installed into the shadow package manager,
 * requests to WeChat are caught as started activities, and WeChat's replies are replayed into
 * WXEntryActivity. HTTPS calls to api.weixin.qq.com are rerouted to a local HttpServer, which
 * answers the token exchange with tokenBody and every other path with a small PNG used as the
 * share thumbnail. Both notifiers write into the one events list, so each step checks the event
 * count and the newest entry, polling the main looper while background work finishes.
 */
package com.ralsalia.android.oauth.wx;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;

import com.lanrenia.hgame.wxapi.WXEntryActivity;
import com.ralsalia.android.oauth.OAuthNotifier;
import com.ralsalia.android.oauth.ShareNotifier;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.*;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WechatOAuthTest {
    /**
     * PORT names a system property; through it the URL handler, set once per JVM, learns each
     * test's server port.
     */
    static final String WX = "com.tencent.mm", PORT = "wxtest.port";

    /**
     * Synchronized because notifier callbacks may run on threads other than the test thread.
     */
    final List<String> events = Collections.synchronizedList(new ArrayList<>());
    final Notifier notifier = new Notifier(""), shareNotifier = new Notifier("share:");
    /**
     * volatile because the server's handler thread reads tokenBody and writes tokenQuery while the
     * test thread does the reverse.
     */
    volatile String tokenBody, tokenQuery;
    Application app;
    HttpServer server;
    WechatOAuth oauth = WechatOAuth.getInstance();

    /** https://api.weixin.qq.com/... goes to the local server as http; other URLs are untouched. */
    @BeforeClass
    public static void redirectWechatApi() throws Exception {
        // Created before the factory is installed, so it holds the JDK's own https handler. new
        // URL(plain, spec) with an https spec reuses that handler, which lets other hosts open
        // normally without calling back into this factory.
        final URL plain = new URL("https://localhost/");
        try {
            // Returning null for every other protocol leaves it to the default handlers.
            URL.setURLStreamHandlerFactory(p -> !"https".equals(p) ? null : new URLStreamHandler() {
                protected URLConnection openConnection(URL u) throws IOException {
                    if (!"api.weixin.qq.com".equals(u.getHost())) return new URL(plain, u.toString()).openConnection();
                    // Path and query are kept and only scheme, host and port change, so the server
                    // sees /sns/oauth2/access_token with its query.
                    return new URL("http", "127.0.0.1", Integer.getInteger(PORT), u.getFile()).openConnection();
                }
            });
        } catch (Error alreadySetInThisJvm) {
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port, which is published in PORT at the end of setUp.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] body;
            // Only the token path records its query and answers with tokenBody, so tokenBody must
            // be set before any reply that triggers the exchange, or getBytes fails on null.
            if (ex.getRequestURI().getPath().equals("/sns/oauth2/access_token")) {
                tokenQuery = ex.getRequestURI().getQuery();
                body = tokenBody.getBytes("UTF-8");
            } else {
                // Every other path, such as the share thumbnail, gets an 8×8 PNG.
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
                body = png.toByteArray();
            }
            // The declared length is the exact body size, so the client reads the whole response.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        System.setProperty(PORT, String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void tearDown() {
        // Stops at once; the URL handler reads PORT again on each request, so it picks up the next
        // test's server.
        server.stop(0);
    }

    void installWechat() throws Exception {
        // Reads the signature the SDK compares against, by reflection because the field is not
        // accessible, so the fake WeChat package passes the SDK's check.
        java.lang.reflect.Field f = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
                .getDeclaredField("WX_APP_SIGNATURE");
        f.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = WX;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = WX;
        info.signatures = new Signature[]{new Signature((String) f.get(null))};
        shadowOf(app.getPackageManager()).installPackage(info);
        // onCreate runs again after the install, so setup happens with WeChat present.
        oauth.onCreate(app);
    }

    Bundle sentToWechat() throws Exception {
        // Polls up to 250 times with a 20 ms sleep, about five seconds, idling the main looper
        // each time, because sending can wait on background work such as the thumbnail download.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent sent = shadowOf(app).getNextStartedActivity();
            if (sent != null) {
                // The intent must target WeChat's package, and its extras are what the SDK request
                // classes parse back.
                assertEquals(WX, sent.getComponent().getPackageName());
                return sent.getExtras();
            }
            Thread.sleep(20);
        }
        throw new AssertionError("nothing sent to WeChat");
    }

    /** WeChat's reply, with the message fields and checksum handleIntent checks. */
    void reply(BaseResp resp, int expectedEvents) throws Exception {
        Bundle b = new Bundle();
        // toBundle writes the response fields that WXEntryActivity reads back.
        resp.toBundle(b);
        String content = "weixin://sendresp";
        int ver = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        // The checksum is computed by the SDK's own routine from the same content, version and
        // package placed in the extras, so changing any one of them alone fails that check.
        Intent intent = new Intent(app, WXEntryActivity.class).putExtras(b)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", ver)
                .putExtra("_mmessage_appPackage", WX)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, ver, WX));
        // Only create is run, and the activity is expected to pass the reply on and finish right
        // away.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, intent).create().get().isFinishing());
        // Waits up to about five seconds for the count to reach expectedEvents, since a login
        // reply triggers an HTTP token exchange before the notifier fires; the exact count also
        // catches extra callbacks.
        for (int i = 0; i < 250 && events.size() < expectedEvents; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(expectedEvents, events.size());
    }

    /**
     * Returns the state WechatOAuth put in the auth request, which a reply has to echo.
     */
    String login() throws Exception {
        oauth.oauth(notifier);
        SendAuth.Req req = new SendAuth.Req(sentToWechat());
        assertEquals("snsapi_userinfo", req.scope);
        return req.state;
    }

    static SendAuth.Resp authResp(int errCode, String state) {
        SendAuth.Resp r = new SendAuth.Resp();
        r.errCode = errCode;
        // The code is fixed so the expected token query can check that it is passed on.
        r.code = "code-1";
        r.state = state;
        return r;
    }

    @Test
    public void registerBroadcastCreatesApi() {
        // Broadcasting WeChat's refresh action must make WechatOAuth build a new IWXAPI, so the
        // instance afterwards differs from the earlier one, which may be null.
        Object before = oauth.getIWXAPI();
        app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(oauth.getIWXAPI());
        assertNotSame(before, oauth.getIWXAPI());
    }

    @Test
    public void loginWithoutWechatShowsToast() {
        oauth.onCreate(app);
        oauth.oauth(notifier);
        shadowOf(Looper.getMainLooper()).idle();
        // Without the fake WeChat package, login shows only this toast and starts no activity.
        assertEquals("没有安装微信", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void loginExchangesCodeForUnionid() throws Exception {
        installWechat();
        // Two logins in a row get different states, and the reply carries the second one.
        String first = login(), state = login();
        assertNotEquals(first, state);
        tokenBody = "{\"access_token\":\"t\",\"expires_in\":7200,\"refresh_token\":\"r\","
                + "\"openid\":\"o\",\"scope\":\"snsapi_userinfo\",\"unionid\":\"union-1\"}";
        reply(authResp(BaseResp.ErrCode.ERR_OK, state), 1);
        assertEquals("success:union-1", events.get(0));
        // The code from the reply, the app id and the secret go to the token endpoint as a query
        // string, and the unionid from its JSON is what onSuccess receives.
        assertEquals("appid=wxhgame7477&secret=hgame-wechat-secret&code=code-1&grant_type=authorization_code",
                tokenQuery);
    }

    @Test
    public void loginFailureBranches() throws Exception {
        installWechat();
        // An errcode body makes login fail with errmsg as the message.
        tokenBody = "{\"errcode\":40029,\"errmsg\":\"invalid code\"}";
        reply(authResp(BaseResp.ErrCode.ERR_OK, login()), 1);
        assertEquals("failed:invalid code", events.get(0));
        login();
        // A state that does not match the pending login fails with the generic unknown-error text.
        reply(authResp(BaseResp.ErrCode.ERR_OK, "other-state"), 2);
        assertEquals("failed:未知错误", events.get(1));
        // Cancel and denial are decided from errCode alone, with a null state and no token
        // exchange, and each adds exactly one event.
        reply(authResp(BaseResp.ErrCode.ERR_USER_CANCEL, null), 3);
        assertEquals("cancel", events.get(2));
        reply(authResp(BaseResp.ErrCode.ERR_AUTH_DENIED, null), 4);
        assertEquals("failed:用户拒绝授权", events.get(3));
    }

    /**
     * Shares to a chat session and checks the page URL, title and description that WechatOAuth put
     * in the request.
     */
    SendMessageToWX.Req share(String imgUrl) throws Exception {
        installWechat();
        oauth.share(new WXShareEntity("https://example.org/game", "Title", "Desc", imgUrl), shareNotifier);
        SendMessageToWX.Req req = new SendMessageToWX.Req(sentToWechat());
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("https://example.org/game", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("Title", req.message.title);
        assertEquals("Desc", req.message.description);
        return req;
    }

    void share() throws Exception {
        // A thumbnail address on the local server, which answers with the 8×8 PNG, so thumbData
        // must not be empty.
        String img = "http://127.0.0.1:" + Integer.getInteger(PORT) + "/thumb.png";
        assertTrue(share(img).message.thumbData.length > 0);
    }

    static SendMessageToWX.Resp shareResp(int errCode) {
        SendMessageToWX.Resp r = new SendMessageToWX.Resp();
        r.errCode = errCode;
        return r;
    }

    @Test
    public void shareSendsWebpageWithThumbnail() throws Exception {
        share();
        reply(shareResp(BaseResp.ErrCode.ERR_OK), 1);
        assertEquals("share:success", events.get(0));
    }

    @Test
    public void shareWithoutImageIsSentWithoutThumbnail() throws Exception {
        // An image address that cannot be fetched still sends the share, without thumbData, and
        // shows an error toast.
        assertNull(share("no address").message.thumbData);
        assertEquals("分享错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareResultBranches() throws Exception {
        share();
        int[] codes = {BaseResp.ErrCode.ERR_AUTH_DENIED, BaseResp.ErrCode.ERR_USER_CANCEL,
                BaseResp.ErrCode.ERR_UNSUPPORT, BaseResp.ErrCode.ERR_SENT_FAILED};
        // Each reply adds one event, so all four results are collected against one share and then
        // compared in order.
        for (int i = 0; i < codes.length; i++) reply(shareResp(codes[i]), i + 1);
        assertEquals(Arrays.asList("share:failed:用户拒绝授权", "share:cancel",
                "share:failed:微信版本不支持", "share:failed:未知错误"), events);
    }

    /**
     * One class serves both notifier roles: the prefix separates share results from login results,
     * and detail is left out of failure events.
     */
    class Notifier implements OAuthNotifier, ShareNotifier {
        final String prefix;
        Notifier(String prefix) { this.prefix = prefix; }
        public void onSuccess(String unionid) { events.add(prefix + "success:" + unionid); }
        public void onSuccess() { events.add(prefix + "success"); }
        public void onFailed(String message, String detail) { events.add(prefix + "failed:" + message); }
        public void onCancel() { events.add(prefix + "cancel"); }
    }
}
