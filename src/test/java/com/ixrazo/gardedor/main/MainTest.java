/*
 * Runs the main activity under Robolectric with no user signed in and checks the bottom tabs:
 * which pager page each tab selects, that the registration tab sends an anonymous user to login,
 * and the toast on back.
 */
package com.ixrazo.gardedor.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.login.Activity_Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	@Test
	public void startShowsHomeAndTabsSwitch() {
		Activity_Main main = Robolectric.buildActivity(Activity_Main.class).setup().get();
		// Idles the main looper so work posted during startup runs before the pager is read.
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		assertEquals(0, pager.getCurrentItem());

		main.findViewById(R.id.information).performClick();
		assertEquals(2, pager.getCurrentItem());
		main.findViewById(R.id.my).performClick();
		assertEquals(3, pager.getCurrentItem());
		main.findViewById(R.id.home).performClick();
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void registrationTabNeedsLogin() {
		Activity_Main main = Robolectric.buildActivity(Activity_Main.class).setup().get();
		// The community tab needs an account: signed out, it starts the login screen and the pager
		// stays on page 0.
		main.findViewById(R.id.community).performClick();
		assertEquals(Activity_Login.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
	}

	@Test
	public void backAsksToPressAgain() {
		Activity_Main main = Robolectric.buildActivity(Activity_Main.class).setup().get();
		// A single back press only shows the press-again toast.
		main.onBackPressed();
		assertEquals("再按一次退出易康就医", ShadowToast.getTextOfLatestToast());
	}
}
