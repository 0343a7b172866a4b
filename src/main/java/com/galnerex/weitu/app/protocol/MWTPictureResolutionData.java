/*
 * Picture analysis result: usage info, scene matches with score and tag strings, and a URL.
 */
package com.galnerex.weitu.app.protocol;

import java.util.List;

public class MWTPictureResolutionData {

	public Usage usage;
	public SceneUnderstanding scene_understanding;
	public String url;

	/**
	 * The nested classes are inner, not static, so each of their instances needs an enclosing
	 * MWTPictureResolutionData.
	 */
	public class Usage {
		public String status;
		public String quota;
		public String api_id;
	}

	public class SceneUnderstanding {
		public List<Matches> matches;
	}

	public class Matches {
		public String score;
		public String tag;
	}

}
