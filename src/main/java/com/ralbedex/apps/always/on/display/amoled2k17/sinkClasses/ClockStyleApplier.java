/*
 * Shows one clock face, emoji, calendar or picture inside an overlay layout, chosen by an integer
 * type. It does this by switching the visibility of the sibling views and styling the one chosen.
 * applyClockStyle is the only entry point. Each call builds a fresh BlockerPrefs and
 * ClockFontProvider and then tests clockType against each constant in separate if blocks; no value
 * matches more than one block. The digital clock views it looks up are kept in fields, so the
 * getters return whatever the most recent call found, or null before any call has reached them.
 */
package com.ralbedex.apps.always.on.display.amoled2k17.sinkClasses;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.ralbedex.apps.always.on.display.amoled2k17.R;
import app.blocker.prefs.BlockerPrefs;

import java.util.Calendar;

/**
 * Holds the clock views found by the last applyClockStyle call, along with the helpers that call
 * built. A single instance can be reused for successive types because every call starts over from
 * the same base visibility.
 */
public class ClockStyleApplier {
    /**
     * Rebuilt from the context on every applyClockStyle call, so each value read reflects the
     * stored settings at the time of that call.
     */
    BlockerPrefs prefs;
    /**
     * Assigned only by type 3, which loads digital_7.ttf. Types 38–41 declare a local of the same
     * name that shadows this field, so they leave it unchanged.
     */
    private Typeface typeface;
    /**
     * Set by types 0, 1, 2, 3, 38–41 and 88, including the cases where the view is then hidden.
     */
    SinkLukoS8Clock s8Clock;
    SinkAnalogClock analogClock;
    /**
     * Points at new_digital_clock for most types, but at new_digital_clockBack after type 88.
     */
    SinkNewClockStyle newClockStyle;
    ClockFontProvider typefaceProvider;
    /**
     * Shared by two different views: DigitalClock01 for types 2 and 38–41, and digitalClock_show2
     * for type 3.
     */
    SinkCustDigitalClock customDigitalClock;

    /**
     * Turns a Base64 string (Base64.DEFAULT, the default alphabet) into a Bitmap. Base64.decode throws
     * IllegalArgumentException on malformed input. decodeByteArray returns null when the bytes are
     * not a decodable image.
     */
    private Bitmap decodeBase64Bitmap(String base64String) {
        byte[] decodedBytes = Base64.decode(base64String, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }


    /**
     * Returns the S8 view from the last call whose branch looked it up, whether it was left
     * visible or hidden. Returns null if no call has yet reached one of those branches.
     */
    public SinkLukoS8Clock getS8Clock() {
        return s8Clock;
    }

    /**
     * After type 88 this is the back-image clock view, not new_digital_clock, so callers get
     * whichever of the two the last call used.
     */
    public SinkNewClockStyle getNewClockStyle() {
        return newClockStyle;
    }

    /**
     * The layout must contain every id that the chosen branch uses. Lookups are dereferenced
     * without a check, so a missing view throws NullPointerException. The three base views below
     * are also required for every type. View changes and Glide loads need the main thread, and the
     * context supplies prefs, resources, assets and the Glide request. A type with no block only
     * applies the base visibility.
     */
    public void applyClockStyle(int clockType, LinearLayout layout, Context context) {
        prefs = new BlockerPrefs(context);
        typefaceProvider = new ClockFontProvider();
        // Base state set before any branch runs: the clock container and main overlay are shown
        // and the picture overlay is hidden. Type 37 later reverses all three.
        layout.findViewById(R.id.clock_layout).setVisibility(View.VISIBLE);
        layout.findViewById(R.id.mainOverlayLin).setVisibility(View.VISIBLE);
        layout.findViewById(R.id.picRelOverlay).setVisibility(View.GONE);
        // Type 0 is the battery-styled digital clock with a two-line date beneath it.
        if (clockType == 0) {
            layout.findViewById(R.id.clock).setVisibility(View.GONE);
            layout.findViewById(R.id.digitalClock_show2).setVisibility(View.GONE);
            layout.findViewById(R.id.DigitalClock01).setVisibility(View.GONE);
            // The S8 view is looked up here only so that it can be hidden and so that getS8Clock
            // has a value to return.
            s8Clock = layout.findViewById(R.id.new_digital_S8clock);
            s8Clock.setVisibility(View.GONE);
            newClockStyle = layout.findViewById(R.id.new_digital_clock);
            newClockStyle.setVisibility(View.VISIBLE);
            // getClockFont is the index handed to ClockFontProvider. The same prefs values also
            // style types 1, 2 and 88.
            newClockStyle.applyBatteryStyle(typefaceProvider.loadTypeface(context,prefs.getClockFont()), prefs.getBatteryLevel(), prefs.getClockColor());
            // Joins the abbreviated weekday and the abbreviated month-day with no year, using a
            // newline. In an English locale this gives something like "Mon" over "Jan 5". Each
            // half reads the clock separately.
            String dateTime = DateUtils.formatDateTime(context, Calendar.getInstance().getTime().getTime(), DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_WEEKDAY) + "\n" + DateUtils.formatDateTime(context, Calendar.getInstance().getTime().getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_MONTH);
            newClockStyle.setDateText(dateTime);
            newClockStyle.updateDigitalTime();
        }

        // Type 1 is the S8-style clock. Its text size is the _20sdp dimension converted to whole
        // pixels by getDimensionPixelSize.
        if (clockType == 1) {
            layout.findViewById(R.id.new_digital_clock).setVisibility(View.GONE);
            layout.findViewById(R.id.digitalClock_show2).setVisibility(View.GONE);
            layout.findViewById(R.id.clock).setVisibility(View.GONE);
            layout.findViewById(R.id.DigitalClock01).setVisibility(View.GONE);
            s8Clock = layout.findViewById(R.id.new_digital_S8clock);
            s8Clock.setVisibility(View.VISIBLE);
            s8Clock.applyTextStyle(typefaceProvider.loadTypeface(context,prefs.getClockFont()), context.getResources().getDimensionPixelSize(R.dimen._20sdp), prefs.getClockColor());
            // Uses the same two date parts as type 0, joined by a comma on one line, for example
            // "Mon,Jan 5" in an English locale.
            String s8dateTime = DateUtils.formatDateTime(context, Calendar.getInstance().getTime().getTime(), DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_WEEKDAY) + "," + DateUtils.formatDateTime(context, Calendar.getInstance().getTime().getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_MONTH);
            s8Clock.setDateText(s8dateTime);
            s8Clock.updateDigitalTime();
        }

        // Type 2 shows DigitalClock01 as a plain digital clock. The font comes from the index in
        // prefs, and the text size from the _22sdp dimension in pixels.
        if (clockType == 2) {
            layout.findViewById(R.id.new_digital_clock).setVisibility(View.GONE);
            layout.findViewById(R.id.digitalClock_show2).setVisibility(View.GONE);
            layout.findViewById(R.id.clock).setVisibility(View.GONE);
            s8Clock = layout.findViewById(R.id.new_digital_S8clock);
            s8Clock.setVisibility(View.GONE);
            newClockStyle = layout.findViewById(R.id.new_digital_clock);
            newClockStyle.setVisibility(View.GONE);
            customDigitalClock = layout.findViewById(R.id.DigitalClock01);
            customDigitalClock.setVisibility(View.VISIBLE);
            // The value from getClockColor is used as the text color, as in types 38–41.
            customDigitalClock.setTextColor(prefs.getClockColor());
            customDigitalClock.setTextSize(context.getResources().getDimensionPixelSize(R.dimen._22sdp));
            customDigitalClock.setTypeface(typefaceProvider.loadTypeface(context,prefs.getClockFont()));
        }
        // Type 3 uses the second digital view, digitalClock_show2. Its font is a fixed asset
        // rather than the one chosen in prefs. Typeface.createFromAsset throws a RuntimeException
        // if the asset is missing.
        if (clockType == 3) {
            layout.findViewById(R.id.DigitalClock01).setVisibility(View.GONE);
            layout.findViewById(R.id.new_digital_clock).setVisibility(View.GONE);
            layout.findViewById(R.id.clock).setVisibility(View.GONE);
            s8Clock = layout.findViewById(R.id.new_digital_S8clock);
            s8Clock.setVisibility(View.GONE);
            newClockStyle = layout.findViewById(R.id.new_digital_clock);
            newClockStyle.setVisibility(View.GONE);
            customDigitalClock = layout.findViewById(R.id.digitalClock_show2);
            customDigitalClock.setVisibility(View.VISIBLE);
            customDigitalClock.setTextSize(context.getResources().getDimensionPixelSize(R.dimen._15sdp));
            // A new Typeface is loaded from assets on every call that takes this branch. The
            // result is kept in the typeface field.
            typeface = Typeface.createFromAsset(context.getAssets(), "digital_7.ttf");
            customDigitalClock.setTypeface(typeface);
        }
        // Types 4–8 all reuse the single analog view and differ only in the four drawables they
        // pass. Types 4 and 8 share the last three and differ in the first, and type 6 shares the
        // fourth with type 4.
        if (clockType == 4) {
            layout.findViewById(R.id.new_digital_clock).setVisibility(View.GONE);
            layout.findViewById(R.id.DigitalClock01).setVisibility(View.GONE);
            analogClock = layout.findViewById(R.id.clock);
            // The drawables are loaded before the view is made visible, so the face is complete
            // when it first appears.
            analogClock.loadDrawables(R.drawable.sink_flatana_simpclock, R.drawable.sink_flatana_simphour, R.drawable.sink_flatana_simpminute, R.drawable.sink_flatana_simpsec);
            analogClock.setVisibility(View.VISIBLE);
        }
        if (clockType == 5) {
            layout.findViewById(R.id.new_digital_clock).setVisibility(View.GONE);
            layout.findViewById(R.id.DigitalClock01).setVisibility(View.GONE);
            analogClock = layout.findViewById(R.id.clock);
            analogClock.loadDrawables(R.drawable.sink_flatface_red, R.drawable.sink_flatredhour_hand, R.drawable.sink_flatredmin_hand, R.drawable.sink_flatred_sechand);
            analogClock.setVisibility(View.VISIBLE);
        }

        if (clockType == 6) {
            layout.findViewById(R.id.new_digital_clock).setVisibility(View.GONE);
            layout.findViewById(R.id.DigitalClock01).setVisibility(View.GONE);
            analogClock = layout.findViewById(R.id.clock);
            analogClock.loadDrawables(R.drawable.sink_cust_clock, R.drawable.sink_custhour, R.drawable.sink_custminute, R.drawable.sink_flatana_simpsec);
            analogClock.setVisibility(View.VISIBLE);
        }

        if (clockType == 7) {
            layout.findViewById(R.id.new_digital_clock).setVisibility(View.GONE);
            layout.findViewById(R.id.DigitalClock01).setVisibility(View.GONE);
            analogClock = layout.findViewById(R.id.clock);
            analogClock.loadDrawables(R.drawable.sink_flatface, R.drawable.sink_flathour_hand, R.drawable.sink_flatminute_hand, R.drawable.sink_secneedle);
            analogClock.setVisibility(View.VISIBLE);
        }

        if (clockType == 8) {
            layout.findViewById(R.id.new_digital_clock).setVisibility(View.GONE);
            layout.findViewById(R.id.DigitalClock01).setVisibility(View.GONE);
            analogClock = layout.findViewById(R.id.clock);
            analogClock.loadDrawables(R.drawable.sink_dialana5, R.drawable.sink_flatana_simphour, R.drawable.sink_flatana_simpminute, R.drawable.sink_flatana_simpsec);
            analogClock.setVisibility(View.VISIBLE);
        }

        // Type 88 is the digital clock over a background image. Both backImage and lastRel are
        // shown, and the clock lives in new_digital_clockBack rather than new_digital_clock.
        if (clockType == 88) {
            layout.findViewById(R.id.clock).setVisibility(View.GONE);
            layout.findViewById(R.id.digitalClock_show2).setVisibility(View.GONE);
            layout.findViewById(R.id.DigitalClock01).setVisibility(View.GONE);
            ImageView backImage = layout.findViewById(R.id.backImage);
            backImage.setVisibility(View.VISIBLE);
            s8Clock = layout.findViewById(R.id.new_digital_S8clock);
            s8Clock.setVisibility(View.GONE);
            newClockStyle = layout.findViewById(R.id.new_digital_clockBack);
            RelativeLayout lastRel = layout.findViewById(R.id.lastRel);
            lastRel.setVisibility(View.VISIBLE);
            newClockStyle.setVisibility(View.VISIBLE);
            // bringToFront moves the view to the end of its parent's child order, so it draws
            // above its siblings in that parent.
            newClockStyle.bringToFront();
            newClockStyle.applyBatteryStyle(typefaceProvider.loadTypeface(context,prefs.getClockFont()), prefs.getBatteryLevel(), prefs.getClockColor());
            String dateTime = DateUtils.formatDateTime(context, Calendar.getInstance().getTime().getTime(), DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_WEEKDAY) + "\n" + DateUtils.formatDateTime(context, Calendar.getInstance().getTime().getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_MONTH);
            newClockStyle.setDateText(dateTime);
            newClockStyle.updateDigitalTime();
        }
        // Types 11–19 and 42–46 are emoji faces. The calendar and the other clocks are set
        // INVISIBLE, which keeps their layout space. One drawable is then loaded through Glide,
        // and EmojiView is shown after the load has been requested. Here 11 maps to sink_emoti1
        // and so on up to 19 to sink_emoti9.
        if (clockType == 11) {
            layout.findViewById(R.id.calenderViewRel).setVisibility(View.INVISIBLE);
            layout.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            ImageView emojiImage = layout.findViewById(R.id.emojiImageView);
            Glide.with(context).load(R.drawable.sink_emoti1).into(emojiImage);
            layout.findViewById(R.id.EmojiView).setVisibility(View.VISIBLE);
        }
        if (clockType == 12) {
            layout.findViewById(R.id.calenderViewRel).setVisibility(View.INVISIBLE);
            layout.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            ImageView emojiImage = layout.findViewById(R.id.emojiImageView);
            Glide.with(context).load(R.drawable.sink_emoti2).into(emojiImage);
            layout.findViewById(R.id.EmojiView).setVisibility(View.VISIBLE);
        }

        if (clockType == 13) {
            layout.findViewById(R.id.calenderViewRel).setVisibility(View.INVISIBLE);
            layout.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            ImageView emojiImage = layout.findViewById(R.id.emojiImageView);
            Glide.with(context).load(R.drawable.sink_emoti3).into(emojiImage);
            layout.findViewById(R.id.EmojiView).setVisibility(View.VISIBLE);
        }
        if (clockType == 14) {
            layout.findViewById(R.id.calenderViewRel).setVisibility(View.INVISIBLE);
            layout.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            ImageView emojiImage = layout.findViewById(R.id.emojiImageView);
            Glide.with(context).load(R.drawable.sink_emoti4).into(emojiImage);
            layout.findViewById(R.id.EmojiView).setVisibility(View.VISIBLE);
        }
        if (clockType == 15) {
            layout.findViewById(R.id.calenderViewRel).setVisibility(View.INVISIBLE);
            layout.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            ImageView emojiImage = layout.findViewById(R.id.emojiImageView);
            Glide.with(context).load(R.drawable.sink_emoti5).into(emojiImage);
            layout.findViewById(R.id.EmojiView).setVisibility(View.VISIBLE);
        }
        if (clockType == 16) {
            layout.findViewById(R.id.calenderViewRel).setVisibility(View.INVISIBLE);
            layout.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            ImageView emojiImage = layout.findViewById(R.id.emojiImageView);
            Glide.with(context).load(R.drawable.sink_emoti6).into(emojiImage);
            layout.findViewById(R.id.EmojiView).setVisibility(View.VISIBLE);
        }
        if (clockType == 17) {
            layout.findViewById(R.id.calenderViewRel).setVisibility(View.INVISIBLE);
            layout.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            ImageView emojiImage = layout.findViewById(R.id.emojiImageView);
            Glide.with(context).load(R.drawable.sink_emoti7).into(emojiImage);
            layout.findViewById(R.id.EmojiView).setVisibility(View.VISIBLE);
        }
        if (clockType == 18) {
            layout.findViewById(R.id.calenderViewRel).setVisibility(View.INVISIBLE);
            layout.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            ImageView emojiImage = layout.findViewById(R.id.emojiImageView);
            Glide.with(context).load(R.drawable.sink_emoti8).into(emojiImage);
            layout.findViewById(R.id.EmojiView).setVisibility(View.VISIBLE);
        }
        if (clockType == 19) {
            layout.findViewById(R.id.calenderViewRel).setVisibility(View.INVISIBLE);
            layout.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            ImageView emojiImage = layout.findViewById(R.id.emojiImageView);
            Glide.with(context).load(R.drawable.sink_emoti9).into(emojiImage);
            layout.findViewById(R.id.EmojiView).setVisibility(View.VISIBLE);
        }
        // Type 20 shows only the calendar and hides the other clocks and the emoji view.
        if (clockType == 20) {
            layout.findViewById(R.id.calenderViewRel).setVisibility(View.VISIBLE);
            layout.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            layout.findViewById(R.id.EmojiView).setVisibility(View.INVISIBLE);
        }

        // Type 21 hides the calendar, the other clocks and the emoji view, and shows the picture
        // clock view.
        if (clockType == 21) {
            layout.findViewById(R.id.calenderViewRel).setVisibility(View.INVISIBLE);
            layout.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            layout.findViewById(R.id.EmojiView).setVisibility(View.INVISIBLE);
            layout.findViewById(R.id.pictureClockView).setVisibility(View.VISIBLE);
        }
        // Type 37 is a full picture overlay. It hides the clock container, the calendar and the
        // main overlay, which undoes the base state set at the top, and shows the picture overlay
        // instead.
        if (clockType == 37) {
            layout.findViewById(R.id.clock_layout).setVisibility(View.GONE);
            layout.findViewById(R.id.calenderViewRel).setVisibility(View.GONE);
            layout.findViewById(R.id.mainOverlayLin).setVisibility(View.GONE);
            layout.findViewById(R.id.picRelOverlay).setVisibility(View.VISIBLE);
            ImageView pictureImage = layout.findViewById(R.id.pictureImageOverlay);
            // With no stored picture ("" or "default"), the bundled default is stretched to fill
            // the view. Otherwise the stored Base64 string is decoded to a bitmap on the calling
            // thread, and any decoding exception reaches the caller.
            if (prefs.getPictureCode().isEmpty() || prefs.getPictureCode().equals("default")) {
                pictureImage.setScaleType(ImageView.ScaleType.FIT_XY);
                Glide.with(context).load(R.drawable.sink_pic1).into(pictureImage);
            } else {
                Bitmap pictureBitmap = decodeBase64Bitmap(prefs.getPictureCode());
                Glide.with(context).asBitmap().load(pictureBitmap).into(pictureImage);
            }

        }
        // Types 38–41 repeat type 2 except for the font. Each loads a different fontjoining asset,
        // 38 through 41 taking the plain name and then the suffixes 2, 3 and 4.
        if (clockType == 38) {
            layout.findViewById(R.id.new_digital_clock).setVisibility(View.GONE);
            layout.findViewById(R.id.digitalClock_show2).setVisibility(View.GONE);
            layout.findViewById(R.id.clock).setVisibility(View.GONE);
            s8Clock = layout.findViewById(R.id.new_digital_S8clock);
            s8Clock.setVisibility(View.GONE);
            newClockStyle = layout.findViewById(R.id.new_digital_clock);
            newClockStyle.setVisibility(View.GONE);
            customDigitalClock = layout.findViewById(R.id.DigitalClock01);
            customDigitalClock.setVisibility(View.VISIBLE);
            customDigitalClock.setTextColor(prefs.getClockColor());
            customDigitalClock.setTextSize(context.getResources().getDimensionPixelSize(R.dimen._22sdp));
            // This local shadows the typeface field, so the field keeps any value that type 3 set
            // earlier.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fontjoining_regular.ttf");
            customDigitalClock.setTypeface(typeface);
        }
        if (clockType == 39) {
            layout.findViewById(R.id.new_digital_clock).setVisibility(View.GONE);
            layout.findViewById(R.id.digitalClock_show2).setVisibility(View.GONE);
            layout.findViewById(R.id.clock).setVisibility(View.GONE);
            s8Clock = layout.findViewById(R.id.new_digital_S8clock);
            s8Clock.setVisibility(View.GONE);
            newClockStyle = layout.findViewById(R.id.new_digital_clock);
            newClockStyle.setVisibility(View.GONE);
            customDigitalClock = layout.findViewById(R.id.DigitalClock01);
            customDigitalClock.setVisibility(View.VISIBLE);
            customDigitalClock.setTextColor(prefs.getClockColor());
            customDigitalClock.setTextSize(context.getResources().getDimensionPixelSize(R.dimen._22sdp));
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fontjoining_regular2.ttf");
            customDigitalClock.setTypeface(typeface);
        }

        if (clockType == 40) {
            layout.findViewById(R.id.new_digital_clock).setVisibility(View.GONE);
            layout.findViewById(R.id.digitalClock_show2).setVisibility(View.GONE);
            layout.findViewById(R.id.clock).setVisibility(View.GONE);
            s8Clock = layout.findViewById(R.id.new_digital_S8clock);
            s8Clock.setVisibility(View.GONE);
            newClockStyle = layout.findViewById(R.id.new_digital_clock);
            newClockStyle.setVisibility(View.GONE);
            customDigitalClock = layout.findViewById(R.id.DigitalClock01);
            customDigitalClock.setVisibility(View.VISIBLE);
            customDigitalClock.setTextColor(prefs.getClockColor());
            customDigitalClock.setTextSize(context.getResources().getDimensionPixelSize(R.dimen._22sdp));
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fontjoining_regular3.ttf");
            customDigitalClock.setTypeface(typeface);
        }


        if (clockType == 41) {
            layout.findViewById(R.id.new_digital_clock).setVisibility(View.GONE);
            layout.findViewById(R.id.digitalClock_show2).setVisibility(View.GONE);
            layout.findViewById(R.id.clock).setVisibility(View.GONE);
            s8Clock = layout.findViewById(R.id.new_digital_S8clock);
            s8Clock.setVisibility(View.GONE);
            newClockStyle = layout.findViewById(R.id.new_digital_clock);
            newClockStyle.setVisibility(View.GONE);
            customDigitalClock = layout.findViewById(R.id.DigitalClock01);
            customDigitalClock.setVisibility(View.VISIBLE);
            customDigitalClock.setTextColor(prefs.getClockColor());
            customDigitalClock.setTextSize(context.getResources().getDimensionPixelSize(R.dimen._22sdp));
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fontjoining_regular4.ttf");
            customDigitalClock.setTypeface(typeface);
        }

        // The emoji numbering continues here: 42 maps to sink_emoti10 and so on up to 46 to
        // sink_emoti14.
        if (clockType == 42) {
            layout.findViewById(R.id.calenderViewRel).setVisibility(View.INVISIBLE);
            layout.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            ImageView emojiImage = layout.findViewById(R.id.emojiImageView);
            Glide.with(context).load(R.drawable.sink_emoti10).into(emojiImage);
            layout.findViewById(R.id.EmojiView).setVisibility(View.VISIBLE);
        }
        if (clockType == 43) {
            layout.findViewById(R.id.calenderViewRel).setVisibility(View.INVISIBLE);
            layout.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            ImageView emojiImage = layout.findViewById(R.id.emojiImageView);
            Glide.with(context).load(R.drawable.sink_emoti11).into(emojiImage);
            layout.findViewById(R.id.EmojiView).setVisibility(View.VISIBLE);
        }
        if (clockType == 44) {
            layout.findViewById(R.id.calenderViewRel).setVisibility(View.INVISIBLE);
            layout.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            ImageView emojiImage = layout.findViewById(R.id.emojiImageView);
            Glide.with(context).load(R.drawable.sink_emoti12).into(emojiImage);
            layout.findViewById(R.id.EmojiView).setVisibility(View.VISIBLE);
        }
        if (clockType == 45) {
            layout.findViewById(R.id.calenderViewRel).setVisibility(View.INVISIBLE);
            layout.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            ImageView emojiImage = layout.findViewById(R.id.emojiImageView);
            Glide.with(context).load(R.drawable.sink_emoti13).into(emojiImage);
            layout.findViewById(R.id.EmojiView).setVisibility(View.VISIBLE);
        }
        if (clockType == 46) {
            layout.findViewById(R.id.calenderViewRel).setVisibility(View.INVISIBLE);
            layout.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            ImageView emojiImage = layout.findViewById(R.id.emojiImageView);
            Glide.with(context).load(R.drawable.sink_emoti14).into(emojiImage);
            layout.findViewById(R.id.EmojiView).setVisibility(View.VISIBLE);
        }
    }
}
