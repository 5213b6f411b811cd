/*
 * Event object holding a mutable FaceTimeModel and adding no other state.
 */
package unnamed

class UpHangUpEvent(var model: FaceTimeModel) : BaseFaceTimeEvent()
