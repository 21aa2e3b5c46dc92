/*
 * Checks the rules and failure paths behind the app's flows. Most tests first edit the stored or
 * served config JSON through a lambda, then open a screen or drive a Host through taps and runs.
 * They then check view visibility, button labels, toasts, the placement names that Appodeal
 * recorded, or DownloadService status codes. The last test also calls FileHelper.unzip directly to
 * show that an entry reaching outside its folder is refused.
 */
package weapon.gunsmod.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.appodeal.ads.Appodeal;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import host.Host;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import weapon.gunsmod.app.activity.FinishActivity;
import weapon.gunsmod.app.activity.HelpActivity;
import weapon.gunsmod.app.activity.LoadActivity;
import weapon.gunsmod.app.activity.MainActivity;
import weapon.gunsmod.app.helper.AdsHelper;
import weapon.gunsmod.app.helper.FileHelper;
import weapon.gunsmod.app.service.DownloadService;

/** The rules, branches and error paths that the jobs rest on. */
public class RulesTest extends Base {

    @Test
    public void placementsMatchScreenEventAndProbability() throws Exception {
        // All four placements use probability 0 or 1, so the outcome is fixed. Only "never" and
        // "always" match MainActivity/onCreate, "other" differs by activity and "store" differs by
        // event.
        store(data -> data.getAsJsonObject("config").getAsJsonObject("appodeal").add("placements", JsonParser.parseString("["
                + "{name:'never', activity:'MainActivity', event:'onCreate', types:3, probability:0},"
                + "{name:'always', activity:'MainActivity', event:'onCreate', types:3, probability:1},"
                + "{name:'other', activity:'FinishActivity', event:'onCreate', types:3, probability:1},"
                + "{name:'store', activity:'MainActivity', event:'ADS_GP', types:3, probability:1}]")));
        Activity activity = open(Activity.class, null);
        AdsHelper.show(activity, "MainActivity", "onCreate");
        // Appodeal.shown lists the placement names passed to show, so exactly one show call
        // happened, for "always"; "never" was skipped at probability 0.
        assertEquals(List.of("always"), Appodeal.shown);
        assertEquals("always", AdsHelper.getPlacement(activity, "MainActivity", "onCreate").getName());
        assertEquals("store", AdsHelper.getPlacement(activity, "MainActivity", "ADS_GP").getName());
        // No placement is configured for the ADS_EXIT event, so the lookup yields null rather than
        // a fallback.
        assertNull(AdsHelper.getPlacement(activity, "MainActivity", "ADS_EXIT"));
    }

    @Test
    public void adsStayOffWithoutAKey() throws Exception {
        // Without an appodeal key, init neither records a key nor disables any network, as the two
        // asserts check.
        store(data -> data.getAsJsonObject("config").getAsJsonObject("appodeal").remove("key"));
        AdsHelper.init(open(Activity.class, null));
        assertNull(Appodeal.key);
        assertTrue(Appodeal.disabledNetworks.isEmpty());
    }

    @Test
    public void startupErrorsShowAToastAndStay() throws Exception {
        // First case: a server folder that is empty, so there is no config to fetch. The app must
        // toast the error and stay on LoadActivity.
        Host.serve(Files.createTempDirectory("empty"));
        Host host = consented();
        assertTrue(host.top() instanceof LoadActivity);
        assertEquals(app.getString(R.string.error), ShadowToast.getTextOfLatestToast());

        Host.serve(null);
        // The toast from the first launch is cleared, so the assert below sees only a toast raised
        // by the second launch.
        ShadowToast.reset();
        host = Host.launch();
        assertTrue(host.top() instanceof LoadActivity);
        assertEquals(app.getString(R.string.error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fewRecommendedAppsHideTheirViews() throws Exception {
        // Removing the element at index 1 leaves too few apps for the list. The Gp button still
        // shows, but the list and its title are hidden. With an empty array the Gp button hides as
        // well.
        store(data -> data.getAsJsonArray("recommended_apps").remove(1));
        MainActivity main = open(MainActivity.class, null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnGp).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rv).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tvRecommended).getVisibility());

        store(data -> data.add("recommended_apps", new JsonArray()));
        assertEquals(View.GONE, open(MainActivity.class, null).findViewById(R.id.btnGp).getVisibility());
    }

    @Test
    public void bonusButtonIsHiddenWithoutBonus() throws Exception {
        // With bonus_extensions absent, the finish screen hides its bonus button.
        store(data -> data.remove("bonus_extensions"));
        assertEquals(View.GONE, open(FinishActivity.class, null).findViewById(R.id.btnBonus).getVisibility());
    }

    @Test
    public void modWithoutAGameOpensHelp() throws Exception {
        Host host = consented();
        finish(host);
        // Starting the mod with no game installed opens HelpActivity, which gets the mod's file
        // name "guns.zip" in its extra.
        host.tap("btnStart");
        assertTrue(host.top() instanceof HelpActivity);
        assertEquals("guns.zip", host.top().getIntent().getStringExtra(HelpActivity.FILE_NAME));
    }

    @Test
    public void deniedPermissionToastsAndRationaleLeadsToSettings() throws Exception {
        Host host = consented();
        host.tap("btnInstall");
        // A plain denial only toasts, and the install button keeps its label.
        host.tap("deny");
        assertEquals(app.getString(R.string.permission_no), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.activity_main_install), text(host, "btnInstall"));

        // Once a rationale is due, a second tap shows a snackbar instead. Its action opens this
        // package's app details settings and toasts the help text.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        host.tap("btnInstall");
        assertTrue(host.screen().contains(app.getString(R.string.permission_no)));
        host.tap("snackbar_action");
        Intent settings = last(host.outside);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:weapon.gunsmod.app", settings.getDataString());
        assertEquals(app.getString(R.string.permission_help), ShadowToast.getTextOfLatestToast());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The permission is granted before the settings result comes back, so the flow carries on
        // to FinishActivity.
        shadowOf(host.top()).receiveResult(settings, Activity.RESULT_OK, null);
        host.run();
        assertTrue(host.top() instanceof FinishActivity);
    }

    @Test
    public void downloadIgnoresTapsAndBackThenErrorAllowsRetry() throws Exception {
        // Pointing the main file at a name the server lacks makes the download fail with a
        // connection error.
        serve(data -> data.getAsJsonObject("main_extension").addProperty("file", BASE + "/files/missing.zip"));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Host host = consented();
        host.find("btnInstall").performClick();
        assertEquals(app.getString(R.string.loading), text(host, "btnInstall"));
        // Back is pressed mid-download, and no ExitDialog may appear. After the failure the button
        // returns to its install label so the user can retry.
        host.top().onBackPressed();
        host.run();
        assertFalse(host.screen().contains("ExitDialog"));
        assertEquals(app.getString(R.string.load_error_connection), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.activity_main_install), text(host, "btnInstall"));
    }

    @Test
    public void bonusIsNotCancelableWhileLoadingAndToastsErrors() throws Exception {
        serve(data -> data.getAsJsonObject("bonus_extensions").addProperty("file", BASE + "/files/missing.mcworld"));
        Host host = consented();
        finish(host);
        host.tap("btnBonus");
        // The dialog is fetched by tag so that its cancelable flag can be read before and after
        // the failed load.
        DialogFragment bonus = (DialogFragment) ((FragmentActivity) host.top()).getSupportFragmentManager().findFragmentByTag("BonusDialog");
        host.find("btnBonusStart").performClick();
        assertFalse(bonus.isCancelable());
        host.run();
        assertTrue(bonus.isCancelable());
        assertEquals(app.getString(R.string.load_error_connection), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.dialog_bonus_install), text(host, "btnBonusStart"));
    }

    @Test
    public void escapingZipEntriesAndBadUrlsFail() throws Exception {
        Path folder = Files.createTempDirectory("evil");
        Files.createDirectories(folder.resolve("files"));
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(folder.resolve("files/evil.zip").toFile()))) {
            // The entry name climbs two levels above whatever folder it is extracted into.
            zip.putNextEntry(new ZipEntry("../../evil.txt"));
            zip.write(1);
        }
        Host.serve(folder);
        List<Integer> codes = new ArrayList<>();
        // The archive exists on the server, yet the last reported status must be the connection
        // error, because its content can't be extracted.
        JobsTest.download(BASE + "/files/evil.zip", codes, new ArrayList<>());
        assertEquals(DownloadService.STATUS_ERROR_CONNECTION, (int) codes.get(codes.size() - 1));
        codes.clear();
        // A string that isn't a URL ends the download with exactly one status, the connection
        // error.
        JobsTest.download("not a url", codes, new ArrayList<>());
        assertEquals(List.of(DownloadService.STATUS_ERROR_CONNECTION), codes);

        File cache = app.getCacheDir();
        Files.copy(folder.resolve("files/evil.zip"), new File(cache, "evil.zip").toPath());
        try {
            // Extracting into cache/evil resolves the entry to cache/evil/../../evil.txt, that is,
            // evil.txt beside the cache folder. unzip must throw SecurityException and write
            // nothing there.
            FileHelper.unzip(new File(cache, "evil.zip").getPath(), new File(cache, "evil").getPath());
            // This is reached only when unzip returned normally instead of refusing the entry.
            throw new AssertionError("unzipped outside its folder");
        } catch (SecurityException expected) {
            assertFalse(new File(cache.getParentFile(), "evil.txt").exists());
        }
    }
}
