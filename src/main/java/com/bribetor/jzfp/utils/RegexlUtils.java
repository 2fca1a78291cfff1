/*
 * Validates user input against fixed rules: a count of character kinds for password strength, and
 * precompiled regular expressions for mobile and land-line numbers. The phone checks trim the
 * input and treat null as invalid; isPhone accepts a match of either the land-line or the mobile
 * pattern.
 */
package com.bribetor.jzfp.utils;

import java.util.regex.Pattern;

/**
 * Input checks for passwords and phone numbers.
 */
public class RegexlUtils {

    /**
     * Eleven digits: a leading 1, a second digit from 3 to 9, then nine more. For example
     * "13812345678" matches and "12812345678" does not.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /** China Telecom number blocks. */
    private static final Pattern CDMA_MOBILE = Pattern.compile(
            "^1(33|49|53|62|73|74|77|80|81|89|90|91|93|99)\\d{8}$");
    /** Land line: optional area code (0 + 2-3 digits), 7-8 digit number, optional extension. */
    private static final Pattern PHONE = Pattern.compile(
            "^((0\\d{2,3})-?)?[2-9]\\d{6,7}(-\\d{1,6})?$");

    private RegexlUtils() {
    }

    /**
     * Password rule: at least three of the four kinds digits, lower-case letters, upper-case
     * letters and other (special) characters.
     */
    public static boolean checkInput(String input) {
        if (input == null || input.length() == 0) {
            return false;
        }
        // Each flag records whether at least one character of that kind appeared. Whitespace
        // counts as no kind, and any other character, including non-ASCII letters, counts as
        // special.
        boolean digit = false, lower = false, upper = false, special = false;
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (c >= '0' && c <= '9') {
                digit = true;
            } else if (c >= 'a' && c <= 'z') {
                lower = true;
            } else if (c >= 'A' && c <= 'Z') {
                upper = true;
            } else if (!Character.isWhitespace(c)) {
                special = true;
            }
        }
        // For example "abc123" has lower-case letters and digits only, 2 kinds, and fails;
        // "abc123!" reaches 3 kinds and passes.
        int kinds = (digit ? 1 : 0) + (lower ? 1 : 0) + (upper ? 1 : 0) + (special ? 1 : 0);
        return kinds >= 3;
    }

    /** An 11-digit mainland mobile number. */
    public static boolean isMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile.trim()).matches();
    }

    /** A China Telecom mobile number. */
    public static boolean isCDMAMobile(String mobile) {
        return mobile != null && CDMA_MOBILE.matcher(mobile.trim()).matches();
    }

    /** A land line or a mobile number. */
    public static boolean isPhone(String phone) {
        if (phone == null) {
            return false;
        }
        String p = phone.trim();
        // The land-line pattern needs the number body to start with 2-9, so a mobile number like
        // "13812345678" is accepted only by the second check.
        return PHONE.matcher(p).matches() || MOBILE.matcher(p).matches();
    }
}
