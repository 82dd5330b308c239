package com.dorrivan.integrate.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorrivan.start.SdkTestBase;

import org.junit.Test;

/** The test app in the base package: one button per SDK call, results shown as toasts. */
public class MainActivityTest extends SdkTestBase {

    @Test
    public void initRunsOnStart() throws Exception {
        phone.start(MainActivity.class);
        assertTrue(Phone().contains("DYBSDK 初始化成功！"));
        assertEquals(1, received("/api/submitInit").size());
    }

    private static java.util.List<String> Phone() {
        return com.dorrivan.start.Phone.toasts();
    }
}
