package app.original.app;

import app.original.app.form.RequestParams;
import app.power.app.R;

/**
 * A conversation of the contact tab. Its row shows the subject's name, in one colour while the
 * conversation takes replies (status "1") and in grey once it is closed.
 */
public class ContactMessage {
    private String msgId, subjectId, title, date, status;

    public ContactMessage(String msgId, String subjectId, String title, String date, String status) {
        this.msgId = msgId;
        this.subjectId = subjectId;
        this.title = title;
        this.date = date;
        this.status = status;
    }

    public String getMessageId() {
        return msgId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getConversationEnabled() {
        return status;
    }

    public String getName() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getShortDesc() {
        String name = "";
        for (int i = 0; i < RequestParams.subjectIds.length; i++) {
            if (subjectId.equals(RequestParams.subjectIds[i])) {
                name = RequestParams.subjectNames[i];
            }
        }
        return name;
    }

    public int getDescColor() {
        return UniE_Messages.activity.getColor(status.equals("1") ? R.color.progress : R.color.light_grey);
    }
}
