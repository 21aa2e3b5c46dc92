/*
 * Gson model of an app suggested to the user: its title, a thumbnail image URL and a store URL.
 */
package weapon.gunsmod.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RecommendedApp {

    /**
     * None of the three fields has a starting value, so each one is null when its key is missing.
     */
    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("thumbnail_url")
    @Expose
    private String thumbnailUrl;

    /**
     * The app's store URL.
     */
    @SerializedName("url")
    @Expose
    private String url;

    public String getTitle() {
        return title;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getUrl() {
        return url;
    }
}
