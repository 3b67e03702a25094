package app.voice.listener;

/**
 * The WeChat send in progress, shared between LocalResultResolver, which sets it up, and
 * WeChatService, which carries it out in WeChat's windows.
 */
public class WeChatHelper {

    /**
     * One send shared by both classes at a time; null until assigned.
     */
    public static WeChatHelper instance;

    public String message;
    public String username;
    /** 0 text message, 1 video call, 2 voice call. */
    public int type;
    /** Set while the send waits to be carried out. */
    public boolean active;
    public boolean sent;
    public long startTime;
}
