/*
 * Pops up centred combo-value labels from a pool whose size, scale, timings and three colours come
 * from layout attributes; the pool defaults to 3 labels. Each label has its own AnimationSet that
 * grows it from nothing and then fades it out. showCombo takes labels in reverse turn, colours the
 * text and its shadow by the spawn's level, and restarts that label's animation. The constructor
 * must read the attributes before initViews, because initViews uses the pool size and timings.
 */
package com.pelmetix.savethebaby;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.security.InvalidParameterException;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class ComboAnimator extends FrameLayout {
	private Context context;
	private TextView[] views;
	private AnimationSet[] animations;
	private int index;
	private float scale;
	private long scaleDuration, fadeOffset, fadeDuration; 
	private int lowColor, mediumColor, highColor, count;
	private DecimalFormat format;
	
	
	public final void hideAll() {
		for (TextView view : views) {
			view.setVisibility(View.GONE);
			view.clearAnimation();
		}
	}
	public final void showCombo(SpawnInfo info) {
		final int color;
		index--;
		if (index < 0) index = views.length - 1;
		if (info.level == Level.Low) {
			color = lowColor;
		} else if (info.level == Level.Medium) {
			color = mediumColor;
		} else if (info.level == Level.High) {
			color = highColor;
		} else throw new InvalidParameterException("Invalid bonus strength");
		// Clearing a running animation calls its end listener, which hides the label, so the label
		// is shown after it.
		views[index].clearAnimation();
		views[index].setVisibility(VISIBLE);
		// A shadow of radius 2 in the text's own colour gives the text a glow of that colour.
		views[index].setShadowLayer(2, 0, 0, color);
		views[index].setTextColor(color);
		views[index].setText(context.getString(R.string.combo,
				format.format(info.value)));
		views[index].startAnimation(animations[index]);
	}
	private final void initViews(Context context) {
		TextView view;
		AnimationSet animSet;
		ScaleAnimation fallAnim;
		AlphaAnimation fadeAnim;
		
		this.context = context;
		views = new TextView[count];
		animations = new AnimationSet[views.length];
		index = views.length;
		format = (DecimalFormat)NumberFormat.getNumberInstance();
		format.applyPattern(context.getString(R.string.money_format));
		for (int i = 0; i < views.length; i++) {
			view = new TextView(context);
			view.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT));
			view.setGravity(Gravity.CENTER);
			view.setSingleLine(false);
			view.setTextSize(12);
			view.setTypeface(null, Typeface.BOLD);
			// GONE, unlike INVISIBLE, takes no layout space while the label is idle.
			view.setVisibility(View.GONE);
			// Passing false lets each child keep its own interpolator, so the grow decelerates
			// while the fade accelerates.
			animSet = new AnimationSet(false);
			// Scales from 0 up to scale around the label's centre. With the defaults it grows to 5
			// times its size over 350 ms, while the fade runs from 150 to 350 ms, so both end at
			// 350 ms.
			fallAnim = new ScaleAnimation(0, scale, 0, scale,
					ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
					ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			fallAnim.setInterpolator(new DecelerateInterpolator(1.0f));
			fallAnim.setDuration(scaleDuration);
			fallAnim.setFillEnabled(true);
			animSet.addAnimation(fallAnim);
			fadeAnim = new AlphaAnimation(1, 0);
			fadeAnim.setInterpolator(new AccelerateInterpolator(1.0f));
			fadeAnim.setStartOffset(fadeOffset);
			fadeAnim.setDuration(fadeDuration);
			fadeAnim.setFillEnabled(true);
			animSet.addAnimation(fadeAnim);
			// Fill-after keeps the faded end state until the label is hidden or restarted.
			animSet.setFillAfter(true);
			animSet.setFillBefore(true);
			animSet.setAnimationListener(new ComboHideListener(this, view));
			animations[i] = animSet;
			views[i] = view;
			addView(view);
		}
	}
	
	public ComboAnimator(Context context, AttributeSet attrs) {
		super(context, attrs);
		final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, AttrIds.comboAnimatorIds);
		count = typedArray.getInteger(0, 3);
		scale = typedArray.getFloat(1, 5);
		// The timings are read as integers and widened to long.
		scaleDuration = typedArray.getInteger(2, 350);
		fadeOffset = typedArray.getInteger(3, 150);
		fadeDuration = typedArray.getInteger(4, 200);
		lowColor = typedArray.getColor(5, 0xFF00FF00);
		mediumColor = typedArray.getColor(6, 0xFFFFFF00);
		highColor = typedArray.getColor(7, 0xFFFF0000);
		typedArray.recycle();
		
		initViews(context);
	}
}
