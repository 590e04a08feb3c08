/*
 * Shows a list of clock styles. When the user taps a row and confirms it in a yes/no dialog, the
 * row's index is saved as the clock style in preferences and the screen closes. Choosing NO only
 * dismisses the dialog and leaves the list open.
 */
package com.ralbedex.apps.always.on.display.amoled2k17.sinkActivities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.ralbedex.apps.always.on.display.amoled2k17.R;
import app.ui.adapter.ClockListAdapter;
import app.blocker.prefs.BlockerPrefs;

public class SinkClocksListActivity extends AppCompatActivity
{

    ListView clockList;
    ClockListAdapter adapter;
    BlockerPrefs settings;


    /**
     * position is the tapped row index; it is final so the dialog's YES listener can still read it
     * after this method returns.
     */
    public void confirmSelection(final int position)
    {
        new AlertDialog.Builder(this)
                .setTitle("Confirm selection...")
                .setMessage("Are you sure you want select this?")
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {

                        // Stores the raw list position as the clock style, so the saved value
                        // equals the row index.
                        settings.setClockStyle(position);
                        // The screen closes only after the choice has been saved.
                        finish();

                    }
                })
                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {

                        dialog.cancel();
                    }
                }).show();

    }



    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sinkact_clockslist);
        clockList=findViewById(R.id.lv_clocks);
        settings=new BlockerPrefs(this);
        adapter=new ClockListAdapter(this,23);

        clockList.setAdapter(adapter);
        clockList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // Selection is not saved on tap; it waits for the user to confirm in the dialog.
                confirmSelection(position);

            }
        });

    }



    @Override
    protected void onDestroy()
    {

        // Detaches the adapter from the list before teardown; the null check guards against
        // clockList never having been set.
        if(clockList!=null)
            clockList.setAdapter(null);
        super.onDestroy();
    }
}
