/*
 * Drives the channel manager and the home tabs it feeds, and checks subscription state only
 * through what the screens and stores show. openManager launches the manager, closes the guide
 * dialog that opens with it, and waits for the list's adapter. tap clicks a row and returns the
 * drawable its add button now shows. Logged-out taps are checked against localChannels() and
 * Config.delList. Logged-in taps are checked by polling the server's list for user 1. The last
 * test leaves the manager and checks that home rebuilt its tabs.
 */
package com.jaldenia.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jaldenia.information.entity.User;
import com.jaldenia.information.util.Config;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class ChannelTest extends AppTestBase {

	/**
	 * The adapter is set after launch, not during it, so callers would see a null adapter without
	 * the wait.
	 */
	private ListView openManager() throws InterruptedException {
		ReadManageActivity manage = launch(ReadManageActivity.class);
		ShadowDialog.getLatestDialog().dismiss();
		ListView list = (ListView) manage.findViewById(R.id.list_read_manage);
		waitFor("the channels", () -> list.getAdapter() != null);
		return list;
	}

	/** Taps the row and tells which mark it then shows. */
	private static int tap(ListView list, int position) {
		// The background is read after the click, so the result is the row's new mark: an
		// unsubscribed row with btn_add_read returns btn_select_read.
		View row = row(list, position);
		list.performItemClick(row, position, position);
		return shadowOf(row.findViewById(R.id.btn_add).getBackground()).getCreatedFromResId();
	}

	/**
	 * The closing brace must follow the id, so asking for 3 does not match a listed "keyId":31}.
	 */
	private static boolean serverHasChannel(String keyId) {
		return get("/Information/querylist.aspx?uid=1&type=1").contains("\"keyId\":" + keyId + "}");
	}

	@Test
	public void loggedOutTapTogglesTheLocalSubscription() throws Exception {
		ListView list = openManager();
		// Six channels are listed, with row 0 subscribed and row 2 not.
		assertEquals(6, list.getAdapter().getCount());
		assertEquals(R.drawable.btn_select_read, shadowOf(row(list, 0).findViewById(R.id.btn_add).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.btn_add_read, shadowOf(row(list, 2).findViewById(R.id.btn_add).getBackground()).getCreatedFromResId());
		// Row 2 is channel 3: one tap saves it locally, and a second tap removes it and records
		// its name in Config.delList.
		assertEquals(R.drawable.btn_select_read, tap(list, 2));
		assertTrue(localChannels().isExist(3));
		assertEquals(R.drawable.btn_add_read, tap(list, 2));
		assertFalse(localChannels().isExist(3));
		assertTrue(Config.delList.contains("饮食"));
		// Row 0, channel 1, starts subscribed, so a single tap removes it.
		tap(list, 0);
		assertFalse(localChannels().isExist(1));
	}

	@Test
	public void managerAndHomeOpenWhereWorldReadablePreferencesAreRefused() throws Exception {
		// From target 24 the platform refuses world-readable preference modes, so this passes only
		// if both screens open without that refusal surfacing.
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = 24;
		assertEquals(6, openManager().getAdapter().getCount());
		MainActivity home = launch(MainActivity.class);
		home.findViewById(R.id.btnLeft).performClick();
	}

	@Test
	public void loggedInTapTogglesTheSubscriptionOnTheServer() throws Exception {
		// With user 1 set, taps go to the server, which serverHasChannel queries for the same uid.
		User.CURRENT_USER_ID = 1;
		ListView list = openManager();
		assertEquals(R.drawable.btn_select_read, tap(list, 2));
		waitFor("the server's subscription", () -> serverHasChannel("3"));
		assertEquals(R.drawable.btn_add_read, tap(list, 2));
		waitFor("the server's removal", () -> !serverHasChannel("3"));
		// Channel 4 was never tapped and stays subscribed.
		assertTrue(serverHasChannel("4"));
	}

	@Test
	public void backRebuildsHomeTabsAndMovesTheSelection() throws Exception {
		// Two saved channels give three home tabs, and the last tab is selected before the manager
		// opens.
		localChannels().insert(2, "养生");
		localChannels().insert(3, "饮食");
		MainActivity home = launch(MainActivity.class);
		LinearLayout tabs = (LinearLayout) home.findViewById(R.id.linearLayout1);
		waitFor("the tabs", () -> tabs.getChildCount() == 3);
		tabs.getChildAt(2).performClick();

		ListView list = openManager();
		// Row 1 unsubscribes the channel saved as 2, so after back home has two tabs and the
		// selection stays on the channel now at index 1.
		tap(list, 1);
		list.getRootView().findViewById(R.id.btn_back).performClick();
		waitFor("the rebuilt tabs", () -> tabs.getChildCount() == 2);
		assertEquals("饮食", ((Button) tabs.getChildAt(1)).getText().toString());
		assertEquals(home.getResources().getColor(R.color.selected_titleTextColor), ((Button) tabs.getChildAt(1)).getCurrentTextColor());
	}
}
