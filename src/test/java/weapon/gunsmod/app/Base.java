package weapon.gunsmod.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.Consumer;

import host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import weapon.gunsmod.app.helper.PreferencesHelper;
import weapon.gunsmod.app.model.Data;

/** Starts the config server replacement from stubs/server around each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class Base {

    protected static final Path STUBS = Paths.get("stubs/server");
    protected static final String BASE = "http://127.0.0.1:8765";
    protected final android.app.Application app = RuntimeEnvironment.getApplication();

    @Before
    public void serve() throws Exception {
        Host.newProcess();
        Host.serve(STUBS);
    }

    @After
    public void stop() throws Exception {
        Host.serve(null);
    }

    /** The stub server's data, changed as the test needs. */
    protected static String json(Consumer<JsonObject> change) throws Exception {
        String text = new String(Files.readAllBytes(STUBS.resolve("data/weapon.gunsmod.app.json")), "UTF-8");
        JsonObject data = JsonParser.parseString(text.replace("${base}", BASE)).getAsJsonObject();
        change.accept(data);
        return data.toString();
    }

    /** The stub server with changed data. */
    protected static void serve(Consumer<JsonObject> change) throws Exception {
        Path folder = Files.createTempDirectory("server");
        Files.createDirectories(folder.resolve("data"));
        Files.write(folder.resolve("data/weapon.gunsmod.app.json"), json(change).getBytes("UTF-8"));
        Files.createSymbolicLink(folder.resolve("files"), STUBS.resolve("files").toAbsolutePath());
        Host.serve(folder);
    }

    /** Stores the data as the app does and forgets the copy in memory, as a new process. */
    protected void store(Consumer<JsonObject> change) throws Exception {
        PreferencesHelper.setData(app, new Gson().fromJson(json(change), Data.class));
        Host.newProcess();
    }

    /** A screen started directly, with the stored data. */
    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The user has consented; the launcher has loaded the data and shows the main screen. */
    protected Host consented() throws Exception {
        PreferencesHelper.setGdpr(app);
        return Host.launch();
    }

    /** The finish screen, opened from the screen on top. */
    protected static void finish(Host host) throws Exception {
        host.top().startActivity(new Intent(host.top(), weapon.gunsmod.app.activity.FinishActivity.class));
        host.run();
    }

    protected static String text(Host host, String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    protected static Intent last(List<Intent> intents) {
        return intents.get(intents.size() - 1);
    }
}
