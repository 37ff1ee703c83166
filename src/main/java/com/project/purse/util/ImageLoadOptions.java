/*
 * Builds Universal Image Loader display settings for three cases, and each call creates a new
 * DisplayImageOptions. All three share one placeholder for loading, empty URI and failure, along
 * with memory caching, ARGB_8888 decoding, a view reset before loading and a 100 ms fade-in. They
 * differ in disc caching and in which placeholder they use.
 */
package com.project.purse.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.project.purse.R;

public class ImageLoadOptions {

	/**
	 * Uses the default avatar placeholder with both memory and disc caching, so loaded images are
	 * also kept on disk.
	 */
	public static DisplayImageOptions getOptions() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_default_avatar) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.img_default_avatar)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.img_default_avatar) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				// 设置图片的解码类型
				.considerExifParams(true)
				.resetViewBeforeLoading(true)
				.displayer(new FadeInBitmapDisplayer(100))// 淡入
				.build();
		return options;
	}

	/**
	 * Same as getOptions, except that downloaded images are cached only in memory, not on disc.
	 */
	public static DisplayImageOptions getOptionsTwo() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_default_avatar) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.img_default_avatar)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.img_default_avatar) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(false)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(false)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				// 设置图片的解码类型
				.considerExifParams(true)
				.resetViewBeforeLoading(true)
				.displayer(new FadeInBitmapDisplayer(100))// 淡入
				.build();
		return options;
	}

	/**
	 * Uses the caller's drawable resource id as the loading, empty-URI and failure image; caching
	 * matches getOptions.
	 */
	public static DisplayImageOptions getOptions2(int id) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(id) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(id)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(id) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				// 设置图片的解码类型
				.considerExifParams(true)
				.resetViewBeforeLoading(true)
				.displayer(new FadeInBitmapDisplayer(100))// 淡入
				.build();
		return options;
	}

}
