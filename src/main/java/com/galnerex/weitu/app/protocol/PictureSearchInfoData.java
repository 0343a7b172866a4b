/*
 * Holds a list of word entries, each a word paired with its detailed text.
 */
package com.galnerex.weitu.app.protocol;

import java.util.ArrayList;

public class PictureSearchInfoData {
    public class Words {
        public String detailed;
        public String word;
    }

    public ArrayList<Words> Words;
}
