// Stand-in for React Native's WritableMap (see README).
package com.facebook.react.bridge;

/**
 * Strings only, unlike React Native's.
 */
public interface WritableMap {
    void putString(String key, String value);

    String getString(String name);
}
