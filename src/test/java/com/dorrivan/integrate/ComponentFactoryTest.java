/*
 * Without plugin_config.xml, isSupportComponent, reached by reflection, answers true for every
 * tried type, including the unknown 99. Yet initComponent builds nothing for any of them, and the
 * DYBPyComponent instance reports simulate mode.
 */
package com.dorrivan.integrate;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorrivan.integrate.manager.DYBPyComponent;
import com.dorrivan.integrate.sdk.MainActivity;
import com.dorrivan.start.SdkTestBase;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** In the base package there is no plugin_config.xml, so every component simulates. */
public class ComponentFactoryTest extends SdkTestBase {

    @Test
    public void withoutPluginConfigEveryTypeIsSupportedAndNoneIsBuilt() throws Exception {
        phone.start(MainActivity.class);
        ComponentFactory factory = ComponentFactory.getInstance();
        for (int type : new int[] {0, 1, 2, 3, 4, 99}) {
            assertTrue("type " + type, (Boolean) ReflectionHelpers.callInstanceMethod(factory, "isSupportComponent",
                    ClassParameter.from(int.class, type)));
            assertNull("type " + type, factory.initComponent(type));
        }
        assertTrue(DYBPyComponent.getInstance().isSimulate());
    }
}
