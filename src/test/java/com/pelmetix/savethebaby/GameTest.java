/*
 * Robolectric tests that drive MainActivity through HostDriver. Each one seeds saved progress in
 * shared preferences, launches, closes the welcome dialog, then taps views and moves the clock to
 * check the screen and the game fields. Time passes only through HostDriver.advance and settle, so
 * every timed assertion depends on those calls and not on real time. The helpers saved, play, tap
 * and shown are reused by HighScoresTest.
 */
package com.pelmetix.savethebaby;

import static com.pelmetix.savethebaby.StartTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.TimeZone;

import host.HostDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

	/** Saved progress, as a previous launch leaves it. */
	static void saved(String key, long value) {
		// Uses the same preferences file and keys the activity reads at launch, so it must be
		// called before play. commit writes synchronously.
		RuntimeEnvironment.getApplication().getSharedPreferences("savethebaby", 0).edit().putLong(key, value).commit();
	}

	/** Launches and closes the welcome dialog. */
	static MainActivity play() {
		// launch returns a controller, and get gives the activity, which shows the welcome dialog
		// first.
		final MainActivity activity = HostDriver.launch().get();
		((AlertDialog) HostDriver.openDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs pending work so the click's effects, the dismissal and the screen refresh, are in
		// place before the test looks.
		HostDriver.settle();
		return activity;
	}

	static void tap(MainActivity activity, int id) {
		// Fails early on a hidden target, since performClick still fires a hidden view's listener
		// and would hide a wrong screen state.
		assertTrue(activity.findViewById(id).isShown());
		activity.findViewById(id).performClick();
	}

	static boolean shown(MainActivity activity, int id) {
		return activity.findViewById(id).isShown();
	}

	/** The text of the label an animator shows, or null. */
	static String shownLabel(MainActivity activity, int id) {
		// Returns the text of the first visible child. It returns null when every label is hidden,
		// which callers take to mean no label popped.
		final ViewGroup animator = (ViewGroup) activity.findViewById(id);
		for (int i = 0; i < animator.getChildCount(); i++) {
			if (animator.getChildAt(i).getVisibility() == View.VISIBLE) {
				return ((TextView) animator.getChildAt(i)).getText().toString();
			}
		}
		return null;
	}

	@Test
	public void tapsEarnTheShownPrice() {
		// With no saved money, two taps must come to $2 and count two clicks, so each tap pays $1
		// here.
		final MainActivity activity = play();
		tap(activity, R.id.linearLayoutEarn);
		tap(activity, R.id.linearLayoutEarn);
		assertEquals("$2", text(activity, R.id.textViewMoney));
		assertEquals(2, activity.game.clicks);
	}

	@Test
	public void priceTicksWithTheLevelAndItsColourFollowsItsQuality() {
		// With $100 saved, twelve one-second steps sample the price ticker and check each sample's
		// colour.
		saved("money", 100);
		final MainActivity activity = play();
		final TextView price = (TextView) activity.findViewById(R.id.textViewMultiplier);
		final java.util.Set<String> seen = new java.util.HashSet<>();
		for (int i = 0; i < 12; i++) {
			HostDriver.advance(1000);
			seen.add(price.getText().toString());
			final int colour = price.getCurrentTextColor();
			// A $3 price must use the high colour and $5 the very-high colour; every other price
			// uses the normal colour.
			switch (price.getText().toString()) {
			case "$3 a click":
				assertEquals(activity.multiplierHighColor, colour);
				break;
			case "$5 a click":
				assertEquals(activity.multiplierVeryHighColor, colour);
				break;
			default:
				assertEquals(activity.multiplierNormalColor, colour);
			}
		}
		// At least two different prices show that the ticker is running. The set is printed on
		// failure.
		assertTrue(seen.toString(), seen.size() > 1);
	}

	@Test
	public void timeCountsDownEachSecond() {
		// Kept so the finally block restores it for later tests.
		final TimeZone zone = TimeZone.getDefault();
		// a zone half an hour off the hour must not shift the minutes
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		try {
			final MainActivity activity = play();
			final long before = activity.game.remainingTime;
			// Advancing 3000 ms must take off between 2000 and 4000 ms; the slack allows a tick to
			// land on either side.
			HostDriver.advance(3000);
			final long passed = before - activity.game.remainingTime;
			assertTrue("passed " + passed, passed >= 2000 && passed <= 4000);
			final long left = activity.game.remainingTime / 1000;
			// Example: 62000 ms left gives left = 62, shown as 01:02.
			assertEquals(String.format("%02d:%02d", left / 60, left % 60), text(activity, R.id.textViewRemainingTime));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void reachingTenDollarsLevelsUpWithItsTimeBonus() {
		// $9 is one tap short of the $10 that reaches level 2.
		saved("money", 9);
		final MainActivity activity = play();
		final long before = activity.game.remainingTime;
		tap(activity, R.id.linearLayoutEarn);
		assertEquals("Level 2", text(activity, R.id.textViewLevel));
		// The 5-second bonus is added at the tap, before any animation runs.
		assertEquals(before + 5000, activity.game.remainingTime);
		// Settling starts the level-up display, during which the earn button is hidden.
		HostDriver.settle();
		assertTrue(shown(activity, R.id.textViewLvlUp));
		assertEquals("+5 sec", shownLabel(activity, R.id.timeBonusAnimator));
		assertFalse(shown(activity, R.id.linearLayoutEarn));
		// After 2 s the level-up text is gone and tapping works again, with money still at $10.
		HostDriver.advance(2000);
		assertFalse(shown(activity, R.id.textViewLvlUp));
		assertTrue(shown(activity, R.id.linearLayoutEarn));
		assertEquals("$10", text(activity, R.id.textViewMoney));
	}

	@Test
	public void hintsWalkTheLevelsLinesWithTheirArrows() {
		// $10 starts on level 2, whose hint lines are checked in order.
		saved("money", 10);
		final MainActivity activity = play();
		assertEquals("You've got bonus time", text(activity, R.id.textViewHint));
		// Each 2300 ms step covers one show-and-hide round, which moves to the next line.
		HostDriver.advance(2300);
		assertEquals("Watch your money on the left", text(activity, R.id.textViewHint));
		HostDriver.advance(2300);
		assertEquals("Watch click price on the right", text(activity, R.id.textViewHint));
		// The multiplier arrow appears with the line about click price, then gives way to the earn
		// arrow on the next line.
		assertTrue(shown(activity, R.id.imageViewMultiplierArrow));
		HostDriver.advance(2300);
		assertEquals("Earn $100 to the next level", text(activity, R.id.textViewHint));
		assertFalse(shown(activity, R.id.imageViewMultiplierArrow));
		assertTrue(shown(activity, R.id.imageViewEarnButtonArrow));
		// the last line stays
		HostDriver.advance(4600);
		assertEquals("Earn $100 to the next level", text(activity, R.id.textViewHint));
	}

	@Test
	public void aNullLineHidesTheHint() {
		// $10000 starts on level 8, whose current line is null, so the hint view is gone from the
		// start.
		saved("money", 10000);
		final MainActivity activity = play();
		assertEquals(8, activity.game.level.number);
		assertFalse(shown(activity, R.id.textViewHint));
	}

	@Test
	public void combosPopAndPayFromLevelFour() {
		// $500 starts on a level where combos can appear. The loop waits up to 60 price ticks,
		// tapping up to three times in each.
		saved("money", 500);
		final MainActivity activity = play();
		// Advances past the first 2300 ms hint round before any tapping.
		HostDriver.advance(2300);
		String combo = null;
		for (int i = 0; i < 60 && combo == null; i++) {
			HostDriver.advance(1000);
			// Money and price are read before the taps, so the expected total is money plus taps
			// times price plus the combo payout.
			final long money = activity.game.money;
			final int price = activity.game.lastReward;
			for (int taps = 1; taps <= 3 && combo == null; taps++) {
				tap(activity, R.id.linearLayoutEarn);
				combo = shownLabel(activity, R.id.comboAnimator);
				if (combo != null) {
					// Takes the digits after the $ sign and drops grouping commas:
					// "Combo\n+$1,200" gives 1200.
					final long paid = Long.parseLong(combo.substring(combo.indexOf('$') + 1).replace(",", ""));
					assertEquals(money + taps * price + paid, activity.game.money);
					// The money shown on screen must match the field after the combo.
					assertEquals(activity.game.money, Long.parseLong(text(activity, R.id.textViewMoney).substring(1).replace(",", "")));
				}
			}
		}
		assertNotNull("no combo in 60 prices", combo);
		assertTrue(combo.startsWith("Combo\n+$"));
		// The search stops at the first combo, so exactly one low combo is counted.
		assertEquals(1, activity.game.lowCombos);
	}

	@Test
	public void bonusItemsAppearAndApplyWhenTapped() {
		// $2000 starts on a level with bonus items. Every half second three taps are made, then
		// each slot's tag is read as its Event.
		saved("money", 2000);
		final MainActivity activity = play();
		ImageView bonus = null;
		for (int i = 0; i < 120 && bonus == null; i++) {
			HostDriver.advance(500);
			for (int taps = 0; taps < 3; taps++) {
				tap(activity, R.id.linearLayoutEarn);
			}
			HostDriver.settle();
			for (int id : new int[] { R.id.imageViewBonusLeft, R.id.imageViewBonusRight, R.id.imageViewBonusTop }) {
				final Event event = (Event) activity.findViewById(id).getTag();
				// Presents are skipped here because eachPresentPlaysTheBabySequence covers them.
				if (shown(activity, id) && event.type != BonusType.Present) {
					bonus = (ImageView) activity.findViewById(id);
				}
			}
		}
		assertNotNull("no bonus item", bonus);
		final Event event = (Event) bonus.getTag();
		// Both are read before the click so each case can check the change it makes.
		final long money = activity.game.money, time = activity.game.remainingTime;
		bonus.performClick();
		assertFalse(bonus.isShown());
		switch (event.type) {
		case TimeBonus:
		case TimeMinus:
			// Time changes stop at 0: 3000 ms left with a -5000 event gives 0.
			assertEquals(Math.max(0, time + event.value), activity.game.remainingTime);
			assertNotNull(shownLabel(activity, R.id.timeBonusAnimator));
			break;
		case MoneyBonus:
			assertEquals(money + event.value, activity.game.money);
			assertNotNull(shownLabel(activity, R.id.moneyBonusAnimator));
			break;
		case MoneyMinus:
			// a penalty never takes the money below the level's threshold
			assertEquals(Math.max(2000, money + event.value), activity.game.money);
			assertNotNull(shownLabel(activity, R.id.moneyBonusAnimator));
			break;
		default:
			// Any other type must be Death, which empties the clock and counts one death.
			assertEquals(BonusType.Death, event.type);
			assertEquals(0, activity.game.remainingTime);
			assertEquals(1, activity.game.deaths);
		}
	}

	/** A present as showRandomBonus leaves it on a bonus slot, tapped. */
	static void tapPresent(MainActivity activity) {
		// The tag and visibility are set by hand, so the click handler sees a present worth 5000
		// ms without waiting for one to appear.
		final View slot = activity.findViewById(R.id.imageViewBonusLeft);
		slot.setTag(new Event(BonusType.Present, 5000));
		slot.setVisibility(View.VISIBLE);
		slot.performClick();
	}

	@Test
	public void eachPresentPlaysTheBabySequence() {
		saved("money", 2000);
		final MainActivity activity = play();
		// Runs twice to show the sequence can repeat and that presents counts up to 2.
		for (int present = 1; present <= 2; present++) {
			final long time = activity.game.remainingTime;
			tapPresent(activity);
			assertEquals(time + 5000, activity.game.remainingTime);
			// Half a second in, the evil image and the present track are on, and tapping is
			// blocked.
			HostDriver.advance(500);
			assertTrue(shown(activity, R.id.imageViewEvil));
			assertTrue(activity.presentPlayer.isPlaying());
			assertFalse(shown(activity, R.id.linearLayoutEarn));
			// After 30 s the sequence has ended, the earn button is back and the event timer is
			// cleared to null.
			HostDriver.advance(30000);
			assertFalse(shown(activity, R.id.imageViewEvil));
			assertFalse(activity.presentPlayer.isPlaying());
			assertTrue(shown(activity, R.id.linearLayoutEarn));
			assertNull(activity.eventTimer);
			assertEquals(present, activity.game.presents);
		}
	}

	@Test
	public void pauseHoldsTheClockAndResumeRestartsIt() {
		final MainActivity activity = play();
		tap(activity, R.id.buttonPause);
		HostDriver.settle();
		assertTrue(shown(activity, R.id.buttonResume));
		assertFalse(activity.trackPlayer.isPlaying());
		final long time = activity.game.remainingTime;
		// Three seconds of pause must leave the time exactly unchanged, not merely close.
		HostDriver.advance(3000);
		assertEquals(time, activity.game.remainingTime);
		tap(activity, R.id.buttonResume);
		assertTrue(shown(activity, R.id.buttonPause));
		HostDriver.advance(3000);
		assertTrue(activity.game.remainingTime < time);
	}

	@Test
	public void leavingHoldsTheClockAndSavesThenComingBackGoesOn() {
		// Keeps the controller because home and comeBack need it.
		final ActivityController<MainActivity> controller = HostDriver.launch();
		((AlertDialog) HostDriver.openDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		HostDriver.settle();
		final MainActivity activity = controller.get();
		tap(activity, R.id.linearLayoutEarn);
		// Sends the activity to the background, where the clock must hold and progress must be
		// saved.
		HostDriver.home(controller);
		assertFalse(shown(activity, R.id.linearLayoutEarn));
		assertFalse(activity.trackPlayer.isPlaying());
		final long time = activity.game.remainingTime;
		HostDriver.advance(3000);
		assertEquals(time, activity.game.remainingTime);
		// One tap from a fresh game saves money 1 together with the held remaining time.
		assertEquals(1, activity.getSharedPreferences("savethebaby", 0).getLong("money", 0));
		assertEquals(time, activity.getSharedPreferences("savethebaby", 0).getLong("remaining_time", 0));

		// Coming back restores the game, restarts the track and lets the countdown go on.
		HostDriver.comeBack(controller);
		assertTrue(shown(activity, R.id.linearLayoutEarn));
		assertEquals("$1", text(activity, R.id.textViewMoney));
		assertTrue(activity.trackPlayer.isPlaying());
		HostDriver.advance(3000);
		assertTrue(activity.game.remainingTime < time);
	}

	@Test
	public void losingShowsTheLoseScreenAndTappingItPlaysTheLevelAgain() {
		// Two seconds left, both now and at the level's start, so the 3 s advance runs the clock
		// out.
		saved("remaining_time", 2000);
		saved("level_start_remaining_time", 2000);
		final MainActivity activity = play();
		HostDriver.advance(3000);
		assertEquals(0, activity.game.remainingTime);
		assertTrue(shown(activity, R.id.textViewLose));
		assertFalse(shown(activity, R.id.linearLayoutEarn));
		// 3.5 s later the lose animation has ended and the lose screen is up.
		HostDriver.advance(3500);
		assertTrue(shown(activity, R.id.imageViewEvil));
		assertTrue(shown(activity, R.id.viewFlipperLoseDescription));

		tap(activity, R.id.imageViewEvil);
		HostDriver.settle();
		assertTrue(shown(activity, R.id.linearLayoutEarn));
		assertFalse(shown(activity, R.id.textViewLose));
		assertEquals(1, activity.game.retries);
		// The 2000 ms level start plus the 5000 ms retry bonus gives about 7000, hence more than
		// 5000.
		assertTrue(activity.game.remainingTime > 5000);
		assertEquals("+5 sec", shownLabel(activity, R.id.timeBonusAnimator));
	}

	@Test
	public void reachingTheLastLevelWinsThenShowsTheScoreDetails() {
		// One dollar short of 1,000,000, with clicks and played time saved so the score parts are
		// known.
		saved("money", 999_999);
		saved("clicks", 100_000);
		saved("played_time", 600_000);
		final MainActivity activity = play();
		// The tap reaches the last level, which wins at once.
		tap(activity, R.id.linearLayoutEarn);
		assertTrue(activity.game.isLastLevel());
		HostDriver.settle();
		assertTrue(shown(activity, R.id.textViewWin));
		assertFalse(shown(activity, R.id.linearLayoutEarn));
		// 11 s covers the win animations up to the score details.
		HostDriver.advance(11000);
		assertTrue(shown(activity, R.id.relativeLayoutScoreDetails));
		// played 600 s: 200000 for time; one retry-free, death-free, penalty-free run: 65000
		final Score score = activity.game.computeScore();
		assertEquals(65000, score.moneyScore);
		// The total is compared after formatting with the activity's moneyFormat, as the screen
		// shows it.
		assertEquals(activity.moneyFormat.format(score.totalScore), text(activity, R.id.textViewScoreTotal));
		// Back from the score details returns to the win screen instead of leaving.
		activity.onBackPressed();
		assertTrue(shown(activity, R.id.textViewWin));
		assertTrue(shown(activity, R.id.viewFlipperWin));
	}

	@Test
	public void restartAsksThenResets() {
		// $120 gives a state that a reset would visibly change.
		saved("money", 120);
		final MainActivity activity = play();
		tap(activity, R.id.buttonRestartGame);
		HostDriver.settle();
		AlertDialog dialog = (AlertDialog) HostDriver.openDialog();
		// The earn button is hidden while the dialog is open.
		assertFalse(shown(activity, R.id.linearLayoutEarn));
		// The negative button keeps progress as it was.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		HostDriver.settle();
		assertEquals("$120", text(activity, R.id.textViewMoney));

		tap(activity, R.id.buttonRestartGame);
		HostDriver.settle();
		dialog = (AlertDialog) HostDriver.openDialog();
		// The positive button closes the dialog and resets to $0 on level 1.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		HostDriver.settle();
		assertNull(HostDriver.openDialog());
		assertEquals("$0", text(activity, R.id.textViewMoney));
		assertEquals("Level 1", text(activity, R.id.textViewLevel));
		assertTrue(shown(activity, R.id.linearLayoutEarn));
	}

	@Test
	public void shareSendsAChooser() {
		final MainActivity activity = play();
		tap(activity, R.id.buttonShare);
		final Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(activity.getString(R.string.share_message), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void closeFinishes() {
		final MainActivity activity = play();
		tap(activity, R.id.buttonClose);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void progressAndAWonGameAreRestoredOnTheNextLaunch() {
		// First launch: two taps, then a full teardown, so the second launch has only saved
		// preferences to go on.
		final ActivityController<MainActivity> first = HostDriver.launch();
		((AlertDialog) HostDriver.openDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		HostDriver.settle();
		tap(first.get(), R.id.linearLayoutEarn);
		tap(first.get(), R.id.linearLayoutEarn);
		first.pause().stop().destroy();

		final MainActivity second = play();
		assertEquals("$2", text(second, R.id.textViewMoney));
		assertEquals(2, second.game.clicks);

		// With $1,000,000 saved the game is already won, so no welcome dialog opens and the win
		// screen shows at launch.
		saved("money", 1_000_000);
		final MainActivity won = HostDriver.launch().get();
		assertNull(HostDriver.openDialog());
		assertTrue(shown(won, R.id.textViewWin));
		assertFalse(shown(won, R.id.linearLayoutEarn));
	}

	@Test
	public void aMoneyPenaltyNeverDropsALevel() {
		// $15 is on level 2. A -100 penalty stops at that level's $10 threshold, while minusMoney
		// still records the full 100.
		saved("money", 15);
		final MainActivity activity = play();
		activity.game.applyEvent(new Event(BonusType.MoneyMinus, -100));
		assertEquals(10, activity.game.money);
		assertEquals(100, activity.game.minusMoney);
		assertEquals(2, activity.game.level.number);
	}

	@Test
	public void aRetryBonusIsGrantedOnceAfterTimeRanOut() {
		final MainActivity activity = play();
		// Gives no retry before time runs out. After timeUp is set, one 5000 ms retry is granted,
		// and a second call gets null.
		assertNull(activity.game.grantRetry());
		activity.game.timeUp = true;
		assertEquals(5000, activity.game.grantRetry().value);
		assertNull(activity.game.grantRetry());
	}
}
