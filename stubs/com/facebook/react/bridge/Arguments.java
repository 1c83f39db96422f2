// Stand-in for React Native's Arguments (see README): makes the maps handed to JS.
package com.facebook.react.bridge;

import java.util.LinkedHashMap;
import java.util.Map;

public class Arguments {
    public static WritableMap createMap() {
        Map<String, Object> values = new LinkedHashMap<>();
        // Keeps only strings, unlike React Native's map, which holds every JS value type.
        return new WritableMap() {
            @Override
            public void putString(String key, String value) {
                values.put(key, value);
            }

            @Override
            public String getString(String name) {
                return (String) values.get(name);
            }

            @Override
            public String toString() {
                return values.toString();
            }
        };
    }
}
