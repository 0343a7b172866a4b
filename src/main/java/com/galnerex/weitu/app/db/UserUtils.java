/*
 * Turns the first character of a name into an index letter for sorting: an uppercase A to Z taken
 * from that character's pinyin, or "#" for anything else.
 */
package com.galnerex.weitu.app.db;

import android.text.TextUtils;

import com.hyphenate.util.HanziToPinyin;

import java.util.List;

public class UserUtils {
    /**
     * 获取字符拼音的首字母
     */
    public static String initial(String pinyin) {
        if (TextUtils.isEmpty(pinyin)) {
            return "#";
        } else {
            try {
                char head = pinyin.charAt(0);
                if (Character.isDigit(head)) {
                    return "#";
                }

                // Only the first character is converted. The result is "#" for a null or empty
                // input, a leading digit such as "9abc", an empty token list, a first pinyin
                // letter outside a to z, or any exception.
                List<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(pinyin.substring(0, 1));
                if (tokens.size() > 0) {
                    String headString = tokens.get(0).target;
                    String sortString = headString.substring(0, 1).toUpperCase();
                    // The lowered copy is only for the range check; the uppercase form is what
                    // gets returned.
                    char[] chars = sortString.toLowerCase().toCharArray();
                    if (chars[0] >= 'a' && chars[0] <= 'z') {
                        return sortString;
                    } else {
                        return "#";
                    }
                } else {
                    return "#";
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "#";
            }
        }
    }
}
