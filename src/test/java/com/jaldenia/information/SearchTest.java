/*
 * Searches through the search screen. An early pull runs with an empty box, and one term's matches
 * come 30 per page. A new term replaces the list instead of extending it, and a term with no match
 * produces only a toast.
 */
package com.jaldenia.information;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.jaldenia.information.view.PullToRefreshView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends AppTestBase {

	@Test
	public void keyFindsMatchesPagesByThirtyAndSaysWhenNoneMatch() throws Exception {
		SearchActivity search = launch(SearchActivity.class);
		ListView list = (ListView) search.findViewById(R.id.list_search);
		PullToRefreshView pull = (PullToRefreshView) search.findViewById(R.id.main_pull_refresh_view1);
		// This pull runs before any term is typed; nothing is asserted, so the later search must
		// work after it.
		drag(pull, 20, 300);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		type(search, R.id.edit_search, "健康");
		search.findViewById(R.id.buttonSearch).performClick();
		waitFor("the first 30", () -> list.getAdapter() != null && list.getAdapter().getCount() == 30);
		assertEquals("冬季养生从睡眠开始", text(row(list, 0), R.id.txtSearchTitle));
		assertEquals("冬天早睡晚起，健康过冬", text(row(list, 0), R.id.txtSearchSummary));

		// From the last of 30 rows an upward drag adds the remaining 5. From row 34 another drag
		// adds nothing, and the count stays 35.
		list.setSelection(29);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		drag(pull, 300, 20);
		waitFor("the last 5", () -> list.getAdapter().getCount() == 35);
		list.setSelection(34);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		drag(pull, 300, 20);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(35, list.getAdapter().getCount());
		// The last match opens its article, passing id 1604 in the intent.
		list.performItemClick(row(list, 34), 34, 34);
		assertEquals(1604, next(search, ContentActivity.class).getIntent().getIntExtra("articleId", 0));

		// The new term's four results replace the 35 rows.
		type(search, R.id.edit_search, "儿童");
		search.findViewById(R.id.buttonSearch).performClick();
		waitFor("the new term's first page", () -> list.getAdapter().getCount() == 4);
		assertEquals("宝宝发烧怎么办", text(row(list, 0), R.id.txtSearchTitle));

		type(search, R.id.edit_search, "没有这个词");
		search.findViewById(R.id.buttonSearch).performClick();
		waitFor("the answer", () -> "暂无搜索内容...".equals(ShadowToast.getTextOfLatestToast()));
	}
}
