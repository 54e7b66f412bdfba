/*
 * Keeps a voicemail list in step with a Wearable data item. The GoogleApiClient connects in
 * onResume, and onConnected both registers for data changes and fetches the current items, so the
 * list shows what is already synced and then each later change. Each matching item's string list
 * replaces the adapter's data. Listening stops and the client disconnects in onPause.
 */
package com.obnedor.line2;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.data.FreezableUtils;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataItemBuffer;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the voicemails the phone syncs under the "/voicemail" data path, in the call records
 * screen's layout. Each entry is "id|date|name|duration|".
 */
public class VoicemailActivity extends Activity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
  DataApi.DataListener {

  /**
   * Compared exactly with a data item's path; items under any other path are ignored.
   */
  private static final String PATH = "/voicemail";
  private static final String VOICEMAIL_KEY = "voicemail";

  private GoogleApiClient googleApiClient;
  private VoicemailListAdapter voicemailListAdapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_call_records);

    ListView voicemailListView = (ListView) findViewById(R.id.callRecordsListView);
    voicemailListAdapter = new VoicemailListAdapter(this);
    voicemailListView.setAdapter(voicemailListAdapter);
    voicemailListView.setDivider(null);
    voicemailListView.setDividerHeight(0);
    voicemailListView.setEmptyView(findViewById(R.id.emptyView));

    googleApiClient = new GoogleApiClient.Builder(this)
      .addApi(Wearable.API)
      .addConnectionCallbacks(this)
      .addOnConnectionFailedListener(this)
      .build();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Connecting is asynchronous; the list fills only after onConnected runs.
    googleApiClient.connect();
  }

  @Override
  public void onPause() {
    super.onPause();
    // The listener is removed while the client is still connected, before the disconnect.
    Wearable.DataApi.removeListener(googleApiClient, this);
    googleApiClient.disconnect();
  }

  @Override
  public void onConnected(Bundle bundle) {
    Wearable.DataApi.addListener(googleApiClient, this);
    Wearable.DataApi.getDataItems(googleApiClient, Uri.parse("wear:" + PATH)).setResultCallback(new ResultCallback<DataItemBuffer>() {
      @Override
      public void onResult(DataItemBuffer dataItems) {
        // freezeIterable copies the items so they stay usable after the buffer is released on the
        // next line.
        List<DataItem> items = FreezableUtils.freezeIterable(dataItems);
        dataItems.release();
        for (DataItem item : items) {
          showVoicemails(item);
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
    // Events are frozen before the buffer is closed, the same way as in the item fetch.
    List<DataEvent> events = FreezableUtils.freezeIterable(dataEvents);
    dataEvents.close();
    for (DataEvent event : events) {
      // Only TYPE_CHANGED is handled; a deleted item leaves the list as it was.
      if (event.getType() == DataEvent.TYPE_CHANGED) {
        showVoicemails(event.getDataItem());
      }
    }
  }

  private void showVoicemails(DataItem item) {
    if (item.getUri().getPath().equals(PATH)) {
      ArrayList<String> voicemails = DataMapItem.fromDataItem(item).getDataMap().getStringArrayList(VOICEMAIL_KEY);
      // A missing "voicemail" key gives null and keeps the current list.
      if (voicemails != null) {
        voicemailListAdapter.setVoicemails(voicemails);
      }
    }
  }

  private class VoicemailListAdapter extends BaseAdapter {

    private final LayoutInflater layoutInflater;
    /**
     * Starts empty so getCount works before the first sync; setVoicemails replaces it with the
     * list read from the data map.
     */
    private ArrayList<String> voicemails = new ArrayList<>();

    public VoicemailListAdapter(Context ctx) {
      layoutInflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getCount() {
      return voicemails.size();
    }

    @Override
    public Object getItem(int position) {
      return voicemails.get(position);
    }

    @Override
    public long getItemId(int position) {
      return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // A recycled row is reused as it is; every shown field is set again below, so nothing stale
      // remains.
      if (convertView == null) {
        convertView = layoutInflater.inflate(R.layout.calls_list_item, parent, false);
      }
      // split takes a regex, so the "|" is escaped. Trailing empty strings are dropped, so
      // "7|t|n|0:31|" gives four fields, and field 0 is not shown. Each entry needs at least four
      // fields.
      String[] voicemail = voicemails.get(position).split("\\|");
      convertView.findViewById(R.id.callTypeImageView).setVisibility(View.GONE);
      ((TextView) convertView.findViewById(R.id.timestampTextView)).setText(voicemail[1]);
      ((TextView) convertView.findViewById(R.id.farNumberTextView)).setText(voicemail[2]);
      ((TextView) convertView.findViewById(R.id.durationTextView)).setText(voicemail[3]);
      return convertView;
    }

    public void setVoicemails(ArrayList<String> voicemails) {
      // notifyDataSetChanged makes the list rebind its rows from the new data.
      this.voicemails = voicemails;
      notifyDataSetChanged();
    }
  }
}
