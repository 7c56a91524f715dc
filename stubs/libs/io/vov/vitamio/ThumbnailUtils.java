// Stand-in for Vitamio's ThumbnailUtils. Vitamio is served by no package registry and its decoders
// are native libraries that no JVM host loads, so no frame is decoded: the thumbnail is a plain
// placeholder.
package io.vov.vitamio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

public class ThumbnailUtils {

	/** A 160x90 dark grey bitmap, whatever the path and kind. */
	public static Bitmap createVideoThumbnail(Context context, String path, int kind) {
		Bitmap bitmap = Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.DKGRAY);
		return bitmap;
	}
}
