/* Stand-in for CustomPopWindow (not served by Maven Central): only the type of an unused field is needed. */
package com.example.zhouwei.library;

public class CustomPopWindow {
}
