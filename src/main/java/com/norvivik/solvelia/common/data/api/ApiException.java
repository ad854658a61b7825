/*
 * Wraps failures of Retrofit calls as one exception type and turns them into a message for the
 * user. The cause is an UnauthorizedError, a ResultError or the RetrofitError itself, and
 * RetrofitErrorHandler picks which by looking inside the RetrofitError. The is* queries and
 * formatError then read that cause. The build* factories wrap the two custom errors in a
 * conversion-kind RetrofitError, so code can throw them through Retrofit and the handler unwraps
 * them again.
 */
package com.norvivik.solvelia.common.data.api;

import com.norvivik.solvelia.common.data.DataException;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;
import retrofit.converter.ConversionException;

public class ApiException extends DataException {

    public static final RetrofitErrorHandler ERROR_HANDLER = new RetrofitErrorHandler();

    public ApiException(UnauthorizedError e) {
        super(e);
    }

    public ApiException(RetrofitError e) {
        super(e);
    }

    public ApiException(ResultError e) {
        super(e);
    }

    @Override
    public String formatError() {
        // Checks causes in a fixed order: the custom errors first, then the RetrofitError kind.
        // For an UnauthorizedError or ResultError cause getKind returns null, so only the first
        // two branches can match those.
        String errorMessage;
        if (isUnauthorizedError()) {
            Throwable cause = getCause();
            String message = cause.getLocalizedMessage();
            errorMessage = message;
        } else if (isResultError()) {
            ResultError error = getResultError();
            String message = error.message;
            // A server message that mentions a token, e.g. "invalid token", is replaced by a fixed
            // message asking the user to log in again. A null message is returned as null.
            if (message != null && (message.contains("token")
                    || message.contains("taken"))) {
                message = "登陆过期,请重新登陆";
            }
            errorMessage = message;
        } else if (isNetworkError()) {
            errorMessage = "网络错误";
        } else if (isClientBug()) {
            errorMessage = "程序出现异常";
        } else if (isHttpStatusNotOk()) {
            errorMessage = "网络错误";
        } else if (isDataFormatError()) {
            Throwable cause = getCause();
            String message = cause.getMessage();
            // Gson reports this text when a JSON object was expected but the body began with a
            // string. In that case the user is asked to check whether their network needs
            // authentication.
            if (message != null && message.contains("Expected BEGIN_OBJECT but was STRING")) {
                errorMessage = "请确认您的网络访问是否需要认证";
            } else {
                errorMessage = "数据错误";
            }
        } else {
            Throwable cause = getCause();
            String message = cause.getLocalizedMessage();
            errorMessage = message;
        }
        return errorMessage;
    }

    public boolean isUnauthorizedError() {
        return getCause() instanceof UnauthorizedError;
    }

    public boolean isResultError() {
        return getCause() instanceof ResultError;
    }

    public ResultError getResultError() {
        return (ResultError) getCause();
    }

    public boolean isNetworkError() {
        return RetrofitError.Kind.NETWORK == getKind();
    }

    public boolean isHttpStatusNotOk() {
        return RetrofitError.Kind.HTTP == getKind();
    }

    public boolean isDataFormatError() {
        return RetrofitError.Kind.CONVERSION == getKind();
    }

    public boolean isClientBug() {
        return RetrofitError.Kind.UNEXPECTED == getKind();
    }

    /**
     * Returns null unless the cause is a RetrofitError, so every kind-based check is false for the
     * two custom error causes.
     */
    private RetrofitError.Kind getKind() {
        Throwable cause = getCause();
        RetrofitError.Kind kind = null;
        if (cause instanceof RetrofitError) {
            RetrofitError error = (RetrofitError) cause;
            kind = error.getKind();
        }
        return kind;
    }


    public static ApiException from(RetrofitError retrofitError) {
        RetrofitError.Kind kind = retrofitError.getKind();
        ApiException exception;
        // An ApiException thrown inside the call reaches Retrofit as an UNEXPECTED error with it
        // as cause. It is returned as is rather than wrapped a second time.
        if (RetrofitError.Kind.UNEXPECTED == kind
                && retrofitError.getCause() instanceof ApiException) {
            exception = (ApiException) retrofitError.getCause();
        } else {
            exception = ERROR_HANDLER.handleError(retrofitError);
        }
        return exception;
    }

    public static boolean isUnauthorizedError(RetrofitError retrofitError) {
        return retrofitError.getCause() instanceof UnauthorizedError;
    }

    public static boolean isResultError(RetrofitError retrofitError) {
        return retrofitError.getCause() instanceof ResultError;
    }

    /**
     * Built by conversionError with null for everything but the exception, so its kind is
     * CONVERSION. The handler recognizes it by its cause before any kind check.
     */
    public static RetrofitError buildUnauthorizedError(String message) {
        return RetrofitError.conversionError(null, null, null, null,
                new UnauthorizedError(message));
    }

    public static RetrofitError buildResultError(int result, String message) {
        return RetrofitError.conversionError(null, null, null, null,
                new ResultError(result, message));
    }

    public static class UnauthorizedError extends ConversionException {

        public UnauthorizedError(String message) {
            super(message);
        }
    }

    public static class ResultError extends ConversionException {

        /**
         * The result code given to buildResultError, kept beside the message for callers of
         * getResultError.
         */
        public final int result;
        public final String message;

        public ResultError(int result, String message) {
            super(message);
            this.result = result;
            this.message = message;
        }

        @Override
        public String toString() {
            return "ResultError{" +
                    "result=" + result +
                    ", message='" + message + '\'' +
                    '}';
        }
    }

    static class RetrofitErrorHandler implements ErrorHandler {
        private RetrofitErrorHandler() {}

        @Override
        public ApiException handleError(RetrofitError cause) {
            ApiException e;
            // Unwraps a custom error so it becomes the ApiException's cause. Any other error keeps
            // the RetrofitError as cause, which the kind checks rely on.
            if (isUnauthorizedError(cause)) {
                UnauthorizedError error = (UnauthorizedError) cause.getCause();
                e = new ApiException(error);
            } else if (isResultError(cause)) {
                ResultError error = (ResultError) cause.getCause();
                e = new ApiException(error);
            } else {
                e = new ApiException(cause);
            }
            return e;
        }
    }
}
