/*
 * Merged data-binding mapper whose constructor adds the mapper from the com.briritra.toolbox
 * package.
 */
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.briritra.toolbox.DataBinderMapperImpl());
  }
}
