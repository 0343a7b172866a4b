package com.galnerex.weitu.app.ui.user;

/**
 * Upload of the picture just taken for an event: the picture upload screen, which sends the
 * pictures in Bimp.tempSelectBitmap to the event whose id it is handed ("com.galnerex.eventtitle").
 */
public class MWTUploadPicActivity extends UpLoadPictureActivity {
}
