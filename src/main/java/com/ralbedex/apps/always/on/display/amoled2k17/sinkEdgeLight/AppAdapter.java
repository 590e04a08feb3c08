/*
 * RecyclerView adapter over a caller-owned list of AppItem rows, used to choose edge-light apps
 * and their colours. onBindViewHolder restores each recycled row from its AppItem and wires its
 * checkbox and swatches; pickColor opens the colour wheel. Every user change is written into the
 * AppItem first, so a rebind shows it, and is then reported to the EdgeLightCallback. setCallback
 * must therefore be called before the user touches a row. The Phone Calls row keeps its state only
 * in BlockerPrefs.
 */
package com.ralbedex.apps.always.on.display.amoled2k17.sinkEdgeLight;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.blocker.prefs.BlockerPrefs;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.ralbedex.apps.always.on.display.amoled2k17.R;
import com.ralbedex.apps.always.on.display.amoled2k17.customRoomDatabase.AppSetting;

import java.util.ArrayList;

/**
 * A row per app: ticking it chooses the app for the edge light (addApp), unticking drops it
 * (removeApp), and the two swatches pick its colours (updatePrimaryColor for the first,
 * updateSecondaryColor for the second). The "Phone Calls" row is no app: it only switches the
 * call edge light (setCallEdgeLight).
 */
public class AppAdapter extends RecyclerView.Adapter<AppAdapter.AppViewHolder> {

    /**
     * Package name that marks the Phone Calls row; a row whose AppItem carries it hides its
     * swatches and never reaches the callback.
     */
    static final String PHONE_CALLS = "com.somethings";

    private Context context;
    private ArrayList<AppItem> apps;
    private EdgeLightCallback callback;
    private BlockerPrefs settings;

    public AppAdapter(Context context, ArrayList<AppItem> apps) {
        this.context = context;
        // Stored as given, not copied, so the caller and this adapter share the same AppItem
        // objects.
        this.apps = apps;
        this.settings = new BlockerPrefs(context);
    }

    public void setCallback(EdgeLightCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sink_app_item, parent, false);
        return new AppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AppViewHolder holder, int position) {
        final AppItem item = apps.get(position);
        // Worked out again on every bind, because a holder may have shown a different row before.
        final boolean phoneCalls = PHONE_CALLS.equals(item.getPackageName());
        holder.iconView.setImageDrawable(item.getIcon());
        holder.nameView.setText(item.getName());
        // The listener is dropped first so restoring a recycled row's state reports nothing.
        holder.checkBox.setOnCheckedChangeListener(null);
        // The Phone Calls tick comes from BlockerPrefs; every other row uses the item's selected
        // flag, where only 1 counts as ticked.
        holder.checkBox.setChecked(phoneCalls ? settings.isCallEdgeLight() : item.getSelected() == 1);
        // INVISIBLE rather than GONE keeps the swatches' space, so the Phone Calls row lines up
        // with the others.
        holder.color1View.setVisibility(phoneCalls ? View.INVISIBLE : View.VISIBLE);
        holder.color2View.setVisibility(phoneCalls ? View.INVISIBLE : View.VISIBLE);
        // A stored 0 means the item has no colour of its own: an item with primary 0 shows
        // getEdgeCornerColor1 instead.
        holder.color1View.setBackgroundColor(item.getPrimaryValue() != 0 ? item.getPrimaryValue() : settings.getEdgeCornerColor1());
        holder.color2View.setBackgroundColor(item.getSecondaryValue() != 0 ? item.getSecondaryValue() : settings.getEdgeCornerColor2());

        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The item is updated before either branch runs, so a rebind of any row, Phone
                // Calls included, shows the new tick.
                item.setSelected(isChecked ? 1 : 0);
                if (phoneCalls) {
                    settings.setCallEdgeLight(isChecked);
                    return;
                }
                // The new row takes the item's current colours, which stay 0 when none was picked,
                // so the global colours apply when the row is read later.
                if (isChecked) {
                    AppSetting setting = new AppSetting();
                    setting.packageName = item.getPackageName();
                    setting.primaryValue = item.getPrimaryValue();
                    setting.secondaryValue = item.getSecondaryValue();
                    callback.addApp(setting);
                } else {
                    // Unticking removes the row by package name only; the item keeps its colours
                    // for a later tick.
                    callback.removeApp(item.getPackageName());
                }
            }
        });
        holder.color1View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickColor(holder, item, true);
            }
        });
        holder.color2View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickColor(holder, item, false);
            }
        });
    }

    /**
     * The colour is kept in the row, so choosing the app later stores it too; a chosen app's row
     * is updated at once.
     */
    private void pickColor(final AppViewHolder holder, final AppItem item, final boolean primary) {
        // The wheel starts on the item's own colour or, when that is 0, on the global one; for
        // example, an unpicked second swatch opens on getEdgeCornerColor2.
        int current = primary ? item.getPrimaryValue() : item.getSecondaryValue();
        if (current == 0) {
            current = primary ? settings.getEdgeCornerColor1() : settings.getEdgeCornerColor2();
        }
        ColorPickerDialogBuilder builder = ColorPickerDialogBuilder.with(context);
        builder.setTitle("Choose color");
        builder.initialColor(current);
        builder.wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE);
        builder.density(12);
        builder.setPositiveButton("ok", new ColorPickerClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int color, Integer[] allColors) {
                // The opacity is read again on each OK, so the current global setting goes with
                // the colour; the cast drops any fractional part.
                int opacity = (int) settings.getEdgeCornerOpacity();
                if (primary) {
                    item.setPrimaryValue(color);
                    // The swatch is repainted directly rather than through a rebind, and the
                    // callback gets the colour whether or not the app is ticked.
                    holder.color1View.setBackgroundColor(color);
                    callback.updatePrimaryColor(item.getPackageName(), color, opacity);
                } else {
                    item.setSecondaryValue(color);
                    holder.color2View.setBackgroundColor(color);
                    callback.updateSecondaryColor(item.getPackageName(), color, opacity);
                }
            }
        });
        // Cancel leaves the item, the swatch and the callback untouched.
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
            }
        });
        builder.build().show();
    }

    /**
     * Looks up the row's views once, so later binds do not search the layout again.
     */
    static class AppViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView nameView;
        CheckBox checkBox;
        View color1View;
        View color2View;

        AppViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.app_icon);
            nameView = itemView.findViewById(R.id.app_name);
            checkBox = itemView.findViewById(R.id.app_check);
            color1View = itemView.findViewById(R.id.app_color1);
            color2View = itemView.findViewById(R.id.app_color2);
        }
    }
}
