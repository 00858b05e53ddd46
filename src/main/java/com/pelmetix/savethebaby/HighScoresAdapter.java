/*
 * Adapts a leaderboard list for a list view. The constructor copies the data, sorts it and inserts
 * gap rows. getView then binds each row through Holder and shades the player's own row.
 */
package com.pelmetix.savethebaby;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import tiny.lib.misc.app.ViewHolder;

public final class HighScoresAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<HighScore> entries;
	private DecimalFormat scoreFormat;
	
	
	@Override
	public final int getCount() {
		return entries.size();
	}
	
	@Override
	public final Object getItem(int position) {
		return getEntry(position);
	}
	@Override
	public final long getItemId(int position) {
		return position;
	}
	private final HighScore getEntry(int position) {
		return entries.get(position);
	}
	private final void sortItems()
	{
		Collections.sort(entries, new Comparator<HighScore>() {
			@Override
			public int compare(HighScore object1, HighScore object2) {
				// Higher scores come first, and equal scores fall back to the lower rank first.
				// For example, scores 50, 90 and 90 with ranks 3, 2 and 1 are ordered rank 1, rank
				// 2, rank 3.
				if (object1.score > object2.score) return -1;
				if (object1.score < object2.score) return 1;
				if (object1.rank < object2.rank) return -1;
				if (object1.rank > object2.rank) return 1;
				return 0;
			}
		});
		
		// insert a "..." row wherever the ranks are not consecutive
		int lastRank = 0;
		for (int i = 0; i < entries.size(); i++) {
			// With ranks 1, 2 and 5, the check at index 2 sees 5 - 2 > 1 and inserts a gap row
			// there. If the first rank is above 1, a gap row goes at the top.
			if (entries.get(i).rank - lastRank > 1) {
				entries.add(i, new HighScore(-1, "...", 0, false));
				// Steps onto the real entry, so lastRank takes that entry's rank and not the gap
				// row's -1.
				i++;
			}
			lastRank = entries.get(i).rank;
		}
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		final Holder holder;
		final HighScore entry;
		
		holder = (Holder) Holder.obtain(Holder.class, convertView, inflater, parent);
		entry = getEntry(position);
		
		// Gap rows carry rank -1, so they show an empty rank cell.
		holder.rankView.setText(entry.rank < 0 ? "" : Integer.toString(entry.rank));
		holder.nameView.setText(entry.name);
		holder.scoresView.setText(scoreFormat.format(entry.score));
		// Both branches set a colour so that a row view handed back for reuse never keeps the
		// highlight. 0x222222 has zero alpha, so the other rows are fully transparent.
		if (entry.isMe) {
			holder.view.setBackgroundColor(0x50FF0000);
		} else holder.view.setBackgroundColor(0x222222);
		
		return holder.view;
	}
	
	public HighScoresAdapter(Context context, ArrayList<HighScore> data) {
		this.inflater = (LayoutInflater)context.
				getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// Leaves room for two gap rows; more gaps grow the list as usual.
		this.entries = new ArrayList<HighScore>(data.size() + 2);
		this.entries.addAll(data);
		sortItems();
		this.scoreFormat = new DecimalFormat();
		scoreFormat.applyPattern(context.getResources().
				getString(R.string.money_format));
	}

	static class Holder extends ViewHolder {
		public TextView rankView, nameView, scoresView;
		
		
		public Holder(View layout) {
			super(layout);
			rankView = (TextView)findView(R.id.rank);
			nameView = (TextView)findView(R.id.name);
			scoresView = (TextView)findView(R.id.scores);
		}
	}
}
