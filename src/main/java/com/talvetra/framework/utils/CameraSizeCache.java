/*
 * Supplies the camera's supported sizes from three sources in turn: the static in-memory list, a
 * string stored through AbTestConfig under cacheKey, and finally Camera1Controller, whose result
 * is written back as that string. The string holds one "WxH" entry per line.
 */
package com.talvetra.framework.utils;

import android.text.TextUtils;

import com.talvetra.framework.WowoAppHelper;
import com.talvetra.wwutil.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.AbTestConfig;
import unnamed.Camera1Controller;
import unnamed.PixelSize;

public class CameraSizeCache {
	
	private static List<PixelSize> cachedSizes;
	
	private static final String cacheKey = "camera_support_sizes";
	
	private static final String sizeSeparator = "x";
	private static final String lineSeparator = "\n";
	
	/**
	 * An empty or unparsable stored string falls through to the camera query. If that query
	 * returns nothing, nothing is saved and the next call queries again.
	 */
	public static List<PixelSize> getCameraSupportSizes() {
		if (hasCachedSizes()) {
			return cachedSizes;
		}
		
		String cached = AbTestConfig.getString(cacheKey, "");
		cachedSizes = parseSizes(cached);
		
		if (hasCachedSizes()) {
			return cachedSizes;
		}
		
		cachedSizes = Camera1Controller.getSupportedSizes(WowoAppHelper.getContext(), 3);
		saveSizesToCache(cachedSizes);
		
		return cachedSizes;
	}
	
	private static boolean hasCachedSizes() {
		return !CollectionUtils.isEmpty(cachedSizes);
	}
	
	private static void saveSizesToCache(List<PixelSize> list) {
		String s = sizesToString(list);
		if (TextUtils.isEmpty(s)) {
			return;
		}
		
		AbTestConfig.putString(cacheKey, s);
	}
	
	/**
	 * Null entries are skipped and every line ends with a newline, so 1920x1080 and 1280x720 give
	 * "1920x1080\n1280x720\n". A list of only nulls gives an empty string, which saveSizesToCache
	 * ignores.
	 */
	public static String sizesToString(List<PixelSize> list) {
		if (CollectionUtils.isEmpty(list)) {
			return null;
		}
		
		StringBuilder builder = new StringBuilder();
		
		int size = list.size();
		for (int i = 0; i < size; ++i) {
			PixelSize size2 = list.get(i);
			
			if (size2 == null) {
				continue;
			}
			
			builder.append(size2.getWidth());
			builder.append(sizeSeparator);
			builder.append(size2.getHeight());
			builder.append(lineSeparator);
		}
		
		return builder.toString();
	}
	
	public static List<PixelSize> parseSizes(String s) {
		if (TextUtils.isEmpty(s)) {
			return null;
		}
		
		// split drops trailing empty strings, and lines that are not exactly two integers, such as
		// "1x2x3", are left out.
		String[] lines = s.split(lineSeparator);
		int length = lines.length;
		List<PixelSize> result = new ArrayList<>(length);
		
		for (int i = 0; i < length; ++i) {
			PixelSize size2 = parseSize(lines[i]);
			if (size2 != null) {
				result.add(size2);
			}
		}
		
		return result;
	}
	
	private static PixelSize parseSize(String s) {
		if (TextUtils.isEmpty(s)) {
			return null;
		}
		
		String[] parts = s.split(sizeSeparator);
		if (parts.length != 2) {
			return null;
		}
		
		try {
			int width = Integer.parseInt(parts[0]);
			int height = Integer.parseInt(parts[1]);
			
			return new PixelSize(width, height);
		} catch (Exception e) {
			return null;
		}
	}
	
}
