/*
 * Wraps one Boolean preview flag, which is null, not false, until set.
 */
package com.welrozo.service.configuration.model;

public class IsPreviewModel {
  private Boolean isPreview;

  public Boolean getIsPreview() {
    return isPreview;
  }

  public void setIsPreview(final Boolean isPreview) {
    this.isPreview = isPreview;
  }
}
