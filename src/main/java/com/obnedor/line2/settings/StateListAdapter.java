/*
 * Feeds the state spinner of the E911 address form. loadStates finds the chosen country in a
 * response and fills (display name, state code) pairs behind a country-specific placeholder. It
 * also relabels the state field and selects the requested state on the fragment's spinner.
 * getSelectedValue then reports the chosen code.
 */
package com.obnedor.line2.settings;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.api.LaxResponse;
import app.ui.AppStyles;

import java.util.ArrayList;

final class StateListAdapter
  extends BaseAdapter
{
  final ChangeE911AddressFragment fragment;
  /**
   * -1 means none is chosen; after loadStates it is always 0 or higher.
   */
  public int selectedIndex = -1;
  private final Context context;
  private ArrayList<Pair<String,String>> states;
  
  public StateListAdapter(ChangeE911AddressFragment owner, FragmentActivity context)
  {  
    this.fragment = owner;
    this.context = context;
    this.states = new ArrayList();
  }
  
  @Override
  public final int getCount()
  {
    return states.size();
  }
  
  @Override
  public final Object getItem(int position)
  {
    return states.get(position);
  }
  
  @Override
  public final long getItemId(int position)
  {
    return position;
  }
  
  public final String getSelectedValue() {
    if ((states.size() > 0) && (selectedIndex != -1)) {
      // Returns "" for an empty list, for no selection, or for the placeholder at index 0.
      return (String)((Pair)states.get(selectedIndex)).second;
    }
    return "";
  }
  
  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    TextView view;
    if (convertView != null) {
      view = (TextView)convertView;
    } else {
      view = new TextView(context);
      view.setTypeface(AppStyles.getDefaultTypeface());
      view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
      view.setSingleLine(true);
      view.setEllipsize(TextUtils.TruncateAt.END);
      int y = AppStyles.dpToPx(context, 4.0f);
      view.setPadding(y, y, y, y);
    }
    view.setText((CharSequence)((Pair)states.get(position)).first);
    
    // The color is set on every call, so recycled rows get it too.
    view.setTextColor(fragment
      .getResources().getColor(2131034148));
    
    return view;
  }
  
  @Override
  public final boolean isEnabled(int position)
  {
    // Row 0 is the placeholder and cannot be chosen.
    return position != 0;
  }
  
  public final void loadStates(LaxResponse response, String countryCode, String stateCode)
  {
    states.clear();
    org.json.JSONObject obj = response.getJson();
    org.json.JSONArray arr = obj.optJSONArray("countries");
    org.json.JSONObject found = null;
    // Case is ignored, and the scan has no break, so if the response lists a code twice, the last
    // match wins.
    for (int i = 0; i < arr.length(); i++) {
      org.json.JSONObject country = arr.optJSONObject(i);
      if (countryCode.equalsIgnoreCase(country.optString("countryCode")))
      {
        found = country;
      }
    }
    // These checks are exact, unlike the scan: countryCode "us" still finds its states but gets
    // the generic placeholder and label.
    if (countryCode.equals("US")) {
      states.add(Pair.create(context.getString(2131821410), ""));
      fragment.addressView.getStateLabel().setText(context.getString(2131821465));
    } else if (countryCode.equals("CA")) {
      states.add(Pair.create(context.getString(2131821409), ""));
      fragment.addressView.getStateLabel().setText(context.getString(2131821347));
    } else {
      states.add(Pair.create(context.getString(2131821411), ""));
      fragment.addressView.getStateLabel().setText(context.getString(2131821467));
    }
    // If no country matched, only the placeholder row remains.
    if (found != null)
    {
      org.json.JSONArray arr2 = found.optJSONArray("states");
      int count = arr2.length();
      for (int i = 0; i < count; i++) {
        org.json.JSONObject state = arr2.optJSONObject(i);
        String stateName = state.optString("name");
        String code = state.optString("stateCode");
        states.add(Pair.create(stateName, code));
      }
    }
    boolean stateFound = false;
    // A null or unmatched stateCode falls back to the placeholder at 0; an empty one matches the
    // placeholder's empty code directly.
    for (int i = 0; i < states.size(); i++) {
      if (((String)((Pair)states.get(i)).second).equalsIgnoreCase(stateCode))
      {
        fragment.addressView.getStateSpinner().setSelection(i);
        selectedIndex = i;
        stateFound = true;
        break;
      }
    }
    if (!stateFound)
    {
      fragment.addressView.getStateSpinner().setSelection(0);
      selectedIndex = 0;
    }
    notifyDataSetChanged();
  }
}
