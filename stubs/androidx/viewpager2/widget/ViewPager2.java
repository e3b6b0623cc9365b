// Stand-in for androidx.viewpager2 (not in the build): SmartRefreshLayout's kernel only tests views with instanceof ViewPager2.
package androidx.viewpager2.widget;

import android.content.Context;
import android.view.ViewGroup;

public final class ViewPager2 extends ViewGroup {
    public ViewPager2(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
