/*
 * Converts between Java objects and JSON through one Gson instance held by a lazily created
 * singleton. getObject turns a map or other parsed value back into JSON text and then binds that
 * text to a class. getList parses a JSON array and sends every element through getObject. Both
 * methods catch and log any exception instead of throwing it.
 */
package com.fenbetec.lostios.networking;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.fenbetec.lostios.utils.ObjectUtil;

import java.util.ArrayList;
import java.util.Map;

public class JsonParser {

    private Gson gson;
    private static JsonParser instance;

    /**
     * Creates the instance on the first call; being synchronized, two threads calling at the same
     * time cannot each build one.
     */
    public static synchronized JsonParser getInstance() {
        if (instance == null) {
            instance = new JsonParser();
        }
        return instance;
    }

    private JsonParser() {
        init();
    }

    private void init() {
        gson = new GsonBuilder().create();
    }

    public String toJson(Object classObj) {
        return gson.toJson(classObj);
    }

    /**
     * Returns null when ObjectUtil.isEmpty reports the input empty, when the JSON text comes out
     * empty, or when any step throws, in which case the exception is logged.
     */
    public <T> T getObject(Class<T> className, Object jsonObj) {
        T value = null;
        if (ObjectUtil.isEmpty(jsonObj)) {
            return value;
        }
        try {
            String jsonString;
            // A Map is re-serialized by Gson itself; any other input goes through
            // JSonHelper.toJSON and its string form.
            if (jsonObj instanceof Map) {
                jsonString = toJson(jsonObj);
            } else {
                jsonString = JSonHelper.toJSON(jsonObj).toString();
            }
            if (ObjectUtil.isNonEmptyStr(jsonString)) {
                value = gson.fromJson(jsonString, className);
            }
        } catch (Exception e) {
            Log.e("Object Value : JsonParser", e.getMessage(), e);
        }
        return value;
    }

    /**
     * Never returns null: empty input gives an empty list, and an exception keeps whatever items
     * were added before it.
     */
    public <T> ArrayList<T> getList(Class<T> classOfT, Object jsonObj) {

        if (ObjectUtil.isEmpty(jsonObj)) {
            return new ArrayList<>();
        }

        ArrayList<T> list = new ArrayList<>();

        try {
            String jsonString;
            if (jsonObj instanceof Iterable) {
                jsonString = toJson(jsonObj);
            } else {
                jsonString = JSonHelper.toJSON(jsonObj).toString();
            }
            // Items come back as generic maps and are converted one by one via getObject
            ArrayList<Object> items = gson.fromJson(jsonString, new TypeToken<ArrayList<T>>() {
            }.getType());

            // JSON objects arrive here as maps, so getObject takes its Map branch; an item it
            // cannot bind is added as null, so the list keeps the array's length.
            for (Object itemObj : items) {
                list.add(getObject(classOfT, itemObj));
            }
        } catch (Exception e) {
            Log.e("List Value : JsonParser", e.getMessage(), e);
        }
        return list;
    }
}
