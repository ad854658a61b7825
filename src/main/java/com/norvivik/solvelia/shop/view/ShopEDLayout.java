/*
 * A labeled input row with a name label, an EditText and an optional right button, all set up from
 * ShopEDLayout XML attributes in the constructor. The EditText's own state saving is off; the
 * layout saves and restores the text itself through SavedState. The hint is hidden while the field
 * has focus and put back on blur. The other methods forward input type, filters, watchers, enabled
 * state and button clicks to the inner views.
 */
package com.norvivik.solvelia.shop.view;

import com.norvivik.solvelia.bpb.widget.CustomToast;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.utils.StringUtil;

public class ShopEDLayout extends LinearLayout {

	private TextView layoutNameTV;
	private EditText layoutMsgED;
	private Button rightBtn;
	
	public ShopEDLayout(Context context) {
		this(context, null);
	}
	
	@SuppressLint({ "NewApi", "ResourceAsColor" })
	public ShopEDLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		inflate(context, R.layout.shk_shop_ed_layout, this);
		// Supplies the label text, hint, button visibility, button background and button text; the
		// array is recycled only after all of them are read.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShopEDLayout);
		
		layoutNameTV = (TextView) findViewById(R.id.layout_name);
		layoutMsgED = (EditText) findViewById(R.id.layout_name_ed);
		
		//layout_name
		String layoutName = typedArray.getString(R.styleable.ShopEDLayout_layout_name);
		//layout_content_hint
		String layoutMsghint = typedArray.getString(R.styleable.ShopEDLayout_layout_content_hint);
		
		layoutNameTV.setText(layoutName);
		// getDimensionPixelSize already yields pixels, so the size is set in COMPLEX_UNIT_PX to
		// avoid scaling it a second time.
		layoutNameTV.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimensionPixelSize(R.dimen.shk_font_size_thirty));
		// With its own saving off, the EditText's text comes back only through this layout's
		// SavedState, so several rows whose EditTexts share one id do not restore each other's
		// text.
		layoutMsgED.setSaveEnabled(false);
		layoutMsgED.setHint(layoutMsghint);
		layoutMsgED.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimensionPixelSize(R.dimen.shk_font_size_thirty));

		layoutMsgED.setOnFocusChangeListener(new OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				EditText _v = (EditText)v;
				// On focus, the current hint is stashed in the view's tag (empty string if none)
				// and cleared. On blur the tag becomes the hint again, so blur relies on an
				// earlier focus gain having set the tag.
				if (!hasFocus)//lose focus
					//check hint
					_v.setHint(_v.getTag().toString());
				else {
					((EditText)v).setTag((_v.getHint() != null)?_v.getHint().toString():"");
					_v.setHint("");
				}
			}
		});
		layoutMsgED.setTextColor(getResources().getColor(R.color.shk_font_black));
		
		rightBtn = (Button) findViewById(R.id.rightBt);
		// The button keeps its layout visibility unless this attribute is true; nothing here hides
		// it.
		boolean rightBtnVisible = typedArray.getBoolean(R.styleable.ShopEDLayout_right_btn_visible, false);
		if (rightBtnVisible) {
			rightBtn.setVisibility(View.VISIBLE);
		}
		Drawable drawable = typedArray.getDrawable(R.styleable.ShopEDLayout_right_btn_bg);
		if (drawable != null)
			rightBtn.setBackgroundDrawable(drawable);
		
		String rightText = typedArray.getString(R.styleable.ShopEDLayout_right_text);
		if (StringUtil.isNotBlank(rightText)) {
			rightBtn.setText(rightText);
		}
		typedArray.recycle();
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		layoutMsgED.setEnabled(enabled);
	}
	
	public EditText getEditView() {
		return layoutMsgED;
	}
	
	public void setMsgEDEnabled(boolean enabled) {
		layoutMsgED.setEnabled(enabled);
	}
	
	public void setInputType(int type) {
		layoutMsgED.setInputType(type);
	}
	
	public void setMsgContent(CharSequence txt) {
		layoutMsgED.setText(txt);
	}
	
	/**
	 * Returns trimmed text, so a field of only spaces reads as an empty string.
	 */
	public String getMsgContent() {
		return layoutMsgED.getText().toString().trim();
	}
	
	public void setRightClickListener(OnClickListener l) {
		rightBtn.setOnClickListener(l);
	}
	
	/**
	 * No error is attached to the field; the message is only shown as a toast.
	 */
	public void setError(String error) {
		CustomToast.showToast(getContext(), error);
	}
	
	public void addTextWatcherListener(TextWatcher watcher) {
		layoutMsgED.addTextChangedListener(watcher);
	}
	
	
	/**
	 * Saves the raw text alongside the parent state, since the EditText does not save its own.
	 */
	@Override
	protected Parcelable onSaveInstanceState() {
		
		Parcelable superState = super.onSaveInstanceState();
		CharSequence text = layoutMsgED.getText();
		
		SavedState ss = new SavedState(superState);
		ss.setText(text);
		
		return ss;
	}
	
	public static class SavedState extends BaseSavedState {
		CharSequence text;
		
		SavedState(Parcelable superState) {
			super(superState);
		}
		
		@Override
		public void writeToParcel(@NonNull Parcel out, int flags) {
			super.writeToParcel(out, flags);
			// The text is written after the parent state, so the Parcel constructor must read in
			// the same order.
			TextUtils.writeToParcel(text, out, flags);
		}
		public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {

			@Override
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};

		public void setText(CharSequence text) {
			this.text = text;
		}
		
		public CharSequence getText() {
			return text;
		}
		
		@Override
		public String toString() {

			String str = "ShopEDLayout.SavedState{"
					+ Integer.toHexString(System.identityHashCode(this));
			if (text != null) {
				str += " text=" + text;
			}
			return str + "}";
		}
		
		private SavedState(Parcel in) {
			super(in);
			text = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// States this layout did not produce go straight to the parent.
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}
		
		SavedState ss = (SavedState)state;
		super.onRestoreInstanceState(ss.getSuperState());
		
		// A null saved text leaves the current field content as it is.
		if (ss.getText() != null) {
			layoutMsgED.setText(ss.getText());
		}
	}
	
	public void setInputFilter(InputFilter[] filters) {
		layoutMsgED.setFilters(filters);
	}
}
