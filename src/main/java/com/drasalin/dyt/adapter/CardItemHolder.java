/*
 * Groups the avatar, subtitle, title and scaled photo views that a CardAdapter item fills, so they
 * are looked up once per view.
 */
package com.drasalin.dyt.adapter;

import android.widget.TextView;

import com.drasalin.dyt.dodowaterfall.widget.ScaleImageView;
import com.drasalin.dyt.widget.CircleImageView;

class CardItemHolder {
	CircleImageView avatar;
	TextView subtitle;
	TextView title;
	ScaleImageView photo;
	final CardAdapter owner;

	CardItemHolder(CardAdapter cardAdapter) {
		this.owner = cardAdapter;
	}

}
