/*
 * Orders HighScore entries by rank and looks at the score only when ranks tie; the adapter passed
 * in is kept in a field.
 */
package com.pelmetix.savethebaby;

import java.util.Comparator;

/**
 * Sorts ascending by rank, then by score.
 */
final class HighScoreComparator implements Comparator {

    HighScoreComparator(HighScoresAdapter highScoresAdapter)
    {
        adapter = highScoresAdapter;
    }

    // orders by rank, then by score
    @Override
    public final int compare(Object obj, Object obj1) {
		HighScore highScore = (HighScore) obj;
		HighScore highScore1 = (HighScore) obj1;
		int ranks = highScore.rank - 
			highScore1.rank;
		if (ranks == 0) {
			// Compares the long difference by its sign instead of casting it to int, which could
			// wrap on large gaps. Equal ranks with scores 100 and 250 give -1.
			long score = highScore.score - 
				highScore1.score;
			if (score < 0)
				return -1;
			if (score > 0)
				return 1;
			return 0;
		}
		return ranks;
	}

	final HighScoresAdapter adapter;
}
