/*
 * Shows the signup confirmation screen once a subscription is complete. On first creation it logs
 * a new-account attribution event, whose name depends on whether the platform is Line2, and adds
 * SignupCompletedFragment with the AccountNumber and PlanPrice extras copied into its arguments.
 * After recreation it skips both, so the event is not logged twice and the restored fragment is
 * reused.
 */
package com.obnedor.line2.signup;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.appsflyer.AppsFlyerLib;
import com.obnedor.line2.NumberManager;
import com.obnedor.line2.Line2Activity;
import com.obnedor.line2.Line2App;
import com.obnedor.line2.Line2FragmentActivity;

import app.database.PlatformConfig;

public class SignupCompletedActivity extends Line2FragmentActivity
{

  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    getSupportActionBar().hide();
    if (savedInstanceState == null)
    {
      PlatformConfig config = NumberManager.getInstance().getPlatform().source;
      AppsFlyerLib AppsFlyer = AppsFlyerLib.getInstance();
      if (config == PlatformConfig.Line2)
      {
        AppsFlyer.logEvent(Line2App.getInstance(), "android_new_account", null);
      }
      else
      {
        AppsFlyer.logEvent(Line2App.getInstance(), "android_new_account_UPL", null);
      }
      SignupCompletedFragment fragment = new SignupCompletedFragment();
      Intent intent = getIntent();
      Bundle args = new Bundle();
      args.putString("AccountNumber", intent.getStringExtra("AccountNumber"));
      args.putString("PlanPrice", intent.getStringExtra("PlanPrice"));
      fragment.setArguments(args);
      FragmentManager manager = getSupportFragmentManager();
      FragmentTransaction transaction = manager.beginTransaction();
      transaction.add(android.R.id.content, fragment, "SignupCompleted");
      transaction.commit();
    }
  }

  @Override
  public final void onBackPressed()
  {
    // Back goes forward to Line2Activity and finishes this screen instead of returning to the
    // previous one.
    Intent i =  new Intent(this, Line2Activity.class);
    startActivity(i);
    finish();
  }

}
