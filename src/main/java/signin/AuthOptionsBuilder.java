/*
 * Mutable holder for the values AuthOptions copies in its constructor. Both constructors start
 * forceSaveDialog as false, and logSessionId stays null unless it is copied or set.
 */
package signin;

@Deprecated
public final class AuthOptionsBuilder
{

    protected Boolean forceSaveDialog;
    protected String logSessionId;

    public AuthOptionsBuilder()
    {
        forceSaveDialog = Boolean.valueOf(false);
    }

    public AuthOptionsBuilder(AuthOptions authoptions)
    {
        forceSaveDialog = Boolean.valueOf(false);
        AuthOptions defaultOptions = AuthOptions.DEFAULT_OPTIONS;
        // authoptions must be non-null, because getClass throws NullPointerException otherwise.
        authoptions.getClass();
        forceSaveDialog = Boolean.valueOf(AuthOptions.forceSaveDialogOf(authoptions));
        logSessionId = AuthOptions.logSessionIdOf(authoptions);
    }

    public final void setLogSessionId(String sessionId)
    {
        logSessionId = sessionId;
    }
}
