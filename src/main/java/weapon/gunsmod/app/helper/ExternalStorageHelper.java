/*
 * Gives the mods folder, a folder named by R.string.path under external storage, and creates it on
 * each call when it is missing.
 */
package weapon.gunsmod.app.helper;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import weapon.gunsmod.app.R;

public class ExternalStorageHelper {

    /**
     * The mods folder, /sdcard/<path>/, created when missing.
     */
    public static File getPhoneSdCardMcpePath(Context context) {
        File directory = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.path));
        // mkdirs also creates missing parent folders and does nothing when the folder already
        // exists.
        directory.mkdirs();
        return directory;
    }
}
