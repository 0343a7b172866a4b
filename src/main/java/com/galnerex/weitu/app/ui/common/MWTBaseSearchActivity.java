package com.galnerex.weitu.app.ui.common;

/**
 * Base of the main screen, which shows its own search headers in its fragments; the title bar
 * comes from MWTBase2Activity.
 */
public class MWTBaseSearchActivity extends MWTBase2Activity {
}
