/*
 * Round-trips a map and a list of strings through the text form of SerializableUtil and checks
 * that they come back equal, non-ASCII text included; a null object becomes the empty string.
 */
package com.dorrivan.integrate.util;

import static org.junit.Assert.assertEquals;

import com.dorrivan.start.SdkTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Objects and lists to Base64 text and back, as kept in preferences. */
public class SerializableUtilTest extends SdkTestBase {

    @Test
    public void objectsAndListsSurviveTheRoundTrip() throws Exception {
        Map<String, Object> role = new HashMap<>();
        role.put("roleName", "李青");
        role.put("level", 999);
        assertEquals(role, SerializableUtil.str2Obj(SerializableUtil.obj2Str(role)));
        List<String> accounts = new ArrayList<>(Arrays.asList("player01", "玩家二号"));
        assertEquals(accounts, SerializableUtil.string2List(SerializableUtil.list2String(accounts)));
        // obj2Str(null) gives an empty string instead of throwing.
        assertEquals("", SerializableUtil.obj2Str(null));
    }
}
