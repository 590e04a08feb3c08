/*
 * Lets the user set up a picture clock face: it shows one of seven bundled pictures, or one picked
 * from the gallery, with the hour, date and battery text in the stored clock color. A floating
 * menu offers exit, apply, preview, add photo and change color. Apply and Preview both copy the
 * picture view into a bitmap on the main thread, then in the background store clock style 37 and
 * that bitmap as Base64 PNG in BlockerPrefs. Apply then shows a confirmation dialog and Preview
 * opens SinkLockActivity. The static activeMode records which of these last ran, and onPause and
 * onResume use it to decide whether the style and picture code read at creation are written back.
 */
package com.ralbedex.apps.always.on.display.amoled2k17.sinkMainClocks;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.chrisbanes.photoview.PhotoView;
import com.ralbedex.apps.always.on.display.amoled2k17.R;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkActivities.SinkLockActivity;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionButton;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionLayout;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionHelper;
import com.wangjie.rapidfloatingactionbutton.contentimpl.labellist.RFACLabelItem;
import com.wangjie.rapidfloatingactionbutton.contentimpl.labellist.RapidFloatingActionContentLabelList;

import app.ui.adapter.ColorListAdapter;
import app.overlay.StatusEvent;
import app.blocker.prefs.BlockerPrefs;
import app.core.aod.always.on.display.common.startup.StartupConfigurer;
import app.overlay.AutoStartHelper;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the label-list listener so that taps on a menu item's icon and on its label both come
 * back to this activity.
 */
public class SinkPicSetActivity extends AppCompatActivity
        implements RapidFloatingActionContentLabelList.OnRapidFloatingActionContentLabelListListener {

    /**
     * Static so the apply task can reach the dialog after it is built. onDestroy dismisses it if
     * it is still showing, so the window does not outlive the activity, and clears the field, so
     * it does not keep the activity in memory.
     */
    public static AlertDialog applyDialog;
    /**
     * 0 means neither Apply nor Preview has started, 1 means Apply and 2 means Preview. It is
     * static, so it outlives an instance, and onDestroy sets it back to 0.
     */
    static int activeMode = 0;
    BlockerPrefs prefs;
    /**
     * Clock color read from prefs in onCreate. Exit and Back write it back, so any change to the
     * stored color made while this screen was open is undone.
     */
    int savedClockColor = Color.WHITE;
    /**
     * Clock style and picture code as they were in onCreate, kept so onPause and onResume can
     * restore them when the new picture should not stick.
     */
    int initialClockId = 0;
    String initialPictureCode = null;
    ColorListAdapter colorAdapter;
    private GridView colorGrid;
    /**
     * Filled by loadPictureIds with seven drawable ids, so pictureIndex must stay in 0 to 6 or the
     * get in onCreate throws.
     */
    private ArrayList<Integer> pictureIds = new ArrayList<>();
    int pictureIndex = 0;
    RapidFloatingActionButton rapidFloatingButton;
    RapidFloatingActionHelper rapidFloatingHelper;
    RapidFloatingActionLayout rapidFloatingLayout;
    PhotoView pictureView;
    RelativeLayout colorLayout;
    TextView hourText;
    TextView dateText;
    TextView batteryText;
    ProgressBar progressBar;
    /**
     * Both tasks are kept so onDestroy can cancel them. previewTask is also cancelled when a new
     * preview starts.
     */
    PreviewSaveTask previewTask;
    ApplySaveTask applyTask;

    /**
     * Static and given the activity explicitly, so ApplySaveTask can call it from its
     * onPostExecute.
     */
    private static void showApplyDialog(final SinkPicSetActivity activity) {
        try {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                @SuppressLint("InflateParams")
                View dialogView = inflater.inflate(R.layout.sinkapply_dialog, null);
                AlertDialog.Builder applyDialogBuilder = new AlertDialog.Builder(activity);
                // Not cancelable, so Back and touches outside do nothing; only the Done view in
                // the layout closes the dialog.
                applyDialogBuilder.setCancelable(false);
                TextView applyDoneButton = dialogView.findViewById(R.id.applyDone);
                try {
                    applyDialogBuilder.setView(dialogView);
                    applyDialog = applyDialogBuilder.create();
                    if (applyDialog.getWindow() != null) {
                        // Makes the window itself transparent, so only the inflated layout's own
                        // background is drawn.
                        applyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }
                    applyDialog.show();

                    applyDoneButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            applyDialog.dismiss();
                            StartupConfigurer configurer = new AutoStartHelper();
                            // When configure returns false the activity finishes at once; when it
                            // returns true the activity stays open.
                            if (!configurer.configure(activity)) {
                                activity.finish();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * PNG is lossless, so the quality of 100 has no effect. Base64.DEFAULT breaks the output into
     * lines, and the string goes into prefs as is.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
    }

    private void initRapidFloatingMenu() {
        // Content shown when the floating button is expanded; this activity receives its clicks.
        RapidFloatingActionContentLabelList content = new RapidFloatingActionContentLabelList(SinkPicSetActivity.this);
        content.setOnRapidFloatingActionContentLabelListListener(this);
        List<RFACLabelItem> items = new ArrayList<>();

        RFACLabelItem exit = new RFACLabelItem<>();
        exit.setResId(R.drawable.sink_pic_close);
        // -1 is the ARGB int 0xFFFFFFFF, so each icon is drawn white.
        exit.setIconNormalColor(-1);
        exit.setLabel("Exit");
        // The click handlers switch on the item's list position, not on this wrapper value.
        exit.setWrapper(0);
        items.add(exit);

        RFACLabelItem apply = new RFACLabelItem<>();
        apply.setResId(R.drawable.sink_pic_apply);
        apply.setIconNormalColor(-1);
        apply.setLabel("Apply");
        apply.setWrapper(1);
        items.add(apply);

        RFACLabelItem preview = new RFACLabelItem<>();
        preview.setResId(R.drawable.sink_pic_preview);
        preview.setIconNormalColor(-1);
        preview.setLabel("Preview");
        preview.setWrapper(2);
        items.add(preview);

        RFACLabelItem addPhoto = new RFACLabelItem<>();
        addPhoto.setResId(R.drawable.sink_pic_add);
        addPhoto.setIconNormalColor(-1);
        addPhoto.setLabel("Add Photo");
        addPhoto.setWrapper(3);
        items.add(addPhoto);

        RFACLabelItem changeColor = new RFACLabelItem<>();
        changeColor.setResId(R.drawable.sink_pic_color);
        changeColor.setIconNormalColor(-1);
        changeColor.setLabel("Change Color");
        changeColor.setWrapper(3);
        items.add(changeColor);

        // The order of adds sets the click indexes: 0 Exit, 1 Apply, 2 Preview, 3 Add Photo, 4
        // Change Color.
        content.setItems(items);
        rapidFloatingHelper = new RapidFloatingActionHelper(getApplicationContext(),
                rapidFloatingLayout, rapidFloatingButton, content);
        // Binds the content to rapidFloatingLayout and rapidFloatingButton, so both fields must
        // already be found before this runs, as onCreate does.
        rapidFloatingHelper.build();

    }

    private void loadPictureIds() {
        pictureIds.clear();
        pictureIds.add(R.drawable.sink_pic1);
        pictureIds.add(R.drawable.sink_pic2);
        pictureIds.add(R.drawable.sink_pic3);
        pictureIds.add(R.drawable.sink_pic4);
        pictureIds.add(R.drawable.sink_pic5);
        pictureIds.add(R.drawable.sink_pic6);
        pictureIds.add(R.drawable.sink_pic7);
    }

    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // Request code 23 is the one onActivityResult checks. Any other code is treated as no
        // image picked.
        startActivityForResult(intent, 23);
    }

    public void setupColorGrid() {
        colorAdapter = new ColorListAdapter(SinkPicSetActivity.this, 14, 1);
        // Lives inside colorLayout, which Change Color shows and Back or the other menu items
        // hide.
        colorGrid = findViewById(R.id.gv_color);
        colorGrid.setAdapter(colorAdapter);
        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Clicks on grid items are not handled here.
            }
        });
    }

    /**
     * Builds the weekday abbreviation, a comma with no space, the two-digit day and the full month
     * name, all in US English. The weekday comes from a second Date taken a moment later than the
     * first.
     */
    public void updateDate() {
        final Calendar calendar = Calendar.getInstance();
        Date now = calendar.getTime();
        String dayAndMonth = new SimpleDateFormat("dd MMMM", Locale.US).format(now);
        String weekDay = new SimpleDateFormat("EE", Locale.US).format(new Date());
        dateText.setText(weekDay + "," + dayAndMonth);
    }

    @Override
    public void onRFACItemIconClick(int index, RFACLabelItem item) {

        // Same index order as the items built in initRapidFloatingMenu.
        switch (index) {
            // Exit saves savedClockColor back through setClockColor before finishing, the same as the
            // final step in onBackPressed.
            case 0:
                if (colorLayout.isShown()) {
                    colorLayout.setVisibility(View.GONE);
                }
                prefs.setClockColor(savedClockColor);

                finish();

                break;
            case 1:
                try {

                    if (colorLayout.isShown()) {
                        colorLayout.setVisibility(View.GONE);
                    }

                    // Spinner stays up until ApplySaveTask's onPostExecute hides it.
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.bringToFront();
                    // Set before the task runs, so the onPause that follows does not restore the
                    // old style and picture, and onResume keeps the applied picture.
                    activeMode = 1;
                    applyTask = new ApplySaveTask(SinkPicSetActivity.this);
                    applyTask.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case 2:
                try {

                    if (colorLayout.isShown()) {
                        colorLayout.setVisibility(View.GONE);
                    }

                    // Only the newest preview is kept in previewTask; the old one is asked to
                    // cancel first.
                    if (previewTask != null) {
                        previewTask.cancel(true);
                    }
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.bringToFront();
                    // Mode 2 makes onResume restore initialPictureCode once the user returns from
                    // SinkLockActivity.
                    activeMode = 2;
                    previewTask = new PreviewSaveTask(SinkPicSetActivity.this);
                    previewTask.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {

                    if (colorLayout.isShown()) {
                        colorLayout.setVisibility(View.GONE);
                    }
                    pickImage();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                try {
                    // Stays open until Back or another menu item hides it.
                    colorLayout.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

        // Collapses the menu after every choice, including indexes not handled above.
        rapidFloatingHelper.toggleContent();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == 23) {
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        if (progressBar != null && !progressBar.isShown()) {
                            progressBar.setVisibility(View.VISIBLE);
                            progressBar.bringToFront();
                        }
                        Uri uri = data.getData();

                        // Decodes asynchronously; the spinner stays up until one of the two target
                        // callbacks runs.
                        RequestBuilder<Bitmap> bitmapRequest = Glide.with(this).asBitmap();
                        bitmapRequest.load(uri);
                        // Keeps the bitmap in ordinary memory and prefers RGB_565, two bytes per
                        // pixel instead of four, so a 1000 by 1000 picture takes about 2 MB
                        // instead of 4 MB.
                        bitmapRequest.disallowHardwareConfig().format(DecodeFormat.PREFER_RGB_565).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onLoadFailed(Drawable placeholder) {
                                super.onLoadFailed(placeholder);
                                if (progressBar != null && progressBar.isShown()) {
                                    progressBar.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                if (progressBar != null && progressBar.isShown()) {
                                    progressBar.setVisibility(View.GONE);
                                }
                                // The picked image replaces the bundled one in pictureView, which
                                // is the view Apply and Preview capture.
                                pictureView.setImageBitmap(resource);
                            }

                        });
                    } else {
                        if (progressBar != null && progressBar.isShown()) {
                            progressBar.setVisibility(View.GONE);
                        }
                        Toast.makeText(getApplicationContext(), "You haven't picked Image", Toast.LENGTH_LONG).show();
                    }
                } else {
                    if (progressBar != null && progressBar.isShown()) {
                        progressBar.setVisibility(View.GONE);
                    }
                    Toast.makeText(getApplicationContext(), "You haven't picked Image", Toast.LENGTH_LONG).show();
                }
            } else {
                if (progressBar != null && progressBar.isShown()) {
                    progressBar.setVisibility(View.GONE);
                }
                Toast.makeText(getApplicationContext(), "You haven't picked Image", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            if (progressBar != null && progressBar.isShown()) {
                progressBar.setVisibility(View.GONE);
            }
            Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_LONG).show();
            // Logged at info level with the tag "pic", after the user has already been told.
            Log.i("pic", "onActivityResult: error" + e.toString());
        }
    }


    /**
     * Back closes things in order: first the open menu content, then the color panel. Only when
     * both are closed does it save savedClockColor and finish.
     */
    @Override
    public void onBackPressed() {
        if (rapidFloatingLayout != null && rapidFloatingLayout.getContentView().isShown()) {
            rapidFloatingLayout.collapseContent();
        } else {
            if (colorLayout.isShown()) {
                colorLayout.setVisibility(View.GONE);
            } else {
                prefs.setClockColor(savedClockColor);
                finish();
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sinkact_pictureset_new);
        // Registered before the views are found; onDestroy unregisters only if still registered.
        EventBus.getDefault().register(this);
        prefs = new BlockerPrefs(this);
        // Read once here and never refreshed, so Exit and Back always restore this value.
        savedClockColor = prefs.getClockColor();
        rapidFloatingButton = findViewById(R.id.activity_main_rfab);
        dateText = findViewById(R.id.dateTextView);
        batteryText = findViewById(R.id.batteryText);

        rapidFloatingLayout = findViewById(R.id.activity_main_rfal);
        colorLayout = findViewById(R.id.rel_color);
        // Shows the stored level followed by a percent sign and a space, for example "80% ".
        batteryText.setText(prefs.getBatteryLevel() + "% ");
        initialClockId = prefs.getClockStyle();
        initialPictureCode = prefs.getPictureCode();
        pictureView = findViewById(R.id.pictureImageSet);
        hourText = findViewById(R.id.pictureHour);
        hourText.setTextColor(prefs.getClockColor());
        progressBar = findViewById(R.id.progressBar);
        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                // Defaults to 0 when the extra is missing; there is no range check here against
                // the seven entries.
                pictureIndex = getIntent().getIntExtra("pictureNumber", 0);
            }
        }
        // Must run before the load below, since the list starts empty.
        loadPictureIds();

        // Shows sink_pic1 while the chosen drawable loads and caches it on disk.
        Glide.with(this)
                .load(pictureIds.get(pictureIndex))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.sink_pic1)
                .into(pictureView);

        initRapidFloatingMenu();
        setupColorGrid();
        updateDate();

    }

    @Override
    protected void onDestroy() {
        // activeMode is static, so it is cleared here or the next instance would start in the last
        // mode used.
        activeMode = 0;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (applyTask != null) {
            applyTask.cancel(true);
        }
        if (previewTask != null) {
            previewTask.cancel(true);
        }
        if (applyDialog != null && applyDialog.isShowing()) {
            applyDialog.dismiss();
        }
        applyDialog = null;
        super.onDestroy();
    }

    /**
     * Sticky, so the last StatusEvent posted before registration is still delivered. It runs on
     * the main thread because it touches views.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StatusEvent messageEvent) {
        // The event's contents are not read; all three texts are simply recoloured from the stored
        // clock color.
        hourText.setTextColor(prefs.getClockColor());
        dateText.setTextColor(prefs.getClockColor());
        batteryText.setTextColor(prefs.getClockColor());
    }


    @Override
    protected void onPause() {
        super.onPause();
        // With no Apply or Preview started, leaving the screen restores the style and picture code
        // read at creation.
        if (activeMode == 0) {
            prefs.setClockStyle(initialClockId);
            prefs.setPictureCode(initialPictureCode);
        }
    }

    /**
     * initialClockId is written back on every resume. The picture code is restored only after a
     * preview (mode 2), so an applied picture (mode 1) stays.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Every resume writes the initial style back, even after an Apply set style 37.
        prefs.setClockStyle(initialClockId);
        if (activeMode == 2) {
            prefs.setPictureCode(initialPictureCode);
        }


        // Hours and minutes go on separate lines. At 14:05 this gives "14\n05" in 24-hour mode and
        // "02\n05" in 12-hour mode, with no AM or PM.
        String timeText = "";
        if (DateFormat.is24HourFormat(this)) {
            timeText = new SimpleDateFormat("HH", Locale.getDefault()).format(new Date());
            timeText = timeText + "\n" + new SimpleDateFormat("mm", Locale.getDefault()).format(new Date());
        } else {
            timeText = new SimpleDateFormat("hh", Locale.getDefault()).format(new Date());
            timeText = timeText + "\n" + new SimpleDateFormat("mm", Locale.getDefault()).format(new Date());
        }

        hourText.setText(timeText);


    }

    /**
     * Same actions as onRFACItemIconClick for indexes 0 to 4.
     */
    @Override
    public void onRFACItemLabelClick(int index, RFACLabelItem item) {
        switch (index) {
            case 0:
                if (colorLayout.isShown()) {
                    colorLayout.setVisibility(View.GONE);
                }
                prefs.setClockColor(savedClockColor);
                finish();

                break;
            case 1:
                try {

                    if (colorLayout.isShown()) {
                        colorLayout.setVisibility(View.GONE);
                    }

                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.bringToFront();
                    activeMode = 1;
                    // Only the label path shows this toast, and it appears before the task has
                    // stored anything.
                    Toast.makeText(this, "Applied", Toast.LENGTH_SHORT).show();
                    applyTask = new ApplySaveTask(SinkPicSetActivity.this);
                    applyTask.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case 2:
                try {

                    if (colorLayout.isShown()) {
                        colorLayout.setVisibility(View.GONE);
                    }

                    if (previewTask != null) {
                        previewTask.cancel(true);
                    }
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.bringToFront();
                    activeMode = 2;
                    previewTask = new PreviewSaveTask(SinkPicSetActivity.this);
                    previewTask.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {

                    if (colorLayout.isShown()) {
                        colorLayout.setVisibility(View.GONE);
                    }
                    pickImage();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                try {
                    colorLayout.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        rapidFloatingHelper.toggleContent();
    }


    /**
     * Holds the activity only weakly, so a pending task does not keep a destroyed activity in
     * memory.
     */
    private static class ApplySaveTask extends AsyncTask<Void, Void, Void> {
        private WeakReference<SinkPicSetActivity> activityRef;
        Bitmap bitmap;

        ApplySaveTask(SinkPicSetActivity activity) {
            activityRef = new WeakReference<>(activity);
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread, where views may be touched. Destroying the old cache first
            // makes the capture show the picture as it is now.
            View rootView = activityRef.get().findViewById(R.id.pictureImageSet);
            rootView.destroyDrawingCache();
            rootView.setDrawingCacheEnabled(true);
            // createBitmap copies the cache, so the copy stays usable after the cache is destroyed
            // or rebuilt.
            bitmap = Bitmap.createBitmap(rootView.getDrawingCache()); // The drawing cache variable refers to the screenshot bitmap
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Cancelling does not stop this method, so an activity already collected is skipped.
            SinkPicSetActivity activity = activityRef.get();
            if (activity == null) return null;
            // Style 37 and the picture code are written together, so that style is always stored
            // with the captured picture.
            activity.prefs.setClockStyle(37);
            // The PNG compression and Base64 encoding of the full view happen here, off the main
            // thread.
            activity.prefs.setPictureCode(bitmapToBase64(bitmap));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Back on the main thread: hides the spinner started by the menu handler, then shows
            // the confirmation dialog.
            activityRef.get().progressBar.setVisibility(View.GONE);
            showApplyDialog(activityRef.get());

        }
    }


    /**
     * Captures and stores exactly as ApplySaveTask does; only onPostExecute differs.
     */
    private static class PreviewSaveTask extends AsyncTask<Void, Void, Void> {
        private WeakReference<SinkPicSetActivity> activityRef;
        Bitmap bitmap;

        PreviewSaveTask(SinkPicSetActivity activity) {
            activityRef = new WeakReference<>(activity);
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            View rootView = activityRef.get().findViewById(R.id.pictureImageSet);
            rootView.destroyDrawingCache();
            rootView.setDrawingCacheEnabled(true);
            bitmap = Bitmap.createBitmap(rootView.getDrawingCache()); // The drawing cache variable refers to the screenshot bitmap
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Cancelling does not stop this method, so an activity already collected is skipped.
            SinkPicSetActivity activity = activityRef.get();
            if (activity == null) return null;
            activity.prefs.setClockStyle(37);
            activity.prefs.setPictureCode(bitmapToBase64(bitmap));
            return null;
        }

        /**
         * When the user comes back from SinkLockActivity, onResume sees activeMode 2 and writes
         * initialPictureCode back. This means a preview does not keep the new picture.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            activityRef.get().progressBar.setVisibility(View.GONE);
            // Opens SinkLockActivity with the stored picture; this activity pauses but stays open
            // underneath.
            activityRef.get().startActivity(new Intent(activityRef.get(), SinkLockActivity.class));

        }
    }
}
