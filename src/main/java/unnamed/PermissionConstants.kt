package unnamed

/**
 * PermissionType lists these two constants as the allowed values.
 */
const val Permission_FRIEND = 0 //仅好友
const val Permission_NORMAL = 1 //公开
