/*
 * Declares an empty class with no fields or methods.
 */
package com.galnerex.weitu.app.protocol.recognitionService;

public class ImageAsyncRecogintionManager {
}
