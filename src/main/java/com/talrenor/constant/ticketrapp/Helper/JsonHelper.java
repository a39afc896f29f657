/*
 * Declares an empty public class with no members.
 */
package com.talrenor.constant.ticketrapp.Helper;

public class JsonHelper {
}
