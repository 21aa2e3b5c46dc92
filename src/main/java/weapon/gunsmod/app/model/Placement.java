/*
 * Gson model of one ad placement in the config: its name, screen, event, ad types and chance.
 */
package weapon.gunsmod.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An ad shown on a screen's event with a probability from 0 to 1.
 */
public class Placement {

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("activity")
    @Expose
    private String activity;

    @SerializedName("event")
    @Expose
    private String event;

    /**
     * Boxed Integer and Double fields stay null when the config leaves them out, so callers that
     * unbox getTypes or getProbability must check for null first.
     */
    @SerializedName("types")
    @Expose
    private Integer types;

    @SerializedName("probability")
    @Expose
    private Double probability;

    public String getName() {
        return name;
    }

    public String getActivity() {
        return activity;
    }

    public String getEvent() {
        return event;
    }

    public Integer getTypes() {
        return types;
    }

    public Double getProbability() {
        return probability;
    }
}
