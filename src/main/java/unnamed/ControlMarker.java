/*
 * Adds no members to MediaControl; it only marks a type as a MediaControl.
 */
package unnamed;

public interface ControlMarker extends MediaControl {
}
