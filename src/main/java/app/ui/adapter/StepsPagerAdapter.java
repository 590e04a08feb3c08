/*
 * Supplies five analog clock fragments to a fragment pager. Each fragment is created the first
 * time FragmentPagerAdapter asks for its position.
 */
package app.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.clock.ui.AnalogClockFragment;
import app.clock.ui.AnalogClockFragment2;
import app.clock.ui.CustomAnalogClockFragment;
import app.clock.ui.FlatAnalogClockFragment;
import app.clock.ui.RedAnalogClockFragment;

public class StepsPagerAdapter  extends FragmentPagerAdapter {

    //total number of tabs

    int pageCount = 5;

    public StepsPagerAdapter(FragmentManager fm) {
        super(fm);

    }


    @Override
    public Fragment getItem(int position) {
        // Positions 0 to 4 map one-to-one to the five cases. pageCount must stay equal to the
        // number of cases, because any other position returns null.
        switch (position) {
            case 0:
                return new AnalogClockFragment();

            case 1:
                return new RedAnalogClockFragment();

            case 2:
                return new CustomAnalogClockFragment();

            case 3:
                return new FlatAnalogClockFragment();


            case 4:
                return new AnalogClockFragment2();

        }
        return null;
    }

    @Override
    public int getCount() {
        return pageCount;
    }


}
