/*
 * Compound form row with a label, an input field and an optional right-hand button, configured
 * from the bpb_edit_layout attributes. The constructor inflates the layout into this LinearLayout,
 * reads the label text, hint and button settings, and attaches a focus listener that hides the
 * hint while the field is focused. Callers reach the field through small delegating setters and
 * getters. The field's text is saved and restored by this view's own SavedState rather than by the
 * EditText.
 */
package com.norvivik.solvelia.bpb.widget;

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

import com.norvivik.solvelia.bpb.R;

public class EditLayout extends LinearLayout {

    private TextView layoutNameTV;
    private EditText layoutMsgED;
    private Button rightBtn;

    public EditLayout(Context context) {
        this(context, null);
    }

    @SuppressWarnings("deprecation")
    @SuppressLint({"NewApi", "ResourceAsColor"})
    public EditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as root adds the children here, so the findViewById calls below find
        // them.
        inflate(context, R.layout.bpb_widget_ed_layout, this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.bpb_edit_layout);
        // 设置菜单名称
        layoutNameTV = (TextView) findViewById(R.id.layout_name);
        layoutMsgED = (EditText) findViewById(R.id.layout_name_ed);


        // 菜单内容的属性设置
        String layoutName = typedArray.getString(R.styleable.bpb_edit_layout_bpb_layout_name);
        String layoutMsghint = typedArray.getString(R.styleable.bpb_edit_layout_bpb_layout_content_hint);

        layoutNameTV.setText(layoutName);
        layoutNameTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);


        // Every instance inflates the same child ids, so letting the field save its own state
        // could make instances overwrite each other's text; onSaveInstanceState stores the text
        // instead.
        layoutMsgED.setSaveEnabled(false);

        layoutMsgED.setHint(layoutMsghint);
        layoutMsgED.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // On focus gain the current hint is stashed in the tag and cleared; on focus loss it is
        // put back, e.g. a hint Name disappears while typing and returns after leaving the field.
        // A null hint is stored as empty text.
        layoutMsgED.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View arg0, boolean isHasFocus) {
                EditText mInputView = (EditText) arg0;
                if (!isHasFocus) {
                    mInputView.setHint(mInputView.getTag().toString());
                } else {
                    String string = "";

                    if (mInputView.getHint() != null)
                        string = mInputView.getHint().toString();

                    mInputView.setTag(string);
                    mInputView.setHint("");
                }
            }
        });
        layoutMsgED.setTextColor(getResources().getColor(R.color.bpb_font_black));

        // 右边按钮设置
        rightBtn = (Button) findViewById(R.id.rightBt);

        // The button is made visible only when the attribute is true; otherwise it keeps the
        // visibility set in the layout.
        boolean isvisible = typedArray.getBoolean(R.styleable.bpb_edit_layout_bpb_right_btn_visible, false);
        if (isvisible)
            rightBtn.setVisibility(View.VISIBLE);

        // 右边按钮背景设置
        Drawable rightDrawable = typedArray.getDrawable(R.styleable.bpb_edit_layout_bpb_right_btn_bg);
        // Without a drawable attribute or text, the button keeps the layout's background and text.
        if (rightDrawable != null)
            rightBtn.setBackgroundDrawable(rightDrawable);
        // 右边按钮文本设置
        String rightText = typedArray.getString(R.styleable.bpb_edit_layout_bpb_right_text);
        if (!TextUtils.isEmpty(rightText))
            rightBtn.setText(rightText);

        // All attributes have been read by now; the array must not be used after recycling.
        typedArray.recycle();
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        // Disabling the row also disables the field, while setMsgEDEnabled changes only the field.
        super.setEnabled(isEnabled);
        layoutMsgED.setEnabled(isEnabled);
    }

    public EditText getEditView() {
        return layoutMsgED;
    }


    public void setMsgEDEnabled(boolean isEnabled) {
        layoutMsgED.setEnabled(isEnabled);
    }

    public void setInputType(int type) {
        layoutMsgED.setInputType(type);
    }

    public void setMsgContent(CharSequence s) {
        layoutMsgED.setText(s);
    }

    public String getMsgContent() {
        // Leading and trailing whitespace is removed, so a field holding only spaces reads as
        // empty.
        return layoutMsgED.getText().toString().trim();
    }

    public void setRightClickListener(OnClickListener l) {
        rightBtn.setOnClickListener(l);
    }



    public void setError(String error) {
        // Errors are shown as a toast, not on the field; empty text shows nothing.
        CustomToast.showToast(getContext(),error);
    }

    public void addTextWatcherListener(TextWatcher watcher) {
        layoutMsgED.addTextChangedListener(watcher);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        CharSequence text = layoutMsgED.getText();

        SavedState ss = new SavedState(superState);

        ss.setText(text);

        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // A foreign state goes straight to the superclass; otherwise the superclass gets its
        // wrapped state before the text is set back.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
        } else {
            SavedState ss = (SavedState) state;

            super.onRestoreInstanceState(ss.getSuperState());

            // A null saved text leaves the current field content untouched.
            if (ss.getText() != null) {
                layoutMsgED.setText(ss.getText());
            }
        }
    }

    public void setInputFilter(InputFilter[] filters) {
        layoutMsgED.setFilters(filters);
    }

    /**
     * Carries the field text across recreation; the write and read order must match, with
     * superclass state first and then the text.
     */
    public static class SavedState extends BaseSavedState {
        CharSequence text;

        SavedState(Parcelable superState) {
            super(superState);
        }

        public void setText(CharSequence text) {
            this.text = text;
        }

        public CharSequence getText() {
            return this.text;
        }

        @Override
        public void writeToParcel(@NonNull Parcel out, int flags) {
            super.writeToParcel(out, flags);
            TextUtils.writeToParcel(text, out, flags);
        }

        /**
         * Parcelable requires this static CREATOR to rebuild instances from a Parcel.
         */
        public static final Creator<SavedState> CREATOR =
                new Creator<SavedState>() {
                    @Override
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };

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

}
