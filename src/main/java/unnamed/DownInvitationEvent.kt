package unnamed

/**
 * 下行接受邀请通知事件
 */
class DownInvitationEvent(var model: FaceTimeModel) : BaseFaceTimeEvent()
