/*
 * Exposes the error fields of a ResultData by reading its ContentValues on every call.
 * ResultData.toIntent takes the order id, error code and fb error code from here when the result
 * source marks an fb error.
 */
package brilezo;

/**
 * ErrorResult read only access implementation
 */
final class ErrorResultImpl implements ErrorResult {

    private ResultData data;

    ErrorResultImpl(ResultData data) {
        this.data = data;
    }

    @Override
    public final String getErrorCode() {
        return data.values.containsKey("com.telnerix.view.result.error.param.errorCode") ? data.values.getAsString(
                "com.telnerix.view.result.error.param.errorCode") : "";
    }

    @Override
    public final String getFbErrorCode() {
        return data.values.containsKey("com.telnerix.view.result.error.param.fbErrorCode") ? data.values.getAsString(
                "com.telnerix.view.result.error.param.fbErrorCode") : "";
    }

    @Override
    public final String getOrderId() {
        return data.values.containsKey("com.telnerix.view.result.error.param.orderId") ? data.values.getAsString(
                "com.telnerix.view.result.error.param.orderId") : "";
    }

    @Override
    public final boolean isCodeOne() {
        // Compares as text, so an absent code (empty string) counts as neither one nor zero.
        return "1".equals(getErrorCode());
    }

    @Override
    public final boolean isCodeZero() {
        return "0".equals(getErrorCode());
    }
}
