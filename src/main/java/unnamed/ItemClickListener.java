package unnamed;

/**
 * Click on the row at a position of a list dialog or sheet.
 */
public interface ItemClickListener {
    void onItemClick(int position);
}
