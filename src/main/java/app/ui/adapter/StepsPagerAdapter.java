package app.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.clock.ui.AnalogClockFragment;
import app.clock.ui.AnalogClockFragment2;
import app.clock.ui.CustomAnalogClockFragment;
import app.clock.ui.FlatAnalogClockFragment;
import app.clock.ui.RedAnalogClockFragment;

/**
 * Pager of five analog clock fragments. A new instance is created on each request.
 */
public class StepsPagerAdapter  extends FragmentPagerAdapter {

    //total number of tabs

    int pageCount = 5;

    public StepsPagerAdapter(FragmentManager fm) {
        super(fm);

    }


    @Override
    public Fragment getItem(int position) {
        // The cases cover positions 0 to 4. Any other position returns null.
        switch (position) {
            case 0:
                AnalogClockFragment afragment = new AnalogClockFragment();
                return afragment;

            case 1:
                RedAnalogClockFragment bfragment = new RedAnalogClockFragment();

                return bfragment;

            case 2:
                CustomAnalogClockFragment cfragment = new CustomAnalogClockFragment();
                return cfragment;

            case 3:
                FlatAnalogClockFragment dfragment = new FlatAnalogClockFragment();
                return dfragment;


            case 4:
                AnalogClockFragment2 efragment = new AnalogClockFragment2();
                return efragment;

        }
        return null;
    }

    @Override
    public int getCount() {
        // Must stay equal to the number of cases above, or pages past case 4 get null.
        return pageCount;
    }


}
