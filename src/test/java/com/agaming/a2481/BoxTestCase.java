package com.agaming.a2481;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.jalnorix.boxsdk.manager.FloatTitleManager;
import com.jalnorix.boxsdk.manager.MagicBoxManager;
import com.jalnorix.boxsdk.utils.AppConstants;
import com.jalnorix.boxsdk.view.Loading;
import com.jalnorix.boxsdk.view.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.BoxApiServer;

/** Starts MainActivity as Android would, with the box API stand-in behind the JVM's proxy setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class BoxTestCase {
	protected static final String SAMPLE = "stubs/boxapi/sample.json";
	protected BoxApiServer api;
	protected int port;
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	@Before
	public void resetSdk() throws Exception {
		Field manager = MagicBoxManager.class.getDeclaredField("mMagicBoxManager");
		manager.setAccessible(true);
		manager.set(null, null);
		FloatTitleManager.instance = null;
		MagicBoxManager.UICACHE.clear();
		AppConstants.sdkResponse = null;
		Loading.dismissLoading();
		// In touch mode, as a device is once the user taps.
		new Instrumentation().setInTouchMode(true);
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	@After
	public void stopAll() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		if (api != null) {
			api.stop();
		}
	}

	protected void startApi(String dataPath) throws IOException {
		api = new BoxApiServer(dataPath, port);
	}

	/** The stand-in with a config of one gift tag and no gifts. */
	protected void startApiWithOnlyAGiftTag() throws IOException {
		startApiWithTags("[{\"name\":\"礼包\",\"type\":\"gift\",\"url\":\"http://api.ka.gamebox.example/Activity\"}]");
	}

	/** The stand-in with a config of these tags (a JSON array) and no resources or gifts. */
	protected void startApiWithTags(String tags) throws IOException {
		File data = File.createTempFile("tags", ".json");
		Files.writeString(data.toPath(), "{\"sdk\":{\"1\":{\"title\":\"T\",\"tag\":" + tags + "}}}");
		startApi(data.getPath());
	}

	/** No network, as the device's connectivity tells it. */
	protected static void offline() {
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
	}

	/** MainActivity built and given window focus; returns once the start task has run. */
	protected MainActivity start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.windowFocusChanged(true);
		activity = controller.get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		return activity;
	}

	protected PopupWindow pop(String name) {
		try {
			Field field = MagicBoxManager.class.getDeclaredField(name);
			field.setAccessible(true);
			return (PopupWindow) field.get(MagicBoxManager.getInstance());
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	protected boolean showing(String name) {
		return pop(name) != null && pop(name).isShowing();
	}

	/** Starts against the stand-in and taps the icon. Returns the window's content. */
	protected View openWindow() {
		start();
		pop("iconPop").getContentView().performClick();
		waitUntil(() -> showing("mainPop"));
		return pop("mainPop").getContentView();
	}

	/** The page the window shows now. */
	protected View currentPage() {
		return ((LinearLayout) view(pop("mainPop").getContentView(), "float_mainframe")).getChildAt(0);
	}

	protected <T extends View> T view(View root, String idName) {
		return root.findViewById(root.getResources().getIdentifier(idName, "id", activity.getPackageName()));
	}

	/** A finger dragged dy pixels over the list and let go; from the list's end upward, from its start downward. */
	protected static void pull(PullToRefreshListView view, float dy) {
		view.getRefreshableView().setSelection(dy < 0 ? view.getRefreshableView().getCount() - 1 : 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
			float y = 500 + (action == MotionEvent.ACTION_DOWN ? 0 : dy);
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, y, 0));
		}
	}

	/** Runs the main looper, 50 ms of its clock a step, until the condition holds (10 s at most). */
	protected static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
