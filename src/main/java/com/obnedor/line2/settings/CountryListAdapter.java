/*
 * Feeds a country spinner from a server response. loadCountries builds (display name, country
 * code) pairs behind a disabled placeholder row, and getSelectedValue reports the chosen code.
 * selectCountry moves the owning fragment's spinner to a code and loads that country's states into
 * the state adapter.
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

final class CountryListAdapter
  extends BaseAdapter
{
  final ChangeE911AddressFragment fragment;
  private final Context context;
  /**
   * Each pair holds the shown name first and the country code second; after loading, index 0 is
   * the placeholder with an empty code.
   */
  private ArrayList<Pair<String,String>> countries = new ArrayList();
  /**
   * -1 means nothing is selected; loadCountries resets it to 0, the placeholder.
   */
  private int selectedIndex = -1;
  
  public CountryListAdapter(ChangeE911AddressFragment owner, FragmentActivity context)
  {  
    this.fragment = owner;
    this.context = context;
    this.countries = new ArrayList();
  }
  
  @Override
  public final int getCount()
  {
    return countries.size();
  }
  
  @Override
  public final Object getItem(int position)
  {
    return countries.get(position);
  }
  
  @Override
  public final long getItemId(int position)
  {
    return position;
  }
  
  public final String getSelectedValue() {
    // Returns "" when the list is empty, when no index is set, or when the placeholder at 0 is
    // selected.
    if ((countries.size() > 0) && (selectedIndex != -1)) {
      return (String)((Pair)countries.get(selectedIndex)).second;
    }
    return "";
  }
  
  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    TextView view;
    // A recycled row is assumed to be a TextView made by this method; new rows get 16sp
    // single-line text, ellipsized at the end, with 4dp padding on every side.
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
    view.setText((CharSequence)((Pair)countries.get(position)).first);
    
    return view;
  }
  
  @Override
  public final boolean hasStableIds()
  {
    return true;
  }
  
  @Override
  public final boolean isEnabled(int position) {
    // Row 0 is the placeholder, so it cannot be picked.
    return position != 0;
  }
  
  public final void loadCountries(LaxResponse response)
  {
    countries.clear();
    org.json.JSONObject obj = response.getJson();
    // The response must carry a "countries" array; with two entries the list ends up with three
    // rows, placeholder first.
    org.json.JSONArray arr = obj.optJSONArray("countries");
    int count = arr.length();
    countries.add(Pair.create(context.getString(2131821407), ""));
    for (int i = 0; i < count; i++)
    {
      org.json.JSONObject country = arr.optJSONObject(i);
      String countryName = country.optString("name");
      
      String countryCode = country.optString("countryCode");
      countries.add(Pair.create(countryName, countryCode));
    }
    selectedIndex = 0;
    notifyDataSetChanged();
  }
  
  public final void selectCountry(String code, String state)
  {
    // Matching ignores case and stops at the first hit. With no match, the spinner and the states
    // stay as they were, and selectedIndex is not changed here.
    for (int i = 0; i < countries.size(); i++) {
      String countryCode = (String)((Pair)countries.get(i)).second;
      if (countryCode.equalsIgnoreCase(code))
      {
        fragment.addressView.getCountrySpinner().setSelection(i);
        fragment.stateAdapter.loadStates(fragment.countriesAndStates, code, state);
        break;
      }
    }
  }
  
  public final void setSelectedIndex(int index) {
    selectedIndex = index;
  }
}
