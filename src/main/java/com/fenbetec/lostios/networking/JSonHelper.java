package com.fenbetec.lostios.networking;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSonHelper {

    /**
     * Returns a value whose toString() is the JSON text of the given one. JSON text, org.json and
     * Gson JSON objects already print as JSON and come back as they are; anything else is turned
     * into a Gson tree.
     */
    public static Object toJSON(Object value) {
        if (value instanceof String || value instanceof JsonElement || value instanceof JSONObject || value instanceof JSONArray) {
            return value;
        }
        return new Gson().toJsonTree(value);
    }
}
