/*
 * Holds three static lookup tables, each sized from its enum's values() so that every ordinal is
 * in range, and filled once when the class is first loaded. Each slot holds the case number of its
 * constant. For example, if Level declares Low, Medium and High in that order, the Level table
 * reads [1, 2, 3].
 */
package com.pelmetix.savethebaby;

final class SwitchMaps {
    /**
     * Tables that map an enum ordinal to a case number starting at 1, for Quality, BonusType and
     * Level. Constants not listed keep 0. Each entry catches NoSuchFieldError, so a constant
     * absent at run time leaves its slot at 0 instead of failing class loading.
     */
    static final int[] $SwitchMap$com$exi$savethebaby$Intensity = new int[Quality
                .values().length];
    /**
     * Final fields that are assigned only in the static block below.
     */
    static final int[] $SwitchMap$com$exi$savethebaby$BonusType;
    static final int[] $SwitchMap$com$exi$savethebaby$Level;


    static {
        // The Intensity table was created at its declaration, which runs before this block, so the
        // block can fill it directly.
        try {
            $SwitchMap$com$exi$savethebaby$Intensity[Quality.Normal
                    .ordinal()] = 1;
        } catch (final NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$exi$savethebaby$Intensity[Quality.High
                    .ordinal()] = 2;
        } catch (final NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$exi$savethebaby$Intensity[Quality.VeryHigh
                    .ordinal()] = 3;
        } catch (final NoSuchFieldError e) {
        }
        // Each table must be created before its entries are set; indexing it any earlier would
        // throw NullPointerException.
        $SwitchMap$com$exi$savethebaby$BonusType = new int[BonusType
                .values().length];
        try {
            $SwitchMap$com$exi$savethebaby$BonusType[BonusType.TimeBonus
                    .ordinal()] = 1;
        } catch (final NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$exi$savethebaby$BonusType[BonusType.TimeMinus
                    .ordinal()] = 2;
        } catch (final NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$exi$savethebaby$BonusType[BonusType.MoneyBonus
                    .ordinal()] = 3;
        } catch (final NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$exi$savethebaby$BonusType[BonusType.MoneyMinus
                    .ordinal()] = 4;
        } catch (final NoSuchFieldError e) {
        }
        // Case numbers follow the order of the entries here, not ordinal order, so a constant's
        // slot index and its stored number can differ.
        try {
            $SwitchMap$com$exi$savethebaby$BonusType[BonusType.Death
                    .ordinal()] = 5;
        } catch (final NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$exi$savethebaby$BonusType[BonusType.Present
                    .ordinal()] = 6;
        } catch (final NoSuchFieldError e) {
        }
        $SwitchMap$com$exi$savethebaby$Level = new int[Level
                .values().length];
        try {
            $SwitchMap$com$exi$savethebaby$Level[Level.Low
                    .ordinal()] = 1;
        } catch (final NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$exi$savethebaby$Level[Level.Medium
                    .ordinal()] = 2;
        } catch (final NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$exi$savethebaby$Level[Level.High
                    .ordinal()] = 3;
        } catch (final NoSuchFieldError e) {
        }
    }
}
