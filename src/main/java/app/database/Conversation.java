/*
 * A message thread keyed by threadId, holding participant numbers and a cached list of message
 * ids; message bodies, counts and unread ids come from CommDatabase on demand. Conversations order
 * by the date of their last message. buildSummary flattens one into a pipe-separated line for
 * display.
 */
package app.database;

import android.text.format.DateFormat;
import android.text.format.DateUtils;

import com.obnedor.line2.NumberManager;
import com.obnedor.line2.Line2App;
import com.obnedor.line2.util.PhoneNumber;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Set;


public final class Conversation implements Comparable, Serializable{
    /**
     * A cached set view of participants, rebuilt only when its size differs from the list's.
     */
    private HashSet participantSet;
    private LinkedList<PhoneNumber> participants = new LinkedList<PhoneNumber>();
    /**
     * Refetched from CommDatabase when empty or when an index past its end is requested, so later
     * messages are picked up.
     */
    private ArrayList<Long>         messageIds = new ArrayList<Long>();
    private boolean    unread       = false;
    private String     title;
    private Message2   draft        = null;
    private int threadId;

    public Conversation( int _threadId ){
        super();
        this.threadId = _threadId;
    }

    public final String getTitle(){ return(this.title); }

    @Override
    public final String toString() {
        StringBuilder sb1 = new StringBuilder("Conversation - ").append("participants: ");
        ListIterator  iter = this.participants.listIterator();
        while(iter.hasNext()) {
            sb1.append(((PhoneNumber)iter.next()).getE164Number());
            if(iter.hasNext()) {
                sb1.append(",");
            }
        }

        long    now = this.lastActivityTime();
        sb1.append(" last time: ").append(now);
        return( sb1.toString() );
    }

    public final Message2 getDraft(){ return(this.draft); }
    public final int getThreadId(){ return(this.threadId); }

    @Override
    public int compareTo( Object obj ) {
        // The cast runs first, so a non-Conversation throws ClassCastException while null reaches
        // the explicit check. Ordering is ascending, and empty threads count as time 0, the
        // earliest.
        Conversation other = (Conversation)obj;
        if (other == null){
            throw new NullPointerException("Can't compare to a null conversation");
        }

        long t1 = this.lastActivityTime();
        long t2 = other.lastActivityTime();
        if (t1 < t2){
            return(-1);
        }
        if (t1 > t2){
            return(1);
        }
        return(0);
    }

    /**
     * The count comes from the database, not the cached ids, and the message at count - 1 supplies
     * the date.
     */
    public final long lastActivityTime(){
        int        i;
        Message2   msg;

         i = this.messageCount();
         if (i <= 0) return(0L);
         msg = this.messageAt(i - 1);
         if (msg == null) return(0L);
         return(msg.getDate());
    }

    /**
     * After a possible refresh, an empty list gives null. With exactly one id, index 1 is read as
     * index 0. Any other index past the end throws IndexOutOfBoundsException.
     */
    public final Message2  messageAt( int i ) {
        if (this.messageIds == null || this.messageIds.isEmpty() || i >= this.messageIds.size()){
            this.messageIds = CommDatabase.getInstance().getMessageIds(this.threadId);
        }

        int j;
        if (this.messageIds.size() == 0) return(null);
               j = i;
        if ((this.messageIds.size() == 1) && (i == 1)) j = 0;
        Long key = this.messageIds.get(j);
        return( CommDatabase.getInstance().getMessage(key, this.title) );
    }

    public final int messageCount(){ return( CommDatabase.getInstance().getMessageCount(this) ); }

    /**
     * Uses the same refresh rule as messageAt but has no empty or single-id handling.
     */
    public final long messageIdAt( int i ){
        if (this.messageIds == null || this.messageIds.isEmpty() || i >= this.messageIds.size()){
            this.messageIds = CommDatabase.getInstance().getMessageIds(this.threadId);
        }
        return(this.messageIds.get(i).longValue());
    }

    public final Set<PhoneNumber> getParticipantSet(){
        if( this.participantSet == null || (this.participantSet.size() != this.participants.size())) {
            this.participantSet = new HashSet(this.participants);
        }
        return(this.participantSet);
    }

    public final boolean isArchived(){
         return( CommDatabase.getInstance().conversationHasUnreadMessages(this.threadId) );
    }

    public final boolean isUnread(){
         return(this.unread);
    }

    public final void setTitle( String title ){
         this.title = title;
    }

    public final void setDraft( Message2 draft ){
        this.draft = draft;
    }

    public final void setParticipants( String participants ){
        String[]   p;

        // Replaces the whole list. Pieces are not trimmed, so "a, b" passes " b" with its space.
        p = participants.split(",");
        this.participants.clear();
        for( String pp: p ){
            this.participants.add(new PhoneNumber( pp ) );
        }
    }

    public final void setUnread( boolean unread ){
        this.unread = unread;
    }

    public final String buildSummary(){
        CharSequence    d2;
        String          phone;

        // Output is threadId|names|numbers|time|last text|unread count, for example "12|Ann,
        // Bob|...|9:05 AM|See you|2".
        StringBuilder    sb1 = new StringBuilder();
                         sb1.append(Integer.toString(this.threadId) ).append("|");

        ArrayList<PhoneNumber> phones = new ArrayList<PhoneNumber>();
        for( PhoneNumber n : this.participants ){
                // The current line's own number is left out, and kept numbers are rebuilt from
                // their normalised digits; numbers with no normalised digits are dropped.
                boolean isMe = n.equals(new PhoneNumber(NumberManager.getInstance().getCurrentLine().getAccountNumber()));
                if( !isMe ){
                    if( n.getNormalizedDigits() != null ) phones.add(new PhoneNumber( n.getNormalizedDigits() ));
                }
        }

        // If every participant was left out, the first participant is used. An empty participant
        // list throws here.
        if( phones.isEmpty() ) phones.add((PhoneNumber)this.participants.get(0));
        for( PhoneNumber n : phones ){
                // Shows the cached contact name, or the formatted number when none is cached.
                phone = ContactResolver.getInstance().getCachedName( n );
                 if( phone == null ){
                     phone = n.getFormattedNumber();
                 }
                 // The separator is omitted after any entry equal to the final one.
                 boolean b4 = n.equals(phones.get(phones.size() - 1));
                 if( b4 ) sb1.append(phone);
                 else sb1.append(phone).append(", ");
        }

        sb1.append("|");

        for( PhoneNumber n : phones ){
            sb1.append(n.getFormattedNumber());
            if(!n.equals(phones.get(phones.size() - 1))) {
                sb1.append(", ");
            }
        }

        sb1.append("|");
        // Today's messages show only the time, e.g. "9:05" or "9:05 AM". Older ones use
        // formatSameDayTime, where 3 is the SHORT style, giving a short date.
        if( DateUtils.isToday(this.lastActivityTime())) {
                if(DateFormat.is24HourFormat(Line2App.getInstance())) {
                    d2 = DateFormat.format("k:mm", this.lastActivityTime());
                    sb1.append(d2);
                }
                else {
                    d2 = DateFormat.format("h:mm a", this.lastActivityTime());
                    sb1.append(d2);
                }
        }
        else {
            d2 = DateUtils.formatSameDayTime(this.lastActivityTime(), System.currentTimeMillis(), 3, 3);
            sb1.append(d2);
        }

        sb1.append("|");
        int      count = this.messageCount();
        Message2 last = (count > 0) ? this.messageAt(count - 1) : null;
        String   msg = (last != null) ? last.getText() : "";
        sb1.append(msg).append("|");

        CommDatabase   db = CommDatabase.getInstance();
        // The unread count is read fresh from the database, independent of the unread field.
        sb1.append(db.getUnreadMessageIds(this.threadId).size());
        return( sb1.toString() );
    }
}
