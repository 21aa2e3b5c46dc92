package weapon.gunsmod.app.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

import weapon.gunsmod.app.R;
import weapon.gunsmod.app.activity.HelpActivity;

public class IntentHelper {

    /**
     * Opens the app's store page.
     */
    public static void startGp(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Hands the file in the mods folder to the game; a .zip that was unpacked there, and so is gone,
     * starts the game itself. Where neither can be started, the help screen explains how to install
     * it by hand.
     */
    public static void startMcpeMod(Activity activity, String fileName) {
        File file = new File(ExternalStorageHelper.getPhoneSdCardMcpePath(activity), fileName);
        Intent intent;
        if (file.exists()) {
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".files", file);
            intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getString(R.string.game_package));
        }
        if (intent != null && intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            Intent help = new Intent(activity, HelpActivity.class);
            help.putExtra(HelpActivity.FILE_NAME, fileName);
            activity.startActivity(help);
        }
    }
}
