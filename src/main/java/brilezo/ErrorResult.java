/*
 * Read-only billing error view: two codes, an order id and two flags.
 */
package brilezo;

/**
 * The billing-side error of a payment result.
 */
public interface ErrorResult {
    String getErrorCode();

    String getFbErrorCode();

    String getOrderId();

    boolean isCodeOne();

    boolean isCodeZero();
}
