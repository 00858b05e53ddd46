/*
 * Runs the whole game screen as one Android activity. It builds a GameEngine, sends taps on the
 * earn area, bonus images and buttons to onClick, and redraws views when the engine calls back
 * through onEvent, onTimeBonus, onStateChanged and onUpdate. What is shown depends on screenState
 * plus three flags. started holds everything back until the welcome dialog is done, resumed
 * follows the activity lifecycle, and paused follows the in-game pause button. refreshScreen() is
 * the central redraw and resumeGame() calls it only when no dialog is open; pauseGame() reverses
 * it by stopping timers and music and hiding views. The static helpers let separate listener
 * classes change this activity's package-private state.
 */
package com.pelmetix.savethebaby;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;

import tiny.lib.misc.app.ExActivity;
import unnamed.DialogUtils;
import unnamed.SoundPlayer;
import unnamed.UpdateTimer;

public class MainActivity extends ExActivity implements View.OnClickListener, GameListener {
	/**
	 * Source of every number shown (money, level, remaining time, statistics); the views only read
	 * its fields and call its methods.
	 */
	GameEngine game;
	/**
	 * Stays false until the welcome flow ends or a won game is loaded; while false,
	 * refreshScreen() only restarts the welcome music and returns.
	 */
	boolean started;
	/**
	 * True between resumeGame() and pauseGame(); refreshScreen() makes appLayout visible only when
	 * this is set.
	 */
	boolean resumed;
	
	private LinearLayout earnLayout;
	private TextView moneyText;
	private TextView levelText;
	private TextView levelBlinkText;
	ViewFlipper levelFlipper;
	private TextView remainingTimeText;
	/**
	 * Uses the pattern from R.string.money_format and formats money, the multiplier and all score
	 * values.
	 */
	DecimalFormat moneyFormat;
	private DecimalFormat clickValueFormat;
	/**
	 * Formats millisecond durations by wrapping them in a Date; its zone is set to UTC in
	 * onCreate.
	 */
	private SimpleDateFormat timeFormat;
	RelativeLayout appLayout;
	private ImageView dollarImage;
	private AlphaAnimation blinkAnimation;
	AnimationSet hintAnimation;
	private ScaleAnimation appPulseAnimation;
	private AnimationSet levelUpAnimation;
	private AnimationSet winAnimation;
	private AnimationSet loseAnimation;
	TextView hintText;
	TextView winText;
	ViewFlipper winFlipper;
	private ViewFlipper winDescriptionFlipper;
	TextView levelUpText;
	TextView loseText;
	private ViewFlipper loseDescriptionFlipper;
	ImageView evilImage;
	/**
	 * Non-null while the restart dialog from confirmRestart() is open; resumeGame() does nothing
	 * until clearDialog() resets it.
	 */
	AlertDialog dialog;
	private RelativeLayout scoreDetailsLayout;
	private TextView scorePlayedTimeText;
	private TextView scoreRemainedTimeText;
	
	private int remainingTimeNormalColor;
	private int remainingTimeLowColor;
	private int remainingTimeVeryLowColor;
	int multiplierNormalColor;
	int multiplierHighColor;
	int multiplierVeryHighColor;
	private TextView scoreClicksText;
	private TextView scoreRetriesText;
	private TextView scoreFrequencyText;
	private TextView scoreClickValueText;
	private TextView scoreBonusMoneyText;
	private TextView scoreMinusMoneyText;
	private TextView scoreBonusTimeText;
	private TextView scoreMinusTimeText;
	private TextView scorePresentsText;
	private TextView scoreDeathsText;
	private TextView scoreBonusText;
	private TextView scoreTotalText;
	private TextView scoreBaseText;
	int evilBgNextLevelColor;
	int evilBgLoseColor;
	/**
	 * Set by the pause button and cleared by the resume button or clearPaused(); refreshScreen()
	 * reads it to decide whether to restart the engine timer or reapply the paused look.
	 */
	boolean paused;
	
	TextView multiplierText;
	ViewFlipper frequencyFlipper;
	private TextView frequencyText1;
	private TextView frequencyText2;
	private TextView clickValueText1;
	private TextView clickValueText2;
	ViewFlipper clickValueFlipper;
	
	private Button pauseButton;
	private Button resumeButton;
	Button highScoresButton;
	ListView highScoresList;
	private TextView highScoresNoItemsText;
	private ImageView bonusTopImage;
	ImageView moneyArrowImage;
	ImageView multiplierArrowImage;
	TranslateAnimation moneyArrowAnimation;
	TranslateAnimation earnArrowAnimation;
	TranslateAnimation multiplierArrowAnimation;
	ImageView earnArrowImage;
	
	/**
	 * Maps each of the three bonus ImageViews to its own reusable BounceFadeAnimation;
	 * initAnimations() replaces this instance with the filled map.
	 */
	private HashMap bonusViews = new HashMap();
	
	private ComboAnimator comboAnimator;
	BonusAnimator timeBonusAnimator;
	private BonusAnimator moneyBonusAnimator;
	
	/**
	 * Repeats RepeatRunnable at the current level's interval; onTimeBonus() changes the interval
	 * when the level changes.
	 */
	private UpdateTimer gameTimer;
	/**
	 * Created lazily by onEvent() with an 89 ms period. While it is non-null, further events are
	 * ignored until pauseGame() or clearEventTimer() drops it.
	 */
	UpdateTimer eventTimer;
	
	SoundPlayer sounds;
	MediaPlayer trackPlayer;
	MediaPlayer welcomePlayer;
	MediaPlayer presentPlayer;
	
	Vibrator vibrator;
	ScaleAnimation multiplierHighAnimation;
	ScaleAnimation multiplierVeryHighAnimation;
	int[] flashColors = new int[] { -467723, -4393032, -4662025, -526920, -799283 };
	Random random = new Random();
	/**
	 * Patterns for Vibrator.vibrate(long[], -1): the first value is a delay, then on and off times
	 * alternate in milliseconds, and -1 means play once. For example, vibrateMinus buzzes 50 ms,
	 * rests 50 ms and buzzes 50 ms again.
	 */
	private long[] vibrateShort = new long[] { 0, 50 };
	private long[] vibrateMinus = new long[] { 0, 50, 50, 50 };
	long[] vibrateLong = new long[] { 0, 100 };
	long[] vibrateDelayed = new long[] { 400, 50 };
	private long[] vibratePresent = new long[] { 0, 50, 100, 100};
	
	// 1 - game, 2 - high scores, 3 - win, 4 - score details, 5 - high scores after the win
	int screenState = 1;
	/**
	 * Screen that back returns to from screen 5; showHighScoresList() records it.
	 */
	int previousScreenState = 0;
	ScoreClient scoreClient;
	
	// Helpers used by the listener classes
	
	static void clearEventTimer(MainActivity activity) {
		activity.eventTimer = null;
	}
	
	/**
	 * Screen 4 fills its score table from the engine each time it is shown.
	 */
	static void showScoreDetails(MainActivity activity) {
		activity.showScreen(4);
	}
	
	/**
	 * Records the previous screen only when the current step did not come from a high-scores
	 * screen, so back from screen 5 returns to the game, win or details screen rather than to
	 * another list. For example, from the win screen (3) previousScreenState becomes 3 and back
	 * from 5 leads to showScreen(3).
	 */
	static void showHighScoresList(MainActivity activity, ArrayList list) {
		if (5 != activity.previousScreenState && 2 != activity.previousScreenState) {
			activity.previousScreenState = activity.screenState;
		}
		// The Boolean tag tells showScreen(2) and showScreen(5) whether to show the list or the
		// no-items text; a null list stores false. Both screens unbox this tag, so it has to be
		// set before either one runs.
		if (list != null) {
			final HighScoresAdapter adapter = new HighScoresAdapter(activity, list);
			activity.highScoresList.setAdapter(adapter);
			activity.highScoresList.setTag(Boolean.valueOf(true));
		} else {
			activity.highScoresList.setTag(Boolean.valueOf(false));
		}
		if (activity.game.isLastLevel()) {
			activity.showScreen(5);
		} else {
			activity.showScreen(2);
		}
	}
	
	/**
	 * Does nothing while the engine timer is stopped. rollReward() returns the multiplier shown
	 * and sets lastQuality, and the switch reads lastQuality to choose the color and the pulse.
	 */
	static void updateMultiplierText(MainActivity activity) {
		if (activity.game.isTimerRunning()) {
			final int multiplier = activity.game.rollReward();
			activity.multiplierText.setText(activity.getString(R.string.multiplier, activity.moneyFormat.format(multiplier)));
			// Any quality other than the three handled ones throws.
			switch (activity.game.lastQuality) {
			case Normal:
				// Clearing the animation stops a pulse left over from an earlier High or VeryHigh
				// roll.
				activity.multiplierText.setTextColor(activity.multiplierNormalColor);
				activity.multiplierText.clearAnimation();
				break;
			case High:
				activity.multiplierText.setTextColor(activity.multiplierHighColor);
				activity.multiplierText.startAnimation(activity.multiplierHighAnimation);
				break;
			case VeryHigh:
				activity.multiplierText.setTextColor(activity.multiplierVeryHighColor);
				activity.multiplierText.startAnimation(activity.multiplierVeryHighAnimation);
				break;
			default:
				throw new RuntimeException("Invalid multiplier strength");
			}
		}
	}
	
	/**
	 * After this, refreshScreen() gets past its early return and can draw the game.
	 */
	static void setStarted(MainActivity activity) {
		activity.started = true;
	}
	
	static void clearPaused(MainActivity activity) {
		activity.paused = false;
	}
	
	/**
	 * Sets only the field; the screen changes at the next refreshScreen() or showScreen() call.
	 */
	static void resetScreenState(MainActivity activity) {
		activity.screenState = 1;
	}
	
	/**
	 * Lets resumeGame() call refreshScreen() again.
	 */
	static void clearDialog(MainActivity activity) {
		activity.dialog = null;
	}
	
	/**
	 * Order matters here: the engine is created first because gameTimer and initAnimations() read
	 * game.level.interval. initAnimations() also looks up the bonus images, so it runs after
	 * setContentView().
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		final Handler handler = new Handler(Looper.getMainLooper());
		
		// device id is built from the telephony device id and the android id
		final String deviceId = "" + ((TelephonyManager)getBaseContext().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		// The "" + concatenation turns a null id into the string "null", so hashCode() always has
		// a String to work on. This int hash is sign-extended into the UUID's most significant
		// half. The device id hash goes into the upper 32 bits of the least significant half,
		// which leaves its lower 32 bits zero; a hash of 1 gives 0x0000000100000000.
		final long androidIdHash = ("" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)).hashCode();
		final long deviceIdHash = (long)deviceId.hashCode() << 32;
		game = new GameEngine(
			getApplicationContext(),
			handler,
			new UUID(androidIdHash, deviceIdHash).toString());
		game.setListener(this);
		// A saved game that already reached the last level opens on the win screen (3) instead of
		// the game screen.
		if (game.isLastLevel()) {
			screenState = 3;
		} else {
			screenState = 1;
		}
		
		gameTimer = new UpdateTimer(handler, game.level.interval, new RepeatRunnable(this));
		
		final Resources resources = getResources();
		// The cast gives access to applyPattern(), so the layout of the numbers comes from string
		// resources.
		moneyFormat = (DecimalFormat)DecimalFormat.getNumberInstance();
		moneyFormat.applyPattern(resources.getString(R.string.money_format));
		clickValueFormat = (DecimalFormat)DecimalFormat.getNumberInstance();
		clickValueFormat.applyPattern(resources.getString(R.string.click_value_format));
		timeFormat = new SimpleDateFormat(resources.getString(R.string.time_format));
		// UTC keeps the zone offset out of the result, so a millisecond count formats as elapsed
		// time; with a pattern such as mm:ss, 90000 ms shows as 01:30.
		timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		evilBgNextLevelColor = resources.getColor(R.color.evil_bg_next_level);
		evilBgLoseColor = resources.getColor(R.color.evil_bg_lose);
		remainingTimeNormalColor = resources.getColor(R.color.remaining_time_normal);
		remainingTimeLowColor = resources.getColor(R.color.remaining_time_low);
		remainingTimeVeryLowColor = resources.getColor(R.color.remaining_time_very_low);
		multiplierNormalColor = resources.getColor(R.color.multiplier_normal);
		multiplierHighColor = resources.getColor(R.color.multiplier_high);
		multiplierVeryHighColor = resources.getColor(R.color.multiplier_veryhigh);
		
		levelText = findViewById(R.id.textViewLevel);
		levelBlinkText = findViewById(R.id.textViewLevelBlink);
		levelFlipper = findViewById(R.id.viewFlipperLevel);
		// Without this, each flipper would play its in-animation for the first child when it is
		// first shown.
		levelFlipper.setAnimateFirstView(false);
		dollarImage = findViewById(R.id.imageViewDollar);
		appLayout = findViewById(R.id.relativeLayoutApp);
		moneyText = findViewById(R.id.textViewMoney);
		levelUpText = findViewById(R.id.textViewLvlUp);
		winFlipper = findViewById(R.id.viewFlipperWin);
		winDescriptionFlipper = findViewById(R.id.viewFlipperWinDescription);
		((TextView)findViewById(R.id.textViewWinDescription)).setText(
			Html.fromHtml(MainActivity.this.getString(R.string.win_description)));
		winText = findViewById(R.id.textViewWin);
		loseText = findViewById(R.id.textViewLose);
		loseDescriptionFlipper = findViewById(R.id.viewFlipperLoseDescription);
		((TextView)findViewById(R.id.textViewLoseDescription)).setText(
			Html.fromHtml(MainActivity.this.getString(R.string.lose_description)));
		hintText = findViewById(R.id.textViewHint);
		multiplierText = findViewById(R.id.textViewMultiplier);
		remainingTimeText = findViewById(R.id.textViewRemainingTime);
		frequencyFlipper = findViewById(R.id.viewFlipperFreq);
		frequencyFlipper.setAnimateFirstView(false);
		clickValueFlipper = findViewById(R.id.viewFlipperClickValue);
		clickValueFlipper.setAnimateFirstView(false);
		clickValueText1 = findViewById(R.id.textViewClickValue1);
		clickValueText2 = findViewById(R.id.textViewClickValue2);
		frequencyText1 = findViewById(R.id.textViewFreq1);
		frequencyText2 = findViewById(R.id.textViewFreq2);
		comboAnimator = findViewById(R.id.comboAnimator);
		timeBonusAnimator = findViewById(R.id.timeBonusAnimator);
		moneyBonusAnimator = findViewById(R.id.moneyBonusAnimator);
		highScoresList = findViewById(R.id.listViewHighScores);
		highScoresNoItemsText = findViewById(R.id.textViewHighScoresNoItems);
		scoreDetailsLayout = findViewById(R.id.relativeLayoutScoreDetails);
		scorePlayedTimeText = findViewById(R.id.textViewScorePlayedTime);
		scoreRemainedTimeText = findViewById(R.id.textViewScoreRemainedTime);
		scoreClicksText = findViewById(R.id.textViewScoreClicks);
		scoreRetriesText = findViewById(R.id.textViewScoreRetries);
		scoreFrequencyText = findViewById(R.id.textViewScoreFrequency);
		scoreClickValueText = findViewById(R.id.textViewScoreClickValue);
		scoreBonusMoneyText = findViewById(R.id.textViewScoreBonusMoney);
		scoreMinusMoneyText = findViewById(R.id.textViewScoreMinusMoney);
		scoreBonusTimeText = findViewById(R.id.textViewScoreBonusTime);
		scoreMinusTimeText = findViewById(R.id.textViewScoreMinusTime);
		scorePresentsText = findViewById(R.id.textViewScorePresents);
		scoreDeathsText = findViewById(R.id.textViewScoreDeaths);
		scoreBonusText = findViewById(R.id.textViewScoreBonus);
		scoreTotalText = findViewById(R.id.textViewScoreTotal);
		scoreBaseText = findViewById(R.id.textViewScoreBase);
		((TextView)findViewById(R.id.textViewPostResults)).setText(
			Html.fromHtml(MainActivity.this.getString(R.string.post_results)));
		earnArrowImage = findViewById(R.id.imageViewEarnButtonArrow);
		moneyArrowImage = findViewById(R.id.imageViewMoneyArrow);
		multiplierArrowImage = findViewById(R.id.imageViewMultiplierArrow);
		evilImage = findViewById(R.id.imageViewEvil);
		
		earnLayout = findViewById(R.id.linearLayoutEarn);
		earnLayout.setOnClickListener(this);
		
		findViewById(R.id.buttonClose).setOnClickListener(this);
		findViewById(R.id.buttonRestartGame).setOnClickListener(this);
		findViewById(R.id.buttonShare).setOnClickListener(this);
		highScoresButton = findViewById(R.id.buttonHighScores);
		highScoresButton.setOnClickListener(this);
		pauseButton = findViewById(R.id.buttonPause);
		pauseButton.setOnClickListener(this);
		resumeButton = findViewById(R.id.buttonResume);
		resumeButton.setOnClickListener(this);
		
		// Every sound played later is preloaded here under the same raw id that is passed to
		// playSound().
		sounds = new SoundPlayer();
		sounds.load(this, R.raw.coins_normal1, 10);
		sounds.load(this, R.raw.coins_normal2, 10);
		sounds.load(this, R.raw.coins_normal3, 10);
		sounds.load(this, R.raw.coins_normal4, 10);
		sounds.load(this, R.raw.coins_high1, 10);
		sounds.load(this, R.raw.coins_high2, 10);
		sounds.load(this, R.raw.coins_veryhigh1, 10);
		sounds.load(this, R.raw.coins_veryhigh2, 10);
		sounds.load(this, R.raw.lvl_up1, 15);
		sounds.load(this, R.raw.combo_low, 10);
		sounds.load(this, R.raw.bonus, 10);
		sounds.load(this, R.raw.bonus_pick_pos, 10);
		sounds.load(this, R.raw.bonus_pick_neg, 10);
		sounds.load(this, R.raw.lose, 15);
		sounds.load(this, R.raw.pause, 10);
		sounds.load(this, R.raw.resume, 10);
		sounds.load(this, R.raw.crash, 10);
		sounds.load(this, R.raw.win, 15);
		
		// The looping track plays during active play; refreshScreen(), pauseGame(), showScreen()
		// and the pause and resume buttons start and pause it.
		trackPlayer = MediaPlayer.create(this, R.raw.track);
		trackPlayer.setLooping(true);
		trackPlayer.setOnErrorListener(new MediaErrorListener(this));
		trackPlayer.setVolume(1.0f, 1.0f);
		
		welcomePlayer = MediaPlayer.create(this, R.raw.welcome_bg);
		welcomePlayer.setOnErrorListener(new MediaErrorListener(this));
		welcomePlayer.setVolume(0.7f, 0.7f);
		
		presentPlayer = MediaPlayer.create(this, R.raw.present_bg);
		presentPlayer.setOnErrorListener(new SoundErrorListener(this));
		presentPlayer.setVolume(1.0f, 1.0f);
		
		// The volume keys adjust the music stream, which these MediaPlayers use, while this
		// activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		initAnimations();
		vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
		scoreClient = new ScoreClient(game);
		
		// For a won game, resumed is still false here, so refreshScreen() only hides the layout.
		// onResume() then sets resumed and redraws the win screen.
		if (game.isLastLevel()) {
			// nope, no welcome, the game was won
			started = true;
			refreshScreen();
		} else {
			// game not won yet, so show a welcome screen
			appLayout.setVisibility(View.GONE);
			welcomePlayer.start();
			
			final AlertDialog html = DialogUtils.createHtmlDialog(
				R.string.msg_greetings,
				R.raw.welcome_dialog,
				new WelcomeDialogListener(this),
				new int[] { R.string.btn_ok });
			html.show();
		}
	}
	
	/**
	 * Draws whatever the current state calls for. The layout is always hidden first and made
	 * visible again only when the activity is resumed. Screen 2 is restored directly. Every other
	 * state either continues play, when time remains and the game is not won, or goes to
	 * showGameOver(). showGameOver() redraws screens 3, 4 and 5 for a won game, or shows the lose
	 * layout.
	 */
	final void refreshScreen() {
		
		if (!started) {
			welcomePlayer.start();
			return;
		}
		
		// game is shown, stop the present music
		if (presentPlayer.isPlaying()) {
			presentPlayer.pause();
		}
		appLayout.clearAnimation();
		appLayout.setVisibility(View.GONE);
		
		if (resumed) {
			
			appLayout.setVisibility(View.VISIBLE);
			
			if (screenState == 2) {
				
				// was displaying high scores. restore the view
				showScreen(2);
				
			} else {
				
				final boolean isLastLevel = game.isLastLevel();
				
				// adjust sounds
				if (!isLastLevel && !paused) {
					trackPlayer.start();
					appLayout.startAnimation(appPulseAnimation);
				}
				
				// time remains, continue the game
				if (game.remainingTime > 0L && !isLastLevel) {
					
					gameTimer.start();
					showGameViews();
					
					if (paused) {
						// This runs after showGameViews(), so the resume button it makes visible
						// is not hidden again; passing false keeps the pause sound silent when the
						// screen is only being restored.
						pauseGameWithSound(false);
					} else {
						game.startTimer();
					}
					
					// grantRetry() is asked each time play continues. When it returns an event,
					// that event is animated on the time counter and the clock text is redrawn.
					final Event event = game.grantRetry();
					if (event != null) {
						timeBonusAnimator.showEvent(event);
						updateTimeText();
					}
					
				} else {
					
					// time is up or the game was won
					showGameOver(isLastLevel);
				}
			}
		}
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		// Resuming goes through resumeGame(), so an open dialog still holds the game.
		resumeGame();
	}
	
	@Override
	protected void onPause() {
		
		// Every trip to the background goes through pauseGame(), which stops timers and music and
		// hides views until onResume().
		super.onPause();
		pauseGame();
	}
	
	@Override
	protected void onDestroy() {
		
		// Releases the three players and the sound pool; the fields are nulled afterward so they
		// no longer hold the released objects.
		super.onDestroy();
		trackPlayer.release();
		trackPlayer = null;
		welcomePlayer.release();
		welcomePlayer = null;
		presentPlayer.release();
		presentPlayer = null;
		sounds.release();
		sounds = null;
	}
	
	@Override
	public void onBackPressed() {
		
		// Back goes from high scores (2) to the game, from score details (4) to the win screen,
		// and from post-win high scores (5) to the screen recorded in previousScreenState. The
		// game (1) and win (3) screens fall through to the default, which leaves the activity.
		switch (screenState) {
		case 2:
			showScreen(1);
			break;
		case 4:
			showScreen(3);
			break;
		case 5:
			showScreen(previousScreenState);
			break;
		default:
			super.onBackPressed();
			break;
		}
	}
	
	final void stopPresent() {
		if (presentPlayer.isPlaying()) {
			presentPlayer.pause();
		}
	}
	
	/**
	 * Does nothing while a dialog is open, so an onResume() during the restart dialog does not
	 * restart play underneath it.
	 */
	final void resumeGame() {
		if (dialog == null) {
			resumed = true;
			refreshScreen();
		}
	}
	
	/**
	 * This is the full stop used for backgrounding and for dialogs. resumed=false keeps
	 * refreshScreen() from showing the layout, and the eventTimer is nulled so the next onEvent()
	 * builds a fresh one.
	 */
	private void pauseGame() {
		resumed = false;
		game.endRound();
		gameTimer.stop();
		appLayout.setVisibility(View.GONE);
		appLayout.clearAnimation();
		hideAllViews();
		if (trackPlayer.isPlaying()) {
			trackPlayer.pause();
		}
		if (welcomePlayer.isPlaying()) {
			welcomePlayer.pause();
		}
		if (presentPlayer.isPlaying()) {
			presentPlayer.pause();
		}
		if (eventTimer != null) {
			eventTimer.stop();
			eventTimer = null;
		}
	}
	
	/**
	 * Hides and stops the bonus images so a stale bonus cannot be tapped after the screen changes.
	 * It also resets the level flipper to its first child. levelFlipper, remainingTimeText and
	 * highScoresButton keep their visibility, so each showScreen() case sets those itself.
	 */
	final void hideAllViews() {
		
		final Iterator iter = bonusViews.keySet().iterator();
		while (iter.hasNext()) {
			final ImageView iv = (ImageView)iter.next();
			iv.setVisibility(View.GONE);
			iv.clearAnimation();
		}
		
		if (levelFlipper.isFlipping()) {
			levelFlipper.stopFlipping();
			levelFlipper.setDisplayedChild(0);
		}
		highScoresList.setVisibility(View.GONE);
		highScoresNoItemsText.setVisibility(View.GONE);
		scoreDetailsLayout.setVisibility(View.GONE);
		earnLayout.setVisibility(View.GONE);
		dollarImage.clearAnimation();
		evilImage.setVisibility(View.GONE);
		evilImage.clearAnimation();
		winText.setVisibility(View.GONE);
		winText.clearAnimation();
		winFlipper.setVisibility(View.GONE);
		winFlipper.clearAnimation();
		winDescriptionFlipper.setVisibility(View.GONE);
		levelUpText.setVisibility(View.GONE);
		levelUpText.clearAnimation();
		loseText.setVisibility(View.GONE);
		loseText.clearAnimation();
		loseDescriptionFlipper.setVisibility(View.GONE);
		comboAnimator.hideAll();
		moneyBonusAnimator.hideAll();
		hintText.setVisibility(View.GONE);
		hintText.clearAnimation();
		moneyText.setVisibility(View.GONE);
		multiplierText.setVisibility(View.GONE);
		multiplierText.clearAnimation();
		frequencyFlipper.setVisibility(View.GONE);
		clickValueFlipper.setVisibility(View.GONE);
		earnArrowImage.setVisibility(View.GONE);
		earnArrowImage.clearAnimation();
		moneyArrowImage.setVisibility(View.GONE);
		moneyArrowImage.clearAnimation();
		multiplierArrowImage.setVisibility(View.GONE);
		multiplierArrowImage.clearAnimation();
		pauseButton.setVisibility(View.GONE);
		resumeButton.setVisibility(View.GONE);
	}
	
	/**
	 * Shows the in-play widgets and hides the win, lose and level-up views. It then refreshes the
	 * time, frequency, click value, money and level texts and the tutorial arrows from the engine.
	 */
	final void showGameViews() {
		
		earnLayout.setVisibility(View.VISIBLE);
		dollarImage.startAnimation(blinkAnimation);
		levelFlipper.setVisibility(View.VISIBLE);
		remainingTimeText.setVisibility(View.VISIBLE);
		hintText.setVisibility(View.VISIBLE);
		hintText.startAnimation(hintAnimation);
		moneyText.setVisibility(View.VISIBLE);
		multiplierText.setVisibility(View.VISIBLE);
		frequencyFlipper.setVisibility(View.VISIBLE);
		frequencyFlipper.setDisplayedChild(0);
		clickValueFlipper.setVisibility(View.VISIBLE);
		clickValueFlipper.setDisplayedChild(0);
		
		if (levelFlipper.isFlipping()) {
			levelFlipper.stopFlipping();
			levelFlipper.setDisplayedChild(0);
		}
		
		highScoresNoItemsText.setVisibility(View.GONE);
		highScoresList.setVisibility(View.GONE);
		
		evilImage.setVisibility(View.GONE);
		evilImage.clearAnimation();
		winText.setVisibility(View.GONE);
		winText.clearAnimation();
		winFlipper.setVisibility(View.GONE);
		winFlipper.clearAnimation();
		winDescriptionFlipper.setVisibility(View.GONE);
		levelUpText.setVisibility(View.GONE);
		levelUpText.clearAnimation();
		loseText.setVisibility(View.GONE);
		loseText.clearAnimation();
		loseDescriptionFlipper.setVisibility(View.GONE);
		
		if (paused) {
			resumeButton.setVisibility(View.GONE);
		} else {
			pauseButton.setVisibility(View.VISIBLE);
		}
		highScoresButton.setVisibility(View.VISIBLE);
		
		onUpdate();
		updateMoneyText();
		updateLevelText();
		updateBonusViews();
	}
	
	/**
	 * Stops both the engine timer and gameTimer, and stops the hint and pulse animations.
	 * makeSound is true only for the pause button tap; refreshScreen() passes false when it is
	 * only reapplying the paused state.
	 */
	private void pauseGameWithSound(boolean makeSound) {
		paused = true;
		if (trackPlayer.isPlaying()) {
			trackPlayer.pause();
		}
		game.pauseTimer();
		gameTimer.stop();
		hintText.clearAnimation();
		appLayout.clearAnimation();
		pauseButton.setVisibility(View.GONE);
		resumeButton.setVisibility(View.VISIBLE);
		if (makeSound) {
			sounds.playSound(R.raw.pause, 1.0f, 1.0f);
		}
	}
	
	/**
	 * The game is fully paused before the dialog opens. Storing the dialog in the field makes
	 * resumeGame() a no-op until clearDialog() runs. The dialog text comes from a different raw
	 * file when the game has been won.
	 */
	void confirmRestart() {
		pauseGame();
		dialog = DialogUtils.createHtmlDialog(
			R.string.msg_restart_game,
			game.isLastLevel() ? R.raw.restart_game_after_win : R.raw.restart_game,
			new RestartDialogListener(this),
			new int[] { R.string.btn_yes, R.string.btn_no });
		dialog.show();
	}
	
	/**
	 * Only the game screen needs pausing, because the other screens have no running play. The
	 * progress indicator covers the wait while getTop() delivers its result to
	 * LeaderboardCallback.
	 */
	private void showHighScores() {
		if (screenState == 1) {
			pauseGame();
		}
		DialogUtils.showProgress(this);
		scoreClient.getTop(new LeaderboardCallback(this));
	}
	
	@Override
	public void onClick(View view) {
		
		super.onClick(view);
		
		switch (view.getId()) {
		case R.id.buttonClose:
			// With started cleared, any later refreshScreen() takes its early-return branch
			// instead of drawing the layout.
			started = false;
			finish();
			break;
		
		case R.id.linearLayoutEarn:
			
			// Clicks on the earn area are ignored while isTimerRunning() reports false; the
			// multiplier text uses the same gate.
			if (game.isTimerRunning()) {
				
				// nextFloat() returns a value in [0, 1). Normal quality splits it into quarters,
				// so 0.6 plays coins_normal3, while High and VeryHigh split it into halves.
				// Because of that range, the last test in each chain always passes.
				float rand = random.nextFloat();
				switch (game.lastQuality) {
				case Normal:
					if (rand < 0.25) {
						sounds.playSound(R.raw.coins_normal1, 0.3f, 0.3f);
					} else if (rand < 0.5) {
						sounds.playSound(R.raw.coins_normal2, 0.3f, 0.3f);
					} else if (rand < 0.75) {
						sounds.playSound(R.raw.coins_normal3, 0.3f, 0.3f);
					} else if (rand < 1.0f) {
						sounds.playSound(R.raw.coins_normal4, 0.3f, 0.3f);
					}
					break;
				case High:
					if (rand < 0.5) {
						sounds.playSound(R.raw.coins_high1, 0.2f, 0.2f);
					} else if (rand < 1.0f) {
						sounds.playSound(R.raw.coins_high2, 0.2f, 0.2f);
					}
					break;
				case VeryHigh:
					if (rand < 0.5) {
						sounds.playSound(R.raw.coins_veryhigh1, 0.2f, 0.2f);
					} else if (rand < 1.0f) {
						sounds.playSound(R.raw.coins_veryhigh2, 0.2f, 0.2f);
					}
					break;
				default:
					throw new RuntimeException("Invalid multiplier strength");
				}
				
				// The click is recorded before resolveCombo(). A non-null result both animates the
				// combo and tries to spawn a bonus image. All three combo levels play the same
				// sound, and any other level throws.
				game.onClick();
				final SpawnInfo combo = game.resolveCombo();
				if (combo != null) {
					comboAnimator.showCombo(combo);
					showRandomBonus(combo);
					switch (combo.level) {
					case Low:
					case Medium:
					case High:
						sounds.playSound(R.raw.combo_low, 0.4f, 0.4f);
						break;
					default:
						throw new RuntimeException("Invalid combo strength");
					}
				}
				
				updateMoneyText();
			}
			break;
		
		case R.id.imageViewBonusTop:
		case R.id.imageViewBonusLeft:
		case R.id.imageViewBonusRight:
			
			// Each tapped image carries the Event that showRandomBonus() stored in its tag. Gains
			// play quietly (0.2) with one short buzz, losses louder (0.4) with a double buzz, and
			// Death and Present are only passed to the engine and, for Present, vibrated.
			if (game.isTimerRunning()) {
				
				final Event bonus = (Event)view.getTag();
				switch (bonus.type) {
				
				case TimeBonus:
					sounds.playSound(R.raw.bonus_pick_pos, 0.2f, 0.2f);
					vibrator.vibrate(vibrateShort, -1);
					timeBonusAnimator.showEvent(bonus);
					game.applyEvent(bonus);
					break;
				case TimeMinus:
					sounds.playSound(R.raw.bonus_pick_neg, 0.4f, 0.4f);
					vibrator.vibrate(vibrateMinus, -1);
					timeBonusAnimator.showEvent(bonus);
					game.applyEvent(bonus);
					break;
				case MoneyBonus:
					sounds.playSound(R.raw.bonus_pick_pos, 0.2f, 0.2f);
					vibrator.vibrate(vibrateShort, -1);
					moneyBonusAnimator.showEvent(bonus);
					game.applyEvent(bonus);
					updateMoneyText();
					break;
				case MoneyMinus:
					sounds.playSound(R.raw.bonus_pick_neg, 0.4f, 0.4f);
					vibrator.vibrate(vibrateMinus, -1);
					moneyBonusAnimator.showEvent(bonus);
					game.applyEvent(bonus);
					updateMoneyText();
					break;
				case Death:
					game.applyEvent(bonus);
					break;
				case Present:
					vibrator.vibrate(vibratePresent, -1);
					game.applyEvent(bonus);
					break;
				default:
					throw new RuntimeException("Invalid bonus type");
				}
				
				// Hiding the image right away means the same bonus cannot be applied twice.
				view.clearAnimation();
				view.setVisibility(View.GONE);
			}
			
			break;
			
		case R.id.buttonRestartGame:
			confirmRestart();
			break;
			
		case R.id.buttonShare:
			final Intent intent = new Intent(Intent.ACTION_SEND);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject));
			intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_message));
			startActivity(Intent.createChooser(intent, getString(R.string.share_title)));
			break;
			
		case R.id.buttonHighScores:
			showHighScores();
			break;
			
		case R.id.buttonPause:
			pauseGameWithSound(true);
			break;
			
		// Undoes pauseGameWithSound(): it restarts the music, the engine timer, gameTimer, the
		// hint and the pulse, and swaps the buttons back.
		case R.id.buttonResume:
			paused = false;
			if (!trackPlayer.isPlaying()) {
				trackPlayer.start();
			}
			game.startTimer();
			gameTimer.start();
			hintText.startAnimation(hintAnimation);
			appLayout.startAnimation(appPulseAnimation);
			resumeButton.setVisibility(View.GONE);
			pauseButton.setVisibility(View.VISIBLE);
			sounds.playSound(R.raw.resume, 0.6f, 0.6f);
			break;
		}
	}
	
	/**
	 * Runs only while the earn area is visible. The candidates are the bonus images not already
	 * shown, and the top image counts only while the hint text is hidden. When every image is
	 * busy, rollEvent() is not called at all, and a null roll shows nothing.
	 */
	private void showRandomBonus(SpawnInfo spawn) {
		
		if (earnLayout.getVisibility() == View.VISIBLE) {
			
			final ArrayList list = new ArrayList();
			final Iterator iter = bonusViews.entrySet().iterator();
			while (iter.hasNext()) {
				final Entry e = (Entry)iter.next();
				final ImageView iv = (ImageView)e.getKey();
				if (iv.getVisibility() != View.VISIBLE &&
					((iv == bonusTopImage && hintText.getVisibility() != View.VISIBLE) || (iv != bonusTopImage))
				) {
					list.add(e);
				}
			}
			
			if (list.size() != 0) {
			
				final Event bonus = game.rollEvent(spawn);
				if (bonus != null) {
					
					// One free image is picked at random. Its BounceFadeAnimation is reused, so
					// the listener set here replaces the one from that image's previous bonus.
					final Entry entry = (Entry)list.get(random.nextInt(list.size()));
					final BounceFadeAnimation anim = (BounceFadeAnimation)entry.getValue();
					final ImageView iv = (ImageView)entry.getKey();
					
					switch (bonus.type) {
					case TimeBonus:
						iv.setImageResource(R.drawable.time_bonus);
						break;
					case TimeMinus:
						iv.setImageResource(R.drawable.time_minus);
						break;
					case MoneyBonus:
						iv.setImageResource(R.drawable.money_bonus);
						break;
					case MoneyMinus:
						iv.setImageResource(R.drawable.money_minus);
						break;
					case Death:
						iv.setImageResource(R.drawable.death);
						break;
					case Present:
						iv.setImageResource(R.drawable.present);
						break;
					default:
						throw new RuntimeException("Invalid bonus type");
					}
					
					anim.setAnimationListener(new ImageFlashListener(this, iv));
					// The bonus stays up for two level intervals; a 500 ms interval gives a 1000
					// ms animation.
					anim.setDuration(game.level.interval * 2L);
					// The Event is stored in the tag, which onClick reads to apply it.
					iv.setTag(bonus);
					iv.startAnimation(anim);
				}
			}
		}
	}
	
	/**
	 * Acts only on early levels; on later levels the arrows and flippers keep whatever state they
	 * already have. Each stage check starts one help arrow, and an arrow is hidden only when it is
	 * currently visible. onUpdate() runs before a flipper is shown or starts flipping, so both of
	 * its texts are current.
	 */
	final void updateBonusViews() {
		
		// show or hide the help arrows and the flippers depending on the game progress
		if (game.isEarlyLevel()) {
			if (game.isRewardStage()) {
				earnArrowImage.setVisibility(View.VISIBLE);
				earnArrowImage.startAnimation(earnArrowAnimation);
			} else {
				if (earnArrowImage.getVisibility() == View.VISIBLE) {
					earnArrowImage.setVisibility(View.GONE);
					earnArrowImage.clearAnimation();
				}
			}
			
			if (game.isMoneyStage()) {
				moneyArrowImage.setVisibility(View.VISIBLE);
				moneyArrowImage.startAnimation(moneyArrowAnimation);
			} else {
				if (moneyArrowImage.getVisibility() == View.VISIBLE) {
					moneyArrowImage.setVisibility(View.GONE);
					moneyArrowImage.clearAnimation();
				}
			}
			
			if (game.isBonusStage()) {
				multiplierArrowImage.setVisibility(View.VISIBLE);
				multiplierArrowImage.startAnimation(multiplierArrowAnimation);
			} else {
				if (multiplierArrowImage.getVisibility() == View.VISIBLE) {
					multiplierArrowImage.setVisibility(View.GONE);
					multiplierArrowImage.clearAnimation();
				}
			}
			
			if (game.isCombosEnabled()) {
				// Both flippers become visible together, but only when the frequency flipper was
				// hidden.
				if (frequencyFlipper.getVisibility() != View.VISIBLE) {
					onUpdate();
					frequencyFlipper.setVisibility(View.VISIBLE);
					clickValueFlipper.setVisibility(View.VISIBLE);
				}
			} else {
				if (frequencyFlipper.getVisibility() == View.VISIBLE) {
					frequencyFlipper.setVisibility(View.GONE);
				}
				if (clickValueFlipper.getVisibility() == View.VISIBLE) {
					clickValueFlipper.setVisibility(View.GONE);
				}
			}
			
			if (game.isFrequencyStage()) {
				onUpdate();
				frequencyFlipper.startFlipping();
			} else {
				if (frequencyFlipper.isFlipping()) {
					frequencyFlipper.stopFlipping();
					frequencyFlipper.setDisplayedChild(0);
				}
			}
			
			if (game.isPresentStage()) {
				onUpdate();
				clickValueFlipper.startFlipping();
			} else {
				if (clickValueFlipper.isFlipping()) {
					clickValueFlipper.stopFlipping();
					clickValueFlipper.setDisplayedChild(0);
				}
			}
		}
	}
	
	/**
	 * Builds every animation once and reuses it. Several of them use listener classes that receive
	 * a follow-up animation to run after the first one; this pairs the arrow animations with their
	 * return moves, and winAlphaIn with nextAlpha.
	 */
	private void initAnimations() {
		
		// Scales the layout between 99.2% and 100.8% around its centre, reversing every 50 ms
		// without end, which gives a slight shake.
		appPulseAnimation = new ScaleAnimation(
			0.992f, 1.008f, 0.992f, 1.008f,
			Animation.RELATIVE_TO_SELF, 0.5f,
			Animation.RELATIVE_TO_SELF, 0.5f);
		appPulseAnimation.setRepeatMode(Animation.REVERSE);
		appPulseAnimation.setRepeatCount(Animation.INFINITE);
		appPulseAnimation.setDuration(50L);
		
		blinkAnimation = new AlphaAnimation(0.6f, 1.0f);
		blinkAnimation.setRepeatMode(Animation.REVERSE);
		blinkAnimation.setRepeatCount(Animation.INFINITE);
		// Two level intervals per fade; onTimeBonus() updates this when the interval changes.
		blinkAnimation.setDuration(game.level.interval * 2L);
		
		// Both multiplier pulses pivot on the right edge at the top, so the text grows leftward
		// and downward from that corner.
		multiplierHighAnimation = new ScaleAnimation(
			0.9f, 1.1f, 0.9f, 1.1f,
			Animation.RELATIVE_TO_SELF, 1.0f,
			Animation.RELATIVE_TO_SELF, 0.0f);
		multiplierHighAnimation.setDuration(100L);
		
		multiplierVeryHighAnimation = new ScaleAnimation(
			0.9f, 1.15f, 0.9f, 1.15f,
			Animation.RELATIVE_TO_SELF, 1.0f,
			Animation.RELATIVE_TO_SELF, 0.0f);
		multiplierVeryHighAnimation.setDuration(100L);
		
		// Add scale and fade out animations to the level up text
		
		levelUpAnimation = new AnimationSet(false);
		
		final ScaleAnimation scale = new ScaleAnimation(
			0.0f, 4.8f, 0.0f, 4.8f,
			Animation.RELATIVE_TO_SELF, 0.5f,
			Animation.RELATIVE_TO_SELF, 0.5f);
		scale.setInterpolator(new DecelerateInterpolator(1.0f));
		scale.setDuration(1500L);
		levelUpAnimation.addAnimation(scale);
		
		final AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
		alpha.setInterpolator(new AccelerateInterpolator(1.0f));
		alpha.setStartOffset(600L);
		alpha.setDuration(750L);
		levelUpAnimation.addAnimation(alpha);
		
		// Shares one interpolator across both children: a fade in over the first 300 ms and a fade
		// out from 1200 to 1500 ms. It is handed to LevelUpListener rather than started here.
		AnimationSet jumpAnims = new AnimationSet(true);
		final AlphaAnimation alphaIn = new AlphaAnimation(0.0f, 1.0f);
		alphaIn.setDuration(300L);
		alphaIn.setFillEnabled(true);
		
		final AlphaAnimation alphaOut = new AlphaAnimation(1.0f, 0.0f);
		alphaOut.setStartOffset(1200L);
		alphaOut.setDuration(300L);
		alphaOut.setFillEnabled(true);
		
		jumpAnims.addAnimation(alphaIn);
		jumpAnims.addAnimation(alphaOut);
		jumpAnims.setFillAfter(true);
		jumpAnims.setFillBefore(true);
		
		levelUpAnimation.setAnimationListener(new LevelUpListener(this, jumpAnims));
		
		// A 3 s fade-in with fill-after, so the lose text stays visible when it ends.
		loseAnimation = new AnimationSet(false);
		AlphaAnimation loseAlpha = new AlphaAnimation(0.0f, 1.0f);
		loseAlpha.setInterpolator(new DecelerateInterpolator());
		loseAlpha.setDuration(3000L);
		loseAlpha.setFillEnabled(true);
		loseAnimation.addAnimation(loseAlpha);
		loseAnimation.setFillBefore(true);
		loseAnimation.setFillAfter(true);
		loseAnimation.setAnimationListener(new LoseAnimationListener(this));
		
		winAnimation = new AnimationSet(false);
		
		// The win text grows from 10% to full size over 10.5 s. The alpha part goes from 0 to 1
		// between 1000 and 1100 ms, and fill-before keeps the text transparent during that first
		// second.
		ScaleAnimation winScale = new ScaleAnimation(
			0.1f, 1.0f, 0.1f, 1.0f,
			Animation.RELATIVE_TO_SELF, 0.5f,
			Animation.RELATIVE_TO_SELF, 0.5f);
		winScale.setInterpolator(new DecelerateInterpolator(1.0f));
		winScale.setDuration(10500L);
		winScale.setFillEnabled(true);
		
		AlphaAnimation winAlphaIn = new AlphaAnimation(0.0f, 1.0f);
		winAlphaIn.setStartOffset(1000L);
		winAlphaIn.setDuration(100L);
		winAlphaIn.setFillEnabled(true);
		
		AlphaAnimation nextAlpha = new AlphaAnimation(0.0f, 1.0f);
		nextAlpha.setInterpolator(new DecelerateInterpolator());
		nextAlpha.setDuration(10500L);
		nextAlpha.setFillEnabled(true);
		nextAlpha.setFillAfter(true);
		nextAlpha.setFillBefore(true);
		winAlphaIn.setAnimationListener(new WinAlphaListener(this, nextAlpha));
		
		winAnimation.addAnimation(winScale);
		winAnimation.addAnimation(winAlphaIn);
		winAnimation.setFillAfter(true);
		winAnimation.setFillBefore(true);
		winAnimation.setAnimationListener(new WinAnimationListener(this));
		
		// Create show and hide hint text animations
		
		hintAnimation = new AnimationSet(true);
		
		// The hint fades in over 200 ms, stays 1800 ms, and fades out from 2000 to 2200 ms; each
		// part has its own listener.
		AlphaAnimation hintAlphaIn = new AlphaAnimation(0.0f, 1.0f);
		hintAlphaIn.setDuration(200L);
		hintAnimation.addAnimation(hintAlphaIn);
		
		AlphaAnimation hintAlphaOut = new AlphaAnimation(1.0f, 0.0f);
		hintAlphaOut.setDuration(200L);
		hintAlphaOut.setStartOffset(2000L);
		hintAnimation.addAnimation(hintAlphaOut);
		
		hintAlphaIn.setAnimationListener(new HintShowListener(this));
		hintAlphaOut.setAnimationListener(new HintHideListener(this));
		
		// Create showing and hiding arrows animations for the money help text
		
		moneyArrowAnimation = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, 0.5f,
        	Animation.RELATIVE_TO_SELF, 0.0f,
        	Animation.RELATIVE_TO_SELF, 0.0f,
        	Animation.RELATIVE_TO_SELF, 0.0f);
		TranslateAnimation moneyArrowAnimationBack = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, 0.0f,
        	Animation.RELATIVE_TO_SELF, 0.5f,
        	Animation.RELATIVE_TO_SELF, 0.0f,
        	Animation.RELATIVE_TO_SELF, 0.0f);
		
		moneyArrowAnimation.setInterpolator(new AccelerateInterpolator(1.0f));
		moneyArrowAnimation.setDuration(200L);
		moneyArrowAnimationBack.setInterpolator(new DecelerateInterpolator(1.0f));
		moneyArrowAnimationBack.setDuration(200L);
		moneyArrowAnimation.setAnimationListener(new MoneyArrowListener(this, moneyArrowAnimationBack));
		moneyArrowAnimationBack.setAnimationListener(new MoneyArrowBackListener(this));
		
		// Create showing and hiding arrows animations for the earn help text
		
		earnArrowAnimation = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, 0.0f,
        	Animation.RELATIVE_TO_SELF, 0.0f,
        	Animation.RELATIVE_TO_SELF, -0.5f,
        	Animation.RELATIVE_TO_SELF, 0.0f);
		TranslateAnimation earnArrowAnimationBack = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, 0.0f,
        	Animation.RELATIVE_TO_SELF, 0.0f,
        	Animation.RELATIVE_TO_SELF, 0.0f,
        	Animation.RELATIVE_TO_SELF, -0.5f);
		
		earnArrowAnimation.setInterpolator(new AccelerateInterpolator(1.0f));
		earnArrowAnimation.setDuration(200L);
		earnArrowAnimationBack.setInterpolator(new DecelerateInterpolator(1.0f));
		earnArrowAnimationBack.setDuration(200L);
		earnArrowAnimation.setAnimationListener(new EarnArrowListener(this, earnArrowAnimationBack));
		earnArrowAnimationBack.setAnimationListener(new EarnArrowBackListener(this));
		
		// Create showing and hiding arrows animations for the multiplier help text
		
		multiplierArrowAnimation = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, -0.5f,
        	Animation.RELATIVE_TO_SELF, 0.0f,
        	Animation.RELATIVE_TO_SELF, 0.0f,
        	Animation.RELATIVE_TO_SELF, 0.0f);
		TranslateAnimation multiplierArrowAnimationBack = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, 0.0f,
        	Animation.RELATIVE_TO_SELF, -0.5f,
        	Animation.RELATIVE_TO_SELF, 0.0f,
        	Animation.RELATIVE_TO_SELF, 0.0f);
		
		multiplierArrowAnimation.setInterpolator(new AccelerateInterpolator(1.0f));
		multiplierArrowAnimation.setDuration(200L);
		multiplierArrowAnimationBack.setInterpolator(new DecelerateInterpolator(1.0f));
		multiplierArrowAnimationBack.setDuration(200L);
		multiplierArrowAnimation.setAnimationListener(new MultiplierArrowListener(this, multiplierArrowAnimationBack));
		multiplierArrowAnimationBack.setAnimationListener(new MultiplierArrowBackListener(this));
		
		// group bonus views and animations together
		
		bonusViews = new HashMap(3);
		bonusViews.put(findViewById(R.id.imageViewBonusLeft), new BounceFadeAnimation());
		bonusViews.put(findViewById(R.id.imageViewBonusRight), new BounceFadeAnimation());
		bonusTopImage = findViewById(R.id.imageViewBonusTop);
		bonusViews.put(bonusTopImage, new BounceFadeAnimation());
		
		Iterator iter = bonusViews.keySet().iterator();
		while (iter.hasNext()) {
			((ImageView)iter.next()).setOnClickListener(this);
		}
	}
	
	private void updateLevelText() {
		
		// Both views get the same text, so the blinking copy in the level flipper always matches.
		final String text = getString(R.string.level, game.level.number);
		levelText.setText(text);
		levelBlinkText.setText(text);
	}
	
	private void updateMoneyText() {
		moneyText.setText(moneyFormat.format(game.money));
	}
	
	private void updateTimeText() {
		
		// The remaining milliseconds are formatted as if they were a Date in UTC, using the pattern
		// from R.string.time_format.
		Date d = new Date();
		d.setTime(game.remainingTime);
		remainingTimeText.setText(timeFormat.format(d));
		
		// The color is chosen by remaining time: above 30000 ms normal, above 10000 ms low,
		// otherwise very low. For example, exactly 30000 ms shows the low color and 10000 ms the
		// very-low color.
		if (game.remainingTime > 30000L) {
			remainingTimeText.setTextColor(remainingTimeNormalColor);
		} else if (game.remainingTime > 10000L) {
			remainingTimeText.setTextColor(remainingTimeLowColor);
		} else {
			remainingTimeText.setTextColor(remainingTimeVeryLowColor);
		}
	}
	
	@Override
	final public void onEvent(Event e) {
		
		// Only one event sequence plays at a time; events that arrive while eventTimer exists are
		// dropped. The timer runs frames every 89 ms on the engine's handler, and forceUpdate() is
		// called right after start().
		if (eventTimer == null) {
			eventTimer = new UpdateTimer(game.getHandler(), 89L, new FrameSequenceRunnable(this, e));
			eventTimer.start();
			eventTimer.forceUpdate();
		}
	}
	
	@Override
	final public void onTimeBonus(long time) {
		
		// The new level's interval is applied to gameTimer and the blink before the level-up
		// animation starts. Time gained is shown only when it is positive, and the screen is
		// cleared so the level-up text plays alone.
		updateLevelText();
		gameTimer.setInterval(game.level.interval);
		blinkAnimation.setDuration(game.level.interval * 2L);
		
		if (time > 0L) {
			timeBonusAnimator.showEvent(new Event(BonusType.TimeBonus, time));
			updateTimeText();
		}
		
		hideAllViews();
		levelUpText.clearAnimation();
		levelUpText.setVisibility(View.VISIBLE);
		levelUpText.startAnimation(levelUpAnimation);
	}
	
	/**
	 * Every screen change pauses the track and hides everything first. Screen 1 then goes through
	 * resumeGame(), which restarts play only when no dialog is open.
	 */
	private void showScreen(int state) {
		
		screenState = state;
		appLayout.clearAnimation();
		if (trackPlayer.isPlaying()) {
			trackPlayer.pause();
		}
		hideAllViews();
		
		switch (screenState) {
		
		case 1:
			// game
			highScoresButton.setVisibility(View.VISIBLE);
			resumeGame();
			break;
			
		case 2:
			// high scores
			levelFlipper.setVisibility(View.GONE);
			remainingTimeText.setVisibility(View.GONE);
			appLayout.setVisibility(View.VISIBLE);
			highScoresButton.setVisibility(View.GONE);
			// Reads the tag that showHighScoresList() set.
			boolean flag = (Boolean)highScoresList.getTag();
			highScoresList.setVisibility(flag ? View.VISIBLE : View.GONE);
			highScoresNoItemsText.setVisibility(flag ? View.GONE : View.VISIBLE);
			
			break;
			
		case 3:
			// game won
			highScoresButton.setVisibility(View.VISIBLE);
			levelFlipper.setVisibility(View.GONE);
			remainingTimeText.setVisibility(View.GONE);
			winText.setVisibility(View.VISIBLE);
			winFlipper.setVisibility(View.VISIBLE);
			winDescriptionFlipper.setVisibility(View.VISIBLE);
			// Tapping the win flipper goes to RestartClickListener.
			winFlipper.setOnClickListener(new RestartClickListener(this));
			
			break;
			
		case 4:
			// score details
			highScoresButton.setVisibility(View.VISIBLE);
			levelFlipper.setVisibility(View.GONE);
			remainingTimeText.setVisibility(View.GONE);
			scoreDetailsLayout.setVisibility(View.VISIBLE);
			
			// One Date is reused for every duration on the score table. The bonus and minus money
			// use the click_value string around the money format.
			Date d = new Date();
			
			d.setTime(game.playedTime);
			scorePlayedTimeText.setText(timeFormat.format(d));
			d.setTime(game.remainingTime);
			scoreRemainedTimeText.setText(timeFormat.format(d));
			scoreClicksText.setText(Long.toString(game.clicks));
			scoreRetriesText.setText(Integer.toString(game.retries));
			scoreFrequencyText.setText(getString(R.string.frequency, game.avgFrequency));
			scoreClickValueText.setText(getString(R.string.click_value, clickValueFormat.format(game.avgPrice)));
			
			scoreBonusMoneyText.setText(getString(R.string.click_value, moneyFormat.format(game.bonusMoney)));
			scoreMinusMoneyText.setText(getString(R.string.click_value, moneyFormat.format(game.minusMoney)));
			d.setTime(game.bonusTime);
			scoreBonusTimeText.setText(timeFormat.format(d));
			d.setTime(game.minusTime);
			scoreMinusTimeText.setText(timeFormat.format(d));
			scorePresentsText.setText(Integer.toString(game.presents));
			scoreDeathsText.setText(Integer.toString(game.deaths));
			
			final Score score = game.computeScore();
			scoreBaseText.setText(moneyFormat.format(score.timeScore));
			scoreBonusText.setText(moneyFormat.format(score.moneyScore));
			scoreTotalText.setText(moneyFormat.format(score.totalScore));
			// Tapping the details passes the computed Score to ShowDialogClickListener.
			scoreDetailsLayout.setOnClickListener(new ShowDialogClickListener(this, score));
			
			break;
			
		case 5:
			// high scores after the game was won
			highScoresButton.setVisibility(View.GONE);
			boolean flag2 = (Boolean)highScoresList.getTag();
			highScoresList.setVisibility(flag2 ? View.VISIBLE : View.GONE);
			highScoresNoItemsText.setVisibility(flag2 ? View.GONE : View.VISIBLE);
			
			break;
		}
	}
	
	/**
	 * Ends the round before anything is drawn. A won game redraws whichever of screens 3, 4 or 5
	 * is current. A lost game shows the lose layout at once, with no fade, and a tap on the lose
	 * image goes to PlayAgainClickListener.
	 */
	final void showGameOver(boolean gameWon) {
		
		game.endRound();
		hideAllViews();
		updateLevelText();
		updateTimeText();
		
		if (gameWon) {
			showScreen(screenState);
			
		} else {
			loseText.setVisibility(View.VISIBLE);
			evilImage.setImageResource(R.drawable.lose);
			evilImage.setBackgroundColor(evilBgLoseColor);
			evilImage.setVisibility(View.VISIBLE);
			loseDescriptionFlipper.setVisibility(View.VISIBLE);
			evilImage.setOnClickListener(new PlayAgainClickListener(this));
		}
	}
	
	@Override
	final public void onStateChanged(boolean gameWon) {
		
		if (gameWon) {
			updateLevelText();
			hideAllViews();
			
			// The state is set before the animation, so a later refreshScreen() lands on the win
			// screen.
			screenState = 3;
			winText.clearAnimation();
			winText.setVisibility(View.VISIBLE);
			winText.startAnimation(winAnimation);
			
		} else {
			// The clock is redrawn first so it shows the final time, then the lose text fades in
			// over 3 s.
			updateTimeText();
			hideAllViews();
			loseText.clearAnimation();
			loseText.setVisibility(View.VISIBLE);
			loseText.startAnimation(loseAnimation);
		}
	}
	
	@Override
	final public void onUpdate() {
		
		// Runs on each engine update. The frequency and click-value texts change only while combos
		// are enabled. The second text of each pair is written only in the stage where its flipper
		// cycles between them; otherwise only the first, visible text is updated.
		updateTimeText();
		
		if (game.isCombosEnabled()) {
			
			final String frequency = getString(R.string.frequency, game.currentFrequency);
			final String clickValue = getString(R.string.click_value, clickValueFormat.format(game.avgPrice));
			
			if (game.isFrequencyStage()) {
				frequencyText1.setText(frequency);
				frequencyText2.setText(frequency);
			} else {
				frequencyText1.setText(frequency);
			}
			
			if (game.isPresentStage()) {
				clickValueText1.setText(clickValue);
				clickValueText2.setText(clickValue);
			} else {
				clickValueText1.setText(clickValue);
			}
		}
	}
}
