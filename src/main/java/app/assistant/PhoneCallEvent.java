/*
 * Voice event for a phone-call request, holding either a contact name and number or a recall flag;
 * getEventType returns the fixed tag event_phone_call.
 */
package app.assistant;

public class PhoneCallEvent implements VoiceEvent
{
    public String eventName = "event_phone_call";
    public String name;
    public String number;
    public boolean recall;

    public PhoneCallEvent(String name, String number)
    {
        this.name = name;
        this.number = number;
        this.recall = false;
    }

    /**
     * A recall event leaves name and number null.
     */
    public PhoneCallEvent(boolean recall) {
        this.recall = recall;
    }

    /**
     * The no-argument form leaves name and number null and recall false.
     */
    public PhoneCallEvent() {}

    @Override
    public String getEventType() {
        return eventName;
    }

    @Override
    public String toString()
    {
        return "PhoneCallEvent{" +
                "event='" + eventName + '\'' +
                ", name='" + name + '\'' +
                ", number='" + number + '\'' +
                ", recall=" + recall +
                '}';
    }
}
