/*
 * Wraps a failed Retrofit call as a DataException whose cause is an UnauthorizedError, a
 * ResultError or the RetrofitError itself. RetrofitErrorHandler picks which one, and from() reuses
 * an ApiException already raised inside a call. The is* predicates classify the error by cause
 * type or by RetrofitError kind, and formatError turns that into a user-facing Chinese message.
 * The build* helpers wrap the two custom errors in a conversion RetrofitError so they travel
 * through Retrofit's error path and get unwrapped by the handler.
 */
package com.norvivik.solvelia.guide.data.api;

import com.norvivik.solvelia.guide.data.DataException;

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
        String message;

        // Custom causes are checked first because getKind is null for them. For a RetrofitError
        // cause, exactly one of the four kind checks matches.
        if (isUnauthorizedError()) {
            Throwable throwable = getCause();
            String localizedMessage = throwable.getLocalizedMessage();
            message = localizedMessage;
        } else if (isResultError()) {

            ResultError resultError = getResultError();
            message = resultError.message;
            // A server message mentioning "token" or "taken" (for example "invalid token") is
            // replaced by a fixed login-expired message.
            if (message != null && (message.contains("token") || message.contains("taken"))) {
                message = "登录已失效";
            }

        } else if (isNetworkError()) {
            message = "网络错误";
        } else if (isClientBug()) {
            message = "程序出现异常";
        } else if (isHttpStatusNotOk()) {
            message = "网络错误";
        } else if (isDataFormatError()) {

            String msg = getCause().getMessage();
            // This Gson message means a string arrived where a JSON object was expected, so the
            // user is asked whether their network requires sign-in.
            if (msg != null && msg.contains("Expected BEGIN_OBJECT but was STRING")) {
                message = "请确认你的网络访问是否需要认证";
            } else {
                message = "数据错误";
            }

        } else {
            message = getCause().getLocalizedMessage();
        }

        return message;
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
     * Returns null when the cause is not a RetrofitError, which makes all four kind predicates
     * false for unauthorized and result errors.
     */
    private RetrofitError.Kind getKind() {
        if (!(getCause() instanceof RetrofitError)) {
            return null;
        }
        RetrofitError retrofitError = (RetrofitError) getCause();
        return retrofitError.getKind();
    }

    public static ApiException from(RetrofitError e) {

        RetrofitError.Kind kind = e.getKind();

        // An UNEXPECTED error whose cause is already an ApiException is returned as-is instead of
        // being wrapped again. Everything else goes through ERROR_HANDLER.
        return RetrofitError.Kind.UNEXPECTED == kind && e.getCause() instanceof ApiException ? (ApiException) e.getCause() : ERROR_HANDLER.handleError(e);
    }

    public static boolean isUnauthorizedError(RetrofitError e) {
        return e.getCause() instanceof UnauthorizedError;
    }

    public static boolean isResultError(RetrofitError e) {
        return e.getCause() instanceof ResultError;
    }

    public static RetrofitError buildUnauthorizedError(String message) {
        // A conversion error with null url, response, converter and type. Only the cause matters,
        // and handleError checks it.
        return RetrofitError.conversionError(null, null, null, null, new UnauthorizedError(message));
    }

    public static RetrofitError buildResultError(int result, String message) {
        return RetrofitError.conversionError(null, null, null, null, new ResultError(result, message));
    }

    public static class UnauthorizedError extends ConversionException {
        public UnauthorizedError(String message) {
            super(message);
        }
    }

    /**
     * Carries the server's result code and message, and passes the message to super so getMessage
     * returns the same text.
     */
    public static class ResultError extends ConversionException {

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

        private RetrofitErrorHandler() {
        }

        @Override
        public ApiException handleError(RetrofitError cause) {

            ApiException e;

            // Unwraps the custom causes so the ApiException's cause is the custom error itself,
            // which the instance is* checks rely on. Other errors keep the RetrofitError for the
            // kind checks.
            if (isUnauthorizedError(cause)) {

                UnauthorizedError t = (UnauthorizedError) cause.getCause();
                e = new ApiException(t);

            } else if (isResultError(cause)) {

                ResultError t = (ResultError) cause.getCause();
                e = new ApiException(t);

            } else {
                e = new ApiException(cause);
            }

            return e;
        }
    }
}
