/*
 * Integer ids for data-binding variables; DataBinderMapperImpl maps each back to its name.
 */
package com.briritra.toolbox;

public class BR {
  public static final int _all = 0;

  public static final int phyweViewModel = 1;

  public static final int viewModel = 2;

  public static final int viewmodel = 3;
}
