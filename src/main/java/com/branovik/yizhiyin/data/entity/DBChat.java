/*
 * Holds one chat message: a nullable Long id, an int saying who sent it (fromType), an int saying
 * what kind it is (msgType), and its text content. The constants list the values used for those
 * two int fields, but nothing in the class checks that a field holds one of them.
 */
package com.branovik.yizhiyin.data.entity;

public class DBChat {

    /**
     * fromType and msgType each use the values 1 and 2, so the two sets overlap numerically and
     * only mean something next to their own field.
     */
    public static final int FROM_TYPE_ROBOT = 1;
    public static final int FROM_TYPE_USER = 2;
    public static final int MSG_TYPE_TEXT = 1;
    public static final int MSG_TYPE_NAVIGATION = 2;

    public Long id;
    public int fromType;
    public int msgType;
    public String content;

    public DBChat() {
    }

    /**
     * Leaves id null, for a message that has not been given one yet.
     */
    public DBChat(int fromType, int msgType, String content) {
        this.fromType = fromType;
        this.msgType = msgType;
        this.content = content;
    }

    /**
     * Sets every field including id, for rebuilding a message whose id is already known.
     */
    public DBChat(Long id, int fromType, int msgType, String content) {
        this.id = id;
        this.fromType = fromType;
        this.msgType = msgType;
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public int getFromType() {
        return fromType;
    }

    public Long getId() {
        return id;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    @Override
    public String toString() {
        // content is wrapped in single quotes, so a null content prints as content='null'.
        return new StringBuilder("DBChat{")
                .append("id=").append(id)
                .append(", fromType=").append(fromType)
                .append(", msgType=").append(msgType)
                .append(", content='").append(content).append('\'')
                .append('}')
                .toString();
    }
}
