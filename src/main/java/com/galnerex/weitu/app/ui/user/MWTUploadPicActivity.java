package com.galnerex.weitu.app.ui.user;

/**
 * Upload of the picture just taken for an event: the picture upload screen, which sends the
 * pictures in Bimp.tempSelectBitmap. The event's id ("eventtitle") names no upload target of its
 * own on the server, so the pictures go up as the user's pictures.
 */
public class MWTUploadPicActivity extends UpLoadPictureActivity {
}
