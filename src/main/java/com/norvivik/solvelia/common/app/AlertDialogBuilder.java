/*
 * Declares a chainable dialog-builder contract that extends SimpleDialogBuilder with icons, custom
 * titles, cancel and key listeners, list, cursor and choice items, and a background option. Every
 * setter returns AlertDialogBuilder, so a chain started here keeps access to the wider method set
 * until create() or show() returns the Dialog. The signatures follow those of the platform's
 * AlertDialog.Builder.
 */
package com.norvivik.solvelia.common.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

public interface AlertDialogBuilder extends SimpleDialogBuilder {
    /**
     * Redeclared with the narrower return type, a covariant override, so calling an inherited
     * setter in a chain does not fall back to SimpleDialogBuilder. setView, setAdapter and the
     * button setters override the parent the same way even without the annotation.
     */
    @Override
    AlertDialogBuilder setTitle(CharSequence title);

    @Override
    AlertDialogBuilder setTitle(int titleId);

    AlertDialogBuilder setCustomTitle(View customTitle);

    @Override
    AlertDialogBuilder setMessage(CharSequence message);

    @Override
    AlertDialogBuilder setMessage(int messageId);

    AlertDialogBuilder setIcon(int iconId);

    AlertDialogBuilder setIcon(Drawable icon);

    AlertDialogBuilder setPositiveButton(int textId,
            final DialogInterface.OnClickListener listener);

    AlertDialogBuilder setPositiveButton(CharSequence text,
            final DialogInterface.OnClickListener listener);

    AlertDialogBuilder setNegativeButton(int textId,
            final DialogInterface.OnClickListener listener);

    AlertDialogBuilder setNegativeButton(CharSequence text,
            final DialogInterface.OnClickListener listener);

    AlertDialogBuilder setNeutralButton(int textId,
            final DialogInterface.OnClickListener listener);

    AlertDialogBuilder setNeutralButton(CharSequence text,
            final DialogInterface.OnClickListener listener);

    AlertDialogBuilder setCancelable(boolean cancelable);

    AlertDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener);

    AlertDialogBuilder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener);

    AlertDialogBuilder setItems(CharSequence[] items, final DialogInterface.OnClickListener listener);

    AlertDialogBuilder setItems(int itemsId, final DialogInterface.OnClickListener listener);

    AlertDialogBuilder setAdapter(final ListAdapter adapter, final DialogInterface.OnClickListener listener);

    /**
     * Cursor-backed variants name columns by string rather than by index: labelColumn here, and
     * isCheckedColumn together with labelColumn in the multi-choice form.
     */
    AlertDialogBuilder setCursor(final Cursor cursor, final DialogInterface.OnClickListener listener,
            String labelColumn);

    AlertDialogBuilder setMultiChoiceItems(Cursor cursor, String isCheckedColumn,
            String labelColumn, final DialogInterface.OnMultiChoiceClickListener listener);

    /**
     * Multi-choice variants report clicks through OnMultiChoiceClickListener, while single-choice
     * and plain items use DialogInterface.OnClickListener. The array and resource-id forms take a
     * boolean[] checkedItems alongside the items.
     */
    AlertDialogBuilder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems,
            final DialogInterface.OnMultiChoiceClickListener listener);

    AlertDialogBuilder setMultiChoiceItems(int itemsId, boolean[] checkedItems,
            final DialogInterface.OnMultiChoiceClickListener listener);

    AlertDialogBuilder setSingleChoiceItems(Cursor cursor, int checkedItem, String labelColumn,
            final DialogInterface.OnClickListener listener);

    AlertDialogBuilder setSingleChoiceItems(CharSequence[] items, int checkedItem,
            final DialogInterface.OnClickListener listener);

    AlertDialogBuilder setSingleChoiceItems(int itemsId, int checkedItem,
            final DialogInterface.OnClickListener listener);

    AlertDialogBuilder setSingleChoiceItems(ListAdapter adapter, int checkedItem,
            final DialogInterface.OnClickListener listener);

    AlertDialogBuilder setOnItemSelectedListener(final AdapterView.OnItemSelectedListener listener);

    AlertDialogBuilder setView(View view);

    AlertDialogBuilder setInverseBackgroundForced(boolean forceInverseBackground);

    /**
     * create() and show() keep the parent's Dialog return type, so the caller gets a plain Dialog
     * rather than a builder and the chain ends there.
     */
    @Override
    Dialog create();

    @Override
    Dialog show();
}
