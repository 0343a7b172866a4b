/* Stand-in for the qupai video SDK (not served): the pages of the video editor. */
package com.duanqu.qupai.project;

public enum UIEditorPage {
	FILTER_EFFECT, MV, OVERLAY_PHIZ, OVERLAY_TEXT, OVERLAY_DECORATE, AUDIO_MIX
}
