package com.melmemex.xwtjz.common.fragment;

/**
 * Fragment基类 for screens built on one layout through the ViewHolder: the hooks and helpers are
 * those of BaseFragment.
 */
public abstract class ViewHolderFragment extends BaseFragment {

}
