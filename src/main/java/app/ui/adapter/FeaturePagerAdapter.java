/*
 * Maps each of 14 pager positions to a new clock fragment. FragmentPagerAdapter calls getItem only
 * when it has no fragment for that position yet. The order runs from ClockFrag14 at position 0
 * down to ClockFrag1 at position 13.
 */
package app.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.clock.ui.ClockFrag1;
import app.clock.ui.ClockFrag11;
import app.clock.ui.ClockFrag12;
import app.clock.ui.ClockFrag13;
import app.clock.ui.ClockFrag14;
import app.clock.ui.DigitalClockFragment7;
import app.clock.ui.DigitalClockFragment8;
import app.clock.ui.EmojiClockFragment10;
import app.clock.ui.EmojiClockFrag2;
import app.clock.ui.EmojiClockFrag3;
import app.clock.ui.EmojiClockFrag4;
import app.clock.ui.EmojiClockFrag5;
import app.clock.ui.EmojiClockFrag6;
import app.clock.ui.EmojiDigitalClockFragment;

public class FeaturePagerAdapter extends FragmentPagerAdapter  {

    //total number of tabs

    int pageCount = 14;
    public FeaturePagerAdapter(FragmentManager fm) {
        super(fm);

    }
    @Override
    public Fragment getItem(int position) {
        // Positions 0 to 13 each have a case. pageCount must match the number of cases, or the
        // extra pages would all show the fallback fragment.
        switch (position) {
            case 0:
                return new ClockFrag14();

            case 1:
                return new ClockFrag13();

            case 2:
                return new ClockFrag12();
            case 3:
                return new ClockFrag11();

            case 4:
                return new EmojiClockFragment10();

            case 5:
                return new EmojiDigitalClockFragment();

            case 6:
                return new DigitalClockFragment8();

            case 7:
                return new DigitalClockFragment7();

            case 8:
                return new EmojiClockFrag6();

            case 9:
                return new EmojiClockFrag5();

            case 10:
                return new EmojiClockFrag4();

            case 11:
                return new EmojiClockFrag3();

            case 12:
                return new EmojiClockFrag2();

            case 13:
                return new ClockFrag1();
        }
        // Any position outside 0 to 13 falls back to the same fragment as position 0.
        return new ClockFrag14();
    }

    @Override
    public int getCount() {
        return pageCount;
    }


}
