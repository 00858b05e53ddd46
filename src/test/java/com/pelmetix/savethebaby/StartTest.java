package com.pelmetix.savethebaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import host.HostDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void welcomeThenGameScreen() {
		final MainActivity activity = HostDriver.launch().get();
		final AlertDialog welcome = (AlertDialog) HostDriver.openDialog();
		assertTrue(HostDriver.screen(welcome.getWindow().getDecorView()).contains("alertTitle: Save the Baby"));
		assertEquals(View.GONE, activity.findViewById(R.id.relativeLayoutApp).getVisibility());
		assertTrue(activity.welcomePlayer.isPlaying());

		welcome.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		HostDriver.settle();

		assertFalse(welcome.isShowing());
		assertFalse(activity.welcomePlayer.isPlaying());
		assertTrue(activity.trackPlayer.isPlaying());
		assertEquals("Level 1", text(activity, R.id.textViewLevel));
		assertEquals("$0", text(activity, R.id.textViewMoney));
		assertEquals("00:59", text(activity, R.id.textViewRemainingTime));
		assertEquals("$1 a click", text(activity, R.id.textViewMultiplier));
		assertTrue(activity.findViewById(R.id.linearLayoutEarn).isShown());
	}

	static String text(MainActivity activity, int id) {
		final TextView view = (TextView) activity.findViewById(id);
		return view.isShown() ? view.getText().toString() : null;
	}
}
