/*
 * Gives typed, read-only access to the success fields stored in a ResultData's ContentValues,
 * reading the map afresh on each call. Each getter checks containsKey first and falls back to a
 * default: empty string for text, false for flags, 0 for the count and 0f for amounts.
 * ResultData.toIntent reads the flags, count and amounts from here to fill the success extras.
 */
package brilezo;

/**
 * SuccessPresentation read only access implementation
 */
final class SuccessPresentationImpl implements SuccessPresentation {

    /**
     * Shared with the owning ResultData; never reassigned after construction.
     */
    private ResultData data;

    SuccessPresentationImpl(ResultData data) {
        this.data = data;
    }

    @Override
    public final String getTitle() {
        // toIntent does not copy this or the other text fields into the Intent.
        return data.values.containsKey("com.telnerix.view.result.success.param.title") ? data.values.getAsString(
                "com.telnerix.view.result.success.param.title") : "";
    }

    @Override
    public final String getSms() {
        return data.values.containsKey("com.telnerix.view.result.success.param.sms") ? data.values.getAsString(
                "com.telnerix.view.result.success.param.sms") : "";
    }

    @Override
    public final String getHelp() {
        return data.values.containsKey("com.telnerix.view.result.success.param.help") ? data.values.getAsString(
                "com.telnerix.view.result.success.param.help") : "";
    }

    @Override
    public final String getDescription() {
        return data.values.containsKey("com.telnerix.view.result.success.param.description") ? data.values.getAsString(
                "com.telnerix.view.result.success.param.description") : "";
    }

    @Override
    public final String getCharge() {
        return data.values.containsKey("com.telnerix.view.result.success.param.charge") ? data.values.getAsString(
                "com.telnerix.view.result.success.param.charge") : "";
    }

    @Override
    public final boolean isMMT() {
        // The containsKey check means an absent flag reads as false instead of going through
        // getAsBoolean.
        return data.values.containsKey("com.telnerix.view.result.success.param.isMMT") ? data.values.getAsBoolean(
                "com.telnerix.view.result.success.param.isMMT") : false;
    }

    @Override
    public final boolean isMMO() {
        // Each flag is read independently; nothing here enforces that at most one of isMMT, isMMO
        // and isOneClick is true.
        return data.values.containsKey("com.telnerix.view.result.success.param.isMMO") ? data.values.getAsBoolean(
                "com.telnerix.view.result.success.param.isMMO") : false;
    }

    @Override
    public final boolean isOneClick() {
        return data.values.containsKey("com.telnerix.view.result.success.param.isOneClick") ? data.values.getAsBoolean(
                "com.telnerix.view.result.success.param.isOneClick") : false;
    }

    @Override
    public final boolean isPartial() {
        return data.values.containsKey("com.telnerix.view.result.success.param.isPartial") ? data.values.getAsBoolean(
                "com.telnerix.view.result.success.param.isPartial") : false;
    }

    @Override
    public final int getNbMMT() {
        // toIntent puts this count under the extra name nbMT.
        return data.values.containsKey("com.telnerix.view.result.success.param.nbMMT") ? data.values.getAsInteger(
                "com.telnerix.view.result.success.param.nbMMT") : 0;
    }

    @Override
    public final float getBilledAmount() {
        // Billed and price amounts are kept under separate keys; for example, a map holding only
        // priceAmount 2.5 gives getBilledAmount 0f and getPriceAmount 2.5f.
        return data.values.containsKey("com.telnerix.view.result.success.param.billedAmount") ? data.values.getAsFloat(
                "com.telnerix.view.result.success.param.billedAmount") : 0f;
    }

    @Override
    public final float getPriceAmount() {
        return data.values.containsKey("com.telnerix.view.result.success.param.priceAmount") ? data.values.getAsFloat(
                "com.telnerix.view.result.success.param.priceAmount") : 0f;
    }

    @Override
    public final float getOutPayPref() {
        // outPayPref and outPayUSD reach the Intent under the same names as their keys' last
        // segments.
        return data.values.containsKey("com.telnerix.view.result.success.param.outPayPref") ? data.values.getAsFloat(
                "com.telnerix.view.result.success.param.outPayPref") : 0f;
    }

    @Override
    public final float getOutPayUSD() {
        return data.values.containsKey("com.telnerix.view.result.success.param.outPayUSD") ? data.values.getAsFloat(
                "com.telnerix.view.result.success.param.outPayUSD") : 0f;
    }
}
