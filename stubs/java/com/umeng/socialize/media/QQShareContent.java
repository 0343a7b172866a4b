/* Stand-in for the umeng social SDK (not served): a share meant for QQ. */
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
