/*
 * Event object holding a mutable FaceTimeModel and adding no other state.
 */
package unnamed

class SwitchSuccessEvent(var model: FaceTimeModel) : BaseFaceTimeEvent()
