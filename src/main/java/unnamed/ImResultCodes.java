/*
 * Groups five integer result-code constants, each named after its own value.
 */
package unnamed;

public interface ImResultCodes {
    int CODE_400 = 400;
    int CODE_403 = 403;
    int CODE_405 = 405;
    int CODE_409 = 409;
    int CODE_410 = 410;
}
