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

/**
 * Pager of nine clock fragments. Position 0 is SwipeClockFragment9, and the numbered fragments
 * after it run downward.
 */
public class ThemePagerAdapter extends FragmentPagerAdapter  {

    //total number of tabs

    int pageCount = 9;
    public ThemePagerAdapter(FragmentManager fm) {
        super(fm);

    }
    @Override
    public Fragment getItem(int position) {
        // Positions outside 0 to 8 fall through to a new SwipeClockFragment9, the same as page 0.
        switch (position) {
            case 0:
                SwipeClockFragment9 ffragment = new SwipeClockFragment9();
                return ffragment;
            case 1:

                DigitalClockFragment82 gfragment = new DigitalClockFragment82();
                return gfragment;
            case 2:
                DigitalClockFragment72 gfragment72 = new DigitalClockFragment72();
                return gfragment72;
            case 3:
                DigitalClockFragment6 gfragment6 = new DigitalClockFragment6();
                return gfragment6;
            case 4:
                DigiClockFragment5 hfragment5 = new DigiClockFragment5();
                return hfragment5;
            case 5:
                DigiClockFragment4 hfragment4 = new DigiClockFragment4();
                return hfragment4;
            case 6:
                DigiClockFragment3 hfragment3 = new DigiClockFragment3();
                return hfragment3;
            case 7:
                DigiClockFragment2 hfragment2 = new DigiClockFragment2();
                return hfragment2;
            case 8:
                DigiClockFragment1 hfragment1 = new DigiClockFragment1();
                return hfragment1;
        }
        SwipeClockFragment9 ffragment = new SwipeClockFragment9();
        return ffragment;
    }

    @Override
    public int getCount() {
        // Must equal the number of cases. If it is raised without adding cases, the extra pages
        // repeat page 0. If it is lowered, the last fragments are never shown.
        return pageCount;
    }


}
