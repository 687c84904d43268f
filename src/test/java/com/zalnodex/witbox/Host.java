/*
 * Tests call its static helpers in order: freshProcess, freshBackend, optionally signIn with api
 * or runningOrder, then start and follow to move through screens. The backend field is shared by
 * every helper that builds a URL, so freshBackend must run before them. Clicks zero
 * ClickThrottle's timer by reflection before each tap. nextStarted, follow and dialog all wait
 * through waitUntil, which advances the main looper in 50 ms steps while polling.
 */
package com.zalnodex.witbox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnodex.witbox.common.util.AppPrefs;
import com.zalnodex.witbox.common.util.ClickThrottle;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.backend.StandInBackend;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part under Robolectric: starts the activities the app asks for, runs the main
 * thread while waiting, and reads what a screen shows.
 */
public final class Host {

    /**
     * Pairs of class name and static field that freshProcess sets to null; a renamed class or
     * field makes it throw IllegalStateException wrapping the reflective error.
     */
    private static final String[][] SINGLETONS = {
            {"com.zalnodex.witbox.common.util.ActivityNavigator", "instance"},
            {"com.zalnodex.witbox.common.util.PrefsStore", "preferences"},
            {"com.zalnodex.witbox.common.util.LocalBroadcastHelper", "self"},
            {"com.zalnodex.witbox.common.util.ToastHelper", "self"},
            {"com.zalnodex.witbox.common.util.ObjectDiskCache", "instance"},
            {"com.zalnodex.witbox.common.util.DialogBuilder", "instance"},
            {"com.zalnodex.witbox.common.util.ImageLoader", "self"},
            {"com.zalnodex.witbox.common.account.SessionManager", "instance"},
            {"library.network.OkHttpClientProvider", "instance"},
            {"android.support.v4.content.LocalBroadcastManager", "mInstance"},
    };

    /**
     * Forgets the app's singletons, which would otherwise carry the last test's context into the
     * next one: every test starts like a new process.
     */
    public static void freshProcess() {
        try {
            for (String[] s : SINGLETONS) {
                java.lang.reflect.Field field = Class.forName(s[0]).getDeclaredField(s[1]);
                field.setAccessible(true);
                // Null as the target because the fields are static.
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        forgetLastClick();
        com.zalnodex.witbox.common.util.ActivityStack.getInstance().finishAll();
    }

    /**
     * Shared by signIn, api and runningOrder; null until freshBackend first runs.
     */
    private static StandInBackend backend;

    /**
     * A new stand-in backend with the seed's state, which the app is pointed at.
     */
    public static StandInBackend freshBackend() {
        // The previous backend is stopped first, so only one runs across tests.
        if (backend != null) {
            backend.stop();
        }
        try {
            backend = StandInBackend.start();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("witbox.api", backend.url());
        return backend;
    }

    /**
     * Signs the phone in with the backend's own endpoints and stores the login as the app does.
     */
    public static void signIn(String phone) {
        OkHttpClient client = new OkHttpClient();
        try {
            client.newCall(new Request.Builder().url(backend.url() + "/h/user/sendVerificationCode")
                    .post(new FormBody.Builder().add("phone", phone).build()).build()).execute().close();
            // The code is read from the backend, so the request above must have finished;
            // execute() blocks until it has.
            String code = backend.sentCode(phone);
            try (Response response = client.newCall(new Request.Builder().url(backend.url() + "/h/user/login")
                    .post(new FormBody.Builder().add("phone", phone).add("verificationCode", code).build()).build()).execute()) {
                // Expects the login answer to carry data.token; a missing key throws and is
                // wrapped as IllegalStateException.
                String token = new org.json.JSONObject(response.body().string()).getJSONObject("data").getString("token");
                Context context = RuntimeEnvironment.getApplication();
                AppPrefs.setToken(context, token);
                AppPrefs.setLoginAccount(context, phone);
                AppPrefs.setLoginPassword(context, code);
                AppPrefs.setLoggedIn(context, true);
                AppPrefs.setFirstLaunch(context, false);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Calls the backend as the signed-in app would and returns the answer's data.
     */
    public static org.json.JSONObject api(String path, String... form) {
        FormBody.Builder body = new FormBody.Builder();
        // form alternates names and values: api("order/lock", "type", "0") posts type=0; an odd
        // count throws ArrayIndexOutOfBoundsException before any request is sent.
        for (int i = 0; i < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        // Every path gets the /h/ prefix and goes as a POST with the token header that signIn
        // stored.
        Request request = new Request.Builder().url(backend.url() + "/h/" + path)
                .header("token", AppPrefs.getToken(RuntimeEnvironment.getApplication())).post(body.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            org.json.JSONObject answer = new org.json.JSONObject(response.body().string());
            // Any code other than 1 fails with the whole answer as its message, and the catch
            // below wraps that exception once more.
            if (answer.getInt("code") != 1) {
                throw new IllegalStateException(answer.toString());
            }
            // optJSONObject, so an answer without data returns null instead of throwing.
            return answer.optJSONObject("data");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * An order hired and paid through the backend's own endpoints, so it is running.
     */
    public static String runningOrder(String cabinId, String ruleId) {
        // Locks the cabin under the rule, asks to pay 2 on pay channel 3, then has the backend
        // mark the returned transaction paid.
        String orderId = api("order/lock", "type", "0", "cabinId", cabinId, "ruleId", ruleId).optString("orderId");
        backend.markPaid(api("hire/pay", "orderId", orderId, "money", "2", "payChannel", "3", "nextStep", "1").optString("transactionId"));
        return orderId;
    }

    /**
     * A user's tap: never so soon after the last one that ClickThrottle drops it.
     */
    public static void click(View view) {
        forgetLastClick();
        view.performClick();
    }

    /**
     * A user's tap on a row of a list or grid.
     */
    public static void clickItem(android.widget.AdapterView<?> list, int position) {
        forgetLastClick();
        // getChildAt counts visible rows only: position 5 with row 3 first visible is child 2; a
        // row off screen gives a null view.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    private static void forgetLastClick() {
        try {
            java.lang.reflect.Field last = ClickThrottle.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Weak keys let finished activities be collected; returnTo on an activity not built by start
     * finds no controller and throws NullPointerException.
     */
    private static final java.util.Map<Activity, ActivityController<?>> controllers = new java.util.WeakHashMap<>();

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        // setup() runs create, start, post-create, resume and visible, so the activity is on
        // screen when it is returned.
        T activity = controller.setup().get();
        controllers.put(activity, controller);
        return activity;
    }

    /**
     * The user comes back to the activity from another app.
     */
    public static void returnTo(Activity activity) {
        // Replays leaving and coming back in Android's order: pause, stop, then restart, start,
        // resume.
        controllers.get(activity).pause().stop().restart().start().resume();
    }

    /**
     * Runs the main thread until the condition holds, for at most ten seconds. The app's clock
     * runs five times as fast as the real one meanwhile.
     */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Each pass advances the looper by 50 ms of app time against about 10 ms of real
            // sleep; the condition is first checked after one advance.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            // The limit is real time, so up to about 50 seconds of app time can pass before it
            // trips.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Waits for the app to start an activity and returns its intent. The system's permission
     * dialogs are passed over.
     */
    public static Intent nextStarted() {
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            // getNextStartedActivity removes the intent it returns, so a permission request read
            // here is dropped and the next poll reads the following one.
            found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return found[0] != null && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(found[0].getAction());
        });
        return found[0];
    }

    /**
     * Starts the next activity the app asks for, as Android would.
     */
    @SuppressWarnings("unchecked")
    public static Activity follow() {
        Intent intent = nextStarted();
        try {
            // The class comes from the intent's explicit component; an intent without one throws
            // NullPointerException.
            return start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Waits for the app's dialog that says the text.
     */
    public static android.app.Dialog dialog(String text) {
        waitUntil(() -> {
            android.app.Dialog dialog = ShadowDialog.getLatestDialog();
            // Only dialogs holding a dialog_txt_desc view count, and the text matches as a
            // substring; the latest dialog is read once more after the wait.
            return dialog != null && dialog.isShowing() && dialog.findViewById(com.zalnodex.witbox.R.id.dialog_txt_desc) != null
                    && ((TextView) dialog.findViewById(com.zalnodex.witbox.R.id.dialog_txt_desc)).getText().toString().contains(text);
        });
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The texts of the shown text views, in layout order.
     */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // An invisible or gone view hides its whole subtree, so the walk stops there; empty texts
        // are skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Depth-first in child order, which yields the layout order the list follows.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
