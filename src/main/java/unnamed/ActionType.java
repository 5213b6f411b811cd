/*
 * Four action kinds that ActionTypeParser maps action strings onto, with Normal as the fallback.
 */
package unnamed;

public enum ActionType {
    Post, Deeplink, Alert, Normal
}
