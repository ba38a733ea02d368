/*
 * String helpers: emptiness and whitespace tests, joining, gzip plus Base64 packing, query-string
 * building from a map, and Base64 bitmap decoding.
 */
package net.daum.adam.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class StringUtils {
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * Blank means null, empty, or made only of characters that Character.isWhitespace accepts.
	 */
	public static boolean isBlank(String str) {
		int length;
		if ((str == null) || ((length = str.length()) == 0)) {
			return true;
		}
		for (int i = 0; i < length; i++) {
			if (!Character.isWhitespace(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	/**
	 * {"a","b","c"} with "," gives "a,b,c". A single element is returned alone, and an empty array
	 * gives "".
	 */
	public static String join(String[] array, String delimiter) {
		String str;
		if (array.length == 0) {
			str = "";
		} else {
			StringBuilder builder = new StringBuilder();
			int i;
			for (i = 0; i < array.length - 1; ++i) {
				builder.append(array[i] + delimiter);
			}
			str = builder.toString() + array[i];
		}
		return str;
	}

	public static String compressToBase64(String jsonData) throws IOException {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		GZIPOutputStream outputStream = new GZIPOutputStream(byteArrayOutputStream);
		// getBytes uses the platform default charset.
		outputStream.write(jsonData.getBytes());
		try {
			// Closing the gzip stream writes its trailer, so it must happen before the buffer is
			// read.
			outputStream.close();
		} catch (IOException e) {

		}
		return Base64Util.encodeToString(byteArrayOutputStream.toByteArray(), Base64.NO_WRAP);
	}
	
	/**
	 * Null values are skipped. Keys and values are appended without URL encoding, in the map's
	 * iteration order, so {a=1, b=null, c=x} gives "a=1&c=x".
	 */
	public static StringBuilder buildQuery(Map<String, Object> params) {
        StringBuilder result = new StringBuilder();
        for (String key : params.keySet()) {
            Object value = params.get(key);
            if (value != null) {
                if (result.length() > 0) {
                    result.append('&');
                }
                result.append(key);
                result.append('=');
                result.append(value.toString());
            }
        }
		return result;
	}
	
    /**
     * Returns null if decoding throws or if BitmapFactory cannot read the bytes as an image.
     */
    public static Bitmap decodeBitmap(String image) {
        Bitmap bitmap = null;
        try {
			byte[] decodeBytes = Base64Util.decode(image, Base64.DEFAULT);
			bitmap = BitmapFactory.decodeByteArray(decodeBytes, 0, decodeBytes.length);
        } catch (Exception e) {
        	e.getMessage();
        }
        return bitmap;
    }	
}
