/*
 * Gson model for the app's remote configuration: a start delay plus the settings objects for the
 * Appodeal and AppMetrica SDKs. JSON names come from @SerializedName. Because the delay is a boxed
 * Long, it stays null when the JSON omits it.
 */
package weapon.gunsmod.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Config {

    @SerializedName("app_start_delay")
    @Expose
    private Long appStartDelay;

    @SerializedName("appodeal")
    @Expose
    private Appodeal appodeal;

    @SerializedName("appmetrica")
    @Expose
    private Appmetrica appmetrica;

    public Long getAppStartDelay() {
        return appStartDelay;
    }

    public void setAppStartDelay(Long appStartDelay) {
        this.appStartDelay = appStartDelay;
    }

    public Appodeal getAppodeal() {
        return appodeal;
    }

    public void setAppodeal(Appodeal appodeal) {
        this.appodeal = appodeal;
    }

    public Appmetrica getAppmetrica() {
        return appmetrica;
    }

    public void setAppmetrica(Appmetrica appmetrica) {
        this.appmetrica = appmetrica;
    }
}
