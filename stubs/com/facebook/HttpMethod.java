// Stand-in for the Facebook SDK's HttpMethod: Facebook's graph server can't be had here.
package com.facebook;

public enum HttpMethod {
	GET, POST, DELETE
}
