package com.taltator.flitrack.vts.response;

/**
 * The server's envelope: result is "SUCCESS" or "FAILURE", message says why, data holds the answer.
 */
public class ApiResponse<T> {

    private String result;

    private String message;

    private T data;

    public ApiResponse(String result, String message, T data) {
        this.result = result;
        this.message = message;
        this.data = data;
    }

    public boolean isSuccess() {
        return "SUCCESS".equalsIgnoreCase(result);
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
