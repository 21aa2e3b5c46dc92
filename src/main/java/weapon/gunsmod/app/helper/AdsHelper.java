/*
 * Wraps the Appodeal ad SDK using the remote config held in the app's Data. init reads the SDK
 * key, disables the listed networks and initializes the SDK. show and getPlacement look for
 * placements that match an activity name and an event, and each placement must also pass a random
 * probability roll. Data and its config must already be loaded, since every method dereferences
 * them directly.
 */
package weapon.gunsmod.app.helper;

import android.app.Activity;

import java.util.List;

import weapon.gunsmod.app.Application;
import weapon.gunsmod.app.R;
import weapon.gunsmod.app.model.Appodeal;
import weapon.gunsmod.app.model.Data;
import weapon.gunsmod.app.model.Placement;

public class AdsHelper {

    public static final int ADS_NULL = 0;
    public static final int ADS_GP = 1;
    public static final int ADS_INSTALL = 2;
    public static final int ADS_GP_LIST = 3;
    public static final int ADS_RUN = 4;
    public static final int ADS_BONUS = 5;

    public static void init(Activity activity) {

        Data data = Application.getData(activity);
        Appodeal appodeal = data.getConfig().getAppodeal();
        String key = appodeal.getKey();

        // A null or empty key skips all SDK setup, including disabling networks.
        if (key == null || key.equals("")) {
            return;
        }

        // Networks are disabled before initialize is called, so the SDK starts without them.
        List<String> disabledNetworks = appodeal.getDisabledNetworks();
        for (String network : disabledNetworks) {
            com.appodeal.ads.Appodeal.disableNetwork(activity, network);
        }

        // The MREC view id is registered before initialize, in the same setup pass.
        com.appodeal.ads.Appodeal.setMrecViewId(R.id.appodealMrecView);
        com.appodeal.ads.Appodeal.initialize(activity, key, appodeal.getInitTypes().intValue(), true);
    }

    public static void show(Activity activity, Placement placement) {
        com.appodeal.ads.Appodeal.show(activity, placement.getTypes().intValue(), placement.getName());
    }

    public static void show(Activity activity, String activityName, String event) {

        Data data = Application.getData(activity);
        List<Placement> placements = data.getConfig().getAppodeal().getPlacements();

        for (Placement placement : placements) {
            // Each matching placement is rolled on its own, so one event can show several
            // placements. For example, probability 0.3 passes about 30% of the time, and 1.0
            // always passes because Math.random() stays below 1. Every placement needs a non-null
            // activity and event.
            if (placement.getActivity().equals(activityName) && placement.getEvent().equals(event) && Math.random() <= placement.getProbability()) {
                show(activity, placement);
            }
        }
    }

    public static Placement getPlacement(Activity activity, String activityName, String event) {

        Data data = Application.getData(activity);
        List<Placement> placements = data.getConfig().getAppodeal().getPlacements();

        for (Placement placement : placements) {
            // Returns the first matching placement that wins its roll. A match that loses its roll
            // is skipped and later placements are still tried. null means none passed.
            if (placement.getActivity().equals(activityName) && placement.getEvent().equals(event) && Math.random() <= placement.getProbability()) {
                return placement;
            }
        }

        return null;
    }
}
