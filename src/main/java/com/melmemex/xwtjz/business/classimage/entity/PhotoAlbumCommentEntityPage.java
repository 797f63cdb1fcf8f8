package com.melmemex.xwtjz.business.classimage.entity;

import com.melmemex.xwtjz.api.entity.ApiPager;

/**
 * 相册评论文件列表
 */
public class PhotoAlbumCommentEntityPage extends ApiPager<PhotoAlbumCommentEntity> {
}
