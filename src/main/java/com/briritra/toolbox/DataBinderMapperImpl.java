/*
 * Resolves Android data-binding layouts to the binding classes of this module. getDataBinder maps
 * a layout resource id through INTERNAL_LAYOUT_ID_LOOKUP to a small local constant. It then checks
 * the root view's tag string to pick and build the matching binding class. getLayoutId does the
 * reverse lookup, from a tag string to a layout resource id. convertBrIdToString turns the
 * variable ids listed in BR into their names. All tables are static and filled in static
 * initializers, and the methods shown only read them.
 */
package com.briritra.toolbox;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.briritra.toolbox.databinding.ActivityOtaactivityBindingImpl;
import com.briritra.toolbox.databinding.ActivityPhyweBindingImpl;
import com.briritra.toolbox.databinding.ActivityUartBindingImpl;
import com.briritra.toolbox.databinding.DialogHelpTipBindingImpl;
import com.briritra.toolbox.databinding.FragmentPhyweBindingImpl;
import com.briritra.toolbox.databinding.FragmentPhyweBindingSw360dpImpl;
import com.briritra.toolbox.databinding.FragmentPhyweBindingSw600dpImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 so that 0, which SparseIntArray returns for a missing key, can mean that
   * this mapper does not handle the layout.
   */
  private static final int LAYOUT_ACTIVITYOTAACTIVITY = 1;

  private static final int LAYOUT_ACTIVITYPHYWE = 2;

  private static final int LAYOUT_ACTIVITYUART = 3;

  private static final int LAYOUT_DIALOGHELPTIP = 4;

  private static final int LAYOUT_FRAGMENTPHYWE = 5;

  /**
   * Keyed by layout resource id with one entry per layout, so it holds five entries even though
   * fragment_phywe has three tag variants.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(5);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.briritra.toolbox.R.layout.activity_otaactivity, LAYOUT_ACTIVITYOTAACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.briritra.toolbox.R.layout.activity_phywe, LAYOUT_ACTIVITYPHYWE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.briritra.toolbox.R.layout.activity_uart, LAYOUT_ACTIVITYUART);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.briritra.toolbox.R.layout.dialog_help_tip, LAYOUT_DIALOGHELPTIP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.briritra.toolbox.R.layout.fragment_phywe, LAYOUT_FRAGMENTPHYWE);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layoutId not in the table yields 0, so the switch is skipped and the method returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag names the resource-qualified variant of the layout that was inflated. A view with
      // no tag throws instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYOTAACTIVITY: {
          if ("layout/activity_otaactivity_0".equals(tag)) {
            return new ActivityOtaactivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_otaactivity is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPHYWE: {
          if ("layout/activity_phywe_0".equals(tag)) {
            return new ActivityPhyweBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_phywe is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYUART: {
          if ("layout/activity_uart_0".equals(tag)) {
            return new ActivityUartBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_uart is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGHELPTIP: {
          if ("layout/dialog_help_tip_0".equals(tag)) {
            return new DialogHelpTipBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_help_tip is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPHYWE: {
          // fragment_phywe has sw600dp, default and sw360dp variants. Each exact tag selects its
          // own binding class, and any other tag throws IllegalArgumentException.
          if ("layout-sw600dp/fragment_phywe_0".equals(tag)) {
            return new FragmentPhyweBindingSw600dpImpl(component, view);
          }
          if ("layout/fragment_phywe_0".equals(tag)) {
            return new FragmentPhyweBindingImpl(component, view);
          }
          if ("layout-sw360dp/fragment_phywe_0".equals(tag)) {
            return new FragmentPhyweBindingSw360dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_phywe is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Null or empty input returns null before any lookup. Otherwise only the first view's tag is
    // read.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Returns 0 for a null or unknown tag. For example, layout/fragment_phywe_0 and
    // layout-sw360dp/fragment_phywe_0 both give the fragment_phywe resource id.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // A missing key is turned into 0 here, because unboxing a null Integer would throw
    // NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns the name registered for a BR id, so 2 gives viewModel. Ids outside 0 to 3 get null
    // from the SparseArray.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Builds a new list on each call, holding one mapper from the base adapters library and one
    // from com.chad.library.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    return result;
  }

  /**
   * As a nested class, its static initializer runs only when convertBrIdToString first reads
   * sKeys.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(4);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "phyweViewModel");
      sKeys.put(2, "viewModel");
      sKeys.put(3, "viewmodel");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Holds seven tags for five layouts, because the three fragment_phywe variants share one
     * resource id.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(7);

    static {
      sKeys.put("layout/activity_otaactivity_0", com.briritra.toolbox.R.layout.activity_otaactivity);
      sKeys.put("layout/activity_phywe_0", com.briritra.toolbox.R.layout.activity_phywe);
      sKeys.put("layout/activity_uart_0", com.briritra.toolbox.R.layout.activity_uart);
      sKeys.put("layout/dialog_help_tip_0", com.briritra.toolbox.R.layout.dialog_help_tip);
      sKeys.put("layout-sw600dp/fragment_phywe_0", com.briritra.toolbox.R.layout.fragment_phywe);
      sKeys.put("layout/fragment_phywe_0", com.briritra.toolbox.R.layout.fragment_phywe);
      sKeys.put("layout-sw360dp/fragment_phywe_0", com.briritra.toolbox.R.layout.fragment_phywe);
    }
  }
}
