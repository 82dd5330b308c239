package com.dorrivan.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The phone that Robolectric plays, for the start and the tests: it starts the SDK server
 * stand-in, launches activities, follows the activities and services the app starts, answers
 * permission requests as a user tapping "allow", draws frames while views animate, and finds,
 * taps and types into the views of the top window.
 */
public class Phone {
    /**
     * Stored as the secure ANDROID_ID setting in the constructor, so the app reads the same device
     * id on every run.
     */
    public static final String ANDROID_ID = "5e1d0c8b9a7f6e42";

    public final int port;
    /**
     * Controllers of the activities this phone launched, bottom to top; the last entry is the top
     * activity, and follow pops the finishing ones.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * The permission request last answered, compared by identity so that the same request object
     * from ShadowActivity is granted only once.
     */
    private Object answeredPermission;
    /**
     * Start id for the next started service; it is incremented before use, so the first service
     * gets 1.
     */
    private int serviceId;

    public Phone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        port = new URL(ComponentFactory.getInstance().getSDKConfigData(app).getValue("logUrl")).getPort();
        SdkServerStandIn.start(port);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
    }

    /** What the phone did on its own: activities and services started, permissions allowed. */
    protected void event(String line) {
    }

    /** Called after each round of settle(). */
    protected void round() {
    }

    /**
     * Explicit intents use their component; implicit ones are resolved through the package
     * manager, and when nothing matches only an event is reported and null is returned.
     */
    public Activity launch(Intent intent) throws Exception {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                event("[system] no app on this phone handles " + intent);
                return null;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        // The current top is paused and stopped unless it is already finishing, because follow
        // destroys finishing activities itself.
        if (!stack.isEmpty() && !top().isFinishing()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(component.getClassName());
        event("[activity] " + cls.getName());
        // setup() takes the new activity through create, start, resume and visible, so it is on
        // screen when launch returns.
        stack.add(Robolectric.buildActivity(cls, intent).setup());
        return top();
    }

    /** Launches the activity and lets the app settle. */
    public <T extends Activity> T start(Class<T> cls) throws Exception {
        // If launch returns null, cls.cast passes the null through, so start returns null rather
        // than throwing.
        T activity = cls.cast(launch(new Intent(RuntimeEnvironment.getApplication(), cls)));
        settle();
        return activity;
    }

    /**
     * Null when nothing was launched or every launched activity has finished and been popped.
     */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Lets the app run until the main looper, its threads and the screen are quiet. */
    public void settle() throws Exception {
        // Stops after five quiet rounds in a row or 30 seconds of wall time, whichever comes
        // first; with 20 ms sleeps a quiet app settles in about 100 ms, and any busy round resets
        // the count to zero.
        long deadline = System.currentTimeMillis() + 30000;
        int quiet = 0;
        while (quiet < 5 && System.currentTimeMillis() < deadline) {
            boolean busy = false;
            ShadowLooper main = ShadowLooper.shadowMainLooper();
            if (!main.isIdle()) {
                main.idle();
                busy = true;
            }
            // The non-short-circuit |= makes follow, animate and workersRunning all run in every
            // round, even after an earlier check was busy.
            busy |= follow();
            busy |= animate();
            busy |= workersRunning();
            round();
            quiet = busy ? 0 : quiet + 1;
            Thread.sleep(20);
        }
    }

    /** Lets time pass, on the phone's clock and the wall clock. */
    public void waitFor(long millis) throws Exception {
        // The looper clock moves in 100 ms steps, rounded up: waitFor(250) runs three steps for
        // 300 ms, and zero or a negative value runs none and only settles.
        for (long t = 0; t < millis; t += 100) {
            ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        settle();
    }

    private boolean follow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        boolean changed = false;
        // Drains every activity start the app recorded. Android's permission-request action goes
        // to allowFromFragment, and any other intent is launched as the new top activity.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            changed = true;
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
                allowFromFragment(intent);
            } else {
                launch(intent);
            }
        }
        // Each started service is built and created fresh, then given its intent through
        // startCommand with the next start id.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            changed = true;
            event("[service] " + intent.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(cls, intent).create().startCommand(0, ++serviceId);
        }
        if (!stack.isEmpty()) {
            // An activity's permission request is answered by granting all its permissions and
            // calling onRequestPermissionsResult with a zero-filled results array; zero is
            // PackageManager.PERMISSION_GRANTED.
            ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
            if (request != null && request != answeredPermission) {
                answeredPermission = request;
                changed = true;
                event("[permission] allow " + Arrays.toString(request.requestedPermissions));
                shadowOf(app).grantPermissions(request.requestedPermissions);
                top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                        new int[request.requestedPermissions.length]);
            }
        }
        // Pops and destroys every finishing activity from the top, and restarts, starts and
        // resumes each one that is uncovered. The loop continues while the newly uncovered
        // activity is also finishing.
        while (!stack.isEmpty() && top().isFinishing()) {
            changed = true;
            stack.remove(stack.size() - 1).pause().stop().destroy();
            if (!stack.isEmpty()) {
                event("[activity] back to " + top().getClass().getName());
                stack.get(stack.size() - 1).restart().start().resume();
            }
        }
        return changed;
    }

    /** A fragment's permission request arrives as an activity started for a result. */
    private void allowFromFragment(Intent request) {
        // The permission names come from the intent's extras. They are granted, then sent back
        // with a zero-filled results array (all granted) as the result of that same request
        // intent, delivered to the current top activity.
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        event("[permission] allow " + Arrays.toString(names));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        Intent result = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[names.length]);
        shadowOf(top()).receiveResult(request, Activity.RESULT_OK, result);
    }

    /** Plays the display: while a view animates, frames are drawn and the clock moves on. */
    private boolean animate() {
        // The clock moves and frames are drawn only when some view in some window is still
        // animating.
        boolean running = false;
        for (View root : windows()) {
            running |= animating(root);
        }
        if (running) {
            // Each busy round advances the main looper by 50 ms, and animate reports busy, so
            // settle keeps going until the animation ends.
            ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(50));
            for (View root : windows()) {
                // View.getDrawingTime reads mDrawingTime from the attach info, so it is set to the
                // current uptime before each root is drawn.
                Object attachInfo = ReflectionHelpers.getField(root, "mAttachInfo");
                if (attachInfo != null) {
                    ReflectionHelpers.setField(attachInfo, "mDrawingTime", android.os.SystemClock.uptimeMillis());
                }
                // Drawing into a throwaway bitmap applies the next animation step. Sizes are
                // clamped to at least 1 because a bitmap cannot be 0 wide or high, which a view
                // that has not been laid out would give.
                root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                        Bitmap.Config.ARGB_8888)));
            }
        }
        return running;
    }

    /**
     * Depth-first, checking a view before its children; returns true at the first animation that
     * has not ended.
     */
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

    /** The app's own background work: its HTTP threads, AsyncTasks, services and the server. */
    private static boolean workersRunning() {
        // A thread counts only while RUNNABLE, so WAITING, TIMED_WAITING or BLOCKED threads do not
        // keep settle going. Thread-N is the JVM's default name for unnamed threads.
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

    // ---- the screen ----

    /** The windows from the top down: showing dialogs, newest first, then the activity. */
    public List<View> windows() {
        // Index 0 is the top window: showing dialogs from newest to oldest, with hidden ones
        // skipped, and the top activity's decor view last.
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

    /** The text of the top window. */
    public String screen() {
        // With no showing dialog and an empty stack the list is empty, and get(0) throws
        // IndexOutOfBoundsException.
        return describe(windows().get(0));
    }

    /** The texts of all toasts shown so far. */
    public static List<String> toasts() {
        List<String> texts = new ArrayList<>();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            // The text is read from the toast shadow's text field by reflection; a toast without
            // text prints as "null".
            texts.add(String.valueOf((Object) ReflectionHelpers.getField(Shadow.extract(toast), "text")));
        }
        return texts;
    }

    /** A window's texts, then its edit fields and web pages, then its buttons. */
    public static String describe(View root) {
        StringBuilder texts = new StringBuilder();
        StringBuilder buttons = new StringBuilder();
        collect(root, texts, buttons);
        // Example: a label Hello and a button OK give "Hello" followed by a line "buttons: [OK]";
        // with no buttons that line is left off.
        return texts.toString().trim() + (buttons.length() > 0 ? "\n    buttons:" + buttons : "");
    }

    private static void collect(View view, StringBuilder texts, StringBuilder buttons) {
        // An invisible or gone view hides its whole subtree, because the return also skips the
        // children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Order matters here: EditText extends TextView and Button is also a TextView, so the more
        // specific checks come first.
        if (view instanceof WebView) {
            texts.append("\n    [web page ").append(((WebView) view).getUrl()).append("]");
        } else if (view instanceof EditText) {
            EditText edit = (EditText) view;
            // An edit field shows its id name when it has one, then its text, and its hint in
            // parentheses only while the field is empty, such as [edit name: (hint)].
            texts.append("\n    [edit").append(idName(view) == null ? "" : " " + idName(view)).append(": ").append(edit.getText())
                    .append(edit.getText().length() == 0 && edit.getHint() != null ? "(" + edit.getHint() + ")" : "")
                    .append("]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String text = ((TextView) view).getText().toString();
            // A text view counts as a button when it is a Button or has a click listener. Other
            // text goes to the text lines, with inner line breaks indented to match.
            if (view instanceof Button || view.hasOnClickListeners()) {
                buttons.append(" [").append(text).append("]");
            } else {
                texts.append("\n    ").append(text.replace("\n", "\n    "));
            }
        } else if (view.hasOnClickListeners() && idName(view) != null) {
            buttons.append(" [").append(idName(view)).append("]");
        }
        // Children are visited whichever branch matched above, so the inner views of a button are
        // described too.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts, buttons);
            }
        }
    }

    private static String idName(View view) {
        try {
            // Null for views without an id, or when getResourceEntryName throws because the id has
            // no resource entry.
            return view.getId() == View.NO_ID ? null : view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return null;
        }
    }

    /** The shown view named by its text or id, searching the windows from the top down. */
    public <T extends View> T find(String name, Class<T> type) {
        // Windows are searched top first, so a name on a dialog wins over the same name on the
        // activity below it.
        for (View root : windows()) {
            T view = find(root, name, type);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    private static <T extends View> T find(View view, String name, Class<T> type) {
        // isShown needs the view and all its ancestors to be visible, so hidden subtrees are
        // skipped entirely.
        if (!view.isShown()) {
            return null;
        }
        // A view of the right type matches when name is null (any view), or equals its id name, or
        // equals its whole text. An empty name matches an empty edit field or a text view with
        // empty text. Parents are tested before children.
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

    /** Taps the view named by its text or id; false when there is none. */
    public boolean tap(String name) throws Exception {
        // Searching for View.class lets a text or an id name any clickable view; the first match
        // in top-down, parent-first order is clicked.
        View view = find(name, View.class);
        if (view != null) {
            view.performClick();
            settle();
        }
        return view != null;
    }

    /** type [id] text: into the named edit field, else the first empty one, else the first one. */
    public boolean type(String arg) throws Exception {
        // Example: "user1 hello" splits into user1 and hello. If an edit field named user1 is
        // shown, hello goes into it; otherwise the whole "user1 hello" is typed.
        String[] parts = arg.split("\\s+", 2);
        EditText edit = parts.length > 1 ? find(parts[0], EditText.class) : null;
        String text = edit != null ? parts[1] : arg;
        if (edit == null) {
            // Without a named match, the first empty edit field in any window is used.
            edit = find("", EditText.class);
        }
        if (edit == null) {
            // The last resort ignores names and takes the first shown edit field of the top window
            // only.
            edit = find(windows().get(0), null, EditText.class);
        }
        if (edit != null) {
            // Focus is requested before setText, as a user would tap the field before typing.
            edit.requestFocus();
            edit.setText(text);
            settle();
        }
        return edit != null;
    }

    /** The back key, on the top window. */
    public void back() throws Exception {
        // When the top window is a showing dialog, both halves of the back key go to that dialog
        // and nothing reaches the activity below.
        View top = windows().get(0);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow().getDecorView() == top) {
                dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                settle();
                return;
            }
        }
        // Otherwise the down and up pair goes to the top activity, and settle then lets follow pop
        // it if it finishes.
        top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }
}
