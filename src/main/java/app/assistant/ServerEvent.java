/*
 * Voice event with no data; getEventType returns event_server.
 */
package app.assistant;

public class ServerEvent implements VoiceEvent
{
    public String eventName = "event_server";

    public ServerEvent()
    {
    }

    @Override
    public String getEventType()
    {
        return eventName;
    }
}
