/*
 * Sends a file as text: its contents go in base64string and its name in filenameWithExt, both
 * plain strings written by Gson under those keys.
 */
package com.fenbetec.lostios.networking.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MUploadImageToServerRequest implements Serializable{

    /**
     * Base64 turns every 3 bytes into 4 characters, so a 3,000-byte image becomes a
     * 4,000-character string, held fully in memory and in the JSON body.
     */
    @SerializedName("base64string")
    @Expose
    private String base64string;
    @SerializedName("filenameWithExt")
    @Expose
    private String filenameWithExt;

    /**
     *
     * @return
     * The base64string
     */
    public String getBase64string() {
        return base64string;
    }

    /**
     *
     * @param base64string
     * The base64string
     */
    public void setBase64string(String base64string) {
        this.base64string = base64string;
    }

    /**
     *
     * @return
     * The filenameWithExt
     */
    public String getFilenameWithExt() {
        return filenameWithExt;
    }

    /**
     *
     * @param filenameWithExt
     * The filenameWithExt
     */
    public void setFilenameWithExt(String filenameWithExt) {
        this.filenameWithExt = filenameWithExt;
    }

}
