/* Stand-in for the qupai video SDK (not served): a group of editor assets. */
package com.duanqu.qupai.asset;

public interface AssetGroup {
	int getGroupId();
}
