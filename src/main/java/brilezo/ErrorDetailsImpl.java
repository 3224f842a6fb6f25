/*
 * Stateless ErrorDetails that only code in package brilezo can construct.
 */
package brilezo;

/**
 * The ErrorDetails of a ResultData (the interface has no members).
 */
final class ErrorDetailsImpl implements ErrorDetails {
    ErrorDetailsImpl(final ResultData data) {
    }
}
