/*
 * Declares a public class that has no fields, constructors or methods.
 */
package vn.veldetra.its.utils;

public class EmptyHolder {
}
