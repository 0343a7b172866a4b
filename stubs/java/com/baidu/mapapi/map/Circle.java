/* Stand-in for the Baidu map SDK (not served): a circle drawn on a map; there is no map here. */
package com.baidu.mapapi.map;

public final class Circle {
}
