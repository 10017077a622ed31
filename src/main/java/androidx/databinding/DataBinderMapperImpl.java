package androidx.databinding;

/**
 * DataBindingUtil looks this class up by name; it hands on to the app's mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.nortazo.DataBinderMapperImpl());
    }
}
