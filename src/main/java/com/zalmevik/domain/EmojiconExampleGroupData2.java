/*
 * Builds a single shared emoticon group of big animated expressions from two parallel drawable
 * arrays, once, when the class is first initialized. createData pairs each thumbnail in icons with
 * the big image at the same index in bigIcons, names it, and gives it a sequential identity code;
 * getData hands out that same prebuilt group on every call.
 */
package com.zalmevik.domain;

import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.domain.EaseEmojiconGroupEntity;
import com.galnerex.weitu.R;

import java.util.Arrays;

public class EmojiconExampleGroupData2 {
    private static int[] icons = new int[]{
            R.drawable.clean_custom_face_0,
            R.drawable.clean_custom_face_1,
            R.drawable.clean_custom_face_2,
            R.drawable.clean_custom_face_3,
            R.drawable.clean_custom_face_4,
            R.drawable.clean_custom_face_5,
            R.drawable.clean_custom_face_6,
            R.drawable.clean_custom_face_7,
            R.drawable.clean_custom_face_8,
            R.drawable.clean_custom_face_9,
            R.drawable.clean_custom_face_10,
            R.drawable.clean_custom_face_11,
            R.drawable.clean_custom_face_12,
            R.drawable.clean_custom_face_13,
            R.drawable.clean_custom_face_14,
            R.drawable.clean_custom_face_15,
            R.drawable.clean_custom_face_16,
            R.drawable.clean_custom_face_17,
            R.drawable.clean_custom_face_18,
            R.drawable.clean_custom_face_19,};
    /**
     * Read by the same index as icons, so it must hold at least as many entries as icons and keep
     * the same order.
     */
    private static int[] bigIcons = new int[]{
            R.drawable.custom_face_02,
            R.drawable.custom_face_12,
            R.drawable.custom_face_22,
            R.drawable.custom_face_32,
            R.drawable.custom_face_42,
            R.drawable.custom_face_52,
            R.drawable.custom_face_62,
            R.drawable.custom_face_72,
            R.drawable.custom_face_82,
            R.drawable.custom_face_92,
            R.drawable.custom_face_102,
            R.drawable.custom_face_112,
            R.drawable.custom_face_122,
            R.drawable.custom_face_132,
            R.drawable.custom_face_142,
            R.drawable.custom_face_152,
            R.drawable.custom_face_162,
            R.drawable.custom_face_172,
            R.drawable.custom_face_182,
            R.drawable.custom_face_192
    };
    /**
     * Declared after both arrays because static fields initialize in textual order; placed
     * earlier, createData would see null arrays.
     */
    private static final EaseEmojiconGroupEntity DATA = createData();

    private static EaseEmojiconGroupEntity createData(){
        EaseEmojiconGroupEntity data = new EaseEmojiconGroupEntity();
        EaseEmojicon[] datas = new EaseEmojicon[icons.length];

        for(int i = 0; i < icons.length; i++){
            // Each emoticon is created with no emoji text, only drawable ids, and typed as a big
            // expression.
            datas[i] = new EaseEmojicon(icons[i], null, EaseEmojicon.Type.BIG_EXPRESSION);
            datas[i].setBigIcon(bigIcons[i]);
            datas[i].setName("动画表情");
            // Codes start at em1001: index 0 gives em1001 and index 19, the last of the twenty
            // icons, gives em1020.
            datas[i].setIdentityCode("em" + (1000 + i + 1) );
        }
        data.setEmojiconList(Arrays.asList(datas));
        data.setIcon(R.drawable.firstpage);
        data.setType(EaseEmojicon.Type.BIG_EXPRESSION);
        return data;
    }

    public static EaseEmojiconGroupEntity getData(){
        return DATA;
    }
}
