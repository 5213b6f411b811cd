/*
 * Event object holding a mutable FaceTimeModel and adding no other state.
 */
package unnamed

class UpAgreeEvent(var model: FaceTimeModel) : BaseFaceTimeEvent()
