/*
 * Declares an empty public class with no fields or methods.
 */
package com.eltanex.resouce.filters;

public class Filters {
}
