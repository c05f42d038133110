/*
 * Holds a width and a height. It goes through the base no-argument constructor, which logs, so
 * code, subCode and name stay null.
 */
package pl.prinodex.flexistats.events;

import pl.prinodex.flexistats.StatsEvent;

public class DimensionStatsEvent extends StatsEvent {

    public int height;
    public int width;

    public DimensionStatsEvent(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }
}
