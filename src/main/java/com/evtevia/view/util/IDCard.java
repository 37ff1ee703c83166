/*
 * Validates in a fixed order (length, characters, birth date, check digit) and stops at the first
 * failure, storing that step's message in codeError. An instance keeps only the message of its
 * latest verify call, so read getCodeError straight after verify.
 */
package com.evtevia.view.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Checks an 18-digit resident ID number: 17 digits then a digit or X, a real birth date at
 * positions 7-14 that is not in the future, and the ISO 7064 MOD 11-2 check digit. After a failed
 * verify, getCodeError gives the reason to show the user.
 */
public class IDCard {

    /**
     * The weight for each of the first 17 digits, matched by position in the checksum loop.
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /** Check character for each value of the weighted sum mod 11. */
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    private String codeError = "";

    public boolean verify(String idNo) {
        if (idNo == null || idNo.length() != 18) {
            codeError = "身份证号码长度应该为18位";
            return false;
        }
        // Upper-casing lets a lowercase x pass as the check character.
        String id = idNo.toUpperCase();
        if (!id.substring(0, 17).matches("\\d{17}") || !id.substring(17).matches("[0-9X]")) {
            codeError = "身份证号码格式错误";
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Strict parsing rejects dates such as 19900230 instead of rolling them over.
        format.setLenient(false);
        try {
            Date birth = format.parse(id.substring(6, 14));
            // A date that exists still fails when its year, the first four digits of the date, is
            // below 1900.
            if (birth.after(new Date()) || Integer.parseInt(id.substring(6, 10)) < 1900) {
                codeError = "身份证出生日期无效";
                return false;
            }
        } catch (ParseException e) {
            codeError = "身份证出生日期无效";
            return false;
        }
        // Example: a weighted sum of 174 gives 174 % 11 = 9, and CHECK_CODES[9] is '3', so the
        // 18th character must be '3'.
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        if (id.charAt(17) != CHECK_CODES[sum % 11]) {
            codeError = "身份证号码校验位错误";
            return false;
        }
        // Reset on success so that an earlier failure's message does not linger.
        codeError = "";
        return true;
    }

    public String getCodeError() {
        return codeError;
    }
}
