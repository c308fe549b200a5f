/*
 * Stand-in (not the real library) for pl.droidsonroids.gif.GifDrawable, whose decoder is native
 * Android code that cannot load on the JVM. It draws the resource's first frame as a plain
 * bitmap drawable, decoded by the platform.
 */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;

import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends BitmapDrawable {

	/**
	 * A missing resource throws Resources.NotFoundException; a resource the platform cannot
	 * decode throws IOException.
	 */
	public GifDrawable(Resources res, int id) throws IOException {
		super(res, decode(res, id));
	}

	private static Bitmap decode(Resources res, int id) throws IOException {
		TypedValue value = new TypedValue();
		InputStream in = res.openRawResource(id, value);
		try {
			Bitmap bitmap = BitmapFactory.decodeResourceStream(res, value, in, null, null);
			if (bitmap == null) {
				throw new IOException("resource 0x" + Integer.toHexString(id) + " is not a decodable image");
			}
			return bitmap;
		} finally {
			in.close();
		}
	}
}
