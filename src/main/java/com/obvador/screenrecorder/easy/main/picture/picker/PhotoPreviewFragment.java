/*
 * Shows image paths as full-screen pages in a black ViewPager that starts at the index from the
 * arguments. newInstance stores the paths and start index as arguments, onCreate reads them back,
 * and onCreateView builds the pager. The pager's adapter reads the fragment's photos list
 * directly, so a change to that list followed by a data-set notification rebuilds the pages. The
 * pre-draw listener for the enter transition is attached only when there is no saved state, so a
 * recreated fragment shows the pager without it.
 */
package com.obvador.screenrecorder.easy.main.picture.picker;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.obvador.screenrecorder.easy.BaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Pages through a list of image paths. A tap on a page goes to clickListener.
 */
public class PhotoPreviewFragment extends BaseFragment {
    private static final String ARG_PATHS = "photos";
    private static final String ARG_CURRENT_ITEM = "current_item";
    private static final long ENTER_DURATION = 200;

    /**
     * Starts empty so the adapter reports zero pages when the arguments carry no list.
     */
    private ArrayList<String> photos = new ArrayList<>();
    private ViewPager viewPager;
    /** The view that the enter animation moves: the pager. */
    View animatedView;
    View.OnClickListener clickListener;
    /** Screen point the enter animation grows from; made relative to animatedView before it runs. */
    int originX;
    int originY;
    /** Whether the last selected page was already the current one. */
    boolean selected;
    int currentPosition;

    public static PhotoPreviewFragment newInstance(ArrayList<String> photos, int currentItem) {
        Bundle args = new Bundle();
        args.putStringArrayList(ARG_PATHS, photos);
        args.putInt(ARG_CURRENT_ITEM, currentItem);
        PhotoPreviewFragment fragment = new PhotoPreviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getEventName() {
        return PhotoPreviewFragment.class.getSimpleName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // A null list in the arguments keeps the empty default instead of replacing it with
            // null.
            if (args.getStringArrayList(ARG_PATHS) != null) {
                photos = args.getStringArrayList(ARG_PATHS);
            }
            // getInt gives 0 when the key is missing, so the first page is the default.
            currentPosition = args.getInt(ARG_CURRENT_ITEM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewPager = new ViewPager(inflater.getContext());
        viewPager.setBackgroundColor(Color.BLACK);
        viewPager.setAdapter(new PhotoPagerAdapter(this));
        // The adapter is set on the line before, so the pager has pages to select; the index comes
        // from the arguments.
        viewPager.setCurrentItem(currentPosition);
        // Keeps up to two pages on each side of the current one, so nearby images stay loaded
        // while swiping.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new PagePositionListener(this));
        animatedView = viewPager;
        if (savedInstanceState == null) {
            animatedView.getViewTreeObserver().addOnPreDrawListener(new TransitionPreDrawListener(this));
        }
        return viewPager;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public int getCurrentItem() {
        return currentPosition;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Grows the pager from the origin point and fades it in.
     */
    void startEnterAnimation() {
        // The pivot is in the view's own coordinates, so the pager shrinks toward and grows out of
        // that point rather than its centre.
        ViewHelper.setPivotX(animatedView, originX);
        ViewHelper.setPivotY(animatedView, originY);
        ViewHelper.setScaleX(animatedView, 0.5f);
        ViewHelper.setScaleY(animatedView, 0.5f);
        ViewHelper.setAlpha(animatedView, 0f);
        // Runs from half size and fully transparent to full size and opaque over ENTER_DURATION,
        // 200 ms.
        ViewPropertyAnimator.animate(animatedView).setDuration(ENTER_DURATION)
                .scaleX(1f).scaleY(1f).alpha(1f);
    }

    static class PhotoPagerAdapter extends PagerAdapter {
        final PhotoPreviewFragment fragment;

        PhotoPagerAdapter(PhotoPreviewFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public int getCount() {
            // Read live from the fragment, so removing a path and notifying the adapter shrinks
            // the count.
            return fragment.photos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the ImageView that instantiateItem returns.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView page = new ImageView(container.getContext());
            page.setScaleType(ImageView.ScaleType.FIT_CENTER);
            page.setOnClickListener(new ForwardClickListener(fragment));
            // The path is loaded as a file; dontAnimate turns off Glide's load transition.
            Glide.with(fragment).load(new File(fragment.photos.get(position))).fitCenter()
                    .dontAnimate().into(page);
            // The page fills the whole pager.
            container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Called for pages that leave the offscreen limit and, because getItemPosition returns
            // POSITION_NONE, for every page after a data-set change.
            container.removeView((View) object);
        }

        /**
         * Every page is made again after a change, so a deleted photo's page goes.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
