package com.norvivik.solvelia.common.data;

import com.norvivik.solvelia.common.widget.Toasts;

/**
 * A failure to get data (from the server, a file or the device) that can be told to the user.
 */
public class DataException extends Exception implements Toasts.FormattedException {

    public DataException(String detailMessage) {
        super(detailMessage);
    }

    public DataException(Throwable cause) {
        super(cause);
    }

    /**
     * The message shown to the user; subclasses turn their cause into one.
     */
    @Override
    public String formatError() {
        return getLocalizedMessage();
    }
}
