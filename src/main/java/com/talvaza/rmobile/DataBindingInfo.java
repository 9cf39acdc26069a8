/*
 * Declares an empty public class with no fields or methods.
 */
package com.talvaza.rmobile;

public class DataBindingInfo {
}
