/*
 * Fixes ApiPager's item type to Comment and adds no members of its own.
 */
package com.melmemex.xwtjz.business.comment.entity;

import com.melmemex.xwtjz.api.entity.ApiPager;

public class PageComment extends ApiPager<Comment> {
}
