/*
 * Builds the pages of a step-by-step guide for a ViewPager from a list of GuideItem objects.
 * instantiateItem inflates a page, fills its image, title and description from the item, and adds
 * it to the container; destroyItem removes it again. The page view itself is the key object the
 * pager keeps for each position. The first five positions also get fixed step labels and header
 * visibility.
 */
package app.ui.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.ralbedex.apps.always.on.display.amoled2k17.R;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkClasses.GuideItem;

import java.util.ArrayList;

public class SlidePagerAdapter extends PagerAdapter {
    private ArrayList<GuideItem> items;
    private LayoutInflater inflater;
    private Context context;

    public SlidePagerAdapter(Context context, ArrayList<GuideItem> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the key, so equality with the view identifies
        // the page.
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Parcelable saveState() {
        // No state is returned, and restoreState ignores what it receives, so nothing about the
        // pages is kept across a save.
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false because the page is added to the container explicitly below.
        View v = inflater.inflate(R.layout.layout_sliding_item, container, false);
        GuideItem item = items.get(position);

        ImageView imageView = v.findViewById(R.id.img_sliding);
        TextView descTView = v.findViewById(R.id.desc_sliding);
        TextView titleView = v.findViewById(R.id.title_sliding);
        TextView stepTV = v.findViewById(R.id.steps);
        TextView headerTV = v.findViewById(R.id.main_title);
        // Positions 0 to 3 get the labels "Step 1" to "Step 4", and only position 0 shows the
        // header. Position 4 keeps the layout's step text and makes the description visible.
        // Higher positions keep the layout defaults for both.
        if (position == 0) {

            stepTV.setText("Step 1");
            headerTV.setText("If Not Working");
            headerTV.setVisibility(View.VISIBLE);
        }
        if (position == 1) {
            stepTV.setText("Step 2");
            headerTV.setVisibility(View.INVISIBLE);
        }
        if (position == 2) {
            stepTV.setText("Step 3");
            headerTV.setVisibility(View.INVISIBLE);
        }
        if (position == 3) {
            stepTV.setText("Step 4");
            headerTV.setVisibility(View.INVISIBLE);
        }
        if (position == 4) {
            descTView.setVisibility(View.VISIBLE);
            headerTV.setVisibility(View.INVISIBLE);
        }
        // getImageResId must return a valid drawable id for ContextCompat.getDrawable.
        imageView.setImageDrawable(ContextCompat.getDrawable(context, item.getImageResId()));
        titleView.setText(item.getTitle());
        descTView.setText(item.getDescription());

        // Index 0 inserts the page before the container's other children.
        container.addView(v, 0);

        return v;

    }
}
