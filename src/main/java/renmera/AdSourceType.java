/*
 * Three enum constants, NONE, FEED and AD, with no fields or behavior.
 */
package renmera;

public enum AdSourceType {
  NONE,
  FEED,
  AD
}
