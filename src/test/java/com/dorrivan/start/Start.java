package com.dorrivan.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrivan.integrate.ComponentFactory;
import com.dorrivan.standin.SdkServerStandIn;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The start: Robolectric plays the phone. It starts the SDK server stand-in, launches the chosen
 * program's launcher activity, follows the activities and services the app starts, answers
 * permission requests as a user tapping "allow", then reads commands from standard input and
 * prints what a user would see after each one.
 * <p>
 * Run by the start script: java ... com.dorrivan.start.Start (app|game), with the chosen package's
 * test_config folder on the class path.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private static final Set<String> QUIET_TAGS = new HashSet<>(Arrays.asList(
            "LifecycleMonitor", "ActivityThread", "Choreographer", "ViewRootImpl", "WindowManager",
            "ResourcesManager", "InputMethodManager", "ImeFocusController", "ResourcesImpl",
            "CompatibilityChangeReporter", "AutofillManager", "ContentCaptureHelper", "Instrumentation",
            "ActivityStarter", "cr_AwContents", "NativeLibraryLoader", "UserManager", "ShadowLog",
            "ActivityTaskManager", "Toast", "ApplicationPackageManager", "Looper", "DisplayManager",
            "OpenGLRenderer", "HWUI", "ImageDecoder", "BLASTBufferQueue", "TextView", "Editor",
            "SystemFonts", "OverlayConfig", "WindowOnBackDispatcher"));
    private static PrintStream out;

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<Dialog, String> dialogs = new HashMap<>();
    private Object answeredPermission;
    private Activity screen;
    private int logIndex;
    private int toastIndex;
    private int serviceId;

    public static void main(String[] args) throws Exception {
        out = console();
        System.setProperty("start.program", args.length > 0 ? args[0] : "app");
        // Stack traces the app prints go to a file; what a user sees goes to standard output.
        new File("target").mkdirs();
        System.setErr(new PrintStream(new FileOutputStream("target/start-stderr.log"), true, "UTF-8"));
        System.setOut(System.err);
        for (Failure failure : JUnitCore.runClasses(Start.class).getFailures()) {
            out.println("[error] " + failure.getTrace());
        }
        out.println("[end]");
        System.setProperty("start.ending", "true");
        System.exit(0);
    }

    /** Standard output as it was; this class also loads inside Robolectric's sandbox. */
    private static PrintStream console() throws Exception {
        return new PrintStream(new FileOutputStream(java.io.FileDescriptor.out), true, "UTF-8");
    }

    @Test
    public void run() throws Exception {
        out = console();
        Application app = RuntimeEnvironment.getApplication();
        int port = new URL(ComponentFactory.getInstance().getSDKConfigData(app).getValue("logUrl")).getPort();
        SdkServerStandIn.start(port);
        // This phone's identity.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1d0c8b9a7f6e42");
        trapExit();
        String program = System.getProperty("start.program");
        String launcher = "game".equals(program) ? "com.sy.nsdk.quicksdk.v2_7_1.SplashActivity"
                : "com.dorrivan.integrate.SplashActivity";
        out.println("[start] " + program + " (" + launcher + "), server stand-in on 127.0.0.1:" + port);
        launch(new Intent(Intent.ACTION_MAIN).setClassName(app, launcher));
        settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            out.println("> " + line);
            try {
                command(line);
            } catch (Exception e) {
                out.println("[error] " + e);
            }
            settle();
        }
    }

    private void command(String line) throws Exception {
        String[] parts = line.split("\\s+", 2);
        String arg = parts.length > 1 ? parts[1] : "";
        switch (parts[0]) {
            case "tap":
                View view = find(arg, View.class);
                if (view == null) {
                    out.println("[error] nothing to tap named " + arg);
                } else {
                    view.performClick();
                }
                break;
            case "type":
                type(arg);
                break;
            case "back":
                back();
                break;
            case "js":
                EgretNativeAndroid.callFromJs("sendToNative", arg);
                break;
            case "wait":
                long until = (long) (Double.parseDouble(arg) * 1000);
                for (long t = 0; t < until; t += 100) {
                    ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(100));
                    Thread.sleep(10);
                }
                break;
            case "shot":
                shot(arg);
                break;
            default:
                out.println("[error] commands: tap <text|id>, type [id] <text>, back, js <json>, wait <s>, shot <file.png>");
        }
    }

    // ---- the phone: activities, services, permissions, time ----

    private void launch(Intent intent) throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = pm.resolveActivity(intent, 0);
            if (info == null) {
                out.println("[system] no app on this phone handles " + intent);
                return;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        if (!stack.isEmpty() && !top().isFinishing()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(component.getClassName());
        out.println("[activity] " + cls.getName());
        stack.add(Robolectric.buildActivity(cls, intent).setup());
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** Lets the app run until the main looper, its threads and the screen are quiet. */
    private void settle() throws Exception {
        long deadline = System.currentTimeMillis() + 30000;
        int quiet = 0;
        while (quiet < 5 && System.currentTimeMillis() < deadline) {
            boolean busy = false;
            ShadowLooper main = ShadowLooper.shadowMainLooper();
            if (!main.isIdle()) {
                main.idle();
                busy = true;
            }
            busy |= follow();
            busy |= animate();
            busy |= workersRunning();
            report();
            if (busy) {
                quiet = 0;
            } else {
                quiet++;
            }
            Thread.sleep(20);
        }
    }

    private boolean follow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        boolean changed = false;
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            changed = true;
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
                allowFromFragment(intent);
            } else {
                launch(intent);
            }
        }
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            changed = true;
            out.println("[service] " + intent.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(cls, intent).create().startCommand(0, ++serviceId);
        }
        if (!stack.isEmpty()) {
            ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
            if (request != null && request != answeredPermission) {
                answeredPermission = request;
                changed = true;
                out.println("[permission] allow " + Arrays.toString(request.requestedPermissions));
                shadowOf(app).grantPermissions(request.requestedPermissions);
                int[] results = new int[request.requestedPermissions.length];
                top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            }
        }
        while (!stack.isEmpty() && top().isFinishing()) {
            changed = true;
            stack.remove(stack.size() - 1).pause().stop().destroy();
            if (!stack.isEmpty()) {
                out.println("[activity] back to " + top().getClass().getName());
                stack.get(stack.size() - 1).restart().start().resume();
            }
        }
        return changed;
    }

    /** A fragment's permission request arrives as an activity started for a result. */
    private void allowFromFragment(Intent request) {
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        out.println("[permission] allow " + Arrays.toString(names));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        Intent result = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[names.length]);
        shadowOf(top()).receiveResult(request, Activity.RESULT_OK, result);
    }

    /** Plays the display: while a view animates, frames are drawn and the clock moves on. */
    private boolean animate() {
        boolean running = false;
        for (View root : windows()) {
            running |= animating(root);
        }
        if (running) {
            ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(50));
            for (View root : windows()) {
                draw(root, Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                        Bitmap.Config.ARGB_8888));
            }
        }
        return running;
    }

    private static boolean animating(View view) {
        Animation animation = view.getAnimation();
        if (animation != null && !animation.hasEnded()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (animating(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void draw(View root, Bitmap bitmap) {
        Object attachInfo = ReflectionHelpers.getField(root, "mAttachInfo");
        if (attachInfo != null) {
            ReflectionHelpers.setField(attachInfo, "mDrawingTime", android.os.SystemClock.uptimeMillis());
        }
        root.draw(new Canvas(bitmap));
    }

    /** The app's own background work: its HTTP threads, AsyncTasks, services and the server. */
    private static boolean workersRunning() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            String name = thread.getName();
            boolean worker = name.matches("Thread-\\d+") || name.startsWith("AsyncTask")
                    || name.startsWith("IntentService") || name.startsWith("sdk-server");
            if (worker && thread.getState() == Thread.State.RUNNABLE) {
                return true;
            }
        }
        return false;
    }

    private void trapExit() {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                if (Boolean.getBoolean("start.ending")) {
                    return;
                }
                report();
                out.println("[exit] the app ended its process (status " + status + ")");
            }
        });
    }

    // ---- what a user sees ----

    private void report() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; logIndex < logs.size(); logIndex++) {
            ShadowLog.LogItem item = logs.get(logIndex);
            if (EgretNativeAndroid.TAG.equals(item.tag) && item.msg.startsWith("sendToJS ")) {
                out.println("[to JS] " + item.msg.substring("sendToJS ".length()));
            } else if (!QUIET_TAGS.contains(item.tag)) {
                out.println("[log] " + "VDIWEA".charAt(Math.max(0, item.type - 2)) + "/" + item.tag + ": " + item.msg);
            }
        }
        if (!stack.isEmpty() && top() != screen) {
            screen = top();
            String text = describe(screen.getWindow().getDecorView());
            if (!text.isEmpty()) {
                out.println("[screen] " + text.trim());
            }
        }
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastIndex < toasts.size(); toastIndex++) {
            out.println("[toast] " + ReflectionHelpers.getField(Shadow.extract(toasts.get(toastIndex)), "text"));
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            String text = dialog.isShowing() ? describe(dialog.getWindow().getDecorView()) : null;
            String before = dialogs.put(dialog, text);
            if (text != null && !text.equals(before)) {
                out.println((before == null ? "[dialog] " : "[dialog changed] ") + text);
            } else if (text == null && before != null) {
                out.println("[dialog closed] " + before.split("\n")[0]);
            }
        }
    }

    private static String describe(View root) {
        StringBuilder texts = new StringBuilder();
        StringBuilder buttons = new StringBuilder();
        collect(root, texts, buttons);
        return texts.toString().trim() + (buttons.length() > 0 ? "\n    buttons:" + buttons : "");
    }

    private static void collect(View view, StringBuilder texts, StringBuilder buttons) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView) {
            texts.append("\n    [web page ").append(((WebView) view).getUrl()).append("]");
        } else if (view instanceof EditText) {
            EditText edit = (EditText) view;
            texts.append("\n    [edit").append(idName(view) == null ? "" : " " + idName(view)).append(": ").append(edit.getText())
                    .append(edit.getText().length() == 0 && edit.getHint() != null ? "(" + edit.getHint() + ")" : "")
                    .append("]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String text = ((TextView) view).getText().toString();
            if (view instanceof Button || view.hasOnClickListeners()) {
                buttons.append(" [").append(text).append("]");
            } else {
                texts.append("\n    ").append(text.replace("\n", "\n    "));
            }
        } else if (view.hasOnClickListeners() && idName(view) != null) {
            buttons.append(" [").append(idName(view)).append("]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts, buttons);
            }
        }
    }

    private static String idName(View view) {
        try {
            return view.getId() == View.NO_ID ? null : view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return null;
        }
    }

    /** The windows from the top down: showing dialogs, newest first, then the activity. */
    private List<View> windows() {
        List<View> roots = new ArrayList<>();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                roots.add(shown.get(i).getWindow().getDecorView());
            }
        }
        if (!stack.isEmpty()) {
            roots.add(top().getWindow().getDecorView());
        }
        return roots;
    }

    private <T extends View> T find(String name, Class<T> type) {
        for (View root : windows()) {
            T view = find(root, name, type);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    private static <T extends View> T find(View view, String name, Class<T> type) {
        if (!view.isShown()) {
            return null;
        }
        if (type.isInstance(view) && (name == null || name.equals(idName(view))
                || (name.isEmpty() && view instanceof EditText && ((EditText) view).getText().length() == 0)
                || (view instanceof TextView && name.equals(((TextView) view).getText().toString())))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), name, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** type [id] text: into the named edit field, else the first empty one, else the first one. */
    private void type(String arg) {
        String[] parts = arg.split("\\s+", 2);
        EditText edit = parts.length > 1 ? find(parts[0], EditText.class) : null;
        String text = edit != null ? parts[1] : arg;
        if (edit == null) {
            edit = find("", EditText.class);
        }
        if (edit == null) {
            edit = find(windows().get(0), null, EditText.class);
        }
        if (edit == null) {
            out.println("[error] no edit field to type into");
        } else {
            edit.requestFocus();
            edit.setText(text);
        }
    }

    private void back() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow().getDecorView() == windows().get(0)) {
                dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                return;
            }
        }
        top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** The current window, dialogs included, as a PNG. */
    private void shot(String file) throws Exception {
        List<View> roots = windows();
        View screen = roots.get(roots.size() - 1);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        for (int i = roots.size() - 1; i >= 0; i--) {
            View root = roots.get(i);
            if (i < roots.size() - 1) {
                canvas.drawColor(0x99000000);
            }
            canvas.save();
            canvas.translate((screen.getWidth() - root.getWidth()) / 2f, (screen.getHeight() - root.getHeight()) / 2f);
            root.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream png = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        out.println("[shot] " + file + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }
}
