/*
 * Immutable event that pairs a BonusType with a value and derives its kind flags from the type
 * once, in the constructor.
 */
package com.pelmetix.savethebaby;

public final class Event {
	final long value;
	final BonusType type;
	final boolean good, money, time, death;
	

	public Event(BonusType type, long value) {
		this.type = type;
		this.value = value;
		this.money = type == BonusType.MoneyBonus || 
				type == BonusType.MoneyMinus;
		this.time = type == BonusType.TimeBonus || 
				type == BonusType.TimeMinus;
		// Present counts as good but is neither money nor time.
		this.good = type == BonusType.MoneyBonus || 
				type == BonusType.TimeBonus || type == BonusType.Present;
		this.death = type == BonusType.Death;
	}
}
