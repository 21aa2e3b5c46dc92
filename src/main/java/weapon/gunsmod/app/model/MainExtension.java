/*
 * Gson model of one mod: its title, description, image URLs and file URL. Each field starts empty,
 * so a field missing from the JSON reads as an empty value instead of null.
 */
package weapon.gunsmod.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MainExtension {

    @SerializedName("title")
    @Expose
    private String title = "";

    @SerializedName("description")
    @Expose
    private String description = "";

    /**
     * URLs of the mod's pictures, in the order the answer lists them.
     */
    @SerializedName("images")
    @Expose
    private List<String> images = new ArrayList<>();

    /**
     * The URL of the mod file.
     */
    @SerializedName("file")
    @Expose
    private String file = "";

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getImages() {
        return images;
    }

    public String getFile() {
        return file;
    }
}
