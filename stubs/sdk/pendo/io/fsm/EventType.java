// Stand-in for the Pendo SDK's state-machine event marker (not served): sdk/pendo/io/state enums implement it.
package sdk.pendo.io.fsm;

public interface EventType {
}
