/*
 * Checks which channels UploadServer reports and what the server's confine flag does to login. The
 * channel test changes the custom channel through a static setter and changes the app's meta-data
 * through Robolectric's package-manager shadow, then clears both in finally so later tests do not
 * see them.
 */
package com.dorrivan.integrate.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.sdk.MainActivity;
import com.dorrivan.start.SdkTestBase;

import org.junit.Test;

/** The reports' channels and the server flags in their answers. */
public class UploadServerTest extends SdkTestBase {

    @Test
    public void channelAndSubChannelChoice() throws Exception {
        Activity activity = phone.start(MainActivity.class);
        Bundle metaData = shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
        // By default the channel is the config's advChannel 900001 and the sub channel is 9001.
        assertEquals("900001", UploadServer.getAdvChannel());
        assertEquals("9001", UploadServer.getSubChannel(activity));
        try {
            // A custom channel replaces the ad channel but leaves the sub channel as it was.
            UploadServer.setCustomizeChannel("900777");
            assertEquals("900777", UploadServer.getAdvChannel());
            assertEquals("9001", UploadServer.getSubChannel(activity));
            // With custom channel 900018, the sub channel is taken from the meta-data key
            // com.snowfish.channelid.
            UploadServer.setCustomizeChannel("900018");
            metaData.putString("com.snowfish.channelid", "sf0042");
            assertEquals("sf0042", UploadServer.getSubChannel(activity));
        } finally {
            UploadServer.setCustomizeChannel("");
            metaData.remove("com.snowfish.channelid");
        }
    }

    @Test
    public void confinedByTheServerCannotLogIn() throws Exception {
        // The setting must be in place before the SDK starts, because the flag is read from the
        // server's answer.
        serverSetting("confine", "true");
        phone.start(MainActivity.class);
        assertTrue(SDKDYB.getInstance().isConfined());
        phone.tap("登录");
        // A confined login only toasts: no dialog opens and no login request is sent.
        assertEquals("您暂时无法登陆", lastToast());
        assertNull(dialogText());
        assertEquals(0, received("/api/login").size());
    }
}
