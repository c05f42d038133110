package pl.prinodex.gmapi;

import pl.prinodex.gmapi.errors.ApiError;

import java.util.Map;

/**
 * Outcome of an API call: data, primary and secondary error, request id and status text. Any of
 * them may be null.
 */
public class GmApiResponse {

    private Map<String, Object> data;
    private String requestId;
    private ApiError primaryError;
    private ApiError secondaryError;
    private String statusText;

    public ApiError getSecondaryError() {
        return secondaryError;
    }

    public ApiError getPrimaryError() {
        return primaryError;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getStatusText() {
        return statusText;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public void setSecondaryError(ApiError secondaryError) {
        this.secondaryError = secondaryError;
    }

    public void setPrimaryError(ApiError primaryError) {
        this.primaryError = primaryError;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }

    /**
     * Fields not set stay null in the built response. The builder can be reused, and later builds
     * keep earlier values. build passes the same data map object to the response rather than a
     * copy.
     */
    public static class ResponseBuilder {
        private ApiError primaryError;
        private ApiError secondaryError;
        private String requestId;
        private String statusText;
        private Map<String, Object> data;

        public GmApiResponse build() {
            GmApiResponse response = new GmApiResponse();
            response.setRequestId(requestId);
            response.setData(data);
            response.setPrimaryError(primaryError);
            response.setSecondaryError(secondaryError);
            response.setStatusText(statusText);
            return response;
        }

        public ResponseBuilder withSecondaryError(ApiError secondaryError) {
            this.secondaryError = secondaryError;
            return this;
        }

        public ResponseBuilder withPrimaryError(ApiError primaryError) {
            this.primaryError = primaryError;
            return this;
        }

        public ResponseBuilder withRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public ResponseBuilder withStatusText(String statusText) {
            this.statusText = statusText;
            return this;
        }

        public ResponseBuilder withData(Map<String, Object> data) {
            this.data = data;
            return this;
        }
    }
}
