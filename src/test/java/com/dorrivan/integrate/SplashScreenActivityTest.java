/*
 * Launches SplashActivity with a MAIN intent, as the launcher would. It checks that the first
 * splash asset is shown at its decoded size, then lets the queued fades run and checks that the
 * splash finished, that at least 2000 ms of uptime passed, that SDK init toasted success and that
 * MainActivity is on top.
 */
package com.dorrivan.integrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorrivan.integrate.sdk.MainActivity;
import com.dorrivan.start.Phone;
import com.dorrivan.start.SdkTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The test app's launcher: each assets/splash image fades in and out, then the game starts. */
public class SplashScreenActivityTest extends SdkTestBase {

    @Test
    public void showsTheSplashImagesThenStartsTheGame() throws Exception {
        // Uptime read before launch, so the later 2000 ms check spans the whole fade sequence.
        long start = SystemClock.uptimeMillis();
        Activity splash = phone.launch(new Intent(Intent.ACTION_MAIN)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName()));
        // The splash image is the first child of the content frame.
        ImageView image = (ImageView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        Bitmap asset = BitmapFactory.decodeStream(splash.getAssets().open("splash/splash.png"));
        // Sizes are compared, not pixels, to show the unscaled asset bitmap is what the view
        // holds.
        assertEquals(asset.getWidth(), shown.getWidth());
        assertEquals(asset.getHeight(), shown.getHeight());
        // Already INVISIBLE when launch returns, before settle runs the rest.
        assertEquals("hidden after the last image", View.INVISIBLE, image.getVisibility());

        phone.settle();
        assertTrue(splash.isFinishing());
        // The elapsed uptime shows the game started only after the fades' scheduled time had
        // passed.
        assertTrue("the fade in and out ran first", SystemClock.uptimeMillis() - start >= 2000);
        assertTrue(Phone.toasts().contains("DYBSDK 初始化成功！"));
        assertSame(MainActivity.class, phone.top().getClass());
    }
}
