// Stand-in for BGABaseAdapter's data binding mapper (cn.bingoogolapple:bga-baseadapter): it binds no layouts of its own.
package cn.bingoogolapple.baseadapter;

public class DataBinderMapperImpl extends com.android.databinding.library.baseAdapters.DataBinderMapperImpl {
}
