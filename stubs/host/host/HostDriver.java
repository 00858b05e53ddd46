package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmetix.savethebaby.MainActivity;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/**
 * Host stand-in: Robolectric plays the device and this driver plays the person. It launches App
 * and MainActivity, then reads one command a line from standard input and prints what the screen
 * shows after each (its texts, and the drawable of each image with an id), with any open dialog,
 * toast or activity started:
 *   tap ID          taps the view with that id name, in the open dialog or else in the activity
 *   press TEXT      presses the open dialog's button that reads TEXT
 *   type ID TEXT    types TEXT into the field with that id name
 *   back            the back key, to the open dialog or else to the activity
 *   wait MS         lets MS milliseconds pass, so the game's timers and animations run
 *   png FILE        writes a picture of the screen
 *   home            pauses and stops the activity, as going to the home screen does
 *   return          restarts and resumes it
 *   launch          starts the app again, keeping its saved data; a running activity is finished
 *                   and destroyed first
 * Run with: mvn -q test-compile exec:java@host
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostDriver {
	/** Frame length, and how much clock time passes between two looks of the timers' threads. */
	private static final long FRAME = 20, TIMER_STEP = 250;

	private ActivityController<MainActivity> controller;
	/** Whether the activity is paused and stopped by home. */
	private boolean away;

	public static void main(String[] args) {
		final Result result = new JUnitCore().run(HostDriver.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/**
	 * The host's part of a start: frames come only as the clock moves, one each FRAME ms, the clock
	 * starts at a minute of uptime, and every media file plays for a day.
	 */
	public static ActivityController<MainActivity> launch() {
		ShadowChoreographer.setPaused(true);
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(FRAME));
		if (SystemClock.uptimeMillis() < 60_000) {
			ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
		}
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(86_400_000, 0));
		final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		return controller;
	}

	/** The person goes to the home screen: the activity is paused and stopped. */
	public static void home(ActivityController<MainActivity> controller) {
		controller.pause().stop();
		settle();
	}

	/** The person comes back: the activity is restarted and resumed. */
	public static void comeBack(ActivityController<MainActivity> controller) {
		controller.restart().resume();
		settle();
	}

	/**
	 * Moves the clock by ms, a frame at a time. The game's timers run on threads of their own
	 * that look at the clock every 100 ms, so every TIMER_STEP of clock time waits for them.
	 */
	public static void advance(long ms) {
		for (long done = 0; done < ms; done += FRAME) {
			if (done % TIMER_STEP < FRAME) {
				pause();
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(FRAME, ms - done)));
		}
		settle();
	}

	/**
	 * Runs a frame and what was posted, lets the timers' and the network's threads post, then runs
	 * a frame and what they posted.
	 */
	public static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME));
		pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME));
	}

	private static void pause() {
		try {
			Thread.sleep(120);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** The dialog on top, or null. */
	public static Dialog openDialog() {
		final List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i).isShowing()) {
				return dialogs.get(i);
			}
		}
		return null;
	}

	/** The shown view with that id name, in the open dialog or else in the activity, or null. */
	public static View find(Activity activity, String name) {
		final int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
		final Dialog dialog = openDialog();
		View view = (dialog != null) ? dialog.getWindow().getDecorView().findViewById(id) : null;
		if (view == null) {
			view = activity.findViewById(id);
		}
		return (view != null && view.isShown()) ? view : null;
	}

	/**
	 * The texts shown, one a line, each after the id name of its view where it has one, and the
	 * drawable's name in brackets for each image with an id.
	 */
	public static String screen(View root) {
		final StringBuilder out = new StringBuilder();
		collect(root, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (!view.isShown()) {
			return;
		}
		final String name = (view.getId() > 0) ? view.getResources().getResourceEntryName(view.getId()) : "";
		if (view instanceof TextView && (((TextView) view).getText().length() > 0 || view instanceof EditText)) {
			out.append("  ").append(name).append(": ").append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ImageView && view.getId() > 0 && ((ImageView) view).getDrawable() != null) {
			final int drawable = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
			out.append("  ").append(name).append(": [")
				.append((drawable > 0) ? view.getResources().getResourceEntryName(drawable) : "").append("]\n");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	private String run(String line) throws Exception {
		final MainActivity activity = controller.get();
		final String[] words = line.trim().split("\\s+", 3);
		final Dialog dialog = openDialog();
		switch (words[0]) {
		case "tap":
			final View view = find(activity, words[1]);
			if (view == null) {
				return "no shown view " + words[1];
			}
			view.performClick();
			break;
		case "press":
			final String label = line.trim().substring(6).trim();
			final View button = (dialog != null) ? findButton(dialog.getWindow().getDecorView(), label) : null;
			if (button == null) {
				return "no dialog button " + label;
			}
			button.performClick();
			break;
		case "type":
			final View field = find(activity, words[1]);
			if (!(field instanceof EditText)) {
				return "no shown field " + words[1];
			}
			((EditText) field).setText(words.length > 2 ? words[2] : "");
			break;
		case "back":
			if (dialog != null) {
				dialog.onBackPressed();
			} else {
				activity.onBackPressed();
			}
			break;
		case "wait":
			advance(Long.parseLong(words[1]));
			return null;
		case "png":
			png(activity, words[1]);
			return "wrote " + words[1];
		case "home":
			if (away) {
				return "the activity is not in front";
			}
			home(controller);
			away = true;
			return null;
		case "return":
			if (!away) {
				return "the activity is not away";
			}
			comeBack(controller);
			away = false;
			return null;
		case "launch":
			if (!activity.isFinishing()) {
				activity.finish();
			}
			if (!away) {
				controller.pause().stop();
			}
			// the destroyed activity's windows go with it
			for (Dialog shown : ShadowDialog.getShownDialogs()) {
				shown.dismiss();
			}
			controller.destroy();
			controller = launch();
			away = false;
			return null;
		default:
			return "commands: tap ID, press TEXT, type ID TEXT, back, wait MS, png FILE, home, return, launch";
		}
		settle();
		return null;
	}

	/** Writes a picture of the activity and its open dialog. */
	public static void png(Activity activity, String path) throws Exception {
		final Dialog dialog = openDialog();
		final View decor = activity.getWindow().getDecorView();
		final Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(bitmap);
		drawingTimeNow(decor);
		decor.draw(canvas);
		if (dialog != null) {
			final View window = dialog.getWindow().getDecorView();
			drawingTimeNow(window);
			canvas.translate((decor.getWidth() - window.getWidth()) / 2f, (decor.getHeight() - window.getHeight()) / 2f);
			window.draw(canvas);
		}
		try (FileOutputStream file = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
		}
	}

	/** Running animations are drawn as they stand now, as a device's next frame would. */
	private static void drawingTimeNow(View root) throws Exception {
		final Field attachInfo = View.class.getDeclaredField("mAttachInfo");
		attachInfo.setAccessible(true);
		final Object info = attachInfo.get(root);
		final Field drawingTime = info.getClass().getDeclaredField("mDrawingTime");
		drawingTime.setAccessible(true);
		drawingTime.setLong(info, SystemClock.uptimeMillis());
	}

	private static View findButton(View view, String label) {
		if (view instanceof android.widget.Button && view.isShown()
				&& ((TextView) view).getText().toString().equalsIgnoreCase(label)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				final View found = findButton(((ViewGroup) view).getChildAt(i), label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** What an activity start shows: for a chooser its title, then the sent intent's action and text. */
	private static String started(Intent intent) {
		if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
			final Intent sent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
			return "chooser: " + intent.getCharSequenceExtra(Intent.EXTRA_TITLE) + "\n  " + started(sent);
		}
		return intent.getAction() + ": " + intent.getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void drive() throws Exception {
		controller = launch();
		final BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		int toasts = 0;
		boolean finished = false;
		String line = "";
		do {
			if (!line.isBlank()) {
				final String said = run(line);
				if (said != null) {
					System.out.println(said);
				}
			}
			final MainActivity activity = controller.get();
			System.out.println("screen:");
			System.out.print(screen(activity.getWindow().getDecorView()));
			final Dialog dialog = openDialog();
			// a stopped activity's dialogs are hidden with it
			if (dialog != null && !away) {
				System.out.println("dialog:");
				System.out.print(screen(dialog.getWindow().getDecorView()));
			}
			if (ShadowToast.shownToastCount() > toasts) {
				toasts = ShadowToast.shownToastCount();
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			}
			final Intent started = shadowOf(activity).getNextStartedActivity();
			if (started != null) {
				System.out.println("started " + started(started));
			}
			if (activity.isFinishing() && !finished) {
				System.out.println("the activity has finished");
			}
			finished = activity.isFinishing();
			System.out.println("> ");
		} while ((line = in.readLine()) != null);
	}
}
