/*
 * Runs the high-scores screen against a local ScoreServer on a free port, whose address reaches
 * the activity through a system property. Other players' scores are posted over plain HTTP. The
 * tests then open the list and compare its rows, including the gap marker and the player's
 * highlighted row, and check the no-server text and the back navigation.
 */
package com.pelmetix.savethebaby;

import static com.pelmetix.savethebaby.GameTest.play;
import static com.pelmetix.savethebaby.GameTest.saved;
import static com.pelmetix.savethebaby.GameTest.shown;
import static com.pelmetix.savethebaby.GameTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import host.HostDriver;
import host.ScoreServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HighScoresTest {
	private HttpServer server;

	/**
	 * Runs after every test, so a server or property left by one test can't reach the next.
	 */
	@After
	public void stopServer() {
		if (server != null) {
			server.stop(0);
		}
		System.clearProperty("savethebaby.scores");
	}

	private String startServer() throws Exception {
		// Port 0 lets the system pick a free port, which is then read back from the address.
		server = ScoreServer.start(0);
		final String url = "http://127.0.0.1:" + server.getAddress().getPort();
		System.setProperty("savethebaby.scores", url);
		return url;
	}

	/** Another player's score, posted straight to the server. */
	private static void post(String url, String device, String name, long score) throws Exception {
		// Sends a single form field, data, whose value is the URL-encoded JSON of device id, name
		// and score.
		final HttpURLConnection connection = (HttpURLConnection) new URL(url + "/postResults.php").openConnection();
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(("data=" + URLEncoder.encode("{\"device_id\":\"" + device + "\",\"name\":\"" + name
					+ "\",\"score\":" + score + "}", "UTF-8")).getBytes("UTF-8"));
		}
		assertEquals(200, connection.getResponseCode());
	}

	/** The rows the list shows: rank, name and score, "!" before the player's own. */
	private static List<String> rows(MainActivity activity) {
		final ListView list = (ListView) activity.findViewById(R.id.listViewHighScores);
		final List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			final View row = list.getAdapter().getView(i, null, list);
			// The player's row is the one whose background colour equals this constant.
			final boolean me = ((ColorDrawable) row.getBackground()).getColor() == 0x50FF0000;
			rows.add((me ? "!" : "") + ((TextView) row.findViewById(R.id.rank)).getText() + " "
					+ ((TextView) row.findViewById(R.id.name)).getText() + " " + ((TextView) row.findViewById(R.id.scores)).getText());
		}
		return rows;
	}

	private static void waitForServer() {
		// Settles until the progress dialog closes, at most 50 rounds, so a dead server can't hang
		// the test.
		for (int i = 0; i < 50 && HostDriver.openDialog() instanceof ProgressDialog; i++) {
			HostDriver.settle();
		}
	}

	@Test
	public void highScoresListRanksByScoreAndMarksThePlayer() throws Exception {
		final String url = startServer();
		// Twelve players score 1000 to 12000. The player then posts 1500, which ranks 12th behind
		// the eleven scores above it.
		for (int i = 1; i <= 12; i++) {
			post(url, "device" + i, "player" + i, i * 1000);
		}
		final MainActivity activity = play();
		post(url, activity.game.getDeviceId(), "me", 1500);
		tap(activity, R.id.buttonHighScores);
		assertTrue(HostDriver.openDialog() instanceof ProgressDialog);
		waitForServer();
		assertNull(HostDriver.openDialog());
		assertTrue(shown(activity, R.id.listViewHighScores));
		assertFalse(shown(activity, R.id.linearLayoutEarn));
		final List<String> rows = rows(activity);
		// Ten top rows, one gap row and the player's own row make 12.
		assertEquals(12, rows.size());
		assertEquals("1 player12 $12,000", rows.get(0));
		assertEquals("10 player3 $3,000", rows.get(9));
		// The gap row shows an empty rank, "..." as name and $0.
		assertEquals(" ... $0", rows.get(10));
		assertEquals("!12 me $1,500", rows.get(11));

		activity.onBackPressed();
		HostDriver.settle();
		assertTrue(shown(activity, R.id.linearLayoutEarn));
	}

	@Test
	public void withNoServerTheNoItemsTextShowsAndBackReturnsToTheGame() throws Exception {
		// Opens and closes a socket to get a port with nothing listening, so the request fails.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("savethebaby.scores", "http://127.0.0.1:" + closed.getLocalPort());
		}
		final MainActivity activity = play();
		tap(activity, R.id.buttonHighScores);
		waitForServer();
		assertTrue(shown(activity, R.id.textViewHighScoresNoItems));
		assertFalse(shown(activity, R.id.listViewHighScores));
		activity.onBackPressed();
		HostDriver.settle();
		assertFalse(shown(activity, R.id.textViewHighScoresNoItems));
		assertTrue(shown(activity, R.id.linearLayoutEarn));
	}

	@Test
	public void aScoreIsPostedUnderAGoodNameAndThenListed() throws Exception {
		startServer();
		// $999,999 plus one tap wins, and tapping the score details then opens the name dialog.
		saved("money", 999_999);
		final MainActivity activity = play();
		tap(activity, R.id.linearLayoutEarn);
		HostDriver.advance(11000);
		tap(activity, R.id.relativeLayoutScoreDetails);
		final Dialog dialog = HostDriver.openDialog();
		final EditText name = (EditText) dialog.findViewById(R.id.editTextUsername);
		// Names of 3 and 13 characters are each refused with their own toast and keep the dialog
		// open, while the 12-character name below is accepted.
		for (String bad : Arrays.asList("abc", "thirteen char")) {
			name.setText(bad);
			dialog.findViewById(R.id.buttonOk).performClick();
			assertTrue(dialog.isShowing());
			assertEquals(activity.getString(bad.length() < 4 ? R.string.username_short : R.string.username_long),
					ShadowToast.getTextOfLatestToast());
		}
		name.setText("twelve chars");
		dialog.findViewById(R.id.buttonOk).performClick();
		assertFalse(dialog.isShowing());
		waitForServer();
		waitForServer();
		assertTrue(shown(activity, R.id.listViewHighScores));
		final String total = activity.moneyFormat.format(activity.game.computeScore().totalScore);
		// Only this score is on the server, so the player is rank 1 and marked.
		assertEquals(Arrays.asList("!1 twelve chars " + total), rows(activity));

		// Back returns to the score details, not to the game.
		activity.onBackPressed();
		assertTrue(shown(activity, R.id.relativeLayoutScoreDetails));
	}

	@Test
	public void aGapBeforeTheFirstRankGetsItsMarkerToo() {
		// Ranks 5 and 3 are given out of order. The adapter sorts them and adds a -1 marker before
		// 3 and another between 3 and 5.
		final HighScoresAdapter adapter = new HighScoresAdapter(play(), new ArrayList<>(Arrays.asList(
				new HighScore(5, "e", 10, false), new HighScore(3, "c", 30, true))));
		assertEquals(4, adapter.getCount());
		assertEquals(Arrays.asList(-1, 3, -1, 5), Arrays.asList(((HighScore) adapter.getItem(0)).rank,
				((HighScore) adapter.getItem(1)).rank, ((HighScore) adapter.getItem(2)).rank, ((HighScore) adapter.getItem(3)).rank));
	}
}
