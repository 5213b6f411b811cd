/*
 * Wraps a single document Uri from the Android documents framework. Every metadata query goes to
 * DocumentsContractHelper with the stored context and uri at call time; nothing is cached in this
 * object. delete calls DocumentsContract.deleteDocument directly. Operations that need a directory
 * tree (creating children, listing, renaming) throw UnsupportedOperationException.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

/**
 * Representation of a single document item.
 */
@androidx.annotation.am(a = 19)
class SingleDocumentFile extends AbstractDocumentFile {
    private Context context;
    private Uri uri;

    /**
     * The context is kept so that every later query can reach the content resolver for this uri.
     */
    SingleDocumentFile(@androidx.annotation.ai AbstractDocumentFile parent, Context context, Uri uri) {
        super(parent);
        this.context = context;
        this.uri = uri;
    }

    @Override
    public AbstractDocumentFile createDirectory(String displayName, String type) {
        // Tree operations are not available on a single document; callers get an exception rather
        // than a null result.
        throw new UnsupportedOperationException();
    }

    @Override
    public AbstractDocumentFile createFile(String displayName) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public @androidx.annotation.ai
    String getName() {
        // Name and type are looked up again on each call, so a change made by the provider shows
        // up on the next call.
        return DocumentsContractHelper.getName(context, uri);
    }

    @Override
    public @androidx.annotation.ai
    String getType() {
        return DocumentsContractHelper.getType(context, uri);
    }

    @Override
    public boolean canRead() {
        return DocumentsContractHelper.canRead(context, uri);
    }

    @Override
    public boolean canWrite() {
        return DocumentsContractHelper.canWrite(context, uri);
    }

    @Override
    public boolean exists() {
        return DocumentsContractHelper.exists(context, uri);
    }

    @Override
    public long lastModified() {
        return DocumentsContractHelper.lastModified(context, uri);
    }

    @Override
    public long length() {
        return DocumentsContractHelper.length(context, uri);
    }

    @Override
    public boolean isDirectory() {
        return DocumentsContractHelper.isDirectory(context, uri);
    }

    @Override
    public boolean isFile() {
        return DocumentsContractHelper.isFile(context, uri);
    }

    @Override
    public boolean delete() {
        // Any exception from the provider call becomes false, so callers get the same failure
        // result whether the delete was refused or threw.
        try {
            return DocumentsContract.deleteDocument(context.getContentResolver(), uri);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * @return true if the document is virtual.
     */
    @Override
    public boolean isVirtual() {
        return DocumentsContractHelper.isVirtual(context, uri);
    }

    @Override
    public AbstractDocumentFile[] listFiles() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean renameTo(String displayName) {
        throw new UnsupportedOperationException();
    }
}
