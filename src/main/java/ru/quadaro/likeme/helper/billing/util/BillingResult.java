package ru.quadaro.likeme.helper.billing.util;

/**
 * The outcome of a billing operation: the store's response code (0 is success, negative codes
 * come from ActivityResultHandler itself) and a message for people.
 */
public class BillingResult {

    private final int response;
    private final String message;

    public BillingResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public String getMessage() { return message; }

    public boolean isSuccess() { return response == ActivityResultHandler.RESPONSE_OK; }

    public boolean isFailure() { return !isSuccess(); }

    @Override
    public String toString() {
        return "BillingResult: " + message + " (response " + response + ")";
    }
}
