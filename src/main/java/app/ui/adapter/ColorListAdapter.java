/*
 * Shows one row per palette color and paints each swatch with the color ColorPalette returns for
 * that position. The row whose color equals the clock color stored in BlockerPrefs is marked.
 * Tapping a swatch writes its color into the preferences, posts a StatusEvent on the default
 * EventBus, and moves the outline and check marks to the tapped row. The selection lives in the
 * preferences rather than in the adapter, so rows built later read it back on their own.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralbedex.apps.always.on.display.amoled2k17.R;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkClasses.ColorPalette;

import org.greenrobot.eventbus.EventBus;

import app.blocker.prefs.BlockerPrefs;
import app.overlay.StatusEvent;

//for colors

public class ColorListAdapter extends BaseAdapter {
    View currentView = null;
    ColorPalette colorHelper;
    Context context;
    BlockerPrefs colorPrefs;
    LayoutInflater inflater = null;
    int count;
    int selectedIndex = 1;


    public ColorListAdapter(Context mainActivity, int count, int selectedIndex) {
        context = mainActivity;
        colorHelper = new ColorPalette();
        colorPrefs = new BlockerPrefs(mainActivity);
        this.count = count;
        this.selectedIndex = selectedIndex;
        inflater = (LayoutInflater) mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, final ViewGroup viewGroup) {
        // A new holder is made for each row and captured by the click listener, so the listener
        // always toggles the marks of the row it was created with.
        final ColorViewHolder holder = new ColorViewHolder();
        currentView = inflater.inflate(R.layout.sinkcontent_colorsadapter, null);
        holder.swatchView = currentView.findViewById(R.id.iv_fontstyle);
        holder.outlineView = currentView.findViewById(R.id.iv_fontstyle_o);
        holder.checkView = currentView.findViewById(R.id.img_fontsel);

        // The swatch background can be one of several drawable kinds, so each known kind is
        // recolored through its own setter; any other kind keeps the color from the layout.
        Drawable imgBackground = holder.swatchView.getBackground();

        if (imgBackground instanceof ShapeDrawable) {
            ShapeDrawable shapeDrawable = (ShapeDrawable) imgBackground;
            shapeDrawable.getPaint().setColor(colorHelper.getPaletteColor(context, i));
        } else if (imgBackground instanceof GradientDrawable) {
            GradientDrawable gradientDrawable = (GradientDrawable) imgBackground;
            gradientDrawable.setColor(colorHelper.getPaletteColor(context, i));
        } else if ((imgBackground instanceof ColorDrawable)) {
            ColorDrawable colorDrawable = (ColorDrawable) imgBackground;
            colorDrawable.setColor(colorHelper.getPaletteColor(context, i));

        }

        // On tap: store the palette color, then post the event with this position as its priority.
        // Next, hide the outline and check on every row the parent holds, then show them on this
        // row, so only one row stays marked.
        holder.swatchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                StatusEvent statusEvent = new StatusEvent();
                    colorPrefs.setClockColor(colorHelper.getPaletteColor(context, i));

                statusEvent.setPriority(i);
                // The pages show the event's label, so it carries the stored one along.
                statusEvent.setLabel(colorPrefs.getMemoText());
                EventBus.getDefault().post(statusEvent);
                // Only rows currently attached to the parent are cleared; rows built later get
                // their marks from the stored-color comparison below. Every child must contain
                // both mark views, since their visibility is set without a null check.
                for (int j = 0; j < viewGroup.getChildCount(); j++) {
                    View rowView = viewGroup.getChildAt(j);
                    ImageView imageView = rowView.findViewById(R.id.iv_fontstyle_o);
                    ImageView checkView = rowView.findViewById(R.id.img_fontsel);
                    imageView.setVisibility(View.GONE);
                    checkView.setVisibility(View.GONE);

                }
                holder.checkView.setVisibility(View.VISIBLE);
                holder.outlineView.setVisibility(View.VISIBLE);
            }
        });
        // Marks follow the stored clock color, not selectedIndex. For example, if the stored color
        // equals the palette color at position 3, only row 3 shows its outline and check. Two
        // positions with the same palette color would both be marked.
        if (colorHelper.getPaletteColor(context, i) == colorPrefs.getClockColor()) {
            holder.checkView.setVisibility(View.VISIBLE);
            holder.outlineView.setVisibility(View.VISIBLE);
        } else {
            holder.checkView.setVisibility(View.GONE);
            holder.outlineView.setVisibility(View.GONE);
        }


        return currentView;
    }

    /**
     * Groups the swatch, outline and check views of one row.
     */
    public static class ColorViewHolder {
        ImageView swatchView;
        ImageView outlineView;
        ImageView checkView;

    }
}
