/*
 * Decides whether a screen can go back and, when it can, shows a back arrow on a toolbar or image
 * view, or wires a plain view, so that a click calls the activity's onBackPressed(). Every setup
 * method asks canNavigateBack, which combines the activity's task-root status with
 * hasBackStackEntry on the relevant FragmentManager. hasBackStackEntry trusts the back-stack count
 * first. When the count is zero, it uses a reflected Fragment.isInBackStack(), which is looked up
 * once in the static initializer and shared by all calls.
 */
package com.norvivik.solvelia.common.app;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.norvivik.solvelia.common.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class NavHelper {
    /**
     * Stays null when the lookup fails; hasBackStackEntry checks for null and then relies on the
     * entry count alone.
     */
    private static Method isFragmentInBackStack;

    // Fragment.isInBackStack() is not public, so it is reached through reflection
    static {
        try {
            isFragmentInBackStack = Fragment.class.getDeclaredMethod("isInBackStack");
            isFragmentInBackStack.setAccessible(true);
        } catch (NoSuchMethodException ignore) {
        }
    }

    public static boolean moveToBackIfRoot(Activity activity) {
        // With nonRoot false, the platform moves the task to the back only when this activity is
        // the task root, and the return value reports whether it moved.
        return activity.moveTaskToBack(false);
    }

    public static boolean isTaskRoot(Activity activity) {
        return activity.isTaskRoot();
    }

    public static boolean isTaskRoot(Fragment fragment) {
        // The fragment must be attached, because both its activity and its FragmentManager are
        // dereferenced. It counts as root only when the activity is the task root and that manager
        // holds no back-stack entry.
        return isTaskRoot(fragment.getActivity()) && !hasBackStackEntry(fragment.getFragmentManager());
    }

    public static boolean hasBackStackEntry(FragmentManager fragmentManager) {
        int count = fragmentManager.getBackStackEntryCount();
        boolean hasBackStackEntry = true;
        // A positive count answers true straight away. At zero, the fragments list is scanned
        // instead, skipping null slots and a null list. For example, count 0 with fragments [null,
        // f], where f reports being in the back stack, returns true.
        if (count <= 0) {
            hasBackStackEntry = false;
            if (isFragmentInBackStack != null) {
                List<Fragment> fragments = fragmentManager.getFragments();
                if (fragments != null) {
                    for (Fragment fragment : fragments) {
                        if (fragment != null && isInBackStack(fragment)) {
                            return true;
                        }
                    }
                }
            }
        }
        return hasBackStackEntry;
    }

    private static boolean isInBackStack(Fragment fragment) {
        try {
            Object result = isFragmentInBackStack.invoke(fragment);
            // The reflected call returns a boxed Boolean; an access or invocation failure is
            // treated as not being in the back stack.
            return (Boolean) result;
        } catch (IllegalAccessException | InvocationTargetException ignore) {
        }
        return false;
    }

    public static boolean canNavigateBack(final Activity activity) {
        // && binds tighter than ||, so this reads !root || (FragmentActivity && has entry). A
        // non-root activity can always go back, and a root FragmentActivity can when its support
        // manager has at least one entry. A root plain Activity cannot.
        return !isTaskRoot(activity) || activity instanceof FragmentActivity
                && hasBackStackEntry(((FragmentActivity) activity).getSupportFragmentManager());
    }

    public static boolean canNavigateBack(final Fragment fragment) {
        return !isTaskRoot(fragment);
    }

    public static boolean setupToolbarNav(final Activity activity, Toolbar toolbar) {
        if (canNavigateBack(activity)) {
            toolbar.setNavigationIcon(R.drawable.common__ic_app_bar_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    activity.onBackPressed();
                }
            });
            return true;
        }
        // When going back is not possible, the icon is cleared so that a reused toolbar shows no
        // arrow; the return value tells the caller which state applies.
        toolbar.setNavigationIcon(null);
        return false;
    }

    public static boolean setupToolbarNav(final Fragment fragment, Toolbar toolbar) {
        if (canNavigateBack(fragment)) {
            toolbar.setNavigationIcon(R.drawable.common__ic_app_bar_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The activity is looked up at click time, so the fragment must still be
                    // attached when the arrow is tapped.
                    fragment.getActivity().onBackPressed();
                }
            });
            return true;
        }
        toolbar.setNavigationIcon(null);
        return false;
    }

    public static boolean setupNavIcon(final Activity activity, ImageView navigation) {
        if (canNavigateBack(activity)) {
            navigation.setImageResource(R.drawable.common__ic_app_bar_back);
            navigation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    activity.onBackPressed();
                }
            });
            return true;
        }
        navigation.setImageDrawable(null);
        return false;
    }

    public static boolean setupNavIcon(final Fragment fragment, ImageView navigation) {
        if (canNavigateBack(fragment)) {
            navigation.setImageResource(R.drawable.common__ic_app_bar_back);
            navigation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    fragment.getActivity().onBackPressed();
                }
            });
            return true;
        }
        navigation.setImageDrawable(null);
        return false;
    }

    public static boolean setupNavBack(final Activity activity, View navigation) {
        // Unlike the icon variants, this only attaches the click listener and leaves the view's
        // appearance to the caller.
        if (canNavigateBack(activity)) {
            navigation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    activity.onBackPressed();
                }
            });
            return true;
        }
        return false;
    }

    public static boolean setupNavBack(final Fragment fragment, View navigation) {
        if (canNavigateBack(fragment)) {
            navigation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    fragment.getActivity().onBackPressed();
                }
            });
            return true;
        }
        return false;
    }

    private NavHelper() {
    }
}
