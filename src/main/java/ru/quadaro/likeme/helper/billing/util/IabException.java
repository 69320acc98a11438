/*
 * Wraps a `BillingResult` in a checked exception. Every constructor ends in the `(result, cause)`
 * one, which uses the result's message as the exception message and keeps the result for
 * `getResult`.
 */
package ru.quadaro.likeme.helper.billing.util;

public class IabException extends Exception {

    BillingResult mResult;

    public IabException(BillingResult result) {
        this(result, null);
    }

    public IabException(int response, String message) {
        this(new BillingResult(response, message));
    }

    public IabException(BillingResult result, Exception cause) {
        super(result.getMessage(), cause);
        mResult = result;
    }

    public IabException(int response, String message, Exception cause) {
        this(new BillingResult(response, message), cause);
    }

    /** Returns the billing result represented by this exception */
    public BillingResult getResult() { return mResult; }

}
