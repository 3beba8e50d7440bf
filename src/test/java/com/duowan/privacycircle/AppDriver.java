/*
 * Drives the app under Robolectric the way a user would. It starts a StandInServer for the app's
 * requests, brings up screens through ActivityControllers, types into shown views and clicks them,
 * and waits on the main looper for replies that arrive from request threads. running holds the
 * screens in stacking order and built holds every controller made; show, top and closeAll share
 * both lists. This state is static, so finishAll ends it between tests. The waiting calls
 * (waitFor, next, call) idle the main looper and give up after ten seconds.
 */
package com.duowan.privacycircle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duowan.jce.wup.UniPacket;
import com.duowan.privacycircle.activity.SlidingMainActivity;
import com.duowan.privacycircle.manager.AccountManager;
import com.duowan.privacycircle.task.HttpTask;
import com.duowan.privacycircle.task.WupTask;
import com.pelsalio.http.RequestMultiplexer;

import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import standin.server.StandInServer;

/**
 * Runs the app under Robolectric as a user does: launches it, types, clicks what the screen
 * shows, and brings up each screen the app starts, waiting for the stand-in server's replies.
 */
public final class AppDriver {
    /**
     * Set by startServer and cleared by finishAll; signUp and codeThenPassword read verification
     * codes from it.
     */
    public static StandInServer server;
    /**
     * Screens in stacking order with the front one last; show adds and removes entries, top reads
     * the end.
     */
    private static final List<ActivityController<? extends Activity>> running = new ArrayList<ActivityController<? extends Activity>>();
    /** Every screen brought up since the last finishAll, to be ended after the test */
    private static final List<ActivityController<? extends Activity>> built = new ArrayList<ActivityController<? extends Activity>>();

    private AppDriver() {
    }

    /**
     * Starts the stand-in server on the app's server_address setting, or (for tests, which may
     * run beside other builds) on a free port the app is then pointed at.
     */
    public static StandInServer startServer(boolean freePort) throws Exception {
        // The port is whatever follows the last colon, so a setting of host:8080 gives 8080.
        String hostPort = RuntimeEnvironment.getApplication().getString(R.string.server_address);
        int port = Integer.parseInt(hostPort.substring(hostPort.lastIndexOf(':') + 1));
        if (freePort) {
            // Binding port 0 lets the system pick a free port. The socket is closed again so the
            // server can bind that port, and the app's config and RequestMultiplexer are pointed
            // at localhost on it.
            ServerSocket socket = new ServerSocket(0);
            port = socket.getLocalPort();
            socket.close();
            ModeConfig.init("localhost:" + port);
            PrivacyCircleApplication.requestManager = new RequestMultiplexer("localhost", port);
        }
        server = StandInServer.start(port);
        return server;
    }

    /** A new account through the app's own API (the code from the stand-in); returns its login { token, uid }. */
    public static String[] signUp(String phone) throws Exception {
        // The server keeps the code it would have sent, so the test waits until codeFor returns it
        // before registering.
        new AccountManager().requestVerifyCode(phone);
        waitFor(() -> server.codeFor(phone) != null);
        String[] reply = new String[1];
        // onFailure does nothing, so a failed registration leaves reply empty and the wait below
        // ends in the ten-second timeout.
        new AccountManager().register(RuntimeEnvironment.getApplication(), phone, "secret1", server.codeFor(phone),
                new HttpTask.OnResultListener() {
                    public void onFailure(Throwable e) {
                    }

                    public void onResponse(boolean ok, String response) {
                        reply[0] = response;
                    }
                });
        waitFor(() -> reply[0] != null);
        // The reply is JSON whose token and uid fields form the pair that as() stores.
        JSONObject json = new JSONObject(reply[0]);
        return new String[] { json.getString("token"), json.getString("uid") };
    }

    /** Stores that login on the device, as the login screen does. */
    public static void as(String[] user) {
        new AccountManager().saveLoginInfo(RuntimeEnvironment.getApplication(), user[0], user[1]);
    }

    /** The "tRsp" reply (or the error) of a request the app's API makes, once it is back. */
    @SuppressWarnings("unchecked")
    public static <T> T call(Consumer<WupTask.OnWupResultListener> request, T rsp) {
        // The one-element array lets the listener, which runs later, hand back the decoded reply
        // or the Throwable.
        Object[] got = new Object[1];
        request.accept(new WupTask.OnWupResultListener() {
            protected void onResult(int status, UniPacket packet) {
                // get returns null when tRsp is absent, which leaves got empty and makes the wait
                // time out.
                got[0] = packet.get("tRsp", rsp);
            }

            public void onError(Throwable e) {
                got[0] = e;
            }
        });
        waitFor(() -> got[0] != null);
        return (T) got[0];
    }

    /** Starts the activity the launcher starts: MAIN/LAUNCHER as the manifest declares it. */
    public static Activity launch() throws Exception {
        // Limiting the intent to the app's package and resolving it through the package manager
        // finds the launcher activity in the manifest. The explicit class name set next is what
        // show loads by reflection.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        return show(intent);
    }

    /** Waits for the next activity the app starts and brings it up over the current one. */
    public static Activity next() throws Exception {
        return show(nextIntent());
    }

    /** Waits for the app to start an activity; the intent it started. */
    public static Intent nextIntent() {
        final Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent from the queue, so each started activity is
        // handed out once. The assignment inside the condition keeps the intent that ended the
        // wait.
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    /** The next started activity, or null when the app started none. */
    public static Intent peekStarted() {
        // Idling first lets posted work start its activities; peek leaves the intent queued for a
        // later next or nextIntent.
        idle();
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    /**
     * Brings up the activity of the intent over the one in front, which pauses, then stops, or
     * resumes again when the new one finishes at once. Screens the app finished are destroyed.
     */
    @SuppressWarnings("unchecked")
    public static Activity show(Intent intent) throws Exception {
        ActivityController<? extends Activity> previous = top();
        if (previous != null) {
            // Pausing the front screen before building the new one follows the Android order: the
            // old screen pauses, the new one is created and resumed, then the old one stops.
            previous.pause();
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = build(type, intent);
        // A screen that finishes during its own setup is torn down at once, and the one behind
        // resumes instead of stopping.
        if (controller.get().isFinishing()) {
            controller.pause().stop().destroy();
            if (previous != null) {
                previous.resume();
            }
        } else {
            running.add(controller);
            if (previous != null) {
                previous.stop();
            }
        }
        idle();
        // Iterating a copy lets finished screens be removed from running inside the loop. The
        // front screen is kept even while finishing, and top() is checked again on each pass.
        for (ActivityController<? extends Activity> c : new ArrayList<ActivityController<? extends Activity>>(running)) {
            if (c != top() && c.get().isFinishing()) {
                running.remove(c);
                c.destroy();
            }
        }
        return controller.get();
    }

    /** Brings up the activity of the intent on its own (not over the one in front); ended by finishAll. */
    public static <T extends Activity> ActivityController<T> build(Class<T> type, Intent intent) {
        // setup() runs create, start, post-create and resume and makes the window visible.
        // Recording the controller in built is what lets closeAll end it.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        built.add(controller);
        return controller;
    }

    /** The screen the parent started last, brought up and settled. */
    public static <T extends Activity> ActivityController<T> child(Activity parent, Class<T> type) {
        // The intent comes from the parent's own queue of started activities; the assert stops the
        // test when the parent started some other screen.
        Intent intent = shadowOf(parent).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = build(type, intent);
        settle();
        return controller;
    }

    /** Once the child finishes, its result goes back to the parent and the child is destroyed. */
    public static void back(Activity parent, ActivityController<?> child) {
        waitFor(() -> child.get().isFinishing());
        // receiveResult hands the child's result code and data to the parent's onActivityResult,
        // as Android does when the child finishes.
        shadowOf(parent).receiveResult(child.get().getIntent(), shadowOf(child.get()).getResultCode(),
                shadowOf(child.get()).getResultIntent());
        child.pause().stop().destroy();
        settle();
    }

    /**
     * Ends the screens the test brought up: each one still up is paused, stopped and destroyed,
     * newest first (their pages unbind the IM service, which then stops and leaves the EventBus).
     * Static state outlives a test: screens left up would hear later tests' events.
     */
    public static void closeAll() {
        // Walking backwards ends the newest screen first, the reverse of the order they were made.
        for (int i = built.size() - 1; i >= 0; i--) {
            built.get(i).close();
        }
        built.clear();
        running.clear();
        // The idle lets work posted during the teardown run before the next test begins.
        idle();
    }

    /** Ends what the test started: its screens, then the server; a kicked session's muted login prompt is on again. */
    public static void finishAll() {
        closeAll();
        // Restores a static flag that a test may have turned off, so the next test starts with the
        // login prompt on.
        AccountManager.loginPromptEnabled = true;
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** The controller of the activity in front, or null. */
    public static ActivityController<? extends Activity> top() {
        return running.isEmpty() ? null : running.get(running.size() - 1);
    }

    public static void idle() {
        // Runs every message already due on the paused main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the screens' delayed steps (animations, a blur) run. */
    public static void settle() {
        // Moves the looper clock forward by 600 ms and runs the delayed messages that fall due in
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** The app's start, logged in: the launcher screen opens the home, settled after its first replies. */
    public static SlidingMainActivity home() throws Exception {
        launch();
        SlidingMainActivity home = (SlidingMainActivity) next();
        settle();
        return home;
    }

    /** Writes a picture of one colour to the file, a JPEG when its name ends in .jpg, else a PNG. */
    public static File picture(File file, int width, int height, int color) throws Exception {
        // Missing parent folders are made first. The quality of 90 matters only for JPEG, and the
        // name check is case-sensitive, so a .JPG file is written as PNG.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(file.getName().endsWith(".jpg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 90, out);
        }
        return file;
    }

    /** Runs the main looper until the condition holds (replies come from request threads). */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is ten seconds of wall time. Between checks the thread sleeps 10 ms so
        // request threads can deliver their replies, which idle then runs on the main looper.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            // The condition is checked before the deadline, so one that already holds returns on
            // the first pass without sleeping.
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Sets the text directly, without key events; the view must be a TextView, and an EditText
     * counts as one.
     */
    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Clicks the shown clickable view whose text is the string resId. */
    public static void click(Activity activity, int resId) {
        click(activity.getWindow().getDecorView(), activity.getString(resId));
    }

    /** The same in the dialog shown last. */
    public static void clickInDialog(int resId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.getWindow().getDecorView(), dialog.getContext().getString(resId));
    }

    /** Clicks the shown clickable view under root whose text is text. */
    public static void click(View root, String text) {
        for (View view : views(root)) {
            // Only views that are shown and have a click listener count. contentEquals compares
            // the text as a CharSequence, so styled text matches too. The first match in
            // breadth-first order wins.
            if (view instanceof TextView && view.isShown() && view.hasOnClickListeners()
                    && text.contentEquals(((TextView) view).getText())) {
                view.performClick();
                // Idling after the click runs what the handler posted before the caller looks at
                // the screen.
                idle();
                return;
            }
        }
        throw new AssertionError("no \"" + text + "\" shown");
    }

    /** The texts of the shown TextViews (buttons too), in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<String>();
        for (View view : views(root)) {
            // Empty texts are left out, so blank labels and cleared fields don't appear.
            if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    private static List<View> views(View root) {
        List<View> all = new ArrayList<View>();
        all.add(root);
        // The list grows while it is scanned, which walks the tree breadth-first: the root, then
        // its children, then theirs.
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i) instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) all.get(i);
                for (int j = 0; j < group.getChildCount(); j++) {
                    all.add(group.getChildAt(j));
                }
            }
        }
        return all;
    }

    /**
     * From the welcome screen through the register screens; returns the intent of the screen
     * after them (the home or, for a user without circles, the recommended circles).
     */
    public static Intent register(Activity welcome, String phone, String password) throws Exception {
        click(welcome, R.string.label_register);
        return codeThenPassword(phone, password);
    }

    /**
     * The screens of a phone's code and a new password (to register or to reset the password),
     * from the next screen on; the intent of the screen after them.
     */
    public static Intent codeThenPassword(String phone, String password) throws Exception {
        // Each next waits for the screen the previous click started. The code is typed once the
        // server holds it, as signUp does.
        Activity getCode = next();
        type(getCode, R.id.et_phone, phone);
        click(getCode, R.string.label_get_code);
        Activity verify = next();
        waitFor(() -> server.codeFor(phone) != null);
        type(verify, R.id.et_code, server.codeFor(phone));
        click(verify, R.string.label_next);
        Activity setup = next();
        type(setup, R.id.et_password, password);
        type(setup, R.id.et_confirm, password);
        click(setup, R.string.done);
        // The screen after setup is only waited for, not brought up, so the caller can check its
        // intent first.
        return nextIntent();
    }

    /** Types the phone and password on the login screen and presses login. */
    public static void login(Activity login, String phone, String password) {
        // The login button is found by its label, so it must be shown and clickable.
        type(login, R.id.phone, phone);
        type(login, R.id.password, password);
        click(login, R.string.label_login);
    }
}
