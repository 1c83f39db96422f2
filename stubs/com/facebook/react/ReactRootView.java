// Stand-in for React Native's ReactRootView (see README): starting it creates the React context
// and records the main component that JS would run in it.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

public class ReactRootView extends FrameLayout {
    private String jsModuleName;

    public ReactRootView(Context context) {
        super(context);
    }

    /**
     * Only creates the context and keeps the name; unlike React Native, it runs no JS.
     */
    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName, Bundle initialProperties) {
        reactInstanceManager.createReactContextInBackground();
        jsModuleName = moduleName;
        Log.i("ReactNative", "Running \"" + moduleName + "\"");
    }

    public String getJSModuleName() {
        return jsModuleName;
    }
}
