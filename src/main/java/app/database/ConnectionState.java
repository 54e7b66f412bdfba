/*
 * Mutable holder for an integer session state and three optional related records, read and
 * replaced through plain getters and setters with no checks.
 */
package app.database;

public final class ConnectionState {
  private Voicemail outboundHandler;
  private int sessionState;
  private Conversation retryPolicy;
  private CallRecord inboundHandler;

  /**
   * Only the session state is set here; the three references stay null until their setters run, so
   * their getters may return null.
   */
  public ConnectionState(int sessionState) {
    this.sessionState = sessionState;
  }

  public final CallRecord getInboundHandler() {
    return this.inboundHandler;
  }

  public final Conversation getRetryPolicy() {
    return this.retryPolicy;
  }

  public final int getSessionState() {
    return this.sessionState;
  }

  public final Voicemail getOutboundHandler() {
    return this.outboundHandler;
  }

  public final void setInboundHandler(CallRecord fileDescriptor) {
    this.inboundHandler = fileDescriptor;
  }

  public final void setRetryPolicy(Conversation conversation) {
    this.retryPolicy = conversation;
  }

  public final void setSessionState(int i) {
    this.sessionState = i;
  }

  public final void setOutboundHandler(Voicemail contact) {
    this.outboundHandler = contact;
  }
}
