/*
 * Base for the app tests. Each test gets a fresh LifetreeServer on a free local port, and the
 * server setting points the app's requests and pages at it. The helpers start and follow
 * activities, click, type, read alerts and list dialogs, and read the app's files. Most of them
 * call settle first, so the app's background requests and the main looper's queue are finished
 * before anything is checked.
 */
package com.belribex.mingyiyunban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belribex.bottomtabbar.BottomTabBar;
import com.belribex.mingyiyunban.Activity.LoginActivity;
import com.belribex.mingyiyunban.Activity.MainActivity;
import com.belribex.mingyiyunban.DealCenter.BaseHttpHelper;
import com.belribex.mingyiyunban.Utils.FileUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import lifetree.LifetreeServer;

/** Runs the app under Robolectric against a fresh server stand-in, reached through the app's setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** The fixed address the code names; the setting sends it to the stand-in. */
    protected static final String SERVER = "https://203.0.113.10:8786/lifetree/";

    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port. The property is set only once the server is up,
        // so the app's first request already reaches it.
        server = LifetreeServer.start(0);
        System.setProperty(BaseHttpHelper.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
        // Clearing the setting sends the app back to its fixed address for whatever runs next.
        System.clearProperty(BaseHttpHelper.SERVER_PROPERTY);
    }

    /** Lets the app's request threads finish and the main looper handle their replies. */
    protected static void settle() {
        // Polls every 30 ms for up to 10 s. Each pass runs what the main looper has queued, and
        // the loop stops once no unnamed thread is alive and the looper is idle. At the limit it
        // returns quietly, and the next assertion fails instead.
        long end = System.currentTimeMillis() + 10000;
        do {
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        } while ((appThreadRunning() || !shadowOf(Looper.getMainLooper()).isIdle()) && System.currentTimeMillis() < end);
    }

    /** The app makes its requests on threads it leaves unnamed; one counts from its start, before it runs any code. */
    private static boolean appThreadRunning() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Threads created without a name are called Thread-0, Thread-1 and so on, so any such
            // thread in the JVM counts here, whether or not the app started it.
            if (thread.isAlive() && thread.getName().matches("Thread-\\d+")) {
                return true;
            }
        }
        return false;
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        // setup runs the activity through create, start and resume, so the screen is fully up when
        // it is returned.
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Takes the activity the app started, checks its class and brings it up. */
    protected static <T extends Activity> T follow(Class<T> expected) {
        settle();
        // getNextStartedActivity removes the intent it returns, so each start is followed only
        // once and assertNothingStarted sees only later starts.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Building from the started intent hands its extras to the new activity.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    protected static void assertNothingStarted() {
        settle();
        assertEquals(null, shadowOf(app()).getNextStartedActivity());
    }

    protected static void click(View view) {
        // performClick returns false when the view has no click listener, so this also checks that
        // the view is wired.
        assertTrue(view.performClick());
        settle();
    }

    protected static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static Dialog latestDialog() {
        // The latest dialog may be one shown earlier, which is why alert also checks that it is
        // still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", dialog);
        return dialog;
    }

    /** The message of the alert shown last. */
    protected static String alert() {
        settle();
        Dialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Picks an item of the list dialog shown last. */
    protected static void choose(int position) {
        ListView list = ((AlertDialog) latestDialog()).getListView();
        // The row view is built from the adapter for the click instead of being taken from the
        // list.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        settle();
    }

    protected static DialogFragment dialogFragment(FragmentActivity activity, String tag) {
        settle();
        // Tests use the dialog's title as the tag, and an empty tag for the discovery articles.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull("no dialog " + tag, dialog);
        return dialog;
    }

    protected static String readFile(String name) {
        return FileUtil.readFromFile(name, app());
    }

    /** Posts to the stand-in as the app does, for what a test sets up before it starts. */
    protected static String post(String path, String body) {
        // SERVER + path goes through serverUrl like the app's own calls, so
        // .../lifetree/userManage/mobileReg.do reaches the local server at the same path.
        return BaseHttpHelper.postDownloadJson(SERVER + path, body);
    }

    protected static void registerOnServer(String phone, String pwd) {
        // The reply must be exactly {"success":1}.
        assertEquals("{\"success\":1}", post("userManage/mobileReg.do",
                "mobilenum=" + phone + "&pwd=" + pwd + "&userName=Li&xyjNumber=XY1&xyjUser=1"));
    }

    /** Registers the first user of the stand-in and stores a complete profile for it (target 140/90). */
    protected static void userOnServer(String phone, String pwd) {
        registerOnServer(phone, pwd);
        // userId=1 holds only while this phone is the first account on the fresh server.
        assertEquals("{\"success\":1}", post("userManage/mobileUserInfoAdd.do", "userId=1"
                + "&bmi=24.0&birthDay=1960-01-01&gender=1&height=170.0&weight=70.0&waists=85.0&pastMaximumSBP=150"
                + "&pastMaximumDBP=95&nowMaximumSBP=150&nowMaximumDBP=95&drug=&coronary_disease=0&chronic_kidney=0&diabetes=0"));
    }

    /** Logs in through the login screen, typing phone and password, and lands on the main screen. */
    protected static MainActivity login(String phone, String pwd) {
        LoginActivity login = start(LoginActivity.class);
        type(login.getWindow().getDecorView(), R.id.mobilenum, phone);
        type(login.getWindow().getDecorView(), R.id.pwd, pwd);
        click(login.findViewById(R.id.login_button));
        return follow(MainActivity.class);
    }

    /** Taps a tab of the main screen's bottom bar. */
    protected static void tab(MainActivity main, int position) {
        BottomTabBar bar = (BottomTabBar) main.findViewById(R.id.bottom_bar);
        click(((LinearLayout) bar.getChildAt(bar.getChildCount() - 1)).getChildAt(position));
    }

    /** What the WebView of a page dialog loaded, fetched from there as the WebView would. */
    protected static String page(DialogFragment webDialog) throws Exception {
        String url = shadowOf((WebView) webDialog.getView().findViewById(R.id.webView)).getLastLoadedUrl();
        // Page urls are rewritten too: the loaded url must start with the setting plus /lifetree/,
        // and the page is then fetched from there directly.
        assertTrue(url, url.startsWith(System.getProperty(BaseHttpHelper.SERVER_PROPERTY) + "/lifetree/"));
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
