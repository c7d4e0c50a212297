/*
 * Checks the app's start path: the game settings held by the application, the splash screen's
 * timed hand-off, and the main screen's page, toolbar and loading dialog. It also covers back
 * handling, analytics calls across the splash lifecycle, and a crash report being written and then
 * passed on.
 */
package com.lanrenia.hgame.app;

import android.content.Intent;
import android.os.Looper;

import com.lanrenia.hgame.GlobalApplication;
import com.lanrenia.hgame.R;
import com.lanrenia.hgame.data.APPConfig;
import com.lanrenia.hgame.dialog.LoadingDialog;
import com.lanrenia.sdk.analy.api.AnalyAgent;
import com.ralsalia.android.util.StorageUtil;
import com.tencent.smtt.sdk.WebView;
import com.umeng.analytics.game.UMGameAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private final GlobalApplication app = (GlobalApplication) RuntimeEnvironment.getApplication();

    @Test
    public void startOpensTheGameAfterTheSplash() {
        // These values are read from the application that is created before the test runs.
        assertEquals("7477", app.mWebGame.getAppId());
        assertEquals("official", app.mWebGame.getChannelID());
        assertEquals("hgame", app.mWebGame.getKeyWords());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // At 1.9 s nothing has started yet, and after 0.2 s more (2.1 s in total) the main screen
        // has, so the splash hand-off falls between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The splash asks for the toolbar to show and finishes itself.
        assertTrue(next.getBooleanExtra("KEY_SHOW_TOOLBAR", false));
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        WebView webView = main.findViewById(R.id.webview);
        assertEquals("http://localhost:8080/hgame/index.html", webView.getUrl());
        assertTrue(main.findViewById(R.id.toolbar).isShown());
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // getView gives the underlying system WebView here, so its shadow's client can be called
        // to act as if the page had finished.
        android.webkit.WebView engine = (android.webkit.WebView) webView.getView();
        shadowOf(engine).getWebViewClient().onPageFinished(engine, webView.getUrl());
        // Finishing the page must dismiss the loading dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backGoesBackInTheGameThenExitsOnASecondPress() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("KEY_SHOW_TOOLBAR", false)).setup().get();
        assertFalse(main.findViewById(R.id.toolbar).isShown());
        WebView webView = main.findViewById(R.id.webview);
        // Two history entries let the first back press go back one page, which leaves none.
        ShadowWebView history = shadowOf((android.webkit.WebView) webView.getView());
        history.pushEntryToHistory("http://localhost:8080/hgame/index.html");
        history.pushEntryToHistory("http://localhost:8080/hgame/level2.html");

        main.onBackPressed();
        assertEquals(1, history.getGoBackInvocations());
        assertFalse(webView.canGoBack());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        // With no history left, the first back press shows the exit toast and the next one
        // finishes the activity.
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void lifecycleReachesBothAnalytics() {
        // EVENTS is static, so it is emptied first to drop calls recorded by earlier tests.
        AnalyAgent.EVENTS.clear();
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        assertTrue(UMGameAgent.isSessionOpen(splash));
        // REQUESTCODE_CPS must be 5 for the recorded event below to match.
        splash.onRequestPermissionsResult(SplashActivity.REQUESTCODE_CPS, new String[0], new int[0]);
        controller.pause();
        // Pausing must close the analytics session that was opened during setup.
        assertFalse(UMGameAgent.isSessionOpen(splash));
        controller.stop().destroy();
        assertEquals(Arrays.asList("onLauncherCreate:SplashActivity", "onResume:SplashActivity",
                "onRequestPermissionsResult:5", "onPause:SplashActivity", "onDestroy:SplashActivity"), AnalyAgent.EVENTS);
        assertEquals("official", UMGameAgent.getConfig().channelId);
    }

    @Test
    public void crashIsWrittenThenHandedOn() throws Exception {
        final Throwable[] handedOn = new Throwable[1];
        // A recording handler is installed first, so the crash handler that APPConfig.init is
        // expected to install saves it and passes the crash on to it.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn[0] = e);
        APPConfig.init(app);
        RuntimeException crash = new RuntimeException("boom");
        // Calling the default handler directly acts out a crash without ending the test thread.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        assertSame(crash, handedOn[0]);
        File[] reports = StorageUtil.getCrash().listFiles();
        // Exactly one report is expected, which requires the crash folder to start empty.
        assertEquals(1, reports.length);
        assertTrue(new String(Files.readAllBytes(reports[0].toPath())).contains("java.lang.RuntimeException: boom"));
    }
}
