/*
 * Shows short floating labels for money and time events, using a pool of three TextViews that each
 * have their own AnimationSet. The constructor reads the size and colour attributes before
 * initViews builds the labels, because the text size depends on textSizeType. showEvent takes the
 * next label in turn and picks its colour and string from the event's good and money flags. It
 * then restarts that label's fade-in, rise and fade-out.
 */
package com.pelmetix.savethebaby;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class BonusAnimator extends FrameLayout {
	private Context context;
	private TextView[] views;
	private AnimationSet[] animations;
	private int textSizeType, positiveColor, negativeColor, index;
	private DecimalFormat format;
	
	
	public final void hideAll() {
		for (TextView view : views) {
			view.setVisibility(View.INVISIBLE);
			view.clearAnimation();
		}
	}
	public final void showEvent(Event event) {
		final int color;
		final String msg;
		// Death events show nothing and leave index unchanged.
		if (event.death) return;
		index--;
		// Labels are taken in reverse order: index starts at 3, so calls use 2, 1, 0 and then wrap
		// back to 2. Three events in a row therefore get three different labels.
		if (index < 0) index = views.length - 1;
		if (event.good) {
			color = positiveColor;
			if (event.money) {
				msg = context.getString(R.string.bonus_money_pos, 
						format.format(event.value));
			} else {
				// Long division truncates, so a value of 2500 shows as 2.
				msg = context.getString(R.string.bonus_time_pos,
						event.value / 1000);
			}
		} else {
			color = negativeColor;
			if (event.money) {
				// The value is negated before formatting, so a value of -500 is passed as 500.
				msg = context.getString(R.string.bonus_money_neg,
						format.format(-event.value));
			} else {//event.time
				msg = context.getString(R.string.bonus_time_neg,
						-event.value / 1000);
			}
		}
		// Clearing first lets the animation restart if this label is still running from an earlier
		// event. Its end listener hides the label, so the label is shown after it.
		views[index].clearAnimation();
		views[index].setVisibility(VISIBLE);
		views[index].setTextColor(color);
		views[index].setText(msg);
		views[index].startAnimation(animations[index]);
	}
	private final void initViews(Context context) {
		TextView view;
		AnimationSet animSet;
		AlphaAnimation inAnim, outAnim;
		TranslateAnimation moveAnim;
		
		this.context = context;
		views = new TextView[3];
		animations = new AnimationSet[views.length];
		index = views.length;
		// applyPattern puts in the money_format pattern but keeps the default locale's digit
		// symbols.
		format = (DecimalFormat)NumberFormat.getNumberInstance();
		format.applyPattern(context.getString(R.string.money_format));
		for (int i = 0; i < views.length; i++) {
			view = new TextView(context);
			view.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT));
			view.setSingleLine(false);
			// Size type 2 gives 8 sp; any other value, including the default 1, gives 14 sp.
			view.setTextSize(textSizeType == 2 ? 8 : 14);
			view.setTypeface(null, Typeface.BOLD);
			view.setVisibility(View.INVISIBLE);
			animSet = new AnimationSet(true);
			inAnim = new AlphaAnimation(0, 1);
			inAnim.setDuration(300);
			inAnim.setFillEnabled(true);
			animSet.addAnimation(inAnim);
			// Over the set's 1000 ms: the fade-in runs from 0 to 300 ms and the rise goes from
			// -0.2 to -0.8 of the label's own height over the full 1000 ms. The fade-out runs from
			// 500 to 1000 ms, so every part ends together.
			moveAnim = new TranslateAnimation(
					TranslateAnimation.ABSOLUTE, 0,
					TranslateAnimation.ABSOLUTE, 0,
					TranslateAnimation.RELATIVE_TO_SELF, -0.2f,
					TranslateAnimation.RELATIVE_TO_SELF, -0.8f);
			moveAnim.setDuration(1000);
			animSet.addAnimation(moveAnim);
			outAnim = new AlphaAnimation(1, 0);
			outAnim.setStartOffset(500);
			outAnim.setDuration(500);
			animSet.addAnimation(outAnim);
			animSet.setFillBefore(true);
			animSet.setAnimationListener(new BonusHideListener(this, view));
			animations[i] = animSet;
			views[i] = view;
			addView(view);
		}
	}

	public BonusAnimator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Indices 0 to 2 are positions in AttrIds.bonusAnimatorIds; the defaults are size type 1,
		// opaque green and opaque red.
		final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, AttrIds.bonusAnimatorIds);
		textSizeType = typedArray.getInteger(0, 1);
		positiveColor = typedArray.getColor(1, 0xFF00FF00);
		negativeColor = typedArray.getColor(2, 0xFFFF0000);
		typedArray.recycle();
		
		initViews(context);
	}
}
