/*
 * Exception that carries a failed API call's details: an error enum, a numeric server code, an id,
 * the method, the raw request and response, messages and extra fields. Both constructors go
 * through initialize, which sets every field and then builds log from them with buildLogString.
 * BaseRequest and the request classes throw it, and EventfulRequest reads its gmCode for stats
 * events.
 */
package pl.prinodex.gmapi.errors;

public class GmException extends RuntimeException {

    /**
     * BaseRequest stops retrying and throws at once when a parsed error response carries this
     * code; other error codes are retried.
     */
    public static int AUTH_ERROR_CODE = 13441;

    public String message;
    public String gmId;
    /**
     * Integer.MAX_VALUE means there is no server code; buildLogString leaves it out, and the
     * request classes pass it when they have no code.
     */
    public int gmCode = Integer.MAX_VALUE;
    public ApiError errorCode;
    public String method;
    public String request;
    public String response;
    public String log;
    public String userMessage;
    public Exception exception;
    /**
     * Both constructors set this to true, because they pass a literal true to initialize.
     */
    public boolean logToCrashlytics;
    public String date;
    public long timeToExpire;
    /**
     * initialize resets this to 0; the shown constructors never set date or timeToExpire.
     */
    public int count = 0;


    public Object extraData;

    public String category;

    public GmException(ApiError err, int code, String id, String method,
            String request, String response, String msg, String userMsg,
            Exception e) {
        this(err, code, id, method, request, response, msg, userMsg, null, null, e);
    }

    /**
     * In BaseRequest, the parsed error's title fills msg, and its album, artist and genre fill
     * userMsg, category and extraData.
     */
    public GmException(ApiError err, int code, String id, String method,
            String request, String response, String msg, String userMsg, String category, String extraData,
            Exception e) {
        initialize(err, code, id, method, request, response, msg, userMsg, e, category, extraData, true);

    }

    /**
     * Joins the parts with dots, where E is getErrorCode().getError(). For example, gmCode 13441
     * and gmId "a1" give "02.E.13441.a1", while gmCode MAX_VALUE and a null id give just "02.E".
     */
    public final String buildLogString() {
        StringBuilder err = new StringBuilder();
        err.append("02");
        err.append(".");
        err.append(getErrorCode().getError());
        if (getGmCode() != Integer.MAX_VALUE) {
            err.append(".");
            err.append(getGmCode());
        }
        if (getGmId() != null) {
            err.append(".");
            err.append(getGmId());
        }
        return err.toString();
    }

    public String getMessageText() {
        return message;
    }

    public ApiError getErrorCode() {
        return errorCode;
    }

    public int getGmCode() {
        return gmCode;
    }

    public String getGmId() {
        return gmId;
    }

    public String getCategory() {
        return category;
    }

    public String getMethod() {
        return method;
    }

    public final void initialize(ApiError err, int code, String id, String method,
            String request, String response, String msg, String userMsg, Exception e, String category, String extraData, boolean logToCrashlytics) {

        this.errorCode = err;
        this.gmCode = code;
        this.gmId = id;
        this.method = method;
        this.request = request;
        this.response = response;
        this.message = msg;
        this.userMessage = userMsg;
        this.category = category;
        this.extraData = extraData;
        this.exception = e;
        this.logToCrashlytics = logToCrashlytics;

        // This must run after the fields above are assigned, because buildLogString reads
        // errorCode, gmCode and gmId.
        this.log = buildLogString();
        this.count = 0;
    }

    @Override
    public String toString() {
        return "GmException{" +
                "message='" + message + '\'' +
                ", gmId='" + gmId + '\'' +
                ", gmCode=" + gmCode +
                ", errorCode=" + errorCode +
                ", method='" + method + '\'' +
                ", request='" + request + '\'' +
                ", response='" + response + '\'' +
                ", log='" + log + '\'' +
                ", userMessage='" + userMessage + '\'' +
                ", exception=" + exception +
                ", logToCrashlytics=" + logToCrashlytics +
                ", date='" + date + '\'' +
                ", timeToExpire=" + timeToExpire +
                ", count=" + count +
                ", extraData=" + extraData +
                '}';
    }
}
