/*
 * Calls the network and cache classes directly, with no screens. The classes covered are
 * ImageDownload's memory, disk and network sources, CacheManager's aging, PCSNetWork's cache key
 * for posts, DisposeHandler's routing by the "h.is" code, HttpSyn's proxy, and NetWork's request
 * order and error reports. Callbacks write into arrays or lists captured by the lambdas, and
 * waitFor polls them, because answers may arrive on other threads.
 */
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
import com.jaldenia.information.network.NetWork;
import com.jaldenia.information.network.PCSNetWork;
import com.jaldenia.information.network.http.HttpSyn;
import com.jaldenia.information.network.http.IErrorListener;
import com.jaldenia.information.network.packet.JsonElement;
import com.jaldenia.information.project.ForceUpdateDispose;
import com.jaldenia.information.project.ImageDownload;
import com.jaldenia.information.project.UpdateDispose;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class NetworkTest extends AppTestBase {

	@Test
	public void imageDownloadFetchesThenServesFromMemoryAndDisk() throws Exception {
		String url = "http://127.0.0.1/pic/1001.png";
		// Slot 0 gets the bitmap and slot 1 the saved file path.
		Object[] got = new Object[2];
		ImageDownload.CallBackImage callback = (bitmap, filePath, key) -> {
			got[0] = bitmap;
			got[1] = filePath;
		};
		new ImageDownload(RuntimeEnvironment.getApplication()).downloadImage(url, callback);
		waitFor("the picture", () -> got[0] != null);
		// The network path writes the picture to a non-empty file before calling back.
		assertTrue(new File((String) got[1]).length() > 0);

		got[0] = null;
		// A fresh instance answers before the call returns, so the memory store outlives the
		// instance.
		new ImageDownload(RuntimeEnvironment.getApplication()).downloadImage(url, callback);
		assertNotNull("from memory, at once", got[0]);

		// "map" is read with a null target, so it is static. Clearing it forces the third call to
		// the disk copy, which also answers synchronously.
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
		// An age of 60000 ms keeps the value; after 1 ms and a 5 ms sleep getValue returns null,
		// while getForceValue ignores age.
		cache.setAging("list{}", 60000);
		assertEquals("[1]", cache.getValue("list{}"));
		cache.setAging("list{}", 1);
		Thread.sleep(5);
		assertNull(cache.getValue("list{}"));
		assertEquals("[1]", cache.getForceValue("list{}"));
	}

	@Test
	public void cachedPostKeepsItsOwnReplyWhenAGetFollows() throws Exception {
		PCSNetWork net = new PCSNetWork(RuntimeEnvironment.getApplication());
		List<String> answers = new ArrayList<>();
		net.setCompleteListener(new PCSNetWork.AfterCompleteListener() {
			public void requestString(String result) {
				answers.add(result);
			}

			public void requestBytes(byte[] result) {
			}
		});
		net.setCacheDuration(60000);
		// The reply is stored under key plus body, "channels{}". The later get on the same
		// instance must not overwrite that entry, which the final assert compares with the first
		// answer.
		net.doPostMethod("http://127.0.0.1/Information/querylist.aspx?uid=1&type=1", "channels", "{}");
		waitFor("the post's reply", () -> answers.size() == 1);
		net.doGetMethod("http://127.0.0.1/Information/channellist/");
		waitFor("the get's reply", () -> answers.size() == 2);
		assertEquals(answers.get(0), CacheManager.getInstance(RuntimeEnvironment.getApplication()).getValue("channels{}"));
	}

	@Test
	public void disposeHandlerRoutesCodesToBoundHandlersAndUnboundOnesToItsErrorListener() throws Exception {
		// setup() gives a resumed activity for the dialogs to attach to.
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		DisposeHandler handler = new DisposeHandler();
		handler.addBindDispose(200, new UpdateDispose(screen));
		handler.addBindDispose(-200, new ForceUpdateDispose(screen));
		int[] errors = new int[1];
		handler.setErrorListener(() -> errors[0]++);

		// Code 0 is handled with no dialog. Bound code 200 shows e.des and returns true.
		assertTrue(handler.dispose(new JsonElement("{\"h\":{\"is\":\"0\"}}")));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(handler.dispose(new JsonElement("{\"h\":{\"is\":\"200\"},\"e\":{\"des\":\"有新版本\"}}")));
		assertEquals("有新版本", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// Code -200 returns false; cancelling its dialog and idling finishes the activity.
		assertFalse(handler.dispose(new JsonElement("{\"h\":{\"is\":\"-200\"},\"e\":{\"des\":\"必须更新\"}}")));
		AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("必须更新", shadowOf(forced).getMessage().toString());
		forced.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());

		// Code 5 has no binding, so dispose returns false and the error listener runs once.
		assertFalse(handler.dispose(new JsonElement("{\"h\":{\"is\":\"5\"}}")));
		assertEquals(1, errors[0]);
	}

	@Test
	public void proxySetBeforeTheTimeoutStaysInUse() throws Exception {
		HttpSyn http = new HttpSyn();
		// The URL names port 9, but the answer comes through the proxy on port 80, so the proxy
		// survives the later setTimeout.
		http.setProxy("127.0.0.1", 80);
		http.setTimeout(5000);
		http.setUrl("http://127.0.0.1:9/Information/channellist/");
		assertTrue(new String(http.doGetMethod(), StandardCharsets.UTF_8).contains("推荐"));
	}

	@Test
	public void requestsOnOneNetWorkKeepTheirClientReportProgressOnTheMainThreadAndEachErrorOnce() throws Exception {
		NetWork net = new NetWork(RuntimeEnvironment.getApplication());
		List<String> answers = new ArrayList<>();
		List<Thread> progress = new ArrayList<>();
		List<Integer> errors = new ArrayList<>();
		net.setCompleteListener(new PCSNetWork.AfterCompleteListener() {
			public void requestString(String result) {
				answers.add(result);
			}

			public void requestBytes(byte[] result) {
			}
		});
		net.setOnProgressListener(p -> progress.add(Thread.currentThread()));
		net.setErrorListener(new IErrorListener() {
			public void doNotHasData() {
			}

			public void doDataError() {
			}

			public void doConnectTimeout() {
			}

			public void doHostConnectError() {
			}

			public void doUnknownHostError() {
			}

			public void doNotHasNetWorkError() {
			}

			public void doError(int code) {
				errors.add(code);
			}
		});
		// This socket accepts one connection and never answers, so the second download waits
		// behind the first. Closing both at the end of the try fails the first, giving one error,
		// and then the second answers.
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			net.download("http://127.0.0.1:" + silent.getLocalPort() + "/");
			try (Socket first = silent.accept()) {
				net.download("http://127.0.0.1/Information/channellist/");
			}
		}
		waitFor("the second answer", () -> answers.size() == 1);
		assertTrue(answers.get(0).contains("推荐"));
		assertEquals(Looper.getMainLooper().getThread(), progress.get(0));
		assertEquals(1, errors.size());

		// Port 9 is refused. The sleep and idle give any duplicate report time to arrive, yet the
		// count must be exactly 2.
		net.download("http://127.0.0.1:9/");
		waitFor("the refusal", () -> errors.size() > 1);
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, errors.size());
	}
}
