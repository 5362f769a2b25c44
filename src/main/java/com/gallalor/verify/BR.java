/*
 * Integer ids for this module's binding variables, where 0 stands for all of them at once.
 */
package com.gallalor.verify;

public class BR {
  public static final int _all = 0;

  public static final int proxyClick = 1;

  public static final int viewModel = 2;
}
