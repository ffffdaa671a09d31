/*
 * Lists the three orientation modes as plain constants without wire names.
 */
package tv.ixlelor.easelivesdk.model;

public enum Orientation {
  AUTOMATIC,
  PORTRAIT,
  LANDSCAPE
}
