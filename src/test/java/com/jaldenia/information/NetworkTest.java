package com.jaldenia.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Looper;

import com.jaldenia.information.cache.CacheManager;
import com.jaldenia.information.network.DisposeHandler;
import com.jaldenia.information.network.packet.JsonElement;
import com.jaldenia.information.project.ForceUpdateDispose;
import com.jaldenia.information.project.ImageDownload;
import com.jaldenia.information.project.UpdateDispose;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class NetworkTest extends AppTestBase {

	@Test
	public void imageDownloadFetchesThenServesFromMemoryAndDisk() throws Exception {
		String url = "http://127.0.0.1/pic/1001.png";
		Object[] got = new Object[2];
		ImageDownload.CallBackImage callback = (bitmap, filePath, key) -> {
			got[0] = bitmap;
			got[1] = filePath;
		};
		new ImageDownload(RuntimeEnvironment.getApplication()).downloadImage(url, callback);
		waitFor("the picture", () -> got[0] != null);
		assertTrue(new File((String) got[1]).length() > 0);

		got[0] = null;
		new ImageDownload(RuntimeEnvironment.getApplication()).downloadImage(url, callback);
		assertNotNull("from memory, at once", got[0]);

		Field memory = ImageDownload.class.getDeclaredField("map");
		memory.setAccessible(true);
		((Map<?, ?>) memory.get(null)).clear();
		got[0] = null;
		new ImageDownload(RuntimeEnvironment.getApplication()).downloadImage(url, callback);
		assertTrue("from disk, at once", got[0] instanceof Bitmap);
	}

	@Test
	public void cacheKeepsAValueWhileItsAgeAllows() throws Exception {
		CacheManager cache = CacheManager.getInstance(RuntimeEnvironment.getApplication());
		cache.setValue("list{}", "[1]");
		cache.setAging("list{}", 60000);
		assertEquals("[1]", cache.getValue("list{}"));
		cache.setAging("list{}", 1);
		Thread.sleep(5);
		assertNull(cache.getValue("list{}"));
		assertEquals("[1]", cache.getForceValue("list{}"));
	}

	@Test
	public void disposeHandlerRoutesCodesToBoundHandlersAndUnboundOnesToItsErrorListener() throws Exception {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		DisposeHandler handler = new DisposeHandler();
		handler.addBindDispose(200, new UpdateDispose(screen));
		handler.addBindDispose(-200, new ForceUpdateDispose(screen));
		int[] errors = new int[1];
		handler.setErrorListener(() -> errors[0]++);

		assertTrue(handler.dispose(new JsonElement("{\"h\":{\"is\":\"0\"}}")));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(handler.dispose(new JsonElement("{\"h\":{\"is\":\"200\"},\"e\":{\"des\":\"有新版本\"}}")));
		assertEquals("有新版本", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		assertFalse(handler.dispose(new JsonElement("{\"h\":{\"is\":\"-200\"},\"e\":{\"des\":\"必须更新\"}}")));
		AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("必须更新", shadowOf(forced).getMessage().toString());
		forced.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());

		assertFalse(handler.dispose(new JsonElement("{\"h\":{\"is\":\"5\"}}")));
		assertEquals(1, errors[0]);
	}
}
