/*
 * Supplies the React Native host for the app, built once per application and returned on every
 * getReactNativeHost call. The host's package list decides which native modules the JS side can
 * reach.
 */
package com.ck.alertops;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;

import org.devio.rn.splashscreen.SplashScreenReactPackage;

import java.util.Arrays;
import java.util.List;

/**
 * The React application: its host runs the app's JS with the native modules of these packages.
 */
public class MainApplication extends Application implements ReactApplication {

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            // AppStartTest finds NotificationModel, ToastModule, FileChooserModule and
            // SplashScreenModule registered from these two packages.
            return Arrays.<ReactPackage>asList(
                    new FileChooserPackage(),
                    new SplashScreenReactPackage()
            );
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }
}
