// Stand-in for the Pendo SDK's state-machine event base class (not served): sdk/pendo/io/state events extend it.
package sdk.pendo.io.fsm;

public class PendoEvent {
}
