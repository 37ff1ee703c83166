/*
 * Static checks on password text and on the kind of text typed into a field. isLetterOrDigit
 * accepts any non-empty ASCII letter-and-digit string. isLetterDigit also requires at least one
 * digit and one letter and rejects strings that isPaySimple flags. isContainAll requires a digit,
 * a lowercase and an uppercase letter, and whatIsInput shows a toast naming what an EditText
 * holds. The three check methods throw NullPointerException on null.
 */
package com.project.purse.util;

import android.content.Context;
import android.widget.EditText;

import com.project.purse.https.LogUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 校验密码
 */
public class PwdCheckUtil {
    /**
     * 包含a-z或者A-Z或者数字0-9, 不区分大小
     *
     * @param str
     * @return 只含字母和数字且不为空时返回true
     */
    public static boolean isLetterOrDigit(String str) {
        boolean isDigit = false;//定义一个boolean值，用来表示是否包含字母或数字
        // Character.isLetterOrDigit also accepts non-ASCII letters, so this regex is what limits
        // the text to ASCII and rejects empty input: "ab12" passes, while "ab 12" and "" fail.
        String regex = "^[a-zA-Z0-9]+$";

        for (int i = 0; i < str.length(); i++) {
            if (Character.isLetterOrDigit(str.charAt(i))) {   //用char包装类中的方法判断每一个字符是否为字母或数字
                isDigit = true;
            }
        }

        //必须包含字母或数字, 并且和Regex的规则匹配, 不能包含空格和其他非法字符
        boolean isDigitLetter = isDigit && str.matches(regex);
        return isDigitLetter;               //返回结果
    }

    /**
     * 包含a-z或者A-Z和数字0-9
     *
     * @param str
     * @return 同时包含字母和数字、只含字母和数字且不是简单密码时返回true
     */
    public static boolean isLetterDigit(String str) {
        boolean isDigit = false;//定义一个boolean值，用来表示是否包含数字
        boolean isLetter = false;//定义一个boolean值，用来表示是否包含字母
        String regex = "^[a-zA-Z0-9]+$";

        for (int i = 0; i < str.length(); i++) {
            // Because of else if, a digit is never also tested as a letter. Characters that are
            // neither set no flag, and the regex then rejects them.
            if (Character.isDigit(str.charAt(i))) {   //用char包装类中的判断数字的方法判断每一个字符
                isDigit = true;
            } else if (Character.isLetter(str.charAt(i))) {    //用char包装类中的判断字母的方法判断每一个字符
                isLetter = true;
            }
        }
        //必须同时包含数字和字母, 并且和Regex的规则匹配, 不能包含空格和其他非法字符
        boolean isDigitLetter = isDigit && isLetter && str.matches(regex);   //判断
        // Example: "abc123" has both kinds and matches the regex, so isPaySimple decides the
        // result; "a123456" fails there because it contains "123456".
        LogUtil.i("数字字母标准 ", isDigitLetter);
        if (isDigitLetter) {
            LogUtil.i("数字标准 ", isPaySimple(str));
            isDigitLetter = isPaySimple(str);
            LogUtil.i("数字字母标准2 ", isDigitLetter);
        }
        return isDigitLetter;               //返回结果
    }


    //不包含简单的连续或重复数字串时返回true
    public static boolean isPaySimple(String pwd) {
        // Returns false when the password contains any of the listed six-character digit runs:
        // ascending or descending sequences, doubled digits stepping up or down, or one digit
        // repeated six times. For example, "pay112233" fails and "pay1357" passes.
        return !pwd.contains("123456") &&
                !pwd.trim().contains("654321") &&
                !pwd.trim().contains("234567") &&
                !pwd.trim().contains("345678") &&
                !pwd.trim().contains("456789") &&
                !pwd.trim().contains("567890") &&
                !pwd.trim().contains("987654") &&
                !pwd.trim().contains("876543") &&
                !pwd.trim().contains("765432") &&
                !pwd.trim().contains("654321") &&
                !pwd.trim().contains("543210") &&
                !pwd.trim().contains("001122") &&
                !pwd.trim().contains("112233") &&
                !pwd.trim().contains("223344") &&
                !pwd.trim().contains("334455") &&
                !pwd.trim().contains("445566") &&
                !pwd.trim().contains("556677") &&
                !pwd.trim().contains("667788") &&
                !pwd.trim().contains("778899") &&
                !pwd.trim().contains("998877") &&
                !pwd.trim().contains("887766") &&
                !pwd.trim().contains("776655") &&
                !pwd.trim().contains("665544") &&
                !pwd.trim().contains("554433") &&
                !pwd.trim().contains("443322") &&
                !pwd.trim().contains("332211") &&
                !pwd.trim().contains("221100") &&

                !pwd.trim().contains("111111") &&
                !pwd.trim().contains("000000") &&
                !pwd.trim().contains("222222") &&
                !pwd.trim().contains("333333") &&
                !pwd.trim().contains("444444") &&
                !pwd.trim().contains("555555") &&
                !pwd.trim().contains("666666") &&
                !pwd.trim().contains("777777") &&
                !pwd.trim().contains("888888") &&
                !pwd.trim().contains("999999");
    }

    /**
     * 密码必须同时包含数字a-z和A-Z
     *
     * @param str
     * @return 同时包含数字、小写和大写字母且只含字母和数字时返回true
     */
    public static boolean isContainAll(String str) {
        boolean isDigit = false;//定义一个boolean值，用来表示是否包含数字
        boolean isLowerCase = false;//定义一个boolean值，用来表示是否包含小写字母
        boolean isUpperCase = false;//定义一个boolean值，用来表示是否包含大写字母

        String regex = "^[a-zA-Z0-9]+$";

       /*
		 * Character.isDigit()
		 * 方法来判断是数字
		 *
		 * Character.isLowerCase()
		 * 来判断小写字母
		 * Character.isUpperCase()
		 * 判断大写字母
        */
        for (int i = 0; i < str.length(); i++) {
            // Each character sets at most one flag, tested in the order digit, lowercase,
            // uppercase.
            if (Character.isDigit(str.charAt(i))) {   //用char包装类中的判断数字的方法判断每一个字符
                isDigit = true;
            } else if (Character.isLowerCase(str.charAt(i))) { //用char包装类中的判断字母的方法判断每一个字符
                isLowerCase = true;
            } else if (Character.isUpperCase(str.charAt(i))) {
                isUpperCase = true;
            }
        }
        //必须同时包含数字、a-z和A-Z, 并且和Regex的规则匹配, 不能包含空格和其他非法字符
        boolean isDigitLowerCaseUpperCase = isDigit && isLowerCase && isUpperCase && str.matches(regex);//判断
        // Example: "Ab1" returns true, while "ab1" returns false for lack of an uppercase letter.
        return isDigitLowerCaseUpperCase;                   //返回结果
    }

    /**
     * 监听字符串内容判断是数字和汉字
     */
    public static void whatIsInput(Context context, EditText edInput) {
        // The three patterns are tested independently. For non-empty text they are disjoint, so at
        // most one toast appears.
        String txt = edInput.getText().toString();
        //是否全是数字？
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher matcher = pattern.matcher(txt);
        if (matcher.matches()) {
            Utils.showToast(context, "输入的是数字");
        }
        //是否为单个字母
        pattern = Pattern.compile("[a-zA-Z]");
        // The letter and Chinese-character patterns match exactly one character: "a" shows the
        // letter toast, and "ab" shows none.
        matcher = pattern.matcher(txt);
        if (matcher.matches()) {
            Utils.showToast(context, "输入的是字母");
        }
        //是否为单个汉字
        pattern = Pattern.compile("[\u4e00-\u9fa5]");
        // The range is the common CJK Unified Ideographs block.
        matcher = pattern.matcher(txt);
        if (matcher.matches()) {
            Utils.showToast(context, "输入的是汉字");
        }
    }
}
