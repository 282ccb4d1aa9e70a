package com.tf.thinkdroid.manager.local;

import android.view.View;

final class AllFilesFragment$3 implements Runnable
{
    final AllFilesFragment fragment;
    final View view;

    AllFilesFragment$3(AllFilesFragment fragment, View view)
    {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public final void run()
    {
        // The message returns only if no new load began during the 300 ms delay.
        if (fragment.isAdded() && !AllFilesFragment.loading)
        {
            view.setVisibility(View.VISIBLE);
        }
    }
}
