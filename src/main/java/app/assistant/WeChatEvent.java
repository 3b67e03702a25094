package app.assistant;

/**
 * WeChat voice event. The static fields hold state shared across events: the last type and user,
 * whether the dialogue waits for the message content, and whether it waits for the message type.
 */
public class WeChatEvent implements VoiceEvent
{
    public static int lastType = -1;
    public static String lastUsername;
    public static boolean awaitingContent = false;
    public static boolean awaitingType = false;

    public String eventName  = "event_wechat";
    public String username;
    public String content;
    public int type       = -1;

    public WeChatEvent(String username, String content, int type)
    {
        this.username = username;
        this.content = content;
        this.type = type;
    }

    public WeChatEvent(String username, int type)
    {
        this.username = username;
        this.content = null;
        this.type = type;
    }

    /**
     * Type defaults to 0 when only a user and content are given.
     */
    public WeChatEvent(String username, String content)
    {
        this.username = username;
        this.content = content;
        this.type = 0;
    }

    /**
     * Leaves username and content null and type at -1.
     */
    public WeChatEvent()
    {
    }

    @Override
    public String getEventType()
    {
        return eventName;
    }

    @Override
    public String toString()
    {
        return "WeChatEvent{" +
                "event='" + eventName + '\'' +
                ", username='" + username + '\'' +
                ", content='" + content + '\'' +
                ", type=" + type +
                '}';
    }
}
