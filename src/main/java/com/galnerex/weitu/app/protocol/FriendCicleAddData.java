/*
 * Shared store of RcUserDataList lists keyed by int, reached through getInstance, which creates
 * the single instance on its first call and returns that same one afterwards.
 */
package com.galnerex.weitu.app.protocol;

import java.util.ArrayList;
import java.util.HashMap;

public class FriendCicleAddData {

    private FriendCicleAddData() {
    }

    private static FriendCicleAddData friendCicleAddData;
    public HashMap<Integer, ArrayList<RcUserDataList>> hashMap = new HashMap<Integer, ArrayList<RcUserDataList>>();

    public static FriendCicleAddData getInstance() {
        if (friendCicleAddData == null) {
            friendCicleAddData = new FriendCicleAddData();
        }
        return friendCicleAddData;
    }

    public void addHashMap(int i, ArrayList<RcUserDataList> users) {
        if (hashMap != null) {
            // Putting a key again replaces its list, and gethashmap gives null for a key never
            // added or dropped by clear.
            hashMap.put(i, users);
        }
    }

    public ArrayList<RcUserDataList> gethashmap(int i) {
        return hashMap.get(i);
    }

    public void clear() {
        hashMap.clear();
    }
}
