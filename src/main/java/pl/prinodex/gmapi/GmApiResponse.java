/*
 * Responses are built with a fluent ResponseBuilder: each with-call records one value and returns
 * the builder, and build copies the values into a new GmApiResponse through its setters. Fields
 * that are never set stay null. One builder can make several responses, each holding the values
 * present at its build call.
 */
package pl.prinodex.gmapi;

import pl.prinodex.gmapi.errors.ApiError;

import java.util.Map;

/**
 * One API call: its method, data, primary and secondary error and status text. Any of
 * them may be null.
 */
public class GmApiResponse {

    private Map<String, Object> data;
    private String method;
    private ApiError primaryError;
    private ApiError secondaryError;
    private String statusText;

    public ApiError getSecondaryError() {
        return secondaryError;
    }

    public ApiError getPrimaryError() {
        return primaryError;
    }

    public String getMethod() {
        return method;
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

    public void setMethod(String method) {
        this.method = method;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    /**
     * Keeps the caller's map itself, not a copy, so later changes to that map show through
     * getData.
     */
    public void setData(Map<String, Object> data) {
        this.data = data;
    }

    public static class ResponseBuilder {
        private ApiError primaryError;
        private ApiError secondaryError;
        private String method;
        private String statusText;
        private Map<String, Object> data;

        /**
         * Returns a new object on each call, so later changes to the builder do not alter
         * responses already built.
         */
        public GmApiResponse build() {
            GmApiResponse response = new GmApiResponse();
            response.setMethod(method);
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

        public ResponseBuilder withMethod(String method) {
            this.method = method;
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
