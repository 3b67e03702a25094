/*
 * Holds one navigation request in one of two forms. One is a choice by 1-based index from an
 * earlier result list, with selectNavigation set to true. The other is a search with a type (0
 * none, 1 nearby, 2 recent), a travel way (0 other, 1 walk, 2 ride) and a destination.
 */
package app.assistant;

public class NavigationEvent implements VoiceEvent {

    public String eventType = "event_navigation";
    public int index = 1;
    public int type = 0;
    public int way = 0;
    public String destination;
    public boolean selectNavigation = false;
    public NavigationEvent() {
    	
    }
    
    public NavigationEvent(int index) {
    	this.index = index;
    	this.selectNavigation = true;
    }
    
    public NavigationEvent(int type, int way, String destination) {
    	this.type = type;
    	this.way = way;
		this.destination = destination;
	}
	
	@Override
    public String getEventType() {
        return eventType;
    }

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("NavigationEvent{");
		sb.append("event='").append(eventType).append('\'');
		sb.append(", index=").append(index);
		sb.append(", type=").append(type);
		sb.append(", way=").append(way);
		sb.append(", destination='").append(destination).append('\'');
		sb.append(", selectNavigation=").append(selectNavigation);
		sb.append('}');
		return sb.toString();
	}
}
