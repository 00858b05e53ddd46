/*
 * Six bonus kinds as plain constants with no attached values.
 */
package com.pelmetix.savethebaby;

public enum BonusType {
    TimeBonus,
    TimeMinus,
    MoneyBonus,
    MoneyMinus,
    Death,
    Present
}
