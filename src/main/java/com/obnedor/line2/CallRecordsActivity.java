/*
 * Shows a list of call records that a paired device publishes through the Wearable Data Layer, and
 * reacts to incoming-call messages from it. The Google API client connects in onResume.
 * onConnected then registers this activity as data and message listener and fetches the existing
 * items at the calls path. Later changes to that path arrive through onDataChanged. Both routes
 * hand a list of pipe-separated strings to the adapter, which splits each one when its row is
 * drawn. Tapping a row opens call confirmation, and a message on the incoming-call path opens
 * CallActivity.
 */
package com.obnedor.line2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.data.FreezableUtils;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataItemBuffer;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own connection callback, failure listener, data listener and message listener, so
 * every Wearable callback lands in this class.
 */
public class CallRecordsActivity extends Activity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
  DataApi.DataListener, MessageApi.MessageListener {

  private static final String TAG = "WEAR_CALLS";
  /**
   * Message path that starts CallActivity when received.
   */
  private static final String INCOMING_CALL_PATH = "/incomingCall";
  /**
   * Data item path whose DataMap holds the call list under CALLS_KEY; it is also used to build the
   * "wear:" query in onConnected.
   */
  private static final String PATH = "/calls";

  private GoogleApiClient googleApiClient;
  private ListView callRecordsListView;
  private CallsListAdapter callsListAdapter;
  private TextView emptyView;

  private static final String CALLS_KEY = "calls";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_call_records);

    callRecordsListView = (ListView) findViewById(R.id.callRecordsListView);
    // The adapter starts with an empty list, so the empty view set below is shown until records
    // arrive.
    callsListAdapter = new CallsListAdapter(this);
    callRecordsListView.setAdapter(callsListAdapter);
    callRecordsListView.setDivider(null);
    callRecordsListView.setDividerHeight(0);

    googleApiClient = new GoogleApiClient.Builder(this)
      .addApi(Wearable.API)
      .addConnectionCallbacks(this)
      .addOnConnectionFailedListener(this)
      .build();

    emptyView = (TextView) findViewById(R.id.emptyView);
    callRecordsListView.setEmptyView(emptyView);

    callRecordsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Splits the same string that getView renders, so the name and number read here match what
        // the row displays.
        String[] callRecord = callsListAdapter.calls.get(position).split("\\|");

        String displayName = callRecord[3];
        String number = callRecord[4];
        // Only rows with a real name and a non-empty number open confirmation; a record named
        // "Unknown" does nothing when tapped.
        if (!displayName.equals("Unknown") && !number.isEmpty()) {
          Intent callRecordDetails = new Intent(CallRecordsActivity.this, CallConfirmationActivity.class);
          callRecordDetails.putExtra("displayName", displayName);
          callRecordDetails.putExtra("phoneNumber", number);
          startActivity(callRecordDetails);
        }
      }
    });
  }

  @Override
  public void onResume() {
    super.onResume();
    // Listeners are added in onConnected rather than here, because the Wearable calls need a
    // connected client.
    googleApiClient.connect();
  }

  @Override
  public void onPause() {
    super.onPause();
    // Listeners are removed before disconnecting; onConnected adds them again on every connect, so
    // each pause/resume cycle keeps one registration.
    Wearable.DataApi.removeListener(googleApiClient, this);
    Wearable.MessageApi.removeListener(googleApiClient, this);
    googleApiClient.disconnect();
  }

  @Override
  public void onConnected(Bundle bundle) {
    Wearable.DataApi.addListener(googleApiClient, this);
    Wearable.MessageApi.addListener(googleApiClient, this);
    // A "wear:" URI with a path and no host asks for items at that path from every node; the
    // buffer is delivered to the callback asynchronously.
    PendingResult<DataItemBuffer> results = Wearable.DataApi.getDataItems(googleApiClient, Uri.parse("wear:" + PATH));
    results.setResultCallback(new ResultCallback<DataItemBuffer>() {
      @Override
      public void onResult(DataItemBuffer dataItems) {
        // Freezing copies the items out of the buffer, so it can be closed and released before the
        // loop reads them.
        List<DataItem> items = FreezableUtils.freezeIterable(dataItems);
        dataItems.close();
        dataItems.release();
        for (DataItem item : items) {
          // If several nodes publish this path, each non-null list replaces the previous one, so
          // the last item iterated is the one shown.
          if (item.getUri().getPath().equals(PATH)) {
            DataMapItem mapItem = DataMapItem.fromDataItem(item);
            ArrayList<String> calls = mapItem.getDataMap().getStringArrayList(CALLS_KEY);
            if (calls != null) {
              callsListAdapter.setCallRecords(calls);
            }
          }
        }
      }
    });
  }

  @Override
  public void onConnectionSuspended(int i) {

  }

  @Override
  public void onConnectionFailed(ConnectionResult connectionResult) {

  }

  @Override
  public void onDataChanged(DataEventBuffer dataEvents) {
    // The buffer is closed on this thread before the runnable runs, so the events are frozen into
    // copies first.
    final List<DataEvent> events = FreezableUtils.freezeIterable(dataEvents);
    dataEvents.close();
    // Adapter changes and the notifyDataSetChanged they trigger have to happen on the UI thread.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        for (DataEvent event : events) {
          DataItem dataItem = event.getDataItem();
          String eventPath = dataItem.getUri().getPath();
          // The path is matched ignoring case here, unlike the exact match in onConnected.
          if (eventPath.equalsIgnoreCase(PATH)) {
            DataMapItem dataMapItem = DataMapItem.fromDataItem(dataItem);
            ArrayList<String> calls = dataMapItem.getDataMap().getStringArrayList(CALLS_KEY);
            if (calls != null) {
              callsListAdapter.setCallRecords(calls);
            }
          }
        }
      }
    });
  }

  @Override
  public void onMessageReceived(MessageEvent messageEvent) {
    // Messages on any other path are ignored.
    if (messageEvent.getPath().equals(INCOMING_CALL_PATH)) {
      Intent callIntent = new Intent(this, CallActivity.class);
      callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(callIntent);
    }
  }

  /**
   * Keeps the raw record strings and parses each one only when its row is bound.
   */
  private class CallsListAdapter extends BaseAdapter {

    private final LayoutInflater layoutInflater;
    /**
     * setCallRecords replaces this with the caller's list itself, so getCount and getView read
     * that list.
     */
    private ArrayList<String> calls;

    public CallsListAdapter(Context ctx) {
      layoutInflater = LayoutInflater.from(ctx);
      calls = new ArrayList<>();
    }

    @Override
    public int getCount() {
      return calls.size();
    }

    @Override
    public Object getItem(int position) {
      return calls.get(position);
    }

    @Override
    public long getItemId(int position) {
      return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      View view;
      // Inflates only when the ListView offers no recycled row; passing false lets the ListView
      // attach the view itself.
      if (convertView == null) {
        convertView = layoutInflater.inflate(R.layout.calls_list_item, parent, false);
      }
      view = convertView;

      ImageView callTypeImageView = (ImageView) view.findViewById(R.id.callTypeImageView);
      TextView timestampTextView = (TextView) view.findViewById(R.id.timestampTextView);
      TextView durationTextView = (TextView) view.findViewById(R.id.durationTextView);
      TextView farNumberTextView = (TextView) view.findViewById(R.id.farNumberTextView);

      // Pipe-separated record: [1] call type, [2] timestamp, [3] name, [4] number, [5] duration
      String[] call = calls.get(position).split("\\|");

      // For example, "x|2|t|n|p|d" gives call[1] = "2" and the outgoing icon; any value other than
      // 1, 2 or 3 sets no icon.
      if (call[1].equalsIgnoreCase("1")) {
        callTypeImageView.setImageDrawable(CallRecordsActivity.this.getDrawable(R.drawable.icon_calls_incoming));
      } else if (call[1].equalsIgnoreCase("2")) {
        callTypeImageView.setImageDrawable(CallRecordsActivity.this.getDrawable(R.drawable.icon_calls_outgoing));
      } else if (call[1].equalsIgnoreCase("3")) {
        callTypeImageView.setImageDrawable(CallRecordsActivity.this.getDrawable(R.drawable.icon_calls_missed));
      }

      timestampTextView.setText(call[2]);

      farNumberTextView.setText(call[3]);

      durationTextView.setText(call[5]);

      return view;
    }

    public void setCallRecords(ArrayList<String> calls) {
      this.calls = calls;
      // Notifying makes the ListView redraw and call isEmpty again, which toggles the empty view.
      notifyDataSetChanged();
    }

    @Override
    public boolean isEmpty() {
      // The ListView uses this to decide when to show emptyView: true for a null or empty list.
      return (calls == null || calls.isEmpty());
    }
  }
}
