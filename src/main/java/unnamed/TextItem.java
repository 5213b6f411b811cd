package unnamed;

/**
 * One text put on an edited image: its words, text colour and background colour (0 for none), and
 * where its centre sits on the image, in the image's pixels.
 */
public class TextItem {

    private String text;
    private int color;
    private int backgroundColor;
    private float x;
    private float y;

    public TextItem(String text, int color, int backgroundColor) {
        this.text = text;
        this.color = color;
        this.backgroundColor = backgroundColor;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public boolean isEmpty() {
        return text == null || text.isEmpty();
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
