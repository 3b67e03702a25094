/*
 * Voice event carrying the name of an app to open; getEventType returns the fixed tag
 * event_open_app, and toString prints the tag and the name for logging.
 */
package app.assistant;

public class OpenAppEvent implements VoiceEvent
{
    public String eventName = "event_open_app";
    public String appName;

    public OpenAppEvent(String appName)
    {
        this.appName = appName;
    }

    @Override
    public String getEventType() {
        return eventName;
    }

    @Override
    public String toString()
    {
        return "OpenAppEvent{" +
                "event='" + eventName + '\'' +
                ", appName='" + appName + '\'' +
                '}';
    }
}
