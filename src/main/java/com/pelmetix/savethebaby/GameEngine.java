/*
 * Runs one game of a clicker: it tracks money, clicks, time and event counters, rolls a price for
 * each click from the current level's weighted outcomes, turns streaks of same-quality prices into
 * combos, and turns combos into random money, time, death or present events. The constructor
 * builds the fixed level table and reloads saved counters through PrefsBase. run() is the
 * per-second tick that drains remaining time, while the caller drives onClick, resolveCombo,
 * rollEvent and applyEvent. Money gains go through advanceLevel, which moves up a level when its
 * threshold is reached and ends the round as a win on the last one. Running out of time or a death
 * ends the round as a loss; endRound stops the timer and saves every counter, and saveLevelStart
 * keeps the money and time that restartLevel and grantRetry return to.
 */
package com.pelmetix.savethebaby;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.SystemClock;

import java.util.Random;

import unnamed.PrefsBase;
import unnamed.UpdateTimer;

public final class GameEngine extends PrefsBase implements Runnable {

	/**
	 * Splits the result into a time part and a money part. The time part is click speed, average
	 * price, a term that shrinks as played time grows, and time left. The money part is presents,
	 * combos, bonuses, and tiered rewards for small penalties, few retries and few deaths.
	 */
	public final Score computeScore()
	{
        float avgFrequencyScore = avgFrequency*1500;
        float avgPriceScore = avgPrice*200;
        float timeScore = 0;
        timeScore += avgFrequencyScore;
        timeScore += avgPriceScore;
        // Shrinks as play gets longer: 60000 ms of play adds 120000000000 / 60000 = 2,000,000.
        timeScore += 120000000000f/playedTime;

        float restTimeScore = remainingTime;

        float presentScore = presents*3000;

        // Each combo tier counts by a weight: 3 low, 1 medium and 2 high give 15 + 10 + 40 = 65.
        float lowComboScore = 5*lowCombos;
        float mediumComboScore = 10*mediumCombos;
        float highComboScore = 20*highCombos;
        float comboScore = lowComboScore + mediumComboScore + highComboScore;

        // whole-number division of the collected bonus time
        long bonusTimeScale = 150;
        // Both operands are long, so 1000 ms of bonus time gives 1000 / 150 = 6, not 6.67.
        float bonusTimeScore = bonusTime / bonusTimeScale;

        long bonusMoneyScale = 10;
        float bonusMoneyScore = bonusMoney / bonusMoneyScale;

        float perfectMinusTimeScore = 25000;
        float goodMinusTimeScore = 15000;
        float normalMinusTimeScore = 5000;
        float minusTimeScore = 0;
        // Banded, not linear, and fewer lost milliseconds earn more: 12000 ms lost falls in the
        // second band for 15000, and 30000 or more gives nothing. Money, retries and deaths below
        // follow the same shape.
        if (this.minusTime < 5000)
            minusTimeScore = perfectMinusTimeScore;
        else if (this.minusTime < 15000)
            minusTimeScore = goodMinusTimeScore;
        else if (this.minusTime < 30000)
            minusTimeScore = normalMinusTimeScore;

        float perfectMinusMoneyScore = 15000;
        float goodMinusMoneyScore = 10000;
        float normalMinusMoneyScore = 5000;
        float minusMoneyScore = 0;
        if (this.minusMoney < 500)
            minusMoneyScore = perfectMinusMoneyScore;
        else if (this.minusMoney < 1000)
            minusMoneyScore = goodMinusMoneyScore;
        else if (this.minusMoney < 2500)
            minusMoneyScore = normalMinusMoneyScore;

        float perfectRetryScore = 15000;
        float goodRetryScore = 10000;
        float normalRetryScore = 5000;
        float retryScore = 0;
        // Zero retries earn the most; 2 retries give 10000, and 6 or more give 0.
        if (this.retries == 0)
            retryScore = perfectRetryScore;
        else if (this.retries < 3)
            retryScore = goodRetryScore;
        else if (this.retries < 6)
            retryScore = normalRetryScore;

        float perfectDeathScore = 10000;
        float goodDeathScore = 5000;
        float normalDeathScore = 2500;
        float deathScore = 0;
        if (this.deaths == 0)
            deathScore = perfectDeathScore;
        else if (this.deaths < 3)
            deathScore = goodDeathScore;
        else if (this.deaths < 6)
            deathScore = normalDeathScore;

        // Remaining milliseconds count one point each, so 10 s left adds 10000.
        long timeTotal = (long)(timeScore + restTimeScore);

        float moneyScore = presentScore +
            comboScore +
            bonusTimeScore +
            bonusMoneyScore +
            minusTimeScore +
            minusMoneyScore +
            retryScore +
            deathScore;
        long moneyTotal = (long)moneyScore;
        return new Score(timeTotal, moneyTotal);
	}

    /**
     * Builds the 21 levels in order of play, loads saved counters, derives the averages and picks
     * the level that matches the saved money. Every float array below sums to 1, so a draw in
     * rollReward lands in some entry. rollReward reads the last two positions as the higher
     * qualities, so the order of each array matters.
     */
    public GameEngine(Context context, Handler handler,
		String deviceId) {
		super(context);
        resources = context.getResources();
        this.deviceId = deviceId;
        this.handler = handler;
		levels = new GameLevel[21];
        levels[0] = new GameLevel(1, 0, 800, 0,
            new WeightedOutcomes(new int[] {
                1},
                new float[] {
                        1.0f
                }),
                new String[] {
                        "Click to earn"
                });
        levels[1] = new GameLevel(2, 5, 800, 10,
				new WeightedOutcomes(new int[] {
				1, 2, 3},
				new float[] {
                    0.5f, 0.25f, 0.25f
				}),
            new String[] {
                "You've got <font color=\"#FFFFFF\">bonus time</font>",
                "Watch <font color=\"#FFFFFF\">your money</font> on the left",
                "Watch <font color=\"#FFFFFF\">click price</font> on the right",
                "Earn <font color=\"#FFFFFF\">$100</font> to the next level"
            });
        levels[2] = new GameLevel(3, 10, 800, 100,
            new WeightedOutcomes(new int[] {
                1, 2, 3, 5},
                new float[] {
                    0.1f, 0.3f, 0.3f, 0.3f
                }),
            new String[] {
                "You take <font color=\"#FFFFFF\">bonus time</font> on each level",
                "Let's see <font color=\"#FFFFFF\">your stats</font> below",
                "Your <font color=\"#FFFFFF\">avg. click frequency in Hz</font>",
                "Your <font color=\"#FFFFFF\">avg. click price</font>",
                "Earn <font color=\"#FFFFFF\">$500</font> to the next level"});
        levels[3] = new GameLevel(4, 20, 800, 500,
            new WeightedOutcomes(new int[] {
                1, 2, 5, 7},
                new float[] {
                    0.3f, 0.3f, 0.25f, 0.15f
                }),
            new String[] {
                "Make <font color=\"#FFFFFF\">combos</font> to earn <font color=\"#FFFFFF\">extra money</font>",
                "Click fast several times" + "<br/>" +
                "while the price is <font color=\"#FFFF00\">yellow</font> or <font color=\"#FF0000\">red</font>"});
        levels[4] = new GameLevel(5, 20, 800, 1000,
            new WeightedOutcomes(new int[] {
                1, 2, 5, 10},
                new float[] {
                    0.2f, 0.25f, 0.35f, 0.2f
                }),
            new String[] {
                "Well done",
                "Make more <font color=\"#FFFFFF\">combos</font> to get <font color=\"#FFFFFF\">extra bonuses</font>"});
        levels[5] = new GameLevel(6, 15, 800, 2000,
            new WeightedOutcomes(new int[] {
                1, 3, 7, 15},
                new float[] {
                    0.2f, 0.25f, 0.35f, 0.2f
                }),
            new String[] {
                "You've got the rules",
                "Remember the <font color=\"#FFFFFF\">baby</font>",
                "Good luck",
                null});
        levels[6] = new GameLevel(7, 15, 800, 5000,
            new WeightedOutcomes(new int[] {
                2, 5, 9, 20},
                new float[] {
                    0.2f, 0.25f, 0.3f, 0.25f
            }),
            new String[] {
                "Funny, yeah?",
                "Hahaha",
                null});
        levels[7] = new GameLevel(8, 15, 775, 10000,
            new WeightedOutcomes(new int[] {
                3, 6, 16, 32},
                new float[] {
                    0.2f, 0.25f, 0.3f, 0.25f
            }),
            new String[] {
                null
        });
        levels[8] = new GameLevel(9, 15, 775, 20000,
            new WeightedOutcomes(new int[] {
                4, 7, 20, 35},
                new float[] {
                    0.2f, 0.25f, 0.3f, 0.25f
            }),
            new String[] {
                "Well, well, well",
                "Seems like you're good",
                "Anyway",
                "Its my game, remember?",
                "My game and my rules",
                "You gonna lose",
                "...",
                null});
        levels[9] = new GameLevel(10, 10, 750, 30000,
            new WeightedOutcomes(new int[] {
                5, 10, 25, 50},
                new float[] {
                    0.2f, 0.25f, 0.3f, 0.25f
                }),
            new String[] {null});
        levels[10] = new GameLevel(11, 10, 725, 50000,
            new WeightedOutcomes(new int[] {
                5, 10, 30, 60},
                new float[] {
                    0.2f, 0.25f, 0.3f, 0.25f
                }),
            new String[] {
                "Hahaha",
                "Your baby is mine",
                "Looser",
                null});
        levels[11] = new GameLevel(12, 10, 700, 70000,
            new WeightedOutcomes(new int[] {
                9, 15, 40, 100},
                new float[] {
                    0.2f, 0.25f, 0.3f, 0.25f
                }),
            new String[] {null});
        levels[12] = new GameLevel(13, 10, 675, 100000,
            new WeightedOutcomes(new int[] {
                10, 20, 50, 150},
                new float[] {
                    0.2f, 0.25f, 0.3f, 0.25f
                }),
            new String[] {
                "I like you",
                "Really",
                "But your baby...",
                "I like your baby more",
                null});
        levels[13] = new GameLevel(14, 10, 650, 150000,
            new WeightedOutcomes(new int[] {
                15, 30, 75, 250},
                new float[] {
                    0.2f, 0.25f, 0.3f, 0.25f
                }),
            new String[] {null});
        levels[14] = new GameLevel(15, 10, 625, 225000,
            new WeightedOutcomes(new int[] {
                15, 35, 100, 250},
                new float[] {
                    0.2f, 0.25f, 0.3f, 0.25f
                }),
            new String[] {
                "You like my game?",
                "Don't forget to <font color=\"#FFFFFF\">rate it</font>",
                "And stop playing right now",
                "Don't click anymore",
                "I take your baby",
                null
            });
        levels[15] = new GameLevel(16, 10, 600, 300000,
            new WeightedOutcomes(new int[] {
                20, 50, 150, 400},
                new float[] {
                    0.3f, 0.25f, 0.25f, 0.2f
                }),
            new String[] {
                "You do not read, yeah?",
                "Stop clicking i said",
                "You can't save your baby",
                null});
        levels[16] = new GameLevel(17, 5, 575, 400000,
            new WeightedOutcomes(new int[] {
                25, 50, 200, 500},
                new float[] {
                    0.3f, 0.25f, 0.25f, 0.2f
                }),
            new String[] {
                "Don't even try to win",
                "You can't do it",
                "You can't win",
                null});
        levels[17] = new GameLevel(18, 5, 550, 500000,
            new WeightedOutcomes(new int[] {
                50, 100, 250, 750},
                new float[] {
                    0.3f, 0.25f, 0.25f, 0.2f
                }),
            new String[] {
                "No",
                "No, please",
                "Don't take my baby back",
                null});
        levels[18] = new GameLevel(19, 5, 525, 650000,
            new WeightedOutcomes(new int[] {
                60, 125, 300, 750},
                new float[] {
                    0.3f, 0.25f, 0.25f, 0.2f
                }),
            new String[] {
                "Please stop",
                "I wanna cry",
                "You're killing me",
                "Don't click please",
                "Don't click",
                null
            });
        levels[19] = new GameLevel(20, 3, 500, 800000,
            new WeightedOutcomes(new int[] {
                75, 125, 350, 800},
                new float[] {
                    0.35f, 0.3f, 0.2f, 0.15f
                }),
            new String[] {
                "You are winning",
                "It couldn't be true",
                "I don't believe",
                "Baby's mine",
                "Forever",
                "Baby's mine",
                null});
        levels[20] = new GameLevel(21, 0, 400, 1000000,
            new WeightedOutcomes(new int[] {
                75, 150, 500, 1000},
                new float[] {
                    0.35f, 0.3f, 0.2f, 0.15f
                }),
            new String[] {
                null
                });
        // open() runs before the reads. Counters written by saveProgress come back here, with
        // resource integers as defaults when nothing is stored.
        open();
        money = getLong(R.string.prefs_money, R.integer.prefs_money_def);
        clicks = getLong(R.string.prefs_clicks,
            R.integer.prefs_clicks_def);
		playedTime = getLong(R.string.prefs_played_time,
			R.integer.prefs_played_time_def);
		remainingTime = getLong(R.string.prefs_remaining_time,
				R.integer.prefs_remaining_time_def);
        presents = getInt(R.string.prefs_presents,
            R.integer.prefs_presents_def);
		deaths = getInt(R.string.prefs_deaths,
			R.integer.prefs_deaths_def);
		bonusMoney = getLong(R.string.prefs_bonus_money,
			R.integer.prefs_bonus_money_def);
		minusMoney = getLong(R.string.prefs_minus_money,
			R.integer.prefs_minus_money_def);
		bonusTime = getLong(R.string.prefs_bonus_time,
			R.integer.prefs_bonus_time_def);
		minusTime = getLong(R.string.prefs_minus_time,
			R.integer.prefs_minus_time_def);
		retries = getInt(R.string.prefs_retries,
				R.integer.prefs_retries_def);
		lowCombos = getInt(R.string.prefs_low_combos,
				R.integer.prefs_low_combos_def);
		mediumCombos = getInt(R.string.prefs_medium_combos,
				R.integer.prefs_medium_combos_def);
		highCombos = getInt(R.string.prefs_high_combos,
				R.integer.prefs_high_combos_def);
        // True when the last saved round ended by running out of time; that is what lets
        // grantRetry add time after a reload.
        timeUp = isRetryBonus();
        // Clicks per second, since playedTime is in milliseconds: 300 clicks over 60000 ms gives
        // 5.0. The zero guards keep both averages at 0 before any play.
        if (playedTime == 0)
            this.avgFrequency = 0;
        else
		    this.avgFrequency = ((float)clicks * 1000)  / ((float)playedTime);
        if (clicks == 0)
		    this.avgPrice = 0;
        else
            this.avgPrice = ((float)money) / ((float)clicks);
        // the current level is the last one whose threshold has been reached
        for (int i = 0; i < levels.length; i++) {
            // If the saved money lies between the thresholds of entries 3 and 4, the loop stops at
            // i = 4 and entry 3 becomes current.
            if (levels[i].threshold > money) {
                level = levels[i-1];
                levelIndex = (i - 1);
                break;
            }
        }
        // If no threshold exceeds the saved money, the loop never assigns a level and the last one
        // is taken.
        if (this.level == null) {
            levelIndex = levels.length - 1;
            this.level = levels[levelIndex];
        }
        // run() treats each call as one second of play.
        timer = new UpdateTimer(handler, 1000L, this);
	}

	/**
	 * Price of the click that started the current streak; resolveCombo pays out from it.
	 */
	private int comboValue;
    private GameLevel[] levels;
    private Resources resources;
    private UpdateTimer timer;
	private Handler handler;
	private GameListener listener;

    /**
     * Quality of the price last rolled, which onClick compares with comboQuality.
     */
    Quality lastQuality;
    /**
     * Null means no streak has started since the last reset.
     */
    private Quality comboQuality = null;
	/**
	 * Number of consecutive clicks at comboQuality; rollReward zeroes it when a new price has a
	 * different quality.
	 */
	private int comboStreak = 0;
	private String deviceId;

    private Random rewardRandom = new Random();
    private Random presentRandom = new Random();
    private Random eventRandom = new Random();
	private Random outcomeRandom = new Random();

	/**
	 * Set by rollReward and added to money on the next onClick.
	 */
	int lastReward;
    private int levelIndex;
    GameLevel level;
    int deaths;
    long bonusMoney;
    long minusMoney;
    long bonusTime;
    long minusTime;
    int retries;
    int lowCombos;
    int mediumCombos;
    int highCombos;
    long money;
    long clicks;
    long remainingTime;
    long playedTime;
    int presents;



    /**
     * True only when the round ended by time running out; grantRetry gives extra time only then.
     */
    boolean timeUp;
    float avgFrequency;
    float avgPrice;

    // picks the next click price from the level's weighted outcomes
    public final int rollReward() {

		// Walks the cumulative weights by subtracting each one. With weights 0.2, 0.25, 0.3, 0.25
		// and a draw of 0.6, the draw falls to 0.4, then 0.15, and 0.15 < 0.3 picks index 2. That
		// index is second to last, so the quality is High.
		float nextFloat = rewardRandom.nextFloat();
		for (int i = 0; i < level.outcomes.weights.length; i++) {
            if (nextFloat < level.outcomes.weights[i]) {
                this.lastReward = level.outcomes.values[i];
                // Quality depends only on position. With three or more outcomes the last is
                // VeryHigh and the one before it High; with two, the second is High; a single
                // outcome is Normal.
                if (this.level.outcomes.weights.length > 2) {
                    if (i == this.level.outcomes.weights.length - 1)
                        this.lastQuality = Quality.VeryHigh;
                    else if (i == this.level.outcomes.weights.length - 2)
                        this.lastQuality = Quality.High;
                    else
                        this.lastQuality = Quality.Normal;
                } else if (this.level.outcomes.weights.length == 2) {
                    if (i == 1)
                        this.lastQuality = Quality.High;
                    else
                        this.lastQuality = Quality.Normal;
                } else
                    this.lastQuality = Quality.Normal;

                // A price of a different quality breaks the streak here, before the click that
                // would pay it.
                if (this.lastQuality != comboQuality)
                    comboStreak = 0;
                return lastReward;
            }
            nextFloat -= level.outcomes.weights[i];
        }
		// Reached only if the draw is not below the weight sum; lastReward and lastQuality then
		// keep their old values.
		return 0;
	}

    /**
     * With stage at -1, as resetLevelState leaves it, the checks tied to a stage of levels 1 to 4
     * are false.
     */
    public final boolean isCombosEnabled() {
        return (level.number == 3 && level.stage > 0) || level.number > 3;
    }
    public final boolean isMoneyStage() {
        return (level.number == 3 && level.stage == 2);
    }
    public final boolean isFrequencyStage() {
        return (level.number == 3 && level.stage == 2);
    }
    public final boolean isPresentStage() {
        return (level.number == 3 && level.stage == 3);
    }
    public final boolean isRewardStage() {
        return (level.number == 1 && level.stage == 0)
            || (level.number == 2 && level.stage == 3)
            || (level.number == 3 && level.stage == 4);
    }
    public final boolean isPresentTimeStage() {
        return (level.number == 2 && level.stage == 1);
    }
    public final boolean isBonusStage() {
        return (level.number == 2 && level.stage == 2)
            || (level.number == 4 && level.stage == 1);
    }
    public final boolean isEarlyLevel() {
        return level.number <= 5;
    }

    /**
     * Credits the price rolled before this click; it does not roll the next one, so rollReward
     * must already have set lastReward.
     */
    public final void onClick() {

		if (remainingTime <= 0)
			return;

		clicksSinceTick++;
		clicks++;

        money += lastReward;
        // Streak tracking starts at level 4 stage 1; on earlier levels clicks only add money.
        if ((level.number == 4 && level.stage > 0) || level.number > 4) {
        if (this.comboQuality == null)
        {
            this.comboQuality = this.lastQuality;
            this.comboValue = lastReward;
            comboStreak = 1;
        }
        else
        {
            // A click of the same quality extends the streak; a different one starts a new streak
            // of 1 at the new price.
            if (lastQuality == comboQuality)
            {
                this.comboStreak++;
            }
            else
            {
                this.comboQuality = this.lastQuality;
                this.comboValue = lastReward;
                this.comboStreak = 1;
            }
        }
        }

        // May move up one level.
        advanceLevel();
	}

	/**
	 * Clicks since the last run() tick, used for currentFrequency and reset there.
	 */
	private int clicksSinceTick = 0;

    /**
     * Does nothing once time has run out. It checks the time flag, then the money flag, then the
     * type, so at most one branch runs.
     */
    public final void applyEvent(Event event) {
        if (remainingTime <= 0)
            return;

        if (event.time == true)
        {
            remainingTime += event.value;
            // Penalties are stored as positive totals: a -7000 event adds 7000 to minusTime, and a
            // +3000 event adds 3000 to bonusTime.
            if (event.value < 0)
                minusTime -= event.value;
            else
                bonusTime += event.value;
            // Losing to a time penalty counts as a time-out, so grantRetry can still add time.
            if (remainingTime <= 0)
                timeUp = true;
            checkTimeUp();
            if (listener != null)
                listener.onUpdate();
        }
        else if (event.money == true)
        {
            if (event.value < 0)
            {
                minusMoney -= event.value;
            }
            else
            {
                bonusMoney += event.value;
            }
            money += event.value;
            // Money never drops below the current level's threshold, so a penalty cannot drop a
            // level. At threshold 5000 with 5200, a -500 event leaves 5000.
            if (money < level.threshold)
                money = level.threshold;
            if (money < level.threshold)
                money = level.threshold;
            if (listener != null)
                listener.onUpdate();
            // A money bonus can push past the next threshold.
            advanceLevel();
        }
        else if (event.type == BonusType.Death)
        {
            deaths++;
            // Death clears timeUp, so grantRetry returns null afterwards. It then zeroes the time
            // so checkTimeUp ends the round as a loss.
            timeUp = false;
            remainingTime = 0;
            checkTimeUp();
        }
        else if (event.type == BonusType.Present)
        {
            // Presents add time but notify only onEvent, not onUpdate.
            presents++;
            remainingTime += event.value;
            if (listener != null)
                listener.onEvent(event);
        }

    }

    /**
     * Clamps overdrawn time to 0, ends and saves the round, and reports a loss.
     */
    private void checkTimeUp() {
        if (remainingTime <= 0)
        {
            remainingTime = 0;
            endRound();
            if (this.listener != null)
                this.listener.onStateChanged(false);
        }

    }

    public final boolean isLastLevel() {
        return this.levelIndex == levels.length - 1;
    }

    /**
     * Moves at most one level per call. Money that crosses two thresholds at once advances one
     * level now and the next on a later call.
     */
    private void advanceLevel() {

        if (remainingTime <= 0)
			return;
		int nextIndex = levelIndex + 1;
        if (nextIndex < levels.length)
        {
            if (money >= levels[nextIndex].threshold)
            {
                levelIndex = nextIndex;
                level = levels[nextIndex];
                // Reaching the final level ends the round at once as a win.
                if (this.isLastLevel())
                {
                    endRound();
				    if (listener != null)
					    listener.onStateChanged(true);
                }
                else
                {
				    if (listener != null) {
                    this.remainingTime += level.timeBonus;
					listener.onTimeBonus(level.timeBonus);
				    }
                }
                // Stores money and time at the start of this level for restartLevel.
                saveLevelStart();
            }
        }
	}

	/**
	 * Returns a time bonus in ms chosen by combo strength, by level band (below 10, 10 to 14, 15
	 * and up) and by whether less than 11000 ms remain. Less time left gives the larger bonus:
	 * Medium at level 12 gives 5000 with 8000 ms left and 2000 with 20000 ms left.
	 */
	private long computeTimeBonus(Level strength) {
        long bonusTime;
		switch (strength) {
		case Low:
			// Tests the opposite comparison from the other branches but gives the same rule: 1000
			// with 11000 ms or more left, 2000 below that.
			if (level.number < 10) {
				if (this.remainingTime >= 11000)
                    bonusTime = 1000L;
                else
                    bonusTime = 2000L;
			} else if (level.number < 15) {
				if (this.remainingTime < 11000)
                    bonusTime = 3000L;
				else
                    bonusTime = 1000L;
			} else {
				if (this.remainingTime < 11000)
                    bonusTime = 4000L;
                else
                    bonusTime = 2000L;
			}
			break;
		case Medium:
			if (level.number < 10) {
				if (this.remainingTime < 11000)
                    bonusTime = 3000L;
                else
                    bonusTime = 2000L;
			} else if (level.number < 15) {
				if (this.remainingTime < 11000)
                    bonusTime = 5000L;
                else
                    bonusTime = 2000L;
			} else {
				if (this.remainingTime < 11000)
                    bonusTime = 7000L;
				else
                    bonusTime = 3000L;
			}
			break;
		case High:
			if (level.number < 10) {
				if (this.remainingTime < 11000)
                    bonusTime = 4000L;
				else
                    bonusTime = 3000L;
			} else if (level.number < 15) {
				if (this.remainingTime < 11000)
                    bonusTime = 7000L;
				else
                    bonusTime = 4000L;
			} else {
				if (this.remainingTime < 11000)
                    bonusTime = 10000L;
				else
                    bonusTime = 5000L;
			}
			break;
        // Any other strength yields no bonus.
        default:
            bonusTime = 0L;
            break;
		}
        return bonusTime;
       }

	/**
	 * Returns null when time is out, before level 5 stage 1, or when the draw gives nothing.
	 * Otherwise it returns a present, or an event sized by the combo in spawninfo.
	 */
	public final Event rollEvent(SpawnInfo spawninfo) {

		if (remainingTime <= 0)
			return null;

        if ((level.number == 5 && level.stage == 1) || (level.number > 5)) {
            // A present is checked first and wins outright, and its chance per call rises when
            // 5000 ms or less remain. At level 12 a 7000 ms present has a 1.5% chance with 4000 ms
            // left, versus 0.7% with more time.
            float presentRandomNumber = this.presentRandom.nextFloat();
            if (remainingTime > 5000) {
                if (level.number < 10) {
                    if (presentRandomNumber < 0.006)
                        return new Event(BonusType.Present, 5000);
                }
                else if (level.number < 15) {
                    if (presentRandomNumber < 0.007)
                        return new Event(BonusType.Present, 7000);
                }
                else {
                    if (presentRandomNumber < 0.008)
                        return new Event(BonusType.Present, 10000);
                }
            }
            else {
                if (level.number < 10) {
                    if (presentRandomNumber < 0.01)
                        return new Event(BonusType.Present, 5000);
                }
                else if (level.number < 15) {
                    if (presentRandomNumber < 0.015)
                        return new Event(BonusType.Present, 7000);
                }
                else {
                    if (presentRandomNumber < 0.02)
                        return new Event(BonusType.Present, 10000);
                }
            }

            // Drawn even for High, which does not use it; Medium and Low use it to skip 30% and
            // 60% of calls.
            float eventRandomFloat = eventRandom.nextFloat();
            BonusType bonusType = BonusType.MoneyBonus;
            long value = 0;

            switch (spawninfo.level) {
                case High:
                    // High always yields an event, split by cumulative bounds: 10% death, 20%
                    // money bonus, 10% money loss, 45% time bonus and 15% time loss.
                    float eventRandomNumber1 = outcomeRandom.nextFloat();
                    if (eventRandomNumber1 < 0.10)
                        bonusType = BonusType.Death;
                    else if (eventRandomNumber1 < 0.30)
                    {
                        bonusType = BonusType.MoneyBonus;
                        // Money events scale with the combo's value. For example, a value of 50
                        // gives +100 here, or -500 on the MoneyMinus branch.
                        value = spawninfo.value * 2;
                    }
                    else if (eventRandomNumber1 < 0.40)
                    {
                        bonusType = BonusType.MoneyMinus;
                        value = -spawninfo.value * 10;
                    }
                    else if (eventRandomNumber1 < 0.85)
                    {
                        bonusType = BonusType.TimeBonus;
                        // computeTimeBonus reads the current remaining time, so the same strength
                        // gives more time when the clock is low.
                        value = computeTimeBonus(Level.High);
                    }
                    else
                    {
                        // The time loss is fixed: 10000 ms here, 7000 for Medium and 5000 for Low.
                        bonusType = BonusType.TimeMinus;
                        value = -10000;
                    }
                    break;
                case Medium:
                    if (eventRandomFloat < 0.3f)
                        return null;
                    float eventRandomNumber2 = eventRandom.nextFloat();
                    // Same five kinds, at 10%, 30%, 10%, 35% and 15%.
                    if (eventRandomNumber2 < 0.10)
                        bonusType = BonusType.Death;
                    else if (eventRandomNumber2 < 0.40)
                    {
                        bonusType = BonusType.MoneyBonus;
                        value = spawninfo.value;
                    }
                    else if (eventRandomNumber2 < 0.50)
                    {
                        bonusType = BonusType.MoneyMinus;
                        value = -spawninfo.value * 7;
                    }
                    else if (eventRandomNumber2 < 0.85)
                    {
                        bonusType = BonusType.TimeBonus;
                        value = computeTimeBonus(Level.Medium);
                    }
                    else
                    {
                        bonusType = BonusType.TimeMinus;
                        value = -7000;
                    }
                    break;
                case Low:
                    if (eventRandomFloat < 0.6f)
                        return null;
                    // Five kinds at 20% each.
                    float eventRandomNumber3 = outcomeRandom.nextFloat();
                    if (eventRandomNumber3 < 0.20)
                        bonusType = BonusType.Death;
                    else if (eventRandomNumber3 < 0.40)
                    {
                        bonusType = BonusType.MoneyBonus;
                        value = spawninfo.value;
                    }
                    else if (eventRandomNumber3 < 0.6)
                    {
                        bonusType = BonusType.MoneyMinus;
                        value = -spawninfo.value * 5;
                    }
                    else if (eventRandomNumber3 < 0.80)
                    {
                        bonusType = BonusType.TimeBonus;
                        value = computeTimeBonus(Level.Low);
                    }
                    else
                    {
                        bonusType = BonusType.TimeMinus;
                        value = -5000;
                    }
                    break;
                default:
                    // Only Low, Medium and High are handled.
                    throw new RuntimeException("Invalid combo strength");
            }
            return new Event(bonusType, value);
        }
        return null;
	}

	/**
	 * Turns a streak of High or VeryHigh clicks into a combo. Two in a row gives Low at double the
	 * starting price, three gives Medium, and four or more give High at the price. The value is
	 * added to money at once. Normal streaks and streaks under 2 return null.
	 */
	public final SpawnInfo resolveCombo() {

		if (remainingTime <= 0)
			return null;

		SpawnInfo spawnInfo = null;
		boolean resolve = false;
		if (this.comboStreak >= 2) {

			if (this.comboStreak == 2) {
				if (comboQuality == Quality.High) {
					spawnInfo = new SpawnInfo(comboValue * 2, Level.Low);
					this.lowCombos++;
					resolve = true;
				}
				else if (comboQuality == Quality.VeryHigh) {
					spawnInfo = new SpawnInfo(comboValue * 2, Level.Low);
					this.lowCombos++;
					resolve = true;
				}
			} else if (this.comboStreak == 3) {
				if (comboQuality == Quality.High) {
					spawnInfo = new SpawnInfo(comboValue, Level.Medium);
					this.mediumCombos++;
					resolve = true;
				}
				else if (comboQuality == Quality.VeryHigh) {
					spawnInfo = new SpawnInfo(comboValue, Level.Medium);
					this.mediumCombos++;
					resolve = true;
				}
			} else {
				if (comboQuality == Quality.High) {
					spawnInfo = new SpawnInfo(comboValue, Level.High);
					this.highCombos++;
					resolve = true;
				}
				else if (comboQuality == Quality.VeryHigh) {
					spawnInfo = new SpawnInfo(comboValue, Level.High);
					this.highCombos++;
					resolve = true;
				}
            // Only the High tier resets the streak. With four VeryHigh clicks worth 20 and a call
            // after each, the calls return null, Low 40, Medium 20 and High 20, and counting then
            // starts over.
            this.comboStreak = 0;
			}
			if (resolve == true) {
				money += spawnInfo.value;
				advanceLevel();
			}
		}
		return spawnInfo;
	}

	/**
	 * Resumes before starting, so a timer left paused by endRound or pauseTimer ticks again.
	 */
	public final void startTimer() {
		timer.resume();
		timer.start();
	}

    public final boolean isTimerRunning() {
        return !timer.isPaused();
    }

	public final void pauseTimer() {
		timer.pause();
	}

	public final void resumeTimer() {
		timer.resume();
	}

	/**
	 * Pauses and stops the tick, then saves every counter; used on a win, on a loss and on a
	 * time-out.
	 */
	public final void endRound() {
		timer.pause();
		timer.stop();
        saveProgress();
	}

    /**
     * Returns to the money and time saved when the current level began. The level itself stays,
     * the streak is cleared and a new price is rolled.
     */
    public final void restartLevel() {
        money = getLong(R.string.prefs_level_start_money,
            R.integer.prefs_money_def);
        remainingTime = getLong(R.string.prefs_level_start_remaining_time,
            R.integer.prefs_remaining_time_def);
        this.resetLevelState();
        timer.resetTimer();
    }

    /**
     * Adds 5000 ms once after a time-out, never after a death. Saving the level start makes a
     * later restartLevel keep the extra time. The event is not passed through applyEvent, so
     * bonusTime does not count it.
     */
    public final Event grantRetry() {
        if (this.timeUp == true) {
            remainingTime += 5000L;
            retries++;
            this.timeUp = false;
            // Saving the cleared flag stops the retry from being offered again after a reload.
            setRetryBonus(this.timeUp);
            saveLevelStart();
            return new Event(BonusType.TimeBonus, 5000L);
        }
        return null;
    }

    /**
     * Clears the streak, zeroes the averages until the next tick, rolls a fresh price and sets
     * every level's stage to -1.
     */
    private void resetLevelState() {
        this.comboStreak = 0;
        this.comboValue = 0;
        this.comboQuality = null;
        this.avgFrequency = 0;
        this.avgPrice = 0;
        rollReward();
        for (GameLevel level : levels)
            level.stage = -1;
    }

	/**
	 * Starts a new game: stops the timer, sets every counter back to its resource default, returns
	 * to the first level, and writes both the level start and the full progress.
	 */
	public final void resetToDefaults() {
		timer.stop();
		timer.resume();
		money = resources.getInteger(R.integer.prefs_money_def);
        clicks = resources.getInteger(R.integer.prefs_clicks_def);
		remainingTime = resources.getInteger(
			R.integer.prefs_remaining_time_def);
		playedTime = resources.getInteger(
			R.integer.prefs_played_time_def);
		presents = resources.getInteger(
                    R.integer.prefs_presents_def);
		deaths = resources.getInteger(
			R.integer.prefs_deaths_def);
		bonusMoney = resources.getInteger(
			R.integer.prefs_bonus_money_def);
		minusMoney = resources.getInteger(
			R.integer.prefs_minus_money_def);
		bonusTime = resources.getInteger(
			R.integer.prefs_bonus_time_def);
		minusTime = resources.getInteger(
			R.integer.prefs_minus_time_def);
		retries = resources.getInteger(
				R.integer.prefs_retries_def);
		lowCombos = resources.getInteger(
				R.integer.prefs_low_combos_def);
		mediumCombos = resources.getInteger(
				R.integer.prefs_medium_combos_def);
		highCombos = resources.getInteger(
				R.integer.prefs_high_combos_def);
        this.timeUp = false;
        this.level = levels[0];
        this.levelIndex = 0;
        this.resetLevelState();
        saveLevelStart();
        saveProgress();
        timer.resetTimer();
	}
	/**
	 * Zero until the first tick, so the first gap is the whole uptime and run() falls back to the
	 * average.
	 */
	private long lastTickTime;
	float currentFrequency = 0;

	@Override
	public final void run() {
		// Live frequency from clicks since the previous tick: 6 clicks over 1000 ms gives 6.0. A
		// gap of 1300 ms or more, such as after a pause, uses the running average instead.
		long timeTick = SystemClock.elapsedRealtime();
		long timePassed = timeTick - lastTickTime;
		if (timePassed < 1300)
			currentFrequency = ((float)clicksSinceTick) * 1000 / ((float)timePassed);
		else
			currentFrequency = avgFrequency;
		lastTickTime = timeTick;
		clicksSinceTick = 0;
		// Each tick counts as one second of play, whatever the real gap.
		playedTime += 1000;
        if (playedTime == 0)
            this.avgFrequency = 0;
        else
		    this.avgFrequency = ((float)clicks	* 1000)  / ((float)playedTime);
        if (clicks == 0)
		    this.avgPrice = 0;
        else
            this.avgPrice = ((float)money) / ((float)clicks);
		// Running out here sets timeUp, which grantRetry needs. onUpdate comes before the loss
		// notice, so the listener sees the final numbers.
		remainingTime -= 1000;
		if (remainingTime <= 0) {
            this.timeUp = true;
			remainingTime = 0;
			endRound();
			if (listener != null) {
				listener.onUpdate();
			    listener.onStateChanged(false);
			}
		}
		else if (listener != null)
			listener.onUpdate();
	}

    /**
     * Read back by restartLevel.
     */
    private void saveLevelStart() {
        putLong(R.string.prefs_level_start_money, money);
        putLong(R.string.prefs_level_start_remaining_time,
            remainingTime);
    }

	/**
	 * Also saves timeUp through setRetryBonus, which the constructor reads back with isRetryBonus.
	 */
	private void saveProgress() {

        putLong(R.string.prefs_money, money);
        putLong(R.string.prefs_clicks, clicks);
        putLong(R.string.prefs_played_time, playedTime);
        putLong(R.string.prefs_remaining_time, remainingTime);
        putInt(R.string.prefs_presents, presents);
        putInt(R.string.prefs_deaths, deaths);
        putLong(R.string.prefs_bonus_money, bonusMoney);
        putLong(R.string.prefs_minus_money, minusMoney);
        putLong(R.string.prefs_bonus_time, bonusTime);
        putLong(R.string.prefs_minus_time, minusTime);
        putInt(R.string.prefs_retries, retries);
        putInt(R.string.prefs_low_combos, lowCombos);
        putInt(R.string.prefs_medium_combos, mediumCombos);
        putInt(R.string.prefs_high_combos, highCombos);
        setRetryBonus(this.timeUp);
	}

    @Override
    public final String getPrefsName() {
        return "savethebaby";
    }

    public final Handler getHandler() {
        return handler;
    }

    /**
     * Posts to the handler given at construction.
     */
    public final void runOnHandler(Runnable runnable) {
        handler.post(runnable);
    }

    public final void setListener(GameListener listener) {
        this.listener = listener;
    }

    public final String getDeviceId() {
        return deviceId;
    }
}
