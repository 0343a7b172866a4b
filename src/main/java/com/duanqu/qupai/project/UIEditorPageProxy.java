/*
 * Maps numeric tab ids to editor pages through a static SparseArray filled once in the static
 * block, and per instance keeps the group ids of a category list in their given order. initTabList
 * must run before the instance lookups; until then they return -1 or null. get and getId turn a
 * tab position into a page or id, and the index overloads turn an id or page back into a position.
 * The static getPage and getEditorPageId translate between id and page without using the instance
 * order.
 */
package com.duanqu.qupai.project;

import android.util.SparseArray;

import com.duanqu.qupai.asset.AssetGroup;

import java.util.List;

/**
 * 剪辑页面，页面顺序代理类
 */
public class UIEditorPageProxy {

    /**
     * Shared by all instances. SparseArray keeps its keys sorted, so keyAt and indexOfValue
     * positions follow id order 1 to 5, not the order of the put calls below.
     */
    private static SparseArray<UIEditorPage> EDITORPAGES = new SparseArray<UIEditorPage>();
    //滤镜
    public static final int TAB_ID_EFFECT_FILTER    = 1;
    //动图
    public static final int TAB_ID_EFFECT_OVERLAY_PHIZ = 2;
    //文字
    public static final int TAB_ID_EFFECT_OVERLAY_TEXT = 3;
    //画面
    public static final int TAB_ID_EFFECT_OVERLAY_DECORATE = 4;
    //音乐
    public static final int TAB_ID_EFFECT_MUSIC = 5;

    static{
        EDITORPAGES.put(TAB_ID_EFFECT_FILTER, UIEditorPage.FILTER_EFFECT);//1
        EDITORPAGES.put(TAB_ID_EFFECT_OVERLAY_DECORATE, UIEditorPage.OVERLAY_DECORATE);//4
        EDITORPAGES.put(TAB_ID_EFFECT_OVERLAY_PHIZ, UIEditorPage.OVERLAY_PHIZ);//2
        EDITORPAGES.put(TAB_ID_EFFECT_OVERLAY_TEXT, UIEditorPage.OVERLAY_TEXT);//3
        EDITORPAGES.put(TAB_ID_EFFECT_MUSIC, UIEditorPage.AUDIO_MIX);//5
    }

    private int[] categoryIds;

    /**
     * 初始化资源
     * @param categories 分组ID 数组
     */
    public void initTabList(List<? extends AssetGroup> categories){
        // The array is rebuilt from scratch on each call. An empty list gives an empty array, so
        // every later lookup returns -1 or null.
        categoryIds = new int[categories.size()];
        for ( int i = 0; i < categoryIds.length; ++i){
            categoryIds[i] = categories.get(i).getGroupId();
        }
    }

    public int getId(int index){
        if(categoryIds == null)
            return -1;

        if (index < 0 || index >= categoryIds.length)
            return -1;
        return categoryIds[index];
    }

    public UIEditorPage get(int index){
        if(categoryIds == null)
            return null;

        if (index < 0 || index >= categoryIds.length)
            return null;
        int id = categoryIds[index];
        // A group id that is not a key in the table falls back to the filter page, so for example
        // group id 7 opens FILTER_EFFECT rather than returning null.
        return EDITORPAGES.get(id, UIEditorPage.FILTER_EFFECT);
    }

    /**
     * Unlike get, an unknown id yields null here instead of the filter fallback.
     */
    public static UIEditorPage getPage(int id){
        int index = EDITORPAGES.indexOfKey(id);
        if(index < 0)
            return null;
        return EDITORPAGES.valueAt(index);
    }

    public static int getEditorPageId(UIEditorPage page){
        if(page == null)
            return -1;
        int index = EDITORPAGES.indexOfValue(page);
        if(index < 0)
            return -1;
        return EDITORPAGES.keyAt(index);
    }

    public int index(int id){
        if(categoryIds == null)
            return -1;

        // Linear scan. With duplicate group ids the first position wins.
        for(int i = 0; i < categoryIds.length; ++i){
            if(categoryIds[i] == id)
                return i;
        }
        return -1;
    }

    public int index(UIEditorPage id){
        if(id == null){
            return -1;
        }

        // MV has no entry in the table, so it is looked up as the filter tab's position.
        if(id == UIEditorPage.MV){// MV
            id = UIEditorPage.FILTER_EFFECT;
        }

        int index = EDITORPAGES.indexOfValue(id);
        if(index < 0)
            return -1;

        // Two steps: page to tab id through the table, then id to position in the current category
        // order. For example, OVERLAY_TEXT gives id 3, then the position of group 3 in
        // categoryIds, or -1 if that group is not listed.
        return index(EDITORPAGES.keyAt(index));
    }


}
