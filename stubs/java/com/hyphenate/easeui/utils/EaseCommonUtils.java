// Stand-in for the EaseUI kit's EaseCommonUtils: sends a present as a chat message.
package com.hyphenate.easeui.utils;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import org.json.JSONObject;

public class EaseCommonUtils {
	/** Sends the present to chat user "qj" + userId; the present's JSON rides in the "present" attribute. */
	public static void sendPresentMessage(String userId, JSONObject present) {
		EMMessage message = EMMessage.createTxtSendMessage("[礼物]" + present.optString("name"), "qj" + userId);
		message.setAttribute("present", present);
		EMClient.getInstance().chatManager().sendMessage(message);
	}
}
