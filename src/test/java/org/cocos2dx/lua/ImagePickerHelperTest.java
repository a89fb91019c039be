/*
 * Tests ImagePickerHelper end to end under Robolectric with native graphics, playing the gallery,
 * camera and crop screens by answering the activity results the helper starts. A local HTTP server
 * records the Content-Type header and the raw body of each upload. The app is started through
 * TestApp, and results are checked in three places: the Lua log lines TestApp reads, the multipart
 * body the server received, and the image files left in the app's files dir. setUp drains the
 * activities queued at start, so the next queued activity in a test is the helper's own.
 */
package org.cocos2dx.lua;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.sun.net.httpserver.HttpServer;

import eu.janmuller.android.simplecropimage.CropImage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePickerHelperTest {

	/**
	 * The server's handler adds to this list on the server's own threads while the test reads it,
	 * so the list must be thread-safe. Entries come in pairs: Content-Type first, then the body.
	 */
	private final List<String> got = new CopyOnWriteArrayList<String>();
	private HttpServer server;
	private String url;
	private AppActivity app;

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/up", ex -> {
			got.add(ex.getRequestHeaders().getFirst("Content-Type"));
			got.add(new String(ex.getRequestBody().readAllBytes(), ISO_8859_1));
			// A length of -1 sends the 200 status with no response body.
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/up";
		app = TestApp.start().get();
		while (shadowOf(app).getNextStartedActivityForResult() != null) {
			// drops the permission request AppActivity makes on start
		}
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/** Picks a file as the gallery would, then runs the crop screen the app started and hands back its answer. */
	private void pickAndCrop(byte[] picked) throws Exception {
		Uri uri = Uri.parse("content://media/external/images/media/1");
		// Whatever the helper opens through the content resolver at this URI reads back the given
		// bytes.
		shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(picked));
		ShadowActivity sa = shadowOf(app);
		Intent pick = sa.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		sa.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		Intent crop = sa.getNextStartedActivityForResult().intent;
		// setup() takes CropImage through create, start and resume with the helper's intent. It
		// then reports whatever result code and result intent the screen set, and those are handed
		// back to the app.
		ShadowActivity sc = shadowOf(Robolectric.buildActivity(CropImage.class, crop).setup().get());
		sa.receiveResult(crop, sc.getResultCode(), sc.getResultIntent());
		// Polls up to 200 rounds of 25 ms, about 5 s, until Lua has two lines (a call and a
		// release), idling the main looper each round. When nothing reaches Lua, as in the cancel
		// test, the loop runs the full 5 s.
		for (int i = 0; i < 200 && TestApp.lua().size() < 2; i++) {
			Thread.sleep(25);
			TestApp.idle();
		}
	}

	@Test
	public void galleryPickIsCroppedSquareScaledUploadedAndLuaToldOnce() throws Exception {
		Bitmap b = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xffff0000);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG, 100, png);
		ImagePickerHelper.pickImg(42, url, 7);
		pickAndCrop(png.toByteArray());

		// "call 7 " ends in a space because the string handed to Lua is empty. Handle 7 is called
		// once and then released.
		assertEquals(Arrays.asList("call 7 ", "release 7"), TestApp.lua());
		assertEquals("multipart/form-data;boundary=Pocket", got.get(0));
		String head = "\r\n--Pocket\r\nContent-Disposition: form-data; name=\"userfile\"; filename=\"42.jpg\"\r\n"
				+ "Content-Type: application/octet-stream\r\n\r\n";
		String body = got.get(1);
		assertTrue(body.startsWith(head) && body.endsWith("\r\n--Pocket--\r\n"));
		// 14 is the length of the closing "\r\n--Pocket--\r\n" (2 + 10 + 2), which is cut off the
		// end.
		byte[] part = body.substring(head.length(), body.length() - 14).getBytes(ISO_8859_1);
		Bitmap sent = BitmapFactory.decodeByteArray(part, 0, part.length);
		assertEquals(20, sent.getWidth());
		assertEquals(20, sent.getHeight());
		assertEquals(146, BitmapFactory.decodeFile(app.getFilesDir() + "/temp_photo.jpg").getWidth());
		assertEquals(640, BitmapFactory.decodeFile(app.getFilesDir() + "/temp_photob.jpg").getHeight());
	}

	@Test
	public void captureAsksTheCameraForTheTempFileThroughTheFileProviderThenCrops() {
		ImagePickerHelper.capture(42, url, 8);
		ShadowActivity.IntentForResult cam = shadowOf(app).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.intent.getAction());
		Uri uri = cam.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("content://com.valvinor.landlord.baidu.fileprovider/external/temp_photo.jpg", uri.toString());
		// The data intent is null because the camera writes to EXTRA_OUTPUT rather than returning
		// data.
		shadowOf(app).receiveResult(cam.intent, Activity.RESULT_OK, null);
		Intent crop = shadowOf(app).getNextStartedActivityForResult().intent;
		assertEquals(new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg").getPath(),
				crop.getStringExtra(CropImage.IMAGE_PATH));
	}

	@Test
	public void cancelledPickOrCropUploadsNothingAndCallsNoHandle() throws Exception {
		ImagePickerHelper.pickImg(42, url, 9);
		Intent pick = shadowOf(app).getNextStartedActivityForResult().intent;
		shadowOf(app).receiveResult(pick, Activity.RESULT_CANCELED, null);
		// A cancelled pick must start no crop screen.
		assertNull(shadowOf(app).getNextStartedActivityForResult());

		ImagePickerHelper.pickImg(42, url, 9);
		// Bytes that do not decode as an image go through the whole crop flow, yet must reach
		// neither Lua nor the server.
		pickAndCrop("not an image".getBytes(ISO_8859_1));
		assertTrue(TestApp.lua().isEmpty());
		assertTrue(got.isEmpty());
	}
}
