/*
 * Turns request failures into user-facing messages. resolveErrorMessage inspects the throwable: a
 * VapNetException has its Status mapped by getErrorMessage, a MessageException supplies its own
 * text, and any other type falls back to a default chosen by the caller. The Throwable overload of
 * getErrorMessage uses the generic network-error string as that default.
 */
package com.jalnelix.tuwen.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.vap.widget.VapNetException;
import com.jalnelix.vap.android.Status;

public class ErrorUtils {

    /**
     * Unchecked exception whose message resolveErrorMessage shows to the user as it is, so its
     * text should be readable by users.
     */
    public static class MessageException extends RuntimeException {

        public MessageException() {
            super();
        }

        public MessageException(String detailMessage) {
            super(detailMessage);
        }

        public MessageException(String detailMessage, Throwable throwable) {
            super(detailMessage, throwable);
        }

        public MessageException(Throwable throwable) {
            super(throwable);
        }

        /**
         * The constructor with suppression flags is only marked for API level N and above, so
         * older devices should not call it.
         */
        @TargetApi(Build.VERSION_CODES.N)
        public MessageException(String message, Throwable cause, boolean enableSuppression,
                                boolean writableStackTrace) {
            super(message, cause, enableSuppression, writableStackTrace);
        }
    }

    /**
     * 处理网络请求错误，返回对应错误信息
     *
     * @param context 上下文
     * @param status  接口状态
     * @return 错误信息
     */
    public static final String getErrorMessage(Context context, Status status) {
        // Codes 21 through 31 inclusive, and a null status, give the network error: code 25 yields
        // error_network, while code 40 with an empty description yields error_unknown.
        if (status != null && (status.getCode() < 21 || status.getCode() > 31)) {
            String errorMsg = status.getDescription();
            if (TextUtils.isEmpty(errorMsg)) {
                return context.getResources().getString(R.string.error_unknown);
            }
            return errorMsg;
        }
        return context.getResources().getString(R.string.error_network);
    }

    /**
     * 得出错误提示文字
     */
    public static final String getErrorMessage(Context context, Throwable throwable) {
        return resolveErrorMessage(context, throwable, context.getString(R.string.error_network));
    }

    /**
     * The returned message can be null when a MessageException was built without a message.
     */
    public static final String resolveErrorMessage(Context context, Throwable throwable, String defaultErrorMessage) {
        if (throwable instanceof VapNetException) {
            Status status = ((VapNetException) throwable).getStatus();
            return ErrorUtils.getErrorMessage(context, status);
        } else if (throwable instanceof MessageException) {
            return throwable.getMessage();
        }
        return defaultErrorMessage;
    }
}
