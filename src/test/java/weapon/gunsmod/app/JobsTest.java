/*
 * Checks the app's user jobs end to end. Each test either launches the app through Host or opens
 * one screen directly with stored data, taps views by id name, then asserts on the screen, the
 * intents sent outside the app, the preferences, the mods folder and the state the ad SDK records.
 * Before each test, Base starts a new process and the stub config server. Two tests swap in
 * MockWebServer to see the raw request or to send a body without a length. The download and held
 * helpers are shared by the zip tests.
 */
package weapon.gunsmod.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.provider.Settings;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appodeal.ads.Appodeal;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import host.Host;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import weapon.gunsmod.app.activity.FinishActivity;
import weapon.gunsmod.app.activity.HelpActivity;
import weapon.gunsmod.app.activity.MainActivity;
import weapon.gunsmod.app.activity.NetworkActivity;
import weapon.gunsmod.app.helper.ExternalStorageHelper;
import weapon.gunsmod.app.helper.FileHelper;
import weapon.gunsmod.app.helper.PreferencesHelper;
import weapon.gunsmod.app.service.DownloadService;
import weapon.gunsmod.app.view.ImageView_16_9;
import weapon.gunsmod.app.view.LoadView;
import weapon.gunsmod.app.view.ViewPager;

/** One test for each job in JOBS.md, run as a user runs the app. */
public class JobsTest extends Base {

    @Test
    public void consentIsAskedOnceWithALink() throws Exception {
        // No consent is stored yet, so the launcher shows the consent dialog over LoadActivity.
        Host host = Host.launch();
        assertTrue(host.screen().startsWith("LoadActivity + GdprDialog"));
        Spanned text = (Spanned) ((TextView) host.find("tvText")).getText();
        // The first link span in the dialog text must cover exactly the phrase Learn more.
        URLSpan link = text.getSpans(0, text.length(), URLSpan.class)[0];
        assertEquals("Learn more.", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
        // Agreeing stores the consent, and the same run of the host carries on to the main screen.
        host.tap("btnYes");
        assertTrue(PreferencesHelper.getGdpr(app));
        assertTrue(host.top() instanceof MainActivity);

        // A second process reads the stored consent, so the dialog is skipped.
        Host again = Host.launch();
        assertFalse(again.screen().contains("GdprDialog"));
        assertTrue(again.top() instanceof MainActivity);
    }

    @Test
    public void startupDataIsAskedWithHeadersAndStored() throws Exception {
        // Stops the stub server so MockWebServer can bind port 8765 and answer once with the
        // unchanged stub data.
        Host.serve(null);
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(json(data -> { })));
        server.start(8765);
        try {
            Host host = consented();
            // takeRequest blocks until the app's startup request arrives. X-LOCALE must equal the
            // locale's toString, such as en_US.
            RecordedRequest request = server.takeRequest();
            assertEquals("/api/v2/initial-request", request.getPath());
            assertEquals("weapon.gunsmod.app", request.getHeader("X-BUNDLE"));
            assertEquals(app.getResources().getConfiguration().locale.toString(), request.getHeader("X-LOCALE"));
            assertTrue(host.top() instanceof MainActivity);
            assertEquals("Guns Mod", PreferencesHelper.getData(app).getMainExtension().getTitle());
            // Checks the copy in memory as well as the stored one, and checks that the ad key
            // reached the SDK.
            assertEquals("Guns Mod", Application.getData(host.top()).getMainExtension().getTitle());
            assertEquals("stub-ads-key", Appodeal.key);
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void offlineWaitsForAConnection() throws Exception {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // The active network is saved so it can be put back later, and null makes
        // NetworkHelper.isOnline report false.
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Host host = consented();
        assertTrue(host.top() instanceof NetworkActivity);
        TextView subtitle = (TextView) host.find("tvSubtitle");
        // The subtitle must be underlined, which marks it as the tappable link to the settings.
        assertNotEquals(0, subtitle.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG);
        host.tap("tvSubtitle");
        // The settings intent goes outside the app, so Host records it in outside and does not
        // start it.
        Intent settings = last(host.outside);
        assertEquals(Settings.ACTION_SETTINGS, settings.getAction());
        // Back from the settings in a phone's order: restarted, the result, then resumed.
        ActivityController<? extends Activity> network = host.stack.get(0).pause().stop();
        // The network is restored while the activity is stopped, so the check that runs on return
        // finds the device online.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        network.restart();
        shadowOf(network.get()).receiveResult(settings, Activity.RESULT_CANCELED, null);
        network.resume();
        host.run();
        assertTrue(host.top() instanceof MainActivity);
        // NetworkActivity must have finished itself, which leaves the main screen as the only
        // activity.
        assertEquals(1, host.stack.size());
        // Back shows the exit dialog, and agreeing finishes the last activity.
        host.tap("back");
        host.tap("btnYes");
        assertTrue(host.stack.isEmpty());

        // The second path: the connection comes back while the app waits, and a
        // CONNECTIVITY_ACTION broadcast announces it instead of a return from the settings.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        host = consented();
        shadowOf(connectivity).setActiveNetworkInfo(online);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.run();
        assertTrue(host.top() instanceof MainActivity);
        assertEquals(1, host.stack.size());
    }

    @Test
    public void mainScreenShowsTheMod() throws Exception {
        Host host = consented();
        assertEquals("Guns Mod", text(host, "tvTitle"));
        TextView description = (TextView) host.find("tvDescription");
        // One link and a LinkMovementMethod together make the link in the description respond to
        // taps.
        assertEquals(1, ((Spanned) description.getText()).getSpans(0, description.length(), URLSpan.class).length);
        assertTrue(description.getMovementMethod() instanceof LinkMovementMethod);
        ViewPager slides = (ViewPager) host.find("vp");
        // The stub mod has two images, so the pager has two slides, and the first slide's picture
        // must already be loaded.
        assertEquals(2, slides.getAdapter().getCount());
        assertNotNull(((ImageView) slides.findViewById(R.id.iv)).getDrawable());
        // The store button shows the first recommended app's title, and the list holds both apps.
        assertEquals("Cars Mod", text(host, "btnGp"));
        assertEquals(2, ((RecyclerView) host.find("rv")).getAdapter().getItemCount());
        host.tap("btnHelp");
        assertTrue(host.top() instanceof HelpActivity);
    }

    @Test
    public void installDownloadsUnpacksAndFinishes() throws Exception {
        Host host = consented();
        // Install first asks for the storage permission. The run that ends the allow tap does the
        // download, the unpacking and the move to the finish screen.
        host.tap("btnInstall");
        assertNotNull(host.permissionPrompt());
        host.tap("allow");
        assertTrue(host.top() instanceof FinishActivity);
        File mods = ExternalStorageHelper.getPhoneSdCardMcpePath(app);
        assertTrue(new File(mods, "guns/items/rifle.json").isFile());
        // The zip is deleted once it is unpacked, and only its contents stay in the mods folder.
        assertFalse(new File(mods, "guns.zip").exists());

        host.tap("back");
        // Back on the main screen, the button now shows the run label, and a tap goes straight to
        // the finish screen.
        assertEquals(app.getString(R.string.activity_main_run), text(host, "btnInstall"));
        host.tap("btnInstall");
        assertTrue(host.top() instanceof FinishActivity);
    }

    @Test
    public void downloadServiceReportsProgressAndUnzips() throws Exception {
        List<Integer> codes = new ArrayList<>();
        List<Integer> progress = new ArrayList<>();
        download(BASE + "/files/guns.zip", codes, progress);
        // The last code must be STATUS_OK, and the last progress value must be 100.
        assertEquals(DownloadService.STATUS_OK, (int) codes.get(codes.size() - 1));
        assertEquals(100, (int) progress.get(progress.size() - 1));
        File mods = ExternalStorageHelper.getPhoneSdCardMcpePath(app);
        assertTrue(new File(mods, "guns/manifest.json").isFile());
        assertFalse(new File(mods, "guns.zip").exists());
        // The deleted zip must not still be open in this process.
        assertFalse(held(new File(mods, "guns.zip")));

        // A server that sends no length: the progress stays within 0 to 100.
        MockWebServer server = new MockWebServer();
        // A chunked body in 1024-byte pieces has no Content-Length, so the total size is unknown,
        // yet every progress value must stay between 0 and 100.
        server.enqueue(new MockResponse().setChunkedBody(new okio.Buffer().write(Files.readAllBytes(STUBS.resolve("files/guns.zip"))), 1024));
        server.start();
        codes.clear();
        progress.clear();
        try {
            download(server.url("/files/guns.zip").toString(), codes, progress);
        } finally {
            server.shutdown();
        }
        assertEquals(DownloadService.STATUS_OK, (int) codes.get(codes.size() - 1));
        assertTrue(progress.stream().allMatch(p -> p >= 0 && p <= 100));
    }

    /** Whether this process still holds the file open, as Linux lists it in /proc/self/fd. */
    static boolean held(File file) throws Exception {
        // Uses the canonical path because /proc shows resolved paths. startsWith also matches the
        // " (deleted)" suffix that Linux adds to the link of a removed file.
        String path = file.getCanonicalPath();
        try (java.util.stream.Stream<java.nio.file.Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            return fds.anyMatch(fd -> {
                try {
                    return Files.readSymbolicLink(fd).toString().startsWith(path);
                } catch (java.io.IOException e) {
                    // A descriptor can close between the listing and the read, and it is then
                    // skipped.
                    return false;
                }
            });
        }
    }

    /** Runs DownloadService as Android does and waits for its last result. */
    static void download(String url, List<Integer> codes, List<Integer> progress) throws Exception {
        // The receiver's Handler is on the main looper, so under AndroidResultReceiver results
        // arrive only when the loop below idles that looper.
        Intent intent = new Intent().putExtra(DownloadService.URL, url)
                .putExtra(DownloadService.RECEIVER, new ResultReceiver(new Handler(Looper.getMainLooper())) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        codes.add(resultCode);
                        // Only STATUS_PROCESS carries a progress value in its Bundle; other codes
                        // are recorded without one.
                        if (resultCode == DownloadService.STATUS_PROCESS) {
                            progress.add(resultData.getInt(DownloadService.PROGRESS));
                        }
                    }
                });
        // startCommand with flags 0 and start id 1, as a first start would have.
        Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
        // Polls up to 500 times every 10 ms, about 5 seconds, until a code other than
        // STATUS_PROCESS arrives, and otherwise returns with what was collected.
        for (int i = 0; i < 500 && (codes.isEmpty() || codes.get(codes.size() - 1) == DownloadService.STATUS_PROCESS); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void recommendedAppsOpenTheStore() throws Exception {
        Host host = consented();
        host.tap("btnGp");
        // Each store tap shows up as the newest outside intent, with the app's store URL as its
        // data.
        assertEquals("https://play.google.com/store/apps/details?id=example.cars", last(host.outside).getDataString());
        ((RecyclerView) host.find("rv")).getChildAt(1).performClick();
        host.run();
        assertEquals("https://play.google.com/store/apps/details?id=example.maps", last(host.outside).getDataString());

        // This screen is opened without Host, so the intent it starts is read straight from its
        // shadow.
        FinishActivity finish = open(FinishActivity.class, null);
        ((RecyclerView) finish.findViewById(R.id.rv)).getChildAt(0).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=example.cars",
                shadowOf(finish).getNextStartedActivity().getDataString());
    }

    @Test
    public void finishScreenStartsTheModInTheGame() throws Exception {
        Host host = consented();
        // The game is installed so that its launch intent and VIEW filter resolve.
        host.installGame();
        finish(host);
        // The stub data has a bonus mod, so the bonus button is visible.
        assertEquals(View.VISIBLE, host.find("btnBonus").getVisibility());
        host.tap("btnStart");
        assertEquals(Intent.ACTION_MAIN, last(host.outside).getAction());
        // No file under the stub's name is in the mods folder, so IntentHelper falls back to the
        // game's launch intent.
        assertEquals("com.mojang.minecraftpe", last(host.outside).getComponent().getPackageName());

        // The stored data now names a .mcworld file, and that file is copied into the mods folder,
        // so start sends a VIEW intent with its FileProvider URI.
        store(data -> data.getAsJsonObject("main_extension").addProperty("file", BASE + "/files/range.mcworld"));
        java.nio.file.Files.copy(STUBS.resolve("files/range.mcworld"), new File(ExternalStorageHelper.getPhoneSdCardMcpePath(app), "range.mcworld").toPath());
        finish(host);
        host.tap("btnStart");
        assertEquals(Intent.ACTION_VIEW, last(host.outside).getAction());
        assertTrue(last(host.outside).getDataString().endsWith("/games/com.mojang/range.mcworld"));
        // Help can also be opened from the finish screen.
        host.tap("btnHelp");
        assertTrue(host.top() instanceof HelpActivity);
    }

    @Test
    public void bonusDownloadsThenRuns() throws Exception {
        Host host = consented();
        host.installGame();
        finish(host);
        host.tap("btnBonus");
        // The dialog shows the bonus title and description from the stub data.
        assertTrue(host.screen().contains("BonusDialog"));
        assertTrue(host.screen().contains("Bonus map"));
        assertTrue(host.screen().contains("A shooting range to try the weapons."));
        // The first tap downloads the bonus, after which the button shows the run label and the
        // file is in the mods folder.
        host.tap("btnBonusStart");
        assertEquals(app.getString(R.string.dialog_bonus_run), text(host, "btnBonusStart"));
        assertTrue(new File(ExternalStorageHelper.getPhoneSdCardMcpePath(app), "range.mcworld").isFile());
        // The second tap opens the downloaded map in the game.
        host.tap("btnBonusStart");
        assertTrue(last(host.outside).getDataString().endsWith("/games/com.mojang/range.mcworld"));

        // Turned while the download runs: the dialog that shows gets its results.
        host.tap("back");
        host.tap("btnBonus");
        // performClick without run starts the download, and recreate turns the screen while the
        // download is still running.
        host.find("btnBonusStart").performClick();
        host.stack.get(host.stack.size() - 1).recreate();
        // The dialog shown after the turn must still be loading.
        assertEquals(app.getString(R.string.loading), text(host, "btnBonusStart"));
        host.run();
        assertEquals(app.getString(R.string.dialog_bonus_run), text(host, "btnBonusStart"));
        // A single tap must send exactly one outside intent.
        int sent = host.outside.size();
        host.tap("btnBonusStart");
        assertEquals(sent + 1, host.outside.size());
    }

    @Test
    public void helpFillsInThePlaceholders() throws Exception {
        // Stores the unchanged stub data, and the new process makes HelpActivity read it from the
        // preferences.
        store(data -> { });
        TextView text = open(HelpActivity.class, null).findViewById(R.id.tvText);
        // The placeholders are filled with the mods folder path, and with the app name followed by
        // its package.
        assertTrue(text.getText().toString().contains("saved in /sdcard/games/com.mojang/."));
        assertTrue(text.getText().toString().contains("Guns Mod (weapon.gunsmod.app)"));
        URLSpan link = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class)[0];
        // The referrer is URL-encoded once, so = appears as %3D and & as %26.
        assertEquals("https://play.google.com/store/apps/details?id=weapon.gunsmod.app"
                + "&referrer=utm_campaign%3Dsea%26utm_source%3Dweapon.gunsmod.app", link.getURL());
        assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
        // Without a file name no error ad is shown, but with FILE_NAME the help_error placement is
        // shown.
        assertFalse(Appodeal.shown.contains("help_error"));

        open(HelpActivity.class, new Intent(app, HelpActivity.class).putExtra(HelpActivity.FILE_NAME, "guns.zip"));
        assertTrue(Appodeal.shown.contains("help_error"));
    }

    @Test
    public void exitAsksFirst() throws Exception {
        Host host = consented();
        // Back on the main screen shows ExitDialog, and No closes it.
        host.tap("back");
        assertTrue(host.screen().startsWith("MainActivity + ExitDialog"));
        host.tap("btnNo");
        // The first line of screen() lists the activity and any dialogs, so a bare name means no
        // dialog is showing.
        assertEquals("MainActivity", host.screen().split("\n")[0]);
        host.tap("back");
        // The second back cancels the dialog that the first back opened, so the main screen stays.
        host.tap("back");
        assertEquals("MainActivity", host.screen().split("\n")[0]);
        host.tap("back");
        // Back and then Yes finishes the last activity.
        host.tap("btnYes");
        assertTrue(host.stack.isEmpty());
    }

    @Test
    public void adsAreSetUpFromTheConfigAndShownOnEvents() throws Exception {
        consented();
        assertEquals("stub-ads-key", Appodeal.key);
        // The init types, the MREC view id and the disabled networks must all come from the stub
        // config and the app's layout.
        assertEquals(3, Appodeal.initTypes);
        assertEquals(R.id.appodealMrecView, Appodeal.mrecViewId);
        assertEquals(List.of("network_a", "network_b"), Appodeal.disabledNetworks);
        // Launching fires only the main_open placement.
        assertEquals(List.of("main_open"), Appodeal.shown);
    }

    @Test
    public void dataSurvivesAProcessRestart() throws Exception {
        Host host = consented();
        // store saves the data again and clears memory as a new process would, so getData must
        // reload it from the preferences.
        store(data -> { });
        assertEquals("Guns Mod", Application.getData(host.top()).getMainExtension().getTitle());
        assertEquals("stub-ads-key", Appodeal.key);
        // The consent also survives the restart.
        assertTrue(PreferencesHelper.getGdpr(app));
    }

    @Test
    public void customViewsKeepTheirShapeAndFont() throws Exception {
        Host host = Host.launch();
        View root = host.top().findViewById(R.id.flRoot);
        int hidden = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        // Both fullscreen flags must be set on the root, which hides the status bar and the
        // navigation bar.
        assertEquals(hidden, root.getSystemUiVisibility() & hidden);
        Typeface font = ((TextView) host.find("tvText")).getTypeface();
        assertNotNull(font);
        // The text must use a custom font, not the default one.
        assertNotEquals(Typeface.DEFAULT, font);

        ImageView_16_9 image = new ImageView_16_9(app);
        // An exact width of 320 gives a height of 320 × 9 / 16 = 180, and the exact height of 5 is
        // ignored.
        image.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5, View.MeasureSpec.EXACTLY));
        assertEquals(180, image.getMeasuredHeight());

        LoadView load = new LoadView(app);
        load.setLayoutParams(new android.view.ViewGroup.LayoutParams(400, 10));
        load.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY));
        // Progress 25 on a view 400 wide sets the view's own layout width to 400 × 25 / 100 = 100.
        load.setProgress(25);
        assertEquals(100, load.getLayoutParams().width);
    }

    @Test
    public void fileHelpersGiveNamesAndSpace() throws Exception {
        // The name comes from the URL's last segment, split into the base name and the extension.
        assertEquals("guns.zip", FileHelper.getNameByUri(BASE + "/files/guns.zip"));
        assertEquals("zip", FileHelper.getFileExtension("guns.zip"));
        assertEquals("guns", FileHelper.getNameWithoutExtension("guns.zip"));
        // registers 100 blocks, 50 of them free and 10 available, so getFreeStorage must count
        // available blocks: 10 × BLOCK_SIZE.
        ShadowStatFs.registerStats("/data", 100, 50, 10);
        assertEquals(10L * ShadowStatFs.BLOCK_SIZE, FileHelper.getFreeStorage("/data"));
        File zip = new File(app.getCacheDir(), "guns.zip");
        java.nio.file.Files.copy(STUBS.resolve("files/guns.zip"), zip.toPath());
        // unzip extracts into the guns folder, deletes the zip and must not leave it open.
        FileHelper.unzip(zip.getPath(), new File(app.getCacheDir(), "guns").getPath());
        assertTrue(new File(app.getCacheDir(), "guns/items/pistol.json").isFile());
        assertFalse(zip.exists());
        assertFalse(held(zip));
    }
}
