/*
 * Holds one request's outcome: the success flag, the raw body text, and, optionally, an object
 * parsed from that text.
 */
package com.altevel.common_plugin.polsatsport.network.dataloader;

public class Response {
   public String text;
   public boolean success;
   public Object data;

   /**
    * Builds a result without any network reply. DataLoader and ServiceConnection use it as the
    * failure value when the request never produced a response.
    */
   public static Response createResult(boolean success, String msg) {
      Response response = new Response();
      response.setSuccess(success);
      response.setStatusCode(success ? 200 : 400);
      response.setText(msg);
      return response;
   }

   public void setStatusCode(int i) {
   }

   public String getText() {
      return this.text;
   }

   public boolean isSuccess() {
      return this.success;
   }

   public void setText(String text) {
      this.text = text;
   }

   public void setSuccess(boolean success) {
      this.success = success;
   }

   public void setData(Object data) {
      this.data = data;
   }
}
