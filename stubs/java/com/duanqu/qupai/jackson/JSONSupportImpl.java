/* Stand-in for the qupai video SDK (not served): JSON writer, here over gson. */
package com.duanqu.qupai.jackson;

import com.duanqu.qupai.json.JSONSupport;
import com.google.gson.Gson;

public class JSONSupportImpl implements JSONSupport {
	private final Gson mGson = new Gson();

	@Override
	public String writeValue(Object value) throws Exception {
		return mGson.toJson(value);
	}
}
