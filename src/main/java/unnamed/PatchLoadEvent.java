package unnamed;

/**
 * The result of a hot-fix patch load, as the patch SDK reports it.
 */
public class PatchLoadEvent {
    public final int mode;
    public final int code;
    public final String info;
    public final int handlePatchVersion;

    public PatchLoadEvent(int mode, int code, String info, int handlePatchVersion) {
        this.mode = mode;
        this.code = code;
        this.info = info;
        this.handlePatchVersion = handlePatchVersion;
    }
}
