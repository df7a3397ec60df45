package com.solrovia.contrast;

/**
 * Keeps track of data binding variable ids.
 */
public class BR {
  /**
   * Id 0 stands for all bound variables at once.
   */
  public static final int _all = 0;
}
