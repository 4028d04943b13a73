// Stand-in for the merged mapper the data binding compiler generates in the app module: registers the app's own mapper.
package android.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.galsato.linevideo.DataBinderMapperImpl());
    }
}
