/*
 * Supplies a piece of text on request through one getter.
 */
package talvetra.com.mklibrary.core.utils;

public interface TextProvider {
    String getText();
}
