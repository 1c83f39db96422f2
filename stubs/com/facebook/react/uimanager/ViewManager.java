// Stand-in for React Native's ViewManager (see README); this app registers none.
package com.facebook.react.uimanager;

public abstract class ViewManager {
}
