package com.valmevik.joke.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * Tells whether a text is a well-formed JSON object or array.
 */
public class JsonValidatorUtil {

    public boolean validate(String data) {
        try {
            JsonElement element = JsonParser.parseString(data);
            return element.isJsonObject() || element.isJsonArray();
        } catch (Exception e) {
            return false;
        }
    }
}
