/*
 * Takes the app from splash to home as a launch would. It waits for both the article list and the
 * headline image, then reads the tabs, headline and titles off the live views. After that it draws
 * the decor view into a bitmap. NATIVE graphics mode makes the draw produce real pixels.
 */
package com.jaldenia.information;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, not a test: runs the app as Android would, under Robolectric, against the backend
 * stand-in, and shows what its home screen shows (printed, and as target/home.png).
 * Run: mvn -q test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		IndexActivity splash = launch(IndexActivity.class);
		// Four seconds of main-looper time lets the splash open home.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		MainActivity home = next(splash, MainActivity.class);
		LinearLayout tabs = (LinearLayout) home.findViewById(R.id.linearLayout1);
		ListView list = (ListView) home.findViewById(R.id.list_articles);
		waitFor("the home screen", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1
				&& ((ImageView) home.findViewById(R.id.img_pager)).getDrawable() != null);
		StringBuilder shown = new StringBuilder("tabs:");
		for (int i = 0; i < tabs.getChildCount(); i++) {
			shown.append(' ').append(((TextView) tabs.getChildAt(i)).getText());
		}
		shown.append("\nheadline: ").append(text(home, R.id.txt_img_title)).append("\narticles:");
		// Titles are read from row 1, as in HomeTest, where article rows begin there.
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			shown.append("\n  ").append(text(row(list, i), R.id.txt_article_title));
		}
		System.out.println(shown);
		View root = home.getWindow().getDecorView();
		// The bitmap takes the laid-out decor view's size; a zero width or height would make
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/home.png");
	}
}
