package com.symetor.mobiclean.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a JSON file shipped in the assets.
 */
public class AssetJSONFile {

	/**
	 * Returns the whole file as UTF-8 text, e.g. for "data/faq.json".
	 */
	public static String readJSONFile(String fileName, Context context) throws IOException {
		InputStream in = context.getAssets().open(fileName);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
