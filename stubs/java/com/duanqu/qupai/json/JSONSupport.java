/* Stand-in for the qupai video SDK (not served): JSON writer used by the scene builders. */
package com.duanqu.qupai.json;

public interface JSONSupport {
	String writeValue(Object value) throws Exception;
}
