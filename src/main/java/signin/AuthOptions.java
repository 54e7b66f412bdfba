/*
 * Immutable sign-in options holding a force-save-dialog flag and an optional log session id,
 * copied from an AuthOptionsBuilder. toBundle exports both under string keys. equals and hashCode
 * compare the same two fields, so equal options share a hash.
 */
package signin;

import com.google.android.gms.common.api.Api.ApiOptions;

import android.os.Bundle;

import java.util.Arrays;
import java.util.Objects;

@Deprecated
public final class AuthOptions
        implements ApiOptions
{

    public static final AuthOptions DEFAULT_OPTIONS;
    private final boolean forceSaveDialog;
    private final String logSessionId;

    static
    {
        // A fresh builder gives forceSaveDialog false and logSessionId null. By Arrays.hashCode
        // the defaults therefore hash to 68138: 31 for the null slot, then 31*31+1237 = 2198 for
        // Boolean.FALSE, then 31*2198 for the null id.
        DEFAULT_OPTIONS = new AuthOptions(new AuthOptionsBuilder());
    }

    /**
     * Package-level readers that let AuthOptionsBuilder copy the private fields.
     */
    static String logSessionIdOf(AuthOptions authoptions)
    {
        return authoptions.logSessionId;
    }

    static boolean forceSaveDialogOf(AuthOptions authoptions)
    {
        return authoptions.forceSaveDialog;
    }

    public final Bundle toBundle()
    {
        Bundle bundle = new Bundle();
        bundle.putString("consumer_package", null);
        bundle.putBoolean("force_save_dialog", forceSaveDialog);
        bundle.putString("log_session_id", logSessionId);
        return bundle;
    }

    public final boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        if (!(obj instanceof AuthOptions))
        {
            return false;
        }
        AuthOptions authoptions = (AuthOptions)obj;
        authoptions.getClass();
        return Objects.equals(null, null) && forceSaveDialog == authoptions.forceSaveDialog && Objects.equals(logSessionId, authoptions.logSessionId);
    }

    public final int hashCode()
    {
        Object values[] = new Object[3];
        values[0] = null;
        values[1] = Boolean.valueOf(forceSaveDialog);
        values[2] = logSessionId;
        return Arrays.hashCode(values);
    }


    public AuthOptions(AuthOptionsBuilder authoptionsbuilder)
    {
        // Unboxing needs a non-null Boolean; both builder constructors set it, so a null here
        // would throw NullPointerException.
        forceSaveDialog = authoptionsbuilder.forceSaveDialog.booleanValue();
        logSessionId = authoptionsbuilder.logSessionId;
    }
}
