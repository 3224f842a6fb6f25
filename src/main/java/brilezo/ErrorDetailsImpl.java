package brilezo;

/**
 * ErrorDetails over a ResultData.
 */
final class ErrorDetailsImpl implements ErrorDetails {
    private final ResultData data;

    ErrorDetailsImpl(final ResultData data) {
        this.data = data;
    }
}
