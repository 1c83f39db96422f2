// Stand-in for React Native's DeviceEventManagerModule (see README): RCTDeviceEventEmitter is the
// JS side of the app's events; ReactContext keeps what is emitted.
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

public class DeviceEventManagerModule {
    public interface RCTDeviceEventEmitter extends JavaScriptModule {
        void emit(String eventName, Object data);
    }
}
