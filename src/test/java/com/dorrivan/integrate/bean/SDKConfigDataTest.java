/*
 * Reads the SDK config three ways: through ComponentFactory, which loads the decrypted config file
 * into Properties; through Encrypt's encrypt and decrypt pair; and through an SDKConfigData built
 * around Properties the test fills itself. getValue gives null for any key the config lacks.
 */
package com.dorrivan.integrate.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorrivan.integrate.ComponentFactory;
import com.dorrivan.integrate.util.Encrypt;
import com.dorrivan.start.SdkTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/** The SDK's config: an encrypted properties file, one encrypted line per property. */
public class SDKConfigDataTest extends SdkTestBase {

    @Test
    public void theEncryptedConfigFileReadsBackLineByLine() {
        // The expected values are those in the test build's config; "currency" is absent, so it
        // reads as null.
        SDKConfigData config = ComponentFactory.getInstance().getSDKConfigData(RuntimeEnvironment.getApplication());
        assertEquals("1001", config.getValue("appId"));
        assertEquals("dybtestkey", config.getValue("logKey"));
        assertEquals("http://127.0.0.1:18931/sdk/", config.getValue("logUrl"));
        assertEquals("900001", config.getValue("advChannel"));
        assertEquals("dyb_test", config.getValue("channelName"));
        assertEquals("nsdktestkey", config.getValue("sy_appKey"));
        assertNull(config.getValue("currency"));
    }

    @Test
    public void encryptRoundTripsNonAsciiTextIntoOnePrintableLine() {
        for (String text : new String[] {"channelName=渠道测试", "k=ü€ 😀", "logUrl=http://a.b/c?d=1&e=2"}) {
            String cipher = Encrypt.encrypt(text);
            // The cipher may use only printable ASCII from '!' to '~', with no space or newline,
            // so each encrypted property stays on one line of the file.
            assertTrue(cipher, cipher.matches("[\\x21-\\x7e]+"));
            assertEquals(text, Encrypt.decrypt(cipher));
        }
    }

    @Test
    public void valuesLoadedAsIso88591AreReadAsUtf8() throws Exception {
        // ComponentFactory loads the decrypted UTF-8 text with Properties.load(InputStream).
        Properties properties = new Properties();
        // Properties.load(InputStream) reads bytes as ISO-8859-1, so the 12 UTF-8 bytes of 渠道测试 (4
        // characters × 3 bytes) arrive as 12 Latin-1 characters; the next assertion requires
        // getValue to turn them back into the 4 original characters.
        properties.load(new ByteArrayInputStream("channelName=渠道测试\n".getBytes(StandardCharsets.UTF_8)));
        SDKConfigData config = new SDKConfigData(properties);
        assertEquals("渠道测试", config.getValue("channelName"));
        assertNull(config.getValue("missing"));
    }
}
