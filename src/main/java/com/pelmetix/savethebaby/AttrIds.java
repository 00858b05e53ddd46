/*
 * Holds two fixed arrays of attribute ids, three for the bonus animator and eight for the combo
 * animator.
 */
package com.pelmetix.savethebaby;

// Attribute resource ids of the BonusAnimator and ComboAnimator styleables.
public final class AttrIds {

    /**
     * Only the array reference is final, so any caller can still overwrite entries.
     */
    public static final int bonusAnimatorIds[] = {
        2130771976,
        2130771977,
        2130771978
    };

    public static final int comboAnimatorIds[] = {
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
