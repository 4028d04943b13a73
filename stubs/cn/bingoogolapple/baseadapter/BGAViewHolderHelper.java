// Stand-in for BGABaseAdapter's BGAViewHolderHelper (cn.bingoogolapple:bga-baseadapter).
package cn.bingoogolapple.baseadapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** Finds an item's views by id, once each, and fills them. */
public class BGAViewHolderHelper {
    private final View convertView;
    private final SparseArray<View> views = new SparseArray<>();

    public BGAViewHolderHelper(View convertView) {
        this.convertView = convertView;
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    /** Sets the text from a string resource. */
    public BGAViewHolderHelper setText(int viewId, int stringResId) {
        TextView text = view(viewId);
        text.setText(stringResId);
        return this;
    }

    public BGAViewHolderHelper setImageResource(int viewId, int imageResId) {
        ImageView image = view(viewId);
        image.setImageResource(imageResId);
        return this;
    }
}
