// Stand-in for the Tapjoy SDK's purchase or reward request from a placement (see Tapjoy.java); the
// stand-in's placements make none.
package com.tapjoy;

public interface TJActionRequest {
}
