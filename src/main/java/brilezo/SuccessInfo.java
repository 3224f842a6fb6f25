/*
 * Adds the order id and bought credits, both strings, to the presentation.
 */
package brilezo;

/**
 * A successful payment result: its presentation plus the order and the credits bought.
 */
public interface SuccessInfo extends SuccessPresentation {
    String getOrderId();

    String getCredits();
}
