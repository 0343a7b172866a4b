package com.galnerex.weitu.app.ui.Video;

/**
 * The player controls' vocabulary: page size, seek state and the callbacks that
 * VideoSuperPlayer answers.
 */
public class VideoMediaController {

	/** Small (in a list) or full-screen player. */
	public enum PageType {
		SHRINK, EXPAND
	}

	/** Seek bar states while the user drags it. */
	public enum ProgressState {
		START, DOING, STOP
	}

	/** What the controls ask of the player. */
	public interface MediaControlImpl {
		void onPlayTurn();

		void onPageTurn();

		void onProgressTurn(ProgressState state, int progress);

		void alwaysShowController();
	}
}
