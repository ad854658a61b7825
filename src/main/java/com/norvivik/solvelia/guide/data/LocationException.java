/*
 * A DataException subtype for location failures, carrying only a detail message.
 */
package com.norvivik.solvelia.guide.data;

import com.norvivik.solvelia.common.data.DataException;

public class LocationException extends DataException {
  public LocationException(String detailMessage) {
    super(detailMessage);
  }
}
