/*
 * Value object for a voicemail greeting: label, id, type, optional audio Uri and default flag. The
 * copy constructor copies references, and equals and hashCode cover all five fields, so equal
 * greetings hash alike. Only uri and isDefault can change after construction.
 */
package app.database;

import android.net.Uri;

import com.obnedor.line2.VoicemailGreeting;

public final class GreetingInfo {

    public final String    label;
    public final long      id;
    public final VoicemailGreeting.GreetingType type;
    public Uri     uri;
    public boolean isDefault;

    public GreetingInfo( String _label, VoicemailGreeting.GreetingType _type, Uri _uri, long _id, boolean _isDefault ){
        this.label   = _label;
        this.type    = _type;
        this.uri     = _uri;
        this.id      = _id;
        this.isDefault = _isDefault;
    }

    public GreetingInfo( GreetingInfo g ){
        this.label     = g.label;
        this.id        = g.id;
        this.type      = g.type;
        this.uri       = g.uri;
        this.isDefault = g.isDefault;
    }

    @Override
    public final boolean equals( Object obj ){
        if (obj == null){
            return(false);
        }

        Class clazz = obj.getClass();
        // Requires the exact class, not any subtype.
        if (GreetingInfo.class != clazz){
            return(false);
        }

        GreetingInfo g2 = (GreetingInfo) obj;
        if (this.label != null){
            if (!this.label.equals(g2.label)) return(false);
        } else {
            if (g2.label != null) return(false);
        }

        if (     this.id != g2.id) return(false);
        if ( this.type != g2.type) return(false);
        // Identical references, including both null, match at once. Otherwise a null Uri here
        // fails and a non-null one defers to Uri.equals.
        if (  this.uri != g2.uri){
            if (this.uri == null) return(false);
            if (!this.uri.equals(g2.uri) ) return(false);
        }
        return(this.isDefault == g2.isDefault);
    }

    @Override
    public final int hashCode(){
        int hc = 7;
        hc = (  37 * hc)       + ( this.label != null ? this.label.hashCode() : 0);
        // The id is folded by XOR of its high and low halves, the same way Long.hashCode does,
        // before mixing in the type.
        hc = ((37 * hc)        + (int) (  this.id ^   this.id >>>  32))
                      * 37     + ( this.type != null ? this.type.hashCode() : 0);
        hc = ((hc *  37)       + ( this.uri  != null ? this.uri.hashCode()  : 0))
                      * 37     +   (this.isDefault ? 1 : 0);
        return(hc);
    }
}
