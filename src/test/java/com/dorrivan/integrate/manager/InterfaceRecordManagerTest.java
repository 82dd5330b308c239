/*
 * Records calls through InterfaceRecordManager.addRecord and reads the report that check builds
 * from them. The first pass records every index in REGISTERED except LOGIN and PAY, plus an
 * unknown 99, and expects exactly those two calls to be listed as missing, numbered from 1. The
 * second pass adds LOGIN and PAY and expects the correct-integration message with no numbered
 * line.
 */
package com.dorrivan.integrate.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorrivan.start.SdkTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** The integration report of the simulated exit dialog: what the game never called. */
public class InterfaceRecordManagerTest extends SdkTestBase {
    /**
     * The assertions need these indexes to cover every call check looks for.
     */
    private static final int[] REGISTERED = {-1, 0, 1, 2, 3, 5, 6, 7, 8, 11, 12, 13, 14, 15, 16};

    @Test
    public void missingCallsAreNumberedFromOneAndAFullRecordReadsCorrect() {
        for (int index : REGISTERED) {
            if (index != InterfaceRecordManager.LOGIN && index != InterfaceRecordManager.PAY) {
                InterfaceRecordManager.addRecord(index);
            }
        }
        // An index check does not know must not add a line or print "null".
        InterfaceRecordManager.addRecord(99);
        String report = InterfaceRecordManager.check();
        assertTrue(report, report.contains("\n结果：检测到以下接入问题,请检查代码：\n"));
        // The missing lines are compared as a set, so their order in the report does not matter.
        assertEquals(new HashSet<>(Arrays.asList("未调用登录接口: DYBSDK.login", "未调用支付接口:DYBSDK.startPay")),
                new HashSet<>(numbered(report)));
        assertFalse(report, report.contains("null"));

        InterfaceRecordManager.addRecord(InterfaceRecordManager.LOGIN);
        InterfaceRecordManager.addRecord(InterfaceRecordManager.PAY);
        report = InterfaceRecordManager.check();
        assertTrue(report, report.startsWith("\n\n\nSDK接入检测：\n时间："));
        assertTrue(report, report.endsWith("\n结果：接入正确，请将此框截图发给我方对接运营人员！"));
        // With nothing missing, no "1、" line appears.
        assertFalse(report, report.contains("1、"));
    }

    /** The messages of the lines "1、..", "2、..", checking that they count up from 1. */
    private static List<String> numbered(String text) {
        List<String> messages = new ArrayList<>();
        for (String line : text.split("\n")) {
            line = line.trim();
            // The expected prefix counts up from the lines found so far: the first numbered line
            // must start "1、" and the second "2、".
            String prefix = (messages.size() + 1) + "、";
            // Only lines that begin with digits followed by 、 are counted; the other report lines
            // are skipped.
            if (line.matches("\\d+、.*")) {
                assertTrue(line, line.startsWith(prefix));
                messages.add(line.substring(prefix.length()));
            }
        }
        return messages;
    }
}
