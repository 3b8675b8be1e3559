/*
 * Covers the home screen from the splash onward: tabs, headline, article list, first-use guides,
 * paging by pulls, the sliding menu and the back warning. openHome fills the home and list fields
 * that the tests share and waits for the first page. tabs() reduces the tab strip to one string,
 * so selection and order can be asserted in one line.
 */
package com.jaldenia.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jaldenia.information.util.Config;
import com.jaldenia.information.view.PullToRefreshView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTestBase {

	private MainActivity home;
	private ListView list;

	private void openHome() throws InterruptedException {
		home = launch(MainActivity.class);
		list = (ListView) home.findViewById(R.id.list_articles);
		// In these tests article titles sit in rows 1 to 10, and 11 is the full row count of the
		// first page.
		waitFor("the first page", () -> list.getAdapter() != null && list.getAdapter().getCount() == 11);
	}

	private String tabs() {
		LinearLayout tabs = (LinearLayout) home.findViewById(R.id.linearLayout1);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < tabs.getChildCount(); i++) {
			Button tab = (Button) tabs.getChildAt(i);
			// A tab counts as selected only by its text colour; a selected name gets a star, so
			// two tabs with the first selected read "推荐* 饮食" once trim drops the final space.
			boolean selected = tab.getCurrentTextColor() == home.getResources().getColor(R.color.selected_titleTextColor);
			names.append(tab.getText()).append(selected ? "* " : " ");
		}
		return names.toString().trim();
	}

	@Test
	public void splashEndsOnHomeWithTabsHeadlineAndFirstPage() throws Exception {
		localChannels().insert(3, "饮食");
		IndexActivity splash = launch(IndexActivity.class);
		// Four seconds of main-looper time lets the splash's delayed start of home run before
		// next() collects it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		home = next(splash, MainActivity.class);
		list = (ListView) home.findViewById(R.id.list_articles);
		waitFor("the first page", () -> list.getAdapter() != null && list.getAdapter().getCount() == 11);
		assertEquals("推荐* 饮食", tabs());
		assertEquals("冬季养生从睡眠开始", text(home, R.id.txt_img_title));
		assertEquals("每天喝多少水才合适", text(row(list, 1), R.id.txt_article_title));
		assertEquals("眼睛干涩怎么办", text(row(list, 10), R.id.txt_article_title));
	}

	@Test
	public void channelWithoutHeadlineStillListsItsArticles() throws Exception {
		// An empty array for the request containing "locationId=201&" leaves no headline, yet row
		// 1 must still hold the first article.
		backend.answers.put("locationId=201&", "[]");
		openHome();
		assertEquals("每天喝多少水才合适", text(row(list, 1), R.id.txt_article_title));
	}

	@Test
	public void guidesShowOnFirstUseOnly() throws Exception {
		openHome();
		// The first home launch shows a guide, and its button closes it. The first menu press
		// shows a second guide, and a later press adds no dialog, so the latest stays menuGuide.
		Dialog guide = ShadowDialog.getLatestDialog();
		assertTrue(guide.isShowing());
		guide.findViewById(R.id.main_index_btn).performClick();
		assertFalse(guide.isShowing());
		home.findViewById(R.id.btnLeft).performClick();
		Dialog menuGuide = ShadowDialog.getLatestDialog();
		assertTrue(menuGuide != guide && menuGuide.findViewById(R.id.leftIndexBtn) != null);
		menuGuide.findViewById(R.id.leftIndexBtn).performClick();
		assertFalse(menuGuide.isShowing());
		home.findViewById(R.id.btnLeft).performClick();
		assertEquals(menuGuide, ShadowDialog.getLatestDialog());

		// The manager's guide appears once; relaunching the manager and home opens no further
		// dialog.
		launch(ReadManageActivity.class);
		Dialog readGuide = ShadowDialog.getLatestDialog();
		assertTrue(readGuide.findViewById(R.id.readIndexBtn) != null);
		readGuide.findViewById(R.id.readIndexBtn).performClick();
		assertFalse(readGuide.isShowing());
		launch(ReadManageActivity.class);
		launch(MainActivity.class);
		assertEquals(readGuide, ShadowDialog.getLatestDialog());

		// Launched directly, each guide activity finishes when its button is pressed.
		LeftIndexActivity left = launch(LeftIndexActivity.class);
		left.findViewById(R.id.leftIndexBtn).performClick();
		assertTrue(left.isFinishing());
		ReadIndexActivity read = launch(ReadIndexActivity.class);
		read.findViewById(R.id.readIndexBtn).performClick();
		assertTrue(read.isFinishing());
	}

	@Test
	public void tabLoadsItsChannel() throws Exception {
		localChannels().insert(3, "饮食");
		openHome();
		LinearLayout tabs = (LinearLayout) home.findViewById(R.id.linearLayout1);
		tabs.getChildAt(1).performClick();
		// The second tab's channel gives five rows, and the star moves to it.
		waitFor("the channel's list", () -> list.getAdapter().getCount() == 5);
		assertEquals("推荐 饮食*", tabs());
		assertEquals("一周健康食谱", text(home, R.id.txt_img_title));
		assertEquals("鸡蛋每天吃几个", text(row(list, 1), R.id.txt_article_title));
	}

	@Test
	public void pullsReloadAndAppendPages() throws Exception {
		openHome();
		PullToRefreshView pull = (PullToRefreshView) home.findViewById(R.id.main_pull_refresh_view);
		// Scrolling to the last row and idling puts the list at its bottom, so an upward drag from
		// y 300 to 20 loads the next page; 11 rows become 13, and earlier rows stay in place.
		list.setSelection(10);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		drag(pull, 300, 20);
		waitFor("page 2", () -> list.getAdapter().getCount() == 13);
		assertEquals("每天喝多少水才合适", text(row(list, 1), R.id.txt_article_title));
		assertEquals("失眠的自我调节", text(row(list, 12), R.id.txt_article_title));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		list.setSelection(12);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		drag(pull, 300, 20);
		// The third page is empty: only a toast appears, and the count stays 13.
		waitFor("the end", () -> "已加载全部内容".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(13, list.getAdapter().getCount());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// A downward drag at the top reloads page 1 and drops the appended rows, from 13 back to
		// 11.
		drag(pull, 20, 300);
		waitFor("page 1 again", () -> list.getAdapter().getCount() == 11);
	}

	@Test
	public void menuSlidesInAndOutAndBackWarns() throws Exception {
		Config.Hide = false;
		openHome();
		// A touch on the right side while the menu is closed leaves it at x equal to minus its
		// width. The left button slides it to 0 within a second, and another touch slides it back.
		home.findViewById(R.id.layout_rightSide).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 300, 0));
		View menu = home.findViewById(R.id.layout_leftSide);
		assertEquals(-menu.getWidth(), menu.getX(), 0.5f);
		home.findViewById(R.id.btnLeft).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(0, menu.getX(), 0.5f);
		home.findViewById(R.id.layout_rightSide).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 300, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(-menu.getWidth(), menu.getX(), 0.5f);

		// The first back press only warns with a toast.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
	}
}
