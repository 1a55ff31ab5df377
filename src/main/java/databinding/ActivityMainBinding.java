package databinding;

import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valrarel.zfile.R;

/**
 * Stands for the view binding that Android's build generates from res/layout/activity_main.xml;
 * no binding generator runs in this build.
 */
public final class ActivityMainBinding {
    public final SwipeRefreshLayout root;
    public final RecyclerView recyclerView;
    public final SwipeRefreshLayout swipeRefresh;

    private ActivityMainBinding(SwipeRefreshLayout root, RecyclerView recyclerView) {
        this.root = root;
        this.recyclerView = recyclerView;
        this.swipeRefresh = root;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        SwipeRefreshLayout root = (SwipeRefreshLayout) inflater.inflate(R.layout.activity_main, null, false);
        return new ActivityMainBinding(root, root.findViewById(R.id.recycler_view));
    }
}
