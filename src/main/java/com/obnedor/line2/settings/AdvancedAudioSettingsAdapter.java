/*
 * List adapter for the advanced audio settings screen. It shows four detail rows, for sample rate,
 * echo mode, noise reduction and gain control, read from the app preferences, plus a centred
 * restore-defaults footer. The constructor turns each saved preference into a selection index,
 * which the click listener hands to the selection dialogs and the fragment can change through the
 * setters. The echo, noise and gain indexes are lowered by one when the matching platform audio
 * effect is unavailable.
 */
package com.obnedor.line2.settings;

import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.database.AppPreferences;
import app.ui.AppStyles;
import com.obnedor.line2.audio.SampleRate;
import com.obnedor.line2.R;
import com.obnedor.line2.util.FileLogger;

final class AdvancedAudioSettingsAdapter extends BaseAdapter {
    public AdvancedAudioSettingsAdapter(final AdvancedAudioSettingsFragment fragment) {
        this.fragment = fragment;

        // Maps the stored rate in hertz to a list index: for example, 16000 gives 1. Any rate
        // outside the four listed gives -1.
        final int sampleRate = AppPreferences.getInstance().getSampleRate();
        switch (sampleRate) {
            case 8000:
                sampleRateIndex = 0;
                break;
            case 16000:
                sampleRateIndex = 1;
                break;
            case 44100:
                sampleRateIndex = 2;
                break;
            case 48000:
                sampleRateIndex = 3;
                break;
            default:
                sampleRateIndex = -1;
        }

        final String echoModeString = AppPreferences.getInstance().getEchoMode();
        // An echo string that matches no option leaves the index at its initial 0.
        if (echoModeString.equals(fragment.getString(R.string.enabled)))
            echoModeSelection = 0;
        else if (echoModeString.equals("None"))
            echoModeSelection = 1;
        else if (echoModeString.equals("Conservative"))
            echoModeSelection = 2;
        else if (echoModeString.equals("Moderate"))
            echoModeSelection = 3;
        else if (echoModeString.equals("Aggressive"))
            echoModeSelection = 4;

        // Without a platform echo canceller the index drops by one. For example, a stored "None"
        // becomes 0 instead of 1, and an enabled or unmatched value becomes -1.
        if (!AcousticEchoCanceler.isAvailable())
            --echoModeSelection;

        final String noiseReduction = AppPreferences.getInstance().getNoiseReductionMode();
        // Noise reduction uses the same scheme: enabled is 0 and disabled is 1, and an unmatched
        // value stays 0.
        if (noiseReduction.equals(fragment.getString(R.string.enabled)))
            noiseSuppressionSelection = 0;
        else if (noiseReduction.equals(fragment.getString(R.string.disabled)))
            noiseSuppressionSelection = 1;

        // Lowered by one when no noise suppressor is available, so enabled or unmatched becomes
        // -1.
        if (!NoiseSuppressor.isAvailable())
            --noiseSuppressionSelection;

        final String gainControlMode = AppPreferences.getInstance().getAutomaticGainControlMode();
        // Gain control maps the same way: enabled is 0 and disabled is 1, and each is lowered by
        // one below when the effect is unavailable.
        if (gainControlMode.equals(fragment.getString(R.string.enabled)))
            gainControlSelection = 0;
        else if (gainControlMode.equals(fragment.getString(R.string.disabled)))
            gainControlSelection = 1;

        if (!AutomaticGainControl.isAvailable())
            --gainControlSelection;
    }

    @Override
    public int getCount() {
        // Four setting rows plus the footer. The fixed row positions below assume exactly this
        // count.
        return 5;
    }

    @Override
    public int getItemViewType(int i) {
        // The footer is a plain TextView, so it gets its own view type. getView casts the recycled
        // view to one class or the other and would fail if the two kinds were mixed.
        if (i == footerRow)
            return 1;
        else
            return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only one of the two views is created or recycled, depending on whether the position is
        // the footer.
        DetailedTextRowView view = null;
        TextView view2 = null;
        if (position != footerRow) {
            if (convertView == null)
                view = new DetailedTextRowView(fragment.getActivity());
            else
                view = (DetailedTextRowView) convertView;
            view.setShowDivider(true);
        } else {
            if (convertView == null)
                view2 = new TextView(fragment.getActivity());
            else
                view2 = (TextView) convertView;
        }

        if (position == 0) {
            view.setTitleText(R.string.audio_sample_rate);
            final int sampleRate = AppPreferences.getInstance().getSampleRate();

            // Logs the stored rate at warning level every time the first row is bound.
            FileLogger.logWarning("Sample Rate = " + sampleRate);

            // Looks up the enum label whose hertz equals the stored rate, and throws if a known
            // index has no matching entry. With an index of -1 no detail text is set, so a
            // recycled row keeps its earlier text.
            if (sampleRateIndex != -1) {
                final SampleRate sampleRates[] = SampleRate.values();
                boolean match = false;
                for (int i = 0; i < sampleRates.length; ++i) {
                    if (sampleRates[i].hertz
                            == sampleRate) {
                        match = true;
                        view.setDetailText(sampleRates[i].label);
                        break;
                    }
                }
                if (!match)
                    throw new IllegalArgumentException();
            }
        } else if (position == echoCancellationRow) {
            view.setTitleText(R.string.echo_mode);
            view.setDetailText(AppPreferences.getInstance().getEchoMode());
        } else if (position == noiseSuppressionRow) {
            view.setTitleText(R.string.noise_reduction);
            view.setDetailText(AppPreferences.getInstance().getNoiseReductionMode());
        } else if (position == gainControlRow) {
            view.setTitleText(R.string.gain_control_mode);
            view.setDetailText(AppPreferences.getInstance().getAutomaticGainControlMode());
        } else if (position == footerRow) {
            // The footer is styled on every bind, including recycled views. It is returned here
            // because view is null on this path.
            view2.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            view2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
            view2.setPadding(0,
                    AppStyles.dpToPx(fragment.getActivity(), 12.0f),
                    0,
                    AppStyles.dpToPx(fragment.getActivity(), 12.0f));
            view2.setText(R.string.restore_defaults);
            view2.setTextColor(0xff000000);
            return view2;
        }

        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row, the footer included, can be clicked.
        return true;
    }

    public int getEchoModeSelection() {
        return echoModeSelection;
    }

    public int getNoiseSuppressionSelection() {
        return noiseSuppressionSelection;
    }

    public int getGainControlSelection() {
        return gainControlSelection;
    }

    public int getSampleRateSelection() {
        return sampleRateIndex;
    }

    /**
     * The setters only store the index. Nothing here refreshes the list.
     */
    public void setEchoModeSelection(int i) {
        echoModeSelection = i;
    }

    public void setNoiseSuppressionSelection(int i) {
        noiseSuppressionSelection = i;
    }

    public void setGainControlSelection(int i) {
        gainControlSelection = i;
    }

    public void setSampleRateSelection(int i) {
        sampleRateIndex = i;
    }

    /**
     * Fixed positions of the rows that follow the sample-rate row at 0. getCount, getView and the
     * click listener all rely on this order.
     */
    private int echoCancellationRow = 1;
    private int noiseSuppressionRow = 2;
    private int gainControlRow = 3;
    private int footerRow = 4;

    final AdvancedAudioSettingsFragment fragment;
    /**
     * Selection indexes filled in by the constructor. Each stays 0 before any platform adjustment
     * when its stored string matches no option.
     */
    private int echoModeSelection = 0;
    private int noiseSuppressionSelection = 0;
    private int gainControlSelection = 0;
    private int sampleRateIndex = 0;
}
