/*
 * Covers settings navigation, the feedback form, the about screen's version check and update
 * install, and the install report on first launch. The backend's feedback, build and installs
 * fields show what the server received or change what it answers. Each screen reached from
 * settings is collected with next().
 */
package com.jaldenia.information;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.Context;
import android.widget.ListView;

import com.jaldenia.information.util.Config;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTestBase {

	@Test
	public void settingsOpenHelpAboutAndSendFeedback() throws Exception {
		SystemSetActivity settings = launch(SystemSetActivity.class);
		settings.findViewById(R.id.btn_help).performClick();
		next(settings, HelpActivity.class);
		settings.findViewById(R.id.btn_about).performClick();
		next(settings, AboutActivity.class);
		settings.findViewById(R.id.btn_feedBack).performClick();
		FeedbackActivity feedback = next(settings, FeedbackActivity.class);

		// An empty commit is refused with a toast, and the form stays open.
		feedback.findViewById(R.id.btnCommit).performClick();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		type(feedback, R.id.editFeedBack, "字太小");
		type(feedback, R.id.editEmail, "me@example.com");
		feedback.findViewById(R.id.btnCommit).performClick();
		waitFor("the thanks", feedback::isFinishing);
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
		// The server gets the content first and the email second.
		assertArrayEquals(new String[] { "字太小", "me@example.com" }, backend.feedback.get(0));
	}

	@Test
	public void aboutOffersTheNewerVersionAndInstallsItsDownloadedPackage() throws Exception {
		AboutActivity about = launch(AboutActivity.class);
		assertEquals("Android 1.0", text(about, R.id.txtCurrentCode));
		// newVersionCode is filled after launch, so the test waits for build 2 before pressing the
		// check button.
		waitFor("the newest version", () -> about.newVersionCode == 2);
		about.findViewById(R.id.btn_check_update).performClick();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("当前版本：  1.0", text(offer.findViewById(R.id.txtCurrentNum), R.id.txtCurrentNum));
		assertEquals("最新版本：  1.1", text(offer.findViewById(R.id.txtNewNum), R.id.txtNewNum));
		// Accepting the offer starts the download; the progress dialog ends up reporting the 4096
		// bytes of the file handed to the installer.
		offer.findViewById(R.id.btn_positive).performClick();

		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		waitFor("the installer", () -> shadowOf(about).peekNextStartedActivity() != null);
		Intent install = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(4096, new File(install.getData().getPath()).length());
		assertEquals("已下载 4096 字节", shadowOf(progress).getMessage().toString());
	}

	@Test
	public void aboutSaysUpToDateWhenNothingIsNewer() throws Exception {
		// A build equal to the current one makes the check answer with a toast and no dialog.
		backend.build = 1;
		AboutActivity about = launch(AboutActivity.class);
		waitFor("the newest version", () -> about.newVersionCode == 1);
		about.findViewById(R.id.btn_check_update).performClick();
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void firstLaunchReportsTheInstallAndRetriesAfterAFailedReport() throws Exception {
		SharedPreferences first = RuntimeEnvironment.getApplication().getSharedPreferences("isFirstOpen", Context.MODE_PRIVATE);
		// With the report server refused on port 9, the isFirstOpen flag still becomes true while
		// no install is recorded.
		Config.COUNT_SERVER = "http://127.0.0.1:9";
		launch(MainActivity.class);
		waitFor("the failed report", () -> first.getBoolean("isFirstOpen", false));
		assertTrue(backend.installs.isEmpty());

		// With a reachable server the next launch reports once, giving user 1 a count of 1.
		Config.COUNT_SERVER = "http://127.0.0.1";
		launch(MainActivity.class);
		waitFor("the report", () -> Integer.valueOf(1).equals(backend.installs.get(1)));
		MainActivity third = launch(MainActivity.class);
		// Waiting for the third home's list gives any further report time; the count must stay 1.
		waitFor("the third home", () -> ((ListView) third.findViewById(R.id.list_articles)).getAdapter() != null);
		assertEquals(Integer.valueOf(1), backend.installs.get(1));
	}
}
