/*
 * Runs an interactive console session. main runs this class's one test through JUnit; the test
 * starts the chosen launcher activity on a Phone inside Robolectric, then reads commands from
 * standard input until input ends. The Phone's round hook calls report after every settle round,
 * so output appears while the app runs. report keeps indexes into the log and toast lists and a
 * map of dialog texts, so each item is printed once. A security manager reports the app's
 * System.exit calls without blocking them, and the start.ending property marks main's own final
 * exit.
 */
package com.dorrivan.start;


import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;


import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The start: launches the chosen program's launcher activity on the Phone, then reads commands
 * from standard input, one per line, and after each one prints what a user would see: new
 * toasts, the text and buttons of each dialog that opened or changed, messages sent to JS and
 * the SDK's log lines.
 * <p>
 * Run by the start script: java ... com.dorrivan.start.Start (app|game), with the chosen package's
 * test_config folder on the class path.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /**
     * Log tags whose lines report() leaves out; messages sent to JS are printed on their own [to
     * JS] lines.
     */
    private static final Set<String> QUIET_TAGS = new HashSet<>(Arrays.asList(
            "LifecycleMonitor", "ActivityThread", "Choreographer", "ViewRootImpl", "WindowManager",
            "ResourcesManager", "InputMethodManager", "ImeFocusController", "ResourcesImpl",
            "CompatibilityChangeReporter", "AutofillManager", "ContentCaptureHelper", "Instrumentation",
            "ActivityStarter", "UserManager", "ActivityTaskManager", "Toast", "ApplicationPackageManager",
            "Looper", "DisplayManager", "OpenGLRenderer", "HWUI", "ImageDecoder", "BLASTBufferQueue",
            "TextView", "Editor", "SystemFonts", "OverlayConfig", "WindowOnBackDispatcher"));
    /**
     * Assigned both in main and in run, because the copy of this class inside the sandbox has its
     * own static fields.
     */
    private static PrintStream out;

    /**
     * Last text printed for each dialog, or null once the dialog was seen not showing, so each
     * opening, change and closing is printed once.
     */
    private final Map<Dialog, String> dialogs = new HashMap<>();
    private Phone phone;
    /**
     * The top activity last described, compared by identity, so a screen is printed once each time
     * the top activity changes.
     */
    private Object screen;
    /**
     * Positions in ShadowLog's list and the toast list up to which items have already been
     * printed.
     */
    private int logIndex;
    private int toastIndex;

    public static void main(String[] args) throws Exception {
        out = console();
        // Passed as a system property because the test running inside the sandbox cannot see
        // main's arguments; the default is app.
        System.setProperty("start.program", args.length > 0 ? args[0] : "app");
        // Stack traces the app prints go to a file; what a user sees goes to standard output.
        new File("target").mkdirs();
        System.setErr(new PrintStream(new FileOutputStream("target/start-stderr.log"), true, "UTF-8"));
        System.setOut(System.err);
        // Each failure, including an exception escaping run, is printed to the saved console
        // before [end].
        for (Failure failure : JUnitCore.runClasses(Start.class).getFailures()) {
            out.println("[error] " + failure.getTrace());
        }
        out.println("[end]");
        // Set before exiting so the trap installed by run, which is still the JVM-wide security
        // manager, lets this exit through without a report.
        System.setProperty("start.ending", "true");
        System.exit(0);
    }

    /** Standard output as it was; this class also loads inside Robolectric's sandbox. */
    private static PrintStream console() throws Exception {
        return new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
    }

    @Test
    public void run() throws Exception {
        out = console();
        phone = new Phone() {
            @Override
            protected void event(String line) {
                out.println(line);
            }

            @Override
            protected void round() {
                report();
            }
        };
        // The trap is installed before the launcher starts, so exits during start-up are reported
        // too.
        trapExit();
        String program = System.getProperty("start.program");
        // "game" picks the game wrapper's splash activity; any other value picks the integrate
        // splash activity.
        String launcher = "game".equals(program) ? "com.sy.nsdk.quicksdk.v2_7_1.SplashActivity"
                : "com.dorrivan.integrate.SplashActivity";
        out.println("[start] " + program + " (" + launcher + "), server stand-in on 127.0.0.1:" + phone.port);
        phone.launch(new Intent(Intent.ACTION_MAIN).setClassName(RuntimeEnvironment.getApplication(), launcher));
        phone.settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Reads until end of input. Blank lines and lines starting with # are skipped, each
        // command is echoed after >, an exception prints as [error] without ending the loop, and
        // settle runs after every command.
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
            phone.settle();
        }
    }

    private void command(String line) throws Exception {
        // Example: "wait 1.5" splits into wait and 1.5 and waits 1500 ms; a command given alone
        // gets an empty argument.
        String[] parts = line.split("\\s+", 2);
        String arg = parts.length > 1 ? parts[1] : "";
        switch (parts[0]) {
            case "tap":
                if (!phone.tap(arg)) {
                    out.println("[error] nothing to tap named " + arg);
                }
                break;
            case "type":
                if (!phone.type(arg)) {
                    out.println("[error] no edit field to type into");
                }
                break;
            case "back":
                phone.back();
                break;
            case "js":
                EgretNativeAndroid.callFromJs("sendToNative", arg);
                break;
            case "wait":
                phone.waitFor((long) (Double.parseDouble(arg) * 1000));
                break;
            case "shot":
                shot(arg);
                break;
            default:
                out.println("[error] commands: tap <text|id>, type [id] <text>, back, js <json>, wait <s>, shot <file.png>");
        }
    }

    private void trapExit() {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // checkExit returns normally, so the exit still goes ahead after the final report;
                // start.ending keeps main's own exit silent.
                if (!Boolean.getBoolean("start.ending")) {
                    report();
                    out.println("[exit] the app ended its process (status " + status + ")");
                }
            }
        });
    }

    private void report() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        // Continues from logIndex, so each log item is handled once.
        for (; logIndex < logs.size(); logIndex++) {
            ShadowLog.LogItem item = logs.get(logIndex);
            if (EgretNativeAndroid.TAG.equals(item.tag) && item.msg.startsWith("sendToJS ")) {
                out.println("[to JS] " + item.msg.substring("sendToJS ".length()));
            } else if (!QUIET_TAGS.contains(item.tag)) {
                // The letter comes from the Android log priority: VERBOSE 2 gives V, and WARN 5
                // gives index 3, W; values below 2 clamp to V.
                out.println("[log] " + "VDIWEA".charAt(Math.max(0, item.type - 2)) + "/" + item.tag + ": " + item.msg);
            }
        }
        // The screen is printed only when the top activity changes and its description is not
        // empty.
        if (phone.top() != null && phone.top() != screen) {
            screen = phone.top();
            String text = Phone.describe(phone.top().getWindow().getDecorView());
            if (!text.isEmpty()) {
                out.println("[screen] " + text);
            }
        }
        List<String> toasts = Phone.toasts();
        for (; toastIndex < toasts.size(); toastIndex++) {
            out.println("[toast] " + toasts.get(toastIndex));
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            String text = dialog.isShowing() ? Phone.describe(dialog.getWindow().getDecorView()) : null;
            // put returns the previous text. A non-null text that differs from it means a new or
            // changed dialog; null after a non-null text means the dialog closed, and only the
            // first line of its old text is repeated.
            String before = dialogs.put(dialog, text);
            if (text != null && !text.equals(before)) {
                out.println((before == null ? "[dialog] " : "[dialog changed] ") + text);
            } else if (text == null && before != null) {
                out.println("[dialog closed] " + before.split("\n")[0]);
            }
        }
    }

    /** The current window, dialogs included, as a PNG. */
    private void shot(String file) throws Exception {
        List<View> roots = phone.windows();
        // The last window is the activity at the bottom, and its size sets the size of the image.
        View screen = roots.get(roots.size() - 1);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        // Windows are drawn bottom up. Before each dialog a translucent black layer dims what is
        // below, and each window is centred, so an 800x600 dialog on a 1080x1920 screen is drawn
        // at (140, 660).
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
