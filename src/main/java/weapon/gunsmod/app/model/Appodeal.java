/*
 * Gson model of the config's ad section: the SDK key, the networks to disable, the init types and
 * the ad placements, read only through getters.
 */
package weapon.gunsmod.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The config's ad section; the SDK class of the same name is com.appodeal.ads.Appodeal.
 */
public class Appodeal {

    @SerializedName("key")
    @Expose
    private String key;

    /**
     * Starts as an empty list, so a config without disabled_networks gives an empty list instead
     * of null.
     */
    @SerializedName("disabled_networks")
    @Expose
    private List<String> disabledNetworks = new ArrayList<>();

    /**
     * Boxed, so it stays null when init_types is absent, as in the object that Data.getDefault
     * builds; callers that unbox it must check for null first.
     */
    @SerializedName("init_types")
    @Expose
    private Integer initTypes;

    @SerializedName("placements")
    @Expose
    private List<Placement> placements = new ArrayList<>();

    public String getKey() {
        return key;
    }

    public List<String> getDisabledNetworks() {
        return disabledNetworks;
    }

    public Integer getInitTypes() {
        return initTypes;
    }

    public List<Placement> getPlacements() {
        return placements;
    }
}
