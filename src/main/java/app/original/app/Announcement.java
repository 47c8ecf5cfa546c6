package app.original.app;

public class Announcement {
    private String title, content, date;

    /** shortDate, the day alone, is not shown: the screens show the full date. */
    public Announcement(String title, String content, String shortDate, String date) {
        this.title = title;
        this.content = content;
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    /** The list row shows the start of the content on one line. */
    public String getShortDesc() {
        return content;
    }

    public String getDate() {
        return date;
    }
}
