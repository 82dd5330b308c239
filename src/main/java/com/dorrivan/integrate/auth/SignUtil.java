package com.dorrivan.integrate.auth;

import com.dorrivan.integrate.util.CryptogramUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signs the anti-addiction requests and checks ID card numbers.
 */
public class SignUtil {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    /**
     * MD5 of "k1=v1&k2=v2..." in the map's (sorted) key order, values URL-encoded as UTF-8,
     * followed by key.
     */
    public static String getSignData(TreeMap<String, Object> params, String key) throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(entry.getKey()).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        return CryptogramUtil.md5(builder.append(key).toString());
    }

    /**
     * A mainland ID number: 17 digits with a valid birth date and the matching check digit (or X),
     * or the old 15-digit form.
     */
    public static boolean isIDNumber(String number) {
        if (number == null) {
            return false;
        }
        if (number.matches("\\d{15}")) {
            return isDate("19" + number.substring(6, 12));
        }
        if (!number.matches("\\d{17}[\\dXx]") || !isDate(number.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (number.charAt(i) - '0') * WEIGHTS[i];
        }
        return Character.toUpperCase(number.charAt(17)) == CHECK_CODES.charAt(sum % 11);
    }

    private static boolean isDate(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        try {
            Date date = format.parse(yyyyMMdd);
            return !date.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
