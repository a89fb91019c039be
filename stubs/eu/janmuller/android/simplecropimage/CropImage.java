/* Stand-in for the simple-crop-image library's crop screen: no UI, it crops the image at IMAGE_PATH at once to
 * the largest centred region of aspect ASPECT_X:ASPECT_Y (the whole image when no aspect is given), writes it back
 * there as JPEG and answers RESULT_OK with extra "image-path"; an image it cannot read or write answers
 * RESULT_CANCELED. SCALE is only logged. */
package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropImage extends Activity {

	public static final String IMAGE_PATH = "image-path";
	public static final String SCALE = "scale";
	public static final String ASPECT_X = "aspectX";
	public static final String ASPECT_Y = "aspectY";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent in = getIntent();
		String path = in.getStringExtra(IMAGE_PATH);
		int ax = in.getIntExtra(ASPECT_X, 0);
		int ay = in.getIntExtra(ASPECT_Y, 0);
		Log.i("CropImage", "crop " + path + " to " + ax + ":" + ay + ", scale " + in.getBooleanExtra(SCALE, false));
		Bitmap src = path == null || !new File(path).canRead() ? null : BitmapFactory.decodeFile(path);
		if (src == null) {
			Log.i("CropImage", "cannot read " + path);
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		int w = src.getWidth();
		int h = src.getHeight();
		if (ax > 0 && ay > 0) {
			if ((long) w * ay > (long) h * ax) {
				w = (int) ((long) h * ax / ay);
			} else {
				h = (int) ((long) w * ay / ax);
			}
		}
		Bitmap cropped = Bitmap.createBitmap(src, (src.getWidth() - w) / 2, (src.getHeight() - h) / 2, w, h);
		try (FileOutputStream out = new FileOutputStream(path)) {
			cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			Log.i("CropImage", "cannot write " + path, e);
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		Log.i("CropImage", "wrote " + w + "x" + h + " to " + path);
		setResult(RESULT_OK, new Intent().putExtra("image-path", path));
		finish();
	}
}
