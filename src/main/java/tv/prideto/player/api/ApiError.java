/*
 * Exception that carries an int status code and a string code along with its message; a null
 * message or code is rejected in the constructor.
 */
package tv.prideto.player.api;

import kotlin.jvm.internal.Intrinsics;

public final class ApiError extends Exception {
    private final int statusCode;

    private final String code;

    public ApiError(String message, int statusCode, String code) {
        super(message);
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(code, "code");
        this.statusCode = statusCode;
        this.code = code;
    }

    public final String getCode() {
        return this.code;
    }

    public final int getStatusCode() {
        return this.statusCode;
    }
}
