package com.cydero.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import androidkeystore.AndroidKeyStoreProvider;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The host that starts the program under Robolectric (Android's host here): launches the launcher
 * activity as Android would, then plays Unity's C# side from the script named by -Dscript, one call
 * a line. See README.md for the script's form.
 */
@RunWith(RobolectricTestRunner.class)
public class StartHost {
    private ActivityController<? extends Activity> front;
    /** This app's activities behind the one in front, the last nearest: one comes back when the one in front finishes. */
    private final List<ActivityController<? extends Activity>> behind = new ArrayList<>();
    private static Object last;
    private Set<Integer> shownNotifications = new HashSet<>();
    private final Map<ShadowAlarmManager.ScheduledAlarm, Long> alarmsDue = new HashMap<>();
    /** Activities of other apps that the app started for a result, not yet answered. */
    private final List<Intent> awaitingResult = new ArrayList<>();

    @Test
    public void start() throws Exception {
        // Frames follow the clock, so an animation that keeps asking for frames can't hold a step.
        ShadowChoreographer.setPostFrameCallbackDelay(16);
        startProcess();
        front = Robolectric.buildActivity(com.cydero.WofLaunchActivity.class).setup();
        follow();
        String script = System.getProperty("script", "");
        if (!script.isEmpty()) {
            for (String line : Files.readAllLines(Paths.get(script))) {
                line = line.trim();
                if (!line.isEmpty() && !line.startsWith("#")) {
                    System.out.println("> " + line);
                    step(line);
                    idle();
                    fireDueAlarms();
                    runServices();
                    follow();
                    showNotifications();
                }
            }
        }
    }

    /** What a device has and does as the app's process starts: its ID, key store, Play services, browser and the ad servers' address (this machine), then the manifest's providers. */
    private static void startProcess() throws Exception {
        AndroidKeyStoreProvider.install();
        HostBrowser.install();
        adserver.CloudXAdServer.prepare();
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(playServices);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, Long.toHexString(new SecureRandom().nextLong()));
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
        for (ProviderInfo provider : info.providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
    }

    /**
     * Brings each activity of this app that the one in front starts to the front, as Android would
     * (another app's is printed), and the one behind back when the one in front has finished. A
     * singleTask activity that is there already comes forward with the intent, and what stands above
     * it closes.
     */
    private void follow() throws Exception {
        if (front.get().isFinishing() && !behind.isEmpty()) {
            front.pause().stop().destroy();
            front = behind.remove(behind.size() - 1);
            front.restart().resume();
            System.out.println("front: " + front.get().getClass().getName());
        }
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(front.get()).getNextStartedActivityForResult()) != null) {
            Intent next = started.intent;
            ComponentName component = next.getComponent();
            if (component != null && component.getPackageName().equals(front.get().getPackageName())) {
                ActivityController<? extends Activity> left = front;
                // In the background (after pause) it is stopped already, and a link brings the app back.
                if (((LifecycleOwner) left.get()).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) left.pause().stop();
                if (left.get().isFinishing()) left.destroy(); else behind.add(left);
                int task = -1;
                if (left.get().getPackageManager().getActivityInfo(component, 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
                    for (int i = 0; i < behind.size(); i++) {
                        if (behind.get(i).get().getClass().getName().equals(component.getClassName())) task = i;
                    }
                }
                if (task >= 0) {
                    while (behind.size() > task + 1) behind.remove(behind.size() - 1).destroy();
                    front = behind.remove(task).newIntent(next);
                    comeBack();
                } else {
                    front = Robolectric.buildActivity(Class.forName(component.getClassName()).asSubclass(Activity.class), next).setup();
                }
                System.out.println("front: " + front.get().getClass().getName());
            } else {
                // As Intent.toString, but with the whole address of the page it opens.
                System.out.println("started: Intent { " + next.toShortString(false, true, true, false) + " }"
                        + (next.getExtras() == null ? "" : " " + next.getExtras()));
                if (started.requestCode >= 0) awaitingResult.add(next);
            }
        }
    }

    /** Runs each service that the app started, as Android would, to the end of its work. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void runServices() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            ResolveInfo resolved = app.getPackageManager().resolveService(started, 0);
            if (resolved == null) {
                System.out.println("! no service for " + started);
                continue;
            }
            Class cls = Class.forName(resolved.serviceInfo.name);
            if (IntentService.class.isAssignableFrom(cls)) {
                Robolectric.buildIntentService(cls, started).create().handleIntent().destroy();
            } else {
                Robolectric.buildService(cls, started).create().startCommand(0, 1).destroy();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /**
     * Fires each alarm that the clock has reached, as Android does. The app reads the wall clock
     * of this machine, which the host's clock doesn't move: an alarm set for that clock is due the
     * same time after it is first seen here.
     */
    private void fireDueAlarms() {
        AlarmManager manager = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(manager).getScheduledAlarms()) {
            boolean wallClock = alarm.type == AlarmManager.RTC || alarm.type == AlarmManager.RTC_WAKEUP;
            long due = alarmsDue.computeIfAbsent(alarm, seen -> wallClock
                    ? SystemClock.elapsedRealtime() + seen.triggerAtTime - System.currentTimeMillis() : seen.triggerAtTime);
            if (due <= SystemClock.elapsedRealtime()) {
                shadowOf(manager).fireAlarm(alarm);
                idle();
            }
        }
    }

    /** Prints each notification that has come into the status bar since the last look. */
    private void showNotifications() {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        Set<Integer> now = new HashSet<>();
        for (StatusBarNotification shown : manager.getActiveNotifications()) {
            now.add(shown.getId());
            if (!shownNotifications.contains(shown.getId())) {
                Bundle extras = shown.getNotification().extras;
                System.out.println("notification " + shown.getId() + " [" + shown.getNotification().getChannelId() + "] "
                        + extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
        shownNotifications = now;
    }

    /**
     * The activity in front comes back: what it started for a result (a browser tab, a dialog)
     * closes as back would, and answers just before it resumes.
     */
    private void comeBack() {
        front.restart();
        for (Intent started : awaitingResult) HostBrowser.close(front.get(), started);
        awaitingResult.clear();
        front.resume();
    }

    /** Lets one frame pass, so what a step posted runs and the screen is laid out. */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    /** The dialog shown last (an ad's full-screen view), if it is still showing. */
    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The first ad banner (a view the stand-ins tag "ad") shown in the view, if any. */
    private static View shownBanner(View view) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if ("ad".equals(view.getTag())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View banner = shownBanner(((ViewGroup) view).getChildAt(i));
            if (banner != null) return banner;
        }
        return null;
    }

    /** The view of that id in the dialog shown (an ad's full-screen view), else in the activity in front. */
    private View view(String idName) {
        Activity activity = front.get();
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        Dialog dialog = shownDialog();
        View view = dialog != null ? dialog.findViewById(id) : null;
        View found = view != null ? view : activity.findViewById(id);
        if (found == null) System.out.println("! nothing shown has " + idName);
        return found;
    }

    /** Prints the text of each shown TextView and web page, in layout order. */
    private static void screen(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  [" + ((TextView) view).getText() + "]");
        }
        if (view instanceof WebView) System.out.println("  [page: " + HostWebView.text((WebView) view) + "]");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) screen(((ViewGroup) view).getChildAt(i));
        }
    }

    private void step(String line) throws Exception {
        List<String> words = split(line);
        String verb = words.get(0);
        switch (verb) {
            case "run":
                // A frame at a time, so that an animation plays through as on a device.
                for (long left = Long.parseLong(words.get(1)); left > 0; left -= 16) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, left)));
                }
                // Real time passes too (as long, between 0.2 s and 3 s), for the app's own threads to answer.
                for (long i = Math.max(20, Math.min(300, Long.parseLong(words.get(1)) / 10)); i > 0; i--) {
                    Thread.sleep(10);
                    shadowOf(Looper.getMainLooper()).idle();
                }
                fireDueAlarms();
                return;
            case "adserver":
                // The ad service's stand-in (stubs/adserver), answering from the config file named.
                adserver.CloudXAdServer.start(words.get(1));
                return;
            case "allow":
            case "deny": {
                // The user's answer in the system's permission dialog to the last request, which
                // the dialog returns as its result, as Android's does.
                Intent dialog = null;
                for (Intent intent : awaitingResult) {
                    if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) dialog = intent;
                }
                awaitingResult.remove(dialog);
                String[] permissions = dialog.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
                int[] results = new int[permissions.length];
                if (verb.equals("allow")) {
                    shadowOf(front.get().getApplication()).grantPermissions(permissions);
                } else {
                    Arrays.fill(results, PackageManager.PERMISSION_DENIED);
                }
                shadowOf(front.get()).receiveResult(dialog, Activity.RESULT_OK, new Intent()
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
                return;
            }
            case "back": {
                // A dialog that is shown (an ad's full-screen view) takes the key before the activity.
                Dialog dialog = shownDialog();
                Window window = dialog != null ? dialog.getWindow() : front.get().getWindow();
                window.getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                window.getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                return;
            }
            case "click": {
                // Clicks the view of the dialog shown (an ad's full-screen view), else the ad banner shown.
                Dialog dialog = shownDialog();
                View shown = dialog != null ? ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)
                        : shownBanner(front.get().getWindow().getDecorView());
                if (shown == null) System.out.println("! nothing shown to click");
                else shown.performClick();
                return;
            }
            case "gcm":
            case "adm": {
                // The rest of the line after the sender (gcm only) is the message's data, a JSON object.
                String data = line.substring(line.indexOf('{'));
                Intent message = new Intent(verb.equals("gcm") ? "com.google.android.c2dm.intent.RECEIVE" : "com.amazon.device.messaging.intent.RECEIVE");
                if (verb.equals("gcm")) message.putExtra("from", words.get(1));
                JSONObject json = new JSONObject(data);
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    message.putExtra(key, json.getString(key));
                }
                Context app = RuntimeEnvironment.getApplication();
                app.sendBroadcast(message.addCategory(app.getPackageName()).setPackage(app.getPackageName()));
                return;
            }
            case "page":
                // The page's own script: the rest of the line is a message that the page in front
                // posts to the app's bridge object of that name, e.g. page CloudXMRAIDBridge {"type":"close"}.
                if (!HostWebView.post(front.get().getWindow().getDecorView(), words.get(1),
                        line.substring(line.indexOf(words.get(1)) + words.get(1).length()).trim())) {
                    System.out.println("! no page in front has " + words.get(1));
                }
                return;
            case "type": {
                View field = view(words.get(1));
                if (field != null) ((TextView) field).setText(words.get(2).substring(1, words.get(2).length() - 1));
                return;
            }
            case "tap": {
                // A finger's tap does nothing on a view that is disabled or not shown.
                View tapped = view(words.get(1));
                if (tapped == null) return;
                if (tapped.isEnabled() && tapped.isShown()) tapped.performClick();
                else System.out.println("! " + words.get(1) + " is disabled or not shown: the tap does nothing");
                return;
            }
            case "screen": {
                screen(front.get().getWindow().getDecorView());
                Dialog dialog = shownDialog();
                if (dialog != null) screen(dialog.getWindow().getDecorView());
                return;
            }
            case "pause":
                front.pause().stop();
                return;
            case "resume":
                comeBack();
                return;
            case "open": {
                // What a browser or the system does with a link: the activity that the package
                // manager resolves it to starts (follow brings this app's to the front).
                Context app = RuntimeEnvironment.getApplication();
                Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(words.get(1)))
                        .addCategory(Intent.CATEGORY_BROWSABLE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ResolveInfo target = app.getPackageManager().resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY);
                if (target == null) System.out.println("! nothing takes " + words.get(1));
                else app.startActivity(link.setClassName(target.activityInfo.packageName, target.activityInfo.name));
                return;
            }
            default:
                call(verb, words.subList(1, words.size()));
        }
    }

    /** Calls "activity.method" on the activity in front, or "package.Class.method" statically. */
    private void call(String target, List<String> args) throws Exception {
        int dot = target.lastIndexOf('.');
        String name = target.substring(dot + 1);
        Object receiver = null;
        Class<?> cls;
        if (target.startsWith("activity.") || target.startsWith("$.")) {
            receiver = target.startsWith("$.") ? last : UnityPlayer.currentActivity;
            cls = receiver.getClass();
        } else {
            cls = Class.forName(target.substring(0, dot));
        }
        for (Method method : cls.getMethods()) {
            if (!method.getName().equals(name) || method.getParameterCount() != args.size()
                    || (receiver == null) != Modifier.isStatic(method.getModifiers())) {
                continue;
            }
            Object[] values = new Object[args.size()];
            try {
                for (int i = 0; i < values.length; i++) {
                    values[i] = value(args.get(i), method.getParameterTypes()[i]);
                }
            } catch (IllegalArgumentException wrongType) {
                continue;
            }
            try {
                last = method.invoke(receiver, values);
                System.out.println(method.getReturnType() == void.class ? "= (void)" : "= " + show(last));
            } catch (InvocationTargetException e) {
                // Uncaught in the app, as on a device, where the process would end with it.
                System.out.println("! " + e.getCause());
                Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
                if (handler != null) handler.uncaughtException(Thread.currentThread(), e.getCause());
            }
            return;
        }
        if (args.isEmpty()) {
            try {
                Field field = cls.getField(name);
                System.out.println("= " + show(last = field.get(receiver)));
                return;
            } catch (NoSuchFieldException notAField) {
                // reported below
            }
        }
        System.out.println("! no method " + target + " taking " + args.size() + " argument(s) of those types");
    }

    private static Object value(String word, Class<?> type) throws ClassNotFoundException {
        if (word.equals("null") && !type.isPrimitive()) return null;
        if (word.equals("$")) {
            if (last == null || !box(type).isInstance(last)) throw new IllegalArgumentException();
            return last;
        }
        if (word.equals("activity")) {
            if (!type.isInstance(UnityPlayer.currentActivity)) throw new IllegalArgumentException();
            return UnityPlayer.currentActivity;
        }
        if (word.startsWith("bytes:\"")) {
            if (type != byte[].class) throw new IllegalArgumentException();
            return word.substring(7, word.length() - 1).getBytes(StandardCharsets.UTF_8);
        }
        if (word.startsWith("proxy:")) {
            Class<?> iface = Class.forName(word.substring(6));
            if (!type.isAssignableFrom(iface)) throw new IllegalArgumentException();
            return Proxy.newProxyInstance(iface.getClassLoader(), new Class<?>[] {iface}, (proxy, method, args) -> {
                if (method.getDeclaringClass() == Object.class) {
                    return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : iface.getSimpleName();
                }
                System.out.println("proxy " + iface.getSimpleName() + "." + method.getName() + show(args == null ? new Object[0] : args));
                Class<?> r = method.getReturnType();
                return r == boolean.class ? false : r.isPrimitive() && r != void.class ? 0 : null;
            });
        }
        if (word.startsWith("\"")) {
            if (type != String.class && type != Object.class && type != CharSequence.class) throw new IllegalArgumentException();
            return word.substring(1, word.length() - 1);
        }
        if (word.startsWith("[")) {
            if (type != String[].class) throw new IllegalArgumentException();
            List<String> items = split(word.substring(1, word.length() - 1).replace(',', ' '));
            return items.stream().map(s -> s.substring(1, s.length() - 1)).toArray(String[]::new);
        }
        try {
            if (word.equals("true") || word.equals("false")) {
                if (type != boolean.class && type != Boolean.class) throw new IllegalArgumentException();
                return Boolean.parseBoolean(word);
            }
            if (word.endsWith("L") && (type == long.class || type == Long.class)) return Long.parseLong(word.substring(0, word.length() - 1));
            if (word.endsWith("f") && (type == float.class || type == Float.class)) return Float.parseFloat(word);
            if (word.contains(".") && (type == double.class || type == Double.class)) return Double.parseDouble(word);
            if (type == int.class || type == Integer.class) return Integer.parseInt(word);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(e);
        }
        throw new IllegalArgumentException(word);
    }

    private static Class<?> box(Class<?> type) {
        return type == int.class ? Integer.class : type == long.class ? Long.class : type == boolean.class ? Boolean.class
                : type == float.class ? Float.class : type == double.class ? Double.class : type;
    }

    private static String show(Object value) {
        if (value instanceof byte[]) {
            byte[] bytes = (byte[]) value;
            String text = new String(bytes, StandardCharsets.UTF_8);
            boolean printable = text.chars().allMatch(c -> c >= 32 && c < 127);
            return printable ? "bytes:\"" + text + "\"" : "byte[" + bytes.length + "] " + Base64.getEncoder().encodeToString(bytes);
        }
        if (value instanceof Object[]) {
            List<String> parts = new ArrayList<>();
            for (Object item : (Object[]) value) parts.add(show(item));
            return "(" + String.join(", ", parts) + ")";
        }
        return value instanceof String ? "\"" + value + "\"" : String.valueOf(value);
    }

    /** Splits on spaces outside quotes and brackets. */
    private static List<String> split(String line) {
        List<String> words = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        boolean quoted = false;
        int depth = 0;
        for (char c : line.toCharArray()) {
            if (c == '"') quoted = !quoted;
            if (!quoted && c == '[') depth++;
            if (!quoted && c == ']') depth--;
            if (c == ' ' && !quoted && depth == 0) {
                if (word.length() > 0) words.add(word.toString());
                word.setLength(0);
            } else {
                word.append(c);
            }
        }
        if (word.length() > 0) words.add(word.toString());
        return words;
    }
}
