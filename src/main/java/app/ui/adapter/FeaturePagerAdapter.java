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

/**
 * Pager of fourteen clock fragments, from ClockFrag14 at position 0 down to ClockFrag1 at position
 * 13.
 */
public class FeaturePagerAdapter extends FragmentPagerAdapter  {

    //total number of tabs

    int pageCount = 14;
    public FeaturePagerAdapter(FragmentManager fm) {
        super(fm);

    }
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                ClockFrag14 ffragment = new ClockFrag14();
                return ffragment;

            case 1:
                ClockFrag13 ffragment13 = new ClockFrag13();
                return ffragment13;

            case 2:
                ClockFrag12 ffragment12 = new ClockFrag12();
                return ffragment12;
            case 3:
                ClockFrag11 ffragment11 = new ClockFrag11();
                return ffragment11;

            case 4:
                EmojiClockFragment10 emfragment10 = new EmojiClockFragment10();
                return emfragment10;

            case 5:
                EmojiDigitalClockFragment ffragment9 = new EmojiDigitalClockFragment();
                return ffragment9;

            case 6:
                DigitalClockFragment8 gfragment8 = new DigitalClockFragment8();
                return gfragment8;

            case 7:
                DigitalClockFragment7 gfragment7 = new DigitalClockFragment7();
                return gfragment7;

            case 8:
                EmojiClockFrag6 gfragment6 = new EmojiClockFrag6();
                return gfragment6;

            case 9:
                EmojiClockFrag5 hfragment5 = new EmojiClockFrag5();
                return hfragment5;

            case 10:
                EmojiClockFrag4 hfragment4 = new EmojiClockFrag4();
                return hfragment4;

            case 11:
                EmojiClockFrag3 hfragment3 = new EmojiClockFrag3();
                return hfragment3;

            case 12:
                EmojiClockFrag2 hfragment2 = new EmojiClockFrag2();
                return hfragment2;

            case 13:
                ClockFrag1 hfragment = new ClockFrag1();
                return hfragment;
        }
        // Positions outside 0 to 13 fall back to a new ClockFrag14, the same fragment as page 0.
        ClockFrag14 ffragment = new ClockFrag14();
        return ffragment;
    }

    @Override
    public int getCount() {
        // Kept at 14 to match cases 0 to 13. A larger value shows extra copies of page 0, and a
        // smaller one hides the last fragments.
        return pageCount;
    }


}
