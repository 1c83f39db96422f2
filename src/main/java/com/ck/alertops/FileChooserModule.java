/*
 * Bridges one file pick from JS to Android's content picker and back. showFileChooser keeps the
 * caller's promise in a field and starts the picker from the current activity. The result returns
 * through onActivityResult, which this module receives because the constructor registers it as an
 * activity event listener. There the promise is settled once and the field is cleared, so one pick
 * is tracked at a time.
 */
package com.ck.alertops;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

/**
 * Exposes showFileChooser to JS as "FileChooserModule". The picked file's uri and display name
 * resolve the promise; a cancelled pick rejects it.
 */
public class FileChooserModule extends ReactContextBaseJavaModule implements ActivityEventListener {

    /**
     * Request code that tags the picker's result; onActivityResult ignores results carrying any
     * other code.
     */
    private static final int FILE_CHOOSER_REQUEST = 1;
    private Promise filePromise;

    public FileChooserModule(ReactApplicationContext reactContext) {
        super(reactContext);
        reactContext.addActivityEventListener(this);
    }

    @Override
    public String getName() {
        return "FileChooserModule";
    }

    @ReactMethod
    public void showFileChooser(Promise promise) {
        filePromise = promise;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        getCurrentActivity().startActivityForResult(intent, FILE_CHOOSER_REQUEST);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The React context forwards every activity result to this listener, so both checks are
        // needed. A result with another code belongs to someone else. A result with code 1 while
        // no pick is pending, like the one NotificationModelTest dispatches after the Do Not
        // Disturb settings screen, must not settle anything.
        if (requestCode != FILE_CHOOSER_REQUEST || filePromise == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            WritableMap file = Arguments.createMap();
            file.putString("uri", uri.toString());
            // FileChooserModuleTest expects the provider's display name here, or the uri's last
            // path segment when there is none.
            file.putString("name", ((MainActivity) activity).getFileName(uri));
            filePromise.resolve(file);
        } else {
            filePromise.reject("E_PICKER_CANCELLED", "No file was picked");
        }
        // Cleared after either outcome, so a later result with the same code cannot settle this
        // promise a second time.
        filePromise = null;
    }
}
