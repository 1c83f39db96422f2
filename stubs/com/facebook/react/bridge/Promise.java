// Stand-in for React Native's Promise (see README): the JS promise of a native method's call.
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(String code, String message);
}
