/* Stand-in for the Facebook SDK's GraphResponse: handed to Graph callbacks, carries nothing. */
package com.facebook;

public class GraphResponse {
}
