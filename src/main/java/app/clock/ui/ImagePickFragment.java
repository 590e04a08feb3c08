/*
 * Lets the user pick a photo, shows it with rounded corners in a zoomable PhotoView and keeps it
 * in BlockerPrefs as a Base64 PNG string, beside a digital clock, battery percentage and memo
 * caption. The stored picture code decides the first screen: an empty or "default" code shows the
 * add button, and any other code is decoded and displayed. Picking runs through a runtime
 * permission request where needed, then an ACTION_PICK intent whose result Glide decodes
 * asynchronously; a fresh pick is only flagged with pictureEmpty "yes". The image is saved later,
 * when a sticky StatusEvent with message "apply" snapshots the PhotoView.
 */
package app.clock.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.chrisbanes.photoview.PhotoView;
import com.ralbedex.apps.always.on.display.amoled2k17.R;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkClasses.SinkCustDigitalClock;

import java.io.ByteArrayOutputStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.blocker.prefs.BlockerPrefs;
import app.overlay.StatusEvent;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

public class ImagePickFragment extends Fragment {
    View rootView;
    RelativeLayout selectPicLayout;
    ImageView addImageButton,cancelButton;
    PhotoView photoView;
    ProgressBar progressBar;
    FragmentActivity activity;
    TextView bottomHeadText,batteryText;
    SinkCustDigitalClock liveClock;
    BlockerPrefs prefs;

    /**
     * Passed to requestPermissions and compared in onRequestPermissionsResult to recognise this
     * fragment's own request.
     */
    private int permissionRequestCode = 986;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is not a FragmentActivity. The activity is used
        // for prefs, assets, Glide and toasts.
        activity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        prefs = new BlockerPrefs(activity);

        rootView = inflater.inflate(R.layout.sinkpic_fragment, container, false);
        selectPicLayout = rootView.findViewById(R.id.selectPic);
        photoView =rootView.findViewById(R.id.photo_view);

        // bringToFront moves the view to the end of its parent's child list, so it draws and takes
        // touches above the photo view. The cancel button is raised the same way below.
        selectPicLayout.bringToFront();
        cancelButton = rootView.findViewById(R.id.cancelPicture);
        addImageButton = rootView.findViewById(R.id.addImage);
        progressBar = rootView.findViewById(R.id.progressBar);
       // Tints the spinner by multiplying its drawable with the orange_border colour.
       progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.orange_border),
               PorterDuff.Mode.MULTIPLY);



        cancelButton.bringToFront();
            // Cancel hides the picture, shows the add button and stores "default". The apply
            // handler later also stores "default", because it finds the add button shown.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                photoView.setVisibility(View.INVISIBLE);
                addImageButton.setVisibility(View.VISIBLE);
                    prefs.setPictureCode("default");
                }
            });

        liveClock = rootView.findViewById(R.id.liveTime);
        // The int from getClockColor is used as the text colour of every label here.
        liveClock.setTextColor(prefs.getClockColor());

        batteryText=rootView.findViewById(R.id.txt_battery);
        // Unlike the clock fragments, there is no space after the percent sign, so 80 becomes
        // "80%".
        batteryText.setText(prefs.getBatteryLevel()+"%");
        batteryText.setTextColor(prefs.getClockColor());
        bottomHeadText = rootView.findViewById(R.id.bottomHead);
        bottomHeadText.setTypeface(Typeface.createFromAsset(activity.getAssets(), "bebe_regular.ttf"));
        bottomHeadText.setTextColor(prefs.getClockColor());

if (prefs.getMemoText()!=null){
    bottomHeadText.setText(prefs.getMemoText());
}else {
    bottomHeadText.setText("");
}



        // Decides the start state from the stored code. Empty or "default" means there is no saved
        // picture.
        if (prefs.getPictureCode().isEmpty()||prefs.getPictureCode()==null){

            addImageButton.setVisibility(View.VISIBLE);
            photoView.setVisibility(View.INVISIBLE);
            cancelButton.setVisibility(View.INVISIBLE);
        }else {
            Log.i("pic", "onCreateView: "+prefs.getPictureCode() );
            // "default" is the value that cancel and the apply handler write when there is no
            // picture.
            if (prefs.getPictureCode().equals("default")){
                addImageButton.setVisibility(View.VISIBLE);
                photoView.setVisibility(View.INVISIBLE);
                cancelButton.setVisibility(View.INVISIBLE);

            }else
            {addImageButton.setVisibility(View.INVISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            photoView.setVisibility(View.VISIBLE);
                // The stored string comes from encodeBitmapToBase64. It is decoded and given 20 px
                // corner radii before display.
                photoView.setImageBitmap(roundCorners(decodeBase64Image(prefs.getPictureCode()),20));

            }
            Log.i("pic", "onCreateView: "+prefs.getPictureCode() );



        }



        addImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                requestPermissionAndPick();

            }
        });

        // Registered last, because a replayed sticky event reads photoView, the buttons and the
        // texts.
        EventBus.getDefault().register(this);
        return rootView;

    }

    /**
     * Either asks for READ_EXTERNAL_STORAGE, leaving the picker to the permission callback, or
     * opens the picker directly.
     */
    private void requestPermissionAndPick() {

        // From API 23 the permission is requested at runtime, and the picker opens only from
        // onRequestPermissionsResult after it is granted. From API 33 the app (target 33) is never
        // granted READ_EXTERNAL_STORAGE; the picker needs no permission, so it opens at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {


            // Marshmallows Permission
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, permissionRequestCode);
        } else {

            openImagePicker();

        }
    }

    private void openImagePicker() {

        Intent photoPicker = new Intent(Intent.ACTION_PICK);
        photoPicker.setType("image/*");
        startActivityForResult(photoPicker, 1);
    }

    @Override
    public void onDestroyView() {
        // The check avoids a second unregister after onStop.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onDestroyView();
    }

    /**
     * Opens the picker only when this fragment's request returns with its single permission
     * granted. A denial, or an empty result as with an interrupted request, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && requestCode == permissionRequestCode
                && grantResults[0] == PERMISSION_GRANTED) {
            openImagePicker();
        }
    }

@Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    try {
        // Any other request code, a cancelled pick or missing data goes to the toast branch.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            if (progressBar!=null){
                // The spinner takes the add button's place while Glide decodes. It is shown only
                // if it is not already visible.
                if (!progressBar.isShown()){
                    addImageButton.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
            final Uri imageUri = data.getData();

            // Glide.with(activity) ties the load to the activity's lifecycle and delivers
            // onResourceReady on the main thread. disallowHardwareConfig keeps the bitmap readable
            // by the software Canvas in roundCorners. PREFER_RGB_565 uses 2 bytes per pixel
            // instead of 4 and has no alpha channel.
            RequestBuilder<Bitmap> requestBuilder = Glide.with(activity).asBitmap();
            requestBuilder.load(imageUri);
            requestBuilder.disallowHardwareConfig().format(DecodeFormat.PREFER_RGB_565).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    if (progressBar!=null){
                        if (progressBar.isShown()){
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                    cancelButton.setVisibility(View.VISIBLE);

                    photoView.setVisibility(View.VISIBLE);
                    addImageButton.setVisibility(View.INVISIBLE);
                    photoView.setImageBitmap(roundCorners(resource,20));
                    // This only flags a fresh pick. The bitmap is encoded into prefs when the
                    // "apply" event arrives, so leaving without applying stores nothing.
                    prefs.setPictureEmpty("yes");




                }
            });

        } else {

            if (progressBar!=null){
                if (progressBar.isShown()){
                    progressBar.setVisibility(View.GONE);
                }
            }
            // Reached on a cancelled pick, so backing out of the chooser also shows this message.
            Toast.makeText(activity.getApplicationContext(), "You haven't picked Image", Toast.LENGTH_LONG).show();
        }
    }catch (Exception e){
        // Exceptions thrown while starting the load are caught here: the spinner is hidden, a
        // toast is shown and the error is logged.
        if (progressBar!=null){
            if (progressBar.isShown()){
                progressBar.setVisibility(View.GONE);
            }
        }

        Toast.makeText(activity.getApplicationContext(), "Something went wrong", Toast.LENGTH_LONG).show();
        Log.i("pic", "onActivityResult: error"+e.toString() );
    }
    }

    @Override
    public void onResume() {
        // The check prevents the exception EventBus throws on double registration, as on the first
        // resume after onCreateView.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onResume();

    }
    /**
     * Reverses encodeBitmapToBase64. Base64.DEFAULT accepts the line breaks that encoding inserts,
     * and BitmapFactory turns the PNG bytes back into a bitmap.
     */
    public Bitmap decodeBase64Image(String base64Image) {
        byte[] decodedString = Base64.decode(base64Image, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
    }

    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();

    }
    /**
     * PNG is lossless, so the quality value 100 has no effect. Base64.DEFAULT wraps the output
     * into 76-character lines, and the whole string is also written to the debug log.
     */
    public String encodeBitmapToBase64(Bitmap bitmap) {
        String imageEncoded;
        ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOS);
        imageEncoded = Base64.encodeToString(byteArrayOS.toByteArray(), Base64.DEFAULT);

        Log.d("Image Log:", imageEncoded);
        return imageEncoded;
    }
    /**
     * Draws an opaque black rounded rectangle the size of the source into a transparent ARGB_8888
     * bitmap. It then draws the source with SRC_IN, which keeps source pixels only where that mask
     * is opaque. For example, a 400x300 image with radius 20 keeps its size and gets transparent
     * quarter-circle corners of 20 px. ARGB_8888 holds that transparency even when the source is
     * RGB_565.
     */
    public Bitmap roundCorners(Bitmap srcBitmap, float radius) {
        int w = srcBitmap.getWidth(), h = srcBitmap.getHeight();
        Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);
        // Starts from fully transparent pixels, so everything outside the mask stays clear.
        canvas.drawARGB(0, 0, 0, 0);

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        paint.setColor(Color.parseColor("#000000"));
        Rect rect = new Rect(0, 0, w, h);
        RectF rectF = new RectF(rect);
        canvas.drawRoundRect(rectF, radius, radius, paint);


        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Using the same rect for source and destination draws the image 1:1 with no scaling.
        canvas.drawBitmap(srcBitmap, rect, rect, paint);

        return output;
    }
    /**
     * Runs on the UI thread, and the last posted event is replayed on every register, including
     * the one in onResume.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StatusEvent event) {
        if (event.getMessage() != null) {

            if (event.getMessage().equals("apply")) {

                photoView.setDrawingCacheEnabled(true);
                // Copies the view's rendered drawing cache, so the saved image is what PhotoView
                // shows right now. That means the view's size, the current zoom and the rounded
                // corners, not the original picked bitmap.
                Bitmap bitmapImage = Bitmap.createBitmap(photoView.getDrawingCache());
// A visible add button means no picture is displayed, so "default" is stored.
if (addImageButton.isShown()){


    prefs.setPictureCode("default");
}else
{
    // "yes" is set in onResourceReady after a fresh pick, and only then is the snapshot encoded
    // and saved. Otherwise the add button comes back and cancel is hidden.
    if (prefs.getPictureEmpty().equals("yes")){
        prefs.setPictureCode(encodeBitmapToBase64(bitmapImage));
    }else{
        addImageButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.INVISIBLE);
    }

}


                    // The sticky event object is replayed on each register. Clearing its message
                    // keeps the same apply from running again on the next resume.
                    event.setMessage(null);


            }

        }
        // Reapplies the stored colour and battery level on every event, whether or not it carried
        // "apply".
        bottomHeadText.setTextColor(prefs.getClockColor());
        liveClock.setTextColor(prefs.getClockColor());
        batteryText.setText(prefs.getBatteryLevel()+"%");
        batteryText.setTextColor(prefs.getClockColor());
        // A null label clears the caption, replacing the memo text shown at creation.
        if (event.getLabel() != null) {
            bottomHeadText.setText(event.getLabel());
        }else {

            bottomHeadText.setText("");
        }

    }


}
