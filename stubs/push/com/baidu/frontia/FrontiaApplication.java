package com.baidu.frontia;

import android.app.Application;

/**
 * Stand-in for the push platform's application base class (its SDK is not served): a plain
 * Application that the app's own application class extends.
 */
public class FrontiaApplication extends Application {
}
