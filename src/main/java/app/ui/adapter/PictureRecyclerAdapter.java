/*
 * Feeds a RecyclerView with one card per drawable resource id. onCreateViewHolder inflates a card
 * and caches its views in PictureViewHolder. onBindViewHolder loads the picture with Glide and
 * writes the same title and subtitle on every card. A tap is forwarded to a ValueCallback as the
 * card's position, so setListener must be called before any card is tapped.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralbedex.apps.always.on.display.amoled2k17.R;

import app.clock.ui.ValueCallback;

import java.util.ArrayList;

public class PictureRecyclerAdapter extends RecyclerView.Adapter<PictureRecyclerAdapter.PictureViewHolder> {

    /**
     * Drawable resource ids, one per card; the list's size is the item count.
     */
    private ArrayList<Integer> pictureIds;

    private Context context;

    /**
     * Set only through setListener, and null until then.
     */
    private ValueCallback listener;
    private String title;
    private String subtitle;


    public PictureRecyclerAdapter(Context context, ArrayList<Integer> pictureIds, String title,String subtitle) {
        this.pictureIds = pictureIds;
        this.context = context;
        this.title = title;
        this.subtitle = subtitle;
    }


    @Override
    public int getItemCount() {
        return pictureIds.size();
    }

    @Override
    public void onBindViewHolder(final PictureRecyclerAdapter.PictureViewHolder holder, final int position) {

        // DiskCacheStrategy.ALL tells Glide to cache both the source image and the transformed
        // result on disk.
        Glide.with(context)
                .load(pictureIds.get(position))
                .diskCacheStrategy( DiskCacheStrategy.ALL).into(holder.imageView);


        // Neither line depends on position, so every card shows the title above the subtitle.
        holder.hourView.setText(title+"\n"+subtitle);

        holder.pictureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the position captured at bind time; for example, the fourth card reports
                // 3. If setListener was never called, this throws on the null listener.
                listener.onValue(position);
            }
        });

    }

    @Override
    public PictureRecyclerAdapter.PictureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot set to false gives the card its layout params
        // from the RecyclerView and leaves attaching it to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sinkpic_recycleitem, parent, false);
        return new PictureRecyclerAdapter.PictureViewHolder(view);
    }

    public void setListener(ValueCallback listener){
        this.listener =listener;
    }

    public class PictureViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        TextView hourView;
        RelativeLayout pictureLayout;

        public PictureViewHolder(View view) {
            super(view);

            imageView = view.findViewById(R.id.pictureImage);
            hourView = view.findViewById(R.id.pictureHour);
            pictureLayout = view.findViewById(R.id.picRel);

        }
    }


}
