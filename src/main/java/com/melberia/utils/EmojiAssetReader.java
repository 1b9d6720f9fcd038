/*
 * Reads the "emoji" asset as UTF-8 text and returns its lines, one list entry per line in file
 * order, or null if reading fails.
 */
package com.melberia.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public final class EmojiAssetReader {

	public static List loadEmojis(Context context) {
		List emojiList;
		InputStream is = null;
		try {
			emojiList = new ArrayList<String>();
			is = context.getResources().getAssets().open("emoji");
			BufferedReader in = new BufferedReader(new InputStreamReader(is,
					"UTF-8"));
			String line;
			while ((line = in.readLine()) != null) {
				emojiList.add(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// On any read error the partial list is discarded, so callers see either every line or
			// null.
			emojiList = null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return emojiList;
	}

}
