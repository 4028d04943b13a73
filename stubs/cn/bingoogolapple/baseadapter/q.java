// Stand-in for BGABaseAdapter's BGAOnRVItemClickListener (cn.bingoogolapple:bga-baseadapter, obfuscated name q).
package cn.bingoogolapple.baseadapter;

import android.view.View;
import android.view.ViewGroup;

public interface q {
    /** onRVItemClick: {@code position} counts data items only, not headers. */
    void a(ViewGroup parent, View itemView, int position);
}
