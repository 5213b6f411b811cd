package unnamed

/**
 * The server path an upload goes to, joined to ApiPaths.getBaseUrl() when it is sent.
 */
class UploadUrlHolder(val path: String)
