/*
 * Tests how DeviceUtil picks the device ID and how it reads the carrier and meta-data. The ID
 * choice is driven through the private getId with hand-built IdSupplier objects. The static fields
 * diviceId and oaid are saved before each test and put back after it, because DeviceUtil keeps
 * them between tests in one process.
 */
package com.dorrivan.integrate.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.bun.supplier.IdSupplier;
import com.dorrivan.start.Phone;
import com.dorrivan.start.SdkTestBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The device id the SDK sends: a set one, else the MSA library's OAID, AAID or VAID, else the Android ID. */
public class DeviceUtilTest extends SdkTestBase {
    /**
     * Static values as they stood before the test, put back in restoreIds.
     */
    private String deviceId;
    private String oaid;

    @Before
    public void keepIds() {
        deviceId = ReflectionHelpers.getStaticField(DeviceUtil.class, "diviceId");
        oaid = DeviceUtil.getOaid();
    }

    @After
    public void restoreIds() {
        DeviceUtil.setDiviceId(deviceId);
        ReflectionHelpers.setStaticField(DeviceUtil.class, "oaid", oaid);
    }

    @Test
    public void idPrefersOaidThenAaidThenVaidThenTheAndroidId() {
        // Cleared first, so the later getOaid checks show only what these getId calls store.
        ReflectionHelpers.setStaticField(DeviceUtil.class, "oaid", "");
        // The order is the first non-empty of OAID, AAID and VAID, and null and empty both count
        // as missing.
        assertEquals("O", getId("O", "A", "V"));
        assertEquals("A", getId("", "A", "V"));
        assertEquals("V", getId(null, "", "V"));
        // getId also stores the library ID it chose as the oaid.
        assertEquals("V", DeviceUtil.getOaid());
        // With all three missing, the Android ID is returned.
        assertEquals(Phone.ANDROID_ID, getId("", null, ""));
        // Falling back to the Android ID leaves the stored oaid as it was.
        assertEquals("V", DeviceUtil.getOaid());
    }

    @Test
    public void aSetDeviceIdWinsOverTheLibrary() {
        Context context = RuntimeEnvironment.getApplication();
        // With no ID set, the device ID is the library's value, the same one getOaid returns.
        DeviceUtil.setDiviceId(null);
        String fromLibrary = DeviceUtil.getDeviceId(context);
        assertEquals(DeviceUtil.getOaid(), fromLibrary);
        // A set ID is returned as it is, ahead of the library's value.
        DeviceUtil.setDiviceId("set-device-1");
        assertEquals("set-device-1", DeviceUtil.getDeviceId(context));
    }

    @Test
    public void carrierIsEmptyWhenTheImsiCannotBeRead() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowTelephonyManager phone = shadowOf(context.getSystemService(TelephonyManager.class));
        // Without the phone-state permission the carrier is the empty string rather than an error;
        // the permission is turned back on afterwards for later tests.
        phone.setReadPhoneStatePermission(false);
        assertEquals("", DeviceUtil.getCarrier(context));
        phone.setReadPhoneStatePermission(true);
    }

    @Test
    public void nullOrEmptyAndMetaDataSetInTheApp() {
        assertTrue(DeviceUtil.isNullOrEmpty(null));
        assertTrue(DeviceUtil.isNullOrEmpty(""));
        assertFalse(DeviceUtil.isNullOrEmpty("x"));
        Context context = RuntimeEnvironment.getApplication();
        // setMetaData writes into the app's meta-data, so getMetaData reads the value back.
        DeviceUtil.setMetaData("dybTestMeta", "v1", context);
        assertEquals("v1", DeviceUtil.getMetaData(context, "dybTestMeta"));
    }

    private static String getId(final String oaid, final String aaid, final String vaid) {
        IdSupplier supplier = new IdSupplier() {
            @Override
            public String getOAID() {
                return oaid;
            }

            @Override
            public String getAAID() {
                return aaid;
            }

            @Override
            public String getVAID() {
                return vaid;
            }
        };
        // getId is private, so it is called by reflection with the app context and the supplier.
        return ReflectionHelpers.callStaticMethod(DeviceUtil.class, "getId",
                ClassParameter.from(Context.class, RuntimeEnvironment.getApplication()),
                ClassParameter.from(IdSupplier.class, supplier));
    }
}
