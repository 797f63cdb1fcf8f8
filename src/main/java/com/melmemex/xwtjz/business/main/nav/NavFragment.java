/*
 * Runs the bottom tab bar: five NavigationButtons, each bound to a fragment class, swap the
 * matching fragment into a container supplied by the host. The host calls setup after the view
 * exists, which clears fragments already in the manager and selects home. Clicks and select(int)
 * then go through doSelect, which either reports a reselect or calls doTabChanged to detach the
 * old tab's fragment and add or reattach the new one in a single transaction. The current button
 * is the only selection state, and each button caches its own fragment once that fragment is
 * created. When a TabOnItemListener is set, clicks on the BrowserFragment tab go to it instead.
 */
package com.melmemex.xwtjz.business.main.nav;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.business.browser.BrowserFragment;
import com.melmemex.xwtjz.business.main.fragment.MainHomeTabFragment;
import com.melmemex.xwtjz.business.main.fragment.MainMeTabFragment;
import com.melmemex.xwtjz.business.main.fragment.MainMsgTabFragment;
import com.melmemex.xwtjz.business.main.fragment.MainParadiseTabFragment;

import java.util.List;

public class NavFragment extends Fragment implements View.OnClickListener{
    private  Context mContext;
    private FragmentManager mFragmentManager;
    private int mContainerId;
    private OnNavigationReselectListener mOnNavigationReselectListener;
    private OnNavigationListener mOnNavigationListener;

    /**
     * Button whose fragment is attached now; null until the first selection, so the first
     * doTabChanged has nothing to detach.
     */
    private NavigationButton mCurrentNavButton;
    private NavigationButton mNavHome;
    private NavigationButton mNavMsg;
    private NavigationButton mNavParadise;
    private NavigationButton mNavMe;
    private NavigationButton navItemGaokao;
    /**
     * Receives clicks on the BrowserFragment tab instead of normal selection; while it is null,
     * that tab is selected like the others.
     */
    private TabOnItemListener listener;

    public NavFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_nav, container, false);
        initView(contentView);
        return contentView;
    }

    public  void setListener(TabOnItemListener listener){
        this.listener=listener;
    }

    /**
     * Runs from onCreateView, so the button fields stay null until the view is inflated; setup
     * must come later because it selects mNavHome without a null check.
     */
    protected void initView(View rootView) {
        mNavHome = rootView.findViewById(R.id.nav_item_home);
        mNavMsg = rootView.findViewById(R.id.nav_item_msg);
        mNavParadise = rootView.findViewById(R.id.nav_item_paradise);
        mNavMe = rootView.findViewById(R.id.nav_item_me);
        navItemGaokao = rootView.findViewById(R.id.nav_item_gaokao);

        mNavHome.init(R.drawable.main_tab_icon_home,
                R.string.main_tab_name_home, MainHomeTabFragment.class);
        mNavMsg.init(R.drawable.main_tab_icon_msg,
                R.string.main_tab_name_msg, MainMsgTabFragment.class);
        mNavParadise.init(R.drawable.main_tab_icon_paradise,
                R.string.main_tab_name_paradise, MainParadiseTabFragment.class);
        mNavMe.init(R.drawable.main_tab_icon_me,
                R.string.main_tab_name_me, MainMeTabFragment.class);
        navItemGaokao.init(R.drawable.main_tab_icon_gaokao,
                R.string.main_tab_name_gaokao, BrowserFragment.class);

        mNavHome.setOnClickListener(this);
        mNavMsg.setOnClickListener(this);
        mNavParadise.setOnClickListener(this);
        mNavMe.setOnClickListener(this);
        navItemGaokao.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v instanceof NavigationButton) {

            NavigationButton nav = (NavigationButton) v;
            String name = nav.getClx().getName();
            // The tab is recognised by its fragment class name containing "BrowserFragment"; it
            // returns early only when a listener is set, otherwise it falls through to doSelect.
            if (name.contains("BrowserFragment")){
                if (listener != null){
                    listener.doSelectGaoKao();
                    return;
                }
            }

            doSelect(nav);
        }
    }



    public void setup(Context context,FragmentManager fragmentManager, int containerId,
                      OnNavigationReselectListener onNavigationReselectListener,
                      OnNavigationListener onNavigationListener) {
        this.mContext = context;
        this.mFragmentManager = fragmentManager;
        this.mContainerId = containerId;
        this.mOnNavigationReselectListener = onNavigationReselectListener;
        this.mOnNavigationListener = onNavigationListener;

        // Any fragment already in the manager is unknown to the buttons, which would add their own
        // new instances beside it, so those fragments are removed before home is selected.
        clearOldFragment();

        doSelect(mNavHome);
    }

    /**
     * Positions 0 to 3 map to home, messages, paradise and me; any other value, including the
     * browser tab, does nothing, and the null checks make calls before onCreateView a no-op.
     */
    public void select(int position) {
        switch (position) {
            case 0:
                if (mNavHome != null) {
                    doSelect(mNavHome);
                }
                break;
            case 1:
                if (mNavMsg != null) {
                    doSelect(mNavMsg);
                }
                break;
            case 2:
                if (mNavParadise != null) {
                    doSelect(mNavParadise);
                }
                break;
            case 3:
                if (mNavMe != null) {
                    doSelect(mNavMe);
                }
                break;

        }
    }

    /**
     * Removes every fragment the manager holds except this one, and commitNow applies the removal
     * synchronously before setup queues the home tab's add.
     */
    private void clearOldFragment() {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        //执行删除操作
        List<Fragment> fragments = mFragmentManager.getFragments();
        // With nothing to remove, the method returns without committing the empty transaction.
        if (transaction == null || fragments == null || fragments.size() == 0 ) { return; }

        // Tracks whether anything besides this fragment was queued, so a manager holding only this
        // fragment commits nothing.
        boolean doCommit = false;
        for (Fragment fragment : fragments) {
            if (fragment == this) {
                continue;
            }
            transaction.remove(fragment);
            doCommit = true;
        }
        if (doCommit){
            transaction.commitNow();
        }
    }

    /**
     * Selecting the current button again only reports a reselect, with no transaction and no
     * onSelect. Otherwise the old button is deselected, the new one selected, fragments swapped,
     * and mCurrentNavButton changes last.
     */
    private void doSelect(NavigationButton newNavButton) {
        NavigationButton oldNavButton = null;
        if (mCurrentNavButton != null) {
            oldNavButton = mCurrentNavButton;
            if (oldNavButton == newNavButton) {
                onReselect(oldNavButton);
                return;
            }
            oldNavButton.setSelected(false);
        }
        newNavButton.setSelected(true);
        doTabChanged(oldNavButton, newNavButton);
        mCurrentNavButton = newNavButton;

    }


    private void doTabChanged(NavigationButton oldNavButton, NavigationButton newNavButton) {

        FragmentTransaction ft = mFragmentManager.beginTransaction();
        if (oldNavButton != null) {
            if (oldNavButton.getFragment() != null) {
                // Detach keeps the fragment instance and its state in the manager but tears down
                // its view, so switching back reuses it through attach.
                ft.detach(oldNavButton.getFragment());
            }
        }
        if (newNavButton != null) {
            if (newNavButton.getFragment() == null) {
                // On the first visit the fragment is created by reflection from the button's class
                // with no arguments, tagged with the button's tag, and cached on the button so
                // later visits attach it.
                Fragment fragment = Fragment.instantiate(mContext,
                        newNavButton.getClx().getName(), null);
                ft.add(mContainerId, fragment, newNavButton.getTag());
                newNavButton.setFragment(fragment);
            } else {
                ft.attach(newNavButton.getFragment());
            }
            // Only the four main tab classes map to positions; any other class, such as
            // BrowserFragment, reports 0. Example: a MainParadiseTabFragment yields 2, matching
            // select(2).
            int position = 0;

            if (newNavButton.getFragment() instanceof MainHomeTabFragment) {
                position = 0;
            } else if (newNavButton.getFragment() instanceof MainMsgTabFragment) {
                position = 1;
            } else if (newNavButton.getFragment() instanceof MainParadiseTabFragment) {
                position = 2;
            } else if (newNavButton.getFragment() instanceof MainMeTabFragment) {
                position = 3;
            }
            // This runs on every tab change, and there is no null check. setup must therefore
            // receive a non-null OnNavigationListener.
            mOnNavigationListener.onSelect(newNavButton, position);

        }

        // Committing this way does not throw after the host has saved its state, though such a
        // swap may not survive a state restore.
        ft.commitAllowingStateLoss();

    }



    /**
     * With a null reselect listener, tapping the current tab again does nothing.
     */
    private void onReselect(NavigationButton navigationButton) {
        OnNavigationReselectListener listener = mOnNavigationReselectListener;
        if (listener != null) {
            listener.onReselect(navigationButton);
        }
    }

    public interface OnNavigationReselectListener {
        void onReselect(NavigationButton navigationButton);
    }

    public interface OnNavigationListener {

        void onSelect(NavigationButton navigationButton, int position);
    }


    /**
     * Only the messages button shows the dot, and the call is ignored before onCreateView; the
     * meaning of show is left to NavigationButton.showRedDot.
     */
    public void noticePoint(int show) {

        if (mNavMsg != null) {
            mNavMsg.showRedDot(show);
        }

    }

    public void setListener() {}

    public interface TabOnItemListener{
        public void doSelectGaoKao();
    }


}
