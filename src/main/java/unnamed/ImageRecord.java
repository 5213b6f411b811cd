/*
 * Database row for one image entry that maps an id and an image id to the _id and img_id columns.
 */
package unnamed;

import android.content.ContentValues;

public class ImageRecord implements Record {

    private int id;

    private int imgId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getImgId() {
        return imgId;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        // _id is always put, with 0 when setId was never called.
        contentValues.put("_id", getId());
        contentValues.put("img_id", getImgId());
        return contentValues;
    }

    @Override
    public String toString() {
        return "ImageNode{" +
                "id=" + id +
                ", img_id=" + imgId +
                '}';
    }
}
