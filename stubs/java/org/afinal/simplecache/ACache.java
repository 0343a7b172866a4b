// Stand-in for org.afinal.simplecache.ACache (not served): a string cache kept as one file per
// key in the app's cache folder, so entries outlive the process.
package org.afinal.simplecache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class ACache {

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final Map<String, ACache> sInstances = new HashMap<String, ACache>();

	private final File mDir;

	private ACache(File dir) {
		mDir = dir;
		dir.mkdirs();
	}

	public static ACache get(Context context) {
		File dir = new File(context.getCacheDir(), "ACache");
		synchronized (sInstances) {
			ACache cache = sInstances.get(dir.getAbsolutePath());
			if (cache == null) {
				cache = new ACache(dir);
				sInstances.put(dir.getAbsolutePath(), cache);
			}
			return cache;
		}
	}

	private File file(String key) {
		return new File(mDir, String.valueOf(key.hashCode()));
	}

	public synchronized void put(String key, String value) {
		if (value == null) {
			remove(key);
			return;
		}
		mDir.mkdirs();
		OutputStream out = null;
		try {
			out = new FileOutputStream(file(key));
			out.write(value.getBytes(UTF8));
		} catch (IOException e) {
			file(key).delete();
		} finally {
			close(out);
		}
	}

	/** The stored string, or null when the key has none. */
	public synchronized String getAsString(String key) {
		File f = file(key);
		if (!f.isFile()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(f);
			byte[] data = new byte[(int) f.length()];
			int off = 0;
			int n;
			while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
				off += n;
			}
			return new String(data, 0, off, UTF8);
		} catch (IOException e) {
			return null;
		} finally {
			close(in);
		}
	}

	public synchronized boolean remove(String key) {
		return file(key).delete();
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
