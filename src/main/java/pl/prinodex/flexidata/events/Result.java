/*
 * Outcome of a request: URL, name and Status, plus DRM timing fields. The two-string constructor
 * yields OK, and the status constructor leaves url and name null.
 */
package pl.prinodex.flexidata.events;

public class Result {
    public String url;
    public String name;
    public Status status;
    /**
     * When the DRM request started and how long it took, in ms; 0 until set.
     */
    public long startTime;
    public long duration;

    public Result(String url, String name) {
        this(url, name, Status.OK, null);
    }

    public Result(Status status, Exception exc) {
        this(null, null, status, exc);
    }

    public Result(String url, String name, Status status, Exception exc) {
        this.url = url;
        this.name = name;
        this.status = status;
    }

    /**
     * Each Status carries a lowercase description string; for example, NO_ACCESS gives no_access.
     */
    public enum Status {
        OK("ok"),
        ERROR("error"),
        NO_ACCESS("no_access");

        Status(String desc) {
            description = desc;
        }

        public String description;

        public String getDescription() {
            return description;
        }
    }
}
