/*
 * Gson model whose title comes from the title key and whose command text is read from the JSON key
 * model; keys that are missing leave null.
 */
package tv.obrotro.test190629.model;

import com.google.gson.annotations.SerializedName;

/**
 * 淘口令：商品标题与口令。
 */
public class TBCommand {

    @SerializedName("title")
    private String title;
    @SerializedName("model")
    private String model;

    public String getTitle() {
        return title;
    }

    public String getModel() {
        return model;
    }
}
