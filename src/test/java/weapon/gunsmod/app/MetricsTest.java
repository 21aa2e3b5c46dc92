/*
 * Checks that AppMetrica activates only when the stored config carries an appmetrica key. With the
 * key removed, init and send leave no AppMetrica log entry at all. With the config left as is, the
 * same calls lead to an "Activate AppMetrica" entry.
 */
package weapon.gunsmod.app;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import weapon.gunsmod.app.helper.AppMetricaHelper;

/** Metrics are activated once a process: this class runs in a JVM of its own. */
public class MetricsTest extends Base {

    @Test
    public void metricsStartOnlyWithAKey() throws Exception {
        store(data -> data.getAsJsonObject("config").getAsJsonObject("appmetrica").remove("key"));
        Activity activity = open(Activity.class, null);
        AppMetricaHelper.init(activity);
        AppMetricaHelper.send(activity, "MainActivity");
        assertTrue(ShadowLog.getLogsForTag("AppMetrica").isEmpty());

        // An edit that changes nothing stores the config with its key in place, so this second
        // init is expected to activate metrics.
        store(data -> { });
        AppMetricaHelper.init(activity);
        AppMetricaHelper.send(activity, "MainActivity");
        // The activation logs can arrive after send returns, so this polls up to 100 times at 20
        // ms (about 2 s), pumping the main looper each round, until at least two AppMetrica
        // entries exist.
        for (int i = 0; i < 100 && ShadowLog.getLogsForTag("AppMetrica").size() < 2; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(ShadowLog.getLogsForTag("AppMetrica").stream().anyMatch(log -> log.msg.startsWith("Activate AppMetrica")));
    }
}
