// Stand-in for the Facebook SDK's LoggingBehavior (the one the app asks for).
package com.facebook;

public enum LoggingBehavior {
    REQUESTS
}
