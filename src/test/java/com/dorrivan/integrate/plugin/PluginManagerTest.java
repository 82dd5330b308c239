package com.dorrivan.integrate.plugin;

import static org.junit.Assert.assertTrue;

import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.sdk.MainActivity;
import com.dorrivan.start.Phone;
import com.dorrivan.start.SdkTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** PluginManager builds the plugins named by className in dyb_plugin.xml when the SDK initialises. */
public class PluginManagerTest extends SdkTestBase {

    @Test
    public void pluginWithoutALoadableClassIsSkippedAndInitGoesOn() throws Exception {
        phone.start(MainActivity.class);
        // The shipped file names an applicationName but no className for its one plugin.
        boolean read = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DYB_SDK")) {
            read |= item.msg.equals("PluginBeans size=1");
        }
        assertTrue(read);
        PluginManager manager = ReflectionHelpers.getField(SDKDYB.getInstance(), "manager");
        Map<?, ?> plugins = ReflectionHelpers.getField(manager, "map");
        assertTrue(plugins.isEmpty());
        manager.init();
        assertTrue(Phone.toasts().contains("DYBSDK 初始化成功！"));
    }
}
