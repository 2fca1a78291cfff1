/*
 * Thin forwarding wrappers over RegexlUtils.isMobile and IDCardUtil.isIDCard for form screens;
 * null handling and format rules are whatever those helpers apply.
 */
package com.bribetor.jzfp.utils;

/**
 * Form checks of the anti-return-to-poverty screens.
 */
public class ValidataUtils {

    private ValidataUtils() {
    }

    /** An 11-digit mainland mobile number. */
    public static boolean isMobile(String mobile) {
        return RegexlUtils.isMobile(mobile);
    }

    /** A valid resident ID number. */
    public static boolean isCardno(String cardNo) throws java.text.ParseException {
        return IDCardUtil.isIDCard(cardNo);
    }
}
