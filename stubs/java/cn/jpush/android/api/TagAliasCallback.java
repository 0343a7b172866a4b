/* Stand-in for the JPush SDK (not served): answers a setAliasAndTags call. */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	/** code 0 means stored. */
	void gotResult(int code, String alias, Set<String> tags);
}
