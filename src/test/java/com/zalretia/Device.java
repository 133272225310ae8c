package com.zalretia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.zalretia.push.MyFirebaseMessagingService;
import com.zalretia.server.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The host's part under Robolectric: plays the activity manager (launches each started activity,
 * goes back when one finishes, delivers results), runs started services, connects bound ones,
 * grants the permissions the app asks for, and holds the stand-in server the app talks to.
 * Used by StartApp and the tests.
 */
public class Device {
    /** An activity on the back stack and the request code it was started with (-1: none). */
    static class Entry {
        final ActivityController<? extends Activity> controller;
        final int requestCode;
        /** its window has been given focus and visibility */
        boolean shown;

        Entry(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
    }

    public final StandInServer server;
    public final List<Entry> stack = new ArrayList<>();
    /** intents for other apps (browser, pickers, providers), newest last */
    public final List<ShadowActivity.IntentForResult> external = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private Bitmap frame;
    /** The latest activity launched (still readable after it has finished). */
    private Activity launched;
    private final int port;
    private long offAt = -1;
    private final Map<View, List<Object>> pages = new java.util.WeakHashMap<>();
    private ShadowActivity.PermissionsRequest asked;
    private final Map<String, org.robolectric.android.controller.ServiceController<? extends Service>> services = new java.util.HashMap<>();

    /** Starts the stand-in server on a free port of this machine and points the app at it. */
    public Device() {
        server = new StandInServer();
        try {
            port = server.start(0);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("noticeboard.api.url", "http://127.0.0.1:" + port + "/v0/");
        connectServices();
        // frames come as the clock advances, so an endless animation (a spinner) cannot keep idling busy
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        // the device has free storage (Robolectric's reports none): a download checks for room first
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
    }

    /** Takes the stand-in server off this device's network once `after` more requests are answered (then requests fail to connect). */
    public void networkOff(int after) {
        offAt = server.requestCount() + after;
        cutOff();
    }

    /** Puts the stand-in server back on the network, on the same port. */
    public void networkOn() throws java.io.IOException {
        offAt = -1;
        server.start(port);
    }

    private void cutOff() {
        if (offAt >= 0 && server.requestCount() >= offAt) {
            server.stop();
            offAt = -1;
        }
    }

    public void close() {
        while (!stack.isEmpty()) end(stack.remove(stack.size() - 1).controller);
        for (org.robolectric.android.controller.ServiceController<? extends Service> s : services.values()) s.destroy();
        server.stop();
    }

    /** Launches the manifest's MAIN/LAUNCHER activity. */
    public Activity launch() {
        launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
        settle();
        return current();
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    @SuppressWarnings("unchecked")
    private Activity launch(Intent intent, int requestCode) {
        cutOff();
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) finishTop(false);
        } else if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).controller.get().getClass() == type) {
                    while (stack.size() > i) finishTop(false);
                    break;
                }
            }
        }
        if (!stack.isEmpty()) stack.get(stack.size() - 1).controller.pause().stop();
        ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent);
        launched = c.get();
        stack.add(new Entry(c, requestCode));
        c.setup();
        return c.get();
    }

    /**
     * Gives the top activity's window, once attached, focus and visibility, as a device does for the
     * shown activity (Robolectric leaves it without focus and GONE: no dropdowns or suggestions would show).
     */
    private void show() {
        Entry top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        android.view.ViewRootImpl root = top == null ? null : top.controller.get().getWindow().getDecorView().getViewRootImpl();
        if (root == null || top.shown) return;
        top.shown = true;
        root.dispatchAppVisibility(true);
        top.controller.windowFocusChanged(true);
    }

    /** Destroys an activity as a device does: only a resumed one is paused, and only a started one stopped, first. */
    private static void end(ActivityController<? extends Activity> c) {
        Stage stage = ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(c.get());
        if (stage == Stage.RESUMED) c.pause();
        if (stage == Stage.RESUMED || stage == Stage.PAUSED || stage == Stage.STARTED) c.stop();
        c.destroy();
    }

    /** Removes the top activity; with deliver, hands its result to the one below and resumes it. */
    private void finishTop(boolean deliver) {
        Entry top = stack.remove(stack.size() - 1);
        Activity done = top.controller.get();
        end(top.controller);
        if (deliver && !stack.isEmpty()) {
            ActivityController<? extends Activity> below = stack.get(stack.size() - 1).controller;
            if (top.requestCode >= 0) {
                shadowOf(below.get()).callOnActivityResult(top.requestCode,
                        shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
            }
            below.restart().resume();
        }
    }

    /** Runs the main looper for a few frames, drawing each (Robolectric never draws on its own). */
    public void frames(int n) {
        for (int i = 0; i < n; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            View root = current() == null ? null : current().getWindow().getDecorView();
            if (root != null && root.getWidth() > 0 && root.getHeight() > 0) {
                if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight()) {
                    frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                }
                root.draw(new Canvas(frame));
            }
        }
    }

    /** Idles, then plays the activity manager until nothing more is started or finished. */
    public void settle() {
        for (int round = 0; round < 100; round++) {
            cutOff();
            frames(6);
            show();
            boolean changed = current() != null && finishPageLoads(current().getWindow().getDecorView());
            ShadowActivity.IntentForResult next;
            // starts are kept for all activities alike: one may start the next from a background
            // thread just after finishing (LoginPresenter), when it has already left the stack
            while (launched != null && (next = shadowOf(launched).getNextStartedActivityForResult()) != null) {
                shadowOf(app).getNextStartedActivity();
                ComponentName cn = next.intent.getComponent();
                if (cn == null) cn = next.intent.resolveActivity(app.getPackageManager());
                if (cn != null && cn.getPackageName().equals(app.getPackageName()) && isOwn(cn.getClassName())) {
                    launch(next.intent.setComponent(cn), next.requestCode);
                } else {
                    external.add(next);
                    System.out.println("== external: " + next.intent + " (request " + next.requestCode + ")");
                }
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).controller.get().isFinishing()) {
                    if (i == stack.size() - 1) {
                        finishTop(true);
                    } else {
                        end(stack.remove(i).controller);
                    }
                    changed = true;
                    break;
                }
            }
            ShadowActivity.PermissionsRequest ask = current() == null ? null : shadowOf(current()).getLastRequestedPermission();
            if (ask != null && ask != asked) {
                // the user allows what the app asks for
                asked = ask;
                shadowOf(app).grantPermissions(ask.requestedPermissions);
                current().onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[ask.requestedPermissions.length]);
                changed = true;
            }
            Intent service;
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                startService(service);
                changed = true;
            }
            if (!changed) return;
        }
    }

    /** Ends each web view's newest page load as the browser engine would: Robolectric's engine loads nothing. */
    private boolean finishPageLoads(View v) {
        boolean done = false;
        if (v instanceof android.webkit.WebView) {
            org.robolectric.shadows.ShadowWebView w = shadowOf((android.webkit.WebView) v);
            List<Object> page = java.util.Arrays.asList(w.getLastLoadData(), w.getLastLoadDataWithBaseURL(), w.getLastLoadedUrl());
            if (w.getWebViewClient() != null && page.stream().anyMatch(java.util.Objects::nonNull) && !page.equals(pages.put(v, page))) {
                w.getWebViewClient().onPageFinished((android.webkit.WebView) v, w.getLastLoadedUrl() != null ? w.getLastLoadedUrl() : "about:blank");
                done = true;
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) done |= finishPageLoads(((ViewGroup) v).getChildAt(i));
        }
        return done;
    }

    /** The app's own activities; a library's (Facebook's, Google's sign-in) stand for other apps. */
    private boolean isOwn(String className) {
        try {
            Class.forName(className);
            return className.startsWith(app.getPackageName() + ".");
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /** Settles until the condition holds (background work such as requests goes on meanwhile). */
    public boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            settle();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        return false;
    }

    /** Waits until pending requests are answered and the app has handled them. */
    public void waitIdle() {
        long quietSince = System.currentTimeMillis();
        long quietSinceUptime = android.os.SystemClock.uptimeMillis();
        long seen = server.requestCount();
        long end = quietSince + 10000;
        while (System.currentTimeMillis() < end) {
            settle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            long now = server.requestCount();
            if (now != seen || server.busy()) {
                seen = now;
                quietSince = System.currentTimeMillis();
                quietSinceUptime = android.os.SystemClock.uptimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 300
                    // and the app's own short delays (a typing pause before a search) have run out
                    && android.os.SystemClock.uptimeMillis() - quietSinceUptime > 1000) {
                settle();
                return;
            }
        }
    }

    private void startService(Intent intent) {
        if (intent.getComponent() == null) {
            System.out.println("== service for another app: " + intent);
            return;
        }
        try {
            service(intent).onStartCommand(intent, 0, 1);
        } catch (ClassNotFoundException e) {
            System.out.println("== no service for " + intent);
        }
    }

    /** The running instance of the intent's service, created on first use: one per service, as on a device. */
    @SuppressWarnings("unchecked")
    private Service service(Intent intent) throws ClassNotFoundException {
        String name = intent.getComponent().getClassName();
        if (!services.containsKey(name)) {
            services.put(name, Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create());
        }
        return services.get(name).get();
    }

    /** Binds each service of the manifest that gives a binder, so the app's bindService connects. */
    private void connectServices() {
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_SERVICES);
            if (info.services == null) return;
            for (ServiceInfo s : info.services) {
                Intent intent = new Intent().setClassName(app, s.name);
                if (!s.name.startsWith("com.liulishuo")) continue;
                IBinder binder = service(intent).onBind(intent);
                if (binder != null) {
                    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), binder);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Answers the newest pending pick (file, image) with a file, as the picker app would. */
    public void answerPick(File file) {
        ShadowActivity.IntentForResult pick = external.remove(external.size() - 1);
        Intent data = new Intent().setData(Uri.fromFile(file));
        shadowOf(current()).callOnActivityResult(pick.requestCode, Activity.RESULT_OK, data);
        settle();
    }

    /**
     * Answers the pending sign-in of provider "google" or "facebook" as its activity would, with an
     * account carrying that token (Google: an ID token; Facebook: an access token for the request).
     */
    public void social(String provider, String token) throws ReflectiveOperationException {
        ShadowActivity.IntentForResult pending = external.remove(external.size() - 1);
        Intent data = new Intent();
        if (provider.equals("google")) {
            data.putExtra("googleSignInAccount", com.google.android.gms.auth.api.signin.GoogleSignInAccount.create(
                    null, token, null, null, null, null, "host", new java.util.HashSet<>()));
        } else {
            Object request = pending.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
            // the token is granted the permissions asked for, as the user's consent would
            java.lang.reflect.Method asked = request.getClass().getDeclaredMethod("getPermissions");
            java.lang.reflect.Method result = Class.forName("com.facebook.login.LoginClient$Result")
                    .getDeclaredMethod("createTokenResult", request.getClass(), com.facebook.AccessToken.class);
            asked.setAccessible(true);
            result.setAccessible(true);
            @SuppressWarnings("unchecked")
            java.util.Collection<String> granted = (java.util.Collection<String>) asked.invoke(request);
            data.putExtra("com.facebook.LoginFragment:Result", (android.os.Parcelable) result.invoke(null, request,
                    new com.facebook.AccessToken(token, com.facebook.FacebookSdk.getApplicationId(), "host", granted, null, null, null, null)));
        }
        shadowOf(current()).callOnActivityResult(pending.requestCode, Activity.RESULT_OK, data);
        settle();
    }

    /** Delivers a push data message, as the push service would. */
    public void push(Map<String, String> data) {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new com.google.firebase.messaging.RemoteMessage("host", data));
        settle();
    }

    /** Hands the app a new push token, as the push service would. */
    public void pushToken(String token) {
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken(token);
        settle();
    }

    /** Calls the stand-in server directly (to act as another user); returns the JSON answer. */
    public com.google.gson.JsonElement api(String method, String path, String token, String json) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                    System.getProperty("noticeboard.api.url") + path).openConnection();
            c.setRequestMethod(method);
            if (token != null) c.setRequestProperty("X-API-TOKEN", token);
            if (json != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                c.getOutputStream().write(json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
            java.io.InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            String body = in == null ? "" : new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            return body.isEmpty() ? com.google.gson.JsonNull.INSTANCE : new com.google.gson.JsonParser().parse(body);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Signs a user up on the server (password "secret123"); returns the API token. */
    public String signUpOnServer(String username) {
        return api("POST", "users/new", null, "{\"username\":\"" + username + "\",\"email\":\"" + username
                + "@example.com\",\"password\":\"secret123\"}").getAsJsonObject().get("X-API-TOKEN").getAsString();
    }

    /** POSTs a JSON object of the name/value pairs to the stand-in server as the token's user. */
    public com.google.gson.JsonElement post(String token, String path, String... pairs) {
        com.google.gson.JsonObject body = new com.google.gson.JsonObject();
        for (int i = 0; i < pairs.length; i += 2) body.addProperty(pairs[i], pairs[i + 1]);
        return api("POST", path, token, body.toString());
    }

    /** An organization made on the server by the token's user: its "organization" object. */
    public com.google.gson.JsonObject org(String token, String username, String name) {
        return post(token, "organizations/new", "username", username, "name", name, "description", "All about " + name,
                "category", "Business").getAsJsonObject().getAsJsonObject("organization");
    }

    /** A board made on the server by the token's user in that organization; returns its id. */
    public long board(String token, long org, String name, String restriction, String visibility) {
        return post(token, "boards/new", "org", "" + org, "name", name, "description", "All about " + name,
                "followRestriction", restriction, "visibility", visibility).getAsJsonObject().get("id").getAsLong();
    }

    /** From the start: intro slides, get started, sign in, log in; then dismisses the no-Play-services notice. */
    public void logIn(String username, String password) {
        launch();
        tap("btnGetStarted");
        tap("btnSignIn");
        type("et_username", username);
        type("et_password", password);
        tap("btnAction");
        waitIdle();
        // setup stores the first sync on a background thread that may outlast the requests
        waitFor(() -> current() instanceof com.zalretia.menu.main.MainActivity, 30000);
        dismissDialog();
    }

    /** Closes the showing dialog, if any (this device has no Google Play services, and says so). */
    public void dismissDialog() {
        Dialog dialog = dialog();
        if (dialog != null) dialog.dismiss();
        settle();
    }

    /** The current activity's newest dialog still showing (one may show over another), or null. */
    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            android.content.Context c = shown.get(i).getContext();
            while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) {
                c = ((android.content.ContextWrapper) c).getBaseContext();
            }
            // a gone activity's window goes with it
            if (shown.get(i).isShowing() && c == current()) return shown.get(i);
        }
        return null;
    }

    /** Presses back: a showing dialog takes it first, as on a device. */
    public void back() {
        Dialog dialog = dialog();
        if (dialog != null) dialog.onBackPressed();
        else current().onBackPressed();
        settle();
    }

    // ---- the screen: views by id or text ----

    /** The root that takes input: the showing dialog's window, else the current activity's. */
    public View root() {
        Dialog dialog = dialog();
        if (dialog != null) return dialog.getWindow().getDecorView();
        return current().getWindow().getDecorView();
    }

    public int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    /**
     * First shown view with that id name, or a TextView showing that text (case ignored);
     * "NAME#N" is the N-th (from 0) tappable view inside NAME (e.g. tabs#2, for tabs without text).
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V view(String idOrText) {
        java.util.regex.Matcher nth = java.util.regex.Pattern.compile("(.+)#(\\d+)").matcher(idOrText);
        if (nth.matches()) {
            List<View> taps = new ArrayList<>();
            View in = view(nth.group(1));
            if (in != null) tappables(in, taps);
            int n = Integer.parseInt(nth.group(2));
            return n < taps.size() ? (V) taps.get(n) : null;
        }
        int id = id(idOrText);
        List<View> roots = popups();
        roots.add(root());
        for (View r : roots) {
            View v = id == 0 ? null : find(r, id, null);
            if (v == null) v = find(r, 0, idOrText);
            if (v != null) return (V) v;
        }
        return null;
    }

    /** The showing popups (dropdowns, suggestions) of the current activity, newest first. */
    public List<View> popups() {
        List<View> popups = new ArrayList<>();
        android.os.IBinder token = current().getWindow().getDecorView().getWindowToken();
        for (View r : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
            if (r.isShown() && r.getLayoutParams() instanceof android.view.WindowManager.LayoutParams
                    && ((android.view.WindowManager.LayoutParams) r.getLayoutParams()).token == token) popups.add(0, r);
        }
        return popups;
    }

    private static void tappables(View v, List<View> out) {
        if (!v.isShown()) return;
        if (v.isClickable()) {
            out.add(v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) tappables(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static View find(View v, int id, String text) {
        if (!v.isShown()) return null;
        if (id != 0 ? v.getId() == id
                : v instanceof TextView && ((TextView) v).getText().toString().trim().equalsIgnoreCase(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View r = find(g.getChildAt(i), id, text);
                if (r != null && r.getGlobalVisibleRect(new Rect())) return r;
            }
        }
        return null;
    }

    /** Taps the view (or the nearest clickable parent of a text, or a link on that text); false if there is none. */
    public boolean tap(String idOrText) {
        View v = view(idOrText);
        View c = v;
        while (c != null && !c.isClickable() && c.getParent() instanceof View) {
            if (c.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) c.getParent();
                int at = list.getPositionForView(c);
                list.performItemClick(c, at, list.getItemIdAtPosition(at));
                settle();
                return true;
            }
            c = (View) c.getParent();
        }
        if (v == null && !tapLink(root(), idOrText)) return false;
        if (v != null && c.isClickable()) c.performClick();
        else if (v != null) touch(v);
        settle();
        return true;
    }

    /** Taps the link (a clickable span) on that text inside a shown text view, as a finger on it would. */
    private static boolean tapLink(View v, String text) {
        if (!v.isShown()) return false;
        if (v instanceof TextView && ((TextView) v).getText() instanceof android.text.Spanned) {
            android.text.Spanned s = (android.text.Spanned) ((TextView) v).getText();
            int at = s.toString().indexOf(text);
            android.text.style.ClickableSpan[] links = s.getSpans(at, at + text.length(), android.text.style.ClickableSpan.class);
            if (at >= 0 && links.length > 0) {
                links[0].onClick(v);
                return true;
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (tapLink(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** A finger's tap at the view's centre, for rows that listen to touches (RecyclerItemClickListener). */
    private static void touch(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    public void type(String idOrText, String text) {
        TextView v = view(idOrText);
        v.requestFocus();
        v.setText(text);
        settle();
    }

    public boolean menu(String idName) {
        boolean done = shadowOf(current()).clickMenuItem(id(idName));
        settle();
        return done;
    }

    public String text(String idOrText) {
        View v = view(idOrText);
        return v instanceof TextView ? ((TextView) v).getText().toString() : null;
    }

    public String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The visible views with ids and texts, the latest toast and the showing dialog. */
    public String screen() {
        StringBuilder s = new StringBuilder("== " + (current() == null ? "no activity" : current().getClass().getSimpleName()) + "\n");
        print(current().getWindow().getDecorView(), "", s);
        Dialog dialog = dialog();
        if (dialog != null) {
            s.append("== dialog\n");
            print(dialog.getWindow().getDecorView(), "", s);
        }
        for (View popup : popups()) print(popup, "", s.append("== popup\n"));
        if (toast() != null) s.append("== toast: ").append(toast()).append('\n');
        return s.toString();
    }

    private void print(View v, String indent, StringBuilder s) {
        if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new Rect())) return;
        String line = v.getClass().getSimpleName();
        if (v.getId() != View.NO_ID && v.getId() >>> 24 == 0x7f) {
            try {
                line += " @id/" + app.getResources().getResourceEntryName(v.getId());
            } catch (android.content.res.Resources.NotFoundException ignored) {
                // an id made in code
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            line += " \"" + ((TextView) v).getText() + "\"";
        }
        if (v.isClickable()) line += " [tap]";
        s.append(indent).append(line).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent + "  ", s);
        }
    }

    /** Saves the screen as PNG. */
    public File shot(File file) throws java.io.IOException {
        View root = root();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
