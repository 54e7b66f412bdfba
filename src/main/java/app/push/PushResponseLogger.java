/*
 * Runnable that sends a PushAckRequest and logs the response JSON only when PushResponse reports
 * its error state. A null response or a non-error one is dropped without logging.
 */
package app.push;


import com.obnedor.line2.util.FileLogger;

public final class PushResponseLogger implements Runnable {
   public final PushEndpoint endpoint;
   public final PushAckRequest request;

   @Override
   public final void run() {
      PushResponse response = this.request.send();
      if(response != null && response.isErrorState()) {
         FileLogger.logWarning("PUSH_NOTIFICATION_SERVICESresponse is::" + response.toJsonString());
      }
   }

   public PushResponseLogger(PushEndpoint endpoint, PushAckRequest request) {
      this.endpoint = endpoint;
      this.request = request;
   }
}
