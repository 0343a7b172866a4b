/*
 * Holds a list of Words entries, each pairing a word with a detailed string.
 */
package com.galnerex.weitu.app.protocol.service;

import java.util.ArrayList;

public class PictureSearchInfoResutle {
    public  ArrayList<Words>  Words;

    public  class  Words{

        public String detailed;
        public String word;
    }
}
