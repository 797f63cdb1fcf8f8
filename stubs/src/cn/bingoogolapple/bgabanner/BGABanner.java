// Stand-in for BGABanner (cn.bingoogolapple.bgabanner, not served): a banner view.
// setData makes one AppCompatImageView per model and hands each to the adapter's fillBannerItem; the first item shows.
package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.List;

public class BGABanner extends RelativeLayout {
    private Adapter mAdapter;

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
    }

    /**
     * Shows one item per model; null models means none. tips are not shown.
     */
    @SuppressWarnings("unchecked")
    public void setData(List<? extends Object> models, List<String> tips) {
        removeAllViews();
        if (models == null) {
            return;
        }
        for (int i = 0; i < models.size(); i++) {
            AppCompatImageView itemView = new AppCompatImageView(getContext());
            itemView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Unlike the library, which pages through its items in a ViewPager and can autoplay
            // them, every item here but the first stays hidden and the banner never switches.
            itemView.setVisibility(i == 0 ? View.VISIBLE : View.GONE);
            addView(itemView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (mAdapter != null) {
                mAdapter.fillBannerItem(this, itemView, models.get(i), i);
            }
        }
    }

    public interface Adapter<V extends View, M> {
        void fillBannerItem(BGABanner banner, V itemView, M model, int position);
    }
}
