package com.norridor.huibase.Utils;

import androidx.fragment.app.Fragment;

import org.xutils.x;

public class ViewInjectUtils {

    /** Resolves the fragment's @ViewInject fields and @Event methods against its root view. */
    public static void fragmentInject(Fragment fragment) {
        x.view().inject(fragment, fragment.getView());
    }
}
