/*
 * Opens StartActivity and the integration MainActivity through a full setup, and checks that
 * neither finishes itself or throws.
 */
package com.cylatra.info;

import static org.junit.Assert.assertFalse;

import com.baidu.integrationsdk.lib.MainActivity;
import com.cylatra.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J32: the two empty screens open without error. */
@RunWith(RobolectricTestRunner.class)
public class EmptyScreensTest {

	@Test
	public void bothEmptyScreensOpen() {
		assertFalse(Robolectric.buildActivity(StartActivity.class).setup().get().isFinishing());
		assertFalse(Robolectric.buildActivity(MainActivity.class).setup().get().isFinishing());
	}
}
