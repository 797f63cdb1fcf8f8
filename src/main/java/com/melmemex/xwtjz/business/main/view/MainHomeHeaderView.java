/*
 * Builds the home screen header: a BGABanner that this view feeds as its own adapter, a student
 * card, a grid of shortcut buttons and three paradise tab buttons. The host supplies a
 * ViewHolder.Callback, whose image loader serves both banner images and the avatar. It also
 * supplies one click listener shared by the card and shortcut buttons, and a listener told which
 * ParadiseTab is chosen. setParadiseTab fills the tab buttons from a list kept in paradiseTabs and
 * selects the first; later clicks on a tab button pick the entry at the same index.
 */
package com.melmemex.xwtjz.business.main.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.business.main.entity.BannerInfo;
import com.melmemex.xwtjz.business.paradise.entity.ParadiseTab;
import com.melmemex.xwtjz.business.student.view.Student;
import com.melmemex.xwtjz.common.ui.CollectionUtils;
import com.melmemex.xwtjz.common.utils.ImageLoader;
import com.melmemex.xwtjz.common.utils.UIHelper;
import com.melmemex.xwtjz.common.utils.ViewHolder;
import com.melmemex.xwtjz.common.utils.log.KLog;

import java.util.List;

public class MainHomeHeaderView extends FrameLayout implements BGABanner.Adapter<AppCompatImageView, BannerInfo>,View.OnClickListener {
    /**
     * Must be set before banner data or a student arrives, since fillBannerItem and
     * setCheckStudentData call it without a null check.
     */
    private ViewHolder.Callback mCallback;
    private BGABanner banner;
    private TextView tabOneBTN;
    private TextView tabTwoBTN;
    private TextView tabThreeBTN;
    /**
     * Last list given to setParadiseTab; onClick indexes into it by button, so button n maps to
     * entry n.
     */
    private List<ParadiseTab> paradiseTabs;
    public interface OnParadiseTabListener{
        void onParadiseTab(ParadiseTab paradiseTab);
    }
    private OnParadiseTabListener onParadiseTabListener;

    public MainHomeHeaderView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public MainHomeHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MainHomeHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Shared by all three constructors, so the layout is inflated and listeners wired however the
     * view is created.
     */
    private void initView(Context context){
        inflate(context, R.layout.view_main_home_header,this);
        banner = findViewById(R.id.banner);
        // Every banner page is filled through fillBannerItem.
        banner.setAdapter(this);

        tabOneBTN = findViewById(R.id.tabOneBTN);
        tabTwoBTN = findViewById(R.id.tabTwoBTN);
        tabThreeBTN = findViewById(R.id.tabThreeBTN);
        tabOneBTN.setOnClickListener(this);
        tabTwoBTN.setOnClickListener(this);
        tabThreeBTN.setOnClickListener(this);

    }

    public void setCallBack(ViewHolder.Callback callBack){
        this.mCallback = callBack;
    }

    /**
     * One listener serves the card and every shortcut button, so it must tell them apart by view
     * id.
     */
    public void setOnChildClickListener(OnClickListener onClickListener){
        findViewById(R.id.avatarIV).setOnClickListener(onClickListener);
        findViewById(R.id.nicknameTV).setOnClickListener(onClickListener);
        findViewById(R.id.descTV).setOnClickListener(onClickListener);
        findViewById(R.id.messagePointIV).setOnClickListener(onClickListener);
        findViewById(R.id.changeChildTV).setOnClickListener(onClickListener);

        findViewById(R.id.buttonGroupTiwenTV).setOnClickListener(onClickListener);
        findViewById(R.id.buttonGroupZuoyeTV).setOnClickListener(onClickListener);
        findViewById(R.id.buttonGroupPingyuTV).setOnClickListener(onClickListener);
        findViewById(R.id.buttonGroupKechengTV).setOnClickListener(onClickListener);
        findViewById(R.id.buttonGroupLaoshiTV).setOnClickListener(onClickListener);
        findViewById(R.id.buttonGroupDanganTV).setOnClickListener(onClickListener);
        findViewById(R.id.buttonGroupChengjiTV).setOnClickListener(onClickListener);
        findViewById(R.id.buttonGroupXiangCeTV).setOnClickListener(onClickListener);
        findViewById(R.id.buttonGroupQingjiaTV).setOnClickListener(onClickListener);
        findViewById(R.id.buttonGroupTiwenInout).setOnClickListener(onClickListener);
        findViewById(R.id.buttonGroupKaoqinTV).setOnClickListener(onClickListener);
    }

    /**
     * The banner then calls fillBannerItem for each entry to load its image.
     */
    public void setBannerData(List<BannerInfo> bannerDatas){
        banner.setData(bannerDatas,null);
    }

    /**
     * A null student leaves the card as it was. The description joins grade name and class name
     * with nothing between, e.g. "Grade 3" and "Class 2" give "Grade 3Class 2".
     */
    public void setCheckStudentData(Student student) {
        if (student==null){
            return;
        }
        KLog.e(student.toString());
        // The avatar falls back to a default image chosen by the student's sex.
        ImageLoader.loadImage(mCallback.getImageLoader(),findViewById(R.id.avatarIV),student.getHeadImg(),
                UIHelper.getStudentAvatarBySex(student.getStSex()));
        ((TextView)findViewById(R.id.nicknameTV)).setText(student.getStudentName());
        ((TextView)findViewById(R.id.descTV)).setText(String.format("%s%s",student.getGradeName(),student.getClassName()));
    }

    /**
     * Returns this so the call can be chained; set the listener before setParadiseTab, which
     * notifies it of the first entry.
     */
    public MainHomeHeaderView setOnParadiseTabListener(OnParadiseTabListener onParadiseTabListener){
        this.onParadiseTabListener = onParadiseTabListener;
        return this;
    }

    public void setParadiseTab(List<ParadiseTab> paradiseTabs){
        this.paradiseTabs = paradiseTabs;
        // Null or empty lists give count 0, leaving button texts and selection unchanged.
        int count = CollectionUtils.isEmpty(paradiseTabs)?0:paradiseTabs.size();
        // Example with two entries: button one gets its name, is selected and reported; button two
        // gets its name and stays unselected; button three keeps its old text.
        for (int i = 0;i < count;i++){
           ParadiseTab paradiseTab = paradiseTabs.get(i);
           switch (i){
               case 0:
                   tabOneBTN.setText(paradiseTab.getName());
                   tabOneBTN.setSelected(true);
                   tabTwoBTN.setSelected(false);
                   tabThreeBTN.setSelected(false);
                   // The try also absorbs a missing listener, so filling tabs before
                   // setOnParadiseTabListener only prints a stack trace.
                   try {
                       onParadiseTabListener.onParadiseTab(paradiseTabs.get(0));
                   }catch (Exception e){
                       e.printStackTrace();
                   }

                   break;
               case 1:
                   tabTwoBTN.setText(paradiseTab.getName());
                   tabTwoBTN.setSelected(false);
                   break;
               case 2:
                   tabThreeBTN.setText(paradiseTab.getName());
                   tabThreeBTN.setSelected(false);
                   break;
                   // A fourth or later entry ends the method, since only three buttons exist.
                   default:
                       return;
           }
        }
    }

    public void setMessageCount(String messageCount){
        // Null, empty and "0" hide the tip; any other text, such as "12" or "00", shows it. The
        // count itself is never displayed.
        if ("0".equals(messageCount) || TextUtils.isEmpty(messageCount)){
            findViewById(R.id.messageTipIV).setVisibility(GONE);
        }else {
            findViewById(R.id.messageTipIV).setVisibility(VISIBLE);
        }
    }

    /**
     * Runs for each banner page; one drawable serves as both placeholder and error image, and ALL
     * keeps both the source and transformed results on disk.
     */
    @Override
    public void fillBannerItem(BGABanner banner, AppCompatImageView itemView, BannerInfo model, int position) {
        final RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options.placeholder(R.drawable.bg_normal);
        options.error(R.drawable.bg_normal);

        mCallback.getImageLoader()
                .asBitmap()
                .load(model.getImgUrl())
                .apply(options)
                .into(new BitmapImageViewTarget(itemView){
                    // setResource is overridden to put the loaded bitmap straight into the page's
                    // image view.
                    @Override
                    protected void setResource(Bitmap resource) {
                        itemView.setImageBitmap(resource);
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // Each button selects itself, clears the other two and reports the entry at its index. If
        // the list is shorter than that index or no listener is set, the exception is caught after
        // the new selection is already shown.
        switch (view.getId()){
            case R.id.tabOneBTN:
                tabOneBTN.setSelected(true);
                tabTwoBTN.setSelected(false);
                tabThreeBTN.setSelected(false);
                try {
                    onParadiseTabListener.onParadiseTab(paradiseTabs.get(0));
                }catch (Exception e){
                    e.printStackTrace();
                }

                break;
            case R.id.tabTwoBTN:
                tabOneBTN.setSelected(false);
                tabTwoBTN.setSelected(true);
                tabThreeBTN.setSelected(false);
                try {
                    onParadiseTabListener.onParadiseTab(paradiseTabs.get(1));
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case R.id.tabThreeBTN:
                tabOneBTN.setSelected(false);
                tabTwoBTN.setSelected(false);
                tabThreeBTN.setSelected(true);
                try {
                    onParadiseTabListener.onParadiseTab(paradiseTabs.get(2));
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
                default:
                    break;
        }
    }
}
