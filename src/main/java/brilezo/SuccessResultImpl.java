/*
 * Reads success fields from a ResultData's ContentValues on each call, with the same keys and
 * defaults as SuccessPresentationImpl plus the order id and credits. Missing keys give an empty
 * string, false, 0 or 0f rather than null. ResultData.toIntent takes only the credits and order id
 * from this view, and only when the result source marks an fb success.
 */
package brilezo;

/**
 * SuccessInfo read only access implementation
 */
final class SuccessResultImpl implements SuccessInfo {

    /**
     * Refers back to the owning ResultData, so later changes to its map are seen by the next
     * getter call.
     */
    private ResultData data;

    SuccessResultImpl(ResultData data) {
        this.data = data;
    }

    @Override
    public final String getOrderId() {
        // Uses the success order id key, separate from the error order id that ErrorResultImpl
        // reads, so a map may hold both.
        return data.values.containsKey("com.telnerix.view.result.success.param.orderId") ? data.values.getAsString(
                "com.telnerix.view.result.success.param.orderId") : "";
    }

    @Override
    public final String getCredits() {
        // Credits are returned as stored text, not parsed as a number; toIntent passes the string
        // on unchanged.
        return data.values.containsKey("com.telnerix.view.result.success.param.credits") ? data.values.getAsString(
                "com.telnerix.view.result.success.param.credits") : "";
    }

    @Override
    public final String getTitle() {
        // The title through charge getters read the same keys as SuccessPresentationImpl, so both
        // views report the same values for one ResultData.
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
        // A flag key that is absent reads as false; present keys go through
        // ContentValues.getAsBoolean.
        return data.values.containsKey("com.telnerix.view.result.success.param.isMMT") ? data.values.getAsBoolean(
                "com.telnerix.view.result.success.param.isMMT") : false;
    }

    @Override
    public final boolean isMMO() {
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
        // An absent count reads as 0, the same as a stored zero, so the two cases cannot be told
        // apart here.
        return data.values.containsKey("com.telnerix.view.result.success.param.nbMMT") ? data.values.getAsInteger(
                "com.telnerix.view.result.success.param.nbMMT") : 0;
    }

    @Override
    public final float getBilledAmount() {
        // Amounts come back as float via getAsFloat; an absent key reads as 0f.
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
        return data.values.containsKey("com.telnerix.view.result.success.param.outPayPref") ? data.values.getAsFloat(
                "com.telnerix.view.result.success.param.outPayPref") : 0f;
    }

    @Override
    public final float getOutPayUSD() {
        return data.values.containsKey("com.telnerix.view.result.success.param.outPayUSD") ? data.values.getAsFloat(
                "com.telnerix.view.result.success.param.outPayUSD") : 0f;
    }
}
