package unnamed;

/**
 * The app's storage folders, by what they hold; each is a path under the app's files folder.
 */
public enum StoragePath {
    /** Images the current user is editing or cropping. */
    lanrerix_users_current_edit_image("users/current/edit_image");

    final String relativePath;

    StoragePath(String relativePath) {
        this.relativePath = relativePath;
    }
}
