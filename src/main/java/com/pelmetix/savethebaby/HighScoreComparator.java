package com.pelmetix.savethebaby;

import java.util.Comparator;

/**
 * Sorts ascending by level, then by total score.
 */
final class HighScoreComparator implements Comparator {

    HighScoreComparator(HighScoresAdapter highScoresAdapter)
    {
        adapter = highScoresAdapter;
    }

    // orders by level, then by total score
    @Override
    public final int compare(Object obj, Object obj1) {
		HighScore highScore = (HighScore) obj;
		HighScore highScore1 = (HighScore) obj1;
		int levels = highScore.rank - 
			highScore1.rank;
		if (levels == 0) {
			long score = highScore.score - 
				highScore1.score;
			// The long difference is reduced to its sign, because casting it to int could lose or
			// flip it.
			if (score < 0)
				return -1;
			if (score > 0)
				return 1;
			return 0;
		}
		return levels;
	}

	final HighScoresAdapter adapter;
}
