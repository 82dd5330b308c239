/*
 * Checks that XMLParser reads the plugin list from the application's assets and turns it into
 * beans: one plugin named test, with its application class, no class name and a single config
 * entry.
 */
package com.dorrivan.integrate.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dorrivan.start.SdkTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

/** assets/dyb_plugin.xml names the plugins PluginManager and PluginApplication start. */
public class XMLParserTest extends SdkTestBase {

    @Test
    public void readsEachPluginWithItsApplicationAndConfigs() {
        // The Robolectric application supplies the assets, so the result depends on the plugin
        // file packed into the test build.
        List<PluginBean> plugins = XMLParser.getPluginConfig(RuntimeEnvironment.getApplication());
        assertEquals(1, plugins.size());
        PluginBean plugin = plugins.get(0);
        assertEquals("test", plugin.getName());
        assertEquals("com.dorrivan.integrate.plugin.TestPluginApplication", plugin.getApplicationName());
        assertNull(plugin.getClassName());
        assertEquals(Collections.singletonMap("bugly", "dyb_test_bugly"), plugin.getMaps());
    }
}
