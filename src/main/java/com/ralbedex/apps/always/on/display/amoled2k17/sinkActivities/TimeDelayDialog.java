/*
 * Bottom sheet for picking a delay from a fixed set of choices. onAttach binds the host as the
 * listener. onCreateView loads the stored delay to pre-check the matching radio button. Each
 * button click reports its value in seconds to the host through DelaySelectedListener.
 */
package com.ralbedex.apps.always.on.display.amoled2k17.sinkActivities;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import app.blocker.prefs.BlockerPrefs;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.ralbedex.apps.always.on.display.amoled2k17.R;

public class TimeDelayDialog extends BottomSheetDialogFragment implements View.OnClickListener
{

    /**
     * Set in onAttach, which runs before any view exists, so onClick can use it directly.
     */
    private DelaySelectedListener listener;

    RadioButton disableButton,threeMinButton,fiveMinButton,tenMinButton,fifteenMinButton,thirtyMinButton;

    BlockerPrefs settings;

    Context context;

    /**
     * This context is used for BlockerPrefs. The listener comes from the context passed to
     * onAttach, which also sets this context when the framework recreates the sheet through the
     * no-argument constructor.
     */
    public TimeDelayDialog(Context context)
    {
        this.context=context;
    }

    public TimeDelayDialog()
    {
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        this.context=context;
        try
        {
            // A host that does not implement DelaySelectedListener fails here with a
            // ClassCastException naming the host, rather than later on a click.
            listener=(DelaySelectedListener)context;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(context.toString()+" must implement BottomSheetListener");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view=inflater.inflate(R.layout.time_delay_dialog,container,false);

        // Uses the context saved in onAttach, so the fragment must be attached before its view is
        // built.
        settings=new BlockerPrefs(context);

        disableButton=view.findViewById(R.id.time_delay_disable);
        threeMinButton=view.findViewById(R.id.two_min);
        fiveMinButton=view.findViewById(R.id.five_min);
        tenMinButton=view.findViewById(R.id.ten_min);
        fifteenMinButton=view.findViewById(R.id.fifteen_min);
        thirtyMinButton=view.findViewById(R.id.thirty_min);

        // Every option routes to this fragment's onClick, which tells them apart by view id.
        disableButton.setOnClickListener(this);
        threeMinButton.setOnClickListener(this);
        fiveMinButton.setOnClickListener(this);
        tenMinButton.setOnClickListener(this);
        fifteenMinButton.setOnClickListener(this);
        thirtyMinButton.setOnClickListener(this);

        // Delay values are kept in seconds
        if(settings.getDelayTime()==0)
        {


            // A stored delay of 0 checks the disable option.
            disableButton.setChecked(true);
        }
        else if(settings.getDelayTime()==3*60)
        {
            // This button maps to 3*60 = 180 s, the same value onClick reports for it. The match
            // is exact, so a stored value other than 0, 180, 300, 600, 900 or 1800 leaves no button
            // checked.
            threeMinButton.setChecked(true);

        }
        else if(settings.getDelayTime()==5*60)
        {
            fiveMinButton.setChecked(true);

        }

        else if(settings.getDelayTime()==10*60)
        {
            tenMinButton.setChecked(true);

        }
        else if(settings.getDelayTime()==15*60)
        {
            fifteenMinButton.setChecked(true);

        }
        else if(settings.getDelayTime()==30*60)
        {
            thirtyMinButton.setChecked(true);

        }

        return view;


    }





    @Override
    public void onClick(View view)
    {
        // Only reports the choice; the dialog neither saves the delay nor dismisses itself here.
        // For example, tapping ten_min sends 10*60 = 600.
        switch (view.getId())
        {
            case  R.id.time_delay_disable:
                listener.onDelaySelected(0);
                break;

            case  R.id.two_min:
                listener.onDelaySelected(3*60);
                break;

            case  R.id.five_min:
                listener.onDelaySelected(5*60);
                break;

            case  R.id.ten_min:
                listener.onDelaySelected(10*60);
                break;

            case  R.id.fifteen_min:
                listener.onDelaySelected(15*60);
                break;
            case  R.id.thirty_min:
                listener.onDelaySelected(30*60);
                break;
        }

    }

    /**
     * The hosting activity implements this, and onAttach enforces it.
     */
    public interface DelaySelectedListener
    {
        /**
         * delay is in seconds, with 0 meaning off.
         */
        void onDelaySelected(int delay);

    }


}
