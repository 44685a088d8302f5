/*
 * Static helpers for form and display strings: regex checks on phone numbers, e-mail, colours,
 * money, discounts and plates; lenient number parsing with fallback defaults; rounded comparisons
 * of numeric strings; masking and formatting for display; joining and splitting; concatenating map
 * entries into signing strings; and keyword or digit-pattern checks on message text. The only
 * shared state is the compiled, immutable Pattern fields, so calls need no particular order. Many
 * methods gate on isEmpty, isNumber or isIntNumber first. Which of these a method uses decides
 * whether blank, decimal or out-of-range input reaches a parser or falls back to a default.
 */
package com.melrovel.library.utils;

import android.text.Editable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * Eleven digits whose first two are 13 through 19; for example "13812345678" matches and
     * "12812345678" does not.
     */
    private static final Pattern phone = Pattern
            .compile("^((13[0-9])|(14[0-9])|(15[0-9])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$");

    private static final Pattern http = Pattern.compile("^(http|https)://.*");

    private static final Pattern emailer = Pattern
            .compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");

    /**
     * "#" followed by exactly six hex digits, so "#FFF" and eight-digit forms with alpha are
     * rejected.
     */
    private static final Pattern colorRegex = Pattern
            .compile("^#[0-9a-fA-F]{6}$");

    /**
     * One leading 0 or 1, optionally followed by a dot and one or two digits; "0.85" and "1.5"
     * both match, "0.855" and ".8" do not.
     */
    private static final Pattern discountRegex = Pattern
            .compile("^[0-1]{1}([.]([0-9]){1,2})?$");

    /**
     * Requires "00" plus at least one more digit at the start; anything may follow, so "0086" and
     * "001-abc" both pass.
     */
    private static final Pattern areaCodeRegex = Pattern
            .compile("^00[0-9].*$");

    /**
     * Three accepted forms: a number without a leading zero with up to two decimals ("120.5"),
     * exactly "0", or one digit, a dot and one or two decimals ("0.05"). "05" and "1.234" are
     * rejected.
     */
    private static final Pattern MoneyRegex = Pattern
            .compile("(^[1-9]([0-9]+)?(\\.[0-9]{1,2})?$)|(^(0){1}$)|(^[0-9]\\.[0-9]([0-9])?$)");

    private static final Pattern carNumRegex = Pattern
            .compile("^(([京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼使领][A-Z](([0-9]{5}[DF])|([DF]([A-HJ-NP-Z0-9])[0-9]{4})))|([京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼使领][A-Z][A-HJ-NP-Z0-9]{4}[A-HJ-NP-Z0-9挂学警港澳使领]))$");


    /**
     * 是否为空
     *
     * @param str
     * @return
     */
    public static boolean isEmpty(String str) {
        // Trims before measuring, so whitespace-only text counts as empty here but not in the
        // CharSequence overload.
        return (str == null || str.trim().length() == 0);
    }

    /**
     * No trimming; " " is non-empty here. A String argument binds to the trimming overload above
     * by static type, so only values typed as CharSequence reach this one.
     */
    public static boolean isEmpty(CharSequence str) {
        return (str == null || str.length() == 0);
    }

    public static boolean isPhone(String input) {
        if (input == null || input.trim().length() == 0)
            return false;
        // Only the emptiness check trims; the pattern runs on the raw input, so " 13812345678"
        // fails.
        return phone.matcher(input).matches();
    }

    public static boolean isEmail(String input) {
        if (input == null || input.trim().length() == 0)
            return false;
        // Any text containing this keyword is accepted without the pattern check.
        if (input.contains("邮箱")) {
            return true;
        }
        return emailer.matcher(input).matches();
    }

    /**
     * 判断输入字符串是否是16进制颜色值
     *
     * @param input
     * @return
     */
    public static boolean isColor(String input) {
        if (isEmpty(input)) {
            return false;
        }
        return colorRegex.matcher(input).matches();
    }

    /**
     * 判断字符串是否是0或大于0的金额 最多支持两位数字的小数
     *
     * @param input
     * @return
     */
    public static boolean isMoney(String input) {
        if (isEmpty(input)) {
            return false;
        }
        return MoneyRegex.matcher(input).matches();
    }

    /**
     * 判断输入字符串是否是以00开头的国际电话的区号
     *
     * @param input
     * @return
     */
    public static boolean isAreaCode(String input) {
        if (isEmpty(input)) {
            return false;
        }
        return areaCodeRegex.matcher(input).matches();
    }

    /**
     * 是否是车牌
     *
     * @param input
     * @return
     */
    public static boolean isCarNum(String input) {
        if (isEmpty(input)) {
            return false;
        }
        return carNumRegex.matcher(input).matches();
    }

    /**
     * 是否以http开头
     *
     * @param input
     * @return
     */
    public static boolean isHttp(String input) {
        if (input == null) {
            return false;
        }
        return http.matcher(input).matches();
    }

    /**
     * 是否是折扣的值
     *
     * @param input
     * @return
     */
    public static boolean isDiscountValue(String input) {
        if (isEmpty(input))
            return false;
        // The regex also accepts values such as "1.0" and "1.5"; only the exact strings "1" and
        // "0" are excluded afterwards.
        return discountRegex.matcher(input).matches()
                && !"1".equals(input)
                && !"0".equals(input);
    }

    public static boolean isJsScheme(String input) {
        if (input == null) {
            return false;
        }
        // With matches() and the trailing ".*", any input that starts with this prefix passes.
        Pattern pattern = Pattern.compile("^(js://appbridge.example).*");
        return pattern.matcher(input).matches();
    }

    /**
     * 判断输入字符是否是数字
     *
     * @param input
     * @return
     */
    public static boolean isNumber(String input) {
        if (!isEmpty(input)) {
            // Allows an optional sign and a leading-dot form such as "-.5"; rejects "5.",
            // exponents such as "1e3", and surrounding spaces.
            return input.matches("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+)))$");
        }
        return false;
    }

    /**
     * 判断输入字符是否是整数
     *
     * @param input
     * @return
     */
    public static boolean isIntNumber(String input) {
        if (!isEmpty(input)) {
            // Only a minus sign is allowed, so "+5" fails while "007" passes; digit strings of any
            // length pass, whatever the int or long range.
            return input.matches("^-?\\d+$");
        }
        return false;
    }

    /**
     * 判断输入字符是否是正整数
     *
     * @param input
     * @return
     */
    public static boolean isPositiveIntNumber(String input) {
        if (!isEmpty(input)) {
            // No leading zero is allowed, so "0" and "05" both fail.
            return input.matches("^[1-9]\\d*$");
        }
        return false;
    }


    /**
     * Inputs starting with "DN" are returned unchanged before any prefix stripping; blank input is
     * returned as given.
     */
    public static String replaceMaterialPrefix(String input) {
        if (isEmpty(input)) {
            return input;
        }

        if (input.startsWith("DN")) {
            return input;
        }

        // 去掉商品编码前缀：@后接字母前缀，或直接以 GMW MBJ FMP LWJ LW LB TJ MY MB ZJ MP ES LX JK GW AW PJ PA ZW GA GZ MW PK KW E+H 及单个字母开头
        String regex;
        if (input.startsWith("@")) {
            // Alternation tries left to right, so longer codes are listed before their shorter
            // forms; "@LWJ12" becomes "@12", not "@WJ12". The "^" anchor means only one prefix is
            // removed.
            regex = "^@(GMW|MBJ|FMP|LWJ|LW|LB|TJ|MY|MB|ZJ|MP|ES|LX|JK|GW|AW|PJ|PA|ZW|GA|GZ|MW|PK|KW|E\\+H|A|B|C|D|E|G|H|J|K|L|P|S|T|W|X|Y|Z)";
            return input.replaceAll(regex, "@");
        }

        // "TJ45" becomes "45" and "E+H9" becomes "9"; a first letter outside the list, such as F
        // in "F12", leaves the input unchanged.
        regex = "^(GMW|MBJ|FMP|LWJ|LW|LB|TJ|MY|MB|ZJ|MP|ES|LX|JK|GW|AW|PJ|PA|ZW|GA|GZ|MW|PK|KW|E\\+H|A|B|C|D|E|G|H|J|K|L|P|S|T|W|X|Y|Z)";
        return input.replaceAll(regex, "");
    }

    /**
     * 是否相等
     *
     * @param str1
     * @param str2
     * @return
     */
    public static boolean isEquals(String str1, String str2) {
        // A null first argument gives false even when the second is also null.
        if (str1 != null) {
            return str1.equals(str2);
        }

        return false;
    }

    /**
     * 字符串全角转半角
     *
     * @param input
     * @return
     */
    public static String ToDBC(String input) {
        // Input must be non-null. Ideographic space U+3000 becomes an ASCII space; other
        // characters outside the full-width block are kept.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
                // Only U+FF01 to U+FF5E are shifted (both bounds exclusive); subtracting 65248
                // maps U+FF21 (65313) to 'A' (65).
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }


    /**
     * Null gives "" and other text is trimmed, so the result is never null.
     */
    public static String getEditTextString(Editable str) {
        if (str == null)
            return "";
        return str.toString().trim();
    }

    public static int getEditTextLength(Editable str) {
        if (str == null)
            return 0;
        return str.toString().trim().length();
    }


    /**
     * Counts length after trimming, so "  ab " gives 2; null gives 0.
     */
    public static int getTextLength(CharSequence str) {
        if (str == null)
            return 0;
        return str.toString().trim().length();
    }
    public static int getTextLength(String str) {
        if (str == null)
            return 0;
        return str.trim().length();
    }


    public static String getTextViewString(CharSequence str) {
        if (str == null)
            return "";
        return str.toString().trim();
    }

    /**
     * Non-numeric, blank or null input gives 0 rather than throwing; isNumber lets ".5" and "+1"
     * through, and parseFloat accepts both.
     */
    public static float getFloat(String input) {
        if (isNumber(input)) {
            return Float.parseFloat(input);
        }
        return 0f;
    }

    public static double getDouble(String input) {
        if (isNumber(input)) {
            return Double.parseDouble(input);
        }
        return 0d;
    }

    public static int getInt(String input) {
        // Digit strings past the int range still pass isIntNumber; parseInt rejects them and
        // they give 0.
        if (isIntNumber(input)) {
            try {
                return Integer.parseInt(input);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    public static long getLong(String input) {
        // Same guard as getInt: digit strings beyond the long range give 0.
        if (isIntNumber(input)) {
            try {
                return Long.parseLong(input);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Non-integer input parses as 0, so judgeGreaterNumber("abc", -1) is true.
     */
    public static boolean judgeGreaterNumber(String input, int other) {
        return getInt(input) > other;
    }

    public static boolean judgeGreaterEqualNumber(String input, int other) {
        return getInt(input) >= other;
    }

    /**
     * Both sides fall back to 0 through getInt, so ("x", "-1") gives true and ("x", "y") gives
     * false.
     */
    public static boolean judgeGreaterIntNumber(String input, String other) {
        return getInt(input) > getInt(other);
    }

    public static boolean judgeGreaterEqualIntNumber(String input, String other) {
        // Unlike the getInt-based variants, a non-integer or out-of-range value on either side
        // gives false instead of 0.
        if (isIntNumber(input) && isIntNumber(other)) {
            try {
                return Integer.parseInt(input) >= Integer.parseInt(other);
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * 输入框的值是否大于等于另外一个值
     * <p/>
     * input 输入值
     * other 比较的另外的值
     *
     * @return
     */
    public static boolean judgeGreaterEqualNumber(String input, String other) {
        // A non-numeric input gives false, but a non-numeric other gives true. Both values are
        // rounded half-up to two decimals before the float comparison, so "1.005" becomes 1.01 and
        // is >= "1.01".
        if (!isNumber(input)) {
            return false;
        }
        if (!isNumber(other)) {
            return true;
        }
        BigDecimal bigInput = new BigDecimal(input);
        BigDecimal bigOther = new BigDecimal(other);

        return bigInput.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() >= bigOther.setScale(2,
                BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * 输入框的值是否大于等于另外一个值
     * <p/>
     * input 输入值
     * numberValue 比较的另外的值
     *
     * @return
     */
    public static boolean judgeGreaterEqualNumber(String input, float numberValue) {
        if (!isNumber(input)) {
            return false;
        }
        BigDecimal bigInput = new BigDecimal(input);
        // The float widens to double for this constructor; the two-decimal rounding then makes
        // 0.1f compare as 0.10.
        BigDecimal bigNumberValue = new BigDecimal(numberValue);

        return bigInput.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() >= bigNumberValue.setScale(2,
                BigDecimal.ROUND_HALF_UP).floatValue();
    }

    public static boolean judgeGreaterNumber(String input, float numberValue) {
        if (!isNumber(input)) {
            return false;
        }
        // For example, "1.004" rounds to 1.00, so against 1.0f the result is false, while "1.005"
        // rounds to 1.01 and gives true.
        BigDecimal bigInput = new BigDecimal(input);

        // Only the input is rounded; numberValue is compared as given.
        return bigInput.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() > numberValue;
    }

    /**
     * 输入框的值是否大于另外一个值
     * <p/>
     * input 输入值
     * other 比较的另外的值
     *
     * @return
     */
    public static boolean judgeGreaterNumber(String input, String other) {
        // Same rounding and fallbacks as the >= variant: a non-numeric input gives false and a
        // non-numeric other gives true.
        if (!isNumber(input)) {
            return false;
        }
        if (!isNumber(other)) {
            return true;
        }
        BigDecimal bigInput = new BigDecimal(input);
        BigDecimal bigOther = new BigDecimal(other);

        return bigInput.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() > bigOther.setScale(2,
                BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * 以0结尾的小数去掉小数末端的0
     *
     * @param input
     * @return
     */
    public static String stripTrailingZeros(String input) {
        // Null or blank gives "", and other non-numeric text comes back unchanged.
        if (!isNumber(input)) {
            if (isEmpty(input)) {
                return "";
            } else {
                return input;
            }
        }
        BigDecimal bigInput = new BigDecimal(input);
        // toPlainString avoids scientific form: "100" strips to 1E+2 but prints "100", "1.500"
        // gives "1.5", and ".50" gives "0.5".
        return bigInput.stripTrailingZeros().toPlainString();
    }

    public static int getMathAbs(String input) {
        // Out-of-range digit strings give 0 through getInt, so the result is 0 for them too.
        if (isIntNumber(input)) {
            return Math.abs(getInt(input));
        } else {
            return 0;
        }
    }


    /**
     * 去空转化为无
     *
     * @param input
     * @return
     */
    public static String getNullEmptyConvertNone(String input) {
        if (isEmpty(input)) {
            return "无";
        }
        return input;
    }

    /**
     * 去空转化为--
     *
     * @param input
     * @return
     */
    public static String getNullEmptyConvert__(String input) {
        if (isEmpty(input)) {
            return "--";
        }
        return input;
    }


    /**
     * Numeric input is returned as typed, not formatted, so "5" stays "5"; only non-numeric input
     * becomes "0.00".
     */
    public static String getConvertMoney(String input) {
        if (!isNumber(input)) {
            return "0.00";
        }
        return input;
    }

    /**
     * 返回百分数 0% 或者 百分数 1%
     *
     * @param input
     * @return
     */
    public static String getPercentText(String input) {
        // Whitespace-only input counts as empty and gives "0%"; other input is suffixed as is.
        if (isEmpty(input)) {
            return "0%";
        }
        return input + "%";
    }

    /**
     * 去空转化为0
     *
     * @param input
     * @return
     */
    public static String getNullEmptyConvertZero(String input) {
        if (isEmpty(input)) {
            return "0";
        }
        return input;
    }

    /**
     * 去空转化为0 输出格式 0.00
     *
     * @param input
     * @return
     */
    public static String getNullEmptyConvertZeroPrice(String input) {
        if (isEmpty(input)) {
            return "0.00";
        }
        return input;
    }

    /**
     * 不是数字转化为0 输出格式 0.00
     *
     * @param input
     * @return
     */
    public static String getNotNumberConvertZeroPrice(String input) {
        // Unlike getNullEmptyConvertZeroPrice, non-blank text that is not a number also becomes
        // "0.00".
        if (!isNumber(input)) {
            return "0.00";
        }
        return input;
    }

    /**
     * 去空转化为0 String 转 int
     *
     * @param input
     * @return
     */
    public static int getNullEmptyConvertIntZero(String input) {
        // A decimal such as "2.5" passes isNumber but fails isIntNumber inside getInt, so it also
        // gives 0.
        if (!isNumber(input)) {
            return 0;
        }
        return getInt(input);
    }

    /**
     * 去空转化为1 String 转 int
     *
     * @param input
     * @return
     */
    public static int getNullEmptyConvertIntOne(String input) {
        // "0", "-3" and blank input give 1; a positive digit string past the int range passes this
        // check and then gets 0 from getInt.
        if (!isPositiveIntNumber(input)) {
            return 1;
        }
        return getInt(input);
    }

    /**
     * 聊天消息列表页面服务费去除 元填充
     */
    public static String getChatMessageServiceFee(String fee) {
        String serviceFee = "--";
        if (isEmpty(fee)) {
            return serviceFee;
        }
        int length = fee.length();
        // Strips one trailing "元" only when something precedes it: "12元" gives "12", and "元" alone
        // is returned unchanged.
        if (length > 1 && fee.endsWith("元")) {
            serviceFee = fee.substring(0, length - 1);
        } else {
            serviceFee = fee;
        }
        return serviceFee;
    }

    /**
     * 折扣值如0.8转为80这种样式显示
     *
     * @param discount
     * @return
     */
    public static String getCouponDiscount(String discount) {

        String result = "--";
        if (isEmpty(discount)) {
            return result;
        }
        // Only values that match the discount pattern, including "1.5", go to
        // ArithmeticUtil.mulScale with factor 100 and scale 0; any other text is returned
        // unchanged.
        if (discountRegex.matcher(discount).matches()) {
            result = ArithmeticUtil.mulScale(discount, 100f, 0);
        } else {
            result = discount;
        }

        return result;
    }

    /**
     * 获取银行尾号
     *
     * @param bankTail
     * @return
     */
    public static String getBankCardTail(String bankTail) {
        String tail = "--";
        if (isEmpty(bankTail)) {
            return tail;
        }

        // Keeps the last four characters, so "6222001234" gives "1234"; four or fewer characters
        // are returned whole.
        if (bankTail.length() > 4) {
            tail = bankTail.substring(bankTail.length() - 4);
        } else {
            tail = bankTail;
        }

        return tail;
    }

    /**
     * 11位手机号按3-4-4格式加空格
     *
     * @param phoneNum
     * @return
     */
    public static String getMobileFormat334(String phoneNum) {
        if (phoneNum == null)
            return "";
        // Only the length is checked, not the digits; any 11-character string is split.
        if (phoneNum.length() != 11)
            return phoneNum;

        StringBuilder builder = new StringBuilder(phoneNum);
        builder.insert(3, " ");
        // The first insert shifts later characters by one, so index 8 falls after the original
        // seventh character: "13812345678" becomes "138 1234 5678".
        builder.insert(8, " ");
        return builder.toString();
    }

    /**
     * 字符后面加换行
     *
     * @param word
     * @return
     */
    public static String appendLineFeedAfterChar(String word) {
        if (StringUtils.isEmpty(word))
            return "";

        StringBuilder builder = new StringBuilder();
        // A newline follows every UTF-16 char except the last, so "ab" gives "a\nb";
        // whitespace-only input gives "".
        for (int i = 0; i < word.length(); i++) {
            builder.append(word.charAt(i));
            if (i != word.length() - 1)
                builder.append("\n");
        }
        return builder.toString();
    }

    /**
     * 创建签名的key的字符串
     *
     * @param sortedParams
     * @return
     */
    public static String createKeySign(SortedMap<String, String> sortedParams) {
        // Only keys are used, concatenated with no separator in the map's sort order.
        StringBuffer waitForEnSb = new StringBuffer();
        for (Map.Entry<String, String> entry : sortedParams.entrySet()) {
            waitForEnSb.append(entry.getKey());
        }

        return waitForEnSb.toString();
    }

    /**
     * 创建签名的key和value的字符串
     *
     * @param sortedParams
     * @return
     */
    public static String createKeyValueSign(SortedMap<String, String> sortedParams) {
        // Appends each key followed by its value in sort order, so {b=2, a=1} gives "a1b2"; a null
        // value appends as "null".
        StringBuffer waitForEnSb = new StringBuffer();
        for (Map.Entry<String, String> entry : sortedParams.entrySet()) {
            waitForEnSb.append(entry.getKey());
            waitForEnSb.append(entry.getValue());
        }

        return waitForEnSb.toString();
    }


    /**
     * Token first, then param, with no separator; null parts append as "null".
     */
    public static String createSigleValueSign(String token, String param) {
        StringBuffer waitForEnSb = new StringBuffer();
        waitForEnSb.append(token);
        waitForEnSb.append(param);

        return waitForEnSb.toString();
    }

    /**
     * 截取手机号
     *
     * @param phone
     * @return
     */
    public static String subPhoneLastFourNum(String phone) {
        if (isPhone(phone)) {
            // isPhone guarantees exactly 11 characters, so this takes indices 7 to 10.
            return phone.substring(phone.length() - 4, phone.length());
        } else {
            return "";
        }
    }

    /**
     * 加密手机号
     *
     * @param phone 手机号
     * @return
     */
    public static String encrptPhone(String phone) {
        if (isPhone(phone)) {
            // Keeps the first three and last four digits: "13812345678" gives "138****5678". Input
            // that is not a valid phone gives "".
            return phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        } else {
            return "";
        }
    }

    /**
     * 加密用户名
     *
     * @param userName
     * @return
     */
    public static String encrptUserName(String userName) {
        if (isEmpty(userName))
            return "***";

        // Masks every matched character except the last: "abc" gives "**c". appendReplacement
        // copies text between matches, and appendTail adds the unmasked remainder.
        int length = userName.length();
        StringBuffer buffer = new StringBuffer();
        Pattern pattern  = Pattern.compile(".{1}");
        Matcher matcher = pattern.matcher(userName);
        int index = 0;
        while (matcher.find()) {
            index++;
            if (index == length) {
                continue;
            }
            matcher.appendReplacement(buffer, "*");
        }
        matcher.appendTail(buffer);

        return buffer.toString();
    }

    /**
     * 加密用户名
     *
     * @param userName
     * @return
     */
    public static String encrptUserAfterName(String userName) {
        if (isEmpty(userName))
            return "***";

        StringBuffer buffer = new StringBuffer();
        String name;

        // Characters kept: four when the length is 5 or more, three at length 4, two at length 3,
        // and one at length 1 or 2. For example, "abcdef" gives "abcd**", "abc" gives "ab**", and
        // "ab" gives "a*".
        if (userName.length() <= 4) {

            if (userName.length() <= 3) {
                if (userName.length() > 2) {
                    name = userName.substring(0, 2);
                } else {
                   name = userName.substring(0, 1);
                }
            } else {
                name = userName.substring(0, 3);
            }

        } else {
            name = userName.substring(0, 4);
        }

        return buffer.append(name).append(userName.length() > 2 ? "**" : "*").toString();
    }

    /**
     * 加密用户名
     *
     * @param userName
     * @return
     */
    public static String encrptUserNameAfter(String userName) {
        // Keeps only the first character and masks the rest, so "abc" gives "a**". There is no
        // null or blank check here; empty input yields "".
        StringBuffer buffer = new StringBuffer();
        Pattern pattern  = Pattern.compile(".{1}");
        Matcher matcher = pattern.matcher(userName);
        int index = 0;
        while (matcher.find()) {
            index++;
            if (index == 1) {
                continue;
            }
            matcher.appendReplacement(buffer, "*");
        }
        matcher.appendTail(buffer);

        return buffer.toString();
    }


    /**
     * @param userList 用户列表
     * @param split    分隔符
     * @return
     */
    public static String doListJoinSplit(List<String> userList, String split) {

        // Returns "" when BaseCommonUtils.isEmptyList reports the list empty; null elements append
        // as "null".
        if (BaseCommonUtils.isEmptyList(userList)) {
            return "";
        }

        // Blank separators fall back to a comma, including a single space, because isEmpty trims:
        // a " " separator produces "a,b".
        if (isEmpty(split)) {
            split = ",";
        }

        StringBuffer sb = new StringBuffer();
        Iterator<String> it = userList.iterator();
        while (it.hasNext()) {
            sb.append(it.next());
            if (it.hasNext()) {
                sb.append(split);
            }
        }

        return sb.toString();

    }

    /**
     * @param ids   ID集合列表
     * @param split 分隔符
     * @return
     */
    public static String doIntListJoinSplit(List<Integer> ids, String split) {

        if (BaseCommonUtils.isEmptyList(ids)) {
            return "";
        }

        if (isEmpty(split)) {
            split = ",";
        }


        StringBuffer sb = new StringBuffer();
        // Uses index access, with the separator placed only between elements, so [1,2,3] gives
        // "1,2,3".
        for (int i = 0; i < ids.size(); i++) {
            sb.append(ids.get(i));

            if (i < ids.size() - 1) {
                sb.append(split);
            }
        }

        return sb.toString();

    }

    /**
     * @param ids   ID集合数组
     * @param split 分隔符
     * @return
     */
    public static String doArrayJoinSplit(int[] ids, String split) {

        // Emptiness is decided by BaseCommonUtils.isEmptyIntArray; the separator rules match the
        // list variants.
        if (BaseCommonUtils.isEmptyIntArray(ids)) {
            return "";
        }

        if (isEmpty(split)) {
            split = ",";
        }

        int len = ids.length;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < len; i++) {
            sb.append(ids[i]);
            if (i < len - 1) {
                sb.append(split);
            }
        }

        return sb.toString();

    }

    /**
     * 拆分字符串为list
     *
     * @param str
     * @param split
     * @return
     */
    public static List<String> doSplitStringToList(String str, String split) {

        List<String> list = new ArrayList<>();
        if (isEmpty(str)) {
            return list;
        }

        if (isEmpty(split)) {
            return list;
        }

        // Pattern.quote makes the separator literal, so "." or "|" split as written. String.split
        // drops trailing empty pieces: "a,b,," gives [a, b], while ",a" gives ["", a].
        String[] arrStr = str.split(Pattern.quote(split));
        for (String string : arrStr) {
            list.add(string);
        }

        return list;
    }

    /**
     * 从大到小排序
     *
     * @param array
     * @return
     */
    public static int[] compareTo(int[] array) {
        // Sorts in place, largest first, and returns the same array; for each i, any larger later
        // element is swapped in. For example, [1,3,2] becomes [3,1,2] and then [3,2,1].
        for (int i = 0; i < array.length; i++) {
            for (int j = 0; j < array.length; j++) {
                if (array[i] < array[j] && i < j) {
                    int tem = array[i];
                    array[i] = array[j];
                    array[j] = tem;
                }
            }
        }

        return array;
    }

    /**
     * 获取32位的UUID
     * @return
     */
    public static String get32UUID(){
        // The standard 36-character form has four hyphens; removing them leaves 32 hex characters.
        return UUID.randomUUID().toString().replaceAll("-","");
    }

    /**
     * 获取36位的UUID
     * @return
     */
    public static String get36UUID(){
        return UUID.randomUUID().toString();
    }

    /**
     * 是否含有敏感字“微信”
     *
     * @param content
     * @return
     */
    public static boolean isHasWX(String content) {
        if (content == null)
            return false;

        // Both checks are case-sensitive, so "WeiXin" is not detected.
        return content.contains("微信") || content.contains("weixin");
    }

    /**
     * 是否含有敏感字“QQ”
     *
     * @param content
     * @return
     */
    public static boolean isHasQQ(String content) {
        if (content == null) {
            return false;
        }

        // Only all-lower or all-upper forms are detected; "Qq" is not.
        return content.contains("qq") || content.contains("QQ");
    }

    /**
     * 是否含有敏感字“手机号”
     *
     * @param content
     * @return
     */
    public static boolean isHasPhone(String content) {
        if (content == null) {
            return false;
        }

        // Eleven digits starting 13, 14, 15, 17 or 18, optionally preceded by 86. The lookarounds
        // reject matches inside longer digit runs, so "913812345678" fails and "8613812345678"
        // passes.
        String regexPhone = "(?<!\\d)(?:(?:1[34578]\\d{9})|(?:861[34578]\\d{9}))(?!\\d)";
        Pattern p = Pattern.compile(regexPhone);
        Matcher matcher = p.matcher(content);
        // Either keyword makes the result true before the pattern is consulted.
        if (content.contains("手机") || content.contains("号码")) {
            return true;
        }

        return matcher.find();
    }

    /**
     * 是否含有敏感字“至少五个数字”
     *
     * @param content
     * @return
     */
    public static boolean isHas5Num(String content) {
        if (content == null) {
            return false;
        }

        // True for any run of five or more consecutive digits: "12345" passes, "1234 5" does not.
        Pattern p = Pattern.compile("\\d{5,}");
        Matcher matcher = p.matcher(content);
        return matcher.find();
    }

    /**
     * 是否含有感谢语："感谢"、"谢谢"
     *
     * @param content
     * @return
     */
    public static boolean isSendRpTip(String content) {
        if (content == null) {
            return false;
        }

        return content.contains("感谢") || content.contains("谢谢");
    }

    /**
     * 是否含有"采纳"
     *
     * @param content
     * @return
     */

    public static boolean isAdoptTip(String content) {
        if (content == null) {
            return false;
        }

        if (content.contains("采纳")) {
            return true;
        }

        return false;
    }

    public static String getNoNullString(String str) {
        return str == null ? "" : str;
    }
}
