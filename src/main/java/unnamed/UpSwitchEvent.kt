/*
 * Event object holding a mutable FaceTimeModel and adding no other state.
 */
package unnamed

class UpSwitchEvent(var model: FaceTimeModel) : BaseFaceTimeEvent()
