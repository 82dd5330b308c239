/* Stand-in for QuickSDK (not available): the SDK's Application base class; nothing of its own to do. */
package com.quicksdk;

import android.app.Application;

public class QuickSdkApplication extends Application {
}
