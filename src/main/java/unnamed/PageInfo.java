/*
 * Mutable holder for a page's error code, title, URL, description and body. It is the type taken
 * by WebViewController.showPageInfo.
 */
package unnamed;

public class PageInfo {
    /**
     * Stays -1 until setErrorCode is called; the string fields start as null.
     */
    private int errorCode = -1;
    private String title;
    private String url;
    private String description;
    private String body;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
