package brilezo;

/**
 * Further details of a failed payment result.
 */
public interface ErrorDetails {
}
