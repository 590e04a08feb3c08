/*
 * Supplies a fixed number of clock preview rows to a list. For each row, getView inflates a fresh
 * layout and hands its inner LinearLayout, with the row position, to ClockStyleApplier, which
 * draws that clock style into it. The count is set once in the constructor, and rows are
 * identified only by position.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.ralbedex.apps.always.on.display.amoled2k17.R;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkClasses.ClockStyleApplier;

//for listing the clocks

public class ClockListAdapter extends BaseAdapter {
    LayoutInflater inflater = null;
    View currentView = null;
    ClockStyleApplier clockHelper;
    Context context;
    LinearLayout clockLayout;
    /**
     * Number of rows reported to the list; it is fixed at construction.
     */
    int count;


    public ClockListAdapter(Context mainActivity, int count) {
        context = mainActivity;
        clockHelper = new ClockStyleApplier();
        this.count=count;

        inflater = (LayoutInflater) mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }


    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int i) {
        // There is no backing data object; a row's content comes only from its position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        // A new row is inflated on every call and the view argument is not used, so the style
        // applier always starts from an unstyled layout. currentView and clockLayout only hold the
        // latest row built.
        currentView = inflater.inflate(R.layout.sinkcontent_clockadapter, null);
        clockLayout = currentView.findViewById(R.id.linear_clocklist);
        clockHelper.applyClockStyle(i,clockLayout,context);
        return currentView;
    }

}
