/*
 * Robolectric tests that start Park through its package's launch intent and drive it the way a
 * user and QQ would. Each test drives Park by key presses, Park's static entry points, or QQ
 * screen results that the test answers itself. Each test then checks the dialogs, started
 * activities, finishing state and log lines that follow. Every action is followed by idle() so the
 * work it posted to the main looper has run before anything is asserted. The park field is rebuilt
 * before each test, so no test sees another's activity.
 */
package org.Valtaren.Park;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.view.KeyEvent;

import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ParkTest {
	private Park park;

	@Before
	public void launch() {
		// The launcher intent comes from the package manager, so the assertion below also checks
		// that the manifest makes Park the launch activity.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("org.Valtaren.Park");
		assertEquals(Park.class.getName(), launch.getComponent().getClassName());
		park = Robolectric.buildActivity(Park.class, launch).setup().get();
	}

	private void idle() {
		// Runs every task queued on the main looper; without it, dialogs or results posted by
		// Park's static methods would not exist yet when asserted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void press(int keyCode, int repeat) {
		// The arguments are downTime, eventTime, action, code and repeat count; a repeat of 1
		// marks the event as a held key rather than a fresh press.
		park.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, keyCode, repeat));
		idle();
	}

	/** Starts a login, answers it as QQ does and returns the screen it started. */
	private IntentForResult answerLogin(int resultCode, String response) {
		Park.login();
		idle();
		IntentForResult qq = shadowOf(park).getNextStartedActivityForResult();
		// Hands the result to Park with the request code of the started screen; the Tencent stub
		// reads the JSON from the "response" extra.
		shadowOf(park).receiveResult(qq.intent, resultCode, new Intent().putExtra("response", response));
		idle();
		return qq;
	}

	private List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	@Test
	public void launchResumesParkWithTheNativeGame() {
		// Park's class, whose loading loads the native game, has loaded.
		assertTrue(park.isResumed());
	}

	@Test
	public void backKeyPromptsAndConfirmEndsPark() {
		press(KeyEvent.KEYCODE_BACK, 0);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("退出程序", shadowOf(dialog).getTitle());
		assertEquals("是否退出程序", shadowOf(dialog).getMessage());
		assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(park.isFinishing());
	}

	@Test
	public void quitPromptCancelledOrNotShownKeepsParkRunning() {
		// A repeated back press and a menu press are both expected to leave no dialog, so the
		// prompt is then opened directly through promptForQuit.
		press(KeyEvent.KEYCODE_BACK, 1);
		press(KeyEvent.KEYCODE_MENU, 0);
		assertNull(ShadowAlertDialog.getLatestDialog());
		Park.promptForQuit();
		idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("取消", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(park.isFinishing());
	}

	@Test
	public void newVersionOpensTheUrlAndEndsPark() {
		Park.newVersionDowoLoad("http://example.org/park.apk");
		idle();
		Intent browser = shadowOf(park).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Uri.parse("http://example.org/park.apk"), browser.getData());
		assertTrue(park.isFinishing());
	}

	@Test
	public void loginHandsTheAnswerToTheNativeGame() {
		IntentForResult qq = answerLogin(Activity.RESULT_OK, "{\"openid\":\"42\"}");
		// The app id and scope extras are added by the Tencent stub when Park starts the login.
		assertEquals("YOUR_QQ_APP_ID", qq.intent.getStringExtra("appId"));
		assertEquals("all", qq.intent.getStringExtra("scope"));
		// The device MAC is read the same way the test expects Park to read it, so the expected
		// log lines match Robolectric's shadow value.
		String mac = park.getSystemService(WifiManager.class).getConnectionInfo().getMacAddress();
		assertEquals(Arrays.asList("{\"openid\":\"42\"}", mac, Build.VERSION.RELEASE, Build.MODEL),
				logs("game"));
	}

	@Test
	public void loginLogsOutAValidSessionAndEndsParkWhenCancelled() {
		answerLogin(Activity.RESULT_OK, "{}");
		// createInstance returns the cached instance for this app id, so this is the same object
		// Park logged in with.
		Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", park);
		assertTrue(tencent.isSessionValid());
		// A second login while the first session is still valid is expected to log out, then the
		// cancelled answer to end Park.
		answerLogin(Activity.RESULT_CANCELED, null);
		assertFalse(tencent.isSessionValid());
		assertTrue(park.isFinishing());
	}

	@Test
	public void loginAnswerThatIsNotJsonIsOnlyLogged() {
		answerLogin(Activity.RESULT_OK, "not json");
		// Text that is not JSON makes the stub call onError, which is expected to write exactly
		// one line under this tag and nothing for the game.
		assertEquals(1, logs("登录错误发生").size());
		assertTrue(logs("game").isEmpty());
		assertFalse(park.isFinishing());
	}

	@Test
	public void shareCarriesParkContentAndCancelKeepsParkRunning() {
		answerLogin(Activity.RESULT_OK, "{}");
		Park.shareScore();
		idle();
		IntentForResult qq = shadowOf(park).getNextStartedActivityForResult();
		assertEquals("抢车位赛车大比拼！！", qq.intent.getStringExtra("title"));
		assertEquals("抢车位", qq.intent.getStringExtra("appName"));
		assertTrue(qq.intent.getStringExtra("summary").startsWith("分数求超越"));
		assertTrue(qq.intent.getStringExtra("targetUrl").startsWith("http://rc.qzone.qq.com/"));
		assertTrue(qq.intent.getStringExtra("imageUrl").endsWith("daily_task.png"));
		// Null data is enough here because the stub returns on a cancel before reading the intent.
		shadowOf(park).receiveResult(qq.intent, Activity.RESULT_CANCELED, null);
		idle();
		assertFalse(park.isFinishing());
	}
}
