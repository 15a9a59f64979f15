/*
 * Supplies the pager with pages whose count and titles come from the list given to the
 * constructor, while the fragment for each position is fixed by index. getItem creates a new
 * fragment each time the base FragmentStatePagerAdapter asks for one and remembers the latest
 * instance of each type. clearSelection forwards the call to each remembered fragment.
 */
package com.weltatec.freeshare.media.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.weltatec.freeshare.media.fragment.ApplicationFragment;
import com.weltatec.freeshare.media.fragment.ImageFragment;
import com.weltatec.freeshare.media.fragment.MusicFragment;
import com.weltatec.freeshare.media.fragment.MyBaseFragment;
import com.weltatec.freeshare.media.fragment.VideoFragment;

import java.util.ArrayList;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<String> mFragmentItems;
    private ApplicationFragment applicationFragment;
    private VideoFragment videoFragment;
    private ImageFragment imageFragment;
    private MusicFragment musicFragment;

    public ViewPagerAdapter(FragmentManager fm, ArrayList<String> fragmentItems) {
        super(fm);
        mFragmentItems = fragmentItems;
    }

    @Override
    public Fragment getItem(int position) {
        MyBaseFragment result=null;
        // Position 0 is applications, 1 images, 2 videos and 3 music, so the titles list must
        // follow that order. Any other position yields null.
        if (position == 0){
            applicationFragment = new ApplicationFragment();
            result=applicationFragment;
        }
        else if (position ==1){
            imageFragment=new ImageFragment();
            result=imageFragment;
        }
        else if (position ==2){
            videoFragment = new VideoFragment();
            result=videoFragment;
        }
        else if (position ==3){
            musicFragment = new MusicFragment();
            result=musicFragment;
        }

        return result;
    }

    @Override
    public int getCount() {
        return mFragmentItems.size();
    }
    @Override
    public CharSequence getPageTitle(int position) {
        return (mFragmentItems.get(position));
    }

    /**
     * A fragment type never created by getItem is still null here and is skipped.
     */
    public void clearSelection(){
        if(applicationFragment!=null) {
            applicationFragment.clearSelection();
        }
        if(imageFragment!=null) {
            imageFragment.clearSelection();
        }
        if(videoFragment!=null) {
            videoFragment.clearSelection();
        }
        if(musicFragment!=null) {
            musicFragment.clearSelection();
        }
    }
}
