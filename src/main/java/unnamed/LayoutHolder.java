package unnamed;

/**
 * Held by KeyboardResizeHelper for the layout it resizes.
 */
public class LayoutHolder {
}
