/*
 * Static helpers: a shared random int source and a reader that turns a whole stream into one
 * string.
 */
package com.eltanex.cameralib.gl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;

public final class Utils {

    public static String packageName = "com.eltanex.cameralib";

    private static final Random random = new Random();

    /**
     * 产生随机数
     * @return  返回随机数
     */
    public static int generateId() {
        // Returns any int, negative ones included, and nothing checks for uniqueness, so repeats
        // are possible.
        return random.nextInt();
    }

    /**
     * 将Stream转换成String
     * @param stream	需要转换的Stream
     * @throws IOException
     */
    public static String readStream(InputStream stream) throws IOException {
        InputStreamReader reader = new InputStreamReader(stream);
        BufferedReader buffer = new BufferedReader(reader);
        StringBuilder sb = new StringBuilder();
        String line = null;
        // readLine drops line endings, so lines are joined directly: a, newline, b gives ab; an
        // empty stream gives an empty string.
        while ((line = buffer.readLine()) != null)
            sb.append(line);

        buffer.close();
        reader.close();
        stream.close();

        return sb.toString();
    }
}
