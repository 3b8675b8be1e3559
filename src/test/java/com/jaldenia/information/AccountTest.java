/*
 * Drives login, logout, third-party login, registration and password change through the real
 * screens against BackendServer. Each test checks the dialogs, toasts, channel tabs and shared
 * User state that result.
 */
package com.jaldenia.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.jaldenia.information.entity.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestBase {

	/**
	 * Throws when no dialog has been shown yet, so callers wait for one first.
	 */
	private static String alert() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * Joins the tab labels in order with single spaces, for example "推荐 运动" for two tabs.
	 */
	private static String tabs(MainActivity home) {
		LinearLayout tabs = (LinearLayout) home.findViewById(R.id.linearLayout1);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < tabs.getChildCount(); i++) {
			names.append(((Button) tabs.getChildAt(i)).getText()).append(' ');
		}
		return names.toString().trim();
	}

	@Test
	public void loginFromMenuShowsTheUserRemembersThePasswordAndExitLogsOut() throws Exception {
		MainActivity home = launch(MainActivity.class);
		// While logged out, the home screen is expected to show only the default tab.
		waitFor("the tabs", () -> tabs(home).equals("推荐"));
		home.findViewById(R.id.btnLeft).performClick();
		home.findViewById(R.id.btn_login).performClick();
		LoginActivity login = next(home, LoginActivity.class);
		type(login, R.id.edit_psd, "wrong");
		type(login, R.id.edit_account, "demo");
		login.findViewById(R.id.login_btn_login).performClick();
		waitFor("the refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("用户名或者密码错误！", alert());
		// Kept so the next wait can tell a new dialog from this one, since both carry the same
		// text.
		AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
		// The login path now answers with HTML. The app is expected to treat that unreadable reply
		// as the same refusal and keep the screen open.
		backend.answers.put("/user/Login.aspx", "<html>服务器忙</html>");
		login.findViewById(R.id.login_btn_login).performClick();
		waitFor("the second refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != refusal);
		assertEquals("用户名或者密码错误！", alert());
		assertFalse(login.isFinishing());
		backend.answers.clear();
		((CheckBox) login.findViewById(R.id.checkBox)).setChecked(true);
		login(login, "demo", "demo123");

		MainActivity mine = next(login, MainActivity.class);
		// Once logged in, the user's own channel is expected after the default tab, and the menu
		// shows the user's name and the exit button.
		waitFor("the user's tabs", () -> tabs(mine).equals("推荐 运动"));
		assertEquals("demo", text(mine, R.id.btn_login));
		assertEquals(View.VISIBLE, mine.findViewById(R.id.btn_exist).getVisibility());
		LoginActivity again = launch(LoginActivity.class);
		assertEquals("demo", text(again, R.id.edit_account));
		assertEquals("demo123", text(again, R.id.edit_psd));

		mine.findViewById(R.id.btnLeft).performClick();
		mine.findViewById(R.id.btn_exist).performClick();
		// Exiting is expected to restore the logged-out tabs, the login label and user id 0.
		waitFor("the logged-out tabs", () -> tabs(mine).equals("推荐"));
		assertEquals("登录账号", text(mine, R.id.btn_login));
		assertEquals(0, User.CURRENT_USER_ID);
	}

	@Test
	public void thirdPartyLoginsEndInTheStandInsFailure() throws Exception {
		LoginActivity login = launch(LoginActivity.class);
		// Each third-party button should end in the same failure toast. The toast record is reset
		// first so an old toast cannot pass the check, and idling the looper lets the posted toast
		// appear.
		for (int id : new int[] { R.id.imgBtnTencent, R.id.imgBtnSina, R.id.imgBtnRenren, R.id.loginSina }) {
			ShadowToast.reset();
			login.findViewById(id).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("失败", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void registerCreatesAnAccountThatLogsInAndRefusesTakenNamesAndDifferingPasswords() throws Exception {
		LoginActivity login = launch(LoginActivity.class);
		login.findViewById(R.id.login_btn_register).performClick();
		RegisterActivity register = next(login, RegisterActivity.class);
		type(register, R.id.edit_account, "demo");
		type(register, R.id.edit_mail, "x@example.com");
		type(register, R.id.edit_password, "pw1");
		type(register, R.id.edit_password2, "pw2");
		register.findViewById(R.id.btn_Register).performClick();
		// The mismatch is caught in the click handler before any request, so no wait is needed.
		assertEquals("两次输入的密码不一致", alert());
		type(register, R.id.edit_password2, "pw1");
		register.findViewById(R.id.btn_Register).performClick();
		// "demo" already exists on the backend, so the reply has uid -1.
		waitFor("the refusal", () -> alert().equals("该用户名已被注册"));

		type(register, R.id.edit_account, "newuser");
		register.findViewById(R.id.btn_Register).performClick();
		waitFor("the new account", register::isFinishing);
		LoginActivity back = next(register, LoginActivity.class);
		// The name that registration saved to preferences is expected in the next login screen.
		assertEquals("newuser", text(back, R.id.edit_account));
		login(back, "newuser", "pw1");
		assertEquals("newuser", User.CURRENT_USER_NAME);
	}

	@Test
	public void changePasswordChecksOldPasswordUserAndNewPassword() throws Exception {
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.edit_account, "demo");
		login.findViewById(R.id.txt_changePwd).performClick();
		ChangePsdActivity change = next(login, ChangePsdActivity.class);
		// The name typed on the login screen is carried into the change-password form.
		assertEquals("demo", text(change, R.id.edit_account));
		change.findViewById(R.id.btn_commit).performClick();
		// An empty new password is refused by a toast before any request.
		assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());

		type(change, R.id.edit_new_psd, "newpass");
		type(change, R.id.edit_old_psd, "bad");
		change.findViewById(R.id.btn_commit).performClick();
		waitFor("wrong old password", () -> ShadowAlertDialog.getLatestAlertDialog() != null && alert().equals("您输入的原密码错误"));
		type(change, R.id.edit_account, "nobody");
		change.findViewById(R.id.btn_commit).performClick();
		waitFor("unknown user", () -> alert().equals("您输入的用户不存在"));

		type(change, R.id.edit_account, "demo");
		type(change, R.id.edit_old_psd, "demo123");
		change.findViewById(R.id.btn_commit).performClick();
		waitFor("the change", change::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		login(next(change, LoginActivity.class), "demo", "newpass");
		// The demo account is expected to have id 1.
		assertEquals(1, User.CURRENT_USER_ID);
	}
}
