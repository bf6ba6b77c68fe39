/*
 * Gson target for the passenger profile reply: a message and a nested Data that holds the name
 * parts, contact, image, email and language. Data implements Serializable so that serializing the
 * whole reply does not fail with NotSerializableException.
 */
package com.fenbetec.lostios.model.newApis;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ModelUserResponse implements Serializable {

    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private Data data;

    public String getMessage() {
        return message;
    }

    /**
     * Null when the reply has no data key, so check it before reading the profile.
     */
    public Data getData() {
        return data;
    }

    /**
     * The profile under "data", keys in the server's "passanger" spelling.
     */
    public static class Data implements Serializable {

        /**
         * First, middle and last names arrive separately and each may be null, so joining them
         * into one name needs a check for every part.
         */
        @SerializedName("passangerName")
        @Expose
        private String passangerName;
        @SerializedName("passangerMiddleName")
        @Expose
        private String passangerMiddleName;
        @SerializedName("passangerLastName")
        @Expose
        private String passangerLastName;
        @SerializedName("contact")
        @Expose
        private String contact;
        @SerializedName("profileImg")
        @Expose
        private String profileImg;
        @SerializedName("email")
        @Expose
        private String email;
        @SerializedName("language")
        @Expose
        private String language;

        public String getPassangerName() {
            return passangerName;
        }

        public String getPassangerMiddleName() {
            return passangerMiddleName;
        }

        public String getPassangerLastName() {
            return passangerLastName;
        }

        public String getContact() {
            return contact;
        }

        public String getProfileImg() {
            return profileImg;
        }

        public String getEmail() {
            return email;
        }

        public String getLanguage() {
            return language;
        }
    }
}
