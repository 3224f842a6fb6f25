/*
 * Read-only pair of strings, code and label, for one payment error.
 */
package brilezo;

/**
 * The error code and label of a payment result.
 */
public interface ErrorInfo {
    String getCode();

    String getLabel();
}
