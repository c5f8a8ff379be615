/* Stand-in for the host platform: HR's text checks. */
package kd.hr.hbp.common.util;

import java.util.Objects;

import kd.bos.dataentity.utils.StringUtils;

public class HRStringUtils {
    public static boolean equals(String a, String b) {
        return Objects.equals(a, b);
    }

    public static boolean isEmpty(String text) {
        return StringUtils.isEmpty(text);
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }
}
