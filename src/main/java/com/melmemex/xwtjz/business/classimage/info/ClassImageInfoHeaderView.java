/*
 * Header shown above the comment list. It inflates a layout with the title, the author and class
 * line, like and comment counts, the date, an avatar and a three-column image grid, and fills them
 * from an album entity in setData. The like and comment counts are kept as plain numbers in their
 * TextViews, so updateZan and updateComment can parse and change them without a reload. Tapping a
 * grid image opens a preview of all the album's file paths, starting at the tapped one.
 */
package com.melmemex.xwtjz.business.classimage.info;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.business.classimage.PreviewFragement;
import com.melmemex.xwtjz.business.classimage.entity.ClassImageEntity;
import com.melmemex.xwtjz.business.classimage.entity.MyLocalMedia;
import com.melmemex.xwtjz.business.classimage.entity.MyLocalMediaInfo;
import com.melmemex.xwtjz.business.classimage.info.adapter.ClassImageInfoHeaderAdapter;
import com.melmemex.xwtjz.common.ui.roundedimageview.RoundedImageView;
import com.melmemex.xwtjz.common.utils.ImageLoader;
import com.melmemex.xwtjz.common.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册头部view
 */
public class ClassImageInfoHeaderView extends LinearLayout implements View.OnClickListener,OnItemChildClickListener{

    private TextView titleTV;
    private TextView classTV;
    private TextView zanTV;
    private TextView commentTV;
    private TextView dateTV;
    private RoundedImageView avatarIV;
    private RecyclerView recyclerView;
    private ClassImageInfoHeaderAdapter adapter;
    private ClassImageEntity entity;
    private Context mContext;
    private ViewHolder.Callback mCallback;

    public ClassImageInfoHeaderView(Context context) {
        super(context);
        // mCallback stays null here, so the image adapter is built without a callback.
        init(context,null);
    }

    /**
     * mCallback is set before init so the image adapter built there receives it. setData calls
     * mCallback.getImageLoader(), so it needs a view built by this constructor.
     */
    public ClassImageInfoHeaderView(Context context, OnItemChildClickListener onItemChildClickListener,ViewHolder.Callback callback) {
        super(context);
        mCallback = callback;
        init(context,onItemChildClickListener);
    }

    public ClassImageInfoHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,null);
    }

    public ClassImageInfoHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Does not call init, so no layout is inflated and the child view fields stay null.
        super(context, attrs, defStyleAttr);
    }

    public ClassImageInfoHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context,OnItemChildClickListener onItemChildClickListener){
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.view_classimageinof_header, this);
        avatarIV = findViewById(R.id.avatarIV);
        titleTV = findViewById(R.id.titleTV);
        classTV = findViewById(R.id.classTV);
        zanTV = findViewById(R.id.zanTV);
        commentTV = findViewById(R.id.commentTV);
        dateTV = findViewById(R.id.dateTV);
        recyclerView = findViewById(R.id.recyclerView);

        // The header itself is the image adapter's child click listener, so image taps reach
        // onItemChildClick below. The listener passed to init is not used.
        adapter = new ClassImageInfoHeaderAdapter(mCallback,context,this);
        recyclerView.setAdapter(adapter);
        // Three images per row.
        recyclerView.setLayoutManager(new GridLayoutManager(context,3));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    public void setData(ClassImageEntity entity){
        this.entity = entity;
        titleTV.setText(entity.getTitile());
        Spanned spanned = Html.fromHtml("<font color='#7AA6FF'>"+entity.getCreateByName()+"</font>  " +
                "<font color='#AAAAAA'>  "+entity.getClassNames()+"</font>", 0);
        classTV.setText(spanned);
        // A zaned value of 1 shows the liked icon, and any other value shows the plain icon.
        // Bounds must be set, because setCompoundDrawables does not size the drawable.
        if(entity.getZaned()==1){
            Drawable drawable= ContextCompat.getDrawable(getContext(),R.mipmap.class_image_zaned);
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
            zanTV.setCompoundDrawables(drawable,null,null,null);
        }else{
            Drawable drawable= ContextCompat.getDrawable(getContext(),R.mipmap.class_image_zan);
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
            zanTV.setCompoundDrawables(drawable,null,null,null);
        }
        // A null count is written as "0", so the text always parses as an integer in updateZan and
        // updateComment.
        zanTV.setText(entity.getZans()==null?"0":""+entity.getZans());
        commentTV.setText(entity.getComments()==null?"0":""+entity.getComments());
        // Needs mCallback, so this works only for a view built with the callback constructor.
        ImageLoader.loadImage(mCallback.getImageLoader(),avatarIV, entity.getCreateByAvatar());
        dateTV.setText(entity.getFormatDCreateTime());
        // The grid shows the same file list that onItemChildClick later walks, so a grid position
        // matches an index into that list.
        adapter.setNewInstance(entity.getFileList());
    }

    public void setOnChildClickListener(OnClickListener onClickListener){
        findViewById(R.id.zanTV).setOnClickListener(onClickListener);
    }

    @Override
    public void onClick(View v) {

    }

    public void updateZan(int zaned) {
        // Parses the count currently shown. For example, "5" with zaned 1 becomes "6", and with
        // zaned 0 becomes "4". Before setData has run, the text comes from the layout and may not
        // parse.
        int zan = Integer.parseInt(zanTV.getText().toString());
        if(zaned==1){
            zanTV.setText(""+(zan+1));
            Drawable drawable= ContextCompat.getDrawable(getContext(),R.mipmap.class_image_zaned);
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
            zanTV.setCompoundDrawables(drawable,null,null,null);
        }else{
            zanTV.setText(""+(zan-1));
            Drawable drawable= ContextCompat.getDrawable(getContext(),R.mipmap.class_image_zan);
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
            zanTV.setCompoundDrawables(drawable,null,null,null);
        }

    }

    public void updateComment() {
        // Adds one to the shown count, for example "3" becomes "4". The fragment calls this only
        // after the detail has loaded.
        int comment = Integer.parseInt(commentTV.getText().toString());
        commentTV.setText(""+(comment+1));
    }

    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        MyLocalMedia media = new MyLocalMedia();
        List<MyLocalMediaInfo> list = new ArrayList<>();
        // Copies only each file's path into a new media list, which is passed serialized to the
        // preview together with the tapped position.
        for(int i=0;i< entity.getFileList().size();i++){
            MyLocalMediaInfo info = new MyLocalMediaInfo();
            info.setPath(entity.getFileList().get(i).getFilePath());
            list.add(info);
        }
        media.setMediaList(list);
        PreviewFragement.show(mContext, media, position);

    }
}
