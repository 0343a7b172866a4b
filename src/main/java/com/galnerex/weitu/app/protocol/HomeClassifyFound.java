package com.galnerex.weitu.app.protocol;

/**
 * Bean with private capitalised fields. The getters and setters are the only way to read or change
 * them.
 */
public class HomeClassifyFound {
	private String ImgUrl;

	private String Type;

	private String Value;

	/**
	 * @return the imgUrl
	 */
	public String getImgUrl() {
		// Returns null until setImgUrl has been called.
		return ImgUrl;
	}

	/**
	 * @param imgUrl
	 *            the imgUrl to set
	 */
	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return Type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(String type) {
		Type = type;
	}

	/**
	 * @return the value
	 */
	public String getValue() {
		return Value;
	}

	/**
	 * @param value
	 *            the value to set
	 */
	public void setValue(String value) {
		Value = value;
	}
}
