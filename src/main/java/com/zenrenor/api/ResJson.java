/*
 * Gson model of the common server reply, holding a success flag, an error code and a message. Keys
 * missing from the JSON leave the defaults set here. With a Gson built to need it, only the
 * @Expose fields are read or written.
 */
package com.zenrenor.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Server Response JSON
 *
 */
public class ResJson {
    /**
     * 처리 결과
     */
    @Expose
    @SerializedName("result")
    private boolean result = false;
    /**
     * 에러 코드 (ErrorCode)
     */
    @Expose
    @SerializedName("error")
    private int error = ErrorCode.ERROR_CODE_NONE;
    /**
     * 메시지
     */
    @Expose
    @SerializedName("message")
    private String message = null;

    public int getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The success flag is false unless the reply sets it.
     */
    public boolean isResult() {
        return result;
    }

    public void setError(int error) {
        this.error = error;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
