/*
 * Gson model of the server's startup answer: the config, the main mod, the bonus mod, the
 * recommended apps and the help text. getDefault builds a fallback that callers can read through
 * getConfig and getMainExtension without meeting null.
 */
package weapon.gunsmod.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The startup data from the server; kept in memory and in preferences.
 */
public class Data {

    @SerializedName("config")
    @Expose
    private Config config;

    @SerializedName("main_extension")
    @Expose
    private MainExtension mainExtension;

    /**
     * Stays null when the answer has no bonus_extensions, and getDefault also leaves it null, so
     * callers must handle a missing bonus.
     */
    @SerializedName("bonus_extensions")
    @Expose
    private BonusExtensions bonusExtensions;

    @SerializedName("recommended_apps")
    @Expose
    private List<RecommendedApp> recommendedApps = new ArrayList<>();

    /**
     * Starts empty, so a missing help_text reads as an empty string.
     */
    @SerializedName("help_text")
    @Expose
    private String helpText = "";

    /**
     * Used until the server answers: no ad or metrics key, no placements, no delay, no bonus.
     */
    public static Data getDefault() {
        // Only the delay and the two sections are set here: the delay is 0 and the ad and metrics
        // sections are empty objects, so their keys are null.
        Config config = new Config();
        config.setAppStartDelay(0L);
        config.setAppodeal(new Appodeal());
        config.setAppmetrica(new Appmetrica());

        Data data = new Data();
        data.config = config;
        // An empty MainExtension gives an empty title, description, file and image list.
        // recommendedApps and helpText keep their initial values.
        data.mainExtension = new MainExtension();
        return data;
    }

    public Config getConfig() {
        return config;
    }

    public MainExtension getMainExtension() {
        return mainExtension;
    }

    public BonusExtensions getBonusExtensions() {
        return bonusExtensions;
    }

    public List<RecommendedApp> getRecommendedApps() {
        return recommendedApps;
    }

    public String getHelpText() {
        return helpText;
    }
}
