// Stand-in for the Facebook SDK's GraphResponse: the answer of a request that can't reach Facebook.
package com.facebook;

public class GraphResponse {
    GraphResponse() {
    }
}
