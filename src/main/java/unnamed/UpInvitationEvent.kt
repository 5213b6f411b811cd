/*
 * Event object holding a mutable FaceTimeModel and adding no other state.
 */
package unnamed

class UpInvitationEvent(var model: FaceTimeModel) : BaseFaceTimeEvent()
