package app.core;

/**
 * Payloads of the guidance events that carry more than one value.
 */
public final class GuideMessages {

    /**
     * Three values of one event, e.g. the two cameras and the average speed of an interval camera.
     */
    public static final class IntervalCameraData {
        /**
         * The fields follow the event's order; those an event doesn't use stay null.
         */
        public Object first;
        public Object second;
        public Object third;
    }
}
