/*
 * Plain holder for a home advert entry: an id and an image URL string.
 */
package com.galnerex.weitu.app.protocol;

public class HomeAdvertData {

	public String id;

	public String ImgUrl;
}
