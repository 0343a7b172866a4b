/*
 * Declares an empty public class with no fields or methods.
 */
package com.eltanex.resouce.images;

public class Resouces {
}
