// Stand-in for the Pendo SDK's state-machine state marker (not served): sdk/pendo/io/state enums implement it.
package sdk.pendo.io.fsm;

public interface StateType {
}
