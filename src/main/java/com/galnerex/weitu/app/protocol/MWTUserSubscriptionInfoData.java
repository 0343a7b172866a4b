/*
 * Holds the IDs of subscribed categories as a list of strings.
 */
package com.galnerex.weitu.app.protocol;

import java.util.ArrayList;

public class MWTUserSubscriptionInfoData {
	public ArrayList<String> subscribedCategoryIDs;
}
