/*
 * Supplies nine digital clock fragments to a fragment pager, in reverse order of their numbering,
 * with SwipeClockFragment9 first.
 */
package app.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.clock.ui.DigiClockFragment1;
import app.clock.ui.DigiClockFragment2;
import app.clock.ui.DigiClockFragment3;
import app.clock.ui.DigiClockFragment4;
import app.clock.ui.DigiClockFragment5;
import app.clock.ui.DigitalClockFragment6;
import app.clock.ui.DigitalClockFragment72;
import app.clock.ui.DigitalClockFragment82;
import app.clock.ui.SwipeClockFragment9;

public class ThemePagerAdapter extends FragmentPagerAdapter  {

    //total number of tabs

    int pageCount = 9;
    public ThemePagerAdapter(FragmentManager fm) {
        super(fm);

    }
    @Override
    public Fragment getItem(int position) {
        // Each case creates a new fragment. The pager keeps it, so getItem runs once per position
        // for as long as that fragment exists.
        switch (position) {
            case 0:
                return new SwipeClockFragment9();
            case 1:

                return new DigitalClockFragment82();
            case 2:
                return new DigitalClockFragment72();
            case 3:
                return new DigitalClockFragment6();
            case 4:
                return new DigiClockFragment5();
            case 5:
                return new DigiClockFragment4();
            case 6:
                return new DigiClockFragment3();
            case 7:
                return new DigiClockFragment2();
            case 8:
                return new DigiClockFragment1();
        }
        // Positions outside 0 to 8 get the same fragment as position 0.
        return new SwipeClockFragment9();
    }

    @Override
    public int getCount() {
        return pageCount;
    }


}
