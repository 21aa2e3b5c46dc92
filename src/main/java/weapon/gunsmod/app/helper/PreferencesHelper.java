/*
 * Stores strings in one private SharedPreferences file and builds two things on top of it. The
 * whole Data model is kept as Gson JSON under "data", and a GDPR consent flag is kept under
 * "gdpr". Each write goes through set and commits synchronously.
 */
package weapon.gunsmod.app.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import weapon.gunsmod.app.model.Data;

public class PreferencesHelper {

    private static final String DATA = "data";
    private static final String GDPR = "gdpr";

    public static void set(Context context, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // commit blocks until the value has been written to disk.
        editor.commit();
    }

    public static String get(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("", Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, "");
    }

    public static void setData(Context context, Data data) {
        Gson gson = new Gson();
        set(context, DATA, gson.toJson(data));
    }

    public static Data getData(Context context) {
        Gson gson = new Gson();
        String dataString = get(context, DATA);
        return gson.fromJson(dataString, Data.class);
    }

    public static void setGdpr(Context context) {
        set(context, GDPR, "true");
    }

    /**
     * Any stored value other than exactly "true", including an unset key, reads as false.
     */
    public static boolean getGdpr(Context context) {
        String value = get(context, GDPR);
        return value.equals("true");
    }
}
