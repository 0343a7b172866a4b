/*
 * Runs an asset search through HttpFoundManager and keeps the pages loaded so far in one shared
 * list. A successful response is parsed with Gson into a SearchAssertResult, and its entries are
 * appended to that list. The list is first reset when the page number is 1 or when nothing is
 * cached yet. The caller then gets the raw JSON string, while the accumulated entries are read
 * through getmSearchAssertData. Network failures and cache callbacks are passed through unchanged,
 * and a parse problem is reported as onFailure(1, "").
 */
package com.galnerex.weitu.app.protocol.service;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.galnerex.weitu.app.protocol.SearchAssertData;
import com.galnerex.weitu.app.protocol.SearchAssertResult;
import com.galnerex.weitu.app.protocol.recognitionService.HttpFoundManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncHttpResultListener;

import java.util.ArrayList;

public class SearchAssertService {
    private static SearchAssertService mSearchAssertService;
    private ArrayList<SearchAssertData> mSearchAssertData;

    private SearchAssertService() {
    }

    public static SearchAssertService getInstall() {
        if (mSearchAssertService == null) {
            mSearchAssertService = new SearchAssertService();
        }
        return mSearchAssertService;
    }

    /**
     * pageNum 1 marks a fresh search. Any other page adds to the existing list.
     */
    public void searchAssets(Context context, final String q, final int pageNum, final int pageSize, final OnAsyncHttpResultListener onAsyncHttpResultListener) {
        HttpFoundManager.getInstall(context).searchAssets(q, pageNum, pageSize, new OnAsyncHttpResultListener() {
            @Override
            public void onSuccess(String data) {
                Gson gson = new Gson();

                try {
                    SearchAssertResult result = gson.fromJson(data, SearchAssertResult.class);
                    // If the parse yields null, the else branch reports failure instead of
                    // touching the list.
                    if(result != null) {
                        ArrayList<SearchAssertData> searchAssertDatas = result.data;
                        // Loading page 1 and then page 2 leaves both pages' entries in order.
                        // Loading page 1 again drops them and keeps only the new page.
                        if (mSearchAssertData == null || pageNum == 1) {
                            mSearchAssertData = new ArrayList<>();
                        }
                        // A response without a data array makes addAll throw NullPointerException,
                        // which the catch below turns into onFailure(1, "").
                        mSearchAssertData.addAll(searchAssertDatas);
                        // Passes the raw JSON, not the parsed list.
                        onAsyncHttpResultListener.onSuccess(data);
                    }else{
                        onAsyncHttpResultListener.onFailure(1,"");
                    }
                } catch (NullPointerException | JsonParseException e){
                    e.printStackTrace();
                    onAsyncHttpResultListener.onFailure(1,"");
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                onAsyncHttpResultListener.onFailure(statusCode, error_msg);
            }

            @Override
            public void onCache(int statusCode, String body) {
                onAsyncHttpResultListener.onCache(statusCode, body);
            }
        });
    }

    /**
     * Returns null until a search succeeds or the setter is called.
     */
    public ArrayList<SearchAssertData> getmSearchAssertData() {
        return mSearchAssertData;
    }

    /**
     * Appends to the current list rather than replacing it. A null argument is treated as an empty
     * list, so the stored list is created but left unchanged.
     */
    public void setmSearchAssertData(ArrayList<SearchAssertData> mSearchAssertData) {
        if (mSearchAssertData == null) {
            mSearchAssertData = new ArrayList<>();
        }
        if (this.mSearchAssertData == null) {
            this.mSearchAssertData = new ArrayList<>();
        }
        this.mSearchAssertData.addAll(mSearchAssertData);
    }
}
