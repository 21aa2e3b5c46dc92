package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.appodeal.ads.Appodeal;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import configserver.ConfigServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import weapon.gunsmod.app.R;

/**
 * Android's part for the app under Robolectric: starts the process and the launcher activity,
 * runs the main looper and the app's background work, starts the activities and services that the
 * app asks for, takes the user's taps and shows what the screen shows.
 */
public class Host {

    private static HttpServer server;

    public final Application app = RuntimeEnvironment.getApplication();
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Intents the app sent outside itself: store pages, the game, the system settings. */
    public final List<Intent> outside = new ArrayList<>();
    private int printedOutside;
    private int printedToasts;
    private ShadowActivity.PermissionsRequest answered;
    private String printedMods = "";

    /** (Re)starts the config server replacement on the port that R.string.url names; null stops it. */
    public static void serve(Path folder) throws IOException {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (folder != null) {
            server = ConfigServer.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.url)).getPort(), folder);
        }
    }

    /** A new process of the app, started from its launcher activity. */
    public static Host launch() throws Exception {
        newProcess();
        Host host = new Host();
        host.start(host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName()));
        host.run();
        return host;
    }

    /** What Android gives a new process of the app. */
    public static void newProcess() throws Exception {
        // Static state lives as long as the process: a new one starts empty.
        clear(weapon.gunsmod.app.Application.class, "mData");
        clear(FileProvider.class, "sCache");
        Appodeal.key = null;
        Appodeal.disabledNetworks.clear();
        Appodeal.shown.clear();
        // Android creates the manifest's providers at process start; Robolectric does not.
        Robolectric.setupContentProvider(PicassoProvider.class, "weapon.gunsmod.app.com.squareup.picasso");
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        if (field.get(null) instanceof Map) {
            ((Map<?, ?>) field.get(null)).clear();
        } else {
            field.set(null, null);
        }
    }

    /**
     * Makes the game under the package that R.string.game_package names: a launcher activity, and
     * one that opens mods installed, taking VIEW intents for the app's files.
     */
    public void installGame() {
        String game = app.getString(R.string.game_package);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        IntentFilter open = new IntentFilter(Intent.ACTION_VIEW);
        open.addCategory(Intent.CATEGORY_DEFAULT);
        open.addDataScheme("content");
        addActivity(new ComponentName(game, game + ".Main"), launcher);
        addActivity(new ComponentName(game, game + ".Import"), open);
    }

    private void addActivity(ComponentName activity, IntentFilter filter) {
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    public Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    private void start(Intent intent) throws Exception {
        ComponentName component = intent.getComponent();
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            // The permission prompt is answered by tap("allow") or tap("deny").
            if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
                outside.add(intent);
            }
            return;
        }
        Class<?> type = Class.forName(component.getClassName());
        if (Service.class.isAssignableFrom(type)) {
            Robolectric.buildService(type.asSubclass(Service.class), intent).create().startCommand(0, 1);
            return;
        }
        if (!stack.isEmpty()) {
            ActivityController<? extends Activity> covered = stack.get(stack.size() - 1).pause().stop();
            // As Android does, an activity that keeps no history is finished once covered, and one
            // that is finishing is destroyed then.
            if ((app.getPackageManager().getActivityInfo(covered.get().getComponentName(), 0).flags & ActivityInfo.FLAG_NO_HISTORY) != 0) {
                covered.get().finish();
            }
            if (covered.get().isFinishing()) {
                stack.remove(covered.destroy());
            }
        }
        stack.add(Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup());
    }

    /** Runs the looper and background work until nothing has happened for 15 rounds. */
    public void run() throws Exception {
        long end = System.currentTimeMillis() + 20000;
        int calm = 0;
        while (calm < 15 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            boolean moved = false;
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                start(next);
                moved = true;
            }
            // Only the app's own services run here: the metrics library's service, in a process
            // of its own, talks to servers that this machine can't reach.
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().startsWith("weapon.gunsmod.app.")) {
                    start(next);
                    moved = true;
                }
            }
            if (!stack.isEmpty() && top().isFinishing()) {
                stack.remove(stack.size() - 1).pause().stop().destroy();
                if (!stack.isEmpty()) {
                    stack.get(stack.size() - 1).restart().resume();
                }
                moved = true;
            }
            calm = moved || busy() || !shadowOf(Looper.getMainLooper()).isIdle() ? 0 : calm + 1;
            Thread.sleep(20);
        }
    }

    /** True while another thread runs the app's code, a network call or an image load. */
    private static boolean busy() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getKey() == Thread.currentThread() ? new StackTraceElement[0] : thread.getValue()) {
                if (frame.getClassName().startsWith("weapon.gunsmod.app.") || frame.getClassName().startsWith("okhttp3.RealCall")
                        || frame.getClassName().startsWith("com.squareup.picasso.BitmapHunter")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A tap on the view with this id name in the topmost window, "back" (to the topmost dialog
     * while one shows), or "allow" / "deny" at a permission prompt.
     */
    public void tap(String name) throws Exception {
        if (stack.isEmpty()) {
            throw new IllegalStateException("No " + name + ": the app has closed");
        }
        ShadowActivity.PermissionsRequest request = permissionPrompt();
        List<DialogFragment> dialogs = dialogs();
        if (request != null && (name.equals("allow") || name.equals("deny"))) {
            answered = request;
            int[] results = new int[request.requestedPermissions.length];
            if (name.equals("allow")) {
                shadowOf(app).grantPermissions(request.requestedPermissions);
            } else {
                Arrays.fill(results, PackageManager.PERMISSION_DENIED);
            }
            top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        } else if (name.equals("back") && !dialogs.isEmpty()) {
            // A cancelable dialog is cancelled; one that isn't ignores it.
            dialogs.get(dialogs.size() - 1).getDialog().onBackPressed();
        } else if (name.equals("back")) {
            top().onBackPressed();
        } else {
            View view = find(name);
            if (view == null) {
                throw new IllegalStateException("No " + name + " on " + screen());
            }
            view.performClick();
        }
        run();
    }

    public ShadowActivity.PermissionsRequest permissionPrompt() {
        ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
        return request == answered ? null : request;
    }

    /** The shown view with this id name in the topmost window: a dialog takes all touches. */
    public View find(String name) {
        View view = roots().get(0).findViewById(app.getResources().getIdentifier(name, "id", app.getPackageName()));
        return view != null && view.isShown() ? view : null;
    }

    /** The dialogs showing over the activity on top. */
    private List<DialogFragment> dialogs() {
        List<DialogFragment> dialogs = new ArrayList<>();
        if (top() instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) top()).getSupportFragmentManager().getFragments()) {
                if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                        && ((DialogFragment) fragment).getDialog().isShowing()) {
                    dialogs.add((DialogFragment) fragment);
                }
            }
        }
        return dialogs;
    }

    /** The windows showing, topmost first: dialogs, then the activity. */
    public List<View> roots() {
        List<View> roots = new ArrayList<>();
        for (DialogFragment dialog : dialogs()) {
            roots.add(0, dialog.getDialog().getWindow().getDecorView());
        }
        roots.add(top().getWindow().getDecorView());
        return roots;
    }

    /** The screen on top: activity, dialog and visible texts. */
    public String screen() {
        if (stack.isEmpty()) {
            return "(app closed)";
        }
        StringBuilder out = new StringBuilder(top().getClass().getSimpleName());
        for (DialogFragment dialog : dialogs()) {
            out.append(" + ").append(dialog.getClass().getSimpleName());
        }
        for (View root : roots()) {
            texts(root, out);
        }
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  | ").append(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            out.append("\n  | [image]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Prints the screen and what happened outside it since the last print. */
    public void print() {
        System.out.println("== " + screen());
        if (ShadowToast.shownToastCount() > printedToasts) {
            printedToasts = ShadowToast.shownToastCount();
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (; printedOutside < outside.size(); printedOutside++) {
            Intent intent = outside.get(printedOutside);
            Object target = intent.getData() != null || intent.getComponent() == null ? intent.getData() : intent.getComponent().getPackageName();
            System.out.println("   intent out: " + intent.getAction() + " " + target);
        }
        if (!stack.isEmpty() && permissionPrompt() != null) {
            System.out.println("   permission prompt: " + String.join(", ", permissionPrompt().requestedPermissions));
        }
        TreeSet<String> mods = new TreeSet<>();
        File folder = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.path));
        list(folder, folder, mods);
        if (!mods.toString().equals(printedMods)) {
            printedMods = mods.toString();
            System.out.println("   mods folder " + folder + ": " + printedMods);
        }
    }

    private static void list(File folder, File file, TreeSet<String> out) {
        File[] children = file.listFiles();
        if (children == null) {
            out.add(folder.toPath().relativize(file.toPath()).toString());
            return;
        }
        for (File child : children) {
            list(folder, child, out);
        }
    }
}
