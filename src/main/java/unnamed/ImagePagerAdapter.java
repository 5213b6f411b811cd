/*
 * Feeds a ViewPager with full-screen previews of a list of Photo items. instantiateItem inflates
 * each page, tags it with its position and fills it through loadImage. loadImage sends long images
 * to a LargeImageView with a loading spinner and all others to a PhotoView. reloadPage refills an
 * existing page found by the same tag. Because getItemPosition always returns POSITION_NONE, any
 * list change through setPhotos or updatePhotos rebuilds every page.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.talvetra.framework.R;
import com.talvetra.framework.album.model.Photo;
import com.talvetra.framework.utils.ImageLoader;
import com.talvetra.framework.view.largeimageview.LargeImageEvents;
import com.talvetra.framework.view.largeimageview.LargeImageView;
import com.talvetra.framework.view.photoview.PhotoGestures;
import com.talvetra.framework.view.photoview.PhotoView;
import com.talvetra.wwutil.DisplayUtil;
import com.talvetra.wwutil.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {
    /**
     * The constructor replaces this empty list with its argument, which must not be null because
     * getCount calls size on it.
     */
    private List<Photo> photos = new ArrayList<>();
    private LayoutInflater inflater;
    private PhotoGestures.OnPhotoTapListener photoTapListener;
    private View.OnClickListener clickListener;
    private int screenWidth;
    private int screenHeight;

    public ImagePagerAdapter(Context context, List<Photo> photos) {
        this.photos = photos;
        inflater = LayoutInflater.from(context);
        screenWidth = DisplayUtil.getScreenWidth();
        screenHeight = DisplayUtil.getScreenHeight();
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = inflater.inflate(R.layout.list_item_image_preview, container, false);
        // The tag is the only way reloadPage finds this view again, so its format must match the
        // lookup there.
        itemView.setTag("pagerItem " + position);
        loadImage(position, itemView);
        container.addView(itemView);
        return itemView;
    }

    private void loadImage(int position, View itemView) {
        final PhotoView imageView = (PhotoView) itemView.findViewById(R.id.imageview);
        final LargeImageView largeImageView = (LargeImageView) itemView.findViewById(R.id.largeImageView);
        final View loadingView = itemView.findViewById(R.id.loading_view);
        // A new LoadingDrawable is created for every load, so a reload never reuses the spinner
        // from an earlier load.
        final LoadingDrawable loadingDrawable = new LoadingDrawable(Color.WHITE, DisplayUtil.dpToPx(2.0f));
        loadingView.setBackgroundDrawable(loadingDrawable);

        final Photo photo = photos.get(position);

        String loadPath;
        // previewPath wins over path when set; photos built by AlbumLoader carry the same file in
        // both.
        if (StringUtils.isNotEmpty(photo.previewPath)) {
            loadPath = photo.previewPath;
        } else {
            loadPath = photo.path;
        }

        // longImage decides which view is used. A long image shows the LargeImageView with its
        // spinner until success or failure, and the PhotoView is hidden. Otherwise the PhotoView
        // is loaded through ImageLoader and the LargeImageView is hidden.
        if (photo.longImage) {
            largeImageView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.VISIBLE);
            loadingDrawable.start();
            largeImageView.setImage(new File(loadPath), 1.0f, 2.0f);
            largeImageView.setOnImageLoadListener(new LargeImageEvents.OnImageLoadListener() {
                @Override
                public void onLoadSuccess() {
                    loadingView.setVisibility(View.GONE);
                    loadingDrawable.stop();
                }

                @Override
                public void onLoadFailed(Exception e) {
                    loadingView.setVisibility(View.GONE);
                    loadingDrawable.stop();
                }

                @Override
                public void onProgress(int current, int total) {
                }
            });

            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            ImageLoader.displayWithSize(imageView.getContext(), imageView, loadPath, R.color.wowo_color_ffd9d9d9, 1);
            largeImageView.setVisibility(View.GONE);
        }
        // clickListener is read now, so it must be set before pages are built or reloaded. The tap
        // wrapper, by contrast, reads photoTapListener at tap time and picks up later changes.
        largeImageView.setOnClickListener(clickListener);
        imageView.setOnPhotoTapListener(new PhotoGestures.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                if (photoTapListener != null) {
                    photoTapListener.onPhotoTap(view, x, y);
                }
            }
        });
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Only pages the pager currently holds are found by tag; other pages are skipped and load
     * fresh when they are instantiated.
     */
    public void reloadPage(ViewPager pager, int position) {
        View item = pager.findViewWithTag("pagerItem " + position);
        if (item != null) {
            loadImage(position, item);
        }
    }

    /**
     * Has the same effect as setPhotos.
     */
    public void updatePhotos(List<Photo> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setPhotoTapListener(PhotoGestures.OnPhotoTapListener photoTapListener) {
        this.photoTapListener = photoTapListener;
    }

    public void setOnImageClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes notifyDataSetChanged destroy and re-create every page, so
        // pages never show stale photos after the list changes.
        return POSITION_NONE;
    }
}
