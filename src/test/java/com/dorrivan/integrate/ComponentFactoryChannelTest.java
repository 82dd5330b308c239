/*
 * Runs with the channel package's plugin_config.xml loaded by the SDK's init.
 * ComponentFactory.initComponent builds AUserComponentImpl for type 0, with the started activity
 * as its context, and BPayComponentImpl for type 1. Types 2, 3 and 4 give null and log the
 * unsupported-type message under the empty tag.
 */
package com.dorrivan.integrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dorrivan.integrate.sdk.MainActivity;
import com.dorrivan.start.SdkTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** plugin_config.xml of the channel package, as the SDK's init loads it. */
public class ComponentFactoryChannelTest extends SdkTestBase {

    @Test
    public void userAndPayTypesMapToTheChannelClassesOthersAreUnsupported() throws Exception {
        MainActivity activity = phone.start(MainActivity.class);
        ComponentFactory factory = ComponentFactory.getInstance();

        Object user = factory.initComponent(0);
        assertTrue(String.valueOf(user), user instanceof AUserComponentImpl);
        assertSame(activity, ((AUserComponentImpl) user).context);
        assertTrue(String.valueOf(factory.initComponent(1)), factory.initComponent(1) instanceof BPayComponentImpl);

        for (int type : new int[] {2, 3, 4}) {
            // Clearing the log before each type makes get(0) that type's own message.
            ShadowLog.clear();
            assertNull(factory.initComponent(type));
            assertEquals("The config of channel is not support plugin type:" + type, ShadowLog.getLogsForTag("").get(0).msg);
        }
    }
}
