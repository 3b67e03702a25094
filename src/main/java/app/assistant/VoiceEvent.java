/*
 * Common type for resolved voice events, each reporting its event type string.
 */
package app.assistant;

public interface VoiceEvent {
	String getEventType();
}
