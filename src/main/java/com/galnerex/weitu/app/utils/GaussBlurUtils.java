/*
 * Blurs a bitmap with repeated box blurs, which come close to a Gaussian blur, then runs a
 * fractional pass for the part of each radius below one. The settings are static and shared by
 * every caller, and sethRadius changes them for all later calls. Each pass reads rows and writes
 * them transposed, so two calls with width and height swapped blur rows, then columns, and return
 * to the original layout.
 */
package com.galnerex.weitu.app.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class GaussBlurUtils {

	private static int iterations = 7;
	// 水平模糊
	private static float hRadius = 10;
	// 竖直模糊
	private static float vRadius = 10;

	public static void sethRadius(float hRadius,float vRadis,int iterations){
		GaussBlurUtils.hRadius = hRadius;
		GaussBlurUtils.vRadius = vRadis;
		GaussBlurUtils.iterations = iterations;
	}
	/**
	  对图片反复做水平和竖直方框模糊，返回模糊后的新图片
	  @param bitmap 原图
	   */  
	public static Bitmap BoxBlurFilter(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		int[] inPixels = new int[width*height];
		int[] outPixels = new int[width*height];
		// The result goes into a new ARGB_8888 bitmap; the source bitmap is only read.
		Bitmap bitmaps = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.getPixels(inPixels, 0, width, 0, 0, width, height);
		// With the defaults this runs 7 horizontal and 7 vertical passes of radius 10, and each
		// pass averages 21 pixels.
		for (int i = 0; i < iterations; i++ )  {
			blur( inPixels, outPixels, width, height, hRadius);
			blur( outPixels, inPixels, height, width, vRadius);
		}
		// Only the fractional part of the radius counts here. With radius 10 that part is 0, so f
		// is 1 and the pass just copies the pixels, transposed.
		blurFractional( inPixels, outPixels, width, height, hRadius);
		blurFractional( outPixels, inPixels, height, width, vRadius);
		bitmaps.setPixels(inPixels, 0, width, 0, 0, width, height);
		BitmapDrawable bmpDraw = new BitmapDrawable(bitmaps);  
		return bitmaps;
	}
	public static void blur( int[] in, int[] out, int width, int height, float radius ) {
		int widthMinus1 = width-1;
		int r = (int)radius;
		int tableSize = 2*r+1;
		// Lookup table for sum / tableSize. A channel sum is at most 255 * tableSize, so 256 *
		// tableSize entries cover every sum; for r = 10 that is 5376 entries.
		int divide[] = new int[256*tableSize];

		for ( int i = 0; i < 256*tableSize; i++ )
			divide[i] = i/tableSize;

		int inIndex = 0;

		for ( int y = 0; y < height; y++ ) {
			int outIndex = y;
			int ta = 0, tr = 0, tg = 0, tb = 0;

			// Seeds the window sums for x = 0; positions left of the row repeat the first pixel,
			// and positions right of it repeat the last.
			for ( int i = -r; i <= r; i++ ) {
				int rgb = in[inIndex + clamp(i, 0, width-1)];
				ta += (rgb >> 24) & 0xff;
				tr += (rgb >> 16) & 0xff;
				tg += (rgb >> 8) & 0xff;
				tb += rgb & 0xff;
			}

			for ( int x = 0; x < width; x++ ) {
				out[outIndex] = (divide[ta] << 24) | (divide[tr] << 16) | (divide[tg] << 8) | divide[tb];

				// Slides the window one step: adds the pixel entering at x + r + 1 and removes the
				// one leaving at x - r, both clamped to the row. For example, with r = 10 and x =
				// 0 it adds pixel 11 and removes pixel 0.
				int i1 = x+r+1;
				if ( i1 > widthMinus1 ) 
					i1 = widthMinus1;
				int i2 = x-r;
				if ( i2 < 0 ) 
					i2 = 0;
				int rgb1 = in[inIndex+i1];
				int rgb2 = in[inIndex+i2];

				ta += ((rgb1 >> 24) & 0xff)-((rgb2 >> 24) & 0xff);
				tr += (((rgb1 & 0xff0000)-(rgb2 & 0xff0000)) >> 16);
				tg += (((rgb1 & 0xff00)-(rgb2 & 0xff00)) >> 8);
				tb += (rgb1 & 0xff)-(rgb2 & 0xff);
				// outIndex steps by height, so row y of the input becomes column y of the output.
				outIndex += height;
			}
			inIndex += width;
		}
	}

	public static int clamp(int x, int a, int b) {
		return (x < a) ? a : (x > b) ? b : x;
	}  

	/**
	 * 按半径的小数部分，用左右相邻像素做一次加权平均，结果按列转置写出
	 */
	public static void blurFractional( int[] in, int[] out, int width, int height, float radius ) {
		radius -= (int)radius;
		// Each channel becomes (left + right) * fraction + centre, multiplied by 1 / (1 + 2 *
		// fraction); the first and last pixel of each row are copied unchanged.
		float f = 1.0f/(1+2*radius);
		int inIndex = 0;

		for ( int y = 0; y < height; y++ ) {
			int outIndex = y;

			out[outIndex] = in[inIndex];
			outIndex += height;
			for ( int x = 1; x < width-1; x++ ) {
				int i = inIndex+x;
				int rgb1 = in[i-1];
				int rgb2 = in[i];
				int rgb3 = in[i+1];

				int a = (rgb2 >> 24) & 0xff;
				int r = (rgb2 >> 16) & 0xff;
				int g = (rgb2 >> 8) & 0xff;
				int b = rgb2 & 0xff;
				a += (int)((((rgb1 >> 24) & 0xff)+((rgb3 >> 24) & 0xff))*radius);
				r += (int)((((rgb1 >> 16) & 0xff)+((rgb3 >> 16) & 0xff))*radius);
				g += (int)((((rgb1 >> 8) & 0xff)+((rgb3 >> 8) & 0xff))*radius);
				b += (int)(((rgb1 & 0xff)+(rgb3 & 0xff))*radius);
				a *= f;
				r *= f;
				g *= f;
				b *= f;

				out[outIndex] = (a << 24) | (r << 16) | (g << 8) | b;
				outIndex += height;
			}
			out[outIndex] = in[inIndex+width-1];
			inIndex += width;
		}
	}
}
