/*
 * Drives QQOAuth.login through Robolectric. Each login starts QQ's login activity for a result,
 * the test feeds a chosen result code and reply back, and CallerActivity forwards the result to
 * the singleton. Every outcome reaches the notifier as exactly one string in events, so each login
 * is judged by one string. QQOAuth is a singleton whose session carries over between logins within
 * a test, and the second test relies on this to show that a held token outlives an empty reply
 * until logout.
 */
package com.ralsalia.android.oauth.qq;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.ralsalia.android.oauth.OAuthNotifier;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QQOAuthTest {

    /**
     * Without this forwarding, the result delivered by receiveResult never reaches QQOAuth, and
     * login fails its one-event check.
     */
    public static class CallerActivity extends Activity {
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            QQOAuth.getInstance().onActivityResult(this, requestCode, resultCode, data);
        }
    }

    /**
     * A full login reply: ret 0, an open id, both tokens and an expiry in seconds.
     */
    private static final String GOOD = "{\"ret\":0,\"openid\":\"OPEN1\",\"access_token\":\"AT\","
            + "\"pay_token\":\"PT\",\"expires_in\":\"7776000\",\"msg\":\"\"}";
    /**
     * Same open id but empty tokens and expiry, so any success must come from a session QQOAuth
     * already holds.
     */
    private static final String NO_TOKEN = "{\"ret\":0,\"openid\":\"OPEN1\",\"access_token\":\"\","
            + "\"pay_token\":\"\",\"expires_in\":\"\",\"msg\":\"\"}";

    private final List<String> events = new ArrayList<>();
    private final OAuthNotifier notifier = new OAuthNotifier() {
        public void onSuccess(String unionid) { events.add("success:" + unionid); }
        public void onFailed(String message, String detail) { events.add("failed:" + message + "|" + detail); }
        public void onCancel() { events.add("cancel"); }
    };
    private Activity activity;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Runs before each test and before the activity that login uses is built.
        QQOAuth.getInstance().onCreate(app);
        activity = Robolectric.buildActivity(CallerActivity.class).setup().get();
    }

    /**
     * Clears events, starts a login, checks the action, request code and client_id of the started
     * intent, then delivers the given reply and returns the single event it caused.
     */
    private String login(int resultCode, Intent reply) {
        events.clear();
        QQOAuth.getInstance().login(activity, notifier);
        ShadowActivity sa = shadowOf(activity);
        ShadowActivity.IntentForResult started = sa.getNextStartedActivityForResult();
        assertEquals(Tencent.ACTION_LOGIN, started.intent.getAction());
        assertEquals(Tencent.REQUEST_LOGIN, started.requestCode);
        assertEquals("1107477", started.intent.getStringExtra("client_id"));
        // receiveResult calls CallerActivity.onActivityResult at once, so the event is already
        // recorded on the next line.
        sa.receiveResult(started.intent, resultCode, reply);
        assertEquals(events.toString(), 1, events.size());
        return events.get(0);
    }

    private static Intent reply(String json) {
        return new Intent().putExtra(Tencent.KEY_RESPONSE, json);
    }

    @Test
    public void goodReplyEndsInOnSuccessOnce() {
        String first = login(Activity.RESULT_OK, reply(GOOD));
        assertTrue(first, first.matches("success:\\S+"));
        // A second good login must give the identical event, so the union id stays the same for
        // one open id.
        assertEquals(first, login(Activity.RESULT_OK, reply(GOOD)));
    }

    @Test
    public void cancelErrorNoTokenAndLogout() {
        // A cancelled result code wins over a reply that would otherwise succeed.
        assertEquals("cancel", login(Activity.RESULT_CANCELED, reply(GOOD)));

        Intent error = new Intent().putExtra(Tencent.KEY_ERROR_CODE, -6)
                .putExtra(Tencent.KEY_ERROR_MSG, "denied").putExtra(Tencent.KEY_ERROR_DETAIL, "by user");
        // An error reply surfaces KEY_ERROR_MSG as the message; the detail after "|" is not
        // pinned.
        assertTrue(login(Activity.RESULT_OK, error).startsWith("failed:denied|"));

        // With no session held, empty tokens fail with this message and an empty detail.
        assertEquals("failed:please login frist|", login(Activity.RESULT_OK, reply(NO_TOKEN)));

        assertTrue(login(Activity.RESULT_OK, reply(GOOD)).startsWith("success:"));
        // After a good login the session outlives an empty-token reply, so NO_TOKEN still
        // succeeds.
        assertTrue(login(Activity.RESULT_OK, reply(NO_TOKEN)).startsWith("success:"));
        QQOAuth.getInstance().logout();
        // logout drops that session, so the same reply now fails.
        assertEquals("failed:please login frist|", login(Activity.RESULT_OK, reply(NO_TOKEN)));
    }
}
