/*
 * Voice event carrying a media operation string under the fixed type event_media_operation, which
 * getEventType returns and toString prints.
 */
package app.assistant;

public class MediaOperationEvent implements VoiceEvent {
	public MediaOperationEvent(String operation) {
		super();
		this.operation = operation;
	}
	public String operation;
	public String eventType = "event_media_operation";

	@Override
	public String getEventType() {
		return eventType;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("MediaOperationEvent{");
		sb.append("event='").append(eventType).append('\'');
		sb.append(", operation='").append(operation).append('\'');
		sb.append('}');
		return sb.toString();
	}
}
