/*
 * Collects styling options through chained setters, then writes them into a SearchView's internal
 * child views, which it finds by their platform id names. No view is touched until apply is
 * called. An option whose field still holds its unset value (0, null, empty or Integer.MIN_VALUE)
 * is skipped, so only the chosen options change the view. apply stores the view's Resources in a
 * field that resolveId and the colour, drawable and string lookups then read.
 */
package com.gartario.search;

import android.animation.LayoutTransition;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

public class SearchViewStyler {

	/**
	 * Resource and colour fields use 0 to mean not set.
	 */
	protected int backgroundRes = 0;
	protected int magIconRes = 0;
	protected boolean iconInHint = false;
	protected boolean showSearchButtonIcon = false;

	protected int voiceIconRes = 0;
	protected int textColor = 0;
	protected int hintColor = 0;
	protected String hintText = "";
	protected int hintRes = 0;
	/**
	 * MIN_VALUE marks not set, because 0 is itself a valid input type.
	 */
	protected int inputType = Integer.MIN_VALUE;
	protected LayoutTransition layoutTransition;
	protected int closeIconRes = 0;
	protected TextView.OnEditorActionListener editorActionListener;
	protected Resources resources;

	public SearchViewStyler setBackgroundRes(int backgroundRes) {
		this.backgroundRes = backgroundRes;
		return this;
	}

	public SearchViewStyler setMagIcon(int icon, boolean insideHint,
			boolean searchButtonVisible) {
		this.magIconRes = icon;
		this.iconInHint = insideHint;
		this.showSearchButtonIcon = searchButtonVisible;
		return this;
	}

	public SearchViewStyler setLayoutTransition(LayoutTransition transition) {
		this.layoutTransition = transition;
		return this;
	}

	public SearchViewStyler setVoiceIcon(int voiceIcon) {
		this.voiceIconRes = voiceIcon;
		return this;
	}

	public SearchViewStyler setTextColor(int textColor) {
		this.textColor = textColor;
		return this;
	}

	public SearchViewStyler setHintColor(int hintColor) {
		this.hintColor = hintColor;
		return this;
	}

	public SearchViewStyler setHintText(String hint) {
		this.hintText = hint;
		return this;
	}

	public SearchViewStyler setHintRes(int hint) {
		this.hintRes = hint;
		return this;
	}

	public SearchViewStyler setInputType(int inputType) {
		this.inputType = inputType;
		return this;
	}

	public SearchViewStyler setCloseIcon(int closeIcon) {
		this.closeIconRes = closeIcon;
		return this;
	}

	public SearchViewStyler setEditorActionListener(
			TextView.OnEditorActionListener editorActionListener) {
		this.editorActionListener = editorActionListener;
		return this;
	}

	public void apply(SearchView searchView) {
		if (searchView != null) {
			// Must be set first, because resolveId and every resource lookup below read it.
			resources = searchView.getContext().getResources();

			if (backgroundRes != 0) {
				// The same background goes on both the query plate and the submit area.
				View view = searchView.findViewById(resolveId("search_plate"));
				view.setBackgroundResource(backgroundRes);
				view = searchView.findViewById(resolveId("submit_area"));
				view.setBackgroundResource(backgroundRes);
			}

			if (voiceIconRes != 0) {
				View view = searchView.findViewById(resolveId("search_voice_btn"));
				((ImageView) view).setImageResource(voiceIconRes);
			}

			if (closeIconRes != 0) {
				View view = searchView
						.findViewById(resolveId("search_close_btn"));
				((ImageView) view).setImageResource(closeIconRes);
			}

			TextView text = (TextView) searchView.findViewById(resolveId("search_src_text"));
			if (textColor != 0) {
				// textColor and hintColor are colour resource ids resolved here, not raw colour
				// values.
				text.setTextColor(resources.getColor(textColor));
			}
			if (hintColor != 0) {
				text.setHintTextColor(resources.getColor(hintColor));
			}

			if(inputType > Integer.MIN_VALUE){
				text.setInputType(inputType);
			}

			if (magIconRes != 0) {

				ImageView view = (ImageView) searchView.findViewById(resolveId("search_mag_icon"));
				if (iconInHint) {
					Drawable drawable = resources.getDrawable(magIconRes);
					// The icon is a square a quarter larger than the text; for example, 40 px text
					// gives a 50 px icon.
					int size = (int) (text.getTextSize() * 1.25f);
					drawable.setBounds(0, 0, size, size);

					if (hintRes != 0) {
						// hintRes wins over hintText and overwrites that field, so a later apply
						// keeps the resolved string.
						hintText = resources.getString(hintRes);
					}

					// The span covers index 1 to 2, so the icon replaces the middle of three
					// spaces, leaving one space on each side before the hint.
					SpannableStringBuilder ssb = new SpannableStringBuilder(
							"   ");
					ssb.append(hintText);
					ssb.setSpan(new ImageSpan(drawable), 1, 2,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					text.setHint(ssb);

					// Zero size hides the separate magnifier icon, since the icon is now drawn
					// inside the hint.
					view.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
				}

				// Separately from the hint, the collapsed search button can show the same icon.
				if (showSearchButtonIcon) {
					view = (ImageView) searchView.findViewById(resolveId("search_button"));
					view.setImageResource(magIconRes);
				}
			}
			// Runs whenever no icon was put into the hint, and only if some hint was given;
			// hintRes again wins over hintText.
			if ((magIconRes == 0 || !iconInHint) && (hintRes != 0 || !TextUtils.isEmpty(hintText))) {
				// Without the icon in it, the hint is plain text.
				text.setHint(hintRes != 0 ? resources.getString(hintRes) : hintText);
			}

			if (editorActionListener != null) {
				text.setOnEditorActionListener(editorActionListener);
			}

			if (layoutTransition != null) {
				View view = searchView.findViewById(resolveId("search_bar"));
				((LinearLayout) view).setLayoutTransition(layoutTransition);
			}
		}
	}

	// Looks up the id of one of the platform's internal SearchView children.
	protected int resolveId(String id) {
		// The qualified name carries the package and type, so both other arguments are null; an
		// unknown name yields 0.
		return resources.getIdentifier(String.format("android:id/%s", id),
				null, null);
	}
}
