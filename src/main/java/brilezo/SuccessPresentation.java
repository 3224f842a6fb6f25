/*
 * Read-only success view: five text fields, four billing-mode flags, an MMT count and four float
 * amounts.
 */
package brilezo;

/**
 * What a successful payment result shows.
 */
public interface SuccessPresentation {
    String getTitle();

    String getSms();

    String getHelp();

    String getDescription();

    String getCharge();

    boolean isMMT();

    boolean isMMO();

    boolean isOneClick();

    boolean isPartial();

    int getNbMMT();

    float getBilledAmount();

    float getPriceAmount();

    float getOutPayPref();

    float getOutPayUSD();
}
