package com.pelmetix.savethebaby;

// Attribute resource ids for the bar and rating styleables.
public final class AttrIds {

    public static final int barStyleIds[] = {
        2130771976,
        2130771977,
        2130771978
    };

    public static final int ratingStyleIds[] = {
        2130771968,
        2130771969,
        2130771970,
        2130771971,
        2130771972,
        2130771973,
        2130771974,
        2130771975
    };

}
