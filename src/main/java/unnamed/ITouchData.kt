/*
 * Marker type that bounds the data a touchable span may carry.
 */
package unnamed

interface ITouchData {
}
