/*
 * Holds the outcome of a payment view as a success flag, a mode and a ContentValues map with
 * string keys, and turns it into an Intent. Five view objects are built around the same instance
 * and read the map on demand, so values written through setError or the constructor are visible
 * through them at once. The object travels between components as a Parcelable, writing and reading
 * its three fields in one fixed order.
 */
package brilezo;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public final class ResultData implements Parcelable {

    public static final Parcelable.Creator CREATOR = new ResultDataCreator();

    /**
     * The view objects are rebuilt in each constructor rather than written to the Parcel, since
     * they only wrap this instance.
     */
    private final transient ErrorInfo errorInfo;
    private final transient ErrorDetails errorDetails;
    private final transient SuccessPresentation successPresentation;
    private final transient SuccessInfo successInfo;
    private final transient ErrorResult errorResult;


    private Boolean success;
    /**
     * Package-private so the view classes in this package can read it directly.
     */
    ContentValues values;
    private int mode;

    public ResultData() {
        this(new ContentValues());
    }

    public ResultData(final ContentValues values) {
        this.errorInfo = new ErrorParamsImpl(this);
        this.errorDetails = new ErrorDetailsImpl(this);
        this.successPresentation = new SuccessPresentationImpl(this);
        this.successInfo = new SuccessResultImpl(this);
        this.errorResult = new ErrorResultImpl(this);

        // The views hold this object, not the map, so assigning the map after creating them still
        // works.
        this.values = values;
    }

    ResultData(final Parcel parcel) {
        this.errorInfo = new ErrorParamsImpl(this);
        this.errorDetails = new ErrorDetailsImpl(this);
        this.successPresentation = new SuccessPresentationImpl(this);
        this.successInfo = new SuccessResultImpl(this);
        this.errorResult = new ErrorResultImpl(this);

        // Boolean.parseBoolean yields true only for "true" ignoring case; any other text gives
        // false.
        this.success = Boolean.parseBoolean(parcel.readString());
        this.mode = parcel.readInt();
        // Read order must match writeToParcel: success string, then mode, then the map.
        this.values = parcel.readParcelable(this.getClass().getClassLoader());
    }

    private String getParam(final String key) {
        return this.values.containsKey(key) ? this.values.getAsString(key) : "";
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    public final void setSuccess(Boolean success) {
        this.success = success;
    }

    // Records the error as a cancel result
    public final void setError(String code, String label) {
        // The source key decides errorType in toIntent; the cancel source maps to 2.
        this.values.put("com.telnerix.view.result.source", "com.telnerix.result.source.cancel");
        this.values.put("com.telnerix.view.result.error.param.code", code);
        this.values.put("com.telnerix.view.result.error.param.label", label);
    }

    public final boolean isSuccess() {
        return this.success;
    }

    public final int getMode() {
        return this.mode;
    }

    public final Intent toIntent() {
        final Intent intent = new Intent();
        if (this.success) {
            // Credits and order id are added only when the source marks an fb success; all other
            // successes carry just the presentation fields, where absent keys give false, 0 or 0f.
            if ("com.telnerix.result.source.fb.success".equals(this.getParam("com.telnerix.view.result.source"))) {
                intent.putExtra("credits", this.successInfo.getCredits());
                intent.putExtra("orderId", this.successInfo.getOrderId());
            }

            intent.putExtra("isPartial", this.successPresentation.isPartial());
            intent.putExtra("isMMT", this.successPresentation.isMMT());
            intent.putExtra("isMMO", this.successPresentation.isMMO());
            intent.putExtra("isOneClick", this.successPresentation.isOneClick());
            intent.putExtra("nbMT", this.successPresentation.getNbMMT());
            intent.putExtra("billedAmount", this.successPresentation.getBilledAmount());
            intent.putExtra("priceAmount", this.successPresentation.getPriceAmount());
            intent.putExtra("outPayPref", this.successPresentation.getOutPayPref());
            intent.putExtra("outPayUSD", this.successPresentation.getOutPayUSD());
        } else {
            if ("com.telnerix.result.source.fb.error".equals(this.getParam("com.telnerix.view.result.source"))) {
                intent.putExtra("orderId", this.errorResult.getOrderId());
                intent.putExtra("errorCode", this.errorResult.getErrorCode());
                // The errorLabel extra takes the fb error code, not a label.
                intent.putExtra("errorLabel", this.errorResult.getFbErrorCode());
                // Error code "0" gives errorType 100 and "1" gives 101; any other code leaves
                // errorType unset.
                if (this.errorResult.isCodeZero())
                    intent.putExtra("errorType", 100);
                else if (this.errorResult.isCodeOne())
                    intent.putExtra("errorType", 101);
            } else {
                intent.putExtra("errorCode", this.errorInfo.getCode());
                intent.putExtra("errorLabel", this.errorInfo.getLabel());
                // For example, setError("E", "msg") sets the cancel source, so this chain reaches
                // the last branch and puts errorType 2; an unknown source puts no errorType.
                if ("com.telnerix.result.source.error".equals(this.getParam("com.telnerix.view.result.source")))
                    intent.putExtra("errorType", 0);
                else if ("com.telnerix.result.source.halt".equals(this.getParam("com.telnerix.view.result.source")))
                    intent.putExtra("errorType", 1);
                else if ("com.telnerix.result.source.cancel".equals(this.getParam("com.telnerix.view.result.source")))
                    intent.putExtra("errorType", 2);
            }
        }
        return intent;
    }

    public final ErrorInfo getErrorInfo() {
        return this.errorInfo;
    }

    public final SuccessPresentation getSuccessPresentation() {
        return this.successPresentation;
    }


    @Override
    public final int describeContents() {
        return 0;
    }


    @Override
    public final void writeToParcel(final Parcel parcel, final int flags) {
        parcel.writeString(this.success.toString());
        parcel.writeInt(this.mode);
        parcel.writeParcelable(this.values, flags);
    }
}
