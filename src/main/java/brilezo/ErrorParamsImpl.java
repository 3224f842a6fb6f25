/*
 * Reads the error code and label that ResultData.setError stores in the shared ContentValues,
 * looking them up on each call so later writes show through.
 */
package brilezo;

/**
 * ErrorInfo read only access implementation
 */
final class ErrorParamsImpl implements ErrorInfo {

    private ResultData data;

    ErrorParamsImpl(ResultData data) {
        this.data = data;
    }

    @Override
    public final String getCode() {
        // A missing key yields an empty string rather than null.
        return this.data.values.containsKey("com.telnerix.view.result.error.param.code") ? this.data.values.getAsString(
                "com.telnerix.view.result.error.param.code") : "";
    }

    @Override
    public final String getLabel() {
        return this.data.values.containsKey("com.telnerix.view.result.error.param.label") ? this.data.values.getAsString(
                "com.telnerix.view.result.error.param.label") : "";
    }
}
