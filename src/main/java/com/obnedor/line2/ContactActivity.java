/*
 * Shows one contact's photo and phone numbers and lets the user call a number or dictate a message
 * to it. The contact comes from a paired node. The launching intent supplies a lookup key and a
 * display name. Once connected, the activity sends "lookup|key" to the first connected node on the
 * contact path, and the node answers with a data item on that same path. onDataChanged then fills
 * the number picker, or selects the number outright if there is only one, and loads the photo
 * asset. The message and call cards act at once when a number is selected. Otherwise they reveal
 * the picker and record which action to finish in onClick.
 */
package com.obnedor.line2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.support.wearable.view.WearableListView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.data.FreezableUtils;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ContactActivity extends Activity implements GoogleApiClient.ConnectionCallbacks,
  GoogleApiClient.OnConnectionFailedListener, DataApi.DataListener, WearableListView.ClickListener {

  private static final String TAG = "WEAR_CONTACT";
  /**
   * DataMap keys read from the reply data item on PATH.
   */
  private static final String CONTACT_PHOTO_KEY = "contactPhoto";
  private static final String CONTACT_NUMBERS_KEY = "contactNumbers";
  /**
   * Values for contactMethod that record which card revealed the number list.
   */
  private static final String MESSAGE = "message";
  private static final String CALL = "call";

  /**
   * Request code for the speech recognizer; onActivityResult checks it before reading results.
   */
  private static final int SPEECH_REQUEST_CODE = 0;

  private ImageView contactPhotoImageView;
  private WearableListView numbersListView;

  private NumbersListAdapter numbersListAdapter;

  private GoogleApiClient googleApiClient;
  private String contactLookupKey = null;
  /**
   * Stays null until a single number arrives or the user picks one from the list; the card
   * handlers branch on it.
   */
  private String selectedNumber = null;
  /**
   * Stays null until a card reveals the number list.
   */
  private String contactMethod = null;
  private String displayName;
  private CardView messageCardView;
  private CardView callCardView;
  /**
   * The same path carries the outgoing lookup message and the incoming reply data item.
   */
  private static final String PATH = "/contact";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_contact);

    contactPhotoImageView = (ImageView) findViewById(R.id.contactPhotoImageView);
    messageCardView = (CardView) findViewById(R.id.messageCardView);
    // callCardView and numbersListView are assigned further down, but these handlers only run
    // after onCreate returns.
    messageCardView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (selectedNumber != null) {
          displaySpeechRecognizer();
        } else {
          // The list is filled only when the contact has more than one number; with no numbers and
          // none selected, the tap does nothing.
          if (numbersListAdapter.numbers.size() > 1) {
            contactMethod = MESSAGE;
            messageCardView.setVisibility(View.GONE);
            callCardView.setVisibility(View.GONE);
            numbersListView.setVisibility(View.VISIBLE);
          }
        }
      }
    });
    callCardView = (CardView) findViewById(R.id.callCardView);
    callCardView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (selectedNumber != null) {
          startCall();
        } else {
          if (numbersListAdapter.numbers.size() > 1) {
            contactMethod = CALL;
            messageCardView.setVisibility(View.GONE);
            callCardView.setVisibility(View.GONE);
            numbersListView.setVisibility(View.VISIBLE);
          }
        }
      }
    });

    numbersListView = (WearableListView) findViewById(R.id.numbersListView);
    numbersListAdapter = new NumbersListAdapter(this);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    numbersListView.setLayoutManager(linearLayoutManager);
    numbersListView.setAdapter(numbersListAdapter);
    numbersListView.setClickListener(this);

    googleApiClient = new GoogleApiClient.Builder(this)
      .addApi(Wearable.API)
      .addConnectionCallbacks(this)
      .addOnConnectionFailedListener(this)
      .build();

    // finish() does not return from onCreate, so the display name below is still read even without
    // a lookup key.
    contactLookupKey = getIntent().getStringExtra("lookupKey");
    if (contactLookupKey == null) {
      Log.i(TAG, "No contact lookup key provided. Finishing activity...");
      finish();
    }

    displayName = getIntent().getStringExtra("displayName");
  }

  @Override
  public void onResume() {
    super.onResume();
    googleApiClient.connect();
  }

  @Override
  public void onPause() {
    super.onPause();
    Wearable.DataApi.removeListener(googleApiClient, this);
    googleApiClient.disconnect();
  }

  @Override
  public void onClick(WearableListView.ViewHolder viewHolder) {
    // The tag is the number string set in onBindViewHolder.
    selectedNumber = viewHolder.itemView.getTag().toString();
    // contactMethod tells which card revealed the list, so one tap both picks the number and
    // finishes that action.
    if (contactMethod.equals(CALL)) {
      startCall();
    } else if (contactMethod.equals(MESSAGE)){
      displaySpeechRecognizer();
    } else {
      messageCardView.setVisibility(View.VISIBLE);
      callCardView.setVisibility(View.VISIBLE);
      numbersListView.setVisibility(View.GONE);
    }
  }

  @Override
  public void onTopEmptyRegionClick() {

  }

  @Override
  public void onConnected(Bundle bundle) {
    Wearable.DataApi.addListener(googleApiClient, this);
    // The data listener is added before the lookup is sent, so the reply item's change reaches
    // onDataChanged.
    getContactDetails();
  }

  @Override
  public void onConnectionSuspended(int i) {

  }

  @Override
  public void onConnectionFailed(ConnectionResult connectionResult) {

  }

  @Override
  public void onDataChanged(DataEventBuffer dataEvents) {
    // The events are frozen before the buffer is closed, because they are read later inside the
    // UI-thread runnable.
    final List<DataEvent> events = FreezableUtils.freezeIterable(dataEvents);
    dataEvents.close();
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        for (DataEvent event : events) {
          DataItem dataItem = event.getDataItem();
          String eventPath = dataItem.getUri().getPath();
          if (eventPath.equalsIgnoreCase(PATH)) {
            DataMapItem dataMapItem = DataMapItem.fromDataItem(dataItem);
            ArrayList<String> numbers = dataMapItem.getDataMap().getStringArrayList(CONTACT_NUMBERS_KEY);
            if (numbers != null) {
              // With two or more numbers, the user has to pick one. With exactly one, it is
              // selected right away. An empty list selects nothing.
              if (numbers.size() > 1) {
                numbersListAdapter.setNumbers(numbers);
              } else if (numbers.size() == 1) {
                selectedNumber = numbers.get(0);
              }

              // The photo is looked for only when a numbers list was present in the same item.
              Asset contactPhotoAsset = dataMapItem.getDataMap().getAsset(CONTACT_PHOTO_KEY);
              if (contactPhotoAsset != null) {
                getContactPhotoFromAsset(contactPhotoAsset);
              }
            }
          }
        }
      }
    });
  }

  private void getContactDetails() {
    PendingResult<NodeApi.GetConnectedNodesResult> pendingResult = Wearable.NodeApi.getConnectedNodes(googleApiClient);
    pendingResult.setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>() {
      @Override
      public void onResult(NodeApi.GetConnectedNodesResult result) {
        // Only the first connected node is asked for the contact
        for (Node node : result.getNodes()) {
          // For a key "k1" the payload is the bytes of "lookup|k1", encoded with the platform
          // default charset.
          byte[] contactLookupKeyMessage = ("lookup" + "|" + contactLookupKey).getBytes();
          Wearable.MessageApi.sendMessage(googleApiClient, node.getId(), PATH, contactLookupKeyMessage);
          break;
        }
      }
    });
  }

  private void getContactPhotoFromAsset(Asset asset) {
    // Opens the asset's data as a stream asynchronously; the decode and view update happen in the
    // callback.
    PendingResult<DataApi.GetFdForAssetResult> pendingResult =
      Wearable.DataApi.getFdForAsset(googleApiClient, asset);
    pendingResult.setResultCallback(new ResultCallback<DataApi.GetFdForAssetResult>() {
      @Override
      public void onResult(DataApi.GetFdForAssetResult result) {
        InputStream inputStream = result.getInputStream();
        Bitmap contactPhotoBitmap = BitmapFactory.decodeStream(inputStream);
        contactPhotoImageView.setImageBitmap(contactPhotoBitmap);

        // Deletes the contact items at this path on every node once a photo has been shown;
        // replies without a photo asset are not deleted here.
        Wearable.DataApi.deleteDataItems(googleApiClient, Uri.parse("wear:" + PATH));
      }
    });
  }

  private void displaySpeechRecognizer() {
    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
      RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

    // The recognized text comes back through onActivityResult with SPEECH_REQUEST_CODE.
    startActivityForResult(intent, SPEECH_REQUEST_CODE);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == SPEECH_REQUEST_CODE && resultCode == RESULT_OK) {
      List<String> results = data.getStringArrayListExtra(
        RecognizerIntent.EXTRA_RESULTS);
      // Only the first entry of the recognizer's result list is sent.
      String spokenText = results.get(0);
      sendSpokenMessage(spokenText);
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  private void sendSpokenMessage(String message) {
    Intent messageConfirmationIntent = new Intent(this, MessageConfirmationActivity.class);
    // The currently selected number is passed as the recipients extra.
    messageConfirmationIntent.putExtra("recipients", selectedNumber);
    messageConfirmationIntent.putExtra("message", message);
    startActivity(messageConfirmationIntent);
  }

  private void startCall() {
    Intent callIntent = new Intent(this, CallConfirmationActivity.class);
    callIntent.putExtra("phoneNumber", selectedNumber);
    callIntent.putExtra("displayName", displayName);
    startActivity(callIntent);
  }

  private class NumbersListAdapter extends WearableListView.Adapter {

    private final LayoutInflater layoutInflater;
    private ArrayList<String> numbers;
    private int selectedIndex = -1;

    public NumbersListAdapter(Context ctx) {
      layoutInflater = LayoutInflater.from(ctx);
      numbers = new ArrayList<>();
    }

    @Override
    public WearableListView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = layoutInflater.inflate(R.layout.favorites_list_item, parent, false);
      // Every row uses the favorites item layout, and the holder keeps its name TextView to show
      // the number.
      return new NumberViewHolder(view);
    }

    @Override
    public void onBindViewHolder(WearableListView.ViewHolder holder, final int position) {
      final NumberViewHolder numberViewHolder = (NumberViewHolder) holder;
      String number = numbers.get(position);
      // onClick reads this tag to learn which number was tapped.
      numberViewHolder.itemView.setTag(number);
      numberViewHolder.nameTextView.setText(number);

      if (position == selectedIndex) {
        numberViewHolder.itemView.setBackgroundColor(getResources().getColor(R.color.line2_blue));
      }

      numberViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Row taps go to the same onClick that the WearableListView click listener calls.
          ContactActivity.this.onClick(numberViewHolder);
        }
      });
    }

    @Override
    public int getItemCount() {
      return numbers.size();
    }

    private class NumberViewHolder extends WearableListView.ViewHolder {

      private TextView nameTextView;

      public NumberViewHolder(View itemView) {
        super(itemView);
        nameTextView = (TextView) itemView.findViewById(R.id.nameTextView);
      }
    }

    public void setNumbers(ArrayList<String> numbers) {
      // Holds the caller's list itself; notifying rebinds the rows with the new numbers.
      this.numbers = numbers;
      notifyDataSetChanged();
    }
  }
}
