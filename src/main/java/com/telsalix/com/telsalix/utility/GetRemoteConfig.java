/*
 * Declares an empty public class with no fields or methods.
 */
package com.telsalix.com.telsalix.utility;

public class GetRemoteConfig {
}
