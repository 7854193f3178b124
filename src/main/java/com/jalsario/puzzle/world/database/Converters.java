/*
 * Turns the User's id lists and pack map into JSON text and back with one shared Gson object; the
 * DAO serializes when binding a row and deserializes when reading one.
 */
package com.jalsario.puzzle.world.database;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;
import java.util.Map;

// Stores id lists and pack maps as JSON text columns.
public class Converters {

    private static Gson gson = new Gson();

    public static String serializeIntList(List<Integer> list) {
        return gson.toJson(list);
    }

    public static String serializeIntListMap(Map<Integer, List<Integer>> map) {
        return gson.toJson(map);
    }

    /**
     * A NULL column yields an empty, immutable list rather than null, so callers can iterate
     * without a null check.
     */
    public static List<Integer> deserializeIntList(String json) {
        if (json == null) {
            return Collections.emptyList();
        }
        Type listType = new com.google.gson.reflect.TypeToken<List<Integer>>() {}.getType();
        return gson.fromJson(json, listType);
    }

    public static Map<Integer, List<Integer>> deserializeIntListMap(String json) {
        if (json == null) {
            return Collections.emptyMap();
        }
        Type mapType = new com.google.gson.reflect.TypeToken<Map<Integer, List<Integer>>>() {}.getType();
        return gson.fromJson(json, mapType);
    }
}
