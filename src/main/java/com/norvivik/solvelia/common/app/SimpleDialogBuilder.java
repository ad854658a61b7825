/*
 * Declares the minimal chainable dialog-builder contract: each setter returns the builder, and
 * create() or show() returns the finished Dialog. AlertDialogBuilder extends this contract and
 * narrows the return types.
 */
package com.norvivik.solvelia.common.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListAdapter;

public interface SimpleDialogBuilder {
    /**
     * The text and button setters come in pairs, one taking a string resource id and the other a
     * CharSequence.
     */
    SimpleDialogBuilder setTitle(CharSequence title);

    SimpleDialogBuilder setTitle(int titleId);

    SimpleDialogBuilder setMessage(CharSequence message);

    SimpleDialogBuilder setMessage(int messageId);

    SimpleDialogBuilder setView(View view);

    SimpleDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener);

    SimpleDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener);

    SimpleDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener);

    SimpleDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener);

    SimpleDialogBuilder setNeutralButton(int textId, DialogInterface.OnClickListener listener);

    SimpleDialogBuilder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener);

    SimpleDialogBuilder setAdapter(final ListAdapter adapter, final DialogInterface.OnClickListener listener);

    /**
     * create() and show() are the only methods that return a Dialog rather than the builder, so
     * calling either one ends a chain.
     */
    Dialog create();

    Dialog show();
}
