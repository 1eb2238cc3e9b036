/*
 * Base for the Robolectric screen tests. Before each test it starts a StubServer on port 0 and
 * stores its address under server_url. After each test it tears down every activity opened through
 * controller, newest first, and then stops the server. Helpers open screens, follow started
 * intents, read and set text, click and idle the main looper, and poll with await until
 * asynchronous replies reach the views. login and call talk to the server directly over HTTP with
 * OkHttp; login stores the token, so later calls send it in the token header.
 */
package com.xm.mingservice;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.unis.baselibs.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import mingserver.StubServer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs each test against a fresh server stand-in on a free loopback port. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Replaced in each startServer; tests read or change its tables only inside
     * synchronized(server).
     */
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // port() then reports the real port, which both server_url and call use.
        server = StubServer.start(0);
        // Initialised before getInstance is used here and in the helpers below.
        SPUtils.init(RuntimeEnvironment.getApplication());
        SPUtils.getInstance().putString("server_url", "http://127.0.0.1:" + server.port() + "/");
    }

    /**
     * Controllers created by controller(), in creation order; stopServer walks them backwards.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Closes the screens the test opened (so no subscriber outlives it) and stops the server. */
    @After
    public void stopServer() {
        // Newest first, so a screen is destroyed before the screen that started it.
        for (int i = opened.size() - 1; i >= 0; i--) opened.get(i).pause().stop().destroy();
        server.stop();
    }

    /** Idles the main looper until the condition holds (replies arrive on an IO thread). */
    protected void await(BooleanSupplier condition) {
        // Ten-second deadline on the wall clock rather than the paused Robolectric clock, since
        // replies come from real threads.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs queued main-thread work each round, so a reply posted to the main looper
            // reaches the views before the check.
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // fail throws an AssertionError, which ends the loop.
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                // Short pause so the loop does not spin while other threads work.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        return controller(type, intent).get();
    }

    protected <T extends Activity> ActivityController<T> controller(Class<T> type, Intent intent) {
        // setup() drives the activity through create, start, resume and visible; the controller is
        // kept so stopServer can destroy it.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c;
    }

    /** Opens the screen the activity started last, checking its class. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Activity from, Class<T> type) {
        // Pops the intent from the shadow's queue, so a later follow sees the next one.
        Intent next = shadowOf(from).getNextStartedActivity();
        // A missing intent and a different target class both fail; the message shows the intent or
        // null.
        if (next == null || !next.getComponent().getClassName().equals(type.getName())) {
            fail("expected " + type.getSimpleName() + " but got " + next);
        }
        // Starts the expected class with that very intent, so its extras reach the new screen.
        return open(type, next);
    }

    protected String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    protected void type(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    protected void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idles so handlers posted by the click run before the test checks the result.
        shadowOf(getMainLooper()).idle();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs the phone in over the server's own calls, as the login screen does, and stores the user. */
    protected JsonObject login(String phone) throws Exception {
        call("getCode", "{\"phonenumber\":\"" + phone + "\",\"uuid\":\"" + phone + "\"}");
        String code;
        // Read under the server lock, as is every test access to server state.
        synchronized (server) {
            code = server.smsCode(phone);
        }
        JsonObject user = call("loginCode", "{\"phonenumber\":\"" + phone + "\",\"uuid\":\"" + phone
                + "\",\"code\":\"" + code + "\"}").getAsJsonObject("data");
        SPUtils.getInstance().putString("token", user.get("token").getAsString());
        SPUtils.getInstance().putString("login_info", user.toString());
        return user;
    }

    /** Calls the server directly, with the stored token. */
    protected JsonObject call(String method, String body) throws Exception {
        Request.Builder b = new Request.Builder().url("http://127.0.0.1:" + server.port() + "/api/" + method)
                .post(RequestBody.create(MediaType.parse("application/json"), body == null ? "" : body));
        String token = SPUtils.getInstance().getString("token", "");
        // An empty token sends no header, so clearing the token makes call act as a guest.
        if (!token.isEmpty()) b.header("token", token);
        // Synchronous request; try-with-resources closes the response after its body is read.
        try (okhttp3.Response r = new OkHttpClient().newCall(b.build()).execute()) {
            return StubServer.GSON.fromJson(r.body().string(), JsonObject.class);
        }
    }
}
