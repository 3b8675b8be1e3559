/*
 * Covers reading, sharing, starring and reviewing articles against BackendServer. Each test opens
 * screens directly or follows the activity that the previous screen started. Logging in is done
 * either through the login screen or by setting the static User fields directly.
 */
package com.jaldenia.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.jaldenia.information.entity.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ArticleTest extends AppTestBase {

	/**
	 * Every article screen in these tests is opened with the id under the articleId extra.
	 */
	private static Intent article(int id) {
		return new Intent().putExtra("articleId", id);
	}

	private ContentActivity open(Intent intent) throws InterruptedException {
		ContentActivity content = launch(ContentActivity.class, intent);
		// The title stays empty until the article has loaded, so a non-empty title marks the load
		// as finished.
		waitFor("the article", () -> !text(content, R.id.txt_article_title).isEmpty());
		return content;
	}

	private void logInAsDemo() {
		// Skips the login request; id 1 is the id the demo account gets elsewhere in these tests.
		User.CURRENT_USER_ID = 1;
		User.CURRENT_USER_NAME = "demo";
	}

	private static int backgroundOf(View v) {
		// Returns the drawable resource the background was created from, so tests can compare
		// resource ids.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	@Test
	public void articleAndHeadlineOpenWithTitleDateBodyAndPicture() throws Exception {
		MainActivity home = launch(MainActivity.class);
		ListView list = (ListView) home.findViewById(R.id.list_articles);
		// The first page is expected to hold 11 rows; row 2 is then clicked, using its position as
		// the id.
		waitFor("the first page", () -> list.getAdapter() != null && list.getAdapter().getCount() == 11);
		list.performItemClick(row(list, 2), 2, 2);
		ContentActivity content = open(next(home, ContentActivity.class).getIntent());
		assertEquals("久坐的危害有哪些", text(content, R.id.txt_article_title));
		assertEquals("2026年12月13日", text(content, R.id.txtInfo));
		assertEquals("每坐一小时起身活动五分钟。", text(content, R.id.content).trim());
		ImageView picture = (ImageView) content.findViewById(R.id.imgArticle);
		// The picture loads separately from the text, so it gets its own wait.
		waitFor("the picture", () -> picture.getDrawable() != null);

		// Tapping the headline image is expected to open the headline article.
		home.findViewById(R.id.img_pager).performClick();
		assertEquals("冬季养生从睡眠开始", text(open(next(home, ContentActivity.class).getIntent()), R.id.txt_article_title));
	}

	@Test
	public void shareSendsArticleLinkAndAppAddress() throws Exception {
		ContentActivity content = open(article(1001));
		content.findViewById(R.id.btn_share).performClick();
		// Sharing goes through a chooser whose wrapped intent carries the text. The text should
		// name the article in book-title marks and end with the mobile page link the backend
		// supplies.
		Intent chooser = shadowOf(content).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.contains("《每天喝多少水才合适》") && text.endsWith("http://m.example/1001.html"));

		SystemSetActivity settings = launch(SystemSetActivity.class);
		settings.findViewById(R.id.share).performClick();
		// The settings share is awaited before it is read, and its text should end with the app's
		// download address on the backend host.
		waitFor("the chooser", () -> shadowOf(settings).peekNextStartedActivity() != null);
		text = ((Intent) shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.endsWith("http://127.0.0.1/download/NewsApp-1.1.apk"));
	}

	@Test
	public void buttonsWaitForTheArticleAndShareALinkWithoutItsMobilePart() throws Exception {
		logInAsDemo();
		// Launched without open(), so the buttons are pressed before the article has loaded.
		ContentActivity early = launch(ContentActivity.class, article(1001));
		early.findViewById(R.id.btn_share).performClick();
		early.findViewById(R.id.btn_store).performClick();
		early.findViewById(R.id.btn_edit).performClick();
		// next() takes the first started activity. This check passing therefore shows that share
		// and star started nothing before the load, while the review button already works with the
		// intent's id.
		assertEquals(1001, next(early, ArticleReviewActivity.class).getIntent().getIntExtra("articleId", 0));

		// The overridden reply gives a Url with no mobile part, and the shared text is expected to
		// end with it exactly as given.
		backend.answers.put("/article/get", "{\"Id\":1001,\"Title\":\"t\",\"Summary\":\"s\",\"Url\":\"http://www.healthnews.example/1001.html\","
				+ "\"PicUrl\":\"\",\"PublishDate\":\"/Date(0)/\",\"Content\":\"c\",\"Author\":\"a\"}");
		ContentActivity content = open(article(1001));
		content.findViewById(R.id.btn_share).performClick();
		String text = ((Intent) shadowOf(content).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.endsWith("http://www.healthnews.example/1001.html"));
	}

	@Test
	public void starAsksLoggedOutUserToLogInThenReturnsToArticle() throws Exception {
		ContentActivity content = open(article(1001));
		content.findViewById(R.id.btn_store).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您需要先登录才能收藏", shadowOf(ask).getMessage().toString());
		// Accepting the dialog starts the login screen; after login, the same article screen is
		// started again.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		login(next(content, LoginActivity.class), "demo", "demo123");
		ContentActivity back = open(next(content, ContentActivity.class).getIntent());
		assertEquals("每天喝多少水才合适", text(back, R.id.txt_article_title));
	}

	@Test
	public void starAddsAndRemovesFavouriteListedInMyFavourites() throws Exception {
		logInAsDemo();
		ContentActivity content = open(article(1001));
		content.findViewById(R.id.btn_store).performClick();
		// The toast appears at the click; the backend save is checked separately by polling the
		// favourites query for user 1.
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		waitFor("the saved favourite", () -> get("/Information/querylist.aspx?uid=1&type=2").contains("1001"));
		// A freshly opened screen for the same article is expected to show the starred background.
		assertEquals(R.drawable.btn_store3, backgroundOf(open(article(1001)).findViewById(R.id.btn_store)));

		MyStoreActivity store = launch(MyStoreActivity.class);
		ListView list = (ListView) store.findViewById(R.id.list_my_store);
		waitFor("my favourites", () -> list.getAdapter() != null);
		// Exactly one favourite is expected, showing the article's title and summary; tapping it
		// opens article 1001.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("每天喝多少水才合适", text(row(list, 0), R.id.txtSearchTitle));
		assertEquals("饮水与健康的关系", text(row(list, 0), R.id.txtSearchSummary));
		list.performItemClick(row(list, 0), 0, 0);
		assertEquals(1001, next(store, ContentActivity.class).getIntent().getIntExtra("articleId", 0));

		// The first article screen is still open, and a second tap on its star removes the
		// favourite, leaving the backend list as an empty JSON array.
		content.findViewById(R.id.btn_store).performClick();
		assertEquals("已删除收藏", ShadowToast.getTextOfLatestToast());
		waitFor("the removed favourite", () -> get("/Information/querylist.aspx?uid=1&type=2").equals("[]"));
	}

	@Test
	public void reviewsListPostAndAskLoggedOutUserToLogIn() throws Exception {
		ArticleReviewActivity reviews = launch(ArticleReviewActivity.class, article(1001));
		ListView list = (ListView) reviews.findViewById(R.id.list_reviews);
		waitFor("the reviews", () -> list.getAdapter() != null);
		// The first row is expected to be the stored review by demo, with its date text starting
		// with the stored day.
		View first = row(list, 0);
		assertEquals("demo", text(first, R.id.createUserName));
		assertEquals("这篇文章很实用", text(first, R.id.reviewContent));
		assertTrue(text(first, R.id.createDate).startsWith("2026-12-01"));

		type(reviews, R.id.editReview, "草稿");
		reviews.findViewById(R.id.btnPost).performClick();
		// While logged out, posting asks the user to log in instead of sending the review.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发表评论需要登录", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		login(next(reviews, LoginActivity.class), "demo", "demo123");
		// After login the review screen is started again and still holds the draft text.
		ArticleReviewActivity back = next(reviews, ArticleReviewActivity.class);
		assertEquals("草稿", text(back, R.id.editReview));

		type(back, R.id.editReview, "");
		back.findViewById(R.id.btnPost).performClick();
		// Empty text is refused by a toast before any request.
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		type(back, R.id.editReview, "写得好");
		back.findViewById(R.id.btnPost).performClick();
		ListView posted = (ListView) back.findViewById(R.id.list_reviews);
		waitFor("the new review", () -> posted.getAdapter() != null && posted.getAdapter().getCount() == 2);
		// The new review should be listed first, with a relative time, above the stored one.
		assertEquals("写得好", text(row(posted, 0), R.id.reviewContent));
		assertEquals("1分钟前", text(row(posted, 0), R.id.createDate));
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void myReviewsListTheUsersReviewsAndOpenTheArticle() throws Exception {
		MyReviewActivity loggedOut = launch(MyReviewActivity.class);
		// While logged out, the login prompt is shown at launch, with no wait.
		assertEquals("您需要登录才能查看评论", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		logInAsDemo();
		MyReviewActivity mine = launch(MyReviewActivity.class);
		// The wait also checks that the list view exists, because it may not be in place until the
		// reply arrives.
		waitFor("my reviews", () -> mine.findViewById(R.id.myReview_listView) != null
				&& ((ListView) mine.findViewById(R.id.myReview_listView)).getAdapter() != null);
		ListView list = (ListView) mine.findViewById(R.id.myReview_listView);
		assertEquals("每天喝多少水才合适", text(row(list, 0), R.id.review_title));
		assertEquals("这篇文章很实用", text(row(list, 0), R.id.review));
		list.performItemClick(row(list, 0), 0, 0);
		assertEquals(1001, next(mine, ContentActivity.class).getIntent().getIntExtra("articleId", 0));
	}
}
