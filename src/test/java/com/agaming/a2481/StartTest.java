/*
 * Checks that starting the SDK against the sample API fetches the config, shows the icon popup,
 * and fills the shared constants: the config's title, a non-empty device key, and a user agent
 * that names the app's package.
 */
package com.agaming.a2481;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalnorix.boxsdk.utils.AppConstants;

import org.junit.Test;

public class StartTest extends BoxTestCase {

	@Test
	public void startShowsTheIconWithTheConfigFetched() throws Exception {
		startApi(SAMPLE);
		start();
		waitUntil(() -> AppConstants.sdkResponse != null);
		assertTrue(showing("iconPop"));
		assertEquals("游戏盒子", AppConstants.sdkResponse.title);
		assertFalse(AppConstants.DeviceKey.isEmpty());
		assertTrue(AppConstants.USER_AGENT.contains("com.agaming.a2481/gamebox.example/"));
	}
}
