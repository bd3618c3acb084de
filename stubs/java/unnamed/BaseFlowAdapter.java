// Stand-in for zhy's TagAdapter (com.zhy:flowlayout-lib, not served on Maven Central), under the name the app extends it by.
package unnamed;

import android.view.View;

import com.zhy.view.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFlowAdapter<T> {

    private final List<T> data;

    public BaseFlowAdapter(List<T> data) {
        this.data = data != null ? data : new ArrayList<T>();
    }

    public int getCount() {
        return data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
