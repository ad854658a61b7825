/*
 * Keeps a three-column grid of image slots for choosing and uploading pictures, up to maxCount.
 * The lists field mirrors the grid's children, and a slot with no image acts as the add button.
 * Finishing an upload appends a new empty slot while below the cap, deleting at the cap brings one
 * back, and setEnabled removes or restores it. Activity results go to the last slot, the URLs of
 * filled slots come back through getImageUrls, and saved state rebuilds the grid from those URLs.
 */
package com.norvivik.solvelia.shop.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norvivik.solvelia.common.util.ActivityRequestState;
import com.norvivik.solvelia.shop.R;

import java.util.ArrayList;
import java.util.List;

public class UploadImageLayout extends LinearLayout {
    /**
     * Used only for spacing: the width left after three images is split into four gaps. The grid's
     * column count is set to 3 separately.
     */
    private static final int MAX_ROW_COUNT = 3;

    private Context mContext;
    private GridLayout gridLayout;
    private ActivityRequestState requestState;
    /**
     * The slot limit checked when slots are added. setMaxCount changes it but does not trim slots
     * already shown.
     */
    private int maxCount = 3;
    /**
     * Kept in the same order as the grid's children, because addImage and removeImage always
     * update both.
     */
    private List<ImageAndNameView> lists = new ArrayList<>();
    private ImageAndNameView imageAndNameView;

    public UploadImageLayout(Context context) {
        super(context);
        mContext = context;
        initShopImageVIew();
    }

    public UploadImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initShopImageVIew();
    }

    /**
     * The first slot is created in the constructor while requestState is still null, so this loop
     * is what gives it the state. Slots made later get it in getNewImage.
     */
    public void setActivityRequestState(ActivityRequestState requestState) {
        this.requestState = requestState;
        for (ImageAndNameView item : lists) {
            item.setActivityRequestState(requestState);
        }
    }


    private void initShopImageVIew() {
        lists = new ArrayList<>();
        gridLayout = new GridLayout(mContext);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        gridLayout.setColumnCount(3);
        gridLayout.setUseDefaultMargins(false);
        gridLayout.setColumnOrderPreserved(true);
        gridLayout.setLayoutParams(params);
        addView(gridLayout);
        // The grid starts with one empty slot, which serves as the add button.
        addImage(getNewImage());
    }

    private void removeImage(ImageAndNameView image) {
        lists.remove(image);
        gridLayout.removeView(image);
    }

    private void addImage(ImageAndNameView image) {
        gridLayout.addView(image);
        lists.add(image);
    }

    private ImageAndNameView getNewImage() {
        final ImageAndNameView image = new ImageAndNameView(mContext);
        image.setActivityRequestState(requestState);
        image.setDeleteImgListener(new ImageAndNameView.IDeleteImgListener() {
            @Override
            public void onDelete(ImageAndNameView img) {
                // Counts filled slots, not all slots. When all maxCount slots are filled there is
                // no add slot, so one is appended before the deleted slot goes. With maxCount 3
                // and three images, one delete leaves two images plus an add slot.
                int size = getImageUrls().size();
                if (size == maxCount) {
                    addImage(getNewImage());
                }
                removeImage(img);
            }
        });

        image.setImageUploadListener(new ImageAndNameView.ImageUploadListener() {
            @Override
            public void finish() {
                // Counts every slot, including the one that just filled. For example, two filled
                // slots give 2 < 3, so an add slot is appended.
                if(lists.size()<maxCount){
                    addImage(getNewImage());
                }
            }
        });

        GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
        int windowWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        int imageWidth = mContext.getResources().getDimensionPixelSize(R.dimen.shk_add_image_layout_size_w);
        // With a 1080 px screen and 300 px images, (1080 - 900) / 4 gives a 45 px left margin for
        // each item.
        int itemInterval = (windowWidth - imageWidth * MAX_ROW_COUNT) / 4;
        lp.setMargins(itemInterval, 0, 0, 0);
        image.setLayoutParams(lp);
        return image;
    }

    /**
     * Only RESULT_OK results are handled; any other result code is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // The result goes to the newest slot, because addImage always appends. At least one
            // slot must exist.
            ImageAndNameView image = lists.get(lists.size() - 1);
            // Only request codes that ImageAndNameView reports as its own are forwarded.
            if (ImageAndNameView.isUsingRequestCode(requestCode)) {
                image.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private List<String> list;

    /**
     * A null list leaves the grid as it is. A non-null list replaces every slot and is also kept
     * as a flag that setEnabled checks.
     */
    public void initListImageView(List<String> list) {
        if (list != null) {
            this.list = list;
            gridLayout.removeAllViews();
            lists.clear();
            for (String uri : list) {
                // Empty or null URIs are skipped. Every other URI gets a slot, even when there are
                // more than maxCount.
                if (!TextUtils.isEmpty(uri)) {
                    ImageAndNameView image = getNewImage();
                    image.setImageFromNet(uri);
                    addImage(image);
                }
            }

            // The count uses lists.size(), which holds only the images added above.
            if (lists.size() < maxCount) {
                imageAndNameView = getNewImage();
                addImage(imageAndNameView);
            }
        }
    }


    /**
     * Returns a new list of the non-empty URLs in slot order, so an empty add slot adds nothing.
     */
    public ArrayList<String> getImageUrls() {
        ArrayList<String> urls = new ArrayList<>();
        for (int i = 0; i < lists.size(); i++) {
            String uri = lists.get(i).getImageUrl();
            if (!TextUtils.isEmpty(uri)) {
                urls.add(lists.get(i).getImageUrl());
            }
        }
        return urls;
    }

    public void setMaxCount(int count) {
        maxCount = count;
    }


    /**
     * Applies only to the slots that exist now. Slots created later by getNewImage do not receive
     * this listener.
     */
    public void setImageOnClickListener(ImageAndNameView.ImageClickListener listener) {
        for (int i = 0; i < lists.size(); i++) {
            lists.get(i).setImageOnClickListener(listener);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Only the URLs of filled slots are saved, so empty slots are rebuilt only through
        // initListImageView's own rule.
        Parcelable parcelable = super.onSaveInstanceState();
        SavedState ss = new SavedState(parcelable);
        ss.setUrls(getImageUrls());
        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
        } else {
            SavedState ss = (SavedState) state;
            super.onRestoreInstanceState(ss.getSuperState());
            // A missing or empty URL list keeps the grid the constructor built, and list stays
            // null.
            if (ss.getUrls() != null && !ss.getUrls().isEmpty()) {
                initListImageView(ss.getUrls());
            }
        }
    }



    /**
     *
     * @param enabled true isDoItemClick,false disDoItemClick
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        for(ImageAndNameView item : lists) {
            item.setEnabled(enabled);
        }

        // Runs before the add slot is removed, and only changes slots that have an image.
        setShowDelImg(enabled);

        // Disabling removes the add slot. Re-enabling restores it only after initListImageView has
        // set a list, and only while fewer than maxCount images are shown.
        if (!enabled) {
            removeAddButton();
        } else if (getAddButton() == null && list != null && lists.size() < maxCount) {
            imageAndNameView = getNewImage();
            addImage(imageAndNameView);
        }
    }

    /**
     * Empty slots are skipped, so the add slot never shows a delete icon.
     */
    private void setShowDelImg(boolean isShowDel) {
        for(ImageAndNameView item :lists){
            if (item.hasImage()) {
                item.setShowDelImg(isShowDel);
            }
        }
    }

    public void removeAddButton() {
        ImageAndNameView button = getAddButton();
        if (button != null) {
            removeImage(button);
        }
    }


    /**
     * Returns the first slot without an image, or null if every slot is filled.
     */
    private ImageAndNameView getAddButton() {
        for(ImageAndNameView item : lists) {
            if (!item.hasImage()) {
                return item;
            }
        }
        return null;
    }


    public static class SavedState extends BaseSavedState {

        private List<String> urls = new ArrayList<String>();

        /**
         * Reads the superclass state first and then the list, the same order writeToParcel writes
         * them.
         */
        private SavedState(Parcel in) {
            super(in);
            in.readList(urls, SavedState.class.getClassLoader());
        }

        SavedState(Parcelable superState) {
            super(superState);
        }

        public void setUrls(List<String> urls) {
            this.urls = urls;
        }

        public List<String> getUrls() {
            return urls;
        }

        @Override
        public void writeToParcel(@NonNull Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // Written after the superclass data, so the Parcel constructor can read it back in the
            // same order.
            out.writeList(urls);
        }

        @Override
        public String toString() {
            String description = "TextView.SavedState{" + Integer.toHexString(System.identityHashCode(this));
            return description + "}";
        }

        /**
         * Parcelable needs this static CREATOR to rebuild SavedState from a Parcel when the view
         * is restored.
         */
        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

    }

}
