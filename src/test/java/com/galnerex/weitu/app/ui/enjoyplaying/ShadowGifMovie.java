package com.galnerex.weitu.app.ui.enjoyplaying;

import android.graphics.Movie;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

/**
 * Robolectric has no native decoder behind android.graphics.Movie (decodeStream gives null), so for
 * the tests a Movie is the sum of the GIF's frame delays, as a phone's Movie gives it.
 */
@Implements(Movie.class)
public class ShadowGifMovie {
	private int mDuration;

	@Implementation
	protected static Movie nativeDecodeStream(InputStream in) throws IOException {
		ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
		reader.setInput(ImageIO.createImageInputStream(in));
		int duration = 0;
		for (int i = 0; i < reader.getNumImages(true); i++) {
			// GIF delays are in hundredths of a second
			NodeList control = ((Element) reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0"))
					.getElementsByTagName("GraphicControlExtension");
			if (control.getLength() > 0) {
				duration += 10 * Integer.parseInt(((Element) control.item(0)).getAttribute("delayTime"));
			}
		}
		Movie movie = ReflectionHelpers.callConstructor(Movie.class, ReflectionHelpers.ClassParameter.from(long.class, 1L));
		((ShadowGifMovie) Shadow.extract(movie)).mDuration = duration;
		return movie;
	}

	@Implementation
	protected int duration() {
		return mDuration;
	}

	@Implementation
	protected static void nativeDestructor(long movie) {
	}
}
