/*
 * Backs a grid of notification icons with a list of ClockInfo items. Each cell loads its item's
 * image into an ImageView through Glide, and a recycled cell is reused when the list passes one
 * in. Count, item and id all come straight from the list and its positions.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ralbedex.apps.always.on.display.amoled2k17.R;

import app.clock.ui.ClockInfo;

import java.util.List;

//for notification lock screen
public class NotificationListAdapter extends BaseAdapter {

    private List<ClockInfo> items;
    private Context context;
    /**
     * Incremented on every getView call; nothing here reads it.
     */
    int viewCount=0;

    public NotificationListAdapter(List<ClockInfo> notifications, Context context) {

        this.items = notifications;
        this.context = context;
        // This reads notifications.size(), so a null list throws here, at construction.
        Log.i("listSize","SinkListNotifyAdapter: sds"+ notifications.size());

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent) {

        viewCount++;

        // A cell is inflated only when the list has no recycled cell to offer; otherwise the old
        // cell is rebound below.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.sinkcontent_gridnotify, null);
        }




        ImageView notificationImage = convertView.findViewById(R.id.img_noti);

        try{
            // An empty list or a null image both fall through to the clearing branch.
            if (items.size() > 0&&items.get(position).getImage()!=null) {

                Glide.with(context)
                        .asBitmap()
                        .load(items.get(position).getImage())
                        .into(notificationImage);

                notificationImage.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            } else {
                // A recycled row must not keep the previous item's image.
                Glide.with(context).clear(notificationImage);
            }
        }catch (Exception e){
            // Any failure while binding is only printed, and the cell is still returned.
            e.printStackTrace();
        }



        return convertView;
    }


}
