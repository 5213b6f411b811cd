package unnamed

/**
 * The search row at the top of the friend and location pick lists: hint is what the user typed
 * last, defaultHint shows while it is empty.
 */
class SearchHeaderBean(var text: String?, var hint: String?, var defaultHint: String?)
