/*
 * Starts Yandex AppMetrica and reports events only when the remote config carries a non-empty key.
 * Both methods look up the key again on every call and swallow any exception, so missing config or
 * an SDK error never reaches the caller.
 */
package weapon.gunsmod.app.helper;

import android.app.Activity;

import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import weapon.gunsmod.app.Application;
import weapon.gunsmod.app.model.Data;

public class AppMetricaHelper {

    public static void init(Activity activity) {
        try {
            Data data = Application.getData(activity);
            String key = data.getConfig().getAppmetrica().getKey();

            if (key == null || key.equals("")) {
                return;
            }

            YandexMetrica.activate(activity, YandexMetricaConfig.newConfigBuilder(key).build());
            // Auto-tracking is attached to the Application object, after activation has run.
            YandexMetrica.enableActivityAutoTracking(activity.getApplication());
        } catch (Exception e) {}
    }

    public static void send(Activity activity, String message) {
        try {
            Data data = Application.getData(activity);
            String key = data.getConfig().getAppmetrica().getKey();

            if (key == null || key.equals("")) {
                return;
            }

            // send rechecks only the key and does not check that init has run.
            YandexMetrica.reportEvent(message);
        } catch (Exception e) {}
    }
}
