/*
 * Liveness pages shown inside LiveStartActivity receive its back key; by default it finishes that
 * activity with no result callback.
 */
package cn.lansatec.libproject.base;

import androidx.fragment.app.Fragment;

/**
 * Base of the liveness pages; LiveStartActivity hands them the back key.
 */
public class CwBaseFragment extends Fragment {

    /** 返回键: leaves the liveness check. */
    public void onBackPressed() {
        requireActivity().finish();
    }
}
