/*
 * Lets the user edit the memo the display shows: an on/off switch, a collapsible text panel and a
 * collapsible size panel with a slider, all backed by BlockerPrefs. onCreate binds the views and
 * wires each header row and its arrow button to toggleSizePanel or toggleTextPanel. Opening a
 * panel calls setupSeekBar or setupMemoEditor, which load the stored value and attach apply and
 * cancel handlers. Apply writes to BlockerPrefs, and both buttons collapse the panel.
 * progressValue carries the slider position from the change listener to the size apply button.
 */
package com.ralbedex.apps.always.on.display.amoled2k17.sinkActivities;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.blocker.prefs.BlockerPrefs;

import com.ralbedex.apps.always.on.display.amoled2k17.R;

public class SinkMemoActivity extends AppCompatActivity
{
    /**
     * Created in onCreate before any handler can run; every read and write of memo text, size and
     * enabled state goes through it.
     */
    BlockerPrefs settings;
    TextView memoText,seekBarLabel;
    Button memoButton,sizeArrowButton,textArrowButton;
    RelativeLayout sizePanelLayout,textLayout,sizeLayout,applyLayout,textPanelLayout;
    /**
     * This flag tracks sizePanelLayout, the size slider panel. textExpanded tracks the memo
     * text panel.
     */
    boolean sizeExpanded=false;
    boolean textExpanded=false;

    SeekBar seekBar;
    TextView percentageText;
    /**
     * Overwritten in onCreate with the stored size, then set on each slider change; the size apply
     * button saves this value.
     */
    int progressValue=30;
    private int clampedProgress;


    /**
     * Opens the slider only when the stored memo text differs from the literal "write memo text";
     * otherwise it does nothing.
     */
    public void LinearMemoSize(View view)
    {
        if(!settings.getMemoText().equals("write memo text")){
            setupSeekBar();

        }



    }

    /**
     * Only the opening branch runs setupSeekBar, so the slider reloads the stored size each time
     * the panel opens.
     */
    public void toggleSizePanel(){

        if(sizeExpanded)
        {
            sizePanelLayout.setVisibility(View.GONE);
            sizeArrowButton.setBackgroundResource(R.drawable.down);
            sizeExpanded=false;
        }
        else
        {

            sizePanelLayout.setVisibility(View.VISIBLE);
            sizeArrowButton.setBackgroundResource(R.drawable.up);
            sizeExpanded=true;
            setupSeekBar();
        }


    }


    /**
     * Looks up the editor views and replaces their click handlers. A view holds one click
     * listener, so calling this on every open of the text panel rebinds the handlers rather than
     * stacking them.
     */
    public void setupMemoEditor(){

        EditText memoInput;
        Button apply,cancel;
        memoInput= findViewById(R.id.edt_memo);
        apply=findViewById(R.id.btn_memo_apply);
        cancel=findViewById(R.id.btn_memo_cancel);

        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field stores an empty memo rather than keeping the old text.
                if (memoInput.getText().length()==0){

                    settings.setMemoText("");
                }
                else{

                    settings.setMemoText(memoInput.getText().toString());
                }
                // Reads back from the prefs so the label shows what was saved.
                memoText.setText(settings.getMemoText());
                textPanelLayout.setVisibility(View.GONE);
                textArrowButton.setBackgroundResource(R.drawable.down);
                textExpanded = false;
            }
        });

        // Cancel only hides the panel; typed text is not saved and the label keeps the stored
        // memo.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                textPanelLayout.setVisibility(View.GONE);
                textArrowButton.setBackgroundResource(R.drawable.down);
                textExpanded = false;
            }
        });
    }

    public void toggleTextPanel()
    {
        if(textExpanded)
        {
            textPanelLayout.setVisibility(View.GONE);
            textArrowButton.setBackgroundResource(R.drawable.down);
            textExpanded=false;
        }
        else
        {

            textPanelLayout.setVisibility(View.VISIBLE);
            textArrowButton.setBackgroundResource(R.drawable.up);
            textExpanded=true;
            setupMemoEditor();
        }
    }

    public void initDefaults()
    {



    }


    /**
     * Resets the slider to the stored size on a 0 to 100 range and attaches its listeners. On the
     * first call no change listener is attached yet when setProgress runs, so progressValue keeps
     * the value loaded in onCreate.
     */
    public void setupSeekBar(){



        Button apply,cancel;
        apply=findViewById(R.id.btn_upd_dok);
        cancel = findViewById(R.id.btn_upd_dcancel);

        seekBar=findViewById(R.id.seekBar);
        seekBar.setMax(100);

        seekBar.setProgress(settings.getMemoSize());

        percentageText = findViewById(R.id.txtPercentage);
        percentageText.setText(settings.getMemoSize()+" %");


        // One step per arrow-key press, so keyboard input moves the size one percent at a time.
        seekBar.setKeyProgressIncrement(1);

        int minSize = 20;

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


                // Values at or below 20 set clampedProgress to 20, so 12 gives 20 and 45 gives 45;
                // the label and progressValue take the raw progress.
                if (progress <= minSize)
                {
                    clampedProgress = minSize;
                }
                else
                {
                    clampedProgress = progress;
                }

                progressValue=progress;

                percentageText.setText(progressValue + " %");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sizePanelLayout.setVisibility(View.GONE);
                sizeArrowButton.setBackgroundResource(R.drawable.down);
                sizeExpanded=false;

            }
        });

        // Saves progressValue, so dragging to 45 stores 45, then collapses the panel the same way
        // cancel does.
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                settings.setMemoSize(progressValue);

                sizePanelLayout.setVisibility(View.GONE);
                sizeArrowButton.setBackgroundResource(R.drawable.down);
                sizeExpanded=false;

            }
        });



    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView adds content, so
        // this call and the fullscreen flag come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.sinkact_memo);
        memoText=findViewById(R.id.txt_memos);
        seekBarLabel=findViewById(R.id.txt_bright_seekbar);

        settings=new BlockerPrefs(this);

        memoText.setText(settings.getMemoText());
        memoButton=findViewById(R.id.btn_memo);
        sizeArrowButton=findViewById(R.id.btn_brightness);

        sizePanelLayout=findViewById(R.id.rel_brightness);
        textLayout=findViewById(R.id.rel_Text);
        sizeLayout= findViewById(R.id.rel_size);

        applyLayout=findViewById(R.id.rel_apply);

        textArrowButton = findViewById(R.id.btn_charg_opt);
        textPanelLayout=findViewById(R.id.rel_charg_opt);

        initDefaults();

        progressValue=settings.getMemoSize();

        // The switch icon is set from the stored state so it matches before any tap.
        if(settings.isMemoEnabled()){
            memoButton.setBackgroundResource(R.drawable.sink_toggleon);
        }
        else{
            memoButton.setBackgroundResource(R.drawable.sink_toggleoff);
        }


        seekBarLabel.setText("Size Control");


        memoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap reads the stored state and writes its opposite, keeping the icon and
                // the preference in step.
                if(settings.isMemoEnabled()){
                    memoButton.setBackgroundResource(R.drawable.sink_toggleoff);
                    settings.setMemoEnabled(false);
                }
                else{
                    memoButton.setBackgroundResource(R.drawable.sink_toggleon);
                    settings.setMemoEnabled(true);

                }

            }
        });

        applyLayout.setVisibility(View.VISIBLE);

        // The header row and its arrow button share one toggle, so tapping either opens or closes
        // the same panel and keeps sizeExpanded consistent.
        sizeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                toggleSizePanel();
            }
        });


        sizeArrowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSizePanel();
            }
        });

        textLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleTextPanel();
            }
        });

        textArrowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                toggleTextPanel();
            }
        });






    }


}
